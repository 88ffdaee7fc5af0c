/*
 * Hands out one token per getNextToken call, and setup resets the position so one scanner can be
 * reused on new text. Each token's value is the exact substring consumed, so joining the values
 * rebuilds the text.
 */
package com.oracle.ias.jdbc.base;

//=============================================================================
/** Splits SQL text into tokens; every character lands in one token.
 */
public class BaseSQLScanner {

	private String	text;
	private char	quote1;
	private char	quote2;
	private int		position;

//-----------------------------------------------------------------------------
public void setup(String text, char quote1, char quote2) {
	this.text = text;
	this.quote1 = quote1;
	this.quote2 = quote2;
	position = 0;
}
//-----------------------------------------------------------------------------
public BaseSQLToken getNextToken() {
	BaseSQLToken token = new BaseSQLToken();
	int start = position;
	if (position >= text.length()) {
		// Once the text is used up, every call returns another type 8 token with an empty value.
		token.type = 8;
	} else {
		char c = text.charAt(position++);
		if (c == quote1 || c == quote2) {
			// A quoted run ends at the next same quote or at the end of text, so an unclosed quote
			// takes the rest. Doubled quotes scan as two adjacent quoted tokens.
			while (position < text.length() && text.charAt(position++) != c) {
			}
			token.type = 2;
		} else if (Character.isLetterOrDigit(c) || c == '_') {
			while (position < text.length() &&
			 (Character.isLetterOrDigit(text.charAt(position)) ||
			 text.charAt(position) == '_')) {
				position++;
			}
			token.type = 1;
		} else if (Character.isWhitespace(c)) {
			while (position < text.length() &&
			 Character.isWhitespace(text.charAt(position))) {
				position++;
			}
			token.type = 3;
		} else if ("=<>!".indexOf(c) >= 0) {
			while (position < text.length() &&
			 "=<>!".indexOf(text.charAt(position)) >= 0) {
				position++;
			}
			token.type = 4;
		} else {
			token.type = (c == '{') ? 5 : (c == '}') ? 6 : 7;
		}
	}
	token.value = text.substring(start, position);
	return token;
}

} // end of BaseSQLScanner
