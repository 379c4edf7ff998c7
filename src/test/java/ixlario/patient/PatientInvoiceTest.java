/*
 * Drives PatientInvoice's billing jobs on rows that fixture() inserts straight into the tables:
 * three users, four admissions with different discount and credit setups, two lab services under a
 * section, invoice categories, two lab requests, a bank, a room with its type and fee rows, room
 * charges and a pharmacy request line. Bills are made through billPF or operateOnInvoice and paid
 * either through operateOnPayment or through check and card lines gathered per cashier session and
 * posted as one OR by operateOnPaymentNew. The ledger and statement tests read back one bill and
 * two payments that ledgerData makes once for all of them.
 */
package ixlario.patient;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import ixlario.HisTestBase;

/** Billing jobs J109-J122 through PatientInvoice, on rows of absent modules (patients, admissions, masters) put in by SQL. */
class PatientInvoiceTest extends HisTestBase {
	/**
	 * Indexes of the fixture rows, set once in fixture() and then only read by the tests.
	 */
	static String strPatA, strPatB, strPhy, strAdmA, strAdmB, strAdmC, strAdmD, strSvc1, strSvc2, strLabA, strLabB;
	static String strChkBank, strPharmDtl;
	/**
	 * Set once ledgerData has made its bill and payments, so later callers skip that step.
	 */
	static boolean bolLedgerReady = false;

	@BeforeAll
	static void fixture() {
		sql("insert into USER_TABLE (ID_NUMBER,FNAME,MNAME,LNAME) values ('T11-PAT-A','Juan','Dela','Cruz')");
		sql("insert into USER_TABLE (ID_NUMBER,FNAME,MNAME,LNAME) values ('T11-PAT-B','Maria','Luna','Santos')");
		sql("insert into USER_TABLE (ID_NUMBER,FNAME,MNAME,LNAME) values ('T11-PHY','Jose','P','Rizal')");
		strPatA = q("select USER_INDEX from USER_TABLE where ID_NUMBER = 'T11-PAT-A'");
		strPatB = q("select USER_INDEX from USER_TABLE where ID_NUMBER = 'T11-PAT-B'");
		strPhy = q("select USER_INDEX from USER_TABLE where ID_NUMBER = 'T11-PHY'");
		sql("insert into HIS_MF_DISCOUNT (DISCOUNT_CODE,DISCOUNT_NAME) values ('T11-SC','T11 senior')");
		String strDisc = q("select DISCOUNT_INDEX from HIS_MF_DISCOUNT where DISCOUNT_CODE = 'T11-SC'");
		// Two rules under one discount: 10 percent on category 95, which the section below
		// carries, and a fixed 100 on 7, the service type of PF bills.
		sql("insert into HIS_MF_DIS_DETAILS (DISCOUNT_CAT,DISCOUNT_INDEX,DISCOUNT_ON,DISCOUNT,PERCENTAGE_AMOUNT) values (4," + strDisc + ",95,10,1)");
		sql("insert into HIS_MF_DIS_DETAILS (DISCOUNT_CAT,DISCOUNT_INDEX,DISCOUNT_ON,DISCOUNT,PERCENTAGE_AMOUNT) values (4," + strDisc + ",7,100,2)");
		// Each row gives letter, patient, ADM_TYPE, discount and credit limit; the text "null" is
		// spliced into the SQL, so those columns are stored as NULL.
		String[][] astrAdm = {{"A", strPatA, "1", strDisc, "5000"}, {"B", strPatB, "0", "null", "null"},
			{"C", strPatB, "0", "null", "1000"}, {"D", strPatA, "1", "null", "null"}};
		for (String[] astr : astrAdm)
			sql("insert into HIS_PATIENT_ADMINFO (ADM_NO,USER_INDEX,ADM_TYPE,DISCOUNT_INDEX,CREDIT_LIMIT) values ('T11-ADM-" + astr[0] + "'," +
				astr[1] + "," + astr[2] + "," + astr[3] + "," + astr[4] + ")");
		strAdmA = q("select ADMISSION_INDEX from HIS_PATIENT_ADMINFO where ADM_NO = 'T11-ADM-A'");
		strAdmB = q("select ADMISSION_INDEX from HIS_PATIENT_ADMINFO where ADM_NO = 'T11-ADM-B'");
		strAdmC = q("select ADMISSION_INDEX from HIS_PATIENT_ADMINFO where ADM_NO = 'T11-ADM-C'");
		strAdmD = q("select ADMISSION_INDEX from HIS_PATIENT_ADMINFO where ADM_NO = 'T11-ADM-D'");
		// CATG_INDEX 95 ties the section's services to the 10 percent rule.
		sql("insert into HIS_MF_SERVICES_SECTION (SECTION_CODE,SECTION_NAME,CATG_INDEX) values ('T11-SEC','T11 hematology',95)");
		String strSec = q("select MF_SECTION_INDEX from HIS_MF_SERVICES_SECTION where SECTION_CODE = 'T11-SEC'");
		sql("insert into HIS_MF_SERVICES (SERVICE_CODE,SERVICE_NAME,MF_SECTION_INDEX) values ('T11-CBC','T11 blood count'," + strSec + ")");
		sql("insert into HIS_MF_SERVICES (SERVICE_CODE,SERVICE_NAME,MF_SECTION_INDEX) values ('T11-UA','T11 urinalysis'," + strSec + ")");
		strSvc1 = q("select MF_SERVICE_INDEX from HIS_MF_SERVICES where SERVICE_CODE = 'T11-CBC'");
		strSvc2 = q("select MF_SERVICE_INDEX from HIS_MF_SERVICES where SERVICE_CODE = 'T11-UA'");
		String[][] astrCatg = {{"1", "Pharmacy"}, {"5", "Laboratory"}, {"7", "Professional fee"}};
		for (String[] astr : astrCatg)
			sql("insert into HIS_MF_INVOICE_CATG (CATG_VAL,CATG_NAME) select " + astr[0] + ",'" + astr[1] +
				"' where not exists (select 1 from HIS_MF_INVOICE_CATG where CATG_VAL = " + astr[0] + ")");
		sql("insert into HIS_LAB_REQUEST (CASE_NO,PATIENT_INDEX,ADMISSION_INDEX) values ('T11-LAB-A'," + strPatA + "," + strAdmA + ")");
		// The second lab request has no admission and carries the discount itself, which j109 and
		// j118 rely on.
		sql("insert into HIS_LAB_REQUEST (CASE_NO,PATIENT_INDEX,DISCOUNT_INDEX) values ('T11-LAB-B'," + strPatB + "," + strDisc + ")");
		strLabA = q("select LAB_REQ_INDEX from HIS_LAB_REQUEST where CASE_NO = 'T11-LAB-A'");
		strLabB = q("select LAB_REQ_INDEX from HIS_LAB_REQUEST where CASE_NO = 'T11-LAB-B'");
		sql("insert into FA_BANK_LIST (BANK_CODE,BANK_NAME,BRANCH) values ('T11-BPI','T11 Bank of the Islands','Makati')");
		strChkBank = q("select BANK_INDEX from FA_BANK_LIST where BANK_CODE = 'T11-BPI'");
		sql("insert into HIS_ROOM_TYPE (TYPE_NAME,RATE) values ('T11-Private',1000)");
		String strRoomType = q("select ROOM_TYPE_INDEX from HIS_ROOM_TYPE where TYPE_NAME = 'T11-Private'");
		// A one-bed room of a type rated 1000, where admission A is placed.
		sql("insert into HIS_ROOM_INFO (ROOM_NO,ROOM_TYPE_INDEX,NO_OF_BED) values ('T11-R1'," + strRoomType + ",1)");
		String strRoom = q("select ROOM_INDEX from HIS_ROOM_INFO where ROOM_NO = 'T11-R1'");
		sql("insert into HIS_PATIENT_ROOM (ADMISSION_INDEX,PATIENT_INDEX,ROOM_INDEX) values (" + strAdmA + "," + strPatA + "," + strRoom + ")");
		// Two fee rows for the physician: 500 for outpatients and 800 for inpatients in the room
		// type above.
		sql("insert into HIS_PHY_PRO_FEE (USER_INDEX,IS_OPD,PROF_FEE,PF_TYPE) values (" + strPhy + ",1,500,1)");
		sql("insert into HIS_PHY_PRO_FEE (USER_INDEX,IS_OPD,ROOM_TYPE_INDEX,PROF_FEE,PF_TYPE) values (" + strPhy + ",0," + strRoomType + ",800,1)");
		sql("insert into HIS_HOSPITALIZATION_PLAN (ADMISSION_INDEX) values (" + strAdmA + ")");
		// Two days of room charges for admission D: 1000 charged to 3, then 900 after a discount
		// of 100, each with a PHIC amount of 200; ledgers and the statement total these.
		sql("insert into HIS_PATIENT_ROOMCHARGE (ADMISSION_INDEX,ROOM_PRICE,PAYABLE_AMT,PAYABLE_FOR_DATE,DISCOUNT_AMOUNT,PHIC_AMOUNT," +
			"CHARGE_TO_INDEX,CREATED_BY,ADDL_NOTE) values (" + strAdmD + ",1000,1000,'2024-05-01',0,200,3,1,'T11 day 1')");
		sql("insert into HIS_PATIENT_ROOMCHARGE (ADMISSION_INDEX,ROOM_PRICE,PAYABLE_AMT,PAYABLE_FOR_DATE,DISCOUNT_AMOUNT,PHIC_AMOUNT," +
			"CREATED_BY,ADDL_NOTE) values (" + strAdmD + ",1000,900,'2024-05-02',100,200,1,'T11 day 2')");
		// Medicine, inventory batch, stock by location, then a request line of quantity 10 under
		// request 9117, which j110 bills against.
		sql("insert into HIS_MF_MEDICINELIST (NAME) values ('T11-Paracetamol')");
		String strMed = q("select MF_MEDICINE_INDEX from HIS_MF_MEDICINELIST where NAME = 'T11-Paracetamol'");
		sql("insert into HIS_MEDICINE_INV (MF_MEDICINE_INDEX,BATCH_NO) values (" + strMed + ",'T11-B1')");
		String strInv = q("select INV_MEDICINE_INDEX from HIS_MEDICINE_INV where BATCH_NO = 'T11-B1'");
		sql("insert into HIS_MEDICINE_BYLOC (INV_MEDICINE_INDEX,BATCH_NO) values (" + strInv + ",'T11-B1')");
		String strLoc = q("select MEDICINE_INDEX_LOC from HIS_MEDICINE_BYLOC where BATCH_NO = 'T11-B1'");
		sql("insert into HIS_PHARMA_REQUESTDTLS (PHARMA_REQ_INDEX,ITEM_INDEX,QUANTITY) values (9117," + strLoc + ",10)");
		strPharmDtl = q("select PHARM_REQDTLS_INDEX from HIS_PHARMA_REQUESTDTLS where PHARMA_REQ_INDEX = 9117");
	}

	/** A session of its own (pending OR lines are keyed by session id) for cashier strUserIndex. */
	static MockHttpSession session(String strUserIndex) {
		// The session comes from a fresh request, so each call yields a session of its own.
		MockHttpSession session = (MockHttpSession) request().getSession();
		session.setAttribute("userIndex", strUserIndex);
		return session;
	}

	/**
	 * Requests built this way share one session, so lines added in one call are seen by the post
	 * in a later one.
	 */
	static MockHttpServletRequest req(MockHttpSession session, String... astrNameValue) {
		MockHttpServletRequest req = request(astrNameValue);
		req.setSession(session);
		return req;
	}

	/** A PF bill of strAmount; returns its invoice index. */
	static String billPF(String strPat, String strAdm, String strAmount) {
		// Service type 7 with job 5 makes a single PF line; the reply holds the invoice number,
		// then its index.
		Vector v = new PatientInvoice().operateOnInvoice(dbOP, request("patient_index", strPat, "admission_index", strAdm,
			"physician_index", strPhy, "invoice_amount", strAmount, "total_records", "1", "service_type0", "7"), 5, "", "7");
		assertEquals(2, v.size());
		return (String) v.elementAt(1);
	}

	static String invoiceCol(String strCol, String strInvoice) {
		return q("select " + strCol + " from HIS_INVOICE where INVOICE_INDEX = " + strInvoice);
	}

	static double amt(Object obj) {
		// Amounts may come formatted with thousands separators, as in "1,900.00", which
		// parseDouble would not accept.
		return Double.parseDouble(((String) obj).replace(",", ""));
	}

	@Test
	void j109GenerateListSetStatusAndVoidBills() {
		// Two lab lines of 300 and 150 under service type 5, with invoice_amount 450.
		String[] astrLab = {"patient_index", strPatA, "admission_index", strAdmA, "lab_request_index", strLabA, "invoice_amount", "450",
			"total_records", "2", "service_index0", strSvc1, "amount0", "300", "service_type0", "5", "service_index1", strSvc2,
			"amount1", "150", "service_type1", "5"};
		PatientInvoice pi = new PatientInvoice();
		Vector v = pi.operateOnInvoice(dbOP, request(astrLab), 5, "", "5");
		assertEquals("Bill is generated sucessfully.", pi.getErrMsg());
		String strLabInv = (String) v.elementAt(1);
		// Job 3 reads the invoice as 14 fields; element 7 is the discount and element 8 the
		// payable, 450 - 45 = 405.
		Vector vOne = new PatientInvoice().operateOnInvoice(dbOP, request("invoice_index", strLabInv), 3, "", "");
		assertEquals(14, vOne.size());
		assertEquals(v.elementAt(0), vOne.elementAt(1));
		assertEquals("Lab", vOne.elementAt(5));
		assertEquals(45d, amt(vOne.elementAt(7)));//10% of both lines
		assertEquals(405d, amt(vOne.elementAt(8)));
		assertEquals("Juan Cruz", vOne.elementAt(12));
		// Billing marks the lab request as invoiced, and billing it again is refused as a
		// duplicate.
		assertEquals("1", q("select IS_INVOICED from HIS_LAB_REQUEST where LAB_REQ_INDEX = " + strLabA));
		pi = new PatientInvoice();
		assertNull(pi.operateOnInvoice(dbOP, request(astrLab), 5, "", "5"));
		assertEquals("Duplicate Entry . Failed to proceed.", pi.getErrMsg());
		pi = new PatientInvoice();
		// A PF bill without physician_index is refused.
		assertNull(pi.operateOnInvoice(dbOP, request("admission_index", strAdmA, "total_records", "1"), 5, "", "7"));
		assertEquals("Physician Index is missing .Please Try again", pi.getErrMsg());

		//no request, discount or physician index: empty numbers go in as null, not ''
		Vector vOut = new PatientInvoice().operateOnInvoice(dbOP, request("patient_index", strPatB, "lab_request_index", strLabB,
			"total_records", "1", "service_index0", strSvc1, "amount0", "200", "service_type0", "5"), 5, "", "5");
		// 200 less the lab request's own 10 percent rule gives 180.
		assertEquals(180d, amt(invoiceCol("INV_AMT_PAYABLE", (String) vOut.elementAt(1))));//discount of the lab request
		String strPF = billPF(strPatA, strAdmA, "800");
		assertEquals(700d, amt(invoiceCol("INV_AMT_PAYABLE", strPF)));//fixed PF discount of 100
		// Job 4 lists the patient's invoices of type 7, so the PF bill is listed and the lab bill
		// is not.
		Vector vList = new PatientInvoice().operateOnInvoice(dbOP, request("patient_index", strPatA), 4, "", "7");
		assertTrue(vList.contains(strPF) && !vList.contains(strLabInv), vList.toString());

		//status is set on the given invoice only
		assertNotNull(new PatientInvoice().operateOnInvoice(dbOP, request("invoice_index", strLabInv), 2, "T11-Hold", ""));
		assertEquals("T11-Hold", invoiceCol("INVOICE_STATUS", strLabInv));
		assertEquals("Not Paid", invoiceCol("INVOICE_STATUS", strPF));

		// Job 0 voids the PF bill, after which job 3 finds no record of it.
		assertNotNull(new PatientInvoice().operateOnInvoice(dbOP, request("invoice_index", strPF), 0, "", ""));
		pi = new PatientInvoice();
		assertNull(pi.operateOnInvoice(dbOP, request("invoice_index", strPF), 3, "", ""));
		assertEquals("No Record found.", pi.getErrMsg());
	}

	@Test
	void j110InvoiceLinesOfServicesAndPharmacy() {
		String strInv = billPF(strPatB, strAdmB, "500");
		String strNo = invoiceCol("INVOICE_NO", strInv);
		// Job 4 reads by invoice number; element 1 is the status and element 2 the amount.
		Vector v = new PatientInvoice().OperateOnInvoiceDtls(dbOP, request("invoice_no", strNo), 4, null);
		assertEquals(12, v.size());
		assertEquals("Not Paid", v.elementAt(1));
		assertEquals(500d, amt(v.elementAt(2)));

		// A pharmacy bill of type 1 on request 9117 with the fixture's request line, read with
		// invoice_type pharmacy.
		Vector vBill = new PatientInvoice().operateOnInvoice(dbOP, request("patient_index", strPatA, "admission_index", strAdmA,
			"request_index", "9117", "total_records", "1", "service_type0", "1", "detail_index0", strPharmDtl, "amount0", "50"), 5, "", "1");
		v = new PatientInvoice().OperateOnInvoiceDtls(dbOP, request("invoice_no", (String) vBill.elementAt(0), "invoice_type", "pharmacy"), 3, null);
		assertEquals(12, v.size(), String.valueOf(v));
		// For pharmacy lines element 2 comes from the request line's 10, element 9 is the medicine
		// name and element 11 the line index.
		assertEquals(10d, amt(v.elementAt(2)));//quantity
		assertEquals("T11-Paracetamol", v.elementAt(9));
		assertEquals(strPharmDtl, v.elementAt(11));

		PatientInvoice pi = new PatientInvoice();
		assertNull(pi.OperateOnInvoiceDtls(dbOP, request("invoice_no", "T11-none"), 4, null));
		assertEquals("No record found", pi.getErrMsg());
	}

	@Test
	void j111PayOneInvoice() {
		String strInv = billPF(strPatB, strAdmB, "300");
		MockHttpSession session = session("9113");
		// Paying the full 300 marks the invoice Paid, and the payment's CREATED_BY comes from the
		// session's userIndex.
		assertNotNull(new PatientInvoice().operateOnPayment(dbOP, req(session, "invoice_index", strInv, "admission_index", strAdmB,
			"patient_index", strPatB, "invoice_amount", "300", "payment_amount", "300", "payment_mode", "Cash", "transaction_id", "T11-TX1"), 1));
		assertEquals("Paid", invoiceCol("INVOICE_STATUS", strInv));
		assertEquals("9113", q("select CREATED_BY from HIS_PAYMENT where TRANSACTION_ID = 'T11-TX1'"));//the cashier, not 1
		// Job 4 lists the invoice's payments at 6 fields each; element 0 is the payment index job
		// 3 reads by.
		Vector v = new PatientInvoice().operateOnPayment(dbOP, request("invoice_index", strInv), 4);
		assertEquals(6, v.size());
		assertEquals(300d, amt(v.elementAt(1)));
		assertEquals("Cash", v.elementAt(2));
		v = new PatientInvoice().operateOnPayment(dbOP, request("admission_index", strAdmB, "info_index", (String) v.elementAt(0)), 3);
		assertEquals("T11-TX1", v.elementAt(4));

		PatientInvoice pi = new PatientInvoice();
		// Without a payment amount the payment is refused.
		assertNull(pi.operateOnPayment(dbOP, request("invoice_index", strInv), 1));
		assertEquals("Please enter payment amount", pi.getErrMsg());
		pi = new PatientInvoice();
		assertNull(pi.operateOnPayment(dbOP, new MockHttpServletRequest(), 4));//no session (expired)
		assertEquals("You are logged out. Please login again.", pi.getErrMsg());
	}

	@Test
	void j112CashierPostsOneORForTwoInvoices() {
		// Two PF bills of 200 and 300 for admission B, unpaid at first.
		String strInv1 = billPF(strPatB, strAdmB, "200"), strInv2 = billPF(strPatB, strAdmB, "300");
		assertEquals("Not Paid", new PatientInvoice().OperateOnInvoiceDtls(dbOP, request("invoice_no", invoiceCol("INVOICE_NO", strInv1)), 4, null).elementAt(1));
		// A card type and a card bank are made for the card line below.
		new PatientInvoice().operateOnCCTypeInfo(dbOP, request("cc_type", "T11-VISA", "is_active", "1"), 1);
		new PatientInvoice().operateOnCCBankInfo(dbOP, request("cc_issue_bank", "T11-CardBank"), 1);
		String strCCType = q("select CC_TYPE_INDEX from CC_TYPE_PRELOAD where CC_TYPE = 'T11-VISA'");
		String strCCBank = q("select CC_BANK_INDEX from CC_ISSUE_BANK where CC_BANK_NAME = 'T11-CardBank'");
		MockHttpSession session = session("9112");
		// A check of 100 and a card of 150 wait as lines of this session; with 250 in cash they
		// make the 500 of the OR.
		assertNotNull(new PatientInvoice().operateOnPaymentMode(dbOP, req(session, "payment_mode", "0", "bank_index", strChkBank,
			"amount", "100", "number", "T11-CHK1", "patient_index", strPatB, "admission_index", strAdmB), 1));
		assertNotNull(new PatientInvoice().operateOnPaymentMode(dbOP, req(session, "payment_mode", "1", "bank_index", strCCBank,
			"amount", "150", "number", "4111", "cc_type_index", strCCType, "cc_approval_no", "AP1", "valid_month", "11", "valid_yr", "2099",
			"patient_index", strPatB, "admission_index", strAdmB), 1));
		String[] astrPost = {"patient_index", strPatB, "admission_index", strAdmB, "total_amt", "500", "cash_amt", "250", "chk_amt", "100",
			"cc_amt", "150", "tot_payable", "500", "or_number", "911001", "total_record", "2", "select0", "1", "invoice0", strInv1,
			"select1", "1", "invoice1", strInv2, "ledger_remark", "T11 cashier"};
		// Posting the OR ties each selected invoice to one payment row and marks it Paid.
		assertNotNull(new PatientInvoice().operateOnPaymentNew(dbOP, req(session, astrPost), 1));
		String strPayment = q("select PAYMENT_INDEX from HIS_PAYMENT where OR_NUMBER = '911001'");
		assertEquals(strPayment, invoiceCol("PAYMENT_INDEX", strInv2));
		assertEquals("Paid", new PatientInvoice().OperateOnInvoiceDtls(dbOP, request("invoice_no", invoiceCol("INVOICE_NO", strInv1)), 4, null).elementAt(1));
		// Job 4 by or_payment_index gives the check group and the card group, each led by its
		// total.
		Vector vModes = new PatientInvoice().operateOnPaymentMode(dbOP, request("or_payment_index", strPayment), 4);
		assertEquals("100.00", ((Vector) vModes.elementAt(0)).elementAt(0));
		assertEquals("150.00", ((Vector) vModes.elementAt(1)).elementAt(0));
		// The next OR number of the cashier is the last one plus one: 911001 gives 911002.
		assertEquals("911002", new PatientInvoice().generateORNumber(dbOP, "9112"));

		//listing needs no amounts
		Vector vList = new PatientInvoice().operateOnPaymentNew(dbOP, request("admission_index", strAdmB), 4);
		assertTrue(vList.contains(strPayment), String.valueOf(vList));
		// Job 3 reads one payment as 6 fields.
		assertEquals(6, new PatientInvoice().operateOnPaymentNew(dbOP, request("info_index", strPayment), 3).size());

		PatientInvoice pi = new PatientInvoice();
		// Element 7 is the cash amount and elements 9 and 11 the check and card amounts, so the
		// same OR number is tried again with 500 in cash and refused.
		astrPost[7] = "500";
		astrPost[9] = astrPost[11] = "0";
		assertNull(pi.operateOnPaymentNew(dbOP, req(session, astrPost), 1));
		assertEquals("OR Number is not unique", pi.getErrMsg());
		//the refused post leaves no open transaction: a later save survives a later job's rollback
		sql("insert into USER_TABLE (ID_NUMBER,FNAME,LNAME) values ('T11-AFTER-OR','Ana','Reyes')");
		dbOP.rollbackOP();
		assertNotNull(q("select USER_INDEX from USER_TABLE where ID_NUMBER = 'T11-AFTER-OR'"));
		pi = new PatientInvoice();
		// A cashier with no earlier OR gets null and is asked for the first number.
		assertNull(pi.generateORNumber(dbOP, "9119"));
		assertEquals("This is the first time. Please enter OR number.", pi.getErrMsg());
	}

	@Test
	void j113CheckAndCardLinesOfAnOR() {
		// Cashier 1's session holds this test's pending lines.
		MockHttpSession session = session("1");
		new PatientInvoice().operateOnCCTypeInfo(dbOP, request("cc_type", "T11-JCB", "is_active", "1"), 1);
		new PatientInvoice().operateOnCCBankInfo(dbOP, request("cc_issue_bank", "T11-JCBBank"), 1);
		String strCCType = q("select CC_TYPE_INDEX from CC_TYPE_PRELOAD where CC_TYPE = 'T11-JCB'");
		String strCCBank = q("select CC_BANK_INDEX from CC_ISSUE_BANK where CC_BANK_NAME = 'T11-JCBBank'");
		assertNotNull(new PatientInvoice().operateOnPaymentMode(dbOP, req(session, "payment_mode", "0", "bank_index", strChkBank,
			"amount", "200", "number", "T11-CHK2", "patient_index", strPatA), 1));
		// Element 5 is the amount, 13 the valid month and 15 the valid year; month 0 is shown as
		// Jan.
		String[] astrCard = {"payment_mode", "1", "bank_index", strCCBank, "amount", "250", "number", "5500", "cc_type_index", strCCType,
			"cc_approval_no", "AP2", "valid_month", "0", "valid_yr", "2099", "patient_index", strPatA};
		assertNotNull(new PatientInvoice().operateOnPaymentMode(dbOP, req(session, astrCard), 1));
		PatientInvoice pi = new PatientInvoice();
		// A past valid year is refused as an expired card.
		astrCard[15] = "2001";
		assertNull(pi.operateOnPaymentMode(dbOP, req(session, astrCard), 1));
		assertEquals("Credit card already expired.", pi.getErrMsg());
		pi = new PatientInvoice();
		// A check without a number is refused.
		assertNull(pi.operateOnPaymentMode(dbOP, req(session, "payment_mode", "0", "bank_index", strChkBank, "amount", "5"), 1));
		assertEquals("Please enter check number.", pi.getErrMsg());

		// Element 0 of each group is its total; in the check group element 4 is the bank code.
		Vector v = new PatientInvoice().operateOnPaymentMode(dbOP, req(session, "patient_index", strPatA), 4);
		Vector vChk = (Vector) v.elementAt(0), vCC = (Vector) v.elementAt(1);
		assertEquals("200.00", vChk.elementAt(0));
		assertEquals("T11-BPI", vChk.elementAt(4));
		assertEquals("Jan", vCC.elementAt(6));
		String strCardLine = (String) vCC.elementAt(1);
		// The card line is edited to 275 with a future year, read back by its index and deleted
		// with job 0.
		astrCard[5] = "275";
		astrCard[15] = "2099";
		MockHttpServletRequest reqEdit = req(session, astrCard);
		reqEdit.addParameter("info_index", strCardLine);
		assertNotNull(new PatientInvoice().operateOnPaymentMode(dbOP, reqEdit, 2));
		reqEdit = req(session, "info_index", strCardLine);
		assertEquals("275.00", ((Vector) new PatientInvoice().operateOnPaymentMode(dbOP, reqEdit, 3).elementAt(1)).elementAt(0));
		assertNotNull(new PatientInvoice().operateOnPaymentMode(dbOP, reqEdit, 0));
		//another cashier's pending check is not cleared by this session's clear (5)
		MockHttpSession other = session("2");
		assertNotNull(new PatientInvoice().operateOnPaymentMode(dbOP, req(other, "payment_mode", "0", "bank_index", strChkBank,
			"amount", "60", "number", "T11-CHK3", "patient_index", strPatA), 1));
		// With the card line deleted, this session's card total is 0.00.
		assertEquals("0.00", ((Vector) new PatientInvoice().operateOnPaymentMode(dbOP, req(session), 4).elementAt(1)).elementAt(0));
		// Job 5 clears this session's lines: its check total drops to 0.00 while the other
		// cashier's 60 stays.
		assertNotNull(new PatientInvoice().operateOnPaymentMode(dbOP, req(session), 5));
		assertEquals("0.00", ((Vector) new PatientInvoice().operateOnPaymentMode(dbOP, req(session), 4).elementAt(0)).elementAt(0));
		assertEquals("60.00", ((Vector) new PatientInvoice().operateOnPaymentMode(dbOP, req(other), 4).elementAt(0)).elementAt(0));
	}

	@Test
	void j114ViewCorrectLogAndVoidAnOR() {
		String strInv = billPF(strPatB, strAdmB, "400");
		MockHttpSession session = session("9114");
		assertNotNull(new PatientInvoice().operateOnPaymentNew(dbOP, req(session, "patient_index", strPatB, "admission_index", strAdmB,
			"total_amt", "400", "cash_amt", "400", "tot_payable", "400", "or_number", "914001", "total_record", "1", "select0", "1",
			"invoice0", strInv), 1));
		// Job 4 reads the OR as 9 fields; element 1 is the amount and element 5 the remark.
		String strPayment = q("select PAYMENT_INDEX from HIS_PAYMENT where OR_NUMBER = '914001'");
		Vector v = new PatientInvoice().operateOnORAdjustment(dbOP, request("patient_index", strPatB, "payment_index", strPayment), 4, "914001");
		assertEquals(9, v.size());
		assertEquals("400.00", v.elementAt(1));
		PatientInvoice pi = new PatientInvoice();
		// Without payment_index the lookup is refused.
		assertNull(pi.operateOnORAdjustment(dbOP, request("patient_index", strPatB), 4, "914001"));
		assertEquals("Payment Reference index is missing.", pi.getErrMsg());
		pi = new PatientInvoice();
		// A check amount of 50 that the check details do not add up to is refused.
		assertNull(pi.operateOnORAdjustment(dbOP, request("patient_index", strPatB, "payment_index", strPayment, "total_amt", "380",
			"cash_amt", "330", "chk_amt", "50"), 2, "914001"));
		assertEquals("Check amount encoded and total amount encoded in check detail does not match.", pi.getErrMsg());
		// Job 2 corrects the OR to 380 in cash with a remark, which job 4 then shows.
		assertNotNull(new PatientInvoice().operateOnORAdjustment(dbOP, request("patient_index", strPatB, "payment_index", strPayment,
			"total_amt", "380", "cash_amt", "380", "ledger_remark", "T11 less 20"), 2, "914001"));
		v = new PatientInvoice().operateOnORAdjustment(dbOP, request("patient_index", strPatB, "payment_index", strPayment), 4, "914001");
		assertEquals("380.00", v.elementAt(1));
		assertEquals("T11 less 20", v.elementAt(5));
		// Job 5 logs the change in HIS_ADJUST_OR with the old amount 380 and sets the payment to
		// 390.
		assertNotNull(new PatientInvoice().operateOnORAdjustment(dbOP, request("patient_index", strPatB, "payment_index", strPayment,
			"total_amt", "390", "cash_amt", "390", "ledger_remark", "T11 typo"), 5, "914001"));
		assertEquals(380d, amt(q("select OR_AMOUNT_FROM from HIS_ADJUST_OR where REASON = 'T11 typo'")));
		assertEquals(390d, amt(q("select PAYMENT_AMOUNT from HIS_PAYMENT where OR_NUMBER = '914001'")));
		//a remark with an apostrophe is kept by both the correction (2) and the logged change (5)
		assertNotNull(new PatientInvoice().operateOnORAdjustment(dbOP, request("patient_index", strPatB, "payment_index", strPayment,
			"total_amt", "390", "cash_amt", "390", "ledger_remark", "Patient's request"), 2, "914001"));
		assertEquals("Patient's request", q("select LEDGER_REMARK from HIS_PAYMENT where OR_NUMBER = '914001'"));
		assertNotNull(new PatientInvoice().operateOnORAdjustment(dbOP, request("patient_index", strPatB, "payment_index", strPayment,
			"total_amt", "395", "cash_amt", "395", "ledger_remark", "Cashier's typo"), 5, "914001"));
		// The SQL literal doubles the apostrophe to match the stored text.
		assertEquals(390d, amt(q("select OR_AMOUNT_FROM from HIS_ADJUST_OR where REASON = 'Cashier''s typo'")));
		// Job 0 voids the OR by setting IS_VALID to 0.
		assertNotNull(new PatientInvoice().operateOnORAdjustment(dbOP, request("patient_index", strPatB, "payment_index", strPayment), 0, "914001"));
		assertEquals("0", q("select IS_VALID from HIS_PAYMENT where OR_NUMBER = '914001'"));
	}

	@Test
	void j115CardTypes() {
		assertNotNull(new PatientInvoice().operateOnCCTypeInfo(dbOP, request("cc_type", "T11-Gold", "is_active", "1"), 1));
		assertNotNull(new PatientInvoice().operateOnCCTypeInfo(dbOP, request("cc_type", "T11-Silver", "is_active", "1"), 1));
		PatientInvoice pi = new PatientInvoice();
		// Adding T11-Gold a second time is refused.
		assertNull(pi.operateOnCCTypeInfo(dbOP, request("cc_type", "T11-Gold", "is_active", "1"), 1));
		assertEquals("Card Type already exists. Failed to proceed.", pi.getErrMsg());
		String strGold = q("select CC_TYPE_INDEX from CC_TYPE_PRELOAD where CC_TYPE = 'T11-Gold'");
		String strSilver = q("select CC_TYPE_INDEX from CC_TYPE_PRELOAD where CC_TYPE = 'T11-Silver'");
		// Job 2 renames and deactivates by info_index; job 3 returns index, name and active flag.
		assertNotNull(new PatientInvoice().operateOnCCTypeInfo(dbOP, request("info_index", strSilver, "cc_type", "T11-Platinum", "is_active", "0"), 2));
		assertEquals("[" + strSilver + ", T11-Platinum, 0]", String.valueOf(new PatientInvoice().operateOnCCTypeInfo(dbOP, request("info_index", strSilver), 3)));
		assertTrue(new PatientInvoice().operateOnCCTypeInfo(dbOP, request(), 4).contains("T11-Gold"));
		// A payment line using the Gold type keeps that type from being deleted, while the unused
		// one is deleted and its row is gone.
		assertNotNull(new PatientInvoice().operateOnPaymentMode(dbOP, request("payment_mode", "1", "bank_index", "1", "amount", "10",
			"number", "1", "cc_type_index", strGold, "cc_approval_no", "A", "valid_month", "1", "valid_yr", "2099"), 1));
		pi = new PatientInvoice();
		assertNull(pi.operateOnCCTypeInfo(dbOP, request("info_index", strGold), 0));
		assertEquals("Card type already used in payment", pi.getErrMsg());
		assertNotNull(new PatientInvoice().operateOnCCTypeInfo(dbOP, request("info_index", strSilver), 0));
		assertNull(q("select CC_TYPE from CC_TYPE_PRELOAD where CC_TYPE_INDEX = " + strSilver));
	}

	@Test
	void j116CardBanksInUseAreKept() {
		assertNotNull(new PatientInvoice().operateOnCCBankInfo(dbOP, request("cc_issue_bank", "T11-BankA"), 1));
		assertNotNull(new PatientInvoice().operateOnCCBankInfo(dbOP, request("cc_issue_bank", "T11-BankB"), 1));
		String strBankA = q("select CC_BANK_INDEX from CC_ISSUE_BANK where CC_BANK_NAME = 'T11-BankA'");
		String strBankB = q("select CC_BANK_INDEX from CC_ISSUE_BANK where CC_BANK_NAME = 'T11-BankB'");
		// Job 2 renames bank B to T11-BankC, which job 4 then lists.
		assertNotNull(new PatientInvoice().operateOnCCBankInfo(dbOP, request("info_index", strBankB, "cc_issue_bank", "T11-BankC"), 2));
		assertTrue(new PatientInvoice().operateOnCCBankInfo(dbOP, request(), 4).contains("T11-BankC"));
		// A card line at bank A blocks its deletion, while the unused bank is deleted.
		assertNotNull(new PatientInvoice().operateOnPaymentMode(dbOP, request("payment_mode", "1", "bank_index", strBankA, "amount", "10",
			"number", "2", "cc_type_index", "1", "cc_approval_no", "A", "valid_month", "1", "valid_yr", "2099"), 1));
		PatientInvoice pi = new PatientInvoice();
		assertNull(pi.operateOnCCBankInfo(dbOP, request("info_index", strBankA), 0));
		assertEquals("Bank is already having records in payment", pi.getErrMsg());
		assertNotNull(new PatientInvoice().operateOnCCBankInfo(dbOP, request("info_index", strBankB), 0));
		assertEquals("[" + strBankA + ", T11-BankA]", String.valueOf(new PatientInvoice().operateOnCCBankInfo(dbOP, request("info_index", strBankA), 3)));
	}

	@Test
	void j117CreditLeftCountsAllPayments() {
		// Admission C has a credit limit of 1000, and a bill of 600 is then paid by 200 and 100.
		String strInv = billPF(strPatB, strAdmC, "600");
		for (String strAmt : new String[] {"200", "100"})
			assertNotNull(new PatientInvoice().operateOnPayment(dbOP, request("invoice_index", strInv, "admission_index", strAdmC,
				"payment_amount", strAmt), 1));
		assertEquals(700d, new PatientInvoice().CheckCurrentCreditLimit(dbOP, strAdmC));//1000 - 600 + 200 + 100
		// CheckPaymentRequired answers 1 for C and 0 for B, whose credit limit is null and whose
		// credit left is 0.
		assertEquals(1, new PatientInvoice().CheckPaymentRequired(dbOP, 0, strAdmC));
		assertEquals(0, new PatientInvoice().CheckPaymentRequired(dbOP, 0, strAdmB));
		assertEquals(0d, new PatientInvoice().CheckCurrentCreditLimit(dbOP, strAdmB));
	}

	@Test
	void j118DiscountAndHMO() {
		PatientInvoice pi = new PatientInvoice();
		// A service in the section of category 95 gets 10 percent, 300 giving 30; with no service
		// the fixed 100 applies, capped at an amount of 60.
		assertEquals(30f, pi.calculateDiscount(dbOP, strAdmA, 300f, strSvc1, null));
		assertEquals(100f, pi.calculateDiscount(dbOP, strAdmA, 500f, null, null));//fixed amount
		assertEquals(60f, pi.calculateDiscount(dbOP, strAdmA, 60f, null, null));
		// With no admission the lab request B's rule applies, 10 percent of 200 = 20; admission B
		// has no discount and gets 0.
		assertEquals(20f, pi.calculateDiscount(dbOP, "", 200f, strSvc2, strLabB));
		assertEquals(0f, pi.calculateDiscount(dbOP, strAdmB, 200f, strSvc2, null));
		// calculateHMO returns the whole 500 for admission A and 0 for B.
		assertEquals(500d, pi.calculateHMO(dbOP, strAdmA, 500d));
		assertEquals(0d, pi.calculateHMO(dbOP, strAdmB, 500d));
	}

	@Test
	void j119PhysicianFees() {
		PatientInvoice pi = new PatientInvoice();
		// First argument 0 takes the 800 row of the room type where admission A is placed; 1 takes
		// the 500 row and needs no admission.
		assertEquals(800d, pi.calculatePF(dbOP, "0", "1", strPhy, strAdmA));
		assertEquals(500d, pi.calculatePF(dbOP, "1", "1", strPhy, ""));
		// Admission B has no room, so 0 comes back with the room message.
		assertEquals(0d, pi.calculatePF(dbOP, "0", "1", strPhy, strAdmB));
		assertEquals("Room is not allocated .", pi.getErrMsg());
		// getPF returns formatted amounts; for admission B, with no room, it gives the 500 row.
		assertEquals(800d, amt(pi.getPF(dbOP, request(), strPhy, strAdmA, "1")));
		assertEquals(500d, amt(pi.getPF(dbOP, request(), strPhy, strAdmB, "1")));
		billPF(strPatA, strAdmD, "650");
		// getAllPF lists the PF bills of the admission with physician index, first name and an
		// amount with four decimals.
		Vector v = pi.getAllPF(dbOP, request("admission_index", strAdmD), "");
		assertTrue(v.contains(strPhy) && v.contains("Jose") && v.contains("650.0000"), String.valueOf(v));
		// Without an admission index the list is refused.
		assertNull(pi.getAllPF(dbOP, request(), ""));
		assertEquals("Check in reference not found", pi.getErrMsg());
	}

	@Test
	void j123ApostrophesInPaymentTextAndInvoiceSearch() {
		String strInv = billPF(strPatB, strAdmB, "250");
		assertNotNull(new PatientInvoice().operateOnPayment(dbOP, request("invoice_index", strInv, "admission_index", strAdmB,
			"payment_amount", "50", "payment_mode", "Cash", "transaction_id", "T11-D'Cruz"), 1));
		// Casting the amount to int turns the stored 50 into "50" for the comparison.
		assertEquals("50", q("select cast(PAYMENT_AMOUNT as int) from HIS_PAYMENT where TRANSACTION_ID = 'T11-D''Cruz'"));
		assertNotNull(new PatientInvoice().operateOnPaymentNew(dbOP, req(session("9123"), "patient_index", strPatB, "admission_index", strAdmB,
			"total_amt", "200", "cash_amt", "200", "tot_payable", "200", "or_number", "923001", "total_record", "1", "select0", "1",
			"invoice0", strInv, "transaction_id", "T11-O'Hara", "ledger_remark", "Paid by O'Brien"), 1));
		assertEquals("Paid by O'Brien", q("select LEDGER_REMARK from HIS_PAYMENT where OR_NUMBER = '923001'"));
		assertEquals("T11-O'Hara", q("select TRANSACTION_ID from HIS_PAYMENT where OR_NUMBER = '923001'"));

		PatientInvoice pi = new PatientInvoice();
		// An invoice number with an apostrophe finds nothing in either lookup.
		assertNull(pi.operateOnInvoice(dbOP, request("invoice_no", "O'Neil-1"), 4, "", ""));
		assertEquals("No Record found.", pi.getErrMsg());
		pi = new PatientInvoice();
		assertNull(pi.OperateOnInvoiceDtls(dbOP, request("invoice_no", "O'Neil-1"), 4, null));
		assertEquals("No record found", pi.getErrMsg());
	}

	@Test
	void j124AfternoonTimesAreKeptAsPM() {
		// The default zone is process-wide, so it is saved here and restored in finally.
		TimeZone tzSaved = TimeZone.getDefault();
		//a zone where it is now 15:xx
		int iOffset = 15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (iOffset < 0 ? "-" : "+") + Math.abs(iOffset)));
		try {
			String strInv = billPF(strPatB, strAdmB, "120");
			assertEquals("0", invoiceCol("INV_TIME_AMPM", strInv));//0 = PM
			// The stored time is at least 12 on a 24-hour scale.
			assertTrue(Double.parseDouble(invoiceCol("INV_TIME_FL", strInv)) >= 12);
			assertNotNull(new PatientInvoice().operateOnPayment(dbOP, request("invoice_index", strInv, "admission_index", strAdmB,
				"payment_amount", "20", "payment_mode", "Cash", "transaction_id", "T11-PM1"), 1));
			assertEquals("0", q("select PAYMENT_TIME_AMPM from HIS_PAYMENT where TRANSACTION_ID = 'T11-PM1'"));
			assertTrue(Double.parseDouble(q("select PAYMENT_TIME_FL from HIS_PAYMENT where TRANSACTION_ID = 'T11-PM1'")) >= 12);
			assertNotNull(new PatientInvoice().operateOnPaymentNew(dbOP, req(session("9124"), "patient_index", strPatB, "admission_index", strAdmB,
				"total_amt", "100", "cash_amt", "100", "tot_payable", "100", "or_number", "924001", "total_record", "1", "select0", "1",
				"invoice0", strInv), 1));
			assertEquals("0", q("select PAYMENT_TIME_AMPM from HIS_PAYMENT where OR_NUMBER = '924001'"));
			assertTrue(Double.parseDouble(q("select PAYMENT_TIME_FL from HIS_PAYMENT where OR_NUMBER = '924001'")) >= 12);
		} finally {
			TimeZone.setDefault(tzSaved);
		}
	}

	/** Admission D: room charges 1000 + 900 (fixture), a PF bill of 700, payments of 300 (payment for service) and 200. */
	static synchronized void ledgerData() {
		// Returns at once after the first call, so whichever ledger test runs first makes the data
		// and the others reuse it; synchronized keeps two callers from both making it.
		if (bolLedgerReady)
			return;
		String strInv = billPF(strPatA, strAdmD, "700");
		// invoice_type 3 makes the 300 a payment for service in the ledger, while the 200 is an
		// ordinary payment.
		assertNotNull(new PatientInvoice().operateOnPayment(dbOP, request("invoice_index", strInv, "admission_index", strAdmD,
			"invoice_type", "3", "payment_amount", "300", "payment_mode", "Cash"), 1));
		assertNotNull(new PatientInvoice().operateOnPayment(dbOP, request("invoice_index", strInv, "admission_index", strAdmD,
			"payment_amount", "200", "payment_mode", "Cash"), 1));
		bolLedgerReady = true;
	}

	@Test
	void j120PatientLedgers() {
		ledgerData();
		Vector v = new PatientInvoice().constructPatientLedger(dbOP, request("admission_index", strAdmD), "");
		// Ledger rows are 16 fields each, and the room charge row joins "Room charge." with the
		// charge's note.
		assertEquals(0, v.size() % 16);
		assertTrue(v.contains("payment for service") && v.contains("Payment"), String.valueOf(v));
		assertTrue(v.contains("Room charge. T11 day 1"), String.valueOf(v));
		// Filtering by charge_to_index 3 with include_all still returns a ledger.
		assertNotNull(new PatientInvoice().constructPatientLedger(dbOP, request("admission_index", strAdmD, "charge_to_index", "3",
			"include_all", "1"), null));
		// constructPatientLedger1 takes the admission as an argument; its even elements are rows
		// whose field 9 names the kind of entry.
		Vector v1 = new PatientInvoice().constructPatientLedger1(dbOP, request(), strAdmD);
		assertTrue(v1.size() >= 10, String.valueOf(v1));
		String strKinds = "";
		for (int i = 0; i < v1.size(); i += 2)
			strKinds += ((Vector) v1.elementAt(i)).elementAt(9) + ",";
		assertTrue(strKinds.contains("Invoice") && strKinds.contains("Payment") && strKinds.contains("room_charge"), strKinds);
		PatientInvoice pi = new PatientInvoice();
		assertNull(pi.constructPatientLedger(dbOP, request(), null));
		assertEquals("Admission reference not found", pi.getErrMsg());
	}

	@Test
	void j121LedgerTotals() {
		ledgerData();
		// Element 0 holds the categories, element 1 the room total 1000 + 900 and element 3 the
		// payments 300 + 200.
		Vector v = new PatientInvoice().constructPatientLedgerSummary(dbOP, request("admission_index", strAdmD), "");
		assertEquals(9, v.size());
		assertTrue(((Vector) v.elementAt(0)).contains("Professional fee"), String.valueOf(v));
		assertEquals("1,900.00", v.elementAt(1));
		assertEquals(500d, amt(v.elementAt(3)));
		// The final summary lists categories by value, such as 7, with the same payment total.
		v = new PatientInvoice().constructPatientLedgerSummaryFinal(dbOP, request(), strAdmD);
		assertEquals(9, v.size());
		assertTrue(((Vector) v.elementAt(0)).contains("7"), String.valueOf(v));
		assertEquals(500d, amt(v.elementAt(3)));
	}

	@Test
	void j122StatementOfAccount() {
		ledgerData();
		Vector v = new PatientInvoice().constructStatementOfAccount(dbOP, request("admission_index", strAdmD), null);
		assertEquals(7, v.size());
		Vector vRows = (Vector) v.elementAt(0);
		assertEquals("Room Teriff", vRows.elementAt(0));
		// Room tariff totals 1000 + 900; its payable drops PHIC 200 + 200, giving 1500.
		assertEquals("1900.00", vRows.elementAt(1));
		assertEquals("1500.00", vRows.elementAt(6));//no HMO: payable less PHIC
		assertTrue(vRows.contains("Consultation"), String.valueOf(vRows));
		// Element 1 holds the payments, 300 + 200.
		assertEquals(500d, amt(v.elementAt(1)));
	}
}
