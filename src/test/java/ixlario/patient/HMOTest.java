/*
 * Tests HMO and PhilHealth shares on bills built by PhilHealthTest.addBills, along with
 * per-admission HMO benefit records and the PhilHealth benefit search. The usual flow marks bill
 * lines with SelectServiceforHMO, using the fields total_record, selectN and indexN. CalculateHMO
 * then writes HMO_AMOUNT and PATIENT_PAYABLE on each line and on the invoice. The admission index
 * goes in as two separate arguments, and the last argument is the category. Each test uses its own
 * admission index from 7201 to 7207, which keeps its bill rows apart from the other tests.
 */
package ixlario.patient;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import ixlario.HisTestBase;
import org.springframework.mock.web.MockHttpServletRequest;

class HMOTest extends HisTestBase {

	@Test
	void j128RoomCoverageIsWrittenAsHmoNotPhic() {
		String strAdm = "7201";
		PhilHealthTest.addBills(strAdm, "250");
		// PHIC is set to 100 first, so the test can check that the HMO run writes only HMO_AMOUNT
		// and leaves PHIC_AMOUNT alone.
		sql("update HIS_PATIENT_ROOMCHARGE set PHIC_AMOUNT = 100 where ADMISSION_INDEX = " + strAdm);
		String strCharge = q("select ROOM_CHARGE_INDEX from HIS_PATIENT_ROOMCHARGE where ADMISSION_INDEX = " + strAdm);
		HMO hmo = new HMO();
		// With total_record 1, row 0 is checked (select0 = 1) and points to the room charge.
		assertNotNull(hmo.SelectServiceforHMO(dbOP, request("total_record", "1", "select0", "1", "index0", strCharge), strAdm, strAdm, "2"));
		assertNotNull(hmo.CalculateHMO(dbOP, request(), strAdm, strAdm, "2"), hmo.getErrMsg());
		assertEquals(250.0, Double.parseDouble(q("select HMO_AMOUNT from HIS_PATIENT_ROOMCHARGE where ROOM_CHARGE_INDEX = " + strCharge)), 0.001);
		assertEquals(100.0, Double.parseDouble(q("select PHIC_AMOUNT from HIS_PATIENT_ROOMCHARGE where ROOM_CHARGE_INDEX = " + strCharge)), 0.001);
		Vector vItems = hmo.ShowAllHMOItems(dbOP, request(), strAdm, strAdm, "2");
		// A bare request has no session, so the item list is null.
		assertNull(hmo.ShowAllHMOItems(dbOP, new MockHttpServletRequest(), strAdm, strAdm, "2"));//no session (expired)
		assertEquals("1", vItems.elementAt(6));
	}

	@Test
	void j128HmoShareOfLabByCategory() {
		String strAdm = "7202";
		PhilHealthTest.addBills(strAdm, "0");
		// Category 72 gets a benefit of 250 for this admission only.
		sql("insert into HIS_MF_HMO_CATG (HMO_CATG_VAL, HMO_CATG_NAME) values (72, 'HmoLab')");
		sql("insert into HIS_PATIENT_HMO_BENEFIT (HOS_PLAN_INDEX, ADMISSION_INDEX, HMO_CATG_INDEX, BENEFIT_AMOUNT) values (1," + strAdm + ",72,250)");
		// The service is inserted with a placeholder section and relinked below to the section
		// that maps to category 72.
		sql("insert into HIS_MF_SERVICES (SERVICE_NAME, MF_SECTION_INDEX) values ('HmoCbc', 72)");
		sql("insert into HIS_MF_SERVICES_SECTION (SECTION_NAME, HMO_CATG_INDEX) values ('HmoSection', 72)");
		String strDetail = q("select INVOICE_DETAIL_INDEX from HIS_INVOICE_DETAILS where ADMISSION_INDEX = " + strAdm);
		sql("update HIS_INVOICE_DETAILS set SERVICE_INDEX = " + q("select MF_SERVICE_INDEX from HIS_MF_SERVICES where SERVICE_NAME = 'HmoCbc'") + " where INVOICE_DETAIL_INDEX = " + strDetail);
		sql("update HIS_MF_SERVICES set MF_SECTION_INDEX = " + q("select MF_SECTION_INDEX from HIS_MF_SERVICES_SECTION where SECTION_NAME = 'HmoSection'") + " where SERVICE_NAME = 'HmoCbc'");
		// A 1250 line with a 250 discount nets 1000.
		sql("update HIS_INVOICE_DETAILS set AMOUNT = 1250, DISCOUNT = 250 where INVOICE_DETAIL_INDEX = " + strDetail);
		HMO hmo = new HMO();
		assertNotNull(hmo.SelectServiceforHMO(dbOP, request("total_record", "1", "select0", "1", "index0", strDetail), strAdm, strAdm, "72"), hmo.getErrMsg());
		// A benefit of 250 against a net of 1000 is 250 / 1000 = 25 percent.
		assertEquals(25.0, hmo.CalHMOBenefitPercentage(dbOP, request(), strAdm, strAdm, "72"), 0.001);
		assertNotNull(hmo.CalculateHMO(dbOP, request(), strAdm, strAdm, "72"), hmo.getErrMsg());
		assertEquals(250.0, Double.parseDouble(q("select HMO_AMOUNT from HIS_INVOICE_DETAILS where INVOICE_DETAIL_INDEX = " + strDetail)), 0.001);
		// Payable is 1250 less the 250 discount and the 250 HMO share, which leaves 750.
		assertEquals(750.0, Double.parseDouble(q("select PATIENT_PAYABLE from HIS_INVOICE_DETAILS where INVOICE_DETAIL_INDEX = " + strDetail)), 0.001, "1250 less discount 250 and HMO 250");
		// a second run leaves the invoice's HMO share as it was
		assertNotNull(hmo.CalculateHMO(dbOP, request(), strAdm, strAdm, "72"), hmo.getErrMsg());
		assertEquals(250.0, Double.parseDouble(q("select HMO_AMOUNT from HIS_INVOICE where ADMISSION_INDEX = " + strAdm)), 0.001);
		assertEquals(750.0, Double.parseDouble(q("select PATIENT_PAYABLE from HIS_INVOICE where ADMISSION_INDEX = " + strAdm)), 0.001, "invoice 1000 less HMO 250");
	}

	@Test
	void j128CheckedItemKeepsInvoiceDiscountAndPhic() {
		String strAdm = "7207";
		PhilHealthTest.addBills(strAdm, "0");
		sql("update HIS_INVOICE set DISCOUNT_AMOUNT = 100, PHIC_AMOUNT = 200 where ADMISSION_INDEX = " + strAdm);
		String strDetail = q("select INVOICE_DETAIL_INDEX from HIS_INVOICE_DETAILS where ADMISSION_INDEX = " + strAdm);
		HMO hmo = new HMO();
		assertNotNull(hmo.SelectServiceforHMO(dbOP, request("total_record", "1", "select0", "1", "index0", strDetail), strAdm, strAdm, "1"), hmo.getErrMsg());
		assertNotNull(hmo.CalculateHMO(dbOP, request(), strAdm, strAdm, "1"), hmo.getErrMsg());
		// The invoice's own discount and PHIC amounts are kept when its line is picked for the
		// HMO.
		assertEquals(700.0, Double.parseDouble(q("select PATIENT_PAYABLE from HIS_INVOICE where ADMISSION_INDEX = " + strAdm)), 0.001, "1000 less discount 100 and PHIC 200");
	}

	@Test
	void j129PhicCopyComputesLabShare() {
		String strAdm = "7203";
		PhilHealthTest.addBills(strAdm, "0");
		// Only lines marked as PHIC covered count toward the PhilHealth share.
		sql("update HIS_INVOICE_DETAILS set IS_PHIC_COVERED = 1 where ADMISSION_INDEX = " + strAdm);
		sql("update HIS_INVOICE set INVOICE_TYPE = 'Surgery' where ADMISSION_INDEX = " + strAdm); // a lab line on another module's invoice
		HMO hmo = new HMO();
		// Category 5 comes to 40 percent, so the 1000 line gets a PHIC share of 400.
		assertEquals(40.0, hmo.CalPhilHealthBenefitPercentage(dbOP, request(), strAdm, strAdm, "5"), 0.001);
		assertNotNull(hmo.__CalculatePhilhealth(dbOP, request(), strAdm, strAdm, "5"), hmo.getErrMsg());
		assertEquals(400.0, Double.parseDouble(q("select PHIC_AMOUNT from HIS_INVOICE_DETAILS where ADMISSION_INDEX = " + strAdm)), 0.001);
	}

	@Test
	void j130To131PlanSplitAndPhicRecord() {
		String strAdm = "7204";
		PhilHealthTest.addBills(strAdm, "1500.5");
		// A hospitalization plan row for the admission is what __CalculateHmo splits against; the
		// line's HMO share comes to 1000.
		sql("insert into HIS_HOSPITALIZATION_PLAN (ADMISSION_INDEX) values (" + strAdm + ")");
		HMO hmo = new HMO();
		assertNotNull(hmo.__CalculateHmo(dbOP, request(), strAdm, strAdm, "5"), hmo.getErrMsg());
		assertEquals(1000.0, Double.parseDouble(q("select HMO_AMOUNT from HIS_INVOICE_DETAILS where ADMISSION_INDEX = " + strAdm)), 0.001);
		assertEquals("A", hmo.getPhilhealthDetials(dbOP, request(), strAdm, strAdm).elementAt(1));
		// With an empty admission the details still have three elements, and the error text shows
		// if they do not.
		assertEquals(3, hmo.getPhilhealthDetials(dbOP, request(), strAdm, "").size(), "the admission is optional: " + hmo.getErrMsg());
	}

	@Test
	void j132BenefitsOfAnAdmission() {
		sql("insert into HIS_MF_HMO_CATG (HMO_CATG_VAL, HMO_CATG_NAME) values (73, 'HmoRoom')");
		HMO hmo = new HMO();
		// The request keys are spelled "benifit" and "benifit_item", as the method reads them;
		// day_confinement 1 is the per-day choice.
		assertNotNull(hmo.operateOnHMOBenefit(dbOP, request("admission_index", "7205", "case_type", "3", "benifit", "1500", "benifit_item", "73", "day_confinement", "1"), 1), hmo.getErrMsg());
		Vector vList = hmo.operateOnHMOBenefit(dbOP, request("admission_index", "7205"), 4);
		assertTrue(vList.contains("HmoRoom"), vList.toString());
		// The list shows the category name, and at element 7 it keeps the stored item code 73.
		assertEquals("73", vList.elementAt(7), "the benefit item as stored");
		String strIndex = (String) vList.elementAt(0);
		assertNotNull(hmo.operateOnHMOBenefit(dbOP, request("info_index", strIndex, "admission_index", "7205", "case_type", "3", "benifit", "2000", "benifit_item", "73", "day_confinement", "1"), 2), hmo.getErrMsg());
		assertEquals(2000.0, Double.parseDouble(q("select BENEFIT_AMOUNT from HIS_PATIENT_HMO_BENEFIT where HMO_BENEFIT_INDEX = " + strIndex)), 0.001);
		// This edit sends no benifit amount and changes the confinement, group, description and
		// no_limit; the apostrophe checks that the quote is stored as given.
		assertNotNull(hmo.operateOnHMOBenefit(dbOP, request("info_index", strIndex, "admission_index", "7205", "case_type", "3", "benifit_item", "73", "day_confinement", "2",
			"phy_group", "4", "description", "Ward of Dr O'Brien", "no_limit", "1"), 2), hmo.getErrMsg());
		assertEquals("2|4|Ward of Dr O'Brien|1", q("select concat(PER_DAY_CONFINEMENT, '|', BENEFIT_GROUP, '|', DESCRIPTION, '|', NO_LIMIT) from HIS_PATIENT_HMO_BENEFIT where HMO_BENEFIT_INDEX = " + strIndex));
		// the same plan and category for another admission is no duplicate
		assertNotNull(hmo.operateOnHMOBenefit(dbOP, request("admission_index", "7206", "case_type", "3", "benifit", "900", "benifit_item", "73", "day_confinement", "1"), 1), hmo.getErrMsg());
		// A second benefit with the same case type and item for admission 7206 is refused as a
		// duplicate.
		assertNull(hmo.operateOnHMOBenefit(dbOP, request("admission_index", "7206", "case_type", "3", "benifit", "800", "benifit_item", "73", "day_confinement", "1"), 1));
		assertEquals("Duplicate entry.", hmo.getErrMsg());
		// Without day_confinement the add returns null with the per day message.
		assertNull(hmo.operateOnHMOBenefit(dbOP, request("admission_index", "7205", "case_type", "3", "benifit", "10", "benifit_item", "73"), 1));
		assertEquals("Please select per day or Confinment.", hmo.getErrMsg());
	}

	@Test
	void j133SearchBenefitsByCaseType() {
		sql("insert into HIS_MF_PHILHEALTH (CASE_TYPE, BENEFIT, BENEFIT_ITEM, BENEFIT_DAYCONF) values ('HmoCaseC', 700, 2, 1)");
		Vector vFound = new HMO().SearchPhilhealth(dbOP, request("case_type", "HmoCaseC"));
		// Benefit item 2 lists as "Accomodation" at element 2.
		assertEquals("Accomodation", vFound.elementAt(2));
	}
}
