/*
 * Charts vital signs, a diabetic sheet, pain monitoring and the discharge condition through
 * PatientClinicalData on patients admitted by PatientSearchTest.admit, whose reply gives the
 * patient index first and the admission index second. In the calls here the last argument picks
 * the job: 1 adds, 2 edits, 0 removes, 3 reads one entry and 4 lists, with list rows laid out flat
 * at a fixed number of fields per row. The last test checks that a missing session and badly typed
 * times come back as null with an error message.
 */
package ixlario.patient;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import ixlario.HisTestBase;

/** J98-J101: nurse charting on the current admission. */
class PatientClinicalDataTest extends HisTestBase {
	@Test
	void j98VitalSignsKeepTimeAndNurse() {
		String[] astrP = PatientSearchTest.admit(dbOP, "I9CD-1", "Tina", "I9Vital", "2025-07-01");
		MockHttpServletRequest req = request("admission_index", astrP[1], "patient_index", astrP[0], "vs_type", "Temp", "vs_value", "38.2", "vs_unit", "C");
		// The session's userIndex is stored as the entry's creator, checked through CREATED_BY
		// below.
		req.getSession().setAttribute("userIndex", "7");
		// The time is taken before and after the save, so the stored HH:mm matches one of them
		// even if the minute turns over in between.
		String strBefore = new SimpleDateFormat("HH:mm").format(new Date());
		assertNotNull(new PatientClinicalData().operateOnVitalSign(dbOP, req, 1));
		String strAfter = new SimpleDateFormat("HH:mm").format(new Date());
		assertNotNull(new PatientClinicalData().operateOnVitalSign(dbOP, request("admission_index", astrP[1], "patient_index", astrP[0],
			"vs_type", "Pulse", "vs_value", "92", "vs_unit", "bpm"), 1));
		Vector vRet = new PatientClinicalData().operateOnVitalSign(dbOP, request("admission_index", astrP[1]), 4);
		// Each vital sign row has 6 fields, so two entries give 12; element 2 is the value and
		// element 5 the time.
		assertEquals(12, vRet.size(), vRet.toString());
		assertEquals("38.2", vRet.elementAt(2));
		assertTrue(vRet.elementAt(5).equals(strBefore) || vRet.elementAt(5).equals(strAfter), vRet.toString());
		assertEquals("7", dbOP.mapOneToOther("HIS_CD_VITAL_SIGN", "VITAL_SIGN_INDEX", (String) vRet.elementAt(0), "CREATED_BY", ""));

		// edit writes type, value and unit to the row; remove takes the other row out of the list
		String strFirst = (String) vRet.elementAt(0);
		assertNotNull(new PatientClinicalData().operateOnVitalSign(dbOP, request("admission_index", astrP[1], "info_index", strFirst,
			"vs_type", "Resp", "vs_value", "18", "vs_unit", "/min"), 2));
		// Element 6 is the index of the second row, which is removed.
		assertNotNull(new PatientClinicalData().operateOnVitalSign(dbOP, request("admission_index", astrP[1], "info_index", (String) vRet.elementAt(6)), 0));
		vRet = new PatientClinicalData().operateOnVitalSign(dbOP, request("admission_index", astrP[1]), 4);
		// The edited first entry now reads Resp, 18, /min and is the only row left.
		assertEquals("[" + strFirst + ", Resp, 18, /min]", vRet.subList(0, 4).toString());
		assertEquals(6, vRet.size(), vRet.toString());

		PatientClinicalData pcd = new PatientClinicalData();
		// An empty patient index is refused with the message below.
		assertNull(pcd.operateOnVitalSign(dbOP, request("admission_index", astrP[1], "patient_index", ""), 1));
		assertEquals("Patient Index is missing please select patinet", pcd.getErrMsg());
	}

	@Test
	void j99DiabeticSheet() {
		String[] astrP = PatientSearchTest.admit(dbOP, "I9CD-2", "Dino", "I9Sugar", "2025-07-02");
		// Two entries, 7:05 with day flag 0 and 2:30 with day flag 1; the flag decides AM or PM in
		// the listing.
		for (String[] astrIn : new String[][] {{"7", "5", "0", "180"}, {"2", "30", "1", "150"}})
			assertNotNull(new PatientClinicalData().operateOnDiabeticSheet(dbOP, request("sel_date", "07/03/2025", "ds_hrs", astrIn[0],
				"ds_mins", astrIn[1], "ds_day", astrIn[2], "ds_sugar", astrIn[3], "ds_acetone", "neg", "ds_shortacting", "4u",
				"ds_longacting", "10u", "ds_oralmedication", "none", "remarks", "ok"), astrP[0], 1));
		Vector vRet = new PatientClinicalData().operateOnDiabeticSheet(dbOP, request(), astrP[0], 4);
		// 19 fields per row, so two rows give 38; the second row's time is at 19 + 5 = 24 and its
		// sugar at 19 + 7 = 26.
		assertEquals(38, vRet.size());
		assertEquals("07:05 AM", vRet.elementAt(5));
		assertEquals("02:30 PM", vRet.elementAt(24));
		assertEquals("150", vRet.elementAt(26));
		// edit writes the new values to the row info_index
		String strFirst = (String) vRet.elementAt(0);
		// Job 2 rewrites every field of the row named by info_index, the date included.
		assertNotNull(new PatientClinicalData().operateOnDiabeticSheet(dbOP, request("info_index", strFirst, "sel_date", "07/04/2025", "ds_hrs", "9",
			"ds_mins", "15", "ds_day", "0", "ds_sugar", "210", "ds_acetone", "pos", "ds_shortacting", "6u",
			"ds_longacting", "12u", "ds_oralmedication", "met", "remarks", "high"), astrP[0], 2));
		vRet = new PatientClinicalData().operateOnDiabeticSheet(dbOP, request("info_index", strFirst), astrP[0], 3);
		// Fields 5 to 11 are time, acetone, sugar, short and long acting doses, oral medication
		// and remarks; field 13 is the date.
		assertEquals("[09:15 AM, pos, 210, 6u, 12u, met, high]", vRet.subList(5, 12).toString());
		assertEquals("07/04/2025", vRet.elementAt(13));
		PatientClinicalData pcd = new PatientClinicalData();
		// Only a date is given, and the missing hour is named in the message.
		assertNull(pcd.operateOnDiabeticSheet(dbOP, request("sel_date", "07/03/2025"), astrP[0], 1));
		assertTrue(pcd.getErrMsg().contains("Hours is required."));
	}

	@Test
	void j100PainMonitoring() {
		String[] astrP = PatientSearchTest.admit(dbOP, "I9CD-3", "Pia", "I9Pain", "2025-07-04");
		// pm_AMorPM 0 is read as AM and 1 as PM.
		assertNotNull(new PatientClinicalData().operateOnPainMonitoring(dbOP, request("pm_date", "07/05/2025", "pm_hrs", "9", "pm_mins", "30",
			"pm_AMorPM", "0", "pain_desc", "sharp", "pain_loc", "back", "pm_pain_severity", "7", "pm_painStatus", "1"), astrP[0], 1));
		assertNotNull(new PatientClinicalData().operateOnPainMonitoring(dbOP, request("pm_date", "07/05/2025", "pm_hrs", "3", "pm_mins", "15",
			"pm_AMorPM", "1", "pain_desc", "dull", "pain_loc", "knee", "pm_pain_severity", "3", "pm_painStatus", "2"), astrP[0], 1));
		Vector vRet = new PatientClinicalData().operateOnPainMonitoring(dbOP, request(), astrP[0], 4);
		// 13 fields per row; element 17 is the second row's location at 13 + 4.
		assertEquals(26, vRet.size());
		assertEquals("09:30 AM", vRet.elementAt(2));
		assertEquals("knee", vRet.elementAt(17));
		PatientClinicalData pcd = new PatientClinicalData();
		// An empty date is refused with the message below.
		assertNull(pcd.operateOnPainMonitoring(dbOP, request("pm_date", ""), astrP[0], 1));
		assertEquals("Please specify date.", pcd.getErrMsg());
	}

	@Test
	void j101DischargeCondition() {
		String[] astrP = PatientSearchTest.admit(dbOP, "I9CD-4", "Dan", "I9Home", "2025-07-06");
		// Job 3 returns the condition, its details and the admission index.
		assertNotNull(new PatientClinicalData().operateOnDischargeCondition(dbOP, request("discharge_condition", "2", "dis_con_details", "improved"), astrP[0], 1));
		assertEquals("[2, improved, " + astrP[1] + "]", new PatientClinicalData().operateOnDischargeCondition(dbOP, request(), astrP[0], 3).toString());
		PatientClinicalData pcd = new PatientClinicalData();
		// Job 2 with no condition selected is refused.
		assertNull(pcd.operateOnDischargeCondition(dbOP, request("discharge_condition", ""), astrP[0], 2));
		assertEquals("Please select Discharge Condition.", pcd.getErrMsg());
	}
	@Test
	void noSessionAndTypedTimesAreReportedNotThrown() {
		String[] astrP = PatientSearchTest.admit(dbOP, "I9CD-5", "Rey", "I9Typed", "2025-07-08");
		// a request without a session is answered as logged out by each job
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.addParameter("admission_index", astrP[1]);
		PatientClinicalData pcd = new PatientClinicalData();
		// All four calls run while the array is built, each on the same instance.
		for (Vector vRet : new Vector[] {pcd.operateOnVitalSign(dbOP, req, 4), pcd.operateOnDiabeticSheet(dbOP, req, astrP[0], 4),
				pcd.operateOnPainMonitoring(dbOP, req, astrP[0], 4), pcd.operateOnDischargeCondition(dbOP, req, astrP[0], 3)}) {
			assertNull(vRet);
			assertEquals("You are already logged out.Please login again.", pcd.getErrMsg());
		}

		// an hour or minute that is not a number is reported as such
		pcd = new PatientClinicalData();
		// Both the hour and the minute are not numbers, and both are named in one message.
		assertNull(pcd.operateOnDiabeticSheet(dbOP, request("sel_date", "07/09/2025", "ds_hrs", "7a", "ds_mins", "o5", "ds_day", "0",
			"ds_sugar", "180", "ds_acetone", "neg", "ds_shortacting", "4u", "ds_longacting", "10u", "ds_oralmedication", "none",
			"remarks", "ok"), astrP[0], 1));
		assertTrue(pcd.getErrMsg().contains("Hour format is invalid") && pcd.getErrMsg().contains("Minute format is invalid"), pcd.getErrMsg());
		pcd = new PatientClinicalData();
		// For pain monitoring a non-numeric hour is reported against the 1 to 12 range, and a
		// minute of "3O" against 0 to 59.
		assertNull(pcd.operateOnPainMonitoring(dbOP, request("pm_date", "07/09/2025", "pm_hrs", "9h", "pm_mins", "30"), astrP[0], 1));
		assertEquals("Invalid input only allowed (1 to 12) hour/s.", pcd.getErrMsg());
		pcd = new PatientClinicalData();
		assertNull(pcd.operateOnPainMonitoring(dbOP, request("pm_date", "07/09/2025", "pm_hrs", "9", "pm_mins", "3O"), astrP[0], 1));
		assertEquals("Invalid input only allowed (0 to 59) minute/s.", pcd.getErrMsg());

		// a diabetic entry sent without the AM/PM field is kept as PM
		assertNotNull(new PatientClinicalData().operateOnDiabeticSheet(dbOP, request("sel_date", "07/09/2025", "ds_hrs", "2", "ds_mins", "30",
			"ds_sugar", "150", "ds_acetone", "neg", "ds_shortacting", "4u", "ds_longacting", "10u", "ds_oralmedication", "none",
			"remarks", "ok"), astrP[0], 1));
		assertEquals("02:30 PM", new PatientClinicalData().operateOnDiabeticSheet(dbOP, request(), astrP[0], 4).elementAt(5));
	}
}
