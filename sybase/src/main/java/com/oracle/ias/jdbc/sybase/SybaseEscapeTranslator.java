package com.oracle.ias.jdbc.sybase;

import com.oracle.ias.jdbc.base.BaseCallEscape;
import com.oracle.ias.jdbc.base.BaseEscapeTranslator;
import com.oracle.ias.jdbc.base.BaseFunctionEscape;
import com.oracle.ias.jdbc.base.BaseSQLScanner;
import com.oracle.ias.jdbc.base.BaseSQLToken;
import com.oracle.ias.jdbc.base.BaseTimestampEscape;

import java.sql.SQLException;

//=============================================================================
/** Escape Translator for Sybase
 * This translator does not yet implement all the functions listed in the
 * ODBC specifications
 */
public class SybaseEscapeTranslator extends BaseEscapeTranslator {
    private static String footprint = "$Revision:   3.8.1.0  $";

	/**
	 * This value is fixed at construction. 0 means the version was not yet known and counts as
	 * earlier than 12.
	 */
	float serverVersionNumber;

//-----------------------------------------------------------------------------
/** Sybase escape translator constructor
 */
public SybaseEscapeTranslator(float serverVersionNumber) {
	super();
	this.serverVersionNumber = serverVersionNumber;
}

//-----------------------------------------------------------------------------
/** Determine whether we need, and can translate a given escape.
 * Returns 1 when no translation is needed, 2 when it is.
 */
public int getTranslationNeeded(int escapeType) {
	int result;
	switch (escapeType) {
		// The empty blocks fall through, so 8193, 8194 and 8212 all return 1.
		case 8193 : {
		}
		case 8194 : {
		}
		case 8212 : {
/* The j.sql.{time,date,timestamp} toString() methods return values that
 * Sybase stores fine and selects back fine.
 * translation not needed.
 */
			result = 1;
		}
		break;
		case 8208 : {
/* Outer join escape: servers before version 12 need '=*' for the right,
 * '*=' for the left.
 */
			if (serverVersionNumber >= 12.0) {
				result = 1;
			} else {
				result = 2; // for pre-version 12 servers
			}
		}
		break;
		default : {
			// Every escape type not listed is marked as needing translation.
			result = 2;
		}
		break;
	}
	return result;
}
//-----------------------------------------------------------------------------
/** Translate an escape of type call into native sql
 * @param aCallEscape the call escape already parsed as an object
 * @return the native Sybase string that retrieves what's needed.
 * Sybase format: execute [?=]<proc_name> <params>
 */
public String translateCallEscape(BaseCallEscape aCallEscape) {
	// The result is "execute ", an optional "?=", the procedure name, a space, then the parameters
	// exactly as given.
	String result = "execute ";
/* The call escape type defines whether a return value is expected.
 * If so, put ?= after execute:
 */
	if (aCallEscape.getEscapeType() == 8210) {
		result = result + "?=";
	}
	result += aCallEscape.getProcedureName()
  	+ " " + aCallEscape.getAllParameters();
	return result;
}
//-----------------------------------------------------------------------------
/** Translate an escape of type function into native sql
 * @param aFunctionEscape the function escape already parsed as an object
 * @return the native Sybase string that retrieves what's needed.
 */
public String translateFunctionEscape(BaseFunctionEscape aFunctionEscape)
 throws SQLException {
	String result;
	switch (aFunctionEscape.getFunctionType()) {
	// BASE FUNCTIONS that will work directly in SYBASE
	// with just the name changed to lower case (SYBASE is not case
	// sensitive)            
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 7:
		case 8:
		case 13:
		case 14:
		case 25:
		case 26:
		case 27:
		case 29:
		case 37:
		case 38:
		case 39:
		case 46:
		case 48:
		case 50:
		case 51:
		case 54:
		case 55:
		case 56:
		case 58:
		case 59:
		case 60:
		case 61:
		case 62:
		case 63:
		case 64:
		{
			// Only the function name is lower-cased. The parameters are passed through verbatim.
			result = aFunctionEscape.getFunctionTypeText().toLowerCase() +
			 "(" + aFunctionEscape.getAllParameters() + ")";
		}
		break;
		
			case 5:
			{
				result = "ATN2(" + aFunctionEscape.getAllParameters() + ")";
			}
			break;
		
		case 9:
		case 10:
		{
			result = "char_length(" + aFunctionEscape.getAllParameters() + ")";
		}
		break;
		
		case 11:
		{
			// Each operand is wrapped in parentheses to keep its own precedence: a and b give
			// ((a)+(b)).
			result = "((" + aFunctionEscape.getParameter(1) + ")+" + "("
         +  aFunctionEscape.getParameter(2) + "))";
		}
		break;
		
		case 12:
		{
			// The escape gives the value first and the type second, but convert takes the type
			// first. The "sql_" prefix is stripped case-insensitively, so SQL_INTEGER becomes
			// integer. A plain decimal gets a fixed (8,4).
			String cvtReturnTypeFn = aFunctionEscape.getParameter(2);
// Remove odbc keyword, sybase does not understand e.g. SQL_INTEGER
			cvtReturnTypeFn = cvtReturnTypeFn.toLowerCase();
			if (cvtReturnTypeFn.startsWith("sql_")) {
				cvtReturnTypeFn = cvtReturnTypeFn.substring(4);
			}
			if (cvtReturnTypeFn.equals("decimal")) {
/* This tags on default precision and scale if missing */
				cvtReturnTypeFn = "decimal(8,4)";
			} else if (cvtReturnTypeFn.equals("double")) {
				cvtReturnTypeFn = "float";
			} else if (cvtReturnTypeFn.equals("longvarchar")) {
				cvtReturnTypeFn = "text";
			} else if (cvtReturnTypeFn.equals("longvarbinary")) {
				cvtReturnTypeFn = "image";
			}
			result = "convert(" + cvtReturnTypeFn + "," +
  		 	 aFunctionEscape.getParameter(1) + ")";
		}
		break;
		
		case 15: {
			result = "convert(varchar, getdate(), 102)";
		}
		break;
		case 19: {
			result = "convert(varchar, getdate(), 108)";
		}
		break;
		case 20: {
			result = "db_name()";
		}
		break;
		case 21: {
			result = "datename(weekday," + aFunctionEscape.getAllParameters()
          + ")";
		}
		break;
		case 22: {
			result = "datepart(day," + aFunctionEscape.getAllParameters()
			 + ")";
		}
		break;
		case 23: {
			result = "datepart(weekday," + aFunctionEscape.getAllParameters()
			 + ")";
		}
		break;
		case 24: {
			result = "datepart(dy," + aFunctionEscape.getAllParameters() +
			 ")";
		}
		break;
		case 30:
		case 40:
		case 42:
		case 49:
		case 57:
		case 70:
		case 71: {
			result = "datepart(" + aFunctionEscape.getFunctionTypeText()
			 .toLowerCase() + "," + aFunctionEscape.getAllParameters() + ")";
		}
		break;
		case 31: {
			result = "isnull(" + aFunctionEscape.getAllParameters() + ")";
		}
		break;				
		case 32: {
			result = "stuff(" + aFunctionEscape.getAllParameters() + ")";
		}
		break;
		case 33: {
			result = "lower(" + aFunctionEscape.getAllParameters() + ")";
		}
		break;
		case 34: {

			// This always takes the substring starting at position 1, with length equal to the
			// second parameter.
			result = "substring(" + aFunctionEscape.getParameter(1) + ","
         +  1 + "," + aFunctionEscape.getParameter(2) + ")";
		}
		break;
		case 35: {
			result = "char_length(" + aFunctionEscape.getAllParameters()
          + ")";
		}
		break;
		case 36: {
/* Sybase has no expression for searching starting at a different
 * pseudo-origin, so throw integrity violation if last param isn't 1.
 */
			if (aFunctionEscape.getParameterCount() == 3) {
				if (!aFunctionEscape.getParameter(3).equals("1")) {
					throw exceptions.getException(7018);
				}
			}
			result = "charindex(" + aFunctionEscape.getParameter(1) + ","
            + aFunctionEscape.getParameter(2) + ")";
		}
		break;
		
		case 41: {
			// The operands are wrapped the same way as for case 11: ((a)%(b)).
			result = "((" + aFunctionEscape.getParameter(1) + ")%" + "("
             + aFunctionEscape.getParameter(2) + "))";
		}
		break;
		case 43: {
			result = "datename(month," + aFunctionEscape.getAllParameters()
			 + ")";
		}
		break;
		case 44: {
			result = "getdate()";
		}
		break;
		case 52: {
			result = "replicate(" + aFunctionEscape.getAllParameters() + ")";
		}
		break;
		// Timestamp add (65) / diff (66): interval type, then two operands
		case 65:
		case 66: {
			// Parameter 1 is the interval, and parameters 2 and 3 are the operands. An interval
			// name not matched below is passed through unchanged.
			String tsIntervalType = aFunctionEscape.getParameter(1);
			String dateDatePart = tsIntervalType;
// Convert string odbc into a sybase date part
			if (tsIntervalType.equals("SQL_TSI_FRAC_SECOND")) {
				dateDatePart = "ms";
			} else if (tsIntervalType.equals("SQL_TSI_SECOND")) {
				dateDatePart = "ss";
			} else if (tsIntervalType.equals("SQL_TSI_MINUTE")) {
				dateDatePart = "mi";
			} else if (tsIntervalType.equals("SQL_TSI_HOUR")) {
				dateDatePart = "hh";
			} else if (tsIntervalType.equals("SQL_TSI_DAY")) {
				dateDatePart = "dd";
			} else if (tsIntervalType.equals("SQL_TSI_WEEK")) {
				dateDatePart = "wk";
			} else if (tsIntervalType.equals("SQL_TSI_MONTH")) {
				dateDatePart = "mm";
			} else if (tsIntervalType.equals("SQL_TSI_QUARTER")) {
				dateDatePart = "qq";
			} else if (tsIntervalType.equals("SQL_TSI_YEAR")) {
				dateDatePart = "yy";
			}
			result =
			((aFunctionEscape.getFunctionType() == 65) ?
				"dateadd"/* Add */ : "datediff"/*Subtract*/) + "(" + dateDatePart
			 + "," + aFunctionEscape.getParameter(2)
			 + "," + aFunctionEscape.getParameter(3) + ")";
		}
		break;
		case 68: {
			result = "upper(" + aFunctionEscape.getAllParameters() + ")";
		}
		break;
		case 69: {
			result = "suser_name()";
		}
		break;
		default : {
			// For unhandled function types the original escape text is returned untranslated.
			result = aFunctionEscape.getFunctionText();
		}
		break;
	}
	return result;
}
//-----------------------------------------------------------------------------
/** Translate an escape of type date, time or timestamp into native sql.
 * @param aTimestampEscape the timestamp escape already parsed as an object
 * @return the native Sybase string that retrieves what's needed.
 */
public String translateTimestampEscape(
 BaseTimestampEscape aTimestampEscape) {
	switch (aTimestampEscape.getEscapeType()) {
		case 8193: {
			// 8193 gives a quoted time literal and 8194 a quoted date literal.
			return "'" + aTimestampEscape.getTime() + "'";
		}
	case 8194: {
			return "'" + aTimestampEscape.getDate() + "'";
		}
		default: {
			String timeStamp = aTimestampEscape.getTimestamp();
// truncate to three-digit millisecond precision.
			String fraction = aTimestampEscape.getSecondsFraction();
			// A fraction string longer than 4 characters is cut down. The first 23 characters,
			// "yyyy-mm-dd hh:mm:ss.fff", keep millisecond precision, and warning 7007 is added.
			if (fraction != null && fraction.length() > 4) {
				timeStamp = timeStamp.substring(0,23);
				warnings.add(7007); // advise user.
			}
			return "'" + timeStamp + "'";
	}
}
}

//-----------------------------------------------------------------------------
/** Override base method, put out * on correct side for Sybase.
 * @param resultString the text into which '*' is inserted next to each '='.
 * @param outerJoinType 1037 leaves the text unchanged, 1035 puts '*' before
 * the '=', any other type puts it after.
 */
public void insertOuterJoinOperator(StringBuffer resultString,
 int outerJoinType) {
	// Type 1037 leaves the text unchanged.
	if (outerJoinType == 1037) {
		return;
	}
	// pos is the offset in resultString just past the current token.
	int pos = 0;
	BaseSQLScanner scanner = new BaseSQLScanner();
	// The scanner reads a snapshot of the text, while resultString grows with each inserted '*'.
	// pos is bumped after every insert to stay aligned.
	scanner.setup(resultString.toString(),'\'','"');
	BaseSQLToken token = scanner.getNextToken();
	while (token.type != 8) { // 8 = end of scan
		pos += token.value.length();
		// Every token that starts with '=' gets a '*'. For "a = b", 1035 gives "a *= b" and other
		// types give "a =* b".
		if (token.value.charAt(0) == '=') {
			if (outerJoinType == 1035) {
				resultString.insert(pos-1,'*');
			} else {
				resultString.insert(pos,'*');
			}
			pos++;
		}
		token = scanner.getNextToken();
	}
}

//-----------------------------------------------------------------------------
}// End of SybaseEscapeTranslator
