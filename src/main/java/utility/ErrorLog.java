/*
 * Writes one error line with a timestamp to standard error, line breaks collapsed to spaces, and
 * never throws.
 */
package utility;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ErrorLog{
	public static void logError(String strTitle, String strDetail, String strClassName, String strMethod){
		try{
			String strLine = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())+" ERROR ["+strClassName+"."+strMethod+"] "+
				strTitle+" : "+strDetail;
			System.err.println(strLine.replaceAll("[\\r\\n]+", " "));
		}catch(Throwable t){}
	}
}
