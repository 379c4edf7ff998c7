/*
 * Reads and writes alert setup rows (HIS_MF_ALERT_SETUP) and alert rows (HIS_ALERT), and looks up
 * patient, room and nurse-station text for an admission. Both operate methods take the logged-in
 * user from the session attribute "userIndex", read request parameters through WebInterface and
 * pick a branch by iAction. They return a Vector on success, which holds flat records for views
 * and is empty otherwise, or null with strErrMsg set on failure. Request values are checked as
 * numeric by isIndexValue before being joined into SQL text.
 */
package ixlario.patient;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import utility.ConversionTable;

public class Alert extends utility.ConstructSearch {
	/**
	 * Message of the last failure, read through getErrMsg after a null return. It is set only on
	 * failure paths and is never cleared after construction, so after a later successful call it
	 * still holds the older message.
	 */
	private String strErrMsg;
	/**
	 * Same value as the alert type that operateOnAlert labels "Admission Alert".
	 */
	final public String ALERT_TYPE_ADMISSION = "1";

	public int defSearchSize = 15;
	public Alert()
	{
		strErrMsg =null;
	}

	public String getErrMsg()
	{
		return strErrMsg;
	}

	/**
	 * iAction 0 soft-deletes a setup row, 1 adds, 2 edits, 3 views one and 4 views all. Any other
	 * value passes the checks, matches no branch and returns an empty Vector.
	 */
	public Vector operateOnAlertSetup(utility.DBOperation dbOP, javax.servlet.http.HttpServletRequest req, int iAction){
		//check if there are session variables first.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		// With no session or no user index, nothing is run and the caller gets null.
		if(strAuthID == null) {
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
		utility.WebInterface WI = new utility.WebInterface(req);

		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		String strInfoIndex = WI.fillTextValue("info_index");
		String strAlertTypeIndex = WI.fillTextValue("alert_type_index");
		// Remove, edit and view-one all need the row key from info_index.
		if((iAction == 0 || iAction == 2 ||iAction == 3) && strInfoIndex.length() == 0) {
			strErrMsg = "Reference Index is Missing.Please try again";
			return null;
		}
		// isIndexValue treats blank as valid, but blank was rejected just above, so here the key
		// must parse as a long.
		if((iAction == 0 || iAction == 2 ||iAction == 3) && !isIndexValue(strInfoIndex)) {
			strErrMsg = "Reference Index is invalid.Please try again";
			return null;
		}

		
		// Rows are kept and only flagged, and both views filter on IS_VALID=1, so a removed setup
		// disappears from them.
		if (iAction == 0){//remove..set is_valid to 0
			strSQLQuery = "update HIS_MF_ALERT_SETUP set is_valid=0  where ALERT_SETUP_INDEX =" + strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery , null, null, false) == -1){
				strErrMsg = "Error in Openning Connection.Please try again";
				System.out.println("Delete Query:"+strSQLQuery);
				return null;}
			else return vRetResult;
		}
		//view all or view specific
		if(iAction == 3 || iAction == 4) {
			// Each row becomes setup index, type index, alert name, sending type, sending label,
			// sending dept, receiving type, receiving label and receiving dept. For example,
			// SENDING_TYPE "3" and REC_TYPE "5" give
			// "...,"3","Billing",dept,"5","Physician",dept", nine elements. A type outside 1 to 6
			// adds no label, so that record is one element shorter.
			strSQLQuery = " select ALERT_SETUP_INDEX, HIS_MF_ALERT_SETUP.ALERT_TYPE_INDEX, ALERT_NAME," +
					"SENDING_TYPE, SENDING_DEPT, REC_TYPE, REC_DEPT " +
					"from HIS_MF_ALERT_SETUP " +
					" join HIS_MF_ALERT_TYPE on HIS_MF_ALERT_SETUP.ALERT_TYPE_INDEX = HIS_MF_ALERT_TYPE.ALERT_TYPE_INDEX "+
										" where IS_VALID=1 ";
			if(iAction == 3) //view specific
				strSQLQuery += " and ALERT_SETUP_INDEX="+strInfoIndex;
			else{//view all..see if there are search fields.
				if(WI.fillTextValue("show_all").length() == 0){
				}
			}

			// Oldest setup rows come first.
			strSQLQuery += " order by DATE_CREATED";
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					if ("1".equals(rs.getString(4))){vRetResult.addElement("Nurse Station");}
					if ("2".equals(rs.getString(4))){vRetResult.addElement("Admission");}
					if ("3".equals(rs.getString(4))){vRetResult.addElement("Billing");}
					if ("4".equals(rs.getString(4))){vRetResult.addElement("Pharmacy");}
					if ("5".equals(rs.getString(4))){vRetResult.addElement("Physician");}
					if ("6".equals(rs.getString(4))){vRetResult.addElement("Service Dept");}
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
					if ("1".equals(rs.getString(6))){vRetResult.addElement("Nurse Station");}
					if ("2".equals(rs.getString(6))){vRetResult.addElement("Admission");}
					if ("3".equals(rs.getString(6))){vRetResult.addElement("Billing");}
					if ("4".equals(rs.getString(6))){vRetResult.addElement("Pharmacy");}
					if ("5".equals(rs.getString(6))){vRetResult.addElement("Physician");}
					if ("6".equals(rs.getString(6))){vRetResult.addElement("Service Dept");}
					vRetResult.addElement(rs.getString(7));
				}
			}catch (SQLException sqlE) {
				strErrMsg = "Error in Openning Connection";
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}

		// Each of the five setup fields must be blank or numeric before it is placed into the SQL
		// text.
		if(iAction == 1 || iAction == 2){//add,edit
			if(!isIndexValue(WI.fillTextValue("alert_type_index")) || !isIndexValue(WI.fillTextValue("sending_type")) ||
				!isIndexValue(WI.fillTextValue("send_dept_index")) || !isIndexValue(WI.fillTextValue("rec_type")) ||
				!isIndexValue(WI.fillTextValue("rec_dept_index"))) {
				strErrMsg = "Error in creating Alert Setup Record.";
				return null;
			}
			strAlertTypeIndex 	= WI.getInsertValueForDB(WI.fillTextValue("alert_type_index"), false, null); 
			String strSendingType	= WI.getInsertValueForDB(WI.fillTextValue("sending_type"), false, null); 
			String strSendingDept	= WI.getInsertValueForDB(WI.fillTextValue("send_dept_index"), false, null); 
			String strRecType	= WI.getInsertValueForDB(WI.fillTextValue("rec_type"), false, null); 
			String strRecDept		= WI.getInsertValueForDB(WI.fillTextValue("rec_dept_index"), false, null); 

			if (iAction == 1){//add
				// The new row is stamped with today's date and the session user as creator.
				strSQLQuery = "insert into HIS_MF_ALERT_SETUP (ALERT_TYPE_INDEX,SENDING_TYPE,SENDING_DEPT,REC_TYPE,REC_DEPT," +
						"DATE_CREATED, CREATED_BY) values (" + strAlertTypeIndex + 
						", " + strSendingType + "," + strSendingDept + "," + strRecType + "," + strRecDept +
						",'"  + WI.getTodaysDate() + "' , " 	+ strAuthID + ")";
						
			}
			// Edit overwrites all five columns, including the alert type, and stamps the modifier
			// and date.
			if (iAction == 2){
				strSQLQuery = "Update HIS_MF_ALERT_SETUP set ALERT_TYPE_INDEX = "+strAlertTypeIndex+",";
				strSQLQuery += "SENDING_TYPE = "+ strSendingType+",";
				strSQLQuery += "SENDING_DEPT = "+ strSendingDept+",";
				strSQLQuery += "REC_TYPE = "+ strRecType +",";
				strSQLQuery += "REC_DEPT = "+ strRecDept +",";
				strSQLQuery += "DATE_MODIFIED = '"+WI.getTodaysDate()+"', MODIFIED_BY = "+strAuthID;
				strSQLQuery += " where ALERT_SETUP_INDEX = "+ strInfoIndex;
			}


			// On failure the transaction is rolled back and null returned. On success add and edit
			// return the still-empty vRetResult.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
				strErrMsg = "Error in creating Alert Setup Record.";
				System.out.println(strSQLQuery);
				dbOP.rollbackOP();
				return null;
			}
		}

		return vRetResult;
	}


	/**
	 * iAction 0 marks an alert invalid, 1 adds one alert row per valid setup entry of strAlertType, 3
	 * views one and 4 views all. Other values update IS_NEW and the comment. strAlertType is only
	 * used when adding.
	 */
	public Vector operateOnAlert(utility.DBOperation dbOP, javax.servlet.http.HttpServletRequest req, int iAction, String strAlertType){
		//check if there are session variables first.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		// Same session gate as the setup method: no user index means null and a logged-out
		// message.
		if(strAuthID == null) {
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
		utility.WebInterface WI = new utility.WebInterface(req);

		String strSQLQuery = null;
		String strSQLQuery1 = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		// For add, a blank admission_index can later be replaced by the request attribute of the
		// same name.
		String strAdmissionIndex 	= WI.fillTextValue("admission_index");
		String strPatientIndex	= WI.fillTextValue("patient_index");
		String strInfoIndex 		= WI.fillTextValue("alert_index");
		String strReqIndex 		= WI.fillTextValue("lab_request_index");

		String strRecDeptIndex = WI.fillTextValue("dept_index");
		String strRecSectionIndex = WI.fillTextValue("section_index");
		strRecDeptIndex = WI.fillTextValue("rec_dept_index");
		strRecSectionIndex = WI.fillTextValue("rec_section_index");
		// Only a starting value; during add it is replaced by each setup row's REC_TYPE.
		String strRecType = WI.fillTextValue("rec_type");
		if((iAction == 0 || iAction == 2 ||iAction == 3) && strInfoIndex.length() == 0) {
			strErrMsg = "Reference Index is Missing.Please try again";
			return null;
		}
		if((iAction == 0 || iAction == 2 ||iAction == 3) && !isIndexValue(strInfoIndex)) {
			strErrMsg = "Reference Index is invalid.Please try again";
			return null;
		}

		
		// Soft delete of one alert; the views only show rows with IS_VALID=1.
		if (iAction == 0){//remove..set is_valid to 0
			strSQLQuery = "update HIS_ALERT set is_valid=0  where ALERT_INDEX =" + strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery , null, null, false) == -1){
				strErrMsg = "Error in Openning Connection.Please try again";
				System.out.println("Delete Query:"+strSQLQuery);
				return null;}
			else return new Vector();
		}
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		if (WI.fillTextValue("print_page").equals("1"))
		{
			strJumpTo = "";
		}

		if (strJumpTo.equals("0")){strJumpTo = "1";}

		String strTodaysDate = WI.getTodaysDate();

		//view all or view specific
		if(iAction == 3 || iAction == 4) {
			// Only valid alerts whose IS_NEW is 1 or 2 are shown, and each alert must join to its
			// setup row.
			strSQLQuery = " select ALERT_INDEX, HIS_ALERT.ALERT_TYPE_INDEX, IS_NEW, ALERT_BY, Sending_type, ALERT_DEPT, FROM_NS_INDEX,TO_NS_INDEX, " +
					"PHY_INDEX, ADMISSION_INDEX, PATIENT_INDEX, ALERT_COMMENT, HIS_ALERT.CREATED_BY, HIS_ALERT.DATE_CREATED, REQUEST_INDEX " +
					" from HIS_ALERT join HIS_MF_ALERT_SETUP on HIS_MF_ALERT_SETUP.alert_setup_index = his_alert.alert_setup_index " +
					" where HIS_ALERT.IS_VALID=1 and  IS_NEW in (1,2) " ;
			if(iAction == 3) //view specific
				strSQLQuery += " and ALERT_INDEX="+strInfoIndex;
			else{//view all..see if there are search fields.
				if(WI.fillTextValue("show_all").length() == 0){
				}
			}
			// View-all can be narrowed to alerts sent to one nurse station; a non-numeric ns_index
			// ends the call with null.
			if (iAction == 4 && WI.fillTextValue("ns_index").length() != 0)
			{
				if(!isIndexValue(WI.fillTextValue("ns_index"))) {
					strErrMsg = "Error in Openning Connection";
					return null;
				}
				strSQLQuery += " and TO_NS_INDEX = "  + WI.fillTextValue("ns_index");
			}
			strSQLQuery += " order by HIS_ALERT.DATE_CREATED";
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				String strTemp = null;
				while (rs.next()){
					vRetResult.addElement(rs.getString(1));
					// A null type becomes "0" and falls to "Other Alert". Non-numeric text throws
					// NumberFormatException, which the SQLException handler does not catch.
					switch(Integer.parseInt(WI.getStrValue(rs.getString(2),"0"))){
						case 1: strTemp = "Admission Alert"; break;
						case 2: strTemp = "Report Generated";break;
						case 3: strTemp = "Pharmacy Request";break;
						case 4: strTemp = "May Go Home";break;
						default: strTemp = "Other Alert";break;
					}
					vRetResult.addElement(strTemp);
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					// The sending type is only printed to the console; nothing is added to the
					// result.
					System.out.print(rs.getString(5));
					// ALERT_DEPT chooses both a detail element and a label, added in that order.
					// For example, ALERT_DEPT 5 with PHY_INDEX 12 adds "physicianindex:12" then
					// "Physician", and an unknown value adds "Others :" then "Other Dept". Each
					// record has nine elements: index, type label, IS_NEW, ALERT_BY, detail, dept
					// label, admission index, FROM_NS_INDEX and created date.
					switch(Integer.parseInt(WI.getStrValue(rs.getString(6),"0"))){
						case 1: strTemp = "Nurse Station";vRetResult.addElement("NS:"+rs.getString(7));break;
						case 2: strTemp = "Admission";vRetResult.addElement("xx:");break;
						case 3: strTemp = "Billing"; vRetResult.addElement("xx:");break;
						case 4: strTemp = "Pharmacy";  vRetResult.addElement("xx:");break;
						case 5: strTemp = "Physician"; vRetResult.addElement("physicianindex:"+rs.getString(9));break;
						case 6: strTemp = "Lab"; vRetResult.addElement("ReqID :"+rs.getString(15));break;
						default: vRetResult.addElement("Others :");strTemp="Other Dept";break;
					}
					vRetResult.addElement(strTemp);
					vRetResult.addElement(rs.getString(10));
					vRetResult.addElement(rs.getString(7));
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(14)));
				}
				// Unlike the setup view, an empty result is reported as null with a message.
				if (vRetResult == null || vRetResult.size()==0){
					strErrMsg = "No information created yet.";
					return null;
				}
				return vRetResult;
			}catch (SQLException sqlE) {
				strErrMsg = "Error in Openning Connection";
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}

		// Action 0 has already returned, so 1 adds and every other value here updates IS_NEW and
		// the comment.
		if(iAction != 3 && iAction != 4){//add,edit
			String strSetupIndex = null;
			try
			{
				if(iAction == 1){//add
					// Lets a caller that set the admission index as a request attribute add an
					// alert without the form parameter.
					if ((strAdmissionIndex == null || strAdmissionIndex.length() == 0) && req.getAttribute("admission_index") !=null)
					{
						strAdmissionIndex = req.getAttribute("admission_index").toString();
					}
					// Every id placed into the insert text must be blank or numeric; any failure
					// returns null before anything is written.
					if(!isIndexValue(strAlertType) || !isIndexValue(strAdmissionIndex) || !isIndexValue(strPatientIndex) ||
						!isIndexValue(strReqIndex) || !isIndexValue(WI.fillTextValue("from_ns_index")) ||
						!isIndexValue(WI.fillTextValue("ns_index")) || !isIndexValue(WI.fillTextValue("phy_index")) ||
						!isIndexValue(WI.fillTextValue("strSendingDept")) || !isIndexValue(WI.fillTextValue("strSendingSection")) ||
						!isIndexValue(WI.fillTextValue("strRecDept")) || !isIndexValue(WI.fillTextValue("strRecSection"))) {
						strErrMsg = "Error in Openning Connection";
						return null;
					}

					// All values but the last two are fixed into the text. The two placeholders
					// take REC_TYPE and ALERT_SETUP_INDEX for each setup row. New alerts start
					// valid, with IS_DISPLAYED 0 and IS_NEW 1, the state that the views pick up.
					strSQLQuery = " insert into HIS_ALERT(ALERT_TYPE_INDEX, ALERT_BY,ALERT_DEPT,ALERT_SECTION,REC_DEPT_INDEX,REC_SECTION_INDEX, FROM_NS_INDEX,"+
									"TO_NS_INDEX,PHY_INDEX, ADMISSION_INDEX,PATIENT_INDEX, REQUEST_INDEX,ALERT_COMMENT, IS_VALID,CREATED_BY,DATE_CREATED, IS_DISPLAYED,"+
									"IS_NEW, REC_TYPE, ALERT_SETUP_INDEX) VALUES("+ WI.getStrValue(strAlertType,null) + ","+ strAuthID+"," +
									WI.getInsertValueForDB(WI.fillTextValue("strSendingDept"),false, null) + "," +
									WI.getInsertValueForDB(WI.fillTextValue("strSendingSection"),false, null) + "," +
									WI.getInsertValueForDB(WI.fillTextValue("strRecDept"),false, null) + "," +
									WI.getInsertValueForDB(WI.fillTextValue("strRecSection"),false, null) + "," +
									WI.getStrValue(WI.fillTextValue("from_ns_index"),null) + "," +
									WI.getStrValue(WI.fillTextValue("ns_index"),null) + "," + WI.getStrValue(WI.fillTextValue("phy_index"),null)+","+
										WI.getStrValue(strAdmissionIndex,null)+","+WI.getStrValue(strPatientIndex, null) + "," +WI.getStrValue(strReqIndex, null) + ","+
									WI.getInsertValueForDB(WI.fillTextValue("alert_comment"),true, null) +",1,"+ strAuthID +",'" +
									WI.getTodaysDate() + "',0,1, ? , ? )";
					
					// Prepared once and run once per matching setup row below.
					PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
					
					// one alert row per valid setup entry of this alert type
					strSQLQuery = "select ALERT_SETUP_INDEX, REC_TYPE from HIS_MF_ALERT_SETUP " +
									" where IS_VALID = 1 and ALERT_TYPE_INDEX = " + strAlertType;
					rs = null;
					rs = dbOP.executeQuery(strSQLQuery);
					// For example, if the alert type has valid setup rows (rec type 2, setup 7)
					// and (rec type 5, setup 9), two alert rows are inserted that differ only in
					// those two columns. With no setup rows nothing is inserted, yet the call
					// still returns an empty Vector.
					while(rs.next()){				
						strRecType = rs.getString(2);
						strSetupIndex = rs.getString(1); 
						pstmt.setString(1, strRecType);
						pstmt.setString(2, strSetupIndex);
						pstmt.execute();		
					}
					rs.close();
				}else{

					// is_new is joined into the SQL text, so it must be blank or numeric.
					if(!isIndexValue(WI.fillTextValue("is_new"))) {
						strErrMsg = "Error in Openning connection.Please try later";
						return null;
					}
					strSQLQuery = "update HIS_ALERT set IS_NEW= " +WI.fillTextValue("is_new") +
							", ALERT_COMMENT = " +WI.getInsertValueForDB(WI.fillTextValue("alert_comment"),true, null) +
							" where ALERT_INDEX= ?";
					// strInfoIndex is passed with the query, whose only placeholder is the
					// ALERT_INDEX in the where clause.
					if(dbOP.executeUpdate(strSQLQuery, strInfoIndex) == -1){
						strErrMsg = "Error in Openning connection.Please try later";
						System.out.println("add/edit query:" + strSQLQuery);
						return null;
					}
				}
			}catch (SQLException sqlE) {
				strErrMsg = "Error in Openning Connection";
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}
		// Add and update both report success as an empty Vector.
		return new Vector();
	}

	/**
	 * Returns the latest room for the admission, meaning the row with the highest
	 * ROOM_ASSIGN_INDEX, as "Room No -<room>/ <bed>". It gives null for a blank or non-numeric
	 * index, when no row is found, or after an SQL error, which is only printed.
	 */
	public String getRoomDetails(utility.DBOperation dbOP, String strAdmissionIndex){
		String strRoomDetails = null;
		if(strAdmissionIndex == null || strAdmissionIndex.length() == 0 || !isIndexValue(strAdmissionIndex))
			return null;
		try {
			PreparedStatement pstmt = dbOP.getPreparedStatement("select ROOM_NO, BED_NO from HIS_PATIENT_ROOM join HIS_ROOM_INFO on " +
				"HIS_ROOM_INFO.ROOM_INDEX = HIS_PATIENT_ROOM.ROOM_INDEX where ADMISSION_INDEX = ? order by ROOM_ASSIGN_INDEX desc");
			pstmt.setString(1, strAdmissionIndex.trim());
			ResultSet rs = pstmt.executeQuery();
			if(rs.next())
				strRoomDetails = "Room No -" + rs.getString(1) + "/ " + rs.getString(2);
			rs.close();
		}catch (SQLException sqlE) {
			sqlE.printStackTrace();
		}
		return strRoomDetails;

	}
	/**
	 * Builds "lname,fname" in the query and returns the first column of the result. A non-numeric
	 * index gives null without querying.
	 */
	public String getPatientName(utility.DBOperation dbOP, String strAdmissionIndex){
		String strPatientName = null;
		if(!isIndexValue(strAdmissionIndex))
			return null;

		strPatientName = dbOP.getResultOfAQuery(" select lname + ',' + fname from user_table" +
			" join his_patient_adminfo on his_patient_adminfo.user_index = user_table.user_index where admission_index = " + strAdmissionIndex, 0);
		return strPatientName;
	}

	/**
	 * Uses the same user and admission join as getPatientName but returns ID_NUMBER.
	 */
	public String getPatientID(utility.DBOperation dbOP, String strAdmissionIndex){
		String strPatientID = null;
		if(!isIndexValue(strAdmissionIndex))
			return null;

		strPatientID = dbOP.getResultOfAQuery(" select ID_NUMBER from user_table" +
			" join his_patient_adminfo on his_patient_adminfo.user_index = user_table.user_index where admission_index = " + strAdmissionIndex, 0);
		return strPatientID;
	}
	/**
	 * Maps a nurse-station index to its NS_NAME; a non-numeric index gives null.
	 */
	public String getNsName(utility.DBOperation dbOP, String strNsIndex){
		String strNsName = null;
		if(!isIndexValue(strNsIndex))
			return null;
		strNsName = dbOP.getResultOfAQuery(" select NS_NAME from HIS_NS_LIST where ns_index = " + strNsIndex, 0);
		return strNsName;

	}

	/**
	 * Null or empty counts as valid, and anything else must parse as a long after trimming. For
	 * example, " 42 " is true, "4a" is false and "" is true, so callers that need a value present
	 * check its length separately.
	 */
	private boolean isIndexValue(String strValue) {
		if(strValue == null || strValue.length() == 0)
			return true;
		try {
			Long.parseLong(strValue.trim());
			return true;
		}catch(NumberFormatException nfe) {
			return false;
		}
	}
}
