/*
 * Computes, stores and lists insurance benefit coverage for the room charges and invoice lines of
 * one patient admission, and maintains the HIS_MF_PHILHEALTH benefit-rate records. Every method
 * builds SQL text, runs it through the DBOperation passed in, and reads form fields or the session
 * from the request. On failure a method returns null, or 0.0 for the percentage, and leaves a
 * message in strErrMsg for getErrMsg. The data flows in a chain: SelectServiceforPhilHealth sets
 * IS_PHIC_COVERED flags, CalculatePhilhealth reads those flags to write PHIC_AMOUNT, and
 * CalculateHmo subtracts PHIC_AMOUNT when it derives HMO_AMOUNT. The strPhicType code picks both
 * the benefit column and the SERVICE_TYPE being filtered.
 */
package ixlario.patient;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.ConversionTable;
import utility.DBOperation;
import utility.WebInterface;

public class PhilHealth 
{
	/**
	 * Holds the message from the most recent failure, shared by all methods. Methods only
	 * overwrite it and none clears it, so after a successful call it can still hold an older
	 * message. operateOnPhilhealth also stores a success text in it.
	 */
	private String strErrMsg = null;
	
	/**
	 * Read this after a method returns null, or after the percentage calculation returns 0.0, to
	 * get the reason.
	 */
	public String getErrMsg(){ return this.strErrMsg; }

	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal; for example
	 * O'Neil becomes O''Neil. A null input gives null back.
	 */
	private static String toSQLText(String strValue)
	{
		if(strValue == null)
			return null;
		return strValue.replace("'", "''");
	}

	/**
	 * Accepts any text that BigDecimal can parse, such as "12", "-3.5" or "1E3". Null, an empty
	 * string and "abc" all give false.
	 */
	private static boolean isNumber(String strValue)
	{
		if(strValue == null)
			return false;
		try
		{
			new java.math.BigDecimal(strValue);
			return true;
		}
		catch(NumberFormatException nfe)
		{
			return false;
		}
	}

  	/**
  	 * Returns the share of the billed total for one service type that the admission's benefit
  	 * covers, as a percentage capped at 100. The benefit comes from one column of
  	 * HIS_PATIENT_PHICBENEFIT, chosen by type: 2 room, 1 pharmacy, 5 lab, 3 OR, 7 PF general
  	 * confinement, 4 surgeon PF. The total comes from room charges for type 2 and from covered
  	 * invoice lines for the other types. CalculatePhilhealth multiplies each covered line by this
  	 * value.
  	 */
  	public double CalPhilHealthBenefitPercentage(DBOperation dbOP, HttpServletRequest request , String strPatientIndex, String strAdmissionIndex, String strPhicType) 
  	{ 
		WebInterface  WI   = new WebInterface(request);
		String strSQLQuery = null; 
		ResultSet rs = null;
			
		Vector vRetResult = new Vector();

		String strBenefit    = "0";
		double dlbBenefit    = 0d;
		String strPharmaBenefit    = "0";
		double dlbPharmaBenefit    = 0d;
		String strLabBenefit    = "0";
		double dlbLabBenefit    = 0d;
		String strORBenefit    = "0";
		double dlbORBenefit    = 0d;
		String strPFBenefit    = "0";
		double dlbPFBenefit    = 0d;
		double dlbPercentage = 0.00d;
		
		// Only the first matching benefit row is read. If there is none, the benefit stays 0, so
		// any positive total gives 0 percent.
		strSQLQuery ="select ROOM_BENEFIT, PHARMA_BENEFIT, LAB_BENEFIT, OR_BENEFIT, PF_BENEFIT_CONF_GEN, SUR_PF from HIS_PATIENT_PHICBENEFIT where patient_index = "+strPatientIndex+" and admission_index = "+strAdmissionIndex;
		
		try
		{
			rs = dbOP.executeQuery(strSQLQuery);
			
			if(rs.next()) 
			{
				// The type codes exclude one another, so at most one of these branches assigns the
				// benefit. A null column is read as "0" before parsing.
				if(strPhicType.equals("2")) //Room
				{
					strBenefit     = WI.getStrValue(rs.getString(1),"0");
					dlbBenefit = Double.parseDouble(strBenefit);
				}
				
				if(strPhicType.equals("1")) //Pharmacy
				{
					strBenefit     = WI.getStrValue(rs.getString(2),"0");
					dlbBenefit = Double.parseDouble(strBenefit);
				}
				
				if(strPhicType.equals("5")) // Lab
				{
					strBenefit     = WI.getStrValue(rs.getString(3),"0");
					dlbBenefit = Double.parseDouble(strBenefit);
				}
				
				if(strPhicType.equals("3")) //OR
				{
					strBenefit     = WI.getStrValue(rs.getString(4),"0");
					dlbBenefit = Double.parseDouble(strBenefit);
				}
				
				if(strPhicType.equals("7")) //PF gen confinemnt
				{
					strBenefit     = WI.getStrValue(rs.getString(5),"0");
					dlbBenefit = Double.parseDouble(strBenefit);
				}
				
				if(strPhicType.equals("4")) //Surgeon PF
				{
					strBenefit     = WI.getStrValue(rs.getString(6),"0");
					dlbBenefit = Double.parseDouble(strBenefit);
				}
			}
			rs.close();
		}
		catch (SQLException sqlE) 
		{
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace(); 
			return 0.00d;
		}
		
		//Total Amount of same type of bill
		String strTotalPayable      = "0";
		
		rs = null;
		// The room total sums PAYABLE_AMT over all of the admission's room charges, whether or not
		// IS_PHIC_COVERED is set.
		if(strPhicType.equals("2")) //Room
		{
			strSQLQuery =" Select sum(PAYABLE_AMT) from HIS_PATIENT_ROOMCHARGE where ADMISSION_INDEX = "+strAdmissionIndex;
			
			
			try
			{
				rs = dbOP.executeQuery(strSQLQuery);
				
				if(rs.next()) 
				{
				strTotalPayable     = WI.getStrValue(rs.getString(1),"0");
				
				}
				
				rs.close();
			}
			catch (SQLException sqlE) 
			{
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace(); 
				return 0.00d; 
			}
			
		}
		
		rs = null;
		// For invoice types, only lines that are both valid and flagged as covered count toward
		// the total. The percentage is therefore measured against the covered amount of that
		// SERVICE_TYPE.
		if(strPhicType.equals("1") || strPhicType.equals("5") || strPhicType.equals("3") || strPhicType.equals("7") || strPhicType.equals("4")) //Pharmacy
		{
			strSQLQuery =" Select sum(AMOUNT) from HIS_INVOICE_DETAILS "+
			" join HIS_INVOICE on  HIS_INVOICE.invoice_index = HIS_INVOICE_DETAILS.invoice_index "+
			"  where IS_PHIC_COVERED=1 and HIS_INVOICE_DETAILS.ADMISSION_INDEX = "+strAdmissionIndex+" and HIS_INVOICE_DETAILS.SERVICE_TYPE='"+strPhicType+"' and HIS_INVOICE_DETAILS.IS_VALID=1";			
			
			if(strPhicType.equals("PHARMACY")) //Pharmacy
			{
			}
			
			
			
			try
			{
				rs = dbOP.executeQuery(strSQLQuery);
				
				if(rs.next()) 
				{
				strTotalPayable     = WI.getStrValue(rs.getString(1),"0");
				
				}
				
			}
			catch (SQLException sqlE) 
			{
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace(); 
				return 0.00d;
			}
			
		}
		
		double dlbTotalPayable = 0d;
		if(strTotalPayable == "0")
			return 0.00d;
		
		dlbTotalPayable = Double.parseDouble(strTotalPayable);
		
		
		// A zero total returns 0 here, so the division below never divides by zero.
		if (dlbTotalPayable == 0d)
		{
			dlbPercentage = 0.00d;
			return dlbPercentage;
		}
		
			
	
	// Caps the result. For example, with a benefit of 3000 and a total of 2500, it returns 100
	// rather than 120.
	if (dlbTotalPayable < dlbBenefit)
	{
		dlbPercentage = 100.00d;
		return dlbPercentage;
	}
	
	// Worked example: a benefit of 3000 and a total of 12000 give (100/12000)*3000 = 25.0.
	dlbPercentage = (100.00d/dlbTotalPayable)*dlbBenefit;	
	
	
	return dlbPercentage;
		

  	}
	
	/**
	 * Lists the charges of one service type for an admission as a flat Vector of nine entries per
	 * row. The order is: row index, date as MM/DD/YYYY, three descriptive columns, payable amount,
	 * covered flag, PHIC amount (null shown as "0"), and the remaining balance. Type 2 reads room
	 * charges. Types 3 to 7 read general invoice lines, types 13, 14 and 17 read surgery lab
	 * lines, and type 1 reads pharmacy lines. Any other type gives an empty Vector.
	 */
	public Vector ShowAllServices(DBOperation dbOP, HttpServletRequest request, String strPatientIndex, String strAdmissionIndex, String strPhicType) 
  	{ 
		// Every public method except the percentage calculation starts with this check. The caller
		// needs an existing session that holds a userIndex attribute, or it gets null and the
		// logged-out message.
		String strAuthID = 	request.getSession(false) == null ? null : (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
		
		WebInterface  WI   = new WebInterface(request);
		String strSQLQuery = null; 
		ResultSet rs = null;
		
		Vector vRetResult = new Vector();

		
		// The admission index is put unquoted into every query below, so a blank value is rejected
		// first.
		if(strAdmissionIndex == null || strAdmissionIndex.length() == 0){
			strErrMsg = "Admission Index is missiing.";
			return null;
		}
		
		float fltPayable = 0f;
		float fltPhic = 0f;
		
		if(strPhicType.equals("2")) //Room
		{
			strSQLQuery =" Select ROOM_CHARGE_INDEX, PAYABLE_FOR_DATE, BED_INDEX, ROOM_INDEX, PAYABLE_AMT, IS_PHIC_COVERED, PHIC_AMOUNT "+
			" from HIS_PATIENT_ROOMCHARGE where ADMISSION_INDEX =  "+strAdmissionIndex;
			
			try
			{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) 
				{
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				// This null fills the slot that invoice rows use for a section index. It keeps
				// room rows at nine entries, the same stride as every other type.
				vRetResult.addElement(null);
				vRetResult.addElement(rs.getString(5));
				vRetResult.addElement(rs.getString(6)); //6
				vRetResult.addElement(WI.getStrValue(rs.getString(7),"0")); //7
				
				fltPayable   = Float.parseFloat(WI.getStrValue(rs.getString(5),"0"));
				fltPhic      = Float.parseFloat(WI.getStrValue(rs.getString(7),"0"));
	
				
				// The balance is worked out in float and turned into a string. For example,
				// payable 1500 minus PHIC 1000 gives "500.0".
				vRetResult.addElement(String.valueOf(fltPayable - fltPhic));
				}
			}
			catch (SQLException sqlE) 
			{
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace(); 
				return null;
			}
		}
		
		if(strPhicType.equals("3") || strPhicType.equals("4") || strPhicType.equals("5") || strPhicType.equals("6") || strPhicType.equals("7"))
		{
			strSQLQuery =" Select INVOICE_DETAIL_INDEX, DATE_CREATED, SERVICE_NAME, MF_DEPT_INDEX, MF_SECTION_INDEX,  AMOUNT_PAYABLE, IS_PHIC_COVERED, HIS_INVOICE_DETAILS.PHIC_AMOUNT from HIS_INVOICE_DETAILS "+
						" join HIS_INVOICE on  HIS_INVOICE.invoice_index = HIS_INVOICE_DETAILS.invoice_index "+
                        " left join HIS_MF_SERVICES on  MF_service_index = Service_index "+
						" where HIS_INVOICE_DETAILS.admission_index= "+strAdmissionIndex+" and HIS_INVOICE_DETAILS.IS_VALID=1 and SERVICE_TYPE='"+strPhicType+"'";
			
			// For type 7, the service name, department and section are replaced by PHYSICIAN_INDEX
			// and two nulls, and the services join is dropped.
			if(strPhicType.equals("7"))
			 strSQLQuery =" Select INVOICE_DETAIL_INDEX, DATE_CREATED, PHYSICIAN_INDEX, null, null,  AMOUNT_PAYABLE, IS_PHIC_COVERED, HIS_INVOICE_DETAILS.PHIC_AMOUNT from HIS_INVOICE_DETAILS "+
						" join HIS_INVOICE on  HIS_INVOICE.invoice_index = HIS_INVOICE_DETAILS.invoice_index "+
						" where HIS_INVOICE_DETAILS.admission_index= "+strAdmissionIndex+" and HIS_INVOICE_DETAILS.IS_VALID=1 and SERVICE_TYPE='"+strPhicType+"'";
			
			
			try
			{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) 
				{
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				
				vRetResult.addElement(rs.getString(5));
				vRetResult.addElement(rs.getString(6));
				vRetResult.addElement(rs.getString(7));
				vRetResult.addElement(WI.getStrValue(rs.getString(8),"0")); //7
				
				fltPayable   = Float.parseFloat(WI.getStrValue(rs.getString(6),"0"));
				fltPhic      = Float.parseFloat(WI.getStrValue(rs.getString(8),"0"));
				
				vRetResult.addElement(String.valueOf(fltPayable - fltPhic));                //8
				}
			}
			catch (SQLException sqlE) 
			{
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace(); 
				return null;
			}
			
		}
		
		
		if(strPhicType.equals("13") || strPhicType.equals("14") || strPhicType.equals("17"))
		{
			// The third column echoes the type code itself. Rows are limited to invoices of type
			// Surgery whose detail matches a lab request detail; the inner join drops any line
			// without one.
			strSQLQuery =" Select INVOICE_DETAIL_INDEX, DATE_CREATED, '"+strPhicType+"', NULL, NULL,  AMOUNT_PAYABLE, IS_PHIC_COVERED, HIS_INVOICE_DETAILS.PHIC_AMOUNT from HIS_INVOICE_DETAILS "+
			" join HIS_INVOICE on  HIS_INVOICE.invoice_index = HIS_INVOICE_DETAILS.invoice_index"+
			" join HIS_LAB_REQ_DETAILS on  HIS_LAB_REQ_DETAILS.LAB_REQ_DET_INDEX = HIS_INVOICE_DETAILS.DETAIL_INDEX   "+
			" where HIS_INVOICE_DETAILS.admission_index= "+strAdmissionIndex+" and HIS_INVOICE_DETAILS.IS_VALID=1 and INVOICE_TYPE='"+"Surgery"+"'"+"and SERVICE_TYPE='"+strPhicType+"'";
			
			
			try
			{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) 
				{
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				
				vRetResult.addElement(rs.getString(5));
				vRetResult.addElement(rs.getString(6));
				vRetResult.addElement(rs.getString(7));
				vRetResult.addElement(WI.getStrValue(rs.getString(8),"0")); //7
				
				fltPayable   = Float.parseFloat(WI.getStrValue(rs.getString(6),"0"));
				fltPhic      = Float.parseFloat(WI.getStrValue(rs.getString(8),"0"));
				
				
				vRetResult.addElement(String.valueOf(fltPayable - fltPhic));                //8
				}
			}
			catch (SQLException sqlE) 
			{
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace(); 
				return null;
			}
			
		}
		
		
		
		
		
		
		if(strPhicType.equals("1")) //Pharmacy
		{
			// The name, quantity and unit price come through a chain of left joins from the
			// request detail to the medicine list. A line with no match at any step still appears,
			// with nulls in those columns.
			strSQLQuery =" Select INVOICE_DETAIL_INDEX, HIS_INVOICE_DETAILS.DATE_CREATED,  Name, QUANTITY, UNIT_PRICE,  AMOUNT_PAYABLE, IS_PHIC_COVERED, HIS_INVOICE_DETAILS.PHIC_AMOUNT from HIS_INVOICE_DETAILS "+
			" join HIS_INVOICE on  HIS_INVOICE.invoice_index = HIS_INVOICE_DETAILS.invoice_index "+
			
			" left join HIS_PHARMA_REQUESTDTLS on PHARM_REQDTLS_INDEX = DETAIL_INDEX "+
			" left join dbo.HIS_MEDICINE_BYLOC on MEDICINE_INDEX_LOC = ITEM_INDEX "+
			" left join HIS_MEDICINE_INV on HIS_MEDICINE_INV.INV_MEDICINE_INDEX = HIS_MEDICINE_BYLOC.INV_MEDICINE_INDEX "+
			" left join HIS_MF_MEDICINELIST on HIS_MF_MEDICINELIST.MF_MEDICINE_INDEX = HIS_MEDICINE_INV.MF_MEDICINE_INDEX "+
			
			" where HIS_INVOICE_DETAILS.admission_index= "+strAdmissionIndex+" and HIS_INVOICE_DETAILS.IS_VALID=1 and SERVICE_TYPE='"+strPhicType+"'";
			
			
			
			try
			{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next()) 
				{
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
				
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));
				
				vRetResult.addElement(rs.getString(6));
				vRetResult.addElement(rs.getString(7)); //6
				vRetResult.addElement(WI.getStrValue(rs.getString(8),"0")); //7
				
				fltPayable   = Float.parseFloat(WI.getStrValue(rs.getString(6),"0"));
				fltPhic      = Float.parseFloat(WI.getStrValue(rs.getString(8),"0"));
				
				
				vRetResult.addElement(String.valueOf(fltPayable - fltPhic));
				}
			}
			catch (SQLException sqlE) 
			{
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace(); 
				return null;
			}
			
		}
		
		return vRetResult;
		

  	}
	
	/**
	 * Applies the coverage checkboxes of a submitted form. The form gives total_record rows, each
	 * with an index<i> field and an optional select<i> checkbox. Every listed row is updated: a
	 * present checkbox sets IS_PHIC_COVERED to 1 and an absent one sets it to 0, so unchecked rows
	 * are cleared as well as checked ones set. It returns an empty Vector on success and null
	 * after rollbackOP on failure.
	 */
	public Vector SelectServiceforPhilHealth(DBOperation dbOP, HttpServletRequest request, String strPatientIndex, String strAdmissionIndex, String strPhicType) 
  	{ 
		String strAuthID = 	request.getSession(false) == null ? null : (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
		
		WebInterface  WI   = new WebInterface(request);
		String strSQLQuery = null; 
		ResultSet rs = null;
		
		Vector vRetResult = new Vector();

		try
		{
			if(strPhicType.equals("2")) //Room
			{
				String StrDetailIndex        = "";
				String strMaxPhicCovered         = "";
				// A missing or blank total_record counts as 0, so no rows are updated and the
				// empty Vector is returned.
				int intTotalRec = Integer.parseInt(WI.getStrValue(WI.fillTextValue("total_record"),"0"));
				if(intTotalRec > 0){
					for(int i=0; i<intTotalRec; i++)
					{
						if(request.getParameter("select"+i) != null)
							{
								StrDetailIndex = toSQLText(WI.fillTextValue("index"+i));
								strMaxPhicCovered  = WI.fillTextValue("max_phic_covered"+i);
								
								strSQLQuery =" update HIS_PATIENT_ROOMCHARGE set IS_PHIC_COVERED = 1 "+ " where admission_index="+strAdmissionIndex+" and ROOM_CHARGE_INDEX = '"+StrDetailIndex+"'";
								
								// An update that touches no row, for example an index that does
								// not belong to this admission, is raised as SQLException. The
								// outer catch then rolls back.
								if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 1)
								throw new SQLException();
								
							}
							else
							{
								StrDetailIndex = toSQLText(WI.fillTextValue("index"+i));
								strMaxPhicCovered  = WI.fillTextValue("max_phic_covered"+i);
								
								strSQLQuery =" update HIS_PATIENT_ROOMCHARGE set IS_PHIC_COVERED = 0 "+ " where admission_index="+strAdmissionIndex+" and ROOM_CHARGE_INDEX = '"+StrDetailIndex+"'";
								
								if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 1)
								throw new SQLException();
							}
							
						}
					}
			}
			
	
			
				// The invoice types use the same checkbox logic on HIS_INVOICE_DETAILS, limited to
				// valid lines of the admission.
				if(strPhicType.equals("3") || strPhicType.equals("1") || strPhicType.equals("5")|| strPhicType.equals("4")  || strPhicType.equals("7"))
				{
					String StrInvDetailIndex        = "";
					int intTotalRec = Integer.parseInt(WI.getStrValue(WI.fillTextValue("total_record"),"0"));
					if(intTotalRec > 0){
						for(int i=0; i<intTotalRec; i++)
						{
							if(request.getParameter("select"+i) != null)
							{
								StrInvDetailIndex = toSQLText(WI.fillTextValue("index"+i));
								strSQLQuery =" update HIS_INVOICE_DETAILS set IS_PHIC_COVERED = '1' "+
								" where is_valid= 1 and admission_index="+strAdmissionIndex+" and INVOICE_DETAIL_INDEX = '"+StrInvDetailIndex+"'";
								
								if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 1)
								throw new SQLException();
								
							}
							else
							{
								StrInvDetailIndex = toSQLText(WI.fillTextValue("index"+i));
								strSQLQuery =" update HIS_INVOICE_DETAILS set IS_PHIC_COVERED = '0' "+
								" where is_valid= 1 and admission_index="+strAdmissionIndex+" and INVOICE_DETAIL_INDEX = '"+StrInvDetailIndex+"'";
								
								if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 1)
								throw new SQLException();
							}
							
						}
					}
				}
		
			
			
			return vRetResult;
		}
		catch (SQLException sqlE) 
    	{
			sqlE.printStackTrace();
    		dbOP.rollbackOP();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query.";
			return null;
    	}

  	}

	/**
	 * Calculates and stores the PhilHealth amounts of the covered room charges or invoice details.
	 */
	public Vector CalculatePhilhealth(DBOperation dbOP, HttpServletRequest request, String strPatientIndex, String strAdmissionIndex, String strPhicType) 
  	{ 
		String strAuthID = 	request.getSession(false) == null ? null : (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
		
		WebInterface  WI   = new WebInterface(request);
		String strSQLQuery = null; 
		ResultSet rs = null;
		ResultSet rs1 = null;
		Vector vRetResult = new Vector();

		
		double dlbBenefit = 0d;
		double dlbPhicAmount = 0d;
		int intPhicCovered = 0;
		
		

		try
		{
			// Room charges are capped row by row, not across the stay. Each covered row gets the
			// smaller of its PAYABLE_AMT and ROOM_BENEFIT. With a benefit of 1000, a row of 800
			// gets 800 and a row of 1500 gets 1000. Uncovered rows get 0.
			if(strPhicType.equals("2")) //Room
			{
				
			
			// Only the first benefit row for the admission is used. If it is missing, the benefit
			// is 0, so every row stays at 0 and only the reset statement runs.
			strSQLQuery = "select ROOM_BENEFIT from HIS_PATIENT_PHICBENEFIT where Admission_index ="+strAdmissionIndex;
				
System.out.println(strSQLQuery);
			
				try
				{
					rs = dbOP.executeQuery(strSQLQuery);
					if(rs.next())
				    {
					
					dlbBenefit     =  rs.getDouble(1);
					
				}
			}
				catch (SQLException sqlE) 
				{
					System.out.println(strSQLQuery);
					strErrMsg = "Error in SQL Query.";
					sqlE.printStackTrace();
					return null;
				}
				rs.close();
				rs = null;

				String strRoomChargeIndex = "";
				
				strSQLQuery =" Select  PAYABLE_AMT, IS_PHIC_COVERED, ROOM_CHARGE_INDEX "+
				" from HIS_PATIENT_ROOMCHARGE "+
				" where admission_index= "+strAdmissionIndex;
				
				

				
				try
				{
				rs = dbOP.executeQuery(strSQLQuery);
				// The reset statement comes first in one growing SQL string, and each row's update
				// is appended after it. All of it runs in a single call after the loop, so the
				// zeroing happens before the new amounts are written.
				strSQLQuery = " update HIS_PATIENT_ROOMCHARGE set PHIC_AMOUNT = 0 "+
				" where is_valid= 1 and admission_index="+strAdmissionIndex;
					while(rs.next()) 
					{
						strRoomChargeIndex = rs.getString(3);
						if(rs.getInt(2)== 1)
						{
							if (rs.getDouble(1) < dlbBenefit)
							dlbPhicAmount  = rs.getDouble(1);
							else
							dlbPhicAmount  = dlbBenefit;
						}
						else
							dlbPhicAmount = 0d;
						
						// Only positive amounts add an update, because the leading reset has
						// already set every valid row to 0.
						if(dlbPhicAmount   > 0)
						{
							strSQLQuery = strSQLQuery +" update HIS_PATIENT_ROOMCHARGE set PHIC_AMOUNT ="+dlbPhicAmount+" where is_valid= 1 and admission_index="+strAdmissionIndex+" and ROOM_CHARGE_INDEX = '"+strRoomChargeIndex+"'";
						}
					}
					
					// The whole batch counts as failed if fewer than one row is affected. The
					// catch below then returns null with the message set.
					if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 1)
					throw new SQLException();
				
			
			
				}
				catch (SQLException sqlE) 
				{
					System.out.println(strSQLQuery);
					strErrMsg = "Error in SQL Query.";
					sqlE.printStackTrace(); 
					return null;
				}
				
				rs.close();
			}
			
			// Invoice types get one percentage from CalPhilHealthBenefitPercentage, which is
			// applied to AMOUNT_PAYABLE of each covered line. For example, 25 percent of a 2000
			// line gives a PHIC_AMOUNT of 500.
			if( strPhicType.equals("5") || strPhicType.equals("1")|| strPhicType.equals("3")  || strPhicType.equals("7") || strPhicType.equals("4") || strPhicType.equals("6") ) 
			{
				double dlbPercentage = CalPhilHealthBenefitPercentage(dbOP, request , strPatientIndex,  strAdmissionIndex,  strPhicType);
				

				String strInvDetIndex = "";
				
				strSQLQuery =" Select  AMOUNT_PAYABLE, INVOICE_DETAIL_INDEX "+
				" from HIS_INVOICE_DETAILS "+
				" join HIS_INVOICE on  HIS_INVOICE.invoice_index = HIS_INVOICE_DETAILS.invoice_index "+
				" where IS_PHIC_COVERED=1 and HIS_INVOICE_DETAILS.admission_index= "+strAdmissionIndex;
				
				if(strPhicType.equals("5")) //lab
				{
					strSQLQuery = strSQLQuery +" and HIS_INVOICE_DETAILS.SERVICE_TYPE= '"+strPhicType+"'";
				}
				
				// These types, plus type 5 above, filter the covered lines by their own
				// SERVICE_TYPE. Type 6 gets no filter, so its query reads every covered line of
				// the admission.
				if(strPhicType.equals("3") || strPhicType.equals("7") || strPhicType.equals("4") || strPhicType.equals("1") )
				{
					strSQLQuery = strSQLQuery +" and HIS_INVOICE_DETAILS.SERVICE_TYPE= '"+strPhicType+"'";
				}
				
				
				
				
				rs1 = dbOP.executeQuery(strSQLQuery);
				
				// The reset clears PHIC_AMOUNT on valid lines of this SERVICE_TYPE only, and the
				// per-line updates are appended to it as in the room branch.
				strSQLQuery = "  update HIS_INVOICE_DETAILS set PHIC_AMOUNT = 0 "+
				" where is_valid= 1 and admission_index="+strAdmissionIndex+" and SERVICE_TYPE = '"+strPhicType+"'";
				
				// A percentage of 0, including the 0.0 returned on a lookup error, ends the loop
				// at once. Only the reset statement then runs.
				while(rs1.next()&& dlbPercentage > 0d) 	 
				{
					dlbPhicAmount = (dlbPercentage*rs1.getDouble(1))/100;
					strInvDetIndex  = rs1.getString(2);
					
					if (dlbPhicAmount > 0)
					{
						strSQLQuery = strSQLQuery +" update HIS_INVOICE_DETAILS set PHIC_AMOUNT ="+dlbPhicAmount+" where is_valid= 1 and admission_index="+strAdmissionIndex+" and INVOICE_DETAIL_INDEX = '"+strInvDetIndex+"'";
					}
					
				}
				
				
				if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 1)
				throw new SQLException();
				
				
				rs1.close();
			}
			
			return vRetResult;
		}
		catch (SQLException sqlE) 
    	{
			sqlE.printStackTrace();
    		dbOP.rollbackOP();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query.";
			return null;
    	}

  	}
	
	
	/**
	 * Works out HMO_AMOUNT for the admission's room charges and then for its invoice lines, based
	 * on which plans the admission has. It returns an empty string on success and null on failure,
	 * with strErrMsg set.
	 */
	public String CalculateHmo(DBOperation dbOP, HttpServletRequest request, String strPatientIndex, String strAdmissionIndex, String strPhicType) 
  	{ 
		String strAuthID = 	request.getSession(false) == null ? null : (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
		
		WebInterface  WI   = new WebInterface(request);
		String strSQLQuery = null; 
		ResultSet rs = null;
		ResultSet rs1 = null;
		Vector vRetResult = new Vector();

		
		int intHosPlan = 0;
		int  isPhic = 0;
		int isHmo = 0;
		
		//hospital plan code: 1 when the admission has PhilHealth, plus 2 when it has a hospitalization (HMO) plan.
		strSQLQuery = "select (case when exists (select * from HIS_PATIENT_PHIC where admission_index ="+strAdmissionIndex+") then 1 else 0 end)"+
					" + (case when exists (select * from HIS_HOSPITALIZATION_PLAN where admission_index ="+strAdmissionIndex+") then 2 else 0 end)";
				
				
			
				try
				{
					rs = dbOP.executeQuery(strSQLQuery);
					if(rs.next())
				    {
					
					intHosPlan     = rs.getInt(1);
					
				}
					rs.close();
			}
				catch (SQLException sqlE) 
				{
					System.out.println(strSQLQuery);
					strErrMsg = "Error in SQL Query.";
					sqlE.printStackTrace();
					return null;
				}
				
			// Turns the code into two flags: 0 neither, 1 PHIC only, 2 HMO only, 3 both. Any other
			// value leaves both flags at 0.
			switch(intHosPlan)
			{
				case 0://None
					isPhic = 0;
					isHmo  = 0;
				break;
				
				case 1://PHIC ONLY
					isPhic = 1;
					isHmo  = 0;
				break; 
					
				case 2://HMO Only
					isPhic = 0;
					isHmo  = 1;
				break; 
				
				case 3://Both
					isPhic = 1;
					isHmo  = 1;
				break; 
			}

				try
				{	if(isPhic == 0 && isHmo == 0)
					{
						// With no plan at all, both the PHIC and HMO amounts on room charges are
						// set to zero.
						strSQLQuery =" update HIS_PATIENT_ROOMCHARGE set PHIC_AMOUNT = 0 , HMO_AMOUNT = 0 "+
						" where admission_index="+strAdmissionIndex;
					}
					
					if(isPhic == 1 && isHmo == 0)
					{
						strSQLQuery =" update HIS_PATIENT_ROOMCHARGE  set HMO_AMOUNT = 0 "+
						" where admission_index="+strAdmissionIndex;
					}
					if(isPhic == 0 && isHmo == 1)
					{
						// With an HMO plan, HMO_AMOUNT is what remains after discount and PHIC,
						// with nulls counted as 0. For example, 5000 - 500 - 2000 gives 2500.
						// PHIC_AMOUNT should already have been written by CalculatePhilhealth.
						strSQLQuery =" update HIS_PATIENT_ROOMCHARGE  set HMO_AMOUNT = isnull(PAYABLE_AMT, 0) - isnull(DISCOUNT_AMOUNT,0) - isnull(PHIC_AMOUNT, 0) "+
						" where admission_index="+strAdmissionIndex;
					}
					if(isPhic == 1 && isHmo == 1)
					{
					strSQLQuery =" update HIS_PATIENT_ROOMCHARGE  set HMO_AMOUNT = isnull(PAYABLE_AMT,0) - isnull(DISCOUNT_AMOUNT,0)-isnull(PHIC_AMOUNT,0) "+
						" where admission_index="+strAdmissionIndex;
					}
				
	
					// An admission with no room charges updates no rows. That counts as a failure,
					// so the method returns null before the invoice step runs.
					if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 1)
					throw new SQLException();
				
			
			
				}
				catch (SQLException sqlE) 
				{
					System.out.println(strSQLQuery);
					strErrMsg = "Error in SQL Query.";
					sqlE.printStackTrace(); 
					return null;
				}
		
		try
		{
			
			
			// The invoice step looks only at the HMO flag. Its formula uses AMOUNT and DISCOUNT,
			// not the payable column used for room charges.
			if(isHmo == 0)
				{
					strSQLQuery = " update   HIS_INVOICE_DETAILS set HMO_AMOUNT = 0 "+
							 " where admission_index= "+strAdmissionIndex;
				}
				
				if(isHmo == 1)
				{
					strSQLQuery = " update   HIS_INVOICE_DETAILS set HMO_AMOUNT = isnull(AMOUNT, 0)  - isnull(DISCOUNT, 0)- isnull(PHIC_AMOUNT, 0)  "+
							 " where admission_index= "+strAdmissionIndex;
				}
				
			
				if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 1)
					throw new SQLException();
			
			return "";
		}

		catch (SQLException sqlE) 
    	{
			sqlE.printStackTrace();
    		dbOP.rollbackOP();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query.";
			return null;
    	}
	}



	/**
	 * Returns three entries for a patient: PHIC_INDEX and Case_type from HIS_PATIENT_PHIC, then
	 * ROOM_BENEFIT from the benefit table. A blank admission index drops that filter, and the
	 * first row found for the patient is used. If either record is missing, it returns null with a
	 * message saying which one.
	 */
	public Vector getPhilhealthDetials(DBOperation dbOP, HttpServletRequest request, String strPatientIndex, String strAdmissionIndex) 
  	{ 
		String strAuthID = 	request.getSession(false) == null ? null : (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
		
		WebInterface  WI   = new WebInterface(request);
		String strSQLQuery = null; 
		ResultSet rs = null;

		Vector vRetResult = new Vector();

		double dlbPhicIndex = 0d;
		double dlbPhicAmount = 0d;
		int intPhicCovered = 0;
		
		
		strSQLQuery = "select PHIC_INDEX, Case_type from HIS_PATIENT_PHIC where patient_index ="+strPatientIndex;
		
		if(strAdmissionIndex!=null && strAdmissionIndex.length()>0)
		 strSQLQuery +=   " and admission_index="+strAdmissionIndex;
		
		try
		{
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next())
			{
				dlbPhicIndex   = rs.getInt(1);
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				
				rs.close();
			}
			else
			{
				strErrMsg = "Patient doesn't have Phic.";
				return null;
			}
		}
		catch (SQLException sqlE) 
		{
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			return null;
		}
		
		
		strSQLQuery = "select PHIC_BENEFIT_INDEX, ROOM_BENEFIT from dbo.HIS_PATIENT_PHICBENEFIT where patient_index ="+strPatientIndex;
		if(strAdmissionIndex!=null && strAdmissionIndex.length()>0)
		 strSQLQuery +=   " and admission_index="+strAdmissionIndex;
		
		try
		{
			rs = dbOP.executeQuery(strSQLQuery);
			if(rs.next()) 
			{
				dlbPhicIndex = rs.getInt(1);
				vRetResult.addElement(rs.getString(2));
				
				
				
				rs.close();
			}
			else
			{
				strErrMsg = "Patient Benefit is not added for the patient.";
				return null;
			}
		}
		catch (SQLException sqlE) 
		{
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			return null;
		}
		
		
      return vRetResult;
  	} 
	
	/**
	 * Maintains HIS_MF_PHILHEALTH records according to iAction. The values are: 0 soft delete, 1
	 * insert, 2 update, 3 view one, 4 view all valid records. The record for actions 0, 2 and 3
	 * comes from the info_index form field. Views return seven entries per record, inserts and
	 * updates return an empty Vector, and any other action value returns an empty Vector with
	 * nothing done.
	 */
	public  Vector operateOnPhilhealth(DBOperation dbOP, HttpServletRequest request,int iAction)
	{
		String strAuthID = 	request.getSession(false) == null ? null : (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
		WebInterface  WI   = new WebInterface(request);
		String strSQLQuery = null; 
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		
		String strInfoIndex = WI.fillTextValue("info_index");
		// Actions that target an existing record need info_index to be present and numeric,
		// because it is placed unquoted in the WHERE clause.
		if((iAction == 0 || iAction == 2 || iAction == 3) && strInfoIndex.length() == 0){
			strErrMsg = "Reference index is missing.";
			return null;
		}
		if((iAction == 0 || iAction == 2 || iAction == 3) && !isNumber(strInfoIndex)){
			strErrMsg = "Invalid reference index.";
			return null;
		}
		
		
		if(iAction == 0) //delete
		{
			if(strInfoIndex.length() == 0){
				strErrMsg = "Missing reference index. Please try again";
				return null;
			}
			
			// Deleting only sets IS_VALID to 0 and stamps the modifier and time. The row stays in
			// the table and is skipped by every query here that filters on IS_VALID = 1.
			strSQLQuery = "update HIS_MF_PHILHEALTH set IS_VALID = 0, DATE_MODIFIED = '"+WI.getTodaysDateTime()+"', MODIFIED_BY = "+
							strAuthID+" where PHILHEALTH_INDEX = "+strInfoIndex;
			// Only a return of -1 counts as failure here, so a delete that matches no row still
			// returns the empty Vector.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
				strErrMsg = "Error in Deleting. Please try again.";
				System.out.println(strSQLQuery);
				return null;
			}
			
			return vRetResult;
		}
	
		if(iAction == 3 || iAction == 4 )//view or edit
		{
			// The inner join to the category table leaves out any record whose BENEFIT_ITEM has no
			// matching PHIC_CATG_VAL. Such a record gives "No records found."
			strSQLQuery = "SELECT CASE_TYPE, BENEFIT, BENEFIT_ITEM, BENEFIT_DAYCONF, MAX_PERCONFINEMENT, BENEFIT_GROUP, DESCRIPTION, PHIC_CATG_NAME FROM HIS_MF_PHILHEALTH "+
							" join HIS_MF_PHILHEALTH_CATG on BENEFIT_ITEM = PHIC_CATG_VAL "+
							" WHERE IS_VALID = 1";
			if(iAction == 3)
				strSQLQuery += " AND PHILHEALTH_INDEX = "+strInfoIndex;
		
			try
			{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next())
				{
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					Integer.parseInt(WI.getStrValue(rs.getString(3).toString()), 12);
					
					// The per-record layout is: case type, benefit, category name, the unit text,
					// the maximum or "NA" when null, the benefit group, and the description.
					vRetResult.addElement(rs.getString(8)); // index = 2
					
					String strDayConfinement = WI.getStrValue(rs.getString(4).toString(),"0");
					// A BENEFIT_DAYCONF of "1" is shown as per day; any other value is shown as
					// per confinement.
					if(strDayConfinement.equals("1"))
						vRetResult.addElement("per day");//index = 3
					else
						vRetResult.addElement(" per confinement");//index = 3
			
					vRetResult.addElement(WI.getStrValue(rs.getString(5),"NA"));//index = 4
					vRetResult.addElement(rs.getString(6)); // index = 5
					vRetResult.addElement(rs.getString(7)); // index = 6
					
				}
				rs.close();
				if(vRetResult.size() == 0){
					strErrMsg = "No records found.";
					return null;
				}
			}
			catch (SQLException sqlex) 
			{
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlex.printStackTrace();
				return null;
			}
			
			
		}
	
		
		if(iAction == 1 || iAction == 2) 
		{ 
			String strTodaysDateTime = WI.getTodaysDateTime();
			// The day_confinement, phy_group, max_confinement and description fields pass through
			// getStrValue with the defaults shown. phy_group and max_confinement fall back to "0".
			String strCaseType = WI.fillTextValue("case_type");
			String strBenifit  = WI.fillTextValue("benifit");
			String strBenifitItem  = WI.fillTextValue("benifit_item");
			String strDayCon = WI.getStrValue(WI.fillTextValue("day_confinement"),null);
			String strBenifitPhyGroup  = WI.getStrValue(WI.fillTextValue("phy_group"),"0");
			String strMaxBenifit = WI.getStrValue(WI.fillTextValue("max_confinement"),"0");
			String strPhicDesc = WI.getStrValue(WI.fillTextValue("description"),null);
		System.out.print("strCaseType"+strCaseType);
			if(strCaseType == null || strCaseType.length() == 0){
				strErrMsg = "Please enter Case Type";
				return null;
			}
			if(strBenifit == null || strBenifit.length() == 0){
				strErrMsg = "Please Benifit.";
				return null;
			}
			if(strBenifitItem == null || strBenifitItem.length() == 0){
				strErrMsg = "Please Benifit Item";
				return null;
			}
			if(strDayCon == null || strDayCon.length() == 0){
				strErrMsg = "Please select per day or Confinment.";
				return null;
			}
			// These five values are checked as numbers because they go into the SQL without
			// quotes.
			if(!isNumber(strBenifit) || !isNumber(strBenifitItem) || !isNumber(strDayCon) || !isNumber(strMaxBenifit) || !isNumber(strBenifitPhyGroup)){
				strErrMsg = "Please enter a valid number.";
				return null;
			}
			strCaseType = toSQLText(strCaseType);
			
			// A record counts as a duplicate if another valid record has the same case type and
			// benefit item. When updating, the record's own index is excluded; editing record 15
			// ignores row 15, so saving it unchanged is not flagged.
			strSQLQuery = " select PHILHEALTH_INDEX from HIS_MF_PHILHEALTH where CASE_TYPE = '"+strCaseType+"' and BENEFIT_ITEM = "+strBenifitItem+" and IS_VALID = 1";
			if(iAction==2)
				strSQLQuery += " and PHILHEALTH_INDEX <> "+strInfoIndex;
			try
			{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next())
				{
					vRetResult.addElement(rs.getString(1));
				}
				rs.close();
				if(vRetResult.size() > 0){
					
					strErrMsg = "Duplicate entry.";
					return null; 
				}
			}
			catch (SQLException sqlex) 
			{
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlex.printStackTrace();
				return null;
			}
			
			// The insert statement is always built first. For action 2 the update statement below
			// replaces it, so only one of them runs.
			strSQLQuery = "INSERT INTO HIS_MF_PHILHEALTH(CASE_TYPE,BENEFIT,BENEFIT_ITEM,BENEFIT_DAYCONF,DATE_CREATED,ENCODED_BY,IS_VALID,MAX_PERCONFINEMENT,BENEFIT_GROUP, DESCRIPTION) VALUES ("+
			"'"+strCaseType+"',"+
			""+strBenifit+","+
			"'"+strBenifitItem+"',"+
			""+strDayCon+","+
			"'"+strTodaysDateTime+"',"+
			""+strAuthID+","+
			"1,"+
			""+strMaxBenifit+","+
			""+strBenifitPhyGroup+","+
			""+WI.getInsertValueForDB(strPhicDesc, true, null)+""+
			")";
			
			if(iAction == 2){
				strSQLQuery = "update HIS_MF_PHILHEALTH set CASE_TYPE = '"+strCaseType+"',"+
							  "BENEFIT = "+strBenifit+", BENEFIT_ITEM = "+strBenifitItem+
							  ", MAX_PERCONFINEMENT = '"+strMaxBenifit+"'"+
							  ", BENEFIT_DAYCONF = "+strDayCon+", BENEFIT_GROUP = "+strBenifitPhyGroup+", DESCRIPTION = "+WI.getInsertValueForDB(strPhicDesc, true, null)+
					 		  ", MODIFIED_BY = "+strAuthID+", DATE_MODIFIED = '"+strTodaysDateTime+"' WHERE "+
							  "PHILHEALTH_INDEX = "+strInfoIndex;	
			}
			
			// On success, strErrMsg is set to a success message, so getErrMsg is not null even
			// though nothing failed.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1){
				strErrMsg = "Error in Inserting.";
				System.out.println(strSQLQuery);
				return null;
			}
			
			strErrMsg = "Operation is sucessfull.";
		}
	// Action 3 or 4 returns the view rows. Actions 1 and 2 reach here with the Vector still empty,
	// because the duplicate check returns null whenever it finds a row.
	return vRetResult;
  }
	
	/**
	 * Searches valid benefit-rate records by case type, and by benefit item when one is given. It
	 * returns six entries per match: case type, benefit, benefit item, the per-day flag, the
	 * per-confinement maximum and the group.
	 */
	public  Vector SearchPhilhealth(DBOperation dbOP, HttpServletRequest request)
	{
		String strAuthID = 	request.getSession(false) == null ? null : (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
		WebInterface  WI   = new WebInterface(request);
		String strSQLQuery = null; 
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		
		
		String strCaseType = WI.fillTextValue("case_type");
		String strBenifit  = WI.fillTextValue("benifit");
		String strBenifitItem  = WI.fillTextValue("benifit_item");
		// When the case_type form field is blank, a request attribute of the same name is used
		// instead. If neither has a value, the search is refused.
		if(strCaseType.length() == 0) {
		 Object objCaseType = request.getAttribute("case_type");
		 if(objCaseType != null)
		  strCaseType = objCaseType.toString();
		}
		if(strCaseType.length() == 0){
			strErrMsg = "Please enter search field.";
			return null;
		}
		
		strSQLQuery = "SELECT CASE_TYPE,BENEFIT,BENEFIT_ITEM,BENEFIT_DAYCONF,MAX_PERCONFINEMENT,BENEFIT_GROUP FROM HIS_MF_PHILHEALTH WHERE IS_VALID = 1";
		if(strCaseType.length() > 0)
			strSQLQuery += " and CASE_TYPE = '"+toSQLText(strCaseType)+"'";
		if(strBenifitItem.length() > 0)
			strSQLQuery += " and BENEFIT_ITEM = '"+toSQLText(strBenifitItem)+"'";

			try
			{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next())
				{
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					// A BENEFIT_ITEM of "2" is shown as the text Accomodation; any other code is
					// passed through unchanged.
					if(rs.getString(3).equals("2"))
						vRetResult.addElement("Accomodation");
					else
						vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
					
				}
				rs.close();
				// An empty result counts as failure: it returns null with "No records found."
				// rather than an empty Vector.
				if(vRetResult.size() == 0){
					strErrMsg = "No records found.";
					return null;
				}
			}
			catch (SQLException sqlex) 
			{
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlex.printStackTrace();
				return null;
			}
		
		
	return vRetResult;
  	}
	
  
}
