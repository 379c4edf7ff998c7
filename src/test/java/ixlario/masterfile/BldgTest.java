/*
 * Exercises the Bldg calls for buildings, floors and beds, each taking a request and a mode
 * number; in these tests 1 adds, 2 edits, 3 views one row, 4 lists and 0 deletes. Each test first
 * adds its own building and reads back its generated index, which later calls pass as a request
 * parameter. Results are flat Vectors, so checks pick fields by position, and failures are read
 * through getErrMsg on the instance that returned null.
 */
package ixlario.masterfile;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import ixlario.HisTestBase;

/** J15-J17: buildings (edit, view, delete), floors and beds. */
class BldgTest extends HisTestBase {
	private static String index(String strSQL) {
		return dbOP.getResultOfAQuery(strSQL, 0);
	}

	/**
	 * Adds a building with four floors and returns its BLDG_INDEX; the name is pasted into the
	 * SQL, so it must hold no single quote.
	 */
	private static String addBldg(String strName) {
		assertNotNull(new Bldg().operateOnBldg(dbOP, request("bldg_name", strName, "no_of_floor", "4"), 1));
		return index("select BLDG_INDEX from HIS_BLDG_LIST where BLDG_NAME = '" + strName + "'");
	}

	@Test
	void j15EditViewAndDeleteBuilding() {
		String strBldg = addBldg("BT Old Wing");
		assertNotNull(new Bldg().operateOnBldg(dbOP, request("bldg_index", strBldg, "bldg_name", "BT Renovated Wing",
			"no_of_floor", "6", "description", "renovated"), 2));
		Vector vOne = new Bldg().operateOnBldg(dbOP, request("bldg_index", strBldg), 3);
		// A mode 3 row reads index, name, description and floor count, so all the edited values
		// must show in that order.
		assertEquals("[" + strBldg + ", BT Renovated Wing, renovated, 6]", vOne.toString());
		assertNotNull(new Bldg().operateOnBldg(dbOP, request("bldg_index", strBldg), 0));
		Vector vAll = new Bldg().operateOnBldg(dbOP, request(), 4);
		// Both a null list and a list lacking the renamed building count as the building being
		// gone after the mode 0 delete.
		assertTrue(vAll == null || !vAll.contains("BT Renovated Wing"));
		Bldg bldg = new Bldg();
		// Mode 3 without bldg_index must return null and set the missing-reference message.
		assertNull(bldg.operateOnBldg(dbOP, request(), 3));
		assertEquals("Reference Index is Missing.Please try again", bldg.getErrMsg());
	}

	@Test
	void j16FloorsOneByOneAndInBulk() {
		String strBldg = addBldg("BT Floor Tower");
		assertNotNull(new Bldg().operateOnFloor(dbOP, request("floor_name", "BT-1F", "bldg_index", strBldg, "description", "Lobby"), 1));
		Bldg bldg = new Bldg();
		// The same floor name in the same building is refused on a second add.
		assertNull(bldg.operateOnFloor(dbOP, request("floor_name", "BT-1F", "bldg_index", strBldg), 1));
		assertEquals("Can not create duplicate entry", bldg.getErrMsg());
		String strFloor = index("select FLOOR_INDEX from HIS_FLOOR_LIST where FLOOR_NAME = 'BT-1F'");
		assertNotNull(new Bldg().operateOnFloor(dbOP, request("floor_index", strFloor, "floor_name", "BT-Ground",
			"bldg_index", strBldg, "description", "Lobby"), 2));
		// A floor row joins in its building's name after the building index: index, floor name,
		// building index, building name, description.
		assertEquals("[" + strFloor + ", BT-Ground, " + strBldg + ", BT Floor Tower, Lobby]",
			new Bldg().operateOnFloor(dbOP, request("floor_index", strFloor), 3).toString());

		// Bulk add reads total_floor slots named floor_name0 to floor_name2; the middle one is
		// left blank to exercise an empty slot.
		assertNotNull(new Bldg().FloorForBldg(dbOP, request("bldg_index", strBldg, "total_floor", "3",
			"floor_name0", "BT-2F", "floor_name1", "", "floor_name2", "BT-3F"), 1));
		Vector vFloors = new Bldg().FloorForBldg(dbOP, request("bldg_index", strBldg), 4);
		// Twelve entries cover the building's floors BT-Ground, BT-2F and BT-3F, the one added
		// singly included.
		assertEquals(12, vFloors.size(), vFloors.toString());
		assertTrue(vFloors.contains("BT-2F") && vFloors.contains("BT-3F") && vFloors.contains("BT-Ground"));
		assertNull(bldg.FloorForBldg(dbOP, request("total_floor", "1", "floor_name0", "X"), 1));
		assertEquals("Please select a building.", bldg.getErrMsg());
	}

	@Test
	void j17BedsInARoom() {
		String strBldg = addBldg("BT Bed Tower");
		assertNotNull(new Bldg().operateOnFloor(dbOP, request("floor_name", "BT-Bed-Floor", "bldg_index", strBldg), 1));
		String strFloor = index("select FLOOR_INDEX from HIS_FLOOR_LIST where FLOOR_NAME = 'BT-Bed-Floor'");
		// rooms, room types, categories and stations come from other screens: test data
		dbOP.executeUpdateWithTrans("insert into HIS_ROOM_CATG (R_CATG) values ('BT Ward')", null, null, false);
		dbOP.executeUpdateWithTrans("insert into HIS_ROOM_TYPE (TYPE_NAME) values ('BT Private')", null, null, false);
		dbOP.executeUpdateWithTrans("insert into HIS_NS_LIST (NS_NAME) values ('BT Station')", null, null, false);
		dbOP.executeUpdateWithTrans("insert into HIS_ROOM_INFO (ROOM_NO,ROOM_TYPE_INDEX,CATG_INDEX,ROOM_RATE,NO_OF_BED," +
			"BLDG_INDEX,FLOOR_INDEX,NS_INDEX) values ('BT-301',(select ROOM_TYPE_INDEX from HIS_ROOM_TYPE where TYPE_NAME = 'BT Private')," +
			"(select CATG_INDEX from HIS_ROOM_CATG where R_CATG = 'BT Ward'),1200,2," + strBldg + "," + strFloor +
			",(select NS_INDEX from HIS_NS_LIST where NS_NAME = 'BT Station'))", null, null, false);
		String strRoom = index("select ROOM_INDEX from HIS_ROOM_INFO where ROOM_NO = 'BT-301'");
		// ROOM_STATUS is set so the last slot of each bed row has a known value to check.
		sql("update HIS_ROOM_INFO set ROOM_STATUS = 1 where ROOM_INDEX = " + strRoom);

		assertNotNull(new Bldg().operateOnBed(dbOP, request("bed_name", "BT-301-A", "room_index", strRoom), 1));
		assertNotNull(new Bldg().operateOnBed(dbOP, request("bed_name", "BT-301-B", "room_index", strRoom), 1));
		Vector vBeds = new Bldg().operateOnBed(dbOP, request("room_index_search", strRoom), 4);
		// Two beds give 32 entries, so each bed row holds 16: the second bed's name sits at 16 + 1
		// = 17, as the first one's sits at 1.
		assertEquals(32, vBeds.size(), vBeds.toString());
		assertEquals("[BT-301-A, " + strRoom + ", BT-301, BT Private]", vBeds.subList(1, 5).toString());
		assertEquals("[BT Bed Tower, BT-Bed-Floor]", vBeds.subList(11, 13).toString());
		assertEquals("[BT Station, 1]", vBeds.subList(14, 16).toString());// each row ends with the room status
		assertEquals("BT-301-B", vBeds.elementAt(17));

		String strBed = index("select BED_INDEX from HIS_BED_LIST where BED_NO = 'BT-301-B'");
		assertNotNull(new Bldg().operateOnBed(dbOP, request("bed_index", strBed, "bed_name", "BT-301-C"), 2));
		assertEquals("BT-301-C", new Bldg().operateOnBed(dbOP, request("bed_index", strBed), 3).elementAt(1));
		assertNotNull(new Bldg().operateOnBed(dbOP, request("bed_index", strBed), 0));
		// After the mode 0 delete only bed A is left, one row of 16 entries.
		assertEquals(16, new Bldg().operateOnBed(dbOP, request("room_index_search", strRoom), 4).size());
		Bldg bldg = new Bldg();
		assertNull(bldg.operateOnBed(dbOP, request("bed_name", "", "room_index", strRoom), 1));
		assertEquals("Please enter Bed No.", bldg.getErrMsg());
	}

	@Test
	void j15j16j17RequestWithoutASessionIsToldToLogIn() {
		Bldg bldg = new Bldg();
		MockHttpServletRequest req = new MockHttpServletRequest();// the session has expired: there is none
		req.addParameter("bldg_name", "BT No Session");
		assertNull(bldg.operateOnBldg(dbOP, req, 1));
		assertEquals("You are Log Out of the System.Please Login again", bldg.getErrMsg());
		assertNull(new Bldg().operateOnBed(dbOP, req, 4));
		assertNull(new Bldg().operateOnFloor(dbOP, req, 4));
		assertNull(new Bldg().FloorForBldg(dbOP, req, 4));
		// The query through q is expected to find no row, showing the refused add wrote nothing.
		assertNull(q("select BLDG_INDEX from HIS_BLDG_LIST where BLDG_NAME = 'BT No Session'"));
	}
}
