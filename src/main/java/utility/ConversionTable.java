package utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.regex.Matcher;

/**
 * Text and date conversions. Dates for SQL are yyyy-MM-dd, dates for display MM/dd/yyyy.
 */
public class ConversionTable{

	//find is a regular expression, repl is literal.
	public static String replaceString(String strSrc, String strFind, String strRepl){
		if(strSrc == null)
			return null;
		return strSrc.replaceAll(strFind, Matcher.quoteReplacement(strRepl));
	}

	public static String convertMMDDYYYY(Date dDate){
		if(dDate == null)
			return null;
		return new SimpleDateFormat("MM/dd/yyyy").format(dDate);
	}

	public static String convertMMDDYYYY(Date dDate, boolean bolFlag){
		return convertMMDDYYYY(dDate);
	}

	public static String convertDDMMYYYY(Date dDate){
		if(dDate == null)
			return null;
		return new SimpleDateFormat("dd/MM/yyyy").format(dDate);
	}

	//page date M/d/yyyy (or yyyy-MM-dd) to yyyy-MM-dd; "" for empty input, null for an invalid date.
	public static String convertTOSQLDateFormat(String strDate){
		if(strDate == null || strDate.length() == 0)
			return "";
		String strTemp = strDate.trim();
		SimpleDateFormat sdfInput = null;
		if(strTemp.matches("\\d{1,2}/\\d{1,2}/\\d{4}"))
			sdfInput = new SimpleDateFormat("M/d/yyyy");
		else if(strTemp.matches("\\d{4}-\\d{2}-\\d{2}"))
			sdfInput = new SimpleDateFormat("yyyy-MM-dd");
		else
			return null;
		sdfInput.setLenient(false);
		try{
			return new SimpleDateFormat("yyyy-MM-dd").format(sdfInput.parse(strTemp));
		}catch(ParseException pe){
			return null;
		}
	}

	public static String convertTOSQLDateFormat(Object objDate, boolean bolFlag){
		if(objDate == null)
			return "";
		if(objDate instanceof Date)
			return new SimpleDateFormat("yyyy-MM-dd").format((Date)objDate);
		return convertTOSQLDateFormat(objDate.toString());
	}

	public static String convertYYYYMMDDHHMMSS(Date dDate){
		if(dDate == null)
			return null;
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dDate);
	}

	//dates as yyyy-MM-dd or dd/MM/yyyy; 0 same day, < 0 if strDate1 is earlier, > 0 if later.
	public static int compareDate(String strDate1, String strDate2){
		Date dDate1 = parseDate(strDate1);
		Date dDate2 = parseDate(strDate2);
		if(dDate1 == null || dDate2 == null)
			return -1;
		return dDate1.compareTo(dDate2);
	}

	private static Date parseDate(String strDate){
		if(strDate == null)
			return null;
		SimpleDateFormat sdf = new SimpleDateFormat(strDate.indexOf('/') > -1 ? "dd/MM/yyyy" : "yyyy-MM-dd");
		sdf.setLenient(false);
		try{
			return sdf.parse(strDate.trim());
		}catch(ParseException pe){
			return null;
		}
	}

	//calendar days from dFrom to dTo, both days counted (same day = 1), time of day ignored.
	public static int differenceInDays(Date dFrom, Date dTo){
		if(dFrom == null || dTo == null)
			return 0;
		return (int)ChronoUnit.DAYS.between(new java.sql.Date(dFrom.getTime()).toLocalDate(),
			new java.sql.Date(dTo.getTime()).toLocalDate()) + 1;
	}

	//time elapsed from objFrom (a date/timestamp) till now.
	public static String differenceInDaysHrMinSec(Object objFrom){
		if(!(objFrom instanceof Date))
			return "&nbsp;";
		long lSec = (System.currentTimeMillis() - ((Date)objFrom).getTime())/1000;
		return (lSec/86400)+" day(s) "+(lSec%86400/3600)+" hr(s) "+(lSec%3600/60)+" min(s) "+(lSec%60)+" sec(s)";
	}

	public static double convert12HourSystemTo24(int iHour, boolean bolIsAM){
		if(bolIsAM)
			return iHour == 12 ? 0 : iHour;
		return iHour == 12 ? 12 : iHour + 12;
	}
}
