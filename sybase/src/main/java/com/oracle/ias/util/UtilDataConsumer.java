/*
 * Collects big-endian integers and raw bytes in memory and sends them to the output stream in one
 * go on flush. The in-memory buffer is emptied after every flush, even a failed one, so the bytes
 * of a failed message are not sent again.
 */
package com.oracle.ias.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

//=============================================================================
/** Big-endian writer, buffered until flush().
 */
public class UtilDataConsumer {

	private OutputStream			out;
	private ByteArrayOutputStream	buffer = new ByteArrayOutputStream();

//-----------------------------------------------------------------------------
public UtilDataConsumer(OutputStream out) {
	this.out = out;
}
//-----------------------------------------------------------------------------
public void writeInt16(int value) {
	// ByteArrayOutputStream.write keeps only the low 8 bits, so 0x1234 goes out as 0x12 then 0x34.
	// writeInt32 writes its high half first in the same way.
	buffer.write(value >> 8);
	buffer.write(value);
}
public void writeInt32(int value) {
	writeInt16(value >> 16);
	writeInt16(value);
}
public void writeBytes(byte[] bytes) {
	buffer.write(bytes, 0, bytes.length);
}
public void writeFillerBytes(byte filler, int count) {
	while (count-- > 0) {
		buffer.write(filler);
	}
}
//-----------------------------------------------------------------------------
public void flush() throws UtilException {
	try {
		buffer.writeTo(out);
		out.flush();
	} catch (IOException e) {
		throw new UtilException(e.toString());
	} finally {
		buffer.reset();
	}
}

} // end of UtilDataConsumer
