/*
 * Maintains patient-room master data and posts room charges, turning request values into SQL run
 * on the DBOperation each method receives. Most operateOn methods take an action code, where 0
 * removes, 1 adds, 2 edits, 3 views one record and 4 lists. They return a Vector of column values
 * flattened row by row, an empty Vector after a successful write, or null with the reason left in
 * the shared strErrMsg. The settings kept by operateOnCinCout and operateOnCinCout2 feed
 * computeRoomRatePercentage, which InsertRoomCharge, insertCheckinCharge and roomChargeAtAdmission
 * use to scale a room's rate for early check-in or late checkout. autoInsertRoomCharge drives
 * InsertRoomCharge over every undischarged assignment and records one run per day. Most methods
 * need a session holding userIndex, and several switch auto-commit off and commit or roll back
 * themselves.
 */
package ixlario.masterfile;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.IPFilter;
import utility.WebInterface;

/**
 * Holds no connection of its own; every method works on the DBOperation passed in, so the caller
 * owns that connection between calls. One instance keeps the last error message and the search
 * size, so sharing an instance across requests also shares those two fields.
 */
public class RoomManagement {
	/**
	 * Set by any method that fails and read back through getErrMsg. Only the constructor resets it
	 * to null, so a message from an earlier failure stays visible after later successful calls on
	 * the same instance, and autoInsertRoomCharge appends to whatever text is already there.
	 */
	private String strErrMsg;
	
	/**
	 * Starts at 15 and is changed only by operateOnRoomType, which drops it to 0 when print_page
	 * is 1; the new value then stays for every later call on this instance.
	 */
	public int defSearchSize = 15;
	/**
	 * Static, so one monitor is shared by every instance in the JVM. operateOnRoomInfo holds it
	 * while it checks for a duplicate room number and writes, so two concurrent adds of the same
	 * number cannot both pass the check inside this process.
	 */
	private static final Object objLockID = new Object();

	public RoomManagement() {
		strErrMsg = null;
	}

	/**
	 * Returns the reason left by the most recent failure; read it only after a method returned
	 * null or false, since a success does not clear it.
	 */
	public String getErrMsg() {
		return strErrMsg;
	}

	/**
	* iAction = 0 -- delete room information.
	* iAction = 1 -- add room information.
	* iAction = 2 -- edit room information.
	* iAction = 3/4 -- view room information.
	**/
	public Vector operateOnRoomInfo(DBOperation dbOP, HttpServletRequest req, int iAction) {
		//User Area to get user index.	
		String strAuthID =
			req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		// Every caller must be logged in: a missing session or a session without userIndex stops
		// here, and the same userIndex is later written as LAST_MOD_BY or ENCODED_BY.
		if (strAuthID == null) {
			strErrMsg="You are already logged out.Please login again.";	
			return null;
		}

		WebInterface WI = new WebInterface(req);	
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();

		String strInfoIndex = WI.fillTextValue("info_index");

		// Delete and edit cannot run without a record index. A single-record view (3) may instead
		// take the index from a request attribute set by a forwarding page, while add (1) and list
		// (4) go on with it empty.
		if(strInfoIndex.length() == 0) {
			if(iAction == 0 || iAction == 2) {
				strErrMsg = "Reference index is missing. Please try again.";
				return null;
			}
			
			if(iAction == 3) {
				strInfoIndex = (String)req.getAttribute("info_index");
				if(strInfoIndex == null)
					strInfoIndex = "";
			}
		}

		
		// isNumber accepts empty text, so this refuses only a non-numeric index such as "12a"; an
		// empty index still passes and is handled by the action branches below.
		if(!isNumber(strInfoIndex)) {
			strErrMsg = "Reference index is missing. Please try again.";
			return null;
		}

		if(iAction == 0) {//do not allow deleting room info if room is used in patientroom table.
			// Any HIS_PATIENT_ROOM row naming this room, current or past, blocks removal; a
			// non-null answer from getResultOfAQuery is taken to mean such a row exists.
			strSQLQuery = "select * from HIS_PATIENT_ROOM where room_index = "+strInfoIndex;
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
			if(strSQLQuery  != null) {
				strErrMsg = "Room already used before. Please edit room status if room is not to be used in assignment.";
				return null;
			}

			// Removal is a soft delete: IS_VALID is cleared and the audit columns set, so the row
			// stays in the table while the duplicate-number check below, which reads only is_valid
			// = 1 rows, ignores it.
			strSQLQuery = "update HIS_ROOM_INFO set IS_VALID = 0, LAST_MOD_DATE = '"+WI.getTodaysDate()+"',"+
			" LAST_MOD_BY = "+strAuthID+" where ROOM_INDEX = "+strInfoIndex;
			
			// A result below 1 is treated as failure; on success an empty Vector is returned so
			// callers can tell it apart from the null failure value.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
				System.out.println(strSQLQuery);
				strErrMsg ="Error in SQL Query. Please try again.";	
				return null;
			}
				
				return new Vector();
		}
		String strRoomNo = WI.fillTextValue("room_no");
		// Views return at most one room, reading only the first row, as a 19-element Vector in the
		// column order of the select; an empty room number together with an empty index is refused
		// before any query runs.
		if(iAction == 3 || iAction == 4) {
			if(strRoomNo.length() == 0 && strInfoIndex.length() == 0){
				strErrMsg = "Please enter room number.";
				return null;		
			}
			
			strSQLQuery = "select ROOM_INDEX,ROOM_NO,HIS_ROOM_INFO.ROOM_TYPE_INDEX,"+
				"HIS_ROOM_INFO.CATG_INDEX,HIS_ROOM_TYPE.TYPE_NAME,HIS_ROOM_CATG.r_catg,"+
				"RATE,NO_OF_BED,NO_OF_ADDL_BED,HIS_ROOM_INFO.BLDG_INDEX,HIS_ROOM_INFO.FLOOR_INDEX,"+
				"HIS_BLDG_LIST.BLDG_NAME,HIS_FLOOR_LIST.FLOOR_NAME,HIS_ROOM_INFO.NS_INDEX,"+
				"HIS_NS_LIST.NS_NAME,ROOM_STATUS,ROOM_STATUS_UPDATED_DATE,"+
				"CURRENT_OCCUPANT,NO_OF_VACANCY from HIS_ROOM_INFO "+
				"left join HIS_ROOM_TYPE on  (HIS_ROOM_TYPE.ROOM_TYPE_INDEX=HIS_ROOM_INFO.ROOM_TYPE_INDEX) "+
				"join HIS_ROOM_CATG on  (HIS_ROOM_CATG.CATG_INDEX=HIS_ROOM_INFO.CATG_INDEX) "+
				"join HIS_BLDG_LIST on  (HIS_BLDG_LIST.BLDG_INDEX=HIS_ROOM_INFO.BLDG_INDEX) "+
				"join HIS_FLOOR_LIST on (HIS_FLOOR_LIST.FLOOR_INDEX=HIS_ROOM_INFO.FLOOR_INDEX) "+
				"join HIS_NS_LIST on    (HIS_NS_LIST.NS_INDEX=HIS_ROOM_INFO.NS_INDEX)";
				
			// With an index, the condition is appended after the last inner join's ON clause
			// rather than a WHERE; because that join is inner, rows for other rooms are still
			// dropped. Without an index the lookup goes by room_no, so a list call (4) here also
			// fetches one room by its number.
			if(iAction == 3 && strInfoIndex.length() > 0) {
				strSQLQuery = strSQLQuery + " and room_index = "+strInfoIndex;		
			}
			else{
				strSQLQuery = strSQLQuery + " where room_no = "+WI.getInsertValueForDB(strRoomNo, true, null);
			}
			
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()) {
					vRetResult.addElement(rs.getString(1));//ROOM_INDEX
					vRetResult.addElement(rs.getString(2));//ROOM_NO
					vRetResult.addElement(rs.getString(3));//ROOM_TYPE_INDEX
					vRetResult.addElement(rs.getString(4));//ROOM_CATG_INDEX
					vRetResult.addElement(rs.getString(5));//TYPE_NAME
					vRetResult.addElement(rs.getString(6));//ROOM_CATG_NAME
					vRetResult.addElement(rs.getString(7));//RATE
					vRetResult.addElement(rs.getString(8));//NO_OF_BED
					vRetResult.addElement(rs.getString(9));//NO_OF_ADDL_BED
					vRetResult.addElement(rs.getString(10));//BLDG_INDEX
					vRetResult.addElement(rs.getString(11));//FLOOR_INDEX
					vRetResult.addElement(rs.getString(12));//BLDG_NAME
					vRetResult.addElement(rs.getString(13));//FLOOR_NAME
					vRetResult.addElement(rs.getString(14));//NS_INDEX
					vRetResult.addElement(rs.getString(15));//NS_NAME
					vRetResult.addElement(rs.getString(16));//ROOM_STATUS
					// The status date is the only column converted before storing; the other
					// values are the raw strings from the result set, and null columns stay null
					// in the Vector.
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(17),true));//ROOM_STATUS_UPDATED_DATE
					vRetResult.addElement(rs.getString(18));//CURRENT_OCCUPANT
					vRetResult.addElement(rs.getString(19));//NO_OF_VACANCY
				}
				rs.close();
				
				// A query that matched nothing leaves the Vector empty, which is reported as not
				// found instead of being returned.
				if(vRetResult.size() !=0) {
					return vRetResult;
				}
				strErrMsg ="Room information not found.";
				return null;
			}
			catch(SQLException sqlE) {
				System.out.println(strSQLQuery);
				strErrMsg ="Error in SQL Query.";
				sqlE.printStackTrace();
				return null;	
			}	
		}

//common information (add/edit) room info
		String strRoomType = WI.fillTextValue("room_type");
		// Add and edit share these values. Numeric fields are kept as strings and concatenated
		// into the SQL below, so each one must pass isNumber or a parse before it is used.
		String strRoomCatg = WI.fillTextValue("room_catg");
		String strRoomRate = WI.fillTextValue("room_rate");
		String strNoOfBed  = WI.fillTextValue("no_of_bed");
		String strNoAddlBed = WI.fillTextValue("no_addl_bed");
		String strBldgRef  = WI.fillTextValue("bldg");
		String strFlrRef   = WI.fillTextValue("flr");
		String strNurStat  = WI.fillTextValue("nur_stat");
		String strRoomStat = WI.fillTextValue("room_stat");
		String strLastUpdated = WI.fillTextValue("last_updated");

		if(strRoomNo.length() ==0) {
			strErrMsg = "Please enter room number.";
			return null;
		}
			
		// A room type is demanded only when the category is exactly "1"; for any other category
		// the type may stay empty.
		if(strRoomType.length() == 0 && strRoomCatg.equals("1")){
			strErrMsg ="Please create room type information.";
			return null;
		}
		
		if(strRoomCatg.length() ==0) {
			strErrMsg ="Please create room categories.";
			return null;
		}
			
		if(strRoomRate.length() ==0) {
			strErrMsg ="Room rate can't be empty.";
			return null;
		}
			
		if(strNoOfBed.length() ==0) {
			strErrMsg ="Please enter number bed in the room.";
			return null;
		}
			
		// Extra beds default to "0" so the insert and the update always have a value for
		// NO_OF_ADDL_BED.
		if(strNoAddlBed.length() == 0) 
			strNoAddlBed = "0";
			
		//some error checking here.
		double dRoomRate = 0d;
		int iNoOfBed = 0;
		// Both parses share one catch, and the message is chosen from dRoomRate, which stays 0
		// unless the rate parsed to a positive number. Example: rate "abc" leaves 0 and reports
		// the rate; rate "1500" with beds "0" passes the rate and reports the bed count.
		try {
			dRoomRate = Double.parseDouble(strRoomRate);
			if(dRoomRate <= 0d) 
				throw new Exception();

			iNoOfBed = Integer.parseInt(strNoOfBed);
			if(iNoOfBed <= 0)
				throw new Exception();
		}
		catch(Exception e) {
			if(dRoomRate <= 0d) 
				strErrMsg = "Please enter valid room rate.";
			else
				strErrMsg = "Please enter correct number of bed in the room.";
			return null;	
		}
		
		// These fields are not required at this point, so isNumber only refuses non-numeric text.
		// Emptiness of building, floor and nurse station is checked right after, while an empty
		// room status or room type passes.
		if(!isNumber(strRoomType) || !isNumber(strRoomCatg) || !isNumber(strNoAddlBed) || !isNumber(strBldgRef) ||
			!isNumber(strFlrRef) || !isNumber(strNurStat) || !isNumber(strRoomStat)) {
			strErrMsg = "Invalid room information.";
			return null;
		}

		if(strBldgRef.length() == 0|| strFlrRef.length() == 0) {
			strErrMsg = "Please create building and floor information.";
			return null;
		}
				
		if(strNurStat.length() ==0) {
			strErrMsg = "Please create nurse station information first before creating room information.";
			return null;
		}	

		// The status date falls back to today both when it is blank and when
		// convertTOSQLDateFormat returns null for text it cannot convert.
		if(strLastUpdated.length() == 0) 
			strLastUpdated = WI.getTodaysDate();
		else {
			strLastUpdated = ConversionTable.convertTOSQLDateFormat(strLastUpdated);
			if(strLastUpdated == null) 
				strLastUpdated = WI.getTodaysDate();
		}
		
		// The duplicate check and the insert or update run under the shared lock, so another
		// thread using this class cannot slip in a room with the same number between them. Only
		// valid rooms count, and edit excludes its own index so keeping the same number is
		// allowed.
		synchronized(objLockID) {//lock it if called from other thread.
			strSQLQuery = "select * from HIS_ROOM_INFO where is_valid = 1 and room_no ="+WI.getInsertValueForDB(strRoomNo, true, null);
			if(iAction == 2) //edit mode
				strSQLQuery = strSQLQuery + " and room_index <> "+strInfoIndex;
		
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery,0);
				if(strSQLQuery != null) {
					strErrMsg ="Room number exists.";
					return null;
				}
			
			// Auto-commit is forced off only for edits with keep_hist set. Once the duplicate
			// check has passed, every mode ends in either the commitOP after the block or the
			// rollbackOP in the catch.
			if(iAction ==2 && WI.fillTextValue("keep_hist").length() > 0)
				dbOP.forceAutoCommitToFalse();
				
			try {
				if(iAction == 1) {
					// New rooms start with NO_OF_VACANCY equal to the bed count, since no
					// occupants exist yet; the status date and ENCODED_BY come from the values
					// prepared above.
					strSQLQuery = "insert into HIS_ROOM_INFO (ROOM_NO,ROOM_TYPE_INDEX,CATG_INDEX,ROOM_RATE,NO_OF_BED,"+
						"NO_OF_ADDL_BED,BLDG_INDEX,FLOOR_INDEX,NS_INDEX,ROOM_STATUS,ROOM_STATUS_UPDATED_DATE,"+
						"NO_OF_VACANCY,CREATE_DATE,ENCODED_BY) "+
						"values("+WI.getInsertValueForDB(strRoomNo, true, null)+","+WI.getInsertValueForDB(strRoomType, false, null)+","+strRoomCatg+","+
						strRoomRate+","+strNoOfBed+","+strNoAddlBed+","+strBldgRef+","+strFlrRef+","+
						strNurStat+","+strRoomStat+",'"+strLastUpdated+"',"+strNoOfBed+",'"+WI.getTodaysDate()+"',"+strAuthID+")";
				}
				else {
					// Edit first reads the stored rate, status and current occupant count.
					// rs.next() is not tested, so an index with no row makes the following read
					// throw SQLException, which lands in the catch and rolls back.
					int iNoOfVacancy = 0, iRoomStat = 0;
					//get former status first.
					strSQLQuery = "select room_rate,ROOM_STATUS,CURRENT_OCCUPANT from his_room_info where room_index ="+strInfoIndex;
					rs = dbOP.executeQuery(strSQLQuery);
					rs.next();
					iRoomStat = rs.getInt(2);
					
					// Vacancy is recomputed from the new bed count minus the current occupants and
					// never goes negative; a null occupant count reads as 0. Example: 4 beds with
					// 1 occupant gives 3; cutting to 2 beds with 3 occupants gives 0.
					iNoOfVacancy = iNoOfBed - rs.getInt(3);
					if(iNoOfVacancy < 0) iNoOfVacancy = 0;
					
					//if room rate changed, save in room rate hist.
					if(dRoomRate != rs.getDouble(1)) {
						// A changed rate archives the old one: the previous ROOM_RATE goes into
						// HIS_ROOM_RATEHIST with today as VALIDITY_TO. This must run before
						// rs.close() because it still reads the stored rate from the open row.
						// Example: stored 1500 and new 1800 write a history row holding 1500.
						strSQLQuery = "insert into HIS_ROOM_RATEHIST (ROOM_INDEX,ROOM_RATE,VALIDITY_TO,"+
							"CHANGE_REASON,CREATE_DATE,ENCODED_BY) values ("+
							strInfoIndex+","+rs.getDouble(1)+",'"+WI.getTodaysDate()+"','Room information edited - Information auto inserted','"+
							WI.getTodaysDate()+"',"+strAuthID+")";
						// Only -1 is treated as failure for the history insert, unlike the below-1
						// test used for the room write.
						if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null, false) == -1) 
							throw new SQLException();
					}
					rs.close();
					
					strSQLQuery = "update HIS_ROOM_INFO set ROOM_NO         = "+WI.getInsertValueForDB(strRoomNo, true, null)+","+
						" ROOM_TYPE_INDEX = "+WI.getInsertValueForDB(strRoomType, false, null)+","+
						" ROOM_RATE       = "+strRoomRate+","+
						" NO_OF_BED       = "+strNoOfBed+","+
						" NO_OF_ADDL_BED  = "+strNoAddlBed+","+
						" BLDG_INDEX      = "+strBldgRef+","+
						" FLOOR_INDEX     = "+strFlrRef+","+
						" NS_INDEX        = "+strNurStat+","+
						" CATG_INDEX      = "+strRoomCatg+","+
						" NO_OF_VACANCY   = "+iNoOfVacancy+","+
						" LAST_MOD_DATE = '"+WI.getTodaysDate()+"',"+
						" LAST_MOD_BY = "+strAuthID;
	
						// Status is overwritten only while the stored status is below 7; a room at
						// 7 or above keeps its status even though every other field is updated.
						if(iRoomStat < 7) //allow to update, only if not yet deactivated/decommsioned.
							strSQLQuery = strSQLQuery+",Room_status="+strRoomStat;
						
						strSQLQuery = strSQLQuery+" where ROOM_INDEX = "+strInfoIndex;
					}	
					// Both the insert and the update must report at least 1, or the catch rolls
					// back the unit, including any rate history row written above.
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false) < 1) 
					throw new SQLException();
			}
			catch(SQLException sqlE) {
				dbOP.rollbackOP();
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg ="Error in SQL Query.";
				return null;
			}	
			dbOP.commitOP();
		}
		// Add and edit return the empty Vector created at the start; only null signals failure.
		return vRetResult;
	}

	/**
	* ROOM EQUIPMENTS
	**/
	public Vector operateOnRoomEquipment(DBOperation dbOP, HttpServletRequest req, int iAction, String strRoomIndex) {
		// The room index is required for every action here, including lists, since all queries are
		// scoped to one room.
		if(strRoomIndex == null || strRoomIndex.length() ==0) {
			strErrMsg ="Room information not found.";
			return null;
		}

		//User Area to get user index.	
		String strAuthID =
			req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg="You are already logged out.Please login again.";	
			return null;
		}

		Vector vRetResult = new Vector();
		
		WebInterface WI = new WebInterface(req);	
		String strSQLQuery = null;
		ResultSet rs = null;

		String strInfoIndex = WI.fillTextValue("info_index");
		
		if(strInfoIndex.length() == 0 && (iAction == 0 || iAction == 2)){
			strErrMsg = "Reference index is missing. Please try again.";
			return null;
		}
			
		// isNumber passes empty values, so an empty info index is allowed for add and list while
		// text like "3x" is still refused in either index.
		if(!isNumber(strRoomIndex) || !isNumber(strInfoIndex)) {
			strErrMsg = "Reference index is missing. Please try again.";
			return null;
		}

		// Equipment rows are deleted outright, not soft-deleted; the session's login_log_index and
		// the table name are passed to executeUpdateWithTrans with its last flag set to true,
		// unlike the other writes in this method.
		if(iAction == 0) {
			strSQLQuery = "delete from HIS_ROOM_EQUIPMENT where ROOM_EQUIP_INDEX = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, (String)req.getSession(false).getAttribute("login_log_index"), 
				"HIS_ROOM_EQUIPMENT",true) < 1){
				strErrMsg ="Error in Connection. Please try again.";
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}
	
		// View (3) returns one equipment row and list (4) every row of the room, sorted by
		// equipment name, five values per row.
		if(iAction == 3 || iAction == 4) {//get information for update.
			strSQLQuery = "select ROOM_EQUIP_INDEX,HIS_ROOM_EQUIPMENT.EQUIP_INDEX,EQUIP_NAME,QTY,EQUIP_STATUS "+
				"from HIS_ROOM_EQUIPMENT "+
				"join HIS_ROOM_EQUIP_LIST on (HIS_ROOM_EQUIP_LIST.EQUIP_INDEX = his_room_equipment.EQUIP_INDEX) "+
				" where room_index="+strRoomIndex;
			if(iAction == 3)
				strSQLQuery = strSQLQuery +" and room_equip_index="+strInfoIndex;
			strSQLQuery = strSQLQuery +" order by equip_name";
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1)); //room equip index
					vRetResult.addElement(rs.getString(2)); //equip index
					vRetResult.addElement(rs.getString(3)); //equip name
					vRetResult.addElement(rs.getString(4)); //quantity
					vRetResult.addElement(rs.getString(5)); //STATUS for the equipment
				}
				rs.close();
				
				
				if(vRetResult.size() !=0) 
					return vRetResult;
	
				strErrMsg ="No information created.";
				return null;	
			}
			catch(SQLException sqlE) {
				strErrMsg ="Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				// Failures here are also written through ErrorLog together with the query text,
				// besides the console trace.
				ErrorLog.logError("Error in SQLQuery", strErrorToLog, "RoomManagement.java", "operateOnRoomEquipment(..)");
				sqlE.printStackTrace();
				return null;
			}
		}
		
		//proceed to add/edit
		String strEquip = WI.fillTextValue("equip");
		String strQty   = WI.fillTextValue("qty");
		String strEquipStat = WI.fillTextValue("equip_stat");

		if(strEquip.length() ==0) {
			strErrMsg ="Please select Equipment";
			return null;
		}
	
		// Equipment must be present and numeric; an empty equip_stat still passes this check
		// because isNumber accepts empty text.
		if(!isNumber(strEquip) || !isNumber(strEquipStat)) {
			strErrMsg ="Please select Equipment";
			return null;
		}
	
		if(strQty.length() ==0) {
			strErrMsg ="Please enter Quantity";
			return null;
		}
		// Quantity must parse as a whole number above zero: "2.5" or "abc" raise
		// NumberFormatException and reach the quantity message in the second catch, while "0" or
		// "-1" are stopped by the explicit test.
		try {
			int iQty = Integer.parseInt(strQty);
			if(iQty <=0) {
				strErrMsg ="Please enter a valid quantity.";
				return null;
			}

		
			// One row per equipment per room: any existing row for the same room and equipment
			// blocks the write, and edit excludes its own row so saving unchanged values works.
			strSQLQuery = "select * from HIS_ROOM_EQUIPMENT where room_index="+strRoomIndex+
				" and equip_index="+strEquip;
			if(iAction == 2)
				strSQLQuery = strSQLQuery +" and room_equip_index <> "+strInfoIndex;
			
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				rs.close();
				strErrMsg ="Equipment exists in this room. Please click edit to change information.";
				return null;
			}

			if(iAction == 1) {
				strSQLQuery = "insert into HIS_ROOM_EQUIPMENT (ROOM_INDEX,EQUIP_INDEX,QTY,EQUIP_STATUS,CREATE_DATE,ENCODED_BY) "+
					"values (" + strRoomIndex +","+strEquip+","+strQty+","+strEquipStat+",'"+
					WI.getTodaysDate()+"',"+strAuthID +")";
			}
			else {
				strSQLQuery = "update HIS_ROOM_EQUIPMENT set EQUIP_INDEX = "+strEquip+","+
					" QTY = "+strQty+","+
					" EQUIP_STATUS = "+strEquipStat+
					" where ROOM_EQUIP_INDEX = "+strInfoIndex;
			}
			// A result below 1 throws so that the catch replaces the return value with null;
			// success returns the empty Vector.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false) < 1) 
				throw new SQLException();
		}
		catch(SQLException sqlE) {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			vRetResult = null;
		}
		catch(NumberFormatException nfe) {
			strErrMsg ="Please enter a valid quantity.";
			return null;
		}
			
		return vRetResult;
	}

	/**
	* ROOM RATE HISTORY
	**/	
	public Vector operateOnRoomRateHist(DBOperation dbOP, HttpServletRequest req, int iAction, String strRoomIndex) {
		if(strRoomIndex == null || strRoomIndex.length() ==0) {
			strErrMsg ="Room information not found.";
			return null;
		}

		//User Area to get user index.	
		String strAuthID =
			req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg="You are already logged out.Please login again.";	
			return null;
		}

		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);	
		String strSQLQuery = null;
		ResultSet rs = null;

		String strInfoIndex = WI.fillTextValue("info_index");
	
		if(strInfoIndex.length() == 0 && (iAction == 0 || iAction == 2)){
			strErrMsg = "Reference index is missing. Please try again.";
			return null;
		}

		if(!isNumber(strRoomIndex) || !isNumber(strInfoIndex)) {
			strErrMsg = "Reference index is missing. Please try again.";
			return null;
		}

		// Rate history rows are deleted outright and, like equipment deletes, pass the session's
		// login_log_index and table name to executeUpdateWithTrans.
		if(iAction == 0) {
			strSQLQuery = "delete from HIS_ROOM_RATEHIST where RATE_HIST_INDEX = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, (String)req.getSession(false).getAttribute("login_log_index"), 
				"HIS_ROOM_RATEHIST",true) < 1) {
					strErrMsg ="Error in Connection. Please try again.";
					return null;
			}
			return vRetResult;
		}
	
		// Rows come back ordered by VALIDITY_TO, six values each: index, rate formatted by
		// CommonUtil.formatFloat, validity from, validity to, reason and create date, with the
		// three dates converted before storing.
		if(iAction == 3 || iAction == 4) {//get information for update.
			strSQLQuery = "select RATE_HIST_INDEX,ROOM_RATE,VALIDITY_FR,VALIDITY_TO,CHANGE_REASON,CREATE_DATE "+
				"from HIS_ROOM_RATEHIST where room_index="+strRoomIndex;
			if(iAction == 3)
				strSQLQuery = strSQLQuery +" and RATE_HIST_INDEX="+strInfoIndex;
			strSQLQuery = strSQLQuery +" order by VALIDITY_TO";
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1)); //rate hist index
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(2),true)); //room rate
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(3),true)); //validity from
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(4),true)); //validity to
					vRetResult.addElement(rs.getString(5)); //change reason
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(6),true)); //create date
				}
				rs.close();
				if(vRetResult.size() !=0) 
					return vRetResult;
	
				strErrMsg ="No information created.";
				return null;	
			}
			catch(SQLException sqlE) {
				strErrMsg ="Error in SQL Query.";
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}
		
		//proceed to add/edit
		String strValidDateFr = WI.fillTextValue("val_rate_fr");
		String strValidDateTo   = WI.fillTextValue("val_rate_to");
		String strOldRate = WI.fillTextValue("old_rate");

		// Add and edit need the old rate and both validity dates; the reason is optional.
		if(strOldRate.length() < 1) {
				strErrMsg ="Please input old room Rate.";
				return null;
		}
		if(strValidDateFr.length() ==0 || strValidDateTo.length() == 0) {
			strErrMsg ="Must enter Valid date from and to value.";
			return null;
		}
		// The parse only proves the old rate is numeric; the value written is the original text,
		// so "1500.50" is stored as typed.
		try {
			double dRate = Double.parseDouble(strOldRate);
		}catch(NumberFormatException nfe) {
			strErrMsg ="Invalid input for Rate.";
			return null;
		}

		// Both dates are converted again from the raw request values through
		// convertTOSQLDateFormat, not taken from the variables checked above.
		if(iAction == 1) {
			strSQLQuery = "insert into HIS_ROOM_RATEHIST (ROOM_INDEX,ROOM_RATE,VALIDITY_FR,VALIDITY_TO,CHANGE_REASON,CREATE_DATE,ENCODED_BY) "+
				"values (" + strRoomIndex +","+strOldRate+","+
				WI.getInsertValueForDB(ConversionTable.convertTOSQLDateFormat(WI.fillTextValue("val_rate_fr")), true, null) +","+
				WI.getInsertValueForDB(ConversionTable.convertTOSQLDateFormat(WI.fillTextValue("val_rate_to")), true, null)+","+
				WI.getInsertValueForDB(WI.fillTextValue("reason"), true, null)+",'"+WI.getTodaysDate()+"',"+strAuthID+")";
		}
		else {
			strSQLQuery = "update HIS_ROOM_RATEHIST set ROOM_RATE = "+strOldRate+","+
				" VALIDITY_FR = "+ WI.getInsertValueForDB(ConversionTable.convertTOSQLDateFormat(WI.fillTextValue("val_rate_fr")), true, null) +","+
				" VALIDITY_TO = "+ WI.getInsertValueForDB(ConversionTable.convertTOSQLDateFormat(WI.fillTextValue("val_rate_to")), true, null)+","+
				" CHANGE_REASON = "+ WI.getInsertValueForDB(WI.fillTextValue("reason"), true,null)+","+
				" LAST_MOD_DATE = '"+ WI.getTodaysDate()+"', LAST_MOD_BY = "+strAuthID+
				" where RATE_HIST_INDEX = "+strInfoIndex;
		}
		// Only a result of -1 is treated as failure here; any other result returns the empty
		// Vector.
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false) == -1){
				strErrMsg ="Error in SQL Query.";
				System.out.println(strSQLQuery);
				vRetResult = null;
		}
		return vRetResult;
	}

	/**
	* CINOUT PARAMETERS
	**/		
	public Vector operateOnCinCout(DBOperation dbOP, HttpServletRequest req, int iAction) {
		//User Area to get user index.	
		String strAuthID =
			req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg="You are already logged out.Please login again.";	
			return null;
		}

		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);	
		String strSQLQuery = null;
		ResultSet rs = null;

		String strInfoIndex = WI.fillTextValue("info_index");

		// Only delete and edit need an index; the settings table itself is read and written
		// without one.
		if(strInfoIndex.length() == 0 && (iAction == 0 || iAction == 2)) {
			strErrMsg ="Reference index is missing. Please try again.";
			return null;
		}
			
		//only one record is allowed. If there is data record, update is only allowed, no add/new record.
		strSQLQuery = "select CIN_TIMEHR,CIN_TIMEMM,CIN_TIME24,COUT_TIMEHR,"+
			"COUT_TIMEMM,COUT_TIME24,GRACE_TIME,GT_TRANSFER from HIS_ROOM_RATEPARAM";
		// The existing settings row, if any, is read first for every action. It is the view result
		// for action 3, decides whether add turns into update, and is what the method returns
		// after a write, so callers get the values as they were before the change.
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				vRetResult.addElement(rs.getString(1)); 
				vRetResult.addElement(rs.getString(2)); 
				vRetResult.addElement(rs.getString(3)); 
				vRetResult.addElement(rs.getString(4)); 
				vRetResult.addElement(rs.getString(5)); 
				vRetResult.addElement(rs.getString(6)); 
				vRetResult.addElement(rs.getString(7)); 
				vRetResult.addElement(rs.getString(8)); 
			}
			rs.close();
			// View returns the stored eight values, or an empty Vector when nothing is set up yet,
			// never null.
			if(iAction == 3)
				return vRetResult;
			
			//if record is present, reset iAction to 2, so that user will only update.	
			if(vRetResult.size() >0 && iAction == 1)
				iAction = 2;
				
			//proceed to add/update
			String strCInHR = WI.fillTextValue("cin_hr");
			String strCInMM = WI.fillTextValue("cin_mm"); 
			String strCOutHR = WI.fillTextValue("cout_hr");
			String strCOutMM = WI.fillTextValue("cout_mm");
			String strGrace  = WI.fillTextValue("grace_time");
			String strGraceTrans  = WI.fillTextValue("grace_transfer");
			// Grace values may be empty since isNumber accepts empty text, while the four time
			// parts must each be present and numeric.
			if(!isNumber(strGrace) || !isNumber(strGraceTrans)) {
				strErrMsg ="Invalid grace time.";
				return null;
			}
			if(strCInHR.length() == 0 || strCInMM.length() == 0 || strCOutHR.length() == 0 || strCOutMM.length() == 0 ||
				!isNumber(strCInHR) || !isNumber(strCInMM) || !isNumber(strCOutHR) || !isNumber(strCOutMM)) {
				strErrMsg ="Invalid check-in/check-out time.";
				return null;
			}
	
			// Times are also stored as decimal hours so computeRoomRatePercentage can compare them
			// with the clock. Example: check-in 14 and 30 gives 14 + 30/60 = 14.5; checkout 12 and
			// 0 gives 12.0.
			double dCinTime = Double.parseDouble(strCInHR) + (Double.parseDouble(strCInMM)/60);
			double dCoutTime = Double.parseDouble(strCOutHR) + (Double.parseDouble(strCOutMM)/60);
			
			// Insert happens only when the table was empty; otherwise the update has no WHERE
			// clause and rewrites every row, which fits the one-record rule above.
			if(iAction == 1) 
				strSQLQuery = "insert into HIS_ROOM_RATEPARAM (CIN_TIMEHR,CIN_TIMEMM,CIN_TIME24,COUT_TIMEHR,COUT_TIMEMM,COUT_TIME24,GRACE_TIME,GT_TRANSFER) "+
					"values (" + strCInHR +","+strCInMM+","+Double.toString(dCinTime)+","+
					strCOutHR +","+strCOutMM +","+Double.toString(dCoutTime)+"," + strGrace + ","+strGraceTrans+")";
			else 
				strSQLQuery = "update HIS_ROOM_RATEPARAM set CIN_TIMEHR="+strCInHR+","+
					"CIN_TIMEMM="+strCInMM+","+
					"CIN_TIME24="+Double.toString(dCinTime)+","+ 
					"COUT_TIMEHR="+strCOutHR+","+
					"COUT_TIMEMM="+strCOutMM+","+
					"COUT_TIME24="+Double.toString(dCoutTime)+","+
					"GRACE_TIME="+strGrace+","+
					"GT_TRANSFER="+strGraceTrans;
			
			// Only -1 is treated as failure and is thrown into the shared catch.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false) == -1) 
				throw new SQLException();
				
			return vRetResult;
	}
	catch(SQLException sqlE) {
		strErrMsg ="Error in SQL Query.";
		System.out.println(strSQLQuery);
		return null;
	}	
	}

	/**
	* CINOUT PARAMETERS
	**/		
	public Vector operateOnCinCout2(DBOperation dbOP, HttpServletRequest req, int iAction) {
		//User Area to get user index.	
		String strAuthID =
			req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg="You are already logged out.Please login again.";	
			return null;
		}

		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);	
		String strSQLQuery = null;
		ResultSet rs = null;

		String strInfoIndex = WI.fillTextValue("info_index");

		if(strInfoIndex.length() == 0 && (iAction == 0 || iAction == 2)) {
			strErrMsg ="Reference index is missing. Please try again.";
			return null;
		}
			
		// Delete removes an interval row by RR_INDEX outright; it needs no is_cout value, so it
		// runs before that field is checked.
		if(iAction == 0){
			strSQLQuery = "delete from HIS_ROOM_RATEPARAMCINOUT where RR_INDEX = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1 ){
				System.out.println(strSQLQuery);
				strErrMsg ="Error in connection.";
				return null;	
			}
			return vRetResult;
		}

		// is_cout picks the direction: rows with 0 are read for check-in and rows with 1 for
		// checkout when computeRoomRatePercentage looks them up.
		String strCinCout = WI.fillTextValue("is_cout");
		if(!isNumber(strInfoIndex) || !isNumber(strCinCout)) {
			strErrMsg ="Reference index is missing. Please try again.";
			return null;
		}
	
		// Five values per row: interval hours, interval unit, percentage, rate unit and index.
		// List (4) returns every row of the direction ordered by RR_VAL, and view (3) narrows to
		// one index.
		if(iAction == 3 || iAction == 4) {
			strSQLQuery = "select INTV_HR,INTV_UNIT,RR_VAL,RR_UNIT,RR_INDEX "+
				"from HIS_ROOM_RATEPARAMCINOUT "+
				" where is_cout="+strCinCout;

			if(iAction == 3) 
				strSQLQuery = strSQLQuery +" and RR_INDEX = "+strInfoIndex;
			strSQLQuery = strSQLQuery +" order by RR_VAL";
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1)); 
					vRetResult.addElement(rs.getString(2)); 
					vRetResult.addElement(rs.getString(3)); 
					vRetResult.addElement(rs.getString(4)); 
					vRetResult.addElement(rs.getString(5)); 
				}
				
				// An empty result is reported as not found and returns null.
				if(vRetResult.size() !=0) 
					return vRetResult;
					
				strErrMsg ="No information found.";
				return null;
			}
			catch(SQLException sqlE){
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg ="Error in SQLQuery.";
				return null;
			}
		}
			
		//proceed to add/update
		String strIntvUnit = WI.fillTextValue("intv_unit");
		String strIntvHR   = WI.fillTextValue("intv_hr");
		String strRRVal    = WI.fillTextValue("rr_val");
		
		// Interval hours and percentage are required, while the unit may be empty. Example: a
		// checkout row with intv_hr 2 and rr_val 25 means a departure up to 2 hours late is
		// charged 25% in computeRoomRatePercentage, unless a shorter row already covers it.
		if(strIntvHR.length() == 0) {
			strErrMsg ="Please enter Interval Hour.";
			return null;
		}
		if(!isNumber(strIntvUnit) || !isNumber(strIntvHR) || !isNumber(strRRVal)) {
			strErrMsg ="Invalid interval or room rate value.";
			return null;
		}
		if(strRRVal.length() == 0) {
			strErrMsg ="Please Enter Room rate %ge value.";
			return null;
		}
				
		// Insert always stores RR_UNIT as 0 and stamps the creator; update changes only the
		// interval hours, unit and percentage, keeping the direction.
		if(iAction == 1) 
			strSQLQuery = "insert into HIS_ROOM_RATEPARAMCINOUT (INTV_HR,INTV_UNIT,RR_VAL,RR_UNIT,IS_COUT,CREATE_DATE,ENCODED_BY) "+
				"values (" + strIntvHR  +","+strIntvUnit+","+strRRVal +",0,"+strCinCout +",'"+WI.getTodaysDate()+"',"+strAuthID +")";
			else 
				strSQLQuery = "update HIS_ROOM_RATEPARAMCINOUT set intv_hr = "+strIntvHR+","+
					"intv_unit="+strIntvUnit+","+ 
					"rr_val="+strRRVal+
					" where rr_index="+strInfoIndex;
						
			// Only -1 is treated as failure; success returns a fresh empty Vector.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,false) == -1) {
				strErrMsg ="Error in SQL Query.";
				System.out.println(strSQLQuery);
				return null;
			}
		return new Vector();
	}

	/**
	* NURSING STATION
	**/	
	public Vector operateOnNursingStation(DBOperation dbOP, HttpServletRequest req, int iAction) {
		//User Area to get user index.	
		String strAuthID =
			req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg="You are already logged out.Please login again.";	
			return null;
		}

		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);	
		String strSQLQuery = null;
		ResultSet rs = null;

		String strInfoIndex = WI.fillTextValue("info_index");
	
		// Edit, view and remove need an index, while add and list run without one.
		if(strInfoIndex.length() == 0 && 
			(iAction == 0 || iAction == 3 || iAction == 2)) {//edit/view/remove
			strErrMsg ="Index missing. Please try again.";
			return null;
		}
			
		if(!isNumber(strInfoIndex)) {
			strErrMsg ="Index missing. Please try again.";
			return null;
		}

		// A station still referenced by any valid room cannot be removed; rooms already
		// soft-deleted do not block it. Removal is itself a soft delete with audit columns.
		if(iAction == 0) {//remove
			strSQLQuery = "select ROOM_INDEX from HIS_ROOM_INFO where is_valid = 1 and NS_INDEX = "+strInfoIndex;
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
			if(strSQLQuery != null) {
				strErrMsg = "Can't remove nursing station. It is already used in room information.";
				return null;
			}
			strSQLQuery = "update HIS_NS_LIST set IS_VALID = 0, LAST_MOD_DATE = '"+WI.getTodaysDate()+"',"+ 
				" LAST_MOD_BY = "+strAuthID+
				" where NS_INDEX = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
				strErrMsg ="Error in SQL Query. Please try again.";
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}
		
		// Each station yields 13 values: index, name, pharmacy index and name, IP, building and
		// floor indexes, building and floor names joined with "/", the head's formatted name, head
		// ID number, IS_SERVICE, NS_TYPE and the count of valid rooms assigned. Building and floor
		// are left joins, so a station without them still appears, while the head user and
		// pharmacy are inner joins and must exist.
		if(iAction == 3 || iAction == 4) {
			strSQLQuery = "select NS_INDEX,NS_NAME,"+
				"HIS_NS_LIST.PHARMA_LOC_INDEX,pharma_name,IP_ADDR,HIS_BLDG_LIST.BLDG_INDEX,HIS_FLOOR_LIST.FLOOR_INDEX, "+
				"( HIS_BLDG_LIST.BLDG_NAME +'/'+FLOOR_NAME ),"+
				"user_table.fname, mname,lname, id_number, IS_SERVICE, NS_TYPE, "+
				"(select count(*) from his_room_info where his_room_info.NS_INDEX=his_ns_list.ns_index and his_room_info.is_valid =1) "+
				"from HIS_NS_LIST "+ 
				"join user_table on (user_index = ns_head) "+
				"join HIS_PHARMA_INFO on (PHARMA_LOC_INDEX = PHARMACY_INDEX) "+ 
				"left join HIS_BLDG_LIST on (HIS_BLDG_LIST.bldg_index = HIS_NS_LIST.bldg_index )  "+
				"left join HIS_FLOOR_LIST on (HIS_FLOOR_LIST.floor_index = HIS_NS_LIST.floor_index ) "+
				"where HIS_NS_LIST.is_valid = 1";  
			if(iAction == 3) 
				strSQLQuery = strSQLQuery+" and ns_index = "+strInfoIndex;
			
			strSQLQuery = strSQLQuery+" order by ns_name";
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1)); //NS_INDEX
					vRetResult.addElement(rs.getString(2)); //NS_NAME
					vRetResult.addElement(rs.getString(3)); //PHARMA_LOC_INDEX
					vRetResult.addElement(rs.getString(4)); //PHARMA_NAME
					vRetResult.addElement(rs.getString(5)); //IP_ADDR				
					vRetResult.addElement(rs.getString(6));	// BLDG_INDEX
					vRetResult.addElement(rs.getString(7));	// FLOOR_INDEX
					vRetResult.addElement(rs.getString(8));	// BULD/FLOOR
					vRetResult.addElement(WebInterface.formatName(rs.getString(9),
															   rs.getString(10),rs.getString(11),4)); //NS-HEAD
					vRetResult.addElement(rs.getString(12)); //NS_HEAD ID number
					vRetResult.addElement(rs.getString(13)); //IS_SERVICE
					vRetResult.addElement(rs.getString(14)); //NS_TYPE
					vRetResult.addElement(Integer.toString(rs.getInt(15))); //count of room information.
				}
				rs.close();
				if(vRetResult.size()!=0) 
					return vRetResult;
					
				strErrMsg ="No result found.";
				return null;
			}
			catch(SQLException sqlE) {
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg ="Error in SQL Query.";
				return null;
			}
		}	
		
		//proceed to create/edit
		String strNSName  = WI.fillTextValue("ns_name");
		String strPharmaIndex = WI.fillTextValue("pharma_ref");
		String strIPAddr   = WI.fillTextValue("ip_addr");
		String strNSHead   = WI.fillTextValue("ns_id");
		String strBldgIndex = WI.fillTextValue("bldg_index");
		String strFloorIndex = WI.fillTextValue("floor_index");
		String strIsService = WI.getStrValue(WI.fillTextValue("is_service"),"0");
		String strNsType = WI.getStrValue(WI.fillTextValue("ns_type"),null);
		
		if(strNSName.length() == 0) {
			strErrMsg = "Please enter Nursing Station Name.";
			return null;
		}
		
		if(strPharmaIndex.length() == 0) {
			strErrMsg ="Please select Warehouse/ Pharmacy.";
			return null;
		}
					
		if(strIPAddr.length() == 0) {
			strErrMsg ="Please enter IP Address of Nurse station.";
			return null;
		}
			
		if(strNSHead.length() == 0) {
			strErrMsg = "Please enter Nurse Head ID.";
			return null;
		}
			
		if(strBldgIndex.length() == 0) {
			strErrMsg ="Please select Building.";
			return null;
		}

		// A service station (is_service "1") must carry a station type; isNumber below accepts a
		// null type, so other stations may have none.
		if(strIsService.equals("1") && strNsType == null) {
			strErrMsg = "Please select Nurse Station Type.";
			return null;
		}
		
		if(!isNumber(strPharmaIndex) || !isNumber(strBldgIndex) || !isNumber(strFloorIndex) ||
			!isNumber(strIsService) || !isNumber(strNsType)) {
			strErrMsg ="Invalid nursing station information.";
			return null;
		}

		//check if this user id is found in the system.
		strNSHead = "select user_index from user_Table where id_number = "+WI.getInsertValueForDB(strNSHead, true, null)+" and is_valid = 1 and AUTH_TYPE_INDEX < 4";
		// The nurse head is entered by ID number and replaced here by that user's user_index; only
		// valid users with AUTH_TYPE_INDEX below 4 qualify, and no match stops the save.
		strNSHead = dbOP.getResultOfAQuery(strNSHead, 0);
		if(strNSHead == null) {
			strErrMsg ="ID not found in system. User must belong to Admin STAFF authentication type.";
			return null;
		}
			
		IPFilter ipFilter = new IPFilter();
		// The IP address must pass IPFilter.isValidIPFormat; a null answer means it was refused,
		// and the filter's own message is passed on.
		if(ipFilter.isValidIPFormat(strIPAddr, true) == null) {
			strErrMsg = ipFilter.getErrMsg();
			return null;
		}
					
		// Names and IPs are each unique among valid stations: a match on either one blocks the
		// save, and edit excludes its own index.
		strSQLQuery = "select ns_index from HIS_NS_LIST where is_valid = 1 and (ns_name="+WI.getInsertValueForDB(strNSName, true, null)+
			" or ip_addr = "+WI.getInsertValueForDB(strIPAddr, true, null)+")";
		if(iAction == 2) 
			strSQLQuery = strSQLQuery + " and ns_index <> "+strInfoIndex;
			
		strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
		if(strSQLQuery != null) {
			strErrMsg ="Can't create duplicate entry. IP Address / Nursing station name exists.";
			return null;
		}
		
		if(iAction == 1) 
			strSQLQuery = "insert into HIS_NS_LIST (NS_NAME,PHARMA_LOC_INDEX,IP_ADDR,"+
				"NS_HEAD,CREATE_DATE,ENCODED_BY,BLDG_INDEX,FLOOR_INDEX, NS_TYPE, IS_SERVICE) "+
				"values ("+WI.getInsertValueForDB(strNSName, true, null)+","+strPharmaIndex+","+WI.getInsertValueForDB(strIPAddr, true, null)+","+strNSHead+",'"+
				WI.getTodaysDate()+"',"+strAuthID+","+strBldgIndex+","+WI.getInsertValueForDB(strFloorIndex, false, null)+","+strNsType+", "+strIsService+")";
		else {
			strSQLQuery = "update HIS_NS_LIST set NS_NAME = "+WI.getInsertValueForDB(strNSName, true, null)+","+
			"PHARMA_LOC_INDEX = "+strPharmaIndex+","+
			"IP_ADDR = "+WI.getInsertValueForDB(strIPAddr, true, null)+","+
			"NS_TYPE = "+strNsType+","+
			"IS_SERVICE = "+strIsService+","+
			"BLDG_INDEX="+strBldgIndex+","+
			"FLOOR_INDEX="+WI.getInsertValueForDB(strFloorIndex, false, null)+","+
			"NS_HEAD="+strNSHead+","+
			"LAST_MOD_DATE = '"+WI.getTodaysDate()+"',"+
			" LAST_MOD_BY = "+strAuthID+
			" where NS_INDEX = "+strInfoIndex;
		}
		// The station row and, on add, its first HIS_NS_IP row are written with auto-commit forced
		// off and committed together; each failure path calls rollbackOP and switches auto-commit
		// back on before returning.
		dbOP.forceAutoCommitToFalse();
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
			dbOP.rollbackOP();
			dbOP.forceAutoCommitToTrue();
			System.out.println(strSQLQuery);
			strErrMsg ="Error in SQL Query.";			
			return null;
		}
		//at this instance, insert default value into HIS_NS_IP
		if(iAction == 1) {
			// The new station's index is fetched through mapOneToOther as the highest valid
			// NS_INDEX with this name, which the uniqueness check above narrows to the row just
			// inserted; that index then seeds HIS_NS_IP with the station's IP.
			strInfoIndex = dbOP.mapOneToOther("HIS_NS_LIST","NS_NAME",WI.getInsertValueForDB(strNSName, true, null),"MAX(NS_INDEX)"," and IS_VALID = 1");
			
			strSQLQuery = "insert into HIS_NS_IP (NS_INDEX,IP_ADDRESS,DATE_CREATED,CREATED_BY) "+
				"values ("+strInfoIndex+","+WI.getInsertValueForDB(strIPAddr, true, null)+",'"+WI.getTodaysDate()+"',"+strAuthID+")";
				
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
				dbOP.rollbackOP();
				dbOP.forceAutoCommitToTrue();				
				System.out.println(strSQLQuery);
				strErrMsg ="Error in SQL Query while opearating in HIS_NS_IP.";
				return null;
			}
		}
		
		// On success the empty Vector is returned after commit, with auto-commit switched back on.
		dbOP.commitOP();
		dbOP.forceAutoCommitToTrue();		
		return vRetResult;
	}

	/**
	 * Lists rooms with the same 19 values per row and order as the view in operateOnRoomInfo,
	 * except that the seventh comes from ROOM_RATE. Filters apply only for action 4: a building
	 * adds a WHERE, and a floor is appended with "and", so a floor given without a building
	 * attaches to the last inner join's ON clause and still narrows the rows.
	 */
	public Vector ListRoom(DBOperation dbOP, HttpServletRequest req, int iAction) {
		//User Area to get user index.	
		String strAuthID =
			req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg="You are already logged out.Please login again.";	
			return null;
		}

		WebInterface WI = new WebInterface(req);	
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		
		String strInfoIndex = WI.fillTextValue("info_index");
		String strRoomNo = WI.fillTextValue("room_no");
		
			strSQLQuery = "select ROOM_INDEX,ROOM_NO,HIS_ROOM_INFO.ROOM_TYPE_INDEX,"+
				"HIS_ROOM_INFO.CATG_INDEX,HIS_ROOM_TYPE.TYPE_NAME,HIS_ROOM_CATG.r_catg,"+
				"ROOM_RATE,NO_OF_BED,NO_OF_ADDL_BED,HIS_ROOM_INFO.BLDG_INDEX,HIS_ROOM_INFO.FLOOR_INDEX,"+
				"HIS_BLDG_LIST.BLDG_NAME,HIS_FLOOR_LIST.FLOOR_NAME,HIS_ROOM_INFO.NS_INDEX,"+
				"HIS_NS_LIST.NS_NAME,ROOM_STATUS,ROOM_STATUS_UPDATED_DATE,"+
				"CURRENT_OCCUPANT,NO_OF_VACANCY from HIS_ROOM_INFO "+
				"left join HIS_ROOM_TYPE on  (HIS_ROOM_TYPE.ROOM_TYPE_INDEX=HIS_ROOM_INFO.ROOM_TYPE_INDEX) "+
				"join HIS_ROOM_CATG on  (HIS_ROOM_CATG.CATG_INDEX=HIS_ROOM_INFO.CATG_INDEX) "+
				"join HIS_BLDG_LIST on  (HIS_BLDG_LIST.BLDG_INDEX=HIS_ROOM_INFO.BLDG_INDEX) "+
				"join HIS_FLOOR_LIST on (HIS_FLOOR_LIST.FLOOR_INDEX=HIS_ROOM_INFO.FLOOR_INDEX) "+
				"join HIS_NS_LIST on    (HIS_NS_LIST.NS_INDEX=HIS_ROOM_INFO.NS_INDEX)";
				 
			String strBldgIndex = WI.fillTextValue("bldg_index_search");
			String strFloorIndex = WI.fillTextValue("floor_index_search");
			// Empty search values pass isNumber; text such as "b1" is refused and reported as not
			// found.
			if(!isNumber(strBldgIndex) || !isNumber(strFloorIndex)) {
				strErrMsg ="Room information not found.";
				return null;
			}
			if(iAction == 4 && strBldgIndex.length() > 0) 
				strSQLQuery = strSQLQuery + " where  HIS_ROOM_INFO.bldg_index = "+strBldgIndex;
			if(iAction == 4 &&strFloorIndex.length() >0)
				strSQLQuery = strSQLQuery + " and HIS_ROOM_INFO.floor_index = "+strFloorIndex;
			
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1));//ROOM_INDEX
					vRetResult.addElement(rs.getString(2));//ROOM_NO
					vRetResult.addElement(rs.getString(3));//ROOM_TYPE_INDEX
					vRetResult.addElement(rs.getString(4));//ROOM_CATG_INDEX
					vRetResult.addElement(rs.getString(5));//TYPE_NAME
					vRetResult.addElement(rs.getString(6));//ROOM_CATG_NAME
					vRetResult.addElement(rs.getString(7));//RATE
					vRetResult.addElement(rs.getString(8));//NO_OF_BED
					vRetResult.addElement(rs.getString(9));//NO_OF_ADDL_BED
					vRetResult.addElement(rs.getString(10));//BLDG_INDEX
					vRetResult.addElement(rs.getString(11));//FLOOR_INDEX
					vRetResult.addElement(rs.getString(12));//BLDG_NAME
					vRetResult.addElement(rs.getString(13));//FLOOR_NAME
					vRetResult.addElement(rs.getString(14));//NS_INDEX
					vRetResult.addElement(rs.getString(15));//NS_NAME
					vRetResult.addElement(rs.getString(16));//ROOM_STATUS
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(17),true));//ROOM_STATUS_UPDATED_DATE
					vRetResult.addElement(rs.getString(18));//CURRENT_OCCUPANT
					vRetResult.addElement(rs.getString(19));//NO_OF_VACANCY
				}
				rs.close();
				
				if(vRetResult.size() !=0) {
					return vRetResult;
				}
				strErrMsg ="Room information not found.";
				return null;
			}
			catch(SQLException sqlE) {
				System.out.println(strSQLQuery);
				strErrMsg ="Error in SQL Query.";
				sqlE.printStackTrace();
				return null;	
			}	
		}

	/**
	 * Returns room type index and name pairs; a positive strCatg limits them to that category, and
	 * 0 or less returns every type, with no is_valid condition applied.
	 */
	public Vector GetAllRoomType(DBOperation dbOP, HttpServletRequest req, int strCatg) {
		//User Area to get user index.	
		String strAuthID =
			req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg="You are already logged out.Please login again.";	
			return null;
		}

		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);	
		String strSQLQuery = null;
		ResultSet rs = null;
		
			strSQLQuery = "select ROOM_TYPE_INDEX,TYPE_NAME from HIS_ROOM_TYPE ";
			if(strCatg > 0)
				 strSQLQuery = strSQLQuery + " where CATG_INDEX= "+strCatg;
			
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1));//ROOM_TYPE_INDEX
					vRetResult.addElement(rs.getString(2));//TYPE_NAME
				}
				rs.close();
				
				if(vRetResult.size() !=0) 
					return vRetResult;
			
				strErrMsg ="No information created.";
				return null;
			}
			catch(SQLException sqlE) {
				strErrMsg ="Error in SQL Query.";
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
	}

   /**
	*  This will insert room charges for the day. If there is room charge for the day, it will not create new charge.
	**/
	public boolean autoInsertRoomCharge(DBOperation dbOP, HttpServletRequest req, boolean bolManual) {
		
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vCheckedIn = new Vector();
		String strCheckinIndex = null;
		
		Calendar calTemp = Calendar.getInstance();
		WebInterface WI = new WebInterface();
		
		try {
			// Collects each room assignment whose admission is valid and not discharged, stored
			// flat as pairs of assignment index and bed index, so the loop below steps by 2.
			strSQLQuery = "select ROOM_ASSIGN_INDEX , HIS_PATIENT_ROOM.BED_INDEX "+
				"from HIS_PATIENT_ROOM "+
				" join HIS_BED_LIST on (HIS_BED_LIST.BED_INDEX = HIS_PATIENT_ROOM.BED_INDEX ) "+
				" join  HIS_PATIENT_ADMINFO on (HIS_PATIENT_ADMINFO.ADMISSION_INDEX = HIS_PATIENT_ROOM.ADMISSION_INDEX) "+				
				"where HIS_PATIENT_ADMINFO.is_valid = 1 "+
				" and HIS_PATIENT_ADMINFO.DISCHARGE_STATUS = 0";				
			rs = dbOP.executeQuery(strSQLQuery);
			
			while(rs.next()){
				vCheckedIn.addElement(rs.getString(1));
				vCheckedIn.addElement(rs.getString(2));
			}
			rs.close();
			
			// With nobody checked in, nothing is charged, no run row is written, and false is
			// returned.
			if(vCheckedIn == null || vCheckedIn.size() == 0)
				return false;
			
			//lock the master table again if forced auto commit is false, otherwise, no change..
			dbOP.forceAutoCommitToFalse();	
			int iCounter=0;
			
			// Every assignment is charged with the same moment taken once at the start, so all
			// charges in one run share a date and hour. A failure does not stop the loop: the bed
			// index is appended to strErrMsg after a <br>, and only successes are counted.
			for(int i = 0;i < vCheckedIn.size();i+=2) {
				strCheckinIndex = (String)vCheckedIn.elementAt(i);
				// InsertRoomCharge calls commitOP at the end of its own work for each assignment,
				// so rows written for earlier assignments stay even if a later one fails.
				if(!InsertRoomCharge(dbOP, req, strCheckinIndex, calTemp.getTimeInMillis(),bolManual)) {
					if(strErrMsg == null) 
						strErrMsg = "Failed to add to : "+vCheckedIn.elementAt(i+1);
					else	
						strErrMsg = strErrMsg +"<br>Failed to add to : "+vCheckedIn.elementAt(i+1);
				}
				else iCounter ++;
			}
			
			//after inserting auto update HIS_AUTO_ROOMCHARGE
			strSQLQuery = "select AUTO_RC_INDEX from HIS_AUTO_ROOMCHARGE "+
						" where run_date = '"+WI.getTodaysDate()+"'";
			// A run row in HIS_AUTO_ROOMCHARGE is written only if none exists for today's date, so
			// a second run on the same day keeps the first run's record count.
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery,0);
			if(strSQLQuery == null)	{
				strSQLQuery = "insert into HIS_AUTO_ROOMCHARGE"+
					"(run_datetime, run_date, no_of_records) "+
					" values ('"+WI.getTodaysDateTime()+"', '"+WI.getTodaysDate()+"',"+iCounter+")";
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 )
					throw new SQLException();
			}	
			
			// Success commits the run row and switches auto-commit back on; true is returned even
			// when some assignments failed, so strErrMsg must be read to find partial failures.
			dbOP.commitOP();
			dbOP.forceAutoCommitToTrue();
			System.out.println("Auto Insert Room Charge Successful"+new Date());				
		}
		catch(SQLException sqlE) {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg ="Error in SQL Query. Failed to fetch record.";
			return false;
		}
		return true;	
	}//end of autoInsertRoomCharge

   /**
	*  This will insert room charges for the day. If there is room charge for the day, it will not create new charge.
	**/
	public boolean InsertRoomCharge(DBOperation dbOP, HttpServletRequest req, String strCheckinIndex, long lTime, boolean bolManual) {
		// The assignment index must be numeric or empty. With no request, as in a scheduled run,
		// or no session user, created_by falls back to "0".
		if(!isNumber(strCheckinIndex))
			return false;
		String strAuthID ="0";
		if(req != null)
			strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null)
			strAuthID = "0";
		
		String strSQLQuery = null;
		ResultSet rs = null;
		WebInterface WI = new WebInterface();
		
		// An empty index passes isNumber, so it is refused here together with null.
		if(strCheckinIndex == null || strCheckinIndex.length() == 0) 
			return false;
		
		try {
			double dTotalCharge = 0;
			double dRoomCharge  = 0;
			double dRoomRate = 0;
			double dAddlBed = 0;
			int iRoomType = 0;
			 
				double dHour = 0d;
				double dMin = 0d;
			String strAddlNote = null;
			String strRoomIndex = null;
			String strBedIndex = null;
			Date odCheckinDate = null;
			Date odPassedDate = null;
			double dCheckoutHr = 0d;

int iIsFOC = 0;
			
				String strPatientIndex = null;

			// lTime fixes both the date of today's partial charge and the clock hour and minute
			// used for the late-checkout percentage.
			Calendar calTemp = Calendar.getInstance();
			calTemp.setTimeInMillis(lTime);
			
			odPassedDate = calTemp.getTime();
				dHour = calTemp.get(Calendar.HOUR_OF_DAY);
				dMin = calTemp.get(Calendar.MINUTE);
			String strAdmissionIndex = null;

			// Loads the assignment only while its admission is valid and not discharged. The
			// columns read are START_DATE (9), type (6), room (8), bed (2), rate from RATE (5),
			// END_DATE and END_TIME_HR (13, 14), patient (17) and admission (18).
			strSQLQuery = " select ROOM_ASSIGN_INDEX , HIS_PATIENT_ROOM.BED_INDEX, HIS_ROOM_TYPE.type_name, rr_daily_local,  "+
				"RATE,HIS_ROOM_TYPE.ROOM_TYPE_INDEX,HIS_ROOM_INFO.CATG_INDEX,HIS_ROOM_INFO.ROOM_INDEX,  "+
				"START_DATE, START_TIME_HR, START_TIME_MIN,START_TIME_AMPM, END_DATE,"+
				"END_TIME_HR, END_TIME_MIN,END_TIME_AMPM,  "+
				"HIS_PATIENT_ROOM.PATIENT_INDEX, HIS_PATIENT_ADMINFO.ADMISSION_INDEX  "+
				"from HIS_PATIENT_ROOM  "+ 
				"join HIS_BED_LIST on (HIS_BED_LIST.BED_INDEX = HIS_PATIENT_ROOM.BED_INDEX ) "+
				"join HIS_ROOM_INFO on (HIS_ROOM_INFO.ROOM_INDEX= HIS_BED_LIST.ROOM_INDEX) "+
				"join HIS_ROOM_TYPE on (HIS_ROOM_TYPE.ROOM_TYPE_INDEX= HIS_ROOM_INFO.ROOM_TYPE_INDEX) "+
				"join HIS_PATIENT_ADMINFO on (HIS_PATIENT_ADMINFO.ADMISSION_INDEX = HIS_PATIENT_ROOM.ADMISSION_INDEX) "+
				"where HIS_PATIENT_ADMINFO.is_valid = 1 "+
				" and HIS_PATIENT_ADMINFO.DISCHARGE_STATUS = 0 and ROOM_ASSIGN_INDEX = "+strCheckinIndex;
			
			
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				odCheckinDate = rs.getDate(9);
				iRoomType = rs.getInt(6);
				strRoomIndex = rs.getString(8);
				strBedIndex = rs.getString(2);
				dRoomCharge = rs.getDouble(5);	
				System.out.print(rs.getDate(13) == null);
				// The scheduled end hour counts only when END_DATE is today; it then raises the
				// checkout reference in computeRoomRatePercentage if it is later than the
				// configured time. Otherwise dCheckoutHr stays 0 and the configured time is used.
				if(rs.getDate(13) != null 
					&& ConversionTable.compareDate(WI.getTodaysDate(1), ConversionTable.convertDDMMYYYY(rs.getDate(13))) == 0)
					dCheckoutHr = rs.getDouble(14);
				
				strPatientIndex = rs.getString(17);
					strAdmissionIndex = rs.getString(18);
			}
			rs.close();
			// No matching active assignment leaves the check-in date null and returns false
			// without writing, which autoInsertRoomCharge reports as a failure for that bed.
			if(odCheckinDate == null)
				return false;
				
			// Manual runs zero the percentage, so only the past days are charged and nothing
			// partial is written for today.
			dRoomRate = computeRoomRatePercentage(dbOP, false, dHour, dMin, dCheckoutHr);
			if(bolManual)
				dRoomRate = 0d;
			if(dRoomRate > 0d)
				strAddlNote = WI.getStrValue(strAddlNote, "", ". Late check out", "");

			strAddlNote = WI.getInsertValueForDB(strAddlNote, true, null);
				
			// Today's charge is the room rate scaled by the percentage. Example: rate 2000 at 50%
			// gives 2000 * 50 / 100 = 1000; at 0% nothing is charged for today.
			dTotalCharge = ((dRoomCharge * dRoomRate) / 100d);
			PreparedStatement pstInsert = null;
			PreparedStatement pstCheck = null;
			PreparedStatement pstInsertFOC = null;

				// Prepared once and reused for every date: assignment, bed, room and rate are
				// fixed in the text, while the amount and the payable date are bound per row.
				strSQLQuery = "insert into HIS_PATIENT_ROOMCHARGE "+
					"(ROOM_ASSIGN_INDEX,bed_index, room_index, room_price, "+
					" payable_amt, payable_for_date, run_datetime, " +
					" created_by, addl_note, ADMISSION_INDEX, IS_VALID ) "+
					"values("+strCheckinIndex+", "+strBedIndex+", "+strRoomIndex+
					", "+dRoomCharge+", "+
					" ?, ?,'"+WI.getTodaysDateTime()+"', "+strAuthID+", "+
					strAddlNote+", "+strAdmissionIndex+",1)";
				
				pstInsert = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = " insert into HIS_INVOICE(REQUEST_TYPE, FROM_TABLE, amount, "+
					" PATIENT_INDEX, REQUEST_INDEX, , created_by, create_date, "+
					" INVOICE_DATE, "+
					" create_time) values ('ROOM_CHARGE', 'HIS_PATIENT_ROOM', ?, "+strPatientIndex+", "+
					strCheckinIndex+", ?, "+strAuthID+", '"+WI.getTodaysDate()+
					"', ?,  "+WI.getTodaysDate(27)+")";
				
				pstInsertFOC = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "select count(room_charge_index) from HIS_PATIENT_ROOMCHARGE "+
					" where ROOM_ASSIGN_INDEX = "+strCheckinIndex+
					" and payable_for_date = ? and is_valid = 1 and EARLY_CHECKIN = 0";
				// The count guard makes reruns repeat-safe per date: a date that already has a
				// valid charge with EARLY_CHECKIN = 0 for this assignment is skipped, so an early
				// check-in charge never blocks the regular charge for the same date.
				pstCheck = dbOP.getPreparedStatement(strSQLQuery);
			

			//lock the master table again if forced auto commit is false, otherwise, no change..
			dbOP.forceAutoCommitToFalse();
			
			int iDateDiff = 0;
			System.out.println("odPassedDate "+odPassedDate);	
			// The day count from the check-in date to lTime is reduced by one so the day of lTime
			// is left to the partial charge below. Example: a count of 4 becomes 3, charging the
			// check-in date and the next two days at the full rate.
			iDateDiff = ConversionTable.differenceInDays(odCheckinDate, odPassedDate);	
			System.out.println("iDateDiff "+iDateDiff);	
			//donot include the last date of the checkout
			iDateDiff--;	
			
			// calTemp is reset to the check-in date and advanced one day after each date is
			// formatted, so the i-th charged date is the check-in date plus i days.
			calTemp.setTime(odCheckinDate);
			int iCount = 0;
			String strDateCharged = null;
			

			if(iDateDiff > 0) {
				
				for(int i = 0; i < iDateDiff;++i) {
					strDateCharged = ConversionTable.convertMMDDYYYY(calTemp.getTime());
					calTemp.add(Calendar.DAY_OF_YEAR, 1);
					
					iCount = 0;
					pstCheck.setString(1,strDateCharged);
					rs = pstCheck.executeQuery();
						rs.next();
						iCount = rs.getInt(1);
					
					rs.close();
					
					if(iCount == 0) {					
						pstInsert.setDouble(1, dRoomCharge);
						pstInsert.setString(2,strDateCharged);
						pstInsert.executeUpdate();
						
						if(iIsFOC == 1) {
						pstInsertFOC.setDouble(1,dRoomCharge * - 1d );
						pstInsertFOC.setString(2,"!FOC - Room Charge for "+strDateCharged);
						pstInsertFOC.setString(3,strDateCharged);						
							pstInsertFOC.executeUpdate();
						}
						
					}
				}
				
				
			}
			System.out.println("dTotalCharge :::"+dTotalCharge);	
			// Today's partial charge is written only when the percentage produced a positive
			// amount and today has no regular charge yet.
			if(dTotalCharge > 0) {	
				strDateCharged = ConversionTable.convertMMDDYYYY(odPassedDate);					
				iCount = 0;
				
				pstCheck.setString(1,strDateCharged);
				rs = pstCheck.executeQuery();
					rs.next();
					iCount = rs.getInt(1);
				
				rs.close();
				
				if(iCount == 0) {									
					pstInsert.setDouble(1,dTotalCharge);
					pstInsert.setString(2,strDateCharged);
					pstInsert.executeUpdate();
				}
				
				if(iIsFOC == 1) {
						pstInsertFOC.setDouble(1, dRoomCharge * - 1d);
						pstInsertFOC.setString(2,".FOC - Room Charge for "+strDateCharged);
						pstInsertFOC.setString(3,strDateCharged);						
							pstInsertFOC.executeUpdate();
				}
				
				
			}
				
			// Success commits the rows written for this assignment and returns true.
			dbOP.commitOP();				
		}
		catch(SQLException sqlE) {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg ="Error in SQL Query. Failed to fetch record.";
			return false;
		}
		return true;
	}//end of InsertRoomCharge
	/**
	*  Returns the room rate percentage to charge for an early check in or a late check out.
	**/
	public double computeRoomRatePercentage(DBOperation dbOP, boolean bolIsCheckin, double dHour, double dMin, double dCheckoutHr) {
		String strSQLQuery = null;
		ResultSet rs = null;
		
		double dCheckInOut = -1d;
		double dGracePeriod = 0d;
		double dPercentage = 0d;
		// The clock time becomes decimal hours to match CIN_TIME24 and COUT_TIME24. Example: 15:30
		// gives 15 + 30/60 = 15.5.
		double dTimeToCheck = dHour + (dMin/60);
		
		double dIntvHr = 0d; //interval by hour
		boolean bolGraceUsed = false;
		boolean bolEarly     = false; //switch to know if the checkin is early or late.

		//get reference time for checkin
		if(bolIsCheckin)
			strSQLQuery = "select CIN_TIME24, GRACE_TIME from HIS_ROOM_RATEPARAM";
		else
			strSQLQuery = "select COUT_TIME24, GRACE_TIME from HIS_ROOM_RATEPARAM";
		
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			// Without a settings row dCheckInOut stays -1, and the method returns 0, meaning no
			// extra charge.
			if(rs.next()) {
				dCheckInOut = rs.getDouble(1);
				
				//grace period is not applied.
				dGracePeriod = 0d;
			}
			rs.close();
			
			//no settings for checkin or checkout.
			if(dCheckInOut < 0d)
				return 0;
			
			
			// For checkout, a later scheduled end hour replaces the configured time. Example:
			// configured 12.0 with an end hour of 14 moves the reference to 14, so leaving at 15.5
			// counts as 1.5 hours late instead of 3.5.
			if(dCheckInOut < dCheckoutHr){
				dCheckInOut = dCheckoutHr;
			}
			
			//no additional charge if time is exactly the reference time
			if(dCheckInOut == dTimeToCheck)
				return 0;
			
			double dTimeDiff = 0d; //number of hours difference of check in time and checkin time from settings.
			
			//get the time difference from the value of checkin and reference time.
			if(bolIsCheckin) {
				// In both directions bolEarly means the reference is later than the clock; for
				// check-in that is the chargeable case, for checkout it means no charge.
				bolEarly = dCheckInOut > dTimeToCheck; //checkin is earlier than reference checkin time
				if(bolEarly)
					dTimeDiff = dCheckInOut - dTimeToCheck;
			}
			else {
				bolEarly = dCheckInOut > dTimeToCheck; //checkout is earlier than reference checkout time
				if(!bolEarly)
					dTimeDiff = dTimeToCheck - dCheckInOut;
			}

			// Interval rows of the direction are scanned from the shortest interval up. The
			// percentage of each row passed is kept and the scan stops at the first interval
			// covering the gap, so a gap longer than every interval ends with the last row's
			// percentage, and no rows at all leave 0.
			strSQLQuery = "select intv_hr, RR_VAL, intv_unit from HIS_ROOM_RATEPARAMCINOUT "+
				" where is_valid = 1 ";
			
			if(bolIsCheckin) {
				strSQLQuery = strSQLQuery + " and IS_COUT = 0";
				if(bolEarly)
					strSQLQuery = strSQLQuery +" ";
				else
					strSQLQuery = strSQLQuery +"  ";
			}
			else {
				strSQLQuery = strSQLQuery + " and IS_COUT = 1";
				if(bolEarly)
					strSQLQuery = strSQLQuery +"  ";
				else
					strSQLQuery = strSQLQuery +" ";
			}
			
			strSQLQuery = strSQLQuery +" order by intv_hr asc";

			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				dIntvHr = rs.getDouble(1);
				
				if(bolIsCheckin) {
					if(!bolEarly){
						dPercentage = 0;
						continue;
					}
					
					// Early check-in example: reference 14.0, arrival 10.0, rows (2 h, 25) and (6
					// h, 50). The first row gives 25 but 14 <= 12 fails; the second gives 50 and
					// 14 <= 16 stops the scan, so 50 is returned.
					if(dCheckInOut > dTimeToCheck) {
						dPercentage = rs.getDouble(2);
						if(dCheckInOut <= dTimeToCheck + dIntvHr)
							break;
					}
				}
				else {
					if(bolEarly)
						dPercentage = 0d;
					else {
						// Late checkout example: reference 12.0, departure 15.5, rows (2 h, 25)
						// and (4 h, 50). After taking 25, 12 >= 13.5 fails; then 50 is taken and
						// 12 >= 11.5 stops the scan, so 50 is returned.
						if(dCheckInOut < dTimeToCheck)	{	
						 dPercentage = rs.getDouble(2);
						 if(dCheckInOut >= dTimeToCheck - dIntvHr)
							 break;
						}
					}
				}	
			}
			rs.close(); 			

			System.out.println("dPercentage "+dPercentage);
			if(!bolIsCheckin && bolEarly) {
				dPercentage = 0;
			}
			
		}
		catch(SQLException sqlE) {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg ="Error in SQL Query. Failed to fetch record.";
			// A query failure returns 100, so callers charge the full rate rather than nothing.
			return 100d;
		}
		return dPercentage;
	}//end of computeRoomRatePercentage

	//inserts the early check in charge of the room assignment.
	public boolean insertCheckinCharge(DBOperation dbOP, HttpServletRequest req, String strRoomAssigninIndex) {
		if(!isNumber(strRoomAssigninIndex)) {
			strErrMsg = "Room is not assigned.";
			return false;
		}
	
		String strAuthID =req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg="You are already logged out.";	
			return false;
		}		
		
		String strSQLQuery = null;
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);
		
			double dTotalCharge = 0;
			double dRoomCharge  = 0;
			double dRoomRate = 0;
			double dAddlBed = 0;
			int iRoomType = 0;
			double dHour = 0d;
			double dMin = 0d;
			String strAddlNote = null;
			String strCheckinDate = null;
			int iChargedPax = 0;
			int iIsFOC = 0;
			String strGuestIndex = null;
			double dAddlPaxCharge = 0d;
			String strRoomIndex = null;
			String strPatientIndex = null;
			String strBedIndex = null;
			String strAdmissionIndex = null;
			String strCheckinDateDb = null;
int intEarlyCheckin = 0;
			try {
			strSQLQuery = " select ROOM_ASSIGN_INDEX , HIS_PATIENT_ROOM.BED_INDEX, HIS_ROOM_TYPE.type_name, rr_daily_local,  "+
				"RATE,HIS_ROOM_TYPE.ROOM_TYPE_INDEX,HIS_ROOM_INFO.CATG_INDEX,HIS_ROOM_INFO.ROOM_INDEX,  "+
				"START_DATE, START_TIME_HR, START_TIME_MIN,START_TIME_AMPM, END_DATE,"+
				"END_TIME_HR, END_TIME_MIN,END_TIME_AMPM,  "+
				"HIS_PATIENT_ROOM.PATIENT_INDEX, HIS_PATIENT_ADMINFO.ADMISSION_INDEX  "+
				"from HIS_PATIENT_ROOM  "+ 
				"join HIS_BED_LIST on (HIS_BED_LIST.BED_INDEX = HIS_PATIENT_ROOM.BED_INDEX ) "+
				"join HIS_ROOM_INFO on (HIS_ROOM_INFO.ROOM_INDEX= HIS_BED_LIST.ROOM_INDEX) "+
				"join HIS_ROOM_TYPE on (HIS_ROOM_TYPE.ROOM_TYPE_INDEX= HIS_ROOM_INFO.ROOM_TYPE_INDEX) "+
				"join HIS_PATIENT_ADMINFO on (HIS_PATIENT_ADMINFO.ADMISSION_INDEX = HIS_PATIENT_ROOM.ADMISSION_INDEX) "+
				"where HIS_PATIENT_ADMINFO.is_valid = 1 "+
				" and HIS_PATIENT_ADMINFO.DISCHARGE_STATUS = 0 and ROOM_ASSIGN_INDEX = "+strRoomAssigninIndex;

			// The scheduled start hour and minute (columns 10 and 11) serve as the arrival clock
			// for the early check-in percentage. The check-in date is kept both formatted, for the
			// duplicate check, and as raw column text, for the insert.
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				strCheckinDate = ConversionTable.convertMMDDYYYY(rs.getDate(9));
				strCheckinDateDb = rs.getString(9);
				iRoomType = rs.getInt(6);
				strRoomIndex = rs.getString(8);
				strBedIndex = rs.getString(2);
				dRoomCharge = rs.getDouble(5);	

				
				dHour = rs.getDouble(10);
				dMin = rs.getDouble(11);
				
				strRoomAssigninIndex = rs.getString(1);
				strPatientIndex = rs.getString(17);
				strAdmissionIndex = rs.getString(18);
			}
			rs.close();
					
			// No matching assignment leaves the rate at 0, so nothing is charged and true is
			// returned.
			dRoomRate = computeRoomRatePercentage(dbOP, true, dHour, dMin, 0d);
			
				dTotalCharge = ((dRoomCharge * dRoomRate) / 100d);
			
			
			if(dTotalCharge > 0) {	
				// The note records the percentage as Java prints a double. Example: 50 gives
				// 'Early check in charge.50.0%'.
				strAddlNote = "'Early check in charge."+dRoomRate+"%'";
intEarlyCheckin = 1;
				
				//check if there is already a charge, return... do not charge twice
				strSQLQuery = "select count(room_charge_index) from HIS_PATIENT_ROOMCHARGE "+
				" where ROOM_ASSIGN_INDEX = "+strRoomAssigninIndex+
				" and payable_for_date = '"+strCheckinDate+"' and is_valid = 1 and EARLY_CHECKIN = 1";
				// Any answer other than the string "0", including null, is treated as an existing
				// early check-in charge for that date and stops the method.
				if(!"0".equals(dbOP.getResultOfAQuery(strSQLQuery, 0))){
					strErrMsg = "Duplicate Entry . Failed to proceed.";
					return false;
				}								
				// EARLY_CHECKIN is 1, so the daily charging guard, which counts only EARLY_CHECKIN
				// = 0 rows, still charges the check-in date normally.
				strSQLQuery = "insert into HIS_PATIENT_ROOMCHARGE "+
					"(ROOM_ASSIGN_INDEX,bed_index, room_index, room_price, "+
					" payable_amt, payable_for_date, run_datetime, " +
					" created_by, addl_note, ADMISSION_INDEX , EARLY_CHECKIN, IS_VALID) "+
					"values("+strRoomAssigninIndex+", "+strBedIndex+", "+strRoomIndex+
					", "+dRoomCharge+","+
					dTotalCharge+",'"+strCheckinDateDb+"','"+WI.getTodaysDateTime()+"', "+strAuthID+", "+
					strAddlNote+", "+strAdmissionIndex+","+intEarlyCheckin+",1)";
				
					// The charge row and its HIS_INVOICE row are written by two separate calls,
					// each treating -1 as failure.
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1)
						throw new SQLException();
					
				strSQLQuery = " insert into HIS_INVOICE(REQUEST_TYPE, FROM_TABLE, INVOICE_AMOUNT, "+
					" PATIENT_INDEX, REQUEST_INDEX, created_by, "+
					"  INVOICE_DATE, "+
					" create_time) values ('ROOM_CHARGE', 'HIS_PATIENT_ROOM',"+dTotalCharge+", "+strPatientIndex+", "+
					strRoomAssigninIndex+", "+strAuthID+", '"+WI.getTodaysDate()+
					"',  "+WI.getTodaysDate(27)+")";
					
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1)
						throw new SQLException();
			
				return true;	
			}
			}
			catch(SQLException sqlE) {
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg ="Error in SQL Query. Failed to fetch record.";
				return false;
			}

		// True is returned both after writing a charge and when the arrival was not early enough
		// to cost anything.
		return true;
	}	

	/**
	 * Charges a patient's current room from admission up to now: it takes the first assignment row
	 * whose admission is valid, runs insertCheckinCharge for it, then writes full-rate days and a
	 * charge for today, adding a HIS_INVOICE row beside each charge.
	 */
	public boolean roomChargeAtAdmission(DBOperation dbOP, HttpServletRequest req, String strPatientIndex) {
		if(!isNumber(strPatientIndex)) {
			strErrMsg = "Room is not assigned.";
			return false;
		}
		//User Area to get user index.	
		String strAuthID =
			req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg="You are already logged out.";	
			return false;
		}

		WebInterface WI = new WebInterface(req);	
		String strSQLQuery = null;
		ResultSet rs = null;
		
		String strRoomAssigninIndex = null;
		if(req != null)
			strAuthID = req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null)
			strAuthID = "0";
		
		
			// Only the first matching assignment is used, with no discharge or ordering condition
			// here; the detail query below also requires DISCHARGE_STATUS = 0.
			strSQLQuery = " select ROOM_ASSIGN_INDEX from HIS_PATIENT_ROOM "+
				"join HIS_PATIENT_ADMINFO   on (HIS_PATIENT_ADMINFO.ADMISSION_INDEX = HIS_PATIENT_ROOM.ADMISSION_INDEX) "+				
				"where HIS_PATIENT_ADMINFO.IS_VALID=1 and HIS_PATIENT_ROOM.PATIENT_INDEX = "+strPatientIndex;
				
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()) 
					strRoomAssigninIndex = rs.getString(1);
				
				if(strRoomAssigninIndex == null || strRoomAssigninIndex.length() == 0) {
					strErrMsg = "Room is not assigned.";
					return false;
				}
		
					Calendar calTemp = Calendar.getInstance();

					// The early check-in charge runs first and its result is not consulted; its
					// rows carry EARLY_CHECKIN = 1, so they do not stop the regular charge for the
					// same date.
					insertCheckinCharge(dbOP, req, strRoomAssigninIndex);
						
			double dTotalCharge = 0;
			double dRoomCharge  = 0;
			double dRoomRate = 0;
			double dAddlBed = 0;
			int iRoomType = 0;
			 
				double dHour = 0d;
				double dMin = 0d;
			String strAddlNote = null;
			String strRoomIndex = null;
			String strBedIndex = null;
			Date odCheckinDate = null;
			Date odPassedDate = null;
			double dCheckoutHr = 0d;

			int iIsFOC = 0;

			calTemp.getTimeInMillis();
			
			odPassedDate = calTemp.getTime();
				dHour = calTemp.get(Calendar.HOUR_OF_DAY);
				dMin = calTemp.get(Calendar.MINUTE);
			String strAdmissionIndex = null;

			strSQLQuery = " select ROOM_ASSIGN_INDEX , HIS_PATIENT_ROOM.BED_INDEX, HIS_ROOM_TYPE.type_name, rr_daily_local,  "+
				"RATE,HIS_ROOM_TYPE.ROOM_TYPE_INDEX,HIS_ROOM_INFO.CATG_INDEX,HIS_ROOM_INFO.ROOM_INDEX,  "+
				"START_DATE, START_TIME_HR, START_TIME_MIN,START_TIME_AMPM, END_DATE,"+
				"END_TIME_HR, END_TIME_MIN,END_TIME_AMPM,  "+
				"HIS_PATIENT_ROOM.PATIENT_INDEX, HIS_PATIENT_ADMINFO.ADMISSION_INDEX  "+
				"from HIS_PATIENT_ROOM  "+ 
				"join HIS_BED_LIST on (HIS_BED_LIST.BED_INDEX = HIS_PATIENT_ROOM.BED_INDEX ) "+
				"join HIS_ROOM_INFO on (HIS_ROOM_INFO.ROOM_INDEX= HIS_BED_LIST.ROOM_INDEX) "+
				"join HIS_ROOM_TYPE on (HIS_ROOM_TYPE.ROOM_TYPE_INDEX= HIS_ROOM_INFO.ROOM_TYPE_INDEX) "+
				"join HIS_PATIENT_ADMINFO on (HIS_PATIENT_ADMINFO.ADMISSION_INDEX = HIS_PATIENT_ROOM.ADMISSION_INDEX) "+
				"where HIS_PATIENT_ADMINFO.is_valid = 1 "+
				" and HIS_PATIENT_ADMINFO.DISCHARGE_STATUS = 0 and ROOM_ASSIGN_INDEX = "+strRoomAssigninIndex;
			
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				odCheckinDate = rs.getDate(9);
				iRoomType = rs.getInt(6);
				strRoomIndex = rs.getString(8);
				strBedIndex = rs.getString(2);
				dRoomCharge = rs.getDouble(5);	
				
				if(rs.getDate(13) != null 
					&& ConversionTable.compareDate(WI.getTodaysDate(1), ConversionTable.convertDDMMYYYY(rs.getDate(13))) == 0)
					dCheckoutHr = rs.getDouble(14);
				
				strPatientIndex = rs.getString(17);
					strAdmissionIndex = rs.getString(18);
			}
			rs.close();
			if(odCheckinDate == null) {
				strErrMsg = "Room is not assigned.";
				return false;
			}
				
// With no scheduled end hour for today the current day is charged at 100%; otherwise the
// late-checkout percentage applies, against a reference raised to that hour.
if(dCheckoutHr == 0) 			
	dRoomRate = 100; //applied 100% when checkout time is null.
else{
			dRoomRate = computeRoomRatePercentage(dbOP, false, dHour, dMin, dCheckoutHr);
			if(dRoomRate > 0d)
				strAddlNote = WI.getStrValue(strAddlNote, "", ". Late check out", "");
}

			strAddlNote = WI.getInsertValueForDB(strAddlNote, true, null);
				
			dTotalCharge = ((dRoomCharge * dRoomRate) / 100d);
			PreparedStatement pstInsert = null;
			PreparedStatement pstCheck = null;
			PreparedStatement pstInvoice = null;


				strSQLQuery = "insert into HIS_PATIENT_ROOMCHARGE "+
					"(ROOM_ASSIGN_INDEX,bed_index, room_index, room_price, "+
					" payable_amt, payable_for_date, run_datetime, " +
					" created_by, addl_note, ADMISSION_INDEX ,IS_VALID) "+
					"values("+strRoomAssigninIndex+", "+strBedIndex+", "+strRoomIndex+
					", "+dRoomCharge+", "+
					" ?, ?,'"+WI.getTodaysDateTime()+"', "+strAuthID+", "+
					strAddlNote+", "+strAdmissionIndex+",1)";
				
				pstInsert = dbOP.getPreparedStatement(strSQLQuery);
				 String  strInvoiceNo = "";
  int randomInt = 0;
	Random randomGenerator = new Random();
	randomInt = randomGenerator.nextInt(1000000);
				// One invoice number is built per call from a formatted date and a random number
				// from 0 to 999999, and every invoice row written in this call reuses it.
				strInvoiceNo = "Inv-"+WI.getTodaysDate(12)+randomInt;
				strSQLQuery = " insert into HIS_INVOICE(INVOICE_NO,REQUEST_TYPE, FROM_TABLE, INVOICE_AMOUNT, "+
					" PATIENT_INDEX, REQUEST_INDEX, created_by, create_date, "+
					" INVOICE_DATE, "+
					" create_time) values ('"+strInvoiceNo+"','ROOM_CHARGE', 'HIS_PATIENT_ROOM', ?, "+strPatientIndex+", "+
					strRoomAssigninIndex+", "+strAuthID+", '"+WI.getTodaysDate()+
					"', ?,  "+WI.getTodaysDate(27)+")";
				pstInvoice = dbOP.getPreparedStatement(strSQLQuery);
				
				strSQLQuery = "select count(room_charge_index) from HIS_PATIENT_ROOMCHARGE "+
					" where ROOM_ASSIGN_INDEX = "+strRoomAssigninIndex+
					" and payable_for_date = ? and is_valid = 1 and EARLY_CHECKIN = 0";
				pstCheck = dbOP.getPreparedStatement(strSQLQuery);
			

			//lock the master table again if forced auto commit is false, otherwise, no change..
			dbOP.forceAutoCommitToFalse();
			
			int iDateDiff = 0;
			// Same day rule as InsertRoomCharge: the count is reduced by one, and that many days
			// from the check-in date are charged in full.
			iDateDiff = ConversionTable.differenceInDays(odCheckinDate, odPassedDate);	
			//donot include the last date of the checkout
			iDateDiff--;	
			
			calTemp.setTime(odCheckinDate);
			int iCount = 0;
			String strDateCharged = null;
			

			if(iDateDiff > 0) {
				
				for(int i = 0; i < iDateDiff;++i) {
					strDateCharged = ConversionTable.convertMMDDYYYY(calTemp.getTime());
					calTemp.add(Calendar.DAY_OF_YEAR, 1);
					
					iCount = 0;
					pstCheck.setString(1,strDateCharged);
					rs = pstCheck.executeQuery();
						rs.next();
						iCount = rs.getInt(1);
					
					rs.close();
					
//if room is already charged, donot allow to charge again.					
					if(iCount == 0) {					
						// Each charged date gets a room charge and an invoice with the same amount
						// and date; both are skipped together when the date already has a regular
						// charge.
						pstInsert.setDouble(1, dRoomCharge);
						pstInsert.setString(2,strDateCharged);
						pstInsert.executeUpdate();
						pstInvoice.setDouble(1, dRoomCharge);
						pstInvoice.setString(2,strDateCharged);
						pstInvoice.executeUpdate();
					}
				}
				
			}
				
			// Example: rate 2000 at the default 100% writes 2000 for today, unless today already
			// has a regular charge.
			if(dTotalCharge > 0) {
				strDateCharged = ConversionTable.convertMMDDYYYY(odPassedDate);					
				iCount = 0;
				
				pstCheck.setString(1,strDateCharged);
				rs = pstCheck.executeQuery();
					rs.next();
					iCount = rs.getInt(1);
				
				rs.close();
				
				if(iCount == 0) {									
					pstInsert.setDouble(1, dTotalCharge);
					pstInsert.setString(2,strDateCharged);
					pstInsert.executeUpdate();
					pstInvoice.setDouble(1, dTotalCharge);
					pstInvoice.setString(2,strDateCharged);
					pstInvoice.executeUpdate();
				}
			}

		dbOP.commitOP();	
				
			}
			catch(SQLException sqlE) {
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg ="Error in SQL Query. Failed to fetch record.";
				return false;
			}

		return true;
	}

	/**
	 * Writes one charge by hand into hms_guest_roomcharge, a table separate from the
	 * HIS_PATIENT_ROOMCHARGE used by the automatic paths; the multiplier is fixed at 100, so the
	 * payable amount equals the entered rate.
	 */
	public boolean manualInsertRoomCharge(DBOperation dbOP, HttpServletRequest req) {
		//User Area to get user index.	
		String strAuthID =
			req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg="You are already logged out.";	
			return false;
		}		
		
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		
		try {
			String strRoomRate = WI.fillTextValue("room_rate");
			String strDateCharged = WI.fillTextValue("date_charge");
			String strAddlNote = WI.fillTextValue("addl_note");
			String strIsFOC = WI.getStrValue(WI.fillTextValue("is_foc"),"0");
			String strCheckinIndex = WI.fillTextValue("checkin_index");
			String strRoomIndex = WI.fillTextValue("room_index");
			String strGuestIndex = WI.fillTextValue("guest_index");
			
			if(strDateCharged.length() == 0) {
				strErrMsg = "Please enter date to charge for room";
				return false;
			}
			
			// A blank rate becomes "0", so a zero-amount charge can be recorded.
			if(strRoomRate.length() == 0)
				strRoomRate = "0";
				
			if(strCheckinIndex.length() == 0) {
				strErrMsg = "Checkin reference not found";
				return false;
			}
			
			strAddlNote = WI.getInsertValueForDB(strAddlNote, true, null);
			
			// room_index is not required above, and isNumber accepts empty text, so only
			// non-numeric values are refused here.
			if(!isNumber(strRoomRate) || !isNumber(strCheckinIndex) || !isNumber(strRoomIndex) || !isNumber(strIsFOC)) {
				strErrMsg = "Checkin reference not found";
				return false;
			}
			
			strSQLQuery = "select count(room_charge_index) from hms_guest_roomcharge "+
				" where checkin_index = "+strCheckinIndex+
				" and payable_for_date = "+WI.getInsertValueForDB(strDateCharged, true, null)+" and is_valid = 1";
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
			// A positive count of valid charges for the same check-in and date blocks a second
			// manual charge; the count text is parsed with Integer.parseInt.
			if(strSQLQuery != null && Integer.parseInt(strSQLQuery) > 0) {
				strErrMsg = "There is already a room charge for the day.";
				return false;
			}
				
			// The insert runs between forceAutoCommitToFalse and commitOP, and the catch calls
			// rollbackOP.
			dbOP.forceAutoCommitToFalse();
			
			strSQLQuery =  "insert into hms_guest_roomcharge"+
				"(checkin_index, room_index, room_price, "+
				" mul_factor_in_percent, payable_amt, payable_for_date, run_datetime, "+
				" created_by, addl_note, is_foc_room) values("+ 
				strCheckinIndex+", "+ strRoomIndex+", "+ strRoomRate+", 100, "+ strRoomRate+", "+
				WI.getInsertValueForDB(strDateCharged, true, null)+",'"+WI.getTodaysDateTime()+"', "+ strAuthID+", "+strAddlNote+", "+
				strIsFOC+")";
			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
			
			dbOP.commitOP();
		}
		catch(SQLException sqlE) {
			dbOP.rollbackOP();
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg ="Error in SQL Query. Failed to fetch record.";
			return false;
		}
		return true;
	}
	
	/**
	 * Moves a room assignment to another room and bed: it validates the request, updates
	 * HIS_PATIENT_ROOM, logs the move in HIS_PATIENT_CHANGEROOM, shifts occupancy_ref from the old
	 * room to the new one, and returns the new room number and index.
	 */
	public Vector operateOnRoomChange(DBOperation dbOP, HttpServletRequest req) {
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out.";
			return null;
		}
		String strInfoIndex = WI.fillTextValue("info_index");
		// A request attribute named info_index overrides the request parameter, so a forwarding
		// page can supply the assignment index.
		if(req.getAttribute("info_index") != null)
			strInfoIndex = (String)req.getAttribute("info_index");

		if(strInfoIndex.length() == 0) {
			strErrMsg = "ROOM ASSIGN  information missing";
			return null;
		}
				
		String strRoomTypeIndex = WI.fillTextValue("room_type");
		String strRoomTo = WI.fillTextValue("new_room_index");
		String strBedTo = WI.fillTextValue("new_bed_index");
		
		String strRoomFrom = WI.fillTextValue("room_index_fr");
		String strBedFrom = WI.fillTextValue("bed_index_fr");
		
		String strRRType = WI.fillTextValue("rr_type");
		String strAdmissionIndex = WI.fillTextValue("admission_index");
		
		if(strRoomFrom.length() == 0 || strRoomTo.length() == 0) {
			strErrMsg = "Room from and to are required fields.";
			return null;
		}
		
		// Moving to the same room index is refused, even to another bed in that room.
		if(strRoomTo.equals(strRoomFrom)) {
			strErrMsg = "Transfer error. Select a different room number.";
			return null;
		}
		
		// All eight values must be numeric or empty; presence is required only for the assignment
		// and the two room indexes.
		if(!isNumber(strInfoIndex) || !isNumber(strRoomTypeIndex) || !isNumber(strRoomTo) || !isNumber(strBedTo) ||
			!isNumber(strRoomFrom) || !isNumber(strBedFrom) || !isNumber(strRRType) || !isNumber(strAdmissionIndex)) {
			strErrMsg = "Room from and to are required fields.";
			return null;
		}
		
		Vector vCheckinInfo = null;
		
		try {//transaction
			dbOP.forceAutoCommitToFalse();	

			String strCheckInDate = null;
			String strEstCheckout = null;
			double dCheckinHr = 0d;
			double dChkoutHr = 0d;

			// The assignment must exist before anything is written; its stored room and bed are
			// read, while the history row uses room_index_fr from the request.
			PreparedStatement pstmt = dbOP.getPreparedStatement("select ROOM_INDEX, BED_INDEX from HIS_PATIENT_ROOM where ROOM_ASSIGN_INDEX = ?");
			pstmt.setString(1, strInfoIndex);
			rs = pstmt.executeQuery();
			if(rs.next()) {
				vCheckinInfo = new Vector();
				vCheckinInfo.addElement(rs.getString(1));
				vCheckinInfo.addElement(rs.getString(2));
			}
			rs.close();
			if(vCheckinInfo == null || vCheckinInfo.size() == 0) {
				strErrMsg = "Current Room information not found";
				return null;
			}

			strSQLQuery = "";
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
			if(strSQLQuery != null) {
				strErrMsg = "Overlapping dates. Will be in conflict with reservation # "+strSQLQuery+
					"<br>select another room";
				return null;
			}

			// The assignment's room, bed, room type and rate type change in place, so later charge
			// runs, which reach the room through the bed, use the new room's rate.
			strSQLQuery="update his_patient_room set room_index = "+strRoomTo+", bed_index = "+strBedTo+", room_type_ref = "+strRoomTypeIndex+
			", rr_type = "+strRRType+" where ROOM_ASSIGN_INDEX = "+strInfoIndex;			
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();
			//insert room change history.
			strSQLQuery = "insert into HIS_PATIENT_CHANGEROOM(ROOM_ASSIGN_INDEX, room_from, room_to, "+
				" date_time, encoded_by, admission_index) values ("+strInfoIndex+", "+
				 strRoomFrom+", "+strRoomTo+", '"+
								 WI.getTodaysDateTime()+"', "+strAuthID+","+strAdmissionIndex+")";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0 )
				throw new SQLException();

			//move the occupancy reference to the new room.
			strSQLQuery  = "update his_room_info set occupancy_ref = null where room_index = "+strRoomFrom;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();	

			strSQLQuery  = "update his_room_info set occupancy_ref = "+strInfoIndex+" where room_index = "+strRoomTo;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
				throw new SQLException();	
			
			// The move is committed before the room number is read back; a missing room number
			// leaves the returned Vector empty although the move succeeded.
			dbOP.commitOP();
			
			//get information of the new room and return in vector.
			strSQLQuery = "select room_no from his_room_info where room_index = "+strRoomTo;
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
			if(strSQLQuery != null) {
				vRetResult.addElement(strSQLQuery);
				vRetResult.addElement(strRoomTo);
			}
		}
		catch(SQLException sqlE) {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			dbOP.rollbackOP();
			strErrMsg ="Error in SQL Query. Failed to fetch record.";
			return null;
		}
		dbOP.commitOP();
		dbOP.forceAutoCommitToTrue();
		return vRetResult;
	}

	/**
	 * Lists the moves of one assignment, six values per move: change index, assignment index, from
	 * and to room numbers, admission index, and the formatted date and time. Room numbers come
	 * from two aliased joins on HIS_ROOM_INFO, and an empty Vector, not null, means no moves.
	 */
	public Vector getPatientRoomTransfers(DBOperation dbOP, String strRoomAssignIndex){
		if(!isNumber(strRoomAssignIndex)) {
			strErrMsg ="Error in SQL Query. Failed to fetch record.";
			return null;
		}
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface();
		
		strSQLQuery = "select CHANGE_ROOM_INDEX, ROOM_ASSIGN_INDEX, room_from.room_no, room_to.room_no, "+
						" Admission_index,date_time "+
						"  from  HIS_PATIENT_CHANGEROOM "+
						" join dbo.HIS_ROOM_INFO as room_from on (room_from.room_index = room_from) "+
						" join dbo.HIS_ROOM_INFO as room_to on (room_to.room_index = room_to) "+
						" where ROOM_ASSIGN_INDEX = "+strRoomAssignIndex;		
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()) {
				vRetResult.addElement(rs.getString(1)); 
				vRetResult.addElement(rs.getString(2)); 
				vRetResult.addElement(rs.getString(3)); 
				
				vRetResult.addElement(rs.getString(4)); 
				vRetResult.addElement(rs.getString(5)); 
				vRetResult.addElement(WI.formatDateTime(rs.getTimestamp(6),4));
			}
			rs.close();
			
		}
		catch(SQLException sqlE) {
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg ="Error in SQL Query. Failed to fetch record.";
			return null;
		}
		return vRetResult;
	}

	//for nurse station manipulating only
	public Vector operateOnNSIP(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out.";
			return null;
		}
		String strInfoIndex = WI.fillTextValue("ns_ip_index");
		// A request attribute overrides the ns_ip_index parameter when present.
		if(req.getAttribute("ns_ip_index") != null)
			strInfoIndex = (String)req.getAttribute("ns_ip_index");
		
		String strNsIndex = WI.fillTextValue("ns_index");
		String strIPAddress = WI.fillTextValue("ip_address");
		
		if(strNsIndex.length() == 0) {
			strErrMsg = "Nurse Station Index is missing.";
			return null;
		}
		if(!isNumber(strInfoIndex) || !isNumber(strNsIndex)) {
			strErrMsg = "Nurse Station Index is missing.";
			return null;
		}
		// View and list return three values per address row, index, station index and IP; an empty
		// result gives an empty Vector, not null.
		if(iAction == 3 || iAction == 4) {
			strSQLQuery = " select NS_IP_INDEX,NS_INDEX, IP_ADDRESS from HIS_NS_IP "+
							"where NS_INDEX = "+strNsIndex;
			if(iAction == 3)
				strSQLQuery += " and NS_IP_INDEX = "+strInfoIndex;
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
				}
				rs.close();
			}
			catch(SQLException sqlE) {
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg ="Error in SQL Query. Failed to fetch record.";
				return null;
			}
		}
		else {
			try {
				if(strIPAddress.length() == 0) {
					strErrMsg = "IP Address is Blank.";
					return null;
				}
				// An IP may belong to only one valid row across all stations; edit excludes its
				// own row.
				strSQLQuery = "select ns_index from HIS_NS_IP where is_valid = 1 and (IP_ADDRESS = "+WI.getInsertValueForDB(strIPAddress, true, null)+")";
				if(iAction == 2) 
					strSQLQuery = strSQLQuery + " and NS_IP_INDEX <> "+strInfoIndex;
					
				strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
				if(strSQLQuery != null) {
					strErrMsg ="Can't create duplicate entry. IP Address / Nursing station name exists.";
					return null;
				}
				// Add inserts a valid row stamped with creator and time; edit changes only the
				// address and audit columns. A write is followed by commitOP, and a failure calls
				// rollbackOP.
				if(iAction == 1) {
				strSQLQuery = "insert into HIS_NS_IP(NS_INDEX, IP_ADDRESS, IS_VALID, "+
									" DATE_CREATED,CREATED_BY ) values ("+strNsIndex+", "+WI.getInsertValueForDB(strIPAddress, true, null)+", 1,"+
									" '"+WI.getTodaysDateTime()+"', "+strAuthID+")";
				}
				if(iAction == 2) {
				strSQLQuery = "update HIS_NS_IP set IP_ADDRESS = "+WI.getInsertValueForDB(strIPAddress, true, null)+","+
						" DATE_MODIFIED = '"+WI.getTodaysDate()+"', "+
						" MODIFIED_BY = "+strAuthID+" where NS_IP_INDEX = "+strInfoIndex;
				}
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0) 
					throw new SQLException();
				dbOP.commitOP();
			}
			catch(SQLException sqlE) {
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				dbOP.rollbackOP();
				strErrMsg ="Error in SQL Query. Failed to fetch record.";
				return null;
			}
		}
		return vRetResult;
	}
	
	//for nurse station manipulating only
	public Vector operateOnNSDept(DBOperation dbOP, HttpServletRequest req, int iAction) {
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null) {
			strErrMsg = "You are already logged out.";
			return null;
		}
		String strInfoIndex =  WI.fillTextValue("ns_dept_index");
		if(req.getAttribute("ns_dept_index") != null)
			strInfoIndex = (String)req.getAttribute("ns_dept_index");
		
		String strNsIndex = WI.fillTextValue("ns_index");
		String strDeptIndex = WI.fillTextValue("dept_index");
		
		if(strNsIndex.length() == 0) {
			strErrMsg = "Nurse Station Index is missing.";
			return null;
		}
		if(!isNumber(strInfoIndex) || !isNumber(strNsIndex) || !isNumber(strDeptIndex)) {
			strErrMsg = "Nurse Station Index is missing.";
			return null;
		}
		// Four values per row: link index, station index, department index and department name,
		// left joined so a department missing from HIS_MF_SERVICES_DEPT still lists with a null
		// name.
		if(iAction == 3 || iAction == 4) {
			strSQLQuery = " select NS_DEPT_INDEX,NS_INDEX, DEPT_INDEX, DEPT_NAME from HIS_NS_DEPT "+
							" left join HIS_MF_SERVICES_DEPT on MF_DEPT_INDEX = DEPT_INDEX "+
							" where NS_INDEX = "+strNsIndex;
			if(iAction == 3)
				strSQLQuery += " and NS_DEPT_INDEX = "+strInfoIndex;
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
				}
				rs.close();
			}
			catch(SQLException sqlE) {
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg ="Error in SQL Query. Failed to fetch record.";
				return null;
			}
		}
		else {
			try {
				if(strDeptIndex.length() == 0) {
					strErrMsg = "Dept is missing.";
					return null;
				}
				// A department may be linked to only one station among valid rows; the index is
				// written as a quoted string here and in the insert and update.
				strSQLQuery = "select ns_index from HIS_NS_DEPT where is_valid = 1 and (DEPT_INDEX = '"+strDeptIndex+"')";
				if(iAction == 2) 
					strSQLQuery = strSQLQuery + " and NS_DEPT_INDEX <> "+strInfoIndex;
					
				strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
				if(strSQLQuery != null) {
					strErrMsg ="Can't create duplicate entry. IP Address / Nursing station name exists.";
					return null;
				}
				if(iAction == 1) {
				strSQLQuery = "insert into HIS_NS_DEPT(NS_INDEX, DEPT_INDEX, IS_VALID, "+
									" DATE_CREATED,CREATED_BY ) values ("+strNsIndex+", '"+strDeptIndex+"', 1,"+
									" '"+WI.getTodaysDateTime()+"', "+strAuthID+")";
				}
				if(iAction == 2) {
				strSQLQuery = "update HIS_NS_DEPT set DEPT_INDEX = '"+strDeptIndex+"',"+
						" DATE_MODIFIED = '"+WI.getTodaysDate()+"', "+
						" MODIFIED_BY = "+strAuthID+" where NS_DEPT_INDEX = "+strInfoIndex;
				}
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 0)
					throw new SQLException();
				dbOP.commitOP();
			}
			catch(SQLException sqlE) {
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				dbOP.rollbackOP();
				strErrMsg ="Error in SQL Query. Failed to fetch record.";
				return null;
			}
		}
		return vRetResult;
	}	
	
	/**
	*ROOM TYPE
	**/
	public Vector operateOnRoomType(DBOperation dbOP, HttpServletRequest req, int iAction,
									int RoomCatg) {
		//User Area to get user index.	
		String strAuthID =req.getSession(false) == null ? null : (String) req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null) {
			strErrMsg="You are already logged out.Please login again.";	
			return null;
		}
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);	
		String strSQLQuery = null;
		ResultSet rs = null;
		String strRoomTypeIndex = WI.fillTextValue("room_type_index");
		if((iAction == 0 || iAction == 2 || iAction == 3) && strRoomTypeIndex.length() == 0) {
			strErrMsg = "Reference Index is Missing.Please try again";
			return null;
		}
		if(!isNumber(strRoomTypeIndex)) {
			strErrMsg = "Reference Index is Missing.Please try again";
			return null;
		}
		// Removal is a soft delete that only clears is_valid; views then hide the type because
		// they select is_valid = 1 rows.
		if(iAction == 0) {
			strSQLQuery = "update HIS_ROOM_TYPE set is_valid=0 where ROOM_TYPE_INDEX="+
							strRoomTypeIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
				strErrMsg = "Error in Openning Connection.Please try again";
				System.out.println("Delete Query:"+ strSQLQuery);
				return null;
			}
			return new Vector();
		}
		String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"),"0");
		// A print request sets defSearchSize to 0 on this instance, and nothing here sets it back.
		if (WI.fillTextValue("print_page").equals("1")){
			defSearchSize = 0;
			strJumpTo = "";
		}
		if (strJumpTo.equals("0"))
			strJumpTo = "1";
		// Six values per type, index, name, category, rate, per-day flag and per-hour flag, for
		// valid types only, sorted by name.
		if(iAction == 3 || iAction == 4){	
			strSQLQuery = "select ROOM_TYPE_INDEX,TYPE_NAME," +
				"CATG_INDEX,RATE, IS_RATE_PER_DAY, IS_RATE_PER_HR from HIS_ROOM_TYPE "+
				" where is_valid=1";
			if(iAction == 3)  {
				strSQLQuery += " and ROOM_TYPE_INDEX="+strRoomTypeIndex;
			}
			else {
				if(WI.fillTextValue("show_all").length() == 0) 
				WI.getTodaysDate();					
			}
			
				strSQLQuery += " order by TYPE_NAME";
			
	
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) {
					vRetResult.addElement(rs.getString(1));					
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));					
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
				}
				rs.close();
				if(vRetResult == null || vRetResult.size() ==0) {
					strErrMsg = "No information created yet.";
					return null;
				}
			}
			catch(SQLException sqlE) {
				strErrMsg = "Error in Openning Connection";
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
			}
			//now add or edit to room type table
			//1.get all data needed
			String strTypeName = WI.fillTextValue("type_name");
			String strRate = WI.fillTextValue("rate");
			String strCatgIndex = WI.fillTextValue("catg_index");
			if(strTypeName.length() == 0) {
					strErrMsg = "Please enter Room Type  Name.";
					return null;
				}
				if(strRate.length() == 0) {
					strErrMsg = "Please enter Rate for the room type";
					return null;
				}
				if(strCatgIndex.length() == 0) {
					strErrMsg = "Please enter Room Category";
					return null;
			}
			//now check if the room type name already given
			strSQLQuery = "Select ROOM_TYPE_INDEX from HIS_ROOM_TYPE"+ 
							"  where TYPE_NAME = "+WI.getInsertValueForDB(strTypeName, true, null);
			if(iAction ==2) //for edit, a result means another record has the same room type name
				strSQLQuery = strSQLQuery + " and ROOM_TYPE_INDEX != "+strRoomTypeIndex;
			
			// The name check does not filter on is_valid, so a soft-deleted type still blocks a
			// new or renamed type with the same name.
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()) {
					rs.close();
					strErrMsg = "Can not create duplicate entry";
					return null;
					}
				}
			catch(SQLException sqlE) {
				sqlE.printStackTrace();
				strErrMsg = "Error in Openning Connection";
				System.out.print("Conflict Query:"+strSQLQuery);
				return null;
			}
			// The rate's form is checked after the duplicate check; an empty rate was already
			// refused above, so isNumber here refuses only text such as "12a".
			if(!isNumber(strRate)) {
				strErrMsg = "Please enter Rate for the room type";
				return null;
			}
			if(iAction ==1) {
				// New types are inserted as valid; the per-day and per-hour flags come from their
				// own request fields, with "0" passed as the fallback argument.
				strSQLQuery = "insert into HIS_ROOM_TYPE"+
								"(TYPE_NAME,CATG_INDEX,RATE,IS_RATE_PER_DAY, "+
								"IS_RATE_PER_HR, is_valid) "+
								"VALUES("+WI.getInsertValueForDB(strTypeName, true, null)+","+
								WI.getInsertValueForDB(strCatgIndex, true, null)+","+strRate+","+
								WI.getInsertValueForDB(WI.fillTextValue("is_rate_per_day"), false, "0")+","+
								WI.getInsertValueForDB(WI.fillTextValue("is_rate_per_hr"), false, "0")+", 1)";
			}
			else {
				strSQLQuery = "update HIS_ROOM_TYPE set TYPE_NAME="+
									WI.getInsertValueForDB(strTypeName, true, null)+","+
									"CATG_INDEX="+WI.getInsertValueForDB(strCatgIndex, true, null)+","+
									"RATE="+strRate+","+
									"IS_RATE_PER_DAY="+WI.getInsertValueForDB(WI.fillTextValue("is_rate_per_day"), false, "0")+","+
									"IS_RATE_PER_HR="+WI.getInsertValueForDB(WI.fillTextValue("is_rate_per_hr"), false, "0")+
									" where ROOM_TYPE_INDEX = "+strRoomTypeIndex;
				
			}
			// Only -1 is treated as failure; add and edit return the empty Vector.
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) == -1){
				strErrMsg = "Error in Openning connection.Please try later";
				System.out.println("add/edit query:"+strSQLQuery);
				return null;
			}
			return vRetResult;
		}

	/**
	 * Returns true for null, empty or blank text, so every caller checks required fields
	 * separately. Otherwise the trimmed text must be an optional minus sign and digits with an
	 * optional decimal part, or a point followed by digits: "12", " 7 ", "-3.5", "4." and ".5"
	 * pass, while "1e3", "+2", "1,000" and "12a" fail.
	 */
	private static boolean isNumber(String strValue) {
		if(strValue == null || strValue.trim().length() == 0)
			return true;
		return strValue.trim().matches("-?(\\d+\\.?\\d*|\\.\\d+)");
	}
	
} //end of class
