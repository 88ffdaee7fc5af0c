/*
 * Plain Xid that holds a format id, a global transaction id and a branch qualifier as given.
 * Equality and the hash use their values, so it matches any Xid with the same contents, such as
 * the ones returned by recover.
 */
package com.oracle.ias.jdbcx.base;

import java.util.Arrays;

import javax.transaction.xa.Xid;

/**
 * An Xid, equal by value to any Xid.
 */
public class BaseXid implements Xid {

  int formatId;
  byte[] gtrid;
  byte[] bqual;

  public BaseXid(int formatId, byte[] gtrid, byte[] bqual) {
    this.formatId = formatId;
    // The arrays are kept by reference, so changing them afterwards changes this Xid and its hash.
    this.gtrid = gtrid;
    this.bqual = bqual;
  }

  public int getFormatId() { return formatId; }
  public byte[] getGlobalTransactionId() { return gtrid; }
  public byte[] getBranchQualifier() { return bqual; }

  public boolean equals(Object o) {
    if (!(o instanceof Xid)) {
      return false;
    }
    Xid x = (Xid)o;
    return formatId == x.getFormatId()
      && Arrays.equals(gtrid, x.getGlobalTransactionId())
      && Arrays.equals(bqual, x.getBranchQualifier());
  }

  public int hashCode() {
    // Hashes the same three values that equals compares; Arrays.hashCode accepts null arrays.
    return formatId ^ Arrays.hashCode(gtrid) ^ Arrays.hashCode(bqual);
  }
}
