/*
 * STAND-IN for the SQL Server JDBC driver: SQL Server can't be had here. This small java.sql.Driver
 * takes URLs "jdbc:sqlserver:<h2 database>" and hands on to H2 in MSSQLServer mode, adding only the
 * SQL Server behaviour that the program's SQL relies on and H2 lacks.
 */
package sqlserver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLServerDriver implements Driver {
	private static final String PREFIX = "jdbc:sqlserver:";
	private static final String H2_OPTIONS = ";MODE=MSSQLServer;IGNORECASE=TRUE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;" +
		"NON_KEYWORDS=YEAR,INTERVAL;INIT=CREATE SCHEMA IF NOT EXISTS DBO\\;SET SCHEMA DBO";
	private static final Pattern DATE_LITERAL = Pattern.compile("'(\\d{1,2})/(\\d{1,2})/(\\d{4})");
	private static final Pattern DML_START = Pattern.compile("(?i)\\b(insert|update|delete)\\b");

	static {
		try {
			DriverManager.registerDriver(new SQLServerDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String strURL, Properties info) throws SQLException {
		if (!acceptsURL(strURL))
			return null;
		// Unlike the SQL Server driver, which opens a connection to a server, this stub opens the
		// H2 database named by the rest of the URL in MSSQLServer mode with DBO as the default
		// schema, and wraps it so SQL text is rewritten and multi-statement updates split before
		// H2 runs them.
		Connection conn = new org.h2.Driver().connect("jdbc:h2:" + strURL.substring(PREFIX.length()) + H2_OPTIONS, info);
		return (Connection) wrap(conn, Connection.class);
	}

	/** SQL Server text that H2 reads otherwise: NONCLUSTERED, tinyint 0..255, MM/dd/yyyy date literals. */
	static String rewrite(String strSQL) {
		if (strSQL == null)
			return null;
		if (strSQL.trim().toUpperCase().startsWith("CREATE TABLE"))
			strSQL = strSQL.replaceAll("(?i)\\bNONCLUSTERED\\b", "").replaceAll("(?i)\\btinyint\\b", "smallint");
		Matcher m = DATE_LITERAL.matcher(strSQL);
		StringBuffer sb = new StringBuffer();
		while (m.find())
			m.appendReplacement(sb, "'" + m.group(3) + "-" + (m.group(1).length() == 1 ? "0" : "") + m.group(1) + "-" +
				(m.group(2).length() == 1 ? "0" : "") + m.group(2));
		m.appendTail(sb);
		return sb.toString();
	}

	/** A T-SQL batch of several INSERT/UPDATE/DELETE statements with no separator, cut into single statements. */
	static Vector splitBatch(String strSQL) {
		Vector vStatements = new Vector();
		if (!strSQL.trim().toLowerCase().matches("^(insert|update|delete)\\b[\\s\\S]*")) {
			vStatements.addElement(strSQL);
			return vStatements;
		}
		int iStart = 0, iDepth = 0;
		boolean bolInQuote = false;
		for (int i = 0; i < strSQL.length(); ++i) {
			char c = strSQL.charAt(i);
			if (c == '\'')
				bolInQuote = !bolInQuote;
			else if (!bolInQuote && c == '(')
				++iDepth;
			else if (!bolInQuote && c == ')')
				--iDepth;
			else if (!bolInQuote && iDepth == 0 && i > iStart && Character.isWhitespace(strSQL.charAt(i - 1))) {
				Matcher m = DML_START.matcher(strSQL).region(i, strSQL.length());
				if (m.lookingAt() && strSQL.substring(iStart, i).trim().length() > 0) {
					vStatements.addElement(strSQL.substring(iStart, i));
					iStart = i;
				}
			}
		}
		vStatements.addElement(strSQL.substring(iStart));
		return vStatements;
	}

	private static Object wrap(final Object target, Class type) {
		InvocationHandler handler = (proxy, method, args) -> {
			String strName = method.getName();
			if (args != null && args.length > 0 && args[0] instanceof String &&
				(strName.startsWith("execute") || strName.equals("addBatch") || strName.startsWith("prepare")))
				args[0] = rewrite((String) args[0]);
			try {
				if (target instanceof Statement && strName.equals("executeUpdate") && args.length == 1) {
					Vector vStatements = splitBatch((String) args[0]);
					if (vStatements.size() > 1) {
						int iCount = 0;
						for (int i = 0; i < vStatements.size(); ++i)
							iCount += ((Statement) target).executeUpdate((String) vStatements.elementAt(i));
						return iCount;
					}
				}
				Object objResult = method.invoke(target, args);
				if (objResult instanceof PreparedStatement)
					return prepared((PreparedStatement) objResult);
				if (objResult instanceof Statement)
					return wrap(objResult, Statement.class);
				return objResult;
			} catch (InvocationTargetException e) {
				if (strName.equals("prepareStatement") && e.getCause() instanceof SQLException)
					return failOnExecute((SQLException) e.getCause());
				throw e.getCause();
			}
		};
		return Proxy.newProxyInstance(SQLServerDriver.class.getClassLoader(), new Class[] {type}, handler);
	}

	/** SQL Server (us_english) also reads a MM/dd/yyyy string bound to a date parameter. */
	private static PreparedStatement prepared(final PreparedStatement pstmt) {
		return (PreparedStatement) Proxy.newProxyInstance(SQLServerDriver.class.getClassLoader(),
			new Class[] {PreparedStatement.class}, (proxy, method, args) -> {
				if (method.getName().equals("setString") && args[1] instanceof String &&
					((String) args[1]).matches("\\d{1,2}/\\d{1,2}/\\d{4}"))
					args[1] = rewrite("'" + args[1]).substring(1);
				try {
					return method.invoke(pstmt, args);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			});
	}

	/** SQL Server's driver reports bad SQL when a prepared statement runs, not when it is prepared. */
	private static PreparedStatement failOnExecute(final SQLException sqlE) {
		return (PreparedStatement) Proxy.newProxyInstance(SQLServerDriver.class.getClassLoader(),
			new Class[] {PreparedStatement.class}, (proxy, method, args) -> {
				if (method.getName().startsWith("execute"))
					throw sqlE;
				if (method.getName().equals("close") || method.getName().startsWith("set") ||
					method.getName().equals("clearParameters"))
					return null;
				throw sqlE;
			});
	}

	public boolean acceptsURL(String strURL) {
		return strURL != null && strURL.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String strURL, Properties info) {
		// Always empty in this stub, where the SQL Server driver describes its connection
		// properties.
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		// Throws in this stub, where the SQL Server driver returns its logger.
		throw new SQLFeatureNotSupportedException();
	}
}
