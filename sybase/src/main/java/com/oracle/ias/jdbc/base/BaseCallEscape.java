package com.oracle.ias.jdbc.base;

//=============================================================================
/** A parsed {call ...} (8209) or {?= call ...} (8210) escape.
 */
public class BaseCallEscape {

	private int		escapeType;
	private String	procedureName;
	private String	allParameters;

//-----------------------------------------------------------------------------
/** @param body the escape's text after its keyword: name(parameters) */
public BaseCallEscape(int escapeType, String body) {
	this.escapeType = escapeType;
	int open = body.indexOf('(');
	int close = body.lastIndexOf(')');
	procedureName = (open < 0 ? body : body.substring(0, open)).trim();
	allParameters = (open < 0 || close < open) ? ""
	 : body.substring(open + 1, close);
}
//-----------------------------------------------------------------------------
public int getEscapeType() {
	return escapeType;
}
public String getProcedureName() {
	return procedureName;
}
/** The text inside the parentheses, as given. */
public String getAllParameters() {
	return allParameters;
}

} // end of BaseCallEscape
