/*
 * Restores an InformixDataSource's server name and code page override from a JNDI Reference,
 * copying each stored string address straight into the data source's fields.
 */
package com.oracle.ias.jdbcx.informix;

import com.oracle.ias.jdbcx.base.BaseDataSource;
import com.oracle.ias.jdbcx.base.BaseDataSourceFactory;

import javax.naming.Reference;

public class InformixDataSourceFactory extends BaseDataSourceFactory {

  private static String footprint =
    "$Revision:   3.1.2.0  $";

  protected void implLoadProperties(Reference ref, BaseDataSource dataSource) {
    InformixDataSource ids = (InformixDataSource)dataSource;
    // An absent address makes ref.get return null, so the NullPointerException is caught and the
    // field keeps its current value.
    try {
      ids.informixServer =
        (String)ref.get("informixServer").getContent();
    } catch (NullPointerException ignore) {
    }
    try {
      ids.codePageOverride =
        (String)ref.get("codePageOverride").getContent();
    } catch (NullPointerException ignore) {
    }
  }
}
