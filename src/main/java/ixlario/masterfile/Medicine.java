/*
 * Keeps the medicine master data in the HIS tables: generic names, manufacturers, medicine
 * records, per-room markup rates, and the pick lists that feed them. Each operateOn method first
 * requires a session holding userIndex, then branches on iAction. 0 deletes, 3 reads one record, 4
 * lists records where that action is handled, 1 inserts, and any other value updates the row named
 * by the request's info_index. Request fields are read through WebInterface, and every statement
 * runs through the caller's DBOperation. Results come back as flat Vectors of column values; a
 * null return means failure, and the reason is then in the shared strErrMsg that getErrMsg
 * exposes.
 */
package ixlario.masterfile;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

public class Medicine {
    /**
     * Set just before each null return below and never cleared, so it only means something right
     * after a call returned null; an instance reused across calls keeps the last failure's text.
     */
    private String strErrMsg = null;

    public String getErrMsg() {
        return strErrMsg;
    }

    /**
     * Returns index/label pairs drawn from HIS_PNDF_CLASSIFICATION rows: iIndex 2 gives
     * preparations, 3 routes and 4 therapeutic categories, each ordered by label. strCon is pasted
     * right after "where CF_INDEX > 0", so it must be empty or start with a connector such as "
     * and ...". The Vector reads [index0, label0, index1, label1, ...], or is null after a
     * SQLException.
     */
    public Vector getDropDownList(DBOperation dbOP, String strCon, int iIndex) {
        String strSQLQuery = null;
        Vector vRetResult = new Vector();
        
        try {
            if (iIndex == 2) {
                strSQLQuery = 
                    new StringBuffer().append("select HIS_PNDF_CLASSIFICATION.PREP_INDEX,").append("PREPARATION from HIS_PNDF_CLASSIFICATION join HIS_MED_PREP on ").append("(HIS_MED_PREP.PREP_INDEX = HIS_PNDF_CLASSIFICATION.PREP_INDEX) ").append("where CF_INDEX > 0").append(strCon).append(" order by PREPARATION").toString(); 
            } else if (iIndex == 3) {
                strSQLQuery = 
                    new StringBuffer().append("select HIS_PNDF_CLASSIFICATION.ROUTE_INDEX,").append("ROUTE from HIS_PNDF_CLASSIFICATION join HIS_MED_ROUTE on ").append("(HIS_MED_ROUTE.ROUTE_INDEX = HIS_PNDF_CLASSIFICATION.ROUTE_INDEX) ").append("where CF_INDEX > 0").append(strCon).append(" order by ROUTE").toString(); 
            } else if (iIndex == 4) {
                strSQLQuery = 
                    new StringBuffer().append("select HIS_PNDF_CLASSIFICATION.TC_INDEX,").append("HIS_TC_LIST.TC_NAME from HIS_PNDF_CLASSIFICATION join HIS_TC_LIST on ").append("(HIS_TC_LIST.TC_INDEX = HIS_PNDF_CLASSIFICATION.TC_INDEX) ").append("where CF_INDEX > 0").append(strCon).append(" order by HIS_TC_LIST.TC_NAME").toString(); 
            } 
            ResultSet rs = dbOP.executeQuery(strSQLQuery);
            while (rs.next()) {
                // skip rows repeating the previous index
                if (rs.getString(1).equals(strSQLQuery))
                    continue; 
                // From here on strSQLQuery holds the last kept index rather than the query text,
                // so the check above compares each row with the previous kept one; the first row
                // is compared with the query text. Rows come ordered by label, not index, so only
                // adjacent repeats are dropped: indexes 5, 5, 7 give [5, label, 7, label]. A
                // SQLException raised while reading rows therefore logs this index, not the query.
                strSQLQuery = rs.getString(1);
                vRetResult.addElement(rs.getString(1));
                vRetResult.addElement(rs.getString(2));
            } 
            rs.close();
            return vRetResult;
        } catch (SQLException sqlE) {
            // Failures return null with a generic message, while the query text goes to ErrorLog
            // and to standard output.
            strErrMsg = "Error in Connection. Please try again.";
            String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
            ErrorLog.logError("Error in SQLQuery", strErrorToLog, 
                              "PatientCare.java", "getDropDownList(..)");
            sqlE.printStackTrace();
            System.out.println(strSQLQuery);
            return null;
        } 
    }

    /**
     * Maintains HIS_PNDF generic names keyed by PNDF_INDEX, taken from the request's info_index.
     * Delete (0) is a soft delete that sets IS_VALID to 0, and it is refused while a valid
     * HIS_MEDICINE_LIST row uses the name. 3 returns one index/name pair, 4 returns all valid
     * pairs by name, 1 inserts, and any other value renames. Insert and update return a
     * one-element Vector holding the row's PNDF_INDEX.
     */
    public Vector operateOnGenericNames(DBOperation dbOP, HttpServletRequest req, 
                                        int iAction) {
        // getSession(false) does not create a session, so a missing session and a session without
        // userIndex both count as logged out; strAuthID is later written into the LAST_MOD_BY or
        // ENCODED_BY column.
        String strAuthID = 
            req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
        if (strAuthID == null) {
            strErrMsg = "You are already logged out.Please login again.";
            return null;
        } 
        
        Vector vRetResult = new Vector();
        WebInterface WI = new WebInterface(req);
        String strSQLQuery = null;
        String strInfoIndex = WI.fillTextValue("info_index");
        
        if (iAction == 0) { // delete a record
            // check if used in another transaction
            strSQLQuery = 
                dbOP.getResultOfAQuery("select MEDICINE_INDEX from HIS_MEDICINE_LIST where PNDF_INDEX = ? and IS_VALID = 1", 
                         strInfoIndex);
            // A non-null result is taken to mean a valid medicine still points at this generic
            // name, and the delete is refused.
            if (strSQLQuery != null) {
                strErrMsg = "Invalid delete. Generic name in use.";
                return null;
            } 
            strSQLQuery = 
                    new StringBuffer().append("update HIS_PNDF set IS_VALID = 0, LAST_MOD_DATE = " + 
                                              "'").append(WI.getTodaysDate()).append("',").append(" LAST_MOD_BY = ").append(strAuthID).append(" " + 
                                              "where PNDF_INDEX = ?").toString();
            // A count below 1 means no row changed, for example when info_index matches nothing;
            // it is reported with the same message as a database failure.
            if (dbOP.executeUpdate(strSQLQuery, strInfoIndex) < 
                1) {
                strErrMsg = "Error in connection. Please try again.";
                System.out.println(strSQLQuery);
                return null;
            } 
            // An empty Vector signals a successful delete.
            return vRetResult;
        } 
        if ((iAction == 3) || (iAction == 4)) { // view Info
            ResultSet rs = null;
            if (iAction == 4) {
                // The list holds only valid names, while the single-record query below reads by
                // index whether or not the row was soft-deleted.
                strSQLQuery = "select PNDF_INDEX,GENERIC_NAME from HIS_PNDF " + 
                              "where IS_VALID = 1 order by GENERIC_NAME";
            } else { // select only 1 record to modify
                strSQLQuery = 
                        new StringBuffer().append("select PNDF_INDEX,GENERIC_NAME from HIS_PNDF ").append("where PNDF_INDEX = ?").toString();
            } 
            try {
                // strInfoIndex is passed for both queries; the result is index/name pairs, one
                // pair for action 3 or none when the index is unknown.
                rs = dbOP.getPreparedStatement(strSQLQuery, strInfoIndex).executeQuery();
                while (rs.next()) {
                    vRetResult.addElement(rs.getString(1));
                    vRetResult.addElement(rs.getString(2));
                } 
                rs.close();
                return vRetResult;
            } catch (SQLException sqlE) {
                strErrMsg = "Error in Connection. Please try again.";
                String strErrorToLog = 
                    new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
                ErrorLog.logError("Error in SQLQuery", strErrorToLog, 
                                  "Medicine.java", "operateOnGenericNames(..)");
                sqlE.printStackTrace();
                return null;
            } 
        } 
        // Action 1 and any value other than 0, 3 and 4 fall through to here and need a non-empty
        // generic_name.
        String strGenericName = WI.fillTextValue("generic_name");
        if (strGenericName.length() < 1) {
            strErrMsg = "Please input Generic Name.";
            return null;
        } 
        
        strSQLQuery = "";
        // On an update the row being edited is excluded from the duplicate check, so saving a
        // record under its own name is allowed.
        if (strInfoIndex.length() > 0) {
            strSQLQuery = 
                    " and PNDF_INDEX <> ?";
        } 
        // Counts valid rows with the same name. Example: updating info_index 12 to "Amoxicillin"
        // runs "... where GENERIC_NAME = ? and PNDF_INDEX <> ? and IS_VALID = 1" with Amoxicillin
        // and 12, so only another valid row with that name blocks it; soft-deleted rows never
        // block reuse of a name.
        strSQLQuery = 
                dbOP.getResultOfAQuery("select count(*) from HIS_PNDF where GENERIC_NAME = ?" + 
                         strSQLQuery + " and IS_VALID = 1", strGenericName, strInfoIndex); // check if name exists
        // strSQLQuery now holds the count as text; any value above 0 stops the save.
        if (Integer.parseInt(strSQLQuery) > 0) {
            strErrMsg = strGenericName + " already exists.";
            return null;
        } 
        if (iAction == 1) {
            // The insert stamps today's date and the user's index as ENCODED_BY; the update below
            // stamps LAST_MOD_DATE and LAST_MOD_BY instead.
            strSQLQuery = 
                    new StringBuffer().append("insert into HIS_PNDF (GENERIC_NAME,").append("CREATE_DATE,ENCODED_BY) values (?," + 
                                              "'").append(WI.getTodaysDate()).append("',").append(strAuthID).append(")").toString();
        } else { // update row
            strSQLQuery = 
                    new StringBuffer().append("update HIS_PNDF set GENERIC_NAME = ?," + 
                                              " LAST_MOD_DATE = '").append(WI.getTodaysDate()).append("'," + 
                                              " LAST_MOD_BY = ").append(strAuthID).append(" " + 
                                              "where PNDF_INDEX = ?").toString();
        } 
        if (dbOP.executeUpdate(strSQLQuery, strGenericName, strInfoIndex) < 1) {
            strErrMsg = "Error in connection. Please try again.";
            System.out.println(strSQLQuery);
            return null;
        } 
        // get PNDF_INDEX
        if (iAction == 1) {
            // The new PNDF_INDEX is read back by name among valid rows, relying on the duplicate
            // check above to leave one valid row with this name.
            vRetResult.addElement(dbOP.getResultOfAQuery("select PNDF_INDEX from HIS_PNDF where GENERIC_NAME = ? and IS_VALID = 1", 
                                           strGenericName));
        } else {
            vRetResult.addElement(strInfoIndex);
        } 
        return vRetResult;
    } 

    /**
     * Maintains HIS_MFG_LIST manufacturers, each with a name and a code. Unlike generic names,
     * delete (0) removes the row outright through executeUpdateWithTrans, and it is refused while
     * a valid medicine references the manufacturer. 3 returns [index, name, code] and 4 lists
     * every manufacturer by name as index/"name(code)" pairs; 1 inserts and any other value
     * updates. No query here filters on IS_VALID.
     */
    public Vector operateOnManufacturer(DBOperation dbOP, HttpServletRequest req, 
                                        int iAction) {
        String strAuthID = 
            req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
        if (strAuthID == null) {
            strErrMsg = "You are already logged out.Please login again.";
            return null;
        } 
        
        Vector vRetResult = new Vector();
        WebInterface WI = new WebInterface(req);
        String strSQLQuery = null;
        String strInfoIndex = WI.fillTextValue("info_index");
        
        if (iAction == 0) { // delete a record
            // the index as the table holds it (null if none), so the logged delete below runs no request text
            strInfoIndex = dbOP.getResultOfAQuery("select MFG_INDEX from HIS_MFG_LIST where MFG_INDEX = ?", strInfoIndex);
            // check if used in another transaction
            strSQLQuery = 
                dbOP.mapOneToOther("HIS_MEDICINE_LIST", "MFG_INDEX", 
                                   strInfoIndex, "MEDICINE_INDEX", 
                                   " and IS_VALID = 1");
            // A non-null mapping result is treated as the manufacturer still being in use by a
            // valid medicine.
            if (strSQLQuery != null) {
                strErrMsg = "Invalid delete. Manuacturer in use.";
                return null;
            } 
            // The index is concatenated rather than bound; when the lookup above found no row, the
            // text ends in "= null", which matches no row, so the call below reports the
            // connection error.
            strSQLQuery = 
                    new StringBuffer().append("delete from HIS_MFG_LIST ").append("where MFG_INDEX = ").append(strInfoIndex).toString();
            // The session's login_log_index and the table name go along with the delete to
            // executeUpdateWithTrans, and a true flag is passed with them.
            if (dbOP.executeUpdateWithTrans(strSQLQuery, 
                                            (String)req.getSession(false).getAttribute("login_log_index"), 
                                            "HIS_MFG_LIST", true) < 1) {
                strErrMsg = "Error in connection. Please try again.";
                System.out.println(strSQLQuery);
                return null;
            } 
            return vRetResult;
        } 
        if ((iAction == 3) || (iAction == 4)) { // view Info
            ResultSet rs = null;
            if (iAction == 4) {
                strSQLQuery = 
                        "select MFG_INDEX,MFG_NAME,MFG_CODE from HIS_MFG_LIST order by MFG_NAME";
            } else { // select only 1 record to modify
                strSQLQuery = 
                        new StringBuffer().append("select MFG_INDEX,MFG_NAME,MFG_CODE from HIS_MFG_LIST ").append("where MFG_INDEX = ?").toString();
            } 
            try {
                // strInfoIndex is passed for both the list and the single-record query.
                rs = dbOP.getPreparedStatement(strSQLQuery, strInfoIndex).executeQuery();
                while (rs.next()) {
                    vRetResult.addElement(rs.getString(1));
                    if (iAction == 4) {
                        // For the list each manufacturer becomes one label; for example, name
                        // "North Lab" and code "NL" give "North Lab(NL)". This keeps the Vector in
                        // index/label pairs like the other lists.
                        vRetResult.addElement(new StringBuffer().append(rs.getString(2)).append("(").append(rs.getString(3)).append(")").toString());
                        continue;
                    } 
                    // Action 3 returns name and code as separate elements, giving index/name/code
                    // triples.
                    vRetResult.addElement(rs.getString(2));
                    vRetResult.addElement(rs.getString(3));
                } 
                rs.close();
                return vRetResult;
            } catch (SQLException sqlE) {
                strErrMsg = "Error in Connection. Please try again.";
                String strErrorToLog = 
                    new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
                ErrorLog.logError("Error in SQLQuery", strErrorToLog, 
                                  "Medicine.java", "operateOnManufacturer(..)");
                sqlE.printStackTrace();
                return null;
            } 
        } 
        String strManufacturerName = WI.fillTextValue("manufacturer_name");
        String strManufacturerCode = WI.fillTextValue("manufacturer_code");
        // Both name and code are required, and the name is checked first.
        if (strManufacturerName.length() < 1) {
            strErrMsg = "Please input Manufacturer Name.";
            return null;
        } 
        if (strManufacturerCode.length() < 1) {
            strErrMsg = "Please input Manufacturer Code.";
            return null;
        } 
        
        strSQLQuery = "";
        if (strInfoIndex.length() > 0) {
            strSQLQuery = 
                    " and MFG_INDEX <> ?";
        } 
        // A clash on either the name or the code blocks the save. Example: adding name "North Lab"
        // with code "NL" fails if any other manufacturer already uses "NL", even under another
        // name; on update the edited row itself is excluded.
        strSQLQuery = 
                dbOP.getResultOfAQuery("select count(*) from HIS_MFG_LIST where (MFG_NAME = ? or MFG_CODE = ?)" + strSQLQuery, 
                         strManufacturerName, strManufacturerCode, strInfoIndex); // check if name or code exists
        if (Integer.parseInt(strSQLQuery) > 0) {
            strErrMsg = "Cant create duplicate entries.";
            return null;
        } 
        if (iAction == 1) {
            strSQLQuery = 
                    new StringBuffer().append("insert into HIS_MFG_LIST (MFG_NAME,MFG_CODE) values ").append("(?,?)").toString();
        } else { // update row
            strSQLQuery = 
                    new StringBuffer().append("update HIS_MFG_LIST set MFG_NAME = ?,").append(" MFG_CODE = ? " + 
                                              "where MFG_INDEX = ?").toString();
        } 
        if (dbOP.executeUpdate(strSQLQuery, strManufacturerName, strManufacturerCode, strInfoIndex) < 1) {
            strErrMsg = "Error in connection. Please try again.";
            System.out.println(strSQLQuery);
            return null;
        } 
        // get MFG_INDEX
        if (iAction == 1) {
            // The new MFG_INDEX is read back by the name and code pair just inserted.
            vRetResult.addElement(dbOP.getResultOfAQuery("select MFG_INDEX from HIS_MFG_LIST where MFG_NAME = ? and MFG_CODE = ?", 
                                           strManufacturerName, strManufacturerCode));
        } else {
            vRetResult.addElement(strInfoIndex);
        } 
        return vRetResult;
    } 

    /**
     * Maintains HIS_MEDICINE_LIST rows keyed by MEDICINE_INDEX. Delete (0) is a soft delete with
     * no usage check. 3 loads one medicine, found by info_index or, when that is empty, by
     * medicine_code. 1 inserts, and every other value, 4 included, runs the validated save path as
     * an update. Insert and update return a one-element Vector with the row's MEDICINE_INDEX.
     */
    public Vector operateOnMedicineInfo(DBOperation dbOP, HttpServletRequest req, 
                                        int iAction) {
        String strAuthID = 
            req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
        if (strAuthID == null) {
            strErrMsg = "You are already logged out.Please login again.";
            return null;
        } 
        
        Vector vRetResult = new Vector();
        WebInterface WI = new WebInterface(req);
        String strSQLQuery = null;
        String strInfoIndex = WI.fillTextValue("info_index");
        if (iAction == 0) { // delete a record
            // Only IS_VALID and the modification stamp change; HIS_MED_RATE rows for the medicine
            // are left as they are.
            strSQLQuery = 
                    new StringBuffer().append("update HIS_MEDICINE_LIST set IS_VALID = 0,").append("LAST_MODIFIED_DATE = '").append(WI.getTodaysDate()).append("',").append("LAST_MODIFIED_BY = ").append(strAuthID).append(" " + 
                                              "where MEDICINE_INDEX = ?").toString();
            if (dbOP.executeUpdate(strSQLQuery, strInfoIndex) < 
                1) {
                strErrMsg = "Error in connection. Please try again.";
                System.out.println(strSQLQuery);
                return null;
            } 
            return vRetResult;
        } 
        if (iAction == 3) { // view Info
            // The code lookup has no IS_VALID filter, so it can also find a soft-deleted medicine.
            if (strInfoIndex.length() < 1) { // get medicine index from medicine code
                strInfoIndex = 
                        dbOP.getResultOfAQuery("select MEDICINE_INDEX from HIS_MEDICINE_LIST where MEDICINE_CODE = ?", 
                                 WI.fillTextValue("medicine_code"));
            } 
            // null here means the medicine code matched no row.
            if (strInfoIndex == null) {
                strErrMsg = "Cannot find Medicine Code.";
                return null;
            } 
            // Elements 0 to 17 of the result follow this column order: code, prescription flag,
            // discount flag, brand, generic, route, preparation, classification, big unit, small
            // unit, small unit quantity, conversion, selling quantity, selling unit, manufacturer,
            // PHIC rate, compensable flag, PHIC index. Any reader of the Vector depends on these
            // positions, so reordering the columns shifts them all.
            strSQLQuery = 
                    new StringBuffer().append("select MEDICINE_CODE,IS_PRESCRIPTION,IS_DISC_APPLICABLE,BRAND_INDEX,PNDF_INDEX,").append("ROUTE_INDEX,PREP_INDEX,TC_INDEX,BIG_UNIT,SMALL_UNIT,SMALL_UNIT_QTY,").append("CONVERSION,SELLING_QTY,SELLING_UNIT,MFG_INDEX,PHIC_RATE,IS_PHIC_COMPENSABLE,").append("PHIC_INDEX from HIS_MEDICINE_LIST where MEDICINE_INDEX = ?").toString();
            ResultSet rs = null;
            try {
                rs = dbOP.getPreparedStatement(strSQLQuery, strInfoIndex).executeQuery();
                // When the index matches nothing the 18 fields are skipped, and the Vector holds
                // only the two rate lists appended below.
                if (rs.next()) {
                    vRetResult.addElement(rs.getString(1));
                    vRetResult.addElement(rs.getString(2));
                    vRetResult.addElement(rs.getString(3));
                    vRetResult.addElement(rs.getString(4));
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
                } 
                rs.close();
                
                // Both lists hold name/markup pairs, vRoomList per room type and vSpecialRoomList
                // per room category; they become elements 18 and 19 of the result, or 0 and 1 when
                // no medicine row matched.
                Vector vRoomList = new Vector();
                Vector vSpecialRoomList = new Vector();
                strSQLQuery = 
                        new StringBuffer().append("select TYPE_NAME,MARKUP_PERCENTAGE from HIS_MED_RATE ").append("join HIS_ROOM_TYPE on (HIS_ROOM_TYPE.ROOM_TYPE_INDEX = HIS_MED_RATE.ROOM_TYPE_INDEX) " + 
                                                  "where MEDICINE_INDEX = ?").append(" and HIS_MED_RATE.IS_VALID = 1 order by TYPE_NAME").toString();
                rs = dbOP.getPreparedStatement(strSQLQuery, strInfoIndex).executeQuery();
                while (rs.next()) {
                    vRoomList.addElement(rs.getString(1));
                    // The stored markup is the result of CommonUtil.formatFloat, not the raw
                    // column text that action 3 of operateOnSellingPrice returns.
                    vRoomList.addElement(CommonUtil.formatFloat(rs.getString(2), 
                                                                false));
                } 
                rs.close();
                // get special room list
                strSQLQuery = 
                        new StringBuffer().append("select R_CATG,MARKUP_PERCENTAGE from HIS_MED_RATE ").append("join HIS_ROOM_CATG on (HIS_ROOM_CATG.CATG_INDEX = HIS_MED_RATE.CATG_INDEX) " + 
                                                  "where MEDICINE_INDEX = ?").append(" and IS_VALID = 1 order by R_CATG").toString();
                rs = dbOP.getPreparedStatement(strSQLQuery, strInfoIndex).executeQuery();
                while (rs.next()) {
                    vSpecialRoomList.addElement(rs.getString(1));
                    vSpecialRoomList.addElement(CommonUtil.formatFloat(rs.getString(2), 
                                                                       false));
                } 
                rs.close();
                vRetResult.addElement(vRoomList);
                vRetResult.addElement(vSpecialRoomList);
                return vRetResult;
            } catch (SQLException sqlE) {
                strErrMsg = "Error in Connection. Please try again.";
                String strErrorToLog = 
                    new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
                ErrorLog.logError("Error in SQLQuery", strErrorToLog, 
                                  "Medicine.java", "operateOnMedicineInfo(..)");
                sqlE.printStackTrace();
                return null;
            } 
        } 
        // Save path: the fields below are checked in this order, and the first failure sets its
        // own message.
        String strMedicineCode = WI.fillTextValue("medicine_code");
        String strBrandIndex = WI.fillTextValue("brand_index");
        String strPNDFIndex = WI.fillTextValue("pndf_index");
        String strRoute = WI.fillTextValue("route_index");
        String strPrep = WI.fillTextValue("preparation");
        String strClassification = WI.fillTextValue("therapeutic_index");
        String strIsCompensable = WI.fillTextValue("is_compensable");
        String strPHICRate = WI.fillTextValue("phic_rate");
        String strSmallUnitQty = WI.fillTextValue("small_unit_qty");
        String strConversion = WI.fillTextValue("conversion");
        String strSellingQty = WI.fillTextValue("selling_qty");
        if (strMedicineCode.length() < 1) {
            strErrMsg = "Please input Medicine Code.";
            return null;
        } 
        // At least one of brand or generic name is needed. Route and classification become
        // required only when a generic name is given, while preparation is always required.
        if (strBrandIndex.length() < 1 && strPNDFIndex.length() < 1) {
            strErrMsg = "Please select Brand Name / Generic Name.";
            return null;
        } 
        if (strPNDFIndex.length() > 0) {
            if (strRoute.length() < 1) {
                strErrMsg = "Please select Route.";
                return null;
            } 
            if (strClassification.length() < 1) {
                strErrMsg = "Please select Classification.";
                return null;
            } 
        } 
        if (strPrep.length() < 1) {
            strErrMsg = "Please input Preparation.";
            return null;
        } 
        // Any non-empty is_compensable value is stored as "1" and then needs a PHIC rate.
        // Otherwise the rate is set to null and the flag stored as "0", so a rate typed without
        // the flag is never saved.
        if (strIsCompensable.length() > 0) {
            if (strPHICRate.length() < 1) {
                strErrMsg = "Please input PHIC Rate.";
                return null;
            } 
            strIsCompensable = "1";
        } else {
            strPHICRate = null;
            strIsCompensable = "0";
        } 
        // strSQLQuery holds the field label for the error message
        try {
            strSQLQuery = "Small Unit";
            if (strSmallUnitQty.length() > 0)
                Double.parseDouble(strSmallUnitQty); 
            strSQLQuery = "Conversion";
            if (strConversion.length() > 0)
                Double.parseDouble(strConversion); 
            strSQLQuery = "Selling Unit";
            if (strSellingQty.length() > 0)
                Double.parseDouble(strSellingQty); 
            strSQLQuery = "PHIC Rate";
            // strPHICRate is null here after the non-compensable branch, hence the extra check.
            if (strPHICRate != null && strPHICRate.length() > 0)
                Double.parseDouble(strPHICRate); 
        } catch (NumberFormatException nfe) {
            strErrMsg = 
                    new StringBuffer().append("Invalid input for ").append(strSQLQuery).toString();
            return null;
        } 
        
        strSQLQuery = "";
        if (strInfoIndex.length() > 0) {
            strSQLQuery = 
                    " and MEDICINE_INDEX <> ?";
        } 
        // Codes must be unique among valid medicines only, so a soft-deleted medicine's code can
        // be reused; on update the edited row is excluded.
        strSQLQuery = 
                dbOP.getResultOfAQuery("select count(*) from HIS_MEDICINE_LIST where MEDICINE_CODE = ?" + 
                         strSQLQuery + " and IS_VALID = 1", strMedicineCode, strInfoIndex); // check if code exists
        if (Integer.parseInt(strSQLQuery) > 0) {
            strErrMsg = "Cant create duplicate entries.";
            return null;
        } 
        // the insert's and the update's values in column order, then the index the update changes
        String[] astrValues = {strMedicineCode, WI.getStrValue(strBrandIndex, null), WI.getStrValue(strPNDFIndex, null), 
                               WI.getStrValue(strRoute, null), WI.getStrValue(strClassification, null), strPrep, 
                               WI.getStrValue(WI.fillTextValue("big_unit"), null), WI.getStrValue(strSmallUnitQty, null), 
                               WI.getStrValue(WI.fillTextValue("small_unit"), null), WI.getStrValue(strConversion, null), 
                               WI.getStrValue(WI.fillTextValue("is_disc"), "0"), WI.getStrValue(strSellingQty, null), 
                               WI.getStrValue(WI.fillTextValue("selling_unit"), null), WI.getStrValue(WI.fillTextValue("mfg_index"), null), 
                               WI.getStrValue(WI.fillTextValue("phic_labitem"), null), strPHICRate, 
                               WI.getStrValue(WI.fillTextValue("prescription_req"), "0"), strIsCompensable, strInfoIndex};
        // The insert's column list must stay in the same order as astrValues, whose first 18
        // entries fill its placeholders; the preparation text goes to PREP_INDEX. The update's 19
        // placeholders add info_index for its where clause.
        if (iAction == 1) {
            strSQLQuery = 
                    new StringBuffer().append("insert into HIS_MEDICINE_LIST (MEDICINE_CODE,BRAND_INDEX,PNDF_INDEX,").append("ROUTE_INDEX,TC_INDEX,PREP_INDEX,").append("BIG_UNIT,SMALL_UNIT_QTY,SMALL_UNIT,CONVERSION,IS_DISC_APPLICABLE,").append("SELLING_QTY,SELLING_UNIT,MFG_INDEX,PHIC_INDEX,PHIC_RATE,").append("IS_PRESCRIPTION,IS_PHIC_COMPENSABLE,CREATE_DATE,ENCODED_BY) values(")
                    .append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," + 
                            "'").append(WI.getTodaysDate()).append("',").append(strAuthID).append(")").toString();
        } else { // update row
            strSQLQuery = 
                    new StringBuffer().append("update HIS_MEDICINE_LIST set MEDICINE_CODE = ?,")
                    .append(" BRAND_INDEX = ?,")
                    .append(" PNDF_INDEX = ?,")
                    .append(" ROUTE_INDEX = ?,")
                    .append(" TC_INDEX = ?,")
                    .append(" PREP_INDEX = ?,")
                    .append(" BIG_UNIT = ?,")
                    .append(" SMALL_UNIT_QTY = ?,")
                    .append(" SMALL_UNIT = ?,")
                    .append(" CONVERSION = ?,")
                    .append(" IS_DISC_APPLICABLE = ?,")
                    .append(" SELLING_QTY = ?,")
                    .append(" SELLING_UNIT = ?,")
                    .append(" MFG_INDEX = ?,")
                    .append(" PHIC_INDEX = ?,")
                    .append(" PHIC_RATE = ?,")
                    .append(" IS_PRESCRIPTION = ?,")
                    .append(" IS_PHIC_COMPENSABLE = ?,")
                    .append(" LAST_MODIFIED_DATE = '").append(WI.getTodaysDate()).append("'," + 
                            " LAST_MODIFIED_BY = ").append(strAuthID).append(" " + 
                            "where MEDICINE_INDEX = ?").toString();
        } 
        // The whole array is passed to executeUpdate for either statement.
        if (dbOP.executeUpdate(strSQLQuery, astrValues) < 1) {
            strErrMsg = "Error in connection. Please try again.";
            System.out.println(strSQLQuery);
            return null;
        } 
        // get MEDICINE_INDEX
        if (iAction == 1) {
            // The new MEDICINE_INDEX is read back by code among valid rows, relying on the
            // duplicate check above to leave one such row.
            vRetResult.addElement(dbOP.getResultOfAQuery("select MEDICINE_INDEX from HIS_MEDICINE_LIST where MEDICINE_CODE = ? and IS_VALID = 1", 
                                           strMedicineCode));
        } else {
            vRetResult.addElement(strInfoIndex);
        } 
        return vRetResult;
    } 

    /**
     * Maintains HIS_MED_RATE markup percentages for one medicine, taken from the request's
     * med_index, per room. update_index "4" switches every query to room categories via
     * CATG_INDEX, and any other value to room types via ROOM_TYPE_INDEX. Delete (0) is soft. 4
     * lists the medicine's valid rates as [rate index, room name, formatted markup] triples, and 3
     * returns one rate's [rate index, room reference index, raw markup]. 1 inserts, any other
     * value updates, and both return an empty Vector on success.
     */
    public Vector operateOnSellingPrice(DBOperation dbOP, HttpServletRequest req, 
                                        int iAction) {
        String strAuthID = 
            req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
        if (strAuthID == null) {
            strErrMsg = "You are already logged out.Please login again.";
            return null;
        } 
        
        Vector vRetResult = new Vector();
        WebInterface WI = new WebInterface(req);
        String strSQLQuery = null;
        // strTemp is a column name spliced into the SQL text, so it must stay one of the two
        // literals set below.
        String strTemp = null; // room reference column
        String strInfoIndex = WI.fillTextValue("info_index");
        String strMedicineIndex = WI.fillTextValue("med_index");
        boolean bolIsSpecial = false;
        if (WI.fillTextValue("update_index").equals("4")) {
            bolIsSpecial = true;
            strTemp = "CATG_INDEX"; // special room
        } else {
            strTemp = "ROOM_TYPE_INDEX";
        } 
        if (iAction == 0) { // delete a record
            strSQLQuery = 
                    new StringBuffer().append("update HIS_MED_RATE set IS_VALID = 0, ").append("LAST_MODIFIED_DATE = '").append(WI.getTodaysDate()).append("'," + 
                                              " LAST_MODIFIED_BY = ").append(strAuthID).append(" " + 
                                              "where MED_RATE_INDEX = ?").toString();
            if (dbOP.executeUpdate(strSQLQuery, strInfoIndex) < 
                1) {
                strErrMsg = "Error in connection. Please try again.";
                System.out.println(strSQLQuery);
                return null;
            } 
            return vRetResult;
        } 
        if ((iAction == 3) || (iAction == 4)) { // view Info
            ResultSet rs = null;
            if (iAction == 4) {
                if (bolIsSpecial) {
                    strSQLQuery = 
                            new StringBuffer().append("select MED_RATE_INDEX,R_CATG,MARKUP_PERCENTAGE from HIS_MED_RATE ").append("join HIS_ROOM_CATG on (HIS_ROOM_CATG.CATG_INDEX = HIS_MED_RATE.CATG_INDEX) " + 
                                                      "where MEDICINE_INDEX = ?").append(" and IS_VALID = 1 order by R_CATG").toString();
                } else {
                    strSQLQuery = 
                            new StringBuffer().append("select MED_RATE_INDEX,TYPE_NAME,MARKUP_PERCENTAGE from HIS_MED_RATE ").append("join HIS_ROOM_TYPE on (HIS_ROOM_TYPE.ROOM_TYPE_INDEX = HIS_MED_RATE.ROOM_TYPE_INDEX) " + 
                                                      "where MEDICINE_INDEX = ?").append(" and HIS_MED_RATE.IS_VALID = 1 order by TYPE_NAME").toString();
                } 
            } else { // select only 1 record to modify
                strSQLQuery = 
                        new StringBuffer().append("select MED_RATE_INDEX,").append(strTemp).append(",MARKUP_PERCENTAGE").append(" from HIS_MED_RATE where MED_RATE_INDEX = ?").toString();
            } 
            try {
                // The list binds med_index, while the single read binds info_index, which is the
                // MED_RATE_INDEX.
                rs = dbOP.getPreparedStatement(strSQLQuery, iAction == 4 ? strMedicineIndex : strInfoIndex).executeQuery();
                while (rs.next()) {
                    vRetResult.addElement(rs.getString(1));
                    vRetResult.addElement(rs.getString(2));
                    if (iAction == 4) {
                        vRetResult.addElement(CommonUtil.formatFloat(rs.getString(3), 
                                                                     false));
                        continue;
                    } 
                    // The single record keeps the unformatted markup, unlike the formatted list
                    // values.
                    vRetResult.addElement(rs.getString(3));
                } 
                rs.close();
                return vRetResult;
            } catch (SQLException sqlE) {
                strErrMsg = "Error in Connection. Please try again.";
                String strErrorToLog = 
                    new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
                ErrorLog.logError("Error in SQLQuery", strErrorToLog, 
                                  "Medicine.java", "operateOnSellingPrice(..)");
                sqlE.printStackTrace();
                return null;
            } 
        } 
        // room_type carries a room type index or a room category index, depending on update_index.
        String strRoomType = WI.fillTextValue("room_type");
        String strMarkUp = WI.fillTextValue("percentage");
        if (strRoomType.length() < 1) {
            strErrMsg = "Please select Room.";
            return null;
        } 
        if (strMarkUp.length() < 1) {
            strErrMsg = "Please input Mark Up Percentage.";
            return null;
        } 
        try {
            // Parsed only to validate, and the string itself is stored; for example "12.5" passes
            // and "12%" is rejected.
            Double.parseDouble(strMarkUp);
        } catch (NumberFormatException ex) {
            strErrMsg = "Invalid input for Mark up percentage.";
            return null;
        } 
        
        strSQLQuery = "";
        if (strInfoIndex.length() > 0) {
            strSQLQuery = 
                    " and MED_RATE_INDEX <> ?";
        } 
        // Allows one valid rate per medicine and room. Example: with update_index other than "4",
        // medicine 8 and room type 3, a second valid rate for room type 3 is refused; on update
        // the edited rate itself is excluded.
        strSQLQuery = 
                dbOP.getResultOfAQuery("select count(*) from HIS_MED_RATE where " + strTemp + " = ? and MEDICINE_INDEX = ? and IS_VALID = 1" + 
                         strSQLQuery, strRoomType, strMedicineIndex, strInfoIndex); // check if a rate for this room exists
        if (Integer.parseInt(strSQLQuery) > 0) {
            strErrMsg = "Mark up percentage for this room already exists.";
            return null;
        } 
        if (iAction == 1) {
            // The insert uses med_index, room_type and percentage; the update also gets info_index
            // for its where clause.
            strSQLQuery = 
                    new StringBuffer().append("insert into HIS_MED_RATE (MEDICINE_INDEX,").append(strTemp).append(",MARKUP_PERCENTAGE,CREATE_DATE,ENCODED_BY)").append(" values (?,?,?,'").append(WI.getTodaysDate()).append("',").append(strAuthID).append(")").toString();
        } else { // update
            strSQLQuery = 
                    new StringBuffer().append("update HIS_MED_RATE set MEDICINE_INDEX = ?,").append(strTemp).append(" = ?," + 
                                              " MARKUP_PERCENTAGE = ?,").append(" LAST_MODIFIED_DATE = '").append(WI.getTodaysDate()).append("'," + 
                                              " LAST_MODIFIED_BY = ").append(strAuthID).append(" " + 
                                              "where MED_RATE_INDEX = ?").toString();
        } 
        if (dbOP.executeUpdate(strSQLQuery, strMedicineIndex, strRoomType, strMarkUp, strInfoIndex) < 1) {
            strErrMsg = "Error in connection. Please try again.";
            System.out.println(strSQLQuery);
            return null;
        } 
        // No index is read back here, unlike the other save paths.
        return vRetResult;
    } 

    /**
     * Lists every HIS_TC_LIST row as index/name pairs ordered by name, with no validity filter. An
     * empty table gives an empty Vector, and a SQLException gives null with strErrMsg set.
     */
    public Vector scrollTherapeuticCategories(DBOperation dbOP) {
        Vector vRetResult = new Vector();
        String strSQLQuery = null;
        ResultSet rs = null;
        
        strSQLQuery = 
                "select TC_INDEX,TC_NAME from HIS_TC_LIST order by TC_NAME";
        try {
            rs = dbOP.executeQuery(strSQLQuery);
            while (rs.next()) {
                vRetResult.addElement(rs.getString(1));
                vRetResult.addElement(rs.getString(2));
            } 
            rs.close();
            return vRetResult;
        } catch (SQLException sqlE) {
            strErrMsg = "Error in Connection. Please try again.";
            String strErrorToLog = 
                    new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
            ErrorLog.logError("Error in SQLQuery", strErrorToLog, 
                              "Medicine.java", "scrollTherapeuticCategories(..)");
            sqlE.printStackTrace();
            return null;
        } 
    } 

}
