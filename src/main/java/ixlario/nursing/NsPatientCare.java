/*
 * Ties the requesting PC to a nursing station by looking up its remote IP in HIS_NS_IP, reads that
 * station's service flag and type from HIS_NS_LIST, and stores them in the HTTP session.
 * operateOnDailyPatientCare removes, adds or lists daily patient-care tasks in
 * HIS_PATIENT_DAILY_CARE for a logged-in user, taking its parameters from the request through
 * WebInterface. Each public method returns null on failure and leaves a message in a shared field
 * that callers read through getErrMsg. No method resets that field, so a message from an earlier
 * failure stays until a later failure replaces it.
 */
package ixlario.nursing;

import javax.servlet.http.HttpServletRequest;

import utility.ConversionTable;
import utility.DBOperation;
import utility.WebInterface;

public class NsPatientCare  { 

/**
 * Message from the latest failed call; a successful call leaves it unchanged.
 */
private String strErrMsg = null; 

public String getErrMsg(){
	return strErrMsg;
}

/**
 * Turns a value into a SQL literal: null becomes the bare keyword null, and any other value is
 * quoted with inner quotes doubled, so O'Neil becomes 'O''Neil'.
 */
private static String toSQLText(String strValue){
	if(strValue == null)
		return "null";
	return "'" + strValue.replace("'", "''") + "'";
}


/**
 * Returns the client IP on success, not the station index. It always sets NSIndexLogin; a service
 * station also gets IS_SERVICE "1" and the literal DEPT "DEPT", and any other station gets
 * NS_TYPE.
 */
public String setNS(DBOperation dbOP,HttpServletRequest req){
	WebInterface WI = new WebInterface(req);

	String strSQLQuery = null;
	java.sql.ResultSet rs = null;
	java.util.Vector vRetResult = new java.util.Vector();
    
    /*First:setting the Nursing station*/
    String strTemp= null , isService = null , strNsType =null , strNsIndex =null;
    
    strTemp = req.getRemoteAddr();
    System.out.print("IP:"+strTemp);
    			     
    // A null result means this IP has no station row, and the method stops before touching the
    // session.
    strNsIndex = dbOP.mapOneToOther("HIS_NS_IP","IP_ADDRESS","'"+strTemp+"'","NS_INDEX",""); 
    System.out.print("NS:"+strTemp);
	 if(strNsIndex==null){ 
        strErrMsg = "Please set Nursing Station settings for this PC.";
           return null;
    }
    
    
	if(strNsIndex != null){
	// The index is appended unquoted, so it must be a plain number.
	strSQLQuery = "select IS_SERVICE, NS_TYPE from HIS_NS_LIST where ns_index="+strNsIndex;
	}
	
	try {
		rs = dbOP.executeQuery(strSQLQuery);
		if(rs.next()){
        isService = rs.getString(1);
		strNsType = rs.getString(2);
		} 
		
    }
	catch (java.sql.SQLException sqlE) {
       strErrMsg = "Error in SQLQuery."; 
       System.out.println(strSQLQuery);
	   sqlE.printStackTrace();
	   return null;
	} 
		req.getSession(true).setAttribute("NSIndexLogin",strNsIndex);
		// Comparing from the constant side keeps a null flag, when no HIS_NS_LIST row matched, on
		// the else branch, which then stores a null NS_TYPE.
		if("1".equals(isService)){
             req.getSession(true).setAttribute("IS_SERVICE","1");
				  req.getSession(true).setAttribute("DEPT","DEPT");
 		}
		else{
        req.getSession(true).setAttribute("NS_TYPE",strNsType);
		}
		System.out.print("strNsType"+strNsType); 
		System.out.print("strNsIndex"+strNsIndex); 



return strTemp;
}

//iAction  - 0 - Remove details
//         - 1 - Add details
//         - 3 - View details 
//         - 4 - View list 
	public java.util.Vector operateOnDailyPatientCare(DBOperation dbOP,HttpServletRequest req,int iAction){

	// userIndex from an existing session is required because it is written as CREATED_BY. Any
	// iAction other than 0, 1, 3 or 4 passes every branch and returns an empty vector without
	// touching the database.
	String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");

	if(strAuthID == null) {
	   strErrMsg = "You are already logged out.Please login again.";
	   return null;
	}
	WebInterface WI = new WebInterface(req);

	String strSQLQuery = null;
	java.sql.ResultSet rs = null;
	java.util.Vector vRetResult = new java.util.Vector();
	String strPCareIndex = WI.fillTextValue("pcare_index");
	String strNsIndex = WI.fillTextValue("ns_index");
    String strDateSearch = WI.fillTextValue("pcare_date");

	if(iAction == 0) {
		if(strPCareIndex.length() == 0) {
			strErrMsg = "Missing reference index. Please try again";
			return null;
		}
		// The row is deleted outright rather than marked invalid; on success an empty vector is
		// returned.
		strSQLQuery = "delete from HIS_PATIENT_DAILY_CARE where PCARE_INDEX="+toSQLText(strPCareIndex);    
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
			strErrMsg = "Error in Connection. Please try again.";
			System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}
	         String strPatientIndex = WI.fillTextValue("patient_index");
		     String strAdmissionIndex = WI.fillTextValue("admission_index");



     if(iAction == 3 || iAction == 4){

		// Lists only valid tasks dated today or later. The inner join keeps only care rows whose
		// PATIENT_INDEX matches a USER_INDEX, and it supplies FNAME from that user row.
		strSQLQuery = "select PCARE_INDEX,PATIENT_INDEX,NS_INDEX,ADMISSION_INDEX,TASK, FREQUENCY, [INTERVAL],INSTRUCTION,TASK_DATE, CREATED_BY, DATE_CREATED, FNAME   from HIS_PATIENT_DAILY_CARE join USER_TABLE on USER_INDEX = PATIENT_INDEX  where HIS_PATIENT_DAILY_CARE.is_VALID= 1 and TASK_DATE >= '"+WI.getTodaysDate()+"'";
   
		if(iAction == 3) 
		strSQLQuery += " and PCARE_INDEX = "+toSQLText(strPCareIndex);


   


		// Each filter is optional, and each non-empty request parameter narrows the list further.
		if(strPatientIndex.length() > 0) 
		strSQLQuery += " and PATIENT_INDEX = "+toSQLText(strPatientIndex);

		if(strAdmissionIndex.length() > 0) 
		strSQLQuery += " and Admission_INDEX = "+toSQLText(strAdmissionIndex);

		if(strNsIndex.length() > 0) 
		strSQLQuery += " and NS_INDEX = "+toSQLText(strNsIndex);

		strSQLQuery += " order by PATIENT_INDEX";

		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
			  	
				  // Each row adds twelve elements in column order, so record i starts at index
				  // 12*i; interval, instruction, date created and FNAME sit at offsets 6, 7, 10
				  // and 11.
				  vRetResult.addElement(rs.getString(1));//PCARE_INDEX   
				  vRetResult.addElement(rs.getString(2));//PATIENT_INDEX
				  vRetResult.addElement(rs.getString(3));//NS_INDEX
				  vRetResult.addElement(rs.getString(4));//ADMISSION_INDEX
				  vRetResult.addElement(rs.getString(5));//TASK
				  vRetResult.addElement(rs.getString(6));//FREQUENCY

			      vRetResult.addElement(rs.getString(7));
			      vRetResult.addElement(rs.getString(8));
				  // Only TASK_DATE is reformatted, through ConversionTable.convertMMDDYYYY;
				  // DATE_CREATED is returned as the driver's string.
				  vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(9)));//TASK_DATE
				  vRetResult.addElement(rs.getString(10));//CREATED_BY

				  vRetResult.addElement(rs.getString(11));
				  vRetResult.addElement(rs.getString(12));
									
			}	
			rs.close();
		}
		catch (java.sql.SQLException sqlE) {
			strErrMsg = "Error in SQLQuery."; 
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
	} 

		/*********End View Details************/


	/*****************Start add details******************/
	if(iAction != 3 && iAction != 4) {
 
		 
		 String strTask = WI.fillTextValue("task");
         // The same pcare_date parameter that filters views becomes the stored task date, and it
         // is converted only when present.
         String strTaskDate = WI.fillTextValue("pcare_date");
		 if(strTaskDate.length() > 0)
		 	strTaskDate = ConversionTable.convertTOSQLDateFormat(strTaskDate);

		  
		 
	
	if(iAction == 1) {
		// The required fields are checked in this order, and the first one missing returns null
		// before any insert; frequency, interval, instruction, status, next dose and staff
		// instruction are optional.
		if(strPatientIndex.length() == 0) {
			strErrMsg = "Select a Patient. Please try again.";
			return null;
		}

		if(strAdmissionIndex.length() == 0) {
			strErrMsg = "Admission Index is missing. Please try again.";
			return null;
		}

		

		if(strTask.length() == 0) {
			strErrMsg = "Task is missing. Please try again.";
			return null;
		}

		if(strNsIndex.length() == 0) {
			strErrMsg = "Ns Index  is missing. Please try again.";
			return null;
		}

			// The author index is appended unquoted, and IS_VALID is set to 1, so the new row
			// shows up in views while its task date is today or later.
			strSQLQuery = "insert into HIS_PATIENT_DAILY_CARE (PATIENT_INDEX,NS_INDEX,ADMISSION_INDEX,TASK, FREQUENCY, INTERVAL,"+
						   "INSTRUCTION,STATUS,NEXT_DOSE, STAFF_INSTRUCTION, CREATED_BY, DATE_CREATED , IS_VALID, TASK_DATE)"+
						   " values("+toSQLText(strPatientIndex)+","+toSQLText(strNsIndex)+","+toSQLText(strAdmissionIndex)+","+toSQLText(strTask)+","+toSQLText(WI.fillTextValue("frequency"))+","+toSQLText(WI.fillTextValue("interval"))+
						   ","+ toSQLText(WI.fillTextValue("instruction"))+","+toSQLText(WI.fillTextValue("status"))+","+toSQLText(WI.fillTextValue("next_dose"))+
						   ","+toSQLText(WI.fillTextValue("staff_instruction"))+","+strAuthID+",'"+WI.getTodaysDate()+"'"+
						   ",1 ,"+toSQLText(strTaskDate)+")";


		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
			
			strErrMsg = "Error in Connection. Please try again.";
			 
			System.out.println(strSQLQuery);
			return null;
		}
	}
    
	
		


	}



// Add returns an empty vector; views return the filled record list.
return vRetResult;
}

	/*Get Nursing Station Details*/

public java.util.Vector getNSDetails(DBOperation dbOP,HttpServletRequest req){
	// Finds the station the same way setNS does but returns a vector: element 0 is the station
	// index, followed by name, type and service flag when the HIS_NS_LIST row exists. Service
	// stations add one more element, a department index or null. It stores the station under
	// NSIndex rather than NSIndexLogin.
	WebInterface WI = new WebInterface(req);

	String strSQLQuery = null;
	java.sql.ResultSet rs = null;
	java.util.Vector vRetResult = new java.util.Vector();
    
    /*First:setting the Nursing station*/
    String strTemp= null , isService = null , strNsType =null , strNsIndex =null;
    
    strTemp = req.getRemoteAddr();
	   			     
    strNsIndex = dbOP.mapOneToOther("HIS_NS_IP","IP_ADDRESS","'"+strTemp+"'","NS_INDEX","");
	 if(strNsIndex == null){ 
        strErrMsg = "Please set Nursing Station settings for this PC.";
           return null;
    }
    // The index is added before the station row is read, so an index with no HIS_NS_LIST row
    // yields a one-element vector.
    vRetResult.addElement(strNsIndex);
    
	if(strNsIndex != null){
     strSQLQuery = "select NS_NAME,IS_SERVICE, NS_TYPE from HIS_NS_LIST where ns_index="+strNsIndex;
    }
	try {
		rs = dbOP.executeQuery(strSQLQuery);
		if(rs.next()){
        isService = rs.getString(2);
		strNsType = rs.getString(3);
		vRetResult.addElement(rs.getString(1));
		vRetResult.addElement(strNsType);
		vRetResult.addElement(isService);
		} 
		                   
    }
	catch (java.sql.SQLException sqlE) {
       strErrMsg = "Error in SQLQuery."; 
       System.out.println(strSQLQuery);
	   sqlE.printStackTrace();
	   return null;
	} 
	if("1".equals(isService)){
    strSQLQuery = "select DEPT_INDEX from HIS_NS_DEPT where ns_index="+strNsIndex;
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
			// When several departments map to the station, only the first returned row is used.
			vRetResult.addElement(rs.getString(1)); 
			strTemp = rs.getString(1); 
			} 
			else{
			vRetResult.addElement(null);
			}
		}
		catch (java.sql.SQLException sqlE) {
		   strErrMsg = "Error in SQLQuery."; 
		   System.out.println(strSQLQuery);
		   sqlE.printStackTrace();
		   return null;
		} 
		}
		req.getSession(true).setAttribute("NSIndex",strNsIndex);
		// For service stations DEPT receives the department index read above instead of setNS's
		// fixed text.
		if("1".equals(isService)){
             req.getSession(true).setAttribute("IS_SERVICE",isService);
		     req.getSession(true).setAttribute("DEPT",strTemp);
 		}
		else{
        req.getSession(true).setAttribute("NS_TYPE",strNsType );
		}
return vRetResult;
}
}
