/*
 * Reads and writes hospital laboratory requests, their per-test detail rows, entered results,
 * reference ranges and generated reports, plus discount and invoice-category lookups, taking its
 * input from form fields and request attributes of the current HttpServletRequest. Several public
 * methods are dispatchers: the int iAction picks a query or statement, values are collected into a
 * Vector in the same order as the ? markers, and the statement runs through DBOperation prepared
 * statements. Read results come back as flat Vectors, usually with a fixed number of elements per
 * row, so callers step through them by that stride. On failure a method stores a message in
 * strErrMsg and returns null (0 for calculateDiscount), which callers read with getErrMsg.
 * Multi-statement writes turn auto-commit off on the shared DBOperation and end with commitOP or
 * rollbackOP, then restore auto-commit.
 */
package ixlario.patient;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConversionTable;
import utility.DBOperation;
import utility.WebInterface;

/**
 * Holds no database state of its own; every method works on the DBOperation passed in, and the
 * only shared field is the last error message.
 */
public class LabRequest {
	
	/**
	 * Message of the most recent failure. It is only ever assigned, never cleared, so after a
	 * successful call it may still hold an older message; read it only right after a method
	 * returned null (or 0 from calculateDiscount).
	 */
	private String strErrMsg = null;
	
	public String getErrMsg(){
		return this.strErrMsg;
	}
	
	
/**
 * Dispatches on iAction for lab requests and their detail rows: 7 finds the newest open request, 5
 * inserts a request header, 6 updates header status, 8 reads one header, 0 invalidates a detail, 3
 * and 4 list details, 1 inserts a detail and 2 updates one. Actions 5, 1 and 2 only build
 * strSQLQuery and vParams and fall through to the shared executeUpdate at the end; the others
 * return inside their own branch.
 */
public Vector operateOnLabRequest(DBOperation dbOP, HttpServletRequest req, int iAction){
		// getSession(false) does not create a session, so a request without one, or a session
		// without userIndex, is treated as logged out before any SQL runs.
		String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
		
		WebInterface WI     = new WebInterface(req);
		String strSQLQuery  = null;
		ResultSet rs        = null;
		Vector    vRetResult  = new Vector();
		Vector    vParams     = new Vector();//values bound to the ? of strSQLQuery, in order.
	
		String strInfoIndex = WI.fillTextValue("info_index");
		String strLabReqIndex = WI.fillTextValue("lab_request_index");
	    String strPatientIndex = WI.fillTextValue("patient_index");		
		String strPhysicianName = WI.getStrValue(WI.fillTextValue("physician_name"));		
		String strCaseNo = WI.fillTextValue("case_no");
		String strAction = WI.fillTextValue("action");
		String strAdmIndex = WI.getStrValue(WI.fillTextValue("admission_index"));
		String strNsIndex= WI.getStrValue(WI.fillTextValue("ns_index"));
		String strRequestType=WI.fillTextValue("request_type");
		String strRequestNote=WI.fillTextValue("request_note");
		
		float fltDiscount = 0;
		float fltPrice = 0; 

		// When the form field is empty, a value placed on the request as an attribute is used
		// instead; the same fallback follows for patient, nursing station and lab request index,
		// so a page can forward these values without form fields.
		if ((strAdmIndex == null || strAdmIndex.length() ==0)&& req.getAttribute("admission_index") != null ){
			strAdmIndex = req.getAttribute("admission_index").toString();
		}
		
        if (strPatientIndex.length() ==0) {	
			 if(req.getAttribute("patient_index") != null )
			strPatientIndex = req.getAttribute("patient_index").toString();
		}
        
        if (strNsIndex.length() ==0) {		
			 if(req.getAttribute("ns_index") != null )
			strNsIndex = req.getAttribute("ns_index").toString();
		}
        
		if (strLabReqIndex.length() ==0) {				 
			 if(req.getAttribute("lab_request_index") != null )
			strLabReqIndex = req.getAttribute("lab_request_index").toString();
			
		}
	// Action 7 returns the newest request still flagged IS_NEW = 1 for the patient, optionally
	// narrowed by admission and by a known request index. Because rows are ordered by
	// LAB_REQ_INDEX descending and only the first is read, a patient with open requests 12 and 15
	// gets [15, IS_INVOICED of 15].
	if(iAction == 7)
	{
		
		    strSQLQuery ="select LAB_REQ_INDEX, IS_INVOICED from HIS_LAB_REQUEST"+
						 " where PATIENT_INDEX=? and "+
						 "IS_NEW = 1  ";		 	
			vParams.addElement(strPatientIndex);
			
			// Optional filters are appended in the same order their values are added to vParams;
			// this order has to stay in step, since values bind to ? markers by position.
			if (strAdmIndex.length() > 0) {
				strSQLQuery += " and admission_index = ?";
				vParams.addElement(strAdmIndex);
			}
		
	
			if(strLabReqIndex.length() >0) {
				strSQLQuery += " and LAB_REQ_INDEX = ?";
				vParams.addElement(strLabReqIndex);
			}
			
			strSQLQuery = strSQLQuery + " order by LAB_REQ_INDEX desc";
					
			try {
				// The Vector is turned into a String[] so that however many filters were added,
				// they all bind in one call.
				rs = dbOP.getPreparedStatement(strSQLQuery, (String[]) vParams.toArray(new String[0])).executeQuery();
			    if(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2)); 
				} 
			    
			    rs.close();
			
			}
			catch (SQLException sqlE) { 
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				return null;
			}
	
			if (vRetResult.size() != 0)
				return vRetResult;
				
		strErrMsg  = "No Record found.";
		return null;
     }
		//add lab request - MASTER ENTRY ...
		if(iAction == 5){
			// Refuses to create a second header when a request index is already known, whether it
			// came from the form or from the request attribute set above.
			if(strLabReqIndex.length() > 0){
				strErrMsg = "Request is already made.Please add service request.";
				return null;
			}
			
			 if(strPatientIndex.length() == 0){
				strErrMsg="Patient Index is missing please select patinet";
				 return null;
			 }			 
			 
			 // Only prepares the INSERT; it runs in the shared executeUpdate at the end of the
			 // method. The new LAB_REQ_INDEX is not returned, so action 7 is how this class reads
			 // it back. STATUS starts as OPEN and IS_NEW as 1, which is what action 7 looks for.
			 strSQLQuery = "insert into HIS_LAB_REQUEST "+					
				"(PATIENT_INDEX,PHYSICIAN_NAME,CASE_NO,STATUS,IS_VALID,DATE_REQUESTED,IS_NEW," +
				" ADMISSION_INDEX, NS_INDEX, REQUEST_TYPE, REQUEST_NOTE, CREATED_BY )"+
				" values(?,?,?,'OPEN',1,'" + WI.getTodaysDate()+"',1,?,?,?,?," + strAuthID + ")";
			vParams.addElement(strPatientIndex);
			vParams.addElement(strPhysicianName);
			vParams.addElement(strCaseNo);
			// Optional columns fall back to null when their value is empty, so the row stores NULL
			// rather than an empty string.
			vParams.addElement(WI.getStrValue(strAdmIndex, null));
			vParams.addElement(WI.getStrValue(strNsIndex, null));
			vParams.addElement(WI.getStrValue(strRequestType, null));
			vParams.addElement(strRequestNote);
			
			
		}//add master information
		
		// Action 6 sets STATUS and IS_NEW of one request from the lab_req_status and is_new
		// fields. Setting IS_NEW to 0 takes the request out of action 7 lookups, which only match
		// IS_NEW = 1.
		if(iAction == 6)
			{
				if(strLabReqIndex.length() == 0){
					strErrMsg = "Lab Request Index is missing.Please try again.";
					return null;
				}
				
				strSQLQuery="update HIS_LAB_REQUEST set STATUS = ?,"+
					" IS_NEW = ?"+
					" where LAB_REQ_INDEX= ?";

				try {
					// An update that matches no row is turned into an SQLException, so a wrong
					// index ends in the same error path as a failed statement.
					if(dbOP.getPreparedStatement(strSQLQuery, WI.fillTextValue("lab_req_status"), WI.fillTextValue("is_new"), strLabReqIndex).executeUpdate()< 1)
						throw new SQLException();
				}
				catch (SQLException sqlE) {
					System.out.println(strSQLQuery);
					strErrMsg = "Error in SQL Query. Please try again.";
					return null;
				}

				return new Vector();
				
			}//up date lab request status.
		
		//need to view request information
		if(iAction == 8)
			{
					
				if(strLabReqIndex.length() == 0){
					strErrMsg = "Request Index is missing.Please try again.";
					return null;
				}
				// Joins the patient user row (inner) and admission info (left), so a request
				// without an admission still returns with null admission columns, while a request
				// whose patient row is missing returns nothing.
				strSQLQuery = " Select LAB_REQ_INDEX, HIS_LAB_REQUEST.ADMISSION_INDEX," +
							  " ADM_TYPE, IS_ICU, IS_DELIVERY, FNAME + ' '+ ISNULL(MNAME ,'') +' ' +LNAME" +
							  " , user_table.ID_NUMBER,  STATUS,IS_INVOICED, PAYMENT_STATUS, REQUEST_TYPE,REQUEST_NOTE," +
							  " ADM_NO  from HIS_LAB_REQUEST "+
							  " join user_table on HIS_LAB_REQUEST.PATIENT_INDEX = user_table.user_index " +
							  " left join HIS_PATIENT_ADMINFO on HIS_PATIENT_ADMINFO.admission_index = HIS_LAB_REQUEST.admission_index " +
							  " where lab_req_index  = ?";
				
				
				   
				try{
					
					rs = dbOP.getPreparedStatement(strSQLQuery, strLabReqIndex).executeQuery();
					if(rs.next()){
						vRetResult.addElement(rs.getString(1));
						vRetResult.addElement(rs.getString(2));
						vRetResult.addElement(rs.getString(3));
						vRetResult.addElement(rs.getString(4));
						vRetResult.addElement(rs.getString(5));
						
						// A derived patient-type label is inserted after the first five values.
						// ADM_TYPE null gives Visiting, 0 gives OPD, 2 gives Emer, and 1 gives
						// In-Patient unless IS_ICU is 1, in which case ICU is added only when
						// IS_DELIVERY is non-null. At most one label applies, and none for other
						// cases, so the positions of every later element shift by one depending on
						// the row.
						if (rs.getString(3) == null)
							vRetResult.addElement("Visiting-Patient");
						if(rs.getString(3) != null && rs.getString(3).equals("0"))
							vRetResult.addElement("OPD-Patient");
						if(rs.getString(3) != null && (rs.getString(3)).equals("1")&& (rs.getString(4) ==  null || rs.getString(4).equals("0")))
							vRetResult.addElement("In-Patient");						
						
						if (rs.getString(3) != null && (rs.getString(3)).equals("2"))
							vRetResult.addElement("Emer-Patient");
						
						if (rs.getString(5) != null && (rs.getString(3)).equals("1") && (rs.getString(4) != null && rs.getString(4).equals("1")))
							vRetResult.addElement("Icu-Patient");
						
						vRetResult.addElement(rs.getString(6));
						vRetResult.addElement(rs.getString(7));
						vRetResult.addElement(rs.getString(8));
						vRetResult.addElement(rs.getString(9));
						vRetResult.addElement(rs.getString(10));
						vRetResult.addElement(rs.getString(11));
						vRetResult.addElement(rs.getString(12));
						vRetResult.addElement(rs.getString(13));
						
						
					}
					
					rs.close();
				
				}
				catch (SQLException sqlE) { 
					System.out.println(strSQLQuery);
					strErrMsg = "Error in SQL Query.";
					sqlE.printStackTrace();
					return null;
				}


				if (vRetResult.size() != 0)
					return vRetResult;
					
				strErrMsg  = "No Record found.";
				return null;

			}
		
		//check Reference Index

		if(strInfoIndex.length() ==0 )
				if(iAction == 0 || iAction == 2)
				{
					strErrMsg = "Reference index is missing. Please try again.";
					return null;
				}else
					if(iAction == 3){

						// Only action 3 can go on without an info_index; it tries the request
						// attribute and falls back to an empty string, so the length checks below
						// never see null.
						strInfoIndex = (String) req.getAttribute("info_index");
						if(strInfoIndex == null)
							strInfoIndex = "";	
					}
		
		//iAction = 0 invalidates the lab request detail.
		if(iAction == 0) {
	
			 // Action 0 is a soft delete: the detail keeps its row with IS_VALID = 0, and the
			 // listing queries below filter on IS_VALID = 1, so it stops showing.
			 strSQLQuery = "update HIS_LAB_REQ_DETAILS set "+
			 "IS_VALID = 0, LAST_MODIFIED_DATE = '"+ WI.getTodaysDate()+"',"+
			 " LAST_MODIFIED_BY = " + strAuthID +
			 " where LAB_REQ_DET_INDEX = ?";
			 try {
				if (dbOP.getPreparedStatement(strSQLQuery, strInfoIndex).executeUpdate()< 1)
					throw new SQLException();
			 }
			 catch (SQLException sqlE) {
				System.out.println(strSQLQuery);
			  strErrMsg = "Error in SQL Query. Please try again.";
			  return null;
			 }
		  	   return new Vector();
			
		}//delete 
	
		//list detail information on request and details, lab request index is necessary.	
		
		String strDeptIndex = WI.fillTextValue("dept_index");
		if(iAction == 3 || iAction == 4)
		{
				// Listing needs either a detail index (a single row with action 3) or a request
				// index (all details of the request).
				if(strLabReqIndex.length() == 0 && strInfoIndex.length() == 0)
					{
						strErrMsg = "Please enter lab request  number.";
						return null;
					}

				// Inner joins to the service and section master tables drop details whose service
				// or section is missing; the specimen join is left, so services without a specimen
				// type still appear with a null name.
				strSQLQuery = "select LAB_REQ_DET_INDEX, HIS_MF_SERVICES.SERVICE_NAME," +					
								"STATUS, HIS_MF_SERVICES.PREP_NOTE, HIS_MF_SERVICES.INSTRUCTION," +
								"HIS_MF_SPECIMEN_REF.SPECIMEN_NAME ,"+
								" REQUEST_STATUS, HIS_LAB_REQ_DETAILS.SERVICE_INDEX,PRICE, REQUEST_TYPE, PHYSICIAN_INDEX," +
								"LABELNO, NOTE, "+
								 " IS_VERIFIED, VERIFIED_BY, IMPRESSION, REPORT_NO, SECTION_NAME "+
								 "from HIS_LAB_REQ_DETAILS "+
								" join HIS_MF_SERVICES on "+
								" (HIS_LAB_REQ_DETAILS.SERVICE_INDEX=HIS_MF_SERVICES.MF_SERVICE_INDEX) "+
								" join HIS_MF_SERVICES_SECTION on HIS_MF_SERVICES_SECTION.MF_SECTION_INDEX = HIS_MF_SERVICES.MF_SECTION_INDEX " +
								" left join HIS_MF_SPECIMEN_REF on HIS_MF_SPECIMEN_REF.SPECIMEN_INDEX = HIS_MF_SERVICES.SPECIMEN_TYPE_REF ";
					
				//if surger looking for surgery service list.
				if(strRequestType.equals("5")){
					// For request_type 5 the whole query is swapped for one that reads only
					// HIS_LAB_REQ_DETAILS, padding literals and nulls so it still yields 18
					// columns and the same row loop fits; column 5 then carries [ORDER].
					strSQLQuery = "select LAB_REQ_DET_INDEX, 'SURGERY',"+
					"STATUS, REQUEST_TYPE, [ORDER],"+
					"null, REQUEST_STATUS, HIS_LAB_REQ_DETAILS.SERVICE_INDEX,PRICE,"+
					"REQUEST_TYPE, null,null,null,null,null,null,null,null  from HIS_LAB_REQ_DETAILS ";
					
				}
				
				// The detail request-type filter comes only from a request attribute, not from a
				// form field.
				String strDetRequestType = "";
				if (req.getAttribute("det_req_type") != null)
					strDetRequestType = req.getAttribute("det_req_type").toString();
			
				// Action 3 with a detail index keys on LAB_REQ_DET_INDEX; every other case lists
				// all valid details of LAB_REQ_INDEX.
				if (iAction == 3 && strInfoIndex.length() > 0){

					strSQLQuery +=" where HIS_LAB_REQ_DETAILS.IS_VALID = 1 and LAB_REQ_DET_INDEX = ?";
					vParams.addElement(strInfoIndex);}			
				else {
					strSQLQuery +=" where HIS_LAB_REQ_DETAILS.IS_VALID = 1"+
					" and LAB_REQ_INDEX = ?";
					vParams.addElement(strLabReqIndex);
				}
			
				// The department filter refers to HIS_MF_SERVICES, which the surgery query does
				// not join, so it is skipped for request_type 5.
				if (strDeptIndex.length() > 0 && !strRequestType.equals("5")) {
					strSQLQuery+= " and HIS_MF_SERVICES.MF_DEPT_INDEX =?";
					vParams.addElement(strDeptIndex);
				}
				
				if (strDetRequestType.length() > 0)
					strSQLQuery+= " and REQUEST_TYPE ="+strDetRequestType;
				
				 // Surgery rows are ordered by their [ORDER] value; the other listing has no ORDER
				 // BY.
				 if (strRequestType.equals("5"))
					strSQLQuery += " order by [ORDER] ";
				
			
				try{
					
					rs = dbOP.getPreparedStatement(strSQLQuery, (String[]) vParams.toArray(new String[0])).executeQuery();

					// Each row adds exactly 18 elements, so a caller steps by 18; element 5 is
					// replaced by an empty string when null.
					while(rs.next()){
						vRetResult.addElement(rs.getString(1));
						vRetResult.addElement(rs.getString(2));
						vRetResult.addElement(rs.getString(3));
						vRetResult.addElement(rs.getString(4));
						vRetResult.addElement(WI.getStrValue(rs.getString(5),""));
						vRetResult.addElement(rs.getString(6));
						vRetResult.addElement(rs.getString(7));
						vRetResult.addElement(rs.getString(8));
						vRetResult.addElement(rs.getString(9));
						vRetResult.addElement(rs.getString(10));
						vRetResult.addElement(rs.getString(11));
						vRetResult.addElement(rs.getString(12));
						vRetResult.addElement(rs.getString(13));
						vRetResult.addElement(rs.getString(14));
						vRetResult.addElement(rs.getString(15));
						vRetResult.addElement(rs.getString(16));
						vRetResult.addElement(rs.getString(17));
					vRetResult.addElement(rs.getString(18));
						
					}
					
					rs.close();
				
				}
				catch (SQLException sqlE) { 
					System.out.println(strSQLQuery);
					strErrMsg = "Error in SQL Query.";
					sqlE.printStackTrace();
					return null;
				}


				if (vRetResult.size() != 0)
					return vRetResult;
					
				strErrMsg  = "No Record found.";
				return null;
			
		}
		
		// The values below feed actions 1 and 2; action 5 also passes through here before the
		// shared executeUpdate.
		String strServiceIndex = WI.fillTextValue("service_index");
		String strReqDetType = WI.fillTextValue("det_req_type");
		// A det_req_type request attribute wins over the form field of the same name.
		if (strReqDetType != null && req.getAttribute("det_req_type") != null)
			strReqDetType = req.getAttribute("det_req_type").toString();
		String strStatus = "NEW";
		// Quantity defaults to 1 and unit price to 0 when the fields are empty.
		String strQuantity = WI.getStrValue(WI.fillTextValue("quantity"), "1");
		String strPrice = WI.getStrValue(WI.fillTextValue("price"), "0");
		String strOrder = WI.getStrValue(WI.fillTextValue("order"), null);
		
		// PRICE stores the line total, not the unit price: quantity 3 and price 12.50 give 37.5. A
		// non-numeric quantity or price throws NumberFormatException out of the method, for every
		// action that reaches this point, action 5 included.
		if (strQuantity.length() > 0)
			fltPrice = Integer.parseInt(strQuantity) * Float.parseFloat(strPrice);
		
		if(iAction ==1 || iAction == 2){
		
		
			// A detail can only be added under an existing request header, so action 1 needs the
			// request index.
			if(strLabReqIndex.length() == 0 && iAction == 1){
				strErrMsg = "Please enter Lab Request Index.";
				return null;
			}
			
			// Patient and service are required except when action is update_status, which only
			// changes state on an existing detail.
			if(strPatientIndex.length() == 0 && !strAction.equalsIgnoreCase("update_status")){
				strErrMsg = "Please select patient.";
				return null;
			}
			if(strServiceIndex.length() == 0 && !strAction.equalsIgnoreCase("update_status")){
				strErrMsg = "Please select Test to  request .";
				return null;
			}
			if(iAction == 1)
			{ 
				// Builds the detail INSERT with status NEW and IS_VALID 1; the attending physician
				// comes from physician_attend and PHYSICIAN_TYPE from user_role.
				strSQLQuery="insert into HIS_LAB_REQ_DETAILS "+
				"(PATIENT_INDEX,SERVICE_INDEX,LAB_REQ_INDEX,STATUS,IS_VALID,DATE_REQUESTED, ADMISSION_INDEx, CREATED_BY, QUANTITY, PRICE, REQUEST_TYPE" +
				" ,[ORDER],PHYSICIAN_INDEX, PHYSICIAN_TYPE)"+
				" values(?,?,?,'"+strStatus+"',1,'" + WI.getTodaysDate() + "',?," + strAuthID + ",?,'" + 
				fltPrice + "',?,?,?,?)";
				vParams.addElement(strPatientIndex);
				vParams.addElement(strServiceIndex);
				vParams.addElement(strLabReqIndex);
				vParams.addElement(WI.getStrValue(strAdmIndex, null));
				vParams.addElement(strQuantity);
				vParams.addElement(WI.getStrValue(strReqDetType, null));
				vParams.addElement(strOrder);
				vParams.addElement(WI.getStrValue(WI.fillTextValue("physician_attend"), null));
				vParams.addElement(WI.getStrValue(WI.fillTextValue("user_role"), null));}
			
			if(iAction == 2){
				String strLabelNo = WI.getStrValue(WI.fillTextValue("labelno"), "0");
				int intLabelNo = 0;
				if (strLabelNo.length() ==0){
					strErrMsg="Enter label No.";
					return null;
					}
				
				intLabelNo = Integer.parseInt(strLabelNo);
							
				// update_status stamps the request, collection and modification dates and sets the
				// two status columns, the label as text and as LABELNO_INT (label_no is bound
				// twice for that), and the note.
				if (strAction.equals("update_status") ){
					strSQLQuery=
						"update HIS_LAB_REQ_DETAILS set DATE_REQUESTED = '"+ WI.getTodaysDate()+"',"+
						" SAMPLE_COLLECTION_DATE = '"+ WI.getTodaysDate()+"',"+
						" REQUEST_STATUS= ?, "+
						" STATUS = ?,"+
						" LABELNO = ?, LABELNO_INT = ?,"+
						" NOTE = ?,"+
						" LAST_MODIFIED_DATE = '"+ WI.getTodaysDate()+"',"+
						" LAST_MODIFIED_BY = " + strAuthID +
						" where LAB_REQ_DET_INDEX = ?";
					vParams.addElement(WI.fillTextValue("request_status"));
					vParams.addElement(WI.fillTextValue("status"));
					vParams.addElement(WI.fillTextValue("label_no"));
					vParams.addElement(WI.getStrValue(WI.fillTextValue("label_no"), null));
					vParams.addElement(WI.fillTextValue("note"));
				} else{
					// Without update_status the detail is marked invalid while its status fields
					// and dates are still stamped.
					strSQLQuery=
						"update HIS_LAB_REQ_DETAILS set "+
						"IS_VALID = 0, DATE_REQUESTED = '"+ WI.getTodaysDate()+"',"+
						"SAMPLE_COLLECTION_DATE = '"+ WI.getTodaysDate()+"',"+
						"REQUEST_STATUS= ?,"+
						"STATUS = ?,"+
						" LAST_MODIFIED_BY = " + strAuthID +
						" where LAB_REQ_DET_INDEX = ?";
					vParams.addElement(WI.fillTextValue("status"));
					vParams.addElement(WI.fillTextValue("request_status"));
				}
				// The detail index is added last in both branches because the WHERE clause holds
				// the final ? marker.
				vParams.addElement(strInfoIndex);
			
				}
			}//end of validation for add parameter
	
		// Runs whichever statement action 5, 1 or 2 prepared; fewer than one affected row counts
		// as failure, and success returns an empty Vector.
		try{
		if (dbOP.getPreparedStatement(strSQLQuery, (String[]) vParams.toArray(new String[0])).executeUpdate()< 1)
			throw new SQLException();
		}
		catch (SQLException sqlE) {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query.";
			return null;
		}
		
		return vRetResult;
	}//operate on lab request ..
	

	//List all open status ..
public Vector ListOpenLabRequest(DBOperation dbOP, HttpServletRequest req, int iAction){
	
  // Lists lab requests that have an invoice row from HIS_LAB_REQUEST: action 3 one request by
  // lab_request_index, action 4 all matching ones; any other action returns an empty Vector
  // without querying. On success each request adds 13 elements in DATE_REQUESTED order; no match
  // gives null with NO OPEN REQUEST. Logged-out sessions are rejected first.
  String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
  if(strAuthID == null){
	 strErrMsg = "You are already logged out.Please login again.";
     return null;
  }

  WebInterface WI     = new WebInterface(req);
  
  String strSQLQuery  = null;
  ResultSet rs        = null;
  Vector    vRetResult  = new Vector();
  Vector    vParams     = new Vector();//values bound to the ? of strSQLQuery, in order.
	
  String strLabReqIndex = "";
  strLabReqIndex = WI.fillTextValue("lab_request_index");
  if(iAction ==3 && strLabReqIndex.length() == 0){
   strErrMsg = "Please Select a Lab Request from Summary";
   return null;
  }

  if(iAction ==3 || iAction == 4){
	// The inner join to HIS_INVOICE with FROM_TABLE = 'HIS_LAB_REQUEST' means a request without an
	// invoice is never listed; the admission join is left so walk-in requests still show.
	strSQLQuery="select  HIS_LAB_REQUEST.LAB_REQ_INDEX, HIS_LAB_REQUEST.PATIENT_INDEX,"+
				"(USER_TABLE.FNAME + ' ' + USER_TABLE.LNAME), PHYSICIAN_NAME, HIS_LAB_REQUEST.STATUS, " +
				" HIS_INVOICE.INVOICE_STATUS,"+
				"USER_TABLE.ID_NUMBER, HIS_LAB_REQUEST.ADMISSION_INDEX, HIS_PATIENT_ADMINFO.NS_INDEX," +
				" HIS_LAB_REQUEST.DATE_REQUESTED, HIS_LAB_REQUEST.PHYSICIAN_INDEX ," +
				" HIS_INVOICE.PAYMENT_STATUS, ADM_TYPE from HIS_LAB_REQUEST  "+	
				" join USER_TABLE on USER_Table.USER_INDEX = HIS_LAB_REQUEST.PATIENT_INDEX "+
				" join HIS_INVOICE on HIS_INVOICE.REQUEST_INDEX = HIS_LAB_REQUEST.LAB_REQ_INDEX "+	
				" left join HIS_PATIENT_ADMINFO on HIS_PATIENT_ADMINFO.ADMISSION_INDEx = HIS_LAB_REQUEST.ADMISSION_INDEX"+
				" where  FROM_TABLE ='HIS_LAB_REQUEST'" ;

	// A given src_status selects that exact status; without it every request not CLOSED is listed.
	if (WI.fillTextValue("src_status").length() > 0) {
		strSQLQuery+= " and HIS_LAB_REQUEST.STATUS = ?";
		vParams.addElement(WI.fillTextValue("src_status"));
	}
	else
	strSQLQuery+= " and HIS_LAB_REQUEST.STATUS !='CLOSED'";
	
	// With a department attribute and no section attribute, only requests that have at least one
	// detail whose service belongs to that department are kept.
	if (req.getAttribute("dept_index") != null && req.getAttribute("section_index") == null)
		strSQLQuery+= " and HIS_LAB_REQUEST.LAB_REQ_INDEX in ("+
					  "select LAB_REQ_INDEX from HIS_LAB_REQ_DETAILS "+
					  "join his_mf_services on service_index  = mf_service_index  "+ 
					  "join HIS_MF_SERVICES_SECTION on HIS_MF_SERVICES_SECTION.mf_section_index = his_mf_services.mf_section_index  "+ 
					  "where HIS_MF_SERVICES_SECTION.MF_DEPT_INDEX ="+req.getAttribute("dept_index")+")";

	
	// With both department and a non-empty section, the subquery narrows further to that section.
	// A section attribute that is present but empty matches neither this branch nor the one above,
	// so no department filter is applied.
	if (req.getAttribute("dept_index") != null && req.getAttribute("section_index") != null &&req.getAttribute("section_index").toString().length() > 0)
		strSQLQuery+= " and HIS_LAB_REQUEST.LAB_REQ_INDEX in ("+
					  "select LAB_REQ_INDEX from HIS_LAB_REQ_DETAILS "+
					  "join his_mf_services on service_index  = mf_service_index  "+ 
					  "join HIS_MF_SERVICES_SECTION on HIS_MF_SERVICES_SECTION.mf_section_index = his_mf_services.mf_section_index  "+ 
					  "where HIS_MF_SERVICES_SECTION.MF_DEPT_INDEX ="+req.getAttribute("dept_index")+ " and HIS_MF_SERVICES_SECTION.mf_section_index = "+
					  req.getAttribute("section_index")+")";
	
	// patient_search is compared to the patient ID number exactly, not as a partial match.
	if(WI.fillTextValue("patient_search").length() > 0 ){
		strSQLQuery = strSQLQuery +" and USER_Table.ID_NUMBER = ?";
		vParams.addElement(WI.fillTextValue("patient_search"));
		}
	
	if(iAction == 3 ) {
		strSQLQuery = strSQLQuery + " and HIS_LAB_REQUEST.LAB_REQ_INDEX = ?";
		vParams.addElement(strLabReqIndex);
	}
	
/* if the list type is given then show patients available as per given list type. */
	
	if(WI.fillTextValue("list_type").length() > 0){
		// list_type narrows to one admission type; walk-in requests with no admission row have a
		// null ADM_TYPE and drop out when this filter is used.
		strSQLQuery += " and ADM_TYPE = ?";
		vParams.addElement(WI.fillTextValue("list_type"));
	}
	
	
	strSQLQuery = strSQLQuery + " order by HIS_LAB_REQUEST.DATE_REQUESTED";
	
		try{
			rs = dbOP.getPreparedStatement(strSQLQuery, (String[]) vParams.toArray(new String[0])).executeQuery();
			while(rs.next()){
					
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
					vRetResult.addElement(rs.getString(7));
					vRetResult.addElement(rs.getString(8));
					vRetResult.addElement(rs.getString(9));
					vRetResult.addElement(rs.getString(10));
					vRetResult.addElement(rs.getString(11));
					vRetResult.addElement(rs.getString(12));
					vRetResult.addElement(rs.getString(13));
					}
			
			rs.close();

		}

		catch (SQLException sqlE) { 
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			return null;
		}

		if(!vRetResult.isEmpty())
			return vRetResult;
		
		strErrMsg = "NO OPEN REQUEST";
		return null;
		
  }//to list lab request ..
  
  return vRetResult;
  
}//list open lab requests ..

	//to add result details and request for lab result ..
public Vector operateOnLabResult(DBOperation dbOP, HttpServletRequest req, int iAction){		
		// Handles test results of one request detail: action 1 inserts a set of result rows,
		// action 2 updates existing ones, and actions 3 and 4 list them. Actions 1 and 2 can also
		// record verification and impression on the detail, and both run as one transaction so a
		// partial set is never kept.
		String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
		
		WebInterface WI         = new WebInterface(req);
		
		String strSQLQuery      = null;
		ResultSet rs            = null;
		Vector    vRetResult    = new Vector();
	
		String strInfoIndex     = WI.fillTextValue("info_index");
		String strLabReqIndex   = WI.fillTextValue("lab_request_index");
		
		String strLabReqDetIndex = WI.fillTextValue("lab_req_det_index");
		String strPatientIndex  = WI.fillTextValue("patient_index");		
		String strServiceIndex  = WI.fillTextValue("service_index");		
		String strLabresult     = "";
		
		// param_index is read only from the request attribute, since the local starts empty.
		String strParamIndex = ""; 
		
		if (strParamIndex.length() ==0) {				 
				if(req.getAttribute("param_index") != null )
			strParamIndex = req.getAttribute("param_index").toString();
		}
		
		//add result details.
		if(iAction == 1){
			
			
			// info_index here is the LAB_REQ_DET_INDEX that every inserted result row points to.
			if(strInfoIndex.length() ==0 ){
				strErrMsg = "Reference Index is missing.";
				return null;
			}
			
			try {				
				// Auto-commit is switched off so that all result rows and the optional
				// verification update commit together, or roll back together in the catch below.
				dbOP.forceAutoCommitToFalse();				
				// total_count gives the number of indexed field groups: with 3, fields
				// param0..param2, result_val0..2, unit0..2, param_index0..2 and
				// abnormality_val0..2 each make one row.
				for(int i = 0 ;i<Integer.parseInt(WI.fillTextValue("total_count")) ;i++ ){
									
				strSQLQuery = "insert into HIS_LAB_RESULT"+ 
						  " (LAB_REQ_DET_INDEX,PARAM_NAME,PARAM_VALUE, PARAM_UNIT, REPORT_DATE," +
						  "IS_VALID, CREATED_BY,  PARAM_INDEX , ABNORMALITY) "+
						  " values ( ?,?,?,?,'"+ WI.getTodaysDate() + "',"+
						  "1,"+	strAuthID + ",?,?)";
					if (dbOP.getPreparedStatement(strSQLQuery, strInfoIndex, WI.fillTextValue("param"+i), WI.fillTextValue("result_val"+i),
						WI.fillTextValue("unit"+i), WI.fillTextValue("param_index"+i), WI.fillTextValue("abnormality_val"+i)).executeUpdate() < 1)
						throw new SQLException();
				}//for loop.. 
			// The detail is only touched when is_verified or Impression was sent; is_verified
			// defaults to 0 and VERIFIED_BY is always the logged-in user.
			if (WI.fillTextValue("is_verified").length() > 0 || WI.fillTextValue("Impression").length() > 0 ){
				    strSQLQuery = " update HIS_LAB_REQ_DETAILS set IS_VERIFIED = ?" + 
								  ", VERIFIED_BY = " + strAuthID +
								  " , IMPRESSION =?"+
								  ", STATUS = ?"+
								  " where LAB_REQ_DET_INDEX = ?";
				
				   if (dbOP.getPreparedStatement(strSQLQuery, WI.getStrValue(WI.fillTextValue("is_verified"), "0"), WI.fillTextValue("Impression"),
					   WI.fillTextValue("status"), strInfoIndex).executeUpdate() < 1)
					throw new SQLException();
				}//in case verification status is listed.
			}
			catch(SQLException sqlE){	

				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				// Rollback comes before restoring auto-commit so the inserted rows are discarded
				// and the shared connection goes back to normal mode for later calls.
				dbOP.rollbackOP();
				dbOP.forceAutoCommitToTrue();
				return null;
			}
	
				// Commit and auto-commit restore run only after the loop and the optional update
				// all succeeded.
				dbOP.commitOP();
				dbOP.forceAutoCommitToTrue();
				
				return vRetResult;
			
						
			}
			
		
			//to update status or just to verify the result. 
			if(iAction == 2){
					
					if(strInfoIndex.length() ==0 ){
					strErrMsg = "Reference Index is missing.";
					return null;
					}
					
					try{
						dbOP.forceAutoCommitToFalse();
					// Each index i updates one existing result, keyed by report_index{i}, with new
					// value and abnormality; a key that matches no row aborts and rolls back the
					// whole batch.
					for(int i = 0 ;i<Integer.parseInt(WI.fillTextValue("total_count")) ;i++ ){
				
					strSQLQuery = " update  HIS_LAB_RESULT set "+
								  " PARAM_VALUE = ?"+
								", ABNORMALITY = ?"+ 
								", DATE_MODIFIED = '" +WI.getTodaysDate()+"'"+
								", MODIFIED_BY = " + strAuthID +
								" where REPORT_INDEX = ?";

						if (dbOP.getPreparedStatement(strSQLQuery, WI.fillTextValue("result_val"+i), WI.fillTextValue("abnormality_val"+i),
							WI.fillTextValue("report_index"+i)).executeUpdate() < 1)
							throw new SQLException();						
					
						
					}//for loop..

					if (WI.fillTextValue("is_verified").length() > 0 || WI.fillTextValue("Impression").length() > 0 ){
					 strSQLQuery = " update HIS_LAB_REQ_DETAILS set IS_VERIFIED = ?" +
								  ", VERIFIED_BY = " + strAuthID +
								  " , IMPRESSION =?"+
								  ", STATUS = ?"+
								  " where LAB_REQ_DET_INDEX = ?";

				    if (dbOP.getPreparedStatement(strSQLQuery, WI.getStrValue(WI.fillTextValue("is_verified"), "0"), WI.fillTextValue("Impression"),
				    	WI.fillTextValue("status"), strInfoIndex).executeUpdate() < 1)
				    	throw new SQLException();										
					}//verification status in update.			
						
				}//end of try block 
				catch(SQLException sqlE){	
					System.out.println(strSQLQuery);
					strErrMsg = "Error in SQL Query.";
					sqlE.printStackTrace();
					dbOP.rollbackOP();
					dbOP.forceAutoCommitToTrue();
					return null;
				}
	
				dbOP.commitOP();
				dbOP.forceAutoCommitToTrue();
				
				return vRetResult;
			}	
			
			if(iAction == 3 || iAction == 4)
					{
							if(strLabReqDetIndex.length() == 0){
									strErrMsg = "Please enter lab request  number.";
									return null;
								}
							
							// Joins each result to its detail and service so a row carries the
							// service name; each row adds 9 elements.
							strSQLQuery =" Select REPORT_INDEX, PARAM_NAME, PARAM_VALUE, PARAM_UNIT, "+ 
										" REPORT_DATE, HIS_LAB_REQ_DETAILS.SERVICE_INDEX,HIS_MF_SERVICES.SERVICE_NAME," +
										" HIS_LAB_RESULT.LAB_REQ_DET_INDEX, ABNORMALITY"+ 
										" from HIS_LAB_RESULT "+ 
										" join HIS_LAB_REQ_DETAILS on "+ 
										" (HIS_LAB_REQ_DETAILS.LAB_REQ_DET_INDEX = HIS_LAB_RESULT.LAB_REQ_DET_INDEX) "+
										" join HIS_MF_SERVICES "+ 
										"on (HIS_LAB_REQ_DETAILS.SERVICE_INDEX = HIS_MF_SERVICES.MF_SERVICE_INDEX )" ;
										
							// Only one value is bound: the detail index by default, or the
							// result's REPORT_INDEX when action 3 brings an info_index.
							String strKeyIndex = strLabReqDetIndex;
							if(iAction == 3 && strInfoIndex.length() > 0) {
									strSQLQuery +=" and REPORT_INDEX = ?";
									strKeyIndex = strInfoIndex;
							}
							else
									strSQLQuery +=" where HIS_LAB_REQ_DETAILS.IS_VALID = 1"+
									" and HIS_LAB_REQ_DETAILS.LAB_REQ_DET_INDEX = ?";
							
								// The param_index attribute narrows the list to one parameter of
								// the detail.
								if(strLabReqDetIndex.length() > 0 && strParamIndex.length() >  0)
									{strSQLQuery += " and PARAM_INDEX='"+strParamIndex + "'";}
						
								try{
									rs = dbOP.getPreparedStatement(strSQLQuery, strKeyIndex).executeQuery();

									while(rs.next()){
										vRetResult.addElement(rs.getString(1));
										vRetResult.addElement(rs.getString(2));
										vRetResult.addElement(rs.getString(3));
										vRetResult.addElement(rs.getString(4));
										vRetResult.addElement(rs.getString(5));
										vRetResult.addElement(rs.getString(6));
										vRetResult.addElement(rs.getString(7));
										vRetResult.addElement(rs.getString(8));
										vRetResult.addElement(rs.getString(9));
									
										
									}
									
									rs.close();
								
								}
								catch (SQLException sqlE) { 
									System.out.println(strSQLQuery);
									strErrMsg = "Error in SQL Query.";
									sqlE.printStackTrace();
									return null;
								}


								if (vRetResult.size() != 0)
									return vRetResult;
									
								strErrMsg  = "No Record found.";
								return null;
							
					}
			
				try{
					
					if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null,false)< 1)
						throw new SQLException();
					}
					catch (SQLException sqlE) {
						sqlE.printStackTrace();
						System.out.println(strSQLQuery);
						strErrMsg = "Error in SQL Query.";
						return null;
					}
					
					return vRetResult;
		}
		
/**
 * Lists the valid reference ranges of every parameter of a service, optionally one parameter
 * through the param_index attribute. Each row adds its first 12 columns and then a readable
 * display string, so callers step by 13.
 */
public Vector GetReferenceForLabResult(DBOperation dbOP, HttpServletRequest req, String strServiceIndex){		
	String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
	if(strAuthID == null){
		strErrMsg = "You are already logged out.Please login again.";
    	return null;
	}
	WebInterface WI         = new WebInterface(req);
	String strSQLQuery      = null;
	ResultSet rs            = null;
	Vector    vRetResult    = new Vector();
	String strDisplay      = "";	
	if(strServiceIndex.length() == 0){
		strErrMsg = "Lab Request index is missing. Please try again.";
		return null;
	}
	strSQLQuery = "select distinct PARAM_REF_INDEX, REF_VALUE, IS_AGE,AGE_FROM, AGE_TO,"+
				  "IS_GENDER, GENDER, REF_NAME, RANGE_FROM, RANGE_TO, RANGE_SYMBOL,MEASURE_UNIT,DISPLAY_FORMAT"+
				  " from HIS_MF_SERVICE_PARAM_REF "+
				  " join HIS_MF_SERVICE_PARAM on PARAM_INDEX = SERVICE_PARAM_INDEX"+
				  " where HIS_MF_SERVICE_PARAM_REF.IS_VALID= 1 and SERVICE_INDEX = ?" ; 

	if(req.getAttribute("param_index") != null)
	 strSQLQuery += " and service_param_index = "+req.getAttribute("param_index");
	
	try{
			rs = dbOP.getPreparedStatement(strSQLQuery, strServiceIndex).executeQuery();
			while(rs.next()){
					vRetResult.addElement(rs.getString(1)); 
					vRetResult.addElement(rs.getString(2)); 					
					vRetResult.addElement(rs.getString(3)); 
					vRetResult.addElement(rs.getString(4));
					
					vRetResult.addElement(rs.getString(5));					
					vRetResult.addElement(rs.getString(6));
					vRetResult.addElement(rs.getString(7));
					
					vRetResult.addElement(rs.getString(8));					
					vRetResult.addElement(rs.getString(9));
					
					vRetResult.addElement(rs.getString(10));
					
					vRetResult.addElement(rs.getString(11));
					vRetResult.addElement(rs.getString(12));
					
				
					//constructing display format, anew for each row.
					strDisplay = "";
			
				if(rs.getString(2) != null)
						strDisplay = rs.getString(2);				
					// Age bounds are added only when AGE_FROM is non-null: from alone gives more
					// than, an empty AGE_FROM with AGE_TO gives upto, and both give from..to.
					if (rs.getString(3) != null && rs.getString(3).equals("1") ){
					 strDisplay += " Age ";
					 if(rs.getString(4) != null ){
					 		if(rs.getString(4).length() > 0 && (rs.getString(5) == null || rs.getString(5).length() == 0))
					 			strDisplay += " more than "+ rs.getString(4);
					 		if(rs.getString(5) != null && rs.getString(5).length() > 0  && (rs.getString(4) == null || rs.getString(4).length() == 0))
					 			strDisplay += " upto "+ rs.getString(5);
					 		if(rs.getString(5) != null && rs.getString(5).length() > 0  && rs.getString(4).length() > 0)
							 		strDisplay += " from  "+ rs.getString(4) +" to "+ rs.getString(5);
					 	}
				}					
					
					//format: M F Ref Name (measure) Range From (+,-,-+,--, +-, ==, >,>=, <, <) Range to; format to display.
					
				if(rs.getString(6) != null && rs.getString(6).equals("1")){
					// The gender word is added only when the reference is gender-specific
					// (IS_GENDER 1) and the code is M or F.
					if (rs.getString(7) != null ){
						if(rs.getString(7).equals("M"))
							strDisplay +=" Male ";
						if(rs.getString(7).equals("F"))
							strDisplay += " Female ";
					}//if gender is not null.					
				}
			
				// Order is name, range symbol, lower bound, then upper bound joined by a dash when
				// both exist. Example: IS_AGE 1, AGE_FROM 18, no AGE_TO, gender M, name
				// Hemoglobin, range 13 to 17, unit g/dL yields "Age  more than 18 Male Hemoglobin
				// 13 - 17 g/dL<br>" after trim.
				if(rs.getString(8) != null)
					strDisplay += rs.getString(8);				 
				if(rs.getString(11) != null)
					strDisplay += " "+ rs.getString(11);					
				if(rs.getString(9) != null)
					strDisplay += " " + rs.getString(9);
				if(rs.getString(10) != null){
					if(rs.getString(9) != null)
						strDisplay += " - " + rs.getString(10);
					else
					strDisplay += " " + rs.getString(10) ;
					}
					
				// The unit is followed by an HTML line break, so the string is meant for direct
				// output into a page.
				if(rs.getString(12) != null)
						strDisplay += " "+ rs.getString(12) +"<br>";
			
					
			vRetResult.addElement(strDisplay.trim());						
									
			}//while loop.. fetching the parameter reference details.	
			
			rs.close();
	
		}
		catch (SQLException sqlE) { 
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			return null;
		}
	
	
	if (vRetResult.size() != 0)
		return vRetResult;
	
	strErrMsg  = "Reference information not found.";
	return null;

}//get parameter reference details in display format.....



/**
 * Same action scheme as operateOnLabRequest but for nursing-station services: details join
 * HIS_MF_NS_SERVICE, and inserts require a quantity and a price. Actions 5, 1 and 2 prepare a
 * statement that the shared executeUpdate at the end runs; 7, 0, 3 and 4 return from their own
 * branch.
 */
public Vector operateOnNSService(DBOperation dbOP, HttpServletRequest req, int iAction){
	String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
	if(strAuthID == null){
		strErrMsg = "You are already logged out.Please login again.";
	    return null;
	 }
	 
	 WebInterface WI     = new WebInterface(req);
	 String strSQLQuery  = null;
	 ResultSet rs        = null;
	 Vector    vRetResult  = new Vector();
	 Vector    vParams     = new Vector();//values bound to the ? of strSQLQuery, in order.
		
	 String strInfoIndex = WI.fillTextValue("info_index");
	 String strServiceReqIndex = WI.fillTextValue("lab_request_index");
	 String strPatientIndex = WI.getStrValue(WI.fillTextValue("patient_index"));		
	 String strAdmissionIndex = WI.getStrValue(WI.fillTextValue("admission_index"));			
	 String strPhysicianName = WI.fillTextValue("physician_name");			
	 String strCaseNo = WI.fillTextValue("case_no");
	 String strAction = WI.fillTextValue("action");
	 String strRequestType = WI.fillTextValue("request_type");
	 
	 
	 System.out.print(strRequestType);
	 String strNSIndex =  WI.getStrValue(WI.fillTextValue("ns_index"));
	
	 if(strAdmissionIndex.length() == 0 && req.getAttribute("admission_index") != null )
	 	strAdmissionIndex = req.getAttribute("admission_index").toString();
	
	 if(strPatientIndex.length() == 0 && req.getAttribute("patient_index") != null )
	 	strPatientIndex = req.getAttribute("patient_index").toString();

	  if(strNSIndex.length() == 0 && req.getAttribute("ns_index") != null )
	 	strNSIndex = req.getAttribute("ns_index").toString();
	 
	 if(strServiceReqIndex.length() == 0 && req.getAttribute("lab_request_index") != null )
	 	strServiceReqIndex = req.getAttribute("lab_request_index").toString();
	 
 
	 // Action 7 returns the highest open request index for the patient, optionally per admission
	 // and request type. MAX always yields one row, so when nothing matches the Vector holds a
	 // single null element instead of the method returning null.
	 if(iAction == 7){
	 strSQLQuery = "select  Max(LAB_REQ_INDEX) from HIS_LAB_REQUEST"+
					  " where PATIENT_INDEX=? and "+
					  "IS_NEW=1  ";
	 vParams.addElement(strPatientIndex);
					
	 
	 if (strAdmissionIndex.length() > 0) {
		strSQLQuery +=" and   ADMISSION_INDEX =?";
		vParams.addElement(strAdmissionIndex);
	 }
	 
	 if (strRequestType.length() >0) {
	    strSQLQuery +=" and REQUEST_TYPE = ?";
	    vParams.addElement(strRequestType);
	 }
		 
		
					 
		try {
				rs = dbOP.getPreparedStatement(strSQLQuery, (String[]) vParams.toArray(new String[0])).executeQuery();
				if(rs.next())
					vRetResult.addElement(rs.getString(1));  
				
				rs.close();
			
				}
			catch (SQLException sqlE) { 
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				return null;
			}
	
			if (vRetResult.size() != 0)
				return vRetResult;
				
		strErrMsg  = "No Record found.";
		return null;
	 }
		
	 
	 //add lab request	
	if(iAction == 5){
		 if(strServiceReqIndex.length() > 0){
			 strErrMsg = "Request is already made.Please add service request.";
			 return null;
		 }

		 if(strPatientIndex.length() == 0){
			strErrMsg="Patient Index is missing please select patinet";
			 return null;
		 }			 
		 
		 // Creates the request header with status OPEN and IS_NEW 1; empty admission, request type
		 // and station become NULL.
		 strSQLQuery = " insert into HIS_LAB_REQUEST "+				
				"(PATIENT_INDEX, STATUS,IS_VALID,DATE_REQUESTED,IS_NEW," +
				" ADMISSION_INDEX, REQUEST_TYPE, NS_INDEX)"+
				" values(?,'"+ "OPEN'" +",1,' "+ WI.getTodaysDate()+"',1,?,?,?)";
		 vParams.addElement(strPatientIndex);
		 vParams.addElement(WI.getStrValue(strAdmissionIndex, null));
		 vParams.addElement(WI.getStrValue(strRequestType, null));
		 vParams.addElement(WI.getStrValue(strNSIndex, null));
	}//create new Lab Request ie Add Test  .. 
		 
	 //check Reference Index
	 if(strInfoIndex.length() ==0 ){
		 if(iAction == 0 || iAction == 2){
				strErrMsg = "Reference index is missing. Please try again.";
				return null;
		 }
		 else if(iAction == 3){
				strInfoIndex = (String) req.getAttribute("info_index");
				if(strInfoIndex == null)
					strInfoIndex = "";	
			}
	 }
	
	//delete send request ..	  	
	if(iAction ==0){ 
		// Soft delete, as in operateOnLabRequest: IS_VALID goes to 0 and the listing skips the
		// row.
		strSQLQuery = " update HIS_LAB_REQ_DETAILS set "+
		"IS_VALID = 0, LAST_MODIFIED_DATE = '"+WI.getTodaysDate()+"',"+
		" LAST_MODIFIED_BY = " + strAuthID +" where LAB_REQ_DET_INDEX = ?";
		try {
			if (dbOP.getPreparedStatement(strSQLQuery, strInfoIndex).executeUpdate()< 1)
				throw new SQLException();
		}
		catch (SQLException sqlE) {
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query. Please try again.";
			return null;
		}
	  	return new Vector();
	}//delete 
		 
	//list detail information on request and details, lab request index is necessary.		  
	if(iAction == 3 || iAction == 4){
		if(strServiceReqIndex.length() == 0 && strInfoIndex.length() == 0){
			strErrMsg = "Please enter lab request  number.";
		  return null;
		}
		
		// Each row adds 10 elements; PRICE appears at positions 4 and 9.
		strSQLQuery ="select LAB_REQ_DET_INDEX, HIS_MF_NS_SERVICE.SERVICE_NAME,"+ 
		"STATUS, PRICE, QUANTITY,HIS_LAB_REQ_DETAILS.DATE_REQUESTED , PATIENT_INDEX, HIS_LAB_REQ_DETAILS.SERVICE_INDEX,PRICE, "+
		"REQUEST_TYPE   from HIS_LAB_REQ_DETAILS join HIS_MF_NS_SERVICE on "+ 
		" (HIS_LAB_REQ_DETAILS.SERVICE_INDEX=HIS_MF_NS_SERVICE.NS_SERVICE_INDEX) ";
		
	   if(iAction == 3 && strInfoIndex.length() > 0) {
		  strSQLQuery +=" and LAB_REQ_DET_INDEX = ?";
		  vParams.addElement(strInfoIndex);
	   }
	   else {
	  	strSQLQuery +=" where HIS_LAB_REQ_DETAILS.IS_VALID = 1"+
		" and LAB_REQ_INDEX = ?";
		vParams.addElement(strServiceReqIndex);
	   }
		
		try{
			rs = dbOP.getPreparedStatement(strSQLQuery, (String[]) vParams.toArray(new String[0])).executeQuery();

			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2)); 
				vRetResult.addElement(rs.getString(3)); 
				vRetResult.addElement(rs.getString(4)); 
				vRetResult.addElement(rs.getString(5)); 
				vRetResult.addElement(rs.getString(6)); 
				vRetResult.addElement(rs.getString(7)); 
				vRetResult.addElement(rs.getString(8));
				vRetResult.addElement(rs.getString(9));
				vRetResult.addElement(rs.getString(10));
								
			}
			
			rs.close();
		}
		catch (SQLException sqlE) { 
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			return null;
		}
		if (vRetResult.size() != 0)
			return vRetResult;
					
		strErrMsg  = "No Record found.";
		return null;
			
	}
		
		String strServiceIndex = WI.fillTextValue("ns_service_index");	 
		String strStatus ="New";
		int intQuantity = 0;
		float flPrice   = 0f;					
		
		// Quantity and price are parsed only when sent; a non-numeric value throws
		// NumberFormatException out of the method.
		if(WI.fillTextValue("quantity").length() > 0)
		intQuantity = Integer.parseInt(WI.fillTextValue("quantity"));	
		
		if(WI.fillTextValue("price").length() > 0)
		flPrice  = Float.parseFloat(WI.fillTextValue("price"));
	
	if(iAction ==1 || iAction == 2){
		
		if(strServiceReqIndex.length() == 0 && iAction == 1){
			strErrMsg = "Please enter Lab Request Index.";
			return null;
		}
		if(strPatientIndex.length() == 0 && !strAction.equalsIgnoreCase("update_status")){
			strErrMsg = "Please select patient.";
			return null;
		}
		if(strServiceIndex.length() == 0&& !strAction.equalsIgnoreCase("update_status")){
			strErrMsg = "Please select service to  request .";
			return null;
		}
		// Both checks run for actions 1 and 2, so even a status-only update has to carry a
		// non-zero quantity and price.
		if(intQuantity == 0){
			strErrMsg = "Please enter quantity .";
			return null;
		}
	    if(flPrice == 0f){
			strErrMsg = "Price is not entered .";
			return null;
		}
		if(iAction ==1)
		{ 
		// PRICE stores the line total: quantity 2 at 150.0 inserts QUANTITY 2 and PRICE 300.0.
		strSQLQuery ="insert into HIS_LAB_REQ_DETAILS "+
		"(PATIENT_INDEX,SERVICE_INDEX,LAB_REQ_INDEX,STATUS,IS_VALID,DATE_REQUESTED,QUANTITY, PRICE,ADMISSION_INDEX)"+
		" values(?,?,?,'"+strStatus+"',1,'" + WI.getTodaysDate() + "',"+ 
		intQuantity + ","+ intQuantity*flPrice +",?"
		+")";
		vParams.addElement(strPatientIndex);
		vParams.addElement(strServiceIndex);
		vParams.addElement(strServiceReqIndex);
		vParams.addElement(WI.getStrValue(strAdmissionIndex, null));}

		if(iAction ==2)
			{			
				if (strAction.equals("update_status") ){
				 strSQLQuery=
				"update HIS_LAB_REQ_DETAILS set DATE_REQUESTED = '"+ WI.getTodaysDate()+"',"+
				" SAMPLE_COLLECTION_DATE = '"+ WI.getTodaysDate()+"',"+
				" REQUEST_STATUS= ?, "+
				" STATUS = ?,"+
				" LAST_MODIFIED_DATE = '"+ WI.getTodaysDate()+"',"+
				" LAST_MODIFIED_BY = " + strAuthID +
				" where LAB_REQ_DET_INDEX = ?";
				// Status update binds request_status and status, then the detail index added after
				// this branch.
				vParams.addElement(WI.fillTextValue("request_status"));
				vParams.addElement(WI.fillTextValue("status"));}
			else {
			strSQLQuery=
			"update HIS_LAB_REQ_DETAILS set "+
			"IS_VALID = 0, DATE_REQUESTED = '"+ WI.getTodaysDate()+"',"+
			" SAMPLE_COLLECTION_DATE = '"+ WI.getTodaysDate()+"',"+
			" REQUEST_STATUS= ?,"+
			" STATUS = ?,"+
			" LAST_MODIFIED_BY = " + strAuthID +
			" where LAB_REQ_DET_INDEX = ?";
			vParams.addElement(WI.fillTextValue("status"));
			vParams.addElement(WI.fillTextValue("request_status"));
			}
			// Shared by both update branches, matching the final ? in their WHERE clause.
			vParams.addElement(strInfoIndex);
		}
	
	}//end of validation for add parameter
	
	try{
		
		if (dbOP.getPreparedStatement(strSQLQuery, (String[]) vParams.toArray(new String[0])).executeUpdate()< 1)
			throw new SQLException();
		
	}
	catch (SQLException sqlE) {
		sqlE.printStackTrace();
		System.out.println(strSQLQuery);
		strErrMsg = "Error in SQL Query.";
		return null;
	}
	return vRetResult;
				
}//end of operateOnNSService;
	
 /**
  * Returns the discount for a price on one admission and request type, or 0 when none applies. It
  * first finds the discount scheme attached to the admission, then the detail row for that scheme
  * whose DISCOUNT_ON equals the request type.
  */
 public float calculateDiscount(DBOperation dbOP, String strAdmIndex, float Price, String strRequestType)
 {
 	float retDiscount = 0;
	String strSQLQuery = null;
 	ResultSet rs 		= null;	
	
 	String strDiscountIndex = null;
	float fltDiscount		= 0;
	float fltAmount			= 0;
 	int intAmtPer = 1;
	
 	Vector vDiscount = new Vector();
	
 	try {
 		rs = dbOP.getPreparedStatement("select HIS_MF_DISCOUNT.DISCOUNT_INDEX from HIS_PATIENT_ADMINFO join HIS_MF_DISCOUNT on HIS_MF_DISCOUNT.DISCOUNT_INDEX = HIS_PATIENT_ADMINFO.DISCOUNT_INDEX where ADMISSION_INDEX=?", strAdmIndex).executeQuery();
 		if (rs.next())
 			strDiscountIndex = rs.getString(1);
 		rs.close();
 	} catch(SQLException sq) {}//no discount found, as when the admission has none.
 	// An admission with no discount scheme, or a failed lookup, means no discount.
 	if (strDiscountIndex == null)
 		return 0;
 	rs = null;	
 //get discount amount of discount index used.
  strSQLQuery = " select DISCOUNT, PERCENTAGE_AMOUNT from HIS_MF_DIS_DETAILS"+ 
 				 " join  HIS_MF_DISCOUNT on HIS_MF_DISCOUNT.DISCOUNT_INDEX  = HIS_MF_DIS_DETAILS.DISCOUNT_INDEX "+ 
				 " where HIS_MF_DIS_DETAILS.Discount_index = " + strDiscountIndex + 
				 " and DISCOUNT_ON = ?";
	try {
		  rs = dbOP.getPreparedStatement(strSQLQuery, strRequestType).executeQuery();	
		  if(rs.next()){	
			    vDiscount.addElement(rs.getString(1));
			    vDiscount.addElement(rs.getString(2));
			}
			rs.close();
	} catch(SQLException sq) {
	  	System.out.println(strSQLQuery);
		strErrMsg = "Error in SQL Query.";
		sq.printStackTrace();
		return 0;
	}
	// Fewer than two values means no detail row matched the request type, so no discount.
	if (vDiscount.size() < 2)
		return 0;
	// PERCENTAGE_AMOUNT picks the rule and DISCOUNT its value; a non-numeric value in either
	// throws NumberFormatException.
	intAmtPer = Integer.parseInt(vDiscount.elementAt(1).toString());
	fltDiscount=Float.parseFloat(vDiscount.elementAt(0).toString());
	fltAmount = fltDiscount;
	
	// Rule 1 is a percentage: price 200 with DISCOUNT 15 gives 30.
	if (intAmtPer == 1) {
		retDiscount = Price*fltDiscount/100f;
		return retDiscount;
	}
	// Rule 2 is a fixed amount capped at the price: amount 50 on price 30 gives 30, on price 80
	// gives 50. Any other rule value leaves the discount at 0.
	if (intAmtPer == 2) {
		if (Price > fltAmount)
			retDiscount = fltAmount;
		else retDiscount = Price;
	}			
	return retDiscount;
	
 }
	
//list doctor's orders for a patient.
public Vector getDoctorsOrder(DBOperation dbOP, HttpServletRequest req){
	
	// Lists valid details of request type 5 or 6 for patient_index, optionally for one physician.
	// The inner join on PHYSICIAN_INDEX drops orders with no matching physician user row; each row
	// adds 12 elements, the request date formatted with ConversionTable.convertMMDDYYYY and a null
	// instruction turned into an empty string.
	String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
	if(strAuthID == null){
	 strErrMsg = "You are already logged out.Please login again.";
		 return null;
	}
	WebInterface WI     = new WebInterface(req);
	
	String strSQLQuery  = null;
	ResultSet rs        = null;
	Vector    vRetResult  = new Vector();
	
	String strPhysicianIndex = WI.fillTextValue("phy_index");	
	String strPatientIndex = WI.fillTextValue("patient_index");	

	strSQLQuery = "select LAB_REQ_DET_INDEX, HIS_MF_SERVICES.SERVICE_NAME,"+ 
		"STATUS, DATE_REQUESTED, HIS_MF_SERVICES.INSTRUCTION,"+
		"null , REQUEST_STATUS, HIS_LAB_REQ_DETAILS.SERVICE_INDEX,PRICE, "+
		"REQUEST_TYPE, PHYSICIAN_INDEX, FNAME + ' ' + LNAME"+
		"  from HIS_LAB_REQ_DETAILS"+
		"  join HIS_MF_SERVICES on"+
		"  (HIS_LAB_REQ_DETAILS.SERVICE_INDEX=HIS_MF_SERVICES.MF_SERVICE_INDEX)"+
		"  join user_table on user_index =  PHYSICIAN_INDEX"+
		"  where HIS_LAB_REQ_DETAILS.IS_VALID=1 and request_TYPE in (5,6) and Patient_index = ?";
	if(strPhysicianIndex.length() > 0)
		strSQLQuery += " and PHYSICIAN_INDEX = ?";
	

	try{
			// The statement and its bound values must agree: the physician value is only passed
			// when the physician filter was appended.
			if(strPhysicianIndex.length() > 0)
				rs = dbOP.getPreparedStatement(strSQLQuery, strPatientIndex, strPhysicianIndex).executeQuery();
			else
				rs = dbOP.getPreparedStatement(strSQLQuery, strPatientIndex).executeQuery();
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2)); 
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(4))); 
				vRetResult.addElement(WI.getStrValue(rs.getString(5),""));  				
				vRetResult.addElement(rs.getString(6));
				vRetResult.addElement(rs.getString(7)); 
				vRetResult.addElement(rs.getString(8));
				vRetResult.addElement(rs.getString(9));
				vRetResult.addElement(rs.getString(10));
				vRetResult.addElement(rs.getString(11));
				vRetResult.addElement(rs.getString(12));					
			}			
			rs.close();
		}
		catch (SQLException sqlE) { 
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			return null;
		}
		if (vRetResult.size() != 0)
			return vRetResult;		
	strErrMsg  = "No Record found.";
	return null;
}//doctor's laboratory order.



//update specimen sample details.
public Vector updateSpecimenSample(DBOperation dbOP, HttpServletRequest req)
{
	// Applies one status, label, note and modification stamp to the selected detail rows of a page
	// in a single transaction. A non-empty label number is checked for duplicates first, so it is
	// refused when any detail already holds it.
	String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
	if(strAuthID == null){
		strErrMsg = "You are already logged out.Please login again.";
	    return null;
	 }
 
	WebInterface WI         = new WebInterface(req);
	String strSQLQuery      = null;
	ResultSet rs            = null;
	Vector     vRetResult   = new Vector();
	
	String strInfoIndex     = null;
	String strFieldName     = "";
	String strDetailId      = "";
    String strLabelNo = WI.fillTextValue("label_no");
	int intLabelNo = 0;	
	// A non-numeric label_no throws NumberFormatException before anything is checked or written.
	if(strLabelNo != null && strLabelNo.length() > 0)
		intLabelNo = Integer.parseInt(strLabelNo);

	// The duplicate check compares LABELNO as text and runs once before the loop, so several
	// details selected in the same call all receive the same label.
	if (strLabelNo != null && strLabelNo.length() > 0){
		strSQLQuery = "select LABELNO from HIS_LAB_REQ_DETAILS where LABELNO = ?";
		try{
			rs = dbOP.getPreparedStatement(strSQLQuery, strLabelNo).executeQuery();
			if(rs.next()){
				strErrMsg = "Duplicate Label No "+rs.getString(1)+" .Please enter new Label Number.";
				rs.close();
				return null;
			}
			rs.close();
			
		}
		catch (SQLException sqlE) { 
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			return null;
		}		
	}
	
	dbOP.forceAutoCommitToFalse();
	int i=0;
	try{	
	for(i=0; i<Integer.parseInt(WI.fillTextValue("total_count")) ; i++)
		
		{ strFieldName = "id_"+i;
		  strDetailId = WI.fillTextValue(strFieldName);		 
		  strFieldName = "id_"+strDetailId;
		 if(WI.fillTextValue(strFieldName).equals("1"))
			{
			  // A fresh parameter list per row keeps the bound values in step with the columns
			  // appended for that row only.
			  Vector vParams = new Vector();//values bound to the ? of strSQLQuery, in order.
			  strSQLQuery = 
				" Update HIS_LAB_REQ_DETAILS set "+
				" LAST_MODIFIED_DATE = '"+WI.getTodaysDate()+"'";
			  
			  // The sample collection date is stamped only when a label is being assigned.
			  if (strLabelNo != null && strLabelNo.length() > 0)
				strSQLQuery+=", SAMPLE_COLLECTION_DATE = '"+WI.getTodaysDate()+"'";
				
				if(WI.fillTextValue("status") != null && WI.fillTextValue("status").length() > 0) {
						strSQLQuery+= ", REQUEST_STATUS= ?, "+
										" STATUS = ?";
						vParams.addElement(WI.fillTextValue("request_status"));
						vParams.addElement(WI.fillTextValue("status"));
				}

				if (strLabelNo != null && strLabelNo.length() > 0) {
				strSQLQuery+=", LABELNO = ?"+", LABELNO_INT = "+intLabelNo;
				vParams.addElement(strLabelNo);
				}
				
				if(WI.fillTextValue("note") != null && WI.fillTextValue("note").length() > 0) {
				strSQLQuery+=", NOTE = ?";
				vParams.addElement(WI.fillTextValue("note"));
				}
				
				strSQLQuery+=", LAST_MODIFIED_BY = " + strAuthID +" where LAB_REQ_DET_INDEX = ?";
				vParams.addElement(strDetailId);
				// A detail index that matches no row aborts the loop, and the catch rolls back the
				// rows already updated.
				if(dbOP.getPreparedStatement(strSQLQuery, (String[]) vParams.toArray(new String[0])).executeUpdate()< 1)
				throw new SQLException();
				
			}
	  }//for loop.. 
	}//end of try. 
	catch(SQLException sqlE){	
		dbOP.rollbackOP();
		dbOP.forceAutoCommitToTrue();
		System.out.println(strSQLQuery);
		strErrMsg = "Error in SQL Query.";
		sqlE.printStackTrace();
		return null;
	}			
	dbOP.commitOP();
	dbOP.forceAutoCommitToTrue();
	return vRetResult;
	
}//end of updating specimen sample details.

/**
 * Suggests the next label number as the highest LABELNO_INT plus one: 1044 gives "1045". The
 * number is not reserved; the duplicate check in updateSpecimenSample is what refuses a label
 * already in use.
 */
public String generateLabelNumber(DBOperation dbOP)
{
String strSQLQuery = null;
ResultSet rs = null;
String strLNumber = null;
 int iLNumber = 0;

strSQLQuery ="select max(LABELNO_INT) from HIS_LAB_REQ_DETAILS ";
 
	try{
		
		rs = dbOP.executeQuery(strSQLQuery);
		rs.next();
		iLNumber=rs.getInt(1);
		rs.close();
	  // JDBC getInt returns 0 for SQL NULL, so an empty table (or one whose labels are all null or
	  // 0) returns null with a prompt to enter the first label by hand.
	  if(iLNumber ==0){
      	strErrMsg = "This is the first time. Please enter LABEL number.";
      	return null;
	  }
      iLNumber++;
     return Integer.toString(iLNumber);
	
	}
	catch (SQLException sqlE) { 
		System.out.println(strSQLQuery);
		strErrMsg = "Error in SQL Query.";
		sqlE.printStackTrace();
		return null;
	}

}


//create laboratory report ...
public Vector operateOnReport(DBOperation dbOP, HttpServletRequest req, int iAction){		
	// Manages lab reports: action 0 deletes a report and detaches its details, 5 detaches the
	// report from one detail, 1 creates a report and attaches selected details, 2 updates report
	// findings, and 3 or 4 list reports of a request. Every write path runs in a transaction with
	// commit or rollback before auto-commit is restored.
	String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
	if(strAuthID == null){
		strErrMsg = "You are already logged out.Please login again.";
		return null;
	}
	
	WebInterface WI         = new WebInterface(req);
	
	String strSQLQuery      = null;
	ResultSet rs            = null;
	Vector    vRetResult    = new Vector();

	String strInfoIndex     = WI.fillTextValue("info_index");
	String strLabReqIndex   = WI.fillTextValue("lab_request_index");
	String strPatientIndex  = WI.fillTextValue("patient_index");		
	String strServiceIndex  = WI.fillTextValue("service_index");		
	String strLabresult     = "";	
	
	String strReportGenIndex = null;
	String strReportNo       = null;
	String strReportNoExist  = null;
	
	String strLabReqDetIndex = WI.fillTextValue("lab_req_det_index");

	//to remove exisiting report generated at first.
	if(iAction == 0){
		if(strInfoIndex.length() ==0 ){
			strErrMsg = "Reference Index is missing.";
			return null;
		}
		
		 // The report number is read first because details point to a report by REPORT_NO, and
		 // that value is needed to clear them.
		 strSQLQuery = "select REPORT_NO , REPORT_GEN_INDEX from HIS_LAB_REPORT"+
						" where REPORT_GEN_INDEX = ?";
		 
		 try {
			    rs = dbOP.getPreparedStatement(strSQLQuery, strInfoIndex).executeQuery();
				    if(rs.next()) {
					  strReportNo = rs.getString(1);
					  strReportGenIndex = rs.getString(2);
					}
			    } 
			
			catch(SQLException sqlE){	

				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				dbOP.rollbackOP();
				dbOP.forceAutoCommitToTrue();
				return null;
			}
			
		 // A report index that matches no report returns null with a message instead of deleting.
		 if(strReportGenIndex != null){
				try
				{				
					dbOP.forceAutoCommitToFalse();
					 //to update the HIS_LAB_REQ_DETAILS to null for report..
					 strSQLQuery = " Update  HIS_LAB_REQ_DETAILS set  "+
					" REPORT_NO = '' , REPORT_GEN_INDEX = null,"+
					" LAST_MODIFIED_BY = "+ strAuthID +", LAST_MODIFIED_DATE = "+ "'"+
					WI.getTodaysDateTime()+"'" +
					" where REPORT_NO = ?";
					
					 if( dbOP.getPreparedStatement(strSQLQuery, strReportNo).executeUpdate()< 0)
					 	throw new SQLException();
						
					strSQLQuery = " delete  HIS_LAB_REPORT " + 
								  "  where REPORT_GEN_INDEX = ?";
							
					if (dbOP.getPreparedStatement(strSQLQuery, WI.fillTextValue("info_index")).executeUpdate() < 1)
					 throw new SQLException();
				}//end of try.
				catch(SQLException sqlE){	
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				dbOP.rollbackOP();
				dbOP.forceAutoCommitToTrue();
				return null;
				}
			
			 dbOP.commitOP();
			 dbOP.forceAutoCommitToTrue();			
			 return vRetResult;
		}
		strErrMsg = "Report Index Missing.";
		return null;
	}
	
	//to remove existing report generated for laboratory request detail index
	if(iAction == 5){
		if(strLabReqDetIndex.length() ==0 ){
			strErrMsg = "Request Reference Index is missing.";
			return null;
		}
		
		 // Action 5 works on one detail only; the report row itself is kept.
		 strSQLQuery = "select REPORT_NO  from HIS_LAB_REQ_DETAILS"+
						" where LAB_REQ_DET_INDEX = ?";
		 
		 try {
			    rs = dbOP.getPreparedStatement(strSQLQuery, strLabReqDetIndex).executeQuery();
				    if(rs.next()) {
					  strReportNo = rs.getString(1);					  
					}			
			    } 
			
			catch(SQLException sqlE){	

				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				dbOP.rollbackOP();
				dbOP.forceAutoCommitToTrue();
				return null;
			}
			
		 // Only a null REPORT_NO stops here; a detail whose REPORT_NO is an empty string still
		 // goes through the clearing update.
		 if(strReportNo != null){
				try
				{				
					dbOP.forceAutoCommitToFalse();
					 //to update the HIS_LAB_REQ_DETAILS to null for report..
					 strSQLQuery = " Update  HIS_LAB_REQ_DETAILS set  "+
					" REPORT_NO = '' , REPORT_GEN_INDEX = null,"+
					" LAST_MODIFIED_BY = "+ strAuthID +", LAST_MODIFIED_DATE = "+ "'"+
					WI.getTodaysDateTime()+"'" +
					" where LAB_REQ_DET_INDEX = ?";
					
					 if( dbOP.getPreparedStatement(strSQLQuery, strLabReqDetIndex).executeUpdate()< 0)
					 	throw new SQLException();
						
					
				}//end of try.
				catch(SQLException sqlE){	
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				dbOP.rollbackOP();
				dbOP.forceAutoCommitToTrue();
				return null;
				}
			
			 dbOP.commitOP();
			 dbOP.forceAutoCommitToTrue();			
			 return vRetResult;
		}
		strErrMsg = "Report No is Missing.";
		return null;
	}

	
//create new report index.. 
	if(iAction ==1)
	{				
		if(strInfoIndex.length() ==0 ){
			strErrMsg = "Reference Index is missing.";
			return null;
		}
		
		
		//report number is built from the year, a two-digit random number and the lab request index.
		
		strReportNo = "RPT-"+Integer.toString(Calendar.getInstance().get(Calendar.YEAR))+"-";
		// The report number is "RPT-", the current year, a random number and the lab request
		// index: for request 310 with a draw of 47 it is "RPT-" + year + "-47-310".
		long lSeed = (new Date()).getTime();
		Random rand = new Random(lSeed);
		int iRanNo = 0;
		// nextInt(99) gives 0 to 98; redrawing while the value is 9 or less keeps it between 10
		// and 98, so it always has two digits.
		do{ iRanNo = rand.nextInt(99);
		 }while(iRanNo <= 9);//allows a random number of minimum two digits.
	
		 strReportNo += iRanNo+"-"+strLabReqIndex; 			
		
		try{
		dbOP.forceAutoCommitToFalse();
			//prepare report index.
		strSQLQuery = "insert into HIS_LAB_REPORT "+	 	
					  "(LAB_REQUEST_INDEX,PATIENT_INDEX,REPORT_NO, DATE_CREATED," +
					  " CREATED_BY,IS_VALID) "+
					  " values ( ?,?,?,'"+
					  WI.getTodaysDate()+"',"+strAuthID+",1)";
		
		 
		// The report row is inserted before any detail is tagged, so the rollback on a later
		// failure removes both together.
		if (dbOP.getPreparedStatement(strSQLQuery, strLabReqIndex, WI.getInsertValueForDB(strPatientIndex, false, null), strReportNo).executeUpdate() < 1)
			throw new SQLException();
			
		 //update HIS_LAB_REQ_DETAILS with report number..
			for(int i = 0 ;i<Integer.parseInt(WI.fillTextValue("total_count")) ;i++ ){				   
			  // A detail is attached when id_i equals 1; its index is read from lab_req_det{i}, a
			  // different field from the one updateSpecimenSample uses.
			  if( (WI.fillTextValue("id_"+i) != null) && (WI.fillTextValue("id_"+i)).equals("1")){	
			  	strSQLQuery = " select REPORT_NO from HIS_LAB_REQ_DETAILS where LAB_REQ_DET_INDEX =?";
				rs = dbOP.getPreparedStatement(strSQLQuery, WI.fillTextValue("lab_req_det"+i)).executeQuery();	
				if(rs.next()){
					 strReportNoExist = rs.getString(1);
					 }
				// A detail that already carries a report number stops the whole operation; the
				// rollback also removes the report row inserted above.
				if(strReportNoExist != null && strReportNoExist.length() > 0){
					System.out.print("strReportNo:"+strReportNoExist);
					strErrMsg = "Report already set for report.please delete "+strReportNoExist+" and try again !";
					
					 dbOP.rollbackOP();
					 dbOP.forceAutoCommitToTrue();
					 return null; }
						//update the same lab req detail index with the report number.
						strSQLQuery = "update HIS_LAB_REQ_DETAILS set REPORT_NO =  ?"+" where LAB_REQ_DET_INDEX =?";
					
					if (dbOP.getPreparedStatement(strSQLQuery, strReportNo, WI.fillTextValue("lab_req_det"+i)).executeUpdate() < 1)
						throw new SQLException();
					}
			}//for loop to update HIS_LAB_REQ_DETAILS index..				
		}
		catch(SQLException sqlE){

			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			dbOP.rollbackOP();
			dbOP.forceAutoCommitToTrue();
			return null;
		}

		dbOP.commitOP();
		dbOP.forceAutoCommitToTrue();		
		return vRetResult;
	}//add new report
	
	
	
	if(iAction == 2){//modifying report at last ..

		if(strInfoIndex.length() ==0 ){
			strErrMsg = "Reference Index is missing.";
			return null;
		}
		try{

			dbOP.forceAutoCommitToFalse();
						
			// Action 2 writes impression, technical head, verification flag (0 when empty) and
			// verifier onto the report given by info_index.
			strSQLQuery = " update  HIS_LAB_REPORT set "+
					
						  " IMPRESSION = ?"+
						  ", TECHNICAL_HEAD = ?" +
						  ", IS_VERIFIED = ?" +
						  ", VERIFIED_BY = ?" +
						  ", MODIFIED_BY = " + strAuthID +
						  " where REPORT_GEN_INDEX = ?";

		if (dbOP.getPreparedStatement(strSQLQuery, WI.fillTextValue("impression"), WI.fillTextValue("trchnical_head"),
			WI.getStrValue(WI.fillTextValue("is_verified"), "0"), WI.fillTextValue("verified_by"), WI.fillTextValue("info_index")).executeUpdate() < 1)
				throw new SQLException();
				
		}//end of try.
		catch(SQLException sqlE){	

			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			dbOP.rollbackOP();
			dbOP.forceAutoCommitToTrue();
			return null;
		}
		dbOP.commitOP();
		dbOP.forceAutoCommitToTrue();
		
		return vRetResult;
	}//task used to change/modify existing test in the laboratory report.
	
	
	//list
	
	if(iAction == 3 || iAction == 4)
	{ 
	  if(strLabReqIndex.length() == 0){
	    strErrMsg = "Please enter lab request  number.";
		return null;
	  }
	
	  // Inner joins to the request and patient user rows mean a report whose request or patient is
	  // missing is not listed; each row adds 14 elements, the request date formatted by
	  // ConversionTable.
	  strSQLQuery =" Select REPORT_GEN_INDEX, LAB_REQUEST_INDEX,"
					+" HIS_LAB_REPORT.PATIENT_INDEX, REPORT_NO,  IMPRESSION, TECHNICAL_HEAD,"
					+"REPORT_GEN_BY,IS_VERIFIED, VERIFIED_BY,IS_DELIVERED, HIS_LAB_REQUEST.DATE_REQUESTED"
					+" , STATUS, PHYSICIAN_INDEX,"
					+ "PHYSICIAN_NAME from HIS_LAB_REPORT "
					+" join HIS_LAB_REQUEST on "
					+" HIS_LAB_REPORT.LAB_REQUEST_INDEX = HIS_LAB_REQUEST.LAB_REQ_INDEX "
					+" join USER_TABLE on (USER_TABLE.USER_INDEX = HIS_LAB_REPORT.PATIENT_INDEX )";

		  
		Vector vParams = new Vector();//values bound to the ? of strSQLQuery, in order.
		// The report filter is appended before the WHERE clause, so its value has to be added to
		// vParams ahead of the request index.
		if(iAction == 3 && strInfoIndex.length() > 0){		
				strSQLQuery = strSQLQuery + " and REPORT_GEN_INDEX = ?";		
				vParams.addElement(strInfoIndex);
		}
		
		strSQLQuery +=" where HIS_LAB_REPORT.IS_VALID = 1"+
		" and HIS_LAB_REPORT.LAB_REQUEST_INDEX = ?";
		vParams.addElement(strLabReqIndex);
	
		try{
			
			rs = dbOP.getPreparedStatement(strSQLQuery, (String[]) vParams.toArray(new String[0])).executeQuery();					
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));
				vRetResult.addElement(rs.getString(6));
				vRetResult.addElement(rs.getString(7));
				vRetResult.addElement(rs.getString(8));
				vRetResult.addElement(rs.getString(9));
				vRetResult.addElement(rs.getString(10));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(11)));
				vRetResult.addElement(rs.getString(12));
				vRetResult.addElement(rs.getString(13));
				vRetResult.addElement(rs.getString(14));
										
			}
			rs.close();
		}
		catch (SQLException sqlE) { 
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			return null;
		}
		if (vRetResult.size() != 0)
			return vRetResult;
			
		strErrMsg  = "No Record found.";
		return null;
	}

	try{
		
		if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null,false)< 1)
			throw new SQLException();
		
	}
	
	catch (SQLException sqlE) {
		sqlE.printStackTrace();
		System.out.println(strSQLQuery);
		strErrMsg = "Error in SQL Query.";
		return null;
	}
	
	return vRetResult;
	
}//operations for report..



/**
 * Stores the discount verification text and chosen discount index on one lab request; both fields
 * must be non-empty and the request index given, and an update that matches no row is reported as
 * an error.
 */
public Vector updateWalkinDisocunt(DBOperation dbOP,HttpServletRequest req,String strInfoIndex ){		
	String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
	if(strAuthID == null){
		strErrMsg = "You are already logged out.Please login again.";
		return null;
	}
	
	WebInterface WI = new WebInterface(req);	
	String strSQLQuery      = null;
	ResultSet rs            = null;
	Vector    vRetResult    = new Vector();
		
	if(strInfoIndex.length() ==0 ){
		strErrMsg = "Reference Index is missing.";
		return null;
	}
	
	if(WI.fillTextValue("discount_verification").length() == 0){
	strErrMsg = "Please enter Discount Details.";
	return null;
	}
	
	if(WI.fillTextValue("discount_index").length() == 0){
		strErrMsg = "Select Discount.";
		return null;
	}
	
	try{		
		strSQLQuery = " update  HIS_LAB_REQUEST set "+					
						  " DISCOUNT_VERIFICATION = ?"+
						  ", DISCOUNT_INDEX = ?" +
						  ", MODIFIED_BY = "+strAuthID +
						  " where LAB_REQ_INDEX = ?";	
		
		if (dbOP.getPreparedStatement(strSQLQuery, WI.fillTextValue("discount_verification"), WI.fillTextValue("discount_index"), strInfoIndex).executeUpdate() < 1)
			throw new SQLException();
			
		} catch(SQLException sqlE){
		
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			dbOP.rollbackOP();
			dbOP.forceAutoCommitToTrue();
			return null;
		}
	
		return vRetResult;
	
}


/**
 * Reads header data of valid lab requests for printing: with action 3 one request, otherwise all
 * valid requests, though strInfoIndex must still be non-empty. Each row adds 16 elements,
 * including formatted date of birth and age from CommonUtil.calculateAGE.
 */
public Vector GenerateRequestHeader(DBOperation dbOP,HttpServletRequest req, int iAction, String strInfoIndex){
	String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
	if(strAuthID == null){
		strErrMsg = "You are already logged out.Please login again.";
		return null;
	}
	
	WebInterface WI = new WebInterface(req);	
	String strSQLQuery      = null;
	ResultSet rs            = null;
	Vector    vRetResult    = new Vector();

	if(strInfoIndex.length() ==0 ){
		strErrMsg = "Reference Index is missing.";
		return null;
	}
	// Admission, room and invoice are left joins, so walk-in requests still appear; a request with
	// several room or invoice rows yields one group of elements per combination.
	strSQLQuery = " select LAB_REQ_INDEX,  HIS_LAB_REQUEST.PATIENT_INDEX ,"+ 
				  " ISNULL(pat.LNAME ,'')+' ' + pat.FNAME + ' '+ ISNULL(pat.MNAME ,'')," +
				  " pat.ID_NUMBER, DOB ,GENDER,physician_Name ,"+ 
				  " HIS_LAB_REQUEST.Physician_index, ISNULL(phy.LNAME ,'')+' ' + phy.FNAME + ' '+ ISNULL(phy.MNAME ,'')," +
				  " Status, DATE_REQUESTED, HIS_LAB_REQUEST.admission_index ,"+
				  " ADM_TYPE,ROOM_NO,INVOICE_INDEX, INVOICE_STATUS "+
				  " from HIS_LAB_REQUEST "+
			      " join user_table pat on HIS_LAB_REQUEST.patient_index = pat.user_index "+
				  " left join  user_table phy on HIS_LAB_REQUEST.Physician_index = phy.user_index "+
				  " join HIS_PATIENT_INFO on HIS_PATIENT_INFO.user_index= pat.user_index "+
				  " left join his_patient_Adminfo on HIS_LAB_REQUEST.admission_index = his_patient_Adminfo.admission_index "+
				  " left join HIS_PATIENT_ROOM on HIS_PATIENT_ROOM.ADMISSION_INDEX = his_patient_Adminfo.admission_index "+
				  " left join HIS_ROOM_INFO on HIS_ROOM_INFO.ROOM_INDEX = HIS_PATIENT_ROOM.ROOM_INDEX " +
				  " left join dbo.HIS_ROOM_TYPE on HIS_ROOM_INFO.ROOM_TYPE_INDEX  = HIS_ROOM_TYPE.ROOM_TYPE_INDEX"+
				  " left join HIS_INVOICE on HIS_INVOICE.REQUEST_INDEX  =  LAB_REQ_INDEX "+  				  
				  " where  HIS_LAB_REQUEST.IS_VALID = 1";
	if(iAction == 3 && strInfoIndex.length() > 0){
	  strSQLQuery = strSQLQuery+ " and LAB_REQ_INDEX = ?";
	}	
	try{
		// The index is bound only for action 3, matching the only case where its ? marker was
		// appended.
		if(iAction == 3)
			rs = dbOP.getPreparedStatement(strSQLQuery, strInfoIndex).executeQuery();
		else
			rs = dbOP.getPreparedStatement(strSQLQuery).executeQuery();
		while(rs.next()) {			
			vRetResult.addElement(rs.getString(1));
			vRetResult.addElement(rs.getString(2));
			vRetResult.addElement(rs.getString(3));//patient name
			vRetResult.addElement(rs.getString(4));//patient ID
			vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(5))); 
			vRetResult.addElement(String.valueOf(CommonUtil.calculateAGE(rs.getDate(5))));
			vRetResult.addElement(rs.getString(6));//gender.
			
			 //physician name.
			if(rs.getString(8) != null)
				vRetResult.addElement(rs.getString(9));
			else
				vRetResult.addElement(rs.getString(7));
			
			vRetResult.addElement(rs.getString(8));
			vRetResult.addElement(rs.getString(10));
			vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(11)));
			vRetResult.addElement(rs.getString(12)); //admission index
			vRetResult.addElement(rs.getString(13)); //ADM_TYPE
			vRetResult.addElement(rs.getString(14)); //room no
			vRetResult.addElement(rs.getString(15)); //invoice index
			vRetResult.addElement(rs.getString(16)); //invoice status

		}
		
		rs.close();
	}

	catch (SQLException sqlE) { 
		System.out.println(strSQLQuery);
		strErrMsg = "Error in SQL Query.";
		sqlE.printStackTrace();
		return null;
	}
	
	
	if (vRetResult.size() != 0)
		return vRetResult;	
	
	strErrMsg  = "No Record found.";
	return null;
		
}//lab request header..



/**
 * Looks up a service section's name and its invoice category (index and name) for a section index;
 * the inner join means a section without an existing category returns null with No Record found.
 */
public Vector getInvoiceCatg(DBOperation dbOP,HttpServletRequest req,String strSectionIndex){
	String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
	if(strAuthID == null){
		strErrMsg = "You are already logged out.Please login again.";
		return null;
	}
	
	 WebInterface WI = new WebInterface(req);
	 
	 String strSQLQuery      = null;
	 ResultSet rs            = null;
	 Vector    vRetResult    = new Vector();	
	
	 String strInvCatg = null;
	 
	 if(strSectionIndex.length() ==0 ){
		strErrMsg = "Reference Index is missing.";
		return null;
	 }
	 
	strSQLQuery ="select SECTION_NAME ,HIS_MF_SERVICES_SECTION.INVOICE_CATG_INDEX,CATG_NAME "+
				 " from HIS_MF_SERVICES_SECTION  "+
				 " join HIS_MF_INVOICE_CATG on HIS_MF_SERVICES_SECTION.INVOICE_CATG_INDEX = HIS_MF_INVOICE_CATG.INVOICE_CATG_INDEX "+
				 " where mf_section_index = ?";

	try{
			rs = dbOP.getPreparedStatement(strSQLQuery, strSectionIndex).executeQuery();
			if(rs.next()){
					vRetResult.addElement(rs.getString(1)); 
					vRetResult.addElement(rs.getString(2)); 
					vRetResult.addElement(rs.getString(3)); 
				}			
			rs.close();
	}
		catch (SQLException sqlE) { 
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			return null;
		}
		if (vRetResult.size() != 0)
			return vRetResult;
		
		strErrMsg  = "No Record found.";
		return null;
		
}

	
}
