/*
 * Wraps one JDBC connection, opened in the constructor in auto-commit mode, with query, update and
 * lookup helpers. Query methods return ResultSets whose Statement closes when the ResultSet is
 * closed. Update helpers return -1 on failure, with the message in strErrMsg for getErrMsg, and
 * can record each change in TRANSACTION_DETAIL. forceAutoCommitToFalse starts a transaction that
 * commitOP or rollbackOP ends, both restoring auto-commit; cleanUP closes the connection.
 */
package utility;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One JDBC connection, configured by ../properties/db.properties (driver, url, user, password).
 * The system property his.db.url, when set, replaces url.
 */
public class DBOperation{
	private Connection conn = null;
	private String strErrMsg = null;
	/**
	 * A one-shot flag set by forceSMTScrollable and cleared by the next executeQuery.
	 */
	private boolean bolScrollable = false;

	public DBOperation() throws SQLException{
		ReadPropertyFile readPropFile = new ReadPropertyFile();
		try{
			readPropFile.loadPropertyFile("../properties/db.properties");
		}catch(java.io.IOException ioE){
			throw new SQLException("Error in reading db.properties : "+ioE.getMessage(), ioE);
		}
		// A non-empty his.db.url overrides the url in the file; driver, user and password still
		// come from the file.
		String strURL = System.getProperty("his.db.url");
		if(strURL == null || strURL.length() == 0)
			strURL = readPropFile.getProperty("url");
		try{
			// Loading the driver class by name lets DriverManager find the driver for the url.
			Class.forName(readPropFile.getProperty("driver"));
		}catch(Exception e){
			throw new SQLException("Error in loading database driver : "+e.getMessage(), e);
		}
		conn = DriverManager.getConnection(strURL, readPropFile.getProperty("user"), readPropFile.getProperty("password"));
		conn.setAutoCommit(true);
	}

	public String getErrMsg(){
		return strErrMsg;
	}

	//a new Statement each call, closed together with the returned ResultSet.
	public ResultSet executeQuery(String strSQLQuery) throws SQLException{
		if(strSQLQuery == null)
			throw new SQLException("SQL query is null.");
		Statement stmt = null;
		if(bolScrollable)
			stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		else
			stmt = conn.createStatement();
		// Cleared before running, so the flag affects only this call, even if the query fails.
		bolScrollable = false;
		try{
			ResultSet rs = stmt.executeQuery(strSQLQuery);
			// The Statement closes once the returned ResultSet is closed, so closing the ResultSet
			// is enough.
			stmt.closeOnCompletion();
			return rs;
		}catch(SQLException sqlE){
			// On failure the Statement is closed here, since no ResultSet exists to close it.
			stmt.close();
			throw sqlE;
		}
	}

	//returns the update count, 0 for "" or DDL, -1 on error (message in getErrMsg()).
	public int executeUpdateWithTrans(String strSQLQuery, String strLoginLogIndex, String strTableName, boolean bolRecord){
		strErrMsg = null;
		if(strSQLQuery == null){
			strErrMsg = "SQL query is null.";
			return -1;
		}
		// Empty text returns 0 without touching the database.
		if(strSQLQuery.length() == 0)
			return 0;
		// Queries that start with select are refused.
		if(strSQLQuery.trim().toLowerCase().startsWith("select")){
			strErrMsg = "A select query can't be run as an update.";
			return -1;
		}
		int iCount = 0;
		try(Statement stmt = conn.createStatement()){
			iCount = stmt.executeUpdate(strSQLQuery);
		}catch(SQLException sqlE){
			strErrMsg = sqlE.getMessage();
			return -1;
		}
		// Recorded only after a successful update.
		if(bolRecord)
			recordTrans(strSQLQuery, strLoginLogIndex, strTableName);
		return iCount;
	}

	//as executeUpdateWithTrans above, with astrValues bound; the recorded query lists them after it.
	public int executeUpdateWithTrans(String strSQLQuery, String strLoginLogIndex, String strTableName, boolean bolRecord, String... astrValues){
		// A result of -1 means an error, and nothing is recorded.
		int iCount = executeUpdate(strSQLQuery, astrValues);
		if(iCount > -1 && bolRecord)
			recordTrans(strSQLQuery+" "+Arrays.toString(astrValues), strLoginLogIndex, strTableName);
		return iCount;
	}

	private void recordTrans(String strSQLQuery, String strLoginLogIndex, String strTableName){
		try(PreparedStatement pstmt = conn.prepareStatement("insert into TRANSACTION_DETAIL (LOGIN_LOG_INDEX,TABLE_AFFECTED,"+
				"ACTION,SQL_QUERY,TRANSACTION_TIME) values (?,?,?,?,?)")){
			// A null index is stored as SQL NULL.
			if(strLoginLogIndex == null)
				pstmt.setNull(1, Types.INTEGER);
			else
				pstmt.setString(1, strLoginLogIndex);
			pstmt.setString(2, strTableName);
			// The action is the first character of the query in upper case, e.g. "I" for insert.
			pstmt.setString(3, String.valueOf(Character.toUpperCase(strSQLQuery.trim().charAt(0))));//I, U, D ..
			pstmt.setString(4, strSQLQuery);
			pstmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
			pstmt.executeUpdate();
		}catch(Exception e){}//logging is best effort.
	}

	//column iColIndex (0 based) of the first row, null on no row, SQL NULL or error.
	public String getResultOfAQuery(String strSQLQuery, int iColIndex){
		ResultSet rs = null;
		try{
			rs = executeQuery(strSQLQuery);
			if(rs.next())
				return rs.getString(iColIndex + 1);
		}catch(Exception e){
		}finally{
			try{
				if(rs != null)
					rs.close();
			}catch(SQLException sqlE){}
		}
		return null;
	}

	public String mapOneToOther(String strTableName, String strFieldName, String strFieldValue, String strRetField, String strCondition){
		if(strCondition == null)
			strCondition = "";
		// Builds the text "select R from T where F = V" plus strCondition; strFieldValue goes in
		// as given, so text values must carry their own quotes, e.g. "'abc'".
		return getResultOfAQuery("select "+strRetField+" from "+strTableName+" where "+strFieldName+" = "+strFieldValue+strCondition, 0);
	}

	public String mapUIDToUIndex(String strIDNumber){
		if(strIDNumber == null || strIDNumber.length() == 0)
			return null;
		// Returns null when no user has that ID number, or on any error.
		try(PreparedStatement pstmt = conn.prepareStatement("select USER_INDEX from USER_TABLE where ID_NUMBER = ?")){
			pstmt.setString(1, strIDNumber);
			try(ResultSet rs = pstmt.executeQuery()){
				if(rs.next())
					return rs.getString(1);
			}
		}catch(Exception e){}
		return null;
	}

	public PreparedStatement getPreparedStatement(String strSQLQuery) throws SQLException{
		if(strSQLQuery == null)
			throw new SQLException("SQL query is null.");
		return conn.prepareStatement(strSQLQuery);
	}

	//strSQLQuery with astrValues bound to its ? marks in order (values beyond its marks are not used), closed together with its ResultSet.
	public PreparedStatement getPreparedStatement(String strSQLQuery, String... astrValues) throws SQLException{
		PreparedStatement pstmt = getPreparedStatement(strSQLQuery);
		// The statement closes once its ResultSet is closed; for updates the caller closes it.
		pstmt.closeOnCompletion();
		// Values beyond the statement's ? marks are ignored; if fewer are given, some marks stay
		// unset.
		for(int i = 0; i < astrValues.length && i < pstmt.getParameterMetaData().getParameterCount(); ++i)
			pstmt.setString(i + 1, astrValues[i]);
		return pstmt;
	}

	//as executeUpdateWithTrans(strSQLQuery, null, null, false), with astrValues bound: the update count, -1 on error (message in getErrMsg()).
	public int executeUpdate(String strSQLQuery, String... astrValues){
		strErrMsg = null;
		// try-with-resources closes the statement after the update.
		try(PreparedStatement pstmt = getPreparedStatement(strSQLQuery, astrValues)){
			return pstmt.executeUpdate();
		}catch(SQLException sqlE){
			strErrMsg = sqlE.getMessage();
			return -1;
		}
	}

	//as getResultOfAQuery(strSQLQuery, 0), with astrValues bound.
	public String getResultOfAQuery(String strSQLQuery, String... astrValues){
		// Only the first column of the first row; null when there is no row or an error occurs.
		try(ResultSet rs = getPreparedStatement(strSQLQuery, astrValues).executeQuery()){
			if(rs.next())
				return rs.getString(1);
		}catch(SQLException sqlE){
		}
		return null;
	}

	//row count of strSQLQuery, leaving out everything from the last strCutFrom (e.g. "order by").
	public int getResultSetCount(String strSQLQuery, String strCutFrom) throws SQLException{
		if(strSQLQuery != null && strCutFrom != null && strCutFrom.length() > 0){
			// The cut point is found case-insensitively at the last match; "select A from T order
			// by A" with "order by" runs "select A from T ".
			Matcher m = Pattern.compile(Pattern.quote(strCutFrom), Pattern.CASE_INSENSITIVE).matcher(strSQLQuery);
			int iIndex = -1;
			while(m.find())
				iIndex = m.start();
			if(iIndex >= 0)
				strSQLQuery = strSQLQuery.substring(0, iIndex);
		}
		int iCount = 0;
		try(ResultSet rs = executeQuery(strSQLQuery)){
			// Rows are counted by reading each row through the ResultSet.
			while(rs.next())
				++iCount;
		}
		return iCount;
	}

	//the next executeQuery only returns a scroll insensitive, read only ResultSet.
	public void forceSMTScrollable() throws SQLException{
		// The next executeQuery creates a scroll-insensitive, read-only Statement.
		bolScrollable = true;
	}

	public void forceAutoCommitToFalse(){
		try{
			// Auto-commit is switched off only if it is on.
			if(conn.getAutoCommit())
				conn.setAutoCommit(false);
		}catch(SQLException sqlE){}
	}

	public void forceAutoCommitToTrue(){
		try{
			conn.setAutoCommit(true);
		}catch(SQLException sqlE){}
	}

	public void commitOP(){
		try{
			// In auto-commit mode there is nothing to commit.
			if(conn.getAutoCommit())
				return;
			conn.commit();
		}catch(SQLException sqlE){
			// A failed commit is rolled back so the transaction does not stay open.
			try{
				conn.rollback();
			}catch(SQLException e){}
		}
		// Auto-commit is restored after a commit or a rollback.
		forceAutoCommitToTrue();
	}

	public void rollbackOP(){
		try{
			if(conn.getAutoCommit())
				return;
			conn.rollback();
		}catch(SQLException sqlE){}
		forceAutoCommitToTrue();
	}

	public String getSchoolIndex(){
		// First row of SYS_INFO; null when the table is empty or the query fails.
		return getResultOfAQuery("select SCHOOL_INDEX from SYS_INFO", 0);
	}

	public void cleanUP(){
		try{
			// Errors on close are ignored.
			if(conn != null)
				conn.close();
		}catch(SQLException sqlE){}
	}
}
