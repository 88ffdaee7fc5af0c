/*
 * Adds XA to the data source. getXAConnection opens an ordinary connection through getConnection,
 * asks the subclass for an XA implementation bound to it, and wraps both in a BaseXAConnection.
 * The form without arguments uses the stored user and password.
 */
package com.oracle.ias.jdbcx.base;

import com.oracle.ias.jdbc.base.BaseConnection;

import java.sql.SQLException;

import javax.sql.XAConnection;
import javax.sql.XADataSource;

public abstract class BaseXADataSource extends BaseDataSource
    implements XADataSource {

  protected abstract BaseImplXAResource createImplXAResource(BaseConnection conn);

  public XAConnection getXAConnection() throws SQLException {
    return getXAConnection(user, password);
  }

  public XAConnection getXAConnection(String user, String password)
      throws SQLException {
    BaseConnection conn = (BaseConnection)getConnection(user, password);
    return new BaseXAConnection(conn, createImplXAResource(conn));
  }
}
