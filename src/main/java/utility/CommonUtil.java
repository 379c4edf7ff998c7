/*
 * Static helpers for numbers, times, delimited lists and ages, plus one instance method that reads
 * the IS_SCHOOL setting through a DBOperation. The overloads delegate: the String formatFloat
 * parses its input and calls the double one, and the double convert24HRTo12Hr calls the float one.
 */
package utility;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.Period;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Pattern;

public class CommonUtil{

	public CommonUtil(){}

	//READ_PROPERTY_FILE.IS_SCHOOL, "0" when missing.
	public String getIsSchool(DBOperation dbOP){
		String strIsSchool = dbOP.getResultOfAQuery("select prop_val from read_property_file where prop_name = 'IS_SCHOOL'", 0);
		if(strIsSchool == null)
			return "0";
		return strIsSchool;
	}

	//2 decimals (half up), with thousands separators when bolComma is true: 1,234.50 / 1234.50
	public static String formatFloat(double dValue, boolean bolComma){
		// Locale.US symbols keep "." and "," whatever the default locale; BigDecimal.valueOf uses
		// the double's shortest text, so 2.675 rounds half up to 2.68.
		DecimalFormat df = new DecimalFormat(bolComma ? "#,##0.00" : "0.00", DecimalFormatSymbols.getInstance(Locale.US));
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(BigDecimal.valueOf(dValue));
	}

	public static String formatFloat(String strValue, boolean bolComma){
		try{
			return formatFloat(Double.parseDouble(strValue.trim()), bolComma);
		}catch(Exception e){
			// Null or text that is not a number gives empty text.
			return "";
		}
	}

	public static String formatFloat(double dValue, int iDecimals){
		// No separators; (2.5, 0) gives 3, (-2.5, 0) gives -3 and (1.005, 2) gives 1.01.
		return BigDecimal.valueOf(dValue).setScale(iDecimals, RoundingMode.HALF_UP).toPlainString();
	}

	//decimal 24 hour time to hh:mm AM|PM
	public static String convert24HRTo12Hr(double dHours){
		int[] aiTime = convert24HRTo12Hr((float)dHours);
		return String.format("%02d:%02d %s", aiTime[0], aiTime[1], aiTime[2] == 0 ? "AM" : "PM");
	}

	//decimal 24 hour time to {hour 1-12, minute, 0 = AM / 1 = PM}
	public static int[] convert24HRTo12Hr(float fHours){
		// 13.5 becomes 810 minutes, hour 13, giving 1:30 PM; 24.0 wraps to hour 0, giving 12:00
		// AM.
		long lMinutes = Math.round(fHours * 60d);
		int iHour = (int)(lMinutes / 60 % 24);
		int iHour12 = iHour % 12 == 0 ? 12 : iHour % 12;
		return new int[]{iHour12, (int)(lMinutes % 60), iHour < 12 ? 0 : 1};
	}

	public static Vector convertCSVToVector(String strText, String strDelimiter, boolean bolTrim){
		Vector vRetResult = new Vector();
		if(strText == null)
			return vRetResult;
		// The delimiter is quoted so it matches literally, and limit -1 keeps trailing empty
		// tokens. "a, ,b," with "," gives [a, b] when trimmed, or [a, " ", b, ""] when not.
		String[] astrToken = strText.split(Pattern.quote(strDelimiter), -1);
		for(int i = 0; i < astrToken.length; ++i){
			if(!bolTrim)
				vRetResult.addElement(astrToken[i]);
			else if(astrToken[i].trim().length() > 0)
				vRetResult.addElement(astrToken[i].trim());
		}
		return vRetResult;
	}

	public static String convertVectorToCSV(Vector vInput){
		StringBuffer strBuf = new StringBuffer();
		if(vInput == null)
			return "";
		boolean bolFirst = true;
		for(int i = 0; i < vInput.size(); ++i){
			// Null elements are skipped, so they add no empty field or extra comma.
			if(vInput.elementAt(i) == null)
				continue;
			if(!bolFirst)
				strBuf.append(",");
			strBuf.append(vInput.elementAt(i));
			bolFirst = false;
		}
		return strBuf.toString();
	}

	//age in whole years today.
	public static String calculateAGE(java.util.Date dDOB){
		if(dDOB == null)
			return "";
		// Whole years from the birth date to today in the default time zone; a birth date in the
		// future gives 0 or a negative number.
		return String.valueOf(Period.between(new java.sql.Date(dDOB.getTime()).toLocalDate(), LocalDate.now()).getYears());
	}
}
