/*
 * Tests PatientSearch.searchPatientGeneric on rows it inserts itself. admit adds a user, a
 * patient-info row and one admission. The test then adds rooms, a physician link and a discharged
 * patient before searching. Results come back as one flat Vector with eight slots per patient, so
 * the assertions read fields by index: 1 is the ID number, 6 the current room and bed, and 7 the
 * status. Other tests in the package call admit to set up their own patients.
 */
package ixlario.patient;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import ixlario.HisTestBase;
import utility.DBOperation;

/** J75: patient look-up by ID/name, and in-patients by physician and admission date. */
public class PatientSearchTest extends HisTestBase {
	/** Test rows of the absent registration/admission module: a patient admitted on yyyy-MM-dd; returns {user index, admission index}. */
	public static String[] admit(DBOperation dbOP, String strID, String strFName, String strLName, String strDate) {
		// The ID number is looked up first. A second call with the same ID inserts nothing and
		// returns the existing indices, and its name and date arguments are ignored.
		String strU = dbOP.mapOneToOther("USER_TABLE", "ID_NUMBER", "'" + strID + "'", "USER_INDEX", "");
		if (strU == null) {
			// The user row has to be written before it is read back, because USER_INDEX is
			// generated by the database. The middle name is fixed.
			dbOP.executeUpdateWithTrans("insert into USER_TABLE (ID_NUMBER,FNAME,MNAME,LNAME) values ('" + strID + "','" + strFName +
				"','M','" + strLName + "')", null, null, false);
			strU = dbOP.mapOneToOther("USER_TABLE", "ID_NUMBER", "'" + strID + "'", "USER_INDEX", "");
			dbOP.executeUpdateWithTrans("insert into HIS_PATIENT_INFO (USER_INDEX,GENDER) values (" + strU + ",1)", null, null, false);
			// ADM_DATE_LONG is the epoch milliseconds of local midnight on strDate, taken from
			// java.sql.Date.valueOf. That call needs yyyy-MM-dd and throws
			// IllegalArgumentException on any other form.
			dbOP.executeUpdateWithTrans("insert into HIS_PATIENT_ADMINFO (USER_INDEX,ADM_TYPE,ADM_DATE,ADM_DATE_LONG,ADM_TIME) values (" +
				strU + ",2,'" + strDate + "'," + java.sql.Date.valueOf(strDate).getTime() + ",9.5)", null, null, false);
		}
		// The admission index is looked up by user index, so it is returned for existing patients
		// as well as new ones.
		return new String[] {strU, dbOP.mapOneToOther("HIS_PATIENT_ADMINFO", "USER_INDEX", strU, "ADMISSION_INDEX", "")};
	}

	@Test
	void j75SearchByNameAndInPatientFilters() {
		String[] astrP = admit(dbOP, "I9PS-1", "Lito", "I9Lapid", "2025-03-04");
		admit(dbOP, "I9PS-2", "Nora", "I9Aunor", "2025-03-20");
		String[] astrDr = admit(dbOP, "I9PS-DR", "Doc", "I9Doctor", "2025-01-01");
		dbOP.executeUpdateWithTrans("insert into HIS_ROOM_INFO (ROOM_NO,ROOM_TYPE_INDEX,NO_OF_BED) values ('I9-R1',1,1)", null, null, false);
		dbOP.executeUpdateWithTrans("insert into HIS_ROOM_INFO (ROOM_NO,ROOM_TYPE_INDEX,NO_OF_BED) values ('I9-R0',1,1)", null, null, false);
		// the stay in I9-R0 has ended; the one in I9-R1 is current
		dbOP.executeUpdateWithTrans("insert into HIS_PATIENT_ROOM (ADMISSION_INDEX,PATIENT_INDEX,ROOM_INDEX,BED_NO,END_DATE_LONG) select " +
			astrP[1] + "," + astrP[0] + ",max(ROOM_INDEX),'B1',1 from HIS_ROOM_INFO where ROOM_NO='I9-R0'", null, null, false);
		// max(ROOM_INDEX) makes the insert-select produce exactly one row even if several rooms
		// share the number. Leaving END_DATE_LONG unset keeps this stay open.
		dbOP.executeUpdateWithTrans("insert into HIS_PATIENT_ROOM (ADMISSION_INDEX,PATIENT_INDEX,ROOM_INDEX,BED_NO) select " +
			astrP[1] + "," + astrP[0] + ",max(ROOM_INDEX),'B7' from HIS_ROOM_INFO where ROOM_NO='I9-R1'", null, null, false);
		dbOP.executeUpdateWithTrans("insert into HIS_PATIENT_PHYSICIAN (ADMISSION_INDEX,PHYSICIAN_INDEX) values (" + astrP[1] + "," + astrDr[0] + ")", null, null, false);

		// A last name alone is enough. One patient matches, so the vector holds a single
		// eight-slot record. Its room slot shows the open stay as room (bed), not the ended stay
		// in I9-R0.
		Vector vRet = new PatientSearch(request("lname", "I9Lapid")).searchPatientGeneric(dbOP);
		assertEquals(8, vRet.size(), vRet.toString());
		assertEquals("I9PS-1", vRet.elementAt(1));
		assertEquals("I9-R1 (B7)", vRet.elementAt(6));
		assertEquals("In-Patient", vRet.elementAt(7));

		// These parameters filter on in-patients only, a physician ID matched whole (phy_id_con
		// equals), and an admission range in MM/dd/yyyy. Only Lito, admitted 2025-03-04 and linked
		// to the physician, falls in 03/01 to 03/10.
		vRet = new PatientSearch(request("is_admitted", "1", "phy_id", "I9PS-DR", "phy_id_con", "equals", "adm_date_fr", "03/01/2025",
			"adm_date_to", "03/10/2025")).searchPatientGeneric(dbOP);
		assertEquals("I9PS-1", vRet.elementAt(1), vRet.toString());
		assertEquals(8, vRet.size());

		// a discharged patient whose stays have all ended is not shown in a room
		String[] astrGone = admit(dbOP, "I9PS-3", "Gina", "I9Lapid", "2025-02-01");
		dbOP.executeUpdateWithTrans("insert into HIS_PATIENT_ROOM (ADMISSION_INDEX,PATIENT_INDEX,ROOM_INDEX,BED_NO,END_DATE_LONG) select " +
			astrGone[1] + "," + astrGone[0] + ",max(ROOM_INDEX),'B2',1 from HIS_ROOM_INFO where ROOM_NO='I9-R0'", null, null, false);
		// by default rows come by last then first name; the chosen sort fields and directions are used
		vRet = new PatientSearch(request("id_number", "I9PS-", "id_number_con", "starts")).searchPatientGeneric(dbOP);
		// With a stride of 8, elements 1, 9, 17 and 25 are the ID numbers of the four records.
		// Sorting by last then first name gives I9Aunor, I9Doctor, I9Lapid Gina, I9Lapid Lito,
		// which is I9PS-2, I9PS-DR, I9PS-3, I9PS-1.
		assertEquals("[I9PS-2, I9PS-DR, I9PS-3, I9PS-1]", "[" + vRet.elementAt(1) + ", " + vRet.elementAt(9) + ", " + vRet.elementAt(17) + ", " +
			vRet.elementAt(25) + "]");
		// Element 22 is 16 + 6, the room slot of the third record (I9PS-3). That patient's only
		// stay has an END_DATE_LONG, so the slot is null.
		assertNull(vRet.elementAt(22), vRet.toString());
		// sort_by1 with sort_by1_con desc replaces the default order. Descending ID puts I9PS-DR
		// first because 'D' sorts after the digits.
		vRet = new PatientSearch(request("id_number", "I9PS-", "id_number_con", "starts", "sort_by1", "id_number", "sort_by1_con", "desc"))
			.searchPatientGeneric(dbOP);
		assertEquals("[I9PS-DR, I9PS-3, I9PS-2, I9PS-1]", "[" + vRet.elementAt(1) + ", " + vRet.elementAt(9) + ", " + vRet.elementAt(17) + ", " +
			vRet.elementAt(25) + "]");

		// When the only criterion given is blank, the search returns null instead of listing every
		// patient. The reason is left in getErrMsg.
		PatientSearch ps = new PatientSearch(request("lname", ""));
		assertNull(ps.searchPatientGeneric(dbOP));
		assertTrue(ps.getErrMsg().startsWith("All fields are blank"));
	}
}
