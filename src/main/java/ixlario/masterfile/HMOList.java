/*
 * Maintains HMO records and the physicians accredited to each HMO, driven by an integer action
 * code: 0 deletes, 1 adds, 2 edits, 3 views one row and 4 views all rows. Both public methods read
 * the logged-in user from the session and take their inputs from request parameters through
 * WebInterface. They validate those inputs, check for duplicates, then build SQL text and run it
 * through the supplied DBOperation. Failures return null and leave a message for getErrMsg,
 * successful writes return an empty Vector, and views return flattened rows. The two private
 * helpers check digit-only values and double single quotes before values are placed into the SQL.
 */
package ixlario.masterfile;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.DBOperation;
import utility.WebInterface;

public class HMOList {
	/**
	 * Holds the message of the most recent failure from either method; nothing resets it, so it
	 * can still hold an old message after a later success.
	 */
	private String strErrMsg = null;
	public String getErrMsg() {
		return strErrMsg;
	}

	/**
	 * Validation runs in a fixed order: session, then record index, then the query for views; for
	 * add and edit it checks the code, name, position and numeric fields, then duplicates, and
	 * only then writes. Any action value other than 0, 1, 3 and 4 is handled as an edit. Returns
	 * null on any failure, an empty Vector after a delete, add or edit, and the row data for
	 * views.
	 */
	public  Vector operateOnHMO(DBOperation dbOP,HttpServletRequest req,int iAction){
		// getSession(false) does not create a session, so a missing session and a missing
		// userIndex attribute both count as logged out.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {	
			strErrMsg = "You are already logged out.Please login again.";
			return null;//Page validity checking
		}
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();

		String strInfoIndex = WI.fillTextValue("info_index");//get information index if sent

		// With no info_index, the index of the first valid HMO ordered by hmo_code is used
		// instead, so a delete or single view sent without an index acts on that first HMO.
		if(strInfoIndex.length() == 0) {//fall back to the first valid HMO
			strInfoIndex = WI.getStrValue(dbOP.mapOneToOther("HIS_HMO_LIST","is_valid","1","HMO_INDEX", " order by hmo_code"), "");
		}
		// The index is concatenated into SQL without quotes, so only digit strings pass: "12" is
		// accepted, while "12a" or "-1" is rejected.
		if(strInfoIndex.length() > 0 && !isNumeric(strInfoIndex)) {
			strErrMsg = "Invalid HMO reference index.";
			return null;
		}
		// Because of the fallback above, this only fails when the request has no index and no
		// valid HMO exists.
		if((iAction == 0 || iAction == 2 || iAction ==3 ) && strInfoIndex.length() == 0) {
			strErrMsg = "HMO list not found.";
			return null;
		}

		// Delete is a soft delete: the row stays but is_valid becomes 0, which hides it from the
		// views and from the duplicate check, since both filter on is_valid=1.
		if(iAction == 0) {//delete information
			strSQLQuery = "update HIS_HMO_LIST set is_valid=0,last_mod_by="+strAuthID+",last_mod_date='"+
				WI.getTodaysDate()+"' where hmo_index="+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) == -1) {
				strErrMsg = "Error in Openning Connection.Please try again";
				System.out.println("Update Query :"+strSQLQuery);
				return null;
			}
			return new Vector();
		}

		if(iAction == 3 || iAction == 4) {//view list/view all list
			// Each row adds 15 values in select order, so row r starts at r*15; for the second row
			// (r=1), hmo_code is at 15+2=17 and the position name at 15+14=29. The inner join
			// leaves out any HMO whose position_index has no match in HIS_HMO_POSITION.
			strSQLQuery = "select hmo_index,hmo_type,hmo_code,hmo_name,postal_addr,office_telno,fax_no,auth_person,"+
				"HIS_HMO_LIST.position_index,co_phy_name,co_phy_addr,co_phy_telno,hmo_status,note,HIS_HMO_POSITION.position"+
				" from HIS_HMO_LIST join HIS_HMO_POSITION on (HIS_HMO_POSITION.position_index = his_hmo_list.position_index)"+
				" where is_valid=1";
			// A single view filters by index and needs no ordering; the full list is sorted by
			// type, then code.
			if(iAction ==3) //view list
				strSQLQuery = strSQLQuery +" and hmo_index="+strInfoIndex;
			else //view all list
				strSQLQuery = strSQLQuery + " order by hmo_type,hmo_code";
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1));//0
					vRetResult.addElement(rs.getString(2));//1
					vRetResult.addElement(rs.getString(3));//2
					vRetResult.addElement(rs.getString(4));//3
					vRetResult.addElement(rs.getString(5));//4
					vRetResult.addElement(rs.getString(6));//5
					vRetResult.addElement(rs.getString(7));//6
					vRetResult.addElement(rs.getString(8));//7
					vRetResult.addElement(rs.getString(9));//8
					vRetResult.addElement(rs.getString(10));//9
					vRetResult.addElement(rs.getString(11));//10
					vRetResult.addElement(rs.getString(12));//11
					vRetResult.addElement(rs.getString(13));//12
					vRetResult.addElement(rs.getString(14));//13
					vRetResult.addElement(rs.getString(15));//14
				}
				rs.close();
				// An empty result is reported as a failure, so callers never receive an empty
				// Vector from a view.
				if(vRetResult.size() == 0) {
					strErrMsg = "HMO information not created.";
					return null;
				}
				else
					return vRetResult;
			}
			catch(SQLException sqlE) {
				sqlE.printStackTrace();
				strErrMsg = "Error in Openning Connection.Please Try Again";
				System.out.println("View Query :"+strSQLQuery);
				return null;
			}
		}
		

		// From here on, only add (1) and edit (2, or any other unrecognised action) remain.
		String strHMOCode = WI.fillTextValue("hmo_code");
		if(strHMOCode.length() == 0) {
			strErrMsg = "HMO Code Can not be blank";
			return null;
		}
		
		String strHMOName = WI.fillTextValue("hmo_name");
		if(strHMOName.length() == 0) {
			strErrMsg = "HMO Name Can not be  blank";
			return null;
		}
		
		if (WI.fillTextValue("pos_ref").length() == 0) {
			strErrMsg = "Must enter autherizing person's position.";
			return null;
		}
		// pos_ref and hmo_status go into the SQL unquoted and must be digit strings; hmo_type may
		// be blank but must be digits if given.
		if(!isNumeric(WI.fillTextValue("pos_ref")) || !isNumeric(WI.fillTextValue("hmo_status")) ||
			(WI.fillTextValue("hmo_type").length() > 0 && !isNumeric(WI.fillTextValue("hmo_type")))) {
			strErrMsg = "Invalid HMO information.";
			return null;
		}
		//check if already exists information
		strSQLQuery = "select hmo_index from HIS_HMO_LIST where(hmo_code='"+escapeSQL(strHMOCode)+"' or hmo_name='"+escapeSQL(strHMOName)+"') and is_valid=1";
		// A conflict is any valid row with the same code or the same name; when editing, the row
		// being edited is excluded, so saving it unchanged does not clash with itself.
		if(iAction ==2)//when edit
			strSQLQuery = strSQLQuery + " and hmo_index <> "+strInfoIndex;
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				rs.close();
				strErrMsg = "HMO information already exists.";
				return null;
			}
			else
				rs.close();
		}
		catch(SQLException sqlE) {
			sqlE.printStackTrace();
			strErrMsg = "Error in SQL Query.Please try again";
			System.out.println("Conflict Query :"+strSQLQuery);
			return null;
		}

		
		

		//update or add information
		if(iAction ==1)//add information
			strSQLQuery = "insert into HIS_HMO_LIST(hmo_type,hmo_code,hmo_name,postal_addr,office_telno,fax_no,"+
					"auth_person,position_index,co_phy_name,co_phy_addr,co_phy_telno,hmo_status,note,create_date,"+
					"encoded_by) VALUES("+WI.getInsertValueForDB(WI.fillTextValue("hmo_type"),false,"0")+",'"+escapeSQL(strHMOCode)+"','"+
					escapeSQL(strHMOName)+"',"+
					WI.getInsertValueForDB(WI.fillTextValue("address"),true,null)+","+WI.getInsertValueForDB(WI.fillTextValue("tel_no"),true,
					null)+","+
					WI.getInsertValueForDB(WI.fillTextValue("fax_no"), true, null)+","+WI.getInsertValueForDB(WI.fillTextValue("autherized_person"), true, 
					null)+","+WI.fillTextValue("pos_ref")+","+WI.getInsertValueForDB(WI.fillTextValue("phys_name"), true,
					null)+","+WI.getInsertValueForDB(WI.fillTextValue("clinic_addr"), true, null)+","+WI.getInsertValueForDB(WI.fillTextValue("contact_no"), true, null)+","+
					WI.fillTextValue("hmo_status")+","+ WI.getInsertValueForDB(WI.fillTextValue("note"), true, null)+
					",'"+WI.getTodaysDate()+"',"+strAuthID+")";
		else//update info
			strSQLQuery = "update HIS_HMO_LIST set hmo_type="+WI.getInsertValueForDB(WI.fillTextValue("hmo_type"),false,"0")+
					",hmo_code='"+	escapeSQL(strHMOCode)+"',hmo_name='"+escapeSQL(strHMOName)+"',postal_addr="+
					WI.getInsertValueForDB(WI.fillTextValue("address"),true,null)+",office_telno="+
					WI.getInsertValueForDB(WI.fillTextValue("tel_no"),true,null)+",fax_no="+
					WI.getInsertValueForDB(WI.fillTextValue("fax_no"), true, null)+",auth_person="+
					WI.getInsertValueForDB(WI.fillTextValue("autherized_person"), true, null)+",position_index="+
					WI.fillTextValue("pos_ref")+",co_phy_name="+WI.getInsertValueForDB(WI.fillTextValue("phys_name"), 
					true, null)+",co_phy_addr="+WI.getInsertValueForDB(WI.fillTextValue("clinic_addr"),  true, null)+",co_phy_telno="+
					WI.getInsertValueForDB(WI.fillTextValue("contact_no"), true, null)+",hmo_status="+
					WI.fillTextValue("hmo_status")+",note="+WI.getInsertValueForDB(WI.fillTextValue("note"), true, null)+
					",last_mod_date='"+WI.getTodaysDate()+"',last_mod_by="+strAuthID+" where hmo_index="+strInfoIndex;
			
			// This write runs for both add and edit, because the else above governs only the
			// assignment of the update text. A return of -1 from executeUpdateWithTrans is taken
			// as failure.
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) == -1) {
				strErrMsg = "Error in Opeening Connection.Please try later";
				System.out.println("add/update query:"+strSQLQuery);
				return null;
			}
			else
				return new Vector();
	}

	//--------------- HMO ACCREDIATTED PHYSICIAN -----------------------------------------------

	public  Vector operateOnHMOPhysician(DBOperation dbOP,HttpServletRequest req,int iAction){
		// Uses the same action codes as operateOnHMO, but here delete removes the row outright
		// instead of flagging it. The index is also required up front for delete, edit and single
		// view, with no fallback to a first row.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {	
			strErrMsg = "You are already logged out.Please login again.";
			return null;//Page validity checking
		}
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();

		String strInfoIndex = WI.fillTextValue("info_index");//get information index if sent
		if((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() == 0) {
			strErrMsg = "Reference index is missing. Please try again.";
			return null;
		}
		if(strInfoIndex.length() > 0 && !isNumeric(strInfoIndex)) {
			strErrMsg = "Invalid reference index.";
			return null;
		}

		if(iAction == 0) {//delete information
			strSQLQuery = "delete  from HIS_HMO_ACCR_PHY where hmo_accr_phy_index="+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) == -1) {
				strErrMsg = "Failed to delete.Please try later";
				System.out.println("Delete Query:"+strSQLQuery);
				return null;
			}
			return vRetResult;
		}

		// The HMO is resolved only after the delete branch, so deletes need no hmo_index. Without
		// one, the first HMO with is_valid=1 and HMO_STATUS=1, ordered by type and code, is used;
		// a null result is taken to mean none exists.
		String strHMOIndex = WI.fillTextValue("hmo_index");
		if(strHMOIndex.length() == 0) {//default to the first active hmo
			strSQLQuery = "select hmo_index from HIS_HMO_LIST where is_valid = 1 and HMO_STATUS=1 "+
							" order by hmo_type,hmo_code";
			strHMOIndex = dbOP.getResultOfAQuery(strSQLQuery,0);
			if(strHMOIndex == null) {
				strErrMsg = "HMO information not found. Please create HMO information.";
				return null;
			}
		}
		if(!isNumeric(strHMOIndex)) {
			strErrMsg = "Invalid HMO reference index.";
			return null;
		}
		if(iAction == 3 || iAction == 4) {//view list/view all list
			// Each row adds 10 values, so row r starts at r*10; for r=2, lname sits at 20+9=29.
			// Both joins are inner, so a link whose physician or specialization has no matching
			// row is left out.
			strSQLQuery = "select hmo_accr_phy_index,hmo_index,phy_index,USER_TABLE.id_number,addl_note,"+
				"HIS_HMO_ACCR_PHY.spl_index,specialization,fname,mname,lname from HIS_HMO_ACCR_PHY join USER_TABLE "+
				"on(HIS_HMO_ACCR_PHY.phy_index = USER_TABLE.user_index) "+
				"join HIS_SPECIALIZATION_LIST on(HIS_HMO_ACCR_PHY.spl_index = HIS_SPECIALIZATION_LIST.spl_index)";
				
			// A single view filters by the link index alone and ignores the resolved HMO; the full
			// list takes every link of that HMO, sorted by name and then ID number.
			if(iAction ==3) //view list
				strSQLQuery = strSQLQuery +" where hmo_accr_phy_index="+strInfoIndex;
			else //view all list
				strSQLQuery = strSQLQuery + " where hmo_index="+strHMOIndex;
			strSQLQuery =  strSQLQuery + " order by lname,fname,id_number";
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1));//0
					vRetResult.addElement(rs.getString(2));//1
					vRetResult.addElement(rs.getString(3));//2
					vRetResult.addElement(rs.getString(4));//3
					vRetResult.addElement(rs.getString(5));//4
					vRetResult.addElement(rs.getString(6));//5
					vRetResult.addElement(rs.getString(7));//6
					vRetResult.addElement(rs.getString(8));//7
					vRetResult.addElement(rs.getString(9));//8
					vRetResult.addElement(rs.getString(10));//9
				}
				rs.close();
				if(vRetResult.size() ==0) {
					strErrMsg = "No record found";
					return null;
				}
				return vRetResult;
			}
			catch(SQLException sqlE) {
				sqlE.printStackTrace();
				strErrMsg = "Error in openning connection";
				System.out.println("view query:"+strSQLQuery);
				return null;
			}
		
		}
		//Check if physician  exists in the system
		String strPhyIDNo = WI.fillTextValue("phy_id_no");
		if(strPhyIDNo.length() == 0) {
			strErrMsg = "Please input Physician ID No.";
			return null;
		}
		String strPhysicianIndex = null;
		// The physician is looked up by ID number. The ID must exist, be marked valid and have
		// auth_type_index 7, and each of these checks fails with its own message.
		strSQLQuery = "select user_index,is_valid,auth_type_index from USER_TABLE "+
					"where id_number='"+escapeSQL(strPhyIDNo)+"'";
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				strPhysicianIndex = rs.getString(1);
				if(rs.getInt(2) != 1) {
					strErrMsg = "User already invalidated. Please contact HR for activating this ID.";
					return null;
				}
				else if(rs.getInt(3) != 7) {
					strErrMsg = "ID does not belong to physican user type. Please contact HR to correct this error.";
					return null;
				}
			}
			rs.close();
			if(strPhysicianIndex == null) {
				strErrMsg = "Physician ID does not exist.";
				return null;
			}
		}
		catch(SQLException sqlE) {
			sqlE.printStackTrace();
			strErrMsg = "Error in opening connection";
			System.out.println("Physician Index get query:"+strSQLQuery);
		}
		
		if(!isNumeric(WI.fillTextValue("spl_index"))) {
			strErrMsg = "Invalid specialization.";
			return null;
		}
		//Check if already exists
		strSQLQuery = "select hmo_accr_phy_index from HIS_HMO_ACCR_PHY where hmo_index="+strHMOIndex+" and "+
					"phy_index="+strPhysicianIndex+" and spl_index="+WI.fillTextValue("spl_index");
		// A duplicate is the same HMO, physician and specialization combination; an edit excludes
		// its own row.
		if(iAction ==2)//when edit
			strSQLQuery = strSQLQuery + " and hmo_accr_phy_index <> "+strInfoIndex;
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				rs.close();
				strErrMsg = "Data already exist.";
				return null;
			}
			else
				rs.close();
		}
		catch(SQLException sqlE) {
			sqlE.printStackTrace();
			strErrMsg = "Error in SQL Query.Please try again";
			System.out.println("Conflict Query :"+strSQLQuery);
			return null;
		}



		//update or add
		if(iAction == 1)//add information
			strSQLQuery = "insert into HIS_HMO_ACCR_PHY(hmo_index,phy_index,addl_note,spl_index,create_date,"+
				"encoded_by) VALUES("+strHMOIndex+","+strPhysicianIndex+","+WI.getInsertValueForDB(WI.fillTextValue("addl_note"), true, null)+","+
				WI.fillTextValue("spl_index")+",'"+WI.getTodaysDate()+"',"+strAuthID+")";
		else//update info
			strSQLQuery = "update HIS_HMO_ACCR_PHY set phy_index="+strPhysicianIndex+",addl_note="+
				WI.getInsertValueForDB(WI.fillTextValue("addl_note"), true, null)+",spl_index="+
				WI.fillTextValue("spl_index")+" where hmo_accr_phy_index="+strInfoIndex;
		// An edit changes only the physician, the note and the specialization; hmo_index,
		// create_date and encoded_by keep their stored values.
		if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) == -1) {
			strErrMsg = "Error in Opeening Connection.Please try later";
			System.out.println("add/update query:"+strSQLQuery);
			return null;
		}
		else
			return vRetResult;		
		

	}//end of function

	/**
	 * Accepts only a non-empty run of digits, so null, "", "-3", "1.5" and " 7" all give false.
	 */
	private static boolean isNumeric(String strValue) {
		return strValue != null && strValue.matches("\\d+");
	}

	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal: "O'Hara" becomes
	 * "O''Hara". Null passes through as null.
	 */
	private static String escapeSQL(String strValue) {
		return strValue == null ? null : strValue.replace("'", "''");
	}
}
