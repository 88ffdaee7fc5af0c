package com.oracle.ias.jdbc.sybase;

import com.oracle.ias.jdbc.base.BaseDriver;

//=============================================================================
/** The Sybase Driver class.
 */
public class SybaseDriver extends BaseDriver {
    private static String footprint = "$Revision:   3.0.5.0  $";

//-----------------------------------------------------------------------------

	static {

/* The class contains static initialization code, so we can call the
 * empty constructor:
 */
		BaseDriver.registerDriver(new SybaseDriver());
	}
//-----------------------------------------------------------------------------
/** For informational purposes only.
 */
public static void main(String[] args) {
	// Prints the driver information. Any failure is reported on standard error instead of being
	// thrown. The static block registers one instance as soon as the class loads.
	try {
		BaseDriver.dumpDriverInfo(new SybaseDriver());
	} catch (Exception e) {
		System.err.println(e.getMessage());
	}
}

//-----------------------------------------------------------------------------

} // end of SybaseDriver
