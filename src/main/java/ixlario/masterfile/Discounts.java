/*
 * Maintains discount master records and their per-item discount detail rows by adding, editing,
 * soft-disabling or listing them from HTTP request parameters, using the logged-in user's session
 * index as the author. Each public operation reads form fields through WebInterface, validates
 * them, builds a SQL string and runs it through the caller's DBOperation, whose connection and
 * transaction it shares. Successful writes return an empty Vector, listings return every row
 * flattened into one Vector, and failures return null after storing a message in the shared error
 * field, which callers read through getErrMsg. Both operation methods follow the same action codes
 * and the same order of session check, reference-index check, write branch, then listing.
 */
package ixlario.masterfile;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.ConversionTable;
import utility.DBOperation;
import utility.WebInterface;

public class Discounts {
    /**
     * Holds the message from the most recent failed operation; nothing in this class resets it to
     * null on success, so it is only meaningful right after a method has returned null.
     */
    private String strErrMsg = null;
    
    public String getErrMsg() {
        return strErrMsg;
    }
    
    public String getMsg() {
        return "Hi";
    }
    
    /**
     * Accepts any text that Long can parse once surrounding whitespace is trimmed, so " 42 "
     * passes while "4.2", "" and null all fail; callers use it before concatenating a value into
     * SQL without quotes.
     */
    private static boolean isWholeNumber(String strVal) {
        if (strVal == null)
            return false;
        try {
            Long.parseLong(strVal.trim());
            return true;
        }
        catch (NumberFormatException nfe) {
            return false;
        }
    }
    
    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal, turning O'Neil
     * into O''Neil; null passes through unchanged.
     */
    private static String toSQLString(String strVal) {
        if (strVal == null)
            return null;
        return strVal.replace("'", "''");
    }
    
    //iaction: 1 ->Add 2 ->Edit 3,4 ->List 0 ->Disable
    public Vector operateOnDiscount(DBOperation dbOP, HttpServletRequest req, int iAction) {
        // getSession(false) does not create a session, so a missing session and a session without
        // a userIndex attribute both end here as logged out; the index is later written unquoted
        // as CREATED_BY or MODIFIED_BY.
        String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
        if(strAuthID == null) {
            strErrMsg = "You are Log Out of the System.Please Login again";
            return null;
        }
        WebInterface WI = new WebInterface(req);
        
        String strSQLQuery = null;
        java.sql.ResultSet rs = null;
        Vector vRetResult = new Vector();

        // Disable, edit and single-record listing work on one existing row, so the index must be
        // numeric before it is concatenated into a WHERE clause.
        String strDiscountIndex = WI.fillTextValue("discount_index");
        if(iAction == 0 || iAction == 2 || iAction ==3){
		if(strDiscountIndex.length() == 0) 
			strErrMsg = "Reference Index is Missing.Please try again";
		else if(!isWholeNumber(strDiscountIndex)) {
			strErrMsg = "Reference Index is Invalid.Please try again";
			return null;
		}
		}
        // Disabling only sets is_valid to 0 and keeps the row; a return of -1 from the update is
        // the failure signal, and success returns a fresh empty Vector.
        if (iAction == 0) {
            strSQLQuery = "update HIS_MF_DISCOUNT set is_valid=0 where DISCOUNT_INDEX=" + strDiscountIndex;
            if (dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) == -1) {
                strErrMsg = "Error in Openning Connection.Please try again";
                System.out.println("Delete Query:"+strSQLQuery);
                return null;
            }

            return new Vector();
        }
        // Action 1 and every other code apart from 0, 3 and 4 reach this validate-and-write
        // branch; inside it only action 1 inserts, and any other value builds the update.
        if (iAction != 3 && iAction !=4) {
			String strDisCatg  = WI.getStrValue(WI.fillTextValue("dis_catg"), "");
			String strDisCode  = WI.getStrValue(WI.fillTextValue("dis_code"), "");
			
            String strDisName  = WI.fillTextValue("dis_name");
            String strFromDate = WI.fillTextValue("from_date");
            String strToDate   = WI.fillTextValue("to_date");
            String strRemark   = WI.fillTextValue("remark");
            
			if (strDisCatg.length() == 0) {
                strErrMsg = "Please select discount category.";
                return null;
            }
            
			if (strDisCode.length() == 0) {
                strErrMsg = "Discount Code can't be empty.";
                return null;
            }
			
            if (strDisName.length() == 0) {
                strErrMsg = "Please enter discount name.";
                return null;
            }
            
			
            // An empty date field becomes null, and a null coming back from the SQL date
            // conversion is reported with the same message as an empty field.
            if (strFromDate.length() > 0) {
                strFromDate = ConversionTable.convertTOSQLDateFormat(strFromDate);
            }
            else {
                strFromDate = null;
            }
            if (strFromDate == null) {
                strErrMsg = "Please enter From date .";
                return null;
            }
            
            
            if (strToDate.length() > 0) {
                strToDate = ConversionTable.convertTOSQLDateFormat(strToDate);
            }
            else {
                strToDate = null;
            }
            if (strToDate == null) {
                strErrMsg = "Please enter To date .";
                return null;
            }
            
            // The numeric date columns are built from the raw request dates rather than from the
            // converted SQL strings above, so both forms of each date are stored side by side.
            long lFromLong = Long.parseLong(WI.formatDate(WI.fillTextValue("from_date"), 28));
            long lToLong =Long.parseLong(WI.formatDate(WI.fillTextValue("to_date"), 28));
            
            // The category goes into the insert without quotes, so it has to parse as a whole
            // number even after passing the empty check.
            if (!isWholeNumber(strDisCatg)) {
                strErrMsg = "Please select discount category.";
                return null;
            }
            strDisCode  = toSQLString(strDisCode);
            strDisName  = toSQLString(strDisName);
            strFromDate = toSQLString(strFromDate);
            strToDate   = toSQLString(strToDate);
            strRemark   = toSQLString(strRemark);
            
            try {
                if (iAction == 1)
                    strSQLQuery = "insert into HIS_MF_DISCOUNT (DISCOUNT_CAT,DISCOUNT_CODE,DISCOUNT_NAME,DATE_FROM,DATE_FROM_LONG,DATE_TO,DATE_TO_LONG,REMARK,IS_VALID,DATE_CREATED,CREATED_BY) values(" +
                    			  strDisCatg + ",'"+ strDisCode + "','" + strDisName + "','" + strFromDate + "'," + lFromLong + ",'" + strToDate +"'," + lToLong+ ",'" + strRemark+ "',1,'"+ WI.getTodaysDate() + "',"+ strAuthID + ")";
                else 
                    strSQLQuery = "update HIS_MF_DISCOUNT set DISCOUNT_CAT    = '" + strDisCatg + "'," +
                                                            " DISCOUNT_CODE   = '" + strDisCode + "'," +
                                                            " DISCOUNT_NAME   = '" + strDisName + "'," +
                                                            " DATE_FROM       = '" + strFromDate+ "'," +
                                                            " DATE_FROM_LONG = " + lFromLong + "," +
                                                            " DATE_TO         = '" + strToDate+ "',"+
                                                            " DATE_TO_LONG   = " + lToLong + "," +
                                                            " REMARK          =  '" +strRemark+ "',"+
                                                            " DATE_MODIFIED   = '" + WI.getTodaysDate()+ "'," +
                                                            " MODIFIED_BY     = " +  strAuthID + 
                                                            "  where DISCOUNT_INDEX = " + strDiscountIndex;
			                        
                
                // Any count below 1 is turned into an SQLException so the catch block rolls back
                // the transaction and reports one common error.
                if (dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 1) 
                    throw new SQLException();
                
                // On a successful insert or update the still-empty result Vector is returned,
                // which callers can tell apart from the null returned on failure.
                return vRetResult;
            }
            
            
            catch (SQLException sqlE) {
                dbOP.rollbackOP();
                sqlE.printStackTrace();
                System.out.println(strSQLQuery);
                strErrMsg = "Error in SQL Query.";
                return null;
            }
            
        }
        
        // Every listed row adds nine elements in this order: index, category label, code, name,
        // from date, to date, remark, creation date and creator.
        strSQLQuery="select DISCOUNT_INDEX,DISCOUNT_CAT,DISCOUNT_CODE,DISCOUNT_NAME,DATE_FROM,DATE_TO," +
        		    "REMARK,DATE_CREATED,CREATED_BY from HIS_MF_DISCOUNT";
        // Only action 3 with an index narrows the listing to one row; action 4 lists the whole
        // table.
        if ( iAction ==3 &&strDiscountIndex.length() > 0)
            strSQLQuery = strSQLQuery + " where DISCOUNT_INDEX = " + strDiscountIndex;
      
        
        try {
            rs = dbOP.executeQuery(strSQLQuery);
            while (rs.next()) {
                vRetResult.addElement(rs.getString(1));
                String strTemp = "";
                // A null category is read as 0 and labelled None; codes outside 0 to 5 leave the
                // label as an empty string.
                switch (Integer.parseInt(WI.getStrValue(rs.getString(2),"0"))) {
                    case 0:
                        strTemp = "None";
                        break;
                    case 1:
                        strTemp = "SPC SISTERS";
                        break;
                    case 2:
                        strTemp = "EMPLOYEES";
                        break;
                    case 3:
                        strTemp = "DOCTORS";
                        break;
                    case 4:
                        strTemp = "SENIOR CITIZEN";
                        break;
                    case 5:
                        strTemp = "CHARITY";
                        break;
                }
                vRetResult.addElement(strTemp);
                
                vRetResult.addElement(rs.getString(3));
                vRetResult.addElement(rs.getString(4));
                // Dates are re-formatted for display via ConversionTable instead of returning the
                // raw database value.
                vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(5)));
                vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(6)));
                vRetResult.addElement(rs.getString(7));
                vRetResult.addElement(rs.getString(8));
                vRetResult.addElement(rs.getString(9));
               
            }
            rs.close();
            // An empty result set is reported as null with a not-found message instead of as an
            // empty Vector.
            if (vRetResult.size() != 0)
                return vRetResult;
            
            strErrMsg = "Room information not found.";
            return null;
        }
        catch (SQLException sqlE) {
            System.out.println(strSQLQuery);
            strErrMsg = "Error in SQL Query.";
            sqlE.printStackTrace();
            return null;
        }
    }
    
    //iaction: 1 ->Add 2 ->Edit 3,4 ->List 0 ->Disable
    public Vector operateOnDiscountDetails(DBOperation dbOP, HttpServletRequest req, int iAction) {
        String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
        if(strAuthID == null) {
            strErrMsg = "You are Log Out of the System.Please Login again";
            return null;
        }
        WebInterface WI = new WebInterface(req);
        
        String strSQLQuery = null;
        java.sql.ResultSet rs = null;
        Vector vRetResult = new Vector();

        // The detail row is identified by its own index, separate from the parent discount index
        // read below as dis_index.
        String strDiscountDetIndex = WI.fillTextValue("dis_det_index");
        // Unlike the master method, a missing index returns here at once for disable, edit and
        // single-row listing.
        if(iAction == 0 || iAction == 2 || iAction ==3){
		if(strDiscountDetIndex.length() == 0) {
			strErrMsg = "Reference Index is Missing.Please try again";
			return null;
		}
		if(!isWholeNumber(strDiscountDetIndex)) {
			strErrMsg = "Reference Index is Invalid.Please try again";
			return null;
		}
		}
        // The soft disable works as it does for master records: is_valid becomes 0, -1 signals
        // failure and success returns an empty Vector.
        if (iAction == 0) {
            strSQLQuery = "update HIS_MF_DIS_DETAILS set is_valid=0 where DIS_DET_INDEX=" + strDiscountDetIndex;
            if (dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) == -1) {
                strErrMsg = "Error in Openning Connection.Please try again";
                System.out.println("Delete Query:"+strSQLQuery);
                return null;
            }

            return new Vector();
        }
        if (iAction != 3 && iAction !=4) {
			String strDisCatg    = WI.getStrValue(WI.fillTextValue("dis_catg"), "");
			// Identifies the parent discount master row that this detail belongs to; the listing
			// query joins on it.
			String strDisIndex   = WI.getStrValue(WI.fillTextValue("dis_index"), "");
			String strDisOn  = WI.fillTextValue("dis_item");
            String strDiscount   = WI.fillTextValue("discount");
			String strPerAmt   = WI.fillTextValue("per_amt");
			
			
            if (strDisCatg.length() == 0) {
                strErrMsg = "Please select discount category.";
                return null;
            }
            
			if (strDisIndex.length() == 0) {
                strErrMsg = "Select Discount .";
                return null;
            }
			 
            if (strDisOn.length() == 0) {
                strErrMsg = "Please enter Discount On.";
                return null;
            }
            if (strDiscount == null) {
                strErrMsg = "Please enter Discount .";
                return null;
            }
            if (strPerAmt == null) {
                strErrMsg = "Please select Percentage or specific amount .";
                return null;
            }
            // The category, parent index, item code and percent-or-amount flag are all
            // concatenated into SQL without quotes, so each must be a whole number; only the
            // discount value itself is quoted and escaped.
            if (!isWholeNumber(strDisCatg) || !isWholeNumber(strDisIndex) || !isWholeNumber(strDisOn) || !isWholeNumber(strPerAmt)) {
                strErrMsg = "Invalid discount information.";
                return null;
            }
            strDiscount = toSQLString(strDiscount);
            try {
                // Only action 1 inserts; any other action reaching this branch updates the row
                // named by dis_det_index.
                if (iAction == 1)
                    
                    strSQLQuery = "insert into HIS_MF_DIS_DETAILS (DISCOUNT_CAT,DISCOUNT_INDEX,DISCOUNT_ON,DISCOUNT,PERCENTAGE_AMOUNT,IS_VALID,DATE_CREATED,CREATED_BY) values(" +
								  strDisCatg + ",'"+ strDisIndex + "','" + strDisOn + "','" + strDiscount + "'," + strPerAmt + ",1,'"+ WI.getTodaysDate() + "',"+ strAuthID + ")";
                
				else 
                    
					strSQLQuery = "update HIS_MF_DIS_DETAILS set DISCOUNT_CAT    = " + strDisCatg + "," +
                                                            " DISCOUNT_INDEX   = " + strDisIndex + "," +
                                                            " DISCOUNT_ON   = " + strDisOn + "," +
                                                            " DISCOUNT       = '" + strDiscount+ "',"+
                                                            " PERCENTAGE_AMOUNT = " + strPerAmt + "," +
                                                            " DATE_MODIFIED   = '" + WI.getTodaysDate()+ "'," +
                                                            " MODIFIED_BY     = " +  strAuthID + 
                                                            " where DIS_DET_INDEX = " + strDiscountDetIndex;
                
                // As in the master method, a count below 1 becomes an SQLException so the shared
                // connection is rolled back.
                if (dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 1) 
                    throw new SQLException();
                
                return vRetResult;
            }
            catch (SQLException sqlE) {
                dbOP.rollbackOP();
                sqlE.printStackTrace();
                System.out.println(strSQLQuery);
                strErrMsg = "Error in SQL Query.";
                return null;
            }
            
        }
        
        // The join supplies the parent discount's name, so a detail row whose parent index matches
        // no master row is left out of the listing.
        strSQLQuery=" select DIS_DET_INDEX, HIS_MF_DIS_DETAILS.DISCOUNT_CAT, HIS_MF_DISCOUNT.DISCOUNT_INDEX, DISCOUNT_NAME, "+
					"DISCOUNT_ON, DISCOUNT, PERCENTAGE_AMOUNT, HIS_MF_DIS_DETAILS.DATE_MODIFIED, HIS_MF_DIS_DETAILS.MODIFIED_BY from HIS_MF_DIS_DETAILS "+
				    " join HIS_MF_DISCOUNT on HIS_MF_DISCOUNT.DISCOUNT_INDEX = HIS_MF_DIS_DETAILS.DISCOUNT_INDEX ";
        // The optional filter is appended before the ORDER BY clause so the SQL stays in valid
        // clause order; rows are sorted by category and then by parent discount.
        if ( iAction ==3 &&strDiscountDetIndex.length() > 0)
            strSQLQuery = strSQLQuery + " where DIS_DET_INDEX = " + strDiscountDetIndex;
        strSQLQuery = strSQLQuery + " ORDER by HIS_MF_DIS_DETAILS.DISCOUNT_CAT,HIS_MF_DISCOUNT.DISCOUNT_INDEX ";
      
        
        try {
            rs = dbOP.executeQuery(strSQLQuery);
            while (rs.next()) {
                // Each row starts with the detail index, then the category label, parent index and
                // discount name, followed by the item label, discount value, unit marker,
                // modification date and modifier.
                vRetResult.addElement(rs.getString(1));
				// A category label is added only for codes 1, 2 and 3; other codes add an empty one.
				if(rs.getString(2).equals("1")){
					vRetResult.addElement("SPC SISTERS");
				}
				else if(rs.getString(2).equals("2")){
					vRetResult.addElement("EMPLOYEES");
				}
				else if(rs.getString(2).equals("3")){
					vRetResult.addElement("DOCTORS");
				}
				else
					vRetResult.addElement("");
                vRetResult.addElement(rs.getString(3));
                vRetResult.addElement(rs.getString(4));
                String strTemp = "";
                // The item code maps to labels 0 to 11; a null code is read as 0 and labelled
                // None, and any code beyond 11 leaves the label empty.
                switch (Integer.parseInt(WI.getStrValue(rs.getString(5),"0"))) {
                    case 0:
                        strTemp = "None";
                        break;
                    case 1:
                        strTemp = "Medicine";
                        break;
                    case 2:
                        strTemp = "Room Accomodation";
                        break;
                    case 3:
                        strTemp = "Operating Room";
                        break;
                    case 4:
                        strTemp = "Procedure";
                        break;
                    case 5:
                        strTemp = "Lab";
                        break;
                    case 6:
                        strTemp = "Diagonestic";
                        break;
                    case 7:
                        strTemp = "PF";
                        break;
                    case 8:
                        strTemp = "Supplies";
                        break;
                    case 9:
                        strTemp = "Ambulance Service";
                        break;
                    case 10:
                        strTemp = "Room Service";
                        break;
                    case 11:
						strTemp = "Total Charges";
                        break;
                }
                vRetResult.addElement(strTemp);
                vRetResult.addElement(rs.getString(6));
                // Flag 1 marks the discount as a percentage with a % sign, and flag 2 adds an
                // empty marker for a fixed amount.
                if(rs.getString(7).equals("1")){
					vRetResult.addElement("%");
				}
				if(rs.getString(7).equals("2")){
					vRetResult.addElement("");
				}
                // The detail listing shows the last modification date and modifier, not the
                // creation fields returned by the master listing.
                vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(8)));
				vRetResult.addElement(rs.getString(9));
               
            }
            rs.close();
            // As in the master listing, no matching rows yields null and a not-found message
            // rather than an empty Vector.
            if (vRetResult.size() != 0)
                return vRetResult;
            
            strErrMsg = "Record not found.";
            return null;
        }
        catch (SQLException sqlE) {
            System.out.println(strSQLQuery);
            strErrMsg = "Error in SQL Query.";
            sqlE.printStackTrace();
            return null;
        }
    }
}
