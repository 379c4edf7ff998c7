/*
 * Drives PharmacyManagement through medicine master records, stock batches, distribution to a
 * pharmacy location, location stock and pharmacy orders, checking table values after each step. As
 * used here, the operation code 1 adds, 2 edits, 0 deletes and 3 views one record. For orders and
 * order lines, 4 lists, and 5 reads back a new request key. The helper medicineInStock creates a
 * master record and a batch of 10 boxes of 100 small units, so the later quantity checks count
 * down from 1000. A refused call returns null with its reason in getErrMsg.
 */
package ixlario.patient;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import ixlario.HisTestBase;

/** J102-J108: medicine master, stock, distribution, location stock and pharmacy orders. */
class PharmacyManagementTest extends HisTestBase {

	/** A medicine of the master with a batch in stock: {mf index, inv index}. */
	private static String[] medicineInStock(String strCode, String strBatch) {
		// A preparation row is inserted on every call and read back with max(). Each new medicine
		// therefore gets the newest row with that name.
		dbOP.executeUpdateWithTrans("insert into HIS_PNDF_PREPARATION (PREPARATION) values ('I9 Syrup')", null, null, false);
		String strPrep = q("select max(PREP_INDEX) from HIS_PNDF_PREPARATION where PREPARATION = 'I9 Syrup'");
		// Operation 1 adds the master record, and the first element of the result is taken as its
		// new index. big_unit and small_unit are unit indices, as the view in j104 shows, where
		// column 12 holds strUnit.
		Vector vRet = new PharmacyManagement().operateOnMedicineInfo(dbOP, request("medicine_code", strCode, "med_name", strCode + " name",
			"prep_index", strPrep, "prep_dtls_index", "0", "route_type_index", "0", "big_unit", "1", "small_unit", "2"), 1);
		String strMf = (String) vRet.elementAt(0);
		// 10 big units at 100 small units each gives 1000 small units. That is the starting stock
		// shown as 1000.0 in the view and reduced to 800.0 after two boxes are distributed.
		assertNotNull(new PharmacyManagement().operateOnMedicineInv(dbOP, request("mf_medicine_index", strMf, "batch_no", strBatch,
			"exp_date", "12/31/2030", "mfg_date", "01/31/2026", "big_quantity", "10", "big_small_con", "100", "price_bigunit", "250",
			"po_no", "9"), 1));
		// The add result is only checked for non-null, so the stock index is found again through
		// the batch number.
		return new String[] {strMf, q("select max(INV_MEDICINE_INDEX) from HIS_MEDICINE_INV where BATCH_NO = '" + strBatch + "'")};
	}

	@Test
	void j104MedicineInfoAddViewEditDelete() {
		dbOP.executeUpdateWithTrans("insert into PUR_PRELOAD_BRAND (BRAND_NAME) values ('I9Brand')", null, null, false);
		dbOP.executeUpdateWithTrans("insert into PUR_PRELOAD_UNIT (UNIT_NAME) values ('I9Box')", null, null, false);
		// Brand and unit indices are generated, so they are read back by name after insert.
		String strBrand = q("select max(BRAND_INDEX) from PUR_PRELOAD_BRAND where BRAND_NAME = 'I9Brand'");
		String strUnit = q("select max(UNIT_INDEX) from PUR_PRELOAD_UNIT where UNIT_NAME = 'I9Box'");
		String[] astrM = medicineInStock("I9MED-1", "I9B-1");
		// This second master record holds code I9MED-2, which the edit below reuses to trigger the
		// duplicate check.
		assertNotNull(new PharmacyManagement().operateOnMedicineInfo(dbOP, request("medicine_code", "I9MED-2", "prep_index", "1",
			"prep_dtls_index", "0", "route_type_index", "0"), 1));
		// the preparation detail and route type may be left out
		assertNotNull(new PharmacyManagement().operateOnMedicineInfo(dbOP, request("medicine_code", "I9MED-2C", "med_name", "I9 plain",
			"prep_index", "1"), 1));

		// the view returns all 13 columns
		assertNotNull(new PharmacyManagement().operateOnMedicineInfo(dbOP, request("info_index", astrM[0], "medicine_code", "I9MED-1B",
			"brand_index", strBrand, "prep_index", "1", "big_unit", strUnit, "small_unit", strUnit), 2));
		// Operation 3 reads one master record by mf_medicine_index. After the edit above, it
		// returns the new code, the brand name and the unit name, with the raw small-unit index
		// kept as the last of the 13 columns.
		Vector vRet = new PharmacyManagement().operateOnMedicineInfo(dbOP, request("mf_medicine_index", astrM[0]), 3);
		assertEquals(13, vRet.size(), vRet.toString());
		assertEquals("I9MED-1B", vRet.elementAt(1));
		assertEquals("I9Brand", vRet.elementAt(2));
		assertEquals("I9Box", vRet.elementAt(6));
		assertEquals(strUnit, vRet.elementAt(12));

		PharmacyManagement pm = new PharmacyManagement();
		// An edit to a code another record already holds is refused with the duplicate message.
		// The apostrophe test shows the same check on add.
		assertNull(pm.operateOnMedicineInfo(dbOP, request("info_index", astrM[0], "medicine_code", "I9MED-2", "prep_index", "1"), 2));
		assertEquals("Cant create duplicate entries.", pm.getErrMsg());
		// Operation 0 deletes by info_index. Viewing the deleted record afterwards gives null.
		assertNotNull(new PharmacyManagement().operateOnMedicineInfo(dbOP, request("info_index", astrM[0]), 0));
		assertNull(new PharmacyManagement().operateOnMedicineInfo(dbOP, request("mf_medicine_index", astrM[0]), 3));
	}

	@Test
	void j105InventoryAddViewEdit() {
		String[] astrM = medicineInStock("I9MED-3", "I9B-3");
		// The stock view needs both the master index and the stock index. Element 9 is the batch
		// number and element 12 the small-unit total, 10 boxes × 100.
		Vector vRet = new PharmacyManagement().operateOnMedicineInv(dbOP, request("mf_medicine_index", astrM[0], "medicine_index", astrM[1]), 3);
		assertEquals("I9B-3", vRet.elementAt(9));
		assertEquals("1000.0", vRet.elementAt(12));
		// an edit writes DATE_MODIFIED/MODIFIED_BY and a quoted batch number
		assertNotNull(new PharmacyManagement().operateOnMedicineInv(dbOP, request("info_index", astrM[1], "mf_medicine_index", astrM[0],
			"batch_no", "I9B-3X", "exp_date", "11/30/2030", "mfg_date", "01/31/2026", "big_quantity", "12", "price_bigunit", "250",
			"sup_index", "1"), 2));
		// The re-read shows the new batch, and the MM/dd/yyyy expiry comes back as a timestamp
		// string.
		vRet = new PharmacyManagement().operateOnMedicineInv(dbOP, request("mf_medicine_index", astrM[0], "medicine_index", astrM[1]), 3);
		assertEquals("I9B-3X", vRet.elementAt(9));
		assertEquals("2030-11-30 00:00:00", vRet.elementAt(11));
		// the supplier may be left out of an edit
		assertNotNull(new PharmacyManagement().operateOnMedicineInv(dbOP, request("info_index", astrM[1], "mf_medicine_index", astrM[0],
			"batch_no", "I9B-3Z", "exp_date", "11/30/2030", "mfg_date", "01/31/2026", "big_quantity", "12", "price_bigunit", "250"), 2));
		// This edit has no sup_index, so its result is checked directly in HIS_MEDICINE_INV.
		assertEquals("I9B-3Z", q("select BATCH_NO from HIS_MEDICINE_INV where INV_MEDICINE_INDEX = " + astrM[1]));
		PharmacyManagement pm = new PharmacyManagement();
		// A blank batch number is refused even though quantity and price are present.
		assertNull(pm.operateOnMedicineInv(dbOP, request("mf_medicine_index", astrM[0], "batch_no", "", "big_quantity", "1", "price_bigunit", "1"), 1));
		assertEquals("Please input Batch No.", pm.getErrMsg());
		// a stock batch with the quantity or price left blank is refused with a message
		pm = new PharmacyManagement();
		assertNull(pm.operateOnMedicineInv(dbOP, request("mf_medicine_index", astrM[0], "batch_no", "I9B-3Y", "big_quantity", "", "price_bigunit", "250"), 1));
		assertEquals("Please input Big Quantity.", pm.getErrMsg());
		pm = new PharmacyManagement();
		assertNull(pm.operateOnMedicineInv(dbOP, request("mf_medicine_index", astrM[0], "batch_no", "I9B-3Y", "big_quantity", "12", "price_bigunit", ""), 1));
		assertEquals("Please input Price.", pm.getErrMsg());
	}

	@Test
	void j106To103DistributeThenOrder() {
		String[] astrM = medicineInStock("I9MED-4", "I9B-4");
		String[] astrP = PatientSearchTest.admit(dbOP, "I9PH-1", "Mila", "I9Pharma", "2025-10-01");
		// J106: distribution moves 2 boxes (200 tablets) to pharmacy 3
		assertNotNull(new PharmacyManagement().operateOnMedicineDist(dbOP, request("medicine_index", astrM[1], "mf_medicine_index", astrM[0],
			"pharma_index", "3", "total_quantity", "200", "big_quantity", "2", "small_quantity", "0", "small_quantity_unit", "2", "price", "3"), 1));
		// The distribution creates a location stock row tied to the batch. The newest such row
		// gives the location index, and its DIST_INDEX leads to the distribution record.
		String strLoc = q("select max(MEDICINE_INDEX_LOC) from HIS_MEDICINE_BYLOC where INV_MEDICINE_INDEX = " + astrM[1]);
		String strDist = q("select DIST_INDEX from HIS_MEDICINE_BYLOC where MEDICINE_INDEX_LOC = " + strLoc);
		// Batch stock falls by total_quantity: 1000 − 200 = 800 small units.
		assertEquals("800.0", q("select TOTAL_SMALL_QTY from HIS_MEDICINE_INV where INV_MEDICINE_INDEX = " + astrM[1]));
		assertEquals(astrM[1], q("select INV_MEDICINE_INDEX from HIS_MEDICINE_DIST where DIST_INDEX = " + strDist));
		// an edit keeps the master index in MF_MEDICINE_INDEX
		assertNotNull(new PharmacyManagement().operateOnMedicineDist(dbOP, request("info_index", strDist, "medicine_index", astrM[1],
			"mf_medicine_index", astrM[0], "pharma_index", "3", "big_quantity", "2", "small_quantity", "0"), 2));
		assertEquals(astrM[0], q("select MF_MEDICINE_INDEX from HIS_MEDICINE_DIST where DIST_INDEX = " + strDist));
		// the unit may be left out of a distribution
		assertNotNull(new PharmacyManagement().operateOnMedicineDist(dbOP, request("medicine_index", astrM[1], "mf_medicine_index", astrM[0],
			"pharma_index", "3", "total_quantity", "100", "big_quantity", "1", "small_quantity", "0", "price", "3"), 1));
		// The second distribution has no small_quantity_unit and still deducts its total_quantity:
		// 800 − 100 = 700.
		assertEquals("700.0", q("select TOTAL_SMALL_QTY from HIS_MEDICINE_INV where INV_MEDICINE_INDEX = " + astrM[1]));

		// J102: order header, its new key and the list
		assertNotNull(new PharmacyManagement().operateOnPharmacyOrder(dbOP, request("patient_name", "I9Pharma, Mila", "med_index_loc", strLoc,
			"ref_phy_index", "4", "phy_name", "Dr I9", "total_payable", "30"), 1, astrP[0]));
		// Operation 5 finds the new request key by patient name, so it has to come after the add.
		String strReq = (String) new PharmacyManagement().operateOnPharmacyOrder(dbOP, request("patient_name", "I9Pharma, Mila"), 5, null).elementAt(0);
		// Operation 4 lists headers by patient_index, and a patient_name of 'x' does not stop the
		// match. The six elements are key, patient, physician index, physician name, patient name
		// and payable amount.
		Vector vRet = new PharmacyManagement().operateOnPharmacyOrder(dbOP, request("patient_name", "x", "patient_index", astrP[0]), 4, null);
		assertEquals("[" + strReq + ", " + astrP[0] + ", 4, Dr I9, I9Pharma, Mila, 30.0000]", vRet.toString());

		// J103: lines take stock from the location; the list joins batch, expiry and name
		MockHttpServletRequest req = request("patient_name", "I9Pharma, Mila", "med_index_loc", strLoc, "quantity", "10", "unit_price", "3", "total_price", "30");
		// Order lines take the patient index from a request attribute, not a parameter, so it is
		// set separately.
		req.setAttribute("patient_index", astrP[0]);
		assertNotNull(new PharmacyManagement().operateOnPharmacyOrderDtls(dbOP, req, 1, strReq));
		// The location row started with the 200 small units of the first distribution. A line of
		// 10 leaves 190.
		assertEquals("190.0", q("select TOTAL_SMALL_QTY from HIS_MEDICINE_BYLOC where MEDICINE_INDEX_LOC = " + strLoc));
		req = request("patient_name", "x");
		req.setAttribute("patient_index", astrP[0]);
		// Operation 4 lists the lines of strReq in 10 elements: the expiry as MM/dd/yyyy at 2, the
		// medicine name at 7 and the batch at 8.
		vRet = new PharmacyManagement().operateOnPharmacyOrderDtls(dbOP, req, 4, strReq);
		assertEquals(10, vRet.size(), vRet.toString());
		assertEquals("12/31/2030", vRet.elementAt(2));
		assertEquals("I9MED-4 name", vRet.elementAt(7));
		assertEquals("I9B-4", vRet.elementAt(8));
		PharmacyManagement pm = new PharmacyManagement();
		// A quantity above the location stock is refused, and the message quotes what remains,
		// 190.0.
		assertNull(pm.operateOnPharmacyOrderDtls(dbOP, request("patient_name", "x", "med_index_loc", strLoc, "quantity", "500"), 1, strReq));
		assertEquals("Medicince is Out of stock .Only 190.0 available.", pm.getErrMsg());
		// Operation 0 deletes the line by pharma_det_index and returns row_quantity to the
		// location: 190 + 10 = 200.
		assertNotNull(new PharmacyManagement().operateOnPharmacyOrderDtls(dbOP, request("patient_name", "x", "pharma_det_index",
			(String) vRet.elementAt(0), "row_quantity", "10", "med_index_loc", strLoc), 0, strReq));
		assertEquals("200.0", q("select TOTAL_SMALL_QTY from HIS_MEDICINE_BYLOC where MEDICINE_INDEX_LOC = " + strLoc));

		// getPaymentStatus reads its status from this invoice row of type Pharmacy tied to the
		// request.
		dbOP.executeUpdateWithTrans("insert into HIS_INVOICE (REQUEST_TYPE,REQUEST_INDEX,INVOICE_STATUS) values ('Pharmacy'," + strReq + ",'Paid')", null, null, false);
		assertEquals("Paid", new PharmacyManagement().getPaymentStatus(dbOP, request(), strReq));
		// The header is deleted by request_index. Viewing it afterwards with operation 3 gives
		// null.
		assertNotNull(new PharmacyManagement().operateOnPharmacyOrder(dbOP, request("patient_name", "x", "request_index", strReq), 0, null));
		pm = new PharmacyManagement();
		assertNull(pm.operateOnPharmacyOrder(dbOP, request("patient_name", "x", "request_index", strReq), 3, null));
		assertEquals("No information created yet.", pm.getErrMsg());
	}

	@Test
	void j107And108LocationStockAndPharmacy() {
		String[] astrM = medicineInStock("I9MED-5", "I9B-5");
		// This adds stock straight to a location, linked to the batch through medicine_index. The
		// 50 small units are stored in QUANTITY_SMALL.
		MockHttpServletRequest req = request("mf_medicine_index", astrM[0], "medicine_index", astrM[1], "batch_no", "I9L-5", "exp_date", "10/31/2030",
			"mfg_date", "01/31/2026", "big_quantity", "1", "small_quantity", "50", "price_smallunit", "3", "price_bigunit", "250", "sup_index", "1");
		assertNotNull(new PharmacyManagement().operateOnMedicineByLoc(dbOP, req, 1));
		String strLoc = q("select max(MEDICINE_INDEX_LOC) from HIS_MEDICINE_BYLOC where BATCH_NO = 'I9L-5'");
		assertEquals(astrM[1], q("select INV_MEDICINE_INDEX from HIS_MEDICINE_BYLOC where MEDICINE_INDEX_LOC = " + strLoc));
		assertEquals("50.0", q("select QUANTITY_SMALL from HIS_MEDICINE_BYLOC where MEDICINE_INDEX_LOC = " + strLoc));
		// The same request is reused for edits. Adding info_index makes operation 2 edit the row
		// just created.
		req.addParameter("info_index", strLoc);
		req.setParameter("batch_no", "I9L-5B");
		assertNotNull(new PharmacyManagement().operateOnMedicineByLoc(dbOP, req, 2));
		assertEquals("I9L-5B", q("select BATCH_NO from HIS_MEDICINE_BYLOC where MEDICINE_INDEX_LOC = " + strLoc));
		// the supplier may be left out of an edit
		req.removeParameter("sup_index");
		req.setParameter("batch_no", "I9L-5C");
		assertNotNull(new PharmacyManagement().operateOnMedicineByLoc(dbOP, req, 2));
		assertEquals("I9L-5C", q("select BATCH_NO from HIS_MEDICINE_BYLOC where MEDICINE_INDEX_LOC = " + strLoc));
		// Operation 0 needs only info_index to delete the location row.
		assertNotNull(new PharmacyManagement().operateOnMedicineByLoc(dbOP, request("info_index", strLoc), 0));
		PharmacyManagement pm = new PharmacyManagement();
		// An add without mf_medicine_index is refused with a request to choose a medicine.
		assertNull(pm.operateOnMedicineByLoc(dbOP, request("batch_no", "I9L-6", "exp_date", "10/31/2030"), 1));
		assertEquals("Please select Medicine.", pm.getErrMsg());

		// the pharmacy is that of the station this PC's IP belongs to
		sql("insert into HIS_NS_LIST (NS_NAME,PHARMA_LOC_INDEX) values ('I18 Ward A',1)");
		sql("insert into HIS_NS_LIST (NS_NAME,PHARMA_LOC_INDEX) values ('I18 Ward B',2)");
		sql("insert into HIS_NS_IP (NS_INDEX,IP_ADDRESS) select NS_INDEX,'127.0.0.1' from HIS_NS_LIST where NS_NAME = 'I18 Ward B'");
		req = request();
		// getPharmacyIndex returns the caller's IP and stores the station's pharmacy index in the
		// session as PharmaIndex.
		assertEquals("127.0.0.1", new PharmacyManagement().getPharmacyIndex(dbOP, req));
		assertEquals("2", req.getSession().getAttribute("PharmaIndex"));
		// After the IP moves to Ward A, a fresh request gets index 1, so the lookup follows the
		// current station binding.
		sql("update HIS_NS_IP set NS_INDEX = (select NS_INDEX from HIS_NS_LIST where NS_NAME = 'I18 Ward A') where IP_ADDRESS = '127.0.0.1'");
		req = request();
		assertEquals("127.0.0.1", new PharmacyManagement().getPharmacyIndex(dbOP, req));
		assertEquals("1", req.getSession().getAttribute("PharmaIndex"));
		// When no station holds the IP, the call returns null and asks for station settings.
		sql("delete from HIS_NS_IP where IP_ADDRESS = '127.0.0.1'");
		pm = new PharmacyManagement();
		assertNull(pm.getPharmacyIndex(dbOP, request()));
		assertEquals("Please set Nursing Station settings for this PC.", pm.getErrMsg());
	}
	@Test
	void apostrophesInNamesAndCodesAndNoSession() {
		// J104: a medicine code and name with an apostrophe are saved, kept unique and edited
		String[] astrM = medicineInStock("I9O'MED-6", "I9B-6");
		// The apostrophe is stored unchanged in NAME, along with the helper's " name" suffix.
		assertEquals("I9O'MED-6 name", q("select NAME from HIS_MF_MEDICINELIST where MF_MEDICINE_INDEX = " + astrM[0]));
		PharmacyManagement pm = new PharmacyManagement();
		// Adding the same quoted code again is caught as a duplicate.
		assertNull(pm.operateOnMedicineInfo(dbOP, request("medicine_code", "I9O'MED-6", "prep_index", "1", "prep_dtls_index", "0",
			"route_type_index", "0"), 1));
		assertEquals("Cant create duplicate entries.", pm.getErrMsg());
		assertNotNull(new PharmacyManagement().operateOnMedicineInfo(dbOP, request("info_index", astrM[0], "medicine_code", "I9O'MED-6B",
			"prep_index", "1"), 2));
		assertEquals("I9O'MED-6B", new PharmacyManagement().operateOnMedicineInfo(dbOP, request("mf_medicine_index", astrM[0]), 3).elementAt(1));

		// J102: an order for O'Brien from Dr O'Neil is saved and found again by the patient name
		String[] astrP = PatientSearchTest.admit(dbOP, "I9PH-2", "Sean", "I9Brien", "2025-10-02");
		// The order stores the typed patient_name and phy_name. Operation 5 below finds it by the
		// same quoted name, and REF_PHY_NAME keeps the quote.
		assertNotNull(new PharmacyManagement().operateOnPharmacyOrder(dbOP, request("patient_name", "O'Brien, Sean", "med_index_loc", "1",
			"ref_phy_index", "4", "phy_name", "Dr O'Neil", "total_payable", "12"), 1, astrP[0]));
		String strReq = (String) new PharmacyManagement().operateOnPharmacyOrder(dbOP, request("patient_name", "O'Brien, Sean"), 5, null).elementAt(0);
		assertEquals("Dr O'Neil", q("select REF_PHY_NAME from HIS_PHARMA_REQUEST where PHARMA_REQ_INDEX = " + strReq));

		// a request without a session is answered as logged out
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.addParameter("patient_name", "x");
		pm = new PharmacyManagement();
		// Six operations, using view, list and add codes alike, each return null for the
		// sessionless request with the logged-out message.
		for (Vector vRet : new Vector[] {pm.operateOnPharmacyOrder(dbOP, req, 4, null), pm.operateOnPharmacyOrderDtls(dbOP, req, 4, "1"),
				pm.operateOnMedicineInfo(dbOP, req, 3), pm.operateOnMedicineInv(dbOP, req, 3), pm.operateOnMedicineDist(dbOP, req, 1),
				pm.operateOnMedicineByLoc(dbOP, req, 1)}) {
			assertNull(vRet);
			assertEquals("You are already logged out.Please login again.", pm.getErrMsg());
		}
	}
}
