/*
 * Exercises the sponsor master file through Sponsor.operateOnSponsor and searchSponsorList. The
 * first test adds a company sponsor and an employee sponsor, rejects a bad date, then edits, views
 * and prints the company. The second test adds two individual sponsors and finds them with the
 * picker. Each call returns a Vector on success, or null with the reason in getErrMsg, which is
 * why most asserts pass that message along.
 */
package ixlario.masterfile;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import ixlario.HisTestBase;

/** J71-J72: sponsors and the sponsor picker. */
class SponsorTest extends HisTestBase {
	@Test
	void j71CompanyWithoutPositionAndEmployee() {
		Sponsor spon = new Sponsor();
		// Operation code 1 adds, and sub type 0 with a code and a name makes a company; the
		// message argument shows the error text if the add returns null.
		assertNotNull(spon.operateOnSponsor(dbOP, request("sub_type", "0", "sponsor_type", "1", "spon_status", "1",
			"spon_code", "ST-ACME", "spon_name", "ST Acme Corp", "valid_fr", "01/01/2024", "amount_covered", "50000"), 1), spon.getErrMsg());
		// The employee row has to exist before the sub type 2 sponsor can name it through emp_id.
		dbOP.executeUpdateWithTrans("insert into USER_TABLE (AUTH_TYPE_INDEX,ID_NUMBER,FNAME,MNAME,LNAME) values (3,'ST-EMP1','Pedro','Santos','Sttest')", null, null, false);
		assertNotNull(spon.operateOnSponsor(dbOP, request("sub_type", "2", "sponsor_type", "2", "spon_status", "1",
			"emp_id", "ST-EMP1", "valid_fr", "06/01/2024"), 1), spon.getErrMsg());
		// The date 2024-13-01 is in the wrong format, so the add returns null and leaves the
		// format message.
		assertNull(spon.operateOnSponsor(dbOP, request("sub_type", "0", "sponsor_type", "1", "spon_status", "1",
			"spon_code", "ST-B", "spon_name", "ST B", "valid_fr", "2024-13-01"), 1));
		assertEquals("Please enter valid date information and it should be in mm/dd/yyyy format", spon.getErrMsg());

		// The edit and the view address the sponsor by its generated key, which is read back
		// through the code given at the add.
		String strIndex = dbOP.getResultOfAQuery("select SPONSOR_INDEX from HIS_SPONSOR where SPON_CODE = 'ST-ACME'", 0);
		// Operation 2 edits the record: it renames the company, sets an end date and sends an
		// empty position_index.
		assertNotNull(spon.operateOnSponsor(dbOP, request("info_index", strIndex, "sub_type", "0", "sponsor_type", "1",
			"spon_status", "1", "spon_code", "ST-ACME", "spon_name", "ST Acme Corporation", "valid_fr", "01/01/2024",
			"valid_to", "12/31/2099", "position_index", ""), 2), spon.getErrMsg());
		// The first five elements of the view (operation 3) are the index, type, sub type, code
		// and name, so the rename shows in the fifth.
		assertEquals("[" + strIndex + ", 1, 0, ST-ACME, ST Acme Corporation]", spon.operateOnSponsor(dbOP,
			request("info_index", strIndex), 3).subList(0, 5).toString());
		Vector vList = spon.operateOnSponsor(dbOP, request("print_page", "1"), 4);
		// The printed list (operation 4) formats the employee as last name, first name and middle
		// initial ("Sttest, Pedro S."), and dates as mm/dd/yyyy.
		assertTrue(vList.contains("ST Acme Corporation") && vList.contains("Sttest, Pedro S.") && vList.contains("12/31/2099"));
	}

	@Test
	void j71j72TwoIndividualSponsorsAndThePicker() {
		Sponsor spon = new Sponsor();
		// Sub type 4 is an individual sponsor, given only by indv_name with no spon_code.
		assertNotNull(spon.operateOnSponsor(dbOP, request("sub_type", "4", "sponsor_type", "1", "spon_status", "1",
			"indv_name", "ST Juan Cruz", "valid_fr", "01/01/2024"), 1), spon.getErrMsg());
		assertNotNull(spon.operateOnSponsor(dbOP, request("sub_type", "4", "sponsor_type", "1", "spon_status", "1",
			"indv_name", "ST Maria Santos", "valid_fr", "01/01/2024"), 1), spon.getErrMsg());
		// The individual sponsor is stored with a null code, so no code is generated for it.
		assertNull(dbOP.getResultOfAQuery("select SPON_CODE from HIS_SPONSOR where SPON_NAME = 'ST Maria Santos'", 0));

		// A new Sponsor filters the picker by sub type and status.
		Vector vPick = new Sponsor().searchSponsorList(dbOP, request("sub_type", "4", "spon_status", "1", "print_page", "1"));
		assertTrue(vPick.contains("ST Juan Cruz") && vPick.contains("ST Maria Santos"), String.valueOf(vPick));
		// Each sponsor fills four elements of the picker list, so the size must be a multiple of
		// four.
		assertEquals(0, vPick.size() % 4);
		// An empty sub type makes the search return null with the status and sub type message.
		assertNull(spon.searchSponsorList(dbOP, request("sub_type", "", "spon_status", "1")));
		assertEquals("Please select valid sponsor status and sub type.", spon.getErrMsg());
	}
}
