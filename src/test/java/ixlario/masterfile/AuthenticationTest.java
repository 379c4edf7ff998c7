/*
 * Exercises user administration through the Authentication bean and, for login statistics and
 * barcodes, through the page servlet, all on the one database HisTestBase builds per run. Because
 * rows persist across tests run in any order, each test creates its own employees with distinct
 * T8- IDs through createEmp. The action number selects each operation; null means failure, and the
 * reason is read from getErrMsg on the same instance. request() supplies the admin session whose
 * login_log_index of 1 the audit check looks for.
 */
package ixlario.masterfile;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import ixlario.HisTestBase;
import ixlario.utility.PageServlet;

/** User administration (jobs J1-J13): modules, employee accounts, rights, account actions, statistics, barcodes. */
class AuthenticationTest extends HisTestBase {
	/**
	 * Sent as pwd to the module actions; the tests expect it to be accepted and "wrong" to be
	 * refused.
	 */
	private static final String PWD = "CHANGE_ME_PASSWORD";

	/** Creates an employee account through the job (J3) and returns its user_index. */
	private static String createEmp(String strID, String strFName, String strLName) {
		Authentication auth = new Authentication();
		// Action "1" creates the account; the zero selectors paired with oth_* names are expected
		// to store new lookup values, which j3 reads back and j12 finds as a department by name.
		Vector vRet = auth.operateOnBasicInfo(dbOP, request("emp_id", strID, "fname", strFName, "lname", strLName,
			"dob", "03/02/1980", "doe", "01/10/2019", "emp_type", "0", "oth_emp_type", "T8 Regular", "status", "0",
			"oth_status", "T8 Active", "d_index", "0", "oth_dept", "T8 Nursing Office", "gender", "1"), "1");
		assertNotNull(vRet, auth.getErrMsg());
		// The returned vector is only checked for null, so the new user_index is found again from
		// the ID.
		return dbOP.mapUIDToUIndex(strID);
	}

	private static String moduleIndex(String strName) {
		// Soft-deleted modules are skipped, so an old row with the same name does not match.
		return q("select module_index from module where is_del = 0 and module_name = '" + strName + "'");
	}

	@Test
	void j1ModuleCatalogue() {
		Authentication auth = new Authentication();
		// Action 1 adds a module and action 9 lists them; adding the same name again and sending a
		// wrong password must both fail with their own messages.
		assertNotNull(auth.operateOn(dbOP, request("pwd", PWD, "main_mod", "Guidance & Counseling"), 1), auth.getErrMsg());
		assertTrue(auth.operateOn(dbOP, request(), 9).contains("Guidance & Counseling"));
		assertNull(auth.operateOn(dbOP, request("pwd", PWD, "main_mod", "Guidance & Counseling"), 1));
		assertEquals("Module Name exists.", auth.getErrMsg());
		assertNull(auth.operateOn(dbOP, request("pwd", "wrong", "main_mod", "Organizer"), 1));
		assertEquals("Password does not match.", auth.getErrMsg());
		// Reading one module (action 7) without info_index returns null.
		assertNull(auth.operateOn(dbOP, request(), 7));

		// "Financial Services" (hospital list) is not in the school list operateOn checks: it may be renamed.
		assertTrue(auth.createAuthListAuto(dbOP, 4, null));
		String strIndex = moduleIndex("Financial Services");
		assertNotNull(auth.operateOn(dbOP, request("pwd", PWD, "info_index", strIndex, "main_mod", "Organizer"), 2), auth.getErrMsg());
		// After the rename (action 2), reading by index returns the new name at position 1.
		assertEquals("Organizer", auth.operateOn(dbOP, request("info_index", strIndex), 7).elementAt(1));
		// Deleting (action 3) the renamed module is expected to be refused with exactly this
		// message.
		assertNull(auth.operateOn(dbOP, request("pwd", PWD, "info_index", strIndex), 3));
		assertEquals("Module exits in system list. Can't modify or delete.", auth.getErrMsg());
	}

	@Test
	void j1RenameSubModuleToNameWithApostrophe() {
		Authentication auth = new Authentication();
		assertTrue(auth.createAuthListAuto(dbOP, 4, null));
		// created with IS_SCHOOL unset, so "Memo Management" is not in operateOn's (school) list of Hr Management.
		String strSubIndex = q("select sub_mod_index from sub_module where sub_mod_name = 'Memo Management'");
		// Action 5 renames a sub-module; the name read back by action 8 at position 2 must keep
		// its apostrophe.
		assertNotNull(auth.operateOn(dbOP, request("pwd", PWD, "info_index", strSubIndex,
			"main_mod_index", moduleIndex("Hospital Services"), "sub_mod", "DOCTOR'S CORNER"), 5), auth.getErrMsg());
		assertEquals("DOCTOR'S CORNER", auth.operateOn(dbOP, request("info_index", strSubIndex), 8).elementAt(2));
		// Action 6 with an empty main module index is refused before anything changes.
		assertNull(auth.operateOn(dbOP, request("pwd", PWD, "info_index", strSubIndex, "main_mod_index", ""), 6));
		assertEquals("Main module information is missing.", auth.getErrMsg());
	}

	@Test
	void j2StandardModules() {
		Authentication auth = new Authentication();
		assertTrue(auth.createAuthListAuto(dbOP, 4, null), auth.getErrMsg());
		// On success the message holds a summary of created counts rather than being empty.
		assertTrue(auth.getErrMsg().startsWith("Total Main module created"));
		String strHR = moduleIndex("Hr Management");
		// the longest standard name (45 characters) is stored whole.
		assertNotNull(q("select sub_mod_index from sub_module where module_index = " + strHR +
			" and sub_mod_name = 'Personnel-Salary/Benefit/Incentive Management'"));
		// List 4 is the hospital list; an unknown module has no sub-module list, and lowercase
		// "payroll" is expected to be found in list 1.
		assertTrue(auth.getMainModList(4).contains("NS Services"));
		assertNull(auth.getMainSubModList("Cafeteria"));
		assertTrue(auth.bolIsExists("payroll", auth.getMainModList(1)));
	}

	@Test
	void j3EmployeeAccount() {
		String strIndex = createEmp("T8-EMP3", "Maria", "Reyes");
		Authentication auth = new Authentication();
		// Action "0" reads by emp_id: position 1 is the first name, 5 the birth date as
		// mm/dd/yyyy, 14 the department and 16 the status.
		Vector vInfo = auth.operateOnBasicInfo(dbOP, request("emp_id", "T8-EMP3"), "0");
		assertEquals("Maria", vInfo.elementAt(1));
		assertEquals("03/02/1980", vInfo.elementAt(5));
		assertEquals("T8 Nursing Office", vInfo.elementAt(14));
		assertEquals("T8 Active", vInfo.elementAt(16));
		// A new account's password is its ID.
		assertEquals("T8-EMP3", q("select password from login_info where user_index = " + strIndex));

		// The edit sends the stored type and status indexes from positions 9 and 10 instead of the
		// zero-plus-name form used at creation.
		String strEmpType = (String) vInfo.elementAt(9), strStatus = (String) vInfo.elementAt(10);
		assertNotNull(auth.operateOnBasicInfo(dbOP, request("info_index", strIndex, "emp_id", "T8-EMP3", "fname", "Maria",
			"lname", "Reyes-Lim", "dob", "03/02/1980", "doe", "01/10/2019", "emp_type", strEmpType, "status", strStatus,
			"gender", "1", "tel_no", "555-0101", "dol", "12/31/2030"), "2"), auth.getErrMsg());
		// Login details put the last name at 3, the phone at 7 and the leaving date at 27.
		vInfo = auth.getEmpLoginDetails(dbOP, "T8-EMP3", strIndex);
		assertEquals("Reyes-Lim", vInfo.elementAt(3));
		assertEquals("555-0101", vInfo.elementAt(7));
		assertEquals("12/31/2030", vInfo.elementAt(27));
		// the edit of the user's name and status is recorded for the login that made it
		assertEquals("1", q("select count(*) from TRANSACTION_DETAIL where TABLE_AFFECTED = 'USER_TABLE' and LOGIN_LOG_INDEX = 1"
			+ " and ACTION = 'U' and SQL_QUERY like '%Reyes-Lim%'"));

		// A blank first name is refused.
		assertNull(auth.operateOnBasicInfo(dbOP, request("emp_id", "T8-EMP3X", "fname", "", "lname", "X"), "1"));
		assertEquals("First / last name can't be empty.", auth.getErrMsg());
		// the birth date's message survives the check of the hire date
		assertNull(auth.operateOnBasicInfo(dbOP, request("emp_id", "T8-EMP3X", "fname", "X", "lname", "X", "doe", "01/10/2019"), "1"));
		assertEquals("Date can't be empty.", auth.getErrMsg());
		// The message is the one WebInterface.verifyDatePickerDate builds when a value is not
		// shaped d/d/yyyy.
		assertNull(auth.operateOnBasicInfo(dbOP, request("emp_id", "T8-EMP3X", "fname", "X", "lname", "X", "dob", "2020-01-01", "doe", "01/10/2019"), "1"));
		assertEquals("Invalid date 2020-01-01. Please enter the date as mm/dd/yyyy.", auth.getErrMsg());
		// Action "3" deletes, after which the basic info lookup finds nothing.
		assertNotNull(auth.operateOnBasicInfo(dbOP, request("emp_id", "T8-EMP3", "info_index", strIndex), "3"));
		assertNull(auth.getBasicInfo(dbOP, "T8-EMP3", null, null));
	}

	@Test
	void j3GeneratedID() {
		Authentication auth = new Authentication();
		// An empty emp_id makes the job generate an ID.
		assertNotNull(auth.operateOnBasicInfo(dbOP, request("emp_id", "", "fname", "Auto", "lname", "T8Gen",
			"dob", "01/01/1990", "doe", "05/05/2021", "emp_type", "0", "oth_emp_type", "T8 Regular", "status", "0",
			"oth_status", "T8 Active", "gender", "0"), "1"), auth.getErrMsg());
		String strID = q("select id_number from user_table where lname = 'T8Gen'");
		// The generated ID starts with the two-digit hire year, so a hire date of 05/05/2021 gives
		// "21", followed by three digits, a dash and four digits.
		assertTrue(strID.matches("21\\d{3}-\\d{4}"), strID);
	}

	@Test
	void j4SystemIDs() {
		String strIndex = createEmp("T8-EMP4", "Ana", "Lopez");
		Authentication auth = new Authentication();
		// Action 1 lists the IDs that can be converted, and the new employee must be among them.
		assertTrue(auth.updateIDToSystemID(dbOP, request(), 1).contains("T8-EMP4"));
		// Action 2 converts rows 0 to max_disp-1, reading user_N and doe_N; a hire date of
		// 2018-02-01 gives an ID starting with "18".
		assertNotNull(auth.updateIDToSystemID(dbOP, request("max_disp", "1", "user_0", strIndex, "doe_0", "2018-02-01"), 2));
		assertEquals("Total IDs Changed : 1", auth.getErrMsg());
		String strNewID = q("select id_number from user_table where user_index = " + strIndex);
		assertTrue(strNewID.startsWith("18"), strNewID);
		// The login's user_id must follow the new ID.
		assertEquals(strNewID, q("select user_id from login_info where user_index = " + strIndex));
		// Without max_disp there are no rows to convert.
		assertNull(auth.updateIDToSystemID(dbOP, request(), 2));
		assertEquals("No display found.", auth.getErrMsg());
	}

	@Test
	void j5RightsOfOneUser() {
		String strIndex = createEmp("T8-EMP5", "Jose", "Cruz");
		Authentication auth = new Authentication();
		assertTrue(auth.createAuthListAuto(dbOP, 4, null));
		String strMod = moduleIndex("Payroll");
		// Sub-module 0 covers all sub-modules; the second grant differs only in member type and
		// access mode, yet it is refused, so the duplicate rule keys on user, module and
		// sub-module.
		assertNotNull(auth.operateOnAuthentication(dbOP, strIndex, request("auth_type", "3", "mem_type", "0",
			"oth_mem_type", "T8 Nurse", "main_module", strMod, "sub_module", "0", "access_mode", "1"), "1"), auth.getErrMsg());
		assertNull(auth.operateOnAuthentication(dbOP, strIndex, request("auth_type", "3", "mem_type", "1",
			"main_module", strMod, "sub_module", "0", "access_mode", "0"), "1"));
		assertEquals("Authentication level already exists.", auth.getErrMsg());
		// Listing (action "0") puts the right's index at 0 and the module name at 4.
		Vector vList = auth.operateOnAuthentication(dbOP, strIndex, request(), "0");
		assertEquals("Payroll", vList.elementAt(4));
		// Deleting (action "2") needs info_index.
		assertNull(auth.operateOnAuthentication(dbOP, strIndex, request(), "2"));
		assertNotNull(auth.operateOnAuthentication(dbOP, strIndex, request("info_index", (String) vList.elementAt(0)), "2"));
		assertEquals(0, auth.operateOnAuthentication(dbOP, strIndex, request(), "0").size());
	}

	@Test
	void j6RightsInBulkListsPhysicians() {
		String strNurse = createEmp("T8-BAT1", "Lina", "Batch");
		String strDoctor = createEmp("T8-BAT2", "Rafael", "Batch");
		Authentication auth = new Authentication();
		assertTrue(auth.createAuthListAuto(dbOP, 4, null));
		String strMod = moduleIndex("Inventory");
		// Batch action 1 grants the same right to the max_count users sent as input_0, input_1 and
		// so on.
		assertNotNull(auth.operateOnBatchProcessAuth(dbOP, request("max_count", "2", "input_0", strNurse, "input_1", strDoctor,
			"main_module", strMod, "sub_module", "0", "access_mode", "1", "show_new", "1", "auth_type", "3", "mem_type", "1"), 1),
			auth.getErrMsg());
		// auth type 7 (Physician) of this system's AUTH_TYPE
		dbOP.executeUpdateWithTrans("update user_table set auth_type_index = 7 where user_index = " + strDoctor, null, null, false);
		// Action 10 lists users whose ID matches the filter, with auth type names and, at position
		// 5, a summary built from the module, the sub-module 0 as "ALL" and access mode 1 as "Full
		// Access".
		Vector vList = auth.operateOnBatchProcessAuth(dbOP, request("filter_id", "T8-BAT"), 10);
		assertNotNull(vList, auth.getErrMsg());
		assertTrue(vList.contains("Physician") && vList.contains("Admin/Staff"), vList.toString());
		assertTrue(((String) vList.elementAt(5)).contains("Inventory - ALL Sub-Module(Full Access)"));

		String strAuthIndex = q("select auth_list_index from user_auth_list where user_index = " + strNurse);
		// Action 0 removes one right by its auth_list_index; action 5 removes every right of the
		// user whose index it is given.
		assertNotNull(auth.operateOnBatchProcessAuth(dbOP, request("info_index", strAuthIndex), 0));
		assertNotNull(auth.operateOnBatchProcessAuth(dbOP, request("info_index", strDoctor), 5));
		assertNull(q("select auth_list_index from user_auth_list where user_index in (" + strNurse + "," + strDoctor + ")"));
		// Action 5 without info_index fails.
		assertNull(auth.operateOnBatchProcessAuth(dbOP, request(), 5));
	}

	@Test
	void j7BasicUserToggle() {
		String strIndex = createEmp("T8-EMP7", "Tess", "Toggle");
		Authentication auth = new Authentication();
		// Each call toggles the user's row in basic_user_list: the first adds it, the second
		// removes it; an empty ID returns null.
		assertEquals("Authentication is Exclusively for Basic Eduction.", auth.ajaxToggleBasicUser(dbOP, request("userID", "T8-EMP7")));
		assertEquals(strIndex, q("select basic_user_index from basic_user_list where basic_user_index = " + strIndex));
		assertEquals("Authentication is not restricted.", auth.ajaxToggleBasicUser(dbOP, request("userID", "T8-EMP7")));
		assertNull(auth.ajaxToggleBasicUser(dbOP, request("userID", "")));
	}

	@Test
	void j8UsersAnAdminManages() {
		createEmp("T8-SU8", "Sonia", "Sysad");
		createEmp("T8-MU8A", "Carl", "Managed");
		createEmp("T8-MU8B", "Dina", "Managed");
		Authentication auth = new Authentication();
		// Action 1 lets one admin manage a user; a repeated pair is refused.
		assertNotNull(auth.operateOnSUUserRestriction(dbOP, request("sys_id", "T8-SU8", "uid_manage", "T8-MU8A"), 1), auth.getErrMsg());
		assertNotNull(auth.operateOnSUUserRestriction(dbOP, request("sys_id", "T8-SU8", "uid_manage", "T8-MU8B"), 1));
		assertNull(auth.operateOnSUUserRestriction(dbOP, request("sys_id", "T8-SU8", "uid_manage", "T8-MU8B"), 1));
		assertEquals("Entry already exists.", auth.getErrMsg());
		Vector vList = auth.operateOnSUUserRestriction(dbOP, request("sys_id", "T8-SU8"), 4);
		assertTrue(vList.contains("T8-MU8A") && vList.contains("T8-MU8B"), vList.toString());
		// Action 3 lists admins, with the count of users each manages two places after the admin's
		// ID.
		Vector vAll = auth.operateOnSUUserRestriction(dbOP, request(), 3);
		assertEquals("2", vAll.elementAt(vAll.indexOf("T8-SU8") + 2));
		// Entries take three slots each, so two managed users list six elements and one fewer
		// leaves three.
		assertNotNull(auth.operateOnSUUserRestriction(dbOP, request("info_index", (String) vList.elementAt(0)), 0));
		assertEquals(3, auth.operateOnSUUserRestriction(dbOP, request("sys_id", "T8-SU8"), 4).size());
		// The session user is admin, so naming admin as the managing admin is refused.
		assertNull(auth.operateOnSUUserRestriction(dbOP, request("sys_id", "admin", "uid_manage", "T8-MU8A"), 1));
		assertEquals("Can't self assign.", auth.getErrMsg());
	}

	@Test
	void j9ModulesAnAdminManagesAndTheirCount() {
		createEmp("T8-SU9", "Miguel", "Modsys");
		Authentication auth = new Authentication();
		assertTrue(auth.createAuthListAuto(dbOP, 4, null));
		assertNotNull(auth.operateOnSUModuleRestriction(dbOP, request("sys_id", "T8-SU9", "module", moduleIndex("Payroll")), 1),
			auth.getErrMsg());
		assertNotNull(auth.operateOnSUModuleRestriction(dbOP, request("sys_id", "T8-SU9", "module", moduleIndex("Accounting")), 1));
		Vector vList = auth.operateOnSUModuleRestriction(dbOP, request("sys_id", "T8-SU9"), 4);
		// Action 4 lists the module entries sorted by name, each taking two slots, index then
		// name, so Accounting comes before Payroll.
		assertEquals("[Accounting, Payroll]", "[" + vList.elementAt(1) + ", " + vList.elementAt(3) + "]");
		// list 3, second part: admins with a module list and how many modules
		Vector vAll = auth.operateOnSUModuleRestriction(dbOP, request(), 3);
		assertNotNull(vAll, auth.getErrMsg());
		// As in j8, the module count sits two places after the admin's ID.
		assertEquals("2", vAll.elementAt(vAll.indexOf("T8-SU9") + 2));
		assertNotNull(auth.operateOnSUModuleRestriction(dbOP, request("info_index", (String) vList.elementAt(0)), 0));
		assertEquals(2, auth.operateOnSUModuleRestriction(dbOP, request("sys_id", "T8-SU9"), 4).size());
		// An admin ID that does not exist gives null.
		assertNull(auth.operateOnSUModuleRestriction(dbOP, request("sys_id", "T8-NONE"), 4));
	}

	@Test
	void j10AccountActions() {
		String strIndex = createEmp("T8-EMP10", "Pedro", "Garcia");
		String strLogin = "select is_valid from login_info where user_index = " + strIndex;
		Authentication auth = new Authentication();
		// Blocking sets is_valid to 0 and reactivation sets it back to 1.
		assertTrue(auth.blockOrReactivateUser(dbOP, strIndex, "1", true));
		assertEquals("0", q(strLogin));
		assertTrue(auth.blockOrReactivateUser(dbOP, strIndex, "1", false));
		assertEquals("1", q(strLogin));
		// With true the password is reset and stored in upper case: "t8-new10" becomes "T8-NEW10".
		assertTrue(auth.resetPasswordOrNoOfTries(dbOP, "t8-new10", strIndex, "1", true));
		assertEquals("T8-NEW10", q("select password from login_info where user_index = " + strIndex));
		dbOP.executeUpdateWithTrans("update login_info set no_of_retry = 3 where user_index = " + strIndex, null, null, false);
		// With false only the retry count is cleared.
		assertTrue(auth.resetPasswordOrNoOfTries(dbOP, "T8-EMP10", strIndex, "1", false));
		assertEquals("0", q("select no_of_retry from login_info where user_index = " + strIndex));
		dbOP.executeUpdateWithTrans("insert into USER_TABLE_PINCODE (USER_INDEX, USER_KEY) values (" + strIndex + ", '1234')", null, null, false);
		assertTrue(auth.resetPinCode(dbOP, strIndex, "1"));
		assertNull(q("select user_key from USER_TABLE_PINCODE where user_index = " + strIndex));
		// Deleting is soft: the login row stays with is_del set to 1.
		assertTrue(auth.deleteUser(dbOP, strIndex, "1"));
		assertEquals("1", q("select is_del from login_info where user_index = " + strIndex));
		// An empty user index fails.
		assertFalse(auth.deleteUser(dbOP, "", "1"));
	}

	@Test
	void j11LoginStatisticsThroughThePage() throws Exception {
		createEmp("T8-EMP11", "Stella", "Stat");
		// The employee logs in first, so that login is recorded before the admin logs in on a
		// separate session.
		page(new MockHttpSession(), "/login", "user_id", "T8-EMP11", "password", "T8-EMP11");
		HttpSession session = new MockHttpSession();
		page(session, "/login", "user_id", "admin", "password", "admin");
		// getUserStat(dbOP, req) has no parameter named in the request: the page must still find it.
		String strPage = page(session, "/masterfile/Authentication/getUserStat", "user_type", "0", "user_id", "T8-EMP11");
		assertTrue(strPage.contains("<div>T8-EMP11</div>") && strPage.contains("<div>Stella Stat</div>"), strPage);
		// The address is the mock request's default remote address.
		assertTrue(strPage.contains("<div>127.0.0.1</div>"), strPage);
		strPage = page(session, "/masterfile/Authentication/getUserStat", "user_type", "0");
		// Without user_id the page shows the empty-ID message.
		assertTrue(strPage.contains("ID can't be empty."), strPage);

		Authentication auth = new Authentication();
		String strMemType = q("select mem_type_index from school_mem_type where member_type = 'T8 Viewer'");
		// The member type is created only when missing, because the database outlives a single
		// test.
		if (strMemType == null) {
			dbOP.executeUpdateWithTrans("insert into SCHOOL_MEM_TYPE (member_type, is_student) values ('T8 Viewer', 0)", null, null, false);
			strMemType = q("select mem_type_index from school_mem_type where member_type = 'T8 Viewer'");
		}
		dbOP.executeUpdateWithTrans("update user_table set mem_type_index = " + strMemType + " where id_number = 'T8-EMP11'", null, null, false);
		// Filtering by member type returns the ID at 0, the name at 1 and the IP at 3, and
		// iSearchResult counts the matches.
		Vector vList = auth.getUserStat(dbOP, request("user_type", strMemType, "sort_by", "2", "sort_by_con", "asc"));
		assertEquals("[T8-EMP11, Stella Stat, 127.0.0.1]", "[" + vList.elementAt(0) + ", " + vList.elementAt(1) + ", " + vList.elementAt(3) + "]");
		assertEquals(1, auth.iSearchResult);
	}

	@Test
	void j12MoreColleges() {
		createEmp("T8-EMP12", "Felix", "Faculty");
		dbOP.executeUpdateWithTrans("insert into COLLEGE (C_NAME) values ('T8 College of Nursing')", null, null, false);
		String strCollege = q("select c_index from college where c_name = 'T8 College of Nursing'");
		String strDept = q("select d_index from department where d_name = 'T8 Nursing Office'");
		Authentication auth = new Authentication();
		// Action 1 accepts a college with a department and also a department alone.
		assertNotNull(auth.operateOnAddingMoreCollege(dbOP, request("emp_id", "T8-EMP12", "c_index", strCollege, "d_index", strDept), 1));
		assertNotNull(auth.operateOnAddingMoreCollege(dbOP, request("emp_id", "T8-EMP12", "d_index", strDept), 1));
		assertNull(auth.operateOnAddingMoreCollege(dbOP, new MockHttpServletRequest(), 1));//no session (expired)
		Vector vList = auth.operateOnAddingMoreCollege(dbOP, request("emp_id", "T8-EMP12"), 4);
		assertEquals("[T8 College of Nursing, T8 Nursing Office]", "[" + vList.elementAt(1) + ", " + vList.elementAt(2) + "]");
		// Entries take three slots each: two entries give six, and one remains after the delete.
		assertEquals(6, vList.size());
		assertNotNull(auth.operateOnAddingMoreCollege(dbOP, request("info_index", (String) vList.elementAt(0)), 0));
		assertEquals(3, auth.operateOnAddingMoreCollege(dbOP, request("emp_id", "T8-EMP12"), 3).size());
		// Deleting (action 0) needs info_index.
		assertNull(auth.operateOnAddingMoreCollege(dbOP, request(), 0));
	}

	@Test
	void j13BarcodesThroughThePageAndRFID() throws Exception {
		String strIndex = createEmp("T8-EMP13", "Bea", "Barcode");
		String strOther = createEmp("T8-EMP13B", "Ben", "Barcode");
		HttpSession session = new MockHttpSession();
		page(session, "/login", "user_id", "admin", "password", "admin");
		// iAction 1 on the page assigns the barcode; no "logged out" text shows that the admin
		// session was accepted.
		String strPage = page(session, "/masterfile/Authentication/operateOnBarCode", "iAction", "1",
			"id_number2", "T8-EMP13", "bar_code2", "T8BC0001");
		assertFalse(strPage.contains("logged out"), strPage);
		assertEquals("T8BC0001", q("select barcode_id from user_table where user_index = " + strIndex));
		strPage = page(session, "/masterfile/Authentication/operateOnBarCode", "iAction", "1",
			"id_number2", "T8-EMP13B", "bar_code2", "T8BC0001");
		// A barcode already held by another user is refused.
		assertTrue(strPage.contains("Barcode exists."), strPage);

		Authentication auth = new Authentication();
		MockHttpServletRequest req = request("id_number2", "T8-EMP13");
		// school_code is set to empty in the session before action 0 clears the barcode.
		req.getSession().setAttribute("school_code", "");
		assertNotNull(auth.operateOnBarCode(dbOP, req, 0));
		assertNull(q("select barcode_id from user_table where user_index = " + strIndex));

		// input_val holds one "ID,RFID" pair per CRLF-separated line, and each value is stored as
		// the user's barcode_id.
		assertTrue(auth.operateOnUploadRFID(dbOP, request("input_val", "T8-EMP13,RF1301\r\nT8-EMP13B,RF1302"), 0), auth.getErrMsg());
		assertEquals("RF1302", q("select barcode_id from user_table where user_index = " + strOther));
		// An unknown ID fails, and the message names it.
		assertFalse(auth.operateOnUploadRFID(dbOP, request("input_val", "T8-NONE,RF1"), 0));
		assertTrue(auth.getErrMsg().contains("ID: T8-NONE"));
	}
}
