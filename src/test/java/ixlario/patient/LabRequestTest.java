/*
 * Exercises LabRequest against rows made once in seed(): an admitted patient with a discount, a
 * walk-in with neither admission nor discount, a physician, a ward, a lab department and section,
 * two services, a test parameter with one reference range and a nursing service. Most tests build
 * a fresh request through newRequestWithTest, which calls operateOnLabRequest with job codes 5, 7
 * and 1 in that order. The tests then drive the other jobs (statuses, results, reports, labels,
 * nursing services, discounts) and read the stored values back through the class or straight from
 * the columns. The seeded indexes live in static fields that only seed assigns.
 */
package ixlario.patient;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import ixlario.HisTestBase;

/** Lab requests, results, reports, specimens, NS orders and discounts (J77-J85). */
class LabRequestTest extends HisTestBase {
	/**
	 * Indexes of the seeded rows, filled by seed before any test runs and then only read; they are
	 * strings because they are spliced into SQL text and request parameters as they are.
	 */
	static String strPat, strWalkin, strPhy, strAdm, strNs, strDept, strSect, strLab, strSurg, strNsSvc, strParam;

	/**
	 * Runs once for the class, so all tests share these rows; each insert is followed by a select
	 * on the unique name it just used, which recovers the generated index.
	 */
	@BeforeAll
	static void seed() {
		sql("insert into USER_TABLE (ID_NUMBER, FNAME, MNAME, LNAME) values ('LR10-PAT','Lina','R','Ocampo')");
		sql("insert into USER_TABLE (ID_NUMBER, FNAME, MNAME, LNAME) values ('LR10-WALK','Tomas','B','Uy')");
		sql("insert into USER_TABLE (ID_NUMBER, FNAME, MNAME, LNAME) values ('LR10-PHY','Rosa','C','Bautista')");
		strPat = q("select USER_INDEX from USER_TABLE where ID_NUMBER = 'LR10-PAT'");
		strWalkin = q("select USER_INDEX from USER_TABLE where ID_NUMBER = 'LR10-WALK'");
		strPhy = q("select USER_INDEX from USER_TABLE where ID_NUMBER = 'LR10-PHY'");
		// Only the admitted patient gets a gender and birth date, which the print header in j78
		// reads back.
		sql("insert into HIS_PATIENT_INFO (USER_INDEX, GENDER, DOB) values (" + strPat + ",1,'1975-03-04')");
		sql("insert into HIS_NS_LIST (NS_NAME) values ('LR10 Ward')");
		strNs = q("select NS_INDEX from HIS_NS_LIST where NS_NAME = 'LR10 Ward'");
		sql("insert into HIS_MF_DISCOUNT (DISCOUNT_NAME) values ('LR10 Senior')");
		String strDisc = q("select DISCOUNT_INDEX from HIS_MF_DISCOUNT where DISCOUNT_NAME = 'LR10 Senior'");
		// Two rules under one discount: on type 1 a percentage of 20 (PERCENTAGE_AMOUNT 1), on
		// type 2 a fixed 50 (PERCENTAGE_AMOUNT 2); j80 checks 300 giving 60 and 50, and a price of
		// 30 capping the fixed amount at 30.
		sql("insert into HIS_MF_DIS_DETAILS (DISCOUNT_CAT, DISCOUNT_INDEX, DISCOUNT_ON, DISCOUNT, PERCENTAGE_AMOUNT) values (4, " + strDisc + ",1,20,1)");
		sql("insert into HIS_MF_DIS_DETAILS (DISCOUNT_CAT, DISCOUNT_INDEX, DISCOUNT_ON, DISCOUNT, PERCENTAGE_AMOUNT) values (4, " + strDisc + ",2,50,2)");
		// The admission ties the patient to the ward and to the discount above, which lets
		// calculateDiscount reach the rules from an admission index.
		sql("insert into HIS_PATIENT_ADMINFO (USER_INDEX, ADM_NO, ADM_TYPE, NS_INDEX, DISCOUNT_INDEX) values (" + strPat + ",'LR10-ADM',1," + strNs + "," + strDisc + ")");
		strAdm = q("select ADMISSION_INDEX from HIS_PATIENT_ADMINFO where ADM_NO = 'LR10-ADM'");
		sql("insert into HIS_MF_INVOICE_CATG (CATG_NAME) values ('LR10 Lab Fees')");
		String strCatg = q("select INVOICE_CATG_INDEX from HIS_MF_INVOICE_CATG where CATG_NAME = 'LR10 Lab Fees'");
		sql("insert into HIS_MF_SERVICES_DEPT (DEPT_NAME, FG_REF) values ('LR10 Lab',1)");
		strDept = q("select MF_DEPT_INDEX from HIS_MF_SERVICES_DEPT where DEPT_NAME = 'LR10 Lab'");
		// The section points at the invoice category, which getInvoiceCatg turns into the name
		// 'LR10 Lab Fees'.
		sql("insert into HIS_MF_SERVICES_SECTION (MF_DEPT_INDEX, SECTION_NAME, FG_REF, INVOICE_CATG_INDEX) values (" + strDept + ",'LR10 Chem',1," + strCatg + ")");
		strSect = q("select MF_SECTION_INDEX from HIS_MF_SERVICES_SECTION where SECTION_NAME = 'LR10 Chem'");
		// Only the first service has preparation and instruction text; j77 finds the instruction
		// in the test list.
		sql("insert into HIS_MF_SERVICES (SERVICE_NAME, MF_DEPT_INDEX, MF_SECTION_INDEX, PREP_NOTE, INSTRUCTION) values ('LR10 FBS'," + strDept + "," + strSect + ",'Fast 8h','Gray top')");
		sql("insert into HIS_MF_SERVICES (SERVICE_NAME, MF_DEPT_INDEX, MF_SECTION_INDEX) values ('LR10 Excision'," + strDept + "," + strSect + ")");
		strLab = q("select MF_SERVICE_INDEX from HIS_MF_SERVICES where SERVICE_NAME = 'LR10 FBS'");
		strSurg = q("select MF_SERVICE_INDEX from HIS_MF_SERVICES where SERVICE_NAME = 'LR10 Excision'");
		sql("insert into HIS_MF_SERVICE_PARAM (SERVICE_INDEX, PARAM_NAME, PARAM_UNIT) values (" + strLab + ",'LR10 Glucose','mg/dL')");
		strParam = q("select SERVICE_PARAM_INDEX from HIS_MF_SERVICE_PARAM where PARAM_NAME = 'LR10 Glucose'");
		// One reference range: age 18 to 65, female, 70 to 100 mg/dL; GetReferenceForLabResult
		// renders it as the single line checked in j81.
		sql("insert into HIS_MF_SERVICE_PARAM_REF (PARAM_INDEX, REF_NAME, REF_VALUE, IS_AGE, AGE_FROM, AGE_TO, IS_GENDER, GENDER, RANGE_FROM, RANGE_TO, MEASURE_UNIT)" +
			" values (" + strParam + ",'Fasting','Normal',1,'18','65',1,'F','70','100','mg/dL')");
		sql("insert into HIS_MF_NS_SERVICE (SERVICE_NAME) values ('LR10 Nebulize')");
		strNsSvc = q("select NS_SERVICE_INDEX from HIS_MF_NS_SERVICE where SERVICE_NAME = 'LR10 Nebulize'");
	}

	/**
	 * Short form of the base class's request builder, taking alternating parameter names and
	 * values.
	 */
	static MockHttpServletRequest r(String... astr) {
		return request(astr);
	}

	/** A new lab request of the patient with one test; returns {request index, test index}. */
	static String[] newRequestWithTest(String strPatient, String strAdmission, String strService, String strReqType) {
		LabRequest lr = new LabRequest();
		// Job 5 adds a request header for the patient; the error message is passed so a failure
		// shows the class's reason.
		assertNotNull(lr.operateOnLabRequest(dbOP, r("patient_index", strPatient, "admission_index", strAdmission, "physician_name", "Dr LR10"), 5), lr.getErrMsg());
		// Job 7 gives the patient's newest request first, which is the one just made, so it must
		// follow job 5 with no other header added for the same patient in between.
		String strReq = (String) lr.operateOnLabRequest(dbOP, r("patient_index", strPatient, "admission_index", strAdmission), 7).elementAt(0);
		// Job 1 adds one test with quantity 2 at 75, a line of 150 that j77 reads back; strReqType
		// is passed as given and is empty in j77.
		assertNotNull(lr.operateOnLabRequest(dbOP, r("lab_request_index", strReq, "patient_index", strPatient, "admission_index", strAdmission,
			"service_index", strService, "quantity", "2", "price", "75", "det_req_type", strReqType, "physician_attend", strPhy), 1), lr.getErrMsg());
		// The highest detail index of the request is the test just added, since the request is new
		// and holds only this one.
		return new String[] {strReq, q("select max(LAB_REQ_DET_INDEX) from HIS_LAB_REQ_DETAILS where LAB_REQ_INDEX = " + strReq)};
	}

	@Test
	void j77LabRequestHeaderAndTests() {
		LabRequest lr = new LabRequest();
		String[] astr = newRequestWithTest(strPat, strAdm, strLab, "");
		// Job 8 reads the header as 14 fields; the type reads "In-Patient" for this request with
		// an admission, against "Visiting-Patient" for the walk-in below.
		Vector v = lr.operateOnLabRequest(dbOP, r("lab_request_index", astr[0]), 8);
		assertNotNull(v, lr.getErrMsg());
		assertEquals(14, v.size());
		assertEquals("In-Patient", v.elementAt(5));
		assertEquals("Lina R Ocampo", v.elementAt(6));
		assertEquals("LR10-ADM", v.elementAt(13));
		// Job 4 lists the tests at 18 fields per test; element 8 is the line total, 2 × 75 = 150.
		v = lr.operateOnLabRequest(dbOP, r("lab_request_index", astr[0]), 4);
		assertEquals(18, v.size());
		assertEquals("LR10 FBS", v.elementAt(1));
		assertEquals("Gray top", v.elementAt(4));
		assertEquals(150.0, Double.parseDouble((String) v.elementAt(8)));
		// Job 6 sets the request status; job 2 with action update_status then sets the test's
		// status, request status and note, which job 3 returns at elements 2, 6 and 12.
		assertNotNull(lr.operateOnLabRequest(dbOP, r("lab_request_index", astr[0], "lab_req_status", "IN-PROCESS", "is_new", "1"), 6));
		assertNotNull(lr.operateOnLabRequest(dbOP, r("info_index", astr[1], "action", "update_status", "status", "PENDING", "request_status", "SCHEDULED", "note", "arm"), 2));
		v = lr.operateOnLabRequest(dbOP, r("info_index", astr[1]), 3);
		assertEquals("PENDING", v.elementAt(2));
		assertEquals("SCHEDULED", v.elementAt(6));
		assertEquals("arm", v.elementAt(12));
		// Job 0 deletes the test by info_index, after which the request has no tests and job 4
		// gives null.
		assertNotNull(lr.operateOnLabRequest(dbOP, r("info_index", astr[1]), 0));
		assertNull(lr.operateOnLabRequest(dbOP, r("lab_request_index", astr[0]), 4));
		// Job 0 with no index is refused and leaves the message checked below.
		assertNull(lr.operateOnLabRequest(dbOP, r(), 0));
		assertEquals("Reference index is missing. Please try again.", lr.getErrMsg());

		// a walk-in: no admission and no request type
		assertNotNull(lr.operateOnLabRequest(dbOP, r("patient_index", strWalkin, "physician_name", "Dr Walk"), 5), lr.getErrMsg());
		// The inner job 7 finds the walk-in's newest request, whose header is then read with job
		// 8.
		v = lr.operateOnLabRequest(dbOP, r("lab_request_index", (String) lr.operateOnLabRequest(dbOP, r("patient_index", strWalkin), 7).elementAt(0)), 8);
		assertEquals("Visiting-Patient", v.elementAt(5));
	}

	@Test
	void surgeryListOfARequestHas18Columns() {
		// The test is added with request type 5, and the list is asked for with the same type.
		String[] astr = newRequestWithTest(strPat, strAdm, strSurg, "5");
		Vector v = new LabRequest().operateOnLabRequest(dbOP, r("lab_request_index", astr[0], "request_type", "5"), 4);
		assertNotNull(v);
		assertEquals(18, v.size());
		// With type 5 the list still has 18 fields per row, and element 1 holds "SURGERY" in place
		// of the service name.
		assertEquals("SURGERY", v.elementAt(1));
		// the page's department filter does not apply to the surgery list
		assertEquals(v, new LabRequest().operateOnLabRequest(dbOP, r("lab_request_index", astr[0], "request_type", "5", "dept_index", strDept), 4));
	}

	@Test
	void j78OpenLabRequestsWithInvoice() {
		String[] astr = newRequestWithTest(strWalkin, "", strLab, "1");
		// An invoice row pointing back at the request through REQUEST_INDEX and FROM_TABLE, with
		// status OPEN, is what puts the request in the open list.
		sql("insert into HIS_INVOICE (INVOICE_NO, REQUEST_INDEX, FROM_TABLE, PATIENT_INDEX, INVOICE_STATUS) values ('LR10-INV'," + astr[0] + ",'HIS_LAB_REQUEST'," + strWalkin + ",'OPEN')");
		LabRequest lr = new LabRequest();
		// Job 4 searches by the typed patient ID; the reply holds the request index, the name as
		// first and last, and the invoice status.
		Vector v = lr.ListOpenLabRequest(dbOP, r("patient_search", "LR10-WALK"), 4);
		// A bare MockHttpServletRequest has no session, and the method answers null.
		assertNull(lr.ListOpenLabRequest(dbOP, new MockHttpServletRequest(), 4));//no session (expired)
		assertNotNull(v, lr.getErrMsg());
		assertTrue(v.contains(astr[0]) && v.contains("Tomas Uy") && v.contains("OPEN"), v.toString());
		// Job 3 looks up a single request by its index; with no index it answers null.
		assertEquals(astr[0], lr.ListOpenLabRequest(dbOP, r("lab_request_index", astr[0]), 3).elementAt(0));
		assertNull(lr.ListOpenLabRequest(dbOP, r(), 3));

		// J79: the print header
		v = lr.GenerateRequestHeader(dbOP, r(), 3, newRequestWithTest(strPat, strAdm, strLab, "1")[0]);
		assertNotNull(v, lr.getErrMsg());
		assertEquals("Ocampo Lina R", v.elementAt(2));
		assertEquals("03/04/1975", v.elementAt(4));
		assertNull(lr.GenerateRequestHeader(dbOP, r(), 3, ""));
	}

	@Test
	void j80DiscountAndInvoiceCategory() {
		LabRequest lr = new LabRequest();
		String strReq = newRequestWithTest(strWalkin, "", strLab, "1")[0];
		// The verification text is saved on the request row itself; without it the same call is
		// refused.
		assertNotNull(lr.updateWalkinDisocunt(dbOP, r("discount_index", "1", "discount_verification", "SC 10"), strReq));
		assertEquals("SC 10", q("select DISCOUNT_VERIFICATION from HIS_LAB_REQUEST where LAB_REQ_INDEX = " + strReq));
		assertNull(lr.updateWalkinDisocunt(dbOP, r("discount_index", "1"), strReq));
		// The category is found through the section's INVOICE_CATG_INDEX.
		Vector v = lr.getInvoiceCatg(dbOP, r(), strSect);
		assertEquals("LR10 Lab Fees", v.elementAt(2));
		// Rule 1 of the admission's discount is 20 percent: 300 × 0.20 = 60.
		assertEquals(60f, lr.calculateDiscount(dbOP, strAdm, 300f, "1"));
		// a fixed amount, capped at the price; no rule for the type gives no discount
		assertEquals(50f, lr.calculateDiscount(dbOP, strAdm, 300f, "2"));
		assertEquals(30f, lr.calculateDiscount(dbOP, strAdm, 30f, "2"));
		assertEquals(0f, lr.calculateDiscount(dbOP, strAdm, 300f, "3"));
	}

	@Test
	void j81ResultsAndReferences() {
		LabRequest lr = new LabRequest();
		// Element 1 of the pair is the test's detail index, under which the results are stored.
		String strDet = newRequestWithTest(strPat, strAdm, strLab, "1")[1];
		// total_count 2 makes the method read the numbered fields 0 and 1; the second result has
		// param_index 0 in place of the seeded parameter.
		assertNotNull(lr.operateOnLabResult(dbOP, r("info_index", strDet, "total_count", "2", "param0", "Glucose", "result_val0", "92", "unit0", "mg/dL",
			"param_index0", strParam, "abnormality_val0", "0", "param1", "HbA1c", "result_val1", "5.4", "unit1", "%", "param_index1", "0",
			"abnormality_val1", "0", "is_verified", "1", "Impression", "Normal", "status", "RESULT"), 1), lr.getErrMsg());
		// Job 4 lists the results of the test, 18 fields; element 2 is the first value and element
		// 4 a timestamp starting with today's date.
		Vector v = lr.operateOnLabResult(dbOP, r("lab_req_det_index", strDet), 4);
		assertEquals(18, v.size());
		assertEquals("92", v.elementAt(2));
		assertTrue(String.valueOf(v.elementAt(4)).startsWith(java.time.LocalDate.now().toString()), v.toString());
		// Job 2 updates through report_index0, the result row index taken from element 0, changing
		// 92 to 130 with the abnormal flag set.
		assertNotNull(lr.operateOnLabResult(dbOP, r("info_index", strDet, "total_count", "1", "report_index0", (String) v.elementAt(0),
			"result_val0", "130", "abnormality_val0", "1", "Impression", "High", "status", "VERIFIED"), 2));
		v = lr.operateOnLabResult(dbOP, r("lab_req_det_index", strDet, "info_index", (String) v.elementAt(0)), 3);
		assertEquals("130", v.elementAt(2));
		// Without info_index the save is refused.
		assertNull(lr.operateOnLabResult(dbOP, r("total_count", "1"), 1));
		// Element 12 is the rendered reference text: value label, age span, gender, range name,
		// then low - high and unit, ending in a line break.
		v = lr.GetReferenceForLabResult(dbOP, r(), strLab);
		assertEquals("Normal Age  from  18 to 65 Female Fasting 70 - 100 mg/dL<br>", v.elementAt(12));
	}

	@Test
	void j82ReportCreateUpdateDetachDelete() {
		LabRequest lr = new LabRequest();
		String[] astr = newRequestWithTest(strPat, strAdm, strLab, "1");
		// Job 1 creates a report over the tests flagged id_0 = 1 with detail lab_req_det0; the
		// info_index "x" sent along does not stop the creation.
		assertNotNull(lr.operateOnReport(dbOP, r("info_index", "x", "lab_request_index", astr[0], "patient_index", strPat, "total_count", "1",
			"id_0", "1", "lab_req_det0", astr[1]), 1), lr.getErrMsg());
		Vector v = lr.operateOnReport(dbOP, r("lab_request_index", astr[0]), 4);
		String strReport = (String) v.elementAt(0);
		// Job 4 lists the request's reports; element 0 is the report index and element 3 a
		// generated number starting with "RPT-".
		assertTrue(((String) v.elementAt(3)).startsWith("RPT-"));
		// Job 2 writes the impression, technical head and verifier, and job 3 returns the
		// impression at element 4.
		assertNotNull(lr.operateOnReport(dbOP, r("info_index", strReport, "impression", "Fine", "trchnical_head", strPhy, "is_verified", "1",
			"verified_by", strPhy), 2));
		assertEquals("Fine", lr.operateOnReport(dbOP, r("lab_request_index", astr[0], "info_index", strReport), 3).elementAt(4));
		// A second report for a test that already has one is refused with a message starting
		// "Report already set".
		assertNull(lr.operateOnReport(dbOP, r("info_index", "x", "lab_request_index", astr[0], "total_count", "1", "id_0", "1",
			"lab_req_det0", astr[1]), 1));
		assertTrue(lr.getErrMsg().startsWith("Report already set"));
		// detaching the test and deleting the report clear the test's report number
		assertNotNull(lr.operateOnReport(dbOP, r("lab_req_det_index", astr[1]), 5), lr.getErrMsg());
		assertEquals("", q("select REPORT_NO from HIS_LAB_REQ_DETAILS where LAB_REQ_DET_INDEX = " + astr[1]));
		// Job 0 deletes the report, after which the request lists no reports.
		assertNotNull(lr.operateOnReport(dbOP, r("info_index", strReport), 0), lr.getErrMsg());
		assertNull(lr.operateOnReport(dbOP, r("lab_request_index", astr[0]), 4));
	}

	@Test
	void j83SpecimenLabels() {
		LabRequest lr = new LabRequest();
		String[] astr1 = newRequestWithTest(strPat, strAdm, strLab, "1"), astr2 = newRequestWithTest(strPat, strAdm, strLab, "1");
		// a test given a status without a label keeps an empty label number
		assertNotNull(lr.operateOnLabRequest(dbOP, r("info_index", astr1[1], "action", "update_status", "status", "PENDING"), 2));
		// The next free label number, or null when there is none yet.
		String strNext = lr.generateLabelNumber(dbOP);
		// The first label used here is at least 9 and never below the next free number.
		int iLabel = strNext == null ? 9 : Math.max(9, Integer.parseInt(strNext));
		// id_0 names the detail and id_<detail> = 1 selects it; the status, request status and
		// note are stored along with the label.
		assertNotNull(lr.updateSpecimenSample(dbOP, r("label_no", "" + iLabel, "total_count", "1", "id_0", astr1[1], "id_" + astr1[1], "1",
			"status", "COLLECTED", "request_status", "SAMPLE TAKEN", "note", "fasting")), lr.getErrMsg());
		assertNotNull(lr.updateSpecimenSample(dbOP, r("label_no", "" + (iLabel + 1), "total_count", "1", "id_0", astr2[1], "id_" + astr2[1], "1")), lr.getErrMsg());
		assertEquals("" + (iLabel + 1), q("select LABELNO from HIS_LAB_REQ_DETAILS where LAB_REQ_DET_INDEX = " + astr2[1]));
		assertEquals("COLLECTED", q("select STATUS from HIS_LAB_REQ_DETAILS where LAB_REQ_DET_INDEX = " + astr1[1]));
		// Reusing the first label on another test is refused with a "Duplicate Label No" message.
		assertNull(lr.updateSpecimenSample(dbOP, r("label_no", "" + iLabel, "total_count", "1", "id_0", astr2[1], "id_" + astr2[1], "1")));
		assertTrue(lr.getErrMsg().startsWith("Duplicate Label No"));
		// The next label follows the highest in use: with iLabel 9, labels 9 and 10 are taken and
		// 11 comes next.
		assertEquals("" + (iLabel + 2), lr.generateLabelNumber(dbOP));
		// a label given with a test's status counts for the next label too
		assertNotNull(lr.operateOnLabRequest(dbOP, r("info_index", astr1[1], "action", "update_status", "status", "COLLECTED",
			"label_no", "" + (iLabel + 2)), 2), lr.getErrMsg());
		// Continuing the example, label 11 given through job 2 makes 12 the next.
		assertEquals("" + (iLabel + 3), lr.generateLabelNumber(dbOP));
	}

	@Test
	void j84NursingStationServices() {
		LabRequest lr = new LabRequest();
		// Two headers of type 3 at the ward, then a third without type or station, so job 7 must
		// pick the last one.
		for (int i = 0; i < 2; ++i)
			assertNotNull(lr.operateOnNSService(dbOP, r("patient_index", strPat, "admission_index", strAdm, "ns_index", strNs, "request_type", "3"), 5), lr.getErrMsg());
		// a header with no type or station keeps them null, and its services are added below
		assertNotNull(lr.operateOnNSService(dbOP, r("patient_index", strPat, "admission_index", strAdm, "ns_index", "", "request_type", ""), 5), lr.getErrMsg());
		Vector v = lr.operateOnNSService(dbOP, r("patient_index", strPat), 7);
		assertNotNull(v, lr.getErrMsg());
		String strReq = (String) v.elementAt(0);
		// Job 7 returns the newest header, matching the highest request index of the patient.
		assertEquals(q("select max(LAB_REQ_INDEX) from HIS_LAB_REQUEST where PATIENT_INDEX = " + strPat), strReq);
		// The coalesce of the two columns is null only when both are null.
		assertNull(q("select coalesce(REQUEST_TYPE, NS_INDEX) from HIS_LAB_REQUEST where LAB_REQ_INDEX = " + strReq));
		// Job 1 adds a nursing service line of quantity 3 at 40, which job 4 shows as 120 at
		// element 3.
		assertNotNull(lr.operateOnNSService(dbOP, r("lab_request_index", strReq, "patient_index", strPat, "admission_index", strAdm,
			"ns_service_index", strNsSvc, "quantity", "3", "price", "40"), 1), lr.getErrMsg());
		v = lr.operateOnNSService(dbOP, r("lab_request_index", strReq), 4);
		assertEquals("LR10 Nebulize", v.elementAt(1));
		assertEquals(120.0, Double.parseDouble((String) v.elementAt(3)));
		String strItem = (String) v.elementAt(0);
		// update_status sends quantity and price again along with the new status, and job 3
		// returns the status at element 2.
		assertNotNull(lr.operateOnNSService(dbOP, r("info_index", strItem, "action", "update_status", "status", "DONE", "quantity", "3", "price", "40"), 2));
		assertEquals("DONE", lr.operateOnNSService(dbOP, r("info_index", strItem), 3).elementAt(2));
		// A line without a price is refused with the message below.
		assertNull(lr.operateOnNSService(dbOP, r("lab_request_index", strReq, "patient_index", strPat, "ns_service_index", strNsSvc, "quantity", "1"), 1));
		assertEquals("Price is not entered .", lr.getErrMsg());
		// Deleting the only line leaves the request with nothing to list.
		assertNotNull(lr.operateOnNSService(dbOP, r("info_index", strItem), 0));
		assertNull(lr.operateOnNSService(dbOP, r("lab_request_index", strReq), 4));
	}

	@Test
	void j85DoctorsOrders() {
		LabRequest lr = new LabRequest();
		String strDet = newRequestWithTest(strPat, strAdm, strSurg, "6")[1];
		Vector v = lr.getDoctorsOrder(dbOP, r("patient_index", strPat, "phy_index", strPhy));
		assertNotNull(v, lr.getErrMsg());
		assertTrue(v.contains(strDet) && v.contains("LR10 Excision") && v.contains("Rosa Bautista"), v.toString());
		assertNull(lr.getDoctorsOrder(dbOP, r("phy_index", strPhy)));
	}

	@Test
	void typedTextWithApostrophesIsSavedAsTyped() {
		// Each save below carries an apostrophe and each is read back through the class or
		// straight from its column, so quoted text must reach the database as typed.
		LabRequest lr = new LabRequest();
		// the request header, a test's status note, results, impressions and a walk-in discount
		assertNotNull(lr.operateOnLabRequest(dbOP, r("patient_index", strWalkin, "physician_name", "Dr O'Brien",
			"request_note", "patient's second visit"), 5), lr.getErrMsg());
		String strReq = (String) lr.operateOnLabRequest(dbOP, r("patient_index", strWalkin), 7).elementAt(0);
		assertEquals("Dr O'Brien", q("select PHYSICIAN_NAME from HIS_LAB_REQUEST where LAB_REQ_INDEX = " + strReq));
		// Element 12 of the header is the request note.
		assertEquals("patient's second visit", lr.operateOnLabRequest(dbOP, r("lab_request_index", strReq), 8).elementAt(12));
		assertNotNull(lr.operateOnLabRequest(dbOP, r("lab_request_index", strReq, "patient_index", strWalkin, "service_index", strLab,
			"quantity", "1", "price", "75"), 1), lr.getErrMsg());
		String strDet = q("select max(LAB_REQ_DET_INDEX) from HIS_LAB_REQ_DETAILS where LAB_REQ_INDEX = " + strReq);
		assertNotNull(lr.operateOnLabRequest(dbOP, r("info_index", strDet, "action", "update_status", "status", "PENDING",
			"note", "child's left arm"), 2), lr.getErrMsg());
		assertEquals("child's left arm", q("select NOTE from HIS_LAB_REQ_DETAILS where LAB_REQ_DET_INDEX = " + strDet));

		// The parameter name, value and impression each carry an apostrophe, and unit0 is empty.
		assertNotNull(lr.operateOnLabResult(dbOP, r("info_index", strDet, "total_count", "1", "param0", "Gram's stain", "result_val0",
			"can't quantify", "unit0", "", "param_index0", "0", "abnormality_val0", "1", "Impression", "Patient's sample hemolyzed",
			"status", "RESULT"), 1), lr.getErrMsg());
		Vector v = lr.operateOnLabResult(dbOP, r("lab_req_det_index", strDet), 4);
		assertEquals("Gram's stain", v.elementAt(1));
		assertEquals("can't quantify", v.elementAt(2));
		// The update of the result row carries apostrophes in both the value and the impression.
		assertNotNull(lr.operateOnLabResult(dbOP, r("info_index", strDet, "total_count", "1", "report_index0", (String) v.elementAt(0),
			"result_val0", "doesn't clot", "abnormality_val0", "1", "Impression", "Tech's recheck", "status", "VERIFIED"), 2), lr.getErrMsg());
		assertEquals("doesn't clot", lr.operateOnLabResult(dbOP, r("lab_req_det_index", strDet), 4).elementAt(2));
		// The impression sent with the results is kept on the test's own row.
		assertEquals("Tech's recheck", q("select IMPRESSION from HIS_LAB_REQ_DETAILS where LAB_REQ_DET_INDEX = " + strDet));

		assertNotNull(lr.operateOnReport(dbOP, r("info_index", "x", "lab_request_index", strReq, "patient_index", strWalkin, "total_count", "1",
			"id_0", "1", "lab_req_det0", strDet), 1), lr.getErrMsg());
		String strReport = (String) lr.operateOnReport(dbOP, r("lab_request_index", strReq), 4).elementAt(0);
		// The report's impression is read back at element 4 of job 3.
		assertNotNull(lr.operateOnReport(dbOP, r("info_index", strReport, "impression", "Doctor's review: normal", "trchnical_head", strPhy,
			"verified_by", strPhy), 2), lr.getErrMsg());
		assertEquals("Doctor's review: normal", lr.operateOnReport(dbOP, r("lab_request_index", strReq, "info_index", strReport), 3).elementAt(4));

		// The discount verification text is stored on the request row.
		assertNotNull(lr.updateWalkinDisocunt(dbOP, r("discount_index", "1", "discount_verification", "Senior citizen's ID 4471"), strReq),
			lr.getErrMsg());
		assertEquals("Senior citizen's ID 4471", q("select DISCOUNT_VERIFICATION from HIS_LAB_REQUEST where LAB_REQ_INDEX = " + strReq));
	}

	@Test
	void workListByStatusAndTypedPatientId() {
		String[] astr = newRequestWithTest(strWalkin, "", strLab, "1");
		// The open invoice puts the request in the work list, and src_status narrows it to
		// invoices of that status.
		sql("insert into HIS_INVOICE (INVOICE_NO, REQUEST_INDEX, FROM_TABLE, PATIENT_INDEX, INVOICE_STATUS) values ('LR11-INV'," + astr[0] + ",'HIS_LAB_REQUEST'," + strWalkin + ",'OPEN')");
		LabRequest lr = new LabRequest();
		Vector v = lr.ListOpenLabRequest(dbOP, r("lab_request_index", astr[0], "src_status", "OPEN"), 3);
		assertNotNull(v, lr.getErrMsg());
		assertEquals("OPEN", v.elementAt(4));
		// The same request asked for with status CLOSED finds nothing.
		assertNull(lr.ListOpenLabRequest(dbOP, r("lab_request_index", astr[0], "src_status", "CLOSED"), 3));
		// a name typed in the ID box finds nothing, and says so
		assertNull(lr.ListOpenLabRequest(dbOP, r("patient_search", "O'Neil"), 4));
		assertEquals("NO OPEN REQUEST", lr.getErrMsg());
	}

	@Test
	void nursingServiceOfAPatientWithoutAdmission() {
		LabRequest lr = new LabRequest();
		// No admission_index is sent, so the header and its service line belong to the patient
		// alone.
		assertNotNull(lr.operateOnNSService(dbOP, r("patient_index", strWalkin, "ns_index", strNs, "request_type", "3"), 5), lr.getErrMsg());
		// Job 7 is given the request type as well when looking up the newest header.
		String strReq = (String) lr.operateOnNSService(dbOP, r("patient_index", strWalkin, "request_type", "3"), 7).elementAt(0);
		assertNotNull(lr.operateOnNSService(dbOP, r("lab_request_index", strReq, "patient_index", strWalkin, "ns_service_index", strNsSvc,
			"quantity", "1", "price", "40"), 1), lr.getErrMsg());
		// Element 1 of the listed line is the service name.
		assertEquals("LR10 Nebulize", lr.operateOnNSService(dbOP, r("lab_request_index", strReq), 4).elementAt(1));
	}
}
