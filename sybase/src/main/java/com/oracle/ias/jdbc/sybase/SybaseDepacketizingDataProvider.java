package com.oracle.ias.jdbc.sybase;

import com.oracle.ias.util.UtilBufferedDataProvider;
import com.oracle.ias.util.UtilDataProvider;
import com.oracle.ias.util.UtilDepacketizingDataProvider;
import com.oracle.ias.util.UtilException;

//=============================================================================
/** Subclass the depacketizing data provider to handle the TDS packet
 * header. 
 */
public class SybaseDepacketizingDataProvider
 extends UtilDepacketizingDataProvider {
    private static String footprint = "$Revision:   3.1.3.0  $";

//-----------------------------------------------------------------------------
/** Data members specific to the Sybase implementation.
 */
	private int		messageType;
	private int		statusField;
	/**
	 * The TDS packet header is always 8 bytes.
	 */
	private byte[]	header = new byte[8];
	
//-----------------------------------------------------------------------------
/** Constructor.
 * @param dataProvider the original data provider that creates the raw
 * data stream.
 */
public SybaseDepacketizingDataProvider(UtilDataProvider dataProvider) {
	super(dataProvider);
}

//-----------------------------------------------------------------------------
/** At the start of each packet, read and decode the header info and
 * set the UtilDepacketizingDataProvider data members.
 * The exact offsets in the TDS packet header which indicate these values
 * are Sybase-specific.
 */
protected void signalStartOfPacket()  throws UtilException {
	int remainingBytes = 8;
	// A single read may return fewer bytes than requested, so keep reading into the rest of the
	// header until all 8 bytes are in.
	while (remainingBytes > 0) {
		remainingBytes -= dataProvider.getArrayOfBytes(header,
		 8-remainingBytes, remainingBytes);
	}
/* For Sybase: */
	messageType = header[0];
	// Bit 0x01 of the status marks the last packet of a message. It is tested in signalEndOfPacket
	// and moreUnbufferedDataToReturn.
	statusField = header[1];
	// Bytes 2 and 3 hold an unsigned big-endian size. The masks stop sign extension, so 0x02 0x00
	// gives 512.
	setPacketSize(((0x000000FF & header[2]) << 8) +
	 (0x000000FF & header[3]));
	// The header counts toward packetSize, so the byte count starts at 8.
	numBytesReadFromCurrentPacket = 8;
}

//-----------------------------------------------------------------------------
/** Page header indicates end of message.
 */
protected void signalEndOfPacket() throws UtilException {
	super.signalEndOfPacket(); // will handle multiple pages.
	// Only a packet with the last-packet bit set ends the message. Other packets let reading
	// continue with the next header.
	if ((statusField & 0x01) != 0) {
		noMoreDataToRead = true;
	}
}

//-----------------------------------------------------------------------------
/** Wrapped SybaseReadTokenStream would like to know when it's time to
 * flush its internal buffer, so it won't advance beyond a page bndry
 * and the next packet header isn't mistaken for data within a token.
 * Overrides
 * @return true if there is at least one more byte to return in the current
 * packet.
 */
public boolean moreUnbufferedDataToReturn() {
	// dataProvider must be a UtilBufferedDataProvider, or the cast below throws
	// ClassCastException.
	if (noMoreDataToRead) {
		return false;
	} else {
/* This concerns only the last page, the one with EOM bit set: */
		if (((statusField & 0x01) != 0) &&
/* if the remaining bytes on this page are already in the wrapped
 * data provider's buffer, there is nothing unbuffered left to return: */
		 ((packetSize - numBytesReadFromCurrentPacket) <=
		 ((UtilBufferedDataProvider)dataProvider).getNumRemainingBytesInBuffer())) {
			return false;
		} else {
			return true;
		}
	}
}

//-----------------------------------------------------------------------------

} // End of SybaseDepacketizingDataProvider
