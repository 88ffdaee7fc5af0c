package com.oracle.ias.util;

//=============================================================================
/** Calendar arithmetic for the native date formats.
 */
public class UtilDateAndTimeFunctions {

/** Days before each month (index 1..12) of a common year. */
	public static final int[] JulianDays =
	 {0, 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

//-----------------------------------------------------------------------------
public static boolean isLeapYear(int year) {
	return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
}
//-----------------------------------------------------------------------------
/** Leap years from 1753 up to, not including, 1753 + years.
 */
public static int leapCount(int years) {
	return leapsUpTo(1752 + years) - leapsUpTo(1752);
}
private static int leapsUpTo(int year) {
	return year / 4 - year / 100 + year / 400;
}

} // end of UtilDateAndTimeFunctions
