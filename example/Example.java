/*
 * Runs two demonstrations against local servers whose ports are the two arguments. First it opens
 * a Sybase connection and prints how nativeSQL rewrites three JDBC escape forms: a scalar
 * function, a procedure call, and an outer join with a date literal. Then it builds an Informix XA
 * data source and takes one branch through start, end, prepare and commit, printing the in-doubt
 * count from recover before and after the commit.
 */
import com.oracle.ias.jdbcx.base.BaseXid;
import com.oracle.ias.jdbcx.informix.InformixDataSource;
import java.sql.Connection;
import java.sql.DriverManager;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/** Usage: java -cp sybase/target/classes:informix/target/classes example/Example.java SYBASE_PORT INFORMIX_PORT */
public class Example {
  public static void main(String[] args) throws Exception {
    Class.forName("com.oracle.ias.jdbc.sybase.SybaseDriver");
    try (Connection c = DriverManager.getConnection("jdbc:sybase://localhost:" + args[0], "sa", "secret")) {
      for (String sql : new String[] {"SELECT {fn ucase(name)} FROM t", "{call p(?, ?)}",
          "SELECT * FROM {oj a LEFT OUTER JOIN b ON a.x = b.y} WHERE a.z = {d '2001-02-03'}"}) {
        System.out.println(sql + "\n  -> " + c.nativeSQL(sql));
      }
    }
    InformixDataSource ds = new InformixDataSource();
    ds.setServerName("localhost");
    ds.setPortNumber(Integer.parseInt(args[1]));
    ds.setDatabaseName("stores");
    ds.setInformixServer("ol_demo");
    XAResource xa = ds.getXAConnection("informix", "secret").getXAResource();
    Xid xid = new BaseXid(1, "global-1".getBytes(), "branch-1".getBytes());
    xa.start(xid, XAResource.TMNOFLAGS);
    xa.end(xid, XAResource.TMSUCCESS);
    System.out.println("prepare: " + xa.prepare(xid));
    // Passing both scan flags lists every in-doubt branch in one call, so the prepared branch
    // should be counted here and gone after the commit below.
    System.out.println("in doubt: " + xa.recover(XAResource.TMSTARTRSCAN | XAResource.TMENDRSCAN).length);
    xa.commit(xid, false);
    System.out.println("after commit: " + xa.recover(XAResource.TMSTARTRSCAN | XAResource.TMENDRSCAN).length);
  }
}
