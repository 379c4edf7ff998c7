/*
 * Stores and reads operating-room procedure records, their assigned staff, technique details and
 * OPDX notes by building SQL text from request parameters and running it through a DBOperation.
 * Each public method first reads the logged-in user's index from the session. It then picks a
 * branch by iAction: 1 inserts a row, 2 updates one (procedures and technique details only), 3
 * fetches a single record and 4 fetches a list. Read branches flatten every result row into one
 * Vector in a fixed column order, while write branches return an empty Vector on success. Each
 * failure returns null and leaves a message in the shared strErrMsg field, which callers read
 * through getErrMsg.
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
 * Rows written by the staff, technique and OPDX methods link back to a HIS_PROCEDURE row through
 * proc_index, so a procedure must exist before those methods are used for it.
 */
public class ClinicalProcedure {

	/**
	 * Last failure message shared by all methods; it is set on every null-returning path and never
	 * cleared on success, so it is only meaningful right after a call returned null.
	 */
	private String strErrMsg;

	public ClinicalProcedure() {
		strErrMsg = null;
	}

	/**
	 * Returns the message left by the most recent failing call, or null if no call on this
	 * instance has failed yet.
	 */
	public String getErrMsg() {
		return strErrMsg;
	}

	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. O'Brien
	 * becomes O''Brien; null passes through as null.
	 */
	private static String escapeSQL(String strValue) {
		if (strValue == null)
			return null;
		return strValue.replace("'", "''");
	}

	/**
	 * Leaves null, empty text and plain numbers such as 42 or -3.5 unquoted, and wraps anything
	 * else in quotes after escaping, so abc becomes 'abc' and o'x becomes 'o''x'. A null result
	 * appended to a StringBuffer becomes the text null, which the database reads as SQL NULL.
	 */
	private static String toSQLNumber(String strValue) {
		if (strValue == null || strValue.length() == 0 || strValue.matches("-?\\d+(\\.\\d+)?"))
			return strValue;
		return "'" + escapeSQL(strValue) + "'";
	}

//Surgery Request
	public Vector OperateOnProcedure(DBOperation dbOP, HttpServletRequest req, String StrProcType,
			int iAction) {

		// Handles HIS_PROCEDURE rows: iAction 1 inserts, 2 updates the row named by proc_index, 3
		// lists the valid row with that proc_index and 4 lists all valid rows, narrowed by
		// patient_index and scr_date when those are given. StrProcType is written to PROC_TYPE on
		// insert only. The author ID from the session attribute userIndex is stored as CREATED_BY
		// or MODIFIED_BY.
		String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");

		if (strAuthID == null) {
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}

		WebInterface WI = new WebInterface(req);

		java.sql.ResultSet rs = null;

		String strSQLQuery = null;
		Vector vRetResult = new Vector();

		String strProcIndex = WI.fillTextValue("proc_index");
		// When the form carries no proc_index, a request attribute of the same name is used
		// instead, so a component that forwards the request can supply the index without a form
		// field.
		if (strProcIndex.length() == 0 && req.getAttribute("proc_index") != null)
			strProcIndex = req.getAttribute("proc_index").toString();

		String strPatientIndex = null;
		String strServiceIndex = null;
		String strSurgeryRequestIndex = null;

		String strOtIndex = null;
		String strEncounterIndex = null;

		String strComplain = null;

		strSurgeryRequestIndex = WI.fillTextValue("sur_req_index");
		strServiceIndex = WI.fillTextValue("service_index");
		strComplain = WI.fillTextValue("complain");

		String strProcDate = WI.fillTextValue("surgery_date");

		// Stays 0 when no surgery date is sent, and that 0 is what gets written to PROC_DATE_LONG.
		long lSurDateInLong = 0;

		String strSurDuration = WI.fillTextValue("sur_duration");

		String strAdmissionDate = ConversionTable.convertTOSQLDateFormat(WI.fillTextValue("admission_date"));

		String strRefByPhy = null;
		String strAsstPhy = null;
		String strAttendPhy = null;
		String strNsIndex = null;
		String strORSchIndex = null;
		String strStatus = null;
		String strRoomIndex = null;
		double sdTime = 0d;
		double edTime = 0d;

		strRefByPhy = WI.getStrValue(WI.fillTextValue("physician_ref"));
		strAsstPhy = WI.getStrValue(WI.fillTextValue("physician_asst"));
		strAttendPhy = WI.getStrValue(WI.fillTextValue("physician_attend"));

		strPatientIndex = WI.fillTextValue("patient_index");
		strEncounterIndex = WI.fillTextValue("admission_index");
		strNsIndex = WI.fillTextValue("ns_index");
		// Without an admission_index from the form, the patient's admission and nursing-station
		// indexes are looked up from the valid HIS_PATIENT_ADMINFO row; in that case any ns_index
		// sent by the form is replaced.
		if (strEncounterIndex.length() == 0) {
		strEncounterIndex = dbOP.mapOneToOther("HIS_PATIENT_ADMINFO", "USER_INDEX", strPatientIndex,
					"ADMISSION_INDEX ", " and is_valid=1");
         strNsIndex = dbOP.mapOneToOther("HIS_PATIENT_ADMINFO", "USER_INDEX", strPatientIndex,"NS_INDEX", " and is_valid=1 ");
		}
		strORSchIndex = WI.fillTextValue("sch_index");
		strOtIndex = WI.fillTextValue("ot_index");
		strStatus = WI.fillTextValue("status");
		String strTimeHr = WI.fillTextValue("time_hr");
		String strTimeMin = WI.fillTextValue("time_min");

		// The date text converted by WI.formatDate must parse as a long, or parseLong throws a
		// NumberFormatException that escapes this method; this numeric form is what the list
		// branch sorts by.
		if (WI.fillTextValue("surgery_date").length() > 0)
			lSurDateInLong = Long.parseLong(WI.formatDate(WI.fillTextValue("surgery_date"), 28));
		String strSurEndDate = WI.fillTextValue("surgery_end_date");
		long lSurEndDateInLong = 0;
		if (strSurEndDate.length() > 0)
			lSurEndDateInLong = Long.parseLong(WI.formatDate(strSurEndDate, 28));
		// Reads the same ot_index parameter as strOtIndex; strOtIndex is only checked for
		// emptiness, while this copy is the value inserted into OT_INDEX.
		strRoomIndex = WI.fillTextValue("ot_index");

		// Add and update both require a start time, patient, OT and procedure, and these checks
		// return before any SQL is built.
		if (iAction == 1 || iAction == 2) { // calculate the time /schedule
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

			if (WI.fillTextValue("time_hr").length() > 0 && WI.fillTextValue("time_min").length() > 0) {
				// Converts the start time to hours with minutes as a fraction on a 24-hour clock:
				// time_ampm 1 adds 12 except at hour 12, and any other value turns hour 12 into 0.
				// For example 2:30 with 1 gives 2.5 + 12 = 14.5, and 12:15 with 0 gives 12.25 - 12
				// = 0.25.
				sdTime = Double.parseDouble(strTimeMin) / 60d + Double.parseDouble(strTimeHr);
				if (WI.fillTextValue("time_ampm").equals("1")) {
					if (!strTimeHr.equals("12"))
						sdTime += 12;
				} else if (strTimeHr.equals("12"))
					sdTime -= 12;
			}

			// The end time is optional and uses the same conversion; edTime stays 0 when
			// end_time_hr or end_time_min is empty.
			if (WI.fillTextValue("end_time_hr").length() > 0 && WI.fillTextValue("end_time_min").length() > 0) {
				edTime = Double.parseDouble(WI.fillTextValue("end_time_min")) / 60d
						+ Double.parseDouble(WI.fillTextValue("end_time_hr"));
				if (WI.fillTextValue("end_time_ampm").equals("1")) {
					if (!WI.fillTextValue("end_time_hr").equals("12"))
						edTime += 12;
				} else if (WI.fillTextValue("end_time_hr").equals("12"))
					edTime -= 12;

			}

		}

		// The inner joins drop procedures that have no matching service, room or patient row,
		// while the left join on the attending physician keeps rows without one and leaves index 2
		// null.
		if (iAction == 3 || iAction == 4) { /** list 3 **/
			strSQLQuery = " select PROC_INDEX, PROC_DATE, PHY.USER_INDEX, "
					+ "HIS_PROCEDURE.SERVICE_INDEX, ADMISSION_INDEX, HIS_PROCEDURE.NS_INDEX, "
					+ " PATIENT_INDEX, OT_INDEX, PROC_DATE_LONG, PROC_END_DATE, "
					+ " PROD_END_DATE_LONG, START_TIME_FLOAT, END_TIME_FLOAT, "
					+ "START_TIME_HR, START_TIME_MIN, "
					+ " START_TIME_AMPM, END_TIME_HR, END_TIME_MIN, "
					+ "END_TIME_AMPM, PROCEDURE_NOTE, "
					+ " COMMENT, PROC_SCH_INDEX, PROC_TYPE, HIS_PROCEDURE.IS_VALID, "
					+ "ROOM_NO, "
					+ " PT.FNAME + ' ' +PT.LNAME + ' ('+PT.ID_NUMBER + ')',SERVICE_NAME, "
					+ "HIS_PROCEDURE.STATUS "
					+ "from HIS_PROCEDURE "
					+ " join HIS_MF_SERVICES on MF_SERVICE_INDEX = SERVICE_INDEX "
					+ " join HIS_ROOM_INFO on HIS_ROOM_INFO.ROOM_INDEX = HIS_PROCEDURE.OT_INDEX "
					+ " join USER_TABLE as PT on PT.USER_INDEX = PATIENT_INDEX "
					+ " left join USER_TABLE as PHY on PHY.USER_INDEX = ATTENDING_PHY "
					+ " where HIS_PROCEDURE.IS_VALID=1";
			if (strPatientIndex.length() > 0)
				strSQLQuery = strSQLQuery + " and PATIENT_INDEX = " + toSQLNumber(strPatientIndex);
			// Only iAction 3 narrows to one procedure; iAction 4 returns every valid row that
			// passes the patient and date filters.
			if (iAction == 3)
				strSQLQuery = strSQLQuery + " and PROC_INDEX = " + toSQLNumber(strProcIndex);
			if (WI.fillTextValue("scr_date").length() > 0)
				strSQLQuery = strSQLQuery + " and  PROC_DATE = '" + escapeSQL(WI.fillTextValue("scr_date")) + "'";
			// Newest procedures come first because PROC_DATE_LONG holds the numeric form of the
			// surgery date.
			strSQLQuery = strSQLQuery + " order by  PROC_DATE_LONG desc";
			try {
				rs = dbOP.executeQuery(strSQLQuery);

				while (rs.next()) {

					vRetResult.addElement(rs.getString(1)); //0
					// A null date still adds a null entry, so every later field keeps its index.
					if (rs.getDate(2) != null)
						vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
					else
						vRetResult.addElement(null);
					vRetResult.addElement(rs.getString(3));// surgeon--2
					vRetResult.addElement(rs.getString(4));// service/surgery list--3
					vRetResult.addElement(rs.getString(5));//admission index--4
					vRetResult.addElement(rs.getString(6));// ns index--5
					vRetResult.addElement(rs.getString(7)); //patient --6
					vRetResult.addElement(rs.getString(8));//ot index--7
					vRetResult.addElement(rs.getString(9));//sur date long--8
					if (rs.getDate(10) != null)
						vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(10)));//sur date end--9
					else
						vRetResult.addElement(null);
					vRetResult.addElement(rs.getString(11));//pros end date long--10
					vRetResult.addElement(rs.getString(12));//start time float--11
					vRetResult.addElement(rs.getString(13));//end time float--12
					vRetResult.addElement(rs.getString(14));//start time hr--13
					vRetResult.addElement(rs.getString(15));//start time min--14
					vRetResult.addElement(rs.getString(16));//start time ampm--15
					vRetResult.addElement(rs.getString(17));//end hr--16
					vRetResult.addElement(rs.getString(18));//end min--17
					vRetResult.addElement(rs.getString(19));//end ampm--18
					vRetResult.addElement(rs.getString(20));//proc note--19
					vRetResult.addElement(rs.getString(21));//comment--20
					vRetResult.addElement(rs.getString(22));//sch index--21
					vRetResult.addElement(rs.getString(23));//proc type--22
					vRetResult.addElement(rs.getString(24));//is valid--23
					vRetResult.addElement(rs.getString(25));//roomno--24
					vRetResult.addElement(rs.getString(26));//patname--25
					vRetResult.addElement(rs.getString(27));//procecude name--26
					// getInt returns 0 for a SQL NULL status, so a row with no status also shows
					// as Not Started.
					if(rs.getInt(28)==0)//Status 27
						vRetResult.addElement("Not Started");
					if(rs.getInt(28)==1)//Status 27
						vRetResult.addElement("Started");
					if(rs.getInt(28)==2)//Status 27
						vRetResult.addElement("Done");
				}
				rs.close();

				// An empty result counts as a failure: the caller gets null and the message NO
				// OPEN REQUEST instead of an empty Vector.
				if (vRetResult.isEmpty() == false)
					return vRetResult;
				else
					strErrMsg = "NO OPEN REQUEST";
				return null;
			} catch (SQLException sqlE) {
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				return null;
			}
		}
		// On top of the earlier checks, insert also needs a surgery date; the new row is marked
		// valid and stamped with today's date and the author ID.
		if (iAction == 1) { /** add 1 **/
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
			strStatus = "Not Started";

			// Service, admission, nursing-station and schedule indexes go in unquoted through
			// toSQLNumber, while patient, room, end date, both time floats and the raw hour,
			// minute and AM/PM fields are written as quoted text, e.g. a start of 14.5 is sent as
			// '14.5'.
			strSQLQuery = new StringBuffer().append(" insert into HIS_PROCEDURE (PROC_DATE, PROC_DATE_LONG, ")
					.append("SERVICE_INDEX, ADMISSION_INDEX, ")
					.append("NS_INDEX,  PATIENT_INDEX, OT_INDEX, ")
					.append("PROC_END_DATE, PROD_END_DATE_LONG, ")
					.append("START_TIME_FLOAT, END_TIME_FLOAT, ")
					.append("START_TIME_HR, START_TIME_MIN,  ")
					.append("START_TIME_AMPM, END_TIME_HR, ")
					.append("END_TIME_MIN, END_TIME_AMPM, ")
					.append("PROCEDURE_NOTE,  COMMENT, PROC_SCH_INDEX, PROC_TYPE, ")
					.append("IS_VALID, DATE_CREATED, CREATED_BY) ")
					.append("values ('").append(escapeSQL(strProcDate)).append("',").append(lSurDateInLong).append(",")
					.append(toSQLNumber(strServiceIndex)).append(", ")
					.append(toSQLNumber(strEncounterIndex)).append(", ").append(toSQLNumber(strNsIndex)).append(",'")
					.append(escapeSQL(strPatientIndex)).append("','")
					.append(escapeSQL(strRoomIndex)).append("','").append(escapeSQL(strSurEndDate)).append("','")
					.append(lSurEndDateInLong).append("','")
					.append(sdTime).append("','").append(edTime)
					.append("','").append(escapeSQL(strTimeHr)).append("','")
					.append(escapeSQL(strTimeMin)).append("','").append(escapeSQL(WI.fillTextValue("time_ampm"))).append("','")
					.append(escapeSQL(WI.fillTextValue("end_time_hr"))).append("','")
					.append(escapeSQL(WI.fillTextValue("end_time_min")))
					.append("','").append(escapeSQL(WI.fillTextValue("end_time_ampm"))).append("','").append(
							escapeSQL(WI.fillTextValue("proc_note")))
					.append("','").append(escapeSQL(WI.fillTextValue("comment"))).append("',").append(
							toSQLNumber(strORSchIndex))
					.append(",'").append(escapeSQL(StrProcType)).append("',1,'").append(WI.getTodaysDate()).append("','")
					.append(escapeSQL(strAuthID)).append("')")
					.toString();

			// A result below 1 from executeUpdateWithTrans is treated as failure, and the
			// statement is printed for diagnosis.
			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query. Please try again.";
				return null;
			}
		}

		// Update rewrites status, admission and nursing-station indexes, dates, times, note and
		// comment, and stamps MODIFIED_BY and LAST_MODIFIED_DATE. Service, patient, OT and
		// procedure type are left as stored. The list branch reads STATUS with getInt and maps 0,
		// 1 and 2 to text, so the status parameter has to carry one of those codes for the list to
		// show a label.
		if (iAction == 2) { /** update  2**/
			strSQLQuery = new StringBuffer().append(" update HIS_PROCEDURE set  ")
					.append(" STATUS = '").append(escapeSQL(strStatus)).append("',")
					.append(" ADMISSION_INDEX = ").append(toSQLNumber(WI.getStrValue(strEncounterIndex, null))).append(",")
					.append(" NS_INDEX = ").append(toSQLNumber(WI.getStrValue(strNsIndex, null))).append(",")
					.append(" PROC_DATE_LONG = '").append(lSurDateInLong).append("',")
					.append(" PROD_END_DATE_LONG = '").append(lSurEndDateInLong).append("',")
					.append(" PROC_DATE = '").append(escapeSQL(strProcDate)).append("',")
					.append(" PROC_END_DATE = '").append(escapeSQL(strSurEndDate)).append("',")
					.append(" START_TIME_FLOAT = '").append(sdTime).append("',")
					.append(" END_TIME_FLOAT = '").append(edTime).append("',")
					.append(" START_TIME_HR = '").append(escapeSQL(strTimeHr)).append("',")
					.append(" START_TIME_MIN = '").append(escapeSQL(strTimeMin)).append("',")
					.append(" START_TIME_AMPM = '").append(escapeSQL(WI.fillTextValue("time_ampm"))).append("',")
					.append(" END_TIME_HR = '").append(escapeSQL(WI.fillTextValue("end_time_hr"))).append("',")
					.append(" END_TIME_MIN = '").append(escapeSQL(WI.fillTextValue("end_time_min"))).append("',")
					.append(" END_TIME_AMPM = '").append(escapeSQL(WI.fillTextValue("end_time_ampm"))).append("',")
					.append(" PROCEDURE_NOTE = '").append(escapeSQL(WI.fillTextValue("proc_note"))).append("',")
					.append(" COMMENT = '").append(escapeSQL(WI.fillTextValue("comment"))).append("',")

					.append(" MODIFIED_BY = ").append(strAuthID).append(",")
					.append(" LAST_MODIFIED_DATE = '").append(WI.getTodaysDate()).append("'")
					.append(" where PrOC_INDEx = ").append(toSQLNumber(strProcIndex)).toString();

			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query. Please try again.";
				return null;
			}
		}
		// Add and update end here with an empty Vector on success; an iAction outside 1 to 4 also
		// lands here without touching the database.
		return vRetResult;
	}

	//Surgery Staff
	public Vector OperateOnORStaff(DBOperation dbOP, HttpServletRequest req, int iAction) {

		// Handles HIS_PROCEDURE_STAFF rows that assign a user, user type, role and time window to
		// a procedure: iAction 1 inserts, 3 fetches the row named by proc_staff_index and 4 lists
		// every staff row of the procedure. Other values of iAction, 2 included, return an empty
		// Vector without touching the database.
		String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");

		if (strAuthID == null) {
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}

		WebInterface WI = new WebInterface(req);

		java.sql.ResultSet rs = null;

		String strSQLQuery = null;
		Vector vRetResult = new Vector();

		String strProcStaffIndex = WI.fillTextValue("proc_staff_index");
		String strProcIndex = WI.fillTextValue("proc_index");
		if (strProcIndex.length() == 0 && req.getAttribute("proc_index") != null)
			strProcIndex = req.getAttribute("proc_index").toString();
		String strStaffIndex = WI.fillTextValue("staff_index");
		//Supporting Staff TBL
		String strUserTypeIndex = WI.fillTextValue("user_type_index");
		String strFromDate = WI.fillTextValue("from_date");
		String strToDate = WI.fillTextValue("to_date");
		String strUserRole = WI.getStrValue(WI.fillTextValue("user_role"),null);
		String strFromTimeHr = WI.getStrValue(WI.fillTextValue("from_time_hr"),null);
		String strFromTimeMin = WI.getStrValue(WI.fillTextValue("from_time_min"),null);
		String strFromTimeampm = WI.getStrValue(WI.fillTextValue("from_time_ampm"),null);
		String strToTimeHr = WI.getStrValue(WI.fillTextValue("to_time_hr"),null);
		String strToTimeMin = WI.getStrValue(WI.fillTextValue("to_time_min"),null);
		String strToTimeAmpm = WI.getStrValue(WI.fillTextValue("to_time_ampm"),null);
		double flFromTime = 0d;
		double flToTime = 0d;
		// Same 24-hour conversion as the procedure times, e.g. 9:45 with from_time_ampm other than
		// 1 gives 45/60 + 9 = 9.75; both values stay 0 when hour or minute is empty.
		if (WI.fillTextValue("from_time_hr").length() > 0 && WI.fillTextValue("from_time_min").length() > 0) {
			flFromTime = Double.parseDouble(strFromTimeMin) / 60d + Double.parseDouble(strFromTimeHr);
			if (WI.fillTextValue("from_time_ampm").equals("1")) {
				if (!strFromTimeHr.equals("12"))
					flFromTime += 12;
			} else if (strFromTimeHr.equals("12"))
				flFromTime -= 12;
		}

		if (WI.fillTextValue("to_time_hr").length() > 0 && WI.fillTextValue("to_time_min").length() > 0) {
			flToTime = Double.parseDouble(WI.fillTextValue("to_time_min")) / 60d
					+ Double.parseDouble(WI.fillTextValue("to_time_hr"));
			if (WI.fillTextValue("to_time_ampm").equals("1")) {
				if (!WI.fillTextValue("to_time_hr").equals("12"))
					flToTime += 12;
			} else if (WI.fillTextValue("to_time_hr").equals("12"))
				flToTime -= 12;

		}

		// The procedure index is required for every action, and this check runs only after the
		// time fields have been parsed.
		if (strProcIndex.length() == 0) {
			strErrMsg = " Index missing please try again";
			return null;
		}

		if (iAction == 3 || iAction == 4) { /** view 3 **/
			// Fetching a single staff row needs its own index; listing with iAction 4 needs only
			// the procedure index.
			if (strProcStaffIndex.length() == 0 && iAction == 3) {
				strErrMsg = " ProcStaffIndex missing please try again";
				return null;
			}

			// The inner join on HIS_PROC_ROLE leaves out staff rows whose PROC_ROLE has no
			// matching role, and the user's name and ID number are joined into one display string
			// at index 4.
			strSQLQuery =
					new StringBuffer()
							.append(" select PROC_STAFF_INDEX,PROC_INDEX, HIS_PROCEDURE_STAFF.USER_INDEX, ")
							.append(" USER_TYPE_INDEX, FName +' '+LNAME + '-' +ID_NUMBER, ")
							.append(" FROM_DATE,TO_DATE, FROM_TIME, TO_TIME, ")
							.append(" HIS_PROCEDURE_STAFF.IS_VALID, HIS_PROC_ROLE.ROLE_NAME, DATE_CREATED, CREATED_BY ")
							.append("from HIS_PROCEDURE_STAFF ")
							.append("join USER_TABLE on USER_TABLE.USER_INDEX = HIS_PROCEDURE_STAFF.USER_INDEX ")
							.append("join HIS_PROC_ROLE on HIS_PROC_ROLE.ROLE_INDEX = HIS_PROCEDURE_STAFF.PROC_ROLE ")
							.append("where PROC_INDEX = ").append(toSQLNumber(strProcIndex)).toString();

			if (iAction == 3)
				strSQLQuery =
						new StringBuffer().append(strSQLQuery).append(" and PROC_STAFF_INDEX = ")
								.append(toSQLNumber(strProcStaffIndex)).toString();

			try {
				rs = dbOP.executeQuery(strSQLQuery);

				while (rs.next()) {

					// Each row adds exactly 13 entries in select order; from and to dates at
					// indexes 5 and 6 are converted, or null when absent.
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					if (rs.getDate(6) != null)
						vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(6)));
					else
						vRetResult.addElement(null);
					if (rs.getDate(7) != null)
						vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(7)));
					else
						vRetResult.addElement(null);
					vRetResult.addElement(rs.getString(8));
					vRetResult.addElement(rs.getString(9));
					vRetResult.addElement(rs.getString(10));
					vRetResult.addElement(rs.getString(11));
					vRetResult.addElement(rs.getString(12));
					vRetResult.addElement(rs.getString(13));

				}
				rs.close();

				if (vRetResult.isEmpty() == false)
					return vRetResult;
				else
					strErrMsg = "NO OPEN REQUEST";
				return null;
			} catch (SQLException sqlE) {
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				return null;
			}
		}

		if (iAction == 1) { /** add 1 **/

			// The computed float times and the raw hour, minute and AM/PM values are all stored,
			// so a later edit form can be refilled from the raw fields. Numeric columns go through
			// toSQLNumber, and a null value becomes SQL NULL.
			strSQLQuery =
					new StringBuffer()
							.append(" insert into HIS_PROCEDURE_STAFF (PROC_INDEX,USER_INDEX,USER_TYPE_INDEX, ")
							.append("FROM_DATE,TO_DATE, FROM_TIME,TO_TIME,")
							.append("FROM_TIME_HR,FROM_TIME_MIN, FROM_TIME_AMPM,")
							.append("TO_TIME_HR,TO_TIME_MIN,TO_TIME_AMPM, IS_VALID,")
							.append("PROC_ROLE, DATE_CREATED, CREATED_BY ) values(")
							.append(toSQLNumber(strProcIndex)).append(", ").append(
									toSQLNumber(strStaffIndex)).append(",")
							.append(toSQLNumber(strUserTypeIndex)).append(",'").append(escapeSQL(strFromDate)).append("','")
							.append(escapeSQL(strToDate)).append("',").append(flFromTime).append(",").append(
									flToTime)
							.append(",").append(toSQLNumber(strFromTimeHr)).append(", ").append(toSQLNumber(strFromTimeMin))
							.append(",")
							.append(toSQLNumber(strFromTimeampm)).append(",").append(toSQLNumber(strToTimeHr)).append(",")
							.append(toSQLNumber(strToTimeMin)).append(",").append(toSQLNumber(strToTimeAmpm))
							.append(",").append(1).append(",").append(toSQLNumber(strUserRole)).append(",'").append(
									WI.getTodaysDate())
							.append("',").append(strAuthID).append(")").toString();

			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query. Please try again.";
				return null;
			}
		}

		// Returns an empty Vector after a successful insert or when no branch matched.
		return vRetResult;
	}

	//ProcTechnique
	public Vector OperateProcTech(DBOperation dbOP, HttpServletRequest req, int iAction) {

		// Handles HIS_PROC_DETAILS rows holding position, closure, incision, drains, technique,
		// findings and a comment: iAction 1 inserts, 2 updates the row named by proc_det_index, 3
		// fetches that row and 4 lists all rows of the procedure. Insert and update only build
		// their statement here and both run it through the single execution step at the end of the
		// method.
		String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");

		if (strAuthID == null) {
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
		WebInterface WI = new WebInterface(req);
		java.sql.ResultSet rs = null;
		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		String strProcDetIndex = WI.fillTextValue("proc_det_index");
		String strProcIndex = WI.fillTextValue("proc_index");
		if (strProcIndex.length() == 0 && req.getAttribute("proc_index") != null)
			strProcIndex = req.getAttribute("proc_index").toString();
		String strPosition = WI.fillTextValue("position");
		String strClosure = WI.fillTextValue("closure");
		String strIncision = WI.fillTextValue("incision");
		String strDrains = WI.fillTextValue("drains");
		String strProcTechnique = WI.fillTextValue("technique");
		String strFinding = WI.fillTextValue("finding");
		String strComment = WI.fillTextValue("sur_comment");
		String strPhyIndex  = WI.fillTextValue("phy_index");
		// proc_index is required even for update, although the update statement filters only on
		// PROC_DETAIL_INDEX.
		if (strProcIndex.length() == 0) {
			strErrMsg = " Index missing please try again";
			return null;
		}
		if (iAction == 3 || iAction == 4) { /** view 3 **/
			if (strProcDetIndex.length() == 0 && iAction == 3) {
				strErrMsg = " strProcDetIndex missing please try again";
				return null;
			}

			// There is no join and no validity filter here, so each row adds exactly 15 entries in
			// select order, with PHY_INDEX last at index 14.
			strSQLQuery = new StringBuffer().append(" select PROC_DETAIL_INDEX,PROC_INDEX,POSITION, ")
					.append(
							"CLOSURE,INCISION, DRAINS,  PROC_TECHNIQUE, FINDING, SUR_COMMENT, IS_VALID, ")
					.append("DATE_CREATED,CREATED_BY, DATE_MODIFIED,MODIFIED_BY, PHY_INDEX  from  HIS_PROC_DETAILS")
					.append(" where PROC_INDEX = ").append(toSQLNumber(strProcIndex)).toString();

			if (iAction == 3)
				strSQLQuery =
						new StringBuffer().append(strSQLQuery).append(" and PROC_DETAIL_INDEX = ")
								.append(toSQLNumber(strProcDetIndex)).toString();
		
			try {
				rs = dbOP.executeQuery(strSQLQuery);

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
					vRetResult.addElement(rs.getString(11));
					vRetResult.addElement(rs.getString(12));
					vRetResult.addElement(rs.getString(13));
					vRetResult.addElement(rs.getString(14));
					vRetResult.addElement(rs.getString(15));

				}
				rs.close();

				if (vRetResult.isEmpty() == false)
					return vRetResult;
				else
					strErrMsg = "NO OPEN REQUEST";
				return null;
			} catch (SQLException sqlE) {
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				return null;
			}
		}
		if (iAction == 1) { /** add 1 **/

			// Position, closure and comment go through WI.getInsertValueForDB, while incision,
			// drains, technique and finding are quoted here after escapeSQL; PHY_INDEX is written
			// unquoted.
			strSQLQuery = new StringBuffer().append(" insert into HIS_PROC_DETAILS (PROC_INDEX,")
					.append("POSITION, CLOSURE,INCISION, DRAINS,PROC_TECHNIQUE, FINDING,")
					.append(" SUR_COMMENT, IS_VALID, DATE_CREATED,CREATED_BY, PHY_INDEX ) values(")
					.append(toSQLNumber(strProcIndex))
					.append(", ").append(WI.getInsertValueForDB(strPosition, true, "")).append(",").
					append(WI.getInsertValueForDB(strClosure, true, "")).append(",'").append(escapeSQL(strIncision)).
					append("','").append(escapeSQL(strDrains)).append("','").append(escapeSQL(strProcTechnique)).append("','").
					append(escapeSQL(strFinding)).append("',").append(WI.getInsertValueForDB(strComment, true, "")).
					append(",").append(1).append(",'").append(WI.getTodaysDate()).append("',").append(strAuthID)
					.append(",").append(toSQLNumber(WI.getStrValue(strPhyIndex,null))).append(")").toString();
		
		}

		if (iAction == 2) { /** update  2**/

			// Update rewrites all seven text fields through WI.getInsertValueForDB and stamps
			// DATE_MODIFIED and MODIFIED_BY; PROC_INDEX and PHY_INDEX keep their stored values.
			strSQLQuery = new StringBuffer().append(" update HIS_PROC_DETAILS  set ")
					.append(" POSITION = ").append(WI.getInsertValueForDB(strPosition, true, "")).append(" ")
					.append(" ,CLOSURE =  ").append(WI.getInsertValueForDB(strClosure, true, "")).append(" ")
					.append(" ,INCISION =  ").append(WI.getInsertValueForDB(strIncision, true, "")).append(" ")
					.append(" ,DRAINS =  ").append(WI.getInsertValueForDB(strDrains, true, "")).append(" ")
					.append(" ,PROC_TECHNIQUE =  ").append(WI.getInsertValueForDB(strProcTechnique, true, "")).
					append(" ")
					.append(" ,FINDING =  ").append(WI.getInsertValueForDB(strFinding, true, "")).
					append(" ")
					.append(" ,SUR_COMMENT =  ").append(WI.getInsertValueForDB(strComment, true, "")).
					append(" ")
					.append(" ,DATE_MODIFIED =  '").append(WI.getTodaysDate()).append("'").
					append(" ,MODIFIED_BY =  ").append(strAuthID).append("").
					append(" where  PROC_DETAIL_INDEX = ").append(toSQLNumber(strProcDetIndex)).toString();	
		}

		// Runs the statement built by the insert or update branch; success returns the empty
		// Vector and failure prints the statement and returns null.
		if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query. Please try again.";
			return null;
		}

		return vRetResult;
	}

	//OROPDX
	public Vector OperateOnOROPDX(DBOperation dbOP, HttpServletRequest req, String StrProcType, int iAction) {
		// Handles HIS_PROCEDURE_OPDX rows holding preparation notes, instructions and OPDX text
		// for a procedure's patient: iAction 1 inserts, 3 fetches one row and 4 lists all rows of
		// the procedure. Other values return an empty Vector without a database call.
		String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");

		if (strAuthID == null) {
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}

		WebInterface WI = new WebInterface(req);

		java.sql.ResultSet rs = null;

		String strSQLQuery = null;
		Vector vRetResult = new Vector();
	
		// In this method the proc_staff_index parameter selects the OPDX_INDEX for iAction 3.
		String strProcStaffIndex = WI.fillTextValue("proc_staff_index");
		String strProcIndex = WI.fillTextValue("proc_index");
		if(strProcIndex.length() ==0 && req.getAttribute("proc_index") !=null)
			strProcIndex = req.getAttribute("proc_index").toString();

		String strStaffIndex = WI.fillTextValue("staff_index");
		//Supporting Staff TBL
		String strUserTypeIndex = WI.fillTextValue("user_type_index");
		String strFromDate = WI.fillTextValue("from_date");
		String strToDate = WI.fillTextValue("to_date");
		String strUserRole = WI.getStrValue(WI.fillTextValue("user_role"),null);
		String strFromTimeHr = WI.getStrValue(WI.fillTextValue("from_time_hr"),null);
		String strFromTimeMin = WI.getStrValue(WI.fillTextValue("from_time_min"),null);
		String strFromTimeampm = WI.getStrValue(WI.fillTextValue("from_time_ampm"),null);
		String strToTimeHr = WI.getStrValue(WI.fillTextValue("to_time_hr"),null);
		String strToTimeMin = WI.getStrValue(WI.fillTextValue("to_time_min"),null);
		String strToTimeAmpm = WI.getStrValue(WI.fillTextValue("to_time_ampm"),null);
		double flFromTime = 0d;
		double flToTime = 0d;
	
		if (strProcIndex.length() == 0) {
			strErrMsg = " Index missing please try again";
			return null;
		}
	
		if (iAction == 3 || iAction == 4) { /** view 3 **/ 
			if (strProcStaffIndex.length() == 0 && iAction == 3) {
				strErrMsg = " ProcStaffIndex missing please try again";
				return null;
			}

			// Joining USER_TABLE on PATIENT_INDEX supplies the patient's name and ID number at
			// index 5; each row adds exactly 15 entries.
			strSQLQuery = new StringBuffer().append(" select OPDX_INDEX,")
					.append("PROC_INDEX,PREP_NOTE, PREP_INSTRUCTION,")
					.append("OPDX_TEXT, FName +' '+LNAME + '-' +ID_NUMBER,  ")
					.append("IS_PREOPDX, PATIENT_INDEX, ADMISSION_INDEX, NS_INDEX, ")
					.append("HIS_PROCEDURE_OPDX.IS_VALID,  DATE_CREATED, ")
					.append("CREATED_BY, DATE_MODOFIED,MODOFIED_BY  from HIS_PROCEDURE_OPDX")
					.append(" join USER_TABLE on USER_TABLE.USER_INDEX = HIS_PROCEDURE_OPDX.PATIENT_INDEX ")
					.append("where PROC_INDEX = ").append(toSQLNumber(strProcIndex)).toString();

			if (iAction == 3)
				strSQLQuery =
						new StringBuffer().append(strSQLQuery).append(" and OPDX_INDEX = ")
								.append(toSQLNumber(strProcStaffIndex)).toString();
		
			try {
				rs = dbOP.executeQuery(strSQLQuery);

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
					vRetResult.addElement(null);
					vRetResult.addElement(rs.getString(11));
					vRetResult.addElement(rs.getString(12));
					vRetResult.addElement(rs.getString(13));
					vRetResult.addElement(rs.getString(14));
					vRetResult.addElement(rs.getString(15));

				}
				rs.close();

				if (vRetResult.isEmpty() == false)
					return vRetResult;
				else
					strErrMsg = "NO OPEN REQUEST";
				return null;
			} catch (SQLException sqlE) {
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				return null;
			}
		}
		if (iAction == 1) { /** add 1 **/

			// The patient, admission and nursing-station indexes are taken straight from their
			// request parameters, and is_preopdx is written as a number when it parses as one.
			strSQLQuery = new StringBuffer().append(" insert into HIS_PROCEDURE_OPDX (PROC_INDEX,")
					.append("PREP_NOTE, PREP_INSTRUCTION,")
					.append("OPDX_TEXT,IS_PREOPDX, PATIENT_INDEX, ")
					.append("ADMISSION_INDEX, NS_INDEX, IS_VALID, ")
					.append("DATE_CREATED, CREATED_BY) values(")
					.append(toSQLNumber(strProcIndex)).append(",'").append(escapeSQL(WI.fillTextValue("prep_note"))).append("','")
					.append(escapeSQL(WI.fillTextValue("prep_instruction"))).append("','")
					.append(escapeSQL(WI.fillTextValue("opdx_text"))).append("',").append(toSQLNumber(WI.fillTextValue("is_preopdx"))).append(",")
					.append(toSQLNumber(WI.fillTextValue("patient_index"))).append(",").append(toSQLNumber(WI.fillTextValue("admission_index")))
					.append(",").append(toSQLNumber(WI.fillTextValue("ns_index"))).append(",").append(1).append(",'")
					.append(WI.getTodaysDate()).append("',")
					.append(strAuthID).append(")").toString();

			if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query. Please try again.";
				return null;
			}
		}
		// Returns an empty Vector after a successful insert or when no branch matched.
		return vRetResult;
	}
	
	/**
	 * Returns null with the logout message when the session has no user, and otherwise an empty
	 * Vector without any database call.
	 */
	public Vector OperateOnORAnesthesia(DBOperation dbOP, HttpServletRequest req, String StrProcType, int iAction) {
		String strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");

		if (strAuthID == null) {
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}

		WebInterface WI = new WebInterface(req);

		java.sql.ResultSet rs = null;

		String strSQLQuery = null;
		Vector vRetResult = new Vector();
			
		return vRetResult;
	}
}
