/*
 * Holds one value with an int type code; setData replaces both together, and getData returns the
 * value last set, or null before any setData call.
 */
package com.oracle.ias.jdbc.base;

//=============================================================================
/** One value and its type.
 */
public class BaseData {

	private BaseExceptions	exceptions;
	private int				type;
	private Object			data;

//-----------------------------------------------------------------------------
public BaseData(BaseExceptions exceptions) {
	this.exceptions = exceptions;
}
//-----------------------------------------------------------------------------
public void setData(int type, Object data) {
	this.type = type;
	this.data = data;
}
public Object getData() {
	return data;
}

} // end of BaseData
