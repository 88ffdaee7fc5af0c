package com.oracle.ias.util;

//=============================================================================
/** A data provider that returns the data of packets without their headers.
 * A subclass reads each header in signalStartOfPacket.
 */
public abstract class UtilDepacketizingDataProvider extends UtilDataProvider {

	protected UtilDataProvider	dataProvider;
/** Size of the current packet, header included. */
	protected int				packetSize;
	protected int				numBytesReadFromCurrentPacket;
	protected boolean			noMoreDataToRead = false;
	private boolean				inPacket = false;

//-----------------------------------------------------------------------------
public UtilDepacketizingDataProvider(UtilDataProvider dataProvider) {
	this.dataProvider = dataProvider;
}
//-----------------------------------------------------------------------------
public void setPacketSize(int packetSize) {
	this.packetSize = packetSize;
}
//-----------------------------------------------------------------------------
/** Called before the first byte of each packet. */
protected abstract void signalStartOfPacket() throws UtilException;

/** Called when the packet is used up: the next read starts a new packet. */
protected void signalEndOfPacket() throws UtilException {
	inPacket = false;
}
//-----------------------------------------------------------------------------
public boolean moreUnbufferedDataToReturn() {
	return !noMoreDataToRead;
}
//-----------------------------------------------------------------------------
/** Returns data bytes only, never past the end of the current packet.
 */
public int getArrayOfBytes(byte[] bytes, int offset, int length)
 throws UtilException {
	while (true) {
		if (noMoreDataToRead) {
			throw new UtilException("No more data to read");
		}
		if (!inPacket) {
			signalStartOfPacket();
			inPacket = true;
		}
		int left = packetSize - numBytesReadFromCurrentPacket;
		if (left > 0) {
			int count = dataProvider.getArrayOfBytes(bytes, offset,
			 Math.min(length, left));
			numBytesReadFromCurrentPacket += count;
			if (count == left) {
				signalEndOfPacket();
			}
			return count;
		}
		signalEndOfPacket();
	}
}

} // end of UtilDepacketizingDataProvider
