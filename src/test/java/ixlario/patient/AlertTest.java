/*
 * Tests alert routing setups and the alerts raised for an admitted patient, along with lookups
 * that format the patient, station and room as text. operateOnAlertSetup and operateOnAlert take
 * an operation code: 1 adds, 2 edits, 3 views one record, 4 lists and 0 deletes. operateOnAlert
 * takes the alert type as a separate last argument. Views turn codes into labels; for example
 * alert type 2 reads "Report Generated", sending type 6 reads "Service Dept" and receiver type 5
 * reads "Physician". Generated setup keys are read back with max(ALERT_SETUP_INDEX) for the
 * sending department that each test chose.
 */
package ixlario.patient;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import ixlario.HisTestBase;

/** J134 alert routing, J135 alerts and their display look-ups. */
class AlertTest extends HisTestBase {
	@Test
	void j134SetupAddEditListDelete() {
		assertNotNull(new Alert().operateOnAlertSetup(dbOP, request("alert_type_index", "2", "sending_type", "6", "send_dept_index", "931",
			"rec_type", "1", "rec_dept_index", "932"), 1));
		// max picks the newest setup for department 931, which is the one just added, even if
		// older rows share that department.
		String strIdx = dbOP.mapOneToOther("HIS_MF_ALERT_SETUP", "SENDING_DEPT", "931", "max(ALERT_SETUP_INDEX)", "");
		// The edit changes the receiver type from 1 to 5 and the receiving department from 932 to
		// 933.
		assertNotNull(new Alert().operateOnAlertSetup(dbOP, request("info_index", strIdx, "alert_type_index", "2", "sending_type", "6",
			"send_dept_index", "931", "rec_type", "5", "rec_dept_index", "933"), 2));
		Vector vRet = new Alert().operateOnAlertSetup(dbOP, request("info_index", strIdx), 3);
		// The view is the index, then alert type, sending type and receiver type each followed by
		// its label, with a department after the sending and receiving parts.
		assertEquals("[" + strIdx + ", 2, Report Generated, 6, Service Dept, 931, 5, Physician, 933]", vRet.toString());
		// A list with no filters includes the edited receiving department 933.
		assertTrue(new Alert().operateOnAlertSetup(dbOP, request(), 4).contains("933"));

		// the delete names the setup table
		assertNotNull(new Alert().operateOnAlertSetup(dbOP, request("info_index", strIdx), 0));
		// After the delete, the view returns an empty Vector instead of null.
		assertEquals(0, new Alert().operateOnAlertSetup(dbOP, request("info_index", strIdx), 3).size());
		Alert al = new Alert();
		// An empty info_index stops the delete before any SQL runs and leaves the reference
		// message.
		assertNull(al.operateOnAlertSetup(dbOP, request("info_index", ""), 0));
		assertEquals("Reference Index is Missing.Please try again", al.getErrMsg());
	}

	@Test
	void j134j135LoggedOutAndSetupWithoutTypes() {
		// a request whose session has expired gets the logged-out message
		Alert al = new Alert();
		assertNull(al.operateOnAlertSetup(dbOP, new MockHttpServletRequest(), 4));
		assertEquals("You are already logged out.Please login again.", al.getErrMsg());
		al = new Alert();
		assertNull(al.operateOnAlert(dbOP, new MockHttpServletRequest(), 4, null));
		assertEquals("You are already logged out.Please login again.", al.getErrMsg());
		// a setup added without sending and receiving types can be viewed
		assertNotNull(new Alert().operateOnAlertSetup(dbOP, request("alert_type_index", "3", "send_dept_index", "936"), 1));
		String strIdx = dbOP.mapOneToOther("HIS_MF_ALERT_SETUP", "SENDING_DEPT", "936", "max(ALERT_SETUP_INDEX)", "");
		Vector vRet = new Alert().operateOnAlertSetup(dbOP, request("info_index", strIdx), 3);
		// Missing sending and receiving types come back as null with no label after them, so this
		// view has seven elements instead of nine.
		assertEquals("[" + strIdx + ", 3, Pharmacy Request, null, 936, null, null]", String.valueOf(vRet));
	}

	@Test
	void j135RaiseListByStationEditDeleteAndLookUps() {
		String[] astrP = PatientSearchTest.admit(dbOP, "I9AL-1", "Rosa", "I9Alerta", "2025-05-05");
		dbOP.executeUpdateWithTrans("insert into HIS_NS_LIST (NS_NAME) values ('I9 Alert Station')", null, null, false);
		String strNs = dbOP.mapOneToOther("HIS_NS_LIST", "NS_NAME", "'I9 Alert Station'", "NS_INDEX", "");
		dbOP.executeUpdateWithTrans("insert into HIS_ROOM_INFO (ROOM_NO,NO_OF_BED) values ('I9-AR',1)", null, null, false);
		// Putting the patient in room I9-AR, bed A2, gives getRoomDetails something to format.
		dbOP.executeUpdateWithTrans("insert into HIS_PATIENT_ROOM (ADMISSION_INDEX,PATIENT_INDEX,ROOM_INDEX,BED_NO) select " + astrP[1] + "," +
			astrP[0] + ",max(ROOM_INDEX),'A2' from HIS_ROOM_INFO where ROOM_NO='I9-AR'", null, null, false);
		// This type 4 setup has a sending type and a receiver type but no department.
		new Alert().operateOnAlertSetup(dbOP, request("alert_type_index", "4", "sending_type", "1", "rec_type", "3"), 1);
		// a removed setup of the type gets no alert
		new Alert().operateOnAlertSetup(dbOP, request("alert_type_index", "4", "sending_type", "1", "send_dept_index", "935", "rec_type", "3"), 1);
		// The delete must succeed so that only the first type 4 setup is left when the alert is
		// raised.
		assertNotNull(new Alert().operateOnAlertSetup(dbOP, request("info_index",
			dbOP.mapOneToOther("HIS_MF_ALERT_SETUP", "SENDING_DEPT", "935", "max(ALERT_SETUP_INDEX)", "")), 0));

		// The alert type "4" is passed outside the request; the comment is sent as alert_comment.
		assertNotNull(new Alert().operateOnAlert(dbOP, request("admission_index", astrP[1], "patient_index", astrP[0], "from_ns_index", strNs,
			"ns_index", strNs, "strSendingDept", "1", "alert_comment", "may go home"), 1, "4"));
		// listing by station filters on TO_NS_INDEX
		Vector vRet = new Alert().operateOnAlert(dbOP, request("ns_index", strNs), 4, null);
		assertNotNull(vRet);
		// One alert fills nine elements.
		assertEquals(9, vRet.size(), vRet.toString());
		// The stored comment comes back in title case, so "may go home" lists as "May Go Home".
		assertEquals("May Go Home", vRet.elementAt(1));
		// Element 4 names the destination as "NS:" followed by the station index.
		assertEquals("NS:" + strNs, vRet.elementAt(4));
		String strAlert = (String) vRet.elementAt(0);

		// the edit keeps the comment the page sends as alert_comment
		assertNotNull(new Alert().operateOnAlert(dbOP, request("alert_index", strAlert, "is_new", "2", "alert_comment", "called family"), 2, null));
		assertEquals("called family", dbOP.mapOneToOther("HIS_ALERT", "ALERT_INDEX", strAlert, "ALERT_COMMENT", ""));
		// Element 2 of the view holds the is_new value that the edit set.
		assertEquals("2", new Alert().operateOnAlert(dbOP, request("alert_index", strAlert), 3, null).elementAt(2));
		assertNotNull(new Alert().operateOnAlert(dbOP, request("alert_index", strAlert), 0, null));
		Alert al = new Alert();
		// Unlike the setup view, an alert view after a delete returns null with a message.
		assertNull(al.operateOnAlert(dbOP, request("alert_index", strAlert), 3, null));
		assertEquals("No information created yet.", al.getErrMsg());

		// The name is last name, comma, first name, with no space.
		assertEquals("I9Alerta,Rosa", new Alert().getPatientName(dbOP, astrP[1]));
		assertEquals("I9AL-1", new Alert().getPatientID(dbOP, astrP[1]));
		assertEquals("I9 Alert Station", new Alert().getNsName(dbOP, strNs));
		assertEquals("Room No -I9-AR/ A2", new Alert().getRoomDetails(dbOP, astrP[1]));
		// An admission index that is not a number gives null instead of room text.
		assertNull(new Alert().getRoomDetails(dbOP, "x"));
	}
}
