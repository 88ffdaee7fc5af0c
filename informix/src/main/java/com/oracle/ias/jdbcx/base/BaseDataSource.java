/*
 * DataSource base that holds the common connection settings and can be serialized and stored by
 * reference in JNDI. getConnection collects the set values of NAMES and adds the subclass's own
 * pairs. It then finds the connection class by rewriting its own class name, creates it
 * reflectively and opens it. getReference writes the same set values, plus the subclass's, as
 * string entries under a factory class named after the data source. A subclass therefore needs a
 * matching connection class with an accessible no-argument constructor.
 */
package com.oracle.ias.jdbcx.base;

import com.oracle.ias.jdbc.base.BaseConnection;
import com.oracle.ias.jdbc.base.BaseConnectionProperties;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.DataSource;

/**
 * A data source; jdbcx.xxx.XxxDataSource opens a jdbc.xxx.XxxConnection.
 */
public abstract class BaseDataSource
    implements DataSource, Referenceable, Serializable {

  String serverName;
  /**
   * 0 means unset, and the port is then left out of both the reference and the connection
   * properties.
   */
  int portNumber;
  String databaseName;
  String user;
  String password;
  /**
   * Transient, so it is not serialized; this class only stores and returns it.
   */
  transient PrintWriter logWriter;
  /**
   * Stored and returned only; getConnection here does not use it.
   */
  int loginTimeout;

  public String getServerName() { return serverName; }
  public void setServerName(String serverName) { this.serverName = serverName; }
  public int getPortNumber() { return portNumber; }
  public void setPortNumber(int portNumber) { this.portNumber = portNumber; }
  public String getDatabaseName() { return databaseName; }
  public void setDatabaseName(String databaseName) { this.databaseName = databaseName; }
  public String getUser() { return user; }
  public void setUser(String user) { this.user = user; }
  public String getPassword() { return password; }
  public void setPassword(String password) { this.password = password; }

  /**
   * Lets a subclass add its own settings to the Reference after the common ones.
   */
  protected abstract void implAddProperties(Reference ref);

  /**
   * Returns the subclass's extra settings as one string, which is handed to
   * BaseConnectionProperties.parse after the common values are put.
   */
  protected abstract String implGetPropertyNameValuePairs()
      throws SQLException;

  /**
   * Same order as the array built by values; both loops below pair names and values by index.
   */
  static final String[] NAMES =
    {"serverName", "portNumber", "databaseName", "user", "password"};

  /** The values of NAMES that are set. */
  String[] values(String user, String password) {
    // user and password come from the arguments, not the fields, so getConnection(user, password)
    // overrides the stored ones. A port of 0 becomes null and is skipped.
    return new String[] {serverName,
      (portNumber == 0) ? null : String.valueOf(portNumber),
      databaseName, user, password};
  }

  public Reference getReference() {
    // The factory name is the class name plus Factory, e.g. InformixDataSource gives
    // InformixDataSourceFactory; the factory location is null.
    Reference ref = new Reference(getClass().getName(),
      getClass().getName() + "Factory", null);
    String[] values = values(user, password);
    for (int i = 0; i < NAMES.length; i++) {
      if (values[i] != null) {
        ref.add(new StringRefAddr(NAMES[i], values[i]));
      }
    }
    implAddProperties(ref);
    return ref;
  }

  public Connection getConnection() throws SQLException {
    return getConnection(user, password);
  }

  public Connection getConnection(String user, String password)
      throws SQLException {
    BaseConnectionProperties props = new BaseConnectionProperties();
    String[] values = values(user, password);
    for (int i = 0; i < NAMES.length; i++) {
      if (values[i] != null) {
        props.put(NAMES[i], values[i]);
      }
    }
    props.parse(implGetPropertyNameValuePairs());
    BaseConnection connection;
    try {
      // Example: ...jdbcx.informix.InformixDataSource becomes ...jdbc.informix.InformixConnection.
      // The $ anchor makes only the trailing DataSource change.
      connection = (BaseConnection)Class.forName(getClass().getName()
        .replace(".jdbcx.", ".jdbc.").replaceFirst("DataSource$", "Connection"))
        .newInstance();
    } catch (ReflectiveOperationException e) {
      // A missing class, an abstract class or one without an accessible no-argument constructor
      // all come out as a plain SQLException carrying the reflective error's text.
      throw new SQLException(e.toString());
    }
    // The connection is returned only after open has connected and logged in; a failure there
    // propagates and the new object is dropped.
    connection.open(props);
    return connection;
  }

  public PrintWriter getLogWriter() { return logWriter; }
  public void setLogWriter(PrintWriter out) { logWriter = out; }
  public int getLoginTimeout() { return loginTimeout; }
  public void setLoginTimeout(int seconds) { loginTimeout = seconds; }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * unwrap casts this object, so asking for a type it does not implement throws
   * ClassCastException, not SQLException.
   */
  public <T> T unwrap(Class<T> iface) { return iface.cast(this); }
  public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
}
