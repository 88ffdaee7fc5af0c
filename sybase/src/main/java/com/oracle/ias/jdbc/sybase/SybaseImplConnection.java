/*
 * Opens a socket to the host and port held in the connection's properties, sends a login record
 * and reads the server's reply. IOException and UtilException become SQLExceptions. sendLogin
 * builds the whole record in memory from fixed-width fields and then wraps it in packet headers.
 * readLoginReply walks the reply's tokens, storing the server version and default character set on
 * the owning connection and keeping any error message. close uses the socket that open creates.
 */
package com.oracle.ias.jdbc.sybase;

import com.oracle.ias.jdbc.base.BaseConnectionProperties;
import com.oracle.ias.jdbc.base.BaseExceptions;
import com.oracle.ias.jdbc.base.BaseImplConnection;
import com.oracle.ias.util.UtilBufferedDataProvider;
import com.oracle.ias.util.UtilDataConsumer;
import com.oracle.ias.util.UtilDataProvider;
import com.oracle.ias.util.UtilException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.Arrays;

//=============================================================================
/** The TDS 5.0 side of a Sybase connection: the socket and the login.
 */
public class SybaseImplConnection extends BaseImplConnection {

	private static final Charset	ISO = Charset.forName("ISO-8859-1");

	private SybaseConnection	connection;
	private BaseExceptions		exceptions = new BaseExceptions();
	private Socket				socket;

//-----------------------------------------------------------------------------
public SybaseImplConnection(SybaseConnection connection) {
	this.connection = connection;
}
//-----------------------------------------------------------------------------
public void open() throws SQLException {
	BaseConnectionProperties props = connection.getConnectProperties();
	try {
		// portNumber must hold a decimal number, or Integer.parseInt throws NumberFormatException.
		socket = new Socket(props.get("serverName"),
		 Integer.parseInt(props.get("portNumber")));
		sendLogin(props, new UtilDataConsumer(socket.getOutputStream()));
		readLoginReply(new SybaseDepacketizingDataProvider(
		 new UtilBufferedDataProvider(socket.getInputStream(), 512)));
	} catch (IOException e) {
		throw exceptions.getException(new UtilException(e.toString()));
	} catch (UtilException e) {
		throw exceptions.getException(e);
	}
}
//-----------------------------------------------------------------------------
public void close() throws SQLException {
	try {
		socket.close();
	} catch (IOException e) {
		throw exceptions.getException(new UtilException(e.toString()));
	}
}
//-----------------------------------------------------------------------------
/** A string field: size bytes, then its length in one byte. */
private static void putString(UtilDataConsumer out, String value, int size) {
	// Each field takes exactly size bytes: Arrays.copyOf cuts longer values and zero-pads shorter
	// ones. For "sa" in 30 bytes the output is "sa", 28 zero bytes, then the length byte 2.
	byte[] bytes = (value == null) ? new byte[0] : value.getBytes(ISO);
	out.writeBytes(Arrays.copyOf(bytes, size));
	out.writeFillerBytes((byte)Math.min(bytes.length, size), 1);
}
private static void putBytes(UtilDataConsumer out, int... values) {
	for (int value : values) {
		out.writeFillerBytes((byte)value, 1);
	}
}
//-----------------------------------------------------------------------------
/** Sends the login record in packets of at most 512 bytes. */
private void sendLogin(BaseConnectionProperties props, UtilDataConsumer writer)
 throws UtilException {
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	UtilDataConsumer out = new UtilDataConsumer(bytes);
	String charset = props.get("codePageOverride");
	putString(out, socket.getLocalAddress().getHostName(), 30);
	putString(out, props.get("user"), 30);
	putString(out, props.get("password"), 30);
	putString(out, String.valueOf(Thread.currentThread().getId()), 30);
	// int2, int4 big-endian, ASCII, IEEE float, date, usedb, dmpld, spare, type
	putBytes(out, 2, 0, 6, 4, 8, 1, 0, 0, 0);
	out.writeFillerBytes((byte)0, 7);			// bufsize, spare
	putString(out, "jdbc", 30);					// application
	putString(out, props.get("serverName"), 30);
	out.writeFillerBytes((byte)0, 256);			// remote password
	putBytes(out, 5, 0, 0, 0);					// TDS version
	putString(out, "jdbc", 10);					// program
	putBytes(out, 5, 0, 0, 0, 0, 13, 17);		// version, noshort, flt4, date4
	putString(out, "", 30);						// language
	putBytes(out, 1, 0, 0, 0, 0, 0);			// setlang, secure, seclogin, ...
	out.writeFillerBytes((byte)0, 8);			// HA session, secspare
	putString(out, (charset == null || charset.isEmpty()) ? "iso_1" : charset, 30);
	putBytes(out, 1);							// setcharset
	putString(out, "512", 6);					// packet size
	out.writeFillerBytes((byte)0, 4);
	out.flush();
	byte[] record = bytes.toByteArray();
	// Each packet carries at most 504 record bytes behind an 8-byte header: type 2, a flag that is
	// 1 only on the final packet, the total length, then a sequence number from 1. A 600-byte
	// record is sent as a 512-byte packet with flag 0 and a 104-byte packet with flag 1.
	for (int offset = 0, number = 1; offset < record.length; number++) {
		int length = Math.min(504, record.length - offset);
		putBytes(writer, 2, (offset + length == record.length) ? 1 : 0);
		writer.writeInt16(length + 8);
		putBytes(writer, 0, 0, number, 0);
		writer.writeBytes(Arrays.copyOfRange(record, offset, offset + length));
		offset += length;
	}
	writer.flush();
}
//-----------------------------------------------------------------------------
/** Reads tokens up to DONE: LOGINACK, ENVCHANGE, EED; skips others. */
private void readLoginReply(UtilDataProvider reader)
 throws UtilException, SQLException, IOException {
	byte[] one = new byte[1];
	int status = 0;
	SQLException refusal = null;
	while (true) {
		reader.readBytes(one, 0, 1);
		int token = one[0] & 0xFF;
		if (token == 0xFD) {
			break;
		}
		// Every token except the terminating one is read as an unsigned two-byte length followed
		// by that many data bytes.
		byte[] data = new byte[reader.readInt16() & 0xFFFF];
		reader.readBytes(data, 0, data.length);
		if (token == 0xAD) {
			// The first data byte is the login status, and the version comes from the fourth and
			// third bytes before the end.
			status = data[0];
			connection.setServerVersion(data[data.length - 4], data[data.length - 3]);
		} else if (token == 0xE3 && data[0] == 3) {
			// data[1] is the length of the new value, which starts at data[2].
			connection.serverDefaultCharSet = new String(data, 2, data[1], ISO);
		} else if (token == 0xE5) {
			// number, state, class, sqlstate, status, transtate, message
			ByteBuffer eed = ByteBuffer.wrap(data);
			// The first 4 bytes are the vendor code, data[6] is the sqlstate's length, and the
			// sqlstate's text starts at 7. After it, the message length is the short 3 bytes on,
			// and the message text starts 5 bytes on.
			int at = 7 + data[6];
			int length = eed.getShort(at + 3);
			refusal = new SQLException(new String(data, at + 5, length, ISO),
			 new String(data, 7, data[6], ISO), eed.getInt(0));
		}
	}
	// Only status 5 counts as success. Otherwise the socket is closed and the last error message
	// received is thrown, or a generic refusal if none came.
	if (status != 5) {
		socket.close();
		throw (refusal != null) ? refusal : new SQLException("Login refused");
	}
}

} // end of SybaseImplConnection
