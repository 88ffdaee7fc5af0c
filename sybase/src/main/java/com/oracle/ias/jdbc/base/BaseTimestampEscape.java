package com.oracle.ias.jdbc.base;

//=============================================================================
/** A parsed {t ...} (8193), {d ...} (8194) or {ts ...} (8212) escape.
 */
public class BaseTimestampEscape {

	private int		escapeType;
	private String	literal;

//-----------------------------------------------------------------------------
/** @param body the escape's text after its keyword: the quoted literal */
public BaseTimestampEscape(int escapeType, String body) {
	this.escapeType = escapeType;
	literal = (body.startsWith("'") && body.length() > 1)
	 ? body.substring(1, body.length() - 1) : body;
}
//-----------------------------------------------------------------------------
public int getEscapeType() {
	return escapeType;
}
/** The literal without quotes, for each kind. */
public String getDate() {
	return literal;
}
public String getTime() {
	return literal;
}
public String getTimestamp() {
	return literal;
}
/** @return "." and the digits after it, or null */
public String getSecondsFraction() {
	int dot = literal.indexOf('.');
	return (dot < 0) ? null : literal.substring(dot);
}

} // end of BaseTimestampEscape
