/*
 * Tests ClinicalProcedure for surgical procedures and the OR staff, technique notes and pre-op and
 * post-op diagnoses attached to them, with "SURGERY" passed as the module. The static seed runs
 * once before the tests. It inserts a patient, staff member, ward, admission, service, OR room and
 * role, and adds one procedure. Its keys sit in static fields that every test reads, so the tests
 * add rows to the same procedure. The Operate methods use operation codes 1 add, 2 edit, 3 view
 * and 4 list, and they return flat Vectors whose element positions the asserts fix. Times are sent
 * as hour, minute and an ampm flag (0 for AM, 1 for PM), and they read back as decimal hours.
 */
package ixlario.patient;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ixlario.HisTestBase;
import org.springframework.mock.web.MockHttpServletRequest;

/** Procedures performed, OR staff, technique notes, pre/post-op diagnosis and anaesthesia (J93-J97). */
class ClinicalProcedureTest extends HisTestBase {
	/**
	 * Set by the static seed before any test runs, so every test sees them.
	 */
	static String strPat, strStaff, strAdm, strNs, strSvc, strRoom, strRole, strProc;

	@BeforeAll
	static void seed() {
		sql("insert into USER_TABLE (ID_NUMBER, FNAME, MNAME, LNAME) values ('CP10-PAT','Dina','S','Cruz')");
		sql("insert into USER_TABLE (ID_NUMBER, FNAME, MNAME, LNAME) values ('CP10-STAFF','Leo','T','Go')");
		strPat = q("select USER_INDEX from USER_TABLE where ID_NUMBER = 'CP10-PAT'");
		strStaff = q("select USER_INDEX from USER_TABLE where ID_NUMBER = 'CP10-STAFF'");
		sql("insert into HIS_NS_LIST (NS_NAME) values ('CP10 Ward')");
		strNs = q("select NS_INDEX from HIS_NS_LIST where NS_NAME = 'CP10 Ward'");
		// The admission links the patient to the ward, and the procedure add relies on this
		// instead of taking admission_index or ns_index.
		sql("insert into HIS_PATIENT_ADMINFO (USER_INDEX, ADM_NO, ADM_TYPE, NS_INDEX) values (" + strPat + ",'CP10-ADM',1," + strNs + ")");
		strAdm = q("select ADMISSION_INDEX from HIS_PATIENT_ADMINFO where ADM_NO = 'CP10-ADM'");
		sql("insert into HIS_MF_SERVICES (SERVICE_NAME) values ('CP10 Cholecystectomy')");
		strSvc = q("select MF_SERVICE_INDEX from HIS_MF_SERVICES where SERVICE_NAME = 'CP10 Cholecystectomy'");
		sql("insert into HIS_ROOM_INFO (ROOM_NO, NO_OF_BED) values ('CP10-OR',1)");
		strRoom = q("select ROOM_INDEX from HIS_ROOM_INFO where ROOM_NO = 'CP10-OR'");
		sql("insert into HIS_PROC_ROLE (ROLE_NAME) values ('CP10 Scrub Nurse')");
		strRole = q("select ROLE_INDEX from HIS_PROC_ROLE where ROLE_NAME = 'CP10 Scrub Nurse'");
		ClinicalProcedure cp = new ClinicalProcedure();
		// admission and station are looked up from the patient's admission
		assertNotNull(cp.OperateOnProcedure(dbOP, request("patient_index", strPat, "service_index", strSvc, "ot_index", strRoom,
			"surgery_date", "05/04/2027", "surgery_end_date", "05/04/2027", "time_hr", "8", "time_min", "30", "time_ampm", "0",
			"end_time_hr", "1", "end_time_min", "45", "end_time_ampm", "1", "proc_note", "CP10 lap chole", "comment", "stable", "sch_index", "0"),
			"SURGERY", 1),
			cp.getErrMsg());
		// The procedure key is found again by its note, because the add does not return it for use
		// here.
		strProc = q("select PROC_INDEX from HIS_PROCEDURE where PROCEDURE_NOTE = 'CP10 lap chole'");
	}

	@Test
	void j93Procedures() {
		ClinicalProcedure cp = new ClinicalProcedure();
		Vector v = cp.OperateOnProcedure(dbOP, request("proc_index", strProc), "SURGERY", 3);
		assertNotNull(v, cp.getErrMsg());
		// A procedure view has 28 elements.
		assertEquals(28, v.size());
		assertEquals(strAdm, v.elementAt(4));
		assertEquals(strNs, v.elementAt(5));
		// 8:30 AM becomes 8 + 30/60 = 8.5 hours.
		assertEquals(8.5, Double.parseDouble((String) v.elementAt(11)));
		// 1:45 PM becomes 12 + 1 + 45/60 = 13.75 hours.
		assertEquals(13.75, Double.parseDouble((String) v.elementAt(12)));
		// The patient shows as first name, last name and ID in brackets, without the middle name.
		assertEquals("Dina Cruz (CP10-PAT)", v.elementAt(25));
		// A procedure added with no status reads "Not Started" at element 27.
		assertEquals("Not Started", v.elementAt(27));
		// The edit moves the slot to 9:00 to 11:00 AM and sets status 2.
		assertNotNull(cp.OperateOnProcedure(dbOP, request("proc_index", strProc, "patient_index", strPat, "admission_index", strAdm, "ns_index", strNs,
			"service_index", strSvc, "ot_index", strRoom, "surgery_date", "05/04/2027", "surgery_end_date", "05/04/2027", "time_hr", "9",
			"time_min", "0", "time_ampm", "0", "end_time_hr", "11", "end_time_min", "0", "end_time_ampm", "0", "status", "2",
			"proc_note", "CP10 lap chole", "comment", "done"), "SURGERY", 2), cp.getErrMsg());
		// The list filters by patient and date; status 2 shows as "Done", and the end time 11:00
		// AM is 11.0.
		v = cp.OperateOnProcedure(dbOP, request("patient_index", strPat, "scr_date", "05/04/2027"), "SURGERY", 4);
		assertEquals("Done", v.elementAt(27));
		assertEquals(11.0, Double.parseDouble((String) v.elementAt(12)));
		// Without ot_index the add returns null with the scheduling message, which starts with a
		// space.
		assertNull(cp.OperateOnProcedure(dbOP, request("patient_index", strPat, "service_index", strSvc, "time_hr", "9", "time_min", "0",
			"time_ampm", "0"), "SURGERY", 1));
		assertEquals(" Select a OT for Schduling.", cp.getErrMsg());
	}

	@Test
	void procedureOfAPatientWithoutAdmissionCanBeEdited() {
		sql("insert into USER_TABLE (ID_NUMBER, FNAME, LNAME) values ('CP11-OPD','Ana','Reyes')");
		String strOpd = q("select USER_INDEX from USER_TABLE where ID_NUMBER = 'CP11-OPD'");
		ClinicalProcedure cp = new ClinicalProcedure();
		// This patient has no admission row, and the add still succeeds.
		assertNotNull(cp.OperateOnProcedure(dbOP, request("patient_index", strOpd, "service_index", strSvc, "ot_index", strRoom,
			"surgery_date", "06/04/2027", "surgery_end_date", "06/04/2027", "time_hr", "10", "time_min", "0", "time_ampm", "0", "end_time_hr", "11",
			"end_time_min", "0", "end_time_ampm", "0", "proc_note", "CP11 excision", "sch_index", "0"), "SURGERY", 1), cp.getErrMsg());
		String strOpdProc = q("select PROC_INDEX from HIS_PROCEDURE where PROCEDURE_NOTE = 'CP11 excision'");
		assertNotNull(cp.OperateOnProcedure(dbOP, request("proc_index", strOpdProc, "patient_index", strOpd, "service_index", strSvc,
			"ot_index", strRoom, "surgery_date", "06/04/2027", "surgery_end_date", "06/04/2027", "time_hr", "10", "time_min", "30", "time_ampm", "0",
			"end_time_hr", "11", "end_time_min", "30", "end_time_ampm", "0", "status", "1", "proc_note", "CP11 excision"), "SURGERY", 2), cp.getErrMsg());
		// Status 1 from the edit reads "Started".
		assertEquals("Started", cp.OperateOnProcedure(dbOP, request("proc_index", strOpdProc), "SURGERY", 3).elementAt(27));
	}

	@Test
	void j94OperatingRoomStaff() {
		ClinicalProcedure cp = new ClinicalProcedure();
		// The staff slot runs from 8:00 AM to 2:00 PM.
		assertNotNull(cp.OperateOnORStaff(dbOP, request("proc_index", strProc, "staff_index", strStaff, "user_type_index", "2", "user_role", strRole,
			"from_date", "05/04/2027", "to_date", "05/04/2027", "from_time_hr", "8", "from_time_min", "0", "from_time_ampm", "0",
			"to_time_hr", "2", "to_time_min", "0", "to_time_ampm", "1"), 1), cp.getErrMsg());
		Vector v = cp.OperateOnORStaff(dbOP, request("proc_index", strProc), 4);
		// This runs after the list is stored in v, so v is not affected; a bare request has no
		// session and gives null.
		assertNull(cp.OperateOnORStaff(dbOP, new MockHttpServletRequest(), 4));//no session (expired)
		// One staff row fills 13 elements.
		assertEquals(13, v.size());
		// Staff show as first name and last name, then a dash and the ID.
		assertEquals("Leo Go-CP10-STAFF", v.elementAt(4));
		assertEquals("05/04/2027", v.elementAt(5));
		// 2:00 PM becomes 12 + 2 = 14.0 hours.
		assertEquals(14.0, Double.parseDouble((String) v.elementAt(8)));
		assertEquals("CP10 Scrub Nurse", v.elementAt(10));
		// The view needs both the procedure key and the staff row key, taken from element 0 of the
		// list, and it returns the staff user index at element 2.
		assertEquals(strStaff, cp.OperateOnORStaff(dbOP, request("proc_index", strProc, "proc_staff_index", (String) v.elementAt(0)), 3).elementAt(2));
		// Without proc_index the add returns null with the index message.
		assertNull(cp.OperateOnORStaff(dbOP, request("staff_index", strStaff), 1));
		assertEquals(" Index missing please try again", cp.getErrMsg());
	}

	@Test
	void j95TechniqueNotes() {
		ClinicalProcedure cp = new ClinicalProcedure();
		assertNotNull(cp.OperateProcTech(dbOP, request("proc_index", strProc, "position", "Supine", "incision", "Umbilical", "technique", "Laparoscopic",
			"finding", "Gallstones", "phy_index", strStaff), 1), cp.getErrMsg());
		Vector v = cp.OperateProcTech(dbOP, request("proc_index", strProc), 4);
		// One technique note fills 15 elements.
		assertEquals(15, v.size());
		assertEquals("Gallstones", v.elementAt(7));
		// The edit addresses the note by proc_det_index, the key found at element 0 of the list.
		assertNotNull(cp.OperateProcTech(dbOP, request("proc_index", strProc, "proc_det_index", (String) v.elementAt(0), "position", "Reverse Trendelenburg",
			"incision", "Umbilical", "technique", "Laparoscopic", "finding", "Gallstones, inflamed"), 2));
		// The view puts the position at element 2 and the finding at element 7.
		v = cp.OperateProcTech(dbOP, request("proc_index", strProc, "proc_det_index", (String) v.elementAt(0)), 3);
		assertEquals("Reverse Trendelenburg", v.elementAt(2));
		assertEquals("Gallstones, inflamed", v.elementAt(7));
	}

	@Test
	void j96PreAndPostOpDiagnosisList() {
		ClinicalProcedure cp = new ClinicalProcedure();
		// is_preopdx 1 marks a pre-op diagnosis, which alone carries the preparation note and
		// instruction.
		assertNotNull(cp.OperateOnOROPDX(dbOP, request("proc_index", strProc, "patient_index", strPat, "admission_index", strAdm, "ns_index", strNs,
			"is_preopdx", "1", "opdx_text", "CP10 cholelithiasis", "prep_note", "NPO", "prep_instruction", "Shave"), "SURGERY", 1), cp.getErrMsg());
		// The apostrophe in the post-op text checks that the quote is stored unchanged.
		assertNotNull(cp.OperateOnOROPDX(dbOP, request("proc_index", strProc, "patient_index", strPat, "admission_index", strAdm, "ns_index", strNs,
			"is_preopdx", "0", "opdx_text", "CP10 patient's cholecystitis"), "SURGERY", 1), cp.getErrMsg());
		Vector v = cp.OperateOnOROPDX(dbOP, request("proc_index", strProc), "SURGERY", 4);
		assertNotNull(v, cp.getErrMsg());
		// Two diagnoses of 15 elements each make 30; the pre-op one is first, so the post-op text
		// is at 15 + 4 = 19.
		assertEquals(30, v.size());
		assertEquals("CP10 cholelithiasis", v.elementAt(4));
		assertEquals("Dina Cruz-CP10-PAT", v.elementAt(5));
		assertEquals("CP10 patient's cholecystitis", v.elementAt(19));
		// The diagnosis view takes the diagnosis key in the proc_staff_index parameter and returns
		// the preparation note at element 2.
		assertEquals("NPO", cp.OperateOnOROPDX(dbOP, request("proc_index", strProc, "proc_staff_index", (String) v.elementAt(0)), "SURGERY", 3).elementAt(2));
	}

	@Test
	void j97Anaesthesia() {
		// With nothing recorded and no filters, the anaesthesia list is an empty Vector instead of
		// null.
		assertEquals(0, new ClinicalProcedure().OperateOnORAnesthesia(dbOP, request(), "SURGERY", 4).size());
	}
}
