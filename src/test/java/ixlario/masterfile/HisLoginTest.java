/*
 * Checks HisLogin.GetNsIndex, which finds the nursing station of a request, either through a staff
 * schedule keyed by the session's userIndex or, when isLoginIPBase=1 is set in
 * userconf.properties, through the remote address. The IP test rewrites that file and restores its
 * bytes in a finally block, so later tests see it unchanged.
 */
package ixlario.masterfile;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import ixlario.HisTestBase;
import utility.ReadPropertyFile;

/** J14: nursing station of the logged-in user, by staff schedule or by the user's PC address. */
class HisLoginTest extends HisTestBase {
	private static String nsIndex(String strName) {
		dbOP.executeUpdateWithTrans("insert into HIS_NS_LIST (NS_NAME) values ('" + strName + "')", null, null, false);
		return dbOP.getResultOfAQuery("select NS_INDEX from HIS_NS_LIST where NS_NAME = '" + strName + "'", 0);
	}

	@Test
	void j14ByStaffScheduleThroughThePage() throws Exception {
		String strNs = nsIndex("HL Sched Ward");
		// User 9041 is scheduled to the new station; user 9042 below has no row and must give
		// null.
		dbOP.executeUpdateWithTrans("insert into HIS_STAFF_SCHDULE (USER_INDEX,NS_INDEX) values (9041," + strNs + ")", null, null, false);
		MockHttpServletRequest req = request();
		req.getSession().setAttribute("userIndex", "9041");
		assertEquals(strNs, new HisLogin().GetNsIndex(dbOP, req));

		// the page servlet must also pick a job whose only parameters are the connection and the request
		String strPage = page(req.getSession(), "/masterfile/HisLogin/GetNsIndex");
		assertTrue(strPage.contains("<div>" + strNs + "</div>"), strPage);

		req.getSession().setAttribute("userIndex", "9042");//no schedule
		assertNull(new HisLogin().GetNsIndex(dbOP, req));
	}

	@Test
	void j14ByIpUsesTheUsersPcAddress() throws Exception {
		String strNs = nsIndex("HL IP Ward");
		dbOP.executeUpdateWithTrans("insert into HIS_NS_IP (NS_INDEX,IP_ADDRESS) values (" + strNs + ",'10.41.0.7')", null, null, false);
		// The file is found relative to where the ReadPropertyFile class was loaded from.
		File fProp = new File(new File(ReadPropertyFile.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
			"../properties/userconf.properties");
		byte[] abOld = Files.readAllBytes(fProp.toPath());
		try {
			// The file is replaced with only the IP switch, so no other setting from it is in
			// force during the checks.
			Files.write(fProp.toPath(), "isLoginIPBase=1\n".getBytes());
			MockHttpServletRequest req = request();
			req.setRemoteAddr("10.41.0.7");
			assertEquals(strNs, new HisLogin().GetNsIndex(dbOP, req));
			// An address with no HIS_NS_IP row must give null.
			req.setRemoteAddr("10.41.0.8");
			assertNull(new HisLogin().GetNsIndex(dbOP, req));
		} finally {
			Files.write(fProp.toPath(), abOld);
		}
	}
}
