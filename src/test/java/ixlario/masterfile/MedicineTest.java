/*
 * Tests the medicine master file through the Medicine bean against the test database that dbOP
 * opens. Each test builds its rows with "MT"-prefixed names, calls an operateOn… method and checks
 * the returned Vector or getErrMsg(). The int argument selects the operation: 1 adds, 2 edits, 3
 * views, 4 lists and 0 deletes. Generic names come first because a medicine item needs one as its
 * pndf_index, and selling-price mark-ups then attach to that item.
 */
package ixlario.masterfile;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import ixlario.HisTestBase;

/** J50-J54: drug drop-downs, generic names, manufacturers, medicine items and their mark-ups. */
class MedicineTest extends HisTestBase {
	/**
	 * Runs the query through dbOP.getResultOfAQuery with 0 as the second argument. j52 expects
	 * null here when no row matches.
	 */
	private static String index(String strSQL) {
		return dbOP.getResultOfAQuery(strSQL, 0);
	}

	@Test
	void j50DropDownsFromTheClassification() {
		sql("insert into HIS_MED_PREP (PREPARATION) values ('MT Syrup 120 mL')");
		sql("insert into HIS_MED_ROUTE (ROUTE) values ('MT Rectal')");
		sql("insert into HIS_TC_LIST (TC_NAME) values ('MT Antipyretic')");
		// The classification row gets the fixed PNDF_INDEX 95001 and takes the route, preparation
		// and class indexes of the three rows just inserted, found by subqueries. This lets strCon
		// narrow every drop-down to this one row.
		sql("insert into HIS_PNDF_CLASSIFICATION (PNDF_INDEX,ROUTE_INDEX,PREP_INDEX,TC_INDEX,TC_NAME) values (95001," +
			"(select ROUTE_INDEX from HIS_MED_ROUTE where ROUTE = 'MT Rectal'),(select PREP_INDEX from HIS_MED_PREP where " +
			"PREPARATION = 'MT Syrup 120 mL'),(select TC_INDEX from HIS_TC_LIST where TC_NAME = 'MT Antipyretic'),'MT Antipyretic')");
		String strCon = " and PNDF_INDEX = 95001";
		Medicine med = new Medicine();
		// For modes 2 and 3 the list holds pairs of index and name, so element 1 is the name of
		// the only matching row. Mode 4 is checked as a whole vector: [TC_INDEX, name].
		assertEquals("MT Syrup 120 mL", med.getDropDownList(dbOP, strCon, 2).elementAt(1), med.getErrMsg());
		assertEquals("MT Rectal", med.getDropDownList(dbOP, strCon, 3).elementAt(1));
		Vector vClasses = med.getDropDownList(dbOP, strCon, 4);
		assertEquals("[" + index("select TC_INDEX from HIS_TC_LIST where TC_NAME = 'MT Antipyretic'") + ", MT Antipyretic]", vClasses.toString());
		assertTrue(med.scrollTherapeuticCategories(dbOP).contains("MT Antipyretic"));
	}

	@Test
	void j51GenericNamesAddEditDelete() {
		Medicine med = new Medicine();
		// Element 0 of the vector returned by an add is the new row's index, and the later edit,
		// view and delete use it as info_index. Adding the same name a second time returns null
		// and sets the "already exists" message.
		String strIndex = (String) med.operateOnGenericNames(dbOP, request("generic_name", "MT Cetirizine"), 1).elementAt(0);
		assertNotNull(med.operateOnGenericNames(dbOP, request("generic_name", "MT Loratadine"), 1));
		assertNull(med.operateOnGenericNames(dbOP, request("generic_name", "MT Cetirizine"), 1));
		assertEquals("MT Cetirizine already exists.", med.getErrMsg());
		Vector vList = med.operateOnGenericNames(dbOP, request(), 4);
		assertTrue(vList.contains("MT Cetirizine") && vList.contains("MT Loratadine"));

		// The edit renames the row. View then returns [index, new name], and after the delete the
		// list no longer holds the new name.
		assertNotNull(med.operateOnGenericNames(dbOP, request("info_index", strIndex, "generic_name", "MT Cetirizine HCl"), 2), med.getErrMsg());
		assertEquals("[" + strIndex + ", MT Cetirizine HCl]", med.operateOnGenericNames(dbOP, request("info_index", strIndex), 3).toString());
		assertNotNull(med.operateOnGenericNames(dbOP, request("info_index", strIndex), 0), med.getErrMsg());
		assertFalse(med.operateOnGenericNames(dbOP, request(), 4).contains("MT Cetirizine HCl"));
	}

	@Test
	void j52Manufacturers() {
		Medicine med = new Medicine();
		// Duplicates are judged by manufacturer code. A different name with the code "MTP" is
		// refused, and so is a blank code, each with its own message.
		String strIndex = (String) med.operateOnManufacturer(dbOP, request("manufacturer_name", "MT Pharma", "manufacturer_code", "MTP"), 1).elementAt(0);
		assertNull(med.operateOnManufacturer(dbOP, request("manufacturer_name", "MT Other", "manufacturer_code", "MTP"), 1));
		assertEquals("Cant create duplicate entries.", med.getErrMsg());
		assertNull(med.operateOnManufacturer(dbOP, request("manufacturer_name", "MT Other", "manufacturer_code", ""), 1));
		assertEquals("Please input Manufacturer Code.", med.getErrMsg());
		assertNotNull(med.operateOnManufacturer(dbOP, request("info_index", strIndex, "manufacturer_name", "MT Pharma Inc", "manufacturer_code", "MTP"), 2));
		// The list shows each manufacturer as its name followed by its code in parentheses.
		assertTrue(med.operateOnManufacturer(dbOP, request(), 4).contains("MT Pharma Inc(MTP)"));
		assertNotNull(med.operateOnManufacturer(dbOP, request("info_index", strIndex), 0));
		// The delete removes the row outright, so no MFG_INDEX is found for the code.
		assertNull(index("select MFG_INDEX from HIS_MFG_LIST where MFG_CODE = 'MTP'"));
	}

	@Test
	void j53j54MedicineItemAndSellingPrices() {
		Medicine med = new Medicine();
		// The item's pndf_index is the generic name just added; route, class and preparation all
		// use index 1.
		String strPndf = (String) med.operateOnGenericNames(dbOP, request("generic_name", "MT Mefenamic Acid"), 1).elementAt(0);
		String strMed = (String) med.operateOnMedicineInfo(dbOP, request("medicine_code", "MT-MEF500", "pndf_index", strPndf,
			"route_index", "1", "therapeutic_index", "1", "preparation", "1", "small_unit_qty", "100", "is_compensable", "1",
			"phic_rate", "12.5"), 1).elementAt(0);
		// A non-numeric conversion value is refused before anything is saved.
		assertNull(med.operateOnMedicineInfo(dbOP, request("medicine_code", "MT-MEF250", "pndf_index", strPndf,
			"route_index", "1", "therapeutic_index", "1", "preparation", "1", "conversion", "x"), 1));
		assertEquals("Invalid input for Conversion", med.getErrMsg());
		assertNotNull(med.operateOnMedicineInfo(dbOP, request("info_index", strMed, "medicine_code", "MT-MEF500T", "pndf_index", strPndf,
			"route_index", "1", "therapeutic_index", "1", "preparation", "1", "small_unit_qty", "50"), 2));

		sql("insert into HIS_ROOM_TYPE (TYPE_NAME) values ('MT Deluxe')");
		sql("insert into HIS_ROOM_CATG (R_CATG) values ('MT Isolation')");
		String strType = index("select ROOM_TYPE_INDEX from HIS_ROOM_TYPE where TYPE_NAME = 'MT Deluxe'");
		String strCatg = index("select CATG_INDEX from HIS_ROOM_CATG where R_CATG = 'MT Isolation'");
		// A second mark-up for the same medicine and room type is refused even though its
		// percentage differs.
		assertNotNull(med.operateOnSellingPrice(dbOP, request("med_index", strMed, "room_type", strType, "percentage", "25"), 1));
		assertNull(med.operateOnSellingPrice(dbOP, request("med_index", strMed, "room_type", strType, "percentage", "30"), 1));
		assertEquals("Mark up percentage for this room already exists.", med.getErrMsg());
		// With update_index 4, the room_type parameter carries a category index (strCatg). Listing
		// with the same update_index returns the category's name.
		assertNotNull(med.operateOnSellingPrice(dbOP, request("med_index", strMed, "room_type", strCatg, "percentage", "40",
			"update_index", "4"), 1));
		Vector vRates = med.operateOnSellingPrice(dbOP, request("med_index", strMed), 4);
		// Each listed row is index, name and percentage, and the percentage has two decimals, so
		// 25 reads as "25.00". Element 0 of the first row is kept at 98 for the edit.
		assertEquals("[MT Deluxe, 25.00]", vRates.subList(1, 3).toString(), med.getErrMsg());
		assertEquals("[MT Isolation, 40.00]", med.operateOnSellingPrice(dbOP, request("med_index", strMed, "update_index", "4"), 4).subList(1, 3).toString());

		// Viewing by medicine code returns 20 elements. Element 10 holds the small-unit quantity
		// set by the edit (50 becomes "50.0"). Elements 18 and 19 are the two mark-ups, each as
		// [name, percentage].
		Vector vItem = med.operateOnMedicineInfo(dbOP, request("medicine_code", "MT-MEF500T"), 3);
		assertEquals(20, vItem.size(), med.getErrMsg());
		assertEquals("[MT-MEF500T, 0]", vItem.subList(0, 2).toString());
		assertEquals("50.0", vItem.elementAt(10));
		assertEquals("[MT Deluxe, 25.00]", vItem.elementAt(18).toString());
		assertEquals("[MT Isolation, 40.00]", vItem.elementAt(19).toString());

		String strRate = (String) vRates.elementAt(0);
		assertNotNull(med.operateOnSellingPrice(dbOP, request("info_index", strRate, "med_index", strMed, "room_type", strType, "percentage", "20"), 2));
		// View returns [rate index, room type index, percentage] with one decimal (20.0), unlike
		// the two decimals in the list.
		assertEquals("[" + strRate + ", " + strType + ", 20.0]", med.operateOnSellingPrice(dbOP, request("info_index", strRate), 3).toString());
		assertNotNull(med.operateOnSellingPrice(dbOP, request("info_index", strRate), 0));
		// Once its only remaining mark-up is deleted, the medicine's list is empty rather than
		// null.
		assertEquals(0, med.operateOnSellingPrice(dbOP, request("med_index", strMed), 4).size());
	}

	@Test
	void j51j52j53NamesAndCodesWithAnApostropheAreSaved() {
		Medicine med = new Medicine();
		Vector vGeneric = med.operateOnGenericNames(dbOP, request("generic_name", "MT Children's Paracetamol"), 1);
		assertNotNull(vGeneric, med.getErrMsg());
		String strPndf = (String) vGeneric.elementAt(0);
		assertEquals("[" + strPndf + ", MT Children's Paracetamol]", med.operateOnGenericNames(dbOP, request("info_index", strPndf), 3).toString());
		assertNull(med.operateOnGenericNames(dbOP, request("generic_name", "MT Children's Paracetamol"), 1));
		assertEquals("MT Children's Paracetamol already exists.", med.getErrMsg());

		Vector vMfg = med.operateOnManufacturer(dbOP, request("manufacturer_name", "MT O'Neil Labs", "manufacturer_code", "MT-O'N"), 1);
		assertNotNull(vMfg, med.getErrMsg());
		String strMfg = (String) vMfg.elementAt(0);
		assertNotNull(med.operateOnManufacturer(dbOP, request("info_index", strMfg, "manufacturer_name", "MT O'Neil Laboratories",
			"manufacturer_code", "MT-O'N"), 2), med.getErrMsg());
		assertEquals("[" + strMfg + ", MT O'Neil Laboratories, MT-O'N]", med.operateOnManufacturer(dbOP, request("info_index", strMfg), 3).toString());

		Vector vMed = med.operateOnMedicineInfo(dbOP, request("medicine_code", "MT-O'N-250", "pndf_index", strPndf, "route_index", "1",
			"therapeutic_index", "1", "preparation", "1", "mfg_index", strMfg), 1);
		assertNotNull(vMed, med.getErrMsg());
		Vector vItem = med.operateOnMedicineInfo(dbOP, request("medicine_code", "MT-O'N-250"), 3);
		assertNotNull(vItem, med.getErrMsg());
		// The first five elements of the view are code, 0, 0, null and the generic index. Element
		// 14 is the manufacturer index passed as mfg_index.
		assertEquals("[MT-O'N-250, 0, 0, null, " + strPndf + "]", vItem.subList(0, 5).toString());
		assertEquals(strMfg, vItem.elementAt(14));
		assertNotNull(med.operateOnMedicineInfo(dbOP, request("info_index", (String) vMed.elementAt(0), "medicine_code", "MT-O'N-500",
			"pndf_index", strPndf, "route_index", "1", "therapeutic_index", "1", "preparation", "1"), 2), med.getErrMsg());
		// The edited code is read straight from HIS_MEDICINE_LIST, not through the bean.
		assertEquals("MT-O'N-500", index("select MEDICINE_CODE from HIS_MEDICINE_LIST where MEDICINE_INDEX = " + vMed.elementAt(0)));
	}
}
