/*
 * Reads and writes hospital service requests, surgery requests and procedure schedules. It builds
 * SQL Server statements as strings and runs them through the DBOperation the caller passes in.
 * Each public method reads form values by parameter name through a WebInterface built on the
 * servlet request, and most of them refuse to run unless the existing session holds a userIndex.
 * Several methods switch on an iAction code: 1 inserts, 2 updates, 3 reads one record and 4 reads
 * many. Reads return a flat Vector with a fixed number of elements per row, and writes return an
 * empty Vector on success. A null return means failure, with the reason left in the one error
 * field the instance shares across calls.
 */
package ixlario.patient;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.ConversionTable;
import utility.DBOperation;
import utility.WebInterface;

/**
 * Holds no connection of its own, because every method works on the DBOperation passed in; one
 * instance can serve several calls as long as strErrMsg is read right after the call that failed.
 */
public class ServiceRequest {

	/**
	 * Last failure message, set before each null return and by the two void status updates. It is
	 * never cleared on success, so its value is only meaningful right after a failed call.
	 */
	private String strErrMsg = null;

	/**
	 * Returns what the most recent failing call stored, or null if no call on this instance has
	 * failed yet.
	 */
	public String getErrMsg() {
		return strErrMsg;
	}

	/**
	 * Lets a value sit inside a quoted SQL string literal by doubling every single quote, so
	 * O'Neil becomes O''Neil; null passes through unchanged.
	 */
	private static String sqlText(String strValue) {
		if (strValue == null)
			return null;
		return strValue.replace("'", "''");
	}

	/**
	 * Prepares a value for a numeric SQL position. Null, the empty string and text matching an
	 * optional minus, digits and an optional decimal part are returned bare; anything else is
	 * quoted through sqlText. For example 42 and -3.50 stay as they are, while 1e5 and 12abc
	 * become '1e5' and '12abc' and are compared as string literals.
	 */
	private static String sqlNumber(String strValue) {
		if (strValue == null || strValue.length() == 0 || strValue.matches("-?\\d+(\\.\\d+)?"))
			return strValue;
		return "'" + sqlText(strValue) + "'";
	}

	/**
	 * This method is used for operation like Insert, Update And Read
	 * from the table HIS_Request
	 * 
	 * iAction= 1(Insert), 2(Update),3(view only One),4(view All)
	 * 
	 */

	public Vector operateOnServiceRequest(DBOperation dbOP, HttpServletRequest req, int iAction) {
		// getSession(false) does not create a session, so a missing session and a missing
		// userIndex attribute both count as logged out.
		String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
		WebInterface WI = new WebInterface(req);

		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();

		// request_index names the HIS_REQUEST row for a single read (iAction 3) and for updates;
		// pharmacy invoice pages send req_index instead, which replaces it below.
		String strReqIndex = WI.fillTextValue("request_index");

		if (WI.fillTextValue("invoice_type").equals("pharmacy")) {
			strReqIndex =WI.fillTextValue("req_index");
		}
		// contains admission_index if a request is for an admitted patient
		String strAdmissionIndex = WI.getStrValue(WI.fillTextValue("admission_index"));
		// When the form field is blank, a request attribute with the same name is used instead, so
		// code that sets request attributes can supply the index without a form field; the same
		// fallback applies to patient_index and ns_index below.
		if (strAdmissionIndex.length() == 0 && req.getAttribute("admission_index") != null) {
			strAdmissionIndex = req.getAttribute("admission_index").toString();
		}

		String strPatientIndex = WI.getStrValue(WI.fillTextValue("patient_index"));
		if (strPatientIndex.length() == 0 && req.getAttribute("patient_index") != null) {
			strPatientIndex = req.getAttribute("patient_index").toString();
		}

		String strNsIndex = WI.getStrValue(WI.fillTextValue("ns_index"));
		if (strNsIndex.length() == 0 && req.getAttribute("ns_index") != null) {
			strNsIndex = req.getAttribute("ns_index").toString();
		}
		
		String strCaseNo = WI.fillTextValue("case_no");
		String strRequestType = WI.fillTextValue("request_type");
		String strPhyIndex = WI.fillTextValue("physician_index");
		String strReserveIndex = WI.fillTextValue("reserve_index");
		String strRequestNote = WI.fillTextValue("request_note");
		String strAdmtype = WI.fillTextValue("adm_type");
		String strIsDelivery = WI.fillTextValue("is_delivery");
		String strPriority = WI.fillTextValue("priority");
		String strIsIcu = WI.fillTextValue("is_icu");

		// Both read modes share one query. iAction 4 drops the patient, admission and request
		// filters but keeps the request type, ADM_TYPE, IS_DELIVERY and IS_ICU filters. Both modes
		// exclude invalid rows and rows whose Status is Closed.
		if (iAction == 3 || iAction == 4) { // view All or One
			// Columns are read by position, so this select list is the row layout: element 0 is
			// Req_index, 8 the formatted request date, 10 the patient first and last name joined
			// by a space, and 20 the physician name. That name starts from the stored
			// PHYSICIAN_NAME when Phy.FNAME is null, for example when no user row matches the left
			// join. The inner joins to HIS_PATIENT_ADMINFO and HIS_NS_LIST drop requests that lack
			// a matching row there.
			strSQLQuery = " select  Req_index,PATIENT_INDEX, PHYSICIAN_NAME, CASE_NO, REQUEST_NAME, HIS_REQUEST.ADMISSION_INDEX, HIS_REQUEST.NS_INDEX,"
					+ " STATUS,DATE_REQUESTED,HIS_REQUEST.IS_NEW , (Pat.FNAME + ' ' + Pat.LName ), Pat.ID_NUMBER, PHYSICIAN_INDEX, "
					+ "RESERVE_INDEX,HIS_PATIENT_ADMINFO.ADM_TYPE, REQUEST_NOTE, REQUEST_TIME,PRIORITY, REQ_FOR_DATE,NS_NAME,  " +
							"(isnull(Phy.FNAME,PHYSICIAN_NAME)  + ' '+ isnull(Phy.MName, '')+' ' + isnull(Phy.LName, ''))  "
					+ "from HIS_REQUEST "
					+ "join HIS_MF_REQUEST_ITEM on HIS_MF_REQUEST_ITEM.REQ_ITEM_INDEX =  HIS_REQUEST.REQ_TYPE_INDEX "
					+ "join USER_TABLE as Pat on Pat.USER_INDEX = PATIENT_INDEX "
					+ " left join USER_TABLE as Phy on Phy.USER_INDEX = PHYSICIAN_INDEX "
					+ "join HIS_PATIENT_ADMINFO on HIS_REQUEST.Admission_index = HIS_PATIENT_ADMINFO.ADMISSION_INDEX "
					+ "join HIS_NS_LIST on HIS_NS_LIST.NS_INDEX  = HIS_REQUEST.NS_INDEX"
					+ " where HIS_REQUEST.IS_VALID = 1 and Status != 'Closed'";

			if (strRequestType.length() > 0)
				strSQLQuery += " and HIS_REQUEST.REQ_TYPE_INDEX = " + sqlNumber(strRequestType);

			if (strPatientIndex.length() > 0 && iAction == 3)
				strSQLQuery += " and patient_index = " + sqlNumber(strPatientIndex);

			if (strAdmissionIndex.length() > 0 && iAction == 3)
				strSQLQuery += " and HIS_REQUEST.ADMISSION_INDEX = " + sqlNumber(strAdmissionIndex);

			if (strAdmtype.length() > 0)
				strSQLQuery += " and HIS_PATIENT_ADMINFO.ADM_TYPE = " + sqlNumber(strAdmtype);

			if (strReqIndex.length() > 0 && iAction == 3)
				strSQLQuery += " and Req_index = " + sqlNumber(strReqIndex);

			if (strIsDelivery.length() > 0)
				strSQLQuery += " and HIS_PATIENT_ADMINFO.IS_DELIVERY = " + sqlNumber(strIsDelivery);
			
			if (strIsIcu.length() > 0)
				strSQLQuery += " and HIS_PATIENT_ADMINFO.IS_ICU = " + sqlNumber(strIsIcu);
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				// Each row adds exactly 21 elements, so row k starts at index k*21; two matching
				// requests give a Vector of 42 elements.
				while (rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
					vRetResult.addElement(rs.getString(7));
					vRetResult.addElement(rs.getString(8));
					// Only column 9 is turned from a SQL date into text through ConversionTable;
					// every other column is taken with getString.
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(9), true));
					vRetResult.addElement(rs.getString(10));
					vRetResult.addElement(rs.getString(11));
					vRetResult.addElement(rs.getString(12));
					vRetResult.addElement(rs.getString(13));
					vRetResult.addElement(rs.getString(14));
					vRetResult.addElement(rs.getString(15));
					vRetResult.addElement(rs.getString(16));
					vRetResult.addElement(rs.getString(17));
					vRetResult.addElement(rs.getString(18));
					vRetResult.addElement(rs.getString(19));
					vRetResult.addElement(rs.getString(20));
					vRetResult.addElement(rs.getString(21));
				}
				rs.close();
				// An empty result comes back as null with a message rather than as an empty
				// Vector, so callers test for null.
				if (vRetResult.size() == 0) {
					strErrMsg = "No Record found.";
					return null;
				}

				return vRetResult;
			} catch (SQLException sqlE) {
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				return null;
			}
		}

		// The duplicate check runs before the request type check. Any valid, not Closed
		// HIS_REQUEST row for the same patient and request type blocks a new one.
		if (iAction == 1) { // Insert
			strSQLQuery = " select REQ_INDEX from HIS_REQUEST where IS_VALID =1 and req_type_index = "
					+ sqlNumber(strRequestType) + " and PATIENT_INDEX = " + sqlNumber(strPatientIndex) + " and Status != 'Closed'";
			// A non-null result from getResultOfAQuery is taken to mean such a pending row exists.
			if (dbOP.getResultOfAQuery(strSQLQuery, 0) != null) {
				strErrMsg = "There are pending Request.";
				return null;
			}
			if (strRequestType.length() == 0) {
				strErrMsg = "please select a request";
				return null;
			}
			// New rows always start with STATUS OPEN, IS_VALID 1, IS_NEW 1 and today's date.
			// Patient, admission and ns indexes are written as quoted text, while physician,
			// reserve and priority go through sqlNumber and then WI.getStrValue.
			strSQLQuery = "insert into HIS_REQUEST (PATIENT_INDEX,"
					+ "PHYSICIAN_INDEX,CASE_NO, REQ_TYPE_INDEX,ADMISSION_INDEX, NS_INDEX, STATUS,IS_VALID,DATE_REQUESTED,IS_NEW,RESERVE_INDEX, REQUEST_NOTE, Priority ) values('"
					+ sqlText(strPatientIndex) + "'," + WI.getStrValue(sqlNumber(strPhyIndex), null) + ",'" + sqlText(strCaseNo) + "'," + sqlNumber(strRequestType) + "," + "'"
					+ sqlText(strAdmissionIndex) + "'," + "'" + sqlText(strNsIndex) + "'"
					+ ",'OPEN',1,'"+WI.getTodaysDate()+"',1," + WI.getStrValue(sqlNumber(strReserveIndex), null) + ",'" + sqlText(strRequestNote) + "',"+WI.getStrValue(sqlNumber(strPriority), null) + ")";
		}

		// Update rewrites only STATUS and IS_NEW, from the req_status and is_new fields, on the
		// row named by request_index (or req_index on pharmacy pages).
		if (iAction == 2) { // Update
			strSQLQuery = "update HIS_REQUEST set STATUS = '" + sqlText(WI.fillTextValue("req_status"))
					+ "', IS_NEW = '" + sqlText(WI.fillTextValue("is_new")) + "' where REQ_INDEX= " + sqlNumber(strReqIndex);
		}
		// Insert and update share this step. Fewer than one affected row counts as failure and is
		// rolled back through dbOP. On success the still-empty vRetResult is returned, so a
		// non-null empty Vector means the write went through.
		if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
			strErrMsg = "Error in connection. Please try again.";
			System.out.println(strSQLQuery);
			dbOP.rollbackOP();
			return null;
		}

		return vRetResult;
	}

	/**
	 * This method is used for viewing the open Request that is for a device or
	 * bed etc pased on Req type Index strReqType HIS_MF_REQUEST_ITEM
	 * 
	 * iAction= 4(View All), 3(view only One)
	 * 
	 * This one is for All OPEN Requests
	 */

	public Vector ListOpenServiceRequest(DBOperation dbOP, HttpServletRequest req, int iAction, String strReqType) {
		String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
		WebInterface WI = new WebInterface(req);

		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();

		String strLabReqIndex = "";
		strLabReqIndex = WI.fillTextValue("request_index");

		// A single read needs request_index and is refused with a message before any query is
		// built.
		if (iAction == 3 && strLabReqIndex.length() == 0) {
			strErrMsg = "Please Select a Lab Request from Summary";
			return null;
		}

		// Unlike operateOnServiceRequest, the patient filter here comes only from a request
		// attribute, never from a form field.
		String strPatientIndex = "";
		if (req.getAttribute("patient_index") != null)
			strPatientIndex = req.getAttribute("patient_index").toString();

		// Any action other than 3 or 4 returns an empty, non-null Vector without touching the
		// database.
		if(iAction!=3&& iAction!=4) 
			return vRetResult;
		
		// strReqType limits the list to one request type when it is non-empty, and it must not be
		// null because its length is read. The seventh select item is a literal null, so element 6
		// of every row is null, and STATUS is returned as element 4 for the caller to inspect.
		strSQLQuery = " Select REQ_INDEX, PATIENT_INDEX,REQUESTED_BY, DATE_REQUESTED, STATUS, "
				+ " HIS_REQUEST.PHYSICIAN_INDEX,null, ADMISSION_INDEX, REQ_TYPE_INDEX, RESERVE_INDEX  from HIS_REQUEST   where HIS_REQUEST.IS_VALID= 1 ";

		if (strReqType.length() > 0)
			strSQLQuery += " and REQ_TYPE_INDEX = " + sqlNumber(strReqType);

		if (strPatientIndex.length() > 0)
			strSQLQuery += " and PATIENT_INDEX = " + sqlNumber(strPatientIndex);

		if (iAction == 3)
			strSQLQuery += " and REQ_INDEX = " + sqlNumber(strLabReqIndex);

		try {
			rs = dbOP.executeQuery(strSQLQuery);
			// Ten elements per row; element 3 is DATE_REQUESTED formatted by
			// ConversionTable.convertMMDDYYYY.
			while (rs.next()) {
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(4)));
				vRetResult.addElement(rs.getString(5));
				vRetResult.addElement(rs.getString(6));
				vRetResult.addElement(rs.getString(7));
				vRetResult.addElement(rs.getString(8));
				vRetResult.addElement(rs.getString(9));
				vRetResult.addElement(rs.getString(10));
			}
			rs.close();
			if (vRetResult.isEmpty()) {
				strErrMsg = "NO OPEN REQUEST";
				return null;
			}

			return vRetResult;
		} catch (SQLException sqlE) {
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			return null;
		}
	}

	/**
	 * This method is used for Getting Price total amount Of a Service . based on
	 * the strServiceIndex . The price depends on whether the Service is IPD or OPD
	 * intIsOpd = 1 (if true),0 (if false)
	 * 
	 */
	public Vector GetServicePrice(DBOperation dbOP, HttpServletRequest req, String StrServiceType,
			String strServiceIndex, int intIsOpd, String strAdmissionIndex) {
		String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
		WebInterface WI = new WebInterface(req);

		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		float flServicePrice = 0;
		String strRoomType = null;

		// With an empty service index the message is set but no query runs, and the empty Vector
		// at the end is returned rather than null.
		if (strServiceIndex.length() == 0)
			strErrMsg = " Service Index is Empty .Please select a service";

		if (strServiceIndex.length() > 0) {

			// Inpatient pricing (intIsOpd 0) reaches the price rows through room type: the price
			// Type_INDEX matches a room type, which joins to rooms and then to HIS_PATIENT_ROOM.
			// Only room types with HIS_PATIENT_ROOM rows contribute, and the admission filter
			// below narrows the sum to one admission when it is given.
			if (intIsOpd == 0)
				strSQLQuery = "select isnull(sum(chargable_price),0) from HIS_MF_SERVICE_COMPONENT_PRICE "
						+ " join HIS_ROOM_TYPE on HIS_MF_SERVICE_COMPONENT_PRICE.Type_INDEX = HIS_ROOM_TYPE.ROOM_TYPE_INDEX "
						+ " join HIS_ROOM_INFO on HIS_ROOM_INFO.ROOM_TYPE_INDEX = HIS_ROOM_TYPE.ROOM_TYPE_INDEX "
						+ " join  dbo.HIS_PATIENT_ROOM on HIS_PATIENT_ROOM.ROOM_INDEX = HIS_ROOM_INFO.ROOM_INDEX "
						+ "where HIS_MF_SERVICE_COMPONENT_PRICE.is_valid=1 and IS_OPD=0";
			// Outpatient pricing (intIsOpd 1) sums component prices flagged IS_OPD=1, with no room
			// or admission join.
			if (intIsOpd == 1)
				strSQLQuery = "select isnull(sum(chargable_price),0) from HIS_MF_SERVICE_COMPONENT_PRICE where is_valid=1 ";
			if (intIsOpd == 1)
				strSQLQuery += " and IS_OPD=1";
			else if (intIsOpd == 0 && strAdmissionIndex.length() > 0)
				strSQLQuery += " and admission_index = " + sqlNumber(strAdmissionIndex);

			// Both branches end with the service filter; only intIsOpd values 0 and 1 set a base
			// query.
			strSQLQuery += " and service_index = " + sqlNumber(strServiceIndex);
			System.out.print(strSQLQuery);

			try {
				rs = dbOP.executeQuery(strSQLQuery);

				// A sum wrapped in isnull always yields one row, so a service with no matching
				// price rows comes back as a one-element Vector holding 0. With components priced
				// 150 and 50, the single element is the string form of 200.
				if (rs.next())
					vRetResult.addElement(rs.getString(1));
				rs.close();
				if (vRetResult.isEmpty()) {
					strErrMsg = "Price is not set.please Contact Administator.";
					return null;
				}

				return vRetResult;
			} catch (SQLException sqlE) {
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				return null;
			}

		}
		return vRetResult;
	}

	/**
	 * This method is used for Operating on Surgery Request
	 * 
	 * iAction= 1(Insert), 2(Update), 3(view only One), 4(View All)
	 * 
	 */
	public Vector OperateOnSurgeryRequest(DBOperation dbOP, HttpServletRequest req, String StrServiceType,
			String strReqIndex, int iAction) {
		String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
		WebInterface WI = new WebInterface(req);

		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();

		// Values used by the Insert, Update and View operations
		String strSurReqIndex = WI.fillTextValue("sur_req_index");
		String strServiceIndex = WI.fillTextValue("service_index");
		String strComplain = WI.fillTextValue("complain");
		// surgery_date is used twice. ConversionTable converts it for SURGERY_DATE, and below, the
		// WI.formatDate output for the same text is parsed into a long for SURGERY_DATE_LONG.
		// Long.parseLong throws NumberFormatException if that output is not a whole number, and
		// nothing here catches it.
		String strSurDate = ConversionTable.convertTOSQLDateFormat(WI.fillTextValue("surgery_date"));
		long lSurDateInLong = 0;
		if (WI.fillTextValue("surgery_date").length() > 0)
			lSurDateInLong = Long.parseLong(WI.formatDate(WI.fillTextValue("surgery_date"), 28));
		String strGrade = WI.fillTextValue("grade");
		String strSurDuration = WI.fillTextValue("sur_duration");
		String strAdmDate = ConversionTable.convertTOSQLDateFormat(WI.fillTextValue("admission_date"));
		String strNotePat = WI.fillTextValue("note");
		String strRecovDay = WI.getStrValue(WI.fillTextValue("recovery_days"), "0");
		String strRefPhy = WI.getStrValue(WI.fillTextValue("physician_ref"));
		String strAsstPhy = WI.getStrValue(WI.fillTextValue("physician_asst"));
		String strPatientIndex = WI.fillTextValue("patient_index");
		String strRequestIndex = WI.fillTextValue("request_index");
		String strPreparationNote = WI.fillTextValue("prep_note");
		String strStatus = WI.fillTextValue("status");
		String strNotifyOr = WI.fillTextValue("notify_or");
		String strAdmRequest = WI.getStrValue(WI.fillTextValue("adm_req"), "0");
		String strAdmReqIndex = WI.fillTextValue("adm_req_index");

		// Reads filter by the strReqIndex argument, not by the request_index field, and a single
		// read adds SUR_REQ_INDEX from sur_req_index. The inner join to HIS_MF_SERVICES drops
		// requests whose service row is missing.
		if (iAction == 3 || iAction == 4) { // view All or One

			strSQLQuery = "select COMPLAIN, SURGERY_DATE,HIS_SURGERY_REQUEST.SERVICE_INDEX,SERVICE_NAME, APPROX_DURATION, "
					+ " ADMISSION_DATE, APPROX_RECOVERY_DAY, REF_DOC, ASST_DOC, STATUS, NOTIFY_OR, ADMISSION_REQ_INDEX, "
					+ " PATIENT_INDEX, REQUEST_INDEX from HIS_SURGERY_REQUEST  join HIS_MF_SERVICES on MF_SERVICE_INDEX = SERVICE_INDEX where HIS_SURGERY_REQUEST.IS_VALID=1";

			if (strReqIndex.length() > 0)
				strSQLQuery += " and REQUEST_INDEX = " + sqlNumber(strReqIndex);

			if (iAction == 3)
				strSQLQuery += " and SUR_REQ_INDEX = " + sqlNumber(strSurReqIndex);

			try {
				rs = dbOP.executeQuery(strSQLQuery);
				// Fourteen elements per row. A null SURGERY_DATE is stored as a null element
				// instead of being skipped, so the stride holds and element 1 of a row may be
				// null.
				while (rs.next()) {
					vRetResult.addElement(rs.getString(1));
					if (rs.getDate(2) != null)
						vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
					else
						vRetResult.addElement(null);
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
					vRetResult.addElement(rs.getString(14));
				}
				rs.close();
				if (!vRetResult.isEmpty())
					return vRetResult;
				strErrMsg = "NO OPEN REQUEST";
				return null;
			} catch (SQLException sqlE) {
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				return null;
			}
		}

		// Service, patient, surgery date and admission date must all be present before the insert;
		// the two date checks test the converted strings, not the raw fields.
		if (iAction == 1) { // Insert

			if (strServiceIndex.length() == 0) {
				strErrMsg = " Service Index is Empty .Please select a service.";
				return null;
			}
			if (strPatientIndex.length() == 0) {
				strErrMsg = " Patient Index is Empty .Please select Patient.";
				return null;
			}
			if (strSurDate.length() == 0) {
				strErrMsg = " Please select surgery date.";
				return null;
			}
			if (strAdmDate.length() == 0) {
				strErrMsg = " Please enter Admission date.";
				return null;
			}

			if (strPatientIndex.length() == 0) {
				strErrMsg = " Patient Index is Empty. Please select Patient.";
				return null;
			}

			// The long form is recomputed from the same field, so SURGERY_DATE_LONG matches the
			// SURGERY_DATE that was just checked.
			lSurDateInLong = Long.parseLong(WI.formatDate(WI.fillTextValue("surgery_date"), 28));
			// REQUESTED_BY and DATE_CREATED come from the session user index and today's date, not
			// from the form. IS_VALID is always 1, and REQUEST_INDEX takes the strReqIndex
			// argument rather than the request_index field.
			strSQLQuery = " insert into HIS_SURGERY_REQUEST (COMPLAIN, SURGERY_DATE, SURGERY_DATE_LONG, SERVICE_INDEX, "
					+ "GRADE, APPROX_DURATION, ADMISSION_DATE, NOTE_FOR_PATIENT, "
					+ "APPROX_RECOVERY_DAY, REF_DOC, ASST_DOC, REQUESTED_BY, "
					+ " DATE_CREATED, PREPARATION_NOTE, STATUS, NOTIFY_OR, ADMISSION_REQUEST, ADMISSION_REQ_INDEX, IS_VALID, PATIENT_INDEX, REQUEST_INDEX) values ('"
					+ sqlText(strComplain)
					+ "','"
					+ sqlText(strSurDate)
					+ "',"
					+ lSurDateInLong
					+ ","
					+ sqlNumber(strServiceIndex)
					+ ", '"
					+ sqlText(strGrade)
					+ "', '"
					+ sqlText(strSurDuration)
					+ "','"
					+ sqlText(strAdmDate)
					+ "','"
					+ sqlText(strNotePat)
					+ "',"
					+ sqlNumber(strRecovDay)
					+ ","
					+ sqlNumber(strRefPhy)
					+ ","
					+ sqlNumber(strAsstPhy)
					+ ","
					+ strAuthID
					+ ",'"
					+ WI.getTodaysDate()
					+ "','"
					+ sqlText(strPreparationNote)
					+ "','"
					+ sqlText(strStatus)
					+ "','"
					+ sqlText(strNotifyOr)
					+ "','"
					+ sqlText(strAdmRequest)
					+ "',"
					+ WI.getStrValue(sqlNumber(strAdmReqIndex), null)
					+ ","
					+ 1
					+ "," 
					+ sqlNumber(strPatientIndex)
					+ ","
					+ WI.getStrValue(sqlNumber(strReqIndex), null)
					+ ")";
			// On failure only the message is set and null returned; on success the method falls
			// through and returns an empty Vector.
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query. Please try again.";
				return null;
			}
		}
		// Update changes only NOTIFY_OR plus the modifier and modification date of the row named
		// by sur_req_index; all other surgery fields keep their values.
		if (iAction == 2) { // Update
			strSQLQuery = " update HIS_SURGERY_REQUEST set  NOTIFY_OR = '" + sqlText(strNotifyOr) + "'," + " MODIFIED_BY = "
					+ strAuthID + "," + " LAST_MODIFIED_DATE = '" + WI.getTodaysDate() + "'" + " where SUR_REQ_INDEX = " + sqlNumber(strSurReqIndex);
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query. Please try again.";
				return null;
			}
		}
		if (iAction == 3 || iAction == 4)
			strSQLQuery = "select * from HIS_SURGERY_REQUEST where is_VALID=1";

		return vRetResult;
	}

	/**
	 * This method is used for Operating on Procedure Schedule
	 * 
	 * iAction= 1(Insert), 2(Update), 3(view only One), 4(View All)
	 * 
	 */
	public Vector OperateOnProcedureSch(DBOperation dbOP, HttpServletRequest req, String StrServiceType,
			String strReqID, int iAction) {
		String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
		WebInterface WI = new WebInterface(req);

		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();

		// Values used by the Insert, Update and View operations
		String strSchIndex = WI.fillTextValue("sch_index");
		// iAction 2, and also 0, need sch_index and stop here before the other fields are read.
		if ((iAction == 2 || iAction == 0) && strSchIndex.length() == 0) {
			strErrMsg = " Reference Index is missing.";
			return null;
		}

		String strSurReqIndex = WI.fillTextValue("sur_req_index");
		String strServiceIndex = WI.fillTextValue("service_index");
		String strComplain = WI.fillTextValue("complain");
		String strProcDate = WI.fillTextValue("surgery_date");
		long lSurDateInLong = 0;
		String strProcDuration = WI.fillTextValue("sur_duration");
		String strAdmDate = ConversionTable.convertTOSQLDateFormat(WI.fillTextValue("admission_date"));
		String strRefPhy = WI.getStrValue(WI.fillTextValue("physician_ref"));
		String strAsstPhy = WI.getStrValue(WI.fillTextValue("physician_asst"));
		String strAttendPhy = WI.getStrValue(WI.fillTextValue("physician_attend"));
		String strPatientIndex = WI.fillTextValue("patient_index");
		String strRequestIndex = WI.fillTextValue("req_index");
		String strOtIndex = WI.fillTextValue("ot_index");

		if (WI.fillTextValue("surgery_date").length() > 0)
			lSurDateInLong = Long.parseLong(WI.formatDate(WI.fillTextValue("surgery_date"), 28));

		// ot_index feeds both strOtIndex, which is checked, and strRoomIndex, which is the value
		// written to ROOM_INDEX.
		String strRoomIndex = WI.fillTextValue("ot_index");
		String strSurNature = WI.fillTextValue("proc_type");
		String strPhyCon = WI.getStrValue(WI.fillTextValue("phy_con"), "0");
		String strPatientCon = WI.getStrValue(WI.fillTextValue("patient_con"), "0");
		String strAnesthesiologyCon = WI.getStrValue(WI.fillTextValue("Anes_con"), "0");
		String strStatus = WI.fillTextValue("status");
		String strTimeHr = WI.fillTextValue("time_hr");
		String strTimeMin = WI.fillTextValue("time_min");
		String strIsConfirmed = WI.fillTextValue("is_confirmed");

		double dTime = 0;

		// Inserts and updates both need the hour, minute and am/pm fields plus patient, ot_index
		// and procedure, and both compute dTime below.
		if (iAction == 1 || iAction == 2) {
			if (strTimeHr.length() == 0 || strTimeMin.length() == 0 || WI.fillTextValue("time_ampm").length() == 0) {
				strErrMsg = " Please select Time.";
				return null;
			}
			if (strPatientIndex.length() == 0) {
				strErrMsg = " Patient Index is missing.Try again.";
				return null;
			}
			if (strOtIndex.length() == 0) {
				strErrMsg = " Select a OT for Schduling.";
				return null;
			}
			if (strServiceIndex.length() == 0) {
				strErrMsg = " Please select a Proposed Procedure.";
				return null;
			}

			// start time in hours on a 24 hour clock
			dTime = Double.parseDouble(strTimeMin) / 60 + Double.parseDouble(strTimeHr);

			// time_ampm "1" marks the afternoon. 2:30 with 1 gives 2.5 + 12 = 14.5, and 12:15 with
			// 1 stays 12.25. 12:15 with any other value becomes 0.25, and 9:45 otherwise stays
			// 9.75. Double.parseDouble above throws NumberFormatException on non-numeric hour or
			// minute text.
			if (WI.fillTextValue("time_ampm").equals("1")) {
				if (!strTimeHr.equals("12"))
					dTime = dTime + 12;
			} else if (strTimeHr.equals("12"))
				dTime = dTime - 12;

		}

		// View filters use the strReqID argument, the patient_index field and, for a single read,
		// sch_index. The inner joins to HIS_MF_SERVICES, HIS_ROOM_INFO and USER_TABLE drop
		// schedules that lack any of those rows.
		if (iAction == 3 || iAction == 4) { // view All or One

			// The row layout follows this select list: 27 elements. Element 1 is the formatted
			// PROC_DATE or null, and element 21 is FNAME, MNAME and LNAME joined with no
			// separator. IS_CONFIRMED appears twice, as elements 20 and 26.
			strSQLQuery = " select SCH_INDEX, PROC_DATE, START_TIME, NO_HRS, ATTENDING_PHY, REF_PHY,  ASST_PHY, "
					+ "ANESTHESIOLOGY, SERVICE_INDEX, HIS_PROCEDURE_SCHEDULE.ROOM_INDEX,  PATIENT_INDEX, STATUS, REQUEST_INDEX, "
					+ "ADMISSION_INDEX, SURGON_CON,  ANESTHESIOLOGY_CON, PATIENT_CON, COMPLAIN, PROC_TYPE, ROOM_NO,  "
					+ "IS_CONFIRMED, (FNAME + MNAME + LNAME), ID_NUMBER, START_TIME_HR, START_TIME_MN, START_TIME_AMPM, IS_CONFIRMED "
					+ "from HIS_PROCEDURE_SCHEDULE  join HIS_MF_SERVICES on MF_SERVICE_INDEX = SERVICE_INDEX  "
					+ "join HIS_ROOM_INFO on HIS_ROOM_INFO.ROOM_INDEX = HIS_PROCEDURE_SCHEDULE.ROOM_INDEX  "
					+ "join USER_TABLE on USER_INDEX = PATIENT_INDEX  where HIS_PROCEDURE_SCHEDULE.IS_VALID=1";

			if (strReqID.length() > 0)
				strSQLQuery += " and REQUEST_INDEX = " + sqlNumber(strReqID);

			if (strPatientIndex.length() > 0)
				strSQLQuery += " and PATIENT_INDEX = " + sqlNumber(strPatientIndex);

			if (iAction == 3)
				strSQLQuery += " and SCH_INDEX = " + sqlNumber(strSchIndex);

			try {
				rs = dbOP.executeQuery(strSQLQuery);
				// Same fixed-stride pattern as the other readers, 27 elements per schedule, so row
				// k starts at index k*27.
				while (rs.next()) {
					vRetResult.addElement(rs.getString(1));
					if (rs.getDate(2) != null)
						vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
					else
						vRetResult.addElement(null);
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
					vRetResult.addElement(rs.getString(14));
					vRetResult.addElement(rs.getString(15));
					vRetResult.addElement(rs.getString(16));
					vRetResult.addElement(rs.getString(17));
					vRetResult.addElement(rs.getString(18));
					vRetResult.addElement(rs.getString(19));
					vRetResult.addElement(rs.getString(20));
					vRetResult.addElement(rs.getString(21));
					vRetResult.addElement(rs.getString(22));
					vRetResult.addElement(rs.getString(23));
					vRetResult.addElement(rs.getString(24));
					vRetResult.addElement(rs.getString(25));
					vRetResult.addElement(rs.getString(26));
					vRetResult.addElement(rs.getString(27));
				}
				rs.close();
				if (!vRetResult.isEmpty())
					return vRetResult;
				strErrMsg = "NO OPEN REQUEST";
				return null;
			} catch (SQLException sqlE) {
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				return null;
			}
		}

		if (iAction == 1) { // Insert

			// The insert checks service and patient again and adds the procedure date, which the
			// shared checks above do not cover.
			if (strServiceIndex.length() == 0) {
				strErrMsg = " Service Index is Empty .Please select a service.";
				return null;
			}
			if (strPatientIndex.length() == 0) {
				strErrMsg = " Patient Index is Empty .Please select Patient.";
				return null;
			}
			if (strProcDate.length() == 0) {
				strErrMsg = " Please select surgery date.";
				return null;
			}

			strStatus = "SCH FOR APPROVAL"; // system has to change to this so
											// pls dont edit this

			strSQLQuery = " insert into HIS_PROCEDURE_SCHEDULE (COMPLAIN, PROC_DATE, PROC_DATE_LONG, SERVICE_INDEX, "
					+ "START_TIME, NO_HRS, START_TIME_HR, START_TIME_MN, START_TIME_AMPM, REF_PHY, ASST_PHY,ATTENDING_PHY, "
					+ "CREATED_BY,  DATE_CREATED, PROC_TYPE, STATUS, SURGON_CON, PATIENT_CON, ANESTHESIOLOGY_CON, IS_VALID, "
					+ "PATIENT_INDEX, REQUEST_INDEX,ROOM_INDEX) values ('"
					+ sqlText(strComplain)
					+ "','"
					+ sqlText(strProcDate)
					+ "',"
					+ lSurDateInLong
					+ ","
					+ sqlNumber(strServiceIndex)
					+ ", '"
					+ dTime
					+ "', '"
					+ sqlText(strProcDuration)
					+ "','"
					+ sqlText(WI.fillTextValue("time_hr"))
					+ "','"
					+ sqlText(WI.fillTextValue("time_min"))
					+ "',"
					+ sqlNumber(WI.fillTextValue("time_ampm"))
					+ ",'"
					+ sqlText(strRefPhy)
					+ "',"
					+ WI.getStrValue(sqlNumber(strAsstPhy), null)
					+ ",'"
					+ sqlText(strAttendPhy)
					+ "',"
					+ strAuthID
					+ ",'"
					+ WI.getTodaysDate()
					+ "','"
					+ sqlText(StrServiceType)
					+ "','"
					+ sqlText(strStatus)
					+ "','"
					+ sqlText(strPhyCon)
					+ "','"
					+ sqlText(strPatientCon)
					+ "','"
					+ sqlText(strAnesthesiologyCon)
					+ "',"
					+ 1
					+ ","
					+ sqlNumber(strPatientIndex)
					+ ","
					+ WI.getStrValue(sqlNumber(strRequestIndex), null)
					+ ",'"
					+ sqlText(strRoomIndex) + "')";

			// START_TIME stores dTime, PROC_TYPE takes the StrServiceType argument and CREATED_BY
			// takes the session user. The schedule insert and the status update below are separate
			// executeUpdateWithTrans calls, each checked on its own.
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query. Please try again.";
				return null;
			}

			if (strRequestIndex.length() > 0) { // skipped when there is no request index,
												// e.g. when scheduling directly
				strSQLQuery = " update HIS_SURGERY_REQUEST set STATUS = '" + strStatus + "'," + " MODIFIED_BY = "
						+ strAuthID + "," + " LAST_MODIFIED_DATE = '" + WI.getTodaysDate() + "'" + " where REQUEST_INDEX = "
						+ sqlNumber(strRequestIndex);

				// Every HIS_SURGERY_REQUEST row with the given REQUEST_INDEX receives the forced
				// status. Zero matching rows counts as failure, so null is returned even though
				// the schedule row was already written.
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
					System.out.println(strSQLQuery);
					strErrMsg = "Error in SQL Query. Please try again.";
					return null;
				}
			}
		}
		// Update rewrites the date, time fields, consent fields, status and IS_CONFIRMED on the
		// row named by sch_index, which was checked at the start. Here the status comes from the
		// form, unlike the fixed value used on insert.
		if (iAction == 2) { // Update
			strSQLQuery = " update HIS_PROCEDURE_SCHEDULE set  PROC_DATE = '"
					+ sqlText(strProcDate)
					+ "' , "
					+ " PROC_DATE_LONG = '"
					+ lSurDateInLong + "'," + " START_TIME = '" + dTime + "'," + " START_TIME_HR = '"
					+ sqlText(WI.fillTextValue("time_hr")) + "'," + " START_TIME_MN = '" + sqlText(WI.fillTextValue("time_min")) + "',"
					+ " START_TIME_AMPM = '" + sqlText(WI.fillTextValue("time_ampm")) + "'," + " PATIENT_CON = '" + sqlText(strPatientCon)
					+ "'," + " SURGON_CON = '" + sqlText(strPhyCon) + "'," + " ANESTHESIOLOGY_CON = '" + sqlText(strAnesthesiologyCon)
					+ "'," + " STATUS = '" + sqlText(strStatus) + "'," + " IS_CONFIRMED = '" + sqlText(WI.getStrValue(strIsConfirmed, "0")) + "',"
					+ " MODIFIED_BY = " + strAuthID + "," + " MODIFIED_DATE = '" + WI.getTodaysDate() + "'"
					+ " where SCH_INDEX =  " + sqlNumber(strSchIndex);
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query. Please try again.";
				return null;
			}
		}

		// Inserts and updates that succeed return the empty Vector.
		return vRetResult;
	}

	/**
	 * This method is used for operation on Accepting Orders to Doctors
	 * 
	 */

	public Vector operateOnDoctorsOrder(DBOperation dbOP, HttpServletRequest req) {
		String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
		WebInterface WI = new WebInterface(req);

		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();

		String strAdmissionIndex = "";

		String strNsIndex = WI.fillTextValue("ns_index");
		String strPatientIndex = WI.fillTextValue("patient_index");

		// Lists lab request detail lines that are not Closed, belong to a valid HIS_LAB_REQUEST,
		// carry an ADMISSION_INDEX above 0 and whose service section has FG_REF 1 or 2.
		// patient_index and ns_index narrow the list when present.
		strSQLQuery = " select HIS_LAB_REQ_DETAILS.PATIENT_INDEX, PHYSICIAN_NAME, SERVICE_INDEX,"
				+ "SERVICE_NAME, HIS_MF_SERVICES.MF_DEPT_INDEX, HIS_LAB_REQ_DETAILS.ADMISSION_INDEX, NS_INDEX, "
				+ "HIS_LAB_REQ_DETAILS.STATUS,IS_NEW, USER_TABLE.ID_NUMBER  from HIS_LAB_REQ_DETAILS  "
				+ "join HIS_LAB_REQUEST on HIS_LAB_REQ_DETAILS.LAB_REQ_INDEX = HIS_LAB_REQUEST.LAB_REQ_INDEX  "
				+ "join dbo.HIS_MF_SERVICES on HIS_MF_SERVICES.MF_SERVICE_INDEX = SERVICE_INDEX "
				+ "left join his_mf_services_section on(his_mf_services.mf_section_index=his_mf_services_section.mf_section_index)   "
				+ "join his_mf_services_dept on(his_mf_services.mf_dept_index=his_mf_services_dept.mf_dept_index)   "
				+ "join user_table on user_index = HIS_LAB_REQ_DETAILS.PATIENT_INDEX "
				+ "where HIS_LAB_REQUEST.IS_VALID = 1 and  HIS_LAB_REQ_DETAILS.Status!= 'Closed' and HIS_LAB_REQ_DETAILS.ADMISSION_INDEX >0 and  his_mf_services_section.FG_REF in( 1,2)";
		if (strPatientIndex.length() > 0)
			strSQLQuery += " and HIS_LAB_REQ_DETAILS.PATIENT_INDEX = " + sqlNumber(strPatientIndex);

		if (strNsIndex.length() > 0)
			strSQLQuery += " and NS_INDEX = " + sqlNumber(strNsIndex);
		try {

			rs = dbOP.executeQuery(strSQLQuery);
			// Ten elements per line with no date conversion; an empty list returns null with a No
			// Record found message.
			while (rs.next()) {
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
			if (vRetResult.size() == 0) {
				strErrMsg = "No Record found.";
				return null;
			}

			return vRetResult;
		} catch (SQLException sqlE) {
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			return null;
		}
	}

	/**
	 * This method is used for Closing a Request
	 */

	public void CloseRequest(DBOperation dbOP, HttpServletRequest req, String strRequestIndex) {
		// Needs an existing session, because getSession(false) is dereferenced directly; with no
		// session a NullPointerException is raised and no logged-out message is set.
		String strAuthID = (String) req.getSession(false).getAttribute("userIndex");

		WebInterface WI = new WebInterface(req);

		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();

		// Writes the lowercase status closed for the given req_index. There is no return value, so
		// failure can only be seen through getErrMsg.
		strSQLQuery = "update His_request set status='closed' where req_index=" + sqlNumber(strRequestIndex);
		if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query. Please try again.";
		}
	}

	/**
	 * This method is used for changing the status of a Request
	 */

	public void ChangeRequestStatus(DBOperation dbOP, HttpServletRequest req, String strRequestIndex, String strStatus) {
		String strAuthID = (String) req.getSession(false).getAttribute("userIndex");

		WebInterface WI = new WebInterface(req);

		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();

		// Any status text is accepted and quoted through sqlText; as with CloseRequest, failure is
		// reported only through strErrMsg.
		strSQLQuery = "update His_request set status = '" + sqlText(strStatus) + "' where req_index=" + sqlNumber(strRequestIndex);
		if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query. Please try again.";
		}
	}

	/**
	 * This method is returns the mf_dept_index given the department name
	 */
	public String getDeptIndex(DBOperation dbOP, String strDeptName) {
		String strSQLQuery = null;
		ResultSet rs = null;
		String strDeptIndex = null;

		// Needs no session or servlet request; a null or empty name fails before any query.
		if (strDeptName == null || strDeptName.length() == 0) {
			strErrMsg = "Please provide Department Name.";
			return null;
		}

		// Exact match on DEPT_NAME. When several rows match, only the first one returned is used,
		// and no match yields null with a No Record found message.
		strSQLQuery = " select MF_DEPT_INDEX from HIS_MF_SERVICES_DEPT where DEPT_NAME='" + sqlText(strDeptName) + "'";
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			if (rs.next())
				strDeptIndex = rs.getString(1);
			rs.close();
			if (strDeptIndex == null) {
				strErrMsg = "No Record found.";
				return null;
			}

			return strDeptIndex;
		} catch (SQLException sqlE) {
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			return null;
		}
	}

	/**
	 * This method is returns the mf_section_index given the department index
	 * and the section name
	 */
	public String getSectionIndex(DBOperation dbOP, String strDeptIndex, String strSectionName) {
		String strSQLQuery = null;
		ResultSet rs = null;
		String strSectionIndex = null;

		if (strSectionName == null || strSectionName.length() == 0) {
			strErrMsg = "Please provide Department Name.";
			return null;
		}

		// The section is looked up within one department, so the same SECTION_NAME under two
		// departments resolves to different indexes; only the first matching row is used.
		strSQLQuery = " select MF_SECTION_INDEX from HIS_MF_SERVICES_SECTION where MF_DEPT_INDEX=" + sqlNumber(strDeptIndex)
				+ " and SECTION_NAME='" + sqlText(strSectionName) + "'";
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			if (rs.next())
				strSectionIndex = rs.getString(1);
			rs.close();
			if (strSectionIndex == null) {
				strErrMsg = "No Record found.";
				return null;
			}

			return strSectionIndex;
		} catch (SQLException sqlE) {
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			return null;
		}
	}
}
