import java.sql.Connection;
import java.sql.DriverManager;

/** Usage: java -cp 001_sybase/target/classes example/Example.java SYBASE_PORT */
public class Example {
  public static void main(String[] args) throws Exception {
    Class.forName("com.oracle.ias.jdbc.sybase.SybaseDriver");
    try (Connection c = DriverManager.getConnection("jdbc:sybase://localhost:" + args[0], "sa", "secret")) {
      for (String sql : new String[] {"SELECT {fn ucase(name)} FROM t", "{call p(?, ?)}",
          "SELECT * FROM {oj a LEFT OUTER JOIN b ON a.x = b.y} WHERE a.z = {d '2001-02-03'}"}) {
        System.out.println(sql + "\n  -> " + c.nativeSQL(sql));
      }
    }
  }
}
