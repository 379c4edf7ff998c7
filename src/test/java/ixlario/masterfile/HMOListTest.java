/*
 * Tests HMOList for HMO records and the physicians they accredit, both through request-and-mode
 * calls (1 add, 2 edit, 3 view one, 4 list, 0 delete as used here). position inserts an
 * authorising position directly and returns its index, which each HMO add here passes as pos_ref.
 * The physician test builds its own users and a specialization, then adds, lists and deletes one
 * accreditation, reading its generated index back from the list row.
 */
package ixlario.masterfile;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import ixlario.HisTestBase;

/** J69-J70: HMOs and the physicians they accredit. */
class HMOListTest extends HisTestBase {
	private static String index(String strSQL) {
		return dbOP.getResultOfAQuery(strSQL, 0);
	}

	/**
	 * Inserts the position and looks it up by name; the name is pasted into the SQL and must hold
	 * no single quote.
	 */
	private static String position(String strName) {
		dbOP.executeUpdateWithTrans("insert into HIS_HMO_POSITION (POSITION) values ('" + strName + "')", null, null, false);
		return index("select POSITION_INDEX from HIS_HMO_POSITION where POSITION = '" + strName + "'");
	}

	@Test
	void j69HmoAddEditAndDelete() {
		String strPos = position("HT Manager");
		HMOList hmo = new HMOList();
		// also the first HMO ever, when there is no HMO yet to fall back on
		assertNotNull(hmo.operateOnHMO(dbOP, request("hmo_code", "HT-MAX", "hmo_name", "HT Maxicare", "pos_ref", strPos,
			"hmo_status", "1", "hmo_type", "1", "address", "Makati"), 1), hmo.getErrMsg());
		assertNotNull(hmo.operateOnHMO(dbOP, request("hmo_code", "HT-INT", "hmo_name", "HT Intellicare", "pos_ref", strPos,
			"hmo_status", "1", "hmo_type", "2"), 1));
		// Without pos_ref the add is refused even though code, name and status are present.
		assertNull(hmo.operateOnHMO(dbOP, request("hmo_code", "HT-MED", "hmo_name", "HT Medicard", "hmo_status", "1"), 1));
		assertEquals("Must enter autherizing person's position.", hmo.getErrMsg());
		String strInt = index("select HMO_INDEX from HIS_HMO_LIST where HMO_CODE = 'HT-INT'");
		assertNotNull(hmo.operateOnHMO(dbOP, request("info_index", strInt, "hmo_code", "HT-INT", "hmo_name", "HT Intellicare Inc",
			"pos_ref", strPos, "hmo_status", "0", "hmo_type", "2", "note", "lapsed"), 2));
		Vector vOne = hmo.operateOnHMO(dbOP, request("info_index", strInt), 3);
		assertEquals("[HT-INT, HT Intellicare Inc]", vOne.subList(2, 4).toString());
		// Offsets 12 to 14 of the view hold status, note and the position's name, so the edit to
		// status 0 and its note are visible.
		assertEquals("[0, lapsed, HT Manager]", vOne.subList(12, 15).toString());

		// delete succeeds and leaves the row as it was, only invalid
		assertNotNull(hmo.operateOnHMO(dbOP, request("info_index", strInt, "hmo_code", "HT-NEW", "hmo_name", "HT New",
			"pos_ref", strPos, "hmo_status", "1"), 0), hmo.getErrMsg());
		// The delete request carried another code, name and status; reading the old name only
		// where IS_VALID is 0 shows those values were not written.
		assertEquals("HT Intellicare Inc", index("select HMO_NAME from HIS_HMO_LIST where HMO_INDEX = " + strInt + " and IS_VALID = 0"));
		Vector vAll = hmo.operateOnHMO(dbOP, request(), 4);
		// The mode 4 list keeps out the invalidated HMO.
		assertTrue(vAll.contains("HT Maxicare") && !vAll.contains("HT Intellicare Inc"));
	}

	@Test
	void j70AccreditedPhysicians() {
		String strPos = position("HT Director");
		assertNotNull(new HMOList().operateOnHMO(dbOP, request("hmo_code", "HT-PHY", "hmo_name", "HT Phys HMO", "pos_ref", strPos,
			"hmo_status", "1"), 1));
		String strHmo = index("select HMO_INDEX from HIS_HMO_LIST where HMO_CODE = 'HT-PHY'");
		// physicians and specializations come from the physician screens: test data
		dbOP.executeUpdateWithTrans("insert into USER_TABLE (AUTH_TYPE_INDEX,ID_NUMBER,FNAME,LNAME) values (7,'HT-DR1','Ana','Ht')", null, null, false);
		dbOP.executeUpdateWithTrans("insert into USER_TABLE (AUTH_TYPE_INDEX,ID_NUMBER,FNAME,LNAME) values (3,'HT-EMP1','Ben','Ht')", null, null, false);
		dbOP.executeUpdateWithTrans("insert into HIS_SPECIALIZATION_LIST (SPECIALIZATION) values ('HT Cardiology')", null, null, false);
		String strSpl = index("select SPL_INDEX from HIS_SPECIALIZATION_LIST where SPECIALIZATION = 'HT Cardiology'");

		HMOList hmo = new HMOList();
		assertNotNull(hmo.operateOnHMOPhysician(dbOP, request("hmo_index", strHmo, "phy_id_no", "HT-DR1", "spl_index", strSpl,
			"addl_note", "clinic A"), 1), hmo.getErrMsg());
		// Adding the same physician and specialization to the same HMO again is refused.
		assertNull(hmo.operateOnHMOPhysician(dbOP, request("hmo_index", strHmo, "phy_id_no", "HT-DR1", "spl_index", strSpl), 1));
		assertEquals("Data already exist.", hmo.getErrMsg());
		assertNull(hmo.operateOnHMOPhysician(dbOP, request("hmo_index", strHmo, "phy_id_no", "HT-EMP1", "spl_index", strSpl), 1));
		assertEquals("ID does not belong to physican user type. Please contact HR to correct this error.", hmo.getErrMsg());
		// A list row starts with its own index at offset 0, then HMO index, user index, ID, note,
		// specialization index and name, and the physician's names.
		Vector vList = hmo.operateOnHMOPhysician(dbOP, request("hmo_index", strHmo), 4);
		assertEquals("[" + strHmo + ", " + index("select USER_INDEX from USER_TABLE where ID_NUMBER = 'HT-DR1'") +
			", HT-DR1, clinic A, " + strSpl + ", HT Cardiology, Ana, null, Ht]", vList.subList(1, 10).toString());

		// delete needs no physician ID and removes the row
		assertNotNull(hmo.operateOnHMOPhysician(dbOP, request("info_index", (String) vList.elementAt(0), "hmo_index", strHmo), 0), hmo.getErrMsg());
		// With its one row deleted, the HMO's list comes back null.
		assertNull(hmo.operateOnHMOPhysician(dbOP, request("hmo_index", strHmo), 4));
	}
}
