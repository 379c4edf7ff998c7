/*
 * Maintains drug-formulary records in HIS_PNDF and their child rows for preparations, preparation
 * details and classifications. It builds SQL text from request parameters and runs it through a
 * DBOperation. Each operateOn method first reads the session user and checks that reference
 * parameters are numeric with isNumberOrEmpty. It then branches on iAction: 0 removes, 3 views one
 * row, 4 views all, 1 inserts, and any other value updates after a duplicate check. Results are
 * flat Vectors with a fixed number of entries per row. A null result means failure, with the
 * reason left in strErrMsg for getErrMsg. searchPNDF narrows candidate indexes in a temporary
 * table, then pages through what remains using the inherited constructCondition and executeQuery.
 */
package ixlario.philhealth;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.ConstructSearch;
import utility.ConversionTable;
import utility.CreateTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Extends ConstructSearch for its constructCondition, its paged executeQuery and its req field,
 * which searchPNDF sets before building conditions.
 */
public class PNDFInfo extends ConstructSearch{
	/**
	 * Message for the most recent failure, set just before a failing method returns null. Only the
	 * constructor resets it, so after a later success it can still hold an older message.
	 */
	private String strErrMsg;
	//page size used during searching; set to 0 when printing.
	public int defSearchSize = 50;
	
	public PNDFInfo() {
		strErrMsg = null;
	}
	
	/**
	 * Read this right after a call returns null. Successful calls do not clear it.
	 */
	public String getErrMsg() {
		return strErrMsg;
	}
	
	/**
	 * Treats null and "" as valid so that optional parameters pass. Any other text must parse as a
	 * BigDecimal: "42", "-3.5" and "1E3" pass, while "12a", "4 2" and " 42" fail because
	 * BigDecimal does not trim. Callers use this check before appending a value to SQL without
	 * quotes.
	 */
	private static boolean isNumberOrEmpty(String strValue) {
		if(strValue == null || strValue.length() == 0)
			return true;
		try {
			// The parsed value is discarded; only whether parsing throws matters.
			new java.math.BigDecimal(strValue);
			return true;
		}
		catch(NumberFormatException nfe) {
			return false;
		}
	}
	
	/**
	 * Works on one HIS_PNDF record per call. Remove, insert and update return an empty Vector on
	 * success. Views return eight strings per row. Every failure returns null. Remove only marks
	 * the row invalid, which is why every query here filters on is_valid = 1.
	 */
	public Vector operateOnPNDF(DBOperation dbOP, HttpServletRequest req, int iAction) {
		// getSession(false) avoids creating a session. A missing session and a missing userIndex
		// both count as logged out. strAuthID is later written unquoted into LAST_MOD_BY and
		// ENCODED_BY.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
		
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strSQLQuery = null;
		ResultSet rs = null;
		String strInfoIndex = WI.fillTextValue("info_index");
		// Remove (0), edit (2) and view one (3) act on an existing row, so they need info_index.
		// Insert (1) and view all (4) may leave it blank.
		if(((iAction == 0 || iAction == 3 || iAction == 2) && strInfoIndex.length() == 0)){
			strErrMsg = "Index missing. Please try again.";
			return null;
		}
		
		// Runs for every action because info_index is appended unquoted into the where clauses
		// below.
		if(!isNumberOrEmpty(strInfoIndex)){
			strErrMsg = "Invalid reference. Please try again.";
			return null;
		}
		
		//remove here
		if (iAction == 0){
			// Soft delete: the row stays in the table with IS_VALID = 0 and is stamped with
			// today's date and the session user.
			strSQLQuery = new StringBuffer().append("update HIS_PNDF set IS_VALID = 0, LAST_MOD_DATE = '").append(WI.getTodaysDate()).append("',"+
							" LAST_MOD_BY = ").append(strAuthID).append(" where PNDF_INDEX = ").append(strInfoIndex).toString();

			// A result below 1 counts as failure, so removing an index that matches no row reports
			// an error. The save path at the end of this method fails only on -1.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1){
				strErrMsg = "Error in SQL Query. Please try again.";
				System.out.println(strSQLQuery);
				return null;
			}
		
			return vRetResult;
		}
		
		//view all or view one.
		if(iAction == 3 || iAction == 4){
			// The column order fixes the row layout: offsets 0 to 7 hold PNDF_INDEX, GENERIC_NAME,
			// PURPOSE, ADDL_INFO, REFERENCE, IS_USED, IS_COMPENSABLE and FR_PNDF_FILE. Row r
			// starts at r*8, so the third row's generic name is at 2*8+1 = 17.
			strSQLQuery = "select PNDF_INDEX,GENERIC_NAME,PURPOSE,ADDL_INFO,REFERENCE,IS_USED,IS_COMPENSABLE,FR_PNDF_FILE from HIS_PNDF where is_valid = 1";
			if(iAction == 3)
				strSQLQuery = new StringBuffer().append(strSQLQuery).append(" and PNDF_INDEX = ").append(strInfoIndex).toString();
			else{
				// Collects the view-all filters: a g_name prefix match, an exact create date, and
				// the encoder.
				String strCon = "";
				//search condition for view all
				if(WI.fillTextValue("g_name").length()>0){
				  // Quotes are doubled so the name stays inside the SQL literal: a'b becomes a''b,
				  // and the trailing % makes it a prefix match.
				  strCon=strCon.concat(" and generic_name like '"+WI.fillTextValue("g_name").replace("'", "''")+"%'");
				}
				
				if(WI.fillTextValue("date_encoded").length() > 0){
					// When conversion yields null, the date filter is left out instead of failing
					// the request.
					String strDate = ConversionTable.convertTOSQLDateFormat(WI.fillTextValue("date_encoded"));
					if(strDate != null)
						strCon = new StringBuffer().append(strCon).append(" and create_date='").append(strDate).append("'").toString();
				}
				
				// With no encoded_by given, the list is limited to rows the session user encoded.
				if(WI.fillTextValue("encoded_by").length() == 0)
					strCon = new StringBuffer().append(strCon).append("and encoded_by=").append((String)req.getSession(false).getAttribute("userIndex")).toString();
				else {
					// A supplied encoded_by must be numeric because it is appended without quotes.
					if(!isNumberOrEmpty(WI.fillTextValue("encoded_by"))){
						strErrMsg = "Invalid reference. Please try again.";
						return null;
					}
					strCon = new StringBuffer().append(strCon).append("and encoded_by=").append(WI.fillTextValue("encoded_by")).toString();
				}
				strSQLQuery = new StringBuffer().append(strSQLQuery).append(strCon).toString();
			}
			
			// The ordering is added for both view one and view all.
			strSQLQuery = new StringBuffer().append(strSQLQuery).append("  order by generic_name").toString();

			try {
				rs = dbOP.executeQuery(strSQLQuery);
			
				
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
					vRetResult.addElement(rs.getString(7));
					vRetResult.addElement(rs.getString(8));
				}
				rs.close();
			}
			catch (SQLException sqlE) {
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				return null;
			}
			
			// An empty result is returned as null with "No result found.", so callers tell an
			// empty list from an error only by the message.
			if(vRetResult.size() == 0){
				strErrMsg = "No result found.";
				return null;
			}
			return vRetResult;
		}
		
		//generic name, purpose,adddl info, reference,is used,is compensable, fr pndf file
		String strGenericName = WI.fillTextValue("generic");
		String strPurpose = WI.fillTextValue("purpose");
		String strAddlInfo = WI.fillTextValue("addl_info");
		String strReference = WI.fillTextValue("reference");
		String strIsUsed = WI.fillTextValue("is_used");
		String strIsCompensable = WI.fillTextValue("is_compensable");
		
		// Generic name is the only required field. The other fields go to getInsertValueForDB as
		// they are.
		if(strGenericName.length() == 0){
			strErrMsg = "Please enter generic name.";
			return null;
		}
		//quotes escaped for use inside SQL string literals
		String strGenericNameSQL = strGenericName.replace("'", "''");
			
				
		//generic name - must be unique.
		strSQLQuery = new StringBuffer().append("select pndf_index from HIS_PNDF where generic_name = '").append(strGenericNameSQL).
			append("' and is_valid = 1").toString();
		// On edit, the record's own index is excluded. Editing index 7 while keeping its name
		// finds only row 7, which is filtered out, so no conflict is reported.
		if(iAction == 2)
			strSQLQuery = new StringBuffer().append(strSQLQuery).append(" and pndf_index <> ").append(strInfoIndex).toString();
		
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			// One match is enough to reject. Only valid rows are searched, so a name whose row was
			// soft-deleted can be used again.
			if(rs.next()){
				rs.close();
				strErrMsg = "Generic name exists.";
				return null;
			}
			rs.close();
		}
		catch (SQLException sqlE) {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Exception.";
				return null;
		}

		// Insert fixes FR_PNDF_FILE at 0 and stamps CREATE_DATE with today and ENCODED_BY with the
		// session user.
		if(iAction == 1){
			strSQLQuery = new StringBuffer().append("insert into HIS_PNDF (GENERIC_NAME,PURPOSE,ADDL_INFO,REFERENCE,").
				append("IS_USED,IS_COMPENSABLE,FR_PNDF_FILE,CREATE_DATE,ENCODED_BY) values ('").append(strGenericNameSQL).append("',").append(WI.getInsertValueForDB(strPurpose, true, null)).append(",").
			append(WI.getInsertValueForDB(strAddlInfo, true, null)).append(",").append(WI.getInsertValueForDB(strReference, true, null)).append(",").
			append(WI.getInsertValueForDB(strIsUsed, false, "1")).append(",").append(WI.getInsertValueForDB(strIsCompensable, false, "1")).
			append(",0,'").append(WI.getTodaysDate()).append("',").append(strAuthID).append(")").toString();
		}
		else{
			// Any iAction other than 0, 1, 3 or 4 ends up here. The update rewrites every editable
			// column, stamps LAST_MOD_DATE and LAST_MOD_BY, and leaves FR_PNDF_FILE alone.
			strSQLQuery = new StringBuffer().append("update his_pndf set ").append("generic_name='").append(strGenericNameSQL).append("',").
				append("purpose=").append(WI.getInsertValueForDB(strPurpose, true, null)).append(",").append("ADDL_INFO=").append(WI.getInsertValueForDB(strAddlInfo, true, null)).append(",").
				append("REFERENCE=").append(WI.getInsertValueForDB(strReference, true, null)).append(",").append("IS_USED=").append(WI.getInsertValueForDB(strIsUsed, false, "1")).append(",").
				append("IS_COMPENSABLE=").append(WI.getInsertValueForDB(strIsCompensable, false, "1")).append(",").append("LAST_MOD_DATE='").append(WI.getTodaysDate()).append("',").
				append("LAST_MOD_BY=").append(strAuthID).append(" where pndf_index=").append(strInfoIndex).toString();
		}
		
		// Only -1 counts as failure here, so an update that matches no row still returns the empty
		// Vector.
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
			strErrMsg = "Error in SQL Query.";
			System.out.println(strSQLQuery);
			vRetResult = null;
		}
		
		return vRetResult;
				

	}

	/**
	 * now system will create routes - like preparation+administration route and classification information
	 * for every route, system wants to add, edit, delete preparation information.
	 * Information are added under grouping PNDF,Route index.
	 * */
	 public Vector operateOnPNDFPrep(DBOperation dbOP, HttpServletRequest req, String strPNDFIndex, int iAction){
		// The PNDF reference is checked before the session, so a missing reference is the error
		// reported first.
		if(strPNDFIndex == null || strPNDFIndex.length() == 0){
			strErrMsg = "PNDF reference is missing.";
			return null;
		}
		
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
		
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strSQLQuery = null;
		ResultSet rs = null;
		String strInfoIndex = WI.fillTextValue("info_index");
		if(((iAction == 0 || iAction == 3 || iAction == 2) && strInfoIndex.length() == 0)){
			strErrMsg = "Index missing. Please try again.";
			return null;
		}
		
		// Both indexes are appended unquoted below. An empty strInfoIndex still passes, which the
		// insert path depends on.
		if(!isNumberOrEmpty(strInfoIndex) || !isNumberOrEmpty(strPNDFIndex)){
			strErrMsg = "Invalid reference. Please try again.";
			return null;
		}
		
		//remove here
		if (iAction == 0){
			// Unlike the PNDF record, a preparation row is removed outright.
			strSQLQuery = new StringBuffer().append("delete from HIS_PNDF_PREPARATION where PREP_INDEX = ").append(strInfoIndex).toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1){
				strErrMsg = "Error in SQL Query. Please try again.";
				System.out.println(strSQLQuery);
				return null;
			}
		
			return vRetResult;
		}
		
		//view all or view one.
		if(iAction == 3 || iAction == 4){
			// The inner join drops preparations whose route is missing from HIS_MED_ROUTE. Each
			// row yields four entries: PREP_INDEX, ROUTE_INDEX, ROUTE name and PREPARATION.
			strSQLQuery = new StringBuffer().append("select PREP_INDEX,HIS_PNDF_PREPARATION.ROUTE_INDEX,HIS_MED_ROUTE.ROUTE,PREPARATION ").
				append("from HIS_PNDF_PREPARATION join HIS_MED_ROUTE on (HIS_PNDF_PREPARATION.ROUTE_INDEX=HIS_MED_ROUTE.route_index) ").
				append("where pndf_index=").append(strPNDFIndex).toString();
			if(iAction == 3)
				strSQLQuery = new StringBuffer().append(strSQLQuery).append(" and PREP_INDEX = ").append(strInfoIndex).toString();
			strSQLQuery = new StringBuffer().append(strSQLQuery).append("  order by ROUTE").toString();

			try {
				rs = dbOP.executeQuery(strSQLQuery);
			
				
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));					
				}
				rs.close();
			}
			catch (SQLException sqlE) {
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				return null;
			}
			
			if(vRetResult.size() == 0){
				strErrMsg = "No result found.";
				return null;
			}
			return vRetResult;
		}
		
		//pndf index,route ref,preprataion.
		String strRouteRef = WI.fillTextValue("route_ref");
		String strPrep = WI.fillTextValue("prep");
		
		// An empty route_ref passes the numeric check, so the separate length check below is what
		// makes the route required.
		if(!isNumberOrEmpty(strRouteRef)){
			strErrMsg = "Invalid reference. Please try again.";
			return null;
		}
		
		if(strRouteRef.length() == 0){
			strErrMsg = "Please enter Route refernece";
			return null;
		}
		
		if(strPrep.length() == 0){
			strErrMsg = "Please enter preparation information.";
			return null;
		}
			
				
		//preparation - duplicates
		strSQLQuery = new StringBuffer().append("select PREP_INDEX from HIS_PNDF_PREPARATION where PNDF_INDEX = ").append(strPNDFIndex).
		append(" and route_index = ").append(strRouteRef).append(" and preparation=").append(WI.getInsertValueForDB(strPrep, true, null)).toString();
		
		// A duplicate is the same PNDF, route and preparation text. On edit, the row being edited
		// is excluded so that it can be saved unchanged.
		if(iAction == 2)
			strSQLQuery = new StringBuffer().append(strSQLQuery).append(" and PREP_INDEX <> ").append(strInfoIndex).toString();
		
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				rs.close();
				strErrMsg = "Preparation information exists.";
				return null;
			}
			rs.close();
		}
		catch (SQLException sqlE) {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Exception.";
				return null;
		}

		// The new row is tied to strPNDFIndex and stamped with today's date and the session user.
		if(iAction == 1){
			strSQLQuery = new StringBuffer().append("insert into HIS_PNDF_PREPARATION (PNDF_INDEX,ROUTE_INDEX,PREPARATION,CREATE_DATE,ENCODED_BY) values (").
				append(strPNDFIndex).append(",").append(strRouteRef).append(",").append(WI.getInsertValueForDB(strPrep, true, null)).
				append(",'").append(WI.getTodaysDate()).append("',").append(strAuthID).append(")").toString();
		}
		else{
			// The update changes only the route and the preparation text. PNDF_INDEX stays, so a
			// preparation cannot move to another record this way.
			strSQLQuery = new StringBuffer().append("update HIS_PNDF_PREPARATION set ").append("ROUTE_INDEX=").append(strRouteRef).append(",").
			append("PREPARATION=").append(WI.getInsertValueForDB(strPrep, true, null)).append(" where PREP_INDEX=").append(strInfoIndex).toString();
		}
		
		// As in operateOnPNDF, only -1 counts as failure, so an update that matches no row returns
		// the empty Vector.
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
			strErrMsg = "Error in SQL Query.";
			System.out.println(strSQLQuery);
			vRetResult = null;
		}
		
		return vRetResult;		
	 }

	/**
	 * Maintains detail rows that hang off a preparation named by the prep_index parameter. The
	 * strPNDFIndex argument is required and must be numeric, though the statements below are keyed
	 * by prep_index and PREP_DTL_INDEX.
	 */
	public Vector operateOnPNDFPrepDtls(DBOperation dbOP, HttpServletRequest req, String strPNDFIndex, int iAction){
		if(strPNDFIndex == null || strPNDFIndex.length() == 0){
			strErrMsg = "PNDF reference is missing.";
			return null;
		}
		
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
		
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strSQLQuery = null;
		ResultSet rs = null;
		String strInfoIndex = WI.fillTextValue("info_index");
		String strPrepIndex = WI.fillTextValue("prep_index");
		// prep_index is not required by this check; it only has to pass the numeric test on the
		// next line.
		if(((iAction == 0 || iAction == 3 || iAction == 2) && strInfoIndex.length() == 0)){
			strErrMsg = "Index missing. Please try again.";
			return null;
		}
		
		if(!isNumberOrEmpty(strInfoIndex) || !isNumberOrEmpty(strPrepIndex) || !isNumberOrEmpty(strPNDFIndex)){
			strErrMsg = "Invalid reference. Please try again.";
			return null;
		}
		
		//remove here
		if (iAction == 0){
			// Detail rows are removed outright, by PREP_DTL_INDEX.
			strSQLQuery = new StringBuffer().append("delete from HIS_PNDF_PREPARATION_DTLS where PREP_DTL_INDEX = ").append(strInfoIndex).toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1){
				strErrMsg = "Error in SQL Query. Please try again.";
				System.out.println(strSQLQuery);
				return null;
			}
		
			return vRetResult;
		}
		
		//view all or view one.
		if(iAction == 3 || iAction == 4){
			
			// Three inner joins: a detail row appears only if its preparation, that preparation's
			// route and its route type all exist. Each row yields six entries: PREP_DTL_INDEX,
			// ROUTE_INDEX, ROUTE, PREP_INDEX, PREPARATION_DTLS and DISP_TYPE_NAME.
			strSQLQuery = new StringBuffer().append("select HIS_PNDF_PREPARATION_DTLS.PREP_DTL_INDEX,HIS_PNDF_PREPARATION.ROUTE_INDEX,HIS_MED_ROUTE.ROUTE, ").
				append("HIS_PNDF_PREPARATION.PREP_INDEX, PREPARATION_DTLS, DISP_TYPE_NAME from HIS_PNDF_PREPARATION_DTLS ").
				append(" join HIS_PNDF_PREPARATION on HIS_PNDF_PREPARATION.PREP_INDEX = HIS_PNDF_PREPARATION_DTLS.PREP_INDEX ").
				append("join HIS_MED_ROUTE on (HIS_PNDF_PREPARATION.ROUTE_INDEX=HIS_MED_ROUTE.route_index) ").
				append(" join HIS_MED_ROUTE_TYPE on (HIS_MED_ROUTE_TYPE.MED_ROUTE_TYPE_INDEX=HIS_PNDF_PREPARATION_DTLS.MED_ROUTE_TYPE_INDEX)").toString();

			// View one adds a where clause here because the base query has none yet. The ordering
			// is added after it in both cases.
			if(iAction == 3)
				strSQLQuery = new StringBuffer().append(strSQLQuery).append(" where PREP_DTL_INDEX = ").append(strInfoIndex).toString();
			strSQLQuery = new StringBuffer().append(strSQLQuery).append("  order by PREPARATION_DTLS").toString();

			try {
				rs = dbOP.executeQuery(strSQLQuery);
			
				
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));					
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));					
				}
				rs.close();
			}
			catch (SQLException sqlE) {
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				return null;
			}
			
			if(vRetResult.size() == 0){
				strErrMsg = "No result found.";
				return null;
			}
			return vRetResult;
		}
		
		//pndf index,route ref,preprataion.
		String strRouteRef = WI.fillTextValue("route_ref");
		String strPrep = WI.fillTextValue("prep_dtls");
		String strRouteType = WI.fillTextValue("route_type");
		
		// route_type may be empty here. route_ref is made required by the length check just below.
		if(!isNumberOrEmpty(strRouteRef) || !isNumberOrEmpty(strRouteType)){
			strErrMsg = "Invalid reference. Please try again.";
			return null;
		}

		if(strRouteRef.length() == 0){
			strErrMsg = "Please enter Route refernece";
			return null;
		}
		
		if(strPrep.length() == 0){
			strErrMsg = "Please enter preparation information.";
			return null;
		}
			
				
		//preparation - duplicates
		strSQLQuery = new StringBuffer().append("select PREP_DTL_INDEX from HIS_PNDF_PREPARATION_DTLS where PREP_INDEX = ").append(strPrepIndex).
		append(" and PREPARATION_DTLS=").append(WI.getInsertValueForDB(strPrep, true, null)).toString();
		
		// A duplicate is the same detail text under the same preparation. On edit, the row's own
		// index is excluded.
		if(iAction == 2)
			strSQLQuery = new StringBuffer().append(strSQLQuery).append(" and PREP_DTL_INDEX <> ").append(strInfoIndex).toString();
		
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				rs.close();
				strErrMsg = "Preparation information exists.";
				return null;
			}
			rs.close();
		}
		catch (SQLException sqlE) {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Exception.";
				return null;
		}

		if(iAction == 1){
			// Insert stores the preparation, route type and detail text, stamped with today's date
			// and the session user.
			strSQLQuery = new StringBuffer().append("insert into HIS_PNDF_PREPARATION_DTLS (PREP_INDEX,MED_ROUTE_TYPE_INDEX,PREPARATION_DTLS,CREATE_DATE,ENCODED_BY) values (").
				append(strPrepIndex).append(",").append(strRouteType).append(",").append(WI.getInsertValueForDB(strPrep, true, null)).
				append(",'").append(WI.getTodaysDate()).append("',").append(strAuthID).append(")").toString();
		}
		else{
			// The update can move a detail row to another preparation by rewriting PREP_INDEX.
			strSQLQuery = new StringBuffer().append("update HIS_PNDF_PREPARATION_DTLS set ").append("PREP_INDEX=").append(strPrepIndex).append(",").
			append("MED_ROUTE_TYPE_INDEX=").append(WI.getStrValue(strRouteType, "MED_ROUTE_TYPE_INDEX")).append(",").
			append("PREPARATION_DTLS=").append(WI.getInsertValueForDB(strPrep, true, null)).append(" where PREP_DTL_INDEX=").append(strInfoIndex).toString();
		}
		
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
			strErrMsg = "Error in SQL Query.";
			System.out.println(strSQLQuery);
			vRetResult = null;
		}
		
		return vRetResult;		
	 
	 }

	/**
	 * Maintains classification rows for one PNDF record and route, each holding a section name, a
	 * TC name or both. It uses the same iAction scheme as the other operateOn methods.
	 */
	public Vector operateOnPNDFCF(DBOperation dbOP, HttpServletRequest req, String strPNDFIndex, int iAction){
		if(strPNDFIndex == null || strPNDFIndex.length() == 0){
			strErrMsg = "PNDF reference is missing.";
			return null;
		}
		
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
		
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strSQLQuery = null;
		ResultSet rs = null;
		String strInfoIndex = WI.fillTextValue("info_index");
		if(((iAction == 0 || iAction == 3 || iAction == 2) && strInfoIndex.length() == 0)){
			strErrMsg = "Index missing. Please try again.";
			return null;
		}
		
		if(!isNumberOrEmpty(strInfoIndex) || !isNumberOrEmpty(strPNDFIndex)){
			strErrMsg = "Invalid reference. Please try again.";
			return null;
		}
		
		//remove here
		if (iAction == 0){
			strSQLQuery = new StringBuffer().append("delete from HIS_PNDF_CLASSIFICATION where CF_INDEX = ").append(strInfoIndex).toString();

			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1){
				strErrMsg = "Error in SQL Query. Please try again.";
				System.out.println(strSQLQuery);
				return null;
			}
		
			return vRetResult;
		}
		
		//view all or view one.
		if(iAction == 3 || iAction == 4){
			// Each row yields six entries: CF_INDEX, ROUTE_INDEX, ROUTE, SECTION_NAME, TC_NAME and
			// CLASSIFICATION_NO. Rows whose route is missing from HIS_MED_ROUTE are dropped by the
			// join.
			strSQLQuery = new StringBuffer().append("select CF_INDEX,HIS_PNDF_CLASSIFICATION.ROUTE_INDEX,HIS_MED_ROUTE.ROUTE,SECTION_NAME,").
				append("TC_NAME,CLASSIFICATION_NO from HIS_PNDF_CLASSIFICATION join HIS_MED_ROUTE on ").
				append("(HIS_PNDF_CLASSIFICATION.ROUTE_INDEX=HIS_MED_ROUTE.route_index) where pndf_index=").append(strPNDFIndex).toString();
			if(iAction == 3)
				strSQLQuery = new StringBuffer().append(strSQLQuery).append(" and CF_INDEX = ").append(strInfoIndex).toString();
			strSQLQuery = new StringBuffer().append(strSQLQuery).append("  order by ROUTE").toString();
			try {
				rs = dbOP.executeQuery(strSQLQuery);
			
				
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));					
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));					
				}
				rs.close();
			}
			catch (SQLException sqlE) {
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				return null;
			}
			
			if(vRetResult.size() == 0){
				strErrMsg = "No result found.";
				return null;
			}
			return vRetResult;
		}
				
		String strRouteRef = WI.fillTextValue("route_ref");
		String strSection = WI.fillTextValue("section");
		
		if(!isNumberOrEmpty(strRouteRef)){
			strErrMsg = "Invalid reference. Please try again.";
			return null;
		}
		String strTCName = WI.fillTextValue("tc_name");
		
		if(strRouteRef.length() == 0){
			strErrMsg = "Please enter Route refernece";
			return null;
		}
		
		// Either field alone is enough; only both blank is rejected.
		if(strSection.length() == 0 && strTCName.length() == 0){
			strErrMsg = "Please enter Section or classification information.";
			return null;
		}
							
		//classification - duplicates .. check now at one shot...
		strSQLQuery = new StringBuffer().append("select CF_INDEX from HIS_PNDF_CLASSIFICATION where PNDF_INDEX = ").append(strPNDFIndex).
		append(" and route_index = ").append(strRouteRef).
		append(" and section_name=").append(WI.getInsertValueForDB(strSection, true, null)).
		append(" and tc_name=").append(WI.getInsertValueForDB(strTCName, true, null)).toString();
		
		// A duplicate needs the same PNDF, route, section and TC name, all compared in one query.
		// On edit, the row's own CF_INDEX is excluded.
		if(iAction == 2)
			strSQLQuery = new StringBuffer().append(strSQLQuery).append(" and CF_INDEX <> ").append(strInfoIndex).toString();
		
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				rs.close();
				strErrMsg = "Classification information exists.";
				return null;
			}
			rs.close();
		}
		catch (SQLException sqlE) {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Exception.";
				return null;
		}

		if(iAction == 1){
			strSQLQuery = new StringBuffer().append("insert into HIS_PNDF_CLASSIFICATION (PNDF_INDEX,ROUTE_INDEX,SECTION_NAME,TC_NAME,CREATE_DATE,ENCODED_BY) values (").
				append(strPNDFIndex).append(",").append(strRouteRef).append(",").append(WI.getInsertValueForDB(strSection, true, null)).append(",").
				append(WI.getInsertValueForDB(strTCName, true, null)).append(",'").append(WI.getTodaysDate()).append("',").append(strAuthID).append(")").toString();
		}
		else{
			// PNDF_INDEX is not rewritten, so the classification stays with its record.
			strSQLQuery = new StringBuffer().append("update HIS_PNDF_CLASSIFICATION set ").append("ROUTE_INDEX=").append(strRouteRef).append(",").
			append("SECTION_NAME=").append(WI.getInsertValueForDB(strSection, true, null)).append(",").
			append("tc_name=").append(WI.getInsertValueForDB(strTCName, true, null)).
			append(" where CF_INDEX=").append(strInfoIndex).toString();
		}
		
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
			strErrMsg = "Error in SQL Query.";
			System.out.println(strSQLQuery);
			vRetResult = null;
		}
		
		return vRetResult;		
	 }
	
	/**
	 * Paged search over valid PNDF records. Each result row has nine entries: the seven HIS_PNDF
	 * columns, then at offset 7 a Vector of preparation texts and at offset 8 a Vector of
	 * alternating section and TC names. Failures and empty results return null.
	 */
	public Vector searchPNDF(DBOperation dbOP, HttpServletRequest req){
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		// Stores the request in the inherited field before constructCondition and executeQuery are
		// called.
		this.req = req;
		String strSQLQuery = null;
		String strCon = null;
		WebInterface WI = new WebInterface(req);
		Vector vRetResult = new Vector();

		// A missing or zero jumpto becomes page 1. Printing also forces page 1 and sets
		// defSearchSize to 0; the field keeps that value for later searches on this instance.
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		if(WI.fillTextValue("printPage").equals("1")) {
			defSearchSize = 0;
			strJumpTo = "1";
		}
		if(strJumpTo.equals("0"))
			strJumpTo = "1";

		//make here all search condition.
		String[] astrFieldName = {"GENERIC_NAME", ""};
		String[] astrFieldValue = {WI.fillTextValue("g_name"), WI.fillTextValue("route_ref")};
		String[] astrCon = {WI.fillTextValue("g_name_con"), "="};
		boolean[] abolIsString = {true, false};

		// A null condition ends the search before any temporary table exists, so there is nothing
		// to drop.
		strCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
		if(strCon == null)
			return null;
		
		String strTempTable = null;
		CreateTable CT = new CreateTable();
		//create table.
		strSQLQuery = "(pndf_i int)";
		// The temporary table holds the candidate pndf_index values the final select is matched
		// against with exists. It is dropped once the search ends, or if loading it fails.
		strTempTable = CT.createUniqueTable(dbOP, strSQLQuery);
		// Without the table there is nowhere to collect candidates, so the search stops here.
		if(strTempTable == null){
			strErrMsg = "Failed to create temporary storage.";
			return null;
		}
		
		//populate pndf information in the table
		strSQLQuery = new StringBuffer().append("insert into ").append(strTempTable).
			 append(" select pndf_index from his_pndf where is_valid = 1").toString();
		// Starts with every valid index. Each filter below only deletes from this set, so the
		// filters combine as AND.
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
			strErrMsg = "Error in loading pndf information.";
			CT.dropUniqueTable(dbOP, strTempTable);
			return null;
		}
		
		//keep only the pndf having the route.
		if(WI.fillTextValue("route_ref").length() > 0 && astrFieldValue[1].matches("[0-9]+"))
			dbOP.executeUpdateWithTrans(new StringBuffer().append("delete from ").append(strTempTable).
				append(" where not exists (select * from HIS_PNDF_PREPARATION where pndf_index = pndf_i and ROUTE_INDEX = ").
				append(astrFieldValue[1]).append(")").toString(), null, null, false);

		//delete the pndf index not matching the preparation, section, tc name.
		if(WI.fillTextValue("p_name").length() > 0){
			// The condition arrays are reused for each extra filter, with the second slot blanked
			// so that only the first field is used.
			String strExtraCon = null;
			//make here all search condition.
			astrFieldName[0] = "PREPARATION";
			astrFieldName[1] = "";
			astrFieldValue[0] = WI.fillTextValue("p_name");
			astrFieldValue[1] = "";
			astrCon[0] = WI.fillTextValue("p_name_con");
			astrCon[1] = "";
			abolIsString[0] = true;

			strExtraCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
			strSQLQuery = new StringBuffer().append("delete from ").append(strTempTable).
				 append(" where not exists (select * from HIS_PNDF_PREPARATION where pndf_index = pndf_i").
				 append(strExtraCon).append(")").toString();
			// Keeps records with at least one matching preparation. Combined with the section
			// filter below, a record must match in both tables, though not necessarily through the
			// same route.
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
		}

		// Filters on section names in HIS_PNDF_CLASSIFICATION. The TC-name filter after it is a
		// separate subquery, so the two may match different classification rows of the same
		// record.
		if(WI.fillTextValue("s_name").length() > 0){
			String strExtraCon = null;
			astrFieldName[0] = "section_name";
			astrFieldName[1] = "";
			astrFieldValue[0] = WI.fillTextValue("s_name");
			astrFieldValue[1] = "";
			astrCon[0] = WI.fillTextValue("s_name_con");
			astrCon[1] = "";
			abolIsString[0] = true;

			strExtraCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
			strSQLQuery = new StringBuffer().append("delete from ").append(strTempTable).
				 append(" where not exists (select * from HIS_PNDF_CLASSIFICATION where pndf_index = pndf_i").
				 append(strExtraCon).append(")").toString();
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
		
		}

		// Filters on TC_NAME in HIS_PNDF_CLASSIFICATION, narrowing the set left by the earlier
		// filters.
		if(WI.fillTextValue("t_name").length() > 0){
			String strExtraCon = null;
			astrFieldName[0] = "TC_NAME";
			astrFieldName[1] = "";
			astrFieldValue[0] = WI.fillTextValue("t_name");
			astrFieldValue[1] = "";
			astrCon[0] = WI.fillTextValue("t_name_con");
			astrCon[1] = "";
			abolIsString[0] = true;

			strExtraCon = super.constructCondition(astrFieldName, astrFieldValue, astrCon, abolIsString);
			strSQLQuery = new StringBuffer().append("delete from ").append(strTempTable).
				 append(" where not exists (select * from HIS_PNDF_CLASSIFICATION where pndf_index = pndf_i").
				 append(strExtraCon).append(")").toString();
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
		
		}
		
		// The ordering is held here and appended after the exists clause below.
		strSQLQuery = " order by GENERIC_NAME";

		// The two null columns reserve offsets 7 and 8 in each nine-entry row, to be replaced by
		// Vectors below. strCon applies the generic-name and route conditions directly to
		// his_pndf.
		strSQLQuery = new StringBuffer().append("select HIS_PNDF.PNDF_INDEX,GENERIC_NAME,PURPOSE,ADDL_INFO,REFERENCE,").
			append("IS_USED,IS_COMPENSABLE ,null,null from his_pndf where IS_VALID = 1 ").
			append(strCon).append(" and exists (select * from ").append(strTempTable).append(" where pndf_i=pndf_index) ").append(strSQLQuery).toString();
			
		try{
			// The nine passed here matches the nine selected columns and the loop step below.
			vRetResult = executeQuery(strSQLQuery, 9, dbOP,strJumpTo, defSearchSize);
			if (vRetResult == null || vRetResult.size() == 0){
				strErrMsg = "No result found.";
				return null;
			}
			
			//get preparation information.
			strSQLQuery = "select PREPARATION from HIS_PNDF_PREPARATION where pndf_index=?";
			// Both statements are prepared once and reused for every row on the page, so the extra
			// queries run only for the returned page.
			PreparedStatement pstmtGetPrep = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "select SECTION_NAME,TC_NAME from HIS_PNDF_CLASSIFICATION where pndf_index=?";
			PreparedStatement pstmtGetCF = dbOP.getPreparedStatement(strSQLQuery);
			ResultSet rs = null;
			
			Vector vTemp = null;
			// i walks row starts 0, 9, 18 and so on. elementAt(i) is that row's PNDF_INDEX, bound
			// as a string.
			for (int i = 0; i< vRetResult.size(); i+=9){
				vTemp = new Vector();
				pstmtGetPrep.setString(1, (String)vRetResult.elementAt(i));
				rs = pstmtGetPrep.executeQuery();
				while(rs.next())
					vTemp.addElement(rs.getString(1));
				rs.close();
				// Replaces the null placeholder with the record's preparations. A record with none
				// gets an empty Vector, not null.
				vRetResult.setElementAt(vTemp, i+7);

				vTemp = new Vector();
				pstmtGetCF.setString(1, (String)vRetResult.elementAt(i));
				rs = pstmtGetCF.executeQuery();
				// Pairs are flattened: even positions hold section names and odd positions hold TC
				// names, so pair k sits at 2k and 2k+1.
				while(rs.next()){
					vTemp.addElement(rs.getString(1));
					vTemp.addElement(rs.getString(2));
				}
				rs.close();
				vRetResult.setElementAt(vTemp, i+8);
			}
			return vRetResult;
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PNDFInfo.java", "searchPNDF(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}
		finally{
			// Runs on every exit from the try, including the "No result found." return, so the
			// temporary table is always dropped once the search has begun.
			CT.dropUniqueTable(dbOP, strTempTable);
		}
	}

	/**
	 * No session check is made here. The result holds GENERIC_NAME, PURPOSE and ADDL_INFO,
	 * followed by three Vectors: distinct route names, preparations and TC names. When no HIS_PNDF
	 * row matches, the first three entries are missing and the Vector has three elements instead
	 * of six.
	 */
	public Vector getDrugInfo(DBOperation dbOP, String strInfoIndex) {
		Vector vRetResult = new Vector();
		Vector vRetRoute = new Vector();
		Vector vRetPreparation = new Vector();
		Vector vRetClassification = new Vector();
		
		String strSQLQuery = null;
		
		if(!isNumberOrEmpty(strInfoIndex)){
			strErrMsg = "Invalid reference. Please try again.";
			return null;
		}
		
		strSQLQuery = new StringBuffer().append("select GENERIC_NAME,PURPOSE,ADDL_INFO from HIS_PNDF where PNDF_INDEX = ").
			append(strInfoIndex).toString();
		
		try{
			ResultSet rs = dbOP.executeQuery(strSQLQuery);
			// At most one row is read. If more than one row matches, only the first one's values
			// are used.
			if(rs.next()){
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
			}
			rs.close();
			
			//get route detail.
			strSQLQuery = new StringBuffer().append("select distinct ROUTE from HIS_PNDF_CLASSIFICATION join HIS_MED_ROUTE on ").
				append("(HIS_MED_ROUTE.ROUTE_INDEX = HIS_PNDF_CLASSIFICATION.ROUTE_INDEX) where PNDF_INDEX = ").append(strInfoIndex).toString();
			
			// Routes are collected through the record's classification rows, so a route used only
			// by preparations does not appear.
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
				vRetRoute.addElement(rs.getString(1));
			rs.close();

			//get preparation detail.
			strSQLQuery = new StringBuffer().append("select distinct PREPARATION from HIS_PNDF_CLASSIFICATION join HIS_MED_PREP on ").
				append("(HIS_MED_PREP.PREP_INDEX = HIS_PNDF_CLASSIFICATION.PREP_INDEX) where PNDF_INDEX = ").append(strInfoIndex).toString();
			
			// Preparations are looked up through HIS_MED_PREP using the classification's
			// PREP_INDEX.
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
				vRetPreparation.addElement(rs.getString(1));
			rs.close();

			//get tc_name detail.
			strSQLQuery = new StringBuffer().append("select distinct HIS_TC_LIST.TC_NAME from HIS_PNDF_CLASSIFICATION join HIS_TC_LIST on ").
				append("(HIS_TC_LIST.TC_INDEX = HIS_PNDF_CLASSIFICATION.TC_INDEX) where PNDF_INDEX = ").append(strInfoIndex).toString();
			
			// TC names come from HIS_TC_LIST through the classification's TC_INDEX, with
			// duplicates removed by distinct.
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
				vRetClassification.addElement(rs.getString(1));
			rs.close();
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PNDFInfo.java", "getDrugInfo(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;
		}

		// The three lists are appended after the try, so a successful call always ends with
		// exactly three Vectors, even empty ones.
		vRetResult.addElement(vRetRoute);
		vRetResult.addElement(vRetPreparation);
		vRetResult.addElement(vRetClassification);

		return vRetResult;
	}

	/**
	 * info_index identifies the PNDF record and str_index identifies the classification row
	 * (CF_INDEX). Remove, view one and edit act on str_index. Add and view all act on
	 * info_index.
	 */
	public Vector operateOnDrugInfo(DBOperation dbOP, HttpServletRequest req, int iAction) {
		// As in the other operateOn methods, a missing session or user index stops the call before
		// anything is read.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
		
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strSQLQuery = null;
		String strInfoIndex = WI.fillTextValue("info_index");
		String strIndex = WI.fillTextValue("str_index");
		
		// Both indexes may be blank at this point. Which one must be present depends on the
		// action, as described above.
		if(!isNumberOrEmpty(strInfoIndex) || !isNumberOrEmpty(strIndex)){
			strErrMsg = "Invalid reference. Please try again.";
			return null;
		}

		if(iAction == 0) {
			strSQLQuery = new StringBuffer().append("delete from HIS_PNDF_CLASSIFICATION where CF_INDEX = ").append(strIndex).toString();

			// A result below 1 fails, so removing a CF_INDEX that does not exist is reported as an
			// error and logged through ErrorLog.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, strAuthID, "HIS_PNDF_CLASSIFICATION", true) < 1) {
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PNDFInfo.java", "operateOnDrugInfo(..)");
				System.out.println(strSQLQuery);
				return null;
			}
		
			return vRetResult;
		}
		
		if(iAction == 3 || iAction == 4) {
			
			// View one returns the raw ROUTE_INDEX, PREP_INDEX and TC_INDEX. View all returns the
			// joined names and orders by classification number first.
			if(iAction == 3)
				strSQLQuery = new StringBuffer().append("select ROUTE_INDEX,PREP_INDEX,TC_INDEX,CLASSIFICATION_NO ").append("from HIS_PNDF_CLASSIFICATION where CF_INDEX = ").append(strIndex).toString();
			else
				strSQLQuery = new StringBuffer().append("select CF_INDEX,ROUTE,PREPARATION,HIS_TC_LIST.TC_NAME,CLASSIFICATION_NO from HIS_PNDF_CLASSIFICATION ").
					append("join HIS_MED_PREP on (HIS_MED_PREP.PREP_INDEX = HIS_PNDF_CLASSIFICATION.PREP_INDEX) ").
					append("join HIS_MED_ROUTE on (HIS_MED_ROUTE.ROUTE_INDEX = HIS_PNDF_CLASSIFICATION.ROUTE_INDEX) ").
					append("join HIS_TC_LIST on (HIS_TC_LIST.TC_INDEX = HIS_PNDF_CLASSIFICATION.TC_INDEX) ").
					append("where PNDF_INDEX = ").append(strInfoIndex).append(" order by CLASSIFICATION_NO,ROUTE,PREPARATION,HIS_TC_LIST.TC_NAME").toString();
				
			try{
				ResultSet rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					// A single-row view stops after four values (route, preparation, TC index,
					// classification number), so it yields at most four entries. A full view
					// yields five entries per row, with CF_INDEX first. An empty result comes
					// back as an empty Vector, not null.
					if(iAction == 3)
						break;
					vRetResult.addElement(rs.getString(5));
				}
				return vRetResult;
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "PNDFInfo.java", "operateOnDrugInfo(..)");
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}			
		}
		
		String strRoute = WI.fillTextValue("route");
		String strPreparation = WI.fillTextValue("preparation");
		String strClassification = WI.fillTextValue("classification");
		String strClassNo = WI.fillTextValue("class_no");
		
		// Route, preparation and classification are indexes and class_no is a number, all appended
		// unquoted into the SQL.
		if(!isNumberOrEmpty(strRoute) || !isNumberOrEmpty(strPreparation) || !isNumberOrEmpty(strClassification) || !isNumberOrEmpty(strClassNo)){
			strErrMsg = "Invalid reference. Please try again.";
			return null;
		}
		
		if(strRoute.length() == 0) {
			strErrMsg = "Please select Route.";
			return null;
		}
		if(strPreparation.length() == 0) {
			strErrMsg = "Please select Preparation.";
			return null;
		}
		if(strClassification.length() == 0) {
			strErrMsg = "Please select Classification.";
			return null;
		}
		if(strClassNo.length() == 0) {
			strErrMsg = "Please input Classification Number.";
			return null;
		}
		
		// strSQLQuery is reused three times: first as the extra condition that excludes the edited
		// row, then as the returned count, and finally as the write statement.
		strSQLQuery = "";
		if(strIndex != null && strIndex.length() > 0){
			strSQLQuery = new StringBuffer().append(" and CF_INDEX <> ").append(strIndex).toString();
		}
		// The count comes back as a string and feeds the duplicate check. A null result is treated
		// as no duplicate. On edit, the current CF_INDEX is excluded through the condition
		// built above.
		strSQLQuery = dbOP.mapOneToOther("HIS_PNDF_CLASSIFICATION", "PNDF_INDEX", strInfoIndex, "count(*)", 
							new StringBuffer().append(" and TC_INDEX = ").append(strClassification).append(
								" and PREP_INDEX = ").append(strPreparation).append(" and ROUTE_INDEX = ").append(
								strRoute).append(strSQLQuery).toString());
		// The count arrives as text. With a matching row at CF_INDEX 5, editing CF 9 counts 1 and
		// is rejected, while editing CF 5 itself counts 0 and proceeds.
		if(strSQLQuery != null && Integer.parseInt(strSQLQuery) > 0){
			strErrMsg = "This combination already exists.";
			return null;
		}
		
		// Insert writes only the key and classification columns.
		if(iAction == 1)
			strSQLQuery = new StringBuffer().append("insert into HIS_PNDF_CLASSIFICATION (PNDF_INDEX,").append("ROUTE_INDEX,PREP_INDEX,TC_INDEX,CLASSIFICATION_NO) ").
							append("values (").append(strInfoIndex).append(",").append(strRoute).append(",").append(strPreparation).append(",").
							append(strClassification).append(",").append(strClassNo).append(")").toString();
		else
			strSQLQuery = new StringBuffer().append("update HIS_PNDF_CLASSIFICATION set ROUTE_INDEX = ").append(strRoute).append(",").
							append(" PREP_INDEX = ").append(strPreparation).append(",").append(" TC_INDEX = ").append(strClassification).append(",").
							append(" CLASSIFICATION_NO = ").append(strClassNo).append(",").append(" LAST_MODIFIED_DATE = '").append(WI.getTodaysDate()).append("',").
							append(" LAST_MODIFIED_BY = ").append(strAuthID).append(" where CF_INDEX = ").append(strIndex).toString();
				
		// Here a result below 1 fails for both insert and update, so updating a CF_INDEX that
		// matches no row is reported as an error.
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1){
			strErrMsg = "Error in connection. Please try again.";
			System.out.println(strSQLQuery);
			return null;
		}
		
		// As in the other operateOn methods, an empty Vector signals a successful save.
		return vRetResult;
	}
}
