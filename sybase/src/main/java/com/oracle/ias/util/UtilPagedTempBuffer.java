/*
 * Accumulates bytes in fixed-size pages that are added as needed, and copies them into one array
 * on getBytes. reset only zeroes the length, so the pages stay allocated and the next writes
 * overwrite them.
 */
package com.oracle.ias.util;

import java.util.ArrayList;

//=============================================================================
/** Holds long column data in pages; reset keeps the pages for reuse.
 */
public class UtilPagedTempBuffer {

	private int					pageSize;
	private ArrayList<byte[]>	pages = new ArrayList<byte[]>();
	private int					length = 0;

//-----------------------------------------------------------------------------
public UtilPagedTempBuffer(int pageSize) {
	this.pageSize = pageSize;
}
//-----------------------------------------------------------------------------
public void write(byte[] bytes, int offset, int count) {
	while (count > 0) {
		// A new page is needed exactly when length fills every existing page. With a page size of
		// 4 and a length of 8, the third page is added here.
		if (length / pageSize == pages.size()) {
			pages.add(new byte[pageSize]);
		}
		int at = length % pageSize;
		int n = Math.min(count, pageSize - at);
		System.arraycopy(bytes, offset, pages.get(length / pageSize), at, n);
		offset += n;
		count -= n;
		length += n;
	}
}
//-----------------------------------------------------------------------------
public int length() {
	return length;
}
public byte[] getBytes() {
	byte[] result = new byte[length];
	for (int i = 0; i < length; i += pageSize) {
		System.arraycopy(pages.get(i / pageSize), 0, result, i,
		 Math.min(pageSize, length - i));
	}
	return result;
}
public void reset() {
	length = 0;
}

} // end of UtilPagedTempBuffer
