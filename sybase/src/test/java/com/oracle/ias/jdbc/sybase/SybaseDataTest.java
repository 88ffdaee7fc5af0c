/*
 * Tests the Sybase date conversions, the depacketizing reader and the reuse of a column's
 * long-data buffer, building their inputs by hand.
 */
package com.oracle.ias.jdbc.sybase;

import static org.junit.Assert.*;

import com.oracle.ias.jdbc.base.BaseExceptions;
import com.oracle.ias.util.UtilBufferedDataProvider;
import com.oracle.ias.util.UtilException;
import com.oracle.ias.util.UtilPagedTempBuffer;
import java.io.ByteArrayInputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import org.junit.Test;

public class SybaseDataTest {

  @Test
  public void dateTimeRoundTripsAndChecksYears() throws Exception {
    // Day numbers count from 1900-01-01. For 2000-03-01 that is 100 years of 365 days, plus 24
    // leap days (1900 is not one), plus 31 + 29 days of 2000, which gives 36584.
    assertEquals(0, SybaseDateTime.toNativeDate(Date.valueOf("1900-01-01")));
    assertEquals(36584, SybaseDateTime.toNativeDate(Date.valueOf("2000-03-01")));
    assertEquals(-18262, SybaseDateTime.toNativeDate(Date.valueOf("1850-01-01")));
    assertEquals(Date.valueOf("2024-12-31"), SybaseDateTime.toDate(SybaseDateTime.toNativeDate(Date.valueOf("2024-12-31"))));
    Timestamp ts = Timestamp.valueOf("1999-12-31 23:59:58.5");
    int[] nat = SybaseDateTime.toNativeTimestamp(ts);
    assertEquals(ts, SybaseDateTime.toTimestamp(nat[0], nat[1]));
    // The last nanosecond of 2000-02-28 rounds up to midnight of the next day. That day is the
    // leap day, 60 days after 1999-12-31.
    int[] rolled = SybaseDateTime.toNativeTimestamp(Timestamp.valueOf("2000-02-28 23:59:59.999999999"));
    assertArrayEquals(new int[] {nat[0] + 60, 0}, rolled);
    // The deprecated Date constructor adds 1900 to the year, so this date is 10000-01-01. Both it
    // and 1752-12-31 are expected to fail with error code 7011.
    for (Date date : new Date[] {Date.valueOf("1752-12-31"), new Date(8100, 0, 1)}) {
      try {
        SybaseDateTime.validateDate(new BaseExceptions(), date);
        fail(date.toString());
      } catch (SQLException e) {
        assertEquals(7011, e.getErrorCode());
      }
    }
  }

  static byte[] packet(int status, String data) {
    // Each packet is eight header bytes followed by the data. Byte 1 carries the status and byte 3
    // the total size, for example 14 for "hello ".
    byte[] b = new byte[8 + data.length()];
    b[0] = 4;
    b[1] = (byte) status;
    b[3] = (byte) b.length;
    System.arraycopy(data.getBytes(), 0, b, 8, data.length());
    return b;
  }

  @Test
  public void depacketizerReadsMessageAcrossPacketsAndStopsAtLast() throws Exception {
    java.io.ByteArrayOutputStream wire = new java.io.ByteArrayOutputStream();
    wire.write(packet(0, "hello "));
    wire.write(packet(1, "world"));
    wire.write(packet(1, "next"));
    SybaseDepacketizingDataProvider reader = new SybaseDepacketizingDataProvider(
        new UtilBufferedDataProvider(new ByteArrayInputStream(wire.toByteArray()), 7));
    byte[] message = new byte[11];
    reader.readBytes(message, 0, 11);
    assertEquals("hello world", new String(message));
    assertFalse(reader.moreUnbufferedDataToReturn());
    try {
      reader.readBytes(new byte[1], 0, 1);
      fail();
    } catch (UtilException expected) {
    }
  }

  @Test
  public void columnReusesLongBufferAndData() throws Exception {
    SybaseColumn column = new SybaseColumn();
    column.metaData = new SybaseMetaData();
    column.metaData.nativeType = 34;
    assertTrue(column.isLongColumn());
    column.metaData.nativeType = 56;
    assertFalse(column.isLongColumn());
    UtilPagedTempBuffer buffer = column.getLongDataContainer(4);
    assertSame(buffer, column.getLongDataContainer(100));
    assertSame(column.getColumnBaseDataObject(), column.getColumnBaseDataObject());
    buffer.write("abcdefghij".getBytes(), 0, 10);
    assertEquals("abcdefghij", new String(buffer.getBytes()));
    buffer.reset();
    buffer.write("xy".getBytes(), 0, 2);
    assertEquals("xy", new String(buffer.getBytes()));
  }
}
