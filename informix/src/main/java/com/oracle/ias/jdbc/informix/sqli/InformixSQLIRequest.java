package com.oracle.ias.jdbc.informix.sqli;

import com.oracle.ias.util.UtilDataConsumer;
import com.oracle.ias.util.UtilDataProvider;
import com.oracle.ias.util.UtilException;

import java.sql.SQLException;

/**
 * A request on the SQLI protocol: int16 tokens out, a reply of int16
 * tokens ending with 12.
 */
public class InformixSQLIRequest {

  InformixSQLICommunication communication;
  protected UtilDataConsumer writer;
  protected UtilDataProvider reader;

  /*
   * Error read from the reply, thrown at its end.
   */
  SQLException error;

  /**
   * @param statement the statement the request runs for; null for XA.
   */
  public InformixSQLIRequest(InformixSQLICommunication comm, Object statement) {
    communication = comm;
    writer = comm.writer;
    reader = comm.reader;
  }

  public void writePacket(int token) throws SQLException, UtilException {
    writer.writeInt16(token);
  }

  public void submitRequest() throws SQLException, UtilException {
    writer.flush();
  }

  public void processReply() throws SQLException, UtilException {
    while (processReplyToken(reader.readInt16())) {
    }
  }

  /**
   * @return false at the end of the reply.
   */
  protected boolean processReplyToken(int token) throws SQLException {
    switch (token) {
      case 12:
        SQLException e = error;
        error = null;
        if (e != null) {
          throw e;
        }
        return false;
      case 13:
        try {
          int code = reader.readInt16();
          byte[] message = new byte[reader.readInt16()];
          reader.readBytes(message, 0, message.length);
          error = new SQLException(
            new String(message, communication.charset), null, code);
        } catch (UtilException u) {
          throw communication.exceptions.getException(u);
        }
        return true;
      default:
        throw communication.exceptions.getException(7004);
    }
  }
}
