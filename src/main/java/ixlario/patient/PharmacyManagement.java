/*
 * Reads and writes pharmacy orders and their line items, the medicine master list, inventory
 * batches, distributions to pharmacy locations and per-location stock. Each area has one operate
 * method, and its int argument picks the action. 0 soft-deletes and 1 inserts. The order methods
 * also read with 3 and 4, the master-list and inventory methods read one record with 3, and most
 * other values fall through to an edit. Every operate method first requires a session carrying
 * "userIndex", takes its inputs from request parameters through WebInterface, and runs SQL through
 * the caller's DBOperation. On failure a method returns null and leaves a message for getErrMsg.
 * Stock flows from HIS_MEDICINE_INV into HIS_MEDICINE_BYLOC by distribution, and order line items
 * take it out of HIS_MEDICINE_BYLOC or put it back.
 */
package ixlario.patient;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.ConstructSearch;
import utility.ConversionTable;
import utility.DBOperation;
import utility.ErrorLog;
import utility.WebInterface;

/**
 * Extends ConstructSearch, which supplies the iSearchResult counter that the order listing fills,
 * since that field is not declared here.
 */
public class PharmacyManagement extends ConstructSearch
{
	/**
	 * Set only on failure paths and never cleared by a successful call, so read it only right
	 * after a method here returned null.
	 */
	private String strErrMsg = null;
	/**
	 * Rows per page for the order listing in operateOnPharmacyOrder actions 3 and 4. A value of 0
	 * turns paging off and returns every matching row. It is public so a caller can change it
	 * before the call.
	 */
	public int defSearchSize = 15;

	public PharmacyManagement()
	{
		this.strErrMsg = null;
	}

	/**
	 * Returns the message left by the last failed call on this instance, or null if none has
	 * failed since construction.
	 */
	public String getErrMsg()
	{
		return this.strErrMsg;
	}

	/**
	 * Handles pharmacy request headers. Action 0 soft-deletes the request_index row and returns an
	 * empty vector. Action 3 reads that row and action 4 lists valid rows. Action 1 inserts a
	 * header for strPatientIndex, and action 5 returns the index of the header that this session
	 * and user just created. Any other action changes only the referring physician. Every action
	 * needs patient_name, even a delete.
	 */
	public Vector operateOnPharmacyOrder(DBOperation dbOP, HttpServletRequest req, int iAction, String strPatientIndex)
	{
		// getSession(false) never creates a session, so a missing session and a session without
		// "userIndex" both count as logged out.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(
				false).getAttribute("userIndex");
		if (strAuthID == null)
		{
			this.strErrMsg = "You are already logged out.Please login again.";

			return null;
		}

		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs = null;

		Vector vRetResult = new Vector();
		String strPatientName = WI.fillTextValue("patient_name");

		// This check runs before the action is chosen, so a list or delete request without
		// patient_name is rejected too.
		if (strPatientName.length() == 0) {
			this.strErrMsg = "Patient Name is Missing.Please try again";
			return null;
		}


		String strPharmaReqIndex = WI.fillTextValue("request_index");

		// Action 1 stores this session id in SESSION_ID, and action 5 matches on it, so action 5
		// finds only headers created in the same browser session.
		String strSessionID = req.getRequestedSessionId();


		// Delete, edit and single-row read all key on request_index. Insert, list and action 5 do
		// not need it.
		if (((iAction == 0) || (iAction == 2) || (iAction == 3))
				&& (strPharmaReqIndex.length() == 0)) {
			this.strErrMsg = "Reference Index is Missing.Please try again";
			return null;
		}


		if (iAction != 5) {
			if (iAction == 0)
			{
				// The row is kept. It drops out of every read here because those reads filter on
				// IS_VALID=1 and IS_DELETE=0.
				strSQLQuery = "update HIS_PHARMA_REQUEST set is_valid=0 , is_delete = 1 where PHARMA_REQ_INDEX =?";

				if (dbOP.executeUpdate(strSQLQuery, strPharmaReqIndex) == -1)
				{
					this.strErrMsg = "Error in Openning Connection.Please try again";

					System.out.println(new StringBuffer().append("Delete Query:").append(strSQLQuery).toString());

					return null;
				}
				return new Vector();
			}

			// A jumpto of 0 becomes page 1. With print_page=1 the value is blanked, and the blank
			// string then fails to parse below, so a print request also gets page 1.
			String strJumpTo = WI.getStrValue(WI.fillTextValue("jumpto"), "0");
			if (WI.fillTextValue("print_page").equals("1"))
				strJumpTo = "";
			if (strJumpTo.equals("0"))
				strJumpTo = "1";



			if ((iAction == 3) || (iAction == 4))
			{
				strSQLQuery = " select PHARMA_REQ_INDEX, PATIENT_INDEX, REF_PHY_INDEX, REF_PHY_NAME, PATIENT_NAME, TOTAL_PAYABLE  from HIS_PHARMA_REQUEST where IS_VALID=1 and IS_DELETE=0 ";

				String strParam = null;
				// Action 3 adds a filter on the request index and binds it to the one parameter
				// slot.
				if (iAction == 3) {

					strSQLQuery = new StringBuffer().append(strSQLQuery)
						.append(" and PHARMA_REQ_INDEX=?").toString();
					strParam = strPharmaReqIndex;
				}
				else if (WI.fillTextValue("show_all").length() == 0) {
				}
				// Action 4 uses the same single slot for patient_index when it is given. With no
				// patient_index, strParam stays null and the query has no placeholder.
				if ((iAction == 4) && (WI.fillTextValue("patient_index").length() != 0))
				{
					strSQLQuery = new StringBuffer().append(strSQLQuery)
						.append(" and PATIENT_INDEX=?").toString();
					strParam = WI.fillTextValue("patient_index");
				}
				// Pages are cut from the rows in DATE_CREATED order.
				strSQLQuery = new StringBuffer().append(strSQLQuery).append(" order by DATE_CREATED").toString();

				System.out.print(strSQLQuery);
				try
				{

					rs = dbOP.getPreparedStatement(strSQLQuery, strParam).executeQuery();
					// page strJumpTo of defSearchSize rows (0 = all), as executeQuery(..) gives them
					int iPage = 1;
					try {
						// A page of zero or below is clamped to 1, and text that is not a number
						// leaves the page at 1.
						iPage = Math.max(1, Integer.parseInt(strJumpTo.trim()));
					} catch (NumberFormatException nfe) {}
					// iSearchResult counts every matching row, kept or skipped, so afterwards it
					// holds the total match count for working out page links. With jumpto=2 and 15
					// rows per page, zero-based rows 15 to 29 are kept, and each adds 6 strings:
					// index, patient index, physician index, physician name, patient name and
					// total payable.
					iSearchResult = 0;
					while (rs.next()) {
						if ((this.defSearchSize == 0) || ((iSearchResult >= (iPage - 1) * this.defSearchSize) && (iSearchResult < iPage * this.defSearchSize)))
							for (int i = 1; i <= 6; ++i)
								vRetResult.addElement(rs.getString(i));
						++iSearchResult;
					}
					rs.close();
					// A page past the last row leaves the vector empty, which gives null with "No
					// information created yet.".
					if ((vRetResult != null) && (vRetResult.size() != 0)) return vRetResult;
					this.strErrMsg = "No information created yet.";
					return null;
				}
				catch (SQLException sqlE)
				{
					this.strErrMsg = "Error in Openning Connection";
					sqlE.printStackTrace();
					System.out.println(strSQLQuery); return null;
				}
			}

			// Add and edit both require med_index_loc to be present before anything is written.
			String strMedIndex = WI.fillTextValue("med_index_loc");
			if (strMedIndex.length() == 0) 
			{
				this.strErrMsg = "Please enter Madicine .";
				return null;
			}

			String[] astrValues = null;
			if (iAction == 1) {
				// CREATED_BY and SESSION_ID are stored here so that action 5 can later find this
				// row by patient name, session and user.
				strSQLQuery = " insert into HIS_PHARMA_REQUEST(PATIENT_INDEX, REF_PHY_INDEX, REF_PHY_NAME, PATIENT_NAME, TOTAL_PAYABLE ,IS_VALID, DATE_CREATED, CREATED_BY, SESSION_ID)VALUES(?,?,?,?,?,1,?,?,?)";
				astrValues = new String[] {WI.getStrValue(strPatientIndex, null), WI.getStrValue(WI.fillTextValue("ref_phy_index"), null),
					WI.fillTextValue("phy_name"), WI.fillTextValue("patient_name"), WI.getStrValue(WI.fillTextValue("total_payable"), null),
					WI.getTodaysDate(), strAuthID, String.valueOf(strSessionID)};
			}
			else {
				// Edit changes REF_PHY_INDEX only. Patient, physician name and total stay as
				// inserted.
				strSQLQuery = "update HIS_PHARMA_REQUEST set REF_PHY_INDEX=? where PHARMA_REQ_INDEX=?";
				astrValues = new String[] {WI.fillTextValue("ref_phy_index"), strPharmaReqIndex};
			}

			// Only -1 counts as failure here. Success falls through to the empty vector returned
			// at the end.
			if (dbOP.executeUpdate(strSQLQuery, astrValues) == -1)
			{
				this.strErrMsg = "Error in Openning connection.Please try later";

				System.out.println(new StringBuffer().append("add/edit query:").append(strSQLQuery).toString());
				return null;
			}
		}
		else
		{
			// Action 5 takes the highest index among this user's valid headers for this patient
			// name in this session, which is the most recently inserted one. MAX over no rows
			// still yields one row holding NULL, so with no match the vector holds one null
			// element instead of the method returning null.
			strSQLQuery = " select MAX(PHARMA_REQ_INDEX) from HIS_PHARMA_REQUEST where IS_VALID=1 and IS_DELETE=0 and PATIENT_NAME= ? and SESSION_ID=? and CREATED_BY = ?";
			try
			{
				rs = dbOP.getPreparedStatement(strSQLQuery, strPatientName, String.valueOf(strSessionID), strAuthID).executeQuery();
				while (rs.next())
					vRetResult.addElement(rs.getString(1));
				rs.close();
				if ((vRetResult != null) && (vRetResult.size() != 0)) return vRetResult;
				this.strErrMsg = "No information created yet.";
				return null;
			}
			catch (SQLException sqlE)
			{
				this.strErrMsg = "Error in Openning Connection";
				sqlE.printStackTrace();
				System.out.println(strSQLQuery); return null;
			}
			
		}
		return new Vector();
	}

	/**
	 * Handles the line items of one pharmacy request. Action 0 removes a line and returns its
	 * quantity to location stock. Action 3 reads one line and action 4 lists the request's lines.
	 * Action 1 adds a line after a stock check and deducts the quantity. Any other action rewrites
	 * the line and leaves stock unchanged. The request index comes from the caller, the line index
	 * from pharma_det_index.
	 */
	public Vector operateOnPharmacyOrderDtls(DBOperation dbOP, HttpServletRequest req, int iAction, String strPharmaReqIndex)
	{
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(
				false).getAttribute("userIndex");
		if (strAuthID == null)
		{
			this.strErrMsg = "You are already logged out.Please login again.";

			return null;
		}

		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();

		String strPatientIndex = "";
		// The patient index is read from a request attribute, not a parameter. When absent it
		// stays empty, which skips the patient filter in the list and stores a null PATIENT_INDEX
		// on insert through getStrValue.
		if (req.getAttribute("patient_index") != null)
			strPatientIndex = req.getAttribute("patient_index").toString();

		String strPharmaReqDetIndex = WI.fillTextValue("pharma_det_index");

		String strPatientName = WI.fillTextValue("patient_name");
		if (strPatientName.length() == 0) {
			this.strErrMsg = "Patient is Missing.Please try again";
			return null;
		}
		if ((iAction == 3) && 
				((strPharmaReqIndex == null) || (strPharmaReqIndex.length() == 0))) {
			this.strErrMsg = "Reference Index is Missing.Please try again";
			return null;
		}
		// A delete needs the line index and row_quantity, which is the amount put back into stock.
		if (iAction == 0)
		{
			if ((strPharmaReqDetIndex == null) || (strPharmaReqDetIndex.length() == 0)) {
				this.strErrMsg = "Reference Index is Missing.Please try again";
				return null;
			}

			if ((WI.fillTextValue("row_quantity") == null) || (WI.fillTextValue("row_quantity").length() == 0)) {
				this.strErrMsg = "Quantity is Missing.Please try again";
				return null;
			}

			// The soft delete and the stock return run in one transaction, and each failure rolls
			// both back. For example, a row_quantity of 4 against a location stock of 10 leaves
			// TOTAL_SMALL_QTY at 14.
			dbOP.forceAutoCommitToFalse();
			strSQLQuery = " Update HIS_PHARMA_REQUESTDTLS set IS_VALID = 0 , IS_DELETE=1 where PHARM_REQDTLS_INDEX=?";

			if (dbOP.executeUpdate(strSQLQuery, strPharmaReqDetIndex) == -1)
			{
				this.strErrMsg = "Error in Openning connection.Please try later";

				System.out.println(new StringBuffer().append("delete query:").append(strSQLQuery).toString());
				dbOP.rollbackOP();
				return null;
			}

			strSQLQuery = " Update HIS_MEDICINE_BYLOC set TOTAL_SMALL_QTY = (TOTAL_SMALL_QTY + ?)  where MEDICINE_INDEX_LOC = ?";

			if (dbOP.executeUpdate(strSQLQuery, WI.fillTextValue("row_quantity"), WI.fillTextValue("med_index_loc")) == -1)
			{
				this.strErrMsg = "Error in Openning connection.Please try later";

				System.out.println(new StringBuffer().append("add/edit query:").append(strSQLQuery).toString());
				dbOP.rollbackOP();
				return null;
			}

			// The commit is followed by a return to auto-commit, so the caller's DBOperation is
			// not left inside a transaction.
			dbOP.commitOP();
			dbOP.forceAutoCommitToTrue();
			return vRetResult;
		}
		else if ((iAction == 3) || (iAction == 4))
		{
			// The joins run from the line's ITEM_INDEX to its location stock row, then to the
			// inventory batch for expiry and batch number, then to the master list for the name.
			// Left joins keep a line whose item has no match, with null in the joined columns.
			strSQLQuery = new StringBuffer()
				.append(" select PHARM_REQDTLS_INDEX,PHARMA_REQ_INDEX, HIS_MEDICINE_INV.EXP_DATE, ITEM_INDEX, QUANTITY, UNIT_PRICE, HIS_PHARMA_REQUESTDTLS.TOTAL_PRICE , HIS_MF_MEDICINELIST.Name, HIS_MEDICINE_INV.BATCH_NO,ITEM_INDEX  from HIS_PHARMA_REQUESTDTLS left join HIS_MEDICINE_BYLOC on ITEM_INDEX = MEDICINE_INDEX_LOC")
				.append("\tleft join HIS_MEDICINE_INV on HIS_MEDICINE_INV.INV_MEDICINE_INDEX = HIS_MEDICINE_BYLOC.INV_MEDICINE_INDEX  ")
				.append("left join HIS_MF_MEDICINELIST on HIS_MEDICINE_INV.MF_MEDICINE_INDEX = HIS_MF_MEDICINELIST.MF_MEDICINE_INDEX  ")
				.append("where HIS_PHARMA_REQUESTDTLS.IS_VALID=1 and IS_DELETE=0 and PHARMA_REQ_INDEX=?").toString();
			String strParam = null;
			// The first placeholder always takes the request index. The second takes the line
			// index for action 3, or the patient index for action 4 when one is known.
			if (iAction == 3) {
				strSQLQuery = new StringBuffer().append(strSQLQuery)
					.append(" and PHARM_REQDTLS_INDEX=?")
					.toString();
				strParam = strPharmaReqDetIndex;
			}
			else if (WI.fillTextValue("show_all").length() == 0)
				WI.getTodaysDate();
			if ((iAction == 4) && (strPatientIndex.length() != 0)) {
				strSQLQuery = new StringBuffer().append(strSQLQuery)
					.append(" and PATIENT_INDEX=?").toString();
				strParam = strPatientIndex;
			}
			// Lines come back ordered by the expiry date of their batch.
			strSQLQuery = new StringBuffer().append(strSQLQuery).append(" order by HIS_MEDICINE_INV.EXP_DATE")
					.toString();

			try
			{
				rs = dbOP.getPreparedStatement(strSQLQuery, strPharmaReqIndex, strParam).executeQuery();
				if (rs == null)
				{
					this.strErrMsg = "No information created yet.";
					return null;
				}
				// Each line adds ten elements, so callers step through the vector by 10. The
				// expiry date is formatted through ConversionTable, and ITEM_INDEX appears at both
				// the fourth and the tenth position.
				while (rs.next())
				{
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(3),true));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
					vRetResult.addElement(rs.getString(7));					
					vRetResult.addElement(rs.getString(8));
					vRetResult.addElement(rs.getString(9));
					vRetResult.addElement(rs.getString(10));				}
				rs.close();
			} catch (SQLException sqlE) {
				this.strErrMsg = "Error in Openning Connection";
				sqlE.printStackTrace();
				System.out.println(strSQLQuery); return null;
			}

			return vRetResult;
		}

		// Actions 0, 3 and 4 have all returned by this point, so this block runs for every other
		// action.
		if ((iAction != 3) && (iAction != 4))
		{
			int resultRes = 0;

			if (iAction == 1)
			{
				if ((WI.fillTextValue("med_index_loc") == null) || 
						(WI.fillTextValue("med_index_loc").length() == 0)) {
					this.strErrMsg = "Reference Medicine Index is Missing.Please try again";
					return null;
				}

				if ((WI.fillTextValue("quantity") == null) || 
						(WI.fillTextValue("quantity").length() == 0) || 
						(WI.fillTextValue("quantity").equals("0"))) {
					this.strErrMsg = "Please enter quantity";
					return null;
				}

				// The quantity on hand is read as a double. If no location row matches, it stays
				// 0.0, and the check below rejects that.
				double dlTotalQty = 0.0D;
				strSQLQuery = " select Total_small_Qty from HIS_MEDICINE_BYLOC where MEDICINE_INDEX_LOC = ?";
				try
				{
					rs = dbOP.getPreparedStatement(strSQLQuery, WI.fillTextValue("med_index_loc")).executeQuery();
					while (rs.next())
						dlTotalQty = rs.getDouble(1);
					rs.close();
				}
				catch (SQLException sqlE)
				{
					this.strErrMsg = "Error in SQLQuery.";
					System.out.println(strSQLQuery);
					sqlE.printStackTrace();
					return null;
				}

				// If stock is 3 and quantity is 5, this fails with "Only 3.0 available". A
				// quantity equal to the stock passes. A quantity that is not a number throws
				// NumberFormatException out of the method.
				if ((dlTotalQty == 0.0D) || (Double.parseDouble(WI.fillTextValue("quantity")) > dlTotalQty)) 
				   { this.strErrMsg = new StringBuffer().append("Medicince is Out of stock .Only ").append(dlTotalQty).append(" available.").toString();
					return null; }

				// The insert and the stock deduction share one transaction, which is committed
				// below the branch.
				dbOP.forceAutoCommitToFalse();

				strSQLQuery = "insert into HIS_PHARMA_REQUESTDTLS(PHARMA_REQ_INDEX, PATIENT_INDEX, ITEM_INDEX, QUANTITY, UNIT_PRICE, TOTAL_PRICE ,IS_VALID, DATE_CREATED, CREATED_BY)VALUES(?,?,?,?,?,?,1,?,?)";
				// Optional fields pass null as the getStrValue fallback. unit_price and quantity
				// go in exactly as the form sent them.
				resultRes = dbOP.executeUpdate(strSQLQuery, WI.getStrValue(strPharmaReqIndex, null), WI.getStrValue(strPatientIndex, null),
					WI.getStrValue(WI.fillTextValue("med_index_loc"), null), WI.fillTextValue("quantity"), WI.fillTextValue("unit_price"),
					WI.getStrValue(WI.fillTextValue("total_price"), null), WI.getTodaysDate(), strAuthID);
				if (resultRes == -1)
				{
					this.strErrMsg = "Error in Openning connection.Please try later";

					System.out.println(new StringBuffer().append("add/edit query:").append(strSQLQuery).toString());
					dbOP.rollbackOP();
					return null;
				}


				// Deducts the same quantity string that passed the stock check, so stock 10 with
				// quantity 4 leaves 6.
				strSQLQuery = "update HIS_MEDICINE_BYLOC set TOTAL_SMALL_QTY = (TOTAL_SMALL_QTY - ?) where MEDICINE_INDEX_LOC = ?";
				resultRes = dbOP.executeUpdate(strSQLQuery, WI.fillTextValue("quantity"), WI.fillTextValue("med_index_loc"));
				if (resultRes == -1)
				{
					this.strErrMsg = "Error in Openning connection.Please try later";

					System.out.println(new StringBuffer().append("add/edit query:").append(strSQLQuery).toString());
					dbOP.rollbackOP();
					return null;
				}
			}
			else
			{
				// Edit rewrites item, quantity and prices on the line only. HIS_MEDICINE_BYLOC is
				// not adjusted for a changed quantity or item.
				strSQLQuery = "update HIS_PHARMA_REQUESTDTLS set ITEM_INDEX=?, QUANTITY = ?, UNIT_PRICE = ?, TOTAL_PRICE = ?, MODIFIED_BY = ?, DATE_MODIFIED = ? where PHARM_REQDTLS_INDEX=?";
				resultRes = dbOP.executeUpdate(strSQLQuery, WI.fillTextValue("item_index"), WI.fillTextValue("quantity"), WI.fillTextValue("unit_price"),
					WI.fillTextValue("total_price"), strAuthID, WI.getTodaysDate(), strPharmaReqDetIndex);
				if (resultRes == -1)
				{
					this.strErrMsg = "Error in Openning connection.Please try later";

					System.out.println(new StringBuffer().append("add/edit query:").append(strSQLQuery).toString());

					return null;
				}

			}

			// Ends the add transaction opened above and restores auto-commit on the shared
			// connection.
			dbOP.commitOP();
			dbOP.forceAutoCommitToTrue();
		}

		return new Vector();
	}


	/**
	 * Maintains the medicine master list. Action 0 marks a row invalid. Action 3 returns the 13
	 * columns of one valid row chosen by mf_medicine_index. Any other action validates the form,
	 * rejects a code already used by another valid row, and then inserts (action 1) or updates the
	 * info_index row. Insert and update both return a one-element vector holding the row's index.
	 */
	public Vector operateOnMedicineInfo(DBOperation dbOP, HttpServletRequest req, int iAction)
	{
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(
				false).getAttribute("userIndex");
		if (strAuthID == null)
		{
			this.strErrMsg = "You are already logged out.Please login again.";

			return null;
		}

		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;

		String strInfoIndex = WI.fillTextValue("info_index");

		if (iAction == 0) {
			strSQLQuery = "update HIS_MF_MEDICINELIST set IS_VALID = 0,LAST_MODIFIED_DATE = ?,LAST_MODIFIED_BY = ? where MF_MEDICINE_INDEX = ?";
			// Fewer than one affected row counts as failure, so deleting an unknown info_index
			// reports an error.
			if (dbOP.executeUpdate(strSQLQuery, WI.getTodaysDate(), strAuthID, strInfoIndex) < 1)
			{
				this.strErrMsg = "Error in connection. Please try again.";
				System.out.println(strSQLQuery);
				return null;
			}

			return vRetResult;
		}
		if (iAction == 3) {
			try {
				// Left joins keep the medicine when a brand, route, preparation or unit is not
				// found, and the matching columns come back null. The two unit names come from the
				// same unit table through the aliases tbl1 for the big unit and tbl2 for the small
				// unit.
				strSQLQuery = new StringBuffer()
					.append("select MF_MEDICINE_INDEX,MEDICINE_CODE,PUR_PRELOAD_BRAND.BRAND_NAME,")
					.append("GENERIC_NAME,HIS_MED_ROUTE.ROUTE,PREPARATION,tbl1.UNIT_NAME,tbl2.UNIT_NAME, NAME, PREPARATION_DTLS, COMPOSITION, BIG_UNIT, SMALL_UNIT from HIS_MF_MEDICINELIST left join ")
					.append("PUR_PRELOAD_BRAND on (PUR_PRELOAD_BRAND.BRAND_INDEX = HIS_MF_MEDICINELIST.BRAND_INDEX) ")
					.append("left join HIS_PNDF on (HIS_PNDF.PNDF_INDEX = HIS_MF_MEDICINELIST.PNDF_INDEX) ")
					.append("left join HIS_MED_ROUTE on (HIS_MED_ROUTE.ROUTE_INDEX = HIS_MF_MEDICINELIST.ROUTE_INDEX) ")
					.append("left join HIS_PNDF_PREPARATION on (HIS_PNDF_PREPARATION.PREP_INDEX = HIS_MF_MEDICINELIST.PREP_INDEX) ")
					.append("left join HIS_PNDF_PREPARATION_DTLS on (HIS_MF_MEDICINELIST.PREP_DTL_INDEX = HIS_PNDF_PREPARATION_DTLS.PREP_DTL_INDEX) ")
					.append("left join PUR_PRELOAD_UNIT as tbl1 on (tbl1.UNIT_INDEX = HIS_MF_MEDICINELIST.BIG_UNIT) ")
					.append("left join PUR_PRELOAD_UNIT as tbl2 on (tbl2.UNIT_INDEX = HIS_MF_MEDICINELIST.SMALL_UNIT) ")
					.append("where MF_MEDICINE_INDEX = ?")
					.append(" and HIS_MF_MEDICINELIST.IS_VALID = 1").toString();

				ResultSet rs = dbOP.getPreparedStatement(strSQLQuery, WI.fillTextValue("mf_medicine_index")).executeQuery();
				while (rs.next())
					for (int i = 1; i <= 13; ++i)
						vRetResult.addElement(rs.getString(i));
				rs.close();
				// One matching row gives 13 elements, and no match gives null with "No result
				// found.".
				if ((vRetResult == null) || (vRetResult.size() != 0)) return vRetResult;
				this.strErrMsg = "No result found.";
				return null;
			}
			catch (SQLException sqlE)
			{
				this.strErrMsg = "Error in Connection. Please try again.";
				System.out.println(strSQLQuery);

				String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
				ErrorLog.logError("Error in select query ", strErrorToLog, "MasterFileSearch", "showMedicines(..)");

				sqlE.printStackTrace();
				return null;
			}
		}

		String strMedicineCode = WI.fillTextValue("medicine_code");
		String strBrandIndex = WI.fillTextValue("brand_index");
		String strPNDFIndex = WI.fillTextValue("pndf_index");
		String strRoute = WI.fillTextValue("route_index");
		String strPrep = WI.fillTextValue("prep_index");
		String strClassification = WI.fillTextValue("therapeutic_index");
		String strIsCompensable = WI.fillTextValue("is_compensable");
		String strPHICRate = WI.fillTextValue("phic_rate");
		String strSmallUnitQty = WI.fillTextValue("small_unit_qty");
		String strConversion = WI.fillTextValue("conversion");
		String strSellingQuantity = WI.fillTextValue("selling_qty");
		String strPrepDtlsIndex = WI.fillTextValue("prep_dtls_index");
		String strRouteType = WI.fillTextValue("route_type_index");

		if (strMedicineCode.length() < 1) {
			this.strErrMsg = "Please input Medicine Code.";
			return null;
		}

		// Route and classification are required only when a PNDF index is given. Preparation is
		// always required.
		if (strPNDFIndex.length() > 0) {
			if (strRoute.length() < 1) {
				this.strErrMsg = "Please select Route.";
				return null;
			}

			if (strClassification.length() < 1) {
				this.strErrMsg = "Please select Classification.";
				return null;
			}
		}

		if (strPrep.length() < 1) {
			this.strErrMsg = "Please input Preparation.";
			return null;
		}

		// Any non-empty is_compensable becomes "1" and also requires phic_rate. Otherwise both
		// values are reset.
		if (strIsCompensable.length() > 0) {
			if (strPHICRate.length() < 1) { this.strErrMsg = "Please input PHIC Rate.";
				return null; }
			strIsCompensable = "1";
		}
		else {
			strPHICRate = null;
			strIsCompensable = "0";
		}


		strSQLQuery = "";

		// When editing, the row itself is excluded from the duplicate count, so saving a row with
		// its own unchanged code passes.
		if (strInfoIndex.length() > 0) {
			strSQLQuery = " and MF_MEDICINE_INDEX <> ?";
		}
		try
		{
			// strSQLQuery first holds the optional exclusion clause and then, after the query, the
			// count as a string. Code and info index are passed in that order.
			ResultSet rs = dbOP.getPreparedStatement(new StringBuffer().append("select count(*) from HIS_MF_MEDICINELIST where MEDICINE_CODE = ?")
				.append(strSQLQuery).append(" and IS_VALID = 1").toString(), strMedicineCode, strInfoIndex).executeQuery();
			strSQLQuery = rs.next() ? rs.getString(1) : null;
			rs.close();
		}
		catch (SQLException sqlE)
		{
			this.strErrMsg = "Error in connection. Please try again.";
			sqlE.printStackTrace();
			return null;
		}

		// Any other valid row with this code stops the save with a duplicate error.
		if (Integer.parseInt(strSQLQuery) > 0) {
			this.strErrMsg = "Cant create duplicate entries.";
			return null;
		}

		String[] astrValues = null;
		if (iAction == 1) {
			// There are 19 placeholders, with IS_VALID fixed at 1 between the 17th and the 18th,
			// and astrValues must follow the column order. therapeutic_index is stored as
			// CF_INDEX.
			strSQLQuery = new StringBuffer()
				.append("insert into HIS_MF_MEDICINELIST (MEDICINE_CODE,NAME,BRAND_INDEX,PNDF_INDEX,")
				.append("ROUTE_INDEX,CF_INDEX,PREP_INDEX,BIG_UNIT,SMALL_UNIT_QTY,SMALL_UNIT, ")
				.append("COMPOSITION, ADDTL_DTLS,IS_DISC_APPLICABLE,MFG_INDEX,IS_PRESCRIPTION,")
				.append("DATE_CREATED,CREATED_BY,IS_VALID, PREP_DTL_INDEX, MED_ROUTE_TYPE_INDEX) values(")
				.append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,1,?,?)")
				.toString();
			astrValues = new String[] {strMedicineCode, WI.fillTextValue("med_name"), WI.getStrValue(strBrandIndex, null),
				WI.getStrValue(strPNDFIndex, null), WI.getStrValue(strRoute, null), WI.getStrValue(strClassification, null), strPrep,
				WI.getStrValue(WI.fillTextValue("big_unit"), null), WI.getStrValue(strSmallUnitQty, null),
				WI.getStrValue(WI.fillTextValue("small_unit"), null), WI.fillTextValue("composition"), WI.fillTextValue("addl_dtls"),
				WI.getStrValue(WI.fillTextValue("is_disc"), "0"), WI.getStrValue(WI.fillTextValue("mfg_index"), null),
				WI.getStrValue(WI.fillTextValue("prescription_req"), "0"), WI.getTodaysDate(), strAuthID, WI.getStrValue(strPrepDtlsIndex, null),
				WI.getStrValue(strRouteType, null)};
		} else {
			// The update leaves NAME, COMPOSITION, ADDTL_DTLS, PREP_DTL_INDEX and
			// MED_ROUTE_TYPE_INDEX as stored, and changes only the columns listed here.
			strSQLQuery = new StringBuffer()
				.append("update HIS_MF_MEDICINELIST set ")
				.append("MEDICINE_CODE = ?,")
				.append(" BRAND_INDEX = ?,")
				.append(" PNDF_INDEX = ?,")
				.append(" ROUTE_INDEX = ?,")
				.append(" CF_INDEX = ?,")
				.append(" PREP_INDEX = ?,")
				.append(" BIG_UNIT = ?,")
				.append(" SMALL_UNIT_QTY = ?,")
				.append(" SMALL_UNIT = ?,")
				.append(" IS_DISC_APPLICABLE = ?,")
				.append(" MFG_INDEX = ?,")
				.append(" IS_PRESCRIPTION = ?,")
				.append(" LAST_MODIFIED_DATE = ?,")
				.append(" LAST_MODIFIED_BY = ?")
				.append(" where MF_MEDICINE_INDEX = ?")
				.toString();
			astrValues = new String[] {strMedicineCode, WI.getStrValue(strBrandIndex, null), WI.getStrValue(strPNDFIndex, null),
				WI.getStrValue(strRoute, null), WI.getStrValue(strClassification, null), strPrep,
				WI.getStrValue(WI.fillTextValue("big_unit"), null), WI.getStrValue(strSmallUnitQty, null),
				WI.getStrValue(WI.fillTextValue("small_unit"), null), WI.getStrValue(WI.fillTextValue("is_disc"), "0"),
				WI.getStrValue(WI.fillTextValue("mfg_index"), null), WI.getStrValue(WI.fillTextValue("prescription_req"), "0"),
				WI.getTodaysDate(), strAuthID, strInfoIndex};
		}

		if (dbOP.executeUpdate(strSQLQuery, astrValues) < 1)
		{
			this.strErrMsg = "Error in connection. Please try again.";
			System.out.println(strSQLQuery);
			return null;
		}

		// The new row's index is found again by its code among valid rows, which relies on the
		// duplicate check above.
		if (iAction == 1) {
			try
			{
				ResultSet rs = dbOP.getPreparedStatement("select MF_MEDICINE_INDEX from HIS_MF_MEDICINELIST where MEDICINE_CODE = ? and IS_VALID = 1", strMedicineCode).executeQuery();
				vRetResult.addElement(rs.next() ? rs.getString(1) : null);
				rs.close();
			}
			catch (SQLException sqlE)
			{
				// The insert has already succeeded, so a failed lookup still returns a one-element
				// vector, holding null.
				vRetResult.addElement(null);
			}
		} else {
			vRetResult.addElement(strInfoIndex);
		}

		return vRetResult;
	}

	/**
	 * Maintains inventory batches. Action 0 marks a batch invalid. Action 3 returns 20 columns for
	 * the valid batch that matches both mf_medicine_index and medicine_index. Any other action
	 * derives totals from the form and then inserts (action 1) or updates the info_index batch.
	 */
	public Vector operateOnMedicineInv(DBOperation dbOP, HttpServletRequest req, int iAction)
	{
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(
				false).getAttribute("userIndex");
		if (strAuthID == null)
		{
			this.strErrMsg = "You are already logged out.Please login again.";

			return null;
		}

		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;

		String strInfoIndex = WI.fillTextValue("info_index");

		if (iAction == 0) {
			strSQLQuery = "update HIS_MEDICINE_INV set IS_VALID = 0, DATE_MODIFIED = ?, MODIFIED_BY = ? where INV_MEDICINE_INDEX = ?";
			if (dbOP.executeUpdate(strSQLQuery, WI.getTodaysDate(), strAuthID, strInfoIndex) < 1)
			{
				this.strErrMsg = "Error in connection. Please try again.";
				System.out.println(strSQLQuery);
				return null;
			}

			return vRetResult;
		}
		if (iAction == 3) {
			try {
				strSQLQuery = new StringBuffer()
					.append("select HIS_MF_MEDICINELIST.MF_MEDICINE_INDEX,MEDICINE_CODE,PREPARATION_DTLS, ")
					.append(" GENERIC_NAME,HIS_MED_ROUTE.ROUTE,PREPARATION,tbl1.UNIT_NAME,tbl2.UNIT_NAME,")
					.append("NAME, BATCH_NO, MFG_DATE,EXP_DATE, TOTAL_SMALL_QTY,")
					.append("PRICE_SMALLUNIT ,TOTAL_PRICE, BIG_SMALL_CONVERSION, QUANTITY_BIG, QUANTITY_SMALL, ")
					.append("HIS_MEDICINE_INV.BIG_UNIT, HIS_MEDICINE_INV.SMALL_UNIT  from HIS_MEDICINE_INV join ")
					.append("HIS_MF_MEDICINELIST on (HIS_MEDICINE_INV.MF_MEDICINE_INDEX = HIS_MF_MEDICINELIST.MF_MEDICINE_INDEX) ")
					.append("left join HIS_PNDF on (HIS_PNDF.PNDF_INDEX = HIS_MF_MEDICINELIST.PNDF_INDEX) ")
					.append("left join HIS_MED_ROUTE on (HIS_MED_ROUTE.ROUTE_INDEX = HIS_MF_MEDICINELIST.ROUTE_INDEX) ")
					.append("left join HIS_PNDF_PREPARATION on (HIS_PNDF_PREPARATION.PREP_INDEX = HIS_MF_MEDICINELIST.PREP_INDEX) ")
					.append("left join dbo.HIS_PNDF_PREPARATION_DTLS on (HIS_MF_MEDICINELIST.PREP_DTL_INDEX = HIS_PNDF_PREPARATION_DTLS.PREP_DTL_INDEX) ")
					.append("left join PUR_PRELOAD_UNIT as tbl1 on (tbl1.UNIT_INDEX = HIS_MEDICINE_INV.BIG_UNIT) ")
					.append("left join PUR_PRELOAD_UNIT as tbl2 on (tbl2.UNIT_INDEX = HIS_MEDICINE_INV.SMALL_UNIT) ")
					.append("where HIS_MEDICINE_INV.MF_MEDICINE_INDEX = ?")
					.append(" and INV_MEDICINE_INDEX = ?")
					.append(" and HIS_MEDICINE_INV.IS_VALID = 1")
					.toString();

				// The two placeholders take the master-list index first and the inventory index
				// second.
				ResultSet rs = dbOP.getPreparedStatement(strSQLQuery, WI.fillTextValue("mf_medicine_index"), WI.fillTextValue("medicine_index")).executeQuery();
				while (rs.next())
					for (int i = 1; i <= 20; ++i)
						vRetResult.addElement(rs.getString(i));
				rs.close();
				if ((vRetResult == null) || (vRetResult.size() != 0)) return vRetResult;
				this.strErrMsg = "No result found.";
				return null;
			}
			catch (SQLException sqlE)
			{
				this.strErrMsg = "Error in Connection. Please try again.";
				System.out.println(strSQLQuery);

				String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
				ErrorLog.logError("Error in select query ", strErrorToLog, "MasterFileSearch", "showMedicines(..)");

				sqlE.printStackTrace();
				return null;
			}
		}

		String strMedicineIndex = WI.fillTextValue("mf_medicine_index");

		String strBigQuantity = WI.fillTextValue("big_quantity");

		String strBigUnit = WI.fillTextValue("big_unit");

		// An empty small quantity is treated as "0" so the arithmetic below can parse it.
		String strSmallQuantity = WI.getStrValue(WI.fillTextValue("small_quantity"), "0");

		String strBigSmallCon = WI.fillTextValue("big_small_con");

		if (strBigQuantity.length() < 1) {
			this.strErrMsg = "Please input Big Quantity.";
			return null;
		}
		if (WI.fillTextValue("price_bigunit").length() < 1) {
			this.strErrMsg = "Please input Price.";
			return null;
		}
	
		// Total stock is counted in small units. With big_quantity 2, big_small_con 10 and
		// small_quantity 5, this gives "25.0". When the conversion is empty, "1" is passed to
		// getStrValue as the fallback.
		String strTotalQuantity = Float.toString(Float.parseFloat(strBigQuantity) * Float.parseFloat(WI.getStrValue(strBigSmallCon, "1")) + Float.parseFloat(strSmallQuantity));
	
		String strPriceBig = WI.fillTextValue("price_bigunit");
 
		// Price per small unit is the big-unit price divided by the conversion, so 50 over 10
		// gives "5.0".
		String strPriceSmall = Float.toString(Float.parseFloat(strPriceBig) / Float.parseFloat(WI.getStrValue(strBigSmallCon, "1")));
   
		// Total value is the small-unit price times the total quantity, for example 5.0 times
		// 25.0, which gives "125.0". These are float results, so uneven divisions carry rounding.
		String strTotalPrice = Float.toString(Float.parseFloat(strPriceSmall) * Float.parseFloat(strTotalQuantity));

		String strSupIndex = WI.fillTextValue("sup_index");

		String strBatchNo = WI.fillTextValue("batch_no");
		String strExpDate = WI.fillTextValue("exp_date");
		String strMfgDate = WI.fillTextValue("mfg_date");

		String strPoNo = WI.fillTextValue("po_no");
		String strSmallUnit = WI.fillTextValue("small_unit");

		// These checks run after the arithmetic, so a quantity or price that is not a number
		// throws NumberFormatException before any of them is reached.
		if (strMedicineIndex.length() == 0) {
			this.strErrMsg = "Please select Medicine.";
			return null;
		}

		if (strBatchNo.length() < 1) {
			this.strErrMsg = "Please input Batch No.";
			return null;
		}
		if (strExpDate.length() < 1) {
			this.strErrMsg = "Please input Exp Date.";
			return null;
		}

		if (strMfgDate.length() < 1) {
			this.strErrMsg = "Please input Mfg Date.";
			return null;
		}

		String[] astrValues = null;
		if (iAction == 1) {
			// The insert stores the computed TOTAL_SMALL_QTY and TOTAL_PRICE. Distribution later
			// subtracts from TOTAL_SMALL_QTY and QUANTITY_BIG.
			strSQLQuery = new StringBuffer()
				.append("insert into HIS_MEDICINE_INV ( MF_MEDICINE_INDEX,QUANTITY_BIG, QUANTITY_SMALL,")
				.append("BIG_SMALL_CONVERSION, PRICE_SMALLUNIT, PRICE_BIGUNIT,SUPPLIER_INDEX,BATCH_NO,")
				.append("EXP_DATE,MFG_DATE,PO_NO, TOTAL_SMALL_QTY,TOTAL_PRICE, BIG_UNIT, SMALL_UNIT, ")
				.append("DATE_CREATED, CREATED_BY,IS_VALID) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,1)").toString();
			astrValues = new String[] {strMedicineIndex, strBigQuantity, WI.getStrValue(strSmallQuantity, null),
				WI.getStrValue(strBigSmallCon, null), strPriceSmall, strPriceBig, WI.getStrValue(strSupIndex, null), strBatchNo,
				strExpDate, strMfgDate, WI.getStrValue(strPoNo, null), strTotalQuantity, strTotalPrice, WI.getStrValue(strBigUnit, null),
				WI.getStrValue(strSmallUnit, null), WI.getTodaysDate(), strAuthID};
		} else {
			// The edit rewrites quantities and prices but not TOTAL_SMALL_QTY or TOTAL_PRICE. An
			// empty PO number is stored as "0" here, where the insert stores null.
			strSQLQuery = new StringBuffer()
				.append("update HIS_MEDICINE_INV set ")
				.append("MF_MEDICINE_INDEX = ?,").append(" QUANTITY_BIG = ?,")
				.append(" BIG_SMALL_CONVERSION = ?,")
				.append(" QUANTITY_SMALL = ?,")
				.append(" PRICE_SMALLUNIT = ?,")
				.append(" PRICE_BIGUNIT = ?,")
				.append(" BIG_UNIT = ?,")
				.append(" SMALL_UNIT = ?,")
				.append(" SUPPLIER_INDEX = ?,")
				.append(" BATCH_NO = ?,")
				.append(" EXP_DATE = ?,")
				.append(" MFG_DATE = ?,")
				.append(" PO_NO = ?,")
				.append(" DATE_MODIFIED = ?,")
				.append(" MODIFIED_BY = ? where INV_MEDICINE_INDEX = ?").toString();
			astrValues = new String[] {strMedicineIndex, strBigQuantity, WI.getStrValue(strBigSmallCon, null),
				WI.getStrValue(strSmallQuantity, null), strPriceSmall, strPriceBig, WI.getStrValue(strBigUnit, null),
				WI.getStrValue(strSmallUnit, null), WI.getStrValue(strSupIndex, null), strBatchNo, strExpDate, strMfgDate, WI.getStrValue(strPoNo, "0"),
				WI.getTodaysDate(), strAuthID, strInfoIndex};
		}
		if (dbOP.executeUpdate(strSQLQuery, astrValues) < 1)
		{
			this.strErrMsg = "Error in connection. Please try again.";
			System.out.println(strSQLQuery);
			return null;
		}

		return vRetResult;
	}

	/**
	 * Records a distribution of a batch to a pharmacy location. Action 0 marks the distribution
	 * invalid and does not touch any stock. Action 1 writes the distribution, a new location stock
	 * row and the batch deduction in one transaction, then links the location row to the
	 * distribution. Any other action rewrites the distribution row only.
	 */
	public Vector operateOnMedicineDist(DBOperation dbOP, HttpServletRequest req, int iAction)
	{
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(
				false).getAttribute("userIndex");
		if (strAuthID == null)
		{
			this.strErrMsg = "You are already logged out.Please login again.";

			return null;
		}

		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;

		String strInfoIndex = WI.fillTextValue("info_index");

		if (iAction == 0) {
			strSQLQuery = "update HIS_MEDICINE_DIST set IS_VALID = 0,LAST_MODIFIED_DATE = ?,LAST_MODIFIED_BY = ? where DIST_INDEX = ?";
			if (dbOP.executeUpdate(strSQLQuery, WI.getTodaysDate(), strAuthID, strInfoIndex) < 1)
			{
				this.strErrMsg = "Error in connection. Please try again.";
				System.out.println(strSQLQuery);
				return null;
			}

			return vRetResult;
		}

		String strMedicineMfIndex = WI.fillTextValue("mf_medicine_index");
		String strMedicineIndex = WI.fillTextValue("medicine_index");
		String strBigQuantity = WI.fillTextValue("big_quantity");
		String strBigUnits = WI.fillTextValue("big_units");
		String strSmallQuantity = WI.fillTextValue("small_quantity");
		String strSmallQtyUnit = WI.fillTextValue("small_quantity_unit");
		String strTotalSmallQty = WI.fillTextValue("total_quantity");
		String strPrice = WI.fillTextValue("price");
		String strExpDate = "";
		String strDistDate = WI.getTodaysDate();
		String strPharmaIndex = WI.fillTextValue("pharma_index");
		String strBatchNo = "";
		String strPoNo = WI.fillTextValue("po_no");
		// medicine_index is the inventory batch index, and it is required for every action except
		// delete.
		if (strMedicineIndex.length() == 0) {
			this.strErrMsg = "Please select Medicine.";
			return null;
		}

		String[] astrValues = new String[0];
		if (iAction == 1) {
			// The three writes below must succeed or fail together, and each failure path rolls
			// back.
			dbOP.forceAutoCommitToFalse();

			// DIST_DISP_QUANTITY receives total_quantity in small units, DIST_BIG_QUANTITY
			// receives big_quantity, and DIS_UNIT receives small_quantity_unit.
			strSQLQuery = "insert into HIS_MEDICINE_DIST (INV_MEDICINE_INDEX,MF_MEDICINE_INDEX,DIST_DISP_QUANTITY,DIST_BIG_QUANTITY,DIST_DATE,DIST_LOC,DATE_CREATED,CREATED_BY,IS_VALID, DIS_UNIT) values(?,?,?,?,?,?,?,?,1,?)";
			if (dbOP.executeUpdate(strSQLQuery, strMedicineIndex, strMedicineMfIndex, strTotalSmallQty, strBigQuantity, strDistDate,
				WI.getStrValue(strPharmaIndex, null), WI.getTodaysDate(), strAuthID, WI.getStrValue(strSmallQtyUnit, null)) < 1)
			{
				dbOP.rollbackOP();
				this.strErrMsg = "Error in connection. Please try again.";
				System.out.println(strSQLQuery);
				return null;
			}

			// The location row is written with DIST_INDEX 0. The block after the commit sets it to
			// this distribution's index.
			strSQLQuery = new StringBuffer()
				.append("insert into HIS_MEDICINE_BYLOC (INV_MEDICINE_INDEX, MF_MEDICINE_INDEX,PHARMA_INDEX,")
				.append("QUANTITY_BIG,QUANTITY_SMALL,TOTAL_SMALL_QTY,PRICE_DISP_QUANTIY,BATCH_NO,")
				.append("DATE_CREATED,CREATED_BY,IS_VALID, DIST_INDEX) values(?,?,?,?,?,?,?,?,?,?,1,0)").toString();
			if (dbOP.executeUpdate(strSQLQuery, strMedicineIndex, WI.getStrValue(strMedicineMfIndex, null), WI.getStrValue(strPharmaIndex, null),
				WI.getStrValue(strBigQuantity, null), strSmallQuantity, strTotalSmallQty, strPrice, strBatchNo, WI.getTodaysDate(), strAuthID) < 1)
			{
				dbOP.rollbackOP();
				this.strErrMsg = "Error in connection for HIS_MEDICINE_BYLOC. Please try again.";
				System.out.println(strSQLQuery);
				return null;
			}

			// The same amounts leave the batch. For example, a batch with 10 big and 100 small
			// units, after a distribution of 2 big and 20 small, holds 8 and 80.
			strSQLQuery = " Update HIS_MEDICINE_INV set QUANTITY_BIG  = QUANTITY_BIG - ?, TOTAL_SMALL_QTY = TOTAL_SMALL_QTY - ?, DATE_MODIFIED = ?, MODIFIED_BY = ? where INV_MEDICINE_INDEX = ?";
			if (dbOP.executeUpdate(strSQLQuery, WI.getStrValue(strBigQuantity, null), WI.getStrValue(strTotalSmallQty, null), WI.getTodaysDate(),
				strAuthID, strMedicineIndex) < 1)
			{
				dbOP.rollbackOP();
				this.strErrMsg = "Error in connection for HIS_MEDICINE_INV. Please try again.";
				System.out.println(strSQLQuery);
				return null;
			}

			// The link step below runs after this commit, so its failure does not undo the three
			// writes.
			dbOP.commitOP();
			dbOP.forceAutoCommitToTrue();

			// The new indexes are recovered as the highest DIST_INDEX and MEDICINE_INDEX_LOC that
			// this user created with today's date. The inserts above wrote DATE_CREATED from the
			// same getTodaysDate call.
			strSQLQuery = new StringBuffer().append(" select max(DIST_INDEX)  from HIS_MEDICINE_DIST where CREATED_BY = ")
				.append(strAuthID).append(" and DATE_CREATED = '").append(WI.getTodaysDate())
				.append("' ").toString();
			try
			{
				ResultSet rs = null;
				String strDistIndex = "";

				rs = dbOP.executeQuery(strSQLQuery);
				if (rs.next()) {
					strDistIndex = rs.getString(1);
				}
				strSQLQuery = new StringBuffer()
					.append(" select max(MEDICINE_INDEX_LOC)  from HIS_MEDICINE_BYLOC where CREATED_BY = ")
					.append(strAuthID).append("  and DATE_CREATED = '")
					.append(WI.getTodaysDate()).append("'").toString();
				rs.close();
				String strLocIndex = "";
				rs = dbOP.executeQuery(strSQLQuery);
				if (rs.next()) {
					strLocIndex = rs.getString(1);
				}
				// Sets the location row's DIST_INDEX from 0 to the distribution index found above.
				strSQLQuery = new StringBuffer().append(" Update HIS_MEDICINE_BYLOC set DIST_INDEX  = ")
					.append(strDistIndex)
					.append(" where MEDICINE_INDEX_LOC = ").append(strLocIndex).toString();
				if (dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1)
				{
					dbOP.rollbackOP();
					this.strErrMsg = "Error in connection for HIS_MEDICINE_INV. Please try again.";
					System.out.println(strSQLQuery);
					return null;
				} } catch (SQLException sqlE) {
				System.out.println(strSQLQuery);
				this.strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				return null;
			}
		}

		else {
			strSQLQuery = new StringBuffer()
				.append("update HIS_MEDICINE_DIST set ")
				.append("MF_MEDICINE_INDEX = ?,")
				.append(" INV_MEDICINE_INDEX = ?,")
				.append(" DIST_DISP_QUANTITY = ?,")
				.append(" DIST_BIG_QUANTITY = ?,")
				.append(" DIST_DATE = ?,")
				.append(" DIST_LOC = ?,")
				.append(" LAST_MODIFIED_DATE = ?,")
				.append(" LAST_MODIFIED_BY = ? where DIST_INDEX = ?").toString();
			astrValues = new String[] {strMedicineMfIndex, strMedicineIndex, WI.getStrValue(strSmallQuantity, null),
				WI.getStrValue(strBigQuantity, null), strDistDate, WI.getStrValue(strPharmaIndex, "0"), WI.getTodaysDate(), strAuthID,
				strInfoIndex};
		}

		// This runs whatever strSQLQuery last holds, with astrValues. After action 1 that is the
		// DIST_INDEX update built above, run with the empty array. Otherwise it is the edit
		// statement.
		if (dbOP.executeUpdate(strSQLQuery, astrValues) < 1)
		{
			this.strErrMsg = "Error in connection. Please try again.";
			System.out.println(strSQLQuery);
			return null;
		}
		dbOP.commitOP();
		dbOP.forceAutoCommitToTrue();

		return vRetResult;
	}

	/**
	 * Inserts or edits per-location stock rows directly, without touching HIS_MEDICINE_INV. Action
	 * 0 marks a row invalid.
	 */
	public Vector operateOnMedicineByLoc(DBOperation dbOP, HttpServletRequest req, int iAction)
	{
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(
				false).getAttribute("userIndex");
		if (strAuthID == null)
		{
			this.strErrMsg = "You are already logged out.Please login again.";

			return null;
		}

		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;

		String strInfoIndex = WI.fillTextValue("info_index");

		if (iAction == 0) {
			strSQLQuery = "update HIS_MEDICINE_BYLOC set IS_VALID = 0,LAST_MODIFIED_DATE = ?,LAST_MODIFIED_BY = ? where MEDICINE_INDEX_LOC = ?";
			if (dbOP.executeUpdate(strSQLQuery, WI.getTodaysDate(), strAuthID, strInfoIndex) < 1)
			{
				this.strErrMsg = "Error in connection. Please try again.";
				System.out.println(strSQLQuery);
				return null;
			}

			return vRetResult;
		}

		String strMedicineIndex = WI.fillTextValue("mf_medicine_index");
		String strBigQuantity = WI.fillTextValue("big_quantity");
		String strSmallQuantity = WI.fillTextValue("small_quantity");
		String strPriceSmall = WI.fillTextValue("price_smallunit");
		String strPriceBig = WI.fillTextValue("price_bigunit");
		String strSupIndex = WI.fillTextValue("sup_index");
		String strBatchNo = WI.fillTextValue("batch_no");
		String strExpDate = WI.fillTextValue("exp_date");
		String strMfgDate = WI.fillTextValue("mfg_date");
		String strPoNo = WI.fillTextValue("po_no");
		if (strMedicineIndex.length() == 0) {
			this.strErrMsg = "Please select Medicine.";
			return null;
		}

		if (strBatchNo.length() < 1) {
			this.strErrMsg = "Please input Batch No.";
			return null;
		}
		if (strExpDate.length() < 1) {
			this.strErrMsg = "Please input Exp Date.";
			return null;
		}

		String[] astrValues = null;
		// There are 13 placeholders, with IS_VALID fixed at 1. The inventory index comes from
		// medicine_index, with null as the getStrValue fallback.
		if (iAction == 1) {
			strSQLQuery = new StringBuffer()
				.append("insert into HIS_MEDICINE_BYLOC (MF_MEDICINE_INDEX,INV_MEDICINE_INDEX, QUANTITY_BIG,QUANTITY_SMALL,")
				.append("PRICE_SMALLUNIT,PRICE_BIGUNIT,SUPPLIER_INDEX,BATCH_NO,EXP_DATE,MFG_DATE,PO_NO, ")
				.append("DATE_CREATED, CREATED_BY,IS_VALID) values(?,?,?,?,?,?,?,?,?,?,?,?,?,1)").toString();
			astrValues = new String[] {strMedicineIndex, WI.getStrValue(WI.fillTextValue("medicine_index"), null),
				WI.getStrValue(strBigQuantity, null), WI.getStrValue(strSmallQuantity, null), WI.getStrValue(strPriceSmall, null),
				WI.getStrValue(strPriceBig, null), WI.getStrValue(strSupIndex, null), strBatchNo, strExpDate, strMfgDate,
				WI.getStrValue(strPoNo, null), WI.getTodaysDate(), strAuthID};
		} else {
			// The edit does not change INV_MEDICINE_INDEX. An empty PO number is stored as "0".
			strSQLQuery = new StringBuffer()
				.append("update HIS_MEDICINE_BYLOC set ")
				.append("MF_MEDICINE_INDEX = ?,")
				.append(" QUANTITY_BIG = ?,")
				.append(" QUANTITY_SMALL = ?,")
				.append(" PRICE_SMALLUNIT = ?,")
				.append(" PRICE_BIGUNIT = ?,")
				.append(" SUPPLIER_INDEX = ?,")
				.append(" BATCH_NO = ?,")
				.append(" EXP_DATE = ?,")
				.append(" MFG_DATE = ?,")
				.append(" PO_NO = ?,")
				.append(" LAST_MODIFIED_DATE = ?,")
				.append(" LAST_MODIFIED_BY = ? where MEDICINE_INDEX_LOC = ?").toString();
			astrValues = new String[] {strMedicineIndex, WI.getStrValue(strBigQuantity, null), WI.getStrValue(strSmallQuantity, null),
				WI.getStrValue(strPriceSmall, null), WI.getStrValue(strPriceBig, null), WI.getStrValue(strSupIndex, null), strBatchNo, strExpDate, strMfgDate,
				WI.getStrValue(strPoNo, "0"), WI.getTodaysDate(), strAuthID, strInfoIndex};
		}
		if (dbOP.executeUpdate(strSQLQuery, astrValues) < 1)
		{
			this.strErrMsg = "Error in connection. Please try again.";
			System.out.println(strSQLQuery);
			return null;
		}

		return vRetResult;
	}

	/**
	 * Finds the pharmacy location assigned to the client's IP address through the nursing station
	 * tables, and stores it in the session as "PharmaIndex". On success it returns the client
	 * address string, not the location index. With no match, or after an SQLException, it returns
	 * null with a message.
	 */
	public String getPharmacyIndex(DBOperation dbOP, HttpServletRequest req)
	{
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();

		String strTemp = null;
		String strPharmaIndex = null;

		strTemp = req.getRemoteAddr();

		try {
			// When several stations list this address, the first row returned is used.
			PreparedStatement pstmt = dbOP.getPreparedStatement("select PHARMA_LOC_INDEX from HIS_NS_LIST join HIS_NS_IP on (HIS_NS_IP.NS_INDEX = HIS_NS_LIST.NS_INDEX) where IP_ADDRESS = ?");
			pstmt.setString(1, strTemp);
			rs = pstmt.executeQuery();
			strPharmaIndex = rs.next() ? rs.getString(1) : null;
			rs.close(); pstmt.close();
		}
		catch (SQLException sqlE) {
			sqlE.printStackTrace();
		}

		if (strPharmaIndex != null) {
			// getSession(true) creates a session when there is none, so the index is always
			// stored.
			req.getSession(true).setAttribute("PharmaIndex", strPharmaIndex);
		}
		if (strPharmaIndex == null) {
			this.strErrMsg = "Please set Nursing Station settings for this PC.";
			System.out.print(new StringBuffer().append("strErrMsg").append(this.strErrMsg).toString());
			return null;
		}

		return strTemp;
	}

	/**
	 * Returns the INVOICE_STATUS of the lowest-numbered 'Pharmacy' invoice for the given request
	 * index, or null with "No result found." when the request has no invoice.
	 */
	public String getPaymentStatus(DBOperation dbOP, HttpServletRequest req,String strReqIndex)
	{
		WebInterface WI = new WebInterface(req);

		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();

		String strTemp = null;
		String strPharmaIndex = null;

		try
		{
			strSQLQuery = new StringBuffer()
				.append(" select INVOICE_STATUS  from HIS_INVOICE where REQUEST_TYPE = 'Pharmacy' and REQUEST_INDEX =?")
				.append(" order by invoice_index").toString();
			
			rs = dbOP.getPreparedStatement(strSQLQuery, strReqIndex).executeQuery();
			while (rs.next())
				vRetResult.addElement(rs.getString(1));
			rs.close();
			if ((vRetResult != null) && (vRetResult.size() == 0)) {
				this.strErrMsg = "No result found.";

				return null;
			}
		}
		catch (SQLException sqlE)
		{
			this.strErrMsg = "Error in Connection. Please try again.";
			System.out.println(strSQLQuery);

			String strErrorToLog = new StringBuffer().append("Error in sql Query : ").append(strSQLQuery).toString();
			ErrorLog.logError("Error in select query ", strErrorToLog, "Pharmacy", "getPaymentStatus(..)");

			sqlE.printStackTrace();
			return null;
		}

		// Later invoices for the same request are read but ignored. Only the status at the lowest
		// invoice_index is returned.
		return vRetResult.elementAt(0).toString();
	}
}
