package com.oracle.ias.jdbc.base;

import java.util.Properties;

//=============================================================================
/** The properties a connection is opened with.
 */
public class BaseConnectionProperties {

	private Properties	properties = new Properties();

//-----------------------------------------------------------------------------
/** @return the value, or null when unset */
public String get(String name) {
	return properties.getProperty(name);
}
public void put(String name, String value) {
	properties.setProperty(name, value);
}
//-----------------------------------------------------------------------------
/** Adds the pairs of a "name=value;name=value" string. */
public void parse(String pairs) {
	for (String pair : pairs.split(";")) {
		int equals = pair.indexOf('=');
		if (equals > 0) {
			put(pair.substring(0, equals), pair.substring(equals + 1));
		}
	}
}

} // end of BaseConnectionProperties
