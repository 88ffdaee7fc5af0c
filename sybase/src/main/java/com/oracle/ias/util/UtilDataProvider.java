package com.oracle.ias.util;

//=============================================================================
/** A source of bytes, with big-endian readers on top.
 */
public abstract class UtilDataProvider {

//-----------------------------------------------------------------------------
/** Reads 1..len bytes; throws at the end of the data.
 * @return the number of bytes read
 */
public abstract int getArrayOfBytes(byte[] bytes, int offset, int length)
 throws UtilException;

//-----------------------------------------------------------------------------
/** Reads exactly length bytes.
 */
public void readBytes(byte[] bytes, int offset, int length)
 throws UtilException {
	while (length > 0) {
		int count = getArrayOfBytes(bytes, offset, length);
		offset += count;
		length -= count;
	}
}
//-----------------------------------------------------------------------------
public int readInt16() throws UtilException {
	byte[] b = new byte[2];
	readBytes(b, 0, 2);
	return (short)(((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
}
//-----------------------------------------------------------------------------
public int readInt32() throws UtilException {
	return (readInt16() << 16) | (readInt16() & 0xFFFF);
}
//-----------------------------------------------------------------------------
public void readAndDiscardBytes(int count) throws UtilException {
	readBytes(new byte[count], 0, count);
}

} // end of UtilDataProvider
