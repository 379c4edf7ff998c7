/*
 * Builds a room category, building, floor, room type, one two-bed room and a stay on one bed, then
 * runs RoomSearch.searchRoom through the search helper. Each vacant bed found takes 9 elements of
 * the flat result, so two beds give 18 and one bed gives 9. The test also counts TMP_ tables
 * before and after, showing the searches leave none behind. It finishes with the refusals for a
 * bad category and a blank from date.
 */
package ixlario.patient;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import ixlario.HisTestBase;

/** J74: vacant beds of a category, leaving out beds whose stay ends in the asked dates. */
class RoomSearchTest extends HisTestBase {
	/**
	 * The constructor and searchRoom each receive the same request.
	 */
	static Vector search(String... astrNameValue) {
		MockHttpServletRequest req = request(astrNameValue);
		return new RoomSearch(dbOP, req).searchRoom(dbOP, req);
	}

	@Test
	void j74SearchVacantBeds() {
		sql("insert into HIS_ROOM_CATG (R_CATG) values ('I6S Ward')");
		String strCatg = q("select max(CATG_INDEX) from HIS_ROOM_CATG where R_CATG = 'I6S Ward'");
		sql("insert into HIS_BLDG_LIST (BLDG_NAME, NO_OF_FLOOR) values ('I6S Bldg', 1)");
		String strBldg = q("select max(BLDG_INDEX) from HIS_BLDG_LIST where BLDG_NAME = 'I6S Bldg'");
		sql("insert into HIS_FLOOR_LIST (FLOOR_NAME, BLDG_INDEX) values ('I6S G', " + strBldg + ")");
		sql("insert into HIS_ROOM_TYPE (TYPE_NAME, CATG_INDEX, RATE) values ('I6S Ward bed', " + strCatg + ", 800)");
		sql("insert into HIS_ROOM_INFO (ROOM_NO, ROOM_TYPE_INDEX, CATG_INDEX, ROOM_RATE, NO_OF_BED, BLDG_INDEX, FLOOR_INDEX) values ('I6S-1', " +
			"(select max(ROOM_TYPE_INDEX) from HIS_ROOM_TYPE where TYPE_NAME = 'I6S Ward bed'), " + strCatg + ", 800, 2, " + strBldg +
			", (select max(FLOOR_INDEX) from HIS_FLOOR_LIST where FLOOR_NAME = 'I6S G'))");
		String strRoom = q("select ROOM_INDEX from HIS_ROOM_INFO where ROOM_NO = 'I6S-1'");
		sql("insert into HIS_BED_LIST (BED_NO, ROOM_INDEX, BED_STATUS) values ('I6S-A', " + strRoom + ", 6)");
		sql("insert into HIS_BED_LIST (BED_NO, ROOM_INDEX, BED_STATUS) values ('I6S-B', " + strRoom + ", 6)");
		// bed B: a stay that ended today
		sql("insert into HIS_PATIENT_ROOM (ROOM_INDEX, BED_INDEX, START_DATE, END_DATE, END_DATE_LONG) values (" + strRoom +
			", (select max(BED_INDEX) from HIS_BED_LIST where BED_NO = 'I6S-B'), DATEADD(DAY, -2, CURRENT_DATE), CURRENT_DATE, " +
			new utility.WebInterface().getTodaysDate(28) + ")");
		// Today in MM/dd/yyyy, the form used for the date parameters.
		String strToday = new SimpleDateFormat("MM/dd/yyyy").format(new Date());

		// The backslash escapes the underscore for LIKE, so only tables whose names start with
		// TMP_ are counted.
		String strTmpTables = "select count(*) from INFORMATION_SCHEMA.TABLES where TABLE_NAME like 'TMP\\_%'";
		String strTmpBefore = q(strTmpTables);
		// A range in 2000 overlaps no stay, so both beds are vacant: 2 beds × 9 elements = 18.
		Vector v = search("adm_date_fr", "01/01/2000", "adm_date_to", "01/02/2000", "admission_type", strCatg, "bldg_index", strBldg);
		assertEquals(18, v.size(), v.toString());
		assertTrue(v.contains("I6S-A") && v.contains("I6S-B") && v.contains("I6S Ward bed") && v.contains("I6S G"), v.toString());
		// For today's date, bed B is left out because its stay ends today. Bed A remains as 9
		// elements, with the room number at 2 and the bed number at 8.
		v = search("adm_date_fr", strToday, "adm_date_to", strToday, "admission_type", strCatg, "room_type",
			q("select max(ROOM_TYPE_INDEX) from HIS_ROOM_TYPE where TYPE_NAME = 'I6S Ward bed'"));
		assertEquals(9, v.size(), v.toString());
		assertEquals("I6S-A", v.elementAt(8));
		assertEquals("I6S-1", v.elementAt(2));

		// A non-numeric category gives null.
		assertNull(search("adm_date_fr", strToday, "adm_date_to", strToday, "admission_type", "x"));
		// each search drops its temporary table, also when refused
		assertEquals(strTmpBefore, q(strTmpTables));

		// The constructor accepts a null request here because searchRoom is handed its own.
		RoomSearch rs = new RoomSearch(dbOP, null);
		// An empty from date is refused with a message.
		assertNull(rs.searchRoom(dbOP, request("adm_date_fr", "", "adm_date_to", strToday, "admission_type", strCatg)));
		assertEquals("Please Enter the Admission from and to Date", rs.getErrMsg());
	}
}
