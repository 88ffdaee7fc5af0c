package com.oracle.ias.jdbc.base;

//=============================================================================
/** A token of BaseSQLScanner. Types: 1 word, 2 quoted text, 3 white space,
 * 4 run of = < > !, 5 '{', 6 '}', 7 any other character, 8 end of text.
 */
public class BaseSQLToken {

	public int		type;
	public String	value;

} // end of BaseSQLToken
