/*
 * Runs the invoice bean through create (action 1), two reads (3 and 4) and a rename (2) for one
 * patient row inserted straight into USER_TABLE, then checks both the stored rows and fixed
 * positions in the returned vector.
 */
package ixlario.billing;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import ixlario.HisTestBase;

/** J139: the early invoice bean creates, reads and renames; the patient is a USER_TABLE row of the absent registration module. */
class InvoicePaymentTest extends HisTestBase {

	@Test
	void j139CreateReadAndRename() {
		// The insert's result is not checked; the lookup on the next line shows whether the row
		// exists.
		dbOP.executeUpdateWithTrans("insert into USER_TABLE (ID_NUMBER,FNAME,MNAME,LNAME) values ('T11-PAT-C','Pedro','S','Reyes')", null, null, false);
		String strPat = q("select USER_INDEX from USER_TABLE where ID_NUMBER = 'T11-PAT-C'");
		assertNotNull(new InvoicePayment().operateOnInvoice(dbOP, request("patient_index", strPat, "physician_index", "1"), "", "OPD_CONSULTATION", 1));
		//the detail line hangs on the new invoice
		assertEquals("1", q("select count(*) from HIS_INVOICE_DETAILS join HIS_INVOICE on HIS_INVOICE.INVOICE_INDEX = " +
			"HIS_INVOICE_DETAILS.INVOICE_INDEX where HIS_INVOICE.PATIENT_INDEX = " + strPat));

		// A read returns ten fields: position 1 holds the invoice number, 3 the service type
		// passed at creation, and 7 the patient index.
		Vector v = new InvoicePayment().operateOnInvoice(dbOP, request("patient_index", strPat), "Not Paid", "", 3);
		assertEquals(10, v.size());
		assertEquals("INV-001-122", v.elementAt(1));
		assertEquals("OPD_CONSULTATION", v.elementAt(3));
		assertEquals(strPat, v.elementAt(7));
		v = new InvoicePayment().operateOnInvoice(dbOP, request("patient_index", strPat), "Not Paid", "", 4);
		assertEquals(10, v.size());
		// Action 4 is also only a read, so the first name must still be the one inserted.
		assertEquals("Pedro", q("select FNAME from USER_TABLE where USER_INDEX = " + strPat));//reading renames nobody

		assertNotNull(new InvoicePayment().operateOnInvoice(dbOP, request("patient_index", strPat, "fname", "Pedro", "mname", "Santos",
			"lname", "Reyes-Cruz"), "", "", 2));
		assertEquals("Reyes-Cruz", q("select LNAME from USER_TABLE where USER_INDEX = " + strPat));

		InvoicePayment ip = new InvoicePayment();
		// A request without patient_index must fail before any query and leave its reason on the
		// same instance.
		assertNull(ip.operateOnInvoice(dbOP, request(), "", "", 3));
		assertEquals("Please enter Patient ID", ip.getErrMsg());
	}
}
