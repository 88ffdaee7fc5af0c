package com.oracle.ias.jdbc.sybase;

//=============================================================================
/** Information about a column, as the server describes it.
 */
public class SybaseMetaData {

/** The server's type code, e.g. 35 text, 34 image. */
	public int	nativeType;

} // end of SybaseMetaData
