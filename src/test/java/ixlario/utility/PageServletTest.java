/*
 * Drives the page servlet through page with one MockHttpSession per test: a login stores userIndex
 * and login_log_index in that session, and a later job path runs with iAction and its parameters
 * in the same session, its page text then checked.
 */
package ixlario.utility;

import static org.junit.jupiter.api.Assertions.*;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

import ixlario.HisTestBase;

/** The page servlet logs a user in and calls a job with the request's values. */
class PageServletTest extends HisTestBase {

	@Test
	void loginThenAddAndListBuilding() throws Exception {
		HttpSession session = new MockHttpSession();
		page(session, "/login", "user_id", "admin", "password", "admin");
		assertEquals("1", session.getAttribute("userIndex"));
		assertNotNull(session.getAttribute("login_log_index"));

		page(session, "/masterfile/Bldg/operateOnBldg", "iAction", "1", "bldg_name", "Annex Tower", "no_of_floor", "4");
		String strPage = page(session, "/masterfile/Bldg/operateOnBldg", "iAction", "4");
		assertTrue(strPage.contains("Annex Tower"), strPage);
	}

	@Test
	void wrongPasswordIsRefused() throws Exception {
		HttpSession session = new MockHttpSession();
		// A refused login leaves userIndex unset in the session.
		String strPage = page(session, "/login", "user_id", "admin", "password", "wrong");
		assertTrue(strPage.contains("Invalid user ID or password."), strPage);
		assertNull(session.getAttribute("userIndex"));
	}
}
