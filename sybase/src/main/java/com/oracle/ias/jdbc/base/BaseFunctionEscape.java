/*
 * Parses the body of a {fn ...} escape into an upper-cased function name, the raw text between the
 * first '(' and the last ')', and a list of top-level arguments. Arguments are split with
 * BaseSQLScanner, so commas inside nested parentheses or quoted strings do not split them. The
 * name's index in FUNCTIONS gives the function type.
 */
package com.oracle.ias.jdbc.base;

import java.util.ArrayList;
import java.util.Arrays;

//=============================================================================
/** A parsed {fn ...} escape. The function type is the index in FUNCTIONS.
 */
public class BaseFunctionEscape {

	private static final String[]	FUNCTIONS = {"ABS", "ACOS", "ASCII",
	 "ASIN", "ATAN", "ATAN2", "BIT_LENGTH", "CEILING", "CHAR", "CHAR_LENGTH",
	 "CHARACTER_LENGTH", "CONCAT", "CONVERT", "COS", "COT", "CURDATE",
	 "CURRENT_DATE", "CURRENT_TIME", "CURRENT_TIMESTAMP", "CURTIME",
	 "DATABASE", "DAYNAME", "DAYOFMONTH", "DAYOFWEEK", "DAYOFYEAR", "DEGREES",
	 "DIFFERENCE", "EXP", "EXTRACT", "FLOOR", "HOUR", "IFNULL", "INSERT",
	 "LCASE", "LEFT", "LENGTH", "LOCATE", "LOG", "LOG10", "LTRIM", "MINUTE",
	 "MOD", "MONTH", "MONTHNAME", "NOW", "OCTET_LENGTH", "PI", "POSITION",
	 "POWER", "QUARTER", "RADIANS", "RAND", "REPEAT", "REPLACE", "RIGHT",
	 "ROUND", "RTRIM", "SECOND", "SIGN", "SIN", "SOUNDEX", "SPACE", "SQRT",
	 "SUBSTRING", "TAN", "TIMESTAMPADD", "TIMESTAMPDIFF", "TRUNCATE", "UCASE",
	 "USER", "WEEK", "YEAR"};

	private String				functionText;
	private String				name;
	private String				allParameters;
	private ArrayList<String>	parameters = new ArrayList<String>();

//-----------------------------------------------------------------------------
/** @param body the escape's text after its keyword: name(parameters) */
public BaseFunctionEscape(String body) {
	functionText = body;
	int open = body.indexOf('(');
	int close = body.lastIndexOf(')');
	name = (open < 0 ? body : body.substring(0, open)).trim().toUpperCase();
	// With no '(' or with the last ')' before it, the parameter text is empty; "f(a, g(b, c))"
	// gives "a, g(b, c)".
	allParameters = (open < 0 || close < open) ? ""
	 : body.substring(open + 1, close);
	// Split at the commas outside parentheses and quotes.
	BaseSQLScanner scanner = new BaseSQLScanner();
	scanner.setup(allParameters, '\'', '"');
	StringBuffer parameter = new StringBuffer();
	int depth = 0;
	for (BaseSQLToken token = scanner.getNextToken(); token.type != 8;
	 token = scanner.getNextToken()) {
		if (token.value.equals("(")) {
			depth++;
		} else if (token.value.equals(")")) {
			depth--;
		}
		// In that example depth is 1 at the comma inside g(...), so the list becomes "a" and "g(b,
		// c)".
		if (depth == 0 && token.value.equals(",")) {
			parameters.add(parameter.toString().trim());
			parameter.setLength(0);
		} else {
			parameter.append(token.value);
		}
	}
	// The last argument is added unless the list is empty and that argument is blank. So "NOW()"
	// has zero parameters, while "f(a,)" has two, the second empty.
	if (!parameters.isEmpty() || parameter.toString().trim().length() > 0) {
		parameters.add(parameter.toString().trim());
	}
}
//-----------------------------------------------------------------------------
/** @return the index in the function list, -1 if absent */
public int getFunctionType() {
	// The lookup is exact against upper-case entries, which works because the constructor
	// upper-cases the name.
	return Arrays.asList(FUNCTIONS).indexOf(name);
}
public String getFunctionTypeText() {
	return name;
}
/** @param n 1-based */
public String getParameter(int n) {
	return parameters.get(n - 1);
}
public int getParameterCount() {
	return parameters.size();
}
public String getAllParameters() {
	return allParameters;
}
/** name(parameters) as written. */
public String getFunctionText() {
	return functionText;
}

} // end of BaseFunctionEscape
