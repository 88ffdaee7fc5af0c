package com.oracle.ias.jdbc.base;

import java.sql.SQLException;

//=============================================================================
/** The protocol side of a connection.
 */
public abstract class BaseImplConnection {

public abstract void open() throws SQLException;

public abstract void close() throws SQLException;

} // end of BaseImplConnection
