/*
 * Seeds two categories and three codes, then searches with Icd10.searchICD10Code by code prefix,
 * by description text and by category, reading each match as a flat row of five entries.
 */
package ixlario.masterfile;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import ixlario.HisTestBase;
import org.springframework.mock.web.MockHttpServletRequest;

/** J73: paged ICD-10 search (codes and categories are reference data: test rows). */
class Icd10Test extends HisTestBase {
	@Test
	void j73SearchByCodeNameAndCategory() {
		dbOP.executeUpdateWithTrans("insert into HIS_MF_ICD10CM_CAT (CAT_NAME) values ('IT Respiratory')", null, null, false);
		dbOP.executeUpdateWithTrans("insert into HIS_MF_ICD10CM_CAT (CAT_NAME) values ('IT Infectious')", null, null, false);
		String strResp = dbOP.getResultOfAQuery("select CAT_INDEX from HIS_MF_ICD10CM_CAT where CAT_NAME = 'IT Respiratory'", 0);
		String strInf = dbOP.getResultOfAQuery("select CAT_INDEX from HIS_MF_ICD10CM_CAT where CAT_NAME = 'IT Infectious'", 0);
		dbOP.executeUpdateWithTrans("insert into HIS_MF_ICD10CM (ICD10_CODE,ICD10_DESC,CAT_INDEX) values ('Y98.1','IT Pneumonia'," + strResp + ")", null, null, false);
		dbOP.executeUpdateWithTrans("insert into HIS_MF_ICD10CM (ICD10_CODE,ICD10_DESC,CAT_INDEX) values ('Y98.2','IT Asthma'," + strResp + ")", null, null, false);
		dbOP.executeUpdateWithTrans("insert into HIS_MF_ICD10CM (ICD10_CODE,ICD10_DESC,CAT_INDEX) values ('Y98.3','IT Tuberculosis'," + strInf + ")", null, null, false);

		Vector vCode = new Icd10().searchICD10Code(dbOP, request("icd_code", "Y98.", "icd_code_con", "starts"));
		assertNull(new Icd10().searchICD10Code(dbOP, new MockHttpServletRequest()));//no session (expired)
		// Three codes match Y98., at five entries each: 15.
		assertEquals(15, vCode.size());
		// Entry 0 leads each row; code, description, category index and category name follow.
		assertEquals("[Y98.1, IT Pneumonia, " + strResp + ", IT Respiratory]", vCode.subList(1, 5).toString());
		// The lower-case tubercul still finds IT Tuberculosis, so the contains match works
		// regardless of case.
		assertEquals("[Y98.3, IT Tuberculosis]", new Icd10().searchICD10Code(dbOP, request("disease_name", "tubercul",
			"disease_name_con", "contains")).subList(1, 3).toString());

		Icd10 icd = new Icd10();
		// Sorting by ICD10_DESC puts Asthma before Pneumonia, so their descriptions sit at 2 and 2
		// + 5 = 7.
		Vector vCatg = icd.searchICD10Code(dbOP, request("category_index", strResp, "sort_by1", "ICD10_DESC"));
		assertNotNull(vCatg, icd.getErrMsg());
		assertEquals("[IT Asthma, IT Pneumonia]", "[" + vCatg.elementAt(2) + ", " + vCatg.elementAt(7) + "]");
		// Two Respiratory codes at five entries each give 10.
		assertEquals(10, vCatg.size());

		// A non-numeric category index is refused, with the value named in the message.
		assertNull(icd.searchICD10Code(dbOP, request("category_index", "abc")));
		assertEquals("Invalid number abc in search condition.", icd.getErrMsg());
	}
}
