/*
 * Runs a patient search driven by request parameters and returns one page of matches, or null with
 * a message in strErrMsg. At least one filter must be given; the ID and name filters become a
 * condition through the inherited constructCondition. When is_admitted is set, a first temporary
 * table is filled with currently admitted patients, optionally narrowed by physician and room
 * type. A second temporary table keeps each patient's latest admission, and the final query joins
 * it with user and patient data. Both tables are dropped before the method returns once they
 * exist.
 */
package ixlario.patient;

import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.ConstructSearch;
import utility.CreateTable;
import utility.DBOperation;
import utility.WebInterface;

public class Search extends ConstructSearch{
	/**
	 * Page size passed to executeQuery; a print request sets it to 0 and it stays 0 for later
	 * calls on this instance.
	 */
	public int defSearchSize = 50;
	
	/**
	 * Stores the request that every later parameter read goes through and starts with no error.
	 */
	public Search(HttpServletRequest req){
		super.strErrMsg = null;
		super.req = req;
	}
	/**
	 * Holds the reason after a search returns null, and is null while no error has been set.
	 */
	public String getErrMsg(){return strErrMsg;}

public Vector searchPatientGeneric(DBOperation dbOP){
	Vector vRetResult = new Vector();

	WebInterface WI = new WebInterface(req);
	
	CreateTable CT = new CreateTable();
	
	int iRowUpdated   = 0;
	String strTemp = null;
	boolean bolShowInPatientOnly = false;
	
	// A missing jumpto becomes "0", which is then treated as page 1.
	String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
	boolean bolFirstTime = false;
	
	String strSYCon = "";
	

	if(WI.fillTextValue("print_pg").compareTo("1") == 0){
		//printing needs all results.
		defSearchSize = 0;//set this to zero so that all will be printed.
		strJumpTo = "1";
	}
	
	if(strJumpTo.compareTo("0") == 0){
		bolFirstTime = true;
		strJumpTo = "1";
	}
	String strSQLQuery = null;
	String strCon = null;
	
	// Only these fields count: a request carrying just adm_date_to, for example, still fails here.
	if(WI.fillTextValue("id_number").length() == 0 && WI.fillTextValue("lname").length() == 0 &&
		WI.fillTextValue("fname").length() == 0 && WI.fillTextValue("adm_date_fr").length() == 0 &&
		WI.fillTextValue("is_admitted").length() == 0  && WI.fillTextValue("phy_id").length() == 0 &&
		WI.fillTextValue("room_type").length() == 0){
			strErrMsg = "All fields are blank. Please provide atleast one infomation for search.";
			return null;
		}
	
	String[] astrFieldName = {"id_number","lname", "fname"};
	String[] astrFieldValue = {WI.fillTextValue("id_number"),WI.fillTextValue("lname"),WI.fillTextValue("fname")};
	String[] astrCon = {WI.fillTextValue("id_number_con"),WI.fillTextValue("lname_con"),WI.fillTextValue("fname_con")};
	boolean[] abolIsString = {true, true, true};

	String strSortBy1 = WI.fillTextValue("sort_by1");
	String strSortBy2 = WI.fillTextValue("sort_by2");
	
	if(strSortBy1.length() == 0 && strSortBy2.length() == 0 && WI.fillTextValue("sort_by3").length() == 0){
		strSortBy1 = "lname";
		strSortBy2 = "fname";
	}
	
	String[] astrSortByFieldName = {strSortBy1, strSortBy2, WI.fillTextValue("sort_by3")};
	String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con"), WI.fillTextValue("sort_by3_con")};
	// A null condition ends the search before any temporary table exists, so nothing needs
	// dropping.
	strCon = constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
	if(strCon == null) return null;
	
	
	//create a temporary table 
	String strTempUserTable = CT.createUniqueTable(dbOP, "(user_i int,adm_i int, adm_date varchar(32))");
	
	//if show patient only is clicked.
	if(WI.fillTextValue("is_admitted").length() > 0){
		bolShowInPatientOnly = true;
		// Admitted means no discharge date, a discharge_status that is null, 0 or 2, ADM_TYPE
		// above 1 and a valid row; the third column is left null.
		strSQLQuery  = "insert into "+strTempUserTable+
						" select user_index,ADMISSION_INDEX,null from HIS_PATIENT_ADMINFO where "+
						"(discharge_status is null or discharge_status in (0,2)) and DIS_DATE is null and "+
						"ADM_TYPE > 1 and is_valid = 1";
			//get physician condition too.
		if(WI.fillTextValue("phy_id").length() > 0){
			strTemp = WI.fillTextValue("phy_id_con");
			//quotes are doubled so the value stays inside the SQL literal.
			String strPhyID = WI.fillTextValue("phy_id").replace("'", "''");
			if(strTemp.equals("starts"))
				strTemp = " and id_number LIKE '"+strPhyID+"%'";			
			else if(strTemp.equals("ends"))
				strTemp = " and id_number LIKE '%"+strPhyID+"'";
			else if(strTemp.equals("contains"))
				strTemp = " and id_number LIKE '%"+strPhyID+"%'";
			else//equals, also when no or an unknown match mode is sent.
				strTemp = " and id_number = '"+strPhyID+"'";
			
			// Keeps only admissions linked to a valid physician user whose ID matches the chosen
			// mode.
			strSQLQuery  = strSQLQuery + " and exists (select * from HIS_PATIENT_PHYSICIAN where "+
							"HIS_PATIENT_PHYSICIAN.admission_index = his_patient_adminfo.admission_index and "+
							"exists (select * from user_table where is_valid = 1 and user_index=physician_index "+
							strTemp+") )";
			
		}
		if(WI.fillTextValue("room_type").length() > 0) {
			//room type is numeric; anything else is rejected.
			if(!WI.fillTextValue("room_type").matches("-?\\d+")){
				strErrMsg = "Error in SQLQuery.";
				CT.dropUniqueTable(dbOP, strTempUserTable);
				return null;
			}
			// The value is appended unquoted, which relies on the integer check above: "12"
			// passes, "1a" is rejected.
			strSQLQuery = strSQLQuery+" and exists (select * from his_patient_room join his_room_info on "+
					"(his_room_info.room_index = his_patient_room.room_index)  where admission_index = his_patient_adminfo.admission_index "+
					"and room_type_index="+WI.fillTextValue("room_type")+")";
		}
		
		// -1 marks a failed insert; the temporary table is dropped before returning.
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) == -1){			
			strErrMsg = "Error in SQLQuery.";
			CT.dropUniqueTable(dbOP, strTempUserTable);
			return null;
		}
	}
	
	// From here strSQLQuery holds only a date fragment, each part starting with " and".
	strSQLQuery = "";
	if(WI.fillTextValue("adm_date_fr").length() > 0){
		// A null result means the date could not be parsed.
		strTemp = WI.formatDate(WI.fillTextValue("adm_date_fr"),28);
		if(strTemp == null){
			strErrMsg = "Please enter admission date in mm/dd/yyyy format.";
			CT.dropUniqueTable(dbOP, strTempUserTable);
			return null;
		}
		
		// With both dates the match is an inclusive BETWEEN range; with only the start date it is
		// an exact match.
		if(WI.fillTextValue("adm_date_to").length() > 0){
			String strTemp2 = WI.formatDate(WI.fillTextValue("adm_date_to"),28);
			if(strTemp2 == null){
				strErrMsg = "Please enter admission date in mm/dd/yyyy format.";
				CT.dropUniqueTable(dbOP, strTempUserTable);
				return null;
			}
			
			//range of admission date.
			strSQLQuery += " and ADM_DATE_LONG between "+strTemp+" and "+strTemp2;
		}else
			strSQLQuery += " and ADM_DATE_LONG ="+strTemp;
	}
	
	//need to get admission index of the last admission
	String strTempFinalUserTable = CT.createUniqueTable(dbOP, "(user_i_ int,adm_i_ int)");
	// The first table already exists, so it is dropped before the error return.
	if (strTempFinalUserTable == null) {
		CT.dropUniqueTable(dbOP, strTempUserTable);
		strErrMsg = "Error in creating temporary storage.";
		return null;
	}

	//get maximum date (admission date) .. stores user_index and admission index.
	String strSQLQuery2 = 
		"insert into "+strTempFinalUserTable+
			" select t1.user_index, t1.admission_index from HIS_PATIENT_ADMINFO as t1 "+
			"where t1.IS_VALID = 1 and t1.ADM_DATE_LONG = "+
			"(select max(t2.ADM_DATE_LONG) from HIS_PATIENT_ADMINFO as t2 "+
			"where t1.user_index = t2.user_index) "+
			"and t1.adm_time = "+
			"(select max(adm_time) from HIS_PATIENT_ADMINFO as t3 "+
			"where t1.user_index = t3.user_index and t1.adm_date_long = t3.adm_date_long) ";
	try{

		// Each patient's latest admission is the one with the greatest ADM_DATE_LONG and, on that
		// date, the greatest adm_time; two valid rows sharing both maxima are both inserted.
		if(dbOP.executeUpdateWithTrans(strSQLQuery2,null, null, false) == -1)
			throw new SQLException();
		
		// The date fragment and then the ID and name condition are appended after the joins, in
		// that order.
		strSQLQuery   = 
				" select user_table.user_index,admission_index, id_number, fname, mname,  "+
				" lname,ADM_DATE,ADM_TIME,ADM_TYPE,DIS_DATE_LONG  "+
				"from user_table "+
				"join HIS_PATIENT_INFO on (HIS_PATIENT_INFO.user_index = user_table.user_index) "+
				"join "+strTempFinalUserTable+" on (user_i_ = user_table.user_index) "+
				"join HIS_PATIENT_ADMINFO on (admission_index = adm_i_) "+
				strSQLQuery + strCon;

		// Admitted-only searches also require the patient to appear in the first temporary table.
		if(bolShowInPatientOnly){
			strSQLQuery  += 
				" and exists (select * from "+strTempUserTable+" where user_i=user_table.user_index) ";	
		}
		// Fetches the page given by strJumpTo with defSearchSize rows per page.
		vRetResult = executeQuery(strSQLQuery, 10,dbOP, strJumpTo, defSearchSize);

		
	}catch(SQLException sqlE){
		// The failing query is printed with the stack trace; the method then falls through so both
		// tables are still dropped.
		sqlE.printStackTrace();
		System.out.println(strSQLQuery);

		strErrMsg = "Error in SQLQuery.";
		vRetResult = null;
	}
	
	// Reached after success or an SQL error, so both temporary tables are dropped on either path.
	CT.dropUniqueTable(dbOP, strTempFinalUserTable);
	CT.dropUniqueTable(dbOP, strTempUserTable);
	
	return vRetResult;
}

}
