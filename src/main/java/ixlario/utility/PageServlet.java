/*
 * Serves each request as one HTML page: /login checks the posted user ID and password and fills
 * the session, /logout ends the session, and a path of three parts /<package>/<Class>/<method>
 * runs a public method of ixlario.<package>.<Class>, found by reflection. service opens one
 * DBOperation per request, routes by path, and closes the connection in finally before it writes
 * the page, so a login or job uses that single connection. callJob picks the best overload, builds
 * the bean through newBean, turns request values into arguments through toArgument, and renders
 * the result with appendResult and the bean's getErrMsg. Text placed in the page goes through
 * escape.
 */
package ixlario.utility;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import utility.DBOperation;
import utility.WebInterface;

/**
 * The one page of the application: login and logout, and /<package>/<Class>/<method>?<params>,
 * which calls the bean's public method with a DBOperation, the request and the request values
 * named like the method's parameters, and shows what it returns.
 */
public class PageServlet extends HttpServlet {
	/**
	 * Set by login when the check fails and read by service right after login returns false.
	 */
	private String strErrMsg = null;

	protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		res.setContentType("text/html;charset=UTF-8");
		// Example: servlet path "/hr" and path info "/Emp/list" give "/hr/Emp/list", which splits
		// on "/" into ["", "hr", "Emp", "list"]; length 4 sends package hr, class Emp and method
		// list to callJob, while "/login" splits to length 2.
		String strPath = req.getServletPath() + (req.getPathInfo() == null ? "" : req.getPathInfo());
		String[] astrPath = strPath.split("/");
		// Creates a session when none exists, so login can fill it and logout has one to
		// invalidate.
		HttpSession session = req.getSession(true);
		StringBuffer strBuf = new StringBuffer();
		DBOperation dbOP = null;
		try {
			// The constructor throws SQLException when the properties, the driver or the
			// connection fail, and the catch below shows that as a connection error.
			dbOP = new DBOperation();
			if (strPath.equals("/login")) {
				// Nothing is added on success, because the header written below already shows the
				// logged-in user.
				if (!login(dbOP, req))
					strBuf.append("<p>" + escape(strErrMsg) + "</p>");
			} else if (strPath.equals("/logout"))
				session.invalidate();
			else if (astrPath.length == 4)
				strBuf.append(callJob(dbOP, req, res, astrPath[1], astrPath[2], astrPath[3]));
			else if (!strPath.equals("/") && !strPath.equals(""))
				res.setStatus(HttpServletResponse.SC_NOT_FOUND);
		} catch (SQLException sqlE) {
			// Only connection failures and SQL errors from login reach this catch, since callJob
			// catches its own exceptions.
			strBuf.append("<p>Error in connection: " + escape(sqlE.getMessage()) + "</p>");
			res.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			// The connection is closed before the page is written, so all job output must already
			// be text in strBuf.
			if (dbOP != null)
				dbOP.cleanUP();
		}
		// The header is written after the work, so it reflects a login or logout done in this same
		// request.
		PrintWriter out = res.getWriter();
		out.println("<html><body>");
		// After logout the session is invalidated and getSession(false) returns null, so the login
		// form appears again.
		if (req.getSession(false) != null && req.getSession(false).getAttribute("userId") != null)
			out.println("<p>Logged in as " + escape((String) req.getSession(false).getAttribute("userId")) +
				" <a href=\"" + req.getContextPath() + "/logout\">logout</a></p>");
		else
			out.println("<form method=\"post\" action=\"" + req.getContextPath() + "/login\">User ID <input name=\"user_id\">" +
				" Password <input type=\"password\" name=\"password\"> <input type=\"submit\" value=\"Login\"></form>");
		out.println(strBuf.toString());
		out.println("</body></html>");
	}

	/** Checks LOGIN_INFO, records LOGIN_LOG and sets the session values the beans read. */
	private boolean login(DBOperation dbOP, HttpServletRequest req) throws SQLException {
		WebInterface WI = new WebInterface(req);
		// The row must match both the user ID and the password and belong to a login that is valid
		// and not deleted.
		PreparedStatement pstmt = dbOP.getPreparedStatement("select LOGIN_INFO.LOGIN_INDEX, LOGIN_INFO.USER_INDEX, ID_NUMBER " +
			"from LOGIN_INFO join USER_TABLE on (USER_TABLE.USER_INDEX = LOGIN_INFO.USER_INDEX) where USER_ID = ? and PASSWORD = ? " +
			"and LOGIN_INFO.IS_VALID = 1 and LOGIN_INFO.IS_DEL = 0");
		pstmt.setString(1, WI.fillTextValue("user_id"));
		pstmt.setString(2, WI.fillTextValue("password"));
		ResultSet rs = pstmt.executeQuery();
		// With no matching row the message does not say whether the ID or the password was wrong.
		if (!rs.next()) {
			rs.close();
			strErrMsg = "Invalid user ID or password.";
			return false;
		}
		// Kept as text and parsed to int for the two LOGIN_LOG statements below.
		String strLoginIndex = rs.getString(1);
		HttpSession session = req.getSession(true);
		session.setAttribute("userIndex", rs.getString(2));
		// userId holds ID_NUMBER, the third column, not the typed USER_ID; the page header shows
		// this value.
		session.setAttribute("userId", rs.getString(3));
		// school_code comes from SYS_INFO through getSchoolIndex.
		session.setAttribute("school_code", WI.getStrValue(dbOP.getSchoolIndex(), ""));
		rs.close();
		pstmt = dbOP.getPreparedStatement("insert into LOGIN_LOG (LOGIN_INDEX, LOGIN_TIME, LOGIN_IP) values (?,?,?)");
		pstmt.setInt(1, Integer.parseInt(strLoginIndex));
		pstmt.setTimestamp(2, new java.sql.Timestamp(System.currentTimeMillis()));
		pstmt.setString(3, req.getRemoteAddr());
		pstmt.executeUpdate();
		// The highest LOGIN_LOG_INDEX for this login is taken as the row just inserted, and beans
		// read it from the session as login_log_index.
		pstmt = dbOP.getPreparedStatement("select max(LOGIN_LOG_INDEX) from LOGIN_LOG where LOGIN_INDEX = ?");
		pstmt.setInt(1, Integer.parseInt(strLoginIndex));
		rs = pstmt.executeQuery();
		// An aggregate with no group by always returns one row, so the result of next() is not
		// checked.
		rs.next();
		session.setAttribute("login_log_index", rs.getString(1));
		rs.close();
		return true;
	}

	private String callJob(DBOperation dbOP, HttpServletRequest req, HttpServletResponse res, String strPackage,
		String strClass, String strMethod) {
		Object objBean = null;
		Method mBest = null;
		try {
			// Only classes under the ixlario package are looked up; an unknown name raises
			// ClassNotFoundException, which is answered with 404 below.
			Class cBean = Class.forName("ixlario." + strPackage + "." + strClass);
			int iBestScore = Integer.MIN_VALUE;
			for (Method m : cBean.getMethods()) {
				// Methods inherited from Object, such as getClass or wait, are never run even when
				// the name matches.
				if (!m.getName().equals(strMethod) || m.getDeclaringClass() == Object.class)
					continue;
				// Each parameter whose name is present in the request adds 100 and each parameter
				// costs 1, so matching names decide first and ties go to fewer parameters. Example
				// with a and b posted: m(String a, String b) scores 198, m(String a) 99,
				// m(DBOperation d, String a, String b) 197.
				int iScore = 0;
				for (Parameter p : m.getParameters())
					if (req.getParameter(p.getName()) != null)
						iScore += 100;
				iScore -= m.getParameterCount();
				// The strict comparison keeps the first of equal scores, in the order getMethods
				// returns them, which is not specified.
				if (iScore > iBestScore) {
					iBestScore = iScore;
					mBest = m;
				}
			}
			if (mBest == null) {
				res.setStatus(HttpServletResponse.SC_NOT_FOUND);
				return "<p>No such job.</p>";
			}
			// A static job runs with a null target and no bean is built.
			if (!Modifier.isStatic(mBest.getModifiers()))
				objBean = newBean(cBean, dbOP, req);
			Parameter[] aParams = mBest.getParameters();
			Object[] aobjArgs = new Object[aParams.length];
			for (int i = 0; i < aParams.length; ++i)
				aobjArgs[i] = toArgument(aParams[i], dbOP, req);
			// An exception thrown by the job arrives wrapped in InvocationTargetException and is
			// unwrapped in the catch below.
			Object objResult = mBest.invoke(objBean, aobjArgs);
			StringBuffer strBuf = new StringBuffer();
			// For a static job objBean is null, so getErrMsg fails inside its own try and returns
			// null.
			String strJobMsg = getErrMsg(objBean);
			// A null result, false or a void method counts as no output: boolean methods first
			// show false, and then the bean's message is shown.
			if (objResult == null || Boolean.FALSE.equals(objResult) || mBest.getReturnType() == void.class) {
				if (mBest.getReturnType() == boolean.class)
					strBuf.append("<p>false</p>");
				strBuf.append("<p>" + escape(strJobMsg) + "</p>");
			} else {
				appendResult(strBuf, objResult);
				if (strJobMsg != null)// a job that worked may still report a part that failed
					strBuf.append("<p>" + escape(strJobMsg) + "</p>");
			}
			return strBuf.toString();
		} catch (ClassNotFoundException e) {
			res.setStatus(HttpServletResponse.SC_NOT_FOUND);
			return "<p>No such job.</p>";
		} catch (Exception e) {
			// Prints the job's own exception instead of the reflection wrapper, and shows it on
			// the page with status 500.
			Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
			t.printStackTrace();
			res.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			return "<p>Error: " + escape(t.toString()) + "</p>";
		}
	}

	/** The constructor that takes the request (and the connection) where there is one, else the no-argument one. */
	private Object newBean(Class cBean, DBOperation dbOP, HttpServletRequest req) throws Exception {
		Constructor conBest = null;
		// Among the public constructors whose every parameter is DBOperation or
		// HttpServletRequest, the one with the most parameters wins; a no-argument constructor
		// qualifies with zero.
		for (Constructor con : cBean.getConstructors()) {
			boolean bolServed = true;
			for (Class cParam : con.getParameterTypes())
				bolServed &= cParam == DBOperation.class || cParam == HttpServletRequest.class;
			if (bolServed && (conBest == null || con.getParameterCount() > conBest.getParameterCount()))
				conBest = con;
		}
		Object[] aobjArgs = new Object[conBest.getParameterCount()];
		for (int i = 0; i < aobjArgs.length; ++i)
			aobjArgs[i] = conBest.getParameterTypes()[i] == DBOperation.class ? dbOP : req;
		return conBest.newInstance(aobjArgs);
	}

	/**
	 * DBOperation and the request are passed through unchanged; any other type is read from the
	 * request parameter of the same name.
	 */
	private Object toArgument(Parameter p, DBOperation dbOP, HttpServletRequest req) {
		Class cType = p.getType();
		if (cType == DBOperation.class)
			return dbOP;
		if (cType == HttpServletRequest.class)
			return req;
		String strValue = req.getParameter(p.getName());
		// Text is passed as sent, and is null when the parameter is absent.
		if (cType == String.class)
			return strValue;
		// Absent or blank counts as empty: primitives then get 0 and wrappers get null.
		boolean bolEmpty = strValue == null || strValue.trim().length() == 0;
		// Text that is not a number throws NumberFormatException, which callJob shows as an error
		// page.
		if (cType == int.class || cType == Integer.class)
			return bolEmpty ? (cType == int.class ? Integer.valueOf(0) : null) : Integer.valueOf(strValue.trim());
		if (cType == long.class || cType == Long.class)
			return bolEmpty ? (cType == long.class ? Long.valueOf(0) : null) : Long.valueOf(strValue.trim());
		if (cType == double.class || cType == Double.class)
			return bolEmpty ? (cType == double.class ? Double.valueOf(0) : null) : Double.valueOf(strValue.trim());
		if (cType == float.class || cType == Float.class)
			return bolEmpty ? (cType == float.class ? Float.valueOf(0) : null) : Float.valueOf(strValue.trim());
		// Only "1" or "true" in any case give true; "yes" or " 1" give false.
		if (cType == boolean.class || cType == Boolean.class)
			return Boolean.valueOf(!bolEmpty && (strValue.equals("1") || strValue.equalsIgnoreCase("true")));
		return null;
	}

	private void appendResult(StringBuffer strBuf, Object objResult) {
		// Vectors are flattened recursively and each other element becomes one escaped div; a
		// Vector [a, [b, c]] gives three divs, and a null element prints as "null".
		if (objResult instanceof Vector) {
			Vector vResult = (Vector) objResult;
			for (int i = 0; i < vResult.size(); ++i)
				appendResult(strBuf, vResult.elementAt(i));
		} else
			strBuf.append("<div>" + escape(String.valueOf(objResult)) + "</div>\n");
	}

	/**
	 * Calls the bean's public no-argument getErrMsg; a missing method, a null bean, a non-String
	 * result or any failure gives null.
	 */
	private String getErrMsg(Object objBean) {
		try {
			return (String) objBean.getClass().getMethod("getErrMsg").invoke(objBean);
		} catch (Exception e) {
			return null;
		}
	}

	private static String escape(String strValue) {
		if (strValue == null)
			return "";
		// & is replaced first so that the & of the entities added after it is not escaped again;
		// null becomes empty text.
		return strValue.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
