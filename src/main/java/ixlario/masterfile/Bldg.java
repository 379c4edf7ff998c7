/*
 * Maintains building, floor and bed master records in the HIS_BLDG_LIST, HIS_FLOOR_LIST and
 * HIS_BED_LIST tables, driven by fields of the current web request. Each public method first
 * requires a "userIndex" session attribute, then branches on an integer action code: 0 marks a row
 * invalid, 3 reads one row, 4 reads the list, 1 inserts and other codes update. Reads go through
 * the paging executeQuery inherited from ConstructSearch (FloorForBldg reads its own result set
 * instead), and writes go through DBOperation.executeUpdateWithTrans, where -1 means failure. On
 * any failure a method returns null and leaves a message for getErrMsg; a successful write returns
 * an empty Vector.
 */
package ixlario.masterfile;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.ConstructSearch;
import utility.DBOperation;
import utility.WebInterface;

/**
 * Request-driven CRUD helper whose methods share the last error message and the page size across
 * calls on the same instance.
 */
public class Bldg extends ConstructSearch{
  
  /**
   * Set only on failure paths and never cleared by the methods, so it is meaningful only right
   * after a method has returned null.
   */
  private String strErrMsg;
  /**
   * Rows per page handed to the paged query; a print request sets it to 0 and that value stays on
   * this instance for later calls.
   */
  public int defSearchSize=15;

  public Bldg(){
    strErrMsg = null;
  }                                           

  /**
   * Stores the request in the inherited req field used by ConstructSearch.
   */
  public Bldg(HttpServletRequest req){
    strErrMsg = null;
    super.req = req;
  }

  public String getErrMsg(){
    return strErrMsg;
  }

  /**
   * Uses Long.parseLong, so "+5" and "-5" pass while "", "1.5", null and values beyond the long
   * range fail; only such checked values are joined into SQL as numbers.
   */
  private boolean isNumeric(String strVal){
    try{
      Long.parseLong(strVal);
      return true;
    }catch(NumberFormatException nfe){
      return false;
    }
  }

  /**
   * Doubles each single quote so a value can sit inside a quoted SQL literal, e.g. O'Hara becomes
   * O''Hara; null is passed through as null.
   */
  private String toSQLText(String strVal){
    if(strVal == null)
      return null;
    return strVal.replaceAll("'", "''");
  }

  //add,edit,delete,view all,view for specific information passed from java of view bldg.
  //delete is handled.
  public Vector operateOnBldg(DBOperation dbOP, HttpServletRequest req,int iAction){
    // getSession(false) avoids creating a session just to check login; without a userIndex
    // attribute nothing else runs.
    String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
    if(strAuthID==null){
      strErrMsg = "You are Log Out of the System.Please Login again";
      return null;
    }
    WebInterface WI = new WebInterface(req);
    String strSQLQuery = null;
    ResultSet rs = null;
    Vector vRetResult = new Vector();
    String strBldgIndex = WI.fillTextValue("bldg_index");

    // Delete, edit and single view act on one existing row, so they need bldg_index; add and list
    // may run without it.
    if((iAction == 0 || iAction == 2 || iAction == 3) && strBldgIndex.length() == 0){
      strErrMsg = "Reference Index is Missing.Please try again";
      return null;
    }
    // Any index that is given must parse as a long before it is concatenated into the SQL below.
    if(strBldgIndex.length() > 0 && !isNumeric(strBldgIndex)){
      strErrMsg = "Invalid Reference Index.Please try again";
      return null;
    }
    //Delete Operation. is_valid is set to 0. 
    if(iAction == 0){
	  // Soft delete: the row stays in the table, and the view queries skip it through is_valid=1.
	  strSQLQuery = "update HIS_BLDG_LIST set is_valid=0 where bldg_index="+strBldgIndex;
      // A result other than -1 counts as success, even when no row matched the index.
      if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null,false) != -1){
        return (new Vector());
      }
      strErrMsg = "Error in Openning Connection.Please try again";
      System.out.println("Delete Query:" + strSQLQuery);
      return null;
    }
    
      // Paging set-up shared by the view branch; a jumpto of "0" is turned into page "1".
      String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
      // For a print page the size becomes 0 and jumpto becomes "", which the "0" check below
      // leaves as "".
      if(WI.fillTextValue("print_page").equals("1")){
        defSearchSize = 0;
        strJumpTo     = "";
      }
      if(strJumpTo.equals("0")) 
        strJumpTo = "1";
		
    // Codes 3 and 4 share one select; code 3 narrows it to a single bldg_index.
    if(iAction == 3 || iAction == 4){
		//for view all
        strSQLQuery = "select bldg_index,bldg_name,description,no_of_floor from HIS_BLDG_LIST  where is_valid=1";
      
      if(iAction == 3)
        strSQLQuery += " and bldg_index="+strBldgIndex;
      
	  else if(WI.fillTextValue("show_all").length() == 0)
		  WI.getTodaysDate();
      
      strSQLQuery +=  " order by bldg_name";
      try{
        int[] aDateIndex = {13,14};
        // The 4 matches the four selected columns, so the returned Vector holds four values per
        // building in select order.
        vRetResult = super.executeQuery(strSQLQuery, 4, dbOP, strJumpTo, defSearchSize, aDateIndex);
        // An empty page is reported as an error and returns null, so callers cannot tell "no rows"
        // from other failures except by the message.
        if(vRetResult == null || vRetResult.size() ==0){
          strErrMsg = "No information created yet.";
          return null;
        }
      }catch(SQLException sqlE){
          strErrMsg = "Error in Openning Connection";
          sqlE.printStackTrace();
          System.out.println(strSQLQuery);
          return null;
        }
      return vRetResult;
	 }//end of view all or view for specific info//add mode adds a building
      else{
		  // Every action other than 0, 3 and 4 reaches this branch; code 1 inserts and any other
		  // code updates.
		  String strBldgName    = WI.fillTextValue("bldg_name");
	      String strNoOfFloor   = WI.fillTextValue("no_of_floor");

			if(strBldgName.length() == 0){
			  strErrMsg = "Please enter Building Name.";
			  return null;
			}
			if(strNoOfFloor.length() == 0){
			  strErrMsg = "Please enter No of Floor in the building";
			  return null;
			}
			// no_of_floor is joined into SQL unquoted, so it must parse as a number; for example
			// "3" passes and "three" is rejected.
			if(!isNumeric(strNoOfFloor)){
			  strErrMsg = "Please enter a valid No of Floor in the building";
			  return null;
			}
			//check if bldg_name exist.. 
			strSQLQuery = "Select BLDG_INDEX from HIS_BLDG_LIST  where BLDG_NAME = '"+toSQLText(strBldgName)+"'";
			
			// On edit the row being saved is left out of the duplicate check, so saving it with
			// its own name is allowed; the check has no is_valid filter, so names of deleted
			// buildings also count.
			if(iAction == 2){//for edit
			  strSQLQuery += " and BLDG_INDEX != "+strBldgIndex;
			}
			try{
			  rs = dbOP.executeQuery(strSQLQuery);
			  if(rs.next()){
				rs.close();
				strErrMsg = "Can not create duplicate entry";
				return null;
			  }
			}catch(SQLException sqlE){
			  sqlE.printStackTrace();
			  strErrMsg = "Error in Openning Connection";
			  System.out.print("Conflict Query:" + strSQLQuery);
			  return null;
			}
			// The description is optional and goes through toSQLText like the name.
			if(iAction == 1)
			  strSQLQuery = "insert into HIS_BLDG_LIST(BLDG_NAME,description,NO_OF_FLOOR, is_valid) VALUES('"+toSQLText(strBldgName)+"','"+toSQLText(WI.fillTextValue("description"))+"',"+strNoOfFloor+", 1)" ;
			else //for edit mode
			  strSQLQuery = "update HIS_BLDG_LIST set bldg_name='"+toSQLText(strBldgName)+"',description='"+toSQLText(WI.fillTextValue("description"))+
							"',no_of_floor="+strNoOfFloor+ " where BLDG_INDEX= " +strBldgIndex;
       
			// Only a -1 result is treated as failure; a successful insert or update returns an
			// empty Vector.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
			  strErrMsg = "Error in Openning connection.Please try later";
			  System.out.println("add/edit query:"+strSQLQuery);
			  return null;
			}
		  return (new Vector());
		} 
  
  }
  
////////////////////////////////////////////////////////////////////////////////////////////


  
  
  //add,edit,delete,view all,view for specific bed information.
  //delete is handled.
  public Vector operateOnBed(DBOperation dbOP, HttpServletRequest req,int iAction){
    // Same session gate as the building method; the same action codes apply.
    String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
	
    if(strAuthID == null){
      strErrMsg = "You are Log Out of the System.Please Login again";
      return null;
    }
    WebInterface WI = new WebInterface(req);
    String strSQLQuery = null;
    ResultSet rs = null;
    Vector vRetResult = new Vector();
    String strBedIndex = WI.fillTextValue("bed_index");
    // Falls back to a "bed_index" request attribute when the form field is empty, so a forwarding
    // page can supply the bed.
    if(strBedIndex.length() == 0 && req.getAttribute("bed_index") != null)
	  strBedIndex = req.getAttribute("bed_index").toString();
    if((iAction == 0 || iAction == 2 || iAction == 3) && strBedIndex.length() == 0){
      strErrMsg = "Reference Index is Missing.Please try again";
      return null;
    }
    if(strBedIndex.length() > 0 && !isNumeric(strBedIndex)){
      strErrMsg = "Invalid Reference Index.Please try again";
      return null;
    }
    //Delete Operation. is_valid if 1 means information is valid.
    if(iAction == 0){
	  // Soft delete by is_valid=0; list and single views skip the row from then on.
	  strSQLQuery = "update HIS_BED_LIST set is_valid=0 where bed_index="+strBedIndex;
      if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null, false) != -1){
        return (new Vector());
      }
      strErrMsg = "Error in Openning Connection.Please try again";
      System.out.println("Delete Query:" + strSQLQuery);
      return null;
    }
  
      // Same paging rule as for buildings: page "0" becomes "1", and print mode uses size 0 with
      // an empty jumpto.
      String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
      if(WI.fillTextValue("print_page").equals("1")){
        defSearchSize = 0;
        strJumpTo     = "";
      }
      if(strJumpTo.equals("0")) 
        strJumpTo = "1";
		
    // Each bed is joined to its room, category, room type, building, floor and station lists, so a
    // bed whose room lacks any of these rows is not returned.
    if(iAction == 3 || iAction == 4){
		//for view all
      strSQLQuery = "select bed_index, bed_no, HIS_BED_LIST.room_index, HIS_ROOM_INFO.room_no,"+
					"type_name,HIS_ROOM_INFO.CATG_INDEX,HIS_ROOM_CATG.r_catg, ROOM_RATE,"+
					"NO_OF_BED, HIS_ROOM_INFO.FLOOR_INDEX, HIS_ROOM_INFO.BLDG_INDEX ,"+
					"HIS_BLDG_LIST.BLDG_NAME,HIS_FLOOR_LIST.FLOOR_NAME,HIS_ROOM_INFO.NS_INDEX,"+
					"HIS_NS_LIST.NS_NAME,ROOM_STATUS from HIS_BED_LIST "+
					"join HIS_ROOM_INFO on HIS_ROOM_INFO.room_index = HIS_BED_LIST.room_index "+
					"join HIS_ROOM_CATG on  (HIS_ROOM_CATG.CATG_INDEX=HIS_ROOM_INFO.CATG_INDEX)"+
					"join HIS_ROOM_TYPE on  (HIS_ROOM_TYPE.room_type_index = HIS_ROOM_INFO.room_type_index) "+
					"join HIS_BLDG_LIST on  (HIS_BLDG_LIST.BLDG_INDEX=HIS_ROOM_INFO.BLDG_INDEX) "+
					"join HIS_FLOOR_LIST on (HIS_FLOOR_LIST.FLOOR_INDEX=HIS_ROOM_INFO.FLOOR_INDEX)"+
					"join HIS_NS_LIST on    (HIS_NS_LIST.NS_INDEX=HIS_ROOM_INFO.NS_INDEX) "+
					"where HIS_BED_LIST.is_valid=1";
      
      if(iAction == 3)
        strSQLQuery += " and bed_index="+strBedIndex;
      
	  else if(WI.fillTextValue("show_all").length() == 0)
		  WI.getTodaysDate();

	// Only the list view takes these optional filters; each one is checked to be numeric before it
	// is added to the WHERE clause.
	if(iAction==4)
	  {
		String strFloorIndexSearch = WI.fillTextValue("floor_index_search");
		  if(strFloorIndexSearch.length() != 0){
		    if(!isNumeric(strFloorIndexSearch)){
		      strErrMsg = "Invalid floor reference.";
		      return null;
		    }
	     	// Filters by the room's floor, so every bed in every room on that floor is returned.
	     	strSQLQuery += " and HIS_ROOM_INFO.floor_index="+strFloorIndexSearch;
		  }
       
	    String strRoomIndexSearch = WI.fillTextValue("room_index_search");
		  if(strRoomIndexSearch.length() != 0){
		    if(!isNumeric(strRoomIndexSearch)){
		      strErrMsg = "Invalid room reference.";
		      return null;
		    }
		    // Narrows the list to the beds of one room; both filters may be combined.
		    strSQLQuery += " and HIS_BED_LIST.room_index="+strRoomIndexSearch;
		  }
	  }  
      
      strSQLQuery +=  " order by bed_no";
      try{
        // The 16 matches the sixteen selected columns, from bed_index through ROOM_STATUS, so each
        // bed takes sixteen slots in the Vector.
        vRetResult = super.executeQuery(strSQLQuery, 16, dbOP, strJumpTo, defSearchSize);
        if(vRetResult == null || vRetResult.size() ==0){
          strErrMsg = "No information created yet.";
          return null;
        }
      }catch(SQLException sqlE){
          strErrMsg = "Error in Openning Connection";
          sqlE.printStackTrace();
          System.out.println(strSQLQuery);
          return null;
        }
      return vRetResult;
	}
	else
	  {		
		    // Only the bed number is required; on add the room index comes from the room_index
		    // field.
		    String strBedName = WI.fillTextValue("bed_name");
		
			if(strBedName.length() == 0){
			  strErrMsg = "Please enter Bed No.";
			  return null;
			}
			

			// Edit changes only bed_no, so a bed cannot be moved to another room through this
			// method.
			if(iAction == 1)
			  strSQLQuery = "insert into HIS_BED_LIST(BED_NO,ROOM_INDEX, is_valid) VALUES('"+toSQLText(strBedName)+"','"+toSQLText(WI.fillTextValue("room_index"))+"', 1)" ;
			else
			  strSQLQuery = "update HIS_BED_LIST set bed_no='"+toSQLText(strBedName)+ "' where Bed_INDEX= " +strBedIndex;
       
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
			  strErrMsg = "Error in Openning connection.Please try later";
			  System.out.println("add/edit query:"+strSQLQuery);
			  return null;
			}
		  return (new Vector());
		} 
  
  }
  






/////////////////////////////////////////////////////////////////////////////////////////////////////////////

  //add,edit,delete,view all,view for specific floor information.
  //delete is handled.
  public Vector operateOnFloor(DBOperation dbOP, HttpServletRequest req,int iAction){
      // Same session gate and action codes as the other methods, with the floor_index field as the
      // reference.
      String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
    if(strAuthID == null){
      strErrMsg = "You are Log Out of the System.Please Login again";
      return null;
    }
    WebInterface WI = new WebInterface(req);
    String strSQLQuery = null;
    ResultSet rs = null;
    Vector vRetResult = new Vector();
    String strFloorIndex = WI.fillTextValue("floor_index");
    
    if((iAction == 0 || iAction == 2 || iAction == 3) && strFloorIndex.length() == 0){
      strErrMsg = "Reference Index is Missing.Please try again";
      return null;
    }
    if(strFloorIndex.length() > 0 && !isNumeric(strFloorIndex)){
      strErrMsg = "Invalid Reference Index.Please try again";
      return null;
    }
    //Delete Operation. is_valid if 1 means information is valid.
    if(iAction == 0){
	  // Unlike the building and bed deletes, this one also records the session user and today's
	  // date on the row.
	  strSQLQuery = " Update HIS_FLOOR_LIST set is_valid=0, MODIFIED_BY = "+strAuthID+","+
					" DATE_MODIFIED = '"+WI.getTodaysDate()+"'"+" where FLOOR_INDEX= "+strFloorIndex;
      if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null, false) != -1){
        return (new Vector());
      }
      strErrMsg = "Error in Openning Connection.Please try again";
      System.out.println("Delete Query:" + strSQLQuery);
      return null;
    }
      // Same paging rule: page "0" becomes "1", and print mode uses size 0 with an empty jumpto.
      String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
      if(WI.fillTextValue("print_page").equals("1")){
        defSearchSize = 0;
        strJumpTo     = "";
      }
      if(strJumpTo.equals("0")) 
        strJumpTo = "1";
    // Joins each floor to its building so the list can show the building name.
    if(iAction == 3 || iAction == 4){
		//for view all
      strSQLQuery = " Select FLOOR_INDEX, FLOOR_NAME,HIS_FLOOR_LIST.BLDG_INDEX, bldg_name,HIS_FLOOR_LIST.DESCRIPTION from HIS_FLOOR_LIST  join HIS_BLDG_LIST "+
 					" on HIS_BLDG_LIST.BLDG_INDEX = HIS_FLOOR_LIST.BLDG_INDEX where HIS_FLOOR_LIST.is_valid=1";
      
      if(iAction == 3)
        strSQLQuery += " and floor_index="+strFloorIndex;
      
	  else if(WI.fillTextValue("show_all").length() == 0)
		  WI.getTodaysDate();
      // Rows are grouped by building index rather than sorted by name.
      strSQLQuery += " order by HIS_FLOOR_LIST.BLDG_INDEX";
      try{
        int[] aDateIndex = {13,14};
        // The 5 matches the five selected columns: floor index, floor name, building index,
        // building name and description.
        vRetResult = super.executeQuery(strSQLQuery, 5, dbOP, strJumpTo, defSearchSize, aDateIndex);
        if(vRetResult == null || vRetResult.size() ==0){
          strErrMsg = "No information created yet.";
          return null;
        }
      }catch(SQLException sqlE){
          strErrMsg = "Error in Openning Connection";
          sqlE.printStackTrace();
          System.out.println(strSQLQuery);
          return null;
        }
      return vRetResult;
	}
	else{		   
        
		    // Add and edit both need a floor name and a numeric building index.
		    String strFloorName = WI.fillTextValue("floor_name");
			String strDescription = WI.fillTextValue("description");
			String strBldgIndex = WI.fillTextValue("bldg_index");
			if(strFloorName.length() == 0){
			  strErrMsg = "Please enter Floor Name.";
			  return null;
			}
			if(strBldgIndex.length() == 0){
			  strErrMsg = "Please select building";
			  return null;
			}
			if(!isNumeric(strBldgIndex)){
			  strErrMsg = "Please select a valid building";
			  return null;
			}
			
			//check if floor_name exists in this building.. 
			
			strSQLQuery = " Select FLOOR_INDEX from HIS_FLOOR_LIST  where FLOOR_NAME = '"+toSQLText(strFloorName)+"'"+
						  " and BLDG_INDEX = "+strBldgIndex;
			
			// The duplicate check is scoped to one building, so "Ground" may exist in several
			// buildings; on edit the row itself is excluded.
			if(iAction == 2){//for edit
			  strSQLQuery += " and FLOOR_INDEX != "+strFloorIndex;
			}
			try{
			  rs = dbOP.executeQuery(strSQLQuery);
			  if(rs.next()){
				rs.close();
				strErrMsg = "Can not create duplicate entry";
				return null;
			  }
			}catch(SQLException sqlE){
			  sqlE.printStackTrace();
			  strErrMsg = "Error in Openning Connection";
			  System.out.print("Conflict Query:" + strSQLQuery);
			  return null;
			}
			// Insert and update send the description through getInsertValueForDB instead of
			// toSQLText; the update also records the editing user and date.
			if(iAction == 1)
			  strSQLQuery = " Insert into HIS_FLOOR_LIST(FLOOR_NAME,description,BLDG_INDEX, is_valid) "+
			 "VALUES('"+toSQLText(strFloorName)+"',"+WI.getInsertValueForDB(strDescription,true,null)+","+strBldgIndex+", 1)" ;
			else //for edit mode
			  strSQLQuery = "update HIS_FLOOR_LIST set FLOOR_NAME = '"+toSQLText(strFloorName)+"',"+
						" Description = "+WI.getInsertValueForDB(strDescription,true,null)+","+
						" BLDG_INDEX = "+WI.getInsertValueForDB(strBldgIndex,false,null)+","+
						" MODIFIED_BY = "+strAuthID+","+
						" DATE_MODIFIED = '"+WI.getTodaysDate()+"'"+
						" where FLOOR_INDEX= "+strFloorIndex;
			// Only -1 is treated as failure; a successful write returns an empty Vector.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null,null,  false) == -1){
			  strErrMsg = "Error in Openning connection.Please try later";
			  System.out.println("add/edit query:"+strSQLQuery);
			  return null;
			}
		  return (new Vector());
	}
				
  }

////////////////////////////////////////////////////////////////////////////////////////////////
  public Vector FloorForBldg(DBOperation dbOP, HttpServletRequest req,int iAction){
    // Batch helper for floors of one building: code 4 lists, 3 reads one floor, 1 adds several
    // floors, and any other code renames one floor.
    String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
    if(strAuthID == null){
      strErrMsg = "You are Log Out of the System.Please Login again";
      return null;
    }
    WebInterface WI = new WebInterface(req);
    String strSQLQuery = null;
    ResultSet rs = null;
    Vector vRetResult = new Vector();
    String strBldgIndex = WI.fillTextValue("bldg_index");
    String strFloorIndex = WI.fillTextValue("floor_index");
	int intTotalFlr = 0; 
    // Adding floors and reading one floor both need a building; the list may run without one and
    // then covers all buildings.
    if(strBldgIndex.length() == 0 && (iAction == 3 || iAction == 1)){
      strErrMsg = "Please select a building.";
      return null;
    }
    if(strBldgIndex.length() > 0 && !isNumeric(strBldgIndex)){
      strErrMsg = "Please select a valid building.";
      return null;
    }
    if(strFloorIndex.length() > 0 && !isNumeric(strFloorIndex)){
      strErrMsg = "Invalid floor reference.";
      return null;
    }
	System.out.print(strBldgIndex);
    
    // Reads the rows directly instead of through the paged query, so there is no page size or
    // jumpto here.
    if(iAction == 3 || iAction == 4){
		//for view all
      strSQLQuery = "select FLOOR_INDEX, FLOOR_NAME, HIS_FLOOR_LIST.BLDG_INDEX, BLDG_NAME from HIS_FLOOR_LIST  join HIS_BLDG_LIST "+
 					"on HIS_BLDG_LIST.BLDG_INDEX = HIS_FLOOR_LIST.BLDG_INDEX  where HIS_FLOOR_LIST.is_valid=1 ";
      
      // Optional building filter; with no building selected the list spans every valid floor.
      if(strBldgIndex.length() > 0)
        strSQLQuery += " and HIS_FLOOR_LIST.BLDG_INDEX = "+strBldgIndex;
        
      if(iAction == 3)
        strSQLQuery += " and floor_index="+strFloorIndex;
      
      strSQLQuery += " order by HIS_FLOOR_LIST.BLDG_INDEX ";
      try{
 	     rs = dbOP.executeQuery(strSQLQuery);
		 // Four strings per floor, in select order, so two floors give a Vector of size 8 with the
		 // second floor's name at index 5.
		 while(rs.next()){
		 	vRetResult.addElement(rs.getString(1));
		 	vRetResult.addElement(rs.getString(2));
		 	vRetResult.addElement(rs.getString(3));
		 	vRetResult.addElement(rs.getString(4));
		 }
		 rs.close();
		 // An empty result is reported as an error and returns null.
		 if(vRetResult.size() ==0){
          strErrMsg = "Room information not found.";
          return null;
         }
      }catch(SQLException sqlE){
          System.out.println(strSQLQuery);
          strErrMsg = "Error in SQL Query.";
		  sqlE.printStackTrace();
          return null;
      }
      return vRetResult;
	}
	else{

		if(iAction == 1){
			//one insert per non-empty floor_name0..floor_name(total_floor-1) field
			intTotalFlr = Integer.parseInt(WI.fillTextValue("total_floor"));
			for(int i = 0; i<intTotalFlr; ++i){
				// Blank fields are skipped, so a form can leave some floor slots empty without
				// creating rows.
				if(WI.fillTextValue("floor_name"+i).length() >0){
		  			strSQLQuery = "insert into HIS_FLOOR_LIST(FLOOR_NAME,BLDG_INDEX, is_valid) "+
			 				"VALUES('"+toSQLText(WI.fillTextValue("floor_name"+i))+"',"+strBldgIndex+", 1)" ;
					// Each floor is a separate call; the method returns null at the first failing
					// insert, and floors before it have already been sent in their own calls.
					int resultRes = dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false);
					if(resultRes  == -1){
			  			strErrMsg = "Error in Openning connection.Please try later";
			  			System.out.println("add/edit query:"+strSQLQuery);
			  			return null;
					}
				}
			}
		}
		else{
			// Rename only: the floor keeps its building, and there is no duplicate-name check as
			// in operateOnFloor.
			strSQLQuery = "update HIS_FLOOR_LIST set FLOOR_NAME='"+toSQLText(WI.fillTextValue("floor_name"))+"'"+ " where FLOOR_INDEX= "+
						strFloorIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
			  strErrMsg = "Error in Openning connection.Please try later";
			  System.out.println("add/edit query:"+strSQLQuery);
			  return null;
			}
		}
		// Reached after every insert or the update succeeded; an empty Vector marks success.
		return (new Vector());
	}
				
  }
  

}//end of class
