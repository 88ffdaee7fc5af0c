/*
 * The XA operations a driver must supply. BaseXAResource forwards each XAResource call to the
 * method of the same name here, and its isSameRM compares the strings from getRmIdentification.
 * The protected connection field is for subclasses; nothing here sets it.
 */
package com.oracle.ias.jdbcx.base;

import com.oracle.ias.jdbc.base.BaseConnection;

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

/**
 * The driver side of an XA resource, called through BaseXAResource.
 */
public abstract class BaseImplXAResource {

  protected BaseConnection connection;

  protected abstract void start(Xid xid, int flags) throws XAException;
  protected abstract void end(Xid xid, int flags) throws XAException;
  protected abstract int prepare(Xid xid) throws XAException;
  protected abstract void commit(Xid xid, boolean onePhase) throws XAException;
  protected abstract void rollback(Xid xid) throws XAException;
  protected abstract void forget(Xid xid) throws XAException;
  protected abstract Xid[] recover(int flags) throws XAException;
  protected abstract boolean setTransactionTimeout(int seconds) throws XAException;
  protected abstract int getTransactionTimeout() throws XAException;
  /**
   * Two resources count as the same resource manager exactly when these strings are equal, so the
   * value must not be null.
   */
  protected abstract String getRmIdentification() throws XAException;
}
