package com.oracle.ias.jdbcx.informix;

import com.oracle.ias.jdbc.base.BaseConnection;
import com.oracle.ias.jdbcx.base.BaseImplXAResource;
import com.oracle.ias.jdbcx.base.BaseXADataSource;

import java.sql.SQLException;

import javax.naming.Reference;
import javax.naming.StringRefAddr;

public class InformixDataSource extends BaseXADataSource {

  private static String footprint =
    "$Revision:   3.2.1.0  $";

  String informixServer;
  String codePageOverride = "";

  /**
   * Get the name of the Informix server.
   */
  public String getInformixServer() {
    return informixServer;
  }

  /**
   * Set the name of the Informix server.
   */
  public void setInformixServer(String informixServer) {
    this.informixServer = informixServer;
  }

  /**
   * Get a code page override to use.
   */
  public String getCodePageOverride() {
    return codePageOverride;
  }

  /**
   * Set a code page override to use.  A null value is stored as an
   * empty string.
   */
  public void setCodePageOverride(String codePageOverride) {
    if (codePageOverride == null) {
      this.codePageOverride = "";
    } else {
      this.codePageOverride = codePageOverride;
    }
  }

  /**
   * Add properties to a Reference for this class.
   */
  protected void implAddProperties(Reference ref) {

    // Both names are written only when set. codePageOverride is never null after the setter, so it
    // is normally always added, even as an empty string.
    if (informixServer != null) {
      ref.add(new StringRefAddr("informixServer", informixServer));
    }
    if (codePageOverride != null) {
      ref.add(new StringRefAddr("codePageOverride", codePageOverride));
    }
  }

  /**
   * Get property-name-value pairs for this dataSource in the form of a
   * string that can be parsed by a ConnectProperties class.
   */
  protected String implGetPropertyNameValuePairs()
      throws SQLException {

    // Produces pairs joined by ';', e.g. "informixServer=srv1;codePageOverride=" when the override
    // is empty, or "codePageOverride=" alone when no server is set.
    String props = "";

    if (informixServer != null) {
      props += "informixServer=" + informixServer;
    }
    if (codePageOverride != null) {
      // The separator goes in only when a server pair precedes it, so the string never starts with
      // ';'.
      if (informixServer != null) {
        props += ";";
      }
      props += "codePageOverride=" + codePageOverride;
    }

    return props;
  }

  protected BaseImplXAResource createImplXAResource(BaseConnection conn) {

    return new InformixImplXAResource(conn);
  }
}
