/*
 * Runs a paged search of valid ICD10 codes. The filter and sort clauses come from request
 * parameters through the inherited ConstructSearch helpers, and one page is then fetched through
 * the inherited executeQuery.
 */
package ixlario.masterfile;

import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.ConstructSearch;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class Icd10 extends ConstructSearch{

	private String strErrMsg;
	/**
	 * Page size passed to the paged query; a print request sets it to 0 on this object, and it
	 * stays 0 for later calls on the same instance.
	 */
	public  int defSearchSize = 15; 
	public Icd10(){strErrMsg = null;}
	public String getErrMsg(){return strErrMsg;}

	public Vector searchICD10Code(DBOperation dbOP, HttpServletRequest req){
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;//Page validity checking
		}
		
		String strSQLQuery = null;
		String strCon = null;
		WebInterface WI = new WebInterface(req);
		Vector vRetResult = new Vector();
		
		// A missing jumpto becomes "0", which is treated as page 1; printing always starts at page
		// 1.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");	

		boolean bolFirstTime = false;
		if(WI.fillTextValue("printPage").equals("1")){ //print.
			defSearchSize = 0;
			strJumpTo = "1"; //bcoz it is for printing.
		}

		if(strJumpTo.equals("0")){ //the first time.
			bolFirstTime = true;
			strJumpTo = "1";
		}
		
		// The field, value and string-flag arrays line up by position: icd_code filters
		// ICD10_CODE, disease_name filters ICD10_DESC and category_index filters the category
		// column. The first two are compared as strings and the category as a number.
		String[] astrFieldName = {"ICD10_CODE", "ICD10_DESC", "HIS_MF_ICD10CM.CAT_INDEX"};
		
		String[] astrFieldValue = {
			WI.fillTextValue("icd_code"), WI.fillTextValue("disease_name"), WI.fillTextValue("category_index") };
		
		String[] astrCon = {WI.fillTextValue("icd_code_con"), WI.fillTextValue("disease_name_con"),
			WI.fillTextValue("category_con"),	"=", "=","="};
		
		boolean[] abolIsString = {true, true, false};

		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"), WI.fillTextValue("sort_by2")};
		String[] astrAscDesc = {WI.fillTextValue("sort_by1_con"), WI.fillTextValue("sort_by2_con")};
		
		strCon = super.constructCondition(astrFieldName,astrFieldValue,astrCon,abolIsString);
		// A null condition means constructCondition failed, and its message is passed on.
		if(strCon == null) {
			strErrMsg = super.strErrMsg;
			return null;
		}
		strSQLQuery = super.constructSortByCondition(astrSortByFieldName, astrAscDesc);
		// With no sort chosen, results are ordered by code.
		if(strSQLQuery == null || strSQLQuery.length() == 0)
			strSQLQuery =" order by ICD10_CODE";

		// The left join keeps codes that have no category, with CAT_NAME null for them.
		strSQLQuery = "select ICD10CM_INDEX,ICD10_CODE,ICD10_DESC,HIS_MF_ICD10CM.CAT_INDEX,CAT_NAME from HIS_MF_ICD10CM "+
						" left join HIS_MF_ICD10CM_CAT on (HIS_MF_ICD10CM.CAT_INDEX = HIS_MF_ICD10CM_CAT.CAT_INDEX)"+
						" where HIS_MF_ICD10CM.IS_VALID = 1" + strCon	+ strSQLQuery;
		
		try{
			// The 5 matches the five selected columns.
			vRetResult = executeQuery(strSQLQuery, 5, dbOP, strJumpTo, defSearchSize);
			if(vRetResult == null || vRetResult.size() ==0) {
				strErrMsg = "No ICD10 found";
				return null;
			}
			return vRetResult;
		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in SQLQuery",strErrorToLog,"Icd10.java",
						"searchIcd10(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
	}//end of function
}
