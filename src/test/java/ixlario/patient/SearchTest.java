/*
 * Checks the older Search class on patients created with PatientSearchTest.admit. It covers lookup
 * by ID, by last name with an admission range, the refusal of a malformed date, and a physician
 * filter without a match mode. Results are flat vectors of 10 elements per patient, with the
 * admission index at 1, the ID at 2 and the first name at 3.
 */
package ixlario.patient;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import ixlario.HisTestBase;

/** J76: the older search; its temporary tables are created and the ID/name condition applies. */
class SearchTest extends HisTestBase {
	@Test
	void j76SearchAppliesIdAndDate() {
		String[] astrA = PatientSearchTest.admit(dbOP, "I9SE-1", "Ana", "I9Roces", "2025-04-02");
		PatientSearchTest.admit(dbOP, "I9SE-2", "Ben", "I9Roces", "2025-04-05");

		// The ID I9SE-1 matches exactly one patient.
		Vector vRet = new Search(request("id_number", "I9SE-1")).searchPatientGeneric(dbOP);
		assertNotNull(vRet);
		assertEquals(10, vRet.size(), vRet.toString());
		assertEquals(astrA[1], vRet.elementAt(1));
		assertEquals("Ana", vRet.elementAt(3));

		// Both patients have last name I9Roces. The range 04/04 to 04/30 keeps only Ben, admitted
		// 2025-04-05.
		vRet = new Search(request("lname", "I9Roces", "adm_date_fr", "04/04/2025", "adm_date_to", "04/30/2025")).searchPatientGeneric(dbOP);
		assertEquals(10, vRet.size(), vRet.toString());
		assertEquals("I9SE-2", vRet.elementAt(2));

		// '4-4' is not in MM/dd/yyyy form, so the search is refused.
		Search se = new Search(request("lname", "I9Roces", "adm_date_fr", "4-4"));
		assertNull(se.searchPatientGeneric(dbOP));
		assertEquals("Please enter admission date in mm/dd/yyyy format.", se.getErrMsg());
	}

	@Test
	void j76InPatientsOfAPhysicianWithoutAMatchMode() {
		String[] astrA = PatientSearchTest.admit(dbOP, "I9SE-3", "Cita", "I9Bautista", "2025-04-06");
		String[] astrB = PatientSearchTest.admit(dbOP, "I9SE-4", "Dado", "I9Bautista", "2025-04-07");
		String[] astrDr = PatientSearchTest.admit(dbOP, "I9SE-DR", "Doc", "I9Medico", "2025-01-01");
		String[] astrDr2 = PatientSearchTest.admit(dbOP, "I9SE-DR2", "Eva", "I9Medico", "2025-01-01");
		sql("insert into HIS_PATIENT_PHYSICIAN (ADMISSION_INDEX,PHYSICIAN_INDEX) values (" + astrA[1] + "," + astrDr[0] + ")");
		sql("insert into HIS_PATIENT_PHYSICIAN (ADMISSION_INDEX,PHYSICIAN_INDEX) values (" + astrB[1] + "," + astrDr2[0] + ")");
		// no phy_id_con: the physician ID is matched whole, not left out of the query
		Vector vRet = new Search(request("lname", "I9Bautista", "is_admitted", "1", "phy_id", "I9SE-DR")).searchPatientGeneric(dbOP);
		assertEquals(10, vRet.size(), vRet.toString());
		assertEquals("I9SE-3", vRet.elementAt(2));
	}
}
