/*
 * Builds and runs the master-file lookups behind the search and listing pages for medicines,
 * physicians, rooms, supplies, services and inventory, reading filters from request parameters
 * through WebInterface. Most search methods follow the same path: check the session, settle the
 * page number and page size, build a condition clause and a sort clause with the inherited
 * helpers, append both to a fixed SELECT, and hand the query to the inherited paged executeQuery.
 * Results come back as a flat Vector that holds each row's columns one after another. On failure a
 * method returns null and leaves a message for getErrMsg. The message and defSearchSize are shared
 * instance state across calls.
 */
package ixlario.masterfile;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConstructSearch;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Each public method takes an open DBOperation and the current request. Checked SQLExceptions are
 * caught inside each method, logged through ErrorLog and standard output, and turned into a
 * user-facing message, so callers only test the returned Vector.
 */
public class MasterFileSearch extends ConstructSearch{
	
	/**
	 * Holds the last failure message. The constructor and the failure paths are the only places
	 * that set it, so a later successful call leaves an older message in place. Read it only after
	 * a null return.
	 */
	private String strErrMsg;
	/**
	 * Rows per page passed to executeQuery. Print requests set it to 0 and no method here sets it
	 * back, so an instance reused after a print keeps fetching full result sets.
	 */
	public int defSearchSize = 15;
	
	//constructor.
	public MasterFileSearch(){
		strErrMsg = null;
	}
	
	//get error message.
	public String getErrMsg(){
		return strErrMsg;
	}

	// get specialization list for creating combo box
	public Vector retrieveSpecialization(DBOperation dbOP, HttpServletRequest req){
		String strSQLQuery = null;
		ResultSet rs = null;
		
		Vector vSpl = new Vector();
		
		strSQLQuery = "select spl_index, specialization from  his_specialization_list " +
						"order by specialization";
	
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			
			while(rs.next()){
				vSpl.addElement(rs.getString(1));
				vSpl.addElement(rs.getString(2));
			}
			rs.close();
			
			// Turning an empty list into null lets callers use a single null test for both "no
			// data" and "error", with getErrMsg telling them apart.
			if(vSpl.size()==0){
				strErrMsg = " No specializations found.";
				vSpl = null;
			}
			

		}catch(SQLException sqlE){
			// The page only gets a generic message; the failing SQL text goes to ErrorLog and to
			// standard output.
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			
			ErrorLog.logError("Error in SQLQuery",strErrorToLog,"MasterFileSearch.java","retrieveSpecializations(..)");
			System.out.println(strSQLQuery);
			vSpl = null;
			sqlE.printStackTrace();			
			System.out.println(strSQLQuery);
		}
		return vSpl;
	}// end of retrieve Specialization


	//get titles list for creating combo box
	public Vector retrieveTitle(DBOperation dbOP, HttpServletRequest req){
		
		String strSQLQuery = null;
		ResultSet rs = null;
		
		Vector vTitles = new Vector();
		
		strSQLQuery = "select title_index, title_name from his_title_list " +
						"order by title_name";
	
		try{
		rs = dbOP.executeQuery(strSQLQuery);
		
		while(rs.next()){
			vTitles.addElement(rs.getString(1));
			vTitles.addElement(rs.getString(2));
		}
		rs.close();
		
		if(vTitles.size()==0){
			strErrMsg = " No titles found.";
			vTitles = null;
		}

		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			
			ErrorLog.logError("Error in SQLQuery",strErrorToLog,"MasterFileSearch.java","retrieveTitle(..)");
			vTitles = null;
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();			
			}
		
		return vTitles;
	
	}//end of retrieveTitle

	//for searching medicines
	public Vector searchMedicine(DBOperation dbOP, HttpServletRequest req){
	
		//if he is already logged out, return with an error.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");		
		// getSession(false) does not create a session, so both a request with no session and one
		// without the userIndex attribute stop here, before any query runs.
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		String strSQLQuery = null;
		String strCon = null;

		// Every form value below is read through this wrapper by parameter name.
		WebInterface WI = new WebInterface(req);
		Vector vRetResult = new Vector();

		//get the jumpto value and disp value.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		boolean bolFirstTime = false;
		
		//if this is print option..- ALL ditems has to be returned.
		if(WI.fillTextValue("printPage").equals("1")){
			defSearchSize = 0; //full search result.
			// Printing starts from page 1 so that the full result is taken from the beginning.
			strJumpTo = "1";
		}

		// A jumpto of "0", the fallback given to getStrValue, means the first visit and becomes
		// page 1.
		if(strJumpTo.equals("0")){
			bolFirstTime = true;
			strJumpTo = "1";
		}

		//Mapping for form..
		
		String[] astrFieldName = {"MEDICINE_CODE" ,
									"PUR_PRELOAD_BRAND.BRAND_NAME" ,
									"GENERIC_NAME" ,				
									"HIS_MF_MEDICINELIST.ROUTE_INDEX" ,
									"HIS_MF_MEDICINELIST.MFG_INDEX", 
									"IS_PHIC_COMPENSABLE" };

		// These four arrays are aligned by position: entry i pairs a column name with its form
		// value, its comparison operator and a text-or-numeric flag. Route, manufacturer and the
		// compensable flag come from selections, so their operators are fixed to "=".
		String[] astrFieldValue = {WI.fillTextValue("med_code") ,
									WI.fillTextValue("brand_name"),
									WI.fillTextValue("gen_name"),				
									WI.fillTextValue("route_index"), 
									WI.fillTextValue("mfg_index"), 
									WI.fillTextValue("is_compensable") };

		// The first three operators come from the form's condition selectors, so the user decides
		// how code, brand and generic name are matched.
		String[] astrCon = {WI.fillTextValue("med_code_con") ,
		  						WI.fillTextValue("med_brand_con"),
		  						WI.fillTextValue("med_generic_con"),
		  						"=", "=", 
		  						"="};
		
		// true marks columns compared as text and false marks numeric ones; the order must follow
		// astrFieldName exactly.
		boolean[] abolIsString = {true, true, true, false, false, false};
		
		// Up to four sort columns, each paired by position with a direction in astrAscDesc.
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),
										WI.fillTextValue("sort_by3"),WI.fillTextValue("sort_by4")};

		String[] astrAscDesc = { WI.fillTextValue("sort_by1_con"),
								 WI.fillTextValue("sort_by2_con"),
								 WI.fillTextValue("sort_by3_con"),
								 WI.fillTextValue("sort_by4_con")} ;
		
		//first construct the condition part here.
		strCon = super.constructCondition(astrFieldName, astrFieldValue,
										  astrCon, abolIsString);
		// Null means constructCondition rejected the input. Its reason sits in the inherited
		// strErrMsg, which this class's private field of the same name hides, so the reason is
		// copied across explicitly.
		if(strCon == null) {
			strErrMsg = super.strErrMsg;
			return null; //condition field has error.. dont proceed
		}
		
		//get sort by condition
		strSQLQuery = super.constructSortByCondition(astrSortByFieldName,astrAscDesc);
		// With no sort chosen, results are ordered by medicine code so that successive pages come
		// in a fixed order.
		if(strSQLQuery ==null || strSQLQuery.length()==0)
			strSQLQuery = " order by MEDICINE_CODE"; //default

		// Construct the string.
		strSQLQuery = new StringBuffer().append(
				   "select MF_MEDICINE_INDEX," +
				   "MEDICINE_CODE," +
				   "PUR_PRELOAD_BRAND.BRAND_NAME," + 
				   "GENERIC_NAME,"+ 
				   "HIS_MED_ROUTE.ROUTE,"+
				   "name,"+
				   "UNIT_NAME,"+
				   "MANUFACTURER from " +
				   "HIS_MF_MEDICINELIST " +
				   "left join PUR_PRELOAD_BRAND on (PUR_PRELOAD_BRAND.BRAND_INDEX = HIS_MF_MEDICINELIST.BRAND_INDEX) "+
				   "left join HIS_PNDF on (HIS_PNDF.PNDF_INDEX = HIS_MF_MEDICINELIST.PNDF_INDEX) "+
				   "left join HIS_MED_ROUTE on (HIS_MED_ROUTE.ROUTE_INDEX = HIS_MF_MEDICINELIST.ROUTE_INDEX) "+
				   "left join PUR_PRELOAD_UNIT on (PUR_PRELOAD_UNIT.UNIT_INDEX = HIS_MF_MEDICINELIST.SELLING_UNIT) "+
				   "where HIS_MF_MEDICINELIST.IS_VALID = 1").append(strCon).append(strSQLQuery).toString();
		
		// The condition text is appended directly after "IS_VALID = 1" and before the ORDER BY.
		// Any text constructCondition returns must therefore begin with its own joining word.
		try{
			// 8 must equal the number of columns in the select list (index, code, brand, generic,
			// route, name, unit, manufacturer). The Vector then holds eight entries per row, one
			// row after another.
			vRetResult = executeQuery(strSQLQuery,8/*NUMBER OF COLS*/ , dbOP,strJumpTo,defSearchSize);
			// Both null and empty mean that no medicine matched.
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No Medicine found";
				return null;
			}
			
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in SQLQuery",strErrorToLog,"MasterFileSearch.java","searchMedicine(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();	
			return null;
		}
		
		return vRetResult;
	}

	//for searching physicians
	public Vector searchPhys(DBOperation dbOP, HttpServletRequest req){		
		
		// Besides the plain field conditions, the physician search narrows results by up to three
		// titles and three specializations. These are combined with "or" or "and" through two
		// temporary tables, and each returned row is then filled with its title and specialization
		// lists.
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		Vector vRetResult = new Vector();
		ResultSet rs = null; 
		// Holds the result of each temp-table statement; a value of -1 from executeUpdateWithTrans
		// is treated as a failure and raised as an SQLException.
		int iRowUpdated = 0;
		
		//if he is already logged out, return with an error.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");		
		if(strAuthID == null){
		
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		//get the jumpto value and disp value.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		boolean bolFirstTime = false;
		
		//if this is print option..- ALL ditems has to be returned.
		if(WI.fillTextValue("print_pg").equals("1")){
			defSearchSize = 0; //full search result.
			strJumpTo = "1";
		}

		if(strJumpTo.equals("0")){
			bolFirstTime = true;
			strJumpTo = "1";
		}

		//set the request in the superclass.
		super.req = req;
		
		String strCon = null;
		String strTemp = null;
		
		//get the field name, field value and comarison operation type.
		String[] astrFieldName = {"id_number", "lname", "fname", "HIS_PHY_INFO.gender"};
		String[] astrFieldValue = {WI.fillTextValue("doc_id"), WI.fillTextValue("lname"),
									WI.fillTextValue("fname"), WI.fillTextValue("gender")};
		// ID, last name and first name use the operators chosen on the form, and gender is matched
		// with a fixed "=" as a non-text value.
		String[] astrCon = {WI.fillTextValue("id_con"), WI.fillTextValue("lname_con"), 
							WI.fillTextValue("fname_con"), "="};

		boolean[] abolIsString = {true, true, true, false};
		
		//get the sort by information.
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),
										WI.fillTextValue("sort_by3"),WI.fillTextValue("sort_by4")};

		String[] astrAscDesc = { WI.fillTextValue("sort_by1_con"),
								 WI.fillTextValue("sort_by2_con"),
								 WI.fillTextValue("sort_by3_con"),
								 WI.fillTextValue("sort_by4_con")} ;
		
		//first construct the condition part here.
		strCon = super.constructCondition(astrFieldName, astrFieldValue,
										  astrCon, abolIsString);
		if(strCon == null) {
			strErrMsg = super.strErrMsg;
			return null; //condition field has error.. dont proceed
		}
		
		//get sort by condition
		strSQLQuery = super.constructSortByCondition(astrSortByFieldName,astrAscDesc);
		// With no sort chosen, physicians are ordered by last name, then first name.
		if(strSQLQuery ==null || strSQLQuery.length()==0)
			strSQLQuery = "  order by lname, fname"; //default

		String strJoinTemp = null;

		// temp table holding the user indexes that match the selected titles.
		CreateTable CT = new CreateTable();
		String strTempTable = null;
		String strTempQuery = null;
		// Created before the try block so that the catch can drop it. It collects the user indexes
		// that pass the title filter. If no table name comes back, the method stops before running
		// any query.
		strTempTable = CT.createUniqueTable(dbOP, 
											"(usr_idx int)");
		if(strTempTable == null){
			strErrMsg = "Unable to create temporary table.";
			return null;
		}

		try{
			// Up to three title selections. ttl_cond1 joins the first and second selections, and
			// ttl_cond2 joins that result with the third.
			String strTtl1 = WI.fillTextValue("ttl_sel1");
			String strTtl2 = WI.fillTextValue("ttl_sel2");
			String strTtl3 = WI.fillTextValue("ttl_sel3");
			String strTtl_cond1 = WI.fillTextValue("ttl_cond1");
			String strTtl_cond2 = WI.fillTextValue("ttl_cond2");

			// The second and third titles only count when a first title is chosen; a second or
			// third title given alone is ignored.
			if(strTtl1.length() > 0){
				// the index goes straight into the query, so only whole numbers pass.
				if(!strTtl1.matches("-?\\d+"))
					throw new SQLException();
				// Seeds the set with every user who holds the first title.
				strTempQuery = new StringBuffer().append(" insert into ").append(strTempTable).append(
					" select user_index from his_phy_title where title_index = ").append(strTtl1).toString();
				iRowUpdated = dbOP.executeUpdateWithTrans(strTempQuery, null, null, false);
				// On -1 the failing statement is copied into strSQLQuery, so the catch logs the
				// statement that actually failed rather than the main query.
				if(iRowUpdated == -1){
					strSQLQuery = strTempQuery;
					throw new SQLException();
				}

				if(strTtl2.length() > 0 && iRowUpdated != -1){					
					if(!strTtl2.matches("-?\\d+"))
						throw new SQLException();
					// "or" adds the second title's holders (a union, so a user holding both titles
					// is inserted twice, which the later EXISTS test tolerates). Any other value
					// removes users who lack the second title (an intersection). Example: titles 4
					// or 7, then and 9, leaves users holding 4 or 7 who also hold 9.
					if(strTtl_cond1.equals("or")){
						strTempQuery = new StringBuffer().append(" insert into ").append(strTempTable).append(
							" select user_index from his_phy_title where title_index = ").
								append(strTtl2).toString();
						iRowUpdated = dbOP.executeUpdateWithTrans(strTempQuery, null, null, false);
						if(iRowUpdated == -1){
							strSQLQuery = strTempQuery;
							throw new SQLException();
						}
					}else{
						// NOT EXISTS, correlated through the temp table's usr_idx, keeps a user
						// only if that same user also holds the given title.
						strTempQuery = new StringBuffer().append(" delete from ").append(strTempTable).
							append(" where not exists (select user_index from his_phy_title where ").
							append("user_index = ").append(strTempTable).append(".usr_idx and title_index = ").
							append(strTtl2).append(" )").toString();
						iRowUpdated = dbOP.executeUpdateWithTrans(strTempQuery, null, null, false);
						if(iRowUpdated == -1){
							strSQLQuery = strTempQuery;
							throw new SQLException();
						}
					}

					if(strTtl3.length() > 0 && iRowUpdated != -1){					
						if(!strTtl3.matches("-?\\d+"))
							throw new SQLException();
						// The third title applies the same union-or-intersection rule to the set
						// left by the first two.
						if(strTtl_cond2.equals("or")){
							strTempQuery = new StringBuffer().append(" insert into ").append(strTempTable).append(
								" select user_index from his_phy_title where title_index = ").append(strTtl3).toString();
							iRowUpdated = dbOP.executeUpdateWithTrans(strTempQuery, null, null, false);
							if(iRowUpdated == -1){
								strSQLQuery = strTempQuery;
								throw new SQLException();
							}
						}
						else{
							strTempQuery = new StringBuffer().append(" delete from ").append(strTempTable).
								append(" where not exists (select user_index from his_phy_title where ").
								append("user_index = ").append(strTempTable).append(".usr_idx and title_index = ").
								append(strTtl3).append(")").toString();
							iRowUpdated = dbOP.executeUpdateWithTrans(strTempQuery, null, null, false);
							if(iRowUpdated == -1){
								strSQLQuery = strTempQuery;
								throw new SQLException();
							}
						}
					}//end of if(strTtl3.length() > 0 && iRowUpdated != -1){											
				}
			}

		// the same for specializations.
		String strSplTempTable = null;
		// The specialization table is filled with the same rules and is dropped below, once its
		// users have been merged into the title table.
		strSplTempTable = CT.createUniqueTable(dbOP, "(usr_idx int)");
		if(strSplTempTable == null){
			strErrMsg = "Unable to create temporary table.";
			return null;
		}
		
		String strSpl1 = WI.fillTextValue("spl_sel1");
		String strSpl2 = WI.fillTextValue("spl_sel2");
		String strSpl3 = WI.fillTextValue("spl_sel3");
		String strSpl_cond1 = WI.fillTextValue("spl_cond1");
		String strSpl_cond2 = WI.fillTextValue("spl_cond2");
	
		// As with titles, spl_sel2 and spl_sel3 only count when spl_sel1 is set.
		if(strSpl1.length() > 0){
			if(!strSpl1.matches("-?\\d+"))
				throw new SQLException();
			strTempQuery = new StringBuffer().append(" insert into ").append(strSplTempTable).append(
				" select user_index from his_phy_spl where spl_index = ").append(strSpl1).toString();
			iRowUpdated = dbOP.executeUpdateWithTrans(strTempQuery, null, null, false);
			if(iRowUpdated == -1){
				strSQLQuery = strTempQuery;
				throw new SQLException();
			}

			if(strSpl2.length() > 0 && iRowUpdated != -1){					
				if(!strSpl2.matches("-?\\d+"))
					throw new SQLException();
				// "or" adds holders of the second specialization; any other value keeps only users
				// who also have it.
				if(strSpl_cond1.equals("or")){
					strTempQuery = new StringBuffer().append(" insert into ").append(
						strSplTempTable).append(" select user_index from his_phy_spl where spl_index = ").
								append(strSpl2).toString();
					iRowUpdated = dbOP.executeUpdateWithTrans(strTempQuery, null, null, false);
					if(iRowUpdated == -1){
						strSQLQuery = strTempQuery;
						throw new SQLException();
					}
				}
				else{
					strTempQuery = new StringBuffer().append(" delete from ").append(strSplTempTable).
						append(" where not exists (select user_index from his_phy_spl where ").
						append("user_index = ").append(strSplTempTable).append(".usr_idx and spl_index = ").
						append(strSpl2).append(")").toString();
					iRowUpdated = dbOP.executeUpdateWithTrans(strTempQuery, null, null, false);
					if(iRowUpdated == -1){
						strSQLQuery = strTempQuery;
						throw new SQLException();
					}
				}

				if(strSpl3.length() > 0 && iRowUpdated != -1){					
					if(!strSpl3.matches("-?\\d+"))
						throw new SQLException();
					if(strSpl_cond2.equals("or")){
						strTempQuery = new StringBuffer().append(" insert into ").append(
							strSplTempTable).append(" select user_index from his_phy_spl where spl_index = ").
								append(strSpl3).toString();
						iRowUpdated = dbOP.executeUpdateWithTrans(strTempQuery, null, null, false);
						if(iRowUpdated == -1){
							strSQLQuery = strTempQuery;
							throw new SQLException();
						}
					}
					else{
						strTempQuery = new StringBuffer().append(" delete from ").append(strSplTempTable).
							append(" where not exists (select user_index from his_phy_spl where ").
							append("user_index = ").append(strSplTempTable).append(".usr_idx and spl_index = ").
							append(strSpl3).append(")").toString();
						iRowUpdated = dbOP.executeUpdateWithTrans(strTempQuery, null, null, false);
						if(iRowUpdated == -1){
							strSQLQuery = strTempQuery;
							throw new SQLException();
						}
					}
				}//end of if(strSpl3.length() > 0 && iRowUpdated != -1){						
			}
		}

		// Merges the two sets into the title table. With no title filter, the table just receives
		// the specialization matches. With both filters, it keeps only users found in both.
		// Example: titles {5,8} and specializations {8,9} leave {8}; with no title chosen the
		// table becomes {8,9}.
		if(strTtl1.length() == 0){
			if(strSpl1.length() > 0){
				strTempQuery = new StringBuffer().append(" insert into ").append(strTempTable).append(" select ").
					append(strSplTempTable).append(".usr_idx from ").append(strSplTempTable).toString();
				iRowUpdated = dbOP.executeUpdateWithTrans(strTempQuery, null, null, false);
				if(iRowUpdated == -1){
					strSQLQuery = strTempQuery;
					throw new SQLException();
				}
			}
		}else{
			if(strSpl1.length() > 0){
				strTempQuery = new StringBuffer().append(" delete from ").append(strTempTable).
					append(" where not exists (select ").append(strSplTempTable).
					append(".usr_idx from ").append(strSplTempTable).append(" where ").
					append(strSplTempTable).append(".usr_idx = ").append(strTempTable).append(".usr_idx)").toString();
				iRowUpdated = dbOP.executeUpdateWithTrans(strTempQuery, null, null, false);
				if(iRowUpdated == -1){
					strSQLQuery = strTempQuery;
					throw new SQLException();
				}
			}
		}
		// Once its users are merged, the specialization table is no longer read.
		CT.dropUniqueTable(dbOP, strSplTempTable);

		// A show_inactive of "0" selects users whose IS_VALID is 0. Any other value, blank
		// included, selects IS_VALID 1. The AUTH_TYPE_INDEX test of 7 is fixed in both cases.
		if(WI.fillTextValue("show_inactive").equals("0"))
			strJoinTemp = " where AUTH_TYPE_INDEX = 7 and USER_TABLE.IS_VALID = 0";
		else
			strJoinTemp = " where AUTH_TYPE_INDEX = 7 and USER_TABLE.IS_VALID = 1";

		// The temp table is only tested when a title or specialization filter was given. Without a
		// filter the table stays empty, and the EXISTS test would exclude every physician.
		if(strTtl1.length() > 0 || strSpl1.length() > 0){
			// append the join with temp table
			strJoinTemp = new StringBuffer().append(strJoinTemp).append( 
							" and exists (select usr_idx from ").
							append(strTempTable).append(
								" where HIS_PHY_INFO.user_index = ").append(strTempTable).append(".usr_idx)").toString();
			}


		PreparedStatement pstmtGetTitle = null;
		PreparedStatement pstmtGetSpl = null;
		String strQuery1 = null;
		String strQuery2 = null;
		String strTitles = null;
		String strSpl = null;
		String strTempIndex = null;
		int iCtr = 0;
		boolean bolIsFirst = true;
		
		// Counts matches with the same joins and filters but without sorting, and stores the total
		// in the inherited iSearchResult before any rows are fetched.
		strTempQuery = new StringBuffer().append(
		" select count(*)  from HIS_PHY_INFO "+
						" join user_table on (user_table.user_index = HIS_PHY_INFO.user_index) ").
					append(strJoinTemp).
					append(strCon).toString();
		rs = dbOP.executeQuery(strTempQuery);
		// COUNT(*) always returns exactly one row, so the result of next() does not need checking.
		rs.next();			
		iSearchResult = rs.getInt(1);
		rs.close();

		// This early return skips the drop at the end of the method, so the title table is dropped
		// here.
		if(iSearchResult == 0){
			CT.dropUniqueTable(dbOP, strTempTable);
			strErrMsg = "No result found";
			return null;
		}

			// A non-zero page size runs a paged query and then looks up lists row by row. Print
			// mode (size 0) runs the single joined query in the else branch.
			if(defSearchSize != 0){
				//execute query first.
				strSQLQuery = new StringBuffer().append(
					" select HIS_PHY_INFO.user_index, "+
						" id_number, "+
						"lname, "+
						"fname, "+
						" HIS_PHY_INFO.gender, "+ //5 elements.
				  		"null, "+ // title list, filled in below.
						"null, " + // specialization list, filled in below.
						"tel_no, "+
						"mob_no, "+
				  		"pager_no, "+
				  		"email_addr "+
					" from HIS_PHY_INFO "+
						" join user_table on (user_table.user_index = HIS_PHY_INFO.user_index) ").
					append(strJoinTemp).
					append(strCon).append(strSQLQuery).toString();
	
				// The two null columns in the select list reserve 0-based positions 5 and 6 in
				// each 11-entry row for the title and specialization lists written in below.
				vRetResult = executeQuery(strSQLQuery,11/*NUMBER OF COLS*/ , dbOP,strJumpTo,defSearchSize);

				strQuery1 = "select title_name from his_phy_title "+
					"join his_title_list on (his_title_list.title_index = his_phy_title.title_index) "+
					"where user_index = ?";
				strQuery2 = "select specialization from his_phy_spl "+
					"join his_specialization_list on "+
					"(his_specialization_list.spl_index = his_phy_spl.spl_index) where user_index = ?";
				// Both statements are prepared once and reused for every row on the page; only the
				// user index is rebound.
				pstmtGetTitle = dbOP.getPreparedStatement(strQuery1);
				pstmtGetSpl = dbOP.getPreparedStatement(strQuery2);
				// Rows are 11 entries apart, and element iCtr holds the row's user index.
				for(iCtr = 0;iCtr < vRetResult.size();iCtr+=11){
					strTempIndex = (String)vRetResult.elementAt(iCtr);
					strTitles = "";
					strSpl = "";
					pstmtGetTitle.setString(1, strTempIndex);
					rs = pstmtGetTitle.executeQuery();
					bolIsFirst = true;
					while(rs.next()){
						// Names are joined with ", ", so titles MD then FPCS give "MD, FPCS".
						if(bolIsFirst){
							strTitles = new StringBuffer().append(strTitles).append(rs.getString(1)).toString();
							bolIsFirst = false;
						}else{
							strTitles = new StringBuffer().append(strTitles).append(", ").toString();
							strTitles = new StringBuffer().append(strTitles).append(rs.getString(1)).toString();
							}
					}
					rs.close();
					// A physician with no titles shows "None" rather than an empty string; the
					// same rule applies to specializations.
					if(strTitles.length() == 0)
						strTitles = "None";

					pstmtGetSpl.setString(1, strTempIndex);
					rs = pstmtGetSpl.executeQuery();
					bolIsFirst = true;
					while(rs.next()){
						if(bolIsFirst){
							strSpl = new StringBuffer().append(strSpl).append(rs.getString(1)).toString();
							bolIsFirst = false;
						}else{
							strSpl = new StringBuffer().append(strSpl).append(", ").toString();
							strSpl = new StringBuffer().append(strSpl).append(rs.getString(1)).toString();
							}
					}
					rs.close();
					if(strSpl.length() == 0)
						strSpl = "None";
					// Overwrites the placeholders: position 5 gets the titles and position 6 the
					// specializations.
					vRetResult.setElementAt(strTitles, iCtr+5);
					vRetResult.setElementAt(strSpl, iCtr+6);
				}	
					
			}
			else{// for printing
				// Print mode fetches everything in one query. The left joins give one row per
				// title-and-specialization pair, so a physician with 2 titles and 3
				// specializations arrives as 6 rows, which the loop folds into one entry.
				Vector vTitleList = new Vector();
				Vector vSplList = new Vector();
				// Holds the user index of the previous row. It starts empty, so the first row
				// always begins a new physician.
				String strTempIdx = "";
				strSQLQuery = new StringBuffer().append(
					" select HIS_PHY_INFO.user_index, "+
					" id_number, "+
					"lname, "+
					"fname, "+
					" HIS_PHY_INFO.gender, "+ //5 elements.
			  		"his_title_list.title_name, " +
			  		" his_specialization_list.specialization, " +
			  		"tel_no, "+ 
					"mob_no, "+ 
			  		"pager_no, "+
			  		"email_addr "+
					" from HIS_PHY_INFO "+
					" join user_table on (user_table.user_index = HIS_PHY_INFO.user_index) "+
					" left join his_phy_title on (his_phy_title.user_index = HIS_PHY_INFO.user_index) "+
					" left join his_phy_spl on (his_phy_spl.user_index = HIS_PHY_INFO.user_index) "+
					" left join his_title_list on (his_title_list.title_index = his_phy_title.title_index) "+
					" left join his_specialization_list on (his_specialization_list.spl_index = his_phy_spl.spl_index) ").
			append(strJoinTemp).
			append(strCon).append(strSQLQuery).toString();
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				// Rows of one physician are only merged when they arrive one after another, which
				// depends on the sort order. indexOf keeps repeated names out of each list.
				if(rs.getString(1).equals(strTempIdx)){
					if(vTitleList.indexOf(rs.getString(6)) == -1)
						vTitleList.addElement(rs.getString(6));
					if(vSplList.indexOf(rs.getString(7)) == -1)
						vSplList.addElement(rs.getString(7));
				}else{
					// Before a new physician starts, the previous physician's collected lists are
					// appended as CSV. The size test skips this step for the first physician.
					if(vRetResult.size() > 0){
							vRetResult.addElement(utility.CommonUtil.convertVectorToCSV(vTitleList));
							vRetResult.addElement(utility.CommonUtil.convertVectorToCSV(vSplList));
						vTitleList.clear();
						vSplList.clear();
					}					
					// Appends the nine scalar columns and skips columns 6 and 7. In print mode the
					// two lists therefore come last in each 11-entry row, not at positions 5 and 6
					// as in paged mode.
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(8));
					vRetResult.addElement(rs.getString(9));
					vRetResult.addElement(rs.getString(10));
					vRetResult.addElement(rs.getString(11));
					
					// Seeds the lists with this row's title and specialization; either can be null
					// when the left join found nothing.
					vTitleList.addElement(rs.getString(6));
					vSplList.addElement(rs.getString(7));
				}
				strTempIdx = rs.getString(1);
			}
			// The loop only flushes a physician when the next one begins, so the last physician's
			// lists are appended here.
			vRetResult.addElement(utility.CommonUtil.convertVectorToCSV(vTitleList));
			vRetResult.addElement(utility.CommonUtil.convertVectorToCSV(vSplList));
		}	
		}
		catch(SQLException sqlE){
			// This catch also handles the SQLExceptions raised for non-numeric selections and for
			// -1 update results: the title table is dropped and null is returned.
			CT.dropUniqueTable(dbOP, strTempTable);
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in SQLQuery",strErrorToLog,"MasterFileSearch.java","searchPhys(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();	
			return null;
		}

		// On a normal exit, the title table is dropped only after every query that reads it has
		// run.
		CT.dropUniqueTable(dbOP, strTempTable);
		return vRetResult;
	}// end of searchPhys
	

	
	/**
	 * Searches rooms in his_room_info. The building, floor, ns, room-type and category tables are
	 * inner-joined, so a room without a matching row in any of them is left out.
	 */
	public Vector searchRoom(DBOperation dbOP, HttpServletRequest req){		
		
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		Vector vRetResult = new Vector();
		ResultSet rs = null; 

		//if he is already logged out, return with an error.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");		
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}

		//get the jumpto value and disp value.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		boolean bolFirstTime = false;
		
		//if this is print option..- ALL ditems has to be returned.
		if(WI.fillTextValue("print_pg").equals("1")){
			defSearchSize = 0; //full search result.
			strJumpTo = "1";
		}

		if(strJumpTo.equals("0")){
			bolFirstTime = true;
			strJumpTo = "1";
		}

		//set the request in the superclass.
		super.req = req;
		
		String strCon = null;
		
		//get the field name, field value and comarison operation type.
		String[] astrFieldName = {"room_no",
			"room_status", "his_room_info.bldg_index",
			"his_room_info.floor_index", "his_room_info.ns_index",
			"his_room_info.room_type_index", 
	  		"room_rate", "NO_OF_BED", "NO_OF_ADDL_BED"};
		
		// Aligned by position with astrFieldName. Status, building, floor, ns and type are matched
		// with "=", while room number, rate and both bed counts take their operators from the
		// form.
		String[] astrFieldValue = {
			WI.fillTextValue("room_no"),
			WI.fillTextValue("room_status"), WI.fillTextValue("bldg_idx"),
			WI.fillTextValue("flr_idx"), WI.fillTextValue("ns_idx"),
			WI.fillTextValue("rm_type"), 
			WI.fillTextValue("room_rate"), WI.fillTextValue("no_of_bed"), WI.fillTextValue("addl_bed")
			};
		
		String[] astrCon = {
			WI.fillTextValue("rm_no_con"), 
			"=", "=", "=", "=", "=", 
			WI.fillTextValue("room_rate_con"), 
			WI.fillTextValue("bed_cond"), WI.fillTextValue("addl_cond")
			};


		// Only room_no is compared as text; all the other fields are numeric.
		boolean[] abolIsString = {true,
			false, false, false, false, 
			false, false, false, false};
		
		//get the sort by information.
		String[] astrSortByFieldName = {
						WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),
						WI.fillTextValue("sort_by3"),WI.fillTextValue("sort_by4")};

		String[] astrAscDesc = { WI.fillTextValue("sort_by1_con"),
			WI.fillTextValue("sort_by2_con"),
			WI.fillTextValue("sort_by3_con"),
			WI.fillTextValue("sort_by4_con")} ;
		
		//first construct the condition part here.
		strCon = super.constructCondition(astrFieldName, astrFieldValue,
										  astrCon, abolIsString);
		if(strCon == null) {
			strErrMsg = super.strErrMsg;
			return null; //condition field has error.. dont proceed
		}
		
		//get sort by condition
		strSQLQuery = super.constructSortByCondition(astrSortByFieldName,astrAscDesc);
		// With no sort chosen, rooms are ordered by room number.
		if(strSQLQuery ==null || strSQLQuery.length()==0)
			strSQLQuery = "  order by room_no"; //default

		// Conditions go after the fixed "is_valid = 1 " test and before the ORDER BY.
		strSQLQuery = new StringBuffer().append(
			" select room_index, room_no, his_room_type.TYPE_NAME, room_rate, "+
				" NO_OF_VACANCY, "+
				" his_bldg_list.bldg_name, his_floor_list.floor_name, "+
				" his_ns_list.ns_name, "+
				" room_status, no_of_bed, no_of_addl_bed, current_occupant,R_CATG"+
			" from his_room_info ").
				append(" join his_bldg_list on (his_room_info.bldg_index = his_bldg_list.bldg_index) ").
				append(" join his_floor_list on (his_room_info.floor_index = his_floor_list.floor_index) ").
				append(" join his_ns_list on (his_room_info.ns_index = his_ns_list.ns_index) ").
				append( " join his_room_type on (his_room_info.room_type_index = his_room_type.room_type_index) ").
				append(" join HIS_ROOM_CATG on (HIS_ROOM_CATG.CATG_INDEX = HIS_ROOM_INFO.CATG_INDEX)").
				append(" where his_room_info.is_valid = 1 ").append(strCon).
				append(strSQLQuery).toString();

		try{
			// 13 matches the select list, from room_index through R_CATG.
			vRetResult = executeQuery(strSQLQuery,13/*NUMBER OF COLS*/,
										 dbOP,strJumpTo,defSearchSize);
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No room(s) found";
				return null;
			}
		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in SQLQuery",strErrorToLog,"MasterFileSearch.java","searchRoom(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();	
		}
		
		return vRetResult;		
	}//end of searchRoom
	

	//for searching supplies
	public Vector searchSupply(DBOperation dbOP, HttpServletRequest req){
	
		//if he is already logged out, return with an error.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");		
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		// Supply search: category, supply name, classification, measurement, brand, manufacturer
		// and compensable flag are mapped onto HIS_SUPPLY_LIST and its lookup tables.
		String strSQLQuery = null;
		String strCon = null;

		WebInterface WI = new WebInterface(req);
		Vector vRetResult = new Vector();

		//get the jumpto value and disp value.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		boolean bolFirstTime = false;
		
		//if this is print option..- ALL ditems has to be returned.
		if(WI.fillTextValue("print_pg").equals("1")){
			defSearchSize = 0; //full search result.
			strJumpTo = "1";
		}

		if(strJumpTo.equals("0")){
			bolFirstTime = true;
			strJumpTo = "1";
		}

		//Mapping for form..
		
		String[] astrFieldName = {"CATG_REFERENCE" ,
									"HIS_SUPPLY_LIST.SUPPLY_NAME_INDEX" ,				
									"HIS_SUPPLY_LIST.CLASSIFICATION_INDEX" ,
									"HIS_SUPPLY_LIST.MEASURE_INDEX", 
									"BRAND_NAME" ,
				 					"HIS_SUPPLY_LIST.MFG_INDEX", 
									"IS_PHIC_COMPENSABLE" };

		// All of these values except the brand are selections matched with "="; only the brand
		// uses an operator chosen on the form and a text comparison.
		String[] astrFieldValue = {WI.fillTextValue("category") ,
									WI.fillTextValue("supply"),				
									WI.fillTextValue("classification"), 
									WI.fillTextValue("measurement"),
 									WI.fillTextValue("brand"),
									WI.fillTextValue("mfg_index"),
									WI.fillTextValue("is_compensable") };

		String[] astrCon = {
			"=","=","=","=",
			WI.fillTextValue("brand_con"),"=","="};
		
		boolean[] abolIsString = {false, false, false, false, 
			true, false, false};
		
		// Six sort slots are offered here, against four in most other searches; each still pairs
		// by position with astrAscDesc.
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),
										WI.fillTextValue("sort_by3"),WI.fillTextValue("sort_by4"),
									WI.fillTextValue("sort_by5"),WI.fillTextValue("sort_by6")};

		String[] astrAscDesc = { WI.fillTextValue("sort_by1_con"),
								 WI.fillTextValue("sort_by2_con"),
								 WI.fillTextValue("sort_by3_con"),
								 WI.fillTextValue("sort_by4_con"),	
								WI.fillTextValue("sort_by5_con"),
								 WI.fillTextValue("sort_by6_con")} ;
		
		//first construct the condition part here.
		strCon = super.constructCondition(astrFieldName, astrFieldValue,
										  astrCon, abolIsString);
		if(strCon == null) {
			strErrMsg = super.strErrMsg;
			return null; //condition field has error.. dont proceed
		}
		
		//get sort by condition
		strSQLQuery = super.constructSortByCondition(astrSortByFieldName,astrAscDesc);
		// With no sort chosen, supplies are ordered by SUPPLY_INDEX.
		if(strSQLQuery ==null || strSQLQuery.length()==0)
			strSQLQuery = " order by SUPPLY_INDEX"; //default

		// Construct the string.
		strSQLQuery = new StringBuffer().append(
				   "select SUPPLY_INDEX,"+
				   "CATG_REFERENCE," +
				   "SUPPLY_NAME," +
				   "CLASSIFICATION," + 
				   "MEASUREMENT,"+ 
				   "BRAND_NAME,"+
				   "tbl1.UNIT_NAME,"+
				   "tbl2.UNIT_NAME,"+
					"CONVERSION,"+
				   "MFG_NAME from "+ 
				   "HIS_SUPPLY_LIST " +
				   "join HIS_SUPPLY_NAME on (HIS_SUPPLY_NAME.SUPPLY_NAME_INDEX = HIS_SUPPLY_LIST.SUPPLY_NAME_INDEX) "+
				   "join HIS_SUPPLY_CLASSIFICATION on (HIS_SUPPLY_CLASSIFICATION.CLASSIFICATION_INDEX = HIS_SUPPLY_LIST.CLASSIFICATION_INDEX) "+
				   "join HIS_SUPPLY_MEASUREMENT on (HIS_SUPPLY_MEASUREMENT.MEASURE_INDEX = HIS_SUPPLY_LIST.MEASURE_INDEX) "+
				   "join HIS_SUPPLY_BRAND on (HIS_SUPPLY_BRAND.BRAND_INDEX = HIS_SUPPLY_LIST.BRAND_INDEX) "+
					"left join PUR_PRELOAD_UNIT as tbl1 on (tbl1.UNIT_INDEX = HIS_SUPPLY_LIST.BIG_UNIT) "+
					"left join PUR_PRELOAD_UNIT as tbl2 on (tbl2.UNIT_INDEX = HIS_SUPPLY_LIST.SMALL_UNIT) "+
					"left join HIS_MFG_LIST on (HIS_MFG_LIST.MFG_INDEX = HIS_SUPPLY_LIST.MFG_INDEX) "+	
				   "where HIS_SUPPLY_LIST.IS_VALID = 1").append(strCon).append(strSQLQuery).toString();

		// The inner joins leave out supplies with no name, classification, measurement or brand
		// row. Missing units or a missing manufacturer only leave nulls in those columns.
		try{
			// 10 columns: index, category reference, supply name, classification, measurement,
			// brand, big and small unit names, conversion and manufacturer.
			vRetResult = executeQuery(strSQLQuery,10/*NUMBER OF COLS*/ , dbOP,strJumpTo,defSearchSize);
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No Result found";
				return null;
			}
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in SQLQuery",strErrorToLog,"MasterFileSearch.java","searchSupply(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();	
			return null;
		}
		
		return vRetResult;
	}

	/**
	 * Works in two phases. First a paged service search runs; then, for each returned service, one
	 * rate-variant query fills three display strings into that service's row.
	 */
	public Vector searchServices(DBOperation dbOP, HttpServletRequest req){
	
		//if he is already logged out, return with an error.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");		
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		String strSQLQuery = null;
		String strCon = null;

		WebInterface WI = new WebInterface(req);
		Vector vRetResult = new Vector();
		CreateTable CT = new CreateTable();
		
		//get the jumpto value and disp value.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		boolean bolFirstTime = false;
		
		//if this is print option..- ALL ditems has to be returned.
		if(WI.fillTextValue("printPage").equals("1")){
			defSearchSize = 0; //full search result.
			strJumpTo = "1";
		}

		if(strJumpTo.equals("0")){
			bolFirstTime = true;
			strJumpTo = "1";
		}

		//Mapping for form..
		
		String[] astrFieldName = {"SERVICE_CODE" ,
		"SERVICE_DESC" ,				
		"COST_CENTER_DEPT",
		"COST_CENTER_SEC",
		"STAT_ORDER",
		"REQ_RESULT",
		"REQ_PREP",
		"IS_COMPENSABLE"
		};

		// Department, section and the flag fields are matched exactly; code and description use
		// operators chosen on the form.
		String[] astrFieldValue = {WI.fillTextValue("service_code") ,
									WI.fillTextValue("service_desc"),				
									WI.fillTextValue("cost_dept"),
									WI.fillTextValue("cost_section"), 
									WI.fillTextValue("allow_stat_order"), 
									WI.fillTextValue("req_results"),
									WI.fillTextValue("req_prep"),
									WI.fillTextValue("phic_compensable")};

		String[] astrCon = {WI.fillTextValue("service_code_select"),
										WI.fillTextValue("service_desc_select"),
										"=", "=", "=", "=", "=", "="};
		
		boolean[] abolIsString = {true, true, false, false, false, false, false, false};
		
		// Only two sort slots are offered; with none chosen, services are ordered by department
		// code.
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2")};

		String[] astrAscDesc = { WI.fillTextValue("sort_by1_con"),
								 WI.fillTextValue("sort_by2_con")}; 

		//first construct the condition part here.
		strCon = super.constructCondition(astrFieldName, astrFieldValue,
										  astrCon, abolIsString);
		if(strCon == null) {
			strErrMsg = super.strErrMsg;
			return null; //condition field has error.. dont proceed
		}
		
		//get sort by condition
		strSQLQuery = super.constructSortByCondition(astrSortByFieldName,astrAscDesc);
		if(strSQLQuery ==null || strSQLQuery.length()==0)
			strSQLQuery = " order by DEP_CODE"; //default

		// the service type goes straight into the query, so only whole numbers pass.
		if(WI.fillTextValue("service").length() > 0 && !WI.fillTextValue("service").matches("-?\\d+")){
			strErrMsg = "Invalid service type.";
			return null;
		}

		// Construct the string.
		strSQLQuery = new StringBuffer().append(
				   "select SERVICE_RATE_INDEX,"+
				   "SERVICE_CODE," +
				   "DEP_CODE," +
				   "SEC_CODE," + 
				   "SERVICE_DESC,"+ 
				   "null,"+
				   "null,"+
					"null from "+ 
				   "HIS_SERVICE_RATE " +
					"left join HIS_ORG_DEPT on (HIS_ORG_DEPT.DEP_INDEX = HIS_SERVICE_RATE.COST_CENTER_DEPT) "+
					"left join HIS_ORG_SECTION on (HIS_ORG_SECTION.SEC_INDEX = HIS_SERVICE_RATE.COST_CENTER_SEC) "+
				   "where IS_OTH_SERVICE = ").append(WI.fillTextValue("service")).append("-1").append(strCon).
				   append(" and HIS_SERVICE_RATE.IS_VALID = 1 ").
				   append(strSQLQuery).toString();
		
		// The service value is followed by "-1" in the SQL, so service "1" gives "IS_OTH_SERVICE =
		// 1-1", which is 0, and a blank value gives "= -1". The condition text comes next, ahead
		// of the IS_VALID test.
		try{
			// The last three of the eight columns are null placeholders for the rate strings built
			// below.
			vRetResult = executeQuery(strSQLQuery,8/*NUMBER OF COLS*/ , dbOP,strJumpTo,defSearchSize);
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No Service(s) found";
				return null;
			}
			
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in SQLQuery",strErrorToLog,"MasterFileSearch.java","searchServices(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();	
			return null;
		}
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String strRateInPatient = null;
		String strRateSpecialRooms = null;
		String strRateOutPatient = null;
		
		// For one service, lists its valid rate variants ordered by room type, then category. The
		// statement is prepared once and rebound for each row.
		strSQLQuery = "select TYPE_NAME,"+
		"R_CATG,"+
	  "S_RATE "+
		"from HIS_SERVICE_RATE_VAR "+
		"left join HIS_ROOM_TYPE on (HIS_ROOM_TYPE.ROOM_TYPE_INDEX = HIS_SERVICE_RATE_VAR.ROOM_TYPE_INDEX) "+
		"left join HIS_ROOM_CATG on (HIS_ROOM_CATG.CATG_INDEX = HIS_SERVICE_RATE_VAR.CATG_INDEX) "+
		"where SERVICE_RATE_INDEX = ? and HIS_SERVICE_RATE_VAR.IS_VALID = 1 order by HIS_SERVICE_RATE_VAR.ROOM_TYPE_INDEX,HIS_SERVICE_RATE_VAR.CATG_INDEX";
		
		try{
			pstmt = dbOP.getPreparedStatement(strSQLQuery);
			int iRowUpdated = 0;
			// Steps 8 entries per row; element iLoop holds SERVICE_RATE_INDEX.
			for(int iLoop = 0;iLoop < vRetResult.size(); iLoop += 8){
				strRateInPatient = "";
				strRateSpecialRooms = "";
				strRateOutPatient = "";
					pstmt.setString(1, (String)vRetResult.elementAt(iLoop));
					rs = pstmt.executeQuery();
					while(rs.next()){
						// Each variant goes into exactly one bucket. A room type name makes it
						// in-patient; failing that, a category makes it special-room; failing
						// that, a bare rate makes it out-patient. Rows with none of the three are
						// skipped. Example: type Ward with rate 150 appends "Ward - ", the
						// formatted rate and "<br>".
						if(rs.getString(1) != null)
							strRateInPatient = new StringBuffer().append(strRateInPatient).append(rs.getString(1)).append(" - ").append(CommonUtil.formatFloat(rs.getString(3),true)).append("<br>").toString();
						else if(rs.getString(2) != null)
							strRateSpecialRooms = new StringBuffer().append(strRateSpecialRooms).append(rs.getString(2)).append(" - ").append(CommonUtil.formatFloat(rs.getString(3),true)).append("<br>").toString();
						else if(rs.getString(3) != null)
							strRateOutPatient = new StringBuffer().append(strRateOutPatient).append(CommonUtil.formatFloat(rs.getString(3),true)).append("<br>").toString();
					}
					// Positions 5 to 7 replace the placeholders; an empty string remains where a
					// service has no variant of that kind.
					vRetResult.set(iLoop + 5, strRateInPatient);
					vRetResult.set(iLoop + 6, strRateSpecialRooms);
					vRetResult.set(iLoop + 7, strRateOutPatient);
			}
		}
		catch(SQLException sqlE){
			// A failure here discards the first-phase rows already fetched and returns null.
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in SQLQuery",strErrorToLog,"MasterFileSearch.java","searchServices(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();				
			return null;
		}
		return vRetResult;
	}

	/**
	 * Lists valid medicines whose DATE_CREATED equals the date string from WI.getTodaysDate(),
	 * paged like the searches. No form filters apply.
	 */
	public Vector showMedicine(DBOperation dbOP, HttpServletRequest req){
		//if he is already logged out, return with an error.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");		
		if(strAuthID == null){
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
	
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		String strSQLQuery = null;
		
		if(WI.fillTextValue("printPage").equals("1")){
			defSearchSize = 0;
			strJumpTo = "1";
		}
		// A blank or "0" jumpto maps to page 1; these listing methods keep no first-visit flag.
		if(strJumpTo.equals("0"))
			strJumpTo = "1";
		

		try{
		strSQLQuery = new StringBuffer().append(
				"select MF_MEDICINE_INDEX," +
				"MEDICINE_CODE,"+
				"PUR_PRELOAD_BRAND.BRAND_NAME,"+ 
				"GENERIC_NAME,"+
				"HIS_MED_ROUTE.ROUTE,"+
				"PREPARATION,"+ 
				"tbl1.UNIT_NAME,"+
				"tbl2.UNIT_NAME, "+
				"NAME "+
				"from HIS_MF_MEDICINELIST "+ 
				"left join PUR_PRELOAD_BRAND on (PUR_PRELOAD_BRAND.BRAND_INDEX = HIS_MF_MEDICINELIST.BRAND_INDEX) "+
				"left join HIS_PNDF on (HIS_PNDF.PNDF_INDEX = HIS_MF_MEDICINELIST.PNDF_INDEX) "+
				"left join HIS_MED_ROUTE on (HIS_MED_ROUTE.ROUTE_INDEX = HIS_MF_MEDICINELIST.ROUTE_INDEX) "+
				"left join HIS_PNDF_PREPARATION on (HIS_PNDF_PREPARATION.PREP_INDEX = HIS_MF_MEDICINELIST.PREP_INDEX) "+
				"left join PUR_PRELOAD_UNIT as tbl1 on (tbl1.UNIT_INDEX = HIS_MF_MEDICINELIST.BIG_UNIT) "+
				"left join PUR_PRELOAD_UNIT as tbl2 on (tbl2.UNIT_INDEX = HIS_MF_MEDICINELIST.SMALL_UNIT) "+
				"where HIS_MF_MEDICINELIST.DATE_CREATED = '").append(WI.getTodaysDate()).append("'").
				append(" and HIS_MF_MEDICINELIST.IS_VALID = 1").toString();
			// 9 columns: index, code, brand, generic, route, preparation, big unit, small unit and
			// name.
			vRetResult = executeQuery(strSQLQuery,9/*NUMBER OF COLS*/ , dbOP,strJumpTo,defSearchSize);
			// A non-empty Vector is returned as is; a null from executeQuery is also returned
			// here, without setting a message.
			if(vRetResult == null || vRetResult.size() != 0)
				return vRetResult;
			else{
				strErrMsg = "No result found.";
				return null;
			}
		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			System.out.println(strSQLQuery);
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in select query ",strErrorToLog,"MasterFileSearch","showMedicines(..)");
			sqlE.printStackTrace();	
			return null;
		}	
		
	}//end of show Medicine.


	/**
	 * Lists every valid room in room-number order, whatever its creation date, with its type,
	 * building, floor, ns and category names.
	 */
	public Vector showRooms(DBOperation dbOP, HttpServletRequest req){
		//if he is already logged out, return with an error.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");		
		if(strAuthID == null){
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
	
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		String strSQLQuery = null;
		
		if(WI.fillTextValue("printPage").equals("1")){
			defSearchSize = 0;
			strJumpTo = "1";
		}
		if(strJumpTo.equals("0"))
			strJumpTo = "1";
		
		// 11 is the 1-based position of LAST_MOD_DATE in the select list below.
		int[] aiDate = {11}; 

		try{
		strSQLQuery = "select ROOM_INDEX,"+
				"TYPE_NAME,"+
				"ROOM_NO,"+ 
				"ROOM_RATE,"+
				"NO_OF_BED,"+
				"NO_OF_ADDL_BED,"+ 
				"BLDG_NAME,"+
				"FLOOR_NAME,"+
				"NS_NAME,"+
				"ROOM_STATUS,"+
				"HIS_ROOM_INFO.LAST_MOD_DATE,"+
				"R_CATG "+
				"from HIS_ROOM_INFO "+
				"join HIS_ROOM_TYPE on (HIS_ROOM_TYPE.ROOM_TYPE_INDEX = HIS_ROOM_INFO.ROOM_TYPE_INDEX) "+
				"join HIS_BLDG_LIST on (HIS_BLDG_LIST.BLDG_INDEX = HIS_ROOM_INFO.BLDG_INDEX) "+
				"join HIS_FLOOR_LIST on (HIS_FLOOR_LIST.FLOOR_INDEX = HIS_ROOM_INFO.FLOOR_INDEX) "+
				"join HIS_NS_LIST on (HIS_NS_LIST.NS_INDEX = HIS_ROOM_INFO.NS_INDEX) "+
				"join HIS_ROOM_CATG on (HIS_ROOM_CATG.CATG_INDEX = HIS_ROOM_INFO.CATG_INDEX) "+
				"where HIS_ROOM_INFO.IS_VALID = 1 order by ROOM_NO";
			// Calls the executeQuery overload that also takes aiDate; the query has 12 columns,
			// from ROOM_INDEX to R_CATG.
			vRetResult = executeQuery(strSQLQuery,12/*NUMBER OF COLS*/ , dbOP,strJumpTo,defSearchSize, aiDate);
			if(vRetResult == null || vRetResult.size() != 0)
				return vRetResult;
			else{
				strErrMsg = "No result found.";
				return null;
			}
		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			System.out.println(strSQLQuery);
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in select query ",strErrorToLog,"MasterFileSearch","showRooms(..)");
			sqlE.printStackTrace();	
			return null;
		}	
		
	}

	//-----------------------
	//For show supplies
	//--------------------------
	public Vector showSupply(DBOperation dbOP, HttpServletRequest req){
		//if he is already logged out, return with an error.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");		
		if(strAuthID == null){
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
	
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		String strSQLQuery = null;
		
		if(WI.fillTextValue("printPage").equals("1")){
			defSearchSize = 0;
			strJumpTo = "1";
		}
		if(strJumpTo.equals("0"))
			strJumpTo = "1";
		

		// Lists valid supplies whose CREATE_DATE equals today's date string. The joins are those
		// of searchSupply without the manufacturer, giving 9 columns.
		try{
		strSQLQuery = new StringBuffer().append(
				"select SUPPLY_INDEX,"+
				"CATG_REFERENCE," +
				"SUPPLY_NAME," +
				"CLASSIFICATION," + 
				"MEASUREMENT,"+ 
				"BRAND_NAME,"+
				"tbl1.UNIT_NAME,"+
				"tbl2.UNIT_NAME,"+
				"CONVERSION "+
				"from HIS_SUPPLY_LIST "+ 
				"join HIS_SUPPLY_NAME on (HIS_SUPPLY_NAME.SUPPLY_NAME_INDEX = HIS_SUPPLY_LIST.SUPPLY_NAME_INDEX) "+
				"join HIS_SUPPLY_CLASSIFICATION on (HIS_SUPPLY_CLASSIFICATION.CLASSIFICATION_INDEX = HIS_SUPPLY_LIST.CLASSIFICATION_INDEX) "+
				"join HIS_SUPPLY_MEASUREMENT on (HIS_SUPPLY_MEASUREMENT.MEASURE_INDEX = HIS_SUPPLY_LIST.MEASURE_INDEX) "+
				"join HIS_SUPPLY_BRAND on (HIS_SUPPLY_BRAND.BRAND_INDEX = HIS_SUPPLY_LIST.BRAND_INDEX) "+
				"left join PUR_PRELOAD_UNIT as tbl1 on (tbl1.UNIT_INDEX = HIS_SUPPLY_LIST.BIG_UNIT) "+
				"left join PUR_PRELOAD_UNIT as tbl2 on (tbl2.UNIT_INDEX = HIS_SUPPLY_LIST.SMALL_UNIT) "+
				"where HIS_SUPPLY_LIST.CREATE_DATE = '").append(WI.getTodaysDate()).append("'").
				append(" and HIS_SUPPLY_LIST.IS_VALID = 1").toString();
			vRetResult = executeQuery(strSQLQuery,9/*NUMBER OF COLS*/ , dbOP,strJumpTo,defSearchSize);
			if(vRetResult == null || vRetResult.size() != 0)
				return vRetResult;
			else{
				strErrMsg = "No result found.";
				return null;
			}
		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			System.out.println(strSQLQuery);
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in select query ",strErrorToLog,"MasterFileSearch","showSupply(..)");
			sqlE.printStackTrace();	
			return null;
		}	
		
	}//end of showSupply

	//for searching medicines INVENTORY
	public Vector searchMedicineInv(DBOperation dbOP, HttpServletRequest req){
	
		//if he is already logged out, return with an error.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");		
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		String strSQLQuery = null;
		// strSQLQueryOrd keeps the sort clause separate so that the optional quantity test can be
		// added to the base query before the conditions and the ORDER BY.
		String strCon = null;String strSQLQueryOrd = null;

		WebInterface WI = new WebInterface(req);
		Vector vRetResult = new Vector();

		//get the jumpto value and disp value.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		boolean bolFirstTime = false;
		
		//if this is print option..- ALL ditems has to be returned.
		if(WI.fillTextValue("printPage").equals("1")){
			defSearchSize = 0; //full search result.
			strJumpTo = "1";
		}

		if(strJumpTo.equals("0")){
			bolFirstTime = true;
			strJumpTo = "1";
		}

		//Mapping for form..
		
		String[] astrFieldName = {"HIS_MF_MEDICINELIST.MEDICINE_CODE" ,
									"BRAND_NAME" ,
									"GENERIC_NAME" ,				
									"HIS_MF_MEDICINELIST.ROUTE_INDEX" ,
									 "HIS_MF_MEDICINELIST.MFG_INDEX", 
									"IS_PHIC_COMPENSABLE"
		};

		// brand_code and gen_code carry the brand and generic text here, matched against
		// BRAND_NAME and GENERIC_NAME with the form's operators.
		String[] astrFieldValue = {WI.fillTextValue("med_code") ,
									WI.fillTextValue("brand_code"),
									WI.fillTextValue("gen_code"),				
									WI.fillTextValue("route_index"), 
									WI.fillTextValue("mfg_index"), 
									WI.fillTextValue("is_compensable") };

		String[] astrCon = {WI.fillTextValue("med_code_con") ,
		  						WI.fillTextValue("brand_code_con"),
		  						WI.fillTextValue("gen_code_con"),
		  						"=", "=", 
		  						"="};
		
		boolean[] abolIsString = {true, true, true, false, false, 
			false};
		
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),
											WI.fillTextValue("sort_by2"),
											WI.fillTextValue("sort_by3"),
											WI.fillTextValue("sort_by4")};

		String[] astrAscDesc = { WI.fillTextValue("sort_by1_con"),
								 WI.fillTextValue("sort_by2_con"),
								 WI.fillTextValue("sort_by3_con"),
								 WI.fillTextValue("sort_by4_con")} ;
		
		//first construct the condition part here.
		strCon = super.constructCondition(astrFieldName, astrFieldValue,
										  astrCon, abolIsString);
		// Read before the null check on strCon, but only used after it.
		String strQty = WI.fillTextValue("inv_qty");
		if(strCon == null) {
			strErrMsg = super.strErrMsg;
			return null; //condition field has error.. dont proceed
		}
		
		//get sort by condition
		strSQLQueryOrd = super.constructSortByCondition(astrSortByFieldName,astrAscDesc);
		if(strSQLQueryOrd ==null || strSQLQueryOrd.length()==0)
			strSQLQueryOrd = " order by HIS_MF_MEDICINELIST.MEDICINE_CODE"; //default
		

		// Construct the string.
		strSQLQuery = 
				   "select INV_MEDICINE_INDEX," +
				   "MEDICINE_CODE," +
				   "PUR_PRELOAD_BRAND.BRAND_NAME," + 
				   "GENERIC_NAME,"+ 
				   "HIS_MED_ROUTE.ROUTE,"+
				   "HIS_MF_MEDICINELIST.MF_MEDICINE_INDEX,"+
				   "UNIT_NAME,"+
				   "MANUFACTURER, "+
					"TOTAL_SMALL_QTY, "+
				"PREPARATION_DTLS "+
				   " from HIS_MEDICINE_INV "+
				   "join  HIS_MF_MEDICINELIST on HIS_MF_MEDICINELIST.MF_MEDICINE_INDEX = HIS_MEDICINE_INV.MF_MEDICINE_INDEX "+
				   " left join HIS_PNDF_PREPARATION on (HIS_PNDF_PREPARATION.PREP_INDEX = HIS_MF_MEDICINELIST.PREP_INDEX) "+
				   "left join dbo.HIS_PNDF_PREPARATION_DTLS on (HIS_MF_MEDICINELIST.PREP_DTL_INDEX = HIS_PNDF_PREPARATION_DTLS.PREP_DTL_INDEX) "+
				   "left join PUR_PRELOAD_BRAND on (PUR_PRELOAD_BRAND.BRAND_INDEX = HIS_MF_MEDICINELIST.BRAND_INDEX) "+
				   "left join HIS_PNDF on (HIS_PNDF.PNDF_INDEX = HIS_MF_MEDICINELIST.PNDF_INDEX) "+
				   "left join HIS_MED_ROUTE on (HIS_MED_ROUTE.ROUTE_INDEX = HIS_MF_MEDICINELIST.ROUTE_INDEX) "+
				   "left join PUR_PRELOAD_UNIT on (PUR_PRELOAD_UNIT.UNIT_INDEX = HIS_MEDICINE_INV.SMALL_UNIT) "+
				   "where HIS_MEDICINE_INV.IS_VALID = 1";
				   // A given quantity keeps inventory rows with at least that many small units.
				   // "10" and "2.5" pass the check; ".5" and "1e3" return null with a message.
				   if(strQty != null && strQty.length() > 0){
				   	// the quantity goes straight into the query, so only numbers pass.
				   	if(!strQty.matches("-?\\d+(\\.\\d+)?")){
				   		strErrMsg = "Invalid quantity.";
				   		return null;
				   	}
				   	strSQLQuery = new StringBuffer().append(strSQLQuery).append(" and TOTAL_SMALL_QTY >=").append(strQty).toString();
				   }
				   // The order of the parts matters: quantity test, then field conditions, then
				   // ORDER BY.
				   strSQLQuery = new StringBuffer().append(strSQLQuery).append(strCon).append(strSQLQueryOrd).toString();	
		
		try{
			// 10 columns; the sixth is the master-file medicine index and the ninth is
			// TOTAL_SMALL_QTY.
			vRetResult = executeQuery(strSQLQuery,10/*NUMBER OF COLS*/ , dbOP,strJumpTo,defSearchSize);
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No Medicine found";
				return null;
			}
			
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in SQLQuery",strErrorToLog,"MasterFileSearch.java","searchMedicine(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();	
			return null;
		}
		
		return vRetResult;
	}

	public Vector showMedicineInv(DBOperation dbOP, HttpServletRequest req){
		//if he is already logged out, return with an error.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");		
		if(strAuthID == null){
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
	
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		String strSQLQuery = null;
		
		if(WI.fillTextValue("printPage").equals("1")){
			defSearchSize = 0;
			strJumpTo = "1";
		}
		if(strJumpTo.equals("0"))
			strJumpTo = "1";
		

		// Lists valid inventory records created today, in 10 columns that start with the inventory
		// index and end with the master-file medicine index.
		try{
		strSQLQuery = new StringBuffer().append(
				"select HIS_MEDICINE_INV.INV_MEDICINE_INDEX,"+
					"MEDICINE_CODE," +
					"PUR_PRELOAD_BRAND.BRAND_NAME,"+ 
					"GENERIC_NAME,"+
					"HIS_MED_ROUTE.ROUTE,"+
					"PREPARATION,"+//6 elements.
						"PREPARATION_DTLS,"+ 
						"TOTAL_SMALL_QTY, "+
						"NAME, HIS_MEDICINE_INV.MF_MEDICINE_INDEX "+
				"from HIS_MEDICINE_INV "+
				" join HIS_MF_MEDICINELIST on (HIS_MEDICINE_INV.MF_MEDICINE_INDEX = HIS_MF_MEDICINELIST.MF_MEDICINE_INDEX) "+ 
				"left join PUR_PRELOAD_BRAND on (PUR_PRELOAD_BRAND.BRAND_INDEX = HIS_MF_MEDICINELIST.BRAND_INDEX) "+
				"left join HIS_PNDF on (HIS_PNDF.PNDF_INDEX = HIS_MF_MEDICINELIST.PNDF_INDEX) "+
				"left join HIS_MED_ROUTE on (HIS_MED_ROUTE.ROUTE_INDEX = HIS_MF_MEDICINELIST.ROUTE_INDEX)"+
				" left join HIS_PNDF_PREPARATION on (HIS_PNDF_PREPARATION.PREP_INDEX = HIS_MF_MEDICINELIST.PREP_INDEX) "+ 
				"left join dbo.HIS_PNDF_PREPARATION_DTLS on (HIS_MF_MEDICINELIST.PREP_DTL_INDEX = HIS_PNDF_PREPARATION_DTLS.PREP_DTL_INDEX) "+
				"left join PUR_PRELOAD_UNIT as tbl1 on (tbl1.UNIT_INDEX = HIS_MF_MEDICINELIST.BIG_UNIT) "+
				"left join PUR_PRELOAD_UNIT as tbl2 on (tbl2.UNIT_INDEX = HIS_MF_MEDICINELIST.SMALL_UNIT) "+
				"where HIS_MEDICINE_INV.DATE_CREATED = '").append(WI.getTodaysDate()).append("'").
				append(" and HIS_MEDICINE_INV.IS_VALID = 1").toString();
			vRetResult = executeQuery(strSQLQuery,10/*NUMBER OF COLS*/ , dbOP,strJumpTo,defSearchSize);
			if(vRetResult == null || vRetResult.size() != 0)
				return vRetResult;
			else{
				strErrMsg = "No result found.";
				return null;
			}
		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			System.out.println(strSQLQuery);
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in select query ",strErrorToLog,"MasterFileSearch","showMedicines(..)");
			sqlE.printStackTrace();	
			return null;
		}	
		
	}//end of show Medicine Inventory


	public Vector showMedicineDist(DBOperation dbOP, HttpServletRequest req){
		//if he is already logged out, return with an error.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");		
		if(strAuthID == null){
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
	
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		String strSQLQuery = null;
		
		if(WI.fillTextValue("printPage").equals("1")){
			defSearchSize = 0;
			strJumpTo = "1";
		}
		if(strJumpTo.equals("0"))
			strJumpTo = "1";
		

		// Lists valid distribution records created today, joined to their inventory row and then
		// to the master-file medicine. Units come from the inventory row. The 11 columns start
		// with the master-file medicine index and end with the dispensed quantity and preparation
		// details.
		try{
		strSQLQuery = new StringBuffer().append(
				"select HIS_MEDICINE_INV.MF_MEDICINE_INDEX,"+
				"MEDICINE_CODE,"+
				"PUR_PRELOAD_BRAND.BRAND_NAME, "+
				"GENERIC_NAME,"+
				"HIS_MED_ROUTE.ROUTE,"+
				"PREPARATION,"+ //6 elements.
			    "tbl1.UNIT_NAME,"+
			    "tbl2.UNIT_NAME, "+
			    "NAME, "+
			    "DIST_DISP_QUANTITY , "+
	     		"PREPARATION_DTLS "+
				"from HIS_MEDICINE_DIST "+
				" join HIS_MEDICINE_INV on (HIS_MEDICINE_INV.INV_MEDICINE_INDEX = HIS_MEDICINE_DIST.INV_MEDICINE_INDEX) "+ 
				" join HIS_MF_MEDICINELIST on (HIS_MEDICINE_INV.MF_MEDICINE_INDEX = HIS_MF_MEDICINELIST.MF_MEDICINE_INDEX) "+ 
				"left join PUR_PRELOAD_BRAND on (PUR_PRELOAD_BRAND.BRAND_INDEX = HIS_MF_MEDICINELIST.BRAND_INDEX) "+
				"left join HIS_PNDF on (HIS_PNDF.PNDF_INDEX = HIS_MF_MEDICINELIST.PNDF_INDEX) "+
				"left join HIS_MED_ROUTE on (HIS_MED_ROUTE.ROUTE_INDEX = HIS_MF_MEDICINELIST.ROUTE_INDEX)"+
				" left join HIS_PNDF_PREPARATION on (HIS_PNDF_PREPARATION.PREP_INDEX = HIS_MF_MEDICINELIST.PREP_INDEX) "+ 
				"left join dbo.HIS_PNDF_PREPARATION_DTLS on (HIS_MF_MEDICINELIST.PREP_DTL_INDEX = HIS_PNDF_PREPARATION_DTLS.PREP_DTL_INDEX) "+
				"left join PUR_PRELOAD_UNIT as tbl1 on (tbl1.UNIT_INDEX = HIS_MEDICINE_INV.BIG_UNIT) "+
				"left join PUR_PRELOAD_UNIT as tbl2 on (tbl2.UNIT_INDEX = HIS_MEDICINE_INV.SMALL_UNIT) "+
				"where HIS_MEDICINE_DIST.DATE_CREATED = '").append(WI.getTodaysDate()).append("'").
				append(" and HIS_MEDICINE_DIST.IS_VALID = 1").toString();
			vRetResult = executeQuery(strSQLQuery,11/*NUMBER OF COLS*/ , dbOP,strJumpTo,defSearchSize);
			if(vRetResult == null || vRetResult.size() != 0)
				return vRetResult;
			else{
				strErrMsg = "No result found.";
				return null;
			}
		}catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			System.out.println(strSQLQuery);
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in select query ",strErrorToLog,"MasterFileSearch","showMedicines(..)");
			sqlE.printStackTrace();	
			return null;
		}	
		
	}

	//for searching medicines by location.
	public Vector searchMedicineByLoc(DBOperation dbOP, HttpServletRequest req){
		//if he is already logged out, return with an error.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");		
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		String strSQLQuery = null;
		String strCon = null;

		WebInterface WI = new WebInterface(req);
		Vector vRetResult = new Vector();

		// only the first pharmacy location is searched.
		String strPharmaIndex = "1";

		//get the jumpto value and disp value.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		boolean bolFirstTime = false;
		
		//if this is print option..- ALL ditems has to be returned.
		if(WI.fillTextValue("printPage").equals("1")){
			defSearchSize = 0; //full search result.
			strJumpTo = "1";
		}

		if(strJumpTo.equals("0")){
			bolFirstTime = true;
			strJumpTo = "1";
		}

		//Mapping for form..
		
		String[] astrFieldName = {"HIS_MF_MEDICINELIST.NAME" ,
									"BRAND_NAME" ,
									"GENERIC_NAME" ,				
									"HIS_MED_ROUTE.ROUTE" ,
									"HIS_PNDF_PREPARATION.PREPARATION",
				 					"HIS_MF_MEDICINELIST.MFG_INDEX",
				 					"HIS_MEDICINE_BYLOC.TOTAL_SMALL_QTY"};

		// Route and preparation are matched as text against their names, not their indexes, using
		// operators chosen on the form.
		String[] astrFieldValue = {WI.fillTextValue("med_name") ,
									WI.fillTextValue("brand_name"),
									WI.fillTextValue("gen_name"),				
									WI.fillTextValue("route_index"), 
									WI.fillTextValue("preparation"),
									WI.fillTextValue("mgf_index"),
									WI.fillTextValue("quantity") };

		// The fixed "<=" on quantity keeps location stock at or below the entered amount; for
		// example, 20 lists items with 20 or fewer small units.
		String[] astrCon = {WI.fillTextValue("med_name_con") ,
		  						WI.fillTextValue("brand_name_con"),
		  						WI.fillTextValue("gen_name_con"),
		  						WI.fillTextValue("route_con"),
		  						WI.fillTextValue("prep_con"),
		  						"=",
		  						"<="};
		
		boolean[] abolIsString = {true, true, true, true, true, false, false};
		
		String[] astrSortByFieldName = {WI.fillTextValue("sort_by1"),WI.fillTextValue("sort_by2"),
										WI.fillTextValue("sort_by3"),WI.fillTextValue("sort_by4")};

		String[] astrAscDesc = { WI.fillTextValue("sort_by1_con"),
								 WI.fillTextValue("sort_by2_con"),
								 WI.fillTextValue("sort_by3_con"),
								 WI.fillTextValue("sort_by4_con")} ;
		
		//first construct the condition part here.
		strCon = super.constructCondition(astrFieldName, astrFieldValue,
										  astrCon, abolIsString);
		if(strCon == null) {
			strErrMsg = super.strErrMsg;
			return null; //condition field has error.. dont proceed
		}
		
		//get sort by condition
		strSQLQuery = super.constructSortByCondition(astrSortByFieldName,astrAscDesc);
		// With no sort chosen, results are ordered by medicine name.
		if(strSQLQuery ==null || strSQLQuery.length()==0)
			strSQLQuery = " order by HIS_MF_MEDICINELIST.NAME"; //default

		// Construct the string.
		strSQLQuery = new StringBuffer().append(
				   "select HIS_MEDICINE_BYLOC.MEDICINE_INDEX_LOC," +
				   "MEDICINE_CODE," +
				   "PUR_PRELOAD_BRAND.BRAND_NAME," + 
				   "GENERIC_NAME,"+ 
				   "HIS_MED_ROUTE.ROUTE,"+
				   "HIS_MEDICINE_BYLOC.PRICE_SMALLUNIT,"+
				   "UNIT_NAME,"+
				   "HIS_MEDICINE_BYLOC.TOTAL_SMALL_QTY,"+
				   "NAME, " +
				"PREPARATION "+
				   "from HIS_MEDICINE_BYLOC "+
					"join  HIS_MEDICINE_INV on HIS_MEDICINE_INV.INV_MEDICINE_INDEX = HIS_MEDICINE_BYLOC.INV_MEDICINE_INDEX " +
				     "join  HIS_MF_MEDICINELIST on HIS_MF_MEDICINELIST.MF_MEDICINE_INDEX = HIS_MEDICINE_INV.MF_MEDICINE_INDEX "+
				   " left join PUR_PRELOAD_BRAND on (PUR_PRELOAD_BRAND.BRAND_INDEX = HIS_MF_MEDICINELIST.BRAND_INDEX) "+
					"left join HIS_PNDF_PREPARATION on HIS_PNDF_PREPARATION.PREP_INDEx = HIS_MF_MEDICINELIST.PREP_INDEX "+
				   " left join HIS_PNDF on (HIS_PNDF.PNDF_INDEX = HIS_MF_MEDICINELIST.PNDF_INDEX) "+
				   "left join HIS_MED_ROUTE on (HIS_MED_ROUTE.ROUTE_INDEX = HIS_MF_MEDICINELIST.ROUTE_INDEX) "+
				   "left join PUR_PRELOAD_UNIT on (PUR_PRELOAD_UNIT.UNIT_INDEX = HIS_MF_MEDICINELIST.SELLING_UNIT) "+
				   "where HIS_MEDICINE_BYLOC.IS_VALID = 1 and pharma_index = ").append(strPharmaIndex).append(strCon).
				   append(strSQLQuery).toString();

		// pharma_index is appended as the fixed value 1; the form conditions follow it, then the
		// sort.
		try{
			// 10 columns: location record index, code, brand, generic, route, small-unit price,
			// unit, quantity, name and preparation.
			vRetResult = executeQuery(strSQLQuery,10/*NUMBER OF COLS*/ , dbOP,strJumpTo,defSearchSize);
			if(vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No Medicine found";
				return null;
			}
			
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in SQLQuery",strErrorToLog,"MasterFileSearch.java","searchMedicine(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();	
			return null;
		}
		
		return vRetResult;
	}

}//end of class
