/*
 * Checks the Discounts calls for discount schemes and their details, each taking a request and a
 * mode (1 add, 2 edit, 3 view one, 4 list, 0 delete as used here). addDiscount creates a scheme
 * over a wide date range and returns its DISCOUNT_INDEX, which the detail calls then reference
 * through dis_index. Detail rows come back as flat Vectors of nine slots, so the checks locate a
 * row by its discount name and read fields by offset.
 */
package ixlario.masterfile;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import ixlario.HisTestBase;

/** J67-J68: discount schemes and what they cover. */
class DiscountsTest extends HisTestBase {
	/**
	 * The error text is passed as the assertion message so a failed add shows why; the code is
	 * pasted into the SQL and must hold no quote.
	 */
	private static String addDiscount(String strCatg, String strCode, String strName) {
		Discounts dis = new Discounts();
		assertNotNull(dis.operateOnDiscount(dbOP, request("dis_catg", strCatg, "dis_code", strCode, "dis_name", strName,
			"from_date", "01/01/2024", "to_date", "12/31/2030", "remark", "DT"), 1), dis.getErrMsg());
		return dbOP.getResultOfAQuery("select DISCOUNT_INDEX from HIS_MF_DISCOUNT where DISCOUNT_CODE = '" + strCode + "'", 0);
	}

	@Test
	void j67Discounts() {
		String strIndex = addDiscount("4", "DT-SC", "DT Senior");
		addDiscount("5", "DT-CH", "DT Charity");
		Discounts dis = new Discounts();
		// 02/30/2024 is not a real day, so the add fails on the from date.
		assertNull(dis.operateOnDiscount(dbOP, request("dis_catg", "5", "dis_code", "DT-X", "dis_name", "DT X",
			"from_date", "02/30/2024", "to_date", "12/31/2030"), 1));
		assertEquals("Please enter From date .", dis.getErrMsg());
		assertNotNull(dis.operateOnDiscount(dbOP, request("discount_index", strIndex, "dis_catg", "4", "dis_code", "DT-SC",
			"dis_name", "DT Senior 20", "from_date", "03/01/2024", "to_date", "12/31/2031", "remark", "edited"), 2));
		// Category 4 is shown by its label SENIOR CITIZEN in the view, and the edited dates come
		// back in month/day/year form.
		assertEquals("[" + strIndex + ", SENIOR CITIZEN, DT-SC, DT Senior 20, 03/01/2024, 12/31/2031, edited]",
			dis.operateOnDiscount(dbOP, request("discount_index", strIndex), 3).subList(0, 7).toString());
		Vector vAll = dis.operateOnDiscount(dbOP, request(), 4);
		assertTrue(vAll.contains("DT Senior 20") && vAll.contains("CHARITY"));
		assertNotNull(dis.operateOnDiscount(dbOP, request("discount_index", strIndex), 0));
		assertEquals("Hi", dis.getMsg());
	}

	@Test
	void j68DetailsViewOneAndRowsOfNine() {
		String strSenior = addDiscount("4", "DT-SC2", "DT Senior Meds");
		String strEmp = addDiscount("2", "DT-EMP", "DT Employee");
		Discounts dis = new Discounts();
		// In the views below, dis_item 1 shows as Medicine, 11 as Total Charges and 7 as PF, while
		// per_amt 1 shows % and per_amt 2 an empty unit.
		assertNotNull(dis.operateOnDiscountDetails(dbOP, request("dis_catg", "4", "dis_index", strSenior, "dis_item", "1",
			"discount", "20", "per_amt", "1"), 1));
		assertNotNull(dis.operateOnDiscountDetails(dbOP, request("dis_catg", "2", "dis_index", strEmp, "dis_item", "11",
			"discount", "500", "per_amt", "2"), 1));
		assertNull(dis.operateOnDiscountDetails(dbOP, request("dis_catg", "2", "dis_index", strEmp, "dis_item", "",
			"discount", "5", "per_amt", "1"), 1));
		assertEquals("Please enter Discount On.", dis.getErrMsg());
		String strDet = dbOP.getResultOfAQuery("select DIS_DET_INDEX from HIS_MF_DIS_DETAILS where DISCOUNT_INDEX = " + strEmp, 0);

		// view one gives that detail only, not the whole list
		assertEquals("[" + strDet + ", EMPLOYEES, " + strEmp + ", DT Employee, Total Charges, 500.0, , null, null]",
			dis.operateOnDiscountDetails(dbOP, request("dis_det_index", strDet), 3).toString());

		// every row keeps nine slots, also for a category without a label (4 senior citizen)
		Vector vAll = dis.operateOnDiscountDetails(dbOP, request(), 4);
		assertEquals(0, vAll.size() % 9, vAll.toString());
		// The discount name is at row offset 3, so subtracting 3 gives the row start, and offsets
		// 1 to 6 run from category label to unit.
		int iRow = vAll.indexOf("DT Senior Meds") - 3;
		assertEquals("[, " + strSenior + ", DT Senior Meds, Medicine, 20.0, %]", vAll.subList(iRow + 1, iRow + 7).toString());

		assertNotNull(dis.operateOnDiscountDetails(dbOP, request("dis_det_index", strDet, "dis_catg", "2", "dis_index", strEmp,
			"dis_item", "7", "discount", "10", "per_amt", "1"), 2));
		assertEquals("[PF, 10.0, %]", dis.operateOnDiscountDetails(dbOP, request("dis_det_index", strDet), 3).subList(4, 7).toString());
	}
}
