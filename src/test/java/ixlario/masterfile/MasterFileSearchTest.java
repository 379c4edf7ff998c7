/*
 * Covers the MasterFileSearch lookups for physicians, medicines, medicine stock, supplies, rooms
 * and services. makeRows runs once before all tests and inserts one linked set of rows per module,
 * all named with the I5S prefix so prefix searches single them out; indexes made by one insert are
 * read back by name and spliced into the next. Results are flat Vectors, so each check reads a
 * field at an offset from the row start or from a known value. Failed searches return null and
 * leave a message for getErrMsg.
 */
package ixlario.masterfile;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ixlario.HisTestBase;
import org.springframework.mock.web.MockHttpServletRequest;

/** The master-file searches (J42-J49) on rows of their own names. */
class MasterFileSearchTest extends HisTestBase {

	private static String idx(String strSQL) {
		return dbOP.getResultOfAQuery(strSQL, 0);
	}

	/** Rows of the pharmacy, room and service modules, written as those modules write them. */
	@BeforeAll
	static void makeRows() {
		sql("insert into HIS_MED_ROUTE (ROUTE) values ('I5S Oral')");
		sql("insert into PUR_PRELOAD_BRAND (BRAND_NAME) values ('I5S Biogesic')");
		sql("insert into PUR_PRELOAD_UNIT (UNIT_NAME) values ('I5S tablet')");
		sql("insert into HIS_PNDF (GENERIC_NAME) values ('I5S Paracetamol')");
		sql("insert into HIS_PNDF_PREPARATION (PREPARATION) values ('I5S 500 mg')");
		sql("insert into HIS_MFG_LIST (MFG_NAME,MFG_CODE) values ('I5S Unilab','I5S')");
		// The manufacturer and unit indexes are reused: the unit fills all three unit columns, and
		// the manufacturer is shared with the supply row below.
		String strMfg = idx("select MFG_INDEX from HIS_MFG_LIST where MFG_NAME = 'I5S Unilab'");
		String strUnit = idx("select UNIT_INDEX from PUR_PRELOAD_UNIT where UNIT_NAME = 'I5S tablet'");
		sql("insert into HIS_MF_MEDICINELIST (MEDICINE_CODE,NAME,BRAND_INDEX,PNDF_INDEX,ROUTE_INDEX,PREP_INDEX,MFG_INDEX," +
			"MANUFACTURER,BIG_UNIT,SMALL_UNIT,SELLING_UNIT,DATE_CREATED,CREATED_BY,IS_VALID) values ('I5S-MED','I5S Para 500'," +
			idx("select BRAND_INDEX from PUR_PRELOAD_BRAND where BRAND_NAME = 'I5S Biogesic'") + "," +
			idx("select PNDF_INDEX from HIS_PNDF where GENERIC_NAME = 'I5S Paracetamol'") + "," +
			idx("select ROUTE_INDEX from HIS_MED_ROUTE where ROUTE = 'I5S Oral'") + "," +
			idx("select PREP_INDEX from HIS_PNDF_PREPARATION where PREPARATION = 'I5S 500 mg'") + "," + strMfg +
			",'I5S Unilab'," + strUnit + "," + strUnit + "," + strUnit + ",CURRENT_DATE,1,1)");
		String strMed = idx("select MF_MEDICINE_INDEX from HIS_MF_MEDICINELIST where MEDICINE_CODE = 'I5S-MED'");
		// The batch holds 7350 small units at 2.5; 7320 of them are recorded as distributed and as
		// stock at one pharmacy location priced 2.75.
		sql("insert into HIS_MEDICINE_INV (MF_MEDICINE_INDEX,PRICE_SMALLUNIT,BATCH_NO,TOTAL_SMALL_QTY,SMALL_UNIT,DATE_CREATED," +
			"CREATED_BY,IS_VALID) values (" + strMed + ",2.5,'I5S-B1',7350,1,CURRENT_DATE,1,1)");
		String strInv = idx("select INV_MEDICINE_INDEX from HIS_MEDICINE_INV where BATCH_NO = 'I5S-B1'");
		sql("insert into HIS_MEDICINE_DIST (INV_MEDICINE_INDEX,MF_MEDICINE_INDEX,DIST_DISP_QUANTITY,DATE_CREATED,IS_VALID) values (" +
			strInv + "," + strMed + ",7320,CURRENT_DATE,1)");
		sql("insert into HIS_MEDICINE_BYLOC (INV_MEDICINE_INDEX,MF_MEDICINE_INDEX,PHARMA_INDEX,TOTAL_SMALL_QTY,PRICE_SMALLUNIT," +
			"BATCH_NO,DATE_CREATED,IS_VALID) values (" + strInv + "," + strMed + ",1,7320,2.75,'I5S-B1',CURRENT_DATE,1)");

		sql("insert into HIS_BLDG_LIST (BLDG_NAME,IS_VALID) values ('I5S Tower',1)");
		sql("insert into HIS_FLOOR_LIST (FLOOR_NAME,IS_VALID) values ('I5S Floor',1)");
		sql("insert into HIS_NS_LIST (NS_NAME,IS_VALID) values ('I5S Station',1)");
		sql("insert into HIS_ROOM_CATG (R_CATG) values ('I5S Ward')");
		sql("insert into HIS_ROOM_TYPE (TYPE_NAME,IS_VALID) values ('I5S Suite',1)");
		String strType = idx("select ROOM_TYPE_INDEX from HIS_ROOM_TYPE where TYPE_NAME = 'I5S Suite'");
		String strCatg = idx("select CATG_INDEX from HIS_ROOM_CATG where R_CATG = 'I5S Ward'");
		// ROOM_STATUS 1 and a set LAST_MOD_DATE give showRooms known values; the date comes back
		// in month/day/year form.
		sql("insert into HIS_ROOM_INFO (ROOM_NO,ROOM_TYPE_INDEX,CATG_INDEX,ROOM_RATE,NO_OF_BED,BLDG_INDEX,FLOOR_INDEX,NS_INDEX," +
			"ROOM_STATUS,LAST_MOD_DATE,IS_VALID) values ('I5S-101'," + strType + "," + strCatg + ",1500,2," +
			idx("select BLDG_INDEX from HIS_BLDG_LIST where BLDG_NAME = 'I5S Tower'") + "," +
			idx("select FLOOR_INDEX from HIS_FLOOR_LIST where FLOOR_NAME = 'I5S Floor'") + "," +
			idx("select NS_INDEX from HIS_NS_LIST where NS_NAME = 'I5S Station'") + ",1,'2026-03-04',1)");

		sql("insert into HIS_SUPPLY_NAME (SUPPLY_NAME) values ('I5S Syringe')");
		sql("insert into HIS_SUPPLY_CLASSIFICATION (CLASSIFICATION) values ('I5S Disposable')");
		sql("insert into HIS_SUPPLY_MEASUREMENT (MEASUREMENT) values ('I5S 5 ml')");
		sql("insert into HIS_SUPPLY_BRAND (BRAND_NAME) values ('I5S Terumo')");
		// The supply row points at each lookup row above and at the same manufacturer as the
		// medicine.
		sql("insert into HIS_SUPPLY_LIST (CATG_REFERENCE,SUPPLY_NAME_INDEX,CLASSIFICATION_INDEX,MEASURE_INDEX,BRAND_INDEX,MFG_INDEX," +
			"CONVERSION,CREATE_DATE,IS_VALID) values (1," +
			idx("select SUPPLY_NAME_INDEX from HIS_SUPPLY_NAME where SUPPLY_NAME = 'I5S Syringe'") + "," +
			idx("select CLASSIFICATION_INDEX from HIS_SUPPLY_CLASSIFICATION where CLASSIFICATION = 'I5S Disposable'") + "," +
			idx("select MEASURE_INDEX from HIS_SUPPLY_MEASUREMENT where MEASUREMENT = 'I5S 5 ml'") + "," +
			idx("select BRAND_INDEX from HIS_SUPPLY_BRAND where BRAND_NAME = 'I5S Terumo'") + "," + strMfg + ",100,CURRENT_DATE,1)");

		// CBC needs a result but no preparation and CXR the reverse, so a filter on either flag
		// picks exactly one of them.
		sql("insert into HIS_SERVICE_RATE (SERVICE_CODE,SERVICE_DESC,REQ_RESULT,REQ_PREP,IS_OTH_SERVICE,IS_VALID) values " +
			"('I5S-CBC','I5S blood count',1,0,0,1),('I5S-CXR','I5S chest x-ray',0,1,0,1)");
		String strCBC = idx("select SERVICE_RATE_INDEX from HIS_SERVICE_RATE where SERVICE_CODE = 'I5S-CBC'");
		// CBC gets three rates: one for the I5S Suite room type, one for the I5S Ward category and
		// one with neither.
		sql("insert into HIS_SERVICE_RATE_VAR (SERVICE_RATE_INDEX,ROOM_TYPE_INDEX,CATG_INDEX,S_RATE,IS_VALID) values (" + strCBC +
			"," + strType + ",null,450,1),(" + strCBC + ",null," + strCatg + ",600,1),(" + strCBC + ",null,null,350,1)");
	}

	/** J42: a physician made by the physician master file is found, with his titles (the search read HIS_PHY_CONTACT). */
	@Test
	void j42SearchPhysicianOfMasterFile() throws Exception {
		dbOP.executeUpdateWithTrans("insert into HIS_TITLE_LIST (TITLE_NAME) values ('I5S Diplomate')", null, null, false);
		String strTitle = idx("select TITLE_INDEX from HIS_TITLE_LIST where TITLE_NAME = 'I5S Diplomate'");
		// The physician is made through PhysicianInfo and the title attached by user index, as
		// those screens do.
		assertNotNull(new PhysicianInfo().operateOnPhyInfo(dbOP, request("phy_id_no", "I5S-DOC", "fname", "Rosa",
			"lname", "I5Sreyes", "gender", "1", "classification", "1", "civil_stat", "1", "country_index", "1",
			"tel_no", "555-7777"), 1));
		String strPhy = dbOP.mapUIDToUIndex("I5S-DOC");
		assertNotNull(new PhysicianInfo().operateOnPhyTitle(dbOP, request("title", strTitle), 1, strPhy));

		MasterFileSearch mfs = new MasterFileSearch();
		Vector vFound = mfs.searchPhys(dbOP, request("lname", "I5Sre", "lname_con", "starts"));
		assertEquals("[" + strPhy + ", I5S-DOC, I5Sreyes, Rosa, 1, I5S Diplomate, None, 555-7777, null, null, null]",
			String.valueOf(vFound), mfs.getErrMsg());
		// Filtering on the title alone finds the same 11-entry row.
		assertEquals(11, mfs.searchPhys(dbOP, request("ttl_sel1", strTitle)).size());
		// With show_inactive 0 the same search is expected to find nothing.
		assertNull(mfs.searchPhys(dbOP, request("ttl_sel1", strTitle, "show_inactive", "0")));
		assertEquals("No result found", mfs.getErrMsg());
		assertTrue(mfs.retrieveTitle(dbOP, request()).contains("I5S Diplomate"));

		// the pick-lists take no value of the page: the page servlet still calls them
		String strPage = page(request().getSession(), "/masterfile/MasterFileSearch/retrieveTitle");
		assertTrue(strPage.contains("<div>I5S Diplomate</div>"), strPage);
	}

	@Test
	void j43j45SearchMedicinesAndSupplies() {
		MasterFileSearch mfs = new MasterFileSearch();
		Vector vMed = mfs.searchMedicine(dbOP, request("med_code", "I5S-M", "med_code_con", "starts"));
		// Cutting from the first ", " to before the closing bracket drops entry 0 and compares the
		// rest of the single row.
		assertEquals("I5S-MED, I5S Biogesic, I5S Paracetamol, I5S Oral, I5S Para 500, I5S tablet, I5S Unilab",
			String.valueOf(vMed).substring(String.valueOf(vMed).indexOf(", ") + 2, String.valueOf(vMed).length() - 1));
		Vector vToday = mfs.showMedicine(dbOP, request());
		// The medicine appears in showMedicine's list, with its preparation four entries after its
		// code.
		assertEquals("I5S 500 mg", vToday.elementAt(vToday.indexOf("I5S-MED") + 4));
		// A non-numeric route_index is refused and named in the message.
		assertNull(mfs.searchMedicine(dbOP, request("route_index", "abc")));
		assertEquals("Invalid number abc in search condition.", mfs.getErrMsg());
		assertNull(mfs.searchMedicine(dbOP, new MockHttpServletRequest()));//no session (expired)

		Vector vSupply = mfs.searchSupply(dbOP, request("brand", "I5S Ter", "brand_con", "starts"));
		// One supply matches, at ten entries: name at 2, manufacturer at 9.
		assertEquals(10, vSupply.size());
		assertEquals("I5S Syringe", vSupply.elementAt(2));
		assertEquals("I5S Unilab", vSupply.elementAt(9));
		assertTrue(mfs.showSupply(dbOP, request()).contains("I5S 5 ml"));
	}

	/** J44; the list of all rooms read HIS_ROOM_INFO.LAST_MODIFIED_DATE, a column the table lacks. */
	@Test
	void j44SearchAndListRooms() {
		MasterFileSearch mfs = new MasterFileSearch();
		Vector vRoom = mfs.searchRoom(dbOP, request("room_no", "I5S-1", "rm_no_con", "starts"));
		// One room at 13 entries: room type at 2, category at 12.
		assertEquals(13, vRoom.size());
		assertEquals("I5S Suite", vRoom.elementAt(2));
		assertEquals("I5S Ward", vRoom.elementAt(12));
		Vector vAll = mfs.showRooms(dbOP, request());
		assertNotNull(vAll, mfs.getErrMsg());
		int i = vAll.indexOf("I5S-101");
		// LAST_MOD_DATE comes eight entries after the room number, with the category right after
		// it.
		assertEquals("03/04/2026", vAll.elementAt(i + 8));
		assertEquals("I5S Ward", vAll.elementAt(i + 9));
	}

	/** J46; the rates of a service were ambiguous (IS_VALID), and REQ_RESULT/REQ_PREP took each other's value. */
	@Test
	void j46SearchServicesWithRates() {
		MasterFileSearch mfs = new MasterFileSearch();
		Vector vService = mfs.searchServices(dbOP, request("service", "1", "service_code", "I5S-", "service_code_select", "starts",
			"req_results", "1"));
		assertNotNull(vService, mfs.getErrMsg());
		// Only CBC matches the result flag: one row of 8 entries, with its three rate lines at 5,
		// 6 and 7.
		assertEquals(8, vService.size());
		assertEquals("I5S-CBC", vService.elementAt(1));
		// Each rate line is labelled by its room type or category, or bare when it has neither,
		// with two decimals and a trailing <br>.
		assertEquals("I5S Suite - 450.00<br>", vService.elementAt(5));
		assertEquals("I5S Ward - 600.00<br>", vService.elementAt(6));
		assertEquals("350.00<br>", vService.elementAt(7));
		assertEquals("I5S-CXR", mfs.searchServices(dbOP, request("service", "1", "service_code", "I5S-",
			"service_code_select", "starts", "req_prep", "1")).elementAt(1));
		// The service value x is refused as an invalid type.
		assertNull(mfs.searchServices(dbOP, request("service", "x")));
		assertEquals("Invalid service type.", mfs.getErrMsg());
	}

	/** J47-J49; today's stock listed 9 of its 10 columns, and stock by location had an ambiguous price. */
	@Test
	void j47j48j49MedicineStock() {
		MasterFileSearch mfs = new MasterFileSearch();
		String strMed = idx("select MF_MEDICINE_INDEX from HIS_MF_MEDICINELIST where MEDICINE_CODE = 'I5S-MED'");
		// inv_qty 7000 is a quantity condition the 7350-unit batch meets; the row has 10 entries,
		// with the total at 8.
		Vector vInv = mfs.searchMedicineInv(dbOP, request("med_code", "I5S-MED", "inv_qty", "7000"));
		assertEquals(10, vInv.size());
		assertEquals("7350.0", vInv.elementAt(8));
		// A quantity that is not a number is refused.
		assertNull(mfs.searchMedicineInv(dbOP, request("inv_qty", "many")));
		assertEquals("Invalid quantity.", mfs.getErrMsg());

		Vector vToday = mfs.showMedicineInv(dbOP, request());
		// showMedicineInv rows keep 10 entries each, and the medicine index lies eight after the
		// code.
		assertEquals(0, vToday.size() % 10);
		assertEquals(strMed, vToday.elementAt(vToday.indexOf("I5S-MED") + 8));

		Vector vDist = mfs.showMedicineDist(dbOP, request());
		// In showMedicineDist the distributed 7320 sits eight entries after the code.
		assertEquals("7320.0", vDist.elementAt(vDist.indexOf("I5S-MED") + 8));

		// The manufacturer filter goes under the parameter mgf_index.
		Vector vLoc = mfs.searchMedicineByLoc(dbOP, request("med_name", "I5S Para", "med_name_con", "starts",
			"mgf_index", idx("select MFG_INDEX from HIS_MFG_LIST where MFG_NAME = 'I5S Unilab'")));
		assertNotNull(vLoc, mfs.getErrMsg());
		assertEquals("I5S-MED", vLoc.elementAt(1));
		// 2.7500 is the location price, not the 2.5 of the batch, shown with four decimals; the
		// preparation is at 9.
		assertEquals("2.7500", vLoc.elementAt(5));
		assertEquals("I5S 500 mg", vLoc.elementAt(9));
	}
}
