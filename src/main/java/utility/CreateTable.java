package utility;

import java.sql.PreparedStatement;

/**
 * Work tables with a unique name, listed in TEMP_TABLE_LIST so leftovers are dropped at start-up.
 */
public class CreateTable{
	private static int iTableCount = 0;

	public CreateTable(){}

	//strColDefs is the column list in brackets, e.g. "(usr_idx int)". Returns the table name, null on error.
	public String createUniqueTable(DBOperation dbOP, String strColDefs){
		String strTableName = null;
		synchronized(CreateTable.class){
			strTableName = "TMP_"+System.currentTimeMillis()+"_"+(++iTableCount);
		}
		if(dbOP.executeUpdateWithTrans("CREATE TABLE "+strTableName+" "+strColDefs, null, null, false) == -1)
			return null;
		try(PreparedStatement pstmt = dbOP.getPreparedStatement("insert into TEMP_TABLE_LIST (TABLE_NAME) values (?)")){
			pstmt.setString(1, strTableName);
			pstmt.executeUpdate();
		}catch(Exception e){}//best effort.
		return strTableName;
	}

	public void dropUniqueTable(DBOperation dbOP, String strTableName){
		if(dbOP == null || strTableName == null || strTableName.length() == 0)
			return;
		dbOP.executeUpdateWithTrans("drop table "+strTableName, null, null, false);
		try(PreparedStatement pstmt = dbOP.getPreparedStatement("delete from TEMP_TABLE_LIST where TABLE_NAME = ?")){
			pstmt.setString(1, strTableName);
			pstmt.executeUpdate();
		}catch(Exception e){}
	}
}
