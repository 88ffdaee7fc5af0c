/*
 * Serves reads from an InputStream through a fixed byte array and refills the array only after
 * every buffered byte has been handed out. Each call returns at most what is left in the buffer,
 * so a caller that needs an exact count must loop, as readBytes does.
 */
package com.oracle.ias.util;

import java.io.IOException;
import java.io.InputStream;

//=============================================================================
/** A data provider reading an InputStream through a buffer.
 */
public class UtilBufferedDataProvider extends UtilDataProvider {

	private InputStream	in;
	private byte[]		buffer;
	private int			position = 0;
	private int			end = 0;

//-----------------------------------------------------------------------------
public UtilBufferedDataProvider(InputStream in, int bufferSize) {
	this.in = in;
	buffer = new byte[bufferSize];
}
//-----------------------------------------------------------------------------
public int getArrayOfBytes(byte[] bytes, int offset, int length)
 throws UtilException {
	// Refill only when the buffer is empty. A read result of -1 or 0 is reported as the end of
	// data, and end is set back to 0 so the buffer stays empty.
	if (position == end) {
		try {
			end = in.read(buffer, 0, buffer.length);
		} catch (IOException e) {
			end = 0;
			throw new UtilException(e.toString());
		}
		position = 0;
		if (end <= 0) {
			end = 0;
			throw new UtilException("End of data");
		}
	}
	int count = Math.min(length, end - position);
	System.arraycopy(buffer, position, bytes, offset, count);
	position += count;
	return count;
}
//-----------------------------------------------------------------------------
public int getNumRemainingBytesInBuffer() {
	return end - position;
}

} // end of UtilBufferedDataProvider
