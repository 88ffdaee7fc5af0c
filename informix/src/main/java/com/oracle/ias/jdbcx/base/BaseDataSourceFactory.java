/*
 * JNDI ObjectFactory that rebuilds a data source from a Reference written by
 * BaseDataSource.getReference. It loads the class named in the Reference, creates it with its
 * no-argument constructor, copies the common string entries back into its fields, and lets the
 * subclass read its own entries.
 */
package com.oracle.ias.jdbcx.base;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * Makes a data source from a Reference naming a BaseDataSource class.
 */
public abstract class BaseDataSourceFactory implements ObjectFactory {

  protected abstract void implLoadProperties(Reference ref,
      BaseDataSource dataSource);

  public Object getObjectInstance(Object obj, Name name, Context ctx,
      Hashtable<?, ?> env) throws Exception {
    // Input that is not a Reference, or that names an unknown class or a class outside
    // BaseDataSource, gives null, which tells the naming service that this factory cannot make the
    // object.
    if (!(obj instanceof Reference)) {
      return null;
    }
    Reference ref = (Reference)obj;
    Class<?> c;
    try {
      c = Class.forName(ref.getClassName());
    } catch (ClassNotFoundException e) {
      return null;
    }
    if (!BaseDataSource.class.isAssignableFrom(c)) {
      return null;
    }
    BaseDataSource ds = (BaseDataSource)c.newInstance();
    ds.serverName = content(ref, "serverName");
    ds.databaseName = content(ref, "databaseName");
    ds.user = content(ref, "user");
    ds.password = content(ref, "password");
    String port = content(ref, "portNumber");
    // A missing port entry gives 0, matching getReference, which leaves out a port of 0; a
    // non-numeric entry throws NumberFormatException.
    ds.portNumber = (port == null) ? 0 : Integer.parseInt(port);
    implLoadProperties(ref, ds);
    return ds;
  }

  static String content(Reference ref, String name) {
    RefAddr addr = ref.get(name);
    return (addr == null) ? null : (String)addr.getContent();
  }
}
