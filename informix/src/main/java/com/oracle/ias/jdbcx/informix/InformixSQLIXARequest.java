package com.oracle.ias.jdbcx.informix;

import com.oracle.ias.jdbc.informix.sqli.InformixSQLICommunication;
import com.oracle.ias.jdbc.informix.sqli.InformixSQLIRequest;
import com.oracle.ias.jdbcx.base.BaseXid;
import com.oracle.ias.util.UtilException;

import java.sql.SQLException;

import javax.transaction.xa.Xid;

/**
 * Create/process a Informix SQLI XA request.
 */
public class InformixSQLIXARequest extends InformixSQLIRequest {

  private static String footprint =
    "$Revision:   3.0.5.0  $";

  InformixSQLICommunication comm;
  
  /*
   * Current XA request data.
   */
  int rmId = 0;
  int xaToken;
  Xid xid;
  int xaFlags;

  /*
   * XA status to return to user.
   */
  int xaStatus;

  /*
   * Returned Xids extracted from Recover reply.
   */
  BaseXid[] recoverXids;

  public InformixSQLIXARequest(InformixSQLICommunication comm) {
    super(comm, null);
    this.comm = comm;
  }
  
  /**
   * Execute this, an XA request.
   */
  void executeXA(int token, Xid xid, int flags)
      throws SQLException, UtilException {

    // The fields must be set before writing, because writePacket and writeXid read xid and xaFlags
    // rather than parameters.
    xaToken = token;
    this.xid = xid;
    xaFlags = flags;

    writePacket(xaToken);
    writePacket(12);
    submitRequest();
    processReply();
  }

  /**
   * Write an Informix SQLI XA request packet.
   */
  public void writePacket(int token)
      throws SQLException, UtilException {

    switch (token) {
      case 72:
      case 68:
      case 70:
      case 65:
      case 67:
      case 69:
        writer.writeInt16(token);
        writeXid();
        writer.writeInt32(rmId);  // rmid
        writer.writeInt32(xaFlags);
        break;
      // Recover carries no Xid. A fixed int32 is written in its place ahead of rmid and flags.
      case 71:
        writer.writeInt16(token);
        writer.writeInt32(0xA);
        writer.writeInt32(rmId);  // rmid
        writer.writeInt32(xaFlags);
        break;
      // These tokens add nothing to the packet.
      case 66:
      case 82:
        break;
      default:
        super.writePacket(token);
    }
  }

  /**
   * Process an Informix SQLI XA reply packet.  Called
   * for each token read on the reply stream.
   */
  protected boolean processReplyToken(int token) throws SQLException {

    try {
      switch (token) {

        /*
         * XA status reply.
         */
        case 73:
          
          // For the recover token (71) this value is the count of Xids that follow, not a status.
          xaStatus = reader.readInt16();
          
          if (xaToken == 71) {
            /*
             * Read XIDs from reply into recoverXids.
             * The status holds the number of XIDs that follow.
             */
            int xids = xaStatus;
            if (xids < 0) {
              throw new SQLException("Invalid XID count in recover reply");
            }
            recoverXids = new BaseXid[xids];
            for (int i = 0; i < xids; i++) {
              int formatId = reader.readInt32();
              int gtridLength = reader.readInt32();
              int bqualLength = reader.readInt32();
              // The bounds keep the allocations small and, with 64 + 64 = 128, keep the discard
              // count below non-negative.
              if (gtridLength < 0 || gtridLength > Xid.MAXGTRIDSIZE
                  || bqualLength < 0 || bqualLength > Xid.MAXBQUALSIZE) {
                throw new SQLException("Invalid XID length in recover reply");
              }
              byte[] gtrid = new byte[gtridLength];
              byte[] bqual = new byte[bqualLength];
              reader.readBytes(gtrid, 0, gtridLength);
              reader.readBytes(bqual, 0, bqualLength);
              // Each Xid fills a 128-byte area, e.g. gtrid 10 and bqual 5 leave 113 bytes to skip.
              reader.readAndDiscardBytes(128-gtridLength-bqualLength);
              recoverXids[i] = new BaseXid(formatId, gtrid, bqual);
            }
          }
          return true;

        default:
          return super.processReplyToken(token);
      }
    } catch (UtilException e) {
      // Stream errors are turned into SQLException through the connection's exception mapping.
      throw comm.exceptions.getException(e);
    }
  }
  
  /**
   * Write the xid to the buffer in the server's format.  The XID data area
   * is always 128 bytes.
   */
  void writeXid() throws UtilException {

    byte[] gtrid = xid.getGlobalTransactionId();
    byte[] bqual = xid.getBranchQualifier();
    
    // Layout: format, gtrid length, bqual length, the two byte arrays, then zero padding up to 128
    // bytes, e.g. 20 + 4 bytes of data leave 104 bytes of fill.
    writer.writeInt32(xid.getFormatId());
    writer.writeInt32(gtrid.length);
    writer.writeInt32(bqual.length);
    writer.writeBytes(gtrid);
    writer.writeBytes(bqual);
    writer.writeFillerBytes((byte) 0,
      128-gtrid.length-bqual.length);
  }
}
