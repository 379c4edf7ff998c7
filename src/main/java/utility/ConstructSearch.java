/*
 * Builds SQL text from search inputs and runs a paged query. constructCondition makes the tail of
 * a where clause and constructSortByCondition the order by clause; the caller appends both to its
 * own select and passes it to executeQuery. executeQuery returns one page of values and leaves the
 * total row count in iSearchResult. Invalid input gives a null return, with the reason in
 * strErrMsg.
 */
package utility;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Base of the search classes: search conditions, sort order and paged results.
 */
public class ConstructSearch{
	protected HttpServletRequest req = null;
	protected String strErrMsg = null;
	/**
	 * Total rows read by the last executeQuery, including rows outside the page; 0 before any
	 * call.
	 */
	public int iSearchResult = 0;

	public ConstructSearch(){}

	//" and field op value" for each field with a value; "" when none, null (strErrMsg set) on a bad condition/number.
	public String constructCondition(String[] astrFieldName, String[] astrFieldValue, String[] astrCon, boolean[] abolIsString){
		StringBuffer strBuf = new StringBuffer();
		// Pairs past the end of the shorter array are ignored.
		for(int i = 0; i < astrFieldName.length && i < astrFieldValue.length; ++i){
			String strField = astrFieldName[i];
			String strValue = astrFieldValue[i];
			// A missing field name or an empty value leaves that field out of the condition.
			if(strField == null || strField.length() == 0 || strValue == null || strValue.length() == 0)
				continue;
			String strCon = "";
			if(astrCon != null && i < astrCon.length && astrCon[i] != null)
				strCon = astrCon[i].trim().toLowerCase();
			// No condition, or "equals", means "=".
			if(strCon.length() == 0 || strCon.equals("equals"))
				strCon = "=";
			boolean bolIsOperator = strCon.equals("=") || strCon.equals("<") || strCon.equals(">") ||
				strCon.equals("<=") || strCon.equals(">=") || strCon.equals("<>");
			boolean bolIsString = abolIsString != null && i < abolIsString.length && abolIsString[i];

			if(bolIsString){
				// Single quotes are doubled so the value stays inside its SQL literal.
				String strTemp = strValue.replace("'", "''");
				if(bolIsOperator)
					strTemp = " "+strCon+" '"+strTemp+"'";
				else if(strCon.equals("starts"))
					strTemp = " like '"+strTemp+"%'";
				else if(strCon.equals("ends"))
					strTemp = " like '%"+strTemp+"'";
				else if(strCon.equals("contains"))
					strTemp = " like '%"+strTemp+"%'";
				else{
					strErrMsg = "Invalid search condition "+astrCon[i]+".";
					return null;
				}
				// Example: field NAME, value O'Neil and "starts" give " and NAME like 'O''Neil%'".
				strBuf.append(" and ").append(strField).append(strTemp);
			}else{
				if(!bolIsOperator){
					strErrMsg = "Invalid search condition "+astrCon[i]+".";
					return null;
				}
				// Accepts values such as 12, -3.5, .5 or 7., but rejects 1e3 or 1,000.
				if(!strValue.trim().matches("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)")){
					strErrMsg = "Invalid number "+strValue+" in search condition.";
					return null;
				}
				// Numbers go in unquoted and trimmed, e.g. " and AGE >= 18".
				strBuf.append(" and ").append(strField).append(" ").append(strCon).append(" ").append(strValue.trim());
			}
		}
		return strBuf.toString();
	}

	//" order by f1 asc, f2 desc", "" when no field is given.
	public String constructSortByCondition(String[] astrSortByFieldName, String[] astrAscDesc){
		StringBuffer strBuf = new StringBuffer();
		for(int i = 0; i < astrSortByFieldName.length; ++i){
			// Field names with characters other than letters, digits, _ or . are skipped, so "NAME
			// desc" given as a field is dropped.
			if(astrSortByFieldName[i] == null || !astrSortByFieldName[i].matches("[A-Za-z0-9_.]+"))
				continue;
			// ["LNAME", "FNAME"] with ["desc", null] give " order by LNAME desc, FNAME asc".
			strBuf.append(strBuf.length() == 0 ? " order by " : ", ").append(astrSortByFieldName[i]);
			if(astrAscDesc != null && i < astrAscDesc.length && "desc".equalsIgnoreCase(astrAscDesc[i]))
				strBuf.append(" desc");
			else
				strBuf.append(" asc");
		}
		return strBuf.toString();
	}

	public Vector executeQuery(String strSQLQuery, int iNoOfCols, DBOperation dbOP, String strJumpTo, int iPageSize) throws SQLException{
		return executeQuery(strSQLQuery, iNoOfCols, dbOP, strJumpTo, iPageSize, null);
	}

	//page strJumpTo (1 based) of iPageSize rows, iNoOfCols values per row; iPageSize 0 = all rows.
	//aiDateCols (1 based) are returned as MM/dd/yyyy. iSearchResult is set to the total row count.
	public Vector executeQuery(String strSQLQuery, int iNoOfCols, DBOperation dbOP, String strJumpTo, int iPageSize,
			int[] aiDateCols) throws SQLException{
		Vector vRetResult = new Vector();
		// Slot 0 is unused, so the 1-based column numbers index the array directly.
		boolean[] abolIsDate = new boolean[iNoOfCols + 1];
		for(int i = 0; aiDateCols != null && i < aiDateCols.length; ++i){
			if(aiDateCols[i] >= 1 && aiDateCols[i] <= iNoOfCols)
				abolIsDate[aiDateCols[i]] = true;
		}
		int iPage = 1;
		try{
			// A null or non-numeric strJumpTo stays on page 1.
			iPage = Integer.parseInt(strJumpTo.trim());
		}catch(Exception e){}
		if(iPage < 1)
			iPage = 1;
		// Done in long to avoid int overflow; page 3 of size 10 keeps rows 20 to 29, counting from
		// 0.
		long lFrom = (long)(iPage - 1) * iPageSize;
		long lTo   = (long)iPage * iPageSize;

		iSearchResult = 0;
		ResultSet rs = dbOP.executeQuery(strSQLQuery);
		try{
			while(rs.next()){
				// Every row is read even when it is off the page, so iSearchResult counts them
				// all.
				if(iPageSize == 0 || (iSearchResult >= lFrom && iSearchResult < lTo)){
					for(int i = 1; i <= iNoOfCols; ++i){
						if(abolIsDate[i])
							vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(i)));
						else
							vRetResult.addElement(rs.getString(i));
					}
				}
				++iSearchResult;
			}
		}finally{
			rs.close();
		}
		return vRetResult;
	}
}
