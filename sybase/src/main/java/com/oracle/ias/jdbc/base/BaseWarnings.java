package com.oracle.ias.jdbc.base;

import java.sql.SQLWarning;

//=============================================================================
/** A chain of warnings, read and cleared by the connection.
 */
public class BaseWarnings {

	SQLWarning	first = null;

//-----------------------------------------------------------------------------
public void add(int id) {
	add(new SQLWarning(BaseExceptions.getMessage(id), null, id));
}
void add(SQLWarning warning) {
	if (first == null) {
		first = warning;
	} else {
		first.setNextWarning(warning);
	}
}

} // end of BaseWarnings
