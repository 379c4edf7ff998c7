package ixlario.utility;

import static org.junit.jupiter.api.Assertions.*;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import ixlario.HisTestBase;

/** The page servlet logs a user in and calls a job with the request's values. */
class PageServletTest extends HisTestBase {
	private MockHttpServletResponse get(HttpSession session, String strPath, String... astrNameValue) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("GET", strPath);
		req.setServletPath(strPath);
		req.setSession(session);
		for (int i = 0; i + 1 < astrNameValue.length; i += 2)
			req.addParameter(astrNameValue[i], astrNameValue[i + 1]);
		MockHttpServletResponse res = new MockHttpServletResponse();
		new PageServlet().service(req, res);
		return res;
	}

	@Test
	void loginThenAddAndListBuilding() throws Exception {
		HttpSession session = new MockHttpSession();
		get(session, "/login", "user_id", "admin", "password", "admin");
		assertEquals("1", session.getAttribute("userIndex"));
		assertNotNull(session.getAttribute("login_log_index"));

		get(session, "/masterfile/Bldg/operateOnBldg", "iAction", "1", "bldg_name", "Annex Tower", "no_of_floor", "4");
		String strPage = get(session, "/masterfile/Bldg/operateOnBldg", "iAction", "4").getContentAsString();
		assertTrue(strPage.contains("Annex Tower"), strPage);
	}

	@Test
	void wrongPasswordIsRefused() throws Exception {
		HttpSession session = new MockHttpSession();
		String strPage = get(session, "/login", "user_id", "admin", "password", "wrong").getContentAsString();
		assertTrue(strPage.contains("Invalid user ID or password."), strPage);
		assertNull(session.getAttribute("userIndex"));
	}
}
