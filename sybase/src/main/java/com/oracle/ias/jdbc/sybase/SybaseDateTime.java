package com.oracle.ias.jdbc.sybase;

import com.oracle.ias.jdbc.base.BaseExceptions;
import com.oracle.ias.util.UtilDateAndTimeFunctions;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

//=============================================================================
/** Build Java Timestamps from Sybase info.
 * Build Sybase dates from java Timestamps.
 * TDS appears to store them as:
 * <pre>
 * 	Days are 1 = base day, plus an integer offset.
 * 	Base day varies according to datatype, but seconds are always:
 * 		Integer * 60 * 300.
 * </pre>
 */
public class SybaseDateTime {
    private static String footprint = "$Revision:   3.3.2.0  $";

	/**
	 * One minute is 60 * 300 = 18000 units of 1/300 second.
	 */
	public static final int NUM_300TH_SECONDS_IN_ONE_MINUTE = 60*300;
	/**
	 * Dates are accepted only for years BASEYEAR through MAXYEAR. The native day counts below are
	 * first counted from the start of BASEYEAR and then shifted by BASEBIAS.
	 */
	private static int BASEYEAR = 1753;
	private static int MAXYEAR = 9999;
/** Day offset between the day count from BASEYEAR and the Sybase day 0: */
	private static int BASEBIAS = 53690;

//-----------------------------------------------------------------------------
/** Validate Timestamp year range:
 * @throws SQLException if not within range
 */
public static void validateTimestamp(BaseExceptions baseExceptions,
 Timestamp timestamp) throws SQLException {
	int year;
	if (timestamp == null) return;
	// getYear counts from 1900. A null value passes without error.
	year = timestamp.getYear() + 1900;
	if (year < BASEYEAR || year > MAXYEAR) {
		throw baseExceptions.getException(7011);
	} else {
		return;
	}
}

//-----------------------------------------------------------------------------
/** Validate Date year range:
 * @throws SQLException if not within range
 */
public static void validateDate(BaseExceptions baseExceptions, Date date)
 throws SQLException {
	int year;
	if (date == null) return;
	year = date.getYear() + 1900;
	if (year < BASEYEAR || year > MAXYEAR) {
		throw baseExceptions.getException(7011);
	} else {
		return;
	}
}

//-----------------------------------------------------------------------------
/** Convert from Sybase "days" and "300ths of a second" to java timestamp.
 * Day 0 is 1/1/1900.
 */
public static Timestamp toTimestamp(int days, int threeHundredthsOfSecond) {
	// Split the 300ths into whole seconds and a remainder r from 0 to 299. r becomes milliseconds
	// as (r*10+1)/3: r=1 gives 3 ms, r=2 gives 7 ms, and r=299 gives 997 ms.
	int seconds = (threeHundredthsOfSecond/300);
	threeHundredthsOfSecond -= (seconds * 300);
	int nanosecs = ((threeHundredthsOfSecond*10)+1)/3*1000000;
	// Year 0 and month 0 mean January 1900 in the deprecated constructor. The day and seconds
	// values overflow and are normalized in local time, so days 0 becomes 1 January 1900.
	days++; // julian job: want days to start at 1.
	return new Timestamp(0/*Year*/, 0/*Month*/, days,0/*hour*/,0/*min*/,
	 seconds/*sec*/, nanosecs);
}

//-----------------------------------------------------------------------------
/** Convert from Sybase "300ths of a second" to java timestamp on 1/1/1970.
 */
public static Timestamp toTimestamp(int threeHundredthsOfSecond) {
	int seconds = (threeHundredthsOfSecond/300);
	threeHundredthsOfSecond -= (seconds * 300);
	int nanosecs = ((threeHundredthsOfSecond*10)+1)/3*1000000;
	// Only a time of day is built, placed on 1 January 1970 in local time.
	return new Timestamp(70/*Year*/, 0/*Month*/, 1,0/*hour*/,0/*min*/,
	 seconds/*sec*/, nanosecs);
}

//-----------------------------------------------------------------------------
/** Convert from Sybase day count (day 0 = 1/1/1900) to java date.
 * Setting hour, min, sec to 0.
 */
public static Date toDate(int days) {
	days++; // julian job: want days to start at 1.
	return new Date(0/*Year*/, 0/*Month*/, days);
}

//-----------------------------------------------------------------------------
/** Convert Java Timestamp to Sybase (days, 300ths of a second) structure.
 * Return int[2]. 0 = base date offset, 1 = 300ths of seconds offset.
 */
public static int[] toNativeTimestamp(Timestamp timestamp) {
	Calendar calendar;
	int		daysSince;
	int[] 	nativeTimestamp = new int[2];
	// Fields are read in the default time zone, matching the deprecated constructors used by
	// toTimestamp and toDate.
	calendar = Calendar.getInstance();
	calendar.setTime(timestamp);
	int year = calendar.get(Calendar.YEAR); // doesn't fit byte
	int month = calendar.get(Calendar.MONTH) + 1; // range 1-12
	daysSince = (year - BASEYEAR) * 365
	 + UtilDateAndTimeFunctions.leapCount(year - BASEYEAR)
	 + UtilDateAndTimeFunctions.JulianDays[month]
	 + calendar.get(Calendar.DAY_OF_MONTH);
	// Add the 29th of February when the date falls after February in a leap year.
	if (month > 2 && (UtilDateAndTimeFunctions.isLeapYear(year))) {
		daysSince++;
	}
	// The long cast below keeps nanos * 300 from overflowing int. Nanoseconds are rounded by half
	// a millisecond before scaling to 300ths.
	nativeTimestamp[0] = daysSince - BASEBIAS - 1;
// hours: (0-23) * seconds per hour + minutes * second per minute +
// seconds + # 300ths round to nearest to account for vax rounding:
	nativeTimestamp[1] = 
	 calendar.get(Calendar.HOUR_OF_DAY) * NUM_300TH_SECONDS_IN_ONE_MINUTE * 60
	 + calendar.get(Calendar.MINUTE) * NUM_300TH_SECONDS_IN_ONE_MINUTE
	 + calendar.get(Calendar.SECOND) * 300
	 + (int)((((long)timestamp.getNanos() + 500000) * 300) / 1000000000L);
	// Rounding can reach a full day. For example, 23:59:59 with 999,999,999 ns gives 25,919,700 +
	// 300 = 25,920,000. That value rolls over to the next day at time 0.
	if (nativeTimestamp[1] >= 24 * NUM_300TH_SECONDS_IN_ONE_MINUTE * 60) {
		nativeTimestamp[0]++;
		nativeTimestamp[1] = 0;
	}
	return nativeTimestamp;
}

//-----------------------------------------------------------------------------
/** Convert java Time to Sybase time (300ths of seconds).
 */
public static int toNativeTime(Time time) {
	Calendar calendar;
	calendar = Calendar.getInstance();
	calendar.setTime(time);
	// Fractional seconds are dropped and any date part of the Time is ignored.
	return (calendar.get(Calendar.HOUR_OF_DAY)) *
	 60 * NUM_300TH_SECONDS_IN_ONE_MINUTE +
	 calendar.get(Calendar.MINUTE) * NUM_300TH_SECONDS_IN_ONE_MINUTE +
	 calendar.get(Calendar.SECOND) * 300;
}

//-----------------------------------------------------------------------------
/** Convert java date to Sybase date.
 */
public static int toNativeDate(Date date) {
	Calendar calendar;
	calendar = Calendar.getInstance();
	calendar.setTime(date);
	int year = calendar.get(Calendar.YEAR); // doesn't fit byte
	int month = calendar.get(Calendar.MONTH) + 1; // range 1-12
	// This is the same day count as toNativeTimestamp, but the time of day is ignored.
	int daysSince = (year - BASEYEAR) * 365
	 + UtilDateAndTimeFunctions.leapCount(year - BASEYEAR)
	 + UtilDateAndTimeFunctions.JulianDays[month]
	 + calendar.get(Calendar.DAY_OF_MONTH);
	if (month > 2 && (UtilDateAndTimeFunctions.isLeapYear(year))) {
		daysSince++;
	}
	return daysSince - BASEBIAS - 1;
}

//-----------------------------------------------------------------------------

} // End of SybaseDateTime
