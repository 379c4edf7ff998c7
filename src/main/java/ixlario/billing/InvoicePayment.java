/*
 * Reads, creates or updates invoice-related records for a billing web request, with the path
 * chosen by an integer action code. Request fields come through WebInterface, the acting user's
 * index comes from the session, and all SQL runs through DBOperation. Each failure path stores a
 * message for getErrMsg and returns null. Invoice creation runs as one manual transaction inside a
 * class-wide lock.
 */
package ixlario.billing;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.DBOperation;
import utility.WebInterface;

public class InvoicePayment {


    /**
     * Holds the message from the most recent failed call; a successful call does not clear it.
     */
    private String strErrMsg;
	/**
	 * Static, so it is shared by every instance: only one thread at a time can insert an invoice
	 * and then read back its index.
	 */
	private static final Object APPLY_LOCK_CREATEINVOICE=new Object();
	private static final Object APPLY_LOCK_GENERIC=new Object();
	private PreparedStatement pstmtGetRoomStartHr = null;
	private boolean bolIsInPatient;

	public InvoicePayment() { strErrMsg = null; }

	public String getErrMsg() { return strErrMsg; }

	/** Works on invoice information.
	when action == 1, a new invoice is created
	when action == 3 or 4, the invoice is read (action 3 only for the given patient)
	otherwise the patient's name is updated
	strInvoiceType could be "OPD_CONSULTATION, LAB_REQUEST, etc."
	*/
public Vector operateOnInvoice(DBOperation dbOP, 
			HttpServletRequest req, String InvoiceStatus, 
			String strInvoiceType, int iAction) {

	String strSQLQuery     = null;
	ResultSet rs           = null;

	Vector vRetResult = new Vector();
	WebInterface WI = new WebInterface(req);
	String strPatientIndex = WI.fillTextValue("patient_index");
	// A session holding userIndex must already exist, because getSession(false) does not create
	// one.
	String strAuthID       = (String)req.getSession(false).getAttribute("userIndex");
				System.out.print(iAction+""+InvoiceStatus);
	// Action 3 filters by patient and so needs an index; action 4 reads across all patients.
	if( (strPatientIndex == null || strPatientIndex.length() == 0) && iAction == 3) {
		strErrMsg = "Please enter Patient ID"; return null;
	}
	
	// for actions 3 and 4, read the invoice information.
	if( iAction == 3 || iAction ==4) {				
		strSQLQuery = "select INVOICE_INDEX, INVOICE_NO, INVOICE_DATE, INVOICE_TYPE, ADMISSION_INDEX, INVOICE_STATUS, CREATED_BY, PATIENT_INDEX, INVOICE_AMOUNT, BALANCE_AMOUNT from HIS_INVOICE where is_valid = 1 ";
    // InvoiceStatus must not be null. An empty status adds no filter, while a value such as "Not
    // Paid" limits rows to that status.
    if(InvoiceStatus.length() > 0) 
		strSQLQuery += "and INVOICE_STATUS = "+WI.getInsertValueForDB(InvoiceStatus, true, null);	
		
		if(iAction == 3)
			strSQLQuery += " and patient_index = "+WI.getInsertValueForDB(strPatientIndex, true, null);	


		try {
			rs = dbOP.executeQuery(strSQLQuery);
			// Only the first matching row is returned, as ten strings in column order. With no
			// match, the Vector is empty rather than null.
			if(rs.next()) {
				vRetResult.addElement(rs.getString(1));//invoice index
				vRetResult.addElement(rs.getString(2));//invoice no
				vRetResult.addElement(rs.getString(3));//invoice_date
				vRetResult.addElement(rs.getString(4));//invoice type
				vRetResult.addElement(rs.getString(5));//admission index
				vRetResult.addElement(rs.getString(6));//invoice status
				vRetResult.addElement(rs.getString(7));//created by
				vRetResult.addElement(rs.getString(8));//patient index
				vRetResult.addElement(rs.getString(9));//invoice amount
				vRetResult.addElement(rs.getString(10));//balance amount
			}
			rs.close();
			//check for patient information
			if(strPatientIndex == null && iAction != 1) {
				strErrMsg = "Patient index not found.";	
				return null;
			}
			return vRetResult;
		}
		catch(SQLException sqlE) {
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}


	String strFirstName = WI.fillTextValue("fname");
	String strLastName  = WI.fillTextValue("lname");
	String strInvoiceStatus  = "Not Paid";
	String strAdmissionIndex   = WI.fillTextValue("admission_index");
	float flInvAmount = 0f;

	if(strInvoiceType.equals("LAB_REQUEST"))
		WI.fillTextValue("lab_req_index");
	
	if(strInvoiceType.equals("OPD_CONSULTATION"))
		WI.fillTextValue("physician_index");


	//start now saving the data.
	if(iAction == 1) { //create a new invoice
		// Auto-commit is turned off before the lock, so the invoice row and the optional detail
		// row commit or roll back together. Both exit paths turn auto-commit back on.
		dbOP.forceAutoCommitToFalse();
		synchronized(APPLY_LOCK_CREATEINVOICE) {
			try {
				strSQLQuery = "insert into HIS_INVOICE (INVOICE_NO,INVOICE_DATE,INVOICE_TYPE,ADMISSION_INDEX,INVOICE_STATUS,PATIENT_INDEX,CREATED_BY,INVOICE_AMOUNT,BALANCE_AMOUNT, IS_VALID) values ("+
									"'"+"INV-001-122','"+
									WI.getTodaysDate()+"','"+
									strInvoiceType+"',"+
									WI.getInsertValueForDB(strAdmissionIndex, true, null)+",'"+
									strInvoiceStatus+"',"+
									WI.getInsertValueForDB(strPatientIndex, true, null)+" ,"+
									WI.getInsertValueForDB(strAuthID, true, null)+",0,0,1)";
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1)
					throw new SQLException();
				// The new row's key is taken as the highest index created by this user. The lock
				// stops another creation through this class from landing between the insert and
				// this read.
				PreparedStatement pstmt = dbOP.getPreparedStatement("select max(INVOICE_INDEX) from HIS_INVOICE where CREATED_BY = ?");
				pstmt.setString(1, strAuthID);
				rs = pstmt.executeQuery();
				String strInvoiceIndex = rs.next() ? rs.getString(1) : null;
				rs.close(); pstmt.close();
				
				//if invoice type is OPD_CONSULTATION, create an invoice detail entry

				if(strInvoiceType.equals("OPD_CONSULTATION")) {

					// The detail row points at the new invoice index and has an empty department
					// and item name. Its amount is flInvAmount, which is 0 here.
					strSQLQuery = "insert into HIS_INVOICE_DETAILS (INVOICE_INDEX, CHARGING_DEPT, ITEM_NAME, SERVICE_INDEX, AMOUNT, DATE_CREATED, IS_VALID)values( "+ 
										""+strInvoiceIndex+","+
										"'',"+
										"'',"+
										"null,"+
										flInvAmount+","+
										"' "+WI.getTodaysDate()+"',1)";
										
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1)
						throw new SQLException();
				}

			}//end of try
			catch(SQLException sqlE) {
			
				strErrMsg = "Error in Creating new invoice information.";
				dbOP.rollbackOP();
				dbOP.forceAutoCommitToTrue();
				return null;
			}						
			// On success the returned Vector is empty, so the new invoice index is not passed back
			// to the caller.
			dbOP.commitOP();
			dbOP.forceAutoCommitToTrue();
			return vRetResult;
		}
	}

	//update patient information.
	strSQLQuery = "update user_table set fname="+
									WI.getInsertValueForDB(strFirstName, true, null)+
									",mname="+WI.getInsertValueForDB(WI.fillTextValue("mname"), true, null)+
									",lname="+WI.getInsertValueForDB(strLastName, true, null)+
									" where user_index="+WI.getInsertValueForDB(strPatientIndex, true, null);

	// Any action other than 1, 3 or 4 reaches this point and rewrites the patient's first, middle
	// and last names from the request fields.
	if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {					
		strErrMsg = "Error in SQL Query.";
		System.out.println(strSQLQuery);
		return null;
	}
	


	// An update that succeeds also returns an empty Vector.
	return vRetResult;
	}

}
