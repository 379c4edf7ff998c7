/*
 * Tests PhilHealth coverage and HMO splitting against bills built by addBills, where the admission
 * number doubles as the patient number. setUp runs once and records the lab line and room charge
 * of admission 7101, which several tests share. The room test resets that admission's room benefit
 * to 0 when it finishes. The other scenarios use their own admissions, 7102 to 7104. Coverage is
 * worked out in two calls: SelectServiceforPhilHealth takes the chosen rows, and
 * CalculatePhilhealth writes PHIC_AMOUNT.
 */
package ixlario.patient;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ixlario.HisTestBase;
import org.springframework.mock.web.MockHttpServletRequest;

/** PhilHealth coverage of admission 7101 (patient 7101): a lab bill of 1000 and a room charge of 800. */
class PhilHealthTest extends HisTestBase {
	static final String ADM = "7101";
	/**
	 * Keys of the 7101 lab detail line and room charge. They are filled once in setUp and sent as
	 * index0 in the selection calls.
	 */
	static String strLabDetail, strRoomCharge;

	/** Bills of one admission: a lab invoice line (service type 5) and a room charge. */
	static void addBills(String strAdm, String strBenefit) {
		// One number fills both PATIENT_INDEX and ADMISSION_INDEX. The case type 'A' is read back
		// in j125.
		sql("insert into HIS_PATIENT_PHIC (PATIENT_INDEX, ADMISSION_INDEX, CASE_TYPE) values (" + strAdm + "," + strAdm + ",'A')");
		// The lab benefit is always 400. The room benefit comes from the caller, so each admission
		// can test a different cap.
		sql("insert into HIS_PATIENT_PHICBENEFIT (PATIENT_INDEX, ADMISSION_INDEX, ROOM_BENEFIT, LAB_BENEFIT) values (" + strAdm + "," + strAdm + "," + strBenefit + ",400)");
		sql("insert into HIS_INVOICE (INVOICE_NO, INVOICE_TYPE, ADMISSION_INDEX, PATIENT_INDEX, INVOICE_AMOUNT, DISCOUNT_AMOUNT) values ('PH" + strAdm + "','5'," + strAdm + "," + strAdm + ",1000,0)");
		// The detail line finds its invoice through the invoice number 'PH' + admission, so that
		// number must be unique per admission.
		sql("insert into HIS_INVOICE_DETAILS (INVOICE_INDEX, SERVICE_TYPE, ADMISSION_INDEX, AMOUNT, DISCOUNT, AMOUNT_PAYABLE, DATE_CREATED) values (" +
			q("select INVOICE_INDEX from HIS_INVOICE where INVOICE_NO = 'PH" + strAdm + "'") + ",5," + strAdm + ",1000,0,1000,'2026-01-05')");
		sql("insert into HIS_PATIENT_ROOMCHARGE (ADMISSION_INDEX, BED_INDEX, ROOM_INDEX, PAYABLE_AMT, DISCOUNT_AMOUNT, PAYABLE_FOR_DATE) values (" + strAdm + ",1,1,800,0,'2026-01-05')");
	}

	@BeforeAll
	static void setUp() {
		addBills(ADM, "0");
		// Each admission gets one detail line and one room charge, so these single-value lookups
		// are unambiguous.
		strLabDetail = q("select INVOICE_DETAIL_INDEX from HIS_INVOICE_DETAILS where ADMISSION_INDEX = " + ADM);
		strRoomCharge = q("select ROOM_CHARGE_INDEX from HIS_PATIENT_ROOMCHARGE where ADMISSION_INDEX = " + ADM);
	}

	@Test
	void j123LabCoverageListedSelectedAndComputed() {
		PhilHealth phic = new PhilHealth();
		// Service type 5 lists the lab lines. The one line of 7101 comes back as 9 elements.
		Vector vItems = phic.ShowAllServices(dbOP, request(), ADM, ADM, "5");
		assertNotNull(vItems, phic.getErrMsg());
		assertEquals(9, vItems.size());
		// The selection form sends total_record rows. Row i has select<i> = 1 to choose it and
		// index<i> carrying its key.
		assertNotNull(phic.SelectServiceforPhilHealth(dbOP, request("total_record", "1", "select0", "1", "index0", strLabDetail), ADM, ADM, "5"));
		// Percentage = lab benefit / billed × 100 = 400 / 1000 × 100 = 40.
		assertEquals(40.0, phic.CalPhilHealthBenefitPercentage(dbOP, request(), ADM, ADM, "5"), 0.001, "lab benefit 400 of 1000");
		assertNotNull(phic.CalculatePhilhealth(dbOP, request(), ADM, ADM, "5"), phic.getErrMsg());
		// The computed coverage lands in PHIC_AMOUNT of the selected line as the full 400 benefit.
		assertEquals(400.0, Double.parseDouble(q("select PHIC_AMOUNT from HIS_INVOICE_DETAILS where INVOICE_DETAIL_INDEX = " + strLabDetail)), 0.001);
		// a lab line billed on another module's invoice is a lab line too
		addBills("7104", "0");
		// The invoice type is changed and the line flagged as covered directly. The 5 passed to
		// CalculatePhilhealth, not the invoice type, then marks it as a lab line.
		sql("update HIS_INVOICE set INVOICE_TYPE = 'Surgery' where ADMISSION_INDEX = 7104");
		sql("update HIS_INVOICE_DETAILS set IS_PHIC_COVERED = 1 where ADMISSION_INDEX = 7104");
		assertNotNull(phic.CalculatePhilhealth(dbOP, request(), "7104", "7104", "5"), phic.getErrMsg());
		assertEquals(400.0, Double.parseDouble(q("select PHIC_AMOUNT from HIS_INVOICE_DETAILS where ADMISSION_INDEX = 7104")), 0.001);
		// An empty admission index is refused with a message.
		assertNull(phic.ShowAllServices(dbOP, request(), ADM, "", "5"));
		assertEquals("Admission Index is missiing.", phic.getErrMsg());
		assertNull(phic.ShowAllServices(dbOP, new MockHttpServletRequest(), ADM, ADM, "5"));//no session (expired)
	}

	@Test
	void j123RoomCoverageCappedAtBenefit() {
		// A 300 room benefit against the 800 room charge caps PHIC_AMOUNT at 300.
		sql("update HIS_PATIENT_PHICBENEFIT set ROOM_BENEFIT = 300 where ADMISSION_INDEX = " + ADM);
		PhilHealth phic = new PhilHealth();
		assertNotNull(phic.SelectServiceforPhilHealth(dbOP, request("total_record", "1", "select0", "1", "index0", strRoomCharge), ADM, ADM, "2"));
		assertNotNull(phic.CalculatePhilhealth(dbOP, request(), ADM, ADM, "2"), phic.getErrMsg());
		assertEquals(300.0, Double.parseDouble(q("select PHIC_AMOUNT from HIS_PATIENT_ROOMCHARGE where ROOM_CHARGE_INDEX = " + strRoomCharge)), 0.001);
		// The benefit row of 7101 is shared with the other tests, so it is set back to 0.
		sql("update HIS_PATIENT_PHICBENEFIT set ROOM_BENEFIT = 0 where ADMISSION_INDEX = " + ADM);
	}

	@Test
	void j124HospitalPlanSplitsTheRest() {
		String strAdm = "7102";
		addBills(strAdm, "1500.5");
		sql("insert into HIS_HOSPITALIZATION_PLAN (ADMISSION_INDEX) values (" + strAdm + ")");
		// After these changes, the HMO amount is billed 1000 − discount 200 − PHIC 100 = 700.
		// AMOUNT_PAYABLE already holds the 800 after discount.
		sql("update HIS_INVOICE_DETAILS set DISCOUNT = 200, AMOUNT_PAYABLE = 800, PHIC_AMOUNT = 100 where ADMISSION_INDEX = " + strAdm);
		PhilHealth phic = new PhilHealth();
		assertNotNull(phic.CalculateHmo(dbOP, request(), strAdm, strAdm, "5"), phic.getErrMsg());
		assertEquals(700.0, Double.parseDouble(q("select HMO_AMOUNT from HIS_INVOICE_DETAILS where ADMISSION_INDEX = " + strAdm)), 0.001, "1000 less discount 200 and PHIC 100");
		// PhilHealth only, with a room benefit of 300: the room's PHIC amount stays and nothing goes to HMO
		String strPhicOnly = "7103";
		// Admission 7103 has no hospitalization-plan row. For its room charge (type 2),
		// CalculateHmo keeps the PHIC 300 and clears the preset HMO 50 to 0.
		addBills(strPhicOnly, "300");
		sql("update HIS_PATIENT_ROOMCHARGE set PHIC_AMOUNT = 300, HMO_AMOUNT = 50 where ADMISSION_INDEX = " + strPhicOnly);
		assertNotNull(phic.CalculateHmo(dbOP, request(), strPhicOnly, strPhicOnly, "2"), phic.getErrMsg());
		assertEquals(300.0, Double.parseDouble(q("select PHIC_AMOUNT from HIS_PATIENT_ROOMCHARGE where ADMISSION_INDEX = " + strPhicOnly)), 0.001);
		assertEquals(0.0, Double.parseDouble(q("select HMO_AMOUNT from HIS_PATIENT_ROOMCHARGE where ADMISSION_INDEX = " + strPhicOnly)), 0.001);
	}

	@Test
	void j125PatientPhicRecord() {
		Vector vPhic = new PhilHealth().getPhilhealthDetials(dbOP, request(), ADM, ADM);
		// Element 1 is the CASE_TYPE 'A' that addBills inserted.
		assertEquals("A", vPhic.elementAt(1));
		PhilHealth phic = new PhilHealth();
		// With an empty admission, the patient's record is still found, and it holds 3 elements.
		vPhic = phic.getPhilhealthDetials(dbOP, request(), ADM, "");
		assertNotNull(vPhic, "the admission is optional: " + phic.getErrMsg());
		assertEquals(3, vPhic.size());
		// Admission 7199 has no PHIC row, so the result is null with an explanatory message.
		assertNull(phic.getPhilhealthDetials(dbOP, request(), "7199", "7199"));
		assertEquals("Patient doesn't have Phic.", phic.getErrMsg());
	}

	@Test
	void j126And127BenefitMasterFileAndSearch() {
		// Category value 71 is what benifit_item refers to, and the list shows its name, PhLab.
		sql("insert into HIS_MF_PHILHEALTH_CATG (PHIC_CATG_VAL, PHIC_CATG_NAME) values (71, 'PhLab')");
		PhilHealth phic = new PhilHealth();
		// Operation 1 adds a benefit master row from case_type, benifit, benifit_item and
		// day_confinement.
		assertNotNull(phic.operateOnPhilhealth(dbOP, request("case_type", "PhCaseA", "benifit", "500", "benifit_item", "71", "day_confinement", "1"), 1), phic.getErrMsg());
		assertNotNull(phic.operateOnPhilhealth(dbOP, request("case_type", "PhCaseB", "benifit", "900", "benifit_item", "71", "day_confinement", "2"), 1), phic.getErrMsg());
		// Operation 4 lists all rows, with the category name joined in.
		Vector vList = phic.operateOnPhilhealth(dbOP, request(), 4);
		assertTrue(vList.contains("PhCaseA") && vList.contains("PhLab"), vList.toString());
		String strIndex = q("select PHILHEALTH_INDEX from HIS_MF_PHILHEALTH where CASE_TYPE = 'PhCaseA'");
		assertNotNull(phic.operateOnPhilhealth(dbOP, request("info_index", strIndex, "case_type", "PhCaseA", "benifit", "650", "benifit_item", "71", "day_confinement", "1"), 2),
			"editing the amount alone is no duplicate: " + phic.getErrMsg());
		// phy_group, description and the new day_confinement are stored in BENEFIT_GROUP,
		// DESCRIPTION and BENEFIT_DAYCONF, with the apostrophe kept.
		assertNotNull(phic.operateOnPhilhealth(dbOP, request("info_index", strIndex, "case_type", "PhCaseA", "benifit", "650", "benifit_item", "71", "day_confinement", "2",
			"phy_group", "3", "description", "Ward of Dr O'Brien"), 2), phic.getErrMsg());
		assertEquals("2|3|Ward of Dr O'Brien", q("select concat(BENEFIT_DAYCONF, '|', BENEFIT_GROUP, '|', DESCRIPTION) from HIS_MF_PHILHEALTH where PHILHEALTH_INDEX = " + strIndex));
		// A new row with an existing case type is refused even when its amount differs.
		assertNull(phic.operateOnPhilhealth(dbOP, request("case_type", "PhCaseA", "benifit", "1", "benifit_item", "71", "day_confinement", "1"), 1));
		assertEquals("Duplicate entry.", phic.getErrMsg());
		// Searching by case_type returns 6 elements for the single PhCaseA row.
		Vector vFound = phic.SearchPhilhealth(dbOP, request("case_type", "PhCaseA"));
		assertEquals(6, vFound.size(), vFound.toString());
	}
}
