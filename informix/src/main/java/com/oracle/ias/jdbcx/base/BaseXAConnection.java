/*
 * Pairs a logical connection with an XAResource that wraps the driver's XA implementation. The
 * constructor builds the resource once, so every getXAResource call returns the same object. close
 * closes the underlying connection. Listener registrations are accepted and ignored, so connection
 * and statement events never reach a pool.
 */
package com.oracle.ias.jdbcx.base;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionEventListener;
import javax.sql.StatementEventListener;
import javax.sql.XAConnection;
import javax.transaction.xa.XAResource;

/**
 * A connection and its XA resource.  Events are not reported.
 */
public class BaseXAConnection implements XAConnection {

  Connection connection;
  XAResource resource;

  public BaseXAConnection(Connection connection, BaseImplXAResource impl) {
    this.connection = connection;
    resource = new BaseXAResource(impl);
  }

  public XAResource getXAResource() { return resource; }
  public Connection getConnection() { return connection; }
  public void close() throws SQLException { connection.close(); }

  public void addConnectionEventListener(ConnectionEventListener l) { }
  public void removeConnectionEventListener(ConnectionEventListener l) { }
  public void addStatementEventListener(StatementEventListener l) { }
  public void removeStatementEventListener(StatementEventListener l) { }
}
