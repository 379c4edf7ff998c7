/*
 * Runs a paged patient search built from request parameters and returns each matching patient as
 * eight consecutive Vector entries. searchPatientGeneric first requires at least one filter and
 * turns id, last name and first name into a condition through the inherited constructCondition.
 * When in-patients are requested, it fills a unique temporary table with open admissions, filtered
 * by physician, room type and admission date. It then selects patients, pages them through
 * executeQuery, and writes the current room and admitted status into the last two slots of each
 * row. Error paths drop the temporary tables created so far, set strErrMsg for getErrMsg and
 * return null.
 */
package ixlario.patient;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.ConstructSearch;
import utility.CreateTable;
import utility.DBOperation;
import utility.WebInterface;

public class PatientSearch extends ConstructSearch{

	/**
	 * Page size passed to executeQuery; a print request sets it to 0, and because it is a field
	 * the value stays for later calls on the same object.
	 */
	public int defSearchSize = 50;

	 /**
	  * Stores the request in the inherited req, which is where searchPatientGeneric reads every
	  * parameter.
	  */
	 public PatientSearch(HttpServletRequest req){
	 	super.strErrMsg = null;
	 	super.req = req;
	 }

	
	public String getErrMsg() { return strErrMsg;}

	public Vector searchPatientGeneric(DBOperation dbOP){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(super.req);
		CreateTable CT = new CreateTable();
		int iRowUpdated =0;
		String strTemp = null;
		ResultSet rs = null;
		
		boolean bolShowInPatientOnly = false;
		// A missing jumpto defaults to "0", which is treated as the first visit and mapped to page
		// 1 below.
		String strJumpTo 		 = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		boolean bolFirstTime = false;
		String strSYCon = "";
		
		
		if(WI.fillTextValue("print_pg").compareTo("1") == 0){
			defSearchSize = 0;
			strJumpTo = "1";
		}
		
		if(strJumpTo.compareTo("0") == 0 ){
			bolFirstTime = true;
			strJumpTo = "1";
		}
	
		String strSQLQuery = null;
		String strCon = null;
		
		// Only these seven fields count; adm_date_to or sort fields alone are rejected. phy_id,
		// room_type and adm_date_fr only take effect when is_admitted is also set, because they
		// are read inside that branch.
		if (WI.fillTextValue("id_number").length()        == 0  && 
			WI.fillTextValue("lname").length()           == 0  &&
			WI.fillTextValue("fname").length()           == 0 && 
			WI.fillTextValue("adm_date_fr").length()       == 0 && 
			WI.fillTextValue("is_admitted").length()       == 0 && 
			WI.fillTextValue("phy_id").length()       == 0 && 
			WI.fillTextValue("room_type").length()       == 0){
			strErrMsg ="All fields are blank. Please provide atleast one infomation for search.";
			return null;
        }
	
		// Parallel arrays: index 0, 1 and 2 give the column, typed value and match mode of one
		// field, and all three are compared as strings.
		String[] astrFieldName  = {"id_number","lname","fname"};
		String[] astrFieldValue = {WI.fillTextValue("id_number"),WI.fillTextValue("lname"),WI.fillTextValue("fname")};
		String[] astrCon        = {WI.fillTextValue("id_number_con"),WI.fillTextValue("lname_con"),WI.fillTextValue("fname_con")};
		boolean[] abolIsString  = {true, true, true};
		
		String strSortBy1 = WI.fillTextValue("sort_by1");
		String strSortBy2 = WI.fillTextValue("sort_by2");
				
		// The default lname, fname order applies only when all three sort fields are empty;
		// sort_by3 only suppresses the default and is not in the sort list.
		if(strSortBy1.length() ==0 && strSortBy2.length() ==0 
							&& WI.fillTextValue("sort_by3").length() == 0){
			strSortBy1 = "lname"; strSortBy2 = "fname";
		}
		String[] astrSortByFieldName = {strSortBy1,strSortBy2};
				
		String[] astrAscDesc   = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con")};
		
		// The condition is appended straight after the FROM and join clauses when the main query
		// is built.
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString); 	
		if(strCon == null){
			strErrMsg = "Error in constructCondition ";
			return null;
		}	
	
		//temp table of currently admitted patients, filled only when searching in-patients.
		String strTempUserTable = CT.createUniqueTable(dbOP,"(user_i int,adm_i int, adm_date varchar(32))");
		// An admission counts as current when its discharge_status is null, 0 or 2, it has no
		// DIS_DATE, its ADM_TYPE is at least 1 and it is valid.
		if(WI.fillTextValue("is_admitted").length() >0){
			bolShowInPatientOnly = true;
			strSQLQuery = "insert into "+strTempUserTable+
						  " select user_index,ADMISSION_INDEX,null from HIS_PATIENT_ADMINFO where "+
						  "(discharge_status is null or discharge_status in (0,2)) and DIS_DATE is null and "+
						  "ADM_TYPE >= 1 and is_valid = 1";
			
			if(WI.fillTextValue("phy_id").length() > 0){
				// Single quotes are doubled so the id stays inside its SQL literal. phy_id_con
				// picks the pattern, e.g. "D01" with "starts" gives LIKE 'D01%'; an unknown mode
				// adds no id filter, so any valid physician on the admission matches.
				String strPhyID = WI.fillTextValue("phy_id").replace("'", "''");
				strTemp = WI.fillTextValue("phy_id_con");
				if(strTemp.equals("starts"))
					strTemp = " and id_number LIKE '"+strPhyID+"%'";
				else if(strTemp.equals("ends"))
					strTemp = " and id_number LIKE '%"+strPhyID+"'";
				else if(strTemp.equals("contains"))
					strTemp = " and id_number LIKE '%"+strPhyID+"%'";
				else if(strTemp.equals("equals"))
					strTemp = " and id_number = '"+strPhyID+"'";
				else
					strTemp = "";
				
				strSQLQuery += " and exists (select * from HIS_PATIENT_PHYSICIAN where "+
								"HIS_PATIENT_PHYSICIAN.admission_index = his_patient_adminfo.admission_index and "+
								"exists (select * from user_table where is_valid = 1 and user_index=physician_index "+strTemp+") )";
			}
			if(WI.fillTextValue("room_type").length() > 0){
				// room_type is concatenated unquoted, so it must be an optionally signed integer:
				// "12" passes and "12a" is rejected.
				if(!WI.fillTextValue("room_type").matches("-?\\d+")){
					strErrMsg ="Error in SQLQuery.";
					CT.dropUniqueTable(dbOP,strTempUserTable);
					return null;
				}
				strSQLQuery += " and exists (select * from his_patient_room join his_room_info on "+
							"(his_room_info.room_index = his_patient_room.room_index)  "+
							"where admission_index = his_patient_adminfo.admission_index and "+
							"room_type_index="+WI.fillTextValue("room_type")+")"; 
			}
			if(WI.fillTextValue("adm_date_fr").length() >0){
				// A null from formatDate means the text could not be parsed. A from date alone
				// matches that exact ADM_DATE_LONG; with a to date, the range is inclusive at both
				// ends.
				strTemp = WI.formatDate(WI.fillTextValue("adm_date_fr"), 28);
				if(strTemp == null){
					strErrMsg ="Please enter admission date in mm/dd/yyyy format.";
				 	CT.dropUniqueTable(dbOP,strTempUserTable);
					return null;
				}
				if(WI.fillTextValue("adm_date_to").length() >0){
					String strTemp2 = WI.formatDate(WI.fillTextValue("adm_date_to"), 28);
					if(strTemp2 == null){
						strErrMsg ="Please enter admission date in mm/dd/yyyy format.";
				 		CT.dropUniqueTable(dbOP,strTempUserTable);
						return null;
					}
					strSQLQuery +=" and ADM_DATE_LONG between "+strTemp+" and "+strTemp2;
				}else
					strSQLQuery +=" and ADM_DATE_LONG ="+strTemp;
			}
			
			// A return of -1 marks a failed insert.
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null, false) == -1){
				strErrMsg ="Error in SQLQuery.";
				CT.dropUniqueTable(dbOP,strTempUserTable);
				return null;
			}
		}
		String strTempFinalUserTable = CT.createUniqueTable(dbOP,"(user_i_ int,adm_i_ int)");
		if(strTempFinalUserTable == null){
			CT.dropUniqueTable(dbOP,strTempUserTable);
			strErrMsg  = "Error in creating temporary storage.";
			return null;
		}

				
		// Keeps, per patient, the valid admission with the latest ADM_DATE_LONG and, on that date,
		// the latest adm_time. The maxima also include invalid rows, so a patient whose newest
		// admission is invalid gets no row.
		String strSQLQuery2 = "insert into "+strTempFinalUserTable+" select t1.user_index, t1.admission_index from HIS_PATIENT_ADMINFO as t1 "+
						"where t1.IS_VALID = 1 and t1.ADM_DATE_LONG = "+
						"(select max(t2.ADM_DATE_LONG) from HIS_PATIENT_ADMINFO as t2 "+
						"where t1.user_index = t2.user_index) "+
						"and t1.adm_time = "+
						"(select max(adm_time) from HIS_PATIENT_ADMINFO as t3 "+
						"where t1.user_index = t3.user_index and t1.adm_date_long = t3.adm_date_long) ";
			
		
		// A SQLException from the insert, the paged query or the room lookups lands in the one
		// catch below, which still lets both tables be dropped.
		try{
		if(dbOP.executeUpdateWithTrans(strSQLQuery2,null,null, false) == -1)
			throw new SQLException();
		
		// Rows are eight columns: user index, id, first, middle and last name, gender, then two
		// null placeholders at offsets 6 and 7 for room and status.
		strSQLQuery = " select user_table.user_index, id_number, fname, mname,  lname,gender,null,null  "+ //current admitted status
							   "from user_table join HIS_PATIENT_INFO on (HIS_PATIENT_INFO.user_index = user_table.user_index) ";
		// The inner joins keep only patients in the admission table; a patient with two qualifying
		// open admissions appears once per admission.
		if(bolShowInPatientOnly)
			strSQLQuery +="join "+strTempUserTable+" on (user_i = user_table.user_index) "+
						 "join HIS_PATIENT_ADMINFO on (admission_index = adm_i) ";
		strSQLQuery += strCon+super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		
		vRetResult = executeQuery(strSQLQuery, 8,dbOP, strJumpTo, defSearchSize);
		if(vRetResult == null){
			CT.dropUniqueTable(dbOP,strTempFinalUserTable);
			CT.dropUniqueTable(dbOP,strTempUserTable);
			return null;
		}
		// Only the first returned room row per patient is read: the stay not yet ended.
		strSQLQuery = "select room_no, bed_no,is_temp_room, admission_index from his_patient_room "+
				"join his_room_info on (his_room_info.room_index = his_patient_room.room_index)  "+
				"where patient_index = ? and END_DATE_LONG is null";
		
		// Prepared once and re-run per row with that row's user index.
		PreparedStatement pstmtGetRoomInfo = dbOP.getPreparedStatement(strSQLQuery);
		
		Vector vTempRoomInfo = null;
		String strTempRoomInfo = null;
		String strAdmissionIndex = "";
		// Steps by 8 so that i is always the start of a row, whose element i is the user index.
		for(int i =0; i< vRetResult.size(); i += 8){
			vTempRoomInfo = new Vector();
			pstmtGetRoomInfo.setString(1,(String)vRetResult.elementAt(i));
			rs = pstmtGetRoomInfo.executeQuery();
			if(rs.next()){
				vTempRoomInfo.addElement(rs.getString(1));
				vTempRoomInfo.addElement(rs.getString(2));
				vTempRoomInfo.addElement(rs.getString(3));
				vTempRoomInfo.addElement(rs.getString(4));
				strAdmissionIndex = WI.getStrValue(rs.getString(4),"");
			}
			rs.close();
			if(vTempRoomInfo.size() >0){
				if(strTempRoomInfo == null) strTempRoomInfo = "";
				
				// A temporary room is shown in bold. For example, room 201 with bed B gives
				// "<b>201 (B)</b>", or "201 (B)" when is_temp_room is not "1".
				if(((String)vTempRoomInfo.elementAt(2)).equals("1")){	
					strTempRoomInfo += "<b>" + (String)vTempRoomInfo.elementAt(0);
					if(vTempRoomInfo.elementAt(1) != null)
						strTempRoomInfo += " (" +(String)vTempRoomInfo.elementAt(1)+")";
					strTempRoomInfo += "</b>";
				}else{
					strTemp = (String)vTempRoomInfo.elementAt(0);
					if(vTempRoomInfo.elementAt(1) != null)
						strTemp += " (" +(String)vTempRoomInfo.elementAt(1)+")";
					if(strTempRoomInfo == null) strTempRoomInfo = strTemp;
					else 
						strTempRoomInfo = strTemp + strTempRoomInfo;
				}
						
				vTempRoomInfo.removeElementAt(0);
				vTempRoomInfo.removeElementAt(0);
				vTempRoomInfo.removeElementAt(0);
				vTempRoomInfo.removeElementAt(0);
				
				// With an admission index, slot 6 gets the room text, or "In-Progress" when that
				// text is empty, and slot 7 gets "In-Patient"; otherwise both are blanked.
				// Patients with no open room row keep the null placeholders.
				if(strAdmissionIndex.length() >0){	
					vRetResult.setElementAt(WI.getStrValue(strTempRoomInfo,"In-Progress"),i+6);
					vRetResult.setElementAt("In-Patient",i+7);
					strTempRoomInfo = null;
					strAdmissionIndex = null;
				}else{
					vRetResult.setElementAt("",i+6);
					vRetResult.setElementAt("",i+7);
					strTempRoomInfo = null;
					strAdmissionIndex = null;	
				}
			}
		}
		
		}catch(SQLException sqlE){
			// Logs the failing query text, and the whole result is discarded as null.
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQLQuery.";
			vRetResult = null;
		}
		// The admission table was created at the start even when in-patient mode was off, so it is
		// dropped here in both modes.
		CT.dropUniqueTable(dbOP,strTempFinalUserTable);
		CT.dropUniqueTable(dbOP,strTempUserTable);
		
		return vRetResult;
	}

}
