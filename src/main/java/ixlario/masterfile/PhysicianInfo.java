/*
 * Reads and writes a physician's master-file records through SQL statements built as strings and
 * run on a caller-supplied DBOperation, with request parameters read through WebInterface. Each
 * operateOn method first requires a session attribute userIndex, then dispatches on an integer
 * action: 0 removes, 1 creates, 2 edits, 3 views one record and 4 views all, though each method
 * honours only some of these. Results come back as flat Vectors with a fixed number of slots per
 * row, and failures return null after storing a message in the single error field the methods
 * share. The profile method resolves a physician's user index from an ID number; most other
 * methods take that index as a string and each manages one child table, while one maintains the
 * shared institution list.
 */
package ixlario.masterfile;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.ConversionTable;
import utility.DBOperation;
import utility.WebInterface;

/**
 * Holds no state besides the last error message, so one instance can run several operations in
 * turn; callers test for a null result and then read getErrMsg.
 */
public class PhysicianInfo {

    /**
     * Last failure message, set just before a method returns null. No method here ever clears it,
     * so after a successful call it can still hold the message from an earlier failure.
     */
    private String strErrMsg = null;

    public String getErrMsg() { return strErrMsg;}

    /**
     * Normalises a value before it is spliced unquoted into SQL as a number. Null and the empty
     * string pass through unchanged, so callers can still test length() for a missing value.
     * Anything BigDecimal can parse is trimmed and rewritten in plain notation: " 12.50 " becomes
     * "12.50" and "1e3" becomes "1000". Anything else becomes the text null, which lands in the
     * statement as the NULL keyword.
     */
    private static String toSQLNumber(String strValue) {
        if (strValue == null || strValue.length() == 0)
            return strValue;
        try {
            return new BigDecimal(strValue.trim()).toPlainString();
        } catch (NumberFormatException e) {
            // The result has length 4, so a caller's length() == 0 test does not treat unparseable
            // input as missing; for example "abc" passes a required-field check as null.
            return "null";
        }
    }

    /**
     * Loads, creates or updates a physician's profile keyed by the phy_id_no parameter. Action 1
     * creates, 2 edits and 3 views. A view returns user_index, fname, mname and lname at slots 0
     * to 3 followed by the 34 HIS_PHY_INFO columns at slots 4 to 37, or only the first four when
     * no detail row exists; create and edit return an empty Vector on success.
     */
    public Vector operateOnPhyInfo(DBOperation dbOP, HttpServletRequest req, int iAction){
        // getSession(false) does not create a session, so a missing session and a missing
        // userIndex attribute both count as logged out. strAuthID is later written unquoted into
        // ENCODED_BY and LAST_MODIFIED_BY.
        String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
        if (strAuthID == null){
            strErrMsg = "You are already logged out.Please login again.";
            return null;
        }
        WebInterface WI = new WebInterface(req);
        String strSQLQuery = null;
        String strTemp     = null;
        ResultSet rs       = null;
        Vector vRetResult  = new Vector();

        // The ID number is required for every action, since the user_index that all later
        // statements use is looked up from it.
        String strPhyIDNo = WI.fillTextValue("phy_id_no");
        if (strPhyIDNo.length() == 0){
            strErrMsg = "Please input Physician ID No.";
            return null;
        }

        //get physician index
        String strPhysicianIndex = null;
        // Looks up the account by ID number; the ID is placed inside a quoted literal after
        // replaceString turns each apostrophe into two, so a name-like ID such as O'Brien stays
        // one literal.
        strSQLQuery = "select user_index,is_valid,auth_type_index, fname, mname, lname " +
            "from user_table where id_number = '"+ConversionTable.replaceString(strPhyIDNo, "'", "''")+"'";
        try{
            rs = dbOP.executeQuery(strSQLQuery);
            // When no row matches, strPhysicianIndex stays null and vRetResult stays empty; that
            // null is what later lets the create path run.
            if(rs.next()){
                strPhysicianIndex = rs.getString(1);
                // is_valid must be exactly 1; any other value rejects the ID before anything is
                // added to the result, and the result set is closed before returning.
                if (rs.getInt(2) != 1){
                    strErrMsg = "User already invalidated. Please contact HR for activating this ID.";
                    rs.close();
                    return null;
                }
                // Auth type 7 is the value this method writes for new accounts, so an existing
                // account of any other type cannot be reused as a physician record.
                if (rs.getInt(3) != 7){
                    rs.close();
                    strErrMsg = "ID does not belong to physican user type. Please contact HR to correct this error.";
                    return null;
               }
               // Result slots 0 to 3 are user_index, fname, mname and lname, in that order; later
               // code counts detail slots from 4.
               vRetResult.addElement(strPhysicianIndex);
               vRetResult.addElement(rs.getString(4));
               vRetResult.addElement(rs.getString(5));
               vRetResult.addElement(rs.getString(6));
            }
            rs.close();
        }catch(SQLException sqlE){
            sqlE.printStackTrace();
            System.out.println(strSQLQuery);
            strErrMsg = "You are already logged out.Please login again.";
            return null;
        }

        // Asking to create an ID that already exists turns the call into an edit, so the rest of
        // the method updates the existing rows rather than inserting a second user_table row for
        // the same ID.
        if (iAction == 1 && strPhysicianIndex != null) {
            //physician already exists - edit instead of create.
            iAction = 2;
        }

        // A view of an unknown ID returns null without setting strErrMsg, so any message read
        // afterwards belongs to an earlier call.
        if (strPhysicianIndex == null && iAction == 3)
            return null;//nothing to edit/view/delete.

        // Loads the detail row; its 34 columns land at slots 4 to 37 in select order. On the
        // create path strPhysicianIndex is still null here, so the query text ends in
        // user_index=null.
        strSQLQuery = "select PHY_STAT,PHY_CLASSIFICATION,GENDER,DOB"+
                      ",CIVIL_STAT"+
                      ",CON_COUNTRY"+
                      ",CON_STATE"+
                      ",CON_CITY"+
                      ",CON_DISTRICT"+
                      ",CON_BARANGAY"+
                      ",CON_STREET"+
                      ",CON_HOUSE_NO"+
                      ",CON_ZIP"+
                      ",TEL_NO"+
                      ",MOB_NO"+
                      ",PAGER_NO"+
                      ",EMAIL_ADDR"+
                      ",TIN"+
                      ",PMA_NO"+
                      ",LICENSE_NO"+
                      ",LICENSE_VALID_DATE"+
                      ",LU_DATE_LICENSE"+
                      ",PTR_NO"+
                      ",PTR_VALID_DATE"+
                      ",LU_DATE_PTR"+
                      ",PHIC_NO"+
                      ",PHIC_VALID_DATE"+
                      ",LU_DATE_PHIC"+
                      ",NARCOTIC_NO"+
                      ",NARCOTIC_VALID_DATE"+
                      ",LU_DATE_NARCOTIC"+
                      ",RESIDENT_CERTIFICATE"+
                      ",RES_VALID_DATE"+
                      ",LU_DATE_RES"+
                      " from HIS_PHY_INFO  left join country on (country_index = CON_COUNTRY) where user_index="+strPhysicianIndex;
        try{
            rs = dbOP.executeQuery(strSQLQuery);
            // Slot positions are relied on below: the date-change checks read LICENSE_VALID_DATE
            // at 24, PTR_VALID_DATE at 27, PHIC_VALID_DATE at 30, NARCOTIC_VALID_DATE at 33 and
            // RES_VALID_DATE at 36.
            if(rs.next()){
                vRetResult.addElement(rs.getString(1));
                vRetResult.addElement(rs.getString(2));
                vRetResult.addElement(rs.getString(3));
                // DOB is stored as text formatted by convertMMDDYYYY, unlike the validity dates
                // further on, which stay Date objects.
                vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(4), true));
                vRetResult.addElement(rs.getString(5));
                vRetResult.addElement(rs.getString(6));
                vRetResult.addElement(rs.getString(7));
                vRetResult.addElement(rs.getString(8));
                vRetResult.addElement(rs.getString(9));
                vRetResult.addElement(rs.getString(10));
                vRetResult.addElement(rs.getString(11));
                vRetResult.addElement(rs.getString(12));
                vRetResult.addElement(rs.getString(13));
                vRetResult.addElement(rs.getString(14));
                vRetResult.addElement(rs.getString(15));
                vRetResult.addElement(rs.getString(16));
                vRetResult.addElement(rs.getString(17));
                vRetResult.addElement(rs.getString(18));
                vRetResult.addElement(rs.getString(19));
                vRetResult.addElement(rs.getString(20));
                // From here each licence number is followed by its validity date and its
                // last-update date as Date objects from getDate; for example slot 23 is
                // LICENSE_NO, 24 LICENSE_VALID_DATE and 25 LU_DATE_LICENSE.
                vRetResult.addElement(rs.getDate(21));
                vRetResult.addElement(rs.getDate(22));
                vRetResult.addElement(rs.getString(23));
                vRetResult.addElement(rs.getDate(24));
                vRetResult.addElement(rs.getDate(25));
                vRetResult.addElement(rs.getString(26));
                vRetResult.addElement(rs.getDate(27));
                vRetResult.addElement(rs.getDate(28));
                vRetResult.addElement(rs.getString(29));
                vRetResult.addElement(rs.getDate(30));
                vRetResult.addElement(rs.getDate(31));
                vRetResult.addElement(rs.getString(32));
                vRetResult.addElement(rs.getDate(33));
                vRetResult.addElement(rs.getDate(34));
            }
            rs.close();
        }catch(SQLException sqlE){
            strErrMsg = "Error in Connection. Please try again.";
            sqlE.printStackTrace();
            System.out.println(strSQLQuery);
            return null;
        }

        // A view stops here with whatever was loaded; create and edit continue and both need the
        // name fields.
        if (iAction == 3)
            return vRetResult;


        String strFName    = WI.fillTextValue("fname");
        String strMName    = WI.fillTextValue("mname");
        String strLName    = WI.fillTextValue("lname");


        // First and last names are required for both create and edit; the middle name may be
        // empty.
        if (strFName.length() == 0 || strLName.length() == 0){
            strErrMsg = "Please enter first/last name.";
            return null;
        }


        //CREATE information.
        if (iAction == 1) {
            // Create spans three inserts, into user_table, LOGIN_INFO and HIS_PHY_INFO.
            // Auto-commit is turned off first so that a failure in any one of them can be rolled
            // back together with the earlier ones.
            dbOP.forceAutoCommitToFalse();
            // New account with auth type 7, the same value the lookup above checks, so later calls
            // with this ID pass that type check; both status columns start at 1 and CREATE_DATE is
            // today.
            strSQLQuery = "insert into user_table (AUTH_TYPE_INDEX,ID_NUMBER,ENTRY_STATUS,CURRENT_STATUS,FNAME,MNAME,LNAME,CREATE_DATE) "+
                      "values (7, '"+ConversionTable.replaceString(strPhyIDNo, "'", "''")+"', 1, 1, '"+ConversionTable.replaceString(strFName, "'", "''")+
                      "','"+ConversionTable.replaceString(strMName, "'", "''")+"','"+ConversionTable.replaceString(strLName, "'", "''")+
                      "','"+WI.getTodaysDate()+"')";
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
                strErrMsg = "Error in creating ID number information.";
                System.out.println(strSQLQuery);
                dbOP.rollbackOP();
                return null;
            }
            // The new user_index is looked up by ID number after the insert, because the insert
            // call yields only a status value checked against -1; both following inserts need this
            // index as their key.
            strPhysicianIndex = dbOP.mapUIDToUIndex(strPhyIDNo);
            // Login row for the new account: USER_ID and PASSWORD are both seeded from the ID
            // number, with apostrophes doubled as in the lookup.
            strSQLQuery = "insert into LOGIN_INFO (USER_INDEX,USER_ID,PASSWORD,CREATE_DATE) "+
                          "values ("+strPhysicianIndex+",'"+ConversionTable.replaceString(strPhyIDNo, "'", "''")+"','"+
                          ConversionTable.replaceString(strPhyIDNo, "'", "''")+"','"+WI.getTodaysDate()+"')";
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
                strErrMsg = "Error in Connection. Please try again.";
                System.out.println(strSQLQuery);
                dbOP.rollbackOP();
                return null;
            }

            // DOB is optional: a non-empty value is converted to SQL date form, and an empty one
            // becomes null before it reaches getInsertValueForDB.
            String strDOB = WI.fillTextValue("dob");
            if (strDOB.length() > 0)
                strDOB = ConversionTable.convertTOSQLDateFormat(strDOB);
            else
                strDOB = null;
            // Detail row for a new physician. PHY_STAT is fixed at 1, coded picks such as
            // classification, gender, civil status and country go in as bare numbers via
            // toSQLNumber, text fields go through getInsertValueForDB, and CREATE_DATE and
            // ENCODED_BY record today and the logged-in user. The LU_DATE columns are not written
            // on create.
            strSQLQuery = "insert into HIS_PHY_INFO (user_index,PHY_STAT,PHY_CLASSIFICATION,GENDER,DOB"+
                ",CIVIL_STAT"+
                ",CON_COUNTRY"+
                ",CON_STATE"+
                ",CON_CITY"+
                ",CON_DISTRICT"+
                ",CON_BARANGAY"+
                ",CON_STREET"+
                ",CON_HOUSE_NO"+
                ",CON_ZIP"+
                ",TEL_NO"+
                ",MOB_NO"+
                ",PAGER_NO"+
                ",EMAIL_ADDR"+
                ",CREATE_DATE"+
                ",ENCODED_BY"+
                ",TIN"+
                ",PMA_NO"+
                ",LICENSE_NO"+
                ",LICENSE_VALID_DATE"+
                ",PTR_NO"+
                ",PTR_VALID_DATE"+
                ",PHIC_NO"+
                ",PHIC_VALID_DATE"+
                ",NARCOTIC_NO"+
                ",NARCOTIC_VALID_DATE"+
                ",RESIDENT_CERTIFICATE"+
                ",RES_VALID_DATE"+                 
                ") "+
            "values ("+strPhysicianIndex+",1,"+toSQLNumber(WI.fillTextValue("classification"))+","+toSQLNumber(WI.fillTextValue("gender"))+
                ","+WI.getInsertValueForDB(strDOB,true,null)+","+toSQLNumber(WI.fillTextValue("civil_stat"))+","+toSQLNumber(WI.fillTextValue("country_index"))+
                ","+WI.getInsertValueForDB(WI.fillTextValue("state_"),true,null)+
                ","+WI.getInsertValueForDB(WI.fillTextValue("city_"),true,null)+
                ","+WI.getInsertValueForDB(WI.fillTextValue("district_"),true,null)+
                ","+WI.getInsertValueForDB(WI.fillTextValue("barangay_"),true,null)+
                ","+WI.getInsertValueForDB(WI.fillTextValue("street_"),true,null)+
                ","+WI.getInsertValueForDB(WI.fillTextValue("house_no"),true,null)+
                ","+WI.getInsertValueForDB(WI.fillTextValue("zip_"),true,null)+
                ","+WI.getInsertValueForDB(WI.fillTextValue("tel_no"),true,null)+
                ","+WI.getInsertValueForDB(WI.fillTextValue("mob_no"),true,null)+
                ","+WI.getInsertValueForDB(WI.fillTextValue("pager_no"),true,null)+
                ","+WI.getInsertValueForDB(WI.fillTextValue("email"),true,null)+
                ",'"+WI.getTodaysDate()+"'"+
                ","+strAuthID+
                ","+WI.getInsertValueForDB(WI.fillTextValue("tin_no"),true,null)+
                ","+WI.getInsertValueForDB(WI.fillTextValue("pma_no"),true,null)+
                ","+WI.getInsertValueForDB(WI.fillTextValue("license_no"),true,null)+
                ","+WI.getInsertValueForDB(ConversionTable.convertTOSQLDateFormat(WI.fillTextValue("val_license_no")),true,null)+
                ","+WI.getInsertValueForDB(WI.fillTextValue("ptr_no"),true,null)+
                ","+WI.getInsertValueForDB(ConversionTable.convertTOSQLDateFormat(WI.fillTextValue("val_ptr_no")),true,null)+
                ","+WI.getInsertValueForDB(WI.fillTextValue("phic_no"),true,null)+
                ","+WI.getInsertValueForDB(ConversionTable.convertTOSQLDateFormat(WI.fillTextValue("val_phic_no")),true,null)+
                ","+WI.getInsertValueForDB(WI.fillTextValue("narcotic_no"),true,null)+
                ","+WI.getInsertValueForDB(ConversionTable.convertTOSQLDateFormat(WI.fillTextValue("val_narcotic_no")),true,null)+
                ","+WI.getInsertValueForDB(WI.fillTextValue("res_no"),true,null)+
                ","+WI.getInsertValueForDB(ConversionTable.convertTOSQLDateFormat(WI.fillTextValue("val_res_no")),true,null)+
                ")";
            // A failure here rolls back the login and account rows inserted just before, so no
            // half-created physician is committed.
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
                strErrMsg = "Error in creating detailed information.";
                System.out.println(strSQLQuery);
                dbOP.rollbackOP();
                return null;
            }
            // Commit all three inserts, then restore auto-commit so later statements on the same
            // dbOP are not left inside this transaction.
            dbOP.commitOP();
            dbOP.forceAutoCommitToTrue();
            // Success on create is an empty Vector, which callers tell apart from the null that
            // signals failure.
            return new Vector();
        }//end of creating

        // Edit path: names are updated first by user_index. Unlike create, this path opens no
        // transaction of its own; the name update and the detail update below are separate calls.
        strSQLQuery = "update user_table set fname='"+ConversionTable.replaceString(strFName, "'", "''")+
                      "',mname='"+ConversionTable.replaceString(strMName, "'", "''")+
                      "',lname='"+ConversionTable.replaceString(strLName, "'", "''")+
                      "' where user_index = "+strPhysicianIndex;
        if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
            strErrMsg = "Error in updating information.Please try again.";
            return null;
        }

        //check/validate if date was changed.
        String strLicenseDate = ConversionTable.convertTOSQLDateFormat(WI.fillTextValue("val_license_no"));
        String strLicenseLUDate = null;

        String strPTRDate = ConversionTable.convertTOSQLDateFormat(WI.fillTextValue("val_ptr_no"));
        String strPTRLUDate = null;

        String strPHICDate = ConversionTable.convertTOSQLDateFormat(WI.fillTextValue("val_phic_no"));
        String strPHICLUDate = null;

        String strNarcoticDate = ConversionTable.convertTOSQLDateFormat(WI.fillTextValue("val_narcotic_no"));
        String strNarcoticLUDate = null;

        String strResDate = ConversionTable.convertTOSQLDateFormat(WI.fillTextValue("val_res_no"));
        String strResLUDate = null;

        // The size check means the comparison runs only when a detail row was loaded; with only
        // the four user_table slots every LU date stays null. Stored null plus a submitted date
        // sets LU to today; a stored date plus an empty submission sets today; a stored date that,
        // once converted to SQL form, differs from the submitted one sets today. Example: stored
        // D1, submitted D1 leaves LU null; submitted D2 sets it to today.
        if (vRetResult.size() > 24 && vRetResult.elementAt(24) == null) {//null - if license date null
            if (strLicenseDate.length() > 0)      strLicenseLUDate = WI.getTodaysDate();
        }else if (vRetResult.size() > 24) {
            if (strLicenseDate.length() == 0) strLicenseLUDate = WI.getTodaysDate();
            else if (!ConversionTable.convertTOSQLDateFormat(vRetResult.elementAt(24), true).equals(strLicenseDate))strLicenseLUDate = WI.getTodaysDate();
        }

        // Same rule for the PTR validity date, read from slot 27.
        if (vRetResult.size() > 27 && vRetResult.elementAt(27) == null) {//null - if PTR REC date null
            if (strPTRDate.length() > 0)      strPTRLUDate = WI.getTodaysDate();
        }else if (vRetResult.size() > 27) {
            if (strPTRDate.length() == 0) strPTRLUDate = WI.getTodaysDate();
            else if (!ConversionTable.convertTOSQLDateFormat(vRetResult.elementAt(27), true).equals(strPTRDate))strPTRLUDate = WI.getTodaysDate();
        }

        // Same rule for the PHIC validity date, read from slot 30.
        if (vRetResult.size() > 30 && vRetResult.elementAt(30) == null) {//null - if phic date null
            if (strPHICDate.length() > 0)      strPHICLUDate = WI.getTodaysDate();
        }else if (vRetResult.size() > 30) {
            if (strPHICDate.length() == 0) strPHICLUDate = WI.getTodaysDate();
            else if (!ConversionTable.convertTOSQLDateFormat(vRetResult.elementAt(30), true).equals(strPHICDate))strPHICLUDate = WI.getTodaysDate();
        }

        // Same rule for the narcotic validity date, read from slot 33.
        if (vRetResult.size() > 33 && vRetResult.elementAt(33) == null) {//null - if Narcotic date null
            if (strNarcoticDate.length() > 0)      strNarcoticLUDate = WI.getTodaysDate();
        }else if (vRetResult.size() > 33) {
            if (strNarcoticDate.length() == 0) strNarcoticLUDate = WI.getTodaysDate();
            else if (!ConversionTable.convertTOSQLDateFormat(vRetResult.elementAt(33), true).equals(strNarcoticDate))strNarcoticLUDate = WI.getTodaysDate();
        }

        // Same rule for the resident certificate validity date, read from slot 36.
        if (vRetResult.size() > 36 && vRetResult.elementAt(36) == null) {//null - if res date null
            if (strResDate.length() > 0)      strResLUDate = WI.getTodaysDate();
        }else if (vRetResult.size() > 36) {
            if (strResDate.length() == 0) strResLUDate = WI.getTodaysDate();
            else if (!ConversionTable.convertTOSQLDateFormat(vRetResult.elementAt(36), true).equals(strResDate))strResLUDate = WI.getTodaysDate();
        }



        // Rewrites every detail column from the submitted form, not only the changed ones, and
        // records the editor in LAST_MODIFIED_DATE and LAST_MODIFIED_BY. Unlike create, PHY_STAT
        // comes from the status parameter, and the LU_DATE columns take the values computed above.
        strSQLQuery = "update HIS_PHY_INFO set PHY_STAT="+toSQLNumber(WI.fillTextValue("status"))+
                      ",PHY_CLASSIFICATION="+toSQLNumber(WI.fillTextValue("classification"))+
                      ",GENDER="+toSQLNumber(WI.fillTextValue("gender"))+
                      ",DOB="+WI.getInsertValueForDB(WI.fillTextValue("dob"),true,null)+
                      ",CIVIL_STAT="+toSQLNumber(WI.fillTextValue("civil_stat"))+
                      ",CON_COUNTRY="+toSQLNumber(WI.fillTextValue("country_index"))+
                      ",CON_STATE="+WI.getInsertValueForDB(WI.fillTextValue("state_"),true,null)+
                      ",CON_CITY="+WI.getInsertValueForDB(WI.fillTextValue("city_"),true,null)+
                      ",CON_DISTRICT="+WI.getInsertValueForDB(WI.fillTextValue("district_"),true,null)+
                      ",CON_BARANGAY="+WI.getInsertValueForDB(WI.fillTextValue("barangay_"),true,null)+
                      ",CON_STREET="+WI.getInsertValueForDB(WI.fillTextValue("street_"),true,null)+
                      ",CON_HOUSE_NO="+WI.getInsertValueForDB(WI.fillTextValue("house_no"),true,null)+
                      ",CON_ZIP="+WI.getInsertValueForDB(WI.fillTextValue("zip_"),true,null)+
                      ",TEL_NO="+WI.getInsertValueForDB(WI.fillTextValue("tel_no"),true,null)+
                      ",MOB_NO="+WI.getInsertValueForDB(WI.fillTextValue("mob_no"),true,null)+
                      ",PAGER_NO="+WI.getInsertValueForDB(WI.fillTextValue("pager_no"),true,null)+
                      ",EMAIL_ADDR="+WI.getInsertValueForDB(WI.fillTextValue("email"),true,null)+
                      ",LAST_MODIFIED_DATE='"+WI.getTodaysDate()+"'"+
                      ",LAST_MODIFIED_BY="+strAuthID+
                      ",TIN="+WI.getInsertValueForDB(WI.fillTextValue("tin_no"),true,null)+
                      ",PMA_NO="+WI.getInsertValueForDB(WI.fillTextValue("pma_no"),true,null)+
                      ",LICENSE_NO="+WI.getInsertValueForDB(WI.fillTextValue("license_no"),true,null)+
                      ",LICENSE_VALID_DATE="+WI.getInsertValueForDB(strLicenseDate,true,null)+
                      ",LU_DATE_LICENSE="+WI.getInsertValueForDB(strLicenseLUDate,true,null)+
                      ",PTR_NO="+WI.getInsertValueForDB(WI.fillTextValue("ptr_no"),true,null)+
                      ",PTR_VALID_DATE="+WI.getInsertValueForDB(strPTRDate,true,null)+
                      ",LU_DATE_PTR="+WI.getInsertValueForDB(strPTRLUDate,true,null)+
                      ",PHIC_NO="+WI.getInsertValueForDB(WI.fillTextValue("phic_no"),true,null)+
                      ",PHIC_VALID_DATE="+WI.getInsertValueForDB(strPHICDate,true,null)+
                      ",LU_DATE_PHIC="+WI.getInsertValueForDB(strPHICLUDate,true,null)+
                      ",NARCOTIC_NO="+WI.getInsertValueForDB(WI.fillTextValue("narcotic_no"),true,null)+
                      ",NARCOTIC_VALID_DATE="+WI.getInsertValueForDB(strNarcoticDate,true,null)+
                      ",LU_DATE_NARCOTIC="+WI.getInsertValueForDB(strNarcoticLUDate,true,null)+
                      ",RESIDENT_CERTIFICATE="+WI.getInsertValueForDB(WI.fillTextValue("res_no"),true,null)+
                      ",RES_VALID_DATE="+WI.getInsertValueForDB(strResDate,true,null)+
                      ",LU_DATE_RES="+WI.getInsertValueForDB(strResLUDate,true,null)+                                        
                      " where user_index = "+strPhysicianIndex;


        // Edit success is also an empty Vector; the user_table name change above has already been
        // sent whatever happens here.
        if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
            strErrMsg = "Error in creating detailed information.";
            System.out.println(strSQLQuery);
            return null;
        }
        return new Vector();
    }



    /**
     * Manages the titles linked to one physician in HIS_PHY_TITLE. Action 0 deletes the link named
     * by info_index; 3 and 4 both list every title of the physician as (PT_INDEX, TITLE_NAME)
     * pairs sorted by name; any other action inserts a new link after a duplicate check, since
     * there is no update branch.
     */
    public Vector operateOnPhyTitle(DBOperation dbOP, HttpServletRequest req, int iAction, String strPhysicianIndex){
        // The index is normalised like request numbers because it is spliced unquoted into every
        // statement below.
        strPhysicianIndex = toSQLNumber(strPhysicianIndex);
        String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
        if (strAuthID == null){
            strErrMsg = "You are already logged out.Please login again.";
            return null;
        }
        WebInterface WI = new WebInterface(req);
        String strSQLQuery = null;
        ResultSet rs       = null;
        Vector vRetResult  = new Vector();


        // info_index is used only by the delete branch here.
        String strInfoIndex = toSQLNumber(WI.fillTextValue("info_index"));

        // Delete targets a single link row by its PT_INDEX; the title list itself is untouched.
        if (iAction == 0){//d
            strSQLQuery = "delete from HIS_PHY_TITLE where PT_INDEX = "+strInfoIndex;
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
                strErrMsg = "Failed to remove title information. Please try again.";
                System.out.println(strSQLQuery);
                return null;
            }
            return vRetResult;
        }if (iAction ==3 || iAction ==4 ){//v
            strSQLQuery = "select PT_INDEX,TITLE_NAME from HIS_PHY_TITLE join HIS_TITLE_LIST on (HIS_TITLE_LIST.TITLE_INDEX = HIS_PHY_TITLE.TITLE_INDEX)"+
                          " where USER_INDEX = "+strPhysicianIndex+" order by title_name";
            try{
                rs = dbOP.executeQuery(strSQLQuery);
                while(rs.next()){
                    vRetResult.addElement(rs.getString(1));
                    vRetResult.addElement(rs.getString(2));
                }
                rs.close();
                if (vRetResult.size() == 0){
                    strErrMsg = "No title created yet.";
                    return null;
                }
                return vRetResult;
            }catch(SQLException sqlE){strErrMsg = "Error in SQL Query";sqlE.printStackTrace();System.out.println(strSQLQuery);return null;}
        }

        //create/edit
        String strTitle = toSQLNumber(WI.fillTextValue("title"));
        // A title must be picked; only an empty value is rejected here.
        if (strTitle.length() == 0){
            strErrMsg = "Please select title.";
            return null;
        }

        // The query string variable is reused to hold the result; a non-null first column means
        // the physician already has this title, which blocks a second identical link.
        strSQLQuery = "select user_index from his_phy_title where user_index = "+strPhysicianIndex+" and title_index = "+strTitle;
        strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
        if (strSQLQuery != null){
            strErrMsg = "Can't create new entry. Title exists.";
            return null;
        }

        strSQLQuery = "insert into HIS_PHY_TITLE (USER_INDEX,TITLE_INDEX,CREATE_DATE,ENCODED_BY) "+
                      "values ("+strPhysicianIndex+","+strTitle+",'"+WI.getTodaysDate()+"',"+strAuthID+")";
        // Unlike the other writes in this class, any count below 1 counts as failure, so an insert
        // that reports zero rows is also rejected.
        if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1){
            strErrMsg = "Error in Connection. Please try again.";
            System.out.println(strSQLQuery);
            return null;
        }
        return vRetResult;
    }

    /**
     * Manages the specialisations linked to one physician in HIS_PHY_SPL. Action 0 deletes the
     * link named by info_index; 3 and 4 both list (PSPL_INDEX, SPECIALIZATION) pairs sorted by
     * name; any other action inserts a new link after checking the physician does not already have
     * it.
     */
    public Vector operateOnPhySpecialization(DBOperation dbOP, HttpServletRequest req, int iAction, String strPhysicianIndex){
        strPhysicianIndex = toSQLNumber(strPhysicianIndex);
        String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
        if (strAuthID == null){
            strErrMsg = "You are already logged out.Please login again.";
            return null;
        }
        WebInterface WI = new WebInterface(req);
        String strSQLQuery = null;
        ResultSet rs       = null;
        Vector vRetResult  = new Vector();


        String strInfoIndex = toSQLNumber(WI.fillTextValue("info_index"));

        if (iAction == 0){//d
            strSQLQuery = "delete from HIS_PHY_SPL where PSPL_INDEX = "+strInfoIndex;
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
                strErrMsg = "Failed to remove Specialization information. Please try again.";
                System.out.println(strSQLQuery);
                return null;
            }
            return vRetResult;
        }if (iAction ==3 || iAction ==4 ){//v
            strSQLQuery = "select PSPL_INDEX,SPECIALIZATION from HIS_PHY_SPL join HIS_SPECIALIZATION_LIST on (HIS_SPECIALIZATION_LIST.SPL_INDEX = HIS_PHY_SPL.SPL_INDEX)"+
                          " where USER_INDEX = "+strPhysicianIndex+" order by specialization";
            try{
                rs = dbOP.executeQuery(strSQLQuery);
                while(rs.next()){
                    vRetResult.addElement(rs.getString(1));
                    vRetResult.addElement(rs.getString(2));
                }
                rs.close();
                if (vRetResult.size() == 0){
                    strErrMsg = "No Specialization information created yet.";
                    return null;
                }
                return vRetResult;
            }catch(SQLException sqlE){strErrMsg = "Error in SQL Query";sqlE.printStackTrace();System.out.println(strSQLQuery);return null;}
        }

        //create/edit
        String strSpecialization = toSQLNumber(WI.fillTextValue("specialization"));
        // A specialisation must be picked before any insert is tried.
        if (strSpecialization.length() == 0){
            strErrMsg = "Please select specialization.";
            return null;
        }

        // One link per physician and specialisation: a non-null result from the lookup means the
        // pair exists and the insert is skipped.
        strSQLQuery = "select user_index from HIS_PHY_SPL where user_index = "+strPhysicianIndex+" and SPL_INDEX = "+strSpecialization;
        strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
        if (strSQLQuery != null){
            strErrMsg = "Can't create new entry. Specialization exists.";
            return null;
        }

        strSQLQuery = "insert into HIS_PHY_SPL (USER_INDEX,SPL_INDEX,CREATE_DATE,ENCODED_BY) "+
                      "values ("+strPhysicianIndex+","+strSpecialization+",'"+WI.getTodaysDate()+"',"+strAuthID+")";
        if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
            strErrMsg = "Error in Connection. Please try again.";
            System.out.println(strSQLQuery);
            return null;
        }
        return vRetResult;

    }
    /**
     * Manages the exams a physician has taken in HIS_PHY_EXAMS, each joined to HIS_EXAM_LIST for
     * its name. Views return six slots per row: PHY_EXAM_INDEX, EL_INDEX, EXAM_NAME, DATE_TAKEN,
     * LICENSE_NO, REMARKS. Action 1 inserts and any other remaining action updates the row named
     * by info_index, both after checking the physician has no other row for the same exam.
     */
    public Vector operateOnPhyExams(DBOperation dbOP, HttpServletRequest req, int iAction, String strPhysicianIndex){
        strPhysicianIndex = toSQLNumber(strPhysicianIndex);
        String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
        if (strAuthID == null){
            strErrMsg = "You are already logged out.Please login again.";
            return null;
        }
        WebInterface WI = new WebInterface(req);
        String strSQLQuery = null;
        ResultSet rs       = null;
        Vector vRetResult  = new Vector();


        String strInfoIndex = toSQLNumber(WI.fillTextValue("info_index"));
        // Delete, edit and single view all address one row by its key and fail early when it is
        // missing; create and list-all do not need it.
        if ((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() == 0){
            strErrMsg = "Reference index is missing. Please try again.";
            return null;
        }

        if (iAction == 0){//d
            strSQLQuery = "delete from HIS_PHY_EXAMS where PHY_EXAM_INDEX = "+strInfoIndex;
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
                strErrMsg = "Error in Connection. Please try again.";
                System.out.println(strSQLQuery);
                return null;
            }
            return vRetResult;
        }if (iAction ==3 || iAction ==4 ){//vALL
            strSQLQuery = "select PHY_EXAM_INDEX,HIS_PHY_EXAMS.EL_INDEX,EXAM_NAME,DATE_TAKEN,LICENSE_NO,REMARKS from HIS_PHY_EXAMS"+
                          " join HIS_EXAM_LIST on (HIS_EXAM_LIST.EL_INDEX=HIS_PHY_EXAMS.EL_INDEX) "+
                          " where USER_INDEX = "+strPhysicianIndex;
            // Action 3 narrows the list to one row, still returned as a flat six-slot Vector;
            // action 4 returns every exam of the physician, sorted by exam name.
            if (iAction == 3)
                strSQLQuery += " and PHY_EXAM_INDEX="+strInfoIndex;
            strSQLQuery += " order by exam_name";
            try{
                rs = dbOP.executeQuery(strSQLQuery);
                while(rs.next()){
                    vRetResult.addElement(rs.getString(1));
                    vRetResult.addElement(rs.getString(2));
                    vRetResult.addElement(rs.getString(3));
                    vRetResult.addElement(rs.getString(4));
                    vRetResult.addElement(rs.getString(5));
                    vRetResult.addElement(rs.getString(6));
                }
                rs.close();
                if (vRetResult.size() == 0){
                    strErrMsg = "No result found.";
                    return null;
                }
                return vRetResult;
            }catch(SQLException sqlE){strErrMsg = "Error in SQL Query.";sqlE.printStackTrace();System.out.println(strSQLQuery);return null;}
        }

        //create/edit
        String strExam = toSQLNumber(WI.fillTextValue("exam"));
        // The exam pick is required for both create and update.
        if (strExam.length() == 0){
            strErrMsg = "Please select exam.";
            return null;
        }

        // One row per physician per exam. On edit the row being edited is excluded, so saving it
        // unchanged does not collide with itself: editing row 9 that already holds exam 4 passes,
        // but moving row 9 to exam 5 fails while row 12 holds exam 5.
        strSQLQuery = "select user_index from HIS_PHY_EXAMS where user_index = "+strPhysicianIndex+" and EL_INDEX = "+strExam;
        if (iAction == 2)
            strSQLQuery += " and PHY_EXAM_INDEX <> "+strInfoIndex;
        strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
        if (strSQLQuery != null){
            strErrMsg = "Can't create new entry. Exam exists.";
            return null;
        }



        // Create stamps CREATE_DATE and ENCODED_BY; the update branch changes only the exam and
        // its details, addressed by info_index, and records no modifier.
        if (iAction == 1)
            strSQLQuery = "insert into HIS_PHY_EXAMS (USER_INDEX,EL_INDEX,DATE_TAKEN,LICENSE_NO,REMARKS,CREATE_DATE,ENCODED_BY) "+
                          "values ("+strPhysicianIndex+","+strExam+","+WI.getInsertValueForDB(WI.fillTextValue("date_taken"),true, null)+
                          ","+WI.getInsertValueForDB(WI.fillTextValue("license_no"),true, null)+
                          ","+WI.getInsertValueForDB(WI.fillTextValue("remarks"),true, null)+
                          ",'"+WI.getTodaysDate()+"',"+strAuthID+")";
        else
            strSQLQuery = "update HIS_PHY_EXAMS set EL_INDEX = "+strExam+",DATE_TAKEN = "+
                        WI.getInsertValueForDB(WI.fillTextValue("date_taken"),true, null)+",LICENSE_NO = "+
                        WI.getInsertValueForDB(WI.fillTextValue("license_no"),true, null)+",REMARKS = "+
                        WI.getInsertValueForDB(WI.fillTextValue("remarks"),true, null)+
                        " where PHY_EXAM_INDEX = "+strInfoIndex;







        if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
            strErrMsg = "Error in SQLQuery. Please try again.";
            System.out.println(strSQLQuery);
            return null;
        }
        return vRetResult;

    }


    /**
     * Manages post-graduate training rows in HIS_PHY_PG_TRAINING, each joined to a training name
     * and an institution. Views return seven slots per row: PG_TRAIN_INDEX, TL_INDEX, INST_INDEX,
     * TRAINING_NAME, INSTITUTION_NAME, INCLUSIVE_DATE, TRAINING_DTLS. Action 1 inserts and other
     * remaining actions update by info_index, after a duplicate check on physician, training and
     * institution together.
     */
    public Vector operateOnPhyTraining(DBOperation dbOP, HttpServletRequest req, int iAction, String strPhysicianIndex){
        strPhysicianIndex = toSQLNumber(strPhysicianIndex);
        String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
        if (strAuthID == null){
            strErrMsg = "You are already logged out.Please login again.";
            return null;
        }
        WebInterface WI = new WebInterface(req);
        String strSQLQuery = null;
        ResultSet rs       = null;
        Vector vRetResult  = new Vector();


        String strInfoIndex = toSQLNumber(WI.fillTextValue("info_index"));
        // Delete, edit and single view need the row key and fail early without it.
        if ((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() == 0){
            strErrMsg = "Reference index is missing. Please try again.";
            return null;
        }

        if (iAction == 0){//d
            strSQLQuery = "delete from HIS_PHY_PG_TRAINING where PG_TRAIN_INDEX = "+strInfoIndex;
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
                strErrMsg = "Error in Connection. Please try again.";
                System.out.println(strSQLQuery);
                return null;
            }
            return vRetResult;
        }if (iAction ==3 || iAction ==4 ){//vALL
            // Both joins are inner joins, so a training row appears only while both its
            // training-list and institution-list entries exist; that is why the institution delete
            // below refuses referenced entries.
            strSQLQuery = "select PG_TRAIN_INDEX,HIS_PHY_PG_TRAINING.TL_INDEX, HIS_PHY_PG_TRAINING.INST_INDEX,TRAINING_NAME,INSTITUTION_NAME,INCLUSIVE_DATE,TRAINING_DTLS from HIS_PHY_PG_TRAINING"+
                          " join HIS_TRAIN_LIST on (HIS_TRAIN_LIST.TL_INDEX=HIS_PHY_PG_TRAINING.TL_INDEX)"+
                          " join HIS_INSTITUTION_LIST on (HIS_INSTITUTION_LIST.INST_INDEX=HIS_PHY_PG_TRAINING.INST_INDEX) "+
                          " where USER_INDEX = "+strPhysicianIndex;
            // Action 3 narrows to one row by key; action 4 lists all, sorted by training name.
            if (iAction == 3)
                strSQLQuery += " and PG_TRAIN_INDEX="+strInfoIndex;
            strSQLQuery += " order by TRAINING_NAME";
            try{
                rs = dbOP.executeQuery(strSQLQuery);
                while(rs.next()){
                    vRetResult.addElement(rs.getString(1));
                    vRetResult.addElement(rs.getString(2));
                    vRetResult.addElement(rs.getString(3));
                    vRetResult.addElement(rs.getString(4));
                    vRetResult.addElement(rs.getString(5));
                    vRetResult.addElement(rs.getString(6));
                    vRetResult.addElement(rs.getString(7));
                }
                rs.close();
                if (vRetResult.size() == 0){
                    strErrMsg = "No result found.";
                    return null;
                }
                return vRetResult;
            }catch(SQLException sqlE){strErrMsg = "Error in SQL Query.";sqlE.printStackTrace();System.out.println(strSQLQuery);return null;}
        }

        //create/edit
        String strTrainingRef = toSQLNumber(WI.fillTextValue("training"));
        // Both picks are required; the training is checked first, so a form missing both reports
        // the training message.
        String strInstIndex   = toSQLNumber(WI.fillTextValue("inst_name"));
        if (strTrainingRef.length() == 0){
            strErrMsg = "Please select a training name.";
            return null;
        }
        if (strInstIndex.length() == 0){
            strErrMsg = "Please select a Institute name.";
            return null;
        }

        // The same training may repeat at different institutions, but not twice at the same one;
        // for example training 3 at institutions 5 and 6 is allowed, a second training 3 at
        // institution 5 is not. Edit excludes its own row.
        strSQLQuery = "select user_index from HIS_PHY_PG_TRAINING where user_index = "+strPhysicianIndex+" and TL_INDEX ="+strTrainingRef+
        " and INST_INDEX = "+strInstIndex;
        if (iAction == 2)
            strSQLQuery += " and PG_TRAIN_INDEX <> "+strInfoIndex;
        strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
        if (strSQLQuery != null){
            strErrMsg = "Can't create new entry. Training exists.";
            return null;
        }



        // Create stamps CREATE_DATE and ENCODED_BY; update rewrites the training, institution,
        // details and dates of the row named by info_index.
        if (iAction == 1)
            strSQLQuery = "insert into HIS_PHY_PG_TRAINING (USER_INDEX,TL_INDEX,INST_INDEX,TRAINING_DTLS,INCLUSIVE_DATE,CREATE_DATE,ENCODED_BY) "+
                          "values ("+strPhysicianIndex+","+strTrainingRef+","+strInstIndex+","+
                          WI.getInsertValueForDB(WI.fillTextValue("training_desc"),true, null)+
                          ","+WI.getInsertValueForDB(WI.fillTextValue("date_inclusive"),true, null)+
                          ",'"+WI.getTodaysDate()+"',"+strAuthID+")";
        else
            strSQLQuery = "update HIS_PHY_PG_TRAINING set TL_INDEX = "+strTrainingRef+",INST_INDEX = "+strInstIndex+",TRAINING_DTLS = "+
                        WI.getInsertValueForDB(WI.fillTextValue("training_desc"),true, null)+",INCLUSIVE_DATE = "+
                        WI.getInsertValueForDB(WI.fillTextValue("date_inclusive"),true, null)+
                        " where PG_TRAIN_INDEX = "+strInfoIndex;







        if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
            strErrMsg = "Error in SQLQuery. Please try again.";
            System.out.println(strSQLQuery);
            return null;
        }
        return vRetResult;

    }






    /**
     * Maintains the shared HIS_INSTITUTION_LIST that training and affiliation rows point to; it
     * takes no physician. Delete is refused while any training or affiliation row references the
     * institution; views return five slots per row (INST_INDEX, INSTITUTION_NAME, CONTACT_NO,
     * INST_TYPE, address) sorted by name; create and edit keep names unique.
     */
    public Vector operateOnInstutionList(DBOperation dbOP, HttpServletRequest req, int iAction){
        String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
        if (strAuthID == null){
            strErrMsg = "You are already logged out.Please login again.";
            return null;
        }
        WebInterface WI = new WebInterface(req);
        String strSQLQuery = null;
        ResultSet rs       = null;
        Vector vRetResult  = new Vector();


        String strInfoIndex = toSQLNumber(WI.fillTextValue("info_index"));
        // Delete, edit and single view need the institution key and fail early without it.
        if ((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() == 0){
            strErrMsg = "Reference index is missing. Please try again.";
            return null;
        }

        if (iAction == 0){//d
            // Both reference checks must find nothing before the delete runs. The training and
            // affiliation views use inner joins, so a deleted institution would make the rows that
            // use it vanish from those views.
            strSQLQuery = "select INST_INDEX from HIS_INSTITUTION_LIST where INST_INDEX = "+strInfoIndex+
            " and exists (select * from HIS_PHY_PG_TRAINING where "+
            "HIS_PHY_PG_TRAINING.INST_INDEX = his_institution_list.INST_INDEX) ";
            if (dbOP.getResultOfAQuery(strSQLQuery, 0) != null){
                strErrMsg = "Institution already used in training. Please edit to change information.";
                return null;
            }
            strSQLQuery = "select INST_INDEX from HIS_INSTITUTION_LIST where INST_INDEX = "+strInfoIndex+
            " and exists (select * from HIS_PHY_AFFILIATION where "+
            "HIS_PHY_AFFILIATION.INST_INDEX = his_institution_list.INST_INDEX) ";
            if (dbOP.getResultOfAQuery(strSQLQuery, 0) != null){
                strErrMsg = "Institution already used in Affiliation. Please edit to change information.";
                return null;
            }


            strSQLQuery = "delete from HIS_INSTITUTION_LIST where INST_INDEX = "+strInfoIndex;
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
                strErrMsg = "Error in Connection. Please try again.";
                System.out.println(strSQLQuery);
                return null;
            }
            return vRetResult;
        }if (iAction ==3 || iAction ==4 ){//vALL
            strSQLQuery = "select INST_INDEX,INSTITUTION_NAME,CONTACT_NO,INST_TYPE,address from HIS_INSTITUTION_LIST ";
            // Action 3 selects one institution by key; action 4 lists every institution.
            if (iAction == 3)
                strSQLQuery += " where INST_INDEX="+strInfoIndex;
            strSQLQuery += " order by INSTITUTION_NAME";
            try{
                rs = dbOP.executeQuery(strSQLQuery);
                while(rs.next()){
                    vRetResult.addElement(rs.getString(1));
                    vRetResult.addElement(rs.getString(2));
                    vRetResult.addElement(rs.getString(3));
                    vRetResult.addElement(rs.getString(4));
                    vRetResult.addElement(rs.getString(5));
                }
                rs.close();
                if (vRetResult.size() == 0){
                    strErrMsg = "No result found.";
                    return null;
                }
                return vRetResult;
            }catch(SQLException sqlE){strErrMsg = "Error in SQL Query.";sqlE.printStackTrace();System.out.println(strSQLQuery);return null;}
        }//end of view

        //create/edit
        String strInstName = WI.fillTextValue("institution");
        // A name is required for create and edit alike.
        if (strInstName.length() == 0){
            strErrMsg = "Institute name can not be empty.";
            return null;
        }

        // Names must be unique: the submitted name is compared in the same getInsertValueForDB
        // form used to store it, and edit excludes its own row so it can keep its current name.
        strSQLQuery = "select INST_INDEX from HIS_INSTITUTION_LIST where INSTITUTION_NAME = "+WI.getInsertValueForDB(strInstName,true, null);
        if (iAction == 2)
            strSQLQuery += " and INST_INDEX <> "+strInfoIndex;
        strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
        if (strSQLQuery != null){
            strErrMsg = "Can't create new entry. Institution name exists.";
            return null;
        }

        // INST_TYPE goes in as a bare number from the type parameter. Create stamps CREATE_DATE
        // and ENCODED_BY; edit stamps LAST_MOD_DATE and LAST_MOD_BY.
        if (iAction == 1)
            strSQLQuery = "insert into HIS_INSTITUTION_LIST (INSTITUTION_NAME,CONTACT_NO,INST_TYPE,ADDRESS,CREATE_DATE,ENCODED_BY) "+
                          "values ("+WI.getInsertValueForDB(strInstName,true, null)+","+
                          WI.getInsertValueForDB(WI.fillTextValue("contact_no"),true, null)+","+
                          toSQLNumber(WI.fillTextValue("type"))+","+WI.getInsertValueForDB(WI.fillTextValue("address"),true, null)+
                          ",'"+WI.getTodaysDate()+"',"+strAuthID+")";
        else
            strSQLQuery = "update HIS_INSTITUTION_LIST set INSTITUTION_NAME = "+WI.getInsertValueForDB(strInstName,true, null)+
                          ",CONTACT_NO = "+WI.getInsertValueForDB(WI.fillTextValue("contact_no"),true, null)+
                          ",INST_TYPE = "+toSQLNumber(WI.fillTextValue("type"))+
                          ",address="+WI.getInsertValueForDB(WI.fillTextValue("address"),true, null)+
                          ",LAST_MOD_DATE='"+WI.getTodaysDate()+"'"+
                          ",LAST_MOD_BY="+strAuthID+
                          " where INST_INDEX = "+strInfoIndex;



        if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
            strErrMsg = "Error in SQLQuery. Please try again.";
            System.out.println(strSQLQuery);
            return null;
        }
        return vRetResult;

    }

    /**
     * Manages a physician's hospital affiliations in HIS_PHY_AFFILIATION, each pointing to an
     * institution in the shared list. Action 0 deletes by AFFILIATION_INDEX; 3 and 4 both list
     * four slots per row (AFFILIATION_INDEX, INSTITUTION_NAME, ADDRESS, CONTACT_NO) sorted by
     * name; any other action inserts after a duplicate check.
     */
    public Vector operateOnPhyAffiliation(DBOperation dbOP, HttpServletRequest req, int iAction, String strPhysicianIndex){
        strPhysicianIndex = toSQLNumber(strPhysicianIndex);
        String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
        if (strAuthID == null){
            strErrMsg = "You are already logged out.Please login again.";
            return null;
        }
        WebInterface WI = new WebInterface(req);
        String strSQLQuery = null;
        ResultSet rs       = null;
        Vector vRetResult  = new Vector();


        String strInfoIndex = toSQLNumber(WI.fillTextValue("info_index"));

        if (iAction == 0){//d
            strSQLQuery = "delete from HIS_PHY_AFFILIATION where AFFILIATION_INDEX = "+strInfoIndex;
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
                strErrMsg = "Failed to remove Affiliation information. Please try again.";
                System.out.println(strSQLQuery);
                return null;
            }
            return vRetResult;
        }if (iAction ==3 || iAction ==4 ){//v
            // Address and contact number come from the institution list through the join, not from
            // the affiliation row.
            strSQLQuery = "select AFFILIATION_INDEX,INSTITUTION_NAME,ADDRESS,CONTACT_NO from HIS_PHY_AFFILIATION"+
                          " join HIS_INSTITUTION_LIST on (HIS_INSTITUTION_LIST.INST_INDEX = HIS_PHY_AFFILIATION.INST_INDEX)"+
                          " where USER_INDEX = "+strPhysicianIndex+" order by INSTITUTION_NAME";
            try{
                rs = dbOP.executeQuery(strSQLQuery);
                while(rs.next()){
                    vRetResult.addElement(rs.getString(1));
                    vRetResult.addElement(rs.getString(2));
                    vRetResult.addElement(rs.getString(3));
                    vRetResult.addElement(rs.getString(4));
                }
                rs.close();
                if (vRetResult.size() == 0){
                    strErrMsg = "No Affiliation information created yet.";
                    return null;
                }
                return vRetResult;
            }catch(SQLException sqlE){strErrMsg = "Error in SQL Query";sqlE.printStackTrace();System.out.println(strSQLQuery);return null;}
        }

        //create/edit -> only insert
        String strInstIndex = toSQLNumber(WI.fillTextValue("inst_ref"));
        // The institution pick arrives as inst_ref and is required.
        if (strInstIndex.length() == 0){
            strErrMsg = "Please select a institution.";
            return null;
        }

        // One affiliation per physician and institution; a non-null result means the link exists
        // and nothing is inserted.
        strSQLQuery = "select user_index from HIS_PHY_AFFILIATION where user_index = "+strPhysicianIndex+" and INST_INDEX = "+strInstIndex;
        strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, 0);
        if (strSQLQuery != null){
            strErrMsg = "Can't create new entry. Affiliation exists.";
            return null;
        }

        strSQLQuery = "insert into HIS_PHY_AFFILIATION (USER_INDEX,INST_INDEX,CREATE_DATE,ENCODED_BY) "+
                      "values ("+strPhysicianIndex+","+strInstIndex+",'"+WI.getTodaysDate()+"',"+strAuthID+")";
        if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
            strErrMsg = "Error in Connection. Please try again.";
            System.out.println(strSQLQuery);
            return null;
        }
        return vRetResult;

    }


    /**
     * Manages a physician's education rows in HIS_PHY_EDUCATION. The institution here is free text
     * rather than a reference to the institution list. Views return five slots per row
     * (EDUC_INDEX, INSTITUTION_NAME, INCLUSIVE_DATE, DATE_GRADUATED, QUALIF_INDEX) sorted by
     * QUALIF_INDEX; action 1 inserts and any other remaining action updates by info_index, with no
     * duplicate check.
     */
    public Vector operateOnPhyEducation(DBOperation dbOP, HttpServletRequest req, int iAction, String strPhysicianIndex){
        strPhysicianIndex = toSQLNumber(strPhysicianIndex);
        String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
        if (strAuthID == null){
            strErrMsg = "You are already logged out.Please login again.";
            return null;
        }
        WebInterface WI = new WebInterface(req);
        String strSQLQuery = null;
        ResultSet rs       = null;
        Vector vRetResult  = new Vector();


        String strInfoIndex = toSQLNumber(WI.fillTextValue("info_index"));

        if (iAction == 0){//d
            strSQLQuery = "delete from HIS_PHY_EDUCATION where EDUC_INDEX = "+strInfoIndex;
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
                strErrMsg = "Failed to remove Education information. Please try again.";
                System.out.println(strSQLQuery);
                return null;
            }
            return vRetResult;
        }if (iAction ==3 || iAction ==4 ){//v
            strSQLQuery = "select EDUC_INDEX,INSTITUTION_NAME,INCLUSIVE_DATE,DATE_GRADUATED,QUALIF_INDEX from HIS_PHY_EDUCATION where USER_INDEX = "+strPhysicianIndex;

            // Action 3 narrows to one row by key; action 4 lists all rows of the physician.
            if (iAction == 3)
                strSQLQuery += " and EDUC_INDEX="+strInfoIndex;
            strSQLQuery += " order by QUALIF_INDEX";
            try{
                rs = dbOP.executeQuery(strSQLQuery);
                while(rs.next()){
                    vRetResult.addElement(rs.getString(1));
                    vRetResult.addElement(rs.getString(2));
                    vRetResult.addElement(rs.getString(3));
                    vRetResult.addElement(rs.getString(4));
                    vRetResult.addElement(rs.getString(5));
                }
                rs.close();
                if (vRetResult.size() == 0){
                    strErrMsg = "No Education information created yet.";
                    return null;
                }
                return vRetResult;
            }catch(SQLException sqlE){strErrMsg = "Error in SQL Query";sqlE.printStackTrace();System.out.println(strSQLQuery);return null;}
        }

        //create/edit
        String strInstitutionName = WI.fillTextValue("institution_name");
        // Only the institution name is required; the dates and the qualification may be empty.
        if (strInstitutionName.length() == 0){
            strErrMsg = "Please enter institution name.";
            return null;
        }

        // The qualification goes in as a bare number via toSQLNumber; the name and dates go
        // through getInsertValueForDB. Create stamps CREATE_DATE and ENCODED_BY, update records no
        // modifier.
        if (iAction == 1)
            strSQLQuery = "insert into HIS_PHY_EDUCATION (USER_INDEX,INSTITUTION_NAME,INCLUSIVE_DATE,DATE_GRADUATED,QUALIF_INDEX,CREATE_DATE,ENCODED_BY) "+
                          "values ("+strPhysicianIndex+","+WI.getInsertValueForDB(strInstitutionName,true, null)+","+WI.getInsertValueForDB(WI.fillTextValue("inclusive_date"),true, null)+","+
                          WI.getInsertValueForDB(WI.fillTextValue("date_grad"),true, null)+","+toSQLNumber(WI.fillTextValue("qual"))+
                          ",'"+WI.getTodaysDate()+"',"+strAuthID+")";
        else
            strSQLQuery = "update HIS_PHY_EDUCATION set INSTITUTION_NAME="+WI.getInsertValueForDB(strInstitutionName,true, null)+",INCLUSIVE_DATE="+WI.getInsertValueForDB(WI.fillTextValue("inclusive_date"),true, null)+
                          ",DATE_GRADUATED="+WI.getInsertValueForDB(WI.fillTextValue("date_grad"),true, null)+
                          ",QUALIF_INDEX="+toSQLNumber(WI.fillTextValue("qual"))+" where EDUC_INDEX="+strInfoIndex;

        if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
            strErrMsg = "Error in Connection. Please try again.";
            System.out.println(strSQLQuery);
            return null;
        }
        return vRetResult;

    }

    /**
     * Manages a physician's organisation memberships in HIS_PHY_ORGANIZATION, each joined to
     * HIS_ORG_LIST for its name. Views return four slots per row (PHY_ORG_INDEX, ORG_INDEX,
     * ORGANIZATION_NAME, STATUS_INFO) sorted by name; action 1 inserts and any other remaining
     * action updates by info_index, with no duplicate check.
     */
    public Vector operateOnPhyOrganization(DBOperation dbOP, HttpServletRequest req, int iAction, String strPhysicianIndex){
        strPhysicianIndex = toSQLNumber(strPhysicianIndex);
        String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
        if (strAuthID == null){
            strErrMsg = "You are already logged out.Please login again.";
            return null;
        }
        WebInterface WI = new WebInterface(req);
        String strSQLQuery = null;
        ResultSet rs       = null;
        Vector vRetResult  = new Vector();


        String strInfoIndex = toSQLNumber(WI.fillTextValue("info_index"));

        if (iAction == 0){//d
            strSQLQuery = "delete from HIS_PHY_ORGANIZATION where PHY_ORG_INDEX = "+strInfoIndex;
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
                strErrMsg = "Failed to remove Organization information. Please try again.";
                System.out.println(strSQLQuery);
                return null;
            }
            return vRetResult;
        }if (iAction ==3 || iAction ==4 ){//v
            strSQLQuery = "select PHY_ORG_INDEX,HIS_PHY_ORGANIZATION.ORG_INDEX,ORGANIZATION_NAME,STATUS_INFO from HIS_PHY_ORGANIZATION"+
                          " join HIS_ORG_LIST on (HIS_ORG_LIST.ORG_INDEX = HIS_PHY_ORGANIZATION.ORG_INDEX)"+
                          " where USER_INDEX = "+strPhysicianIndex;
            // Action 3 narrows to one row by key; action 4 lists all memberships.
            if (iAction == 3)
                strSQLQuery += " and PHY_ORG_INDEX="+strInfoIndex;
            strSQLQuery += " order by ORGANIZATION_NAME";
            try{
                rs = dbOP.executeQuery(strSQLQuery);
                while(rs.next()){
                    vRetResult.addElement(rs.getString(1));
                    vRetResult.addElement(rs.getString(2));
                    vRetResult.addElement(rs.getString(3));
                    vRetResult.addElement(rs.getString(4));
                }
                rs.close();
                if (vRetResult.size() == 0){
                    strErrMsg = "No Organization information created yet.";
                    return null;
                }
                return vRetResult;
            }catch(SQLException sqlE){strErrMsg = "Error in SQL Query";sqlE.printStackTrace();System.out.println(strSQLQuery);return null;}
        }

        //create/edit
        String strOrgIndex = toSQLNumber(WI.fillTextValue("org_ref"));
        // The organisation pick is required; STATUS_INFO is optional text.
        if (strOrgIndex.length() == 0){
            strErrMsg = "Please select Organization.";
            return null;
        }

        // Create stamps CREATE_DATE and ENCODED_BY; update changes the organisation and status of
        // the row named by info_index.
        if (iAction == 1)
            strSQLQuery = "insert into HIS_PHY_ORGANIZATION (USER_INDEX,ORG_INDEX,STATUS_INFO,CREATE_DATE,ENCODED_BY) "+
                          "values ("+strPhysicianIndex+","+strOrgIndex+","+WI.getInsertValueForDB(WI.fillTextValue("status_info"),true, null)+
                          ",'"+WI.getTodaysDate()+"',"+strAuthID+")";
        else
            strSQLQuery = "update HIS_PHY_ORGANIZATION set ORG_INDEX="+strOrgIndex+",STATUS_INFO="+WI.getInsertValueForDB(WI.fillTextValue("status_info"),true, null)+
                          " where PHY_ORG_INDEX="+strInfoIndex;

        if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
            strErrMsg = "Error in Connection. Please try again.";
            System.out.println(strSQLQuery);
            return null;
        }
        return vRetResult;

    }



    /**
     * Manages a physician's research entries in HIS_PHY_RSRCH. Views return four slots per row
     * (PHY_RSRCH_INDEX, PAPERS_RSRCH, JOURNAL, DATE_PLACE_RSRCH) sorted by key; action 1 inserts
     * and any other remaining action updates by info_index, with no duplicate check.
     */
    public Vector operateOnPhyResearch(DBOperation dbOP, HttpServletRequest req, int iAction, String strPhysicianIndex){
        strPhysicianIndex = toSQLNumber(strPhysicianIndex);
        String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
        if (strAuthID == null){
            strErrMsg = "You are already logged out.Please login again.";
            return null;
        }
        WebInterface WI = new WebInterface(req);
        String strSQLQuery = null;
        ResultSet rs       = null;
        Vector vRetResult  = new Vector();


        String strInfoIndex = toSQLNumber(WI.fillTextValue("info_index"));

        if (iAction == 0){//d
            strSQLQuery = "delete from HIS_PHY_RSRCH where PHY_RSRCH_INDEX = "+strInfoIndex;
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
                strErrMsg = "Failed to remove Research information. Please try again.";
                System.out.println(strSQLQuery);
                return null;
            }
            return vRetResult;
        }if (iAction ==3 || iAction ==4 ){//v
            strSQLQuery = "select PHY_RSRCH_INDEX,PAPERS_RSRCH,JOURNAL,DATE_PLACE_RSRCH from HIS_PHY_RSRCH where USER_INDEX = "+strPhysicianIndex;
            // Action 3 narrows to one row by key; action 4 lists all entries of the physician.
            if (iAction == 3)
                strSQLQuery += " and PHY_RSRCH_INDEX="+strInfoIndex;
            strSQLQuery += " order by PHY_RSRCH_INDEX";
            try{
                rs = dbOP.executeQuery(strSQLQuery);
                while(rs.next()){
                    vRetResult.addElement(rs.getString(1));
                    vRetResult.addElement(rs.getString(2));
                    vRetResult.addElement(rs.getString(3));
                    vRetResult.addElement(rs.getString(4));
                }
                rs.close();
                if (vRetResult.size() == 0){
                    strErrMsg = "No Research information created yet.";
                    return null;
                }
                return vRetResult;
            }catch(SQLException sqlE){strErrMsg = "Error in SQL Query";sqlE.printStackTrace();System.out.println(strSQLQuery);return null;}
        }

        //create/edit
        String strResearchPaper = WI.fillTextValue("papers");
        // The paper text is required; journal and date/place may be empty.
        if (strResearchPaper.length() == 0){
            strErrMsg = "Research Paper information can't be empty.";
            return null;
        }

        if (iAction == 1)
            strSQLQuery = "insert into HIS_PHY_RSRCH (USER_INDEX,PAPERS_RSRCH,JOURNAL,DATE_PLACE_RSRCH,CREATE_DATE,ENCODED_BY) "+
                          "values ("+strPhysicianIndex+","+WI.getInsertValueForDB(strResearchPaper,true, null)+
                          ","+WI.getInsertValueForDB(WI.fillTextValue("journal"),true, null)+
                          ","+WI.getInsertValueForDB(WI.fillTextValue("date_place"),true, null)+
						  ",'"+WI.getTodaysDate()+"',"+strAuthID+")";
        else
            strSQLQuery = "update HIS_PHY_RSRCH set PAPERS_RSRCH="+WI.getInsertValueForDB(strResearchPaper,true, null)+
                          ",JOURNAL="+WI.getInsertValueForDB(WI.fillTextValue("journal"),true, null)+
                          ",DATE_PLACE_RSRCH="+WI.getInsertValueForDB(WI.fillTextValue("date_place"),true, null)+
                          " where PHY_RSRCH_INDEX="+strInfoIndex;

        if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
            strErrMsg = "Error in Connection. Please try again.";
            System.out.println(strSQLQuery);
            return null;
        }
        return vRetResult;

    }


    /**
     * Manages a physician's clinic and hospital room entries in HIS_PHY_CLINIC. Views return eight
     * slots per row (CLINIC_INDEX, IS_CLINIC, ROOM_NO, BUILDING, HOSPITAL_NAME, ADDRESS,
     * CONTACT_NO, SCHEDULE); action 1 inserts and any other remaining action updates by
     * info_index, with no duplicate check.
     */
    public Vector operateOnPhyClinic(DBOperation dbOP, HttpServletRequest req, int iAction, String strPhysicianIndex){
        strPhysicianIndex = toSQLNumber(strPhysicianIndex);
        String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
        if (strAuthID == null){
            strErrMsg = "You are already logged out.Please login again.";
            return null;
        }
        WebInterface WI = new WebInterface(req);
        String strSQLQuery = null;
        ResultSet rs       = null;
        Vector vRetResult  = new Vector();


        String strInfoIndex = toSQLNumber(WI.fillTextValue("info_index"));

        if (iAction == 0){//d
            strSQLQuery = "delete from HIS_PHY_CLINIC where CLINIC_INDEX = "+strInfoIndex;
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
                strErrMsg = "Failed to remove clinic information. Please try again.";
                System.out.println(strSQLQuery);
                return null;
            }
            return vRetResult;
        }if (iAction ==3 || iAction ==4 ){//v
            strSQLQuery = "select CLINIC_INDEX,IS_CLINIC,ROOM_NO,BUILDING,HOSPITAL_NAME,ADDRESS,CONTACT_NO,SCHEDULE from HIS_PHY_CLINIC where USER_INDEX = "+strPhysicianIndex;
            if (iAction == 3)
                strSQLQuery += " and CLINIC_INDEX="+strInfoIndex;
            // Higher IS_CLINIC values come first, so rows are grouped by that flag.
            strSQLQuery += " order by IS_CLINIC desc";
            try{
                rs = dbOP.executeQuery(strSQLQuery);
                while(rs.next()){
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
                if (vRetResult.size() == 0){
                    strErrMsg = "No clinic information created yet.";
                    return null;
                }
                return vRetResult;
            }catch(SQLException sqlE){strErrMsg = "Error in SQL Query";sqlE.printStackTrace();System.out.println(strSQLQuery);return null;}
        }

        //create/edit
        String strRoomNo = WI.fillTextValue("room_no");
        // A room number is required for create and update.
        if (strRoomNo.length() == 0){
            strErrMsg = "Please provide room number information.";
            return null;
        }

        // ROOM_NO is quoted by hand with apostrophes doubled, while the other text columns use
        // getInsertValueForDB; IS_CLINIC goes in as a bare number.
        if (iAction == 1)
            strSQLQuery = "insert into HIS_PHY_CLINIC (USER_INDEX,IS_CLINIC,ROOM_NO,BUILDING,HOSPITAL_NAME,ADDRESS,CONTACT_NO,SCHEDULE,CREATE_DATE,ENCODED_BY) "+
                          "values ("+strPhysicianIndex+","+toSQLNumber(WI.fillTextValue("is_clinic"))+",'"+ConversionTable.replaceString(strRoomNo, "'", "''")+"'"+
                          ","+WI.getInsertValueForDB(WI.fillTextValue("building"),true, null)+
						  ","+WI.getInsertValueForDB(WI.fillTextValue("hospital_name"),true, null)+
                          ","+WI.getInsertValueForDB(WI.fillTextValue("address"),true, null)+
						  ","+WI.getInsertValueForDB(WI.fillTextValue("contact_no"),true, null)+
						  ","+WI.getInsertValueForDB(WI.fillTextValue("schedule"),true, null)+
						  ",'"+WI.getTodaysDate()+"',"+strAuthID+")";
        else
            strSQLQuery = "update HIS_PHY_CLINIC set IS_CLINIC="+toSQLNumber(WI.fillTextValue("is_clinic"))+",ROOM_NO='"+ConversionTable.replaceString(strRoomNo, "'", "''")+"',BUILDING="+WI.getInsertValueForDB(WI.fillTextValue("building"),true, null)+
                          ",HOSPITAL_NAME="+WI.getInsertValueForDB(WI.fillTextValue("hospital_name"),true, null)+
                          ",ADDRESS="+WI.getInsertValueForDB(WI.fillTextValue("address"),true, null)+
                          ",CONTACT_NO="+WI.getInsertValueForDB(WI.fillTextValue("contact_no"),true, null)+
                          ",SCHEDULE="+WI.getInsertValueForDB(WI.fillTextValue("schedule"),true, null)+
                          " where CLINIC_INDEX="+strInfoIndex;

        if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
            strErrMsg = "Error in Connection. Please try again.";
            System.out.println(strSQLQuery);
            return null;
        }
        return vRetResult;

    }










    /**
     * Manages a physician's professional fees in HIS_PHY_PRO_FEE. Delete only sets IS_VALID to 0;
     * views list IS_VALID = 1 rows as eight slots (PROF_FEE_INDEX, IS_OPD, ROOM_TYPE_INDEX,
     * TYPE_NAME, PROF_FEE, VALID_DATE_FR, VALID_DATE_TO, PF_TYPE), optionally filtered by request
     * attributes and, with bolShowOnlyValid, by today's date. Create and edit validate dates and
     * rate and refuse a second fee of the same kind in effect today.
     */
    public Vector operateOnPhyProfFee(DBOperation dbOP, HttpServletRequest req, int iAction, String strPhysicianIndex, boolean bolShowOnlyValid){
        strPhysicianIndex = toSQLNumber(strPhysicianIndex);
        String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
        if (strAuthID == null){
            strErrMsg = "You are already logged out.Please login again.";
            return null;
        }
        WebInterface WI = new WebInterface(req);
        String strSQLQuery = null;
        ResultSet rs       = null;
        Vector vRetResult  = new Vector();


        String strInfoIndex = toSQLNumber(WI.fillTextValue("info_index"));
        // The view filters come from request attributes, not parameters, so a caller sets pf_type
        // and room_type with setAttribute before calling; absent attributes leave the filters off.
        String strSrcPFType = "";
        if(req.getAttribute("pf_type") != null) {
            strSrcPFType = req.getAttribute("pf_type").toString();		  
		} 

        String strSrcRoomType = "";
        if(req.getAttribute("room_type") != null) {
            strSrcRoomType = req.getAttribute("room_type").toString();		  
		} 
	
		
        // The row is kept and only IS_VALID drops to 0, with the modifier stamped; every view and
        // overlap check here requires is_valid = 1, so the fee stops being seen.
        if (iAction == 0){//remove - set is_valid to 0.
            strSQLQuery = "update HIS_PHY_PRO_FEE set LAST_MOD_DATE='"+WI.getTodaysDate()+"'"+
                          ",LAST_MOD_BY="+strAuthID+
                          ",IS_VALID=0 where PROF_FEE_INDEX = "+strInfoIndex;
            if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
                strErrMsg = "Failed to remove Professional Fee Information. Please try again.";
                System.out.println(strSQLQuery);
                return null;
            }
            return vRetResult;
	}

        if (iAction == 3 || iAction == 4){//vALL
            // Filter values are normalised only here, after being read as strings; an empty string
            // skips its filter.
            strSrcPFType = toSQLNumber(strSrcPFType);
            strSrcRoomType = toSQLNumber(strSrcRoomType);
            // Left join keeps fees with no room type; their TYPE_NAME slot is null.
            strSQLQuery = "select PROF_FEE_INDEX,IS_OPD,HIS_PHY_PRO_FEE.ROOM_TYPE_INDEX,HIS_ROOM_TYPE.TYPE_NAME, PROF_FEE,VALID_DATE_FR,VALID_DATE_TO, PF_TYPE "+
                          " from HIS_PHY_PRO_FEE left join HIS_ROOM_TYPE on (HIS_ROOM_TYPE.room_type_index = HIS_PHY_PRO_FEE.room_type_index) "+
                          " where HIS_PHY_PRO_FEE.is_valid = 1 and USER_INDEX = "+strPhysicianIndex;

            if (iAction ==3)
                strSQLQuery += " and PROF_FEE_INDEX="+strInfoIndex;

            if (strSrcRoomType.length() > 0)
                strSQLQuery += " and HIS_PHY_PRO_FEE.ROOM_TYPE_INDEX="+strSrcRoomType;
	  
	    if(strSrcPFType.length() > 0)
		strSQLQuery += " and PF_TYPE="+strSrcPFType;
            
	    // OPD rows first (IS_OPD descending), then the newest start date, then the lowest fee.
	    strSQLQuery += " order by IS_OPD desc,VALID_DATE_FR desc, PROF_FEE asc";
		  
	    try{
                rs = dbOP.executeQuery(strSQLQuery);
                while(rs.next()){
                    // Slots 5 and 6 are Date objects, which the date filter below casts and reads.
                    vRetResult.addElement(rs.getString(1));//0
                    vRetResult.addElement(rs.getString(2));
                    vRetResult.addElement(rs.getString(3));
                    vRetResult.addElement(rs.getString(4));
                    vRetResult.addElement(rs.getString(5));
                    vRetResult.addElement(rs.getDate(6));
                    vRetResult.addElement(rs.getDate(7));
		    vRetResult.addElement(rs.getString(8));
                }
                rs.close();
                if (vRetResult.size() == 0){
                    strErrMsg = "No Professional fee Information created yet.";
                    return null;
                }
              // Without bolShowOnlyValid every is_valid row comes back whatever its date range.
              if (!bolShowOnlyValid)
                 return vRetResult;

              //filter the valid ones from all records here....
	      long lTimeToday = Long.parseLong(WI.formatDate(WI.getTodaysDate(1), 28));
              long lTimeFr = 0;
              long lTimeTo = 0;
              Vector vValidOnly = new Vector();
              // Walks the flat list eight slots per row, matching the eight columns added per row
              // above; an open-ended row with null VALID_DATE_TO is marked by lTimeTo = 0.
              for (int i=0; i < vRetResult.size(); i+=8) {
                lTimeFr = ((Date)vRetResult.elementAt(i + 5)).getTime();
                if (vRetResult.elementAt(i + 6) != null)
                   lTimeTo = ((Date)vRetResult.elementAt(i + 6)).getTime();
                else
                    lTimeTo = 0;

                // A row is kept once it has started and while it has not ended. With today = 6000:
                // from 1000 with no end is kept, from 1000 to 5000 is dropped, from 7000 is
                // dropped.
                if (lTimeToday >= lTimeFr && (lTimeTo == 0 || lTimeTo >= lTimeToday)) {
                    vValidOnly.addElement(vRetResult.elementAt(i + 0));
                    vValidOnly.addElement(vRetResult.elementAt(i + 1));
                    vValidOnly.addElement(vRetResult.elementAt(i + 2));
                    vValidOnly.addElement(vRetResult.elementAt(i + 3));
                    vValidOnly.addElement(vRetResult.elementAt(i + 4));
                    vValidOnly.addElement(vRetResult.elementAt(i + 5));
                    vValidOnly.addElement(vRetResult.elementAt(i + 6));
                    vValidOnly.addElement(vRetResult.elementAt(i + 7));
                }
              }


                // May be empty without setting strErrMsg, unlike the unfiltered path, which
                // returns null when no rows exist.
                return vValidOnly;


            }catch(SQLException sqlE){strErrMsg = "Error in SQL Query";sqlE.printStackTrace();System.out.println(strSQLQuery);return null;}
        }


        //create/edit
        String strIsOPD = toSQLNumber(WI.fillTextValue("is_opd"));
        // room_rate holds the fee amount written to PROF_FEE; rate_type is compared as raw text
        // and is not normalised.
        String strRoomType = toSQLNumber(WI.fillTextValue("room_type"));
        String strRateType = WI.fillTextValue("rate_type");
        String strRoomRate = toSQLNumber(WI.fillTextValue("room_rate"));
        String strValidFr = WI.fillTextValue("val_date_fr");
        String strValidTo = WI.fillTextValue("val_date_to");
        String strPFType = toSQLNumber(WI.fillTextValue("pf_type"));
        String strTodaysDate = WI.getTodaysDate();

        // VALID_DATE_FR is required; VALID_DATE_TO is optional, and null stands for an open-ended
        // fee.
        if (strValidFr.length() == 0){
            strErrMsg = "Please enter valid date from value.";
            return null;
        }
        else
            strValidFr = ConversionTable.convertTOSQLDateFormat(strValidFr);


        if (strValidTo.length() > 0){
            strValidTo = ConversionTable.convertTOSQLDateFormat(strValidTo);
            // A non-empty to-date whose conversion yields null is rejected as unparseable.
            if (strValidTo == null){
                strErrMsg = "Please enter valid date to value.";
                return null;
            }
        }
        else
            strValidTo = null;

        // is_opd "1" takes the OPD branch; "0", an empty value and an unparseable one (which
        // toSQLNumber turns into null) all end in something other than 1 and take the in-patient
        // branch.
        if (strIsOPD.endsWith("1")){//OPD - no room type.
            // OPD fees carry no room type, so ROOM_TYPE_INDEX is written as null.
            strRoomType = null;
            if (strRoomRate.length() == 0){
                strErrMsg = "Please enter Room rate.";
                return null;
            }else{
                // A parse failure or a zero rate jumps to the shared catch: room_rate "abc"
                // becomes null via toSQLNumber, parseDouble throws, and the user sees the
                // invalid-fee message.
                try{
                    double dRoomRate = Double.parseDouble(strRoomRate);
                    if (dRoomRate == 0)
                        throw new Exception();
                    // Only one OPD fee may be in effect today per physician: a valid row that is
                    // open-ended and already started, or whose range contains today, blocks the
                    // save. The check uses today's date, not the entered range; edit skips its own
                    // row.
                    strSQLQuery = "select * from HIS_PHY_PRO_FEE where USER_INDEX = "+strPhysicianIndex+" and is_valid = 1 and is_opd = 1"+
                        " and ((VALID_DATE_TO is null and valid_date_fr <='"+strTodaysDate+"') or '"+strTodaysDate+"' between valid_date_fr and valid_date_to) ";
                    if (iAction == 2)
                        strSQLQuery += " and PROF_FEE_INDEX <> "+strInfoIndex;

                    // Any exception in this try, including an SQL error from this query, is
                    // reported as an invalid fee.
                    rs = dbOP.executeQuery(strSQLQuery);
                    if (rs.next()){
                        rs.close();
                        strErrMsg = "Valid OPD fee exists. Please click edit to change information.";
                        return null;
                    }
                    rs.close();
                }catch(Exception e){strErrMsg = "Please enter valid professional fee.";return null;}
            }
        }else{//in-patient: rate must be non-zero unless free rate.
            try{
                // An empty room type becomes null, which string concatenation turns into the text
                // ROOM_TYPE_INDEX = null in the query below.
                if (strRoomType.length() == 0)
                    strRoomType = null;

                //allow FREE rate.
                if (strRateType.equals("1")){
                    // rate_type "1" forces a zero fee whatever room_rate holds; for example
                    // rate_type 1 with room_rate 500 saves 0.
                    strRoomRate = "0";
	    	}else{
                    // Without the free rate, an empty or zero fee throws into the catch, as do
                    // values parseDouble rejects.
                    if (strRoomRate.length() == 0)
                        throw new Exception();
                    double dRoomRate = Double.parseDouble(strRoomRate);
                    if (dRoomRate == 0)
                        throw new Exception();
		}
                // In-patient overlap: a valid non-OPD row of the same pf_type in effect today,
                // whose room type is null or equals the chosen one, blocks the save; edit excludes
                // its own row.
                strSQLQuery = "select * from HIS_PHY_PRO_FEE where USER_INDEX = "+strPhysicianIndex+" and is_valid = 1 and is_opd = 0"+
                                " and (ROOM_TYPE_INDEX is null or ROOM_TYPE_INDEX = "+strRoomType+")"+
                                " and ((VALID_DATE_TO is null and valid_date_fr <='"+strTodaysDate+"') or '"+strTodaysDate+"' between valid_date_fr and valid_date_to) and pf_type = "+strPFType;

                if (iAction == 2)
                    strSQLQuery += " and PROF_FEE_INDEX <> "+strInfoIndex;

                rs = dbOP.executeQuery(strSQLQuery);
                if (rs.next()){
                    rs.close();
                    strErrMsg = "Valid in-patient fee exists. Please click edit to change information.";
                    return null;
                }
                rs.close();

            }catch(Exception e){e.printStackTrace();strErrMsg = "Please enter valid professional fee.";return null;}
    	}

        //create/edit(update)
        if (iAction == 1)//create
            strSQLQuery = "insert into HIS_PHY_PRO_FEE (USER_INDEX,IS_OPD,ROOM_TYPE_INDEX,PROF_FEE,VALID_DATE_FR,VALID_DATE_TO,CREATE_DATE,"+
                          "ENCODED_BY, PF_TYPE) values ("+
		strPhysicianIndex+","+strIsOPD+","+strRoomType+","+strRoomRate+",'"+strValidFr+"',"+WI.getInsertValueForDB(strValidTo, true, null)+",'"+WI.getTodaysDate()+
                "',"+strAuthID+","+strPFType+")";
        else{
            // Edit rewrites every fee column of the row named by info_index and stamps
            // LAST_MOD_DATE and LAST_MOD_BY; create stamps CREATE_DATE and ENCODED_BY instead. Any
            // action other than 1 that reaches here takes this update branch.
            strSQLQuery = "update HIS_PHY_PRO_FEE set IS_OPD="+strIsOPD+",ROOM_TYPE_INDEX="+strRoomType+
			  ",PROF_FEE="+strRoomRate+",VALID_DATE_FR='"+strValidFr+"',VALID_DATE_TO="+WI.getInsertValueForDB(strValidTo, true, null)+
                          ",LAST_MOD_DATE='"+WI.getTodaysDate()+"',LAST_MOD_BY="+strAuthID+",PF_TYPE="+strPFType+" where PROF_FEE_INDEX="+strInfoIndex;

	}
        // A null room type is concatenated as the text null in both statements, which is how OPD
        // and room-less fees store it.
        if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
            strErrMsg = "Error in Connection. Please try again.";
            System.out.println(strSQLQuery);
            return null;
        }
        return vRetResult;

    }


}
