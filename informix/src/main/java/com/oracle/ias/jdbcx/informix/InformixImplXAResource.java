package com.oracle.ias.jdbcx.informix;

import com.oracle.ias.jdbc.base.BaseConnection;
import com.oracle.ias.jdbc.base.BaseConnectionProperties;
import com.oracle.ias.jdbc.informix.InformixConnection;
import com.oracle.ias.jdbc.informix.sqli.InformixSQLICommunication;
import com.oracle.ias.jdbcx.base.BaseImplXAResource;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class InformixImplXAResource extends BaseImplXAResource {

  private static String footprint =
    "$Revision:   3.2.1.0  $";

  BaseConnectionProperties connectProps;
  int timeout;
  InformixSQLIXARequest request;

  /**
   * Xid of the transaction last ended with TMFAIL.  A rollback of this
   * transaction is completed locally without a server call.
   */
  Xid failedTxnXid;

  public InformixImplXAResource(BaseConnection conn) {

    // The connection must be an InformixConnection. The cast fails for any other BaseConnection.
    this.connection = conn;
    connectProps = conn.getConnectProperties();
    InformixSQLICommunication comm =
      ((InformixConnection)conn).getCommunication();
    request = new InformixSQLIXARequest(comm);

    failedTxnXid = null;
  }
  
  protected void start(Xid xid, int flags) throws XAException {

    // Every XA call locks the connection because they all share one request object, whose xaStatus
    // and recoverXids are overwritten by each call.
    synchronized (connection) {
      try {
        request.executeXA(72, xid, flags);
      } catch (Exception e) {
        throw new XAException(XAException.XAER_RMERR);
      }
      checkStatus();
    }
  }

  protected void end(Xid xid, int flags) throws XAException {

    synchronized (connection) {
      try {
        request.executeXA(68, xid, flags);
      } catch (Exception e) {
        throw new XAException(XAException.XAER_RMERR);
      }
      // Status is checked before the record changes, so a failed end leaves failedTxnXid as it
      // was.
      checkStatus();

      /*
       * Remember a transaction ended with TMFAIL; any other end of that
       * transaction clears it.
       */
      if (flags == XAResource.TMFAIL) {
        failedTxnXid = xid;
      } else if (xid.equals(failedTxnXid)) {
        failedTxnXid = null;
      }
    }
  }

  protected int prepare(Xid xid) throws XAException {

    int returnVal;

    synchronized (connection) {
      try {
        request.executeXA(70, xid, XAResource.TMNOFLAGS);
      } catch (Exception e) {
        throw new XAException(XAException.XAER_RMERR);
      }
      checkStatus();
      // Negative, rollback and heuristic statuses have already thrown, so 0 maps to XA_OK and any
      // other positive status to XA_RDONLY.
      returnVal = (request.xaStatus == XAResource.XA_OK)? XAResource.XA_OK: XAResource.XA_RDONLY;
    }
    return returnVal;
  }

  protected void commit(Xid xid, boolean onePhase)
      throws XAException {

    synchronized (connection) {
      int flags = onePhase? XAResource.TMONEPHASE: XAResource.TMNOFLAGS;

      try {
        request.executeXA(67, xid, flags);
      } catch (Exception e) {
        throw new XAException(XAException.XAER_RMERR);
      }
      checkStatus();
    }
  }
  
  protected void rollback(Xid xid) throws XAException {

    synchronized (connection) {
      /*
       * A transaction that ended with TMFAIL is treated as rolled back
       * without sending the rollback request to the server.
       */
      if (xid.equals(failedTxnXid)) {
        failedTxnXid = null;
        return;
      }

      try {
        request.executeXA(65, xid, XAResource.TMNOFLAGS);
      } catch (Exception e) {
        throw new XAException(XAException.XAER_RMERR);
      }
      checkStatus();
    }
  }

  protected void forget(Xid xid) throws XAException {

    synchronized (connection) {
      try {
        request.executeXA(69, xid, XAResource.TMNOFLAGS);
      } catch (Exception e) {
        throw new XAException(XAException.XAER_RMERR);
      }
      checkStatus();
    }
  }
  
  protected Xid[] recover(int flags) throws XAException {

    synchronized (connection) {
      try {
        request.executeXA(71, null, flags);
      } catch (Exception e) {
        throw new XAException(XAException.XAER_RMERR);
      }
      checkStatus();

      // This is the array held by the shared request. A later recover on this resource replaces
      // it.
      return request.recoverXids;
    }
  }

  protected boolean setTransactionTimeout(int seconds) throws XAException {

    if (seconds < 0) {
      throw new XAException(XAException.XAER_INVAL);
    }

    timeout = seconds;
    // Under the XAResource contract, false reports that the timeout was not applied to the
    // resource manager. The value is only kept for getTransactionTimeout.
    return false;
  }

  protected int getTransactionTimeout() throws XAException {
    
    return timeout;
  }

  /**
   * Return the current identification of the resource manager.
   */
  protected String getRmIdentification() throws XAException {
    
    String serverName = connectProps.get("serverName");
    String portNumber = connectProps.get("portNumber");
    String databaseName = connectProps.get("databaseName");
    String user = connectProps.get("user");

    // Unset properties appear as "null", e.g. "host1_1526_db1_null".
    return serverName + "_" + portNumber + "_" + databaseName + "_" + user;
  }

  /**
   * Throw an XAException if the request status represents a problem.
   */
  void checkStatus() throws XAException {

    // Zero and positive statuses are results, but for rollback (XA_RB*) and heuristic (XA_HEUR*)
    // outcomes. Those and negative ones are passed on unchanged as the XAException error code.
    // For recover the status is the Xid count.
    int status = request.xaStatus;
    if (status >= 0 && (request.xaToken == 71
        || !(status >= XAException.XA_RBBASE && status <= XAException.XA_RBEND
          || status >= XAException.XA_HEURMIX && status <= XAException.XA_HEURHAZ))) {
      return;
    }

    throw new XAException(request.xaStatus);
  }
}
