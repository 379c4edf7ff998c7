/*
 * Helpers for servlet pages: reading request parameters with empty defaults, building SQL
 * literals, formatting dates and names, and checking dates typed on a page. Only the request given
 * to the constructor is kept. verifyDatePickerDate is the only method that sets strErrMsg and
 * nothing resets it, so getErrMsg returns the last failure rather than the outcome of the latest
 * call.
 */
package utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class WebInterface{
	private HttpServletRequest req = null;
	private String strErrMsg = null;

	public WebInterface(){}

	public WebInterface(HttpServletRequest req){
		this.req = req;
	}

	public String getErrMsg(){
		return strErrMsg;
	}

	//request parameter, "" when absent.
	public String fillTextValue(String strFieldName){
		// An instance built without a request reads every field as "".
		if(req == null || strFieldName == null)
			return "";
		String strTemp = req.getParameter(strFieldName);
		if(strTemp == null)
			return "";
		return strTemp;
	}

	public String getStrValue(String strValue){
		if(strValue == null)
			return "";
		return strValue;
	}

	public String getStrValue(String strValue, String strDefault){
		// Unlike the one-argument form, "" also falls back to the default.
		if(strValue == null || strValue.length() == 0)
			return strDefault;
		return strValue;
	}

	public String getStrValue(String strValue, String strPrefix, String strSuffix, String strDefault){
		if(strValue == null || strValue.length() == 0)
			return strDefault;
		// For example ("5", "(", ")", "-") gives "(5)", while null or "" gives "-" with no prefix
		// or suffix.
		return strPrefix+strValue+strSuffix;
	}

	//SQL literal: 'value' (quotes doubled) for strings, raw otherwise; strDefault (quoted for strings) when empty.
	public String getInsertValueForDB(String strValue, boolean bolIsString, String strDefault){
		if(strValue == null || strValue.length() == 0){
			// A non-string empty value returns strDefault raw, and a null default stays null
			// instead of becoming a quoted literal.
			if(strDefault == null || !bolIsString)
				return strDefault;
			strValue = strDefault;
		}
		if(!bolIsString)
			return strValue;
		// Quotes are doubled: O'Neil becomes 'O''Neil'.
		return "'"+strValue.replace("'", "''")+"'";
	}

	public String getTodaysDate(){
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	//1 = yyyy-MM-dd, 12 = yyyyMMddHHmmss, 27 = time as decimal 24 hour, 28 = today's midnight in millis.
	public String getTodaysDate(int iFormat){
		Calendar cal = Calendar.getInstance();
		switch(iFormat){
			case 12:
				return new SimpleDateFormat("yyyyMMddHHmmss").format(cal.getTime());
			case 27:
				// Minutes become a fraction of an hour, so 14:30 gives "14.5".
				return String.valueOf(cal.get(Calendar.HOUR_OF_DAY) + cal.get(Calendar.MINUTE)/60d);
			case 28:
				// The Date overload ignores its format and only strips the time of day.
				return formatDate(cal.getTime(), 28);
			default:
				return getTodaysDate();
		}
	}

	public String getTodaysDateTime(){
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	//format 28 (the only one used): local midnight of the date in millis, null for empty/invalid date.
	public String formatDate(String strDate, int iFormat){
		strDate = ConversionTable.convertTOSQLDateFormat(strDate);
		// A value that comes back null or empty after conversion yields null.
		if(strDate == null || strDate.length() == 0)
			return null;
		try{
			// The parse uses the default time zone, so the result is local midnight, as with the
			// Date overload.
			return String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(strDate).getTime());
		}catch(java.text.ParseException pe){
			return null;
		}
	}

	public String formatDate(Date dDate, int iFormat){
		if(dDate == null)
			return null;
		Calendar cal = Calendar.getInstance();
		cal.setTime(dDate);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return String.valueOf(cal.getTimeInMillis());
	}

	//format 4 (the only one used): MM/dd/yyyy hh:mm AM|PM
	public String formatDateTime(Date dDate, int iFormat){
		if(dDate == null)
			return "";
		// Locale.US keeps AM/PM in English whatever the default locale; iFormat is not read.
		return new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US).format(dDate);
	}

	//4 = Lname, Fname M. ; 6 = Fname Lname. Null or empty parts are left out.
	public static String formatName(String strFName, String strMName, String strLName, int iFormat){
		if(strFName == null || strFName.length() == 0)
			strFName = null;
		if(strLName == null || strLName.length() == 0)
			strLName = null;
		StringBuffer strBuf = new StringBuffer();
		// The middle name is left out in format 6; any other format builds "Lname, Fname M.".
		if(iFormat == 6){
			if(strFName != null)
				strBuf.append(strFName);
			if(strLName != null)
				strBuf.append(strBuf.length() > 0 ? " " : "").append(strLName);
			return strBuf.toString();
		}
		if(strLName != null)
			strBuf.append(strLName);
		if(strFName != null)
			strBuf.append(strBuf.length() > 0 ? ", " : "").append(strFName);
		if(strMName != null && strMName.trim().length() > 0)
			strBuf.append(strBuf.length() > 0 ? " " : "").append(strMName.trim().charAt(0)).append(".");
		return strBuf.toString();
	}

	//page date M/d/yyyy; returns yyyy-MM-dd (bolToSQL) or MM/dd/yyyy, "" for an allowed empty date, null with strErrMsg on error.
	public String verifyDatePickerDate(String strDate, boolean bolAllowEmpty, boolean bolToSQL){
		if(strDate == null || strDate.length() == 0){
			if(bolAllowEmpty)
				return "";
			strErrMsg = "Date can't be empty.";
			return null;
		}
		String strSQLDate = null;
		// The pattern checks only the shape, so a date such as "2020-01-01" is never converted and
		// is reported as invalid.
		if(strDate.trim().matches("\\d{1,2}/\\d{1,2}/\\d{4}"))
			strSQLDate = ConversionTable.convertTOSQLDateFormat(strDate);
		if(strSQLDate == null){
			strErrMsg = "Invalid date "+strDate+". Please enter the date as mm/dd/yyyy.";
			return null;
		}
		if(bolToSQL)
			return strSQLDate;
		// The SQL date is rearranged by position: "2020-03-05" becomes "03/05/2020".
		return strSQLDate.substring(5, 7)+"/"+strSQLDate.substring(8)+"/"+strSQLDate.substring(0, 4);
	}
}
