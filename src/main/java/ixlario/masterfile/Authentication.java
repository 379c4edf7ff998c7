/*
 * Maintains the module catalog and the employee accounts behind the system's access control.
 * getMainModList and getMainSubModList hold the permitted module and submodule names.
 * createAuthListAuto copies them into the module and sub_module tables, and operateOn lets only
 * catalog names be added or renamed while it protects catalog rows. The other methods read request
 * fields, build SQL through the DBOperation passed in, and manage employee profiles, login
 * accounts, per-user grants, barcode/RFID numbers, basic-education flags and sysad restrictions.
 * Most return a flat Vector with a fixed number of elements per row, an empty Vector or true on
 * success, or null or false with the reason left in strErrMsg.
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
import javax.servlet.http.HttpSession;

import utility.CommonUtil;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * An instance keeps per-call state in its fields (last message, school flag, paging totals), so
 * each call overwrites what the previous call left. The static lock is the only state shared
 * between instances.
 */
public class Authentication{
	/**
	 * Holds the last outcome text. Most failure paths set it before returning null or false, and
	 * some successes use it for a summary: created counts, IDs changed, barcodes generated, RFID
	 * upload. It is not cleared at the start of a call, so a call that returns without setting it
	 * leaves the previous message in place.
	 */
	private  String strErrMsg = null;
	/**
	 * Because it is static, one monitor spans every instance in the JVM. operateOnBasicInfo holds
	 * it while it generates an ID, checks that the ID is unused and inserts the rows, so
	 * concurrent creates through this class run those steps one at a time.
	 */
	private  final static Object APPLY_LOCK_AUTH = new Object();
	/**
	 * Rows per page in getUserStat. Page n starts after row (n-1)*defSearchSize, so with 50 page 3
	 * shows rows 101-150.
	 */
	public int defSearchSize = 50;
	/**
	 * Total rows the current getUserStat filter matches, set before paging; the page itself holds
	 * at most defSearchSize of them.
	 */
	public int iSearchResult = 0;
	/**
	 * Text of the row range shown by getUserStat, for example 51 - 100, or 51 - 73 when only 73
	 * rows match.
	 */
	public String strDispRange = null;
	/**
	 * Read only by getMainSubModList. True adds three school-only System Administration
	 * submodules; false adds four extra HR Management submodules instead. createAuthListAuto may
	 * set it to false from the IS_SCHOOL property, and only setIsSchool sets it back to true.
	 */
	boolean bolIsSchool = true;

	/**
	 * Read after any call that returns null or false to learn why; some successful calls also
	 * leave a summary here.
	 */
	public String getErrMsg() {
		return strErrMsg;
	}	
	
	//returns the value as a quoted SQL string literal.
	private String toSQLString(String strValue){
		// Doubles every single quote before wrapping, so O'Neil becomes 'O''Neil' and the value
		// stays one literal when concatenated into a statement.
		return "'"+ConversionTable.replaceString(strValue,"'","''")+"'";
	}
	
	/**
	 * Takes effect only if called before the submodule lists are built in operateOn or
	 * createAuthListAuto; createAuthListAuto can still override it with false.
	 */
	public void setIsSchool(boolean bolIsSchool){
		this.bolIsSchool = bolIsSchool;
	}
	
	/**
	 * Maintains module and submodule rows, switching on iAction: 7 reads one module, 8 reads one
	 * submodule with its module name, 9 lists every undeleted module with its submodules. 1 adds a
	 * main module, 2 renames it and 3 soft-deletes it; 5 renames a submodule and 6 soft-deletes
	 * it. Reads return rows of four strings and writes return an empty Vector. Codes 0 and 4 pass
	 * the checks and fall through to a null return.
	 */
	public Vector operateOn(DBOperation dbOP,HttpServletRequest req,int iAction){
		ResultSet rs = null;
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(req);
		// Full catalog (code 0). It is used to validate names on add and rename and to protect
		// catalog modules from change.
		Vector vMainModuleList = getMainModList(0);
		Vector vSubModuleList = null; 

		Vector vRetResult = new Vector();
		
		// The session's userId is mapped to a user index; a null result is treated as logged out.
		String strAuthID = dbOP.mapUIDToUIndex(
								(String)req.getSession(false).getAttribute("userId"));
		if(strAuthID == null) {
			strErrMsg = "You are logged out. Please login again.";
			return null;
		}

		// info_index is required for every action that targets an existing row (2, 3, 5, 6, 7, 8).
		// When present it is quoted with toSQLString before it goes into the statements below.
		String strInfoIndex = WI.fillTextValue("info_index");
		//if action is modify/delete, then reference index must be provided.
		if(
			(iAction == 2 || iAction == 3 || iAction == 5 || iAction == 6 || iAction == 7 || iAction == 8 ) &&
			strInfoIndex.length() ==0){
			strErrMsg = "Refernce index is missing. Please try again.";
			return null;
		}
		if(strInfoIndex.length() > 0)
			strInfoIndex = toSQLString(strInfoIndex);
		
		//get module / submodule information.
		if(iAction > 6){
			//GET MODULE NAME FOR EDIT OR DELETE
			if(iAction == 7)
				strSQLQuery = "select module_index,module_name,'null','null' from module where module_index="+strInfoIndex;
			
			// Action 8 joins the module so the row carries both names. Action 7 pads with literal
			// 'null' strings, so both shapes keep four columns.
			if(iAction == 8)
				strSQLQuery = "select sub_mod_index,module_name,sub_mod_name,'null' from sub_module join module on (module.module_index = sub_module.module_index) "+
							  " where sub_mod_index = "+strInfoIndex;

			//GET MODULE-SUBMODULE LIST.
			if(iAction == 9)
				strSQLQuery = "select module.module_index,module_name,sub_mod_index,sub_mod_name from module left join sub_module on (module.module_index = sub_module.module_index) "+
							  " where module.is_del = 0 and isnull(sub_module.is_del,0) = 0 order by module_name,sub_mod_name";

			// Only read actions reach this block, and each returns from inside it, so the password
			// check further down never applies to reads.
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				// Each row adds four elements: index, module name, submodule index and submodule
				// name. For action 9 the left join gives a module without submodules one row whose
				// last two slots are null, so callers must step by four and allow nulls.
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
				}
				rs.close();
				// An unknown info_index for 7 or 8, or an empty module table for 9, ends here.
				if(vRetResult.size()==0){
					strErrMsg ="No module/submodule list found.";
					return null;
				}
				return vRetResult;
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				ErrorLog.logError("Error in select query sub_module TABLE",strErrorToLog,"Authentication","operateOn(..)");
				return null;
			}
		}

		//password authetication.
		String strPassword = WI.fillTextValue("pwd");
		// Every write action past this point requires the pwd field to equal a fixed constant
		// exactly, because compareTo is case-sensitive. A mismatch stops the call before any name
		// is read.
		if(strPassword.compareTo("CHANGE_ME_PASSWORD")!=0){
			strErrMsg = "Password does not match.";
			return null;
		}
		
		// This is the name chosen for actions 1 and 2. Actions 5 and 6 look their module up by
		// main_mod_index instead.
		String strMainModName = WI.fillTextValue("main_mod");
		//add main module
		if(iAction == 1){
			// For an add, the name must be non-empty and must appear in the catalog with exact
			// case and spelling, since Vector.indexOf uses equals (payroll is rejected where
			// Payroll is accepted). It must also not already exist undeleted.
			if(strMainModName.length() == 0){
				strErrMsg = "Main module name can't be empty.";
				return null;
			}
			
			//check if correct value is listed. only values listed in vMainModuleList is allowed. no custom name allowed.
			if(vMainModuleList.indexOf(strMainModName) == -1){
				strErrMsg = "Main module name does not exist in list of system main module. Please refer to main module - sub module list of System.";
				return null;
			}
			
			// Counts only undeleted rows, so a soft-deleted module of the same name does not block
			// adding it again. The name is already known to match a catalog entry.
			strSQLQuery = "select count(*) from module where module_name = '"+strMainModName+"' and is_del = 0";
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				rs.next();
				if(rs.getInt(1) > 0){
					rs.close();
					strErrMsg = "Module Name exists.";
					return null;
				}
				rs.close();
				strSQLQuery = "insert into module (module_name) values('"+strMainModName+"')";
				// A write that touched no row is turned into a SQLException so that it shares the
				// catch below with query failures.
				if(dbOP.executeUpdateWithTrans(strSQLQuery,null, null, false) < 1)
					throw new SQLException();
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				ErrorLog.logError("Error in select query sub_module TABLE",strErrorToLog,"Authentication","operateOn(..)");
				return null;
			}
			return new Vector();
		}
		
		// Rename (2) and soft delete (3) of a main module both start by reading the module's
		// current name.
		if(iAction == 2 || iAction == 3){
			//get the name of the module currently selected.
			String strMainModNamePrev = null;
			try {
				strSQLQuery = "select module_name from module where module_index = "+strInfoIndex;
				rs = dbOP.executeQuery(strSQLQuery);
				// If info_index matches no row, rs.next() is false and getString throws; that
				// lands in the catch below and is reported as a connection error.
				rs.next();
				strMainModNamePrev = rs.getString(1);
				rs.close();
				
				// Catalog modules are protected. The stored name is compared case-insensitively
				// with each catalog entry, so a row named PAYROLL is as protected as Payroll. Only
				// modules whose names are outside the catalog can be renamed or deleted.
				for(int i=0;i<vMainModuleList.size();i++){
					if(((String)vMainModuleList.elementAt(i)).compareToIgnoreCase(strMainModNamePrev) == 0){
						strErrMsg = "Module exits in system list. Can't modify or delete.";
						return null;
					}
				}			
				
				// Delete only sets is_del = 1; the row and its index stay, which is why the add
				// check above counts only is_del = 0.
				if(iAction == 3){
					strSQLQuery = "update module set is_del = 1 where module_index = "+strInfoIndex;
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
						throw new SQLException();
					return new Vector();
				}
				
				//check if correct value is listed. only values listed in vMainModuleList is allowed. no custom name allowed.
				if(vMainModuleList.indexOf(strMainModName) == -1){
					// The new name must itself be a catalog name, so a rename can only turn a
					// non-catalog module into a catalog one.
					strErrMsg = "Main module name does not exist in list of system main module. Please refer to main module - sub module list of System.";
					return null;
				}
	
				strSQLQuery = "update module set module_name = '"+strMainModName+"' where module_index = "+strInfoIndex;
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
					throw new SQLException();
				return new Vector();
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				ErrorLog.logError("Error in select query sub_module TABLE",strErrorToLog,"Authentication","operateOn(..)");
				return null;
			}
		}
		
		// The remaining actions need the parent module. Its index is resolved to a name because
		// the submodule catalog is keyed by module name.
		String strMainModIndex = WI.fillTextValue("main_mod_index");
		String strSubModName = WI.fillTextValue("sub_mod");
		if(strMainModIndex.length() == 0){
			strErrMsg = "Main module information is missing.";
			return null;
		}
		
		// mapOneToOther returns the module_name for that index, or null when no row matches.
		strMainModName=dbOP.mapOneToOther("module","module_index",toSQLString(strMainModIndex),"module_name",null);
		
		if(strMainModName == null) {
			strErrMsg = "Main module information is missing.";
			return null;			
		}
		
		// These are the catalog submodules for this module. A null result (a name unknown to the
		// catalog) and an empty one (modules such as Data Archive or the LIB_ modules) are both
		// refused below.
		vSubModuleList = getMainSubModList(strMainModName);
		
		if(vSubModuleList == null || vSubModuleList.size()==0){
			strErrMsg = "No Sub module list found in system.";
			return null;
		}
		
		// Follows the main-module pattern: read the current name by info_index, refuse if it is a
		// catalog submodule of the parent, then delete or rename.
		if(iAction == 5 || iAction == 6){
			String strSubModNamePrev = null;
			try{
				strSQLQuery = "select sub_mod_name from sub_module where sub_mod_index = "+strInfoIndex;
				
				rs = dbOP.executeQuery(strSQLQuery);
				rs.next();
				strSubModNamePrev	= rs.getString(1);
				rs.close();
				
				// Case-insensitive match against the parent's catalog. For example, a stored
				// Reports under Payroll matches the catalog's Reports and is refused.
				for(int i=0; i<vSubModuleList.size();i++){
					if(((String)vSubModuleList.elementAt(i)).compareToIgnoreCase(strSubModNamePrev) == 0){
						strErrMsg = "Sub module exits in system list. Can't modify or delete.";
						return null;
					}
				}
				
				// Soft delete, mirroring action 3.
				if(iAction == 6){
					strSQLQuery = "update sub_module set is_del = 1 where sub_mod_index = "+strInfoIndex;
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
						throw new SQLException();
					return new Vector();
				}

				//check if correct value is listed. only values listed in vSubModuleList is allowed. no custom name allowed.
				if(vSubModuleList.indexOf(strSubModName) == -1){
					strErrMsg = "Sub module name does not exist in list of system sub main module. Please refer to main module - sub module list of System.";
					return null;
				}
				// The new name has already passed an exact indexOf match against the parent's
				// catalog; here it is quoted with toSQLString.
				strSQLQuery = "update sub_module set sub_mod_name = "+toSQLString(strSubModName)+" where sub_mod_index = "+strInfoIndex;
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
					throw new SQLException();
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				ErrorLog.logError("Error in select query sub_module TABLE",strErrorToLog,"Authentication","operateOn(..)");
				return null;
			}
			return new Vector();
		}
		
		return null;
	}
	
	//checks if the string is present in the vInput, ignoring case.
	public boolean bolIsExists(String strToChk, Vector vInput){
		// Returns false for a null string or a null or empty list. The comparison ignores case, so
		// payroll is found in [Payroll]. Every element must be a String or the cast fails.
		if(vInput == null || vInput.size() == 0 || strToChk == null) return false;
		for(int i=0; i<vInput.size();i++){
			if(((String)vInput.elementAt(i)).compareToIgnoreCase(strToChk) == 0) 
					return true;
		}
		return false;
	}
	
	public boolean createAuthListAuto(DBOperation dbOP){
		// Uses the full catalog (code 0) and lets the three-argument version build the list.
		return createAuthListAuto(dbOP,0,null);
	}

	//inserts the standard modules/submodules listed in these methods if they are not yet in the module and sub_module tables.
	public boolean createAuthListAuto(DBOperation dbOP,int iCreateFor, Vector vModListInDB){
		String strSQLQuery = null;
		ResultSet rs = null;

		// Reads the IS_SCHOOL property first because the submodule lists built below depend on
		// bolIsSchool. A missing row or the value 0 sets the flag false; any other value leaves it
		// unchanged.
		strSQLQuery = "select prop_val from read_property_file where prop_name = 'IS_SCHOOL'";
		strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
		if(strSQLQuery == null || strSQLQuery.equals("0"))
			this.bolIsSchool = false;
				
		// A caller-supplied list replaces the catalog for iCreateFor, and its entries drive both
		// loops below.
		if(vModListInDB == null)
			vModListInDB = getMainModList(iCreateFor);
		Vector vModListInDBIndex = new Vector();
		Vector vModSubModListInDB = null; 
		if(vModListInDB == null){
			strErrMsg = "Main module list not found.";
			return false;
		}

		// All four statements are prepared once here and re-bound inside the loops.
		PreparedStatement pstmtMainModChk = null;
		PreparedStatement pstmtSubModChk = null;
		PreparedStatement pstmtMainModIns = null;
		PreparedStatement pstmtSubModIns = null;
		String strMainModIndex = null;
		int iTotalMainMod= 0;
		int iTotalSubMod = 0;
		
		try{
			strSQLQuery = "select MODULE_INDEX from module where module_name = ?";
			pstmtMainModChk = dbOP.getPreparedStatement(strSQLQuery);

			strSQLQuery = "insert into MODULE (module_name) values(?)";
			pstmtMainModIns = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "select SUB_MOD_INDEX from sub_module where module_index=? and SUB_MOD_NAME=?";
			pstmtSubModChk = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "insert into SUB_MODULE (module_index,SUB_MOD_NAME) values(?,?)";
			pstmtSubModIns = dbOP.getPreparedStatement(strSQLQuery);
			
			//first insert MAIN module if not exists.
			for(int i=0; i<vModListInDB.size(); i++){
				pstmtMainModChk.setString(1,(String)vModListInDB.elementAt(i));
				rs = pstmtMainModChk.executeQuery();
				if(rs.next()){
					vModListInDBIndex.addElement(rs.getString(1));
					rs.close();
				}
				else{
					rs.close();
					pstmtMainModIns.setString(1, (String)vModListInDB.elementAt(i));
					pstmtMainModIns.executeUpdate();

					rs = pstmtMainModChk.executeQuery();	
					if(rs.next()) {
						vModListInDBIndex.addElement(rs.getString(1));
						rs.close();
					}
					else{
						rs.close();
						strErrMsg  = "Error in creating main module list.";
						return false;
					}
					++iTotalMainMod;
				}
			}//end for loop end main module list insert 
			
			//now insert sub module list by finding the main module list gotten above
			for(int i=0; i<vModListInDB.size(); i++){
				vModSubModListInDB = getMainSubModList((String)vModListInDB.elementAt(i));
				if(vModSubModListInDB == null ||  vModSubModListInDB.size()==0)
					continue;
				
				for(int j =0; j<vModSubModListInDB.size(); j++){
					pstmtSubModChk.setString(1, (String)vModListInDBIndex.elementAt(i));
					pstmtSubModChk.setString(2, (String)vModSubModListInDB.elementAt(j));
					rs = pstmtSubModChk.executeQuery();
					if(rs.next()){
						rs.close();
					}
					else{
						rs.close();
						pstmtSubModIns.setString(1, (String)vModListInDBIndex.elementAt(i));
						pstmtSubModIns.setString(2, (String)vModSubModListInDB.elementAt(j));
						pstmtSubModIns.executeUpdate();
						++iTotalSubMod;
					}
				}//end for loop to insert each submodule.
			}//end for loop to insert each submodule of each main module.
		}//end try to insert all sub module.
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			ErrorLog.logError("Error in select query sub_module TABLE",strErrorToLog,"Authentication","createAuthListAuto(..)");
			return false;

		}
		// Success reports counts through strErrMsg, e.g. Total Main module created : 2. Total Sub
		// module created : 15. A re-run on a complete database reports 0 and 0.
		strErrMsg = "Total Main module created : "+Integer.toString(iTotalMainMod)+". Total Sub module created : "+Integer.toString(iTotalSubMod);		
		return true;
	}
	
	//return the main module names for iCreateFor.
	public Vector getMainModList(int iCreateFor){	
		// System Administration always comes first. Code 0 gives the full list of 30 names; 1 adds
		// the four HR names (5 in total); 2 adds Accounting, Purchasing and Inventory (4 in
		// total); 3 adds both groups (8 in total). Code 4 adds a hospital set of nine names that
		// repeats the HR and finance names without Health Monitoring (10 in total). Any other code
		// returns System Administration alone.
		Vector vMainModList = new Vector();		
		vMainModList.addElement("System Administration");		
		
		if(iCreateFor ==0){
			vMainModList.addElement("Override Parameters");
			vMainModList.addElement("Enrollment");
			vMainModList.addElement("Admission Maintenance");
			vMainModList.addElement("Admission");
			vMainModList.addElement("Fee Assessment & Payments");
			vMainModList.addElement("Registrar Management");
			vMainModList.addElement("Clearances");
			vMainModList.addElement("Guidance & Counseling");
			vMainModList.addElement("Student Affairs");
			vMainModList.addElement("eSecurity Check");
			vMainModList.addElement("Internet Cafe Management");
			vMainModList.addElement("Hostel Management");
			vMainModList.addElement("Data Archive");
			vMainModList.addElement("LIB_Administration");
			vMainModList.addElement("LIB_Cataloging");
			vMainModList.addElement("LIB_Circulation");
			vMainModList.addElement("LIB_Inventory");
			vMainModList.addElement("LIB_Acquisition");
			vMainModList.addElement("LIB_Library Attendance");
			vMainModList.addElement("Organizer");
			vMainModList.addElement("Faculty/Acad. Admin");
			vMainModList.addElement("Executive Management System");			
		}		
		
		// This group is shared by codes 0, 1 and 3, so the full list and code 3 carry the same HR
		// names.
		if(iCreateFor ==0 || iCreateFor == 1 || iCreateFor == 3){
			vMainModList.addElement("Hr Management");
			vMainModList.addElement("eDaily Time Record");
			vMainModList.addElement("Payroll");
			vMainModList.addElement("Health Monitoring");			
		}
		
		if(iCreateFor ==0 || iCreateFor == 2 || iCreateFor == 3){
			vMainModList.addElement("Accounting");
			vMainModList.addElement("Purchasing");
			vMainModList.addElement("Inventory");
		}
		
		if(iCreateFor ==4){
			vMainModList.addElement("Hospital Services");
			vMainModList.addElement("Financial Services");
			vMainModList.addElement("NS Services");
			vMainModList.addElement("Hr Management");
			vMainModList.addElement("eDaily Time Record");
			vMainModList.addElement("Payroll");
			vMainModList.addElement("Accounting");
			vMainModList.addElement("Purchasing");
			vMainModList.addElement("Inventory");		
		}
		
	
		return vMainModList;	
	}
	
	//return a vector of submodule.
	public Vector getMainSubModList(String strMainModName){
		// Matching ignores case, and the first matching branch returns its own new Vector. Callers
		// see three outcomes. A populated list is the normal case. An empty Vector marks a module
		// that exists without submodules (Data Archive, the LIB_ modules, Faculty/Acad. Admin,
		// Executive Management System). null is returned for Transportation, Cafeteria and any
		// unknown name. A null argument throws on the first comparison.
		Vector vMainSubModList = new Vector();
		
		if(strMainModName.compareToIgnoreCase("SYSTEM ADMINISTRATION") == 0){
			vMainSubModList.addElement("User Management");
			vMainSubModList.addElement("Set Parameters");
			// Prints the school flag to standard output on every System Administration lookup.
			System.out.print(this.bolIsSchool);
			// School-only entries. When bolIsSchool is false these three are left out and the rest
			// keep their order.
			if(this.bolIsSchool){
				vMainSubModList.addElement("Override Parameters");
				vMainSubModList.addElement("Application Fix");
				vMainSubModList.addElement("Data Migrate");
			}
			vMainSubModList.addElement("IP Filter");
			vMainSubModList.addElement("System Tracking");
			vMainSubModList.addElement("PNDF");
			vMainSubModList.addElement("PHILHEALTH");
			vMainSubModList.addElement("MASTER FILE MGMT");
			return vMainSubModList;
		}
		
		if(strMainModName.compareToIgnoreCase("NS Services") == 0){
			vMainSubModList.addElement("PATIENT SEARCH");
			vMainSubModList.addElement("CLINICAL NOTES");
			vMainSubModList.addElement("PATIENT REQUEST");
			vMainSubModList.addElement("NS REQUEST");
			vMainSubModList.addElement("LIST");
			vMainSubModList.addElement("PATIENT CARE");
			vMainSubModList.addElement("TEMPLATE");
			vMainSubModList.addElement("REPORTS & STATISTICS");
			return vMainSubModList;
		}
				
		if(strMainModName.compareToIgnoreCase("Financial Services") == 0){
			vMainSubModList.addElement("PATIENT SEARCH");
			vMainSubModList.addElement("BILLING");
			vMainSubModList.addElement("IN-PATIENT BILLING");
			vMainSubModList.addElement("PAYMENTS");
			vMainSubModList.addElement("REPORTS & STATISTICS");
			return vMainSubModList;
		}
		
		if(strMainModName.compareToIgnoreCase("Hospital Services") == 0){
			vMainSubModList.addElement("PATIENT SEARCH");
			vMainSubModList.addElement("DOCTOR'S DIRECTORY");
			vMainSubModList.addElement("DOCTOR'S CORNER");
			vMainSubModList.addElement("APPOINTMENT");
			// The trailing space is part of the stored name, so exact comparisons such as
			// operateOn's indexOf need it too.
			vMainSubModList.addElement("REGISTRATION ");
			vMainSubModList.addElement("ADMISSION");
			vMainSubModList.addElement("DOCTOR'S ORDER");
			vMainSubModList.addElement("O.R. NOTIFICATION");
			vMainSubModList.addElement("CLINICAL NOTES");
			vMainSubModList.addElement("CLINICAL SERVICES");
			// Second CLINICAL NOTES entry; createAuthListAuto's existence check keeps it from
			// being inserted twice.
			vMainSubModList.addElement("CLINICAL NOTES");
			vMainSubModList.addElement("SURGICAL INFORMATION SYSTEM");
			vMainSubModList.addElement("HOSPITAL SUPPORT");
			vMainSubModList.addElement("REPORTS & STATISTICS");
			vMainSubModList.addElement("ROOM SEARCH");
			return vMainSubModList;
		}

				
		if(strMainModName.compareToIgnoreCase("OVERRIDE PARAMETERS") == 0){
			vMainSubModList.addElement("Student Load");			
			vMainSubModList.addElement("Grade Sheet Encoding");
			return vMainSubModList;
		}
		
		if(strMainModName.compareToIgnoreCase("ENROLLMENT")==0){
			vMainSubModList.addElement("Rooms Monitoring");
			vMainSubModList.addElement("Rooms Maintenance");
			vMainSubModList.addElement("Subject Offerings");
			vMainSubModList.addElement("Faculty");
			vMainSubModList.addElement("Faculty-Can Teach");
			vMainSubModList.addElement("Faculty-Loading");
			vMainSubModList.addElement("Faculty-Loading(Clinical Schedule)");
			vMainSubModList.addElement("Faculty-Substitution");
			vMainSubModList.addElement("Faculty-Teaching Load");
			vMainSubModList.addElement("Faculty-Summary Load");
			vMainSubModList.addElement("Faculty-Reports");
			vMainSubModList.addElement("Update Curriculum Year");
			vMainSubModList.addElement("Advising & Scheduling");			
			vMainSubModList.addElement("Change Of Subjects");
			vMainSubModList.addElement("Change Of Subjects-Drop");
			vMainSubModList.addElement("Change Of Subjects-Move");
			vMainSubModList.addElement("Change Of Subjects-ReAssign");			
			vMainSubModList.addElement("Statistics");
			vMainSubModList.addElement("Reports");
			return vMainSubModList;
		}
		
		if(strMainModName.compareToIgnoreCase("ADMISSION MAINTENANCE") == 0){
			vMainSubModList.addElement("Set School Year & Term");
			vMainSubModList.addElement("Admission Scheduling");
			vMainSubModList.addElement("Entrance Exam/Interview");
			vMainSubModList.addElement("Applicant Status");
			vMainSubModList.addElement("Exam SubType");
			vMainSubModList.addElement("Result Encoding");
			vMainSubModList.addElement("Admission Slip");
			return vMainSubModList;
		}
		
		if(strMainModName.compareToIgnoreCase("ADMISSION")==0){
			vMainSubModList.addElement("Courses Offered");
			vMainSubModList.addElement("Courses Curriculum");
			vMainSubModList.addElement("Courses Fees");
			vMainSubModList.addElement("Requirements");
			vMainSubModList.addElement("Admission Schedules");
			vMainSubModList.addElement("Examination Results");
			vMainSubModList.addElement("Accredited Schools List");
			vMainSubModList.addElement("Registration");
			vMainSubModList.addElement("Student Info Mgmt");
			vMainSubModList.addElement("Student Info Mgmt-View/Edit");
			return vMainSubModList;
		}
		
		if(strMainModName.compareToIgnoreCase("FEE ASSESSMENT & PAYMENTS") ==0){
			vMainSubModList.addElement("Assessment");
			vMainSubModList.addElement("Fee Maintenance");
			vMainSubModList.addElement("Payment Maintenance");
			vMainSubModList.addElement("Post Charges");
			vMainSubModList.addElement("Payment");
			vMainSubModList.addElement("Payment-Modification");
			vMainSubModList.addElement("Donation");
			vMainSubModList.addElement("Remittance");
			vMainSubModList.addElement("Old Student Account Mgmt");
			vMainSubModList.addElement("Student Ledger");
			vMainSubModList.addElement("Daily Cash Collection Mgmt");
			vMainSubModList.addElement("Reports");
			vMainSubModList.addElement("Listing For Examination");
			return vMainSubModList;
		}
		
		if(strMainModName.compareToIgnoreCase("REGISTRAR MANAGEMENT")==0){
			vMainSubModList.addElement("Curriculum");
			vMainSubModList.addElement("CURRICULUM-Subjects Maintenance");
			vMainSubModList.addElement("Subject Accreditation");
			vMainSubModList.addElement("Grades");
			vMainSubModList.addElement("GRADES-Grading System");
			vMainSubModList.addElement("GRADES-Grade Sheets");
			vMainSubModList.addElement("GRADES-Grade Releasing");
			vMainSubModList.addElement("GRADES-Grade Certification");
			vMainSubModList.addElement("GRADES-Grade Modification");
			vMainSubModList.addElement("GRADES-Grade Sheets Verification");
			vMainSubModList.addElement("Old Student Data Management");
			vMainSubModList.addElement("Entrance Data");
			vMainSubModList.addElement("TOR Encoding");
			vMainSubModList.addElement("Transferee Info Maintenance");
			vMainSubModList.addElement("CROSS_ENROLEE Info Maintenance");
			vMainSubModList.addElement("Subject Units Creditation");
			vMainSubModList.addElement("Second Course Info Mgmt");
			vMainSubModList.addElement("Residency Status Monitoring");
			vMainSubModList.addElement("Student Course Evaluation");
			vMainSubModList.addElement("Student IDs");
			vMainSubModList.addElement("Graduates");
			vMainSubModList.addElement("Reports");
			vMainSubModList.addElement("Admission Requirements");
			vMainSubModList.addElement("Top Students");
			vMainSubModList.addElement("Honor Student");
			return vMainSubModList;
		}
		
		if(strMainModName.compareToIgnoreCase("CLEARANCES")==0){
			vMainSubModList.addElement("Clearance Signatories");
			vMainSubModList.addElement("Clearance Type");
			vMainSubModList.addElement("Clearance Update");
			vMainSubModList.addElement("Clearance Status");
			return vMainSubModList;
		}
		
		if(strMainModName.compareToIgnoreCase("HR MANAGEMENT")==0){
			vMainSubModList.addElement("Personnel");
			vMainSubModList.addElement("Personnel-201");
			vMainSubModList.addElement("Personnel-Salary/Benefit/Incentive Management");
			vMainSubModList.addElement("Old Service Record Mgmt");
			vMainSubModList.addElement("Request For Trainings");
			vMainSubModList.addElement("Leave Application");
			vMainSubModList.addElement("Personnel Record Evaluation");
			vMainSubModList.addElement("Assessment And Evaluation");
			vMainSubModList.addElement("Applicants Directory");
			vMainSubModList.addElement("Reports And Statistics");
			vMainSubModList.addElement("Search");
			// These extra HR submodules appear only when bolIsSchool is false, the opposite
			// condition from the System Administration extras.
			if(!this.bolIsSchool){
				vMainSubModList.addElement("Personnel Asset Management");
				vMainSubModList.addElement("Health Insurance Management");
				vMainSubModList.addElement("Training Management");
				vMainSubModList.addElement("Memo Management");
			}
			return vMainSubModList;
		}
		

		
		if(strMainModName.compareToIgnoreCase("ACCOUNTING")==0){
			vMainSubModList.addElement("Administration");
			vMainSubModList.addElement("Transaction");
			vMainSubModList.addElement("Reports");
			return vMainSubModList;
		}
		
		if(strMainModName.compareToIgnoreCase("EDAILY TIME RECORD")==0){
			vMainSubModList.addElement("Daily Time Recording");
			vMainSubModList.addElement("Working Hours Mgmt");
			vMainSubModList.addElement("DTR Operations");
			vMainSubModList.addElement("DTR Zoning");
			vMainSubModList.addElement("DTR Operations-Adjust DTR");
			vMainSubModList.addElement("Overtime Management");
			vMainSubModList.addElement("Overtime Management-Approve");
			vMainSubModList.addElement("Statistics & Reports");

			
			// The Overtime entries continue the list above; Time Record has 14 submodule names in
			// all.
			vMainSubModList.addElement("Overtime Management-Set Overtime Parameters");
			vMainSubModList.addElement("Overtime Management-Set Overtime Setting");
			vMainSubModList.addElement("Overtime Management-Overtime Request");
			vMainSubModList.addElement("Overtime Management-Request Overtime");
			vMainSubModList.addElement("Overtime Management-Approve Overtime");
			vMainSubModList.addElement("Overtime Management-View/Edit Overtime");
			return vMainSubModList;
		}

		if(strMainModName.compareToIgnoreCase("PAYROLL")==0){
			vMainSubModList.addElement("Tax Status");
			vMainSubModList.addElement("Salary Rate");
			vMainSubModList.addElement("Configuration");
			vMainSubModList.addElement("Configuration-TT");
			vMainSubModList.addElement("Configuration-TE");
			vMainSubModList.addElement("Configuration-SSS");
			vMainSubModList.addElement("Configuration-PH");
			vMainSubModList.addElement("Configuration-ITEMDED");
			vMainSubModList.addElement("Configuration-SETADDLMNTH");
			vMainSubModList.addElement("Configuration-OTHERS");
			vMainSubModList.addElement("Configuration-TSO");
			vMainSubModList.addElement("Loans/Advances-SETASPAID");
			vMainSubModList.addElement("Loans/Advances-SETTOZERO");
			vMainSubModList.addElement("DTR");
			vMainSubModList.addElement("DTR-Manual");
			vMainSubModList.addElement("Loans/Advances");
			vMainSubModList.addElement("Misc. Deductions");
			vMainSubModList.addElement("Reports");
			return vMainSubModList;
		}
		
		if(strMainModName.compareToIgnoreCase("PURCHASING")==0){
			vMainSubModList.addElement("Suppliers");
			vMainSubModList.addElement("Requisition");
			vMainSubModList.addElement("Requisition Status Update");
			vMainSubModList.addElement("Canvassing");
			vMainSubModList.addElement("Quotation");
			vMainSubModList.addElement("Purchase Order");
			vMainSubModList.addElement("Update PO Stuatus");
			vMainSubModList.addElement("Delivery");
			vMainSubModList.addElement("Endorsement");
			return vMainSubModList;	
		}
		if(strMainModName.compareToIgnoreCase("INVENTORY")==0){
			vMainSubModList.addElement("Log");
			vMainSubModList.addElement("ChemicalsMgmt");
			vMainSubModList.addElement("Maintennace");
			vMainSubModList.addElement("Fixed_Asset");
			vMainSubModList.addElement("Comp_Inv");
			vMainSubModList.addElement("Comp_Maintenance");
			return vMainSubModList;		
		}
		
		if(strMainModName.compareToIgnoreCase("GUIDANCE & COUNSELING")==0){
			vMainSubModList.addElement("Student Tracker");
			vMainSubModList.addElement("Mental Ability Test Result");
			vMainSubModList.addElement("Psychological Cases");
			vMainSubModList.addElement("Psychological Tests");
			vMainSubModList.addElement("Counseling Cases");
			vMainSubModList.addElement("Emotional Intelligence Scale");
			vMainSubModList.addElement("Good Moral Certification");
			vMainSubModList.addElement("Reports");
			return vMainSubModList;		
		}
		
		if(strMainModName.compareToIgnoreCase("STUDENT AFFAIRS")==0){
			vMainSubModList.addElement("Student Tracker");
			vMainSubModList.addElement("Organizations");
			vMainSubModList.addElement("Program Of Activities");
			vMainSubModList.addElement("Violations & Conflicts");
			vMainSubModList.addElement("Lost & Found");
			vMainSubModList.addElement("Search");
			vMainSubModList.addElement("Reports");
			return vMainSubModList;		
		}
		
		if(strMainModName.compareToIgnoreCase("ESECURITY CHECK") ==0){
			vMainSubModList.addElement("Daily Check Recording");
			vMainSubModList.addElement("Students Campus Attendance Query");
			return vMainSubModList;		
		}
			
		if(strMainModName.compareToIgnoreCase("INTERNET CAFE MANAGEMENT") ==0){
			vMainSubModList.addElement("Users Login");
			vMainSubModList.addElement("Internet Lab Operation");
			vMainSubModList.addElement("Usage Details");
			vMainSubModList.addElement("Violation");
			return vMainSubModList;		
		}
		
		if(strMainModName.compareToIgnoreCase("HEALTH MONITORING") ==0){
			vMainSubModList.addElement("Present Health Status");
			vMainSubModList.addElement("Family History");
			vMainSubModList.addElement("Past Medical History");
			vMainSubModList.addElement("Social History");
			vMainSubModList.addElement("OB GYN History");
			vMainSubModList.addElement("Clinic Visit Log");
			vMainSubModList.addElement("Medications Management");
			vMainSubModList.addElement("Immunizations");
			vMainSubModList.addElement("Reports");
			return vMainSubModList;		
		}		
			
		if(strMainModName.compareToIgnoreCase("HOSTEL MANAGEMENT") ==0){
			vMainSubModList.addElement("Hostel Maintenance");
			vMainSubModList.addElement("Occupancy Maintenance");
			vMainSubModList.addElement("Charges");
			return vMainSubModList;		
		}
		
		if(strMainModName.compareToIgnoreCase("ORGANIZER") ==0){
			vMainSubModList.addElement("To Do");
			vMainSubModList.addElement("Events");
			vMainSubModList.addElement("Message Board");
			vMainSubModList.addElement("Forum");
			return vMainSubModList;		
		}
		
		// Transportation and Cafeteria are not in getMainModList. Returning null makes
		// createAuthListAuto skip them and makes operateOn refuse submodule actions for them.
		if(strMainModName.compareToIgnoreCase("TRANSPORTATION") ==0){
			return null;		
		}
		
		if(strMainModName.compareToIgnoreCase("CAFETERIA") ==0){
			return null;		
		}
		
		// An empty Vector rather than null means createAuthListAuto still creates the main module,
		// and operateOn treats it as having no submodules to manage.
		if(strMainModName.compareToIgnoreCase("DATA ARCHIVE") ==0){
			return new Vector();		
		}
		
		if(strMainModName.compareToIgnoreCase("LIB_Administration") ==0){
			return new Vector();
		}
		
		if(strMainModName.compareToIgnoreCase("LIB_Cataloging") ==0){
			return new Vector();		
		}
		if(strMainModName.compareToIgnoreCase("LIB_Circulation") ==0){
			return new Vector();		
		}	
		if(strMainModName.compareToIgnoreCase("LIB_Inventory") ==0){
			return new Vector();		
		}	
		if(strMainModName.compareToIgnoreCase("LIB_Acquisition") ==0){
			return new Vector();		
		}
		if(strMainModName.compareToIgnoreCase("LIB_Library Attendance") ==0){
			return new Vector();		
		}
		if(strMainModName.compareToIgnoreCase("FACULTY/ACAD. ADMIN") ==0){
			return new Vector();
		}
		if(strMainModName.compareToIgnoreCase("EXECUTIVE MANAGEMENT SYSTEM") ==0){
			return new Vector();
		}
		
		// Any name not matched above.
		return null;
	}
	
	/**
	 * Loads one employee's profile row. strEmpIndex is used when given; otherwise strEmpID is
	 * mapped to an index. The inner joins on INFO_FACULTY_BASIC, user_status and
	 * HR_EMPLOYMENT_TYPE mean that a user missing any of those rows is reported as not existing;
	 * getEmpLoginDetails is the left-join variant. The result holds 34 elements in select-list
	 * order, with the date columns converted through ConversionTable.
	 */
	public Vector getBasicInfo(DBOperation dbOP,String strEmpID,String strEmpIndex, HttpServletRequest req){
		if(strEmpIndex == null) 	strEmpIndex =dbOP.mapUIDToUIndex(strEmpID);
		//else set strEmpIndex which is provided.
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		if(strEmpIndex == null){
			strErrMsg = "Employee ID : "+strEmpID+" not found.";
			return null;
		}
		
		
		try{
		strSQLQuery = 
		  " select user_table.user_index,user_table.fname,user_table.mname,user_table.lname,gender,"+
		  " dob,doe,tel_no,con_address,INFO_FACULTY_BASIC.EMP_TYPE_INDEX,user_table.CURRENT_STATUS,"+ 
		  " college.c_index,department.d_index,college.C_NAME,department.D_NAME,EMP_TYPE_NAME,status,"+
		  " auth_type,MEMBER_TYPE,auth_type.auth_type_index,SCHOOL_MEM_TYPE.mem_type_index,user_table.is_valid, "+
		  " pt_ft   ,info_faculty_basic.teaching_staff   ,working_status "+
		  " ,rank, grade_name,user_table.expire_date "+
		  " ,job_description "+
		  " ,is_acad_ntp, is_acad_jun, is_acad_sen, is_nonacad_jun, is_nonacad_sen "+
		  " from user_table"+
		  " join INFO_FACULTY_BASIC on (user_table.user_index = INFO_FACULTY_BASIC.user_index)"+
		  " join user_status on (user_table.current_status = user_status.status_index)"+
		  " left join college on (INFO_FACULTY_BASIC.c_index=college.c_index)"+
		  " left join department on (INFO_FACULTY_BASIC.d_index=department.d_index)"+
		  " join HR_EMPLOYMENT_TYPE on (INFO_FACULTY_BASIC.EMP_TYPE_INDEX=HR_EMPLOYMENT_TYPE.EMP_TYPE_INDEX)"+
		  " left join SCHOOL_MEM_TYPE on (user_table.MEM_TYPE_INDEX=SCHOOL_MEM_TYPE.MEM_TYPE_INDEX)"+
		  " left join AUTH_TYPE on (user_table.AUTH_TYPE_INDEX=AUTH_TYPE.AUTH_TYPE_INDEX)"+
		  " left join hr_salary_grade on (info_faculty_basic.rank = hr_salary_grade.salary_index)"+
		  " left join hr_preload_sal_grade     on (hr_preload_sal_grade.sal_grade_index = hr_salary_grade.sal_grade_index ) "+
		  " left join hr_info_personal on (hr_info_personal.user_index = user_table.user_index)"+
		  " where user_table.user_index = "+strEmpIndex+" and user_table.is_del=0 "+
		  " and INFO_FACULTY_BASIC.is_valid=1 ";
		// The user_table.is_valid = 1 filter is dropped only when the request carries
		// uncheck_is_valid=1, which lets an inactive account be shown. A null request keeps the
		// filter.
		if(req == null || req.getParameter("uncheck_is_valid") == null || !req.getParameter("uncheck_is_valid").equals("1"))	
			strSQLQuery += " and user_table.is_valid=1 ";
			rs = dbOP.executeQuery(strSQLQuery);
			// Only the first row is read. Slot 5 is dob and slot 6 is doe, both converted; the
			// remaining slots follow the column comments, with slot 27 the expire date.
			if(rs.next()){
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));	
				vRetResult.addElement(rs.getString(4));	
				vRetResult.addElement(rs.getString(5));	
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(6)));
				// A null doe is stored as null rather than converted.
				if(rs.getDate(7) != null)
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(7)));
				else
					vRetResult.addElement(null);
				vRetResult.addElement(rs.getString(8)); //tel
				vRetResult.addElement(rs.getString(9)); //address
				vRetResult.addElement(rs.getString(10)); //emp_type_index
				vRetResult.addElement(rs.getString(11)); //current_status_index
				vRetResult.addElement(rs.getString(12)); //c_index
				vRetResult.addElement(rs.getString(13)); //d_index
				vRetResult.addElement(rs.getString(14)); //c_name
				vRetResult.addElement(rs.getString(15)); //d_name
				vRetResult.addElement(rs.getString(16)); //emp type
				vRetResult.addElement(rs.getString(17)); //status
				vRetResult.addElement(rs.getString(18)); //AUTH TYPE
				vRetResult.addElement(rs.getString(19)); //User TYPE
				vRetResult.addElement(rs.getString(20)); //AUTH INDEX
				vRetResult.addElement(rs.getString(21)); //MEM TYPE INDEX
				vRetResult.addElement(rs.getString(22)); //IS VALID
				vRetResult.addElement(rs.getString(23)); //FT/PT
				vRetResult.addElement(rs.getString(24)); //TEACHING STAFF
				vRetResult.addElement(rs.getString(25)); //WORKING STATUS.
				vRetResult.addElement(rs.getString(26)); //RANK
				vRetResult.addElement(rs.getString(27)); //GRADE NAME
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(28), true)); // expire date
				vRetResult.addElement(rs.getString(29)); // job description
				vRetResult.addElement(rs.getString(30)); // is_acad_ntp
				vRetResult.addElement(rs.getString(31)); // is_acad_jun
				vRetResult.addElement(rs.getString(32)); // is_acad_sen
				vRetResult.addElement(rs.getString(33)); // is_nonacad_jun
				vRetResult.addElement(rs.getString(34)); // is_nonacad_sen
				rs.close();
				return vRetResult;
			}
			rs.close();
			strErrMsg = "Employee does not exist or is inactive.";
			return null;
		}
		catch(SQLException sqlE){
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQLQuery.";
			return null;
		}
	}

	/**
	 * Employee record handler keyed by strAction. 0 reads through getBasicInfo, 1 creates the
	 * user, login and faculty rows, 2 edits them and 3 deactivates the account. Writes that change
	 * several tables run with auto-commit off and end in commitOP or rollbackOP. It returns an
	 * empty Vector on success, the profile Vector for 0, or null with strErrMsg set.
	 */
	public Vector operateOnBasicInfo(DBOperation dbOP,HttpServletRequest req,String strAction){
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		
		HttpSession session = req.getSession(false);
		// The school code comes from the session when there is one, otherwise from dbOP. It
		// becomes an empty string when neither has it, so the startsWith checks later do not see
		// null.
		String strSchCode = null;
		if(session !=null)
			strSchCode = (String)session.getAttribute("school_code");
		else	
			strSchCode = dbOP.getSchoolIndex();
		if(strSchCode == null) strSchCode = "";
			
		// A request attribute set by the caller takes precedence over the emp_id parameter. Only
		// create (1) may proceed with no ID, and that later triggers auto-generation.
		String strEmpID = (String)req.getAttribute("emp_id");
		String strInfoIndex = req.getParameter("info_index");
		if(strEmpID == null || strEmpID.trim().length() ==0){			
			strEmpID = req.getParameter("emp_id");
			if( (strEmpID == null || strEmpID.trim().length() ==0) && !strAction.equals("1")){				
				strErrMsg = "ID can't be empty.";
				return null;
			}
		}
		
		// Edit and deactivate need the user_index in info_index. It is quoted once here and reused
		// in every statement below.
		if((strInfoIndex == null || strInfoIndex.trim().length() == 0) &&
			(strAction.compareTo("2")==0 || strAction.compareTo("3")==0)){
			strErrMsg = "Employee reference missing.Please try again.";
			return null;
		}
		if(strInfoIndex != null && strInfoIndex.trim().length() > 0)
			strInfoIndex = toSQLString(strInfoIndex);
		
		try{
			// The read is delegated before any form validation. An emp_index request attribute
			// lets getBasicInfo skip the ID lookup.
			if(strAction.equals("0"))
				return getBasicInfo(dbOP, strEmpID, (String)req.getAttribute("emp_index"), req);
			// From here on the ID is a quoted SQL literal, so AB'1 becomes 'AB''1'. An empty ID
			// stays empty as the signal to auto-generate.
			if(strEmpID.length() > 0)
				strEmpID = "'"+ConversionTable.replaceString(strEmpID,"'","''")+"'";
						
			// Deactivate keeps user_table's is_del at 0 but makes the row invalid, while the login
			// row is marked deleted. Both updates pass the session's login_log_index and the table
			// name to executeUpdateWithTrans and are committed together; a failure in either rolls
			// both back.
			if(strAction.compareTo("3") == 0){
				dbOP.forceAutoCommitToFalse();
				strSQLQuery = "update user_table set is_valid=0,is_del=0 where user_index="+strInfoIndex;
				if(dbOP.executeUpdateWithTrans(
					strSQLQuery,(String)req.getSession(false).getAttribute("login_log_index"), "user_table", true) < 1){
					strErrMsg = dbOP.getErrMsg();
					if(strErrMsg == null)
						strErrMsg = "Error in deleting information.";
					dbOP.rollbackOP();
					return null;
				}
				strSQLQuery  = "update login_info set is_valid=0, is_del=1 where user_index="+strInfoIndex;
				if(dbOP.executeUpdateWithTrans(
					strSQLQuery, (String)req.getSession(false).getAttribute("login_log_index"), "LOGIN_INFO", true) < 1){
					strErrMsg = "Error in deleting user.";
					dbOP.rollbackOP();
					return null;
				}
				dbOP.commitOP();
				return new Vector();
			}
			

			WebInterface WI = new WebInterface(req);
			
			String strFName = req.getParameter("fname");
			String strMName = req.getParameter("mname");
			String strLName = req.getParameter("lname");
			// verifyDatePickerDate returns null for an unusable date and leaves the reason in
			// WI.getErrMsg. That reason is reported below, after the name checks.
			String strDOB	= WI.verifyDatePickerDate(req.getParameter("dob"),false,true);
			String strDOE	= WI.verifyDatePickerDate(req.getParameter("doe"),false,true);
			String strTelNo	= req.getParameter("tel_no");
			String strAddress = req.getParameter("address");
			String strEmpTypeIndex = req.getParameter("emp_type");
			String strEmpStatus = req.getParameter("status");
			String strCollegeIndex = req.getParameter("c_index");
			String strDeptIndex	   = req.getParameter("d_index");
			String strPTFT = req.getParameter("pt_ft");
			String strTeachingStaff = req.getParameter("teaching_staff");
			String strRank = req.getParameter("salary_grade");
			String strJobDesc = WI.getInsertValueForDB(req.getParameter("job_description"),true,null);
			//date of leaving/separation, saved as expire date of the user.
			String strDateOfExpiry = WI.fillTextValue("dol");
			// An empty dol means no expiry, written as SQL null by getInsertValueForDB. A
			// non-empty value that convertTOSQLDateFormat cannot convert returns null and stops
			// the request.
			if(strDateOfExpiry.length() > 0) {
				strDateOfExpiry = ConversionTable.convertTOSQLDateFormat(strDateOfExpiry);
				if(strDateOfExpiry == null) {
					strErrMsg = "Please enter date of leaving/separation in mm/dd/yyyy format.";
					return null;
				}
			}
			
			// A blank salary grade binds as SQL null. A blank pt_ft defaults to 1, and getStrValue
			// applies the same default again at bind time.
			if(strRank == null || strRank.length() == 0)
				strRank = null;
			if(strPTFT == null || strPTFT.length() == 0)
				strPTFT = "1";
			
			// Department index 0 stands for a new non-college office named in oth_dept.
			// createNonCollegeDept returns an existing or newly inserted index, or null with its
			// own message.
			if(strDeptIndex!=null && strDeptIndex.compareTo("0")==0){
				strDeptIndex = createNonCollegeDept(dbOP,req.getParameter("oth_dept"));
				if(strDeptIndex == null)
					return null;
			}
			// First and last names are required. The middle name, phone and address become the SQL
			// keyword null when blank and quoted literals otherwise.
			if(strFName == null || strFName.trim().length() ==0 ||
				strLName == null || strLName.trim().length() == 0) {
				strErrMsg = "First / last name can't be empty.";
				return null;
			}
			strFName = "'"+ConversionTable.replaceString(strFName,"'","''")+"'";
			strLName = "'"+ConversionTable.replaceString(strLName,"'","''")+"'";
			if(strMName != null && strMName.trim().length() !=0) 
				strMName = "'"+ConversionTable.replaceString(strMName,"'","''")+"'";
			else
				strMName = "null";
			// Date errors surface only after the name checks pass, using the message WI kept.
			if(strDOB == null){
				strErrMsg = WI.getErrMsg();
				return null;
			}
			if(strDOE == null){
				strErrMsg = WI.getErrMsg();
				return null;
			}
			if(strTelNo != null && strTelNo.trim().length() !=0) 
				strTelNo = "'"+ConversionTable.replaceString(strTelNo,"'","''")+"'";
			else
				strTelNo = "null";
			if(strAddress != null && strAddress.trim().length() !=0)
				strAddress = "'"+ConversionTable.replaceString(strAddress,"'","''")+"'";
			else
				strAddress = "null";
			// Blank college and department indexes bind as SQL null.
			if(strCollegeIndex==null || strCollegeIndex.trim().length()==0) strCollegeIndex = null;
			if(strDeptIndex==null || strDeptIndex.trim().length()==0) strDeptIndex = null;
						
			//check with factitious 0 which has value for other.
			if(strEmpTypeIndex.compareTo("0")==0){
				// Employment type 0 means a typed-in new type. It is inserted into
				// HR_EMPLOYMENT_TYPE and its index is read back by name among undeleted rows. This
				// insert runs before forceAutoCommitToFalse is called in the synchronized block.
				strEmpTypeIndex = req.getParameter("oth_emp_type");
				if(strEmpTypeIndex == null || strEmpTypeIndex.trim().length()==0){
					strErrMsg = "Please enter employment type.";
					return null;
				}
				strEmpTypeIndex = "'"+ConversionTable.replaceString(strEmpTypeIndex,"'","''")+"'";
				strSQLQuery = "insert into HR_EMPLOYMENT_TYPE (EMP_TYPE_NAME) values ("+strEmpTypeIndex+")";
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1){
					strErrMsg = dbOP.getErrMsg();
					return null;
				}	
				strEmpTypeIndex = dbOP.mapOneToOther(
					"HR_EMPLOYMENT_TYPE","EMP_TYPE_NAME",strEmpTypeIndex,
					"EMP_TYPE_INDEX"," and is_del=0");
				if(strEmpTypeIndex == null) {
					strErrMsg = "Error in creating employment type.";	
					return null;
				}
			}

			// Status 0 works the same way, using oth_status and user_status, and reads the index
			// back among rows with is_for_student = 0. A null status stays null and binds as SQL
			// null.
			if (strEmpStatus != null && strEmpStatus.compareTo("0") == 0) {
				strEmpStatus = req.getParameter("oth_status");
				if (strEmpStatus == null || strEmpStatus.trim().length() == 0) {
					strErrMsg = "Please enter Employee status.";
					return null;
				}
				strEmpStatus = "'"
						+ ConversionTable
								.replaceString(strEmpStatus, "'", "''") + "'";
				strSQLQuery = "insert into user_status (status) values ("
						+ strEmpStatus + ")";
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
					strErrMsg = dbOP.getErrMsg();
					return null;
				}
				strEmpStatus = dbOP.mapOneToOther("user_status", "status",
						strEmpStatus, "status_index",
						" and is_for_student=0");
				if (strEmpStatus == null) {
					strErrMsg = "Error in creating employee status.";
					return null;
				}
			}

			// Everything from ID generation to commit runs under the static lock, so within this
			// JVM the next request waits until this one leaves the block.
			synchronized (APPLY_LOCK_AUTH) {
				// Auto-commit is turned off so the inserts below form one unit. Every failure path
				// ends in rollbackOP, either here or after the catch.
				dbOP.forceAutoCommitToFalse();
				
				if (strEmpID.length() == 0) // auto generated id.
				{
					// The year passed is the first four characters of strDOE. The generated ID is
					// kept unquoted in the session under encoding_in_progress_id and then quoted
					// for SQL.
					strEmpID = autoGenEmployeeID(dbOP, strDOE.substring(0,4),
							strSchCode);
					if (strEmpID == null) {
						strErrMsg = "Failed to Autogenerate ID";
						dbOP.rollbackOP();
						return null;
					}
					req.getSession(false).setAttribute("encoding_in_progress_id",strEmpID);
					strEmpID = "'"+strEmpID+"'";
									
				}
				
				//now check here.. this must be done in synchronized block - only for auto generated ID.
				if(strAction.compareTo("2")==0)
					strSQLQuery = " and user_index<>"+strInfoIndex;
				else
					strSQLQuery = "";
				
				//check if id already exists.
				rs = dbOP.executeQuery("select count(*) from user_table where id_number="+strEmpID+strSQLQuery);
				// Duplicate checks run against both user_table.id_number and login_info.user_id,
				// because the login ID is set to the employee ID. For edit (2) the suffix built
				// above excludes the user's own row, so keeping the same ID is not a clash.
				rs.next();
				if(rs.getInt(1) > 0){
					rs.close();
					strErrMsg = "Failed to create. ID exists in system.";
					dbOP.rollbackOP();
					return null;
				}
				rs.close();
				rs = dbOP.executeQuery("select count(*) from login_info where user_id="+strEmpID+strSQLQuery);
				rs.next();
				if(rs.getInt(1) > 0){
					rs.close();
					strErrMsg = "Failed to create. ID exists in Login ID.";
					dbOP.rollbackOP();
					return null;
				}
				rs.close();

							
				if(strAction.compareTo("1")==0){
					// The creating user's index must be in the session.
					String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
					if(strAuthID == null){
						strErrMsg = "You are already logged out. Please login again.";
						dbOP.rollbackOP();
						return null;
					}
					
					// Unless the school code starts with FOODA, a creator whose own login_info row
					// has a non-null expire_date is refused. Only creators without an expiry may
					// add users.
					if(!strSchCode.startsWith("FOODA")) {
						strSQLQuery = "select EXPIRE_DATE from login_info where user_index = "+strAuthID;
						strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
						if(strSQLQuery != null){
							strErrMsg = "Not authorized to create new user.";
							dbOP.rollbackOP();
							return null;
						}
					}
					
					

					// The first ? is CURRENT_STATUS and the second is ENTRY_STATUS; both are bound
					// to strEmpStatus. create_date is today and expire_date is the dol date or
					// null.
					strSQLQuery = 
						"insert into user_table (id_number,fname,mname,lname,CURRENT_STATUS,"+
						"ENTRY_STATUS,create_date,expire_date)"+
						" values ("+strEmpID+","+
						strFName+","+strMName+","+strLName+",?,?,'"+WI.getTodaysDate()+"',"+WI.getInsertValueForDB(strDateOfExpiry, true, null)+")";
					// executeUpdate binds the values in ? order. Fewer than one row becomes a
					// SQLException, which leads to the rollback after the catch.
					if(dbOP.executeUpdate(strSQLQuery, strEmpStatus, strEmpStatus) < 1)
						throw new SQLException();

					// The new user_index is found by reading the row back by ID among valid,
					// undeleted users. It keys the login and faculty inserts that follow.
					strInfoIndex = dbOP.mapOneToOther("USER_TABLE", "ID_NUMBER", strEmpID, "USER_INDEX", 
												" and is_valid=1 and is_del=0");
					if(strInfoIndex == null)
						throw new SQLException();
					
					// The login account starts with user_id and password both equal to the
					// employee ID, and with the same expiry as the user row.
					strSQLQuery = 
						"insert into login_info (user_index,user_id,password,create_date,expire_date)"+
						" values ("+strInfoIndex+","+strEmpID+","+strEmpID+",'"+WI.getTodaysDate()+"',"+WI.getInsertValueForDB(strDateOfExpiry, true, null)+")";
						
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
						throw new SQLException();
				

					strSQLQuery = 
						"insert into INFO_FACULTY_BASIC"+ 
						" (USER_INDEX,C_INDEX,D_INDEX,GENDER,DOB,DOE,"+
						" TEL_NO,CON_ADDRESS,EMP_TYPE_INDEX,PT_FT,TEACHING_STAFF,RANK,JOB_DESCRIPTION)"+
						" values ("+strInfoIndex+",?,?,?,'"+strDOB+"','"+strDOE+"',"+strTelNo+","+strAddress+",?,?,?,?,"+strJobDesc+")";
						
					// Bind order follows the ? marks: college, department, gender parameter,
					// employment type, pt_ft (default 1), teaching_staff (default 1), rank.
					if(dbOP.executeUpdate(strSQLQuery, strCollegeIndex, strDeptIndex, req.getParameter("gender"), strEmpTypeIndex, WI.getStrValue(strPTFT,"1"), WI.getStrValue(strTeachingStaff,"1"), strRank) < 1)
						throw new SQLException();
						
					// The message includes the quoted literal, e.g. ID : '15045-0042'.
					dbOP.commitOP();
					strErrMsg = "Employee ID successfully created. ID : "+strEmpID;
					return new Vector();
				}//end of action create
			
				if(strAction.compareTo("2")==0){
				strSQLQuery = 
				"update user_table set fname="+strFName+",mname="+strMName+",lname="+strLName+","+
				"CURRENT_STATUS=?,ENTRY_STATUS=?,expire_date="+WI.getInsertValueForDB(strDateOfExpiry, true, null)+" where user_index="+strInfoIndex;

				// Edit updates the user row, passing the session's login_log_index and the table
				// name, and binds strEmpStatus to both status columns.
				if(dbOP.executeUpdateWithTrans(strSQLQuery,(String)req.getSession(false).getAttribute("login_log_index"),"USER_TABLE",true, strEmpStatus, strEmpStatus) < 1)
					throw new SQLException();
				
				//update the expire date in login_info.
				strSQLQuery = "update login_info set expire_date = "+WI.getInsertValueForDB(strDateOfExpiry, true, null)+" where user_index = "+strInfoIndex;
				// The login_info result is not checked, so a user without a login row can still be
				// edited.
				dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
				

				// The faculty update matches only a valid, undeleted INFO_FACULTY_BASIC row. Zero
				// rows is treated as failure and also rolls back the user_table change.
				strSQLQuery = 
				"update INFO_FACULTY_BASIC set C_INDEX=?,D_INDEX=?,"+
				"GENDER=?,DOB='"+strDOB+"',DOE='"+strDOE+"',"+
				"TEL_NO="+strTelNo+",CON_ADDRESS="+strAddress+",EMP_TYPE_INDEX=?"+
				",PT_FT = ?,TEACHING_STAFF = ?"+
				",RANK = ?,JOB_DESCRIPTION = "+strJobDesc+
				" where user_index="+strInfoIndex+" and is_valid=1 and is_del=0";

				if(dbOP.executeUpdate(strSQLQuery, strCollegeIndex, strDeptIndex, req.getParameter("gender"), strEmpTypeIndex, WI.getStrValue(strPTFT, "1"), WI.getStrValue(strTeachingStaff, "1"), strRank) < 1)
					throw new SQLException();
					
				dbOP.commitOP();
				return new Vector();
			}//end of action edit.
				
			}//End of synchronized block - freeze the block for autogenerating ID.
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
		}
		// Reached after a SQLException or when strAction is none of 0 to 3. The rollback undoes
		// whatever this request has not committed.
		dbOP.rollbackOP();
		return null;
	}//end of method
	
	
	
	//strEmploymentYr is YYYY. ID is yy + random number + "-" + 4 digit sequence number.
	private String autoGenEmployeeID(DBOperation dbOP,String strEmploymentYr,String strSchCode){
		//for WNU the sequence is tracked per employment year; default is a single sequence.
		boolean bolResetYear = false;
		// School codes starting with WNU keep one ID_TRACK_EMP row per employment year, so
		// numbering restarts each year. All others share the single row whose year is null.
		if(strSchCode.startsWith("WNU"))
			bolResetYear = true;
		
		
		String strSQLQuery = null;
		
		// Waits one second so that the millisecond seed differs from the previous call. Callers in
		// operateOnBasicInfo hold the static lock during this wait.
		try{Thread.sleep(1000);}catch(Exception e){}
		//wait for a second so same time is not generated.
		long lSeed = (new java.util.Date()).getTime();
		Random rand = new Random(lSeed);
		int iRandNo = 0;
		String strTemp = null;		
		String strIDNumber = null;
		//get a random no between 10 to 999
		do{
			// nextInt(999) yields 0 to 998, and the loop rejects values under 10, leaving 10 to
			// 998. A two-digit value is padded to three, so 45 becomes 045.
			iRandNo = rand.nextInt(999);
		}while(iRandNo < 10);
		
		strTemp = Integer.toString(iRandNo);
		//format it so, it always has 3 digits. add "0" in front if needed.
		if(strTemp.length() == 2)
			strTemp = "0"+strTemp;
		//2015 => strEmploymentYr.substring(2,4) => 15;
		strIDNumber = strEmploymentYr.substring(2,4)+strTemp+"-";
		
		//get the last record for that year.
		if(bolResetYear)
			strTemp = "select ID_COUNT from ID_TRACK_EMP where year = "+strEmploymentYr;
		else
			strTemp = "select ID_COUNT from ID_TRACK_EMP where year is null";
		// A null result means there is no tracking row yet: the count starts at 1 and a row is
		// inserted. Otherwise the stored count is incremented and written back. The result of
		// neither write is checked.
		strTemp = dbOP.getResultOfAQuery(strTemp, 0);
		if(strTemp == null){
			strTemp = "1";
			if(bolResetYear)
				strSQLQuery = "insert into ID_TRACK_EMP(id_count,year) values ('1', "+strEmploymentYr+")";
			else
				strSQLQuery = "insert into ID_TRACK_EMP(id_count) values ('1')";
			dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
		}
		else{
			// Worked example: year 2015, random 45 and stored count 41 give 15, 045, a dash and
			// 0042, i.e. 15045-0042. Padding only adds zeros, so counts above 9999 produce five
			// digits.
			strTemp = Integer.toString(Integer.parseInt(strTemp) + 1);
			if(bolResetYear)
				dbOP.executeUpdateWithTrans(
					"update ID_TRACK_EMP set ID_COUNT = "+strTemp+
					" where year = "+strEmploymentYr, null, null, false);				
			else
				dbOP.executeUpdateWithTrans(
					"update ID_TRACK_EMP set ID_COUNT = "+strTemp+
					" where year is null", null, null, false);
		} //end of else
		//assure 4 digit no.
		while(strTemp.length() < 4)
			strTemp = "0"+strTemp;
		return strIDNumber+strTemp;
	}
	
	/**
	 * Action 1 lists active staff with four elements each: user_index, id_number, formatted name
	 * and doe. Any other action replaces the IDs of the users posted as user_i (i below max_disp)
	 * with generated ones, updating both user_table and login_info. It returns an empty Vector
	 * with the number changed in strErrMsg, or null.
	 */
	public Vector updateIDToSystemID(DBOperation dbOP,HttpServletRequest req,int iAction){
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strAuthID =req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "YOu are already logged out. Please login again.";
			return null;
		}

		if(iAction == 1){
			// Active means valid in both tables and either no expire_date or one after today.
			strSQLQuery = 
				"select user_table.user_index, id_number, fname, mname, lname,doe from user_Table "+
				" join info_faculty_basic on (info_faculty_basic.user_index = user_table.user_index)"+
				" where user_table.is_valid = 1 and info_faculty_basic.is_valid = 1"+
				" and (expire_date is null or expire_date > '"+WI.getTodaysDate()+"')"+
				" order by lname, fname";
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(
						WI.formatName(rs.getString(3),rs.getString(4),rs.getString(5),4));
					vRetResult.addElement(
						ConversionTable.convertTOSQLDateFormat(rs.getDate(6), true));
				}//end of while loop.
				rs.close();
				if(vRetResult.size() ==0){
					strErrMsg = "No Staff ID found.";
					return null;
				}
				return vRetResult;
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in SQLQuery.";
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return vRetResult = null;
			}
		}//end of page action 1
		
		
		
		// max_disp is the number of posted rows; 0 or a missing value stops here.
		int iMaxDisp = Integer.parseInt(WI.getStrValue(WI.fillTextValue("max_disp"),"0"));
		if(iMaxDisp == 0){
			strErrMsg = "No display found.";
			return null;
		}
		String strSchCode = (String)req.getSession(false).getAttribute("school_code");
		if(strSchCode == null) strSchCode = "";
		
		PreparedStatement pstmtChk = null;
		int iSuccess = 0;
		
		PreparedStatement pstmtUpdateUserTable = null;
		PreparedStatement pstmtUpdateLoginTable = null;
		try{
			strSQLQuery = "select user_index from user_table where id_number = ?";
			pstmtChk = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "update user_table set id_number = ? where user_index = ?";
			pstmtUpdateUserTable = dbOP.getPreparedStatement(strSQLQuery);
			
			strSQLQuery = "update login_info set user_id = ?,password = ?,last_renew=null where user_index = ?";
			pstmtUpdateLoginTable = dbOP.getPreparedStatement(strSQLQuery);
			
			String strUserIndex = null;
			String strNewIDNumber = null;
			String strDOE = null;
			// Rows without a user index or a doe are skipped. The first four characters of doe are
			// the year passed to autoGenEmployeeID.
			for(int i=0; i<iMaxDisp; i++){
				strUserIndex = WI.fillTextValue("user_"+i);
				if(strUserIndex.length() ==0) continue;
				strDOE = WI.fillTextValue("doe_"+i);
				if(strDOE.length() == 0) continue;

				strDOE = strDOE.substring(0,4);
				//generate until the new ID is not used yet.
				while(true){
					// Generates until the ID is not found in user_table. Each attempt advances the
					// tracking count and waits one second, so a clash skips a sequence number.
					strNewIDNumber = autoGenEmployeeID(dbOP,strDOE,strSchCode);
					if(strNewIDNumber == null)
						return null;
					pstmtChk.setString(1,strNewIDNumber);
					rs = pstmtChk.executeQuery();
					if(!rs.next())
						break;
					rs.close();					
				}
				rs.close();			
				
				// The login account is reset to match: user_id and password both become the new
				// ID, and last_renew is cleared.
				pstmtUpdateUserTable.setString(1,strNewIDNumber);
				pstmtUpdateUserTable.setString(2,strUserIndex);
				pstmtUpdateUserTable.executeUpdate();

				pstmtUpdateLoginTable.setString(1,strNewIDNumber);
				pstmtUpdateLoginTable.setString(2,strNewIDNumber);
				pstmtUpdateLoginTable.setString(3,strUserIndex);
				pstmtUpdateLoginTable.executeUpdate();
				
				++iSuccess;
			}//end of loop for 1 to max
		}//end of main try
		catch(SQLException sqlE){
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
		
		// Zero when every posted row was skipped.
		if(iSuccess == 0){
			strErrMsg = "No ID updated.";
			return null;
		}
		else
			strErrMsg = "Total IDs Changed : "+iSuccess;
		return new Vector();
	}
	
	//returns null if failed, the dept_index (existing or new) if success.
	private String createNonCollegeDept(DBOperation dbOP,String strDeptName){
		String strSQLQuery = null;
		ResultSet rs = null;
		if(strDeptName == null || strDeptName.trim().length() ==0){
			strErrMsg = "Please enter a department name.";
			return null;
		}
		
		// The name is quoted once and used in both lookups and in the insert.
		strDeptName = "'"+ConversionTable.replaceString(strDeptName,"'","''")+"'";
		
		// Reuses an undeleted non-college department with this exact name. Otherwise it inserts
		// one with c_index 0 and reads the index back, so repeated submissions of the same name
		// return the same index.
		strSQLQuery =
			"select d_index from department where is_college_dept=0 and "+
			"d_name="+strDeptName+" and is_del=0";
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				strSQLQuery = rs.getString(1);
				rs.close();
				return strSQLQuery;
			}
			rs.close();	
			
			strSQLQuery =
				"insert into department (d_name,c_index,is_college_dept) values "+
				"("+strDeptName+",0,0)";
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
				throw new SQLException();
			
			strSQLQuery =
				"select d_index from department where is_college_dept=0 and "+
				"d_name="+strDeptName+" and is_del=0";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				strSQLQuery = rs.getString(1);
				rs.close();
				return strSQLQuery;
			}
			else{
				strErrMsg = "Error in creating new offices.";
				rs.close();
				return null;
			}
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			sqlE.printStackTrace();
			ErrorLog.logError("Error in query ",strErrorToLog,"Authentication","createNonCollegeDept(..)");
			return null;
		}
		
		
	}

	/**
	 * Handles one user's grants, keyed by strAction. 0 lists active grants as six elements per
	 * row: grant index, access mode, main and sub module indexes, module and submodule names. 1
	 * sets the user's access and member type, then adds a grant. 2 soft-deletes the grant in
	 * info_index. strUserIndex is bound, not concatenated, in the list and add statements.
	 */
	public Vector operateOnAuthentication(DBOperation dbOP,String strUserIndex,HttpServletRequest req,String strAction){
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		
		String strRefIndex = req.getParameter("info_index");
		if(strUserIndex == null || strUserIndex.trim().length() == 0){
			strErrMsg = "User Reference missing.";
			return null;
		}
		
		if(strAction.compareTo("2")==0 && (strRefIndex == null || strRefIndex.trim().length()==0)){
			strErrMsg = "Delete reference missing.";
			return null;
		}
		if(strRefIndex != null && strRefIndex.trim().length() > 0)
			strRefIndex = toSQLString(strRefIndex);
			
		if(strAction.compareTo("0")==0){
			strSQLQuery =
			"select AUTH_LIST_INDEX,READ_WRITE_ACCESS,main_mod_index,"+
			"user_auth_list.sub_mod_index,module_name,sub_mod_name from "+
			"user_auth_list"+
			" left join module on (user_auth_list.main_mod_index=module.module_index)"+
			" left join sub_module on (user_auth_list.sub_mod_index=sub_module.sub_mod_index) "+
			" where user_index=? and user_auth_list.is_del=0 and user_auth_list.is_valid=1 "+
			"order by module_name asc";
			try{
				rs = dbOP.getPreparedStatement(strSQLQuery, strUserIndex).executeQuery();
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
				}
				rs.close();
				return vRetResult;
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				sqlE.printStackTrace();
				ErrorLog.logError("Error in query ",strErrorToLog,"Authentication","operateOnAuthenticatoin(..)");
				return null;
			}
		}//end of get auth list.
		
		if(strAction.compareTo("1")==0){
			String strAuthType = req.getParameter("auth_type");
			String strUserType = req.getParameter("mem_type");
			String strMainModIndex = req.getParameter("main_module");
			String strSubModIndex = req.getParameter("sub_module");
			
			//check which index entered
			if(strUserType.compareTo("0") == 0){
				// Member type 0 means a type typed into oth_mem_type. An existing valid
				// non-student type of that name is reused; otherwise one is inserted and read
				// back.
				strUserType = req.getParameter("oth_mem_type");
				if(strUserType == null || strUserType.trim().length() == 0){
					strErrMsg = "Please enter user type.";
					return null;
				}
				//check if already added..
				strUserType = dbOP.mapOneToOther("SCHOOL_MEM_TYPE","MEMBER_TYPE","'"+
						ConversionTable.replaceString(strUserType,"'","''")+"'",
						"MEM_TYPE_INDEX"," and is_valid=1 and is_student=0");
				if(strUserType == null){
				strSQLQuery = 
					"insert into SCHOOL_MEM_TYPE (member_type,is_student) values ('"+
					ConversionTable.replaceString(req.getParameter("oth_mem_type"),"'","''")+"',0)";
				dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
				strUserType = dbOP.mapOneToOther("SCHOOL_MEM_TYPE","MEMBER_TYPE","'"+
						ConversionTable.replaceString(req.getParameter("oth_mem_type"),"'","''")+"'",
						"MEM_TYPE_INDEX"," and is_valid=1 and is_student=0");
				if(strUserType == null){
					strErrMsg = "Error in creating user type.";
					return null;
				}
				}
			}
			
			// The user's auth type and member type are written before the duplicate-grant check,
			// so they change even when the grant itself is refused below.
			strSQLQuery = "update user_table set AUTH_TYPE_INDEX=?"+
			",MEM_TYPE_INDEX=? where user_index = ?";
			
			if(dbOP.executeUpdate(strSQLQuery, req.getParameter("auth_type"), strUserType, strUserIndex) < 1){
				strErrMsg = "Error in updating user authentication .";
				return null;
			}
			
			
			// Counts active grants that already cover the request: any grant with main_mod_index 0
			// (all modules), a grant for the whole requested module (sub_mod_index 0), or the
			// identical pair. For example, an existing (5, 0) blocks a request for (5, 12), while
			// an existing (5, 12) does not block (5, 13).
			strSQLQuery = 
				"select count(*) from user_auth_list where"+
				" ((main_mod_index=0 and sub_mod_index=0)"+
				" or (main_mod_index=0) or (sub_mod_index=0 and main_mod_index=?)"+
				" or (main_mod_index=? and sub_mod_index=?))"+
				" and is_valid=1 and is_del=0"+
				" and user_index=?";
			try{
				rs = dbOP.getPreparedStatement(strSQLQuery, strMainModIndex, strMainModIndex, strSubModIndex, strUserIndex).executeQuery();
				rs.next();
				if(rs.getInt(1)>0 ){
					rs.close();
					strErrMsg = "Authentication level already exists.";
					return null;
				}
				rs.close();
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				sqlE.printStackTrace();
				ErrorLog.logError("Error in query ",strErrorToLog,"Authentication","operateOnBasicInfo(..)");
			}

			strSQLQuery = 
			"insert into USER_AUTH_LIST (USER_INDEX,MAIN_MOD_INDEX,SUB_MOD_INDEX,READ_WRITE_ACCESS)"+
			" values (?,?,?,?)";
			
			// access_mode is stored unchanged as READ_WRITE_ACCESS.
			if(dbOP.executeUpdate(strSQLQuery, strUserIndex, strMainModIndex, strSubModIndex, req.getParameter("access_mode")) < 1){
				strErrMsg = "Error in creating user authentication .";
				return null;
			}
			
			
			return new Vector();
		}
		
		if(strAction.compareTo("2")==0){
		
			// The delete is soft: the grant row stays with is_valid 0 and is_del 1, so the list
			// query above no longer shows it.
			strSQLQuery =
			"update USER_AUTH_LIST set is_valid=0,is_del=1 where AUTH_LIST_INDEX="+strRefIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1){
				strErrMsg = "Error in deleting user authentication .";
				return null;
			}		
			return new Vector();
		}
		
		return null;
	}
	
	/**
	 * Deactivates the account the same way as operateOnBasicInfo action 3. The user row is
	 * invalidated with is_del left at 0 and the login row is marked deleted, in one transaction
	 * that rolls back if either update touches no row.
	 */
	public boolean deleteUser(DBOperation dbOP,String strUserIndex,String strLoginLogIndex){
		String strSQLQuery = null;
		ResultSet rs = null;
		if(strUserIndex == null || strUserIndex.trim().length() ==0){
			strErrMsg = "Information of user to be deleted is missing.";
			return false;
		}
		dbOP.forceAutoCommitToFalse();		
		strSQLQuery = "update user_table set is_valid=0, is_del=0 where user_index="+strUserIndex;
		if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "USER_TABLE", true) < 1){
			strErrMsg = "Error in deleting user.";
			dbOP.rollbackOP();
			return false;
		}
		strSQLQuery  = "update login_info set is_valid=0, is_del=1 where user_index="+strUserIndex;
		if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "LOGIN_INFO", true) < 1){
			strErrMsg = "Error in deleting user.";
			dbOP.rollbackOP();
			return false;
		}
		dbOP.commitOP();
		return true;
	}
	
	/**
	 * Only login_info.is_valid changes and user_table is left as it is, so a blocked user still
	 * appears in employee lookups that filter on user_table.
	 */
	public boolean blockOrReactivateUser(DBOperation dbOP,String strUserIndex,String strLoginLogIndex, 
	boolean bolBlock){
		String strSQLQuery = null;
		ResultSet rs = null;
		if(strUserIndex == null || strUserIndex.trim().length() ==0){
			strErrMsg = "Information of the user is missing.";
			return false;
		}
		if(bolBlock)
			strSQLQuery = " is_valid=0";
		else
			strSQLQuery = " is_valid=1";
		
		strSQLQuery = "update login_info set"+strSQLQuery+" where user_index="+strUserIndex;
		if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex, "LOGIN_INFO", true) < 1){
			if(bolBlock)
				strErrMsg = "Error in blocking the user.";
			else
				strErrMsg = "Error in re-activating the user.";
			return false;
		}
		return true;
	}
	
	public boolean resetPasswordOrNoOfTries(DBOperation dbOP,String strUserId, String strUserIndex,
		String strLoginLogIndex, boolean bolResetPassword){
		String strSQLQuery = null;
		ResultSet rs = null;
		if(strUserIndex == null || strUserIndex.trim().length() ==0 || strUserId == null || strUserId.trim().length() == 0){
			strErrMsg = "Information of the user is missing.";
			return false;
		}
		strUserId = ConversionTable.replaceString(strUserId, "'", "''");
		// A reset sets user_id and password both to the upper-cased ID and clears last_renew, so
		// ab12 becomes AB12 for both. Quotes are doubled before upper-casing. Otherwise only the
		// retry counter is set to zero.
		if(bolResetPassword)
			strSQLQuery = "update login_info set user_id='"+strUserId.toUpperCase()+"', password='"+strUserId.toUpperCase()+"',last_renew=null"+
						  " where user_index="+strUserIndex;
		else
			strSQLQuery ="update login_info set NO_OF_RETRY=0 where user_index="+strUserIndex;
						  
		if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex, "LOGIN_INFO", true) < 1){
			if(bolResetPassword)
				strErrMsg = "Error in reset password.";
			else
				strErrMsg = "Error in reset no of retries.";
			return false;
		}
		return true;
	}
	
	//reset pin code
	public boolean resetPinCode(DBOperation dbOP,String strUserIndex, String strLoginLogIndex){
		String strSQLQuery = "delete from USER_TABLE_PINCODE where user_index = "+strUserIndex;
		// Only -1 counts as failure, so a user with no pin code row still returns true.
		if(dbOP.executeUpdateWithTrans(strSQLQuery,strLoginLogIndex, "USER_TABLE_PINCODE", true) == -1){
			System.out.println(strSQLQuery);
			strErrMsg = "Error in removing pin code information.";
			return false;
		}
		return true;
		
	}
	
	/**
	 * Shows login status according to user_type. 0 is one user by user_id; -1 is all valid users
	 * whose auth_type_index is 4 or 6; -2 is logged-in users with activity in the last 30 minutes;
	 * any other value is users of that member type. Lists are paged by jumpto and return five
	 * elements per user, and the single-user case returns one five-element row.
	 */
	public Vector getUserStat(DBOperation dbOP,HttpServletRequest req){
		ResultSet rs = null;
		String strSQLQuery = null;
		int iJumpTo = 0;
		
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		int iRangeFrom = 0;
		int iRangeTo   = 0;
		int iTotalCount = 0;
		String strTemp = null;
		
		String strJumpTo = req.getParameter("jumpto");
		// A missing jumpto or 0 means page 1.
		if(strJumpTo == null || strJumpTo.compareTo("0") == 0)
			strJumpTo = "1";
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null || strAuthID.length() == 0){
			strErrMsg = "You are logged out by the system. Please login again";
			return null;
		}
		
		String strUserID = req.getParameter("user_id");
		String strUserTypeIndex = req.getParameter("user_type");
		
		
		// The ID is required only for the single-user case; the list cases ignore it.
		if(strUserID != null && strUserID.trim().length() !=0)
			strUserID = "'"+ConversionTable.replaceString(strUserID,"'","''")+"'";
		else{
			if(strUserTypeIndex.compareTo("0") ==0){
				strErrMsg = "ID can't be empty.";
				return null;
			}
			strUserID = null;
		}		
		
		if(strUserTypeIndex.compareTo("0")==0){
			// Confirms that the ID belongs to a valid, undeleted user before its login data is
			// read.
			strSQLQuery = dbOP.mapOneToOther("USER_TABLE","ID_NUMBER",strUserID,"USER_INDEX"," and is_valid=1 and is_del=0");
			if(strSQLQuery == null){
				strErrMsg = "User does not exist.";
				return null;
			}
		
			strSQLQuery = 
			"select id_number,fname,lname,login_time,logout_time,login_ip,LAST_ACCESS_HIST.TIME_OF_ACCESS from user_table"+
			" join login_info on (user_table.user_index= login_info.user_index)"+
			" left join login_log on (login_info.login_index = login_log.login_index)"+ 
			" left join LAST_ACCESS_HIST on (user_table.user_index=LAST_ACCESS_HIST.user_index)"+
			" where id_number="+strUserID+" order by login_time desc";
			
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				// Rows are ordered by login_time descending and only the first is used. The
				// elements are: id, name, last login time or &nbsp;, the login IP only while still
				// logged in (no logout_time but a login time), and the time since last access.
				if(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(
						WI.formatName(rs.getString(2), null, rs.getString(3),6));

					strSQLQuery = rs.getString(4);
					if(strSQLQuery == null || strSQLQuery.trim().length() == 0)
						strSQLQuery = "&nbsp;";
					vRetResult.addElement(strSQLQuery);//time of last login.
					if(rs.getDate(5) == null && strSQLQuery.compareTo("&nbsp;") != 0){
						vRetResult.addElement(rs.getString(6)); //ip 
					}
					else{
						vRetResult.addElement("&nbsp;");
					}
					//compute diff. in last_access_hit & login time if NOT logged out - NOT logged out is indicated by the fact date is null
					//in logout_time.
					vRetResult.addElement(ConversionTable.differenceInDaysHrMinSec(rs.getObject(7)));
				}//end of if.
				rs.close();
				if(vRetResult.size() ==0){
					strErrMsg = "No login information found.";
					return null;
				}
				return vRetResult;
			}//end of try of getting single user stat.

			catch(SQLException sqlE){
				strErrMsg = "Error in SQL query. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in selecting user Stat",strErrorToLog,"FAAuthentication","getUserStat(..)");
				sqlE.printStackTrace();
				// On a SQL error this branch returns what it collected, possibly empty, instead of
				// null.
				return vRetResult;
			}
		}//end of get single user stat.


		String strSortBy = "";
		String strSortByCon = req.getParameter("sort_by_con");
		// The direction is asc unless the request says desc in any case, so only those two words
		// reach the ORDER BY. sort_by 1 orders by ID and 2 by last name; anything else leaves rows
		// unordered.
		if(!"desc".equalsIgnoreCase(strSortByCon))
			strSortByCon = "asc";
		if(req.getParameter("sort_by") != null && req.getParameter("sort_by").compareTo("1")==0)
			strSortBy = " order by id_number "+strSortByCon;
		if(req.getParameter("sort_by") != null && req.getParameter("sort_by").compareTo("2")==0)
			strSortBy = " order by lname "+strSortByCon;
		
		//GET ALL USERS - if user type index is -1.
		if(strUserTypeIndex.compareTo("-1")==0){
			strSQLQuery = 
			"select ID_NUMBER,fname,lname,login_index,user_table.user_index"+
			" from user_table"+
			" join login_info on (user_table.user_index=login_info.user_index)"+
			" where user_table.is_valid=1 and user_table.is_del=0 and (auth_type_index=4 or auth_type_index=6)"+strSortBy;
		}
		else if(strUserTypeIndex.compareTo("-2")==0){
			//users logged in with access in the last 30 minutes.
			String strLastLoggedInTime = null;
			// The cut-off is now minus 30 minutes, so 10:45 gives 10:15. Only users flagged
			// is_loggedin with a LAST_ACCESS_HIST time at or after it qualify.
			java.util.Calendar cal = java.util.Calendar.getInstance();
			cal.add(Calendar.MINUTE, -30);
			
			strLastLoggedInTime = ConversionTable.convertYYYYMMDDHHMMSS(cal.getTime());
			
			strSQLQuery = 
			"select ID_NUMBER,fname,lname,login_info.login_index,user_table.user_index"+
			" from user_table"+
			" join login_info on (user_table.user_index=login_info.user_index)"+
			" join LAST_ACCESS_HIST on (LAST_ACCESS_HIST.user_index = user_table.user_index)"+
			" where is_loggedin = 1 and user_table.is_valid=1 and user_table.is_del=0 and LAST_ACCESS_HIST.time_of_access >='"+strLastLoggedInTime+"'"+strSortBy;
		
		}
		else{
			// Member type filter; the value is quoted with toSQLString.
			strSQLQuery = 
			"select ID_NUMBER,fname,lname,login_index,user_table.user_index"+
			" from user_table"+
			" join login_info on (user_table.user_index=login_info.user_index)"+
			" where user_table.is_valid=1 and user_table.is_del=0 and mem_type_index="+toSQLString(strUserTypeIndex)+strSortBy;
		}

		
		try{
			// Total number of matching rows, kept in iSearchResult for the page links.
			iSearchResult = dbOP.getResultSetCount(strSQLQuery, "order by");
			iTotalCount = iSearchResult; 
			if(iTotalCount > 0){
				// A scrollable statement is needed for rs.absolute.
				dbOP.forceSMTScrollable();
				rs = dbOP.executeQuery(strSQLQuery);
				// Page p skips (p-1)*defSearchSize rows. For p = 3 the cursor sits on row 100,
				// next() reads row 101 and the range is 101-150, cut to the total when fewer rows
				// exist. A page past the end returns an empty Vector with a message.
				iJumpTo = Integer.parseInt(strJumpTo)-1;// - 1 is necessary.
				if(iJumpTo > 0){
					iJumpTo = iJumpTo * this.defSearchSize;
					if (!rs.absolute(iJumpTo)){
						strErrMsg = "Search result page missing. Please try again.";
						return new Vector();
					}
				}//end of if check to see if any pages requested before.
				
				iRangeFrom = iJumpTo + 1;
				iRangeTo   = iJumpTo + this.defSearchSize;
				if(iRangeTo > iTotalCount)
					iRangeTo = iTotalCount;
				strDispRange	   = Integer.toString(iRangeFrom)+" - "+
				Integer.toString(iRangeTo);
				// Each user gets five slots: id, formatted name, login_index, &nbsp; and
				// user_index. The login_index slot is a key for the next pass and is replaced
				// there.
				for(;iRangeFrom<=iRangeTo; iRangeFrom++){
					if(!rs.next()) break;
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(WI.formatName(rs.getString(2), null, rs.getString(3),6));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement("&nbsp;");
					vRetResult.addElement(rs.getString(5));
				}//end of loop 
				rs.close();
			}//end of if iTotalCount more than 0
			if(vRetResult.size() ==0){
				strErrMsg = "No login information found.";
				return null;
			}

			
			// Steps five elements at a time (i+=4, then i++). For each user the matching login_log
			// row fills slot 2 with login_time. If the user has not logged out, slot 3 gets the IP
			// and slot 4 the time since last access; otherwise slot 4 becomes &nbsp;. With no log
			// row, slots 2 and 4 become &nbsp;. Slot 4 held user_index until now, so the returned
			// rows carry elapsed time there instead.
			for(int i=0;i<vRetResult.size();i+=4,i++){
				strSQLQuery =
				  "select login_time, logout_time,login_ip,LAST_ACCESS_HIST.TIME_OF_ACCESS from login_log"+ 
				  " join login_info on (login_log.login_index=login_info.login_index)"+ 
				  " left join LAST_ACCESS_HIST on (login_info.user_index=LAST_ACCESS_HIST.user_index)"+ 
				  " where login_log.login_index="+(String)vRetResult.elementAt(i+2)+
				  " and login_info.is_del=0 and login_info.is_valid=1 order by login_time desc";
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next()){
					vRetResult.setElementAt(rs.getString(1),i+2);
					if(rs.getString(2) == null){ //not logged out yet.
						vRetResult.setElementAt(rs.getString(3),i+3);
						vRetResult.setElementAt(
						ConversionTable.differenceInDaysHrMinSec(rs.getObject(4)),i+4);
					}
					else{
						vRetResult.setElementAt("&nbsp;",i+4);
					}
				}
				else{
					vRetResult.setElementAt("&nbsp;",i+2);
					vRetResult.setElementAt("&nbsp;",i+4);
				}
				rs.close();
			}
			
			return vRetResult;
		}//end of try
		catch(SQLException sqlE){
			strErrMsg = "Error in SQL query. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in selecting user Stat",strErrorToLog,"FAAuthentication","getUserStat(..)");
			sqlE.printStackTrace();
		}
	

		return null;
	}//end of method.
	
	
	//assign more college faculty can handle.
	// iAction 0 == Remove.
	// iAction 3, 4 == show
	// other iAction == Add
	public Vector operateOnAddingMoreCollege(DBOperation dbOP, HttpServletRequest req, int iAction){
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out. Please login again.";
			return null;
		}
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strInfoIndex = WI.fillTextValue("info_index");
		// info_index is needed only for remove, and it is quoted once.
		if(strInfoIndex.length() == 0 && iAction == 0){
			strErrMsg = "Delete reference is missing.";
			return null;
		}
		if(strInfoIndex.length() > 0)
			strInfoIndex = toSQLString(strInfoIndex);
		
		//remove if action is 0
		if(iAction == 0){
			// Remove is a soft delete that passes the session's login_log_index and the table name
			// with the update.
			strSQLQuery = "update INFO_FAC_MORE_DEPT set is_del = 1 where info_index="+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(
					strSQLQuery, (String)req.getSession(false).getAttribute("login_log_index"), "INFO_FAC_MORE_DEPT", 
					true) < 1){
				strErrMsg = "Error in SQL query. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in strSQLQuery ",strErrorToLog,"FAAuthentication","operateOnAddingMoreCollege(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}
		
		//others need faculty userindex. check.
		String strFacultyIndex = WI.fillTextValue("emp_id");
		// Add and show both resolve emp_id to the faculty member's user_index; an unknown ID stops
		// here.
		if(strFacultyIndex.length() == 0) {
			strErrMsg = "Please enter faculty ID.";
			return null;
		}
		else {
			strFacultyIndex = dbOP.mapUIDToUIndex(strFacultyIndex);
			if(strFacultyIndex == null){
				strErrMsg = "Invalid ID. Please check ID.";
				return null;
			}	
		}
		
		//add. remove is already handled above.
		if(iAction !=3 && iAction != 4){
			// Adds a college/department pair. A blank c_index or d_index binds as SQL null, and
			// the session user is recorded as encoded_by.
			strSQLQuery = 
				"insert into INFO_FAC_MORE_DEPT (user_index, c_index, d_index,create_date, encoded_by)"+
				" values ("+strFacultyIndex+",?,?,'"+WI.getTodaysDate()+"',"+strAuthID+")";
			if(dbOP.executeUpdate(strSQLQuery, WI.getStrValue(WI.fillTextValue("c_index"),null), WI.getStrValue(WI.fillTextValue("d_index"),null)) < 1){
				strErrMsg = "Error in SQL query. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				ErrorLog.logError("Error in strSQLQuery ",strErrorToLog,"FAAuthentication","operateOnAddingMoreCollege(..)");
				System.out.println(strSQLQuery);
				return null;
			}
			return new Vector();
		}
		
		// Show lists three elements per extra assignment: info_index, college name and department
		// name. Either name is null when its index has no match.
		strSQLQuery = 
				"select info_index,c_name,d_name from INFO_FAC_MORE_DEPT"+
				" left join college on (INFO_FAC_MORE_DEPT.c_index = college.c_index)"+
				" left join department on (INFO_FAC_MORE_DEPT.d_index = department.d_index)"+
				" where INFO_FAC_MORE_DEPT.user_index = "+strFacultyIndex+
				" and INFO_FAC_MORE_DEPT.is_del = 0";
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next()){
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				vRetResult.addElement(rs.getString(3));
			}
			rs.close();
			if(vRetResult.size() ==0){
				strErrMsg = "No additional college infomration found.";
				return null;
			}
			return vRetResult;
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in SQL query. Please try again.";
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in strSQLQuery ",strErrorToLog,"FAAuthentication","operateOnAddingMoreCollege(..)");
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
		}
		
		
		return null;
	}
	
	/**
	 * barcode / RFID of users.
	 * iAction 4 = generate, 0 = delete, 1 = create, 2 = modify.
	 * */
	public Vector operateOnBarCode(DBOperation dbOP, HttpServletRequest req, int iAction){
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strSchCode = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("school_code");
		if(strSchCode == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;		
		}
		
		// Every action except generate (4) needs id_number2 to resolve to a user.
		String strUserIndex = dbOP.mapUIDToUIndex(WI.fillTextValue("id_number2"));
		if(strUserIndex == null && iAction != 4){
			strErrMsg = "ID Number : "+WI.fillTextValue("id_number2")+" does not exist.";
			return null;
		}
		
		//generate bar code....
		if(iAction ==4){
			// Generate gives every user with no barcode one made from id_number, left-padded with
			// zeros to barcode_len (10 when blank or 0), so 1234 becomes 0000001234. IDs already
			// that long or longer are used unchanged. Pairs of (user_index, barcode) are collected
			// first, then written.
			strSQLQuery = "select user_index, id_number from user_table where barcode_id is null";
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				String strBarcodeID = null;
				int iBarcodeLen = Integer.parseInt(WI.getStrValue(WI.fillTextValue("barcode_len"), "0"));
				if(iBarcodeLen == 0) iBarcodeLen = 10;
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					strBarcodeID = rs.getString(2);
					while(strBarcodeID.length() < iBarcodeLen)
							strBarcodeID = "0"+strBarcodeID;
					
					
					vRetResult.addElement(strBarcodeID);
				}
				
				if(vRetResult.size() == 0) {
					strErrMsg  = "All ID is having barcode id.";
					return null;
				}
				
				strSQLQuery = "update user_table set barcode_id = ? where user_index = ?";
				PreparedStatement pstmt = dbOP.getPreparedStatement(strSQLQuery);
				for(int i = 0; i < vRetResult.size(); i += 2){
					pstmt.setString(1, (String)vRetResult.elementAt(i + 1));
					pstmt.setString(2, (String)vRetResult.elementAt(i));
					pstmt.executeUpdate();
				}
				
				// Success also returns null. The count in strErrMsg, e.g. Total barcode generated
				// : 12, is how callers tell it apart from a failure.
				strErrMsg = "Total barcode generated : "+(vRetResult.size()/2);
				
				return null;
				
			}
			catch(SQLException sqlE){
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				strErrMsg = "Error in generating barcode IDs";
				return null;
			}
			
			
		}
		
		//delete barcode.
		if(iAction == 0){
			// Clearing sets barcode_id to null. Only -1 is treated as failure, so a user with no
			// barcode is fine.
			if(dbOP.executeUpdateWithTrans(
					"update USER_TABLE set barcode_id=null where user_index = "+strUserIndex, 
					null, null, false) == -1){
				strErrMsg = "Error in Connection.";
				System.out.println("Error while deleting barcode information.");
				return null;
			}
			return vRetResult;
		}
		
		//create or modify. both use same process
		if(!(iAction == 1 || iAction == 2)){
			strErrMsg = "Illigal page action.";
			return null;
		}
		
		//barcode id.
		String strBarcode = WI.fillTextValue("bar_code2");
		// The barcode goes inside a quoted literal below, so a single quote is refused outright
		// instead of being escaped.
		if(strBarcode.indexOf("'") != -1){
			strErrMsg = "' character is not allowed.";
			return null;
		}
		
		if(strBarcode.length() == 0){
			strErrMsg = "Barcode information is missing.";
			return null;
		}
		
		//RF ID range limit for UC.
		if(strSchCode.startsWith("UC")){
			// For school codes starting with UC the message is preset, and the value must be at
			// most 10 characters, numeric and within a fixed range. A non-numeric value makes
			// Integer.parseInt throw NumberFormatException.
			strErrMsg = "Incompatible RF ID type. Please contact SchoolAutomate System admin.";
			if(strBarcode.length() > 10) return null;
			int iBarCode = Integer.parseInt(strBarcode);
			if(iBarCode < 12784186 || iBarCode > 12896453) return null;
		}
			
		// The barcode must not belong to another user. For modify (2) the user's own row is
		// excluded, so saving the same value again is allowed.
		strSQLQuery = "select user_index, id_number, fname,mname,lname,barcode_id from user_table"+
					  " where barcode_id = '"+strBarcode+"'";
		try{
			if(iAction == 2)
				strSQLQuery += " and user_index <> "+strUserIndex;
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				rs.close();
				strErrMsg = "Barcode exists.";
				return null;
			}
			strSQLQuery = "update user_table set barcode_id = '"+strBarcode+"' where user_index = "+strUserIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1)
				throw new SQLException();
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in Connection.";
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			return null;			
		}
		
		return new Vector(); 
	}
		
	/**
	
	Load the text area with IDs and card number.
	----------------------------------------------
	Row data:
	<br>  1                         2
	<br> [TAB OR COMMA ID NUMBER][TAB OR COMMA][CARD NUMBER]
	
	**/
	public boolean operateOnUploadRFID(DBOperation dbOP, HttpServletRequest req, int iAction){
		String strSQLQuery = null;
		ResultSet rs= null;
		WebInterface WI = new WebInterface(req);
		Vector vData  = null;

		if(req.getSession(false) == null || req.getSession(false).getAttribute("userIndex") == null){
			strErrMsg = "You are already logged out. Please login again.";
			return false;
		}
		
		// The pasted text is reduced to a flat comma list: double and single quotes are removed,
		// and the third replacement turns the given line-break sequence into a comma. An empty
		// result or an odd count is refused because entries are read as (id, card) pairs.
		String strInput = WI.fillTextValue("input_val");
		if(strInput.length() == 0){
			strErrMsg = "Please enter data to upload";
			return false;
		}
		strInput = ConversionTable.replaceString(strInput, "\"", "");
		strInput = ConversionTable.replaceString(strInput, "'", "");
		strInput = ConversionTable.replaceString(strInput, "\\r\n", ",");
		
		String strDelimiter =",";
		
		vData = CommonUtil.convertCSVToVector(strInput, strDelimiter, true);
		if(vData.size() ==0 || vData.size()%2 > 0){
			strErrMsg = "No data found for uploading. Probably delimiter is not correct.";
			return false;
		}
		
		PreparedStatement pstmtRF = null;
		StringBuffer strBufErr = new StringBuffer();
		try{
			strSQLQuery = "update user_table set barcode_id = ? where id_number = ?";
			pstmtRF = dbOP.getPreparedStatement(strSQLQuery);
			boolean bolIsFailed = false;
			// Consumes the list two elements at a time: element 0 is the ID (trimmed) and element
			// 1 is the card number written to barcode_id. An ID that updates no row is listed in
			// the message, but the pairs after it are still attempted.
			while(vData.size() >0){
				pstmtRF.setString(1, (String)vData.elementAt(1));
				pstmtRF.setString(2, ((String)vData.elementAt(0)).trim());
				if(pstmtRF.executeUpdate() <=0){
					bolIsFailed = true;
					strBufErr.append("ID: "+vData.elementAt(0)+"<br>");
				}
				vData.remove(0);
				vData.remove(0);
			}
			if(bolIsFailed){
				strErrMsg = "Following IDs failed to update rfid number.<br>"+strBufErr.toString();
				return false;
			}
			strErrMsg = "RFID uploaded successfully.";
			return true;
		}//end of try
		catch(SQLException sqlE){
			sqlE.printStackTrace();
			strErrMsg = "Error in SQLQuery.";
			System.out.println(strSQLQuery);
			return false;
		}
	}
	
	/**
	 * Batch grant screen keyed by iAction. 0 deletes one grant row, 5 deletes all of a user's
	 * grants, 10 and 11 list employees with their grants (11 can also filter by grant), and 1 adds
	 * one grant to each selected employee. Unlike operateOnAuthentication, these deletes remove
	 * rows rather than flag them.
	 */
	public Vector operateOnBatchProcessAuth(DBOperation dbOP,HttpServletRequest req,int iAction){
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		
		WebInterface WI = new WebInterface(req);
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		
		//school or basic education
		String strSchCode = (String)req.getSession(false).getAttribute("school_code");
		if(strSchCode == null) strSchCode = "";
		
		boolean bolShowNew = false;
		if(WI.fillTextValue("show_new").length() > 0)
			bolShowNew = true;
		
		// info_index is a grant index for 0 and a user_index for 5.
		if(iAction == 0 || iAction ==5){
			String strInfoIndex = WI.fillTextValue("info_index");
			if(strInfoIndex.length() == 0){
				strErrMsg = "Reference index is missing. Please try again.";
				return null;
			}
			strInfoIndex = toSQLString(strInfoIndex);
			
			//delete individual auth - 0 
			if(iAction == 0)
				strSQLQuery = "delete from user_auth_list where AUTH_LIST_INDEX = "+strInfoIndex;
			else//delete all user auth - 5
				strSQLQuery = "delete from user_auth_list where user_index = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
				strErrMsg = "Error in removing information.";
				System.out.println(strSQLQuery);
				return null;
			}
			return new Vector();
		}
		
		//list employees with their authentication.
		if(iAction == 10 || iAction == 11){
			// filter_id matches the start of id_number or of the last name, so SM matches SM001
			// and Smith. Quotes are doubled before the value is embedded.
			strSQLQuery = WI.fillTextValue("filter_id");
			String strExtraCon = "";
			Vector vBindValue = new Vector();//values of the ? in strExtraCon, in order.
			
			// Only users with an info_faculty_basic row are listed. For school codes starting with
			// CIT and auth_type 5, that row must also have c_index above 0.
			String strInfoFacBasic = " select * from info_faculty_basic " +
					 				 " where info_faculty_basic.user_index = user_table.user_index";
			//for CIT, only those with c_index > 0 are shown for auth type 5.
			if(strSchCode.startsWith("CIT")  && WI.fillTextValue("auth_type").equals("5"))
				strInfoFacBasic += " and info_faculty_basic.c_index >0 ";
			
			if(strSQLQuery.length() > 0){
				strSQLQuery = ConversionTable.replaceString(strSQLQuery,"'","''");
				strSQLQuery = 
					 " and (id_number like '"+strSQLQuery+"%' or lname like '"+strSQLQuery+"%')";					 
			}
			// show_new limits the list to users with no auth type, or with an auth type other than
			// 4 and 6 and no valid grant. remove_new drops users with no auth type.
			if(bolShowNew)
				strSQLQuery += " and (auth_type_index is null or (auth_type_index <> 4 and auth_type_index <> 6 " +
								" and not exists (select * from USER_AUTH_LIST where is_valid = 1 and user_index = user_table.user_index)))";
			
			if(WI.fillTextValue("remove_new").length() > 0)
				strSQLQuery += " and auth_type_index is not null ";
			
			strSQLQuery = 
				" select user_table.user_index, id_number, fname, mname, lname,auth_type_index, MEMBER_TYPE"+
				" from user_table" +
				" left join SCHOOL_MEM_TYPE on (SCHOOL_MEM_TYPE.MEM_TYPE_INDEX = user_table.MEM_TYPE_INDEX)"+
				" where user_table.is_valid = 1" +
				" and exists ("+ strInfoFacBasic +") "+ 
				strSQLQuery;
				
			// The auth and member type filters apply only when show_new is off. Each ? added to
			// strExtraCon has its value appended to vBindValue in the same order, which is the
			// order getPreparedStatement binds them.
			if(!bolShowNew){//show those with values, auth_type_index <> null
				if(WI.fillTextValue("auth_type").length() > 0) {
					strExtraCon += " and user_table.auth_type_index = ?";
					vBindValue.addElement(WI.fillTextValue("auth_type"));
				}
				if(WI.fillTextValue("mem_type").length() > 0) {
					strExtraCon += " and user_table.MEM_TYPE_INDEX = ?";
					vBindValue.addElement(WI.fillTextValue("mem_type"));
				}
			}
			
			
			//filter by module / sub module / access mode.
			if(iAction == 11 && (WI.fillTextValue("main_module").length() > 0 || WI.fillTextValue("sub_module").length() > 0 || 
					WI.fillTextValue("access_mode").length() > 0)){
				// Action 11 keeps only users holding a valid grant that fits every given filter. A
				// grant for module 0 or submodule 0 also satisfies the module filters.
				strExtraCon += " and exists (select * from user_auth_list where user_index = user_table.user_index ";
				if(WI.fillTextValue("main_module").length() > 0) {
					strExtraCon += " and (MAIN_MOD_INDEX = ? or main_mod_index = 0) ";
					vBindValue.addElement(WI.fillTextValue("main_module"));
				}
				if(WI.fillTextValue("sub_module").length() > 0) {
					strExtraCon += " and (SUB_MOD_INDEX = ? or SUB_MOD_INDEX = 0) ";
					vBindValue.addElement(WI.fillTextValue("sub_module"));
				}
				if(WI.fillTextValue("access_mode").length() > 0) {
					strExtraCon += " and READ_WRITE_ACCESS=?";
					vBindValue.addElement(WI.fillTextValue("access_mode"));
				}
				
				strExtraCon += " and user_auth_list.is_valid = 1)";				
			}
			// show_superuser replaces every extra filter with users holding a valid (0, 0) grant,
			// and it empties vBindValue because the new condition has no ? marks.
			if(WI.fillTextValue("show_superuser").length() > 0){
				strExtraCon = " and exists(select * from user_auth_list where user_index = user_table.user_index " +
								" and is_valid = 1 and main_mod_index = 0 and sub_mod_index = 0)";				
				vBindValue.clear();
			}
			strSQLQuery += strExtraCon + " order by user_table.auth_type_index, member_type, lname, fname";
			try{
				rs = dbOP.getPreparedStatement(strSQLQuery, (String[])vBindValue.toArray(new String[0])).executeQuery();
				// The index is auth_type_index. SQL null reads as 0 through getInt and shows as an
				// empty string, as do 4 and 6.
				String[] astrConvertAuthType = {"","Administrator","Executive","Admin/Staff","","Faculty","","Physician","Patient"};
				
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(
						WI.formatName(rs.getString(3),rs.getString(4),rs.getString(5),4));
					vRetResult.addElement(astrConvertAuthType[rs.getInt(6)]);
					vRetResult.addElement(rs.getString(7));
					// Slot 5 is a placeholder that the grant links below fill in; each row has six
					// elements.
					vRetResult.addElement(null);
				}//end of while loop.
				rs.close();
				
				if(vRetResult.size() == 0){
					strErrMsg = "Employee list is empty. Please change search condition";
					return null;
				}
				
				PreparedStatement pstmtGetAuthList = null;
				strSQLQuery = 
				" select AUTH_LIST_INDEX,module_name,SUB_MOD_NAME,READ_WRITE_ACCESS" +
				" from user_auth_list" +
				" left join module on (module.module_index = user_auth_list.MAIN_MOD_INDEX)"+
				" left join sub_module on (sub_module.sub_mod_index = user_auth_list.SUB_MOD_INDEX) " +
				" where user_auth_list.is_valid = 1 and user_index = ? order by module_name,sub_mod_name";
				pstmtGetAuthList = dbOP.getPreparedStatement(strSQLQuery);
				
				String strAuthList  = null;
				// Labels for READ_WRITE_ACCESS values 0, 1 and 2.
				String[] astrConvertAccessMode = {"Read Only","Full Access","Read/Write-Edit"};
				// For each listed user the grants become HTML. First comes a REMOVE ALL link
				// calling PageAction with 5 and the user index, then one link per grant calling
				// PageAction with 0 and the grant index, labelled module - submodule (access). A
				// null name shows as ALL Module or ALL Sub-Module, and users without grants keep
				// null in slot 5.
				for(int i=0; i<vRetResult.size();i+=6){
					pstmtGetAuthList.setString(1,(String)vRetResult.elementAt(i));
					rs = pstmtGetAuthList.executeQuery();
					
					strAuthList = null;
					while(rs.next()){
						if(strAuthList != null)
							strAuthList += "<br>";
						else
							strAuthList = "<a href=javascript:PageAction('5','"+vRetResult.elementAt(i)+"');>REMOVE ALL</a><br><br>";
						
						strAuthList += "<a href=javascript:PageAction('0','"+rs.getString(1)+"');><font color=#003399>"+WI.getStrValue(rs.getString(2),"ALL Module")+
									   " - "+WI.getStrValue(rs.getString(3),"ALL Sub-Module")+"("+astrConvertAccessMode[rs.getInt(4)]+")</font></a>";
					}//for loop
					rs.close();
					vRetResult.setElementAt(strAuthList,i+5);
				}//end of for loop.
				
				return vRetResult;
				
				
			}
			catch(SQLException sqlE){
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				return null;
			}
		}
		
		
		if(iAction == 1){
			// max_count is the number of posted rows named input_0 onward, each holding a user
			// index or blank.
			int iMaxDisp = Integer.parseInt(WI.getStrValue(WI.fillTextValue("max_count"),"0"));
			if(iMaxDisp == 0){
				strErrMsg = "No list found to process.";
				return null;
			}
			
			String strMainModIndex = WI.fillTextValue("main_module");
			String strSubModIndex = WI.fillTextValue("sub_module");
			
			String strAuthType = WI.fillTextValue("auth_type");
			String strUserType = WI.fillTextValue("mem_type");
			
			// Adding grants to new users also assigns their access and member type, so both must
			// be chosen.
			if(WI.fillTextValue("show_new").length() >0 && (strAuthType.length() ==0 || strUserType.length() == 0)){
				strErrMsg = "Access type and user type must be selected.";
				return null;
			}
			
			strSQLQuery = 
				"select count(*) from user_auth_list where"+
				" ((main_mod_index=0 and sub_mod_index=0)"+
				" or (main_mod_index=0) or (sub_mod_index=0 and main_mod_index=?)"+
				" or (main_mod_index=? and sub_mod_index=?))"+
				" and is_valid=1 and is_del=0" +
				" and user_index=?";
			try{
				String strUserIndex = null;
				PreparedStatement pstmtChkAuth = null;
				PreparedStatement pstmtInsAuth = null;
				PreparedStatement pstmtInsAuthType = null;
				
				// Parameters 1 to 3 of the coverage check (the same rule as in
				// operateOnAuthentication) and 2 to 4 of the insert are fixed for the batch. Only
				// the user index is re-bound per row.
				pstmtChkAuth = dbOP.getPreparedStatement(strSQLQuery);
				pstmtChkAuth.setString(1,strMainModIndex);
				pstmtChkAuth.setString(2,strMainModIndex);
				pstmtChkAuth.setString(3,strSubModIndex);
				
				strSQLQuery = 
					"insert into USER_AUTH_LIST (USER_INDEX,MAIN_MOD_INDEX,SUB_MOD_INDEX,READ_WRITE_ACCESS)"+
					" values (?,?,?,?)";
				pstmtInsAuth = dbOP.getPreparedStatement(strSQLQuery);
				pstmtInsAuth.setString(2,strMainModIndex);
				pstmtInsAuth.setString(3,strSubModIndex);
				pstmtInsAuth.setString(4,req.getParameter("access_mode"));
				strSQLQuery = "update user_table set auth_type_index = ?, MEM_TYPE_INDEX = ? where user_index = ?";				
				// The type update gets its first two values bound here. The user index is set per
				// row, and the update runs only in show_new mode.
				pstmtInsAuthType = dbOP.getPreparedStatement(strSQLQuery, strAuthType, strUserType);
				boolean bolIsSelected = false;
				// A user already covered by a broader or identical grant is skipped silently.
				// Others get the grant, and in show_new mode their types as well.
				for(int i=0 ; i<iMaxDisp;i++){
					strUserIndex = WI.fillTextValue("input_"+i);
					if(strUserIndex.length() ==0) continue;
					bolIsSelected = true;//yes user selected some values.
					pstmtChkAuth.setString(4,strUserIndex);
					rs = pstmtChkAuth.executeQuery();
					rs.next();
					if(rs.getInt(1)>0)//authentication level exist, to next additional user.
						rs.close();
					else{
						pstmtInsAuth.setString(1,strUserIndex);
						pstmtInsAuth.executeUpdate();
						
						if(bolShowNew){
							pstmtInsAuthType.setString(3,strUserIndex);
							pstmtInsAuthType.executeUpdate();	
						}
					}//else added to the list.
				}//end of for loop
				
				// No non-blank input_ field means nothing was selected.
				if(!bolIsSelected){
					strErrMsg = "Please select employee to add authentication.";
					return null;
				}
				
				return new Vector();
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in Connection. Please try again.";
				String strErrorToLog = "Error in sql Query : "+strSQLQuery;
				sqlE.printStackTrace();
				return null;
			}
		}
		

		return null;
	}
	
	/**
	 * Toggles the target employee's row in BASIC_USER_LIST and returns text describing the new
	 * state. The target, found by userID, must be a valid user whose auth type is not 4 or 6. The
	 * caller must hold a valid (0, 0) grant with READ_WRITE_ACCESS 1.
	 */
	public String ajaxToggleBasicUser(DBOperation dbOP, HttpServletRequest req){
		String strSQLQuery = null;
		ResultSet rs = null;
		WebInterface WI = new WebInterface(req);
		//also check user authentication - only sa allowed.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "Not authorized for this operation. Please login.";
			return null;		
		}
		
		String strUserIndex = WI.fillTextValue("userID");
		if(strUserIndex.length() == 0){
			strErrMsg = "Employee ID is missing.";
			return null;
		}
		
		//check if employee and active.
		strSQLQuery = "select auth_type_index,user_index from user_table where id_number = '"+
			ConversionTable.replaceString(strUserIndex,"'","''")+"' and is_valid = 1";
		
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			if(!rs.next()){
				rs.close();
				strErrMsg = "Employee Information not found.";
				return null;
			}
			
			strUserIndex = rs.getString(2);
			String strAuthTypeIndex = rs.getString(1);
			rs.close();
			
			if(strAuthTypeIndex != null && (strAuthTypeIndex.equals("4") || strAuthTypeIndex.equals("6"))){
				strErrMsg = "ID does not belong to employee. Please check ID.";
				return null;
			}
		}
		catch(SQLException sqlE){
			sqlE.printStackTrace();
			System.out.println(strUserIndex);
			strErrMsg = "Error in SQLQuery.";
			return null;
		}
		
		
		//check if super user.
		strSQLQuery = "select read_write_access from user_auth_list where is_valid = 1 and user_index = "+strAuthID+" and main_mod_index = 0 and sub_mod_index = 0";
		// A null result means the caller has no (0, 0) grant.
		strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
		
		if(strSQLQuery == null){
			strErrMsg = "Only super users are allowed for this operation.";
			return null;
		}
		//// sa user must have full not read only access.
		if(!strSQLQuery.equals("1")){
			strErrMsg = "You do not have read/write(full) access.";
			return null;
		}
		
		String strRetResult = null;
		// A present row means the employee is restricted, so the row is deleted; an absent row is
		// inserted. Only -1 from the write is treated as failure.
		strSQLQuery = "select BASIC_USER_INDEX from BASIC_USER_LIST where BASIC_USER_INDEX = "+strUserIndex;
		strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
		
		//insert if not yet in list, else remove.
		if(strSQLQuery == null){
			strSQLQuery = "insert into BASIC_USER_LIST (BASIC_USER_INDEX) values ("+strUserIndex+")";
			strRetResult = "Authentication is Exclusively for Basic Eduction.";
		}
		else{
			strSQLQuery = "delete from BASIC_USER_LIST where BASIC_USER_INDEX="+strUserIndex;
			strRetResult = "Authentication is not restricted.";
		}
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
			strErrMsg = "Error in updating information.";
			return null;
		}
		
		return strRetResult;
	}// end of ajaxToggle.
	
	
	// iAction 0 = delete, 3 = list all SUs, 4 = list of the SU (or the SU entry if SU of all),
	// others = add (SU of all system administrators if uid_manage is empty, else SU of one user).
	public Vector operateOnSUUserRestriction(DBOperation dbOP,HttpServletRequest req, int iAction){
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		// The caller counts as a super user when SYSAD_MANAGE_USER has a row for them with
		// USER_INDEX_TO_MANAGE null. This flag gates creating another such row below.
		boolean bolIsSuperUser = false;
		strSQLQuery = 
			"select MANAGE_USER_INDEX from SYSAD_MANAGE_USER where USER_INDEX_TO_MANAGE is null "+
			" and SYSAD_USER_INDEX = "+strAuthID;
		if(dbOP.getResultOfAQuery(strSQLQuery, 0) != null)
			bolIsSuperUser = true;
				
		//delete
		if(iAction == 0){
			// Delete removes the row by MANAGE_USER_INDEX.
			String strInfoIndex = WI.fillTextValue("info_index");
			if(strInfoIndex.length() ==0){
				strErrMsg = "Reference index not found.";
				return null;
			}
			
			strSQLQuery = "delete from SYSAD_MANAGE_USER WHERE MANAGE_USER_INDEX = "+toSQLString(strInfoIndex);
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
				strErrMsg = "Error in Deleting information.";
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}
		
		// display all sa.
		if(iAction == 3){
			// Two result sets are appended into one list of three elements per row. First come
			// sysads with a null-target row (count slot null), then sysads with targets and how
			// many they have. Someone with both kinds of rows appears twice.
			try{
				//this shows sa with no list at all.
				strSQLQuery = 
					"select id_number, fname, mname, lname from SYSAD_MANAGE_USER"+
					" join user_table on (user_table.user_index = SYSAD_USER_INDEX) "+
					" where USER_INDEX_TO_MANAGE is null order by lname, fname ";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(WI.formatName(rs.getString(2),rs.getString(3),rs.getString(4),4));
					vRetResult.addElement(null);
				}
				rs.close();
			
													
				//this shows sa with list only
				strSQLQuery = 
					"select id_number, fname, mname, lname,count(*) from SYSAD_MANAGE_USER"+
					" join user_table on (user_table.user_index = SYSAD_USER_INDEX) "+
					" where USER_INDEX_TO_MANAGE is not null group by id_number, fname, mname, lname order by lname, fname ";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(WI.formatName(rs.getString(2),rs.getString(3),rs.getString(4),4));
					vRetResult.addElement(rs.getString(5));
				}
				rs.close();
				
				return vRetResult;
			}
			catch(SQLException sqlE){
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQLQuery.";
				return null;
			}
		}
		
		//check id.
		String strSUIndex = WI.fillTextValue("sys_id");
		if(strSUIndex.length() == 0){
			strErrMsg = "Please enter SU ID.";
			return null;
		}
		// sys_id is the sysad being configured, resolved to a user index.
		strSUIndex = dbOP.mapUIDToUIndex(strSUIndex);
		if(strSUIndex == null){
			strErrMsg ="ID : "+WI.fillTextValue("sys_id")+" not found.";
			return null;
		}
		
		//get the appropriate list.
		if(iAction == 4){
			// If the sysad has a null-target row, only that entry is returned, as (index, null,
			// null). Otherwise the users they manage are returned as (index, id, name).
			strSQLQuery = 
				"select MANAGE_USER_INDEX from SYSAD_MANAGE_USER where USER_INDEX_TO_MANAGE is null "+
				" and SYSAD_USER_INDEX = "+strSUIndex;
			try{
				rs  = dbOP.executeQuery(strSQLQuery);
				if(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(null);
					vRetResult.addElement(null);
				}
				rs.close();
				if(vRetResult.size() > 0)
					return vRetResult;
				
				strSQLQuery = 
					"select MANAGE_USER_INDEX, id_number, fname, mname, lname from SYSAD_MANAGE_USER"+
					" join user_table on (user_index  = USER_INDEX_TO_MANAGE) "+ 
					" where SYSAD_USER_INDEX = "+strSUIndex+" order by lname, fname";
				rs  = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(WI.formatName(rs.getString(3),rs.getString(4),rs.getString(5),4));
				}
				rs.close();
				if(vRetResult.size() ==0){
					strErrMsg = "No Result found.";
					return null;
				}
				return vRetResult;
			}
			catch(SQLException sqlE){
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQLQuery.";
				return null;
			}
		}
		
		// check if entry exists of this sa.
		String strUIToManage = null;
		strSQLQuery = 
			"select MANAGE_USER_INDEX from SYSAD_MANAGE_USER where USER_INDEX_TO_MANAGE is null "+
			" and SYSAD_USER_INDEX = "+strSUIndex;
		// A sysad with a null-target row already covers everyone, so any further entry for them is
		// refused, and so is assigning oneself.
		if(dbOP.getResultOfAQuery(strSQLQuery, 0) != null){
			strErrMsg = "Already a Super user of all System administrators.";
			return null;
		}
		if(strSUIndex.equals(strAuthID)){
			strErrMsg = "Can't self assign.";
			return null;
		}
		
		//get from the text field.
		strUIToManage = WI.fillTextValue("uid_manage");
		// A blank uid_manage requests a null-target row, which only an existing super user may
		// create. A filled one must resolve to a user.
		if(strUIToManage.length() == 0){
			strUIToManage = null;
			//security mesure, only SuperUsers allowed to add another super user
			if(!bolIsSuperUser){
				strErrMsg = "Can't Create Super User for System admin by a non super user. Please contact System Admin Super User.";
				return null;
			}
		}
		else{
			strUIToManage = dbOP.mapUIDToUIndex(strUIToManage);
			if(strUIToManage == null){
				strErrMsg ="ID : "+WI.fillTextValue("uid_manage")+" not found.";
				return null;
			}
		}
		
		// For a null-target request, any existing row for this sysad blocks it. For a single
		// target, only the same pair blocks it.
		if(strUIToManage == null)
			strSQLQuery = 
				"select MANAGE_USER_INDEX from SYSAD_MANAGE_USER where SYSAD_USER_INDEX = "+strSUIndex;
		else
			strSQLQuery = 
				"select MANAGE_USER_INDEX from SYSAD_MANAGE_USER"+
				" where SYSAD_USER_INDEX = "+strSUIndex+
				" and USER_INDEX_TO_MANAGE = "+strUIToManage;
		
		if(dbOP.getResultOfAQuery(strSQLQuery, 0) != null){
			strErrMsg = "Entry already exists.";
			return null;
		}
		
		
		// When strUIToManage is null, string concatenation writes the word null, so the column is
		// stored as SQL NULL.
		strSQLQuery = 
			"insert into SYSAD_MANAGE_USER (SYSAD_USER_INDEX,USER_INDEX_TO_MANAGE,CREATE_DATE,CREATED_BY)"+
			" values ("+strSUIndex+","+strUIToManage+",'"+WI.getTodaysDate()+"', "+strAuthID+") ";
		if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) ==-1){
			strErrMsg = "Error in saving Information.";
			System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}
	
	/**
	 * Manages module restrictions for a sysad, keyed by iAction. 0 deletes an entry. 3 lists
	 * sysads: first those with a null MOD_INDEX row, then those with modules and their count. 4
	 * lists one sysad's modules as (entry index, module name). Any other value adds the module
	 * posted in module. Rows have three elements for 3 and two for 4.
	 */
	public Vector operateOnSUModuleRestriction(DBOperation dbOP,HttpServletRequest req, int iAction){
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		boolean bolIsSuperUser = false;
		strSQLQuery = 
			"select MANAGE_USER_INDEX from SYSAD_MANAGE_USER where USER_INDEX_TO_MANAGE is null "+
			" and SYSAD_USER_INDEX = "+strAuthID;
		if(dbOP.getResultOfAQuery(strSQLQuery, 0) != null)
			bolIsSuperUser = true;
		
		
		//delete
		if(iAction == 0){
			String strInfoIndex = WI.fillTextValue("info_index");
			if(strInfoIndex.length() ==0){
				strErrMsg = "Reference index not found.";
				return null;
			}
			
			// Hard delete by MANAGE_MODSUBMOD_INDEX.
			strSQLQuery = "delete from SYSAD_MANAGE_MODSUBMOD WHERE MANAGE_MODSUBMOD_INDEX = "+toSQLString(strInfoIndex);
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
				strErrMsg = "Error in Deleting information.";
				System.out.println(strSQLQuery);
				return null;
			}
			return vRetResult;
		}
		
		// display distinct list only.
		if(iAction == 3){
			try{
				//this shows sa with no list at all.
				strSQLQuery = 
					"select id_number, fname, mname, lname from SYSAD_MANAGE_MODSUBMOD"+
					" join user_table on (user_table.user_index = SYSAD_INDEX) "+
					" where MOD_INDEX is null order by lname, fname ";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(WI.formatName(rs.getString(2),rs.getString(3),rs.getString(4),4));
					vRetResult.addElement(null);
				}
				rs.close();
															
				//this shows sa with list only
				strSQLQuery = 
					"select id_number, fname, mname, lname,count(*) from SYSAD_MANAGE_MODSUBMOD"+
					" join user_table on (user_table.user_index = SYSAD_INDEX) "+
					" where MOD_INDEX is not null group by id_number, fname, mname, lname order by lname, fname ";
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(WI.formatName(rs.getString(2),rs.getString(3),rs.getString(4),4));
					vRetResult.addElement(rs.getString(5));
				}
				rs.close();
				
				return vRetResult;
			}
			catch(SQLException sqlE){
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQLQuery.";
				return null;
			}
		}
		
		//check id.
		String strSUIndex = WI.fillTextValue("sys_id");
		if(strSUIndex.length() == 0){
			strErrMsg = "Please enter SU ID.";
			return null;
		}
		strSUIndex = dbOP.mapUIDToUIndex(strSUIndex);
		if(strSUIndex == null){
			strErrMsg ="ID : "+WI.fillTextValue("sys_id")+" not found.";
			return null;
		}
		
		//get the appropriate list.
		if(iAction == 4){
			try{
				// The inner join drops entries whose MOD_INDEX matches no module.
				strSQLQuery = 
					"select MANAGE_MODSUBMOD_INDEX, module_name from SYSAD_MANAGE_MODSUBMOD "+ 
					" join module on (module_index  = mod_index) "+ 
					" where SYSAD_INDEX = "+strSUIndex+" order by module_name";
				rs  = dbOP.executeQuery(strSQLQuery);
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
				}
				rs.close();
				if(vRetResult.size() != 0)
					return vRetResult;

				strErrMsg = "No Result found.";
				return null;
				
			}
			catch(SQLException sqlE){
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQLQuery.";
				return null;
			}
		}		
		// Self-assignment is refused for adds; this check comes after the read actions have
		// returned.
		if(strSUIndex.equals(strAuthID)){
			strErrMsg = "Can't self assign.";
			return null;
		}

		//check - if his list of module to manage already exists.
		strSQLQuery = 
			"select MANAGE_MODSUBMOD_INDEX from SYSAD_MANAGE_MODSUBMOD"+
			" where SYSAD_INDEX = "+strSUIndex+" and MOD_INDEX = ?";
		// The module value is bound as a parameter both in this duplicate check and in the insert.
		if(dbOP.getResultOfAQuery(strSQLQuery, WI.fillTextValue("module")) != null){
			strErrMsg = "Entry already exists.";
			return null;
		}
		
		strSQLQuery = 
			"insert into SYSAD_MANAGE_MODSUBMOD (SYSAD_INDEX,MOD_INDEX)"+
			" values ("+strSUIndex+",?) ";
		if(dbOP.executeUpdate(strSQLQuery, WI.fillTextValue("module")) ==-1){
			strErrMsg = "Error in saving Information.";
			System.out.println(strSQLQuery);
			return null;
		}
		return vRetResult;
	}
	
	/**
	 * get employee details like getBasicInfo, but with all joins as left joins.
	 * */
	public Vector getEmpLoginDetails(DBOperation dbOP, String strUserId, String strEmpIndex){
		Vector vEmployee	= new Vector();
		ResultSet rs = null;		
		String strSQLQuery = null;
		if(strUserId == null || strUserId.trim().length() == 0) {
			vEmployee	= null;
			return vEmployee;
		} 
		try{
		strSQLQuery = 
		  " select user_table.user_index,user_table.fname,user_table.mname,user_table.lname,gender,"+
		  " dob,doe,tel_no,con_address,INFO_FACULTY_BASIC.EMP_TYPE_INDEX,user_table.CURRENT_STATUS,"+ 
		  " college.c_index,department.d_index,college.C_NAME,department.D_NAME,EMP_TYPE_NAME,status,"+
		  " auth_type,MEMBER_TYPE,auth_type.auth_type_index,SCHOOL_MEM_TYPE.mem_type_index,user_table.is_valid, "+
		  " pt_ft   ,info_faculty_basic.teaching_staff   ,working_status "+
		  " ,rank, grade_name,user_table.expire_date "+
		  " ,job_description "+
		  " ,is_acad_ntp, is_acad_jun, is_acad_sen, is_nonacad_jun, is_nonacad_sen "+
		  " from user_table"+
		  " left join INFO_FACULTY_BASIC on (user_table.user_index = INFO_FACULTY_BASIC.user_index)"+
		  " left join user_status on (user_table.current_status = user_status.status_index)"+
		  " left join college on (INFO_FACULTY_BASIC.c_index=college.c_index)"+
		  " left join department on (INFO_FACULTY_BASIC.d_index=department.d_index)"+
		  " left join HR_EMPLOYMENT_TYPE on (INFO_FACULTY_BASIC.EMP_TYPE_INDEX=HR_EMPLOYMENT_TYPE.EMP_TYPE_INDEX)"+
		  " left join SCHOOL_MEM_TYPE on (user_table.MEM_TYPE_INDEX=SCHOOL_MEM_TYPE.MEM_TYPE_INDEX)"+
		  " left join AUTH_TYPE on (user_table.AUTH_TYPE_INDEX=AUTH_TYPE.AUTH_TYPE_INDEX)"+
		  " left join hr_salary_grade on (info_faculty_basic.rank = hr_salary_grade.salary_index)"+
		  " left join hr_preload_sal_grade     on (hr_preload_sal_grade.sal_grade_index = hr_salary_grade.sal_grade_index ) "+
		  " left join hr_info_personal on (hr_info_personal.user_index = user_table.user_index)"+
		  " where user_table.user_index = "+strEmpIndex+" and user_table.is_del=0 ";
			// Inactive users are always excluded here; there is no uncheck_is_valid option.
			strSQLQuery += " and user_table.is_valid=1 ";
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				vEmployee.addElement(rs.getString(1));
				vEmployee.addElement(rs.getString(2));
				vEmployee.addElement(rs.getString(3));	
				vEmployee.addElement(rs.getString(4));	
				vEmployee.addElement(rs.getString(5));	
				if(rs.getString(6)!= null)
				{
				vEmployee.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(6)));
				}
				else
				vEmployee.addElement(null);
				if(rs.getString(7)!= null)
				{
				vEmployee.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(7)));
				}
				else
				vEmployee.addElement(null);
				vEmployee.addElement(rs.getString(8)); //tel
				vEmployee.addElement(rs.getString(9)); //address
				vEmployee.addElement(rs.getString(10)); //emp_type_index
				vEmployee.addElement(rs.getString(11)); //current_status_index
				vEmployee.addElement(rs.getString(12)); //c_index
				vEmployee.addElement(rs.getString(13)); //d_index
				vEmployee.addElement(rs.getString(14)); //c_name
				vEmployee.addElement(rs.getString(15)); //d_name
				vEmployee.addElement(rs.getString(16)); //emp type
				vEmployee.addElement(rs.getString(17)); //status
				vEmployee.addElement(rs.getString(18)); //AUTH TYPE
				vEmployee.addElement(rs.getString(19)); //User TYPE
				vEmployee.addElement(rs.getString(20)); //AUTH INDEX
				vEmployee.addElement(rs.getString(21)); //MEM TYPE INDEX
				vEmployee.addElement(rs.getString(22)); //IS VALID
				vEmployee.addElement(rs.getString(23)); //FT/PT
				vEmployee.addElement(rs.getString(24)); //TEACHING STAFF
				vEmployee.addElement(rs.getString(25)); //WORKING STATUS.
				vEmployee.addElement(rs.getString(26)); //RANK
				vEmployee.addElement(rs.getString(27)); //GRADE NAME
				if(rs.getString(28)!= null)
				{
				vEmployee.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(28), true)); // expire date
				}
				else
				vEmployee.addElement(null);
				vEmployee.addElement(rs.getString(29)); // job description
				vEmployee.addElement(rs.getString(30)); // is_acad_ntp
				vEmployee.addElement(rs.getString(31)); // is_acad_jun
				vEmployee.addElement(rs.getString(32)); // is_acad_sen
				vEmployee.addElement(rs.getString(33)); // is_nonacad_jun
				vEmployee.addElement(rs.getString(34)); // is_nonacad_sen
				rs.close();
				return vEmployee;
			}
			rs.close();
			strErrMsg = "Employee does not exist or is inactive.";
			return null;
		}
		catch(SQLException sqlE){
			String strErrorToLog = "Error in sql Query : "+strSQLQuery;
			ErrorLog.logError("Error in updating user_table TABLE",strErrorToLog,"CommonUtil","getName(..)");

			sqlE.printStackTrace();
			return vEmployee	= null;
		}
		
	}
}
