package ixlario;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.util.FileSystemUtils;

import ixlario.utility.PageServlet;
import ixlario.utility.StartupServlet;
import utility.DBOperation;

/** Builds the schema once per test run on a fresh stand-in database, as the program does at start. */
public abstract class HisTestBase {
	private static boolean bolSchemaReady = false;
	protected static DBOperation dbOP;

	@BeforeAll
	static void openDatabase() throws Exception {
		if (!bolSchemaReady) {
			FileSystemUtils.deleteRecursively(new File("target/testdb"));
			new StartupServlet().init();
			bolSchemaReady = true;
		}
		dbOP = new DBOperation();
	}

	@AfterAll
	static void closeDatabase() {
		dbOP.cleanUP();
	}

	/** Runs SQL that makes test rows (of modules that are not here); the test fails when it changes nothing. */
	protected static void sql(String strSQL) {
		assertTrue(dbOP.executeUpdateWithTrans(strSQL, null, null, false) > 0, strSQL + ": " + dbOP.getErrMsg());
	}

	/** The first column of the first row, or null. */
	protected static String q(String strSQL) {
		return dbOP.getResultOfAQuery(strSQL, 0);
	}

	/** The page the page servlet shows for strPath, called in session with the given name/value pairs. */
	protected static String page(HttpSession session, String strPath, String... astrNameValue) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("GET", strPath);
		req.setServletPath(strPath);
		req.setSession(session);
		for (int i = 0; i + 1 < astrNameValue.length; i += 2)
			req.addParameter(astrNameValue[i], astrNameValue[i + 1]);
		MockHttpServletResponse res = new MockHttpServletResponse();
		new PageServlet().service(req, res);
		return res.getContentAsString();
	}

	/** A request of the logged-in admin with the given name/value pairs. */
	protected static MockHttpServletRequest request(String... astrNameValue) {
		MockHttpServletRequest req = new MockHttpServletRequest();
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("userIndex", "1");
		session.setAttribute("userId", "admin");
		session.setAttribute("login_log_index", "1");
		req.setSession(session);
		for (int i = 0; i + 1 < astrNameValue.length; i += 2)
			req.addParameter(astrNameValue[i], astrNameValue[i + 1]);
		return req;
	}
}
