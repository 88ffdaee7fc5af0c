/*
 * Owns the socket to the server and performs the login when the base connection opens it. open
 * picks the charset, connects to serverName and portNumber and wraps the streams. It then writes
 * the login token, four length-prefixed strings and the end token through an InformixSQLIRequest,
 * and reads the reply. An error sent by the server closes the socket before it is rethrown.
 * InformixSQLIRequest reads the writer, reader, charset and exceptions fields directly, so they
 * must be set before a request is built.
 */
package com.oracle.ias.jdbc.informix.sqli;

import com.oracle.ias.jdbc.base.BaseConnectionProperties;
import com.oracle.ias.jdbc.base.BaseExceptions;
import com.oracle.ias.jdbc.base.BaseImplConnection;
import com.oracle.ias.util.UtilBufferedDataProvider;
import com.oracle.ias.util.UtilDataConsumer;
import com.oracle.ias.util.UtilDataProvider;
import com.oracle.ias.util.UtilException;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.sql.SQLException;

/**
 * The SQLI side of an Informix connection: the socket and the login.
 */
public class InformixSQLICommunication extends BaseImplConnection {

  public BaseExceptions exceptions = new BaseExceptions();
  BaseConnectionProperties conProps;
  Socket socket;
  UtilDataConsumer writer;
  UtilDataProvider reader;
  /**
   * Encodes the login strings and decodes server error messages; open replaces it when
   * codePageOverride is set.
   */
  Charset charset = Charset.forName("ISO-8859-1");

  public InformixSQLICommunication(BaseConnectionProperties conProps) {
    this.conProps = conProps;
  }

  /**
   * Login request: token 1, then user, password, database and server
   * name, each an int16 length and its bytes.
   */
  public void open() throws SQLException {
    String codePage = conProps.get("codePageOverride");
    // An empty override counts as none, so ISO-8859-1 stays in use.
    if (codePage != null && !codePage.isEmpty()) {
      // For an unknown name Charset.forName throws an unchecked exception, which none of the
      // catches below takes, so it leaves open as is.
      charset = Charset.forName(codePage);
    }
    try {
      socket = new Socket(conProps.get("serverName"),
        Integer.parseInt(conProps.get("portNumber")));
      writer = new UtilDataConsumer(socket.getOutputStream());
      reader = new UtilBufferedDataProvider(socket.getInputStream(), 4096);
      // The request copies writer and reader when it is built, so it has to come after both are
      // assigned; null stands for no statement.
      InformixSQLIRequest login = new InformixSQLIRequest(this, null);
      login.writePacket(1);
      for (String name : new String[] {"user", "password", "databaseName",
          "informixServer"}) {
        String value = conProps.get(name);
        // A missing property is sent as length 0 with no bytes, so the server still receives all
        // four fields in the same order.
        byte[] bytes = (value == null) ? new byte[0] : value.getBytes(charset);
        writer.writeInt16(bytes.length);
        writer.writeBytes(bytes);
      }
      login.writePacket(12);
      // The flush sends the whole login. processReply then reads tokens up to the closing 12 and
      // throws any error reported on the way.
      login.submitRequest();
      login.processReply();
    } catch (IOException e) {
      // Socket and stream failures become the driver's SQLException through a UtilException that
      // carries the exception text.
      throw exceptions.getException(new UtilException(e.toString()));
    } catch (UtilException e) {
      throw exceptions.getException(e);
    } catch (SQLException e) {
      // Only a SQLException, such as a refused login, closes the socket here before it is
      // rethrown.
      close();
      throw e;
    }
  }

  public void close() throws SQLException {
    try {
      socket.close();
    } catch (IOException e) {
      throw exceptions.getException(new UtilException(e.toString()));
    }
  }
}
