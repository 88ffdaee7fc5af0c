/*
 * Implements java.sql.Driver by deriving names from the concrete subclass. The URL prefix comes
 * from the simple class name, and the connection class comes from the full class name. connect
 * parses the host, the port and any ;name=value pairs from the URL into a
 * BaseConnectionProperties, lays the caller's Properties over them, then creates the matching
 * connection by reflection and opens it. getPropertyInfo asks a fresh, unopened connection to
 * describe its properties.
 */
package com.oracle.ias.jdbc.base;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Arrays;
import java.util.Properties;
import java.util.logging.Logger;

//=============================================================================
/** The driver for URLs jdbc:<name>://host:port[;name=value]..., where the
 * class XxxDriver has the name xxx and opens an XxxConnection.
 */
public class BaseDriver implements Driver {

//-----------------------------------------------------------------------------
public static void registerDriver(BaseDriver driver) {
	try {
		DriverManager.registerDriver(driver);
	} catch (SQLException e) {
		throw new IllegalStateException(e);
	}
}
//-----------------------------------------------------------------------------
/** Prints the driver's name, version, URL form and properties. */
public static void dumpDriverInfo(BaseDriver driver) throws SQLException {
	System.out.println(driver.getClass().getName() + " "
	 + driver.getMajorVersion() + "." + driver.getMinorVersion());
	System.out.println("URL: " + driver.urlPrefix() + "host:port[;name=value]...");
	for (DriverPropertyInfo info : driver.getPropertyInfo(null, null)) {
		System.out.println(info.name + ": " + info.description + ", default '"
		 + info.value + "'" + (info.required ? ", required" : "")
		 + (info.choices == null ? "" : ", one of " + Arrays.toString(info.choices)));
	}
}
//-----------------------------------------------------------------------------
private String urlPrefix() {
	String name = getClass().getSimpleName();
	return "jdbc:" + name.substring(0, name.length() - 6).toLowerCase() + "://";
}
private BaseConnection newConnection() throws SQLException {
	try {
		// Only a trailing "Driver" is replaced, so a.b.XxxDriver loads a.b.XxxConnection. That
		// class needs a public no-argument constructor and must extend BaseConnection, or the cast
		// fails.
		return (BaseConnection)Class.forName(
		 getClass().getName().replaceFirst("Driver$", "Connection")).newInstance();
	} catch (ReflectiveOperationException e) {
		throw new SQLException(e.toString());
	}
}
//-----------------------------------------------------------------------------
public boolean acceptsURL(String url) {
	return url != null && url.startsWith(urlPrefix());
}
//-----------------------------------------------------------------------------
public Connection connect(String url, Properties info) throws SQLException {
	// Returning null rather than throwing tells DriverManager that this driver does not handle the
	// URL.
	if (!acceptsURL(url)) {
		return null;
	}
	BaseConnectionProperties props = new BaseConnectionProperties();
	String rest = url.substring(urlPrefix().length());
	int semicolon = rest.indexOf(';');
	String hostPort = (semicolon < 0) ? rest : rest.substring(0, semicolon);
	// lastIndexOf makes only the text after the final colon the port: "db:5000" gives serverName
	// "db" and portNumber "5000". With no colon, portNumber stays unset.
	int colon = hostPort.lastIndexOf(':');
	props.put("serverName", (colon < 0) ? hostPort : hostPort.substring(0, colon));
	if (colon >= 0) {
		props.put("portNumber", hostPort.substring(colon + 1));
	}
	if (semicolon >= 0) {
		props.parse(rest.substring(semicolon + 1));
	}
	// These entries are put last, so they override URL values with the same name.
	if (info != null) {
		for (String name : info.stringPropertyNames()) {
			props.put(name, info.getProperty(name));
		}
	}
	BaseConnection connection = newConnection();
	connection.open(props);
	return connection;
}
//-----------------------------------------------------------------------------
public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
 throws SQLException {
	BaseDriverPropertyInfos infos = new BaseDriverPropertyInfos();
	// The connection is created only to collect its property descriptions and is never opened.
	newConnection().getImplPropertyInfo(infos);
	return infos.toArray(info);
}
public int getMajorVersion() {
	return 3;
}
public int getMinorVersion() {
	return 0;
}
public boolean jdbcCompliant() {
	return false;
}
public Logger getParentLogger() throws SQLFeatureNotSupportedException {
	throw new SQLFeatureNotSupportedException();
}

} // end of BaseDriver
