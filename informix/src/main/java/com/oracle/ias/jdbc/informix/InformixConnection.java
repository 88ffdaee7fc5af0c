/*
 * Informix form of the base connection. When BaseConnection.open calls the factory hook, it builds
 * the SQLI communication object, keeps it in a field and returns it as the implementation, so
 * getCommunication returns null until open has run.
 */
package com.oracle.ias.jdbc.informix;

import com.oracle.ias.jdbc.base.BaseConnection;
import com.oracle.ias.jdbc.base.BaseConnectionProperties;
import com.oracle.ias.jdbc.base.BaseImplConnection;
import com.oracle.ias.jdbc.informix.sqli.InformixSQLICommunication;

public class InformixConnection extends BaseConnection {

  InformixSQLICommunication communication;

  protected BaseImplConnection createImplConnection(
      BaseConnectionProperties conProps) {
    communication = new InformixSQLICommunication(conProps);
    return communication;
  }

  public InformixSQLICommunication getCommunication() {
    return communication;
  }
}
