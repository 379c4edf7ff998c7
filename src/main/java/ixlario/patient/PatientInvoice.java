/*
 * Records and reports hospital patient billing over a caller-supplied DBOperation connection,
 * reading form fields and session values from an HttpServletRequest through WebInterface. Invoices
 * are written as a HIS_INVOICE header plus HIS_INVOICE_DETAILS lines, with line discounts from
 * calculateDiscount and a payment status from CheckPaymentRequired. Payments go to HIS_PAYMENT.
 * Check and credit-card tender rows are first staged in HIS_PAYMENT_OR_DETAIL by
 * operateOnPaymentMode under a session key with payment_index 0; operateOnPaymentNew then checks
 * them against the tendered totals and binds them to the new payment. Ledger, summary and
 * statement methods aggregate invoices, payments and room charges for one admission. Most public
 * methods take an iAction code whose meaning differs per method, and return a flat Vector whose
 * element order is the contract with the caller, or null with a message left in strErrMsg for
 * getErrMsg.
 */
package ixlario.patient;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConversionTable;
import utility.CreateTable;
import utility.DBOperation;
import utility.WebInterface;

public class PatientInvoice{
	/**
	 * Holds the message of the last call that set one. It is not cleared at the start of a call,
	 * so it can still hold an older message. operateOnInvoice also stores a success message here
	 * after inserting the header.
	 */
	private String strErrMsg = null;
	
	public String getErrMsg(){
		return strErrMsg;
	}
	
	/**
	 * Dispatches on iAction. 2 sets INVOICE_STATUS to strPmtstatus and returns an empty Vector. 5
	 * creates an invoice with its detail lines in one transaction and returns the invoice number
	 * followed by the new invoice index. 0 marks an invoice invalid. 3 (one invoice) and 4 (a
	 * list) return 14 values per matching invoice. On create, strRequestType is written to both
	 * INVOICE_TYPE and REQUEST_TYPE; on lookup it filters REQUEST_TYPE.
	 */
	public Vector operateOnInvoice(DBOperation dbOP, HttpServletRequest req, int iAction ,String strPmtstatus, String strRequestType){
		// A missing session, or one without a userIndex attribute, stops the call before any read
		// of the form, since the user index is needed for the creator and modifier columns.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out. Please login again.";
			return null;
		}	
		String strSQLQuery = null;
		java.sql.ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strInvoiceNo = "";
		int randomInt = 0;
		
		String strInvoiceType = WI.fillTextValue("invoice_type");
		String strPhysicianIndex = WI.fillTextValue("physician_index");		
		String strInfoIndex  = WI.fillTextValue("invoice_index");
				
		// The form field is read first, then a request attribute of the same name, so a forwarding
		// servlet can supply the index when the form has none. Admission and patient index use the
		// same fallback below.
		if(strInfoIndex != null && strInfoIndex.length() == 0 && req.getAttribute("invoice_index") != null)
			strInfoIndex = req.getAttribute("invoice_index").toString();
		
		// Only a create (iAction 5) with no invoice index gets a number: "Inv-", today's date in
		// WI format 12, then a random integer from 0 to 999999 with no padding. A draw of 4217
		// appends just the four digits 4217. In every other case strInvoiceNo stays empty.
		if(strInfoIndex != null && strInfoIndex.length() == 0 && iAction == 5){			
		Random randomGenerator = new Random();
		 randomInt = randomGenerator.nextInt(1000000);

		strInvoiceNo = new StringBuffer().append("Inv-").append(WI.getTodaysDate(12)).append(randomInt).toString();

		}
						
		// The invoice_type form value read above is replaced here, so from now on strInvoiceType
		// and strRequestType hold the same string. This is why the missing-request check below
		// compares it with "Consultation" and "Surgery".
		strInvoiceType = strRequestType;
			
		String strAdmissionIndex = WI.getStrValue(WI.fillTextValue("admission_index"),"");
		if(strAdmissionIndex.length() == 0 && req.getAttribute("admission_index") != null)
			strAdmissionIndex = req.getAttribute("admission_index").toString();
		
		String strInvoiceStatus = WI.fillTextValue("invoice_status");
		String strInvoiceAmount = WI.fillTextValue("invoice_amount");
		String strBalanceAmt = "0";	
		String strDiscountIndex = WI.fillTextValue("discount_index");
		String strDiscountAmt  = WI.fillTextValue("discount_amount");
		String strPatientIndex = WI.getStrValue(WI.fillTextValue("patient_index"));
		if(strPatientIndex.length() == 0 && req.getAttribute("patient_index") != null)
			strPatientIndex = req.getAttribute("patient_index").toString();
		String strRequestIndex = null; 
		
		// Requests of type "5" take their index from lab_request_index, others from request_index.
		// A request attribute, when present, overrides either form value, unlike the patient and
		// admission fallbacks, which apply only when the field is empty.
		if(strInvoiceType != null && strInvoiceType.equals("5"))
			strRequestIndex = WI.fillTextValue("lab_request_index");
		else
			strRequestIndex = WI.fillTextValue("request_index");
		if(req.getAttribute("request_index") != null)
			strRequestIndex = req.getAttribute("request_index").toString();
		
		// Number of posted detail lines. Line i arrives as amount<i>, service_type<i>,
		// service_index<i> and detail_index<i>. A non-numeric value throws NumberFormatException
		// out of this method.
		int intTotalCount = 0;
		if(!WI.fillTextValue("total_records").equals(""))
			intTotalCount = Integer.parseInt(WI.fillTextValue("total_records"));
		
		// The discount defaults to "0" so the subtraction on create can parse it and
		// DISCOUNT_AMOUNT is bound as a number rather than an empty string.
		if(strDiscountAmt.length() == 0)
			strDiscountAmt = "0";
		
		float fltInvPayable = 0;
		
		// Status-only update. After it no later branch matches, so the call ends by returning the
		// empty Vector. An update that touches no row is turned into an SQLException to reach the
		// shared error path.
		if(iAction == 2){
			strSQLQuery = new StringBuffer().append("update HIS_INVOICE set INVOICE_STATUS =? where INVOICE_INDEX = ?").toString();
			try{
					if(dbOP.executeUpdate(strSQLQuery, strPmtstatus, strInfoIndex) < 1) 
						throw new SQLException();
				}
				catch(SQLException sqlE){
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					strErrMsg = "Error in SQL Query. Couln't update status";
					return null;
				}
		}
				 
		if(iAction == 5){
		// An existing invoice for the same request index and request type blocks creation. The
		// lookup has no IS_VALID condition, so an invalidated invoice for that request also
		// counts.
		if(strRequestIndex != null && strRequestIndex.length() > 0){		
			strSQLQuery = new StringBuffer().append("select INVOICE_INDEX from HIS_INVOICE where REQUEST_INDEX =?").
		 						append(" and REQUEST_TYPE = ?").toString();
				
			if(dbOP.getResultOfAQuery(strSQLQuery, strRequestIndex, strRequestType) != null){
					strErrMsg = "Duplicate Entry . Failed to proceed.";
					return null;
			}
		}
		else{
			// Without a request index, only "Consultation", "Surgery" or type "7" invoices may
			// proceed. Type "7" additionally needs a physician index.
			if(!strInvoiceType.equals("Consultation") && !strInvoiceType.equals("Surgery")  && !strRequestType.equals("7")){
				strErrMsg = "Request Index is missing .Please Try again";
				return null;
		}
		}
			if(strRequestType.equals("7") && strPhysicianIndex.length() == 0){
				strErrMsg = "Physician Index is missing .Please Try again";
				return null;
			}
			
			// A new invoice starts as "Not Paid". The max-index lookup after the insert filters on
			// this status value, and the totals update may later change it to "Not Required".
			strInvoiceStatus = "Not Paid";
			// Zero detail lines means there is nothing to bill, so the call stops before any
			// write.
			if(intTotalCount == 0){
				strErrMsg = "Request is not done yet.please generate invoice after adding the request.";
				return null;
			}
			// Provisional payable from the form; for example, invoice_amount 1500 and
			// discount_amount 200 give 1300. It is only stored by the header insert and is
			// replaced by the sum of line payables after the detail loop.
			if(strInvoiceAmount.length() > 0 )
				fltInvPayable = Float.parseFloat(strInvoiceAmount)- Float.parseFloat(strDiscountAmt);
			else	
			 	fltInvPayable = 0;
			
			 // CheckPaymentRequired does not read its amount argument. It answers 1 when the
			 // admission's remaining credit (limit minus valid payables plus valid payments) is
			 // positive, which stores PAYMENT_STATUS 2, and 0 otherwise, which stores 0. Per the
			 // payment code's own notes, 2 means due and 0 means paid.
			 int intIsPaymentRequired = CheckPaymentRequired(dbOP,fltInvPayable,strAdmissionIndex) ;
			 String strPaymentStatus = "0";
			String strFromTable = WI.fillTextValue("from_table");
			
			if(intIsPaymentRequired == 1) 
				strPaymentStatus = "2";
			else
			strPaymentStatus = "0";
			
			// Creation time is stored four ways: the 12-hour hour (Calendar.HOUR, 0 to 11), the
			// minute, an AM flag written as 1 for AM and 0 for PM, and a fractional hour from
			// ConversionTable.convert12HourSystemTo24 plus minutes/60. At 2:30 PM the parts are
			// hour 2, minute 30 and flag 0, and 0.5 is added to the converted hour.
			boolean bolIsAM = false;
			Calendar cal = Calendar.getInstance();
			
			String strInvTimeHr = Integer.toString(cal.get(Calendar.HOUR));
			String strInvTimeMin = Integer.toString(cal.get(Calendar.MINUTE));
			
			int intAmpm = 0;
			bolIsAM = cal.get(Calendar.AM_PM) == Calendar.AM;
			
			intAmpm = bolIsAM ? 1 : 0;
		
			double dInvTime = ConversionTable.convert12HourSystemTo24(Integer.parseInt(strInvTimeHr),bolIsAM) 
		   				   + Double.parseDouble(strInvTimeMin)/60;
			
			// Today's date in WI format 28, parsed to a long. INV_DATE_LONG is the column that
			// constructPatientLedger1 and getAllPF order by.
			long lInvDateInLong = Long.parseLong(WI.getTodaysDate(28));

			// Header insert mixing bound and inline values. The ten ? markers take, in order,
			// INVOICE_TYPE, ADMISSION_INDEX, PATIENT_INDEX, INVOICE_AMOUNT, DISCOUNT_INDEX,
			// DISCOUNT_AMOUNT, REQUEST_INDEX, PHYSICIAN_INDEX, REQUEST_TYPE and FROM_TABLE, so the
			// executeUpdate arguments must keep that order. Invoice number, status, balance,
			// payable, date, creator, payment status and the time fields are written into the
			// text.
			strSQLQuery = " insert into HIS_INVOICE "+ 
						  " (INVOICE_NO,INVOICE_TYPE,ADMISSION_INDEX,PATIENT_INDEX, "+
						  "	INVOICE_STATUS,INVOICE_AMOUNT,BALANCE_AMOUNT,DISCOUNT_INDEX,DISCOUNT_AMOUNT, INV_AMT_PAYABLE, "+
						  "	REQUEST_INDEX,IS_VALID,INVOICE_DATE,CREATED_BY, PHYSICIAN_INDEX, REQUEST_TYPE, FROM_TABLE, PAYMENT_STATUS, "+
						  " INV_DATE_LONG, INV_TIME_FL, INV_TIME_HR, INV_TIME_MIN, INV_TIME_AMPM) values("+
						  "'"+strInvoiceNo+"',?,?,?,"+ 
						  "'"+strInvoiceStatus +"',?,'"+ strBalanceAmt +"',"+
						  "?,?,'"+ fltInvPayable +"',?,1,"+
						  "'"+WI.getTodaysDate()+"',"+strAuthID + ",?,?,?,"+strPaymentStatus+","+
				 		   lInvDateInLong+","+dInvTime+","+strInvTimeHr+","+strInvTimeMin+","+intAmpm +")";
			
			// From here, the header, its detail lines, the totals update and the lab flag share
			// one transaction committed at the end. Each failure path rolls back, and most also
			// turn auto-commit back on.
			dbOP.forceAutoCommitToFalse();
				try{
					if(dbOP.executeUpdate(strSQLQuery, strInvoiceType, WI.getStrValue(strAdmissionIndex, null), WI.getStrValue(strPatientIndex, null),
							WI.getStrValue(strInvoiceAmount, null), WI.getStrValue(strDiscountIndex, null), strDiscountAmt, WI.getStrValue(strRequestIndex, null),
							WI.getStrValue(strPhysicianIndex, null), strRequestType, strFromTable) < 1) 
						throw new SQLException();
					else	
						strErrMsg = "Bill is generated sucessfully.";
					// The invoice number is returned first. The new index is added as the second
					// element if the lookup below finds it.
					vRetResult.addElement(strInvoiceNo);
				}
				catch(SQLException sqlE){
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					strErrMsg = "Error in SQL Query.";
					dbOP.rollbackOP();
					dbOP.forceAutoCommitToTrue();
					return null;
				}
				// The new header's INVOICE_INDEX is taken as the largest one among "Not Paid"
				// invoices matching the patient, request and admission just written. The query
				// runs on the same connection, so it sees the uncommitted insert.
				strSQLQuery = "select max(INVOICE_INDEX) from HIS_INVOICE where INVOICE_STATUS='Not Paid' ";
				Vector vParams = new Vector();//values bound in the order of their ?
				if(strPatientIndex != null && strPatientIndex.length() > 0){					
					strSQLQuery = strSQLQuery + "and PATIENT_INDEX=?";
					vParams.addElement(strPatientIndex);
				}
				if(strRequestIndex.length() > 0){					
					strSQLQuery = strSQLQuery + "and REQUEST_INDEX =?";
					vParams.addElement(strRequestIndex);
				}
				if(strAdmissionIndex.length() > 0){					
					strSQLQuery = strSQLQuery + "and ADMISSION_INDEX =?";
					vParams.addElement(strAdmissionIndex);
				}
				
				String strInvoiceIndex = "";
				try{
						rs = dbOP.getPreparedStatement(strSQLQuery, (String[]) vParams.toArray(new String[0])).executeQuery();
						// The index found here is written into every detail line and into the
						// totals update below.
						if(rs.next()){	
							strInvoiceIndex = rs.getString(1);
							vRetResult.addElement(strInvoiceIndex);
						}
				}
				catch(SQLException sqlE){
							sqlE.printStackTrace();
							System.out.println(strSQLQuery);
							strErrMsg = "Error in SQL Query.";
							dbOP.rollbackOP();
							return null;
				}
				
				// Per-invoice totals are rebuilt from the lines. fltInvPayable is reset so the
				// header ends with the sum of line payables rather than the form's figure. The HMO
				// totals stay 0 in this path.
				float fltDiscount = 0;
				float fltInvDiscount = 0;
				float fltPrice = 0;
				float fltPayable = 0;
				
				double dHmoAmount = 0 ;
				double dPatientPayable =0 ;
				double dInvHmoAmount  = 0;
				double dInvPatientPayable = 0;
				fltInvPayable = 0;
				for(int i=0; i< intTotalCount ; i++){
					// A type "7" line is priced at the whole invoice_amount and gets the discount
					// rule calculateDiscount uses when no service index is given. Other lines use
					// their own amount<i> and their service-specific rule. For example, price 1000
					// with a 10 percent rule gives discount 100 and payable 900, and these are
					// added to the invoice's discount and payable totals.
					if(WI.fillTextValue("service_type"+i).equals("7"))
						fltPrice = Float.parseFloat(WI.fillTextValue("invoice_amount"));
					else
						fltPrice = Float.parseFloat(WI.fillTextValue("amount"+i));	
						
					if(WI.fillTextValue("service_type"+i).equals("7"))
					fltDiscount = calculateDiscount(dbOP,strAdmissionIndex,fltPrice,null,strRequestIndex);
					else 
					fltDiscount = calculateDiscount(dbOP,strAdmissionIndex,fltPrice,WI.fillTextValue("service_index"+i),	strRequestIndex);
					
					fltPayable = fltPrice - fltDiscount ;
					
					fltInvDiscount = fltInvDiscount + fltDiscount;
					fltInvPayable  = fltInvPayable  + fltPayable ;
					
					// The patient share equals the line payable, since no HMO amount is subtracted
					// here. The invoice's patient payable is the sum of these shares.
					dPatientPayable = fltPrice - fltDiscount;
					dInvPatientPayable += dPatientPayable;
					
					// Detail insert. Price, discount, payable and the shares are inlined. The five
					// ? markers take SERVICE_INDEX, ADMISSION_INDEX, PATIENT_INDEX, SERVICE_TYPE
					// and DETAIL_INDEX in that order. A failing line rolls back the whole invoice.
					strSQLQuery = " insert into HIS_INVOICE_DETAILS "+
								  " (INVOICE_INDEX,SERVICE_INDEX,AMOUNT,ADMISSION_INDEX,PATIENT_INDEX, "+
								  " SERVICE_TYPE,DETAIL_INDEX,IS_VALID,DATE_CREATED,CREATED_BY,PAYMENT_STATUS, DISCOUNT, AMOUNT_PAYABLE,HMO_AMOUNT, PATIENT_PAYABLE ) "+
								  " values('"+ strInvoiceIndex +"',?,'"+ fltPrice 
								  +"',?,?,?," 
								  +"?,1,'"+WI.getTodaysDate()+"',"+strAuthID +","+ strPaymentStatus+","+fltDiscount+","+fltPayable +","+dHmoAmount +","+dPatientPayable+")";
								  
								  
					try{
						if(dbOP.executeUpdate(strSQLQuery, WI.getStrValue(WI.fillTextValue("service_index"+i), null), WI.getStrValue(strAdmissionIndex, null),
								WI.getStrValue(strPatientIndex, null), WI.fillTextValue("service_type"+i), WI.getStrValue(WI.fillTextValue("detail_index"+i), null)) < 1) 
							throw new SQLException();
						}
					catch(SQLException sqlE){
							sqlE.printStackTrace();
							System.out.println(strSQLQuery);
							strErrMsg = "Error in SQL Query.";
							dbOP.rollbackOP();
							dbOP.forceAutoCommitToTrue();
							return null;
						}
				}
			// If the lines leave the patient nothing to pay, for example because every line is
			// fully discounted, the header status becomes "Not Required" instead of "Not Paid".
			if(dInvPatientPayable == 0){
				strInvoiceStatus = "Not Required";			
			}
			
			// Writes the loop totals over the provisional header values. For example, two lines of
			// 1000 and 500 with a 10 percent discount store DISCOUNT_AMOUNT 150 and
			// INV_AMT_PAYABLE 1350.
			strSQLQuery = " update HIS_INVOICE set DISCOUNT_AMOUNT =" + fltInvDiscount + " , INV_AMT_PAYABLE = "+fltInvPayable +" , INVOICE_STATUS = '"+strInvoiceStatus+"'," + 
						  " HMO_AMOUNT = " + dInvHmoAmount + "," + 
						  " PATIENT_PAYABLE = " + dInvPatientPayable+
						  " where INVOICE_INDEX ="+ strInvoiceIndex;
			
				try{
						if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) 
							throw new SQLException();	
				}
				catch(SQLException sqlE){
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					strErrMsg = "Error in SQL Query.";
					dbOP.rollbackOP();
					dbOP.forceAutoCommitToTrue();
					return null;
				}
				
			// Runs only when a lab request index was posted: it flags that request as invoiced in
			// the same transaction. If no lab request row matches, the whole invoice is rolled
			// back.
			if(WI.fillTextValue("lab_request_index").length() > 0 ){ // in case of pathalogical lab
				strSQLQuery = "update HIS_LAB_REQUEST set IS_Invoiced = 1 ";
				strSQLQuery =  strSQLQuery + " where LAB_REQ_INDEX =?" ;
				
					try{
						if(dbOP.executeUpdate(strSQLQuery, WI.fillTextValue("lab_request_index")) < 1) 
							throw new SQLException();	
					}
					catch(SQLException sqlE){
						sqlE.printStackTrace();
						System.out.println(strSQLQuery);
						strErrMsg = "Error in SQL Query.";
						dbOP.rollbackOP();
						dbOP.forceAutoCommitToTrue();
						return null;
					}
			}
			
			// Commits the header, lines and flags together, then restores auto-commit for the
			// shared connection.
			dbOP.commitOP();
			dbOP.forceAutoCommitToTrue();
			return vRetResult;	
		}
		
		else if(iAction == 0){
			
			// Soft delete: only the header's IS_VALID goes to 0, with the modifier and date
			// recorded. Its detail lines are left as they are, and an empty Vector signals
			// success.
			strSQLQuery = "update HIS_INVOICE set IS_VALID = 0, LAST_MODIFIED_DATE = '"+ WI.getTodaysDate() +"'," + 
							" LAST_MODIFIED_BY = "+ strAuthID +" where INVOICE_INDEX = ?";
			if(dbOP.executeUpdate(strSQLQuery,strInfoIndex) < 1){
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query. Please try again.";
				return null;
			}
			return new Vector();
		}
		else if(iAction == 3 || iAction == 4){
			
			// Viewing one invoice (3) needs its index; the list (4) does not.
			if(strInfoIndex.length() == 0 && iAction == 3){
				strErrMsg = "Please select invoice  number.";
				return null;
			}
				
			// Each row carries the patient's name, joined in SQL with +, and ID number from
			// USER_TABLE matched on PATIENT_INDEX. The left join keeps invoices that have no
			// matching user.
			strSQLQuery = "select INVOICE_INDEX, INVOICE_NO, ADMISSION_INDEX,PATIENT_INDEX,INVOICE_STATUS,INVOICE_TYPE,INVOICE_AMOUNT, "+
						  " DISCOUNT_AMOUNT,INV_AMT_PAYABLE,HMO_AMOUNT, PATIENT_PAYABLE, INVOICE_DATE, FNAME + ' ' + LNAME, USER_TABLE.ID_NUMBER  "+
						  " from HIS_INVOICE "+
						  " left join USER_TABLE on USER_INDEX = PATIENT_INDEX";
		
			Vector vParams = new Vector();//values bound in the order of their ?
			// Each optional filter appends its clause and pushes its value together. A filter with
			// an empty value adds nothing, and only valid invoices are returned.
			if(iAction == 3 && strInfoIndex.length() > 0) {
				strSQLQuery = strSQLQuery + " where HIS_INVOICE.IS_VALID = 1 and INVOICE_INDEX = ?";
				vParams.addElement(strInfoIndex);
			}
			else
				strSQLQuery = strSQLQuery + " where HIS_INVOICE.IS_VALID = 1";
				
			if(strPatientIndex.length() > 0) {
				strSQLQuery = strSQLQuery + " and PATIENT_INDEX = ?";
				vParams.addElement(strPatientIndex);
			}
			
			if(strPmtstatus != null && strPmtstatus.length() > 0) {
				strSQLQuery = strSQLQuery + " and PAYMENT_STATUS = ?";
				vParams.addElement(strPmtstatus);
			}
			
			if(strRequestType != null && strRequestType.length() > 0) {
				strSQLQuery = strSQLQuery + " and REQUEST_TYPE =?";
				vParams.addElement(strRequestType);
			}
			
			if(WI.fillTextValue("invoice_no").length() > 0) {
				strSQLQuery = strSQLQuery + " and INVOICE_NO =?";
				vParams.addElement(WI.fillTextValue("invoice_no"));
			}
			
			if(WI.fillTextValue("invoice_type").length() > 0) {
				strSQLQuery = strSQLQuery + " and INVOICE_TYPE =?";
				vParams.addElement(WI.fillTextValue("invoice_type"));
			}
			
			try{
				rs = dbOP.getPreparedStatement(strSQLQuery, (String[]) vParams.toArray(new String[0])).executeQuery();
				// Fourteen values per invoice, in select order, except the type column, which is
				// relabelled for "7" and "5" and otherwise passed through. Callers step through
				// the Vector in strides of 14.
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					if(rs.getString(6).equals("7")) // 7 is for module pf
						vRetResult.addElement("PF");
					else if(rs.getString(6).equals("5")) // 5 is for module Lab
						vRetResult.addElement("Lab");
					else
						vRetResult.addElement(rs.getString(6));
						 
					vRetResult.addElement(rs.getString(7));
					vRetResult.addElement(rs.getString(8));
					vRetResult.addElement(rs.getString(9));
					vRetResult.addElement(rs.getString(10));
					vRetResult.addElement(rs.getString(11));
					vRetResult.addElement(rs.getString(12));
					vRetResult.addElement(rs.getString(13));
					vRetResult.addElement(rs.getString(14));
					
					
				}
				rs.close();
				// No matching invoice is reported as null with a message rather than as an empty
				// Vector.
				if(vRetResult.size() == 0){
					strErrMsg = "No Record found.";
					return null;
				}
			}
			catch(SQLException sqlE){
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				return null;
			}
		}
		return vRetResult;
	}
											   									  
	
	/**
	 * Single-invoice payment. iAction 1 inserts one HIS_PAYMENT row for the posted invoice and
	 * marks that invoice Paid. 3 (one payment) and 4 (all) return six values per payment for an
	 * invoice or admission. It opens no transaction of its own and runs in the connection's
	 * current commit mode.
	 */
	public Vector operateOnPayment(DBOperation dbOP, HttpServletRequest req, int iAction){
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out. Please login again.";
			return null;
		}
		String strSQLQuery = null;
		java.sql.ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		

		String strInvoiceNo = WI.fillTextValue("invoice_no");		
		String strPatientIndex = WI.fillTextValue("patient_index");
		if(strPatientIndex.length() ==0 && req.getAttribute("patient_index") != null )
			strPatientIndex = req.getAttribute("patient_index").toString();
		
		String strInvoiceIndex = WI.fillTextValue("invoice_index");
		
		
		String strPatientID = "";
		if(strPatientIndex == null) {
			strPatientID = WI.fillTextValue("patient_no");
			if(strPatientID == null && iAction == 1) {
				strErrMsg = "Please select a Patient";
				return null; 
			}
			strPatientIndex = "";
		}
		if(strInvoiceIndex == null && strInvoiceNo != null)
			strInvoiceIndex = "";
		
		String strPaymentIndex = WI.fillTextValue("info_index");

		
		
		String strInvoiceType = WI.fillTextValue("invoice_type");		
		String strAdmissionIndex = WI.fillTextValue("admission_index");	
		String strInvoiceAmount = WI.fillTextValue("invoice_amount");
		String strPaymentAmount = WI.fillTextValue("payment_amount");
		String strBalanceAmt = "0";
		
		String strTransactionID = WI.fillTextValue("transaction_id");
		String strPaymentMode = WI.fillTextValue("payment_mode");
		String strCardType = WI.fillTextValue("card_type");
		
		if(iAction == 1){
			if(strInvoiceIndex.length() == 0){
			}
			// The payment amount is the one required field on insert. It is bound as a string and
			// not parsed here.
			if(strPaymentAmount.length() == 0){
				strErrMsg = "Please enter payment amount";
				return null;
			}
			// Same time breakdown as invoice creation: 12-hour hour, minute, 1 for AM or 0 for PM,
			// and a fractional hour.
			boolean bolIsAM = false;
			Calendar cal = Calendar.getInstance();
			
			String strPymtTimeHr = Integer.toString(cal.get(Calendar.HOUR));
			String strPymtTimeMin = Integer.toString(cal.get(Calendar.MINUTE));
			
			int intAmpm = 0;
			bolIsAM = cal.get(Calendar.AM_PM) == Calendar.AM;
			
			intAmpm = bolIsAM ? 1 : 0;
		
			double dPymtTime = ConversionTable.convert12HourSystemTo24(Integer.parseInt(strPymtTimeHr),bolIsAM) 
		   				   + Double.parseDouble(strPymtTimeMin)/60;
		   				   
		   long lPaymentDateInLong = Long.parseLong(WI.getTodaysDate(28));
		   
			// Nine ? markers, in order: INVOICE_INDEX, INVOICE_TYPE, ADMISSION_INDEX,
			// PATIENT_INDEX, PAYMENT_AMOUNT, INVOICE_AMOUNT, PAYMENT_MODE, CARD_TYPE and
			// TRANSACTION_ID. BALANCE_AMOUNT is always written as 0.
			strSQLQuery = "insert into HIS_PAYMENT "+ 
						   "(INVOICE_INDEX,INVOICE_TYPE,ADMISSION_INDEX,PATIENT_INDEX, "+
						   "PAYMENT_AMOUNT,INVOICE_AMOUNT,BALANCE_AMOUNT,PAYMENT_MODE, "+
						   "CARD_TYPE,IS_VALID,PAYMENT_DATE,CREATED_BY, TRANSACTION_ID,PAYMENT_DATE_LONG, " +
						   "PAYMENT_TIME_FL, PAYMENT_TIME_HR, PAYMENT_TIME_MIN, PAYMENT_TIME_AMPM) values("+
						   "?,?,?,?,"+
						   "?,?,'"+ strBalanceAmt +"',"+
						   "?,?, 1, "+
						   "'"+WI.getTodaysDate()+"',"+strAuthID+",?,"+lPaymentDateInLong+","+dPymtTime+","+strPymtTimeHr+","+strPymtTimeMin+","+intAmpm +")";
		try{
				if(dbOP.executeUpdate(strSQLQuery, strInvoiceIndex, WI.getStrValue(strInvoiceType, null), WI.getStrValue(strAdmissionIndex, null),
						WI.getStrValue(strPatientIndex, null), strPaymentAmount, WI.getStrValue(strInvoiceAmount, null), strPaymentMode, strCardType, strTransactionID) < 1) 
					throw new SQLException();
								   
			int intIsPaymentRequired = CheckPaymentRequired(dbOP,0,strAdmissionIndex) ;
			String strPaymentStatus = "0";
			
			String strFromTable = WI.fillTextValue("from_table");
			
			if(intIsPaymentRequired == 1) 
				strPaymentStatus = "2";// due
			else
				strPaymentStatus = "0";// paid
							   
		    // The invoice is set to 'Paid' with PAYMENT_STATUS 1 whatever amount was posted. An
		    // invoice index matching no row raises the SQLException path.
		    strSQLQuery = " update HIS_INVOICE set INVOICE_STATUS = 'Paid', PAYMENT_STATUS = 1 where Invoice_index=?" ;
			if(dbOP.executeUpdate(strSQLQuery, strInvoiceIndex) < 1) 
				throw new SQLException();
			}
			catch(SQLException sqlE){
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				return null;
			}
		}
		// A lookup needs at least an invoice or an admission index. Both are applied when given,
		// and iAction 3 also narrows the result to the payment named by info_index.
		if(iAction == 3 || iAction == 4){
			if(strInvoiceIndex.length() == 0 && strAdmissionIndex.length() == 0){ 
				strErrMsg = "Please select a invoice ";
				return null;
			}
		
			strSQLQuery = "Select PAYMENT_INDEX,PAYMENT_AMOUNT, PAYMENT_MODE,CARD_TYPE, TRANSACTION_ID,PAYMENT_DATE "+ 
						   " from HIS_PAYMENT where IS_VALID=1 ";
			
			Vector vParams = new Vector();//values bound in the order of their ?
			if(strInvoiceIndex.length() > 0) {
				strSQLQuery = strSQLQuery + " and invoice_index = ?"; 
				vParams.addElement(strInvoiceIndex);
			}
			
			if(strAdmissionIndex.length() > 0) {
				strSQLQuery = strSQLQuery + " and ADMISSION_INDEX = ?"; 
				vParams.addElement(strAdmissionIndex);
			}
			if(iAction == 3) {
				strSQLQuery = strSQLQuery + " and payment_index = ?"; 
				vParams.addElement(strPaymentIndex);
			}
			
			try{
				rs = dbOP.getPreparedStatement(strSQLQuery, (String[]) vParams.toArray(new String[0])).executeQuery();
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					// Six values per payment; the date is converted by
					// ConversionTable.convertMMDDYYYY.
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(6),true));
				}
				rs.close();
				if(vRetResult.size() == 0){
					strErrMsg = "Payment information not found.";
					return null;
				}
			}
			catch(SQLException sqlE){
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				return null;
			}
		}
		return vRetResult;
	}

	/**
	 * Remaining credit for an admission is the credit limit minus the sum of valid INV_AMT_PAYABLE
	 * plus the sum of valid PAYMENT_AMOUNT; the method answers 1 when that is positive and 0
	 * otherwise. For example, limit 5000, payables 3000 and payments 500 give 2500, so 1. Limit
	 * 1000 with payables 1500 and no payments gives -500, so 0. invAmount is not used.
	 */
	public int CheckPaymentRequired(DBOperation dbOP , float invAmount , String strAdmissionIndex )
		{
			String strTotalCharging =	  dbOP.mapOneToOther("HIS_INVOICE","ADMISSION_INDEX",strAdmissionIndex ,"sum(INV_AMT_PAYABLE)", " and is_valid=1") ;
			String strCreditLimit = "";
			strCreditLimit	 = dbOP.mapOneToOther("HIS_PATIENT_ADMINFO","ADMISSION_INDEX",strAdmissionIndex,"(CREDIT_LIMIT)"," ");
			String strPayments = 	dbOP.mapOneToOther("HIS_PAYMENT","ADMISSION_INDEX",strAdmissionIndex,"sum(PAYMENT_AMOUNT)"," and is_valid=1");
			
				double dblCreditLimit = 0;
				double dblTotalCharging = 0;	
				double dblTotalPayment = 0;
				
				// Without a credit limit value the answer is 0 before anything is parsed. Null
				// sums below are treated as 0.
				if(strCreditLimit == null)
				return 0;
				
				dblCreditLimit = Double.parseDouble(strCreditLimit);
			
			if(strTotalCharging != null)
				dblTotalCharging = Double.parseDouble(strTotalCharging);
			if(strPayments != null)
				dblTotalPayment = Double.parseDouble(strPayments);
			if(dblCreditLimit - dblTotalCharging + dblTotalPayment > 0)
				return 1;
			else
				return 0;
		
		}
		
	/**
	 * Returns the remaining-credit figure itself, for example 5000 - 3000 + 500 = 2500, or 0
	 * without a credit limit. When the admission has no invoice sum it returns the plain limit,
	 * and payments are not added.
	 */
	public double CheckCurrentCreditLimit(DBOperation dbOP,String strAdmissionIndex) {
		
		String strTotalCharging = dbOP.mapOneToOther("HIS_INVOICE", "ADMISSION_INDEX", strAdmissionIndex, "sum(INV_AMT_PAYABLE)"," and is_valid=1");
		String strCreditLimit = dbOP.mapOneToOther("HIS_PATIENT_ADMINFO", "ADMISSION_INDEX", strAdmissionIndex, "(CREDIT_LIMIT)", "");
		String strPayments = dbOP.mapOneToOther("HIS_PAYMENT", "ADMISSION_INDEX",	strAdmissionIndex, "sum(PAYMENT_AMOUNT)", " and is_valid=1");
		double dblCreditLimit = 0;
		double dblTotalCharging = 0;

		double dblTotalPayment = 0;

		if (strCreditLimit == null)
			return 0;

		dblCreditLimit = Double.parseDouble(strCreditLimit);

		if (strTotalCharging != null) {
			dblTotalCharging = Double.parseDouble(strTotalCharging);
			if (strPayments != null)
				dblTotalPayment = Double.parseDouble(strPayments);
			return (dblCreditLimit - dblTotalCharging + dblTotalPayment);		
		}		
		else 
			return dblCreditLimit;
	}
	
	/**
	 * Flat ledger for one admission. Valid invoices, valid payments and valid room charges are
	 * copied into a uniquely named temporary table with one shared column layout. They are read
	 * back by date, with room charges before invoices before payments on the same date, and turned
	 * into 16 values per entry with a running balance. The temporary table is dropped on both the
	 * success and the SQL-error path.
	 */
	public Vector constructPatientLedger(DBOperation dbOP, HttpServletRequest req, String strAdmissionIndex){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		java.sql.ResultSet rs = null;
		double dBalance = 0d;
		boolean bolIsDebit = false;
		// An empty argument falls back to the admission_index form field; with neither there is
		// nothing to report.
		if(strAdmissionIndex == null || strAdmissionIndex.length() == 0)
			strAdmissionIndex = WI.fillTextValue("admission_index");
		
		String strTemp = null;
		if(strAdmissionIndex.length() == 0){
			strErrMsg = "Admission reference not found";
			return null;
		}
		// Seventeen columns, filled by position by the three insert-select statements below, so
		// each select must list exactly seventeen expressions in this order.
		CreateTable CT = new CreateTable();
		String strTempTable = CT.createUniqueTable(dbOP, 
				"(transaction_date smalldatetime, charge_name nvarchar(128), "+
				" note varchar(256), payment_for tinyint, or_number nvarchar(32), "+
				" amount float, is_debit tinyint, payable_type tinyint, "+
				" create_time float,cash_ float, "+
				" check_ float, cc_ float, "+
				" charge_to_index_ nvarchar(128), ref_index int, created_by int, "+
				" is_foc tinyint, actual_rm_rate money)");
		
		if(strTempTable == null){
			strErrMsg = "Error in Creating Temporary Table";
			return null;
		}		
		
		//optional for sub-ledger - payment if payment for search..		
		String strChargeToType = WI.fillTextValue("charge_to_index");
		String strIncludeAll   = WI.fillTextValue("include_all");
		// Builds the charge-to filter. charge_to_index alone gives " and (charge_to_index = ?)".
		// Adding include_all gives " and (charge_to_index = ? or charge_to_index is null)".
		// include_all alone, or neither, gives an empty filter. The invoice and payment copies use
		// it; the room charge copy does not.
		String strCon = "";
		if(strChargeToType.length() > 0) 
			strCon = " and (charge_to_index = ?";
		
		if(strIncludeAll.length() > 0) {
			if(strCon.length() > 0)
				strCon = strCon +" or charge_to_index is null)";
		}
		else if(strCon.length() > 0) 
			strCon = strCon +")";
			
		
		//transaction date, charge name, note, payment for, or no, amount, is_debit, payable type, cash, check, cc, charge to index, ref index, created by
		strSQLQuery = 
			"insert into "+strTempTable+
			" select INVOICE_DATE, REQUEST_TYPE, note, 1, INVOICE_NO, "+
			" INV_AMT_PAYABLE, 1, null, null, 0, 0, 0, FROM_TABLE, "+
			" REQUEST_INDEX, CREATED_BY, null, null "+
			" from HIS_INVOICE "+
			" where HIS_INVOICE.is_valid = 1 and admission_index = ?"+strCon;
			
		// Invoices go in with is_debit 1 and payment_for 1, INVOICE_NO as or_number, REQUEST_TYPE
		// as charge_name, FROM_TABLE as charge-to and REQUEST_INDEX as ref_index. The check is < 0
		// rather than < 1 because copying zero rows is normal.
		try{
			if(dbOP.executeUpdate(strSQLQuery, strAdmissionIndex, strChargeToType) < 0)
				throw new SQLException();						
				
			// Payments go in with is_debit 0 and INVOICE_TYPE as payment_for. PAYMENT_TIME_FL
			// becomes create_time so same-day payments sort by time, and PAYMENT_INDEX becomes
			// ref_index.
			strSQLQuery = 
			"insert into "+strTempTable+
			" select PAYMENT_DATE, null, NOTE, INVOICE_TYPE, INVOICE_INDEX, PAYMENT_AMOUNT, "+
			" 0, null, PAYMENT_TIME_FL, null, null, null, null,  "+
			" PAYMENT_INDEX, CREATED_BY, 0, null from HIS_PAYMENT "+
			" where is_valid = 1 and admission_index = ?"+strCon;
			if(dbOP.executeUpdate(strSQLQuery, strAdmissionIndex, strChargeToType) < 0)
				throw new SQLException();
				
			// Room charges go in with is_debit 2 and payment_for 0, their own charge_to_index, and
			// ROOM_PRICE as actual_rm_rate, which the description later compares with the charged
			// amount.
			strSQLQuery = "insert into "+strTempTable+
			" select payable_for_date, null, HIS_PATIENT_ROOMCHARGE.addl_note, 0, null, "+ // 0 - room charge
			" payable_amt, 2, null, null, 0, 0, 0, charge_to_index, room_charge_index, "+ 
			" null, null, ROOM_PRICE "+
			" from HIS_PATIENT_ROOMCHARGE "+
			" join HIS_PATIENT_ADMINFO on (HIS_PATIENT_ADMINFO.admission_index = HIS_PATIENT_ROOMCHARGE.admission_index) "+
			" where HIS_PATIENT_ROOMCHARGE.admission_index = ? and HIS_PATIENT_ROOMCHARGE.is_valid = 1 ";
			
			if(dbOP.executeUpdate(strSQLQuery, strAdmissionIndex) < 0)
				throw new SQLException();
			
			// Columns come back as: 1 date, 2 charge name, 3 note, 4 payment_for, 5 OR or invoice
			// number, 6 amount, 7 is_debit, 8 payable type, 9-11 cash/check/card, 12 charge-to, 13
			// charge name again, 14 ref_index, 15-17 the creator's first, middle and last name, 18
			// is_foc, 19 actual room rate. The loop reads them by these positions.
			strSQLQuery = "select transaction_date, charge_name, note, payment_for, or_number, "+ 
			" amount, is_debit, payable_type, cash_, check_, cc_, " + 
			" CHARGE_TO_INDEX_, charge_name, ref_index, fname, mname, lname, "+
			" is_foc, actual_rm_rate "+
			" from "+strTempTable+
			" left join user_table on (user_index = created_by)" +
			" where amount is not null ";
			
			// Zero amounts are dropped unless show_zero is posted.
			if(WI.fillTextValue("show_zero").length() == 0)
				strSQLQuery = strSQLQuery + " and amount <> 0 ";
			
			strSQLQuery = strSQLQuery + " order by transaction_date asc, is_debit desc, create_time asc";
			
			rs = dbOP.executeQuery(strSQLQuery);
			String strPaymentType = null;
			while(rs.next()){
				// Each entry holds: date, description, debit, credit, number, running balance,
				// charge-to, charge name, type flag, ref_index, creator initials, then five nulls,
				// for 16 values.
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(1)));
				
				// Builds a tender suffix such as " - cash , check" from whichever of the cash,
				// check and card columns are positive. It is appended to the next payment
				// description and then cleared.
				if(rs.getDouble(9) > 0)
					strPaymentType = " - cash";
				if(rs.getDouble(10) > 0){
					if(strPaymentType != null)
						strPaymentType = strPaymentType +" , check";
					else	
						strPaymentType = " - check";
				}
				if(rs.getDouble(11) > 0){
					if(strPaymentType != null)
						strPaymentType = strPaymentType +" , cc";
					else	
						strPaymentType = " - cc";
				}
				
				if(rs.getInt(8) == 3 || rs.getInt(8) == 5 || rs.getInt(8) == 6){ //discount, restaurant charges, 6 - bed allowance 
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(null);
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(6) * -1d,true));
					vRetResult.addElement(rs.getString(5));
					dBalance = dBalance + rs.getDouble(6);
					vRetResult.addElement(CommonUtil.formatFloat(dBalance,true));	
					vRetResult.addElement(rs.getString(12));
					vRetResult.addElement(rs.getString(13));
					vRetResult.addElement("1");
					vRetResult.addElement(rs.getString(14));//created by..
				}
				else if(rs.getInt(7) == 1 || rs.getInt(7) == 2){ //debit or room charge
					if(rs.getInt(7) == 2) {
						strTemp = "Room charge. "+WI.getStrValue(rs.getString(3));
						// A room charge that differs from a positive actual room rate gets the
						// rate appended on a second line, for example 800 charged against a 1000
						// rate.
						if(rs.getDouble(6) != rs.getDouble(19) && rs.getDouble(19) > 0) 
							strTemp = strTemp + "<br>actual rate ("+CommonUtil.formatFloat(rs.getDouble(19),2)+")";
					}
					else{
						// The invoice description is the request type, with the note wrapped in
						// parentheses by WI.getStrValue; with no request type, it is the note
						// alone.
						strTemp = rs.getString(2);
						if(strTemp == null)
							strTemp = rs.getString(3);
						else									
							strTemp = strTemp + WI.getStrValue(rs.getString(3),"(",")","");							
					}
					vRetResult.addElement(strTemp);
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(6),true));
					vRetResult.addElement(null);
					vRetResult.addElement(rs.getString(5));
					dBalance = dBalance + rs.getDouble(6);
					vRetResult.addElement(CommonUtil.formatFloat(dBalance,true));	
					vRetResult.addElement(rs.getString(12));
					vRetResult.addElement(rs.getString(13));
					if(rs.getInt(7) == 2)
						vRetResult.addElement("2"); //room charge
					else
						vRetResult.addElement("1"); //debit
					vRetResult.addElement(rs.getString(14)); //created by.
				}else{
					    //Payment
					strTemp = rs.getString(4);
					if(strTemp != null){
						if(strTemp.equals("1"))
							strTemp = "other charge payment";
						else if(strTemp.equals("2"))
							strTemp = "restaurant payment";
						else if(strTemp.equals("3"))
							strTemp = "payment for service";
						else if(strTemp.equals("4"))
							strTemp = "payment for other charges and services";
						else
							strTemp = "payment";
					}
					else
						strTemp = "Payment";
					if(rs.getString(3) != null)
						strTemp = strTemp + " ("+rs.getString(3)+")";
					
					strPaymentType = WI.getStrValue(strPaymentType);					
					strTemp = strTemp + strPaymentType;
					strPaymentType = null;
					vRetResult.addElement(strTemp);
					vRetResult.addElement(null);
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(6),true));

					vRetResult.addElement(rs.getString(5));//or nubmer
					dBalance = dBalance - rs.getDouble(6);
					strTemp = CommonUtil.formatFloat(dBalance,true);
					// A balance below zero is shown in parentheses with its minus sign stripped,
					// so the formatted text of -250 becomes a parenthesised 250. Only payment rows
					// apply this.
					if(dBalance < 0){
						strTemp = "(" + strTemp + ")";
						strTemp = ConversionTable.replaceString(strTemp, "-", "");
					}
					vRetResult.addElement(strTemp);//current balance		
					vRetResult.addElement(rs.getString(12));//charge to index
					vRetResult.addElement(rs.getString(13));//charge name
					vRetResult.addElement("0"); //credit
					vRetResult.addElement(rs.getString(14)); //created by..
				}
				// The creator is shown as the lower-cased first letters of the first and middle
				// names followed by the last name; for example, Ana Bea Cruz gives "abCruz".
				strTemp = "";
				if(rs.getString(15) != null)
					strTemp = strTemp + rs.getString(15).substring(0,1).toLowerCase();
				if(rs.getString(16) != null)
					strTemp = strTemp + rs.getString(16).substring(0,1).toLowerCase();
				strTemp = strTemp + rs.getString(17);
				vRetResult.addElement(WI.getStrValue(strTemp));
				vRetResult.addElement(null); //foc indicator..
				vRetResult.addElement(null); //room charge rates..
				vRetResult.addElement(null); //temp
				vRetResult.addElement(null); //temp
				vRetResult.addElement(null); //temp
			}
			rs.close();
			
			//drop table..
			CT.dropUniqueTable(dbOP, strTempTable);
			
			return vRetResult;
		}
		catch(SQLException sqlE){
			CT.dropUniqueTable(dbOP, strTempTable);
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query. Failed to fetch record.";
			return null;
		}
	}
	
	/**
	 * Itemised ledger for one admission. Each invoice detail line, payment and room charge becomes
	 * its own 14-value Vector, followed in vLedgerMain by its long date key, and the keys are
	 * collected in vLedgerTime. The keys are sorted ascending by sortTime, and the pairs are moved
	 * to the front of vLedgerMain in that order, which leaves the newest entry first. The running
	 * balance in each entry is accumulated in query order (invoice lines, then payments, then room
	 * charges) before this reordering.
	 */
	public Vector constructPatientLedger1(DBOperation dbOP, HttpServletRequest req, String strAdmissionIndex){		
		Vector vRetResult = new Vector();
		Vector vLedger    = new Vector();
		Vector vLedgerMain = new Vector();		
		Vector vLedgerTime = new Vector();
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		java.sql.ResultSet rs = null;
		java.sql.ResultSet rs1 = null;
		double dBalance = 0d;
		boolean bolIsDebit = false;
		if(strAdmissionIndex == null || strAdmissionIndex.length() == 0)
			strAdmissionIndex = WI.fillTextValue("admission_index");
		
		String strTemp = null;
		if(strAdmissionIndex.length() == 0){
			strErrMsg = "Admission reference not found";
			return null;
		}
		
		String strCon = "";
		
		String strTimeToDisplay = "";
		// Detail-level invoice query. It joins each line to its service name, or through the
		// pharmacy request and medicine tables to a medicine name, and to its invoice category,
		// ordered by INV_DATE_LONG. Column 10 (AMOUNT_PAYABLE) drives the balance; columns 15 and
		// 16 give gross amount and discount.
		strSQLQuery = "Select INVOICE_DATE,INV_DATE_LONG, INV_TIME_FL," +
					  "INV_TIME_HR, INV_TIME_MIN, INV_TIME_AMPM,INVOICE_NO,"+
					  "HIS_INVOICE.REQUEST_TYPE, note, AMOUNT_PAYABLE," +
					  "FROM_TABLE,CHARGE_TO_DEPT, HIS_INVOICE.invoice_index, HIS_INVOICE_DETAILS.CREATED_BY, AMOUNT," +
					  "dISCOUNT,[SERVICE_NAME],service_type, [Name], CATG_NAME from HIS_INVOICE "+
					   " JOIN HIS_INVOICE_DETAILS ON HIS_INVOICE_DETAILS.INVOICE_INDEX = HIS_INVOICE.INVOICE_INDEX "+
					" LEFT JOIN dbo.HIS_MF_SERVICES ON HIS_MF_SERVICES.MF_SERVICE_INDEX = HIS_INVOICE_DETAILS.service_index"+
					" left join HIS_PHARMA_REQUESTDTLS on HIS_INVOICE_DETAILS.DETAIL_INDEX = PHARM_REQDTLS_INDEX "+
					" left join HIS_MEDICINE_BYLOC on MEDICINE_INDEX_LOC = ITEM_INDEX "+
					" left join dbo.HIS_MEDICINE_INV on dbo.HIS_MEDICINE_INV.INV_MEDICINE_INDEX = HIS_MEDICINE_BYLOC.INV_MEDICINE_INDEX"+
					" left join HIS_MF_MEDICINELIST on HIS_MF_MEDICINELIST.MF_MEDICINE_INDEX = HIS_MEDICINE_INV.MF_MEDICINE_INDEX"+
					" left join HIS_MF_INVOICE_CATG on CATG_VAL = SERVICE_TYPE "+ 
					" where HIS_INVOICE.is_valid = 1 and HIS_INVOICE_DETAILS.admission_index =? ORDER BY inv_date_long";
		System.out.print(strSQLQuery);
		try{
			
			rs = dbOP.getPreparedStatement(strSQLQuery, strAdmissionIndex).executeQuery();
			String strPaymentType = null;
			while(rs.next()){
				vLedger = new Vector();
				// Invoice entry layout: date, time text, invoice number, category, net charge
				// (amount minus discount), gross, discount, service name or fallback, charged
				// department, "Invoice", invoice index, null, creator, running balance. For
				// example, amount 500 with discount 50 shows a net of 450.
				vLedger.addElement(rs.getDate(1));//td-1 date
				//formatting time
				if(rs.getString(6) != null){
					// The time text is hour:minute followed by the AM/PM marker; hour 2, minute 30
					// and flag 0 give "2:30 PM". Minutes are not zero-padded.
					if(rs.getString(6).equals("0"))//AMPM NOTES: zero Means PM
						strTimeToDisplay = rs.getString(4)+":"+rs.getString(5)+" PM";
					else 
						strTimeToDisplay = rs.getString(4)+":"+rs.getString(5)+" AM";
				}
				vLedger.addElement(strTimeToDisplay);// td-2 time
				vLedger.addElement(rs.getString(7));// td-3 transaction No.
				vLedger.addElement(rs.getString(20));// td-4 category
				vLedger.addElement(CommonUtil.formatFloat((rs.getFloat(15) - rs.getFloat(16)),true));// td-5 charges				
				vLedger.addElement(String.valueOf(rs.getFloat(15)));// charges before discount
				vLedger.addElement(String.valueOf(rs.getFloat(16)));// discount
				if(rs.getString(17) != null){	//service name			
					vLedger.addElement(rs.getString(17));// td-6 service name
				}
				else{
					// When no service name was joined, request type "7" is checked before the
					// line's service type. A type "7" invoice line therefore gets the consultation
					// label whatever its service type.
					if(rs.getString(8).equals("7")) // 7 is for module pf
						vLedger.addElement("Consultaion -Phy name ");	
					else  if(rs.getString(18).equals("3"))	// 3 is for surgery
						vLedger.addElement("Operating Room");
					else if(rs.getString(18).equals("4")) // 4 is for other service
						vLedger.addElement("Procedure");
					else if(rs.getString(18).equals("1")) // 1 is for pharmacy
						vLedger.addElement(rs.getString(19));// for Phamarcy Req details
					else
						vLedger.addElement("&nbsp;");
				}
				vLedger.addElement(rs.getString(11));// td-7 charged dept
				vLedger.addElement("Invoice");// td-8 payment type is null
				vLedger.addElement(rs.getString(13)); //td-9 Ref index(Detail index is blank)
				vLedger.addElement(null); //td-10
				vLedger.addElement(rs.getString(14)); // td-11 createdBy
				//balance calculation
				dBalance = dBalance + rs.getDouble(10);
				strTemp = CommonUtil.formatFloat(dBalance,true);
				if(dBalance < 0)
				{
					strTemp = "(" + strTemp + ")";
					strTemp = ConversionTable.replaceString(strTemp, "-", "");
				}
					vLedger.addElement(strTemp); //running balance
				//adding to main vector
				vLedgerMain.addElement(vLedger);
				// The key follows its entry even when null, keeping each entry and its key
				// adjacent. Only non-null keys are queued for sorting.
				vLedgerMain.addElement(rs.getString(2));//long date
				
				if(rs.getString(2) != null)				
					vLedgerTime.addElement(rs.getString(2));				
			}
					
			strSQLQuery = " select PAYMENT_DATE, PAYMENT_DATE_LONG," +
					" PAYMENT_TIME_FL, PAYMENT_TIME_HR,"+
					" PAYMENT_TIME_MIN, PAYMENT_TIME_AMPM,"+
					" INVOICE_INDEX, INVOICE_TYPE,NOTE , PAYMENT_AMOUNT, "+ 
					" null, null, PAYMENT_INDEX," +
					" CREATED_BY from HIS_PAYMENT "+
					" where is_valid = 1 and admission_index = ?"+strCon;
			rs = dbOP.getPreparedStatement(strSQLQuery, strAdmissionIndex).executeQuery();
			strPaymentType = null;
			while(rs.next()){
				vLedger = new Vector();
				// Payment entry layout: date, time, a placeholder, "Payment", a placeholder, the
				// amount with a leading "-", six filler values including a second "Payment", the
				// creator, and the running balance. The balance goes down by PAYMENT_AMOUNT.
				vLedger.addElement(rs.getDate(1));//td-1 date
				//formatting time
				if(rs.getString(6) != null){
					if(rs.getString(6).equals("0"))//AMPM NOTES: zero Means PM
						strTimeToDisplay = rs.getString(4)+":"+rs.getString(5)+" PM";
					else 
						strTimeToDisplay = rs.getString(4)+":"+rs.getString(5)+" AM";
				}
				vLedger.addElement(strTimeToDisplay);// td-2 time
				vLedger.addElement("&nbsp;");// td-3 transaction No.
				vLedger.addElement("Payment");// td-4 payment type
				vLedger.addElement("&nbsp;");// td-5 charges
				vLedger.addElement("-"+rs.getString(10));// payment amount
				
				vLedger.addElement("&nbsp;");
				vLedger.addElement("&nbsp;");// td-6
				vLedger.addElement("&nbsp;");// td-7 charged dept
				vLedger.addElement("Payment");// td-8 payment type
				vLedger.addElement("&nbsp;"); //td-9 Ref index
				vLedger.addElement("&nbsp;"); //td-10
				vLedger.addElement(rs.getString(14)); // td-11 createdBy
				
				//balance calculation
				dBalance = dBalance - rs.getDouble(10);
				strTemp = CommonUtil.formatFloat(dBalance,true);
				if(dBalance < 0)
				{
					strTemp = "(" + strTemp + ")";
					strTemp = ConversionTable.replaceString(strTemp, "-", "");
				}
					vLedger.addElement(strTemp); //running balance
				
				vLedgerMain.addElement(vLedger);
				
				if(rs.getString(2) != null){
					vLedgerTime.addElement(rs.getString(2));	
					vLedgerMain.addElement(rs.getString(2));//long date
				}
			}	
			strSQLQuery = 
			" select payable_for_date, null, HIS_PATIENT_ROOMCHARGE.addl_note, 0, null, "+ // 0 - room charge
			" payable_amt, 2, discount_amount, null, charge_to_index, room_charge_index, "+ 
			" null, ROOM_PRICE,CREATED_BY from HIS_PATIENT_ROOMCHARGE "+
			" join HIS_PATIENT_ADMINFO on (HIS_PATIENT_ADMINFO.admission_index = HIS_PATIENT_ROOMCHARGE.admission_index) "+
			" where HIS_PATIENT_ROOMCHARGE.admission_index = ? and HIS_PATIENT_ROOMCHARGE.is_valid = 1 ";
			rs = dbOP.getPreparedStatement(strSQLQuery, strAdmissionIndex).executeQuery();
			while(rs.next()){
				// Room charge entry layout: date, a placeholder time, "NA", "Room Charge", note,
				// payable, discount (0 when null), "Credit", null, "room_charge", room charge
				// index, room price, creator, running balance. The balance rises by the payable
				// amount.
				vLedger = new Vector();
				vLedger.addElement(rs.getDate(1));//td-1 date
				
				vLedger.addElement("&nbsp;");// td-2 time
				vLedger.addElement("NA");// td-3 transaction No.
				vLedger.addElement("Room Charge");// td-4 payment type
				vLedger.addElement(rs.getString(3)); // td-5 note
				vLedger.addElement(rs.getString(6)); // payable amount
				vLedger.addElement(WI.getStrValue(rs.getString(8),"0"));// DiscountAMt
				vLedger.addElement("Credit");
				vLedger.addElement(null);
				vLedger.addElement("room_charge");
				vLedger.addElement(rs.getString(11)); // room charge index
				vLedger.addElement(rs.getString(13)); // room price
				vLedger.addElement(rs.getString(14)); // createdBy
				//balance calculation
				dBalance = dBalance + rs.getDouble(6);
				strTemp = CommonUtil.formatFloat(dBalance,true);
				if(dBalance < 0)
				{
					strTemp = "(" + strTemp + ")";
					strTemp = ConversionTable.replaceString(strTemp, "-", "");
				}
					vLedger.addElement(strTemp); //running balance	
				
				vLedgerMain.addElement(vLedger);
				
				// Room charges have no stored long date, so the key is produced from
				// payable_for_date with the same WI format code 28 used for INV_DATE_LONG and
				// PAYMENT_DATE_LONG. This keeps all keys comparable.
				if(rs.getDate(1) != null){
					long lDateInLong = Long.parseLong(WI.formatDate(rs.getDate(1), 28));
					vLedgerTime.addElement(String.valueOf(lDateInLong));				
					vLedgerMain.addElement(String.valueOf(lDateInLong));//long date
				}
			}
			
			vLedgerTime = sortTime(vLedgerTime,true);
			
				dBalance = 0d;				
				int k = 0;
			//move each entry to the front in the order of its time
			for(int i = 0; i < vLedgerTime.size(); i++){
								
				// Trace with stored keys 30, 10, 20. Sorted, they are 10, 20, 30. Pass one finds
				// 10 and moves its pair to the front; pass two starts after the first pair, finds
				// 20 and moves it to the front; pass three moves 30 to the front, ending 30, 20,
				// 10. Starting at i*2 skips the pairs already moved, which sit at the front.
				for(int j = i*2;j < vLedgerMain.size(); j = j+2){
					if(Long.parseLong(vLedgerTime.elementAt(i).toString()) == 
						Long.parseLong(vLedgerMain.elementAt(j+1).toString())){
						// remove(j) followed by insert at 0 shifts only the earlier elements, so
						// the key is still at j+1 and the second move places it right after its
						// entry.
						vLedgerMain.insertElementAt(vLedgerMain.remove(j),0);
						vLedgerMain.insertElementAt(vLedgerMain.remove(j+1),1);
						break;
						
					}					
				}	
				k = k+2;				
			}			
			
			return vLedgerMain;
		}
		catch(SQLException sqlE){
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query. Failed to fetch record.";
			return null;
		}
	}
	
	
	/**
	 * Totals for one admission, returned as nine values: a Vector of per-category groups
	 * (formatted gross, category name, discount, payable); the room charge total formatted and
	 * raw; the payment total; the cash, check and card totals; then two empty strings. Invoice
	 * lines count when the line itself is valid, and the header's validity is not checked here.
	 * Room charges and payments use the charge-to filter.
	 */
	public Vector constructPatientLedgerSummary(DBOperation dbOP, HttpServletRequest req, String strAdmissionIndex){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		java.sql.ResultSet rs = null;
		if(strAdmissionIndex == null || strAdmissionIndex.length() == 0)
			strAdmissionIndex = WI.fillTextValue("admission_index");
		if(strAdmissionIndex.length() == 0){
			strErrMsg = "Check in reference not found";
			return null;
		}
		
		//copied on patient ledger..
		String strChargeToType = WI.fillTextValue("charge_to_index");
		String strIncludeAll   = WI.fillTextValue("include_all");
		String strCon = "";
		if(strChargeToType.length() > 0) 
			strCon = " and (charge_to_index = ?";
		
		if(strIncludeAll.length() > 0) {
			if(strCon.length() > 0)
				strCon = strCon +" or charge_to_index is null)";
		}
		else if(strCon.length() > 0) 
			strCon = strCon +")";

			
		try{	
			double dTemp = 0d;
			Vector vPayableInfo = new Vector();
			strSQLQuery = 
				" Select sum(isnull(amount,0)),CATG_NAME,"+
				"  sum(isnull(DISCOUNT,0)), sum(isnull(AMOUNT_PAYABLE,0)) from his_invoice_details "+
				" left join dbo.HIS_MF_INVOICE_CATG on SERVICE_TYPE = CATG_VAL " +
				" where admission_index = ?"+
				" and his_invoice_details.is_valid=1 "+
				" group by CATG_NAME ";	
				
			rs = dbOP.getPreparedStatement(strSQLQuery, strAdmissionIndex).executeQuery();
			while(rs.next()){
					vPayableInfo.addElement(CommonUtil.formatFloat(rs.getDouble(1),2));
					vPayableInfo.addElement(rs.getString(2));
					vPayableInfo.addElement(rs.getString(3));
					vPayableInfo.addElement(rs.getString(4));
			}
			rs.close();
								
			vRetResult.addElement(vPayableInfo);
			
			// The room charge total is added twice, once formatted for display and once as
			// String.valueOf for further arithmetic.
			strSQLQuery = 
			" select sum(payable_amt), sum(isnull(discount_amount,0)) from HIS_PATIENT_ROOMCHARGE "+
			" where ADMISSION_INDEX = ? and is_valid = 1 "+strCon;
			
			rs = dbOP.getPreparedStatement(strSQLQuery, strAdmissionIndex, strChargeToType).executeQuery();
			if(rs.next())
				dTemp = rs.getDouble(1);
			rs.close();
						
			vRetResult.addElement(CommonUtil.formatFloat(dTemp,true));
			vRetResult.addElement(String.valueOf(dTemp));

			//cash and check noe..
			dTemp = 0d;
			double dCash = 0;double dCheck =0d;
			double dCard = 0d;
			// Aggregates without GROUP BY return one row, so the loop reads it once, and null sums
			// come back as 0. Column 3 is AMT_CC and column 4 is AMT_CHECK, while the output order
			// is cash, check, card.
			strSQLQuery = 
			" select sum(PAYMENT_AMOUNT),sum(AMT_CASH),sum(AMT_CC),sum(AMT_CHECK) "+
			" from HIS_PAYMENT "+
			" where is_valid = 1 and ADMISSION_INDEX = ?"+strCon;
			
			rs = dbOP.getPreparedStatement(strSQLQuery, strAdmissionIndex, strChargeToType).executeQuery();
			while(rs.next()) {
				dCash  = rs.getDouble(2);				
				dCard  = rs.getDouble(3);
				dCheck = rs.getDouble(4);				
				dTemp  = rs.getDouble(1); 				
			}
			rs.close();
			
			vRetResult.addElement(CommonUtil.formatFloat(dTemp,true));			
			vRetResult.addElement(CommonUtil.formatFloat(dCash,true));
			vRetResult.addElement(CommonUtil.formatFloat(dCheck,true));
			vRetResult.addElement(CommonUtil.formatFloat(dCard,true));
			
			vRetResult.addElement(""); 
			dTemp = 0 ;//this is for serving in consulatation / or other services..
			vRetResult.addElement("");			
			
			return vRetResult;
		}
		catch(SQLException sqlE){
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query. Failed to fetch record.";
			return null;
		}
	}
	///////////////SORTING TIMEVECTOR OF LEDGER REPORT//////////////
		public static Vector sortTime(Vector vTime, boolean bolAsc){
		if(vTime == null) return null; 
		
		try{
			for(int i = 0; i < vTime.size(); ++i){
				for(int j = i+1;j < vTime.size();++j){
											
					if(Float.parseFloat(vTime.elementAt(i).toString()) > 
					   Float.parseFloat(vTime.elementAt(j).toString())){
						if(bolAsc)
							 vTime.insertElementAt(vTime.remove(j),i);
					}
					else{ if(!bolAsc)
							vTime.insertElementAt(vTime.remove(j),i);
					}
				}
			}							
			
		}catch(Exception e){return null;}		
			
		return vTime;
	}
	
	///////////////END SORTING TIMEVECTOR OF LEDGER REPORT///////
	
	public Vector operateOnCCTypeInfo(DBOperation dbOP, HttpServletRequest req, int iAction){
		String strSQLQuery = null;
		java.sql.ResultSet rs = null;
		Vector vRetResult = new Vector();
		
		WebInterface WI = new WebInterface(req);
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out.";
			return null;
		}
		
		String strInfoIndex = WI.fillTextValue("info_index");
		// Delete, edit and view need info_index; add and list do not.
		if((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() == 0){
			strErrMsg = "Reference index is missing.";
			return null;
		}
		
		if(iAction == 0){
			//see if it is used in payment...
			strSQLQuery = "select or_detail_index from HIS_PAYMENT_OR_DETAIL where is_valid = 1 "+
							" and cc_type_index = ?";
			// The query variable is reused to hold the result. A non-null result means at least
			// one valid HIS_PAYMENT_OR_DETAIL row uses the type.
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, strInfoIndex);
			if(strSQLQuery != null) {
				strErrMsg = "Card type already used in payment";
				return null;
			}
			
			
			strSQLQuery = "delete from cc_type_preload where cc_type_index = ?";
			// Only -1 counts as a failure; deleting zero rows still returns success.
			if(dbOP.executeUpdate(strSQLQuery, strInfoIndex) == -1){
				strErrMsg = "Delete operation failed. Please try again.";
				System.out.println(strSQLQuery);
				return null;
			}
			else
				return new Vector();
		}
		else if(iAction == 4 || iAction == 3){
			strSQLQuery = "select cc_type_index, cc_type, is_active from cc_type_preload ";
			if(iAction == 3)
				strSQLQuery = strSQLQuery + " where cc_type_index = ?";
			strSQLQuery = strSQLQuery + " order by cc_type";
			try{
				rs = dbOP.getPreparedStatement(strSQLQuery, strInfoIndex).executeQuery();
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
				}
				rs.close();
				// An empty list is reported as null with a message.
				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = "No result Found.";
					return null;
				}
			}
			catch(SQLException sqlE){
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query. Failed to fetch record.";
				return null;
			}
			return vRetResult;
		}
		
		String strCardType = WI.fillTextValue("cc_type");
		String strIsActive = WI.fillTextValue("is_active");
		
		if(strCardType.length() == 0){
			strErrMsg = "Please enter card type";
			return null;
		}
		try{
			// The card type is converted by WI.getInsertValueForDB into the value placed directly
			// into the lookup and the write below. On edit, the row being edited is excluded from
			// the name check, so saving an unchanged name passes.
			strCardType = WI.getInsertValueForDB(strCardType, true, null);
			strSQLQuery = "select cc_type_index from cc_type_preload where cc_type = "+strCardType;
			if(iAction == 2)
				strSQLQuery = strSQLQuery + " and cc_type_index <> ?";
		
		rs = dbOP.getPreparedStatement(strSQLQuery, strInfoIndex).executeQuery();
		if(rs.next()){
			rs.close();
			strErrMsg = "Card Type already exists. Failed to proceed.";			
			return null;
		}
		rs.close();
		
		// The insert binds only the active flag; the update binds the active flag and then the
		// index.
		if(iAction == 1)
			strSQLQuery = "insert into cc_type_preload (cc_type, is_active) values ("+
							strCardType+",?)";
		else
			strSQLQuery = "update cc_type_preload set cc_type = "+strCardType+
							", is_active =? where cc_type_index = ?";
		if(dbOP.executeUpdate(strSQLQuery, strIsActive, strInfoIndex) == -1)
			throw new SQLException();
		
		}catch(SQLException sqlE){
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query. Failed to proceed.";
			return null;
		}			
		return new Vector();
	}
	
	/**
	 * Same pattern as the card type list, for card-issuing banks in cc_issue_bank. A bank cannot
	 * be deleted while a valid credit-card detail row names it. Lists hold (index, name) pairs
	 * ordered by name, and names must be unique.
	 */
	public Vector operateOnCCBankInfo(DBOperation dbOP, HttpServletRequest req, int iAction){
		String strSQLQuery = null;
		java.sql.ResultSet rs = null;
		Vector vRetResult = new Vector();
		
		WebInterface WI = new WebInterface(req);
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out.";
			return null;
		}
		
		String strInfoIndex = WI.fillTextValue("info_index");
		if((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() == 0){
			strErrMsg = "Reference index is missing.";
			return null;
		}
		
		if(iAction == 0){
			//see if it is used in payment...
			strSQLQuery = "select or_detail_index from HIS_PAYMENT_OR_DETAIL where is_valid = 1 "+
							" and cc_type_index is not null and bank_index = ?";
			// Only rows with a card type count, because check rows also carry a bank_index, taken
			// from fa_bank_list.
			strSQLQuery = dbOP.getResultOfAQuery(strSQLQuery, strInfoIndex);
			if(strSQLQuery != null) {
				strErrMsg = "Bank is already having records in payment";
				return null;
			}
			
			
			strSQLQuery = "delete from cc_issue_bank where cc_bank_index = ?";
			if(dbOP.executeUpdate(strSQLQuery, strInfoIndex) == -1){
				strErrMsg = "Delete operation failed. Please try again.";
				System.out.println(strSQLQuery);
				return null;
			}
			else
				return new Vector();
		}
		else if(iAction == 4 || iAction == 3){
			strSQLQuery = "select cc_bank_index, cc_bank_name from cc_issue_bank ";
			if(iAction == 3)
				strSQLQuery = strSQLQuery + " where cc_bank_index = ?";
			strSQLQuery = strSQLQuery + " order by cc_bank_name";
			
			try{
				rs = dbOP.getPreparedStatement(strSQLQuery, strInfoIndex).executeQuery();
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
				}
				rs.close();
				if(vRetResult == null || vRetResult.size() == 0){
					strErrMsg = "No result Found.";
					return null;
				}
			}
			catch(SQLException sqlE){
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query. Failed to fetch record.";
				return null;
			}
			return vRetResult;
		}
		
		String strBank = WI.fillTextValue("cc_issue_bank");
		
		if(strBank.length() == 0){
			strErrMsg = "Please enter credit cad bank";
			return null;
		}
		try{
			strBank = WI.getInsertValueForDB(strBank, true, null);
			strSQLQuery = "select cc_bank_index from cc_issue_bank where cc_bank_name = "+strBank;
			if(iAction == 2)
				strSQLQuery = strSQLQuery + " and cc_bank_index <> ?";
		rs = dbOP.getPreparedStatement(strSQLQuery, strInfoIndex).executeQuery();
		if(rs.next()){
			rs.close();
			strErrMsg = "Bank already exists. Failed to proceed.";			
			return null;
		}
		rs.close();
		
		if(iAction == 1)
			strSQLQuery = "insert into cc_issue_bank (cc_bank_name) values ("+ strBank+")";
		else
			strSQLQuery = "update cc_issue_bank set cc_bank_name = "+strBank+
							" where cc_bank_index = ?";
		if(dbOP.executeUpdate(strSQLQuery, strInfoIndex) == -1)
			throw new SQLException();
		
		}catch(SQLException sqlE){
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query. Failed to proceed.";
			return null;
		}
		
		return new Vector();
	}

	/**
	 * Payment entry covering cash, check and credit card under one OR. iAction 1 validates the
	 * tendered amounts against the staged detail rows and the due amount, inserts a HIS_PAYMENT
	 * row, binds the staged rows to it and marks invoices paid, all in one transaction. 3 and 4
	 * return six values per payment for the admission. The return at the end commits and restores
	 * auto-commit.
	 */
	public Vector operateOnPaymentNew(DBOperation dbOP, HttpServletRequest req, int iAction){
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are logged out. Please login again.";
			return null;
		}
		
		String strSQLQuery = null;
		java.sql.ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);	
		
		String strPatientIndex = WI.fillTextValue("patient_index");
		if(strPatientIndex.length() == 0 && req.getAttribute("patient_index") != null )
			strPatientIndex = req.getAttribute("patient_index").toString();
		
		String strPatientID = "";
		if(strPatientIndex == null) {
			strPatientID = WI.fillTextValue("patient_no");
			if(strPatientID == null && iAction == 1) {
				strErrMsg = "Please select a Patient";
				return null; 
			}
			strPatientIndex = "";
		}
		// A patient index is required on insert except when dept is "pharmacy".
		if(strPatientIndex.length() == 0 && iAction == 1 && !WI.fillTextValue("dept").equals("pharmacy")){
			strErrMsg = " Patient Index is missiing .Please try again.";
			return null;
		}
		
		
		String strPaymentIndex = WI.fillTextValue("info_index");
		
		String strInvoiceType = WI.fillTextValue("invoice_type");		
		String strAdmissionIndex = WI.fillTextValue("admission_index");	
		
		
		String strInvoiceAmount = WI.fillTextValue("invoice_amount");
		String strPaymentAmount = WI.fillTextValue("total_amt");
		String strCashAmt = WI.getStrValue(WI.fillTextValue("cash_amt"),"0");
		String strCCAmt  = WI.getStrValue(WI.fillTextValue("cc_amt"),"0");
		String strChkAmt = WI.getStrValue(WI.fillTextValue("chk_amt"),"0");
		
		String strLedgerRemark = WI.fillTextValue("ledger_remark");
		
		String strTotalDue = WI.fillTextValue("tot_payable");
		int iPaymentIndex = 0;		
		int iRowUpdated = 0;
		// The session id identifies the tender rows staged by operateOnPaymentMode during this
		// session. It is converted by WI.getInsertValueForDB for direct use in the SQL text.
		String strSessionId = req.getSession(false).getId();
		strSessionId = WI.getInsertValueForDB(strSessionId, true, null);		
		
		String strBalanceAmt = "0";
		
		String strTransactionID = WI.fillTextValue("transaction_id");
		double dTotalAmt = 0;
		double dTotalDue = 0;		
		
	 if(iAction == 1){
	    // total_amt and cash_amt are parsed before any check, so a blank or non-numeric total
	    // throws NumberFormatException to the caller.
	    double dPaymentAmt = Double.parseDouble(strPaymentAmount);
	    double dCashAmt = Double.parseDouble(strCashAmt);
	    	
		// With no payment_type, the payment settles selected invoices and tot_payable is parsed as
		// the due. A zero due returns null without setting strErrMsg.
		if(WI.fillTextValue("payment_type") == null || WI.fillTextValue("payment_type").length() ==0){
		     	dTotalDue = Double.parseDouble(strTotalDue);
		     	if(dTotalDue ==0)
		     		return null;
	     	}
			// A negative tender sets strErrMsg and throws NumberFormatException out of the method,
			// so the caller must catch it to show the message.
			if(dCashAmt < 0){
			  strErrMsg = "Please enter correct amount for cash.";
			  throw new NumberFormatException();				  				  
			}		
			dTotalAmt = dTotalAmt + dCashAmt;
				
				double dChkAmt = Double.parseDouble(strChkAmt);
				if(dChkAmt < 0){
				  strErrMsg = "Please enter correct amount for Check.";
				  throw new NumberFormatException();				  				  
		 		}	
				
				dTotalAmt = dTotalAmt + dChkAmt;
			double dCCAmt = Double.parseDouble(strCCAmt);
				if(dCCAmt < 0){
				  strErrMsg = "Please enter correct amount for Credit card.";
				  throw new NumberFormatException();				  				  
				}	
				
			 dTotalAmt = dTotalAmt + dCCAmt;
			rs = null;
		    // The check total must equal the sum of this session's staged check rows (no card
		    // type, payment_index 0), narrowed to the patient when one is known. For example,
		    // chk_amt 1500 against staged rows of 1000 and 500 passes. With no staged rows the SUM
		    // is null and is read as 0, so only a check amount of 0 passes. The doubles are
		    // compared exactly.
		    strSQLQuery = "select sum(amount) from HIS_PAYMENT_OR_DETAIL "+
		    			  " where payment_index = 0 and cc_type_index is null and is_valid = 1 and session_id = "+strSessionId;
		    if(strPatientIndex != null && strPatientIndex.length() > 0)
		    	strSQLQuery = strSQLQuery +" and patient_index = ?";
		    try{	
		    	rs = dbOP.getPreparedStatement(strSQLQuery, strPatientIndex).executeQuery();
		    	if(rs.next()){
		    				if(rs.getDouble(1) != dChkAmt){	    		
		    	 	 			rs.close();
			  		   			strErrMsg = "Check amount encoded and total amount encoded in check detail does not match.";
			  					return null;
		    			}
		     	}
		     	else if(dChkAmt > 0) {
		     		rs.close();
		     		strErrMsg = "Check amount encoded and total amount encoded in check detail does not match.";
		     		return null;
		     	}
		    	rs.close();
		    }
			catch(SQLException sqlE){
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query. Failed to proceed.";
				return null;
			}		     	    			
			
			 rs = null;
			// The same test for card rows (rows with a card type), narrowed by admission instead
			// of patient.
			strSQLQuery = "select sum(amount) from HIS_PAYMENT_OR_DETAIL "+
			" where payment_index = 0 and cc_type_index is not null and is_valid = 1 and session_id ="+strSessionId;
			if(strAdmissionIndex != null && strAdmissionIndex.length() > 0)
				strSQLQuery = strSQLQuery +" and admission_index = ?";
			    try{	
			    	rs = dbOP.getPreparedStatement(strSQLQuery, strAdmissionIndex).executeQuery();
			    	if(rs.next()){//payment-index 0
			    		  if(rs.getDouble(1) != dCCAmt){	    	    		
			    		 	rs.close();
			    			strErrMsg = "Credit card amount encoded and total amount encoded in Credit Card detail does not match.";
			    			return null;
			    	}
			    }
				else if(dCCAmt > 0) {
			     		rs.close();
			     		strErrMsg = "Credit card amount encoded and total amount encoded in Credit Card detail does not match.";
			     		return null;
				}
			    	rs.close();
			    }
				catch(SQLException sqlE){
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					strErrMsg = "Error in SQL Query. Failed to proceed.";
					return null;
				}   					
	
			// When settling invoices, the tender must cover the due. Due 1200 with cash 700 and
			// card 400 totals 1100 and is refused.
			if(dTotalDue > dTotalAmt
				&& (WI.fillTextValue("payment_type") == null || WI.fillTextValue("payment_type").length() ==0)) {
				strErrMsg = "Total due is greater than the total amount paid.";
				return null;
			}			
		
			// The OR number text defaults to "0". Its integer form goes to or_number_int, with 0
			// for text that is not a plain integer; for example, "00125" gives 125. Only payments
			// with or_number_int above 0 are checked for a duplicate OR_NUMBER.
			String strORNumber = WI.getStrValue(WI.fillTextValue("or_number"),"0");
			int iORNumber      = 0; 
			try{
				iORNumber = Integer.parseInt(strORNumber);
			}catch(NumberFormatException nfe) {
				iORNumber = 0;
			}
			if(strORNumber.length() == 0 && iAction == 1){
				strErrMsg = "Please enter OR Number.";
				return null;
			}
			
			strSQLQuery = "select payment_index from HIS_PAYMENT where or_number = ? and or_number_int > 0";
			try{
				rs = dbOP.getPreparedStatement(strSQLQuery, strORNumber).executeQuery();
				if(rs.next()) {
					rs.close();
					strErrMsg = "OR Number is not unique";
					return null;
				}
				rs.close();				
			}catch(SQLException sqlE){
					sqlE.printStackTrace();
					System.out.println(strSQLQuery);
					strErrMsg = "Error in SQL Query. Failed to proceed.";
					return null;
			}
			
	
		 	System.out.print(new StringBuffer().append("dPaymentAmt").append(dPaymentAmt).toString());
			if(strPaymentAmount.length() == 0){
				strErrMsg = "Please enter payment amount";
				return null;
			}
			// When settling invoices, total_amt must also equal the due exactly.
			if(dTotalDue != dPaymentAmt
				&& (WI.fillTextValue("payment_type") == null || WI.fillTextValue("payment_type").length() ==0)) {
				strErrMsg = "Payment amount and due amount are different.";
				return null;
			}			
			boolean bolIsAM = false;
			Calendar cal = Calendar.getInstance();
			
			String strPymtTimeHr = Integer.toString(cal.get(Calendar.HOUR));
			String strPymtTimeMin = Integer.toString(cal.get(Calendar.MINUTE));
			
			int intAmpm = 0;
			bolIsAM = cal.get(Calendar.AM_PM) == Calendar.AM;
			
			intAmpm = bolIsAM ? 1 : 0;		
			double dPymtTime = ConversionTable.convert12HourSystemTo24(Integer.parseInt(strPymtTimeHr),bolIsAM) 
		   				   + Double.parseDouble(strPymtTimeMin)/60;		   				   
			long lPaymentDateInLong = Long.parseLong(WI.getTodaysDate(28));
			
			dbOP.forceAutoCommitToFalse();
			try{
				
		
			// PAYMENT_AMOUNT is the tender total, INVOICE_AMOUNT the due and BALANCE_AMOUNT their
			// difference; for example, due 1200 and tender 1500 store -300. The due is 0 when
			// payment_type is posted, since it is then not read. The eight ? markers take
			// ADMISSION_INDEX, PATIENT_INDEX, TRANSACTION_ID, AMT_CASH, AMT_CC, AMT_CHECK,
			// OR_NUMBER and ledger_remark in that order, with the posted strings rather than the
			// parsed numbers.
			strSQLQuery = "insert into HIS_PAYMENT (ADMISSION_INDEX,PATIENT_INDEX, "+
						   "PAYMENT_AMOUNT,INVOICE_AMOUNT,BALANCE_AMOUNT, "+
						   "IS_VALID,PAYMENT_DATE,CREATED_BY, TRANSACTION_ID,PAYMENT_DATE_LONG, " +
						   "PAYMENT_TIME_FL, PAYMENT_TIME_HR, PAYMENT_TIME_MIN, PAYMENT_TIME_AMPM"+
						   ",AMT_CASH, AMT_CC, AMT_CHECK, OR_NUMBER, or_number_int, ledger_remark ) values("+

						   "?,?,"+
						   dTotalAmt +","+dTotalDue +","+ (dTotalDue - dTotalAmt)+
						   ", 1, "+
						   "'"+WI.getTodaysDate()+"',"+strAuthID+",?,"+
						   lPaymentDateInLong+","+dPymtTime+","+strPymtTimeHr+","+strPymtTimeMin+","+intAmpm +", "+
						   "?,?,?,?,"+iORNumber+
						   ",?"+
						   ")";
	
				if(dbOP.executeUpdate(strSQLQuery, WI.getStrValue(strAdmissionIndex, null), WI.getStrValue(strPatientIndex, null), strTransactionID,
						strCashAmt, strCCAmt, strChkAmt, strORNumber, strLedgerRemark) < 1) 
					throw new SQLException();
				
				// The new payment's index is taken as this user's highest payment_index, read on
				// the same connection inside the transaction.
				strSQLQuery = "select max(payment_index) from his_payment where created_by = "+
								strAuthID;
				
				
				rs = dbOP.executeQuery(strSQLQuery);
				if(rs.next())
					iPaymentIndex = rs.getInt(1);
				rs.close();				
				
			    //update payment index		
				strSQLQuery = "update HIS_PAYMENT_OR_DETAIL set payment_index = "+iPaymentIndex+
								", session_id = null where payment_index = 0 and is_valid = 1 "+
								" and session_id = "+strSessionId;// only the details encoded in the current session
								
				// This session's staged rows get the new payment index and lose their session id,
				// so they stop appearing as pending in operateOnPaymentMode. Updating zero rows is
				// accepted, which covers a cash-only payment.
				iRowUpdated = dbOP.executeUpdateWithTrans(strSQLQuery, null, null,false);
				if(iRowUpdated < 0) 
					throw new SQLException();
							   
			 // The credit status is checked only when an admission is known.
			 int intIsPaymentRequired = 0;
			if(strAdmissionIndex != null && strAdmissionIndex.length() > 0) {
				intIsPaymentRequired = CheckPaymentRequired(dbOP,0,strAdmissionIndex) ;
			}
			String strPaymentStatus = "1";
			//UPDATE HIS_INVOICE TOO!!.. 1 - PAID.			
			if(WI.fillTextValue("payment_type").length() > 0) {
				if(intIsPaymentRequired == 1) 
					strPaymentStatus = "2";// due
				
				String strInvoiceIndex = null;
				
				strSQLQuery = "select invoice_index from HIS_INVOICE where is_valid= 1 and patient_index=? and admission_index=?";
				
				rs = dbOP.getPreparedStatement(strSQLQuery, strPatientIndex, strAdmissionIndex).executeQuery();
				if(rs.next()) {
					strInvoiceIndex = rs.getString(1);
				}
				rs.close();
				
				if(strInvoiceIndex != null) {
					
					strSQLQuery = 
					" update HIS_INVOICE set PAYMENT_STATUS = "+strPaymentStatus+
					" where is_valid= 1 and patient_index=? and admission_index=?";
	
					if(dbOP.executeUpdate(strSQLQuery, strPatientIndex, strAdmissionIndex) < 1) 
						throw new SQLException();
						
					strSQLQuery = 
					" update HIS_INVOICE_DETAILS set PAYMENT_STATUS = "+strPaymentStatus+
					" where is_valid= 1 and invoice_index = "+strInvoiceIndex;
					
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) 
						throw new SQLException();	
					
				}
				
			}
			else{
				String strInvoiceIndex = "";
				String strSelected = null;
				
			
				// Otherwise, the form lists total_record pending invoices. Each ticked select<i>
				// names invoice<i>, which is set to 'Paid' with this payment's index and status 1,
				// together with its detail lines. An invoice or line set that matches no row rolls
				// everything back.
				int intTotalRec = Integer.parseInt(WI.getStrValue(WI.fillTextValue("total_record"),"0"));
				if(intTotalRec <= 0){
					strErrMsg = "There is no pending invoice .";
					dbOP.rollbackOP();
					return null;
				}
				
				for(int i = 0; i < intTotalRec; i++){
					
					if(req.getParameter("select"+i) != null){
						strInvoiceIndex = WI.fillTextValue("invoice"+i);
						strSelected = "Yes";
						
						if(strPatientIndex != null && strInvoiceIndex != null){					
							strSQLQuery = 
										  " update HIS_INVOICE set INVOICE_STATUS = 'Paid', PAYMENT_STATUS = "+strPaymentStatus+							
										  " ,payment_index="+iPaymentIndex+
										  " where is_valid= 1  and invoice_index = ?";
						}
						
						if(dbOP.executeUpdate(strSQLQuery, strInvoiceIndex) < 1) 
							throw new SQLException();
								
					strSQLQuery = 
							" update HIS_INVOICE_DETAILS set PAYMENT_STATUS = "+strPaymentStatus+
							" where is_valid= 1 and invoice_index = ?";
						
							if(dbOP.executeUpdate(strSQLQuery, strInvoiceIndex) < 1) 
								throw new SQLException();	
					}	
				}
				// If no invoice is ticked, the work is rolled back and null is returned.
				if(strSelected == null){
					strErrMsg = "No record is selected.";
					dbOP.rollbackOP();
					return null;
				}
			}			
			}catch(SQLException sqlE){
				sqlE.printStackTrace();
				dbOP.rollbackOP();
				dbOP.forceAutoCommitToTrue();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				return null;
			}
		}
		// Lists valid payments for the admission, or one payment by info_index for iAction 3, six
		// values each.
		if(iAction == 3 || iAction == 4){
			
			strSQLQuery = "Select PAYMENT_INDEX,PAYMENT_AMOUNT, PAYMENT_MODE,CARD_TYPE, TRANSACTION_ID,PAYMENT_DATE "+ 
						   " from HIS_PAYMENT where IS_VALID=1 ";
			
			
			Vector vParams = new Vector();//values bound in the order of their ?
			if(strAdmissionIndex.length() > 0) {
				strSQLQuery = strSQLQuery + " and ADMISSION_INDEX = ?"; 
				vParams.addElement(strAdmissionIndex);
			}
			if(iAction == 3) {
				strSQLQuery = strSQLQuery + " and payment_index = ?"; 
				vParams.addElement(strPaymentIndex);
			}
			
			try{
				rs = dbOP.getPreparedStatement(strSQLQuery, (String[]) vParams.toArray(new String[0])).executeQuery();
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(6),true));
				}
				rs.close();
				if(vRetResult.size() == 0){
					strErrMsg = "Payment information not found.";
					return null;
				}
			}
			catch(SQLException sqlE){
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				return null;
			}
		}
		dbOP.commitOP();
		dbOP.forceAutoCommitToTrue();
		return vRetResult;
	}
	
	/**
	 * Suggests the teller's next OR number: the highest or_number_int this teller has used plus
	 * one. It is refused if any payment already has that number, and otherwise left-padded with
	 * zeros to the length of the previous OR text. For example, last OR "000125" gives "000126",
	 * and last OR "99" gives "100" with no padding.
	 */
	public String generateORNumber(DBOperation dbOP, String strTellerIndex){
		String strSQLQuery = null;
		java.sql.ResultSet rs = null;
		if(strTellerIndex == null){
			strErrMsg = "Please enter reference index of teller logged in.";
			return null;
		}
		strSQLQuery = "select max(OR_NUMBER_INT) from HIS_PAYMENT where CREATED_BY = "+strTellerIndex;
		try{
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			int iORNumber = rs.getInt(1);
			rs.close();
			// Zero means the teller has no numbered OR yet, since the max over no rows reads as 0.
			// The first number must then be entered by hand.
			if(iORNumber == 0){
				strErrMsg = "This is the first time. Please enter OR number.";
				return null;
			}
			String strNewORNumber = Integer.toString(iORNumber + 1);
			String strOldORNumber = null;
			
			//next OR number must not be used yet.
			strSQLQuery = "select OR_NUMBER from His_payment where or_number_int = "+strNewORNumber;
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()){
				strErrMsg = "Next OR Number :"+rs.getString(1)+" exists. Please enter new OR Number.";
				rs.close();
				return null;
			}
			rs.close();
			
			//keep the leading zeros of the last OR number.
			strSQLQuery = "select or_number from his_payment where or_number_int = "+iORNumber;
			rs = dbOP.executeQuery(strSQLQuery);
			rs.next();
			strOldORNumber = rs.getString(1);
			rs.close();
			if(strOldORNumber.length() <= strNewORNumber.length())
				return strNewORNumber;
			for(int i = strOldORNumber.length() - strNewORNumber.length(); i > 0; --i)
				strNewORNumber = "0"+strNewORNumber;
			return strNewORNumber;
		}
		catch(SQLException sqlE){
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQLQuery.";
			return null;
		}
	}
	
	/**
	 * Stages and lists check and credit-card tender rows in HIS_PAYMENT_OR_DETAIL before a payment
	 * exists; staged rows carry payment_index 0 and a session key. iAction 0 invalidates one
	 * staged row, 5 invalidates all staged rows of the session key, 1 adds a row and 2 edits one.
	 * 3 and 4 return two Vectors, checks then cards, each starting with its formatted total.
	 */
	public Vector operateOnPaymentMode(DBOperation dbOP, HttpServletRequest req, int iAction){
		String strSQLQuery = null;
		java.sql.ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strPaymentIndex = WI.getStrValue(WI.fillTextValue("or_payment_index"),"0");
		
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		String strSessionId = req.getSession(false).getId();
		
		String strPatientIndex = WI.fillTextValue("patient_index");
		strPatientIndex = WI.getStrValue(strPatientIndex, null);
		String strAdmissionIndex = WI.fillTextValue("admission_index");
		strAdmissionIndex = WI.getStrValue(strAdmissionIndex, null);
		
		// A posted long_date replaces the session id as the staging key, so rows can be grouped
		// under a key other than the HTTP session.
		String strLongDate = WI.fillTextValue("long_date");
		if(strLongDate.length() > 0)
			strSessionId = strLongDate;
		
		String strInfoIndex = WI.fillTextValue("info_index");
		if(strInfoIndex.length() == 0 && (iAction == 0 || iAction == 2 || iAction == 3)){
			strErrMsg = "Reference index is missing.";
			return null;
		}
		
		if(iAction == 0){
			// Only a staged row (payment_index 0) can be removed, and removal only sets is_valid
			// to 0. A result of -1 from executeUpdateWithTrans signals failure.
			strSQLQuery = "update HIS_PAYMENT_OR_DETAIL set is_valid = 0 "+
						" where payment_index = 0 and or_detail_index = "+strInfoIndex;
			if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "HIS_PAYMENT_OR_DETAIL", true) == -1){
				strErrMsg = "Failed to remove payment information. Please try again.";
				return null;
			}
			return vRetResult;
		}
		if(iAction == 5){
			strSQLQuery = "update HIS_PAYMENT_OR_DETAIL set is_valid = 0 where payment_index = 0 and session_id = "+
						WI.getInsertValueForDB(strSessionId, true, null);
			if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "HIS_PAYMENT_OR_DETAIL", true) == -1){
				strErrMsg = "Failed to remove payment information. Please try again.";
				return null;
			}
			return vRetResult;
		}
		
		strSessionId = WI.getInsertValueForDB(strSessionId, true, null);
		
		if(iAction != 4 && iAction != 3){
			String strBankIndex = WI.fillTextValue("bank_index");
			String strAmount    = WI.fillTextValue("amount");
			String strNumber    = WI.fillTextValue("number");
			String strChkStat   = null;
			String strIsBlackList = null;
			String strCCExpireDate = null;
			String strCCValidMonth = WI.fillTextValue("valid_month");
			String strCCValidYr    = WI.fillTextValue("valid_yr");
			String strCCType       = WI.fillTextValue("cc_type_index");
			String strCCApproval   = WI.fillTextValue("cc_approval_no");
			String strPaymentMode  = WI.fillTextValue("payment_mode");
			
			if(strBankIndex.length() == 0){
				strErrMsg = "Please select a bank";
				return null;
			}
			if(strAmount.length() == 0){
				strErrMsg = "Please enter amount.";
				return null;
			}
			// payment_mode "0" is a check: it needs a number, gets status 0 and blacklist 0, and
			// has its card fields cleared. Any other mode is treated as a credit card and needs a
			// number, type, approval number, and valid month and year.
			if(strPaymentMode.equals("0")){//check
				if(strNumber.length() == 0){
					strErrMsg = "Please enter check number.";
					return null;
				}
				strChkStat     = "0";
				strIsBlackList = "0";
				strCCValidMonth = null;
				strCCValidYr    = null;
				strCCType       = null;
			}
			else{//credit card
				if(strNumber.length() == 0){
					strErrMsg = "Please enter credit card number.";
					return null;
				}
				if(strCCType.length() == 0){
					strErrMsg = "Please enter Credit Card Type information.";
					return null;
				}
				if(strCCApproval.length() == 0){
					strErrMsg = "Please enter Credit Card approval number";
					return null;
				}
				if(strCCValidMonth.length() == 0 || strCCValidYr.length() == 0){
					strErrMsg = "Please enter Valid Month and year Information.";
					return null;
				}
				//card is valid until the first day of the month after the valid month
				Calendar cal = Calendar.getInstance();
				// The posted month is used directly as Calendar.MONTH, which counts from 0, so
				// valid_month 5 is the sixth month. The stored expiry text is the year, MONTH+1
				// and day 01 of the moved calendar. The listing turns the same zero-based month
				// back into a name through astrConvertMonth.
				cal.set(Calendar.YEAR, Integer.parseInt(strCCValidYr));
				cal.set(Calendar.MONTH, Integer.parseInt(strCCValidMonth));
				cal.set(Calendar.DAY_OF_MONTH, 1);
				cal.add(Calendar.MONTH, 1);
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				if(cal.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()){
					strErrMsg = "Credit card already expired.";
					return null;
				}
				strCCExpireDate = cal.get(Calendar.YEAR)+"-"+Integer.toString(cal.get(Calendar.MONTH) + 1)+"-01";
			}
			try{
				// A non-numeric amount also reaches the NumberFormatException handler, so it is
				// reported with the negative-amount message.
				double dAmount = Double.parseDouble(strAmount);
				if(dAmount < 0)
					throw new NumberFormatException();
				
				strCCApproval = WI.getInsertValueForDB(strCCApproval, true, null);
				if(iAction == 1){
					// Four ? markers take bank_index, amount, admission_index and patient_index.
					// The rest, including the session key, is written into the text.
					strSQLQuery = "insert into HIS_PAYMENT_OR_DETAIL (bank_index, status, is_blacklist, "+
						" amount, cc_expiry_date, cc_chk_number, cc_valid_month, cc_valid_yr, cc_type_index, "+
						"admission_index, session_id, cc_approval_no, patient_index) "+
						" values (?, "+WI.getStrValue(strChkStat, null)+", "+
						WI.getStrValue(strIsBlackList, null)+", ?, "+
						WI.getInsertValueForDB(strCCExpireDate, true, null)+", "+
						WI.getInsertValueForDB(strNumber, true, null)+", "+
						WI.getInsertValueForDB(strCCValidMonth, false, null)+", "+
						WI.getInsertValueForDB(strCCValidYr, false, null)+", "+
						WI.getInsertValueForDB(strCCType, false, null)+", "+
						"?, "+strSessionId+", "+
						strCCApproval+", ?)";
					if(dbOP.executeUpdate(strSQLQuery, strBankIndex, strAmount, strAdmissionIndex, strPatientIndex) == -1)
						throw new SQLException();
				}
				else{
					// An edit rewrites every column of the row named by info_index.
					strSQLQuery = "update HIS_PAYMENT_OR_DETAIL set bank_index = "+strBankIndex+
						", status = "+WI.getStrValue(strChkStat, null)+
						", is_blacklist = "+WI.getStrValue(strIsBlackList, null)+
						", amount = "+strAmount+
						", cc_expiry_date = "+WI.getInsertValueForDB(strCCExpireDate, true, null)+
						", cc_chk_number = "+WI.getInsertValueForDB(strNumber, true, null)+
						", cc_valid_month = "+WI.getInsertValueForDB(strCCValidMonth, false, null)+
						", cc_valid_yr = "+WI.getInsertValueForDB(strCCValidYr, false, null)+
						", cc_type_index = "+WI.getInsertValueForDB(strCCType, false, null)+
						", cc_approval_no = "+strCCApproval+
						" where or_detail_index = "+strInfoIndex;
					if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "HIS_PAYMENT_OR_DETAIL", true) == -1)
						throw new SQLException();
				}
				return vRetResult;
			}
			catch(SQLException sqlE){
				sqlE.printStackTrace();
				strErrMsg = "Error in SQLQuery.";
				System.out.println(strSQLQuery);
				return null;
			}
			catch(NumberFormatException nfe){
				strErrMsg = "Amount must not be negative.";
				return null;
			}
		}
		
		// In the listing, each group's total is summed while rows are read and inserted at
		// position 0 afterwards. The check Vector is therefore the total then 7 values per check,
		// and the card Vector the total then 11 values per card.
		Vector vChkPmt = new Vector();
		Vector vCCPmt  = new Vector();
		double dTotalPmt = 0d;
		
		//check payments
		strSQLQuery = "select or_detail_index, amount, cc_chk_number, bank_code, branch, "+
			" HIS_PAYMENT_OR_DETAIL.bank_index, bank_name "+
			" from HIS_PAYMENT_OR_DETAIL "+
			" join fa_bank_list on (fa_bank_list.bank_index = HIS_PAYMENT_OR_DETAIL.bank_index) "+
			" where HIS_PAYMENT_OR_DETAIL.is_valid = 1 and cc_type_index is null "+
			" and payment_index =?";
		Vector vParams = new Vector();//values bound in the order of their ?
		vParams.addElement(strPaymentIndex);
		// The default or_payment_index "0" selects staged rows, so the session key is added to
		// keep other sessions' staging out; a real payment index lists that payment's rows. Check
		// rows are also narrowed by patient and admission; card rows are narrowed by patient only.
		if(strPaymentIndex.equals("0"))
			strSQLQuery = strSQLQuery + " and session_id = "+strSessionId;
		if(strPatientIndex != null) {
			strSQLQuery = strSQLQuery + " and patient_index = ?";
			vParams.addElement(strPatientIndex);
		}
		if(strAdmissionIndex != null) {
			strSQLQuery = strSQLQuery + " and admission_index = ?";
			vParams.addElement(strAdmissionIndex);
		}
		if(iAction == 3) {
			strSQLQuery = strSQLQuery + " and or_detail_index = ?";
			vParams.addElement(strInfoIndex);
		}
		strSQLQuery = strSQLQuery + " order by bank_code";
		
		try{
			rs = dbOP.getPreparedStatement(strSQLQuery, (String[]) vParams.toArray(new String[0])).executeQuery();
			while(rs.next()){
				dTotalPmt += rs.getDouble(2);
				vChkPmt.addElement(rs.getString(1));
				vChkPmt.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));
				vChkPmt.addElement(rs.getString(3));//check no
				vChkPmt.addElement(rs.getString(4));//bank code
				vChkPmt.addElement(rs.getString(5));//branch
				vChkPmt.addElement(rs.getString(6));//bank index
				vChkPmt.addElement(rs.getString(7));//bank name
			}
			rs.close();
			vChkPmt.insertElementAt(CommonUtil.formatFloat(dTotalPmt, true), 0);
			
			dTotalPmt = 0d;
			String[] astrConvertMonth = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
					"Jul", "Aug", "Sept", "Oct", "Nov", "Dec"};
			
			//credit card payments
			strSQLQuery = "select or_detail_index, amount, cc_chk_number, cc_bank_name, cc_type, "+
				" cc_valid_month, cc_valid_yr, cc_bank_index, cc_type_preload.cc_type_index, "+
				" cc_approval_no from HIS_PAYMENT_OR_DETAIL "+
				" join cc_type_preload on (cc_type_preload.cc_type_index = HIS_PAYMENT_OR_DETAIL.cc_type_index) "+
				" join cc_issue_bank on (cc_bank_index = bank_index) "+
				" where HIS_PAYMENT_OR_DETAIL.is_valid = 1 and payment_index =  ?"+
				" and HIS_PAYMENT_OR_DETAIL.cc_type_index is not null ";
			vParams = new Vector();
			vParams.addElement(strPaymentIndex);
			if(strPaymentIndex.equals("0"))
				strSQLQuery = strSQLQuery + " and session_id = "+strSessionId;
			if(strPatientIndex != null && strPatientIndex.length() > 0) {
				strSQLQuery = strSQLQuery + " and patient_index = ?";
				vParams.addElement(strPatientIndex);
			}
			if(iAction == 3) {
				strSQLQuery = strSQLQuery + " and or_detail_index = ?";
				vParams.addElement(strInfoIndex);
			}
			
			rs = dbOP.getPreparedStatement(strSQLQuery, (String[]) vParams.toArray(new String[0])).executeQuery();
			while(rs.next()){
				dTotalPmt += rs.getDouble(2);
				vCCPmt.addElement(rs.getString(1));
				vCCPmt.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));
				vCCPmt.addElement(rs.getString(3));//card no
				vCCPmt.addElement(rs.getString(4));//bank name
				vCCPmt.addElement(rs.getString(5));//cc type
				// The stored valid month indexes astrConvertMonth, which starts at 0 like
				// Calendar.MONTH. A value outside 0 to 11 throws.
				vCCPmt.addElement(astrConvertMonth[rs.getInt(6)]);//valid month
				vCCPmt.addElement(rs.getString(7));//valid yr
				vCCPmt.addElement(rs.getString(8));//cc_bank_index
				vCCPmt.addElement(rs.getString(9));//cc_type_index
				vCCPmt.addElement(Integer.toString(rs.getInt(6)));//valid month index
				vCCPmt.addElement(rs.getString(10));//cc_approval_no
			}
			rs.close();
			vCCPmt.insertElementAt(CommonUtil.formatFloat(dTotalPmt, true), 0);
			
			vRetResult.addElement(vChkPmt);
			vRetResult.addElement(vCCPmt);
			return vRetResult;
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			return null;
		}
	}
	
	/**
	 * Adjusts or removes an issued OR by its number for a patient. 0 invalidates every payment
	 * with that OR number and sets IS_DELETE. 2 checks the new check and card figures against the
	 * payment's detail rows and then overwrites the amounts. 5 first copies the old amounts into
	 * HIS_ADJUST_OR and then overwrites them without the detail check. 4 returns nine header
	 * values of the valid payment. Other codes return null.
	 */
	public Vector operateOnORAdjustment(DBOperation dbOP, HttpServletRequest req, int iAction, String strOrNumber){
		String strSQLQuery = null;
		java.sql.ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strLoginLogIndex = (String)req.getSession(false).getAttribute("login_log_index");
		
		String strPatientIndex = WI.fillTextValue("patient_index");
		strPatientIndex = WI.getStrValue(strPatientIndex, null);
		String strPaymentIndex = WI.getStrValue(WI.fillTextValue("payment_index"), null);
		if(strPaymentIndex == null && req.getAttribute("payment_index") != null)
			strPaymentIndex = req.getAttribute("payment_index").toString();
		if(strPatientIndex == null && req.getAttribute("patient_index") != null)
			strPatientIndex = req.getAttribute("patient_index").toString();
		
		// A patient index, from the form or a request attribute, is required for every action.
		if(strPatientIndex == null){
			strErrMsg = "Patient Index is not found.";
			return null;
		}
		if((strPaymentIndex == null || strPaymentIndex.length() == 0) && (iAction == 0 || iAction == 2 || iAction == 4)){
			strErrMsg = "Payment Reference index is missing.";
			return null;
		}
		if(strOrNumber.length() == 0 && (iAction == 0 || iAction == 2 || iAction == 4)){
			strErrMsg = "OR number is missing.";
			return null;
		}
		
		if(iAction == 0){
			strSQLQuery = "update HIS_PAYMENT set is_valid = 0 , IS_DELETE = 1, MODIFIED_BY ="+strAuthID+","+
						" DATE_MODIFIED = '"+WI.getTodaysDate(1)+"'"+
						" where or_number = "+WI.getInsertValueForDB(strOrNumber, true, "");
			if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "HIS_PAYMENT", true) == -1){
				strErrMsg = "Failed to remove payment information. Please try again.";
				return null;
			}
			return vRetResult;
		}
		
		String strPaymentAmount = WI.fillTextValue("total_amt");
		String strCashAmt = WI.getStrValue(WI.fillTextValue("cash_amt"),"0");
		String strCCAmt  = WI.getStrValue(WI.fillTextValue("cc_amt"),"0");
		String strChkAmt = WI.getStrValue(WI.fillTextValue("chk_amt"),"0");
		String strLedgerRemark = WI.fillTextValue("ledger_remark");
		double dTotalAmt = 0;
		// Cash is parsed before the action is examined, so any call other than a removal throws
		// NumberFormatException on a non-numeric cash_amt.
		double dCashAmt = Double.parseDouble(strCashAmt);
		
		if(iAction == 2){
			// As in operateOnPaymentNew, a negative amount sets strErrMsg and throws
			// NumberFormatException to the caller.
			if(dCashAmt < 0){
				strErrMsg = "Please enter correct amount for cash.";
				throw new NumberFormatException();
			}
			dTotalAmt = dTotalAmt + dCashAmt;
			
			double dChkAmt = Double.parseDouble(strChkAmt);
			if(dChkAmt < 0){
				strErrMsg = "Please enter correct amount for Check.";
				throw new NumberFormatException();
			}
			dTotalAmt = dTotalAmt + dChkAmt;
			
			double dCCAmt = Double.parseDouble(strCCAmt);
			if(dCCAmt < 0){
				strErrMsg = "Please enter correct amount for Credit card.";
				throw new NumberFormatException();
			}
			dTotalAmt = dTotalAmt + dCCAmt;
			
			// Here the detail rows are those already bound to the payment, not staged ones; for
			// example, a new chk_amt of 800 must equal the sum of the payment's valid check rows.
			strSQLQuery = "select sum(amount) from HIS_PAYMENT_OR_DETAIL "+
						" where payment_index = ? and cc_type_index is null and is_valid = 1 ";
			System.out.print(new StringBuffer().append("strPaymentIndex").append(strPaymentIndex).toString());
			System.out.print(new StringBuffer().append("dChkAmt").append(dChkAmt).toString());
			try{
				rs = dbOP.getPreparedStatement(strSQLQuery, strPaymentIndex).executeQuery();
				if(rs.next()){
					if(rs.getDouble(1) != dChkAmt){
						rs.close();
						strErrMsg = "Check amount encoded and total amount encoded in check detail does not match.";
						return null;
					}
				}
				else if(dChkAmt > 0){
					rs.close();
					strErrMsg = "Check amount encoded and total amount encoded in check detail does not match.";
					return null;
				}
				rs.close();
			}
			catch(SQLException sqlE){
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query. Failed to proceed.";
				return null;
			}
			
			strSQLQuery = "select sum(amount) from HIS_PAYMENT_OR_DETAIL "+
						" where payment_index = ? and cc_type_index is not null and is_valid = 1";
			try{
				rs = dbOP.getPreparedStatement(strSQLQuery, strPaymentIndex).executeQuery();
				if(rs.next()){
					if(rs.getDouble(1) != dCCAmt){
						rs.close();
						strErrMsg = "Credit card amount encoded and total amount encoded in Credit Card detail does not match.";
						return null;
					}
				}
				else if(dCCAmt > 0){
					rs.close();
					strErrMsg = "Credit card amount encoded and total amount encoded in Credit Card detail does not match.";
					return null;
				}
				rs.close();
			}
			catch(SQLException sqlE){
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query. Failed to proceed.";
				return null;
			}
			
			// The amounts are written straight into the statement for every payment with this OR
			// number, along with the modifier and date. A result of -1 signals failure.
			strSQLQuery = "update HIS_PAYMENT set PAYMENT_AMOUNT = "+strPaymentAmount+
						", AMT_CC ="+strCCAmt+", AMT_CASH ="+strCashAmt+", AMT_CHECK ="+strChkAmt+
						", ledger_remark = "+WI.getInsertValueForDB(strLedgerRemark, true, "")+
						", MODIFIED_BY ="+strAuthID+", DATE_MODIFIED = '"+WI.getTodaysDate(1)+"'"+
						" where or_number = "+WI.getInsertValueForDB(strOrNumber, true, "");
			if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "HIS_PAYMENT", true) == -1){
				strErrMsg = "Failed to Adjust OR. Please try again.";
				return null;
			}
			return vRetResult;
		}
		
		if(iAction == 5){
			//keep the old amounts in the adjustment table before updating the payment
			strSQLQuery = "select PAYMENT_INDEX, PAYMENT_AMOUNT, PAYMENT_DATE, CREATED_BY, AMT_CC, AMT_CASH,AMT_CHECK "+
						"from HIS_PAYMENT where OR_NUMBER = ?";
			try{
				// The payment row read here supplies the _FROM columns (amount, card, cash, check)
				// and the form supplies the _TO columns, with ledger_remark as REASON. The same
				// overwrite as iAction 2 then follows.
				rs = dbOP.getPreparedStatement(strSQLQuery, strOrNumber).executeQuery();
				rs.next();
				strSQLQuery = "insert into  HIS_ADJUST_OR (OR_NUMBER,PAYMENT_INDEX, "+
							" OR_AMOUNT_FROM,TRANSACTION_DATE, OR_PRINTED_BY, AMT_CC_FROM, AMT_CASH_FROM, AMT_CHECK_FROM, "+
							"OR_AMOUNT_TO,AMT_CC_TO,AMT_CASH_TO, AMT_CHECK_TO, REASON, "+
							" ENCODED_BY,CREATE_DATE, IS_VALID) values( "+WI.getInsertValueForDB(strOrNumber, true, "")+","+rs.getString(1)+","+
							rs.getString(2)+",'"+rs.getString(3)+"',"+rs.getString(4)+","+rs.getString(5)+","+
							rs.getString(6)+","+rs.getString(7)+","+strPaymentAmount+","+strCCAmt+","+
							strCashAmt+","+strChkAmt+", "+WI.getInsertValueForDB(strLedgerRemark, true, "")+", "+strAuthID+",'"+
							WI.getTodaysDate(1)+"',1)";
				rs.close();
				if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "HIS_PAYMENT", true) == -1){
					strErrMsg = "Failed to enter to Adjust OR table. Please try again.";
					return null;
				}
			}
			catch(SQLException sqlE){
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQLQuery.";
				return null;
			}
			
			strSQLQuery = "update HIS_PAYMENT set PAYMENT_AMOUNT = "+strPaymentAmount+
						", AMT_CC ="+strCCAmt+", AMT_CASH ="+strCashAmt+", AMT_CHECK ="+strChkAmt+
						", ledger_remark = "+WI.getInsertValueForDB(strLedgerRemark, true, "")+
						", MODIFIED_BY ="+strAuthID+", DATE_MODIFIED = '"+WI.getTodaysDate(1)+"'"+
						" where or_number = "+WI.getInsertValueForDB(strOrNumber, true, "");
			if(dbOP.executeUpdateWithTrans(strSQLQuery, strLoginLogIndex, "HIS_PAYMENT", true) == -1){
				strErrMsg = "Failed to Adjust OR. Please try again.";
				return null;
			}
			return vRetResult;
		}
		
		if(iAction == 4){
			double dTotalPmt = 0d;
			strSQLQuery = "select PAYMENT_INDEX, PAYMENT_AMOUNT, PAYMENT_DATE, CREATED_BY, PATIENT_INDEX, "+
						" ledger_remark, AMT_CASH, AMT_CHECK, AMT_CC "+
						" from HIS_PAYMENT "+
						" where HIS_PAYMENT.is_valid =1 "+
						" and or_number = ?";
			if(strPatientIndex != null)
				strSQLQuery = strSQLQuery + " and patient_index = ?";
			try{
				rs = dbOP.getPreparedStatement(strSQLQuery, strOrNumber, strPatientIndex).executeQuery();
				// Only the first matching payment is returned, as nine values: index, amount,
				// date, creator, patient, remark, then cash, check and card, with the amounts
				// formatted.
				if(rs.next()){
					dTotalPmt += rs.getDouble(2);
					strPaymentIndex = rs.getString(1);
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(2), true));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(7), true));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(8), true));
					vRetResult.addElement(CommonUtil.formatFloat(rs.getDouble(9), true));
				}
				strSQLQuery = "select or_detail_index, amount, cc_chk_number, bank_code, branch, "+
							" HIS_PAYMENT_OR_DETAIL.bank_index, bank_name "+
							" from HIS_PAYMENT_OR_DETAIL "+
							" join fa_bank_list on (fa_bank_list.bank_index = HIS_PAYMENT_OR_DETAIL.bank_index) "+
							" where HIS_PAYMENT_OR_DETAIL.is_valid = 1 and cc_type_index is null "+
							" and payment_index =  "+strPaymentIndex;
				if(strPatientIndex != null)
					strSQLQuery = strSQLQuery + " and patient_index = "+strPatientIndex;
				strSQLQuery = strSQLQuery + " order by bank_code";
				return vRetResult;
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				System.out.println(strSQLQuery);
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Summary for one admission with invoice totals taken from the headers. It returns a Vector of
	 * (formatted INV_AMT_PAYABLE sum, INVOICE_TYPE) pairs, then the room charge total, null, the
	 * payment total, the cash, check and card totals, and two nulls. Only valid invoices count,
	 * and room charges and payments use the charge-to filter.
	 */
	public Vector constructPatientLedgerSummaryFinal(DBOperation dbOP, HttpServletRequest req, String strAmissionIndex){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		java.sql.ResultSet rs = null;
		if(strAmissionIndex == null || strAmissionIndex.length() == 0)
			strAmissionIndex = WI.fillTextValue("admission_index");
		if(strAmissionIndex.length() == 0){
			strErrMsg = "Check in reference not found";
			return null;
		}
		
		String strChargeToType = WI.fillTextValue("charge_to_index");
		String strIncludeAll   = WI.fillTextValue("include_all");
		String strCon = "";
		if(strChargeToType.length() > 0) 
			strCon = " and (charge_to_index = ?";
		
		if(strIncludeAll.length() > 0) {
			if(strCon.length() > 0)
				strCon = strCon +" or charge_to_index is null)";
		}
		else if(strCon.length() > 0) 
			strCon = strCon +")";
		
		try{
			double dTemp = 0d;
			Vector vPayableInfo = new Vector();
			// The grouping is by INVOICE_TYPE, which invoice creation fills from the request type.
			strSQLQuery = "select sum(INV_AMT_PAYABLE), INVOICE_TYPE "+
						" from HIS_INVOICE where ADMISSION_INDEX = ?"+
						" and is_valid = 1 group by INVOICE_TYPE";
			rs = dbOP.getPreparedStatement(strSQLQuery, strAmissionIndex).executeQuery();
			while(rs.next()){
				vPayableInfo.addElement(CommonUtil.formatFloat(rs.getDouble(1),2));
				vPayableInfo.addElement(rs.getString(2));
			}
			rs.close();
			
			vRetResult.addElement(vPayableInfo);
			
			strSQLQuery = " (select sum(payable_amt) from HIS_PATIENT_ROOMCHARGE "+
						" where ADMISSION_INDEX = ? and is_valid = 1 "+strCon+" )";
			rs = dbOP.getPreparedStatement(strSQLQuery, strAmissionIndex, strChargeToType).executeQuery();
			if(rs.next())
				dTemp = rs.getDouble(1);
			rs.close();
			
			vRetResult.addElement(CommonUtil.formatFloat(dTemp,true));
			vRetResult.addElement(null);
			
			dTemp = 0d;
			double dCash = 0d;
			double dCheck = 0d;
			double dCard = 0d;
			strSQLQuery = 
			" select sum(PAYMENT_AMOUNT),sum(AMT_CASH),sum(AMT_CC),sum(AMT_CHECK) "+
			" from HIS_PAYMENT "+
			" where is_valid = 1 and ADMISSION_INDEX = ?"+strCon;
			
			rs = dbOP.getPreparedStatement(strSQLQuery, strAmissionIndex, strChargeToType).executeQuery();
			while(rs.next()) {
				dCash  = rs.getDouble(2);				
				dCard  = rs.getDouble(3);
				dCheck = rs.getDouble(4);				
				dTemp  = rs.getDouble(1); 				
			}
			rs.close();
			
			vRetResult.addElement(CommonUtil.formatFloat(dTemp,true));			
			vRetResult.addElement(CommonUtil.formatFloat(dCash,true));
			vRetResult.addElement(CommonUtil.formatFloat(dCheck,true));
			vRetResult.addElement(CommonUtil.formatFloat(dCard,true));
			
			vRetResult.addElement(null);
			dTemp = 0d;
			vRetResult.addElement(null);
			
			return vRetResult;
		}
		catch(SQLException sqlE){
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query. Failed to fetch record.";
			return null;
		}
	}
	
	/**
	 * Computes the discount for one price. The discount plan comes from the admission, or, when
	 * the admission index is empty, from the lab request named by strRequestIndex. The first rule
	 * row is then read: matched through the service's section when strServiceIndex is given,
	 * otherwise the DISCOUNT_ON = 7 rule. PERCENTAGE_AMOUNT 1 means a percentage, so 15 on 1000
	 * gives 150. 2 means a fixed amount capped at the price, so 300 on 200 gives 200. Any other
	 * value gives 0.
	 */
	public float calculateDiscount(DBOperation dbOP , String strAdmIndex , float Price,String strServiceIndex,String strRequestIndex )
	 {
			
	 	float retDiscount = 0;	 				  	
		String strSQLQuery = null;
		java.sql.ResultSet rs = null;
		String strDiscountIndex = null;
		float fltDiscount = 0,fltAmount = 0 ;
		int intAmtPer = 1;
		Vector vDiscount = new Vector();
		
		if(strAdmIndex.length() > 0)
			strSQLQuery = new StringBuffer().append("select HIS_MF_DISCOUNT.DISCOUNT_INDEX from HIS_PATIENT_ADMINFO")
										 .append(" join HIS_MF_DISCOUNT on HIS_MF_DISCOUNT.DISCOUNT_INDEX = HIS_PATIENT_ADMINFO.DISCOUNT_INDEX ")
										 .append(" where ADMISSION_INDEX=?").toString();
		else										 
			strSQLQuery =  new StringBuffer().append("select HIS_LAB_REQUEST.DISCOUNT_INDEX from HIS_LAB_REQUEST")
											 .append(" join HIS_MF_DISCOUNT on HIS_MF_DISCOUNT.DISCOUNT_INDEX = HIS_LAB_REQUEST.DISCOUNT_INDEX ")
											 .append(" where LAB_REQ_INDEX=?").toString();
			strDiscountIndex = dbOP.getResultOfAQuery(strSQLQuery, strAdmIndex.length() > 0 ? strAdmIndex : strRequestIndex);
			// A missing plan or rule returns 0; an SQL error also returns 0 and sets strErrMsg.
			if(strDiscountIndex == null)
				return 0;	
			
		rs = null;	
		if(strServiceIndex != null )
				strSQLQuery = new StringBuffer().append("select DISCOUNT, PERCENTAGE_AMOUNT from HIS_MF_DIS_DETAILS")
												.append(" join HIS_MF_SERVICES_SECTION on CATG_INDEX = DISCOUNT_ON " ) 
												.append("join HIS_MF_SERVICES on HIS_MF_SERVICES.MF_SECTION_INDEX = HIS_MF_SERVICES_SECTION.MF_SECTION_INDEX ") 
												.append("where mf_Service_index = ?").append(" and Discount_index = ")
												.append(strDiscountIndex).toString();
		else //for all
			strSQLQuery = new StringBuffer().append(" select DISCOUNT, PERCENTAGE_AMOUNT from HIS_MF_DIS_DETAILS")
											.append(" join  HIS_MF_DISCOUNT on HIS_MF_DISCOUNT.DISCOUNT_INDEX  = HIS_MF_DIS_DETAILS.DISCOUNT_INDEX ")
											.append(" where HIS_MF_DIS_DETAILS.Discount_index = ").append(strDiscountIndex)
											.append(" and DISCOUNT_ON = 7").toString();
	 	try{
	 		rs = dbOP.getPreparedStatement(strSQLQuery, strServiceIndex).executeQuery();
			if(rs.next()) {
				vDiscount.addElement(rs.getString(1));
				vDiscount.addElement(rs.getString(2));	
				rs.close();			
			}	
			else
				return 0;			
	 	}
	 	catch(SQLException sq){
	 		System.out.println(strSQLQuery);
	 		strErrMsg = "Error in SQL Query.";
	 		sq.printStackTrace();
	 		return 0;	 		
	 	}
		intAmtPer   = Integer.parseInt(vDiscount.elementAt(1).toString());
		fltDiscount = Float.parseFloat(vDiscount.elementAt(0).toString());
		if(intAmtPer ==1){
			retDiscount  = (Price * fltDiscount)/100;	
			return 	retDiscount;
			}
		else if(intAmtPer == 2){
				if(Price > fltDiscount){
					retDiscount = fltDiscount;
				}
				else
					retDiscount = Price;
		}	
	 		
	 return retDiscount; 	
	 }
	
	/**
	 * Returns the full price when the admission has a HIS_HOSPITALIZATION_PLAN row, and 0
	 * otherwise, including for an empty admission index.
	 */
	public double calculateHMO(DBOperation dbOP , String strAdmIndex, double Price)
	 {
			
	 	float retDiscount = 0;	 				  	
		String strSQLQuery = null;
		java.sql.ResultSet rs = null;
		String strHospIndex = null;
		float fltDiscount = 0,fltAmount = 0 ;
		int intAmtPer = 1;
		Vector vDiscount = new Vector();
		
		if(strAdmIndex.length() > 0){
			strSQLQuery = 	 " select HOS_PLAN_INDEX from HIS_HOSPITALIZATION_PLAN "+
							 " where  ADMISSION_INDEX="+strAdmIndex;
							
			strHospIndex = dbOP.getResultOfAQuery(strSQLQuery,0);
			rs=null;
			if(strHospIndex == null)
				return 0;
		}
		else return 0;
		
		return Price;
	}
		
	
	/**
	 * Looks up a physician's fee in HIS_PHY_PRO_FEE. With an admission, its room type is found
	 * first, and a missing room returns 0 with a message. strIsOpd "0" needs a fee row for the
	 * physician, strPfType and that room type. "1" takes the physician's first IS_OPD=1 row
	 * whatever the fee type. No row gives 0 with a message; otherwise the parsed PROF_FEE is
	 * returned.
	 */
	public double calculatePF(DBOperation dbOP , String strIsOpd, String strPfType , String strPhyIndex,String strAdmissionIndex)
	 {
			 				  	
		String strSQLQuery = null;
		java.sql.ResultSet rs = null;
		String strRoomTypeIndex = null;
		Vector vDiscount = new Vector();
		double dProfFee = 0;
		
		String strProfFee = null;		
		
		if(strAdmissionIndex != null && strAdmissionIndex.length() > 0)
		{
			strSQLQuery = new StringBuffer().append("select ROOM_TYPE_INDEX from dbo.HIS_PATIENT_ROOM ")
										    .append("join  HIS_ROOM_INFO ")
										    .append(" on HIS_PATIENT_ROOM.ROOM_INDEX =  HIS_ROOM_INFO.ROOM_INDEX ")
			 							    .append(" where ADMISSION_INDEx = ").append(strAdmissionIndex).toString();
	 		
	 		strRoomTypeIndex = dbOP.getResultOfAQuery(strSQLQuery, 0);
	 		System.out.print(new StringBuffer().append("strRoomTypeIndex: ").append(strRoomTypeIndex).toString());
	 		if(strRoomTypeIndex == null){
	 			strErrMsg = "Room is not allocated .";
	 			return 0;	 		
	 		}
	 				
	 	}
	    rs = null;
 	  if(strIsOpd.equals("0"))
 	  	strSQLQuery = new StringBuffer().append("select PROF_FEE from dbo.HIS_PHY_PRO_FEE ")
	 	  								.append(" left join HIS_ROOM_TYPE on HIS_PHY_PRO_FEE.ROOM_TYPE_INDEX = HIS_ROOM_TYPE.ROOM_TYPE_INDEX ")
	 	  								.append(" where user_index =  ").append(strPhyIndex).append(" and IS_OPD= ").append(strIsOpd)
	 	  								.append(" and PF_TYPE= ").append(strPfType).append(" and HIS_ROOM_TYPE.ROOM_TYPE_INDEX = ").append(strRoomTypeIndex).toString();
	 	  								
	 	  								
	        if(strIsOpd.equals("1"))
	        	strSQLQuery = new StringBuffer().append(" select PROF_FEE from dbo.HIS_PHY_PRO_FEE ").
	       								append(" left join HIS_ROOM_TYPE on HIS_PHY_PRO_FEE.ROOM_TYPE_INDEX = HIS_ROOM_TYPE.ROOM_TYPE_INDEX ").
	       								append(" where user_index = ").append(strPhyIndex).append(" and IS_OPD=1 ").toString();
	    try{
	 		rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) {
				strProfFee =rs.getString(1);
				rs.close();			
			}	
			else{
				strErrMsg = "Profession Fee is not set.";
	 			return 0;	 
			} 	
			
	 	}
	 	catch(SQLException sq){
	 		System.out.println(strSQLQuery);
	 		strErrMsg = "Error in SQL Query.";
	 		sq.printStackTrace();
	 		return 0;	 		
	 	}
	
			if(strProfFee != null)
			{
			dProfFee = Double.parseDouble(strProfFee);
			return 	dProfFee;
			}
	 return 0;
	 } 
	 	
	 /**
	  * Lists today's valid type "7" invoices of an admission in INV_DATE_LONG order, eight values
	  * each: physician index, first and last name (empty when missing), status, amount, discount,
	  * payable and formatted date. No rows gives an empty Vector rather than null.
	  */
	 public Vector getAllPF(DBOperation dbOP, HttpServletRequest req, String strAmissionIndex){
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
			
		float retDiscount = 0;	 				  	
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		java.sql.ResultSet rs = null;
		Vector vRetPF = new Vector();
		if(strAmissionIndex == null || strAmissionIndex.length() == 0)
			strAmissionIndex = WI.fillTextValue("admission_index");
		
		if(strAmissionIndex.length() == 0){
			strErrMsg = "Check in reference not found";
			return null;
		}
		
		strSQLQuery = new StringBuffer().append(" select PHYSICIAN_INDEX,FNAME,LNAME, INVOICE_STATUS, ")
										.append("INVOICE_AMOUNT, DISCOUNT_AMOUNT, INV_AMT_PAYABLE, INVOICE_DATE from ")
										.append("HIS_INVOICE  left join user_table on user_index = PHYSICIAN_INDEX where ")
										.append("HIS_INVOICE.is_valid = 1 and REQUEST_TYPE = '7' and admission_index = ")
										.append("?").append(" and INVOICE_DATE = '").append(WI.getTodaysDate()).append("' ").
										append("order by INV_DATE_LONG").toString();


		try{
				rs = dbOP.getPreparedStatement(strSQLQuery, strAmissionIndex).executeQuery();
			while(rs.next()){
				vRetPF.addElement(rs.getString(1));//td-1 PhyIndex
				vRetPF.addElement(WI.getStrValue(rs.getString(2),""));//td-2 fn
				vRetPF.addElement(WI.getStrValue(rs.getString(3),""));// td-3 ln				
				vRetPF.addElement(rs.getString(4));// td-4 status
				vRetPF.addElement(rs.getString(5));
				vRetPF.addElement(rs.getString(6));
				vRetPF.addElement(rs.getString(7));
				vRetPF.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(8),true));//td-8 invoice date
			}
			rs.close();
			return vRetPF;
		}
		catch(SQLException sq){
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query.";
			sq.printStackTrace();
			return null;	 		
		}
	 }		
	 
/**
 * Returns the same Vector after rearranging it in place. It returns null for a null Vector or when
 * any exception arises, such as an element that fails the String cast or the float parse.
 */
public static Vector sortTimeNew(Vector vTime, boolean bolAsc){
		if(vTime == null) return null; 
		
		try{
			for(int i = 0; i < vTime.size(); ++i){
				for(int j = i+1;j < vTime.size()-(i+1);++j){
					String t1 = (String)vTime.elementAt(j);
					String t2 = (String)vTime.elementAt(j+1);
											
					if(Float.parseFloat(vTime.elementAt(i).toString()) > 
					   Float.parseFloat(vTime.elementAt(j).toString())){
						
						if(bolAsc){
							 vTime.setElementAt(t2, j);
							 vTime.setElementAt(t1, j+1);
						}
					}
					else{ 
						if(!bolAsc){
							vTime.setElementAt(t2, j);
							vTime.setElementAt(t1, j+1);
						}
					}
				}
			}							
			
		}catch(Exception e){return null;}		
			
		return vTime;
	}
	
	/**
	 * Statement of account for one admission. It returns a Vector of seven-value rows (label,
	 * actual, discount, payable, PHIC, then two derived columns) for room charges and for each
	 * invoice service type. These are followed by the total paid and the cash, check and card
	 * totals as unformatted numbers, then two empty strings. Whether the admission has a
	 * hospitalization plan row and a PHIC row decides the two derived columns.
	 */
	public Vector constructStatementOfAccount(DBOperation dbOP, HttpServletRequest req, String strAmissionIndex){
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		java.sql.ResultSet rs = null;
		if(strAmissionIndex == null || strAmissionIndex.length() == 0)
			strAmissionIndex = WI.fillTextValue("admission_index");
		if(strAmissionIndex.length() == 0){
			strErrMsg = "Check in reference not found";
			return null;
		}
		
		//copied on patient ledger..
		String strChargeToType = WI.fillTextValue("charge_to_index");
		String strIncludeAll   = WI.fillTextValue("include_all");
		String strCon = "";
		if(strChargeToType.length() > 0) 
			strCon = " and (charge_to_index = ?";
		
		if(strIncludeAll.length() > 0) {
			if(strCon.length() > 0)
				strCon = strCon +" or charge_to_index is null)";
		}
		else if(strCon.length() > 0) 
			strCon = strCon +")";

			
		try{	
			double dTemp = 0d;
			String isHmo = "";
			String isPhic ="";
			
			strSQLQuery = new StringBuffer().append(" select * from HIS_HOSPITALIZATION_PLAN where admission_index = ")
											.append("?").toString();

			if(dbOP.getResultOfAQuery(strSQLQuery, strAmissionIndex) != null)
				isHmo = "1";
			else
				isHmo = "0";
			
			strSQLQuery = new StringBuffer().append(" select * from HIS_PATIENT_PHIC where admission_index = ")
											.append("?").toString();
			if(dbOP.getResultOfAQuery(strSQLQuery, strAmissionIndex) != null)
				isPhic = "1";
			else
				isPhic = "0";											
			

			Vector vPayableInfo = new Vector();
			
			strSQLQuery = new StringBuffer()
					.append(" select 'Room Teriff', sum(PAYABLE_AMT) as Actual, sum(DISCOUNT_AMOUNT) as Discount, sum(PAYABLE_AMT) as amountpayable, sum(phic_amount)as PHIC from HIS_PATIENT_ROOMCHARGE ")
					.append(" where ADMISSION_INDEX = ")
					.append("?").append(" and is_valid = 1 ").append(strCon).toString();
	
			rs = dbOP.getPreparedStatement(strSQLQuery, strAmissionIndex, strChargeToType).executeQuery();
	
			// The room aggregate has no GROUP BY, so it returns one row and the room line is
			// always present, with null sums read as 0.
			if(rs.next()){
					vPayableInfo.addElement(rs.getString(1));
					vPayableInfo.addElement(CommonUtil.formatFloat(rs.getDouble(2),2));
					vPayableInfo.addElement(CommonUtil.formatFloat(rs.getDouble(3),2));
					vPayableInfo.addElement(CommonUtil.formatFloat(rs.getDouble(4),2));
					vPayableInfo.addElement(CommonUtil.formatFloat(rs.getDouble(5),2));//phic
					
					// With a plan, the columns are payable minus PHIC, then 0 if a PHIC row exists
					// or the PHIC sum otherwise; without a plan they are "-" then payable minus
					// PHIC. For payable 5000 and PHIC 1200: plan plus PHIC row gives 3800 and 0,
					// plan alone gives 3800 and 1200, and no plan gives "-" and 3800.
					if(isHmo.equals("1")){
						double dHmo = rs.getDouble(4) - rs.getDouble(5);
						vPayableInfo.addElement(CommonUtil.formatFloat(dHmo,2));
						if(isPhic.equals("1"))
							vPayableInfo.addElement(CommonUtil.formatFloat(0d,2));
						else
							vPayableInfo.addElement(CommonUtil.formatFloat(rs.getDouble(5),2));	
					}
					else{
					   vPayableInfo.addElement("-");
					   double dPayable = rs.getDouble(4) - rs.getDouble(5);
					   vPayableInfo.addElement(CommonUtil.formatFloat(dPayable,2));
					}
				
					
			}
			rs.close();	
			strSQLQuery = new StringBuffer().append("select SERVICE_TYPE, sum(AMOUNT) as Actual, sum(DISCOUNT) as Discount, sum(amount_payable) as amountpayable, sum(HIS_INVOICE_DETAILS.phic_amount)as PHIC ")
											.append("  from HIS_INVOICE_DETAILS ")
											.append(" join HIS_INVOICE on HIS_INVOICE.INVOICE_INDEX=HIS_INVOICE_DETAILS.INVOICE_INDEx ")
											.append(" where HIS_INVOICE_DETAILS.ADMISSION_INDEX = ")
											.append("?").append(" and HIS_INVOICE_DETAILS.is_valid = 1 and HIS_INVOICE.is_valid = 1 ")
											.append(" group by SERVICE_TYPE").toString();
								
													
											
			System.out.print(strSQLQuery);
			
			rs = dbOP.getPreparedStatement(strSQLQuery, strAmissionIndex).executeQuery();
			String strTemp = "";
			while(rs.next()){
					// Service type labels: 1 is Pharmacy, 5 Laboratory and 7 Consultation. Type 3,
					// any other value, and null (read as 0) all become Other Services, so several
					// types can appear under that label on separate rows.
					switch(Integer.parseInt(WI.getStrValue(rs.getString(1),"0"))){		
					case 1: strTemp = "Pharmacy"; break;
					case 3: strTemp = "Other Services"; break;
					case 5: strTemp = "Laboratory"; break;
					case 7: strTemp = "Consultation"; break;
					default : strTemp = "Other Services";break;
					}
																		
					vPayableInfo.addElement(strTemp);
					vPayableInfo.addElement(CommonUtil.formatFloat(rs.getDouble(2),2));
					vPayableInfo.addElement(CommonUtil.formatFloat(rs.getDouble(3),2));
					vPayableInfo.addElement(CommonUtil.formatFloat(rs.getDouble(4),2));
					vPayableInfo.addElement(CommonUtil.formatFloat(rs.getDouble(5),2));//PHIC
					if(isHmo.equals("1")){
					 	double dHmo = rs.getDouble(4) - rs.getDouble(5);    
						vPayableInfo.addElement(CommonUtil.formatFloat(dHmo,2));
						if(isPhic.equals("1"))
							vPayableInfo.addElement(CommonUtil.formatFloat(0d,2));
						else
							vPayableInfo.addElement(CommonUtil.formatFloat(rs.getDouble(5),2));
							}
					else{
					   vPayableInfo.addElement("-");
					   
					   double dPayable = rs.getDouble(4) - rs.getDouble(5);
					   vPayableInfo.addElement(CommonUtil.formatFloat(dPayable,2));
					}
				}
			rs.close();
								
			vRetResult.addElement(vPayableInfo);
			
			//-- Vector2 PAyment Summary;
						
			//cash and check noe..
			dTemp = 0d;
			double dCash = 0;double dCheck =0d;
			double dCard = 0d;
			strSQLQuery = 
			" select sum(PAYMENT_AMOUNT),sum(AMT_CASH),sum(AMT_CC),sum(AMT_CHECK) "+
			" from HIS_PAYMENT "+
			" where is_valid = 1 and ADMISSION_INDEX = ?"+strCon;
			
			rs = dbOP.getPreparedStatement(strSQLQuery, strAmissionIndex, strChargeToType).executeQuery();
			while(rs.next()) {
				dCash  = rs.getDouble(2);				
				dCard  = rs.getDouble(3);
				dCheck = rs.getDouble(4);				
				dTemp  = rs.getDouble(1); 				
			}
			rs.close();
			
		
			vRetResult.addElement(String.valueOf(dTemp));			
			vRetResult.addElement(String.valueOf(dCash));
			vRetResult.addElement(String.valueOf(dCheck));
			vRetResult.addElement(String.valueOf(dCard));
			
			vRetResult.addElement(""); 
			dTemp = 0 ;//this is for serving in consulatation / or other services..
			vRetResult.addElement("");			
			
			return vRetResult;
		}
		catch(SQLException sqlE){
			sqlE.printStackTrace();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query. Failed to fetch record.";
			return null;
		}
	}
	
	
	/**
	 * For iAction 3 or 4, returns the valid detail lines of the invoice whose number is in the
	 * invoice_no form field, twelve values each. With invoice_type "pharmacy", the third and tenth
	 * positions hold quantity and medicine name; for other types they hold AMOUNT and PHY_PF.
	 * Other actions return an empty Vector, and an invoice with no lines gives null.
	 */
	public Vector OperateOnInvoiceDtls(DBOperation dbOP,HttpServletRequest req , int iAction , String strInvoiceID){
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		
		if(strAuthID == null){
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		} 
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		ResultSet rs = null;
		String strSQLQuery = null;		
		String strInvType = WI.fillTextValue("invoice_type");
		System.out.print(strInvType );
		if( iAction == 4 || iAction == 3){			
			if(strInvType.equals("pharmacy"))
				strSQLQuery = 
					new StringBuffer().append(" Select HIS_INVOICE_DETAILS.PAYMENT_INDEX,HIS_INVOICE_DETAILS.PAYMENT_STATUS, QUANTITY, DISCOUNT, AMOUNT_PAYABLE, ")
									.append("IS_PHIC_COVERED, HIS_INVOICE_DETAILS.PHIC_AMOUNT,HIS_INVOICE_DETAILS.HMO_AMOUNT, FINAL_PAYABLE, HIS_MF_MEDICINELIST.Name, ")									
									.append("PHY_TYPE, DETAIL_INDEX  from HIS_INVOICE_DETAILS  ")
									.append("join HIS_INVOICE on HIS_INVOICE.invoice_index = HIS_INVOICE_DETAILS.invoice_index ")
									.append(" join dbo.HIS_PHARMA_REQUESTDTLS on dbo.HIS_PHARMA_REQUESTDTLS.PHARM_REQDTLS_INDEX = HIS_INVOICE_DETAILS.DETAIL_INDEX")
									.append(" left join HIS_MEDICINE_BYLOC on ITEM_INDEX = MEDICINE_INDEX_LOC ")
									.append(" left join HIS_MEDICINE_INV on HIS_MEDICINE_INV.INV_MEDICINE_INDEX = HIS_MEDICINE_BYLOC.INV_MEDICINE_INDEX ")
									.append(" left join HIS_MF_MEDICINELIST on HIS_MEDICINE_INV.MF_MEDICINE_INDEx = HIS_MF_MEDICINELIST.MF_MEDICINE_INDEx ")
									.append(" where HIS_INVOICE_DETAILS.IS_VALID=1 and INVOICE_NO = ?").toString(); 
			else
			    strSQLQuery = new StringBuffer()
									.append(" Select HIS_INVOICE_DETAILS.PAYMENT_INDEX,HIS_INVOICE_DETAILS.PAYMENT_STATUS, AMOUNT, DISCOUNT, AMOUNT_PAYABLE, ")
									.append("IS_PHIC_COVERED, HIS_INVOICE_DETAILS.PHIC_AMOUNT,HIS_INVOICE_DETAILS.HMO_AMOUNT, FINAL_PAYABLE, PHY_PF, PHY_TYPE, DETAIL_INDEX  ")
									.append(" from HIS_INVOICE_DETAILS  join HIS_INVOICE on HIS_INVOICE.invoice_index = HIS_INVOICE_DETAILS.invoice_index ").
									append(" where HIS_INVOICE_DETAILS.IS_VALID=1 and INVOICE_NO = ?").toString(); 

			try{
				 rs = dbOP.getPreparedStatement(strSQLQuery, WI.fillTextValue("invoice_no")).executeQuery();
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					
					// A PAYMENT_STATUS of null or "0" is shown as Not Paid; any other value,
					// including 2, is shown as Paid.
					if(rs.getString(2) != null && !rs.getString(2).equals("0"))
						vRetResult.addElement("Paid");
					else
						vRetResult.addElement("Not Paid");
					
					vRetResult.addElement(rs.getString(3));//quantity / amount
					vRetResult.addElement(rs.getString(4));//disc
					vRetResult.addElement(rs.getString(5));//amt payable
					vRetResult.addElement(rs.getString(6));//phic 0 - 1, 
					vRetResult.addElement(rs.getString(7));//phic amount
					vRetResult.addElement(rs.getString(8));//hmo
					vRetResult.addElement(rs.getString(9));//final
					vRetResult.addElement(rs.getString(10));//itemname/ PF
					vRetResult.addElement(rs.getString(11));//phy_type
					vRetResult.addElement(rs.getString(12));//detail index
					
					
				}
					if(vRetResult.size() != 0){						
						rs.close();						
						return vRetResult;
					}
					else{
						strErrMsg = "No record found";
						return null;
					}					
					
			}catch(SQLException sqle){
					sqle.printStackTrace();
					strErrMsg = "Error in SQL query";
					System.out.println(strSQLQuery);
					return null;
			}									
		}					
			
						
		return vRetResult;
	}
	
	/**
	 * Returns a physician's fee as text, chosen by admission type. adm_type "0" reads the is_opd 1
	 * row for the physician and fee type. "1" reads the is_opd 0 row for the room type of the
	 * patient's room. Any other or missing type, or no matching row, returns null.
	 */
	public String getPF(DBOperation dbOP, HttpServletRequest req, 
		String strPhysicianIndex,String strAdmissionIndex,String strPfType){
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		
		if(strAuthID == null){
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		} 
		
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		
		ResultSet rs = null;
		String strSQLQuery = null;
		String strPF = null;
		String strAdmType = null;
		
		strSQLQuery =  new StringBuffer().append(" select adm_type from his_patient_adminfo where admission_index = ").
								append(strAdmissionIndex).toString();
		strAdmType = dbOP.getResultOfAQuery(strSQLQuery, 0);								
		
		if(strAdmType != null && strAdmType.equals("0")){
				strSQLQuery =  new StringBuffer().
							append(" select PROF_FEE from HIS_PHY_PRO_FEE where is_valid= 1 and user_index =").
							append(strPhysicianIndex).append(" and pf_type = ").append(strPfType).append(" and is_opd = 1  ").toString();
			strPF = dbOP.getResultOfAQuery(strSQLQuery, 0);	
		}
		if(strAdmType != null && strAdmType.equals("1")){
				strSQLQuery =  new StringBuffer().
							append(" select PROF_FEE from his_patient_Adminfo ").
							append(" join  his_patient_room on his_patient_Adminfo.admission_index = his_patient_room.admission_index ").
							append(" join HIS_ROOM_INFO on his_patient_room.ROOM_INDEX = HIS_ROOM_INFO.ROOM_INDEX ").
							append(" join HIS_PHY_PRO_FEE on  HIS_ROOM_INFO.ROOM_TYPE_INDEX = HIS_PHY_PRO_FEE.ROOM_TYPE_INDEX ").
							append(" where his_patient_Adminfo.admission_index = ").append(strAdmissionIndex).
							append(" and HIS_PHY_PRO_FEE.user_index = ").append(strPhysicianIndex).
							append(" and pf_type = ").append(strPfType).append(" and is_opd = 0").
							append(" and HIS_PHY_PRO_FEE.is_valid = 1").toString();
			strPF = dbOP.getResultOfAQuery(strSQLQuery, 0);	

		}
		return strPF;
	}
										
	
}
