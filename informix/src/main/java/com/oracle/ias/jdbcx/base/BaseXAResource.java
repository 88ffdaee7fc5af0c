/*
 * Public XAResource that passes every call unchanged to a BaseImplXAResource, so the flags, return
 * values and XAExceptions are all the implementation's.
 */
package com.oracle.ias.jdbcx.base;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class BaseXAResource implements XAResource {

  BaseImplXAResource impl;

  public BaseXAResource(BaseImplXAResource impl) {
    this.impl = impl;
  }

  public void start(Xid xid, int flags) throws XAException { impl.start(xid, flags); }
  public void end(Xid xid, int flags) throws XAException { impl.end(xid, flags); }
  public int prepare(Xid xid) throws XAException { return impl.prepare(xid); }
  public void commit(Xid xid, boolean onePhase) throws XAException { impl.commit(xid, onePhase); }
  public void rollback(Xid xid) throws XAException { impl.rollback(xid); }
  public void forget(Xid xid) throws XAException { impl.forget(xid); }
  public Xid[] recover(int flags) throws XAException { return impl.recover(flags); }

  public boolean setTransactionTimeout(int seconds) throws XAException {
    return impl.setTransactionTimeout(seconds);
  }

  public int getTransactionTimeout() throws XAException {
    return impl.getTransactionTimeout();
  }

  /**
   * Only another BaseXAResource whose implementation reports an equal identification string
   * counts. Any other XAResource, including null, gives false without calling either
   * implementation. For example, the same server, port, database and user give true, and a
   * different database gives false.
   */
  public boolean isSameRM(XAResource other) throws XAException {
    return other instanceof BaseXAResource && impl.getRmIdentification()
      .equals(((BaseXAResource)other).impl.getRmIdentification());
  }
}
