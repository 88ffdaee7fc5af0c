/*
 * Rewrites JDBC brace escapes by scanning the SQL into tokens and recursing at each '{', so nested
 * escapes are translated innermost first. An escape's keyword selects a type code, and
 * getTranslationNeeded decides whether the body stays as written or goes to the translate method
 * for its kind. Outer join escapes become a comma-separated table list. Their ON conditions gather
 * in joinConditions, which translate then merges into the top-level WHERE of the finished text.
 */
package com.oracle.ias.jdbc.base;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//=============================================================================
/** Translates JDBC escapes into native SQL. Subclasses decide per escape type
 * (getTranslationNeeded) and override the translate methods.
 */
public class BaseEscapeTranslator {

	/**
	 * Group 1 is the keyword, a word or "? = call" with any spacing, and group 2 is the rest.
	 * DOTALL lets the body span lines, and whitespace after the keyword is required.
	 */
	private static final Pattern	ESCAPE =
	 Pattern.compile("\\s*(\\?\\s*=\\s*call|[a-zA-Z]+)\\s+(.*)", Pattern.DOTALL);
	private static final Pattern	JOIN = Pattern.compile(
	 "(?i)\\s+(?:(LEFT|RIGHT|FULL)\\s+)?(?:OUTER\\s+)?JOIN\\s+(.+?)\\s+ON\\s+");
	/**
	 * KEYWORDS and TYPES are parallel, so a keyword's index picks its code: "fn" at index 3 gives
	 * 8211.
	 */
	private static final String[]	KEYWORDS =
	 {"t", "d", "ts", "fn", "call", "?=call", "oj"};
	private static final int[]		TYPES =
	 {8193, 8194, 8212, 8211, 8209, 8210, 8208};

	protected BaseExceptions	exceptions = new BaseExceptions();
	protected BaseWarnings		warnings = new BaseWarnings();
/** Outer join conditions, to be added to the statement's WHERE. */
	private StringBuffer		joinConditions;

//-----------------------------------------------------------------------------
public String translate(String sql) throws SQLException {
	joinConditions = new StringBuffer();
	BaseSQLScanner scanner = new BaseSQLScanner();
	scanner.setup(sql, '\'', '"');
	StringBuffer result = copy(scanner, false);
	if (joinConditions.length() > 0) {
		addToWhere(result);
	}
	return result.toString();
}
//-----------------------------------------------------------------------------
/** Copies up to the end of the text, or of the escape when inEscape,
 * translating the escapes met on the way.
 */
private StringBuffer copy(BaseSQLScanner scanner, boolean inEscape)
 throws SQLException {
	StringBuffer result = new StringBuffer();
	for (BaseSQLToken token = scanner.getNextToken(); ;
	 token = scanner.getNextToken()) {
		// Reaching the end of the text inside an escape means a '{' was never closed, so error
		// 7003 is thrown.
		if (token.type == 8) {
			if (inEscape) {
				throw exceptions.getException(7003);
			}
			return result;
		} else if (token.type == 6 && inEscape) {
			return result;
		} else if (token.type == 5) {
			// The recursive call consumes tokens up to the matching '}', so the enclosing escape
			// sees an already translated body.
			result.append(translateEscape(copy(scanner, true).toString()));
		} else {
			result.append(token.value);
		}
	}
}
//-----------------------------------------------------------------------------
private String translateEscape(String escape) throws SQLException {
	Matcher matcher = ESCAPE.matcher(escape);
	// Whitespace is removed and case is ignored, so "? = CALL" matches "?=call".
	int index = matcher.matches() ? Arrays.asList(KEYWORDS).indexOf(
	 matcher.group(1).replaceAll("\\s", "").toLowerCase()) : -1;
	if (index < 0) {
		throw exceptions.getException(7003);
	}
	int type = TYPES[index];
	String body = matcher.group(2).trim();
	// Result 1 returns the body unchanged, and the base getTranslationNeeded always gives 1.
	if (getTranslationNeeded(type) == 1) {
		return body;
	}
	switch (type) {
		case 8208:
			return translateOuterJoin(body);
		case 8209:
		case 8210:
			return translateCallEscape(new BaseCallEscape(type, body));
		case 8211:
			return translateFunctionEscape(new BaseFunctionEscape(body));
		default:
			return translateTimestampEscape(new BaseTimestampEscape(type, body));
	}
}
//-----------------------------------------------------------------------------
/** "a LEFT OUTER JOIN b ON c" becomes "a, b"; c goes to joinConditions. */
private String translateOuterJoin(String body) throws SQLException {
	Matcher matcher = JOIN.matcher(body);
	StringBuffer tables = new StringBuffer();
	int joinType = 0;
	int end = 0;
	// For "a LEFT OUTER JOIN b ON x=y RIGHT JOIN c ON z", the first match copies "a" and appends
	// ", b". The second match closes condition "x=y" as LEFT, and after the loop "z" is added as
	// RIGHT, giving "a, b, c".
	while (matcher.find()) {
		if (end == 0) {
			tables.append(body, 0, matcher.start());
		} else {
			addJoinCondition(body.substring(end, matcher.start()), joinType);
		}
		tables.append(", ").append(matcher.group(2));
		// String.valueOf turns an absent group into "null", so a plain JOIN or a bare OUTER JOIN
		// gets 1037.
		String kind = String.valueOf(matcher.group(1)).toUpperCase();
		joinType = kind.equals("LEFT") ? 1035 : kind.equals("RIGHT") ? 1036 : 1037;
		end = matcher.end();
	}
	// When no JOIN ... ON is found, the oj body is not a join and error 7003 is thrown.
	if (end == 0) {
		throw exceptions.getException(7003);
	}
	addJoinCondition(body.substring(end), joinType);
	return tables.toString();
}
private void addJoinCondition(String condition, int joinType) {
	StringBuffer text = new StringBuffer(condition.trim());
	insertOuterJoinOperator(text, joinType);
	if (joinConditions.length() > 0) {
		joinConditions.append(" AND ");
	}
	joinConditions.append(text);
}
//-----------------------------------------------------------------------------
/** Puts joinConditions into the top-level WHERE: a new one, or
 * "conditions AND (old condition)".
 */
private void addToWhere(StringBuffer result) {
	BaseSQLScanner scanner = new BaseSQLScanner();
	scanner.setup(result.toString(), '\'', '"');
	// position counts the characters consumed so far; every character lands in one token, so
	// position indexes result directly.
	int position = 0, depth = 0, where = -1, end = -1;
	for (BaseSQLToken token = scanner.getNextToken();
	 token.type != 8 && end < 0; token = scanner.getNextToken()) {
		if (token.value.equals("(")) {
			depth++;
		} else if (token.value.equals(")")) {
			depth--;
		} else if (depth == 0 && token.type == 1) {
			String word = token.value.toUpperCase();
			if (word.equals("WHERE")) {
				where = position + 5;
			} else if (word.matches("GROUP|ORDER|HAVING|UNION")) {
				end = position;
			}
		}
		position += token.value.length();
	}
	if (end < 0) {
		end = result.length();
	}
	// For "SELECT * FROM a WHERE p ORDER BY q" with condition "x=y", end backs over the space
	// before ORDER, giving "SELECT * FROM a WHERE x=y AND (p) ORDER BY q".
	while (end > 0 && Character.isWhitespace(result.charAt(end - 1))) {
		end--;
	}
	if (where < 0) {
		result.insert(end, " WHERE " + joinConditions);
	} else {
		result.replace(where, end, " " + joinConditions + " AND ("
		 + result.substring(where, end).trim() + ")");
	}
}
//-----------------------------------------------------------------------------
/** @return 1 when the escape's body stands as native SQL, 2 when the
 * translate method of its kind is needed.
 */
public int getTranslationNeeded(int escapeType) {
	return 1;
}
public String translateCallEscape(BaseCallEscape aCallEscape)
 throws SQLException {
	return aCallEscape.getProcedureName() + "(" + aCallEscape.getAllParameters()
	 + ")";
}
public String translateFunctionEscape(BaseFunctionEscape aFunctionEscape)
 throws SQLException {
	return aFunctionEscape.getFunctionText();
}
public String translateTimestampEscape(BaseTimestampEscape aTimestampEscape)
 throws SQLException {
	return "'" + aTimestampEscape.getTimestamp() + "'";
}
/** Marks the outer side of each comparison: 1035 LEFT, 1036 RIGHT, 1037 other.
 */
public void insertOuterJoinOperator(StringBuffer condition, int joinType) {
}

} // end of BaseEscapeTranslator
