/*
 * Builds SQLExceptions from numeric message ids. The text is looked up in BaseMessages.properties,
 * and the vendor code is the id itself.
 */
package com.oracle.ias.jdbc.base;

import com.oracle.ias.util.UtilException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Properties;

//=============================================================================
/** Builds the driver's exceptions from the messages in BaseMessages.properties.
 */
public class BaseExceptions {

	private static Properties	messages = new Properties();

	static {
		try {
			// Loaded once when the class initializes; a read failure makes the class unusable
			// through ExceptionInInitializerError.
			messages.load(BaseExceptions.class.getResourceAsStream(
			 "BaseMessages.properties"));
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

//-----------------------------------------------------------------------------
public static String getMessage(int id) {
	return messages.getProperty(String.valueOf(id));
}
//-----------------------------------------------------------------------------
public SQLException getException(int id) {
	return new SQLException(getMessage(id), null, id);
}
//-----------------------------------------------------------------------------
/** A communication failure. */
public SQLException getException(UtilException e) {
	// Communication failures get SQLState 08S01 and code 7001, with the underlying message
	// appended to the text of message 7001.
	return new SQLException(getMessage(7001) + " " + e.getMessage(), "08S01",
	 7001);
}

} // end of BaseExceptions
