package com.oracle.ias.jdbc.sybase;

import com.oracle.ias.jdbc.base.BaseConnection;
import com.oracle.ias.jdbc.base.BaseConnectionProperties;
import com.oracle.ias.jdbc.base.BaseDriverPropertyInfos;
import com.oracle.ias.jdbc.base.BaseEscapeTranslator;
import com.oracle.ias.jdbc.base.BaseImplConnection;
import com.oracle.ias.jdbc.base.BaseImplDatabaseMetaData;

import java.sql.SQLException;

//=============================================================================
/** The Sybase JDBC Driver's Connection class.
 *
 * Factory Methods implemented:
 * <pre>
 * createImplDatabaseMetaData
 * createImplConnection
 * getImplPropertyInfo
 * createEscapeTranslator
 * </pre>
 */
public class SybaseConnection extends BaseConnection {
    private static String footprint = "$Revision:   3.11.1.0  $";

//-----------------------------------------------------------------------------

	SybaseImplDatabaseMetaData	databaseMetaData = null;
	/**
	 * This stays 0 until setServerVersion is called. A translator created before then treats the
	 * server as earlier than version 12.
	 */
	private float				serverVersion = 0;
	private int					pageSize = 0;
/** This is going to be initialized to the server's default char set,
 * so we know what Java charset to use to convert all strings to/from.
 */
	public String				serverDefaultCharSet = null;
	public boolean				supportsDateAndTimeTypes;
	
//-----------------------------------------------------------------------------

/** Get the server version number (at connect time):
 */
public float getServerVersion() {
	return serverVersion;
}
/** Set the server version number (at connect time):
 */
public void setServerVersion(int versionMajor, int versionMinor) {
	// The two parts are parsed as "major.minor". For example, 12 and 5 give 12.5, which
	// SybaseEscapeTranslator compares against 12.0.
	serverVersion = Float.valueOf(new StringBuffer()
	 .append(versionMajor).append(".").append(versionMinor).toString());
}
/** For database meta data
 */
public int getPageSize() {
	return pageSize;
}
public void setPageSize(int pageSize) {
	this.pageSize = pageSize;
}

//-----------------------------------------------------------------------------

/** Add implementation-specific properties
 */
protected void getImplPropertyInfo(BaseDriverPropertyInfos propInfos) {
	propInfos.put("user", "Login ID", "", null, true);
	propInfos.put("password", "Login Password", "", null, false);
	propInfos.put("databaseName", "Database Name", "", null, false);
	// Each default value is one of its listed choices.
	propInfos.put("selectMethod", "Select Method", "direct",
	 new String[]{"cursor", "direct"}, false);
	propInfos.put("prepareMethod", "Prepare Method", "storedProcIfParam",
	 new String[]{"storedProcIfParam", "storedProc", "direct"}, false);
	propInfos.put("codePageOverride", "Code page override", "", null, false);
}
//-----------------------------------------------------------------------------

protected BaseImplConnection createImplConnection(
 BaseConnectionProperties conProps) {
   // conProps is not used here, and every call returns a new implementation connection.
   return new SybaseImplConnection(this);
}

//-----------------------------------------------------------------------------

public BaseImplDatabaseMetaData createImplDatabaseMetaData(
 BaseConnectionProperties conProps) throws SQLException {
	// The metadata is built once per connection. Later calls ignore their conProps and return the
	// first instance.
	if (databaseMetaData == null) {
		databaseMetaData = new SybaseImplDatabaseMetaData(conProps);
	}
	return databaseMetaData;
}

//-----------------------------------------------------------------------------

public BaseEscapeTranslator createEscapeTranslator() throws SQLException {
	// A new translator is made on every call and keeps the serverVersion current at that moment.
	return new SybaseEscapeTranslator(serverVersion);
}

//-----------------------------------------------------------------------------

} // end of SybaseConnection
