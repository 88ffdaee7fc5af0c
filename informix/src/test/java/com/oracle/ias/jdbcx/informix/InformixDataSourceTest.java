/*
 * Tests the Informix data source against a local server thread, started once for the class and
 * named ol_test. Each test builds fresh data sources through dataSource, which sets every common
 * setting plus the server name to log into. xid(n) makes distinct Xids from one number, and expect
 * runs an XA call and checks the XAException code it must raise. The tests cover the JNDI
 * reference round trip, login and refusal, two-phase and one-phase XA flows across connections,
 * status checking and resource-manager identity.
 */
package com.oracle.ias.jdbcx.informix;

import static org.junit.Assert.*;

import com.oracle.ias.jdbc.base.BaseConnection;
import com.oracle.ias.jdbcx.base.BaseXid;
import java.sql.Connection;
import java.sql.SQLException;
import javax.naming.Reference;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;
import org.junit.BeforeClass;
import org.junit.Test;
import stubs.InformixServer;

public class InformixDataSourceTest {
  static InformixServer server;

  @BeforeClass
  public static void start() throws Exception {
    // Port 0 lets the system choose a free port, which dataSource reads back with getPort.
    server = new InformixServer(0, "ol_test");
    server.start();
  }

  static InformixDataSource dataSource(String informixServer) {
    InformixDataSource ds = new InformixDataSource();
    ds.setServerName("localhost");
    ds.setPortNumber(server.getPort());
    ds.setDatabaseName("stores");
    ds.setUser("informix");
    ds.setPassword("secret");
    ds.setInformixServer(informixServer);
    return ds;
  }

  static Xid xid(int n) {
    // For n = 1 this is format 1, global id {1, 2, 1} and qualifier {1}; the last byte makes the
    // Xids for different n unequal.
    return new BaseXid(1, new byte[] {1, 2, (byte) n}, new byte[] {(byte) n});
  }

  static void expect(int code, XACall call) {
    try {
      call.run();
      // fail throws AssertionError, which the XAException catch does not take, so a call that
      // returns normally fails the test.
      fail("no XAException " + code);
    } catch (XAException e) {
      assertEquals(code, e.errorCode);
    }
  }

  interface XACall {
    void run() throws XAException;
  }

  @Test
  public void referenceGivesBackEqualDataSource() throws Exception {
    InformixDataSource ds = dataSource("ol_test");
    ds.setCodePageOverride("UTF-8");
    // Besides the common settings, the reference must carry informixServer and codePageOverride
    // for the factory to restore.
    Reference ref = ds.getReference();
    InformixDataSource copy =
        (InformixDataSource) new InformixDataSourceFactory().getObjectInstance(ref, null, null, null);
    assertEquals(ds.getServerName(), copy.getServerName());
    assertEquals(ds.getPortNumber(), copy.getPortNumber());
    assertEquals(ds.getDatabaseName(), copy.getDatabaseName());
    assertEquals(ds.getUser(), copy.getUser());
    assertEquals(ds.getPassword(), copy.getPassword());
    assertEquals("ol_test", copy.getInformixServer());
    assertEquals("UTF-8", copy.getCodePageOverride());
    // A Reference naming a class outside BaseDataSource must give null, not an exception.
    assertNull(new InformixDataSourceFactory().getObjectInstance(
        new Reference(String.class.getName()), null, null, null));
  }

  @Test
  public void getConnectionLogsInOrCarriesRefusal() throws Exception {
    Connection c = dataSource("ol_test").getConnection();
    assertFalse(c.isClosed());
    c.close();
    try {
      // The server accepts only its own name, so ol_other is refused, and its code -25555 and
      // message must arrive in the SQLException.
      dataSource("ol_other").getConnection();
      fail();
    } catch (SQLException e) {
      assertEquals(-25555, e.getErrorCode());
      assertEquals("Server ol_other is not listed.", e.getMessage());
    }
  }

  @Test
  public void xaTwoPhaseRecoverAndCommit() throws Exception {
    XAResource xa = dataSource("ol_test").getXAConnection("informix", "secret").getXAResource();
    Xid xid = xid(1);
    xa.start(xid, XAResource.TMNOFLAGS);
    xa.end(xid, XAResource.TMSUCCESS);
    assertEquals(XAResource.XA_OK, xa.prepare(xid));
    // A second, separate connection must see the branch prepared on the first, so branch state is
    // kept by the server, not by the resource object.
    XAResource other = dataSource("ol_test").getXAConnection("informix", "secret").getXAResource();
    assertArrayEquals(new Xid[] {xid}, other.recover(XAResource.TMSTARTRSCAN | XAResource.TMENDRSCAN));
    other.commit(xid, false);
    // The commit through other removed the branch, so recover through xa finds nothing either.
    assertEquals(0, xa.recover(XAResource.TMSTARTRSCAN | XAResource.TMENDRSCAN).length);
    expect(XAException.XAER_NOTA, () -> xa.commit(xid, false));
  }

  @Test
  public void xaOnePhaseFailAndErrors() throws Exception {
    XAResource xa = dataSource("ol_test").getXAConnection("informix", "secret").getXAResource();
    Xid one = xid(2), failed = xid(3);
    xa.start(one, XAResource.TMNOFLAGS);
    // Starting an Xid that is already active is a duplicate.
    expect(XAException.XAER_DUPID, () -> xa.start(one, XAResource.TMNOFLAGS));
    xa.end(one, XAResource.TMSUCCESS);
    // A two-phase commit without prepare is a protocol error, while the one-phase commit that
    // follows is allowed right after end.
    expect(XAException.XAER_PROTO, () -> xa.commit(one, false));
    xa.commit(one, true);
    xa.start(failed, XAResource.TMNOFLAGS);
    xa.end(failed, XAResource.TMFAIL);
    // After an end with TMFAIL, the first rollback must succeed and a second must find no branch.
    xa.rollback(failed);
    expect(XAException.XAER_NOTA, () -> xa.rollback(failed));
    expect(XAException.XAER_INVAL, () -> xa.setTransactionTimeout(-1));
  }

  @Test
  public void rollbackAndHeuristicOutcomesRaisedButRecoverCountsNot() throws Exception {
    // Built directly so that the request's last token and status can be set by hand, with no
    // server round trip.
    InformixImplXAResource xa =
        new InformixImplXAResource((BaseConnection) dataSource("ol_test").getConnection());
    xa.request.xaToken = 70;
    xa.request.xaStatus = XAException.XA_RBROLLBACK;
    expect(XAException.XA_RBROLLBACK, xa::checkStatus);
    xa.request.xaToken = 67;
    xa.request.xaStatus = XAException.XA_HEURMIX;
    expect(XAException.XA_HEURMIX, xa::checkStatus);
    // xaStatus still holds XA_HEURMIX from the step before, so this passes only if checkStatus
    // ignores the status when the token is 71.
    xa.request.xaToken = 71;
    xa.checkStatus();
  }

  @Test
  public void sameResourceManagerByServerPortDatabaseAndUser() throws Exception {
    XAResource a = dataSource("ol_test").getXAConnection("informix", "secret").getXAResource();
    XAResource b = dataSource("ol_test").getXAConnection("informix", "secret").getXAResource();
    InformixDataSource otherDb = dataSource("ol_test");
    otherDb.setDatabaseName("other");
    assertTrue(a.isSameRM(b));
    // Changing only the database name makes the resource manager different.
    assertFalse(a.isSameRM(otherDb.getXAConnection("informix", "secret").getXAResource()));
  }
}
