/*
 * Abstract JDBC connection. open stores the properties, asks the subclass for the protocol-level
 * BaseImplConnection and opens it, and only then marks the connection open; close passes on to
 * that object once. Apart from open, close and the closed state, the one working feature is
 * nativeSQL, which runs SQL through an escape translator the subclass may replace and adds its
 * first warning to the connection's warnings. The remaining Connection methods throw
 * SQLFeatureNotSupportedException with vendor code 7002; setClientInfo wraps it in
 * SQLClientInfoException.
 */
package com.oracle.ias.jdbc.base;

import java.sql.*;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

//=============================================================================
/** The driver's Connection. Subclasses supply the factory methods; what is
 * not implemented throws SQLFeatureNotSupportedException.
 */
public abstract class BaseConnection implements Connection {

	/**
	 * Null until open; subclasses read it through getConnectProperties.
	 */
	private BaseConnectionProperties	connectProperties;
	private BaseImplConnection			implConnection;
	private BaseWarnings				warnings = new BaseWarnings();
	/**
	 * Starts true, so a connection that was never opened, or whose open threw, reports closed, and
	 * close does nothing.
	 */
	private boolean						closed = true;

//-----------------------------------------------------------------------------
public void open(BaseConnectionProperties props) throws SQLException {
	// The properties are stored first, so getConnectProperties already returns them while
	// createImplConnection runs. closed is cleared only after the implementation opened without
	// throwing.
	connectProperties = props;
	implConnection = createImplConnection(props);
	implConnection.open();
	closed = false;
}
public BaseConnectionProperties getConnectProperties() {
	return connectProperties;
}
//-----------------------------------------------------------------------------
// Factory methods
protected abstract BaseImplConnection createImplConnection(
 BaseConnectionProperties conProps) throws SQLException;

/**
 * Does nothing here; a subclass can override it to add its own entries.
 */
protected void getImplPropertyInfo(BaseDriverPropertyInfos propInfos) {
}
public BaseImplDatabaseMetaData createImplDatabaseMetaData(
 BaseConnectionProperties conProps) throws SQLException {
	return new BaseImplDatabaseMetaData(conProps);
}
/**
 * nativeSQL calls this for each translation, so warnings from one translation never carry over
 * into the next translator.
 */
public BaseEscapeTranslator createEscapeTranslator() throws SQLException {
	return new BaseEscapeTranslator();
}
//-----------------------------------------------------------------------------
public String nativeSQL(String sql) throws SQLException {
	BaseEscapeTranslator translator = createEscapeTranslator();
	String result = translator.translate(sql);
	// Passes on the head of the translator's warnings; when the translation raised none, nothing
	// is added.
	if (translator.warnings.first != null) {
		warnings.add(translator.warnings.first);
	}
	return result;
}
public SQLWarning getWarnings() {
	return warnings.first;
}
public void clearWarnings() {
	// Dropping the head empties the chain as getWarnings sees it.
	warnings.first = null;
}
public void close() throws SQLException {
	// The flag stops a second close, or a close on a never-opened connection, from reaching the
	// implementation.
	if (!closed) {
		// Set before the implementation's close, so if that throws, the connection still stays
		// marked closed and a retry does nothing.
		closed = true;
		implConnection.close();
	}
}
public boolean isClosed() {
	return closed;
}
/**
 * The timeout is ignored and nothing is sent to the server; only the local flag is reported.
 */
public boolean isValid(int timeout) {
	return !closed;
}
//-----------------------------------------------------------------------------
private SQLFeatureNotSupportedException notSupported() {
	// A new exception on each call, with BaseExceptions' message for 7002, 7002 as the vendor code
	// and no SQLState.
	return new SQLFeatureNotSupportedException(BaseExceptions.getMessage(7002),
	 null, 7002);
}
public Statement createStatement() throws SQLException { throw notSupported(); }
public PreparedStatement prepareStatement(String s) throws SQLException { throw notSupported(); }
public CallableStatement prepareCall(String s) throws SQLException { throw notSupported(); }
public void setAutoCommit(boolean b) throws SQLException { throw notSupported(); }
public boolean getAutoCommit() throws SQLException { throw notSupported(); }
public void commit() throws SQLException { throw notSupported(); }
public void rollback() throws SQLException { throw notSupported(); }
public DatabaseMetaData getMetaData() throws SQLException { throw notSupported(); }
public void setReadOnly(boolean b) throws SQLException { throw notSupported(); }
public boolean isReadOnly() throws SQLException { throw notSupported(); }
public void setCatalog(String s) throws SQLException { throw notSupported(); }
public String getCatalog() throws SQLException { throw notSupported(); }
public void setTransactionIsolation(int i) throws SQLException { throw notSupported(); }
public int getTransactionIsolation() throws SQLException { throw notSupported(); }
public Statement createStatement(int a, int b) throws SQLException { throw notSupported(); }
public PreparedStatement prepareStatement(String s, int a, int b) throws SQLException { throw notSupported(); }
public CallableStatement prepareCall(String s, int a, int b) throws SQLException { throw notSupported(); }
public Map<String, Class<?>> getTypeMap() throws SQLException { throw notSupported(); }
public void setTypeMap(Map<String, Class<?>> m) throws SQLException { throw notSupported(); }
public void setHoldability(int i) throws SQLException { throw notSupported(); }
public int getHoldability() throws SQLException { throw notSupported(); }
public Savepoint setSavepoint() throws SQLException { throw notSupported(); }
public Savepoint setSavepoint(String s) throws SQLException { throw notSupported(); }
public void rollback(Savepoint p) throws SQLException { throw notSupported(); }
public void releaseSavepoint(Savepoint p) throws SQLException { throw notSupported(); }
public Statement createStatement(int a, int b, int c) throws SQLException { throw notSupported(); }
public PreparedStatement prepareStatement(String s, int a, int b, int c) throws SQLException { throw notSupported(); }
public CallableStatement prepareCall(String s, int a, int b, int c) throws SQLException { throw notSupported(); }
public PreparedStatement prepareStatement(String s, int a) throws SQLException { throw notSupported(); }
public PreparedStatement prepareStatement(String s, int[] a) throws SQLException { throw notSupported(); }
public PreparedStatement prepareStatement(String s, String[] a) throws SQLException { throw notSupported(); }
public Clob createClob() throws SQLException { throw notSupported(); }
public Blob createBlob() throws SQLException { throw notSupported(); }
public NClob createNClob() throws SQLException { throw notSupported(); }
public SQLXML createSQLXML() throws SQLException { throw notSupported(); }
/**
 * The interface declares SQLClientInfoException here, so the not-supported exception becomes its
 * cause, with a null map of failed properties.
 */
public void setClientInfo(String n, String v) throws SQLClientInfoException { throw new SQLClientInfoException(null, notSupported()); }
public void setClientInfo(Properties p) throws SQLClientInfoException { throw new SQLClientInfoException(null, notSupported()); }
public String getClientInfo(String n) throws SQLException { throw notSupported(); }
public Properties getClientInfo() throws SQLException { throw notSupported(); }
public Array createArrayOf(String t, Object[] e) throws SQLException { throw notSupported(); }
public Struct createStruct(String t, Object[] a) throws SQLException { throw notSupported(); }
public void setSchema(String s) throws SQLException { throw notSupported(); }
public String getSchema() throws SQLException { throw notSupported(); }
public void abort(Executor e) throws SQLException { throw notSupported(); }
public void setNetworkTimeout(Executor e, int i) throws SQLException { throw notSupported(); }
public int getNetworkTimeout() throws SQLException { throw notSupported(); }
/**
 * Unlike BaseDataSource.unwrap, both wrapper methods throw, even for an interface this object
 * implements.
 */
public <T> T unwrap(Class<T> c) throws SQLException { throw notSupported(); }
public boolean isWrapperFor(Class<?> c) throws SQLException { throw notSupported(); }

} // end of BaseConnection
