/*
 * Drives the Sybase driver through DriverManager against two stub servers started once for the
 * class, one reporting version 11.9 and the other 12.5. The tests check the driver's printed help,
 * login results and property info. They also check how nativeSQL translates JDBC escapes, which
 * depends on the server version, and that the SQL scanner returns every character of its input.
 */
package com.oracle.ias.jdbc.sybase;

import static org.junit.Assert.*;

import com.oracle.ias.jdbc.base.BaseSQLScanner;
import com.oracle.ias.jdbc.base.BaseSQLToken;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import org.junit.BeforeClass;
import org.junit.Test;
import stubs.SybaseServer;

public class SybaseDriverTest {
  static SybaseServer old, current;

  @BeforeClass
  public static void start() throws Exception {
    // Loading the class lets the driver register itself before any getConnection call.
    Class.forName("com.oracle.ias.jdbc.sybase.SybaseDriver");
    old = new SybaseServer(0, "sa", "secret", "11.9", "iso_1");
    current = new SybaseServer(0, "sa", "secret", "12.5", "utf8");
    old.start();
    current.start();
  }

  /**
   * Both servers expect user sa, so the password alone decides whether the login succeeds.
   */
  static Connection connect(SybaseServer server, String password) throws SQLException {
    return DriverManager.getConnection("jdbc:sybase://localhost:" + server.getPort(), "sa", password);
  }

  @Test
  public void mainPrintsDriverInfo() {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // System.out is swapped so that what main prints can be captured. It is restored in finally so
    // that later output is not lost.
    System.setOut(new PrintStream(printed));
    try {
      SybaseDriver.main(new String[0]);
    } finally {
      System.setOut(out);
    }
    assertTrue(printed.toString().contains("jdbc:sybase://host:port"));
    assertTrue(printed.toString().contains("selectMethod: Select Method, default 'direct', one of [cursor, direct]"));
  }

  @Test
  public void loginSetsVersionAndCharsetOrCarriesRefusal() throws Exception {
    Connection c = connect(current, "secret");
    assertEquals(12.5f, ((SybaseConnection) c).getServerVersion(), 0);
    assertEquals("utf8", ((SybaseConnection) c).serverDefaultCharSet);
    c.close();
    assertTrue(c.isClosed());
    try {
      connect(current, "wrong");
      fail();
    } catch (SQLException e) {
      assertEquals("Login failed.", e.getMessage());
    }
  }

  @Test
  public void propertyInfoTakesValuesFromInfoElseDefaults() throws Exception {
    String url = "jdbc:sybase://localhost:1";
    Properties info = new Properties();
    info.setProperty("selectMethod", "cursor");
    DriverPropertyInfo[] infos = DriverManager.getDriver(url).getPropertyInfo(url, info);
    // Six entries are expected. Index 3 takes its value from info, and index 4 falls back to its
    // default because info does not set it.
    assertEquals(6, infos.length);
    assertEquals("user", infos[0].name);
    assertTrue(infos[0].required);
    assertEquals("cursor", infos[3].value);
    assertEquals("storedProcIfParam", infos[4].value);
  }

  @Test
  public void nativeSQLTranslatesEscapes() throws Exception {
    // The 11.9 server gets old-style outer joins: LEFT becomes *= and RIGHT becomes =*, and the ON
    // condition moves into WHERE. An existing WHERE condition is appended in parentheses after
    // AND, and a WHERE is added before ORDER BY. Quoted text stays unchanged, and nested escapes
    // are translated inside out.
    Connection c = connect(old, "secret");
    String[][] cases = {
      {"{fn ucase(name)}", "upper(name)"},
      {"{fn concat(a,b)}", "((a)+(b))"},
      {"{FN convert(x, SQL_INTEGER)}", "convert(integer,x)"},
      {"{fn timestampadd(SQL_TSI_DAY, 1, d)}", "dateadd(dd,1,d)"},
      {"{call p(?, ?)}", "execute p ?, ?"},
      {"{?= call p(?)}", "execute ?=p ?"},
      {"{d '2001-02-03'}", "'2001-02-03'"},
      {"x = {fn ucase({fn ltrim(s)})}", "x = upper(ltrim(s))"},
      {"SELECT '{fn x}', \"}\" FROM t", "SELECT '{fn x}', \"}\" FROM t"},
      {"{fn left(s, {fn length(t)})}", "substring(s,1,char_length(t))"},
      {"SELECT * FROM {oj a LEFT OUTER JOIN b ON a.x = b.y} WHERE a.z = 1",
        "SELECT * FROM a, b WHERE a.x *= b.y AND (a.z = 1)"},
      {"SELECT * FROM {oj a RIGHT OUTER JOIN b ON a.x = b.y} ORDER BY 1",
        "SELECT * FROM a, b WHERE a.x =* b.y ORDER BY 1"},
    };
    for (String[] pair : cases) {
      assertEquals(pair[0], pair[1], c.nativeSQL(pair[0]));
    }
    for (String bad : new String[] {"{fn locate('a', s, 2)}", "{fn x(", "{zz 1}", "{oj a, b}"}) {
      try {
        c.nativeSQL(bad);
        fail(bad);
      } catch (SQLException e) {
        // Only the three-argument locate expects code 7018. The malformed or unknown escapes
        // expect code 7003.
        assertEquals(bad.startsWith("{fn locate") ? 7018 : 7003, e.getErrorCode());
      }
    }
    c.close();
  }

  @Test
  public void outerJoinStaysAnsiFromVersion12() throws Exception {
    Connection c = connect(current, "secret");
    String sql = "SELECT * FROM {oj a LEFT OUTER JOIN b ON a.x = b.y} WHERE a.z = 1";
    // With the 12.5 server the join stays in ANSI syntax, and only the braces and the oj keyword
    // are removed.
    assertEquals("SELECT * FROM a LEFT OUTER JOIN b ON a.x = b.y WHERE a.z = 1", c.nativeSQL(sql));
    c.close();
  }

  @Test
  public void scannerCoversTextAndKeepsOperatorRuns() {
    BaseSQLScanner scanner = new BaseSQLScanner();
    String text = "a<=b = 'x''y' \"q{\"!";
    scanner.setup(text, '\'', '"');
    StringBuilder joined = new StringBuilder();
    java.util.List<String> values = new java.util.ArrayList<>();
    // Tokens are read until one of type 8 appears. Joining their values must rebuild the text
    // exactly, so whitespace and quoted parts are kept as tokens too.
    for (BaseSQLToken t = scanner.getNextToken(); t.type != 8; t = scanner.getNextToken()) {
      joined.append(t.value);
      values.add(t.value);
    }
    assertEquals(text, joined.toString());
    assertTrue(values.contains("<="));
    assertTrue(values.contains("="));
    assertTrue(values.contains("\"q{\""));
  }
}
