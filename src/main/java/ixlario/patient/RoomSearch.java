/*
 * Lists free beds for a requested period, returning each bed as nine consecutive Vector entries.
 * searchRoom requires both adm_date_fr and adm_date_to. It copies into a unique temporary table
 * the bed and start date of every HIS_PATIENT_ROOM stay whose END_DATE_LONG falls in the range. It
 * then selects beds with status 6 in valid rooms of the given admission category that have no row
 * in that table, optionally narrowed by room type and building. Rows are paged through the
 * inherited executeQuery, and failures set strErrMsg, which is read through getErrMsg.
 */
package ixlario.patient;

import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.ConstructSearch;
import utility.CreateTable;
import utility.DBOperation;
import utility.WebInterface;

public class RoomSearch extends ConstructSearch{

	public int defSearchSize = 50;
	/**
	 * getErrMsg reads this field.
	 */
	String strErrMsg = null;
	
	 /**
	  * Both arguments are ignored; searchRoom receives the connection and request itself.
	  */
	 public RoomSearch(DBOperation dbOP, HttpServletRequest req){
	 	strErrMsg = null;
	 	
	 }
	
	public String getErrMsg() { return strErrMsg;}

	public Vector searchRoom(DBOperation dbOP, HttpServletRequest req){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		CreateTable CT = new CreateTable();
		int iRowUpdated =0;
		String strTemp = null;
		
		boolean bolShowInPatientOnly = false;
		String strJumpTo 		 = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
		boolean bolFirstTime = false;
		String strSYCon = "";
	    String strFlag = "";
		
		
		// Printing sets the page size to 0 and jumps to page 1; a missing jumpto is treated as "0"
		// and also becomes page 1.
		if(WI.fillTextValue("print_pg").compareTo("1") == 0){
			defSearchSize = 0;
			strJumpTo = "1";
		}
		
		if(strJumpTo.compareTo("0") == 0 ){
			bolFirstTime = true;
			strJumpTo = "1";
		}
	
		String strSQLQuery = null;
		String strCon = null;
		
		//both admission dates are required
		if (WI.fillTextValue("adm_date_fr").length()  != 0  && WI.fillTextValue("adm_date_to").length() != 0 ){
			
			if (WI.fillTextValue("adm_date_fr").length() == 0 && WI.fillTextValue("room_type").length() == 0){
				strErrMsg ="All fields are blank. Please provide atleast one infomation for search.";
				return null;
			}
						
			// Holds the occupied set: one row per stay ending in the requested range.
			String strTempRoomTable = CT.createUniqueTable(dbOP,"(bed_i int, s_date varchar(32))");
			strSQLQuery = "insert into "+ strTempRoomTable +
					  " select BED_INDEX, START_DATE from HIS_PATIENT_ROOM where ";
			 
				if(WI.fillTextValue("adm_date_fr").length() >0){
					strTemp = WI.formatDate(WI.fillTextValue("adm_date_fr"), 28);
					if(strTemp == null){
						strErrMsg ="Please enter admission date in mm/dd/yyyy format.";
				 		CT.dropUniqueTable(dbOP,strTempRoomTable);
						return null;
					}
					if(WI.fillTextValue("adm_date_to").length() >0){
						String strTemp2 = WI.formatDate(WI.fillTextValue("adm_date_to"), 28);
						if(strTemp2 == null){
							strErrMsg ="Please enter admission date in mm/dd/yyyy format.";
				 			CT.dropUniqueTable(dbOP,strTempRoomTable);
							return null;
						}
						// Both ends of the range are inclusive. Stays with a null END_DATE_LONG
						// match no comparison in SQL, so they are never copied into the table.
						strSQLQuery +=" END_DATE_LONG between "+strTemp+" and "+strTemp2;
					}else
						strSQLQuery +=" END_DATE_LONG >= "+strTemp;
						
					// A return of -1 means the insert failed, and the table is dropped before
					// returning.
					if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null, false) == -1){
						strErrMsg ="Error in SQLQuery.";
						CT.dropUniqueTable(dbOP,strTempRoomTable);
						return null;
					}
				}
			
			//index parameters are put into the query as numbers
			if(!WI.fillTextValue("admission_type").matches("-?\\d+") ||
				(WI.fillTextValue("room_type").length() > 0 && !WI.fillTextValue("room_type").matches("-?\\d+")) ||
				(WI.fillTextValue("bldg_index").length() > 0 && !WI.fillTextValue("bldg_index").matches("-?\\d+"))){
				strErrMsg = "Error in SQLQuery.";
				CT.dropUniqueTable(dbOP,strTempRoomTable);
				return null;
			}
			 
			// The nine columns are bed index, room index, room number, building, floor, type name,
			// rate, room index again and bed number. The LEFT JOIN with bed_i IS NULL keeps only
			// beds that have no row in the temporary table.
			strSQLQuery="SELECT   HIS_BED_LIST.bed_index,HIS_ROOM_INFO.Room_index,ROOM_NO,HIS_BLDG_LIST.BLDG_NAME, HIS_FLOOR_LIST.FLOOR_NAME,  TYPE_NAME, HIS_ROOM_TYPE.RATE,HIS_ROOM_INFO.Room_index, HIS_BED_LIST.bed_no "
			            + "  from HIS_BED_LIST LEFT JOIN "+ strTempRoomTable + " ON HIS_BED_LIST.bed_index = bed_i" 
			  			+ " join HIS_ROOM_INFO on HIS_ROOM_INFO.ROOM_INDEX = HIS_BED_LIST.ROOM_INDEX "
	              		+ " join HIS_BLDG_LIST on HIS_BLDG_LIST.BLDG_INDEX = HIS_ROOM_INFO.BLDG_INDEX  "
			  			+ " join HIS_FLOOR_LIST on HIS_FLOOR_LIST.FLOOR_INDEX = HIS_ROOM_INFO.FLOOR_INDEX "
						+ " join HIS_ROOM_TYPE on HIS_ROOM_TYPE.ROOM_TYPE_INDEX = HIS_ROOM_INFO.ROOM_TYPE_INDEX "
						+ " WHERE  bed_i IS NULL and HIS_BED_LIST.BED_STATUS = 6 and HIS_ROOM_INFO.CATG_INDEX = "
			            + WI.fillTextValue("admission_type")+ " and HIS_ROOM_INFO.IS_VALID=1 ";
			            			            
			  if(WI.fillTextValue("room_type").length() > 0){
			    strSQLQuery += " and HIS_ROOM_INFO.room_type_index = "+
				WI.fillTextValue("room_type");
			  	}
			
			if(WI.fillTextValue("bldg_index").length() > 0){
			    strSQLQuery += " and HIS_BLDG_LIST.bldg_index = "+
				WI.fillTextValue("bldg_index");
			  	}
			  	
		    try{
				// executeQuery is told the row width of 9 that matches the select list.
				vRetResult = executeQuery(strSQLQuery, 9,dbOP, strJumpTo, defSearchSize);
			}catch(SQLException sqlE){
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQLQuery.";
				vRetResult = null;
			}
			// Dropped after both success and SQLException, before the result or null is returned.
			CT.dropUniqueTable(dbOP,strTempRoomTable);
			return vRetResult;
		}
		// Reached whenever either admission date is empty.
		strErrMsg ="Please Enter the Admission from and to Date";
		return null;
	}

}
