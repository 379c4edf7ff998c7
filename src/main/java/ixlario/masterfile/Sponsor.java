/*
 * Maintains sponsor records in HIS_SPONSOR. operateOnSponsor reads form fields through
 * WebInterface, checks them, and then soft-deletes, inserts, updates, fetches one row or pages a
 * list. searchSponsorList pages sponsors filtered by status and sub type. Both methods need the
 * session attribute userIndex, and on failure they return null after setting strErrMsg, which
 * getErrMsg hands back to the caller. Paging and row reading go through executeQuery inherited
 * from ConstructSearch, with defSearchSize as the page size shared by calls on one instance.
 */
package ixlario.masterfile;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.WebInterface;

public class Sponsor extends ConstructSearch{
	/**
	 * Message of the last failure, set before each null return. Success never clears it, so it
	 * only means something right after a null result.
	 */
	private String strErrMsg;
	/**
	 * Rows per page passed to executeQuery. Printout requests set it to 0, and as an instance
	 * field it keeps that value for later calls on the same object.
	 */
	public int defSearchSize = 15;

	public Sponsor(){
		strErrMsg = null;
	}
	public Sponsor(HttpServletRequest req){
		strErrMsg = null;
		super.req = req;
	}

	public String getErrMsg(){
		return strErrMsg;
	}
	
/** operateOnSponsor(DBOperation dbOP, HttpServletRequest req, int iAction){
iAction =0; delete Record
iAction =1; Add Record
iAction =2; Edit Record
iAction =3; Get One INFO Record
iAction =4; Get List 

return 
  add/edit/delete success : empty vector.
  fail : null
  get one/get list success : data returned in vector.

*/
	public Vector operateOnSponsor(DBOperation dbOP, HttpServletRequest req, int iAction){
										
		// getSession(false) never creates a session, so a missing session and a session without
		// userIndex both count as logged out. The id read here is also written into encoded_by and
		// last_modified_by.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are Log Out of the System.Please Login again";
			return null;
		}
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();


		String strInfoIndex = WI.fillTextValue("info_index");
		// Only delete, edit and get-one act on an existing row, so only they need info_index. It
		// must be an integer because it is placed unquoted in the where clause.
		if(iAction == 0 || iAction == 2 || iAction==3)// delete, edit or get one information
		{
			if(strInfoIndex.length() == 0 )
			{
				strErrMsg = "Reference Index is Missing.Please try again";
				return null;
			}
			if(!isInteger(strInfoIndex)) {
				strErrMsg = "Invalid reference index.Please try again";
				return null;
			}
		}
		
		// Deletion is soft: the row keeps its data but gets is_valid=0. Every select here filters
		// on is_valid=1, so the row drops out of lists, lookups and duplicate checks.
		if(iAction == 0) {//delete
			strSQLQuery = "update HIS_SPONSOR set is_valid=0,last_modified_date='"+
							WI.getTodaysDate()+"',last_modified_by="+strAuthID+
							" where sponsor_index="+strInfoIndex;
										
			// Only -1 is treated as failure; any other count is taken as success and yields an
			// empty vector.
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) == -1){
				strErrMsg = "Error in Openning Connection.Please try again";
				System.out.println("Delete Query:"+strSQLQuery);
				return null;
			}
			return new Vector();
		}
		
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		// give a plenty search size if printout is wanted.
		if(WI.fillTextValue("print_page").equals("1")){
			defSearchSize = 0;
			strJumpTo = "";
		}
		// A jumpto of "0" is read as page 1.
		if(strJumpTo.equals("0"))
			strJumpTo = "1";
		if((iAction == 3) || (iAction == 4)){//it is get one information | It is Search list
			strSQLQuery = "select sponsor_index,sponsor_type,sub_type,spon_code,spon_name,"+
					"address,tel_no,fax,AUTHORIZED,HIS_SPONSOR.position_index,HIS_HMO_POSITION.position,amount_covered,"+
					"valid_fr,valid_to,remarks,spon_status"+
					" from HIS_SPONSOR left join HIS_HMO_POSITION on (HIS_SPONSOR.position_index =  HIS_HMO_POSITION.position_index)"+
					" where is_valid=1";
			if(iAction == 3)
				strSQLQuery += " and sponsor_index="+strInfoIndex;
			else{//this is in the get list - check if current means to filter.
				if(WI.fillTextValue("show_all").length() == 0){
					//show only current sponsor
					String strTodayDate = WI.getTodaysDate();
					// Current means today lies in the validity range: either there is no end date
					// and the start is not after today, or today is between start and end, both
					// ends included. A row starting after today is left out, and any non-empty
					// show_all skips this filter.
					strSQLQuery += " and ( (valid_to is null and valid_fr <='"+strTodayDate +"') or ('"+
									strTodayDate+"' between valid_fr and valid_to) )";						
				}
			}
			strSQLQuery += " order by sub_type,spon_code,valid_fr";
			try{
				// The 16 columns are counted from 1 in the select list, so positions 13 and 14 are
				// valid_fr and valid_to, the two date columns.
				int[] aDateIndex = {13,14};//index positions of the date columns.
				vRetResult = this.executeQuery(strSQLQuery, 16, dbOP, strJumpTo, this.defSearchSize, aDateIndex);
				// An empty result is reported as a failure, so only strErrMsg tells "no rows"
				// apart from a query error.
				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = "No information created yet.";
					return null;
				}
			}
			catch(SQLException sqlE)
			{
				strErrMsg ="Error in Openning Connection";
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		} // end of informatin list and get information obj.
		
		//add/edit modification  here.
		String strSubType = WI.fillTextValue("sub_type");
		String strSponCode = WI.fillTextValue("spon_code");
		String strSponName = WI.fillTextValue("spon_name");
		String strEmpID = WI.fillTextValue("emp_id");
		String strIndvName = WI.fillTextValue("indv_name");
		String strIndvIndex = null;
		String strValidFr = WI.fillTextValue("valid_fr");
		String strValidTo = WI.fillTextValue("valid_to");
		String strAuthPerson = WI.fillTextValue("authorized");
		String strPosition = WI.fillTextValue("position_index");
		
		// sponsor_type and spon_status are later written unquoted, so they must be integers.
		// sub_type is then compared as text, so "02" passes this check but matches none of the
		// branches below.
		if(!isInteger(strSubType) || !isInteger(WI.fillTextValue("sponsor_type")) || 
			!isInteger(WI.fillTextValue("spon_status"))){
			strErrMsg = "Please enter valid sponsor type, sub type and status.";
			return null;
		}
		if(strPosition.length() > 0 && !isInteger(strPosition)){
			strErrMsg = "Please enter valid position.";
			return null;
		}
		String strAmtCovered = WI.fillTextValue("amount_covered");
		if(strAmtCovered.length() > 0 && !isDecimal(strAmtCovered)){
			strErrMsg = "Please enter valid amount covered.";
			return null;
		}
		
		if(strValidFr.length() == 0){
			strErrMsg = "Please enter valid date from value.";
			return null;
		}
		// A null from convertTOSQLDateFormat is taken as an unreadable date. An empty valid_to
		// stays null so it is stored as SQL null.
		strValidFr = ConversionTable.convertTOSQLDateFormat(strValidFr);
		if(strValidFr == null){
			strErrMsg = "Please enter valid date information and it should be in mm/dd/yyyy format";
			return null;}
		if(strValidTo.length() == 0)
			strValidTo = null;
		else{
			strValidTo = ConversionTable.convertTOSQLDateFormat(strValidTo);
			if(strValidTo == null){
				strErrMsg = "Please enter valid date information and it should be in mm/dd/yyyy format";
				return null;}
		}
		
		try{
			// Sub types 0 and 1 need both a code and a name. Types 2 and 3 take code and name from
			// a user account, and type 4 takes only a free-text individual name.
			if(strSubType.equals("0")){
				if(strSponCode.length() == 0 || strSponName.length() == 0){
					strErrMsg = "Company/corporate name and code must be entered.";
					return null;
				}
			}
			else if(strSubType.equals("1")){
				if(strSponCode.length() == 0 || strSponName.length() == 0){
					strErrMsg = "Gov't/NGO name and code must be entered.";
					return null;
				}
			}
			else if(strSubType.equals("2")){//it should be checked to user_table if valid
				// Sub type 2 needs an active user with auth_type_index below 4, while type 3 at
				// the next branch needs exactly 7. Only the first matching row is used. The stored
				// name is built from that user's name parts, and any typed spon_name is ignored.
				strSQLQuery = "select user_index,fname,mname,lname from user_table where is_valid = 1 and id_number = "+
					toSQLLiteral(strEmpID)+" and auth_type_index < 4";
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()){
					strIndvIndex = rs.getString(1);
					strSponName = WI.formatName(rs.getString(2), rs.getString(3), rs.getString(4), 4);
				}
				rs.close();
				if(strIndvIndex == null) {
					strErrMsg = "Employee ID doesnot exist.";
					return null;
				}
				//code is the employee ID; authorized person and position are not used.
				strSponCode = strEmpID;
				strAuthPerson = null;
				strPosition   = null;
				
			}
			else if(strSubType.equals("3")){//it should be checked to user_table if valid
				strSQLQuery = "select user_index,fname,mname,lname from user_table where is_valid = 1 and id_number = "+
					toSQLLiteral(strEmpID)+" and auth_type_index = 7";
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()){
					strIndvIndex = rs.getString(1);
					strSponName = WI.formatName(rs.getString(2), rs.getString(3), rs.getString(4), 4);
				}
				rs.close();
				if(strIndvIndex == null) {
					strErrMsg = "Employee ID doesnot exist.";
					return null;
				}
				//code is the employee ID; authorized person and position are not used.
				strSponCode = strEmpID;
				strAuthPerson = null;
				strPosition   = null;
				
			}
			else if(strSubType.equals("4")){
				if(strIndvName.length() == 0){
					strErrMsg = "Please enter invidual name.";
					return null;
				}
				
				//make them null.
				strSponCode   = null;
				strAuthPerson = null;
				strPosition   = null;
				strSponName   = strIndvName;
			}
		
			// From here on the name is already in SQL form. It is concatenated without extra
			// quotes in the duplicate check and in the insert or update, so this must run before
			// both.
			strSponName = WI.getInsertValueForDB(strSponName, true, null);
			//check for duplicate entry
			strSQLQuery = "select sponsor_index from his_sponsor where sub_type="+strSubType+
				" and (spon_code="+toSQLLiteral(strSponCode)+" or spon_name="+strSponName+") and is_valid=1";//even if name is 1 char diffrent its diffrent
			// When editing, the row itself is excluded; otherwise saving an unchanged record would
			// match its own code and be rejected.
			if(iAction == 2)//editting,
				strSQLQuery += " and sponsor_index <> "+strInfoIndex;
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
			{
				rs.close();
				strErrMsg = "Can not create duplicate entry";
				return null;
			}
			rs.close();
		}
		catch(SQLException sqlE){
			sqlE.printStackTrace();
			strErrMsg = "Error in Openning Connection";
			System.out.print("Conflict Query:"+strSQLQuery);
			return null;
		}

		// Only 1 inserts. Any other action that reaches this point, normally 2, updates the row
		// named by info_index.
		if(iAction == 1)//add mode.
		{
			// create_date and encoded_by store today's date and the session user. An update
			// instead sets last_modified_date and last_modified_by and leaves these alone.
			strSQLQuery = "insert into his_sponsor(sponsor_type,sub_type,spon_code,spon_name,indv_index,address,tel_no,fax,authorized,position_index,"+
				"amount_covered,valid_fr,valid_to,remarks,spon_status,create_date,encoded_by) VALUES("+
				 WI.fillTextValue("sponsor_type")+","+ strSubType+","+toSQLLiteral(strSponCode) + ","+
				 strSponName+","+strIndvIndex+","+
				WI.getInsertValueForDB(WI.fillTextValue("address"), true, null)+","+
				WI.getInsertValueForDB(WI.fillTextValue("tel_no"), true, null)+","+
				WI.getInsertValueForDB(WI.fillTextValue("fax"), true, null)+","+
				WI.getInsertValueForDB(strAuthPerson, true, null)+","+
				WI.getInsertValueForDB(strPosition, false, null)+","+
				WI.getInsertValueForDB(WI.fillTextValue("amount_covered"), false, null)+
				",'"+strValidFr+"',"+WI.getInsertValueForDB(strValidTo, true, null)+","+
				WI.getInsertValueForDB(WI.fillTextValue("remarks"), true, null)+","+
				 WI.fillTextValue("spon_status")+",'"+
				WI.getTodaysDate()+"',"+strAuthID+")";
		}
		else{
			// Every column is rewritten, including indv_index. For sub types 0, 1 and 4,
			// strIndvIndex is null, which string concatenation writes as SQL null, so any earlier
			// link to a user account is cleared.
			strSQLQuery = "update his_sponsor set sponsor_type="+WI.fillTextValue("sponsor_type")+","+
				"sub_type="+strSubType+","+
				"spon_code="+toSQLLiteral(strSponCode)+
				",spon_name="+ strSponName+
				",indv_index="+strIndvIndex+""+
				",address="+WI.getInsertValueForDB(WI.fillTextValue("address"), true, null)+""+
				",tel_no="+WI.getInsertValueForDB(WI.fillTextValue("tel_no"), true, null)+""+
				",fax="+WI.getInsertValueForDB(WI.fillTextValue("fax"), true, null)+""+
				",authorized="+WI.getInsertValueForDB(strAuthPerson, true, null)+""+
				",position_index="+WI.getInsertValueForDB(strPosition, false, null)+""+
				",amount_covered="+WI.getInsertValueForDB(WI.fillTextValue("amount_covered"), false, null)+""+
				",valid_fr='"+strValidFr+"'"+
				",valid_to="+WI.getInsertValueForDB(strValidTo, true, null)+""+
				",remarks="+WI.getInsertValueForDB(WI.fillTextValue("remarks"), true, null)+
				",spon_status="+ WI.fillTextValue("spon_status")+""+
				",LAST_MODIFIED_DATE='"+WI.getTodaysDate()+"'"+
				",LAST_MODIFIED_BY="+strAuthID+
				" where SPONSOR_INDEX="+strInfoIndex;
		}

		if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) == -1){
			strErrMsg = "Error in Openning connection.Please try later";
			System.out.println("add/edit query:"+strSQLQuery);
			return null;
		}
		return new Vector();	
	}
	
	/**
	 * Pages active sponsors of one status and sub type, selecting index, code, name and status,
	 * ordered by code then name.
	 */
	public Vector searchSponsorList(DBOperation dbOP, HttpServletRequest req){
	String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
	if(strAuthID == null) {
		strErrMsg = "You are logged out of the system.Please log in again";
		return null;
	}
	WebInterface WI = new WebInterface(req);
	String strSQLQuery = null;
	Vector vRetResult = new Vector();
	String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
	// give a plenty search size if printout is wanted.
	if(WI.fillTextValue("print_page").equals("1")){
		defSearchSize = 0;
		strJumpTo = "0";
	}
	if(strJumpTo.equals("0"))
		strJumpTo = "1";
	
	// Both filters go into the SQL unquoted, so both must be integers. Unlike the list in
	// operateOnSponsor, there is no validity-date filter here.
	if(!isInteger(WI.fillTextValue("spon_status")) || !isInteger(WI.fillTextValue("sub_type"))) {
		strErrMsg = "Please select valid sponsor status and sub type.";
		return null;
	}
	
	super.req = req;//always point to the current request.
	strSQLQuery = "select sponsor_index,spon_code,spon_name,spon_status from HIS_SPONSOR where is_valid=1" +
		" and spon_status="+WI.fillTextValue("spon_status")+" and sub_type="+WI.fillTextValue("sub_type")+" "+
		"order by spon_code,spon_name";
	
	try{
		vRetResult = this.executeQuery(strSQLQuery,4,dbOP, strJumpTo, this.defSearchSize);
		if(vRetResult == null || vRetResult.size() == 0){
			strErrMsg = "No record found.";
			return null;
		}
	}
	catch(SQLException sqlE){
		sqlE.printStackTrace();
		strErrMsg = "Error in openning connection.Please try again.";
		System.out.println("search query:"+strSQLQuery);
		return null;
	}
	return vRetResult;	
	}

	private boolean isInteger(String str) {
		// Accepts an optional minus followed by at least one digit: "12" and "-3" pass, while
		// "1.5", "" and null fail.
		return str != null && str.matches("-?\\d+");
	}

	private boolean isDecimal(String str) {
		// Accepts an optional minus, then digits with an optional point and fraction, or a point
		// followed by digits: "12", "12.", "3.25" and ".5" pass, while "." and "1,000" fail.
		return str != null && str.matches("-?(\\d+\\.?\\d*|\\.\\d+)");
	}

	private String toSQLLiteral(String str) {
		// Single quotes are doubled so the value stays one SQL string literal. Null stays SQL null.
		if(str == null) return "null";
		// For example, it's becomes 'it''s'.
		return "'" + str.replace("'", "''") + "'";
	}
}
