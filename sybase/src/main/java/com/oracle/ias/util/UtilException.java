package com.oracle.ias.util;

//=============================================================================
/** A failure of the utility layer, such as the end of the data.
 */
public class UtilException extends Exception {

public UtilException(String message) {
	super(message);
}

} // end of UtilException
