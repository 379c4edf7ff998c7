/*
 * Finds the NS_INDEX for the logged-in user, choosing the lookup by the isLoginIPBase setting,
 * which is read from a properties file on each call.
 */
package ixlario.masterfile;

import java.sql.ResultSet;

import javax.servlet.http.HttpServletRequest;

import utility.DBOperation;
import utility.ReadPropertyFile;

public class HisLogin{

	/**
	 * Set only when GetNsIndex fails.
	 */
	private String strErrMsg = null;

	public HisLogin() {}

	public HisLogin(HttpServletRequest req) {}

	public String getErrMsg() {
		return strErrMsg;
	}

	
/**
 * Setting "1" looks the value up by the client's remote address in HIS_NS_IP, and setting "2" by
 * the user's index in HIS_STAFF_SCHDULE. Any other or absent setting returns null without setting
 * an error message. Only the first matching row is read, and any exception, including a query
 * failure, is reported with the property-file message.
 */
public String GetNsIndex(DBOperation dbOP,HttpServletRequest req){
	String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
	if(strAuthID == null){
		strErrMsg = "You are Log Out of the System.Please Login again";
		return null;
	}
	String strSQLQuery = null;
	ResultSet rs       = null;
	String strNsIndex = null;
	String strIsIPbased = null;
		try { 
		ReadPropertyFile readPropFile = new ReadPropertyFile();
		readPropFile.loadPropertyFile("../properties/userconf.properties");
		strIsIPbased = readPropFile.getProperty("isLoginIPBase");
		if (strIsIPbased != null &&  strIsIPbased.equals("1")){
			String strIp = req.getRemoteAddr();
				if (strIp != null) {
					strSQLQuery = " select NS_INDEX from HIS_NS_IP where IP_ADDRESS = '"+strIp+"'";
					rs = dbOP.executeQuery(strSQLQuery);
					if(rs.next()){strNsIndex = rs.getString(1);}
				}
		}
		if (strIsIPbased != null && strIsIPbased.equals("2")){
			strSQLQuery = " select NS_INDEX from HIS_STAFF_SCHDULE where USER_INDEX = "+strAuthID;
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()){strNsIndex = rs.getString(1);}						
		}	
	
	
		return strNsIndex;
	}
	catch(Exception e){
	strErrMsg = "Error in reading property file. Please try again.";
	e.printStackTrace();   return null;
	}	
     }
}
