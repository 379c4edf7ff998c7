/*
 * Tests the physician master file through the PhysicianInfo bean. One physician is created before
 * all tests, and its user index strPhy is passed to every per-physician method. Pick-list rows
 * (titles, specializations, exams, trainings, organizations) are inserted by SQL, since no tested
 * operation writes them. Each test then adds, edits, views, lists or deletes one kind of detail,
 * selected by the int argument (1 add, 2 edit, 3 view, 4 list, 0 delete). It checks the returned
 * Vector or the getErrMsg() text after a refused call.
 */
package ixlario.masterfile;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ixlario.HisTestBase;
import org.springframework.mock.web.MockHttpServletRequest;

/** The physician master file (J55-J66), through the bean as the page joins it. */
class PhysicianInfoTest extends HisTestBase {
	/**
	 * User index of physician I5T-DOC-1, set once in makePhysician and read by every test that
	 * attaches details to that physician.
	 */
	private static String strPhy;

	/** Pick-list rows no job writes, and one physician made by J55. */
	@BeforeAll
	static void makePhysician() {
		// Each statement runs through executeUpdateWithTrans with null, null, false. Two
		// statements insert two rows each through a multi-row values list.
		for (String strSQL : new String[] {"insert into HIS_TITLE_LIST (TITLE_NAME) values ('I5T FPCS'),('I5T FPSA')",
				"insert into HIS_SPECIALIZATION_LIST (SPECIALIZATION) values ('I5T Cardiology')",
				"insert into HIS_EXAM_LIST (EXAM_NAME) values ('I5T Licensure'),('I5T Board')",
				"insert into HIS_TRAIN_LIST (TRAINING_NAME) values ('I5T Residency')",
				"insert into HIS_ORG_LIST (ORGANIZATION_NAME) values ('I5T Heart Assn')"})
			dbOP.executeUpdateWithTrans(strSQL, null, null, false);
		// The add needs a first and last name (j55 shows the refusal without them); dates are
		// passed as MM/dd/yyyy.
		assertNotNull(new PhysicianInfo().operateOnPhyInfo(dbOP, request("phy_id_no", "I5T-DOC-1", "fname", "Ana",
			"lname", "Santos", "dob", "03/15/1975", "gender", "1", "classification", "1", "civil_stat", "1",
			"country_index", "1", "tel_no", "555-0101", "license_no", "LIC-1", "val_license_no", "12/31/2027"), 1));
		// The physician's ID number is mapped to its user index, which the per-physician methods
		// take as their last argument.
		strPhy = dbOP.mapUIDToUIndex("I5T-DOC-1");
	}

	/**
	 * Returns what dbOP.getResultOfAQuery gives for the query with 0 as the second argument; used
	 * to fetch one index by name.
	 */
	private static String idx(String strSQL) {
		return dbOP.getResultOfAQuery(strSQL, 0);
	}

	@Test
	void j55CreateViewEditPhysician() {
		PhysicianInfo phy = new PhysicianInfo();
		// Viewing by phy_id_no returns 38 values. Element 3 is the last name, 7 the birth date as
		// MM/dd/yyyy and 23 the licence number.
		Vector vInfo = phy.operateOnPhyInfo(dbOP, request("phy_id_no", "I5T-DOC-1"), 3);
		assertNull(phy.operateOnPhyInfo(dbOP, new MockHttpServletRequest(), 3));//no session (expired)
		assertEquals(38, vInfo.size());
		assertEquals("Santos", vInfo.elementAt(3));
		assertEquals("03/15/1975", vInfo.elementAt(7));
		assertEquals("LIC-1", vInfo.elementAt(23));
		// The edit changes the last name, birth date and licence validity date. Element 25 of the
		// next view must then be set, and LOGIN_INFO must still map the same ID to the same user
		// index.
		assertNotNull(phy.operateOnPhyInfo(dbOP, request("phy_id_no", "I5T-DOC-1", "status", "1", "fname", "Ana",
			"lname", "Santos-Cruz", "dob", "03/16/1975", "gender", "1", "classification", "1", "civil_stat", "1",
			"country_index", "1", "license_no", "LIC-1", "val_license_no", "12/31/2028"), 2), phy.getErrMsg());
		vInfo = phy.operateOnPhyInfo(dbOP, request("phy_id_no", "I5T-DOC-1"), 3);
		assertEquals("Santos-Cruz", vInfo.elementAt(3));
		assertEquals("03/16/1975", vInfo.elementAt(7));
		assertNotNull(vInfo.elementAt(25), "licence date changed: last-update date set");
		assertEquals(strPhy, dbOP.mapOneToOther("LOGIN_INFO", "USER_ID", "'I5T-DOC-1'", "USER_INDEX", ""));

		// An add with only a last name is refused, for a new ID.
		assertNull(phy.operateOnPhyInfo(dbOP, request("phy_id_no", "I5T-DOC-2", "lname", "Lim"), 1));
		assertEquals("Please enter first/last name.", phy.getErrMsg());
	}

	@Test
	void j56j57TitlesAndSpecializations() {
		PhysicianInfo phy = new PhysicianInfo();
		String strTitle = idx("select TITLE_INDEX from HIS_TITLE_LIST where TITLE_NAME = 'I5T FPSA'");
		// Adding the same title twice for one physician is refused; the list then shows the
		// title's name.
		assertNotNull(phy.operateOnPhyTitle(dbOP, request("title", strTitle), 1, strPhy));
		assertNull(phy.operateOnPhyTitle(dbOP, request("title", strTitle), 1, strPhy));
		assertEquals("Can't create new entry. Title exists.", phy.getErrMsg());
		assertTrue(phy.operateOnPhyTitle(dbOP, request(), 4, strPhy).contains("I5T FPSA"));

		String strSpl = idx("select SPL_INDEX from HIS_SPECIALIZATION_LIST where SPECIALIZATION = 'I5T Cardiology'");
		assertNotNull(phy.operateOnPhySpecialization(dbOP, request("specialization", strSpl), 1, strPhy));
		// The list holds the specialization's name, and element 0 of the list is used as the row
		// index for the delete.
		Vector vSpl = phy.operateOnPhySpecialization(dbOP, request(), 4, strPhy);
		assertEquals("I5T Cardiology", vSpl.elementAt(vSpl.indexOf("I5T Cardiology")));
		assertNotNull(phy.operateOnPhySpecialization(dbOP, request("info_index", (String) vSpl.elementAt(0)), 0, strPhy));
		// After its only specialization is deleted, the physician's list is null with a message,
		// not an empty vector.
		assertNull(phy.operateOnPhySpecialization(dbOP, request(), 4, strPhy));
		assertEquals("No Specialization information created yet.", phy.getErrMsg());
	}

	@Test
	void j58Exams() {
		PhysicianInfo phy = new PhysicianInfo();
		String strExam = idx("select EL_INDEX from HIS_EXAM_LIST where EXAM_NAME = 'I5T Board'");
		assertNotNull(phy.operateOnPhyExams(dbOP, request("exam", strExam, "date_taken", "2005", "license_no", "DB-1"), 1, strPhy));
		// The exam row's index is looked up by its licence number, since the add result is not
		// kept.
		String strRow = idx("select PHY_EXAM_INDEX from HIS_PHY_EXAMS where LICENSE_NO = 'DB-1'");
		assertNotNull(phy.operateOnPhyExams(dbOP, request("info_index", strRow, "exam", strExam, "date_taken", "2006",
			"license_no", "DB-1", "remarks", "Recertified"), 2, strPhy));
		Vector vExam = phy.operateOnPhyExams(dbOP, request("info_index", strRow), 3, strPhy);
		// View returns [row index, exam index, exam name, date taken, licence number, remarks],
		// all from the edit.
		assertEquals("[" + strRow + ", " + strExam + ", I5T Board, 2006, DB-1, Recertified]", vExam.toString());
		// A delete without info_index is refused with the missing-reference message.
		assertNull(phy.operateOnPhyExams(dbOP, request(), 0, strPhy));
		assertEquals("Reference index is missing. Please try again.", phy.getErrMsg());
	}

	@Test
	void j59j60j65TrainingAffiliationInstitutions() {
		PhysicianInfo phy = new PhysicianInfo();
		// Institutions are shared, not per physician, and their names must be unique.
		assertNotNull(phy.operateOnInstutionList(dbOP, request("institution", "I5T General", "type", "1", "address", "Manila"), 1));
		assertNull(phy.operateOnInstutionList(dbOP, request("institution", "I5T General", "type", "1"), 1));
		assertEquals("Can't create new entry. Institution name exists.", phy.getErrMsg());
		String strInst = idx("select INST_INDEX from HIS_INSTITUTION_LIST where INSTITUTION_NAME = 'I5T General'");
		assertNotNull(phy.operateOnInstutionList(dbOP, request("info_index", strInst, "institution", "I5T General Hospital",
			"type", "1", "address", "Taft Ave", "contact_no", "555-2000"), 2));
		// The institution's view order is index, name, contact number, type, address.
		assertEquals("[" + strInst + ", I5T General Hospital, 555-2000, 1, Taft Ave]",
			phy.operateOnInstutionList(dbOP, request("info_index", strInst), 3).toString());

		String strTrain = idx("select TL_INDEX from HIS_TRAIN_LIST where TRAINING_NAME = 'I5T Residency'");
		assertNotNull(phy.operateOnPhyTraining(dbOP, request("training", strTrain, "inst_name", strInst,
			"training_desc", "Internal medicine", "date_inclusive", "2001-2004"), 1, strPhy));
		Vector vTrain = phy.operateOnPhyTraining(dbOP, request(), 4, strPhy);
		// The training list shows the training's name and the institution's name as edited, not
		// the index that was passed in.
		assertTrue(vTrain.contains("I5T Residency") && vTrain.contains("I5T General Hospital"), vTrain.toString());

		assertNotNull(phy.operateOnPhyAffiliation(dbOP, request("inst_ref", strInst), 1, strPhy));
		assertNull(phy.operateOnPhyAffiliation(dbOP, request("inst_ref", strInst), 1, strPhy));
		// The affiliation list shows the institution's address from the edit, and a second
		// affiliation to the same institution is refused.
		assertTrue(phy.operateOnPhyAffiliation(dbOP, request(), 4, strPhy).contains("Taft Ave"));

		// An institution that a training row uses cannot be deleted.
		assertNull(phy.operateOnInstutionList(dbOP, request("info_index", strInst), 0));
		assertEquals("Institution already used in training. Please edit to change information.", phy.getErrMsg());
	}

	@Test
	void j61j62j63j64EducationOrganizationResearchClinic() {
		PhysicianInfo phy = new PhysicianInfo();
		assertNotNull(phy.operateOnPhyEducation(dbOP, request("institution_name", "I5T College", "inclusive_date", "1993-1997",
			"date_grad", "1997", "qual", "2"), 1, strPhy));
		assertTrue(phy.operateOnPhyEducation(dbOP, request(), 4, strPhy).contains("I5T College"));
		// Education needs an institution name, and an empty one is refused.
		assertNull(phy.operateOnPhyEducation(dbOP, request("institution_name", ""), 1, strPhy));
		assertEquals("Please enter institution name.", phy.getErrMsg());

		String strOrg = idx("select ORG_INDEX from HIS_ORG_LIST where ORGANIZATION_NAME = 'I5T Heart Assn'");
		assertNotNull(phy.operateOnPhyOrganization(dbOP, request("org_ref", strOrg, "status_info", "Fellow"), 1, strPhy));
		Vector vOrg = phy.operateOnPhyOrganization(dbOP, request(), 4, strPhy);
		// In the organization list, the status comes right after the organization's name.
		assertEquals("Fellow", vOrg.elementAt(vOrg.indexOf("I5T Heart Assn") + 1));

		assertNotNull(phy.operateOnPhyResearch(dbOP, request("papers", "I5T Statins", "journal", "PHJ", "date_place", "2010"), 1, strPhy));
		// The paper's row index is found by its title, then used for the edit and view.
		String strPaper = idx("select PHY_RSRCH_INDEX from HIS_PHY_RSRCH where PAPERS_RSRCH = 'I5T Statins'");
		assertNotNull(phy.operateOnPhyResearch(dbOP, request("info_index", strPaper, "papers", "I5T Statins II",
			"journal", "PHJ", "date_place", "2011"), 2, strPhy));
		// View returns [index, title, journal, date/place] as edited.
		assertEquals("[" + strPaper + ", I5T Statins II, PHJ, 2011]",
			phy.operateOnPhyResearch(dbOP, request("info_index", strPaper), 3, strPhy).toString());

		assertNotNull(phy.operateOnPhyClinic(dbOP, request("room_no", "I5T-305", "is_clinic", "1", "building", "MAB",
			"hospital_name", "I5T General", "schedule", "MWF 9-12"), 1, strPhy));
		assertTrue(phy.operateOnPhyClinic(dbOP, request(), 4, strPhy).contains("MWF 9-12"));
		// A clinic entry needs a room number.
		assertNull(phy.operateOnPhyClinic(dbOP, request("room_no", "", "is_clinic", "1"), 1, strPhy));
		assertEquals("Please provide room number information.", phy.getErrMsg());
	}

	/** J66; the list of fees valid today keeps all 8 values of a row (PF_TYPE was dropped). */
	@Test
	void j66ProfessionalFees() {
		PhysicianInfo phy = new PhysicianInfo();
		// An OPD fee valid from 01/01/2020 with no end date, and an inpatient fee for 2019 only.
		assertNotNull(phy.operateOnPhyProfFee(dbOP, request("is_opd", "1", "room_type", "", "rate_type", "0",
			"room_rate", "800", "val_date_fr", "01/01/2020", "pf_type", "1"), 1, strPhy, false), phy.getErrMsg());
		assertNotNull(phy.operateOnPhyProfFee(dbOP, request("is_opd", "0", "room_type", "", "rate_type", "1",
			"room_rate", "", "val_date_fr", "01/01/2019", "val_date_to", "12/31/2019", "pf_type", "2"), 1, strPhy, false));
		// A second OPD fee is refused while an OPD fee is still valid.
		assertNull(phy.operateOnPhyProfFee(dbOP, request("is_opd", "1", "rate_type", "0", "room_rate", "900",
			"val_date_fr", "02/01/2020", "pf_type", "1"), 1, strPhy, false));
		assertEquals("Valid OPD fee exists. Please click edit to change information.", phy.getErrMsg());

		// With false, every fee is listed: two rows of 8 values make 16.
		assertEquals(16, phy.operateOnPhyProfFee(dbOP, request(), 4, strPhy, false).size());
		// With true, only fees valid today are listed, which is the OPD row alone. Its element 4
		// is the rate 800 with four decimals, and element 7 is its pf_type 1.
		Vector vValid = phy.operateOnPhyProfFee(dbOP, request(), 4, strPhy, true);
		assertEquals(8, vValid.size(), vValid.toString());
		assertEquals("800.0000", vValid.elementAt(4));
		assertEquals("1", vValid.elementAt(7));
	}
}
