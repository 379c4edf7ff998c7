/*
 * Runs ServicesSupport against the database held in dbOP, covering departments, sections,
 * services, parameters and their reference ranges, prices, profiles, components, rates and
 * packages. Each call passes a request built from name/value pairs and an operation number; across
 * these tests 1 adds, 2 edits, 3 reads one row, 4 lists, 0 deletes, and 5 is used for parameter
 * lists and labour cost. A failed call returns null and leaves its message in getErrMsg(), which
 * many assertions pass along as their failure text. List results are flat Vectors with a fixed row
 * width, searched by idx. The setup method stores the row indexes that all later tests build on.
 */
package ixlario.masterfile;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import ixlario.HisTestBase;

/** Services master file (J29-J41): departments, sections, services and what hangs on them. */
class ServicesSupportTest extends HisTestBase {
	/**
	 * Row indexes of the departments, section and services created once in the setup method and
	 * read by every test. They are Strings because they are taken straight from the returned
	 * Vectors and sent back as request values.
	 */
	private static String strDept, strDept2, strSection, strService, strService2;

	/** The index (column 0) of the row whose column iCol holds strValue, in a flat list of iWidth columns. */
	private static String idx(Vector v, int iWidth, int iCol, String strValue) {
		// Steps through the rows by iWidth and compares column iCol of each row, returning column
		// 0 of the first match. For example, with width 7 and column 2 it checks elements 2, 9, 16
		// and returns 0, 7 or 14. The loop stops once i + iCol passes the end, so a short trailing
		// row is skipped and a null Vector yields no match.
		for (int i = 0; v != null && i + iCol < v.size(); i += iWidth)
			if (strValue.equals(v.elementAt(i + iCol)))
				return (String) v.elementAt(i);
		// Null means no row matched; callers send that null on as a request value, so a missing
		// fixture row shows up in a later call rather than here.
		return null;
	}

	/**
	 * Adds a fixture row that ServicesSupport has no operation for, then passes a select of the
	 * largest key in the table to q; callers use the result as the new row's index. That only
	 * names the right row when keys grow with each insert and nothing else inserts in between.
	 */
	private static String insert(String strSQL, String strKey, String strTable) {
		// The assertion treats -1 as a failed statement, so a broken fixture insert stops the test
		// here and not in a later, less clear assertion.
		assertNotEquals(-1, dbOP.executeUpdateWithTrans(strSQL, null, null, false));
		return q("select max(" + strKey + ") from " + strTable);
	}

	/**
	 * Runs once before all tests, so the method must be static and its results go into the static
	 * fields. Tests may change these rows, and the assertions elsewhere are written to hold
	 * whichever test runs first.
	 */
	@BeforeAll
	static void departmentsSectionsServices() {
		ServicesSupport ss = new ServicesSupport();
		// Two departments are needed: services and prices later tell them apart, and the list
		// filtered by the second one must show only its own service.
		assertNotNull(ss.operateOnDepartment(dbOP, request("dept_code", "I7LAB", "dept_name", "I7 Laboratory", "fg_ref", "0"), 1));
		assertNotNull(ss.operateOnDepartment(dbOP, request("dept_code", "I7RAD", "dept_name", "I7 Radiology", "fg_ref", "2"), 1));
		// Department rows are 7 wide with the code in column 2, which is how the new rows are
		// found without knowing their keys.
		Vector vDept = ss.operateOnDepartment(dbOP, request(), 4);
		strDept = idx(vDept, 7, 2, "I7LAB");
		strDept2 = idx(vDept, 7, 2, "I7RAD");
		// The section hangs under the first department through mf_dept_index, so that department's
		// index has to be read before this call.
		assertNotNull(ss.operateOnSection(dbOP, request("section_code", "I7HEM", "section_name", "I7 Hematology",
			"mf_dept_index", strDept, "fg_ref", "0", "inv_catg_index", "1"), 1));
		// Sections are listed for one department only; the rows are 13 wide with the code in
		// column 4.
		strSection = idx(ss.operateOnSection(dbOP, request("dept_index", strDept), 4), 13, 4, "I7HEM");
		// Only the blood count service is tied to the section; the chest X-ray service below names
		// a department alone, so both with and without a section are covered.
		assertNotNull(ss.operateOnServices(dbOP, request("service_code", "I7CBC", "service_name", "I7 Blood Count", "mf_dept_index", strDept,
			"mf_section_index", strSection, "catg_ref", "1", "classification", "1", "prep_note", "None"), 1));
		assertNotNull(ss.operateOnServices(dbOP, request("service_code", "I7CXR", "service_name", "I7 Chest X-Ray", "mf_dept_index", strDept2,
			"catg_ref", "2", "classification", "2", "prep_note", "Remove metal"), 1));
		// Service rows are 20 wide with the code in column 1.
		Vector vService = ss.operateOnServices(dbOP, request(), 4);
		strService = idx(vService, 20, 1, "I7CBC");
		strService2 = idx(vService, 20, 1, "I7CXR");
	}

	@Test
	void j29Departments() {
		ServicesSupport ss = new ServicesSupport();
		// Renames the second department, then reads it back with operation 3 to prove the edit was
		// stored.
		assertNotNull(ss.operateOnDepartment(dbOP, request("info_index", strDept2, "dept_code", "I7RAD", "dept_name", "I7 Imaging", "fg_ref", "1"), 2));
		assertTrue(ss.operateOnDepartment(dbOP, request("info_index", strDept2), 3).contains("I7 Imaging"));
		// Saving a department under its own unchanged code and name must pass, so the duplicate
		// check has to skip the row being edited.
		assertNotNull(ss.operateOnDepartment(dbOP, request("info_index", strDept, "dept_code", "I7LAB", "dept_name", "I7 Laboratory"), 2), ss.getErrMsg());
		// The same code under another name still counts as a duplicate on add.
		assertNull(ss.operateOnDepartment(dbOP, request("dept_code", "I7LAB", "dept_name", "Other"), 1));
		assertEquals("Dept code/Name exists.", ss.getErrMsg());
		// A missing code is refused before anything is written.
		assertNull(ss.operateOnDepartment(dbOP, request("dept_name", "Other"), 1));
		assertEquals("Department Code can not be Empty", ss.getErrMsg());
		// a request whose session has expired gets the logged-out message
		assertNull(ss.operateOnDepartment(dbOP, new MockHttpServletRequest(), 4));
		assertEquals("You are already logged out. Please login again.", ss.getErrMsg());
	}

	@Test
	void j30SectionsEditWithBlankCategoriesAndCodeOfDeletedSection() {
		ServicesSupport ss = new ServicesSupport();
		// A second section is made here so that deleting it later leaves the setup section in
		// place for other tests.
		assertNotNull(ss.operateOnSection(dbOP, request("section_code", "I7CHE", "section_name", "I7 Chemistry", "mf_dept_index", strDept, "fg_ref", "0"), 1));
		String strChem = idx(ss.operateOnSection(dbOP, request("dept_index", strDept), 4), 13, 4, "I7CHE");
		// edit leaves the category fields blank: they are saved as null, no longer "INVOICE_CATG_INDEX = ,"
		assertNotNull(ss.operateOnSection(dbOP, request("info_index", strChem, "section_code", "I7CHE", "section_name", "I7 Clinical Chemistry",
			"mf_dept_index", strDept, "fg_ref", "0", "hmo_catg_index", "3"), 2), ss.getErrMsg());
		// In the single-row view, column 5 is the section name and column 12 the HMO category.
		Vector v = ss.operateOnSection(dbOP, request("info_index", strChem), 3);
		assertEquals("I7 Clinical Chemistry", v.elementAt(5));
		assertEquals("3", v.elementAt(12));
		// the code of a deleted section may be used again; a valid one may not
		assertNotNull(ss.operateOnSection(dbOP, request("info_index", strChem), 0));
		assertNotNull(ss.operateOnSection(dbOP, request("section_code", "I7CHE", "section_name", "I7 Chem 2", "mf_dept_index", strDept, "fg_ref", "0"), 1), ss.getErrMsg());
		// The setup section is still valid, so reusing its code fails with the create-failed
		// message.
		assertNull(ss.operateOnSection(dbOP, request("section_code", "I7HEM", "section_name", "I7 Hem 2", "mf_dept_index", strDept, "fg_ref", "0"), 1));
		assertEquals("Section code/Name exists. Create Failed.", ss.getErrMsg());
	}

	@Test
	void j31ServicesAndFailedDeletesReportAnError() {
		ServicesSupport ss = new ServicesSupport();
		// dept_ref_src filters the list by department; the second department holds only the X-ray
		// service, so the first row's column 2 is its name.
		Vector v = ss.operateOnServices(dbOP, request("dept_ref_src", strDept2), 4);
		assertEquals("I7 Chest X-Ray", v.elementAt(2));
		// Preparation notes are required on add; this request leaves prep_note out.
		assertNull(ss.operateOnServices(dbOP, request("service_code", "I7UA", "service_name", "I7 Urinalysis", "mf_dept_index", strDept,
			"catg_ref", "1", "classification", "1"), 1));
		assertEquals("Can not leave Preparation Notes blank.Please fill it", ss.getErrMsg());
		// a soft delete that fails is no longer reported as done (services, parameters, references, profiles)
		assertNull(ss.operateOnServices(dbOP, request("info_index", "x"), 0));
		assertNull(ss.operateOnServicesParam(dbOP, request("service_param_index", "x"), 0));
		assertNull(ss.operateOnParamRef(dbOP, request("service_param_index", "1", "service_ref_index", "x"), 0));
		assertNull(ss.operateOnProfile(dbOP, request("info_index", "x"), 0));
		// Only the message of the last failed call, the profile delete, is checked.
		assertEquals("Error in Connection.Please try later", ss.getErrMsg());
	}

	@Test
	void j32ServicesOfferedThroughThePageServlet() throws Exception {
		// the page servlet now also calls a job whose only parameters are the connection and the request
		String strPage = page(request().getSession(), "/masterfile/ServicesSupport/viewServicesOffered", "dept_ref", strDept2);
		// The whole page is the failure message, so a failing run shows what was rendered; the
		// page must list the X-ray code and leave the blood count code out.
		assertTrue(strPage.contains("<div>I7CXR</div>") && !strPage.contains("I7CBC"), strPage);
	}

	@Test
	void j33ComponentsWithoutClassificationAndLabourCostOfServiceRef() {
		ServicesSupport ss = new ServicesSupport();
		// Component rows are added to the second service; this one has both cost and quantity.
		assertNotNull(ss.operateOnServiceComponents(dbOP, request("service_index", strService2, "component_name", "I7 Film", "unit_cost", "80", "quantity", "1"), 1), ss.getErrMsg());
		assertNotNull(ss.operateOnServiceComponents(dbOP, request("service_index", strService2, "component_name", "I7 Tmp"), 1), ss.getErrMsg());// blank cost and quantity are 0
		// Component rows are 11 wide with the name in column 2.
		Vector v = ss.operateOnServiceComponents(dbOP, request("service_index", strService2), 4);
		// The value six places after the Film name, column 8 of its row, is expected to read 0.
		assertEquals("0", v.elementAt(v.indexOf("I7 Film") + 6));
		// Deletion goes through operateOnServiceComponent, the singular method, with the
		// component's own index.
		assertNotNull(ss.operateOnServiceComponent(dbOP, request("info_index", idx(v, 11, 2, "I7 Tmp")), 0));
		// Dividing by the row width counts rows: one left after deleting the Tmp component.
		assertEquals(1, ss.operateOnServiceComponents(dbOP, request("service_index", strService2), 4).size() / 11);
		// labour cost of the service named by service_ref
		dbOP.executeUpdateWithTrans("update HIS_MF_SERVICES set SERVICE_COST = 400 where MF_SERVICE_INDEX = " + strService2, null, null, false);
		// Operation 5 on the singular method stores a labour cost for the service named by
		// service_ref.
		assertNotNull(ss.operateOnServiceComponent(dbOP, request("service_ref", strService2, "lc_setting", "10", "lc_unit", "1"), 5), ss.getErrMsg());
		// The expected 40 matches 10 per cent of the 400 service cost written just above.
		assertEquals(40d, Double.parseDouble(q("select LABOR_COST from HIS_MF_SERVICES where MF_SERVICE_INDEX = " + strService2)));
		// Without lc_setting the labour cost call is refused.
		assertNull(ss.operateOnServiceComponent(dbOP, request("service_ref", strService2, "lc_unit", "1"), 5));
		assertEquals("Please enter Labor cost information.", ss.getErrMsg());
	}

	@Test
	void j34ParametersEditKeepsTheName() {
		ServicesSupport ss = new ServicesSupport();
		// Two parameters are added so that renaming one can be checked against a neighbour that
		// stays as it was.
		assertNotNull(ss.operateOnServicesParam(dbOP, request("service_index", strService, "param_name", "I7 Hemoglobin", "param_unit", "g/dL"), 1));
		assertNotNull(ss.operateOnServicesParam(dbOP, request("service_index", strService, "param_name", "I7 Hematocrit", "param_unit", "%"), 1));
		// Operation 5 lists the service's parameters, 7 wide with the name in column 1.
		String strParam = idx(ss.operateOnServicesParam(dbOP, request("service_index", strService), 5), 7, 1, "I7 Hemoglobin");
		// The edit needs both service_index and service_param_index; the test expects both name
		// and unit to change.
		assertNotNull(ss.operateOnServicesParam(dbOP, request("service_index", strService, "service_param_index", strParam,
			"param_name", "I7 Hemoglobin Hb", "param_unit", "g/L"), 2));
		// The single view puts the name in column 1 and the unit in column 2.
		Vector v = ss.operateOnServicesParam(dbOP, request("service_param_index", strParam), 3);
		assertEquals("I7 Hemoglobin Hb", v.elementAt(1));
		assertEquals("g/L", v.elementAt(2));
		// A parameter without a unit is refused on add.
		assertNull(ss.operateOnServicesParam(dbOP, request("service_index", strService, "param_name", "I7 WBC"), 1));
		assertEquals("Unit can not be Empty", ss.getErrMsg());
	}

	@Test
	void j35ReferenceRanges() {
		ServicesSupport ss = new ServicesSupport();
		// This add is not asserted; the idx lookup below returns null if it failed.
		ss.operateOnServicesParam(dbOP, request("service_index", strService2, "param_name", "I7 Density", "param_unit", "HU"), 1);
		String strParam = idx(ss.operateOnServicesParam(dbOP, request("service_index", strService2), 5), 7, 1, "I7 Density");
		// The first range sets gender and both bounds; the second gives only a lower bound and no
		// unit, so an incomplete range is also accepted.
		assertNotNull(ss.operateOnParamRef(dbOP, request("service_param_index", strParam, "ref_name", "I7 Adult", "is_gender", "1", "gender", "M",
			"range_from", "0.40", "range_to", "0.54", "unit", "%"), 1));
		assertNotNull(ss.operateOnParamRef(dbOP, request("service_param_index", strParam, "ref_name", "I7 Child", "range_from", "0.3"), 1));
		// Reference range rows are 16 wide.
		Vector v = ss.operateOnParamRef(dbOP, request("service_param_index", strParam), 4);
		assertEquals(2, v.size() / 16);
		// Element 12 is read from the first row, so this assumes the adult range is listed before
		// the child one.
		assertEquals("0.54", v.elementAt(12));
		// A range without service_param_index is refused.
		assertNull(ss.operateOnParamRef(dbOP, request("ref_name", "I7 X"), 1));
		assertEquals("Param Index is Missing", ss.getErrMsg());
	}

	@Test
	void j36PriceAddEditViewDelete() {
		ServicesSupport ss = new ServicesSupport();
		// The first price names department, section and service plus discount and markup; the
		// second one below leaves out the section and those two fields.
		assertNotNull(ss.operateOnPrice(dbOP, request("dept_ref", strDept, "section_ref", strSection, "service_ref", strService, "same_charge", "1",
			"ip_servicecost", "100", "ip_crservice", "120", "ip_chargerate", "150", "ip_maxdis", "10", "ip_markup", "1.5"), 1), ss.getErrMsg());
		// The new price index is read as the largest key, so it must be read right after each add.
		String strPrice = q("select max(SERVICE_PRICE_INDEX) from HIS_MF_SERVICES_PRICE");
		assertNotNull(ss.operateOnPrice(dbOP, request("dept_ref", strDept2, "service_ref", strService2, "same_charge", "1",
			"ip_servicecost", "250", "ip_crservice", "260", "ip_chargerate", "300"), 1), ss.getErrMsg());
		String strPrice2 = q("select max(SERVICE_PRICE_INDEX) from HIS_MF_SERVICES_PRICE");
		// In the price view, column 2 is the service, column 3 holds the 10 sent as ip_maxdis, and
		// column 6 the service cost.
		Vector v = ss.operateOnPrice(dbOP, request("info_index", strPrice), 3);
		assertEquals(strService, v.elementAt(2));
		assertEquals(10, Double.parseDouble((String) v.elementAt(3)));
		assertEquals(100, Double.parseDouble((String) v.elementAt(6)));
		assertEquals(250, Double.parseDouble((String) ss.operateOnPrice(dbOP, request("info_index", strPrice2), 3).elementAt(6)));
		// The edit changes the service cost to 110 and the charge rate to 170.
		assertNotNull(ss.operateOnPrice(dbOP, request("info_index", strPrice, "dept_ref", strDept, "service_ref", strService, "same_charge", "1",
			"ip_servicecost", "110", "ip_crservice", "120", "ip_chargerate", "170"), 2), ss.getErrMsg());
		v = ss.operateOnPrice(dbOP, request("info_index", strPrice), 3);
		assertEquals(110, Double.parseDouble((String) v.elementAt(6)));
		assertEquals(170, Double.parseDouble((String) v.elementAt(12)));
		// The second price must keep its 250, so an edit may touch only the row named by
		// info_index.
		assertEquals(250, Double.parseDouble((String) ss.operateOnPrice(dbOP, request("info_index", strPrice2), 3).elementAt(6)));
		// Deleting a price keeps the row and sets IS_VALID to 0, which the next line reads.
		assertNotNull(ss.operateOnPrice(dbOP, request("info_index", strPrice), 0), ss.getErrMsg());
		assertEquals("0", q("select IS_VALID from HIS_MF_SERVICES_PRICE where SERVICE_PRICE_INDEX = " + strPrice));
		// With ip_servicecost missing the call fails on the required-values check.
		assertNull(ss.operateOnPrice(dbOP, request("same_charge", "1", "ip_crservice", "5", "ip_chargerate", "5"), 1));
		assertEquals("Must enter 'Service Cost', 'Charge Rate of Service' and 'Charge Rate' values.", ss.getErrMsg());
		// A cost of 0 passes that check but is then refused with its own message.
		assertNull(ss.operateOnPrice(dbOP, request("same_charge", "1", "ip_servicecost", "0", "ip_crservice", "5", "ip_chargerate", "5"), 1));
		assertEquals("Must have Service Cost", ss.getErrMsg());
	}

	@Test
	void j37ProfilesEditSavesNameAndDepartment() {
		ServicesSupport ss = new ServicesSupport();
		// Two profiles are needed so that a rename onto an existing name can be tried.
		assertNotNull(ss.operateOnProfile(dbOP, request("profile_name", "I7 Executive", "dept_index", strDept), 1));
		assertNotNull(ss.operateOnProfile(dbOP, request("profile_name", "I7 Pre-employment", "dept_index", strDept2), 1));
		// Profile rows are 4 wide with the name in column 2.
		String strProfile = idx(ss.operateOnProfile(dbOP, request(), 4), 4, 2, "I7 Pre-employment");
		// The edit changes both the name and the department.
		assertNotNull(ss.operateOnProfile(dbOP, request("info_index", strProfile, "profile_name", "I7 Basic", "dept_index", strDept), 2), ss.getErrMsg());
		// The view puts the name in column 2 and the department index in column 3.
		Vector v = ss.operateOnProfile(dbOP, request("info_index", strProfile), 3);
		assertEquals("I7 Basic", v.elementAt(2));
		assertEquals(strDept, v.elementAt(3));
		// Renaming onto the name of another valid profile is a duplicate.
		assertNull(ss.operateOnProfile(dbOP, request("info_index", strProfile, "profile_name", "I7 Executive", "dept_index", strDept), 2));
		assertEquals("Duplicate entry for Profile Name is not allowed", ss.getErrMsg());
	}

	@Test
	void j29To37NamesWithAnApostropheAreAddedEditedAndChecked() {
		ServicesSupport ss = new ServicesSupport();
		// Every code and name in this test holds an apostrophe, so each add, edit, check and view
		// must handle a quote inside a value.
		assertNotNull(ss.operateOnDepartment(dbOP, request("dept_code", "I7D'1", "dept_name", "I7 St. Luke's Lab", "fg_ref", "0"), 1), ss.getErrMsg());
		// In the SQL literal the apostrophe is doubled, and the select must find the code just as
		// sent.
		String strD = q("select mf_dept_index from his_mf_services_dept where dept_code = 'I7D''1'");
		// A new code with an existing name is still refused, so the name check must also compare
		// values that hold a quote.
		assertNull(ss.operateOnDepartment(dbOP, request("dept_code", "I7D2", "dept_name", "I7 St. Luke's Lab"), 1));
		assertEquals("Dept code/Name exists.", ss.getErrMsg());
		assertNotNull(ss.operateOnDepartment(dbOP, request("info_index", strD, "dept_code", "I7D'1", "dept_name", "I7 O'Brien Lab"), 2), ss.getErrMsg());
		assertEquals("I7 O'Brien Lab", q("select dept_name from his_mf_services_dept where mf_dept_index = " + strD));
		// The section is created under the department made above.
		assertNotNull(ss.operateOnSection(dbOP, request("section_code", "I7S'1", "section_name", "I7 Women's Health", "mf_dept_index", strD, "fg_ref", "0"), 1), ss.getErrMsg());
		String strS = idx(ss.operateOnSection(dbOP, request("dept_index", strD), 4), 13, 4, "I7S'1");
		assertNotNull(ss.operateOnSection(dbOP, request("info_index", strS, "section_code", "I7S'1", "section_name", "I7 Men's Health",
			"mf_dept_index", strD, "fg_ref", "0"), 2), ss.getErrMsg());
		assertEquals("I7 Men's Health", ss.operateOnSection(dbOP, request("info_index", strS), 3).elementAt(5));
		assertNotNull(ss.operateOnServices(dbOP, request("service_code", "I7V'1", "service_name", "I7 Children's Panel", "mf_dept_index", strD,
			"catg_ref", "1", "classification", "1", "prep_note", "None"), 1), ss.getErrMsg());
		// Services are listed for that department only, and found by their code in column 1.
		String strV = idx(ss.operateOnServices(dbOP, request("dept_ref_src", strD), 4), 20, 1, "I7V'1");
		assertNotNull(ss.operateOnServices(dbOP, request("info_index", strV, "service_code", "I7V'1", "service_name", "I7 Adult's Panel", "mf_dept_index", strD,
			"catg_ref", "1", "classification", "1", "prep_note", "None"), 2), ss.getErrMsg());
		assertEquals("I7 Adult's Panel", ss.operateOnServices(dbOP, request("info_index", strV), 3).elementAt(2));
		// a parameter with the reference value the page may send along
		assertNotNull(ss.operateOnServicesParam(dbOP, request("service_index", strV, "param_name", "I7 Donor's Hb", "param_unit", "g/dL",
			"ref_1", "I7 O'Neil"), 1), ss.getErrMsg());
		assertEquals("1", q("select count(*) from HIS_MF_SERVICE_PARAM_REF where REF_VALUE = 'I7 O''Neil'"));
		String strP = idx(ss.operateOnServicesParam(dbOP, request("service_index", strV), 5), 7, 1, "I7 Donor's Hb");
		assertNotNull(ss.operateOnServicesParam(dbOP, request("service_index", strV, "service_param_index", strP, "param_name", "I7 Donor's Hgb",
			"param_unit", "g/L"), 2), ss.getErrMsg());
		assertEquals("I7 Donor's Hgb", ss.operateOnServicesParam(dbOP, request("service_param_index", strP), 3).elementAt(1));
		assertNotNull(ss.operateOnParamRef(dbOP, request("service_param_index", strP, "ref_name", "I7 Women's", "range_from", "12", "unit", "g/dL"), 1), ss.getErrMsg());
		// Reference rows hold their own index in column 0; the first row is the one just added.
		String strR = (String) ss.operateOnParamRef(dbOP, request("service_param_index", strP), 4).elementAt(0);
		assertNotNull(ss.operateOnParamRef(dbOP, request("service_param_index", strP, "service_ref_index", strR, "ref_name", "I7 Men's"), 2), ss.getErrMsg());
		// Column 5 of a reference row is its name.
		assertEquals("I7 Men's", ss.operateOnParamRef(dbOP, request("service_param_index", strP), 4).elementAt(5));
		assertNotNull(ss.operateOnProfile(dbOP, request("profile_name", "I7 Driver's Permit", "dept_index", strD), 1), ss.getErrMsg());
		String strF = idx(ss.operateOnProfile(dbOP, request(), 4), 4, 2, "I7 Driver's Permit");
		assertNotNull(ss.operateOnProfile(dbOP, request("info_index", strF, "profile_name", "I7 Pilot's Permit", "dept_index", strD), 2), ss.getErrMsg());
		assertEquals("I7 Pilot's Permit", ss.operateOnProfile(dbOP, request("info_index", strF), 3).elementAt(2));
		// Component name and cost are sent without a quantity.
		assertNotNull(ss.operateOnServiceComponents(dbOP, request("service_index", strV, "component_name", "I7 Nurse's Kit", "unit_cost", "5"), 1), ss.getErrMsg());
		// Adding the same component name to the same service is refused.
		assertNull(ss.operateOnServiceComponents(dbOP, request("service_index", strV, "component_name", "I7 Nurse's Kit"), 1));
		assertEquals("Duplicate entry for Component name is not allowed", ss.getErrMsg());
	}

	/** A service with a same-charge component (120) and an individually priced one, and four admissions. */
	private static String[] rateSetUp(ServicesSupport ss, String strCode) {
		// The new service has a department but no section; this add and the component adds are not
		// asserted here.
		ss.operateOnServices(dbOP, request("service_code", strCode, "service_name", strCode + " Service", "mf_dept_index", strDept,
			"catg_ref", "1", "classification", "1", "prep_note", "None"), 1);
		// The service is found in the full list by the code passed in, which is why each caller
		// uses its own code.
		String strSvc = idx(ss.operateOnServices(dbOP, request(), 4), 20, 1, strCode);
		// Kit is a component with one rate for every admission; its rate of 120 is set below.
		ss.operateOnServiceComponents(dbOP, request("service_index", strSvc, "component_name", "Kit", "unit_cost", "50", "quantity", "2"), 1);
		// Labor is marked individual, so it gets separate OPD, ER and room rates.
		ss.operateOnServiceComponents(dbOP, request("service_index", strSvc, "component_name", "Labor", "unit_cost", "100", "quantity", "1", "is_individual", "1"), 1);
		Vector v = ss.operateOnServiceComponents(dbOP, request("service_index", strSvc), 4);
		// A room type made only for this service, so its rate row can be matched to the room
		// below.
		String strType = insert("insert into HIS_ROOM_TYPE (TYPE_NAME) values ('" + strCode + " Private')", "ROOM_TYPE_INDEX", "HIS_ROOM_TYPE");
		// The same-charge rate for Kit is 120 and total_record is 0, so no room rows are read.
		assertNotNull(ss.operateOnServiceRate(dbOP, request("service_index", strSvc, "info_index", idx(v, 11, 2, "Kit"), "same_charge", "1",
			"same_rate", "120", "total_record", "0"), 1), ss.getErrMsg());
		// Labor gets OPD 200, HMO OPD 180, ER 250, HMO ER 230, and with total_record 1 one room
		// row: 450 for the new room type and 420 for HMO.
		assertNotNull(ss.operateOnServiceRate(dbOP, request("service_index", strSvc, "info_index", idx(v, 11, 2, "Labor"), "opd_rate", "200",
			"individual_charge", "1", "hmo_opd_rate", "180", "er_rate", "250", "hmo_er_rate", "230", "total_record", "1",
			"room_type0", strType, "price0", "450", "hmo_room_type0", strType, "hmo_price0", "420"), 1), ss.getErrMsg());
		// A room of that type, with one bed, for the in-patient admissions.
		String strRoom = insert("insert into HIS_ROOM_INFO (ROOM_NO, ROOM_TYPE_INDEX, NO_OF_BED) values ('" + strCode + "', " + strType + ", 1)",
			"ROOM_INDEX", "HIS_ROOM_INFO");
		String[] astrAdm = new String[4];// OPD with HMO, ER, in-patient, in-patient with HMO
		// Admission type codes for the four admissions, in the order of the comment above.
		String[] astrType = {"0", "2", "1", "1"};
		for (int i = 0; i < 4; ++i) {
			astrAdm[i] = insert("insert into HIS_PATIENT_ADMINFO (USER_INDEX, ADM_TYPE) values (1, " + astrType[i] + ")", "ADMISSION_INDEX", "HIS_PATIENT_ADMINFO");
			// The two in-patient admissions are placed in the room, which gives them its room
			// type.
			if (i >= 2)
				insert("insert into HIS_PATIENT_ROOM (ADMISSION_INDEX, ROOM_INDEX) values (" + astrAdm[i] + ", " + strRoom + ")", "ROOM_ASSIGN_INDEX", "HIS_PATIENT_ROOM");
			// The first and fourth admissions get a hospitalization plan, which makes them the HMO
			// ones.
			if (i == 0 || i == 3)
				insert("insert into HIS_HOSPITALIZATION_PLAN (ADMISSION_INDEX) values (" + astrAdm[i] + ")", "HOS_PLAN_INDEX", "HIS_HOSPITALIZATION_PLAN");
		}
		// Element 0 is the service index, elements 1 to 4 the admissions in the order above.
		return new String[] {strSvc, astrAdm[0], astrAdm[1], astrAdm[2], astrAdm[3]};
	}

	@Test
	void j38RatesListedEditedAndEmptyRateRefused() {
		ServicesSupport ss = new ServicesSupport();
		String strSvc = rateSetUp(ss, "I7R38")[0];
		// Rate rows are 9 wide; seven are expected: Kit's one same-charge row and Labor's six
		// rates.
		Vector v = ss.operateOnServiceRate(dbOP, request("service_index", strSvc), 4);
		assertEquals(7, v.size() / 9);
		for (String strLabel : new String[] {"ALL Room Type/ Catg ", "OPD", "OPD HMO", "ER", "ER HMO", "I7R38 Private", "HMO-I7R38 Private"})
			assertTrue(v.contains(strLabel), strLabel);
		// Labels are in column 3; the all-rooms label ends in a space and must be matched exactly.
		String strPrice = idx(v, 9, 3, "ALL Room Type/ Catg ");
		String strKit = idx(ss.operateOnServiceComponents(dbOP, request("service_index", strSvc), 4), 11, 2, "Kit");
		// edit writes the new rate (it ran the duplicate-check select before)
		assertNotNull(ss.operateOnServiceRate(dbOP, request("service_index", strSvc, "info_index", strKit, "price_index", strPrice,
			"same_charge", "1", "same_rate", "135", "total_record", "0"), 2), ss.getErrMsg());
		// Rates come back as text with four decimals, in column 5 of the single view.
		assertEquals("135.0000", ss.operateOnServiceRate(dbOP, request("service_index", strSvc, "price_index", strPrice), 3).elementAt(5));
		// an individually priced component has several rate rows: editing one is no duplicate
		String strOpd = idx(v, 9, 3, "OPD"), strEr = idx(v, 9, 3, "ER");
		String strLabor = idx(ss.operateOnServiceComponents(dbOP, request("service_index", strSvc), 4), 11, 2, "Labor");
		// Only the OPD rate is sent; Labor's ER row must keep 250, as checked two lines down.
		assertNotNull(ss.operateOnServiceRate(dbOP, request("service_index", strSvc, "info_index", strLabor, "price_index", strOpd,
			"opd_rate", "210", "total_record", "0"), 2), ss.getErrMsg());
		assertEquals("210.0000", ss.operateOnServiceRate(dbOP, request("service_index", strSvc, "price_index", strOpd), 3).elementAt(5));
		assertEquals("250.0000", ss.operateOnServiceRate(dbOP, request("service_index", strSvc, "price_index", strEr), 3).elementAt(5));
		// A same-charge edit without same_rate is refused.
		assertNull(ss.operateOnServiceRate(dbOP, request("service_index", strSvc, "info_index", strKit, "price_index", strPrice,
			"same_charge", "1", "total_record", "0"), 2));
		assertEquals("Rate Cant be Empty", ss.getErrMsg());
	}

	@Test
	void j39PackagesWithAndWithoutDates() {
		ServicesSupport ss = new ServicesSupport();
		// Both validity dates are given here; the second package below has neither.
		assertNotNull(ss.operateOnServicePackage(dbOP, request("package_name", "I7 Annual", "package_code", "I7A", "rate", "1500", "hmo_rate", "1200",
			"val_rate_fr", "01/01/2025", "val_rate_to", "12/31/2025"), 1), ss.getErrMsg());
		assertNotNull(ss.operateOnServicePackage(dbOP, request("package_name", "I7 Open", "package_code", "I7O", "rate", "800", "hmo_rate", "700"), 1), ss.getErrMsg());
		// Package rows are 10 wide with the name in column 1.
		Vector v = ss.operateOnServicePackage(dbOP, request(), 4);
		String strOpen = idx(v, 10, 1, "I7 Open");
		// Seven places after the name is the end date, returned in the same month/day/year form in
		// which it was sent.
		assertEquals("12/31/2025", v.elementAt(v.indexOf("I7 Annual") + 7));
		// The edit sends a start date only.
		assertNotNull(ss.operateOnServicePackage(dbOP, request("info_index", strOpen, "package_name", "I7 Open", "rate", "850", "hmo_rate", "720",
			"val_rate_fr", "03/01/2025"), 2), ss.getErrMsg());
		// In the single view, column 6 is the start date and column 8 stays null, since no end
		// date was ever given.
		v = ss.operateOnServicePackage(dbOP, request("info_index", strOpen), 3);
		assertEquals("03/01/2025", v.elementAt(6));
		assertNull(v.elementAt(8));
		// A rate that is not a number is refused.
		assertNull(ss.operateOnServicePackage(dbOP, request("package_name", "I7 Bad", "rate", "abc", "hmo_rate", "1"), 1));
		assertEquals("Please enter valid Package Rate fee.", ss.getErrMsg());
	}

	@Test
	void j40PackageDetails() {
		ServicesSupport ss = new ServicesSupport();
		ss.operateOnServicePackage(dbOP, request("package_name", "I7 Screen", "rate", "900", "hmo_rate", "800", "val_rate_fr", "01/01/2025", "val_rate_to", "06/30/2025"), 1);
		// The package is found by name in the full list.
		String strPkg = idx(ss.operateOnServicePackage(dbOP, request(), 4), 10, 1, "I7 Screen");
		// Each detail links a service to the package; both services from setup are added.
		assertNotNull(ss.operateOnServicePackageDtls(dbOP, request("service_pkg_index", strPkg, "service_index", strService, "classificatioin", "1"), 1));
		assertNotNull(ss.operateOnServicePackageDtls(dbOP, request("service_pkg_index", strPkg, "service_index", strService2, "classificatioin", "2"), 1));
		Vector v = ss.operateOnServicePackageDtls(dbOP, request("service_pkg_index", strPkg), 4);
		// Twelve elements are two detail rows of six, one for each service.
		assertTrue(v.size() == 12 && v.contains("I7 Blood Count") && v.contains("I7 Chest X-Ray"), v.toString());
		// A detail without service_index is refused.
		assertNull(ss.operateOnServicePackageDtls(dbOP, request("service_pkg_index", strPkg, "classificatioin", "1"), 1));
		assertEquals("Service Cant be Empty. Try again.", ss.getErrMsg());
		// a removed service may be put back, and the name of a removed package used again
		assertNotNull(ss.operateOnServicePackageDtls(dbOP, request("info_index", idx(v, 6, 5, "I7 Blood Count")), 0));
		assertNotNull(ss.operateOnServicePackageDtls(dbOP, request("service_pkg_index", strPkg, "service_index", strService, "classificatioin", "1"), 1), ss.getErrMsg());
		// After the package itself is deleted, its name must be free for a new package.
		assertNotNull(ss.operateOnServicePackage(dbOP, request("info_index", strPkg), 0));
		assertNotNull(ss.operateOnServicePackage(dbOP, request("package_name", "I7 Screen", "rate", "950", "hmo_rate", "850"), 1), ss.getErrMsg());
	}

	@Test
	void j41ServicePriceIsTheSumOfItsComponentsForEachAdmission() {
		ServicesSupport ss = new ServicesSupport();
		String[] a = rateSetUp(ss, "I7R41");
		// OPD admissions now get their HMO flag (was an index out of range), ER gets the ER rate
		assertEquals("[0, 0, 1]", ss.getHmoRoomAdmType(dbOP, request(), a[1]).toString());
		// With no admission the price is taken as OPD: Kit 120 plus Labor's OPD 200 gives 320.
		assertEquals(320d, ss.GetServicePrice(dbOP, request(), a[0], 1, ""));// no admission: OPD
		// The OPD admission with a plan uses the HMO OPD rate: 120 + 180 = 300.
		assertEquals(300d, ss.GetServicePrice(dbOP, request(), a[0], 1, a[1]));// OPD, HMO
		// The ER admission: 120 + 250 = 370.
		assertEquals(370d, ss.GetServicePrice(dbOP, request(), a[0], 1, a[2]));// ER
		// In-patient calls pass 0 as the fourth argument; the private room rate gives 120 + 450 =
		// 570.
		assertEquals(570d, ss.GetServicePrice(dbOP, request(), a[0], 0, a[3]));// in-patient, private room
		// The in-patient with a plan gets the HMO room rate: 120 + 420 = 540.
		assertEquals(540d, ss.GetServicePrice(dbOP, request(), a[0], 0, a[4]));// in-patient, private room, HMO
		// an in-patient with no room yet: no room rate for the individually priced component (was an index out of range)
		String strNoRoom = insert("insert into HIS_PATIENT_ADMINFO (USER_INDEX, ADM_TYPE) values (1, 1)", "ADMISSION_INDEX", "HIS_PATIENT_ADMINFO");
		// Without a room no room rate matches Labor, so only Kit's 120 is left.
		assertEquals(120d, ss.GetServicePrice(dbOP, request(), a[0], 0, strNoRoom));
		// a second component of one price for all rooms is added to the first
		ss.operateOnServiceComponents(dbOP, request("service_index", a[0], "component_name", "Gauze"), 1);
		String strGauze = idx(ss.operateOnServiceComponents(dbOP, request("service_index", a[0]), 4), 11, 2, "Gauze");
		assertNotNull(ss.operateOnServiceRate(dbOP, request("service_index", a[0], "info_index", strGauze, "same_charge", "1", "same_rate", "30",
			"total_record", "0"), 1), ss.getErrMsg());
		// Gauze's 30 is added to Kit's 120 and Labor's OPD 200: 350.
		assertEquals(350d, ss.GetServicePrice(dbOP, request(), a[0], 1, ""));
		// An empty service index gives 0 and leaves the message checked on the next line.
		assertEquals(0d, ss.GetServicePrice(dbOP, request(), "", 1, ""));
		assertEquals(" Service Index is Empty .Please select a service", ss.getErrMsg());
	}
}
