/*
 * Adds two generic drugs through PNDFInfo itself, then a route, a route type, a medicine
 * preparation and a therapeutic class, and one preparation of the first drug, keeping their
 * indexes in static fields. The tests then add, list, view, edit and delete PNDF records,
 * preparations, preparation details, classifications and drug info, and run searchPNDF. As used
 * here, action 0 deletes, 1 adds, 2 edits, 3 views one and 4 lists; null means refusal with the
 * reason in getErrMsg. The second drug never gets a preparation or classification, which the
 * search test relies on.
 */
package ixlario.philhealth;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ixlario.HisTestBase;
import org.springframework.mock.web.MockHttpServletRequest;

class PNDFInfoTest extends HisTestBase {
	private static String strPNDF, strRoute, strPrep, strRouteType, strMedPrep, strTC;

	@BeforeAll
	static void addDrugs() {
		// Added with action 1, so every test depends on adding working; a second add of the same
		// name is refused in j140.
		new PNDFInfo().operateOnPNDF(dbOP, request("generic", "Pndfparacetamol", "purpose", "Fever"), 1);
		new PNDFInfo().operateOnPNDF(dbOP, request("generic", "Pndfamoxicillin", "purpose", "Infection"), 1);
		strPNDF = q("select PNDF_INDEX from HIS_PNDF where GENERIC_NAME = 'Pndfparacetamol'");
		dbOP.executeUpdateWithTrans("insert into HIS_MED_ROUTE (ROUTE) values ('PndfOral')", null, null, false);
		dbOP.executeUpdateWithTrans("insert into HIS_MED_ROUTE_TYPE (DISP_TYPE_NAME) values ('PndfTablet')", null, null, false);
		dbOP.executeUpdateWithTrans("insert into HIS_MED_PREP (PREPARATION) values ('PndfSyrup')", null, null, false);
		dbOP.executeUpdateWithTrans("insert into HIS_TC_LIST (TC_NAME) values ('PndfAnalgesic')", null, null, false);
		strRoute = q("select ROUTE_INDEX from HIS_MED_ROUTE where ROUTE = 'PndfOral'");
		strRouteType = q("select MED_ROUTE_TYPE_INDEX from HIS_MED_ROUTE_TYPE where DISP_TYPE_NAME = 'PndfTablet'");
		strMedPrep = q("select PREP_INDEX from HIS_MED_PREP where PREPARATION = 'PndfSyrup'");
		strTC = q("select TC_INDEX from HIS_TC_LIST where TC_NAME = 'PndfAnalgesic'");
		new PNDFInfo().operateOnPNDFPrep(dbOP, request("route_ref", strRoute, "prep", "500 mg tablet"), strPNDF, 1);
		strPrep = q("select PREP_INDEX from HIS_PNDF_PREPARATION where PNDF_INDEX = " + strPNDF);
	}

	@Test
	void j140PNDFAddAndFilterByGenericName() {
		// The g_name filter Pndfpara must keep amoxicillin out of the list.
		Vector vList = new PNDFInfo().operateOnPNDF(dbOP, request("g_name", "Pndfpara"), 4);
		assertTrue(vList.contains("Pndfparacetamol"), vList.toString());
		assertFalse(vList.contains("Pndfamoxicillin"), "g_name filter ignored: " + vList);
		PNDFInfo pndf = new PNDFInfo();
		assertNull(pndf.operateOnPNDF(dbOP, request("generic", "Pndfparacetamol"), 1));
		assertEquals("Generic name exists.", pndf.getErrMsg());
		assertNull(pndf.operateOnPNDF(dbOP, new MockHttpServletRequest(), 4));//no session (expired)
	}

	@Test
	void j141PreparationsOfADrug() {
		Vector vList = new PNDFInfo().operateOnPNDFPrep(dbOP, request(), strPNDF, 4);
		assertTrue(vList.contains("500 mg tablet") && vList.contains("PndfOral"), vList.toString());
		PNDFInfo pndf = new PNDFInfo();
		// An edit that keeps the same values must not be refused as a duplicate of the row itself.
		assertNotNull(pndf.operateOnPNDFPrep(dbOP, request("info_index", strPrep, "route_ref", strRoute, "prep", "500 mg tablet"), strPNDF, 2),
			"editing a preparation without changing it: " + pndf.getErrMsg());
	}

	@Test
	void j142PreparationDetailsViewOneEditAndDelete() {
		PNDFInfo pndf = new PNDFInfo();
		// Two details under the same preparation; only the first is deleted at the end.
		assertNotNull(pndf.operateOnPNDFPrepDtls(dbOP, request("prep_index", strPrep, "route_ref", strRoute, "route_type", strRouteType, "prep_dtls", "Blister of 10"), strPNDF, 1));
		assertNotNull(pndf.operateOnPNDFPrepDtls(dbOP, request("prep_index", strPrep, "route_ref", strRoute, "route_type", strRouteType, "prep_dtls", "Bottle of 100"), strPNDF, 1));
		String strDtl = q("select PREP_DTL_INDEX from HIS_PNDF_PREPARATION_DTLS where PREPARATION_DTLS = 'Blister of 10'");
		// Viewing one detail gives one row of 6 values, not every detail of the drug.
		Vector vOne = pndf.operateOnPNDFPrepDtls(dbOP, request("info_index", strDtl), strPNDF, 3);
		assertEquals(6, vOne.size(), "view one returned other rows: " + vOne);
		assertNotNull(pndf.operateOnPNDFPrepDtls(dbOP, request("info_index", strDtl, "prep_index", strPrep, "route_ref", strRoute, "prep_dtls", "Blister of 10"), strPNDF, 2),
			"editing a detail without changing it is not a duplicate: " + pndf.getErrMsg());
		// the second detail's index is not its preparation's index; its route type is changed
		String strBottle = q("select PREP_DTL_INDEX from HIS_PNDF_PREPARATION_DTLS where PREPARATION_DTLS = 'Bottle of 100'");
		sql("insert into HIS_MED_ROUTE_TYPE (DISP_TYPE_NAME) values ('PndfBottle')");
		String strBottleType = q("select MED_ROUTE_TYPE_INDEX from HIS_MED_ROUTE_TYPE where DISP_TYPE_NAME = 'PndfBottle'");
		assertNotNull(pndf.operateOnPNDFPrepDtls(dbOP, request("info_index", strBottle, "prep_index", strPrep, "route_ref", strRoute, "route_type", strBottleType,
			"prep_dtls", "Bottle of 100"), strPNDF, 2), "editing a detail without changing its text is not a duplicate: " + pndf.getErrMsg());
		// Element 5 of the view is the route type's name, here the one set by the edit.
		assertEquals("PndfBottle", pndf.operateOnPNDFPrepDtls(dbOP, request("info_index", strBottle), strPNDF, 3).elementAt(5));
		// Action 0 deletes the detail; the look-up that follows then finds no row and gives null.
		assertNotNull(pndf.operateOnPNDFPrepDtls(dbOP, request("info_index", strDtl), strPNDF, 0), pndf.getErrMsg());
		assertNull(q("select PREP_DTL_INDEX from HIS_PNDF_PREPARATION_DTLS where PREPARATION_DTLS = 'Blister of 10'"));
	}

	@Test
	void j143Classification() {
		PNDFInfo pndf = new PNDFInfo();
		assertNotNull(pndf.operateOnPNDFCF(dbOP, request("route_ref", strRoute, "section", "PndfSection", "tc_name", "PndfPain"), strPNDF, 1));
		assertTrue(pndf.operateOnPNDFCF(dbOP, request(), strPNDF, 4).contains("PndfSection"));
		// A route with neither section nor TC name is refused.
		assertNull(pndf.operateOnPNDFCF(dbOP, request("route_ref", strRoute), strPNDF, 1));
		assertEquals("Please enter Section or classification information.", pndf.getErrMsg());
	}

	@Test
	void j144DrugInfoAddListAndSummary() {
		PNDFInfo pndf = new PNDFInfo();
		// Drug info combines route, medicine preparation, therapeutic class and class number; the
		// same combination again is refused below.
		assertNotNull(pndf.operateOnDrugInfo(dbOP, request("info_index", strPNDF, "route", strRoute, "preparation", strMedPrep, "classification", strTC, "class_no", "3"), 1), pndf.getErrMsg());
		Vector vList = pndf.operateOnDrugInfo(dbOP, request("info_index", strPNDF), 4);
		assertTrue(vList.contains("PndfAnalgesic") && vList.contains("PndfSyrup"), vList.toString());
		assertNull(pndf.operateOnDrugInfo(dbOP, request("info_index", strPNDF, "route", strRoute, "preparation", strMedPrep, "classification", strTC, "class_no", "3"), 1));
		assertEquals("This combination already exists.", pndf.getErrMsg());
		// The list's first element is the record index passed as str_index; the view gives the TC
		// index at element 2.
		Vector vInfo = pndf.operateOnDrugInfo(dbOP, request("str_index", (String) vList.elementAt(0)), 3);
		assertEquals(strTC, vInfo.elementAt(2));
		// The summary has the generic name at 0 and a vector of class names at 5.
		Vector vSummary = pndf.getDrugInfo(dbOP, strPNDF);
		assertEquals("Pndfparacetamol", vSummary.elementAt(0));
		assertTrue(((Vector) vSummary.elementAt(5)).contains("PndfAnalgesic"), vSummary.toString());
	}

	@Test
	void j145SearchByRouteAndPreparation() {
		// Counts database tables whose names start with TMP before and after the searches, to show
		// searchPNDF drops its work tables, even on a search that finds nothing.
		String strWorkTables = "select count(*) from INFORMATION_SCHEMA.TABLES where TABLE_NAME like 'TMP%'";
		String strTables = q(strWorkTables);
		Vector vFound = new PNDFInfo().searchPNDF(dbOP, request("route_ref", strRoute, "p_name", "500", "p_name_con", "starts"));
		// One drug matches the route and a preparation starting with 500: 9 values, name at 1,
		// preparations vector at 7.
		assertEquals(9, vFound.size(), vFound.toString());
		assertEquals("Pndfparacetamol", vFound.elementAt(1));
		assertEquals("500 mg tablet", ((Vector) vFound.elementAt(7)).elementAt(0));
		PNDFInfo pndf = new PNDFInfo();
		assertNull(pndf.searchPNDF(dbOP, request("p_name", "no such preparation", "p_name_con", "equals")));
		assertEquals("No result found.", pndf.getErrMsg());
		assertEquals(strTables, q(strWorkTables), "searches leave their work tables behind");
		// each row has its own preparations and classifications: the drug without any shows none
		vFound = pndf.searchPNDF(dbOP, request("g_name", "Pndf", "g_name_con", "starts"));
		assertEquals("Pndfamoxicillin", vFound.elementAt(1));
		assertEquals("[] []", vFound.elementAt(7) + " " + vFound.elementAt(8), vFound.toString());

		// a TC name filter; the classification slot holds section and TC names
		assertNotNull(pndf.operateOnPNDFCF(dbOP, request("route_ref", strRoute, "section", "PndfSearchSection", "tc_name", "PndfSearchTC"), strPNDF, 1));
		// An equals filter on the TC name just added finds the one drug, whose classification
		// vector holds both names.
		vFound = pndf.searchPNDF(dbOP, request("t_name", "PndfSearchTC", "t_name_con", "equals"));
		assertEquals(9, vFound.size(), vFound.toString());
		assertTrue(((Vector) vFound.elementAt(8)).containsAll(java.util.Arrays.asList("PndfSearchSection", "PndfSearchTC")), vFound.toString());
	}
}
