/*
 * Tests room management through the RoomManagement bean. It covers rooms and types, equipment,
 * rate history, check-in/out rules and the surcharge they give, room charges, room changes,
 * nursing stations with their IPs and departments. setUp builds one shared fixture in dependency
 * order. Categories, pharmacy, building and floor come by SQL. The nursing station needs them,
 * room types need the categories, and rooms need a type, category and station; the surcharge steps
 * follow the check-in/out rule. The static fields carry these indexes into every test. Rows a test
 * adds, such as rooms I6-301 and I6-302 or admitted patients, stay in the database, so each test
 * uses its own names.
 */
package ixlario.masterfile;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Calendar;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import ixlario.HisTestBase;

/** Rooms, room types, equipment, rates, check-in/out rules, room charges, transfers and nursing stations (issue 6). */
class RoomManagementTest extends HisTestBase {
	/**
	 * Indexes made in setUp: building, floor, the ward and private categories, nursing station "I6
	 * Station", and the ward and deluxe room types.
	 */
	static String strBldg, strFloor, strWard, strPrivate, strNS, strTypeWard, strTypePriv;

	/** Masters of absent modules by SQL; station (J26), types (J19) and rooms (J18) through the jobs. */
	@BeforeAll
	static void setUp() {
		sql("insert into HIS_ROOM_CATG (R_CATG) values ('I6 Ward')");
		sql("insert into HIS_ROOM_CATG (R_CATG) values ('I6 Private')");
		// Categories are read back with max(), so the newest row with that name is used.
		strWard = q("select max(CATG_INDEX) from HIS_ROOM_CATG where R_CATG = 'I6 Ward'");
		strPrivate = q("select max(CATG_INDEX) from HIS_ROOM_CATG where R_CATG = 'I6 Private'");
		sql("insert into HIS_PHARMA_INFO (PHARMA_NAME) values ('I6 Pharmacy')");
		sql("insert into HIS_BLDG_LIST (BLDG_NAME, NO_OF_FLOOR) values ('I6 Bldg', 2)");
		strBldg = q("select max(BLDG_INDEX) from HIS_BLDG_LIST where BLDG_NAME = 'I6 Bldg'");
		sql("insert into HIS_FLOOR_LIST (FLOOR_NAME, BLDG_INDEX) values ('I6 1F', " + strBldg + ")");
		strFloor = q("select max(FLOOR_INDEX) from HIS_FLOOR_LIST where FLOOR_NAME = 'I6 1F'");
		String strPharma = q("select max(PHARMACY_INDEX) from HIS_PHARMA_INFO where PHARMA_NAME = 'I6 Pharmacy'");
		assertNotNull(new RoomManagement().operateOnNursingStation(dbOP, request("ns_name", "I6 Station", "pharma_ref", strPharma,
			"ip_addr", "10.66.0.1", "ns_id", "admin", "bldg_index", strBldg, "floor_index", strFloor), 1));
		strNS = q("select NS_INDEX from HIS_NS_LIST where NS_NAME = 'I6 Station'");
		// Ward bed rate is 900 and Deluxe is 2500; the room-charge tests expect charges in these
		// type rates, not the room's own 1000.
		assertNotNull(new RoomManagement().operateOnRoomType(dbOP, request("type_name", "I6 Ward bed", "rate", "900", "catg_index", strWard), 1, 0));
		assertNotNull(new RoomManagement().operateOnRoomType(dbOP, request("type_name", "I6 Deluxe", "rate", "2500", "catg_index", strPrivate,
			"is_rate_per_day", "1"), 1, 0));
		strTypeWard = q("select ROOM_TYPE_INDEX from HIS_ROOM_TYPE where TYPE_NAME = 'I6 Ward bed'");
		strTypePriv = q("select ROOM_TYPE_INDEX from HIS_ROOM_TYPE where TYPE_NAME = 'I6 Deluxe'");
		// I6-101 is a ward room with 4 beds and I6-201 a private room with 2, both in strNS.
		addRoom("I6-101", strTypeWard, strWard, "4");
		addRoom("I6-201", strTypePriv, strPrivate, "2");
		// check-in 14:00, check-out 12:00; early check-in 2h 25%, 6h 50%; late check-out 3h 30%
		assertNotNull(new RoomManagement().operateOnCinCout(dbOP, request("cin_hr", "14", "cin_mm", "0", "cout_hr", "12", "cout_mm", "0",
			"grace_time", "15", "grace_transfer", "30"), 1));
		// Two early check-in steps and one late check-out step; j22 and j23 depend on exactly
		// these values.
		addStep("0", "2", "25");
		addStep("0", "6", "50");
		addStep("1", "3", "30");
	}

	static void addRoom(String strRoomNo, String strType, String strCatg, String strBeds) {
		RoomManagement rm = new RoomManagement();
		// Every room is added with room_rate 1000. An empty strType gives a room without a type.
		assertNotNull(rm.operateOnRoomInfo(dbOP, request("room_no", strRoomNo, "room_type", strType, "room_catg", strCatg, "room_rate", "1000",
			"no_of_bed", strBeds, "bldg", strBldg, "flr", strFloor, "nur_stat", strNS, "room_stat", "1"), 1), rm.getErrMsg());
	}

	static void addStep(String strIsCout, String strHr, String strVal) {
		// is_cout "0" makes an early check-in step and "1" a late check-out step; interval unit is
		// always "0" here.
		assertNotNull(new RoomManagement().operateOnCinCout2(dbOP, request("is_cout", strIsCout, "intv_hr", strHr, "intv_unit", "0",
			"rr_val", strVal), 1));
	}

	static String room(String strRoomNo) {
		// Only rooms with IS_VALID = 1 are found, so a soft-deleted room number gives null.
		return q("select ROOM_INDEX from HIS_ROOM_INFO where ROOM_NO = '" + strRoomNo + "' and IS_VALID = 1");
	}

	/** A bed in the room and an open admission of a new patient in it from iDaysAgo at iHour:00; returns the ROOM_ASSIGN_INDEX. */
	static String admit(String strID, String strRoom, int iDaysAgo, int iHour) {
		// The bed, user and admission rows are all named after strID and later found by it, so
		// each call needs a distinct ID.
		sql("insert into HIS_BED_LIST (BED_NO, ROOM_INDEX, BED_STATUS) values ('" + strID + "', " + strRoom + ", 6)");
		sql("insert into USER_TABLE (AUTH_TYPE_INDEX, ID_NUMBER, FNAME, LNAME) values (6, '" + strID + "', 'Pat', '" + strID + "')");
		sql("insert into HIS_PATIENT_ADMINFO (USER_INDEX, ADM_NO) values ((select USER_INDEX from USER_TABLE where ID_NUMBER = '" + strID + "'), '" + strID + "')");
		// The patient-room row takes the admission and user just inserted. Its start date is
		// iDaysAgo before today and its start time is iHour:00; its bed is the bed just added.
		sql("insert into HIS_PATIENT_ROOM (ADMISSION_INDEX, PATIENT_INDEX, ROOM_INDEX, BED_INDEX, RR_TYPE, START_DATE, START_TIME_HR, START_TIME_MIN) " +
			"select ADMISSION_INDEX, USER_INDEX, " + strRoom + ", (select max(BED_INDEX) from HIS_BED_LIST where BED_NO = '" + strID + "'), 1, " +
			"DATEADD(DAY, -" + iDaysAgo + ", CURRENT_DATE), " + iHour + ", 0 from HIS_PATIENT_ADMINFO where ADM_NO = '" + strID + "'");
		return q("select ROOM_ASSIGN_INDEX from HIS_PATIENT_ROOM join HIS_PATIENT_ADMINFO on (HIS_PATIENT_ADMINFO.ADMISSION_INDEX = " +
			"HIS_PATIENT_ROOM.ADMISSION_INDEX) where ADM_NO = '" + strID + "'");
	}

	static String charges(String strAssign, String strWhat, String strCond) {
		// strCond is appended as is, so it is either empty or begins with " and".
		return q("select " + strWhat + " from HIS_PATIENT_ROOMCHARGE where ROOM_ASSIGN_INDEX = " + strAssign + strCond);
	}

	@Test
	void j18RoomsAddViewListEditDelete() {
		RoomManagement rm = new RoomManagement();
		// A list by room number returns 19 values: element 4 is the type name and 14 the station
		// name.
		Vector v = rm.operateOnRoomInfo(dbOP, request("room_no", "I6-101"), 4);
		assertNull(rm.operateOnRoomInfo(dbOP, new MockHttpServletRequest(), 4));//no session (expired)
		assertEquals(19, v.size());
		assertEquals("I6 Ward bed", v.elementAt(4));
		assertEquals("I6 Station", v.elementAt(14));
		assertEquals("I6-201", rm.operateOnRoomInfo(dbOP, request("info_index", room("I6-201")), 3).elementAt(1));
		// Re-adding I6-101 is refused even with a different rate.
		assertNull(rm.operateOnRoomInfo(dbOP, request("room_no", "I6-101", "room_type", strTypeWard, "room_catg", strWard, "room_rate", "900",
			"no_of_bed", "4", "bldg", strBldg, "flr", strFloor, "nur_stat", strNS, "room_stat", "1"), 1));
		assertEquals("Room number exists.", rm.getErrMsg());
		// A room of category 1 needs a type, so a room without one is refused.
		assertNull(rm.operateOnRoomInfo(dbOP, request("room_no", "I6-999", "room_catg", "1", "room_rate", "900"), 1));
		assertEquals("Please create room type information.", rm.getErrMsg());
		// The list is filtered by building and floor, and both rooms from setUp are on them.
		v = rm.ListRoom(dbOP, request("bldg_index_search", strBldg, "floor_index_search", strFloor), 4);
		assertTrue(v.contains("I6-101") && v.contains("I6-201"), v.toString());
	}

	/** A room of a category other than 1 may have no type: it is added, listed, edited and deleted. */
	@Test
	void j18RoomWithoutTypeAndSoftDelete() {
		RoomManagement rm = new RoomManagement();
		addRoom("I6-301", "", strPrivate, "1");
		String strRoom = room("I6-301");
		// ListRoom with mode 0 and no filter lists the untyped room.
		assertTrue(rm.ListRoom(dbOP, request(), 0).contains("I6-301"));
		// Editing the rate from 1000 to 1200 writes the old rate 1000 to HIS_ROOM_RATEHIST.
		assertNotNull(rm.operateOnRoomInfo(dbOP, request("info_index", strRoom, "room_no", "I6-301", "room_catg", strPrivate, "room_rate", "1200",
			"no_of_bed", "2", "bldg", strBldg, "flr", strFloor, "nur_stat", strNS, "room_stat", "1"), 2), rm.getErrMsg());
		assertEquals("1000.0000", q("select ROOM_RATE from HIS_ROOM_RATEHIST where ROOM_INDEX = " + strRoom));
		// A delete only sets IS_VALID to 0 and records LAST_MOD_BY as 1, so the row is still there
		// for the next two queries.
		assertNotNull(rm.operateOnRoomInfo(dbOP, request("info_index", strRoom), 0), rm.getErrMsg());
		assertEquals("0", q("select IS_VALID from HIS_ROOM_INFO where ROOM_INDEX = " + strRoom));
		assertEquals("1", q("select LAST_MOD_BY from HIS_ROOM_INFO where ROOM_INDEX = " + strRoom));
		assertNull(rm.operateOnRoomInfo(dbOP, request(), 0));
		assertEquals("Reference index is missing. Please try again.", rm.getErrMsg());
	}

	@Test
	void j19RoomTypesAddListEditDelete() {
		RoomManagement rm = new RoomManagement();
		Vector v = rm.operateOnRoomType(dbOP, request(), 4, 0);
		assertTrue(v.contains("I6 Ward bed") && v.contains("I6 Deluxe"), v.toString());
		assertNotNull(rm.operateOnRoomType(dbOP, request("type_name", "I6 Suite", "rate", "4000", "catg_index", strPrivate), 1, 0));
		String strSuite = q("select ROOM_TYPE_INDEX from HIS_ROOM_TYPE where TYPE_NAME = 'I6 Suite'");
		// The edit raises the rate to 4200 and sets is_rate_per_hr. View returns the rate at
		// element 3 with four decimals and the flag at element 5.
		assertNotNull(rm.operateOnRoomType(dbOP, request("room_type_index", strSuite, "type_name", "I6 Suite", "rate", "4200",
			"catg_index", strPrivate, "is_rate_per_hr", "1"), 2, 0), rm.getErrMsg());
		v = rm.operateOnRoomType(dbOP, request("room_type_index", strSuite), 3, 0);
		assertEquals("4200.0000", v.elementAt(3));
		assertEquals("1", v.elementAt(5));
		// Deluxe still shows its setUp rate of 2500, so editing the Suite changed only its own
		// row.
		assertEquals("2500.0000", rm.operateOnRoomType(dbOP, request("room_type_index", strTypePriv), 3, 0).elementAt(3));
		// GetAllRoomType takes the category as an int, so the index string is parsed.
		assertTrue(rm.GetAllRoomType(dbOP, request(), Integer.parseInt(strWard)).contains("I6 Ward bed"));
		// A room type with an empty rate is refused.
		assertNull(rm.operateOnRoomType(dbOP, request("type_name", "I6 Cheap", "rate", "", "catg_index", strWard), 1, 0));
		assertEquals("Please enter Rate for the room type", rm.getErrMsg());
		assertNotNull(rm.operateOnRoomType(dbOP, request("room_type_index", strSuite), 0, 0));
		assertFalse(rm.operateOnRoomType(dbOP, request(), 4, 0).contains("I6 Suite"));
	}

	@Test
	void j20EquipmentOfARoom() {
		sql("insert into HIS_ROOM_EQUIP_LIST (EQUIP_NAME) values ('I6 Oxygen')");
		String strEquip = q("select max(EQUIP_INDEX) from HIS_ROOM_EQUIP_LIST where EQUIP_NAME = 'I6 Oxygen'");
		String strRoom = room("I6-201");
		RoomManagement rm = new RoomManagement();
		assertNotNull(rm.operateOnRoomEquipment(dbOP, request("equip", strEquip, "qty", "2", "equip_stat", "1"), 1, strRoom));
		// A quantity of 0 and a non-numeric quantity get the same message.
		assertNull(rm.operateOnRoomEquipment(dbOP, request("equip", strEquip, "qty", "0", "equip_stat", "1"), 1, strRoom));
		assertEquals("Please enter a valid quantity.", rm.getErrMsg());
		assertNull(rm.operateOnRoomEquipment(dbOP, request("equip", strEquip, "qty", "two", "equip_stat", "1"), 1, strRoom));
		assertEquals("Please enter a valid quantity.", rm.getErrMsg());
		// The equipment list row starts with its index at element 0 and the equipment name at 2.
		Vector v = rm.operateOnRoomEquipment(dbOP, request(), 4, strRoom);
		assertEquals("I6 Oxygen", v.elementAt(2));
		assertNotNull(rm.operateOnRoomEquipment(dbOP, request("info_index", (String) v.elementAt(0), "equip", strEquip, "qty", "3",
			"equip_stat", "0"), 2, strRoom));
		assertEquals("3", rm.operateOnRoomEquipment(dbOP, request("info_index", (String) v.elementAt(0)), 3, strRoom).elementAt(3));
		assertNotNull(rm.operateOnRoomEquipment(dbOP, request("info_index", (String) v.elementAt(0)), 0, strRoom));
		// After the only item is deleted, the room's list is null, not empty.
		assertNull(rm.operateOnRoomEquipment(dbOP, request(), 4, strRoom));
	}

	@Test
	void j21RateHistory() {
		String strRoom = room("I6-101");
		RoomManagement rm = new RoomManagement();
		// Rate history dates are MM/dd/yyyy; a missing from-date is refused.
		assertNotNull(rm.operateOnRoomRateHist(dbOP, request("val_rate_fr", "01/01/2025", "val_rate_to", "06/30/2025", "old_rate", "700",
			"reason", "I6 old"), 1, strRoom));
		assertNull(rm.operateOnRoomRateHist(dbOP, request("val_rate_fr", "", "val_rate_to", "06/30/2025", "old_rate", "700"), 1, strRoom));
		assertEquals("Must enter Valid date from and to value.", rm.getErrMsg());
		Vector v = rm.operateOnRoomRateHist(dbOP, request(), 4, strRoom);
		assertEquals("01/01/2025", v.elementAt(2));
		String strHist = (String) v.elementAt(0);
		assertNotNull(rm.operateOnRoomRateHist(dbOP, request("info_index", strHist, "val_rate_fr", "02/01/2025", "val_rate_to",
			"07/31/2025", "old_rate", "750", "reason", "I6 fixed"), 2, strRoom));
		// View gives the old rate at element 1 with two decimals, so 750 reads "750.00".
		assertEquals("750.00", rm.operateOnRoomRateHist(dbOP, request("info_index", strHist), 3, strRoom).elementAt(1));
		assertNotNull(rm.operateOnRoomRateHist(dbOP, request("info_index", strHist), 0, strRoom));
	}

	@Test
	void j22CheckInOutRulesAndSteps() {
		RoomManagement rm = new RoomManagement();
		// View of the rule returns the check-in hour at element 2 and the check-out hour at
		// element 5, as doubles ("14.0", "12.0").
		Vector v = rm.operateOnCinCout(dbOP, request(), 3);
		assertEquals("14.0", v.elementAt(2));
		assertEquals("12.0", v.elementAt(5));
		// A non-numeric grace time is refused, and so is a blank check-in minute.
		assertNull(rm.operateOnCinCout(dbOP, request("cin_hr", "14", "cin_mm", "0", "cout_hr", "12", "cout_mm", "0", "grace_time", "x"), 1));
		assertEquals("Invalid grace time.", rm.getErrMsg());
		assertNull(rm.operateOnCinCout(dbOP, request("cin_hr", "14", "cin_mm", "", "cout_hr", "12", "cout_mm", "0", "grace_time", "15"), 1));
		assertEquals("Invalid check-in/check-out time.", rm.getErrMsg());
		assertTrue(rm.operateOnCinCout2(dbOP, request("is_cout", "0"), 4).containsAll(java.util.Arrays.asList("25", "50")));
		// A late step of 24h/99 is added, edited to 23h/98 and deleted before the surcharge
		// checks, so only setUp's steps remain for them.
		addStep("1", "24", "99");
		String strStep = q("select RR_INDEX from HIS_ROOM_RATEPARAMCINOUT where RR_VAL = 99");
		assertNotNull(rm.operateOnCinCout2(dbOP, request("info_index", strStep, "is_cout", "1", "intv_hr", "23", "intv_unit", "0",
			"rr_val", "98"), 2));
		assertEquals("98", rm.operateOnCinCout2(dbOP, request("info_index", strStep, "is_cout", "1"), 3).elementAt(2));
		assertNotNull(rm.operateOnCinCout2(dbOP, request("info_index", strStep), 0));
		assertNull(rm.operateOnCinCout2(dbOP, request("is_cout", "1", "intv_hr", "", "rr_val", "5"), 1));
		assertEquals("Please enter Interval Hour.", rm.getErrMsg());
		// With check-in 14:00 and check-out 12:00, arriving at 10:00 is 4 hours early and gets 50
		// from the 6-hour step; 13:00 is 1 hour early and gets 25 from the 2-hour step. Leaving at
		// 14:00 is 2 hours late and gets 30 from the 3-hour step; 11:00 is before check-out and
		// gets 0.
		assertEquals(50d, rm.computeRoomRatePercentage(dbOP, true, 10, 0, 0));
		assertEquals(25d, rm.computeRoomRatePercentage(dbOP, true, 13, 0, 0));
		assertEquals(30d, rm.computeRoomRatePercentage(dbOP, false, 14, 0, 0));
		assertEquals(0d, rm.computeRoomRatePercentage(dbOP, false, 11, 0, 0));
	}

	/** J23: early check-in surcharge once; daily charges up to yesterday, the start day too; no double charges. */
	@Test
	void j23RoomChargesEarlyCheckinAndDaily() {
		// The patient entered the 900 ward bed room three days ago at 10:00, four hours before
		// check-in.
		String strAssign = admit("I6-PAT1", room("I6-101"), 3, 10);
		RoomManagement rm = new RoomManagement();
		assertTrue(rm.insertCheckinCharge(dbOP, request(), strAssign), rm.getErrMsg());
		// The early check-in charge is 50% of 900, so 450, and a ROOM_CHARGE invoice of the same
		// amount is written for the assignment.
		assertEquals("450.0000", charges(strAssign, "PAYABLE_AMT", " and EARLY_CHECKIN = 1"));
		assertEquals("450.0000", q("select INVOICE_AMOUNT from HIS_INVOICE where REQUEST_TYPE = 'ROOM_CHARGE' and REQUEST_INDEX = " + strAssign));
		// A second check-in charge for the same assignment is refused as a duplicate.
		assertFalse(rm.insertCheckinCharge(dbOP, request(), strAssign));
		assertEquals("Duplicate Entry . Failed to proceed.", rm.getErrMsg());
		// The run time is today at 00:30.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 30);
		assertTrue(rm.InsertRoomCharge(dbOP, request(), strAssign, cal.getTimeInMillis(), false), rm.getErrMsg());
		// The second call adds nothing: there are still 3 daily charges, for the start day and the
		// two days up to yesterday, 3 × 900 = 2700.
		assertTrue(rm.InsertRoomCharge(dbOP, request(), strAssign, cal.getTimeInMillis(), false), rm.getErrMsg());
		assertEquals("3", charges(strAssign, "count(*)", " and EARLY_CHECKIN = 0"));
		assertEquals("2700.0000", charges(strAssign, "sum(PAYABLE_AMT)", " and EARLY_CHECKIN = 0"));
		// One daily charge falls on the start day itself.
		assertEquals("1", charges(strAssign, "count(*)", " and EARLY_CHECKIN = 0 and PAYABLE_FOR_DATE = DATEADD(DAY, -3, CURRENT_DATE)"));
	}

	@Test
	void j23RoomChargeAtAdmissionAndBatch() throws Exception {
		// The patient entered the 2500 Deluxe room yesterday at 15:00, after the 14:00 check-in,
		// so no early surcharge applies.
		String strAssign = admit("I6-PAT2", room("I6-201"), 1, 15);
		String strPatient = q("select USER_INDEX from USER_TABLE where ID_NUMBER = 'I6-PAT2'");
		RoomManagement rm = new RoomManagement();
		assertTrue(rm.roomChargeAtAdmission(dbOP, request(), strPatient), rm.getErrMsg());
		// The charge at admission writes two charges of 2500 each (5000 in all), each with its own
		// invoice.
		assertEquals("2", charges(strAssign, "count(*)", ""));
		assertEquals("5000.0000", charges(strAssign, "sum(PAYABLE_AMT)", ""));
		// an invoice for each charge
		assertEquals("2", q("select count(*) from HIS_INVOICE where REQUEST_TYPE = 'ROOM_CHARGE' and REQUEST_INDEX = " + strAssign));
		assertEquals("5000.0000", q("select sum(INVOICE_AMOUNT) from HIS_INVOICE where REQUEST_TYPE = 'ROOM_CHARGE' and REQUEST_INDEX = " + strAssign));
		// A user index with no room assignment is refused.
		assertFalse(rm.roomChargeAtAdmission(dbOP, request(), "999999"));
		assertEquals("Room is not assigned.", rm.getErrMsg());

		// a room of category other than 1 may have no type: its patient is not charged, the others are
		addRoom("I6-302", "", strPrivate, "1");
		admit("I6-PAT0", room("I6-302"), 2, 16);
		// A new bean is used for this check.
		rm = new RoomManagement();
		assertFalse(rm.roomChargeAtAdmission(dbOP, request(), q("select USER_INDEX from USER_TABLE where ID_NUMBER = 'I6-PAT0'")));
		assertEquals("Room is not assigned.", rm.getErrMsg());

		// Admitted two days ago at 16:00 into the same Deluxe room, so the batch must charge this
		// patient.
		String strAssign3 = admit("I6-PAT3", room("I6-201"), 2, 16);
		// the page shows the run's result and the bed it could not charge
		assertTrue(page(request().getSession(), "/masterfile/RoomManagement/autoInsertRoomCharge", "bolManual", "1").contains("<div>true</div>\n<p>Failed to add to : "
			+ q("select max(BED_INDEX) from HIS_BED_LIST where BED_NO = 'I6-PAT0'") + "</p>"));
		// The batch gives the new patient 2 charges and leaves I6-PAT2 at 2, so days already
		// charged at admission are not charged again.
		assertEquals("2", charges(strAssign3, "count(*)", ""));
		assertEquals("2", charges(strAssign, "count(*)", ""));
		// The run is recorded with today's date.
		assertNotNull(q("select AUTO_RC_INDEX from HIS_AUTO_ROOMCHARGE where RUN_DATE = CURRENT_DATE"));
	}

	@Test
	void j24ManualRoomCharge() {
		RoomManagement rm = new RoomManagement();
		// Manual charges go to HMS_GUEST_ROOMCHARGE keyed by checkin_index. The MM/dd/yyyy date is
		// stored as 2025-12-10.
		assertTrue(rm.manualInsertRoomCharge(dbOP, request("checkin_index", "6601", "date_charge", "12/10/2025", "room_rate", "900",
			"room_index", room("I6-101"), "addl_note", "I6 manual")), rm.getErrMsg());
		assertEquals("900.0000", q("select PAYABLE_AMT from HMS_GUEST_ROOMCHARGE where CHECKIN_INDEX = 6601 and PAYABLE_FOR_DATE = '2025-12-10'"));
		// A second charge for the same check-in and day is refused, and so is an empty date.
		assertFalse(rm.manualInsertRoomCharge(dbOP, request("checkin_index", "6601", "date_charge", "12/10/2025", "room_rate", "900")));
		assertEquals("There is already a room charge for the day.", rm.getErrMsg());
		assertFalse(rm.manualInsertRoomCharge(dbOP, request("checkin_index", "6601", "date_charge", "")));
		assertEquals("Please enter date to charge for room", rm.getErrMsg());
	}

	@Test
	void j25RoomChangeAndTransferList() {
		String strFrom = room("I6-101"), strTo = room("I6-201");
		// Admitted yesterday at 09:00 to I6-101; a free bed is then added to I6-201 as the target.
		String strAssign = admit("I6-PAT4", strFrom, 1, 9);
		String strAdm = q("select ADMISSION_INDEX from HIS_PATIENT_ROOM where ROOM_ASSIGN_INDEX = " + strAssign);
		sql("insert into HIS_BED_LIST (BED_NO, ROOM_INDEX, BED_STATUS) values ('I6-T', " + strTo + ", 6)");
		String strBedTo = q("select max(BED_INDEX) from HIS_BED_LIST where BED_NO = 'I6-T'");
		RoomManagement rm = new RoomManagement();
		// The change returns the new room's number first. It moves the assignment's bed to the
		// target bed and sets the target room's OCCUPANCY_REF to the assignment.
		Vector v = rm.operateOnRoomChange(dbOP, request("info_index", strAssign, "room_type", strTypePriv, "new_room_index", strTo,
			"new_bed_index", strBedTo, "room_index_fr", strFrom, "bed_index_fr", "1", "rr_type", "1", "admission_index", strAdm));
		assertNotNull(v, rm.getErrMsg());
		assertEquals("I6-201", v.elementAt(0));
		assertEquals(strBedTo, q("select BED_INDEX from HIS_PATIENT_ROOM where ROOM_ASSIGN_INDEX = " + strAssign));
		assertEquals(strAssign, q("select OCCUPANCY_REF from HIS_ROOM_INFO where ROOM_INDEX = " + strTo));
		// An unknown assignment index is refused.
		assertNull(rm.operateOnRoomChange(dbOP, request("info_index", "999999", "new_room_index", strFrom, "room_index_fr", strTo)));
		assertEquals("Current Room information not found", rm.getErrMsg());
		// The transfer list has one row of 6 values: from room at 2, to room at 3, admission index
		// at 4, and a date starting MM/dd/yyyy at 5.
		v = rm.getPatientRoomTransfers(dbOP, strAssign);
		assertEquals(6, v.size());
		assertEquals("I6-101", v.elementAt(2));
		assertEquals("I6-201", v.elementAt(3));
		assertEquals(strAdm, v.elementAt(4));
		assertTrue(((String) v.elementAt(5)).matches("\\d\\d/\\d\\d/\\d{4}.*"), (String) v.elementAt(5));
	}

	@Test
	void j26NursingStations() {
		RoomManagement rm = new RoomManagement();
		String strPharma = q("select max(PHARMACY_INDEX) from HIS_PHARMA_INFO where PHARMA_NAME = 'I6 Pharmacy'");
		// The station's IP is stored as a row of HIS_NS_IP.
		assertNotNull(rm.operateOnNursingStation(dbOP, request("ns_name", "I6 North", "pharma_ref", strPharma, "ip_addr", "10.66.0.2",
			"ns_id", "admin", "bldg_index", strBldg), 1), rm.getErrMsg());
		String strNorth = q("select NS_INDEX from HIS_NS_LIST where NS_NAME = 'I6 North'");
		assertEquals("10.66.0.2", q("select IP_ADDRESS from HIS_NS_IP where NS_INDEX = " + strNorth));
		// The edit changes the name and IP and sets is_service and ns_type. View returns them at
		// elements 1, 4, 10 and 11.
		assertNotNull(rm.operateOnNursingStation(dbOP, request("info_index", strNorth, "ns_name", "I6 North2", "pharma_ref", strPharma,
			"ip_addr", "10.66.0.3", "ns_id", "admin", "bldg_index", strBldg, "is_service", "1", "ns_type", "2"), 2), rm.getErrMsg());
		Vector v = rm.operateOnNursingStation(dbOP, request("info_index", strNorth), 3);
		assertEquals("I6 North2", v.elementAt(1));
		assertEquals("10.66.0.3", v.elementAt(4));
		assertEquals("1", v.elementAt(10));
		assertEquals("2", v.elementAt(11));
		// Element 7 joins building and floor names with a slash; setUp's station has both.
		assertEquals("I6 Bldg/I6 1F", rm.operateOnNursingStation(dbOP, request("info_index", strNS), 3).elementAt(7));
		assertNull(rm.operateOnNursingStation(dbOP, request("ns_name", "", "pharma_ref", strPharma), 1));
		assertEquals("Please enter Nursing Station Name.", rm.getErrMsg());
		// setUp's station, which rooms I6-101 and I6-201 use, is not deleted. The new North
		// station, which has no rooms, is.
		assertNull(rm.operateOnNursingStation(dbOP, request("info_index", strNS), 0));
		assertNotNull(rm.operateOnNursingStation(dbOP, request("info_index", strNorth), 0));
		assertFalse(rm.operateOnNursingStation(dbOP, request(), 4).contains("I6 North2"));
	}

	@Test
	void j27StationIPs() {
		RoomManagement rm = new RoomManagement();
		// Two new IPs are added; repeating one is refused, and so is an empty one.
		assertNotNull(rm.operateOnNSIP(dbOP, request("ns_index", strNS, "ip_address", "10.66.1.1"), 1));
		assertNotNull(rm.operateOnNSIP(dbOP, request("ns_index", strNS, "ip_address", "10.66.1.2"), 1));
		assertNull(rm.operateOnNSIP(dbOP, request("ns_index", strNS, "ip_address", "10.66.1.2"), 1));
		assertNull(rm.operateOnNSIP(dbOP, request("ns_index", strNS, "ip_address", ""), 1));
		assertEquals("IP Address is Blank.", rm.getErrMsg());
		Vector v = rm.operateOnNSIP(dbOP, request("ns_index", strNS), 4);
		assertTrue(v.containsAll(java.util.Arrays.asList("10.66.0.1", "10.66.1.1", "10.66.1.2")), v.toString());
		String strIP = q("select NS_IP_INDEX from HIS_NS_IP where IP_ADDRESS = '10.66.1.2'");
		// Edit and view select the IP row by ns_ip_index; view gives the address at element 2.
		assertNotNull(rm.operateOnNSIP(dbOP, request("ns_index", strNS, "ns_ip_index", strIP, "ip_address", "10.66.1.3"), 2));
		assertEquals("10.66.1.3", rm.operateOnNSIP(dbOP, request("ns_index", strNS, "ns_ip_index", strIP), 3).elementAt(2));
	}

	/** J28, and the slips mended there: list all, DATE_CREATED, the empty department, the request attribute. */
	@Test
	void j28StationDepartments() {
		sql("insert into HIS_MF_SERVICES_DEPT (DEPT_NAME) values ('I6 Surgery')");
		sql("insert into HIS_MF_SERVICES_DEPT (DEPT_NAME) values ('I6 Pediatrics')");
		String strSurg = q("select max(MF_DEPT_INDEX) from HIS_MF_SERVICES_DEPT where DEPT_NAME = 'I6 Surgery'");
		String strPed = q("select max(MF_DEPT_INDEX) from HIS_MF_SERVICES_DEPT where DEPT_NAME = 'I6 Pediatrics'");
		RoomManagement rm = new RoomManagement();
		assertNotNull(rm.operateOnNSDept(dbOP, request("ns_index", strNS, "dept_index", strSurg), 1), rm.getErrMsg());
		assertNotNull(rm.operateOnNSDept(dbOP, request("ns_index", strNS, "dept_index", strPed), 1), rm.getErrMsg());
		assertNotNull(q("select DATE_CREATED from HIS_NS_DEPT where DEPT_INDEX = " + strSurg));
		Vector v = rm.operateOnNSDept(dbOP, request("ns_index", strNS), 4);
		assertTrue(v.contains("I6 Surgery") && v.contains("I6 Pediatrics"), v.toString());
		// Linking the same department to the station again is refused.
		assertNull(rm.operateOnNSDept(dbOP, request("ns_index", strNS, "dept_index", strSurg), 1));
		assertNull(rm.operateOnNSDept(dbOP, request("ns_index", strNS, "dept_index", ""), 1));
		assertEquals("Dept is missing.", rm.getErrMsg());
		// The parameter points to no row, so finding Pediatrics at element 3 shows that view reads
		// ns_dept_index from the request attribute.
		MockHttpServletRequest req = request("ns_index", strNS, "ns_dept_index", "999999");
		req.setAttribute("ns_dept_index", q("select NS_DEPT_INDEX from HIS_NS_DEPT where DEPT_INDEX = " + strPed));
		assertEquals("I6 Pediatrics", rm.operateOnNSDept(dbOP, req, 3).elementAt(3));
	}
}
