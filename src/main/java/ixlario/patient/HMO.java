/*
 * Calculates and stores PhilHealth and HMO coverage for one hospital admission, and manages that
 * admission's HMO benefit records. All work is done through SQL strings built from arguments and
 * request fields and run on a DBOperation the caller supplies. A type code passed as a string
 * picks the data: "2" works on HIS_PATIENT_ROOMCHARGE rows, and most other codes work on
 * HIS_INVOICE_DETAILS lines joined to HIS_INVOICE. The two percentage methods compare a stored
 * benefit with a summed payable. The calculate methods then apply that percentage, or cap each
 * room charge at the benefit, and write PHIC_AMOUNT or HMO_AMOUNT back; CalculateHMO reads its
 * lines from ShowAllHMOItems and depends on its nine-slot row layout. Every public method except
 * getErrMsg and the two percentage methods first requires a userIndex session attribute.
 */
package ixlario.patient;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.ConversionTable;
import utility.DBOperation;
import utility.WebInterface;

public class HMO 
{
	/**
	 * Holds the message from the most recent failure, and after a successful insert or update in
	 * operateOnHMOBenefit it holds a success text. No method resets it, so callers should read it
	 * only right after a call that returned null or 0.
	 */
	private String strErrMsg = null;

	public String getErrMsg() {return strErrMsg; }

	// renders a value for an unquoted position in a statement: numbers as they are, anything else as a string literal.
	private static String toSqlValue(String strValue) {
		// Null and empty values come back unchanged. Plain integers and decimals come back
		// unquoted: "12" stays 12 and "-7" stays -7. Anything else, "1e3" for example, is quoted.
		if (strValue == null || strValue.length() == 0 || strValue.matches("-?\\d+(\\.\\d+)?"))
			return strValue;
		// Each embedded quote is doubled before the value is wrapped, so O'Neil becomes 'O''Neil'.
		return "'" + strValue.replace("'", "''") + "'";
	}

	// renders a value for a position that is already enclosed in single quotes.
	private static String toSqlText(String strValue) {
		if (strValue == null)
			return null;
		// Only doubles embedded quotes and does not add surrounding ones, so O'Neil becomes
		// O''Neil. The caller's statement must already supply the enclosing quotes.
		return strValue.replace("'", "''");
	}

	// used to calculate the philhealth benefit percentage based on the benefit in patient phic benefit and the total payable bills.
	public double CalPhilHealthBenefitPercentage(DBOperation dbOP, HttpServletRequest req, String strPatientIndex, String strAdmissionIndex, String strPhicType)
	{	
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs       = null;

		Vector vRetResult = new Vector();
		
		// The benefit stays 0 when the admission has no benefit row or the type code matches none
		// of the six branches below.
		String strBenefit = "0";
		double dlbBenefit = 0.0d;
		
		String strPharmaBenefit = "0";
		double dlbPharmaBenefit = 0.0d;
		
		String strLabBenefit = "0";
		double dlbLabBenefit = 0.0d;
		
		String strORBenefit = "0";
		double dlbORBenefit = 0.0d;
		
		String strPFBenefit = "0";
		double dlbPFBenefit = 0.0d;
		
		double dlbPercentage = 0.0d;
		
		//get total benefit from HIS_PATIENT_PHICBENEFIT.
		strSQLQuery = new StringBuffer().append("select ROOM_BENEFIT, PHARMA_BENEFIT, LAB_BENEFIT, OR_BENEFIT, ").
											append("PF_BENEFIT_CONF_GEN, SUR_PF from HIS_PATIENT_PHICBENEFIT where patient_index = ").
												append(toSqlValue(strPatientIndex)).append(" and admission_index = ").append(toSqlValue(strAdmissionIndex)).toString();
		
		try
		{
			// Only the first row is read. The patient and the admission together select the
			// benefit row.
			rs = dbOP.executeQuery(strSQLQuery);
			if (rs.next())
			{
				// Each type code reads its own column by position: "2" reads ROOM_BENEFIT, "1"
				// PHARMA_BENEFIT, "5" LAB_BENEFIT, "3" OR_BENEFIT, "7" PF_BENEFIT_CONF_GEN and "4"
				// SUR_PF. A null column counts as "0".
				if (strPhicType.equals("2"))
				{
					strBenefit = WI.getStrValue(rs.getString(1), "0");
					dlbBenefit = Double.parseDouble(strBenefit);
				}
				
				if (strPhicType.equals("1"))
				{
					strBenefit = WI.getStrValue(rs.getString(2), "0");
					dlbBenefit = Double.parseDouble(strBenefit);
				}
				
				if (strPhicType.equals("5"))
				{
					strBenefit = WI.getStrValue(rs.getString(3), "0");
					dlbBenefit = Double.parseDouble(strBenefit);
				}
				
				if (strPhicType.equals("3"))
				{
					strBenefit = WI.getStrValue(rs.getString(4), "0");
					dlbBenefit = Double.parseDouble(strBenefit);
				}
				
				if (strPhicType.equals("7"))
				{
					strBenefit = WI.getStrValue(rs.getString(5), "0");
					dlbBenefit = Double.parseDouble(strBenefit);
				}
				
				if (strPhicType.equals("4"))
				{
					strBenefit = WI.getStrValue(rs.getString(6), "0");
					dlbBenefit = Double.parseDouble(strBenefit);
				}
			}
			rs.close();

		}
		catch (SQLException sqlE)
		{
			// On a query error the method returns 0, the same value as a real zero percentage.
			// Only strErrMsg tells the two cases apart.
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			return 0.0d;
		}
						
		//get total payable from HIS_PATIENT_ROOMCHARGE for PHIC.
		String strTotalPayable = "0";
		rs = null;
		
		// For room charges the payable is the sum of PAYABLE_AMT over every room charge row of the
		// admission, with no coverage filter.
		if (strPhicType.equals("2"))
		{
			strSQLQuery = new StringBuffer().append(" Select sum(PAYABLE_AMT) from HIS_PATIENT_ROOMCHARGE where ADMISSION_INDEX = ").append(toSqlValue(strAdmissionIndex)).toString();
	
			try
			{
				rs = dbOP.executeQuery(strSQLQuery);
				if (rs.next())	{
					strTotalPayable = WI.getStrValue(rs.getString(1), "0");
				}	
				rs.close();
	
			}
			catch (SQLException sqlE)
			{
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				return 0.0d;
			}
		}

			
		//get total payable from HIS_INVOICE_DETAILS for PF, LAB, PRA, OR.
		
		rs = null;
		
		// For the five invoice codes the payable is the summed AMOUNT of valid, PhilHealth-covered
		// lines whose SERVICE_TYPE text equals the type code. Any other code runs no payable query
		// at all.
		if (strPhicType.equals("1") || strPhicType.equals("5") || strPhicType.equals("3") || strPhicType.equals("7") || strPhicType.equals("4"))
		{
			strSQLQuery = new StringBuffer().append(" Select sum(AMOUNT) from HIS_INVOICE_DETAILS ").
												append(" join HIS_INVOICE on  HIS_INVOICE.invoice_index = HIS_INVOICE_DETAILS.invoice_index  ").
												append(" where IS_PHIC_COVERED=1 and HIS_INVOICE_DETAILS.ADMISSION_INDEX = ").append(toSqlValue(strAdmissionIndex)).
												append(" and HIS_INVOICE_DETAILS.SERVICE_TYPE='").append(toSqlText(strPhicType)).append("' and HIS_INVOICE_DETAILS.IS_VALID=1").toString();
			
			if (strPhicType.equals("PHARMACY")) {
			}
			
			try
			{
				rs = dbOP.executeQuery(strSQLQuery);
				if (rs.next())
				{
					strTotalPayable = WI.getStrValue(rs.getString(1), "0");
				}
	
			}
			catch (SQLException sqlE)
			{
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				return 0.0d;
			}
		}
		
		double dlbTotalPayable = 0.0d;
		
		// This compares references with the literal. It holds at least when no payable query ran
		// and the initial literal is still assigned, for example for type "6", which then returns
		// 0.
		if (strTotalPayable == "0")
		{
				return 0.0d;
		}
		else
		{
			dlbTotalPayable = Double.parseDouble(strTotalPayable);
		
			// A zero total returns 0 before the division below could produce an infinite or NaN
			// result.
			if (dlbTotalPayable == 0.0d)
			{
				dlbPercentage = 0.0d;
				return dlbPercentage;
			} 
		
			// The percentage is capped at 100 when the benefit exceeds the bill. For example, a
			// payable of 1500 against a benefit of 2000 gives 100.
			if (dlbTotalPayable < dlbBenefit)
			{
				dlbPercentage = 100;
				return dlbPercentage;
			}
		
			// For example, a payable of 5000 with a benefit of 2000 gives (100 / 5000) * 2000 =
			// 40.
			dlbPercentage = (100/dlbTotalPayable)*dlbBenefit;
			return dlbPercentage;
		}
	}
	
	// used to calculate the hmo benefit percentage based on the benefit in patient hmo benefit and the total payable bills.
	public double CalHMOBenefitPercentage(DBOperation dbOP, HttpServletRequest req, String strPatientIndex, String strAdmissionIndex, String strHMOType)
	{	
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs       = null;

		Vector vRetResult = new Vector();
		
		// The benefit stays 0 when no valid HMO benefit row matches the admission and category.
		String strBenefit = "0";
		double dlbBenefit = 0.0d;
		
		double dlbPercentage = 0.0d;
		
		//get total benefit from HIS_PATIENT_HMO_BENEFIT, for the given category or the undefined one (0).
		strSQLQuery = new StringBuffer().append("SELECT  BENEFIT_AMOUNT,NO_LIMIT, PER_DAY_CONFINEMENT, MAX_BENIFIT FROM HIS_PATIENT_HMO_BENEFIT ").
											append(" join HIS_MF_HMO_CATG on HIS_PATIENT_HMO_BENEFIT.HMO_CATG_INDEX = HIS_MF_HMO_CATG.HMO_CATG_VAL ").
											append(" WHERE IS_VALID = 1 and admission_index = ").append(toSqlValue(strAdmissionIndex)).
											append(" AND HIS_PATIENT_HMO_BENEFIT.HMO_CATG_INDEX in (0, ").append(toSqlValue(strHMOType)).append(")").toString();
		
		try {
			// The category list in the statement accepts rows stored under category 0 as well as
			// the requested one. Only the first returned row is read.
			rs = dbOP.executeQuery(strSQLQuery);
			if (rs.next()){
				// A NO_LIMIT flag of "1" means full coverage, so 100 is returned at once and no
				// payable is read.
				if(rs.getString(2)!=null && rs.getString(2).equals("1")){
					dlbPercentage = 100;
					return dlbPercentage;
				}else{
					// BENEFIT_AMOUNT is read by position. When it is null the benefit becomes 0,
					// which later yields a percentage of 0 or the zero-payable return.
					strBenefit = WI.getStrValue(rs.getString(1), "0");
					dlbBenefit = Double.parseDouble(strBenefit);
System.out.print(dlbBenefit);
				}
			
			}
			rs.close();
		} catch (SQLException sqlE) {
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			return 0.0d;
		}
						
		//get total payable from HIS_PATIENT_ROOMCHARGE for PHIC.
		String strTotalPayable = "0";
		rs = null;
		
		// Room coverage sums PAYABLE_AMT of every room charge row. Codes "1" and "4" read nothing,
		// so strTotalPayable keeps its initial literal and the method returns 0 for them.
		if (strHMOType.equals("2")) {//fetching from room charges, from this get the amount paid of patient.
			strSQLQuery = new StringBuffer().append(" Select sum(PAYABLE_AMT) from HIS_PATIENT_ROOMCHARGE where ADMISSION_INDEX = ").append(toSqlValue(strAdmissionIndex)).toString();
	
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				if (rs.next())	{
					strTotalPayable = WI.getStrValue(rs.getString(1), "0");
				}	
				rs.close();
	
			} catch (SQLException sqlE) {
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				return 0.0d;
			}
		}else if(strHMOType.equals("1") || strHMOType.equals("4")){//pharmacy
			
		}else{//other than pharmacy, account for insurance coverage
			// Each covered valid line contributes AMOUNT_PAYABLE minus its PHIC_AMOUNT, with nulls
			// taken as 0. For example, 1000 payable with 300 PhilHealth adds 700. Lines are
			// matched by their service section's HMO category.
			strSQLQuery = new StringBuffer().append(" Select sum(isnull(AMOUNT_PAYABLE,0) - ISNULL(HIS_INVOICE_DETAILS.PHIC_AMOUNT,0)) from HIS_INVOICE_DETAILS ").
												append(" join HIS_INVOICE on  HIS_INVOICE.invoice_index = HIS_INVOICE_DETAILS.invoice_index  ").
												append(" join HIS_MF_SERVICES on HIS_MF_SERVICES.MF_SERVICE_INDEX = SERVICE_INDEX").
												append(" join HIS_MF_SERVICES_SECTION on HIS_MF_SERVICES.MF_SECTION_INDEX = HIS_MF_SERVICES_SECTION.MF_SECTION_INDEX ").
												append(" where HIS_INVOICE_DETAILS.IS_HMO_COVERED = 1 and HIS_INVOICE_DETAILS.ADMISSION_INDEX = ").append(toSqlValue(strAdmissionIndex)).
												append(" and HIS_MF_SERVICES_SECTION.HMO_CATG_INDEX =").append(toSqlValue(strHMOType)).append(" and HIS_INVOICE_DETAILS.IS_VALID=1").toString();
			
			// Code "6" replaces the category-matched statement with one that selects covered lines
			// by REQUEST_TYPE '7' and does not join the service tables.
			if(strHMOType.equals("6")){
				strSQLQuery = new StringBuffer().append(" Select sum(isnull(AMOUNT_PAYABLE,0) - ISNULL(HIS_INVOICE_DETAILS.PHIC_AMOUNT,0)) from HIS_INVOICE_DETAILS ").
				append(" join HIS_INVOICE on  HIS_INVOICE.invoice_index = HIS_INVOICE_DETAILS.invoice_index  ").
				append(" where HIS_INVOICE_DETAILS.IS_HMO_COVERED = 1 and HIS_INVOICE_DETAILS.ADMISSION_INDEX = ").append(toSqlValue(strAdmissionIndex)).
				append(" and REQUEST_TYPE = '7' and HIS_INVOICE_DETAILS.IS_VALID=1").toString();
			}
			try {
				System.out.print("strSQLQuery"+strSQLQuery);
				rs = dbOP.executeQuery(strSQLQuery);
				if (rs.next()){
					strTotalPayable = WI.getStrValue(rs.getString(1), "0");
				}	
			} catch (SQLException sqlE) {
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				return 0.0d;
			}
		}
System.out.print("strTotalPayable"+strTotalPayable);System.out.print("dlbBenefit"+dlbBenefit);
		double dlbTotalPayable = 0.0d;
		// When no payable query ran, as for codes "1" and "4", the untouched literal makes this
		// return 0.
		if (strTotalPayable == "0") {
				return 0.0d;
		}
		else {
			dlbTotalPayable = Double.parseDouble(strTotalPayable);
			if (dlbTotalPayable == 0.0d){
				dlbPercentage = 0.0d;
				return dlbPercentage;
			}
			// The limit and the formula are the same as in the PhilHealth version: a benefit of
			// 600 on a payable of 2400 gives (100 / 2400) * 600 = 25.
			if (dlbTotalPayable < dlbBenefit) {
				dlbPercentage = 100;
				return dlbPercentage;
			}
			dlbPercentage = (100/dlbTotalPayable)*dlbBenefit;
			return dlbPercentage;
		}
	}

	//used to show the items underneath each benefit
	public Vector ShowAllHMOItems(DBOperation dbOP, HttpServletRequest req, String strPatientIndex, String strAdmissionIndex, String strHMOType)
	{	
System.out.print(strAdmissionIndex+"---"+strPatientIndex);System.out.print(strHMOType);
		// getSession(false) does not create a session, so a request without one is treated the
		// same as one without a userIndex.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null)
		{
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
			
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs       = null;
		Vector vRetResult = new Vector();
		
		// The admission index is checked here. No branch below works without it.
		if(strAdmissionIndex == null || strAdmissionIndex.length() == 0)
		{
			strErrMsg = "Admission Index is missiing.";
			return null;
		}
		
		float fltPayable = 0;
		float fltPhic = 0;
		
		//room charges
		if (strHMOType.equals("2"))
		{
			// Room rows are listed for the admission with no IS_VALID filter, and the method
			// returns from inside this branch.
			strSQLQuery = new StringBuffer().append(" Select ROOM_CHARGE_INDEX, PAYABLE_FOR_DATE, BED_INDEX, ROOM_INDEX, PAYABLE_AMT, ").
												append("IS_HMO_COVERED, HMO_AMOUNT  from HIS_PATIENT_ROOMCHARGE where ADMISSION_INDEX =  ").
												append(toSqlValue(strAdmissionIndex)).toString();
	
			try
			{
				rs = dbOP.executeQuery(strSQLQuery);
				while (rs.next())
				{
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					// The null keeps room rows at nine slots, the same layout as invoice rows, so
					// callers can step through the vector by 9.
					vRetResult.addElement(null);
					vRetResult.addElement(rs.getString(5));
					vRetResult.addElement(rs.getString(6));
					vRetResult.addElement(WI.getStrValue(rs.getString(7), "0"));
					
					fltPayable = Float.parseFloat(WI.getStrValue(rs.getString(5), "0"));
					fltPhic = Float.parseFloat(WI.getStrValue(rs.getString(7), "0"));
					// The ninth slot is the payable minus HMO_AMOUNT, with nulls taken as 0. For
					// example, "1200.50" and "400" give "800.5". Parsing is done in float.
					vRetResult.addElement(String.valueOf(fltPayable - fltPhic));
				}
				return vRetResult;
			}
			catch (SQLException sqlE)
			{
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				return null;
			}
		}
			
		// Code "6" lists invoice lines with SERVICE_TYPE 7, puts PHYSICIAN_INDEX in the third slot
		// and nulls in the fourth and fifth, and applies no IS_VALID filter.
		if (strHMOType.equals("6")) {
			strSQLQuery = new StringBuffer().append(" select INVOICE_DETAIL_INDEX, DATE_CREATED, PHYSICIAN_INDEX, null, null, ").
				  			append(" AMOUNT_PAYABLE, IS_HMO_COVERED, HIS_INVOICE_DETAILS.HMO_AMOUNT  from his_invoice ").
				  			append(" join his_invoice_details on his_invoice_details.invoice_index = his_invoice.invoice_index").
				  			append(" where SERVICE_TYPE=7 and his_invoice.admission_index = ").append(toSqlValue(strAdmissionIndex)).toString();
		}
		else if(strHMOType.equals("1")){//pharma
			// Pharmacy lines fill the third to fifth slots with the medicine Name, QUANTITY and
			// UNIT_PRICE through left joins. A line with no medicine match still appears, with
			// nulls in those slots.
			strSQLQuery = new StringBuffer().append(" Select INVOICE_DETAIL_INDEX, HIS_INVOICE_DETAILS.DATE_CREATED, ").
					append(" Name, QUANTITY, UNIT_PRICE,  AMOUNT_PAYABLE, IS_HMO_COVERED, HIS_INVOICE_DETAILS.HMO_AMOUNT from HIS_INVOICE_DETAILS ").
					append(" join HIS_INVOICE on  HIS_INVOICE.invoice_index = HIS_INVOICE_DETAILS.invoice_index ").
					append("left join HIS_PHARMA_REQUESTDTLS on PHARM_REQDTLS_INDEX = DETAIL_INDEX ").
					append("left join dbo.HIS_MEDICINE_BYLOC on MEDICINE_INDEX_LOC = ITEM_INDEX ").
					append("left join HIS_MEDICINE_INV on HIS_MEDICINE_INV.INV_MEDICINE_INDEx = HIS_MEDICINE_BYLOC.INV_MEDICINE_INDEX ").
					append("left join HIS_MF_MEDICINELIST on HIS_MF_MEDICINELIST.MF_MEDICINE_INDEX = HIS_MEDICINE_INV.MF_MEDICINE_INDEX").
					append(" where HIS_INVOICE_DETAILS.admission_index= ").append(toSqlValue(strAdmissionIndex)).
					append(" and HIS_INVOICE_DETAILS.IS_VALID=1 and SERVICE_TYPE=1").toString();
		}
		else{
			// Lines are kept when their service section's HMO_CATG_INDEX equals the code. Because
			// that filter is on a left-joined table, lines with no section match are dropped.
			strSQLQuery = new StringBuffer().append(" Select INVOICE_DETAIL_INDEX, DATE_CREATED, SERVICE_NAME, HIS_MF_SERVICES.MF_DEPT_INDEX, HIS_MF_SERVICES.MF_SECTION_INDEX, ").
												append(" AMOUNT_PAYABLE, HIS_INVOICE_DETAILS.IS_HMO_COVERED, HIS_INVOICE_DETAILS.HMO_AMOUNT from HIS_INVOICE_DETAILS ").
												append(" join HIS_INVOICE on  HIS_INVOICE.invoice_index = HIS_INVOICE_DETAILS.invoice_index").
												append(" left join HIS_MF_SERVICES on  MF_service_index = Service_index ").
												append(" left join HIS_MF_SERVICES_SECTION on HIS_MF_SERVICES_SECTION.MF_SECTION_INDEX = HIS_MF_SERVICES.MF_SECTION_INDEX").
												append(" where HIS_INVOICE_DETAILS.admission_index= ").append(toSqlValue(strAdmissionIndex)).
												append(" and HIS_INVOICE_DETAILS.IS_VALID=1 and HIS_MF_SERVICES_SECTION.HMO_CATG_INDEX='").append(toSqlText(strHMOType)).append("'").toString();
		}
System.out.print(strSQLQuery);
		try
		{
			rs = dbOP.executeQuery(strSQLQuery);
			while (rs.next())
			{
				// Each row adds nine slots: detail index, MM/DD/YYYY date, three descriptor
				// columns, AMOUNT_PAYABLE, the IS_HMO_COVERED flag, HMO_AMOUNT ("0" if null), and
				// the difference. CalculateHMO reads slots 0, 5 and 6 by these offsets.
				vRetResult.addElement(rs.getString(1));//invoice detail index
				vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));//date
				vRetResult.addElement(rs.getString(3));
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));
				vRetResult.addElement(rs.getString(6));
				vRetResult.addElement(rs.getString(7));
				vRetResult.addElement(WI.getStrValue(rs.getString(8), "0"));
				
				fltPayable = Float.parseFloat(WI.getStrValue(rs.getString(6), "0"));
				fltPhic = Float.parseFloat(WI.getStrValue(rs.getString(8), "0"));
				
				// The difference is AMOUNT_PAYABLE minus HMO_AMOUNT, parsed as float with nulls
				// taken as "0". For example, 500 and 200 give "300.0".
				vRetResult.addElement(String.valueOf(fltPayable - fltPhic));
			}
			return vRetResult;
		}
		catch (SQLException sqlE)
		{
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query.";
			sqlE.printStackTrace();
			return null;
		}
	}
	
	public Vector SelectServiceforHMO(DBOperation dbOP, HttpServletRequest req, String strPatientIndex, String strAdmissionIndex, String strPhicType)
	{
		// Saves coverage checkboxes posted by a form. Rows 0 to total_record-1 are each identified
		// by index<i>, and the presence of select<i> marks the row as covered.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null)
		{
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
			
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs       = null;
		Vector vRetResult = new Vector();
		
		try
		{
			if (strPhicType.equals("2"))
			{
				String StrDetailIndex = "";
				String strMaxPhicCovered = "";
				
				// A missing total_record counts as 0, so nothing is updated. A non-numeric value
				// throws NumberFormatException, which this method does not catch.
				int intTotalRec = Integer.parseInt(WI.getStrValue(WI.fillTextValue("total_record"), "0"));
				
				if (intTotalRec > 0)
				{
					for (int i=0; i<intTotalRec; i++)
					{
						
						// Rows whose select<i> parameter is present get IS_HMO_COVERED = 1. All
						// other listed rows are explicitly set to 0, so every posted row ends in a
						// known state.
						if (req.getParameter("select" + i) != null)
						{
							StrDetailIndex = WI.fillTextValue("index" + i);
							strMaxPhicCovered = WI.fillTextValue("max_phic_covered" + i);
							
							strSQLQuery = new StringBuffer().append(" update HIS_PATIENT_ROOMCHARGE set IS_HMO_COVERED = 1 ").
																append(" where admission_index=").append(toSqlValue(strAdmissionIndex)).append(" and ROOM_CHARGE_INDEX = '").
																append(toSqlText(StrDetailIndex)).append("'").toString();
	
							// A return below 1 is turned into an SQLException. The loop stops at
							// the first row that matches nothing, and the outer catch calls
							// rollbackOP.
							if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) 
								throw new SQLException();
						}
						else
						{
							StrDetailIndex = WI.fillTextValue("index" + i);
							strMaxPhicCovered = WI.fillTextValue("max_phic_covered" + i);
							
							strSQLQuery = new StringBuffer().append(" update HIS_PATIENT_ROOMCHARGE set IS_HMO_COVERED = 0 ").
																append(" where admission_index=").append(toSqlValue(strAdmissionIndex)).append(" and ROOM_CHARGE_INDEX = '").
																append(toSqlText(StrDetailIndex)).append("'").toString();
							
							if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) 
								throw new SQLException();
						}
					}
				}
			}
			else
			{
				String StrInvDetailIndex = "";
				int intTotalRec = Integer.parseInt(WI.getStrValue(WI.fillTextValue("total_record"), "0"));
				if (intTotalRec > 0)
				{
					for (int i=0; i<intTotalRec; i++)
					{
						
						if (req.getParameter("select" + i) != null)
						{
							StrInvDetailIndex = WI.fillTextValue("index" + i);

							// Marking a line, covered or not, also clears its HMO_AMOUNT.
							// CalculateHMO must run afterwards to fill in amounts for covered
							// lines.
							strSQLQuery = new StringBuffer().append(" update HIS_INVOICE_DETAILS set IS_HMO_COVERED = 1,  HMO_AMOUNT=0").
																append(" where is_valid= 1 and admission_index=").append(toSqlValue(strAdmissionIndex)).
																append(" and INVOICE_DETAIL_INDEX = '").append(toSqlText(StrInvDetailIndex)).append("'").toString();

							if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) { 
								throw new SQLException();
							}
							
							// The parent invoice's HMO_AMOUNT is cleared and PATIENT_PAYABLE
							// becomes INVOICE_AMOUNT minus discount and PhilHealth. For example,
							// 5000 - 500 - 1000 gives 3500. The parent is found through the
							// detail's invoice_index.
							strSQLQuery = new StringBuffer().append(" update HIS_INVOICE set  HMO_AMOUNT=0 , PATIENT_PAYABLE= INVOICE_AMOUNT - isnull(DISCOUNT_AMOUNT,0) - isnull(PHIC_AMOUNT,0)").
												append(" where is_valid= 1 and admission_index=").append(toSqlValue(strAdmissionIndex)).
												append(" and INVOICE_INDEX = (select Invoice_index from HIS_INVOICE_DETAILS where INVOICE_DETAIL_INDEX = ").
												append(toSqlValue(StrInvDetailIndex)).append(")").toString();
	
							if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
								throw new SQLException();
							}
						}
						else
						{
							StrInvDetailIndex = WI.fillTextValue("index" + i);
							
							strSQLQuery = new StringBuffer().append(" update HIS_INVOICE_DETAILS set IS_HMO_COVERED = 0, HMO_AMOUNT=0").
																append(" where is_valid= 1 and admission_index=").append(toSqlValue(strAdmissionIndex)).
																append(" and INVOICE_DETAIL_INDEX = '").append(toSqlText(StrInvDetailIndex)).append("'").toString();
							
							if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
								throw new SQLException();
							}
							
							strSQLQuery = new StringBuffer().append(" update HIS_INVOICE set  HMO_AMOUNT=0 , PATIENT_PAYABLE= INVOICE_AMOUNT - isnull(DISCOUNT_AMOUNT,0) - isnull(PHIC_AMOUNT,0)").
												append(" where is_valid= 1 and admission_index=").append(toSqlValue(strAdmissionIndex)).
												append(" and INVOICE_INDEX = (select Invoice_index from HIS_INVOICE_DETAILS where INVOICE_DETAIL_INDEX = ").
												append(toSqlValue(StrInvDetailIndex)).append(")").toString();
							
							if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) {
								throw new SQLException();
							}
						}
					}
				}
			}
			// Success returns an empty vector. Callers tell success from failure only by null.
			return vRetResult;
		}
		catch (SQLException sqlE)
		{
			sqlE.printStackTrace();
			// rollbackOP runs before the message is set. The outcome for updates already sent
			// depends on DBOperation's transaction handling.
			dbOP.rollbackOP();
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query.";
			return null;
		}
	}	
	
	//computes the philhealth amount of the covered room charges or invoice details
	public Vector __CalculatePhilhealth(DBOperation dbOP, HttpServletRequest req, String strPatientIndex, String strAdmissionIndex, String strPhicType)
	{
		// Writes PHIC_AMOUNT for one coverage type: room charges are capped per row at
		// ROOM_BENEFIT, and invoice lines get the percentage from CalPhilHealthBenefitPercentage.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null)
		{
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
			
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs       = null;
		ResultSet rs1       = null;
		Vector vRetResult = new Vector();
		
		double dlbBenefit = 0.0d;
		double dlbPhicAmount = 0.0d;
		
		int intPhicCovered = 0;
		
		try
		{
			if (strPhicType.equals("2"))
			{
				//get total total benefit in Room
				strSQLQuery = new StringBuffer().append("select ROOM_BENEFIT from HIS_PATIENT_PHICBENEFIT where Admission_index =").
													append(toSqlValue(strAdmissionIndex)).toString();
	
				try
				{
					rs = dbOP.executeQuery(strSQLQuery);
					if (rs.next())
					{
						// getDouble returns 0 for a null column, and the benefit stays 0 with no
						// row, so every room charge then gets PHIC_AMOUNT 0.
						dlbBenefit = rs.getDouble(1);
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
				
				//get total payable from HIS_PATIENT_ROOMCHARGE 
				String strRoomChargeIndex = "";
					
				strSQLQuery = new StringBuffer().append(" Select  PAYABLE_AMT, IS_PHIC_COVERED,").
													append(" ROOM_CHARGE_INDEX from HIS_PATIENT_ROOMCHARGE ").
													append(" where admission_index= ").append(toSqlValue(strAdmissionIndex)).toString();

				try
				{
					rs = dbOP.executeQuery(strSQLQuery);

					//all updates are collected into one batch, starting with a reset
					strSQLQuery = new StringBuffer().append(" update HIS_PATIENT_ROOMCHARGE set PHIC_AMOUNT = 0").
													append(" where is_valid= 1 and admission_index=").
													append(toSqlValue(strAdmissionIndex)).toString();
 					// The statement text starts with a reset of all valid room charges to 0, and
 					// one update per covered row is appended. Rows left out of the batch therefore
 					// end at 0.
 					while(rs.next()){
						strRoomChargeIndex = rs.getString(3);
						// Each covered row receives the smaller of its payable and the benefit.
						// With a benefit of 500, a payable of 800 gives 500 and a payable of 300
						// gives 300. The benefit applies to each row separately, not as a running
						// total.
						if (rs.getInt(2) == 1)
							if (rs.getDouble(1) < dlbBenefit)
								dlbPhicAmount = rs.getDouble(1);
							else
								dlbPhicAmount = dlbBenefit;
						else
							dlbPhicAmount = 0.0d;
						
						// Rows with a zero amount add no statement, because the reset at the front
						// of the batch has already set them to 0.
						if (dlbPhicAmount > 0.0d)
							strSQLQuery = new StringBuffer().append(strSQLQuery).
															 append(" update HIS_PATIENT_ROOMCHARGE set PHIC_AMOUNT =").append(dlbPhicAmount).
															 append(" where is_valid= 1 and admission_index=").append(toSqlValue(strAdmissionIndex)).
															 append(" and ROOM_CHARGE_INDEX = '").append(strRoomChargeIndex).append("'").toString();
					}
					// The whole batch goes through a single call. A return below 1 raises
					// SQLException and is caught just below without a rollback.
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) 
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
			
			// Code "6" reaches this branch, but its percentage always comes back 0, so only the
			// reset statement runs.
			if (strPhicType.equals("5") || strPhicType.equals("1") || strPhicType.equals("3") || strPhicType.equals("7") || strPhicType.equals("4") || strPhicType.equals("6"))
			{
				double dlbPercentage = CalPhilHealthBenefitPercentage(dbOP, req, strPatientIndex, strAdmissionIndex, strPhicType);
				
			
				//get total payable from HIS_INVOICE_DETAILS 
				String strInvDetIndex = "";
					
				strSQLQuery = new StringBuffer().append(" Select  AMOUNT_PAYABLE, INVOICE_DETAIL_INDEX").
												append(" from HIS_INVOICE_DETAILS ").
												append(" join HIS_INVOICE on  HIS_INVOICE.invoice_index = HIS_INVOICE_DETAILS.invoice_index ").
												append(" where IS_PHIC_COVERED=1 and HIS_INVOICE_DETAILS.admission_index= ").
												append(toSqlValue(strAdmissionIndex)).toString();
				
				// The two conditions together add a SERVICE_TYPE filter for "5", "3", "7", "4" and
				// "1". Code "6" keeps the unfiltered select, which the zero percentage leaves
				// unread.
				if (strPhicType.equals("5"))
					strSQLQuery = strSQLQuery + " and HIS_INVOICE_DETAILS.SERVICE_TYPE= '" + strPhicType +"'";

				if (strPhicType.equals("3") || strPhicType.equals("7") || strPhicType.equals("4") || strPhicType.equals("1"))
					strSQLQuery = strSQLQuery + " and HIS_INVOICE_DETAILS.SERVICE_TYPE= '" + strPhicType +"'";

				rs1 = dbOP.executeQuery(strSQLQuery);

				// The reset clears PHIC_AMOUNT only for lines of this SERVICE_TYPE, so other types
				// keep the amounts computed earlier.
				strSQLQuery = new StringBuffer().append("  update HIS_INVOICE_DETAILS set PHIC_AMOUNT = 0").
												append(" where is_valid= 1 and admission_index=").
												append(toSqlValue(strAdmissionIndex)).append(" and SERVICE_TYPE = '").
												append(strPhicType).append("'").toString();

				// When the percentage is 0 the loop body never runs and the batch holds only the
				// reset.
				while(rs1.next() && dlbPercentage > 0.0d)
				{

					// The PhilHealth amount is the percentage of AMOUNT_PAYABLE. For example, 40
					// percent of 2500 gives 1000.
					dlbPhicAmount = (dlbPercentage * rs1.getDouble(1))/100;
					strInvDetIndex = rs1.getString(2);
					if (dlbPhicAmount  > 0.0d)
						strSQLQuery = new StringBuffer().append(strSQLQuery).
														 append(" update HIS_INVOICE_DETAILS set PHIC_AMOUNT =").append(dlbPhicAmount).
														 append(" where is_valid= 1 and admission_index=").append(toSqlValue(strAdmissionIndex)).
														 append(" and INVOICE_DETAIL_INDEX = '").append(strInvDetIndex).append("'").toString();
				}

				// The reset is always in the batch. Any failure here reaches the outer catch,
				// which calls rollbackOP.
				if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) 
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
	
	//computes the hmo amount of the covered room charges or invoice details
	public Vector CalculateHMO(DBOperation dbOP, HttpServletRequest req, String strPatientIndex, String strAdmissionIndex, String strHMOType)
	{
		// Writes HMO_AMOUNT. Room code "2" caps each covered room charge at a benefit. Other codes
		// apply CalHMOBenefitPercentage to each covered line from ShowAllHMOItems and update the
		// invoice totals.
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null)
		{
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
			
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs       = null;
		ResultSet rs1       = null;
		Vector vRetResult = new Vector();
		
		double dlbBenefit = 0.0d;
		double dlbHmoAmount = 0.0d;
		
		int intPhicCovered = 0;
		
		try
		{
			if (strHMOType.equals("2"))
			{
				//get benefit
				strSQLQuery = new StringBuffer().append("select ROOM_BENEFIT from HIS_PATIENT_PHICBENEFIT where Admission_index =").
													append(toSqlValue(strAdmissionIndex)).toString();
					System.out.println(strSQLQuery);
				try
				{
					rs = dbOP.executeQuery(strSQLQuery);
					if (rs.next())
					{
						// The room cap is read from ROOM_BENEFIT in HIS_PATIENT_PHICBENEFIT, not
						// from the HMO benefit table. It stays 0 when no row exists.
						dlbBenefit = rs.getDouble(1);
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
				
				//get total payable from HIS_PATIENT_ROOMCHARGE 
				String strRoomChargeIndex = "";
					
				strSQLQuery = new StringBuffer().append(" Select  PAYABLE_AMT, IS_HMO_COVERED,").
													append(" ROOM_CHARGE_INDEX from HIS_PATIENT_ROOMCHARGE ").
													append(" where admission_index= ").append(toSqlValue(strAdmissionIndex)).toString();

				try
				{
					rs = dbOP.executeQuery(strSQLQuery);

					strSQLQuery = new StringBuffer().append(" update HIS_PATIENT_ROOMCHARGE set HMO_AMOUNT = 0").
													append(" where is_valid= 1 and admission_index=").
													append(toSqlValue(strAdmissionIndex)).toString();
 					// The same batch pattern as the PhilHealth room path applies: a reset to 0
 					// first, then one appended update per covered row. Uncovered rows therefore
 					// end at 0.
 					while(rs.next()){
						strRoomChargeIndex = rs.getString(3);
						// Each covered row gets the smaller of its PAYABLE_AMT and the benefit.
						// With a benefit of 1000, a payable of 1200 gives 1000.
						if (rs.getInt(2) == 1)
							if (rs.getDouble(1) < dlbBenefit)
								dlbHmoAmount = rs.getDouble(1);
							else
								dlbHmoAmount = dlbBenefit;
						else
							dlbHmoAmount = 0.0d;
						
						if (dlbHmoAmount > 0.0d)
							strSQLQuery = new StringBuffer().append(strSQLQuery).
															 append(" update HIS_PATIENT_ROOMCHARGE set HMO_AMOUNT =").append(dlbHmoAmount).
															 append(" where is_valid= 1 and admission_index=").append(toSqlValue(strAdmissionIndex)).
															 append(" and ROOM_CHARGE_INDEX = '").append(strRoomChargeIndex).append("'").toString();
					}
					// The batch is sent in one call. A return below 1 is caught just below and the
					// method returns null.
					if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) 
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
			}else 
			{
					
				//general calculation for all non-room charges
				double dlbPercentage = CalHMOBenefitPercentage(dbOP, req, strPatientIndex, strAdmissionIndex, strHMOType);
			
				//get total payable from HIS_INVOICE_DETAILS 
				String strInvDetIndex = "";
				double dlbInvoiceHmo = 0.0d;
				// Codes "4" and "1" and a zero percentage skip all writes, so existing HMO amounts
				// are left as they are and an empty vector is returned.
				if(!strHMOType.equals("4") && !strHMOType.equals("1") && dlbPercentage > 0)//coverage is 0 amt_hmo=0
				{
					//using the showallhmo benefits, compute it also on the java, instead of on SQL
						vRetResult = ShowAllHMOItems(dbOP, req, strPatientIndex, strAdmissionIndex, strHMOType);
						// Rows are nine slots wide, as built by ShowAllHMOItems. A null from that
						// call on failure is not checked before size() is called.
						for(int i=0; i < vRetResult.size(); i+=9) 
						{
							// Only rows whose IS_HMO_COVERED text is "1" are written. Other rows
							// keep their current HMO_AMOUNT.
							if(vRetResult.elementAt(i+6)!=null && vRetResult.elementAt(i+6).equals("1")){//is_hmo_covered								
								// For example, a percentage of 25 on a payable of 800 gives an HMO
								// amount of 200. A null payable is stored as "0" by
								// ShowAllHMOItems.
								dlbHmoAmount = (dlbPercentage * Double.parseDouble(WI.getStrValue(vRetResult.elementAt(i+5).toString(), "0")))/100;//amount payable
					
								//update HMO_AMOUNT for the particular invoice detail index
								//PATIENT_PAYABLE - should exclude phic and discount
								strSQLQuery = new StringBuffer().append(" update HIS_INVOICE_DETAILS set HMO_AMOUNT =").append(dlbHmoAmount)
								.append(", PATIENT_PAYABLE = isnull(AMOUNT,0) - isnull(DISCOUNT,0) - isnull(PHIC_AMOUNT,0) - ")
								.append(dlbHmoAmount)
								.append(" where invoice_detail_index = ").append(vRetResult.elementAt(i)).toString();//invoice detail index
					
								dlbInvoiceHmo = dlbInvoiceHmo + dlbHmoAmount;
								// PATIENT_PAYABLE on the line is AMOUNT minus DISCOUNT,
								// PHIC_AMOUNT and the new HMO amount. A line that matches nothing
								// aborts the loop through the outer catch.
								if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) 
									throw new SQLException();
					
								//update it to invoice table: the sum of the HMO amounts of its lines
								strSQLQuery = new StringBuffer().append(" update HIS_INVOICE set HMO_AMOUNT = ").
									append(" (select sum(isnull(HMO_AMOUNT,0)) from HIS_INVOICE_DETAILS where IS_VALID = 1 and invoice_index = HIS_INVOICE.invoice_index)").
									append(" where invoice_index =  (select invoice_index from HIS_INVOICE_DETAILS where invoice_detail_index = ").append(vRetResult.elementAt(i)).append(")").toString();
								// The invoice HMO_AMOUNT is re-summed from all its valid lines
								// after each line update, so an invoice with several covered lines
								// ends with their total.
								if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) 
									throw new SQLException();
							}
						
						}
					
						// After all lines are written, every invoice of the admission gets
						// PATIENT_PAYABLE recomputed from its stored amounts, including invoices
						// with no covered lines.
						strSQLQuery = new StringBuffer().append(" update HIS_INVOICE set PATIENT_PAYABLE = isnull(INVOICE_AMOUNT,0) - isnull(DISCOUNT_AMOUNT,0) - isnull(PHIC_AMOUNT,0) -  isnull(HMO_AMOUNT,0) where admission_index = ").
						append(toSqlValue(strAdmissionIndex)).
						toString();
						if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) 
							throw new SQLException();
					
			
				}
			}
			// The room path returns an empty vector. The invoice path returns the item list it
			// processed, or an empty vector when it skipped.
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
	
		
	public String __CalculateHmo(DBOperation dbOP, HttpServletRequest req, String strPatientIndex, String strAdmissionIndex, String strPhicType)
	{
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null)
		{
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
			
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs       = null;
		ResultSet rs1      = null;
		Vector vRetResult = new Vector();
		
		int intHosPlan = 0;
		int isPhic = 0;
		int isHmo = 0;
		
		//hospital plan code: 1 when the admission has PhilHealth, plus 2 when it has a hospitalization (HMO) plan.
		strSQLQuery = new StringBuffer().append("select (case when exists (select * from HIS_PATIENT_PHIC where admission_index =").
													append(toSqlValue(strAdmissionIndex)).append(") then 1 else 0 end) + (case when exists (select * from HIS_HOSPITALIZATION_PLAN where admission_index =").
													append(toSqlValue(strAdmissionIndex)).append(") then 2 else 0 end)").toString();
	
			try
			{
				// The code is 1 for a PHIC row plus 2 for a hospitalization plan row, so it can
				// only be 0, 1, 2 or 3. It stays 0 when no row is read.
				rs = dbOP.executeQuery(strSQLQuery);
				if (rs.next())
				{
					intHosPlan = rs.getInt(1);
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
		
		// The two flags are read back out of the sum. For example, 3 means both a PHIC and a plan
		// exist.
		switch (intHosPlan)
		{
			case 0:
				isPhic = 0;
				isHmo = 0;
				break;
			case 1:
				isPhic = 1;
				isHmo = 0;
				break;
			case 2:
				isPhic = 0;
				isHmo = 1;
				break;

			case 3:
				isPhic = 1;
				isHmo = 1;
				break;
		}
			
		try
		{
			// Without any plan, both amounts on the room charges are cleared.
			if (isPhic == 0 && isHmo == 0)
			{
				strSQLQuery = new StringBuffer().append(" update HIS_PATIENT_ROOMCHARGE set PHIC_AMOUNT = 0").
												append(" , HMO_AMOUNT = 0 where admission_index=").append(toSqlValue(strAdmissionIndex)).toString();
			}
			
			// With PhilHealth only, HMO_AMOUNT is cleared and PHIC_AMOUNT is left as it is.
			if (isPhic == 1 && isHmo == 0)
			{
				strSQLQuery = new StringBuffer().append(" update HIS_PATIENT_ROOMCHARGE  set HMO_AMOUNT = 0").
												append(" where admission_index=").
												append(toSqlValue(strAdmissionIndex)).toString();

			}
			
			// With a plan, the HMO covers whatever remains after discount and PhilHealth. For
			// example, 3000 - 200 - 1000 gives 1800. The same statement serves both the plan-only
			// and the combined case.
			if (isPhic == 0 && isHmo == 1)
			{
				strSQLQuery = new StringBuffer().append(" update HIS_PATIENT_ROOMCHARGE  set HMO_AMOUNT = isnull(PAYABLE_AMT, 0) - isnull(DISCOUNT_AMOUNT,0) - isnull(PHIC_AMOUNT, 0)").
												append(" where admission_index=").
												append(toSqlValue(strAdmissionIndex)).toString();

			}
			
			if (isPhic == 1 && isHmo == 1)
			{
				strSQLQuery = new StringBuffer().append(" update HIS_PATIENT_ROOMCHARGE  set HMO_AMOUNT = isnull(PAYABLE_AMT,0) - isnull(DISCOUNT_AMOUNT,0)-isnull(PHIC_AMOUNT,0)").
												append(" where admission_index=").
												append(toSqlValue(strAdmissionIndex)).toString();

			}
					
			// A return below 1 means an admission with no room charge rows fails here and returns
			// null without writing invoice details.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) 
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
			// Invoice details get the same rule: cleared without a plan, otherwise AMOUNT minus
			// DISCOUNT and PHIC_AMOUNT, with no IS_VALID filter.
			if (isHmo == 0)
			{
				strSQLQuery = new StringBuffer().append(" update   HIS_INVOICE_DETAILS set HMO_AMOUNT = 0 ").
												append(" where admission_index= ").append(toSqlValue(strAdmissionIndex)).toString();
			}
			
			if (isHmo == 1)
			{
				strSQLQuery = new StringBuffer().append(" update   HIS_INVOICE_DETAILS set HMO_AMOUNT = isnull(AMOUNT, 0) ").
												append(" - isnull(DISCOUNT, 0)- isnull(PHIC_AMOUNT, 0) ").
												append("  where admission_index= ").append(toSqlValue(strAdmissionIndex)).toString();
			}
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) < 1) 
					throw new SQLException();
			
			// Success returns an empty string and failure returns null.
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
	
	public Vector getPhilhealthDetials(DBOperation dbOP, HttpServletRequest req, String strPatientIndex, String strAdmissionIndex)
	{
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null)
		{
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
			
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs       = null;
		Vector vRetResult = new Vector();
		
		double dlbPhicIndex = 0.0d;
		double dlbPhicAmount = 0.0d;
		
		int intPhicCovered = 0;
		
		// check if there is any phic for this patient
		strSQLQuery = new StringBuffer().append("select PHIC_INDEX, Case_type from HIS_PATIENT_PHIC where patient_index =").
											append(toSqlValue(strPatientIndex)).toString();
		// The admission filter is added only when an admission index is given. Otherwise the first
		// PHIC row of the patient is used.
		if (strAdmissionIndex != null && strAdmissionIndex.length() > 0)
			strSQLQuery = strSQLQuery + " and admission_index=" + toSqlValue(strAdmissionIndex);

		try
		{
			rs = dbOP.executeQuery(strSQLQuery);

			// The result starts with PHIC_INDEX and Case_type from the first row. No row at all is
			// reported as a missing PhilHealth record.
			if (rs.next())
			{
				dlbPhicIndex = rs.getInt(1);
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
		
		// check if there is any benefit for this patient and admission
		strSQLQuery = new StringBuffer().append("select PHIC_BENEFIT_INDEX, ROOM_BENEFIT from dbo.HIS_PATIENT_PHICBENEFIT ").
										append("where patient_index =").append(toSqlValue(strPatientIndex)).toString();
		if (strAdmissionIndex != null && strAdmissionIndex.length() > 0)
			strSQLQuery = strSQLQuery + " and admission_index=" + toSqlValue(strAdmissionIndex);

		try
		{
			rs = dbOP.executeQuery(strSQLQuery);

			// A complete result holds three elements: PHIC_INDEX, Case_type and ROOM_BENEFIT. The
			// benefit row must exist too, or null is returned even though a PHIC row was found.
			if (rs.next())
			{
				dlbPhicIndex = rs.getInt(1);
				vRetResult.addElement(rs.getString(2));
				rs.close();
				return vRetResult;
				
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
	}
	
	public Vector operateOnHMOBenefit(DBOperation dbOP, HttpServletRequest req, int iAction)
	{
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null)
		{
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
			
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs       = null;
		Vector vRetResult = new Vector();
		
		// Inputs come from request fields. iAction 0 deletes, 1 inserts, 2 updates, 3 views one
		// row by info_index, and 4 views all rows of the admission.
		String strInfoIndex  = WI.fillTextValue("info_index");
		String strAdmissionIndex = WI.fillTextValue("admission_index");
		String strCatgIndex = WI.fillTextValue("service_type");
		// Delete, update and view-one all need info_index. Insert and view-all do not.
		if((iAction == 0 || iAction == 2|| iAction == 3) && strInfoIndex.length() ==0) {
			strErrMsg = "Reference index is missing.";
			return null;
		}
		if(iAction == 0) 
		{ //delete 
			if(strInfoIndex.length() ==0) {
				strErrMsg = "Missing reference index. Please try again";
				return null;
			}
			// Delete is a soft delete: IS_VALID becomes 0 and the modifier and time are recorded.
			// Views and the percentage query select only valid rows.
			strSQLQuery = "update HIS_PATIENT_HMO_BENEFIT set IS_VALID = 0, DATE_MODIFIED = '"+WI.getTodaysDateTime()+
				"', MODIFIED_BY = "+strAuthID+" where HMO_BENEFIT_INDEX = "+toSqlValue(strInfoIndex);
			// Only -1 counts as failure, so a delete that matches no row still returns the empty
			// vector.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
				strErrMsg = "Error in Deleting. Please try again.";
				System.out.println(strSQLQuery);
				return null;
			}
		}
		else if((iAction == 3 || iAction==4)) {    //view: 3 - by reference index; 4 - all for the admission
			strSQLQuery = "SELECT HMO_BENEFIT_INDEX, BENEFIT_AMOUNT, HIS_PATIENT_HMO_BENEFIT.HMO_CATG_INDEX, PER_DAY_CONFINEMENT, MAX_BENIFIT, BENEFIT_GROUP, DESCRIPTION, HMO_CATG_NAME, NO_LIMIT FROM HIS_PATIENT_HMO_BENEFIT "+
													" join HIS_MF_HMO_CATG on HIS_PATIENT_HMO_BENEFIT.HMO_CATG_INDEX = HIS_MF_HMO_CATG.HMO_CATG_VAL "+
													" WHERE IS_VALID = 1 and admission_index = "+toSqlValue(strAdmissionIndex);
			if(iAction == 3)
				strSQLQuery +=" AND HMO_BENEFIT_INDEX = "+toSqlValue(strInfoIndex);// else show all for the admission
				
			// A service_type narrows the list to that category plus category 0, in the same way
			// CalHMOBenefitPercentage picks benefits.
			if(strCatgIndex != null && strCatgIndex.length() > 0)
				strSQLQuery = strSQLQuery + " AND HIS_PATIENT_HMO_BENEFIT.HMO_CATG_INDEX in (0, "+toSqlValue(strCatgIndex)+")";
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				while(rs.next())
				{
					vRetResult.addElement(rs.getString(1));//HMO_BENEFIT_INDEX
					// Each row adds nine slots. The amount slot shows "No Limit" when NO_LIMIT is
					// "1", and otherwise the raw BENEFIT_AMOUNT.
					if(rs.getString(9)!=null && rs.getString(9).equals("1")){
						vRetResult.addElement("No Limit");
					}else{
						vRetResult.addElement(rs.getString(2));//BENEFIT_AMOUNT
					}
					int intBenifitItem = Integer.parseInt(WI.getStrValue(rs.getString(3).toString()));
					vRetResult.addElement(rs.getString(8)); //HMO_CATG_NAME
					// PER_DAY_CONFINEMENT "1" reads as per day and "2" as per confinement. Null
					// and any other value read as per year.
					String strDayConfinement = WI.getStrValue(rs.getString(4).toString(), "0");
					if(strDayConfinement.equals("1")) {
						vRetResult.addElement("per day");//PER_DAY_CONFINEMENT
					}
					else if(strDayConfinement.equals("2")) {
						vRetResult.addElement(" per confinement");
					}
					else vRetResult.addElement(" per year");
					vRetResult.addElement(WI.getStrValue(rs.getString(5), "NA")); //MAX_BENIFIT
					vRetResult.addElement(rs.getString(6));//BENEFIT_GROUP
					vRetResult.addElement(rs.getString(7));//DESCRIPTION
					// The category index is placed after the description, so view slots differ in
					// order from the select columns.
					vRetResult.addElement(String.valueOf(intBenifitItem));
					vRetResult.addElement(rs.getString(9));//NO LIMIT (0,1)
				}
				rs.close();
				
				// An empty view is reported as failure, with a "No records found." message.
				if(vRetResult.size()==0) {
					strErrMsg = "No records found.";
					return null;
				}
			}
			catch (SQLException sqlex){
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlex.printStackTrace();
				return null;
			}
		}
		else if(iAction == 1 || iAction == 2) { 
			String strTodaysDateTime = WI.getTodaysDateTime();
			String strCaseType = WI.fillTextValue("case_type");		
			String strBenifit = WI.getInsertValueForDB(WI.fillTextValue("benifit"), false, null);			
			String strBenifitItem = WI.fillTextValue("benifit_item");
			String strDayCon = WI.getStrValue(WI.fillTextValue("day_confinement"),null);
			String strBenifitPhyGroup = WI.getStrValue(WI.fillTextValue("phy_group"),"0");
			String strMaxBenifit = WI.getStrValue(WI.fillTextValue("max_confinement"),"0");
			String strPhicDesc = WI.getStrValue(WI.fillTextValue("description"),null);
			String strNoLimit = WI.getStrValue(WI.fillTextValue("no_limit"),"0");
			
			if (strCaseType.length() ==0 || strCaseType == null) {
				strErrMsg = "Please enter Case Type";
				return null;
			}
			// A benefit amount is required unless no_limit is posted as something other than "0".
			if((strBenifit ==null || strBenifit.length() ==0) && (strNoLimit==null || strNoLimit.equals("0"))) {
				strErrMsg = "Please Enter Benifit.";
				return null;
			}
			if (strBenifitItem.length() ==0 || strBenifitItem == null) {
				strErrMsg = "Please select Benifit Item";
				return null;
			}
			if (strDayCon == null || strDayCon.length() ==0){
				strErrMsg = "Please select per day or Confinment.";
				return null;
			}
			
			//check if it is already in there
			strSQLQuery = " select HMO_BENEFIT_INDEX from HIS_PATIENT_HMO_BENEFIT where HMO_CATG_INDEX = "+toSqlValue(strBenifitItem)+
								" and IS_VALID = 1 and HOS_PLAN_INDEX = "+toSqlValue(strCaseType)+" and ADMISSION_INDEX = "+toSqlValue(strAdmissionIndex);
			// The duplicate check covers the same category, plan and admission among valid rows.
			// An update excludes its own row so it does not match itself.
			if(iAction == 2)
				strSQLQuery += " and HMO_BENEFIT_INDEX <> "+toSqlValue(strInfoIndex);
			
			try {
				rs = dbOP.executeQuery(strSQLQuery);
								
				while (rs.next())
				{
					vRetResult.addElement(rs.getString(1));
				}
				
				rs.close();
				
				// Any matching row blocks the write. The vector is only used as a counter here and
				// is not returned.
				if (vRetResult.size() > 0)
				{
					strErrMsg = "Duplicate entry.";
					return null;
				}
			}
			catch (SQLException sqlex){
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlex.printStackTrace();
				return null;
			}
				
			// The insert statement is always built. For iAction 2 it is replaced by the update
			// below before anything runs.
			strSQLQuery = "INSERT INTO HIS_PATIENT_HMO_BENEFIT(HOS_PLAN_INDEX,BENEFIT_AMOUNT,ADMISSION_INDEX,HMO_CATG_INDEX,PER_DAY_CONFINEMENT,DATE_CREATED,CREATED_BY,IS_VALID,MAX_BENIFIT,BENEFIT_GROUP, DESCRIPTION, NO_LIMIT) "+
				"VALUES ('"+toSqlText(strCaseType)+"',"+
				strBenifit+","+
				toSqlValue(strAdmissionIndex)+","+
				"'"+toSqlText(strBenifitItem)+"',"+
				toSqlValue(strDayCon)+","+
				"'"+strTodaysDateTime+"',"+
				strAuthID+","+
				"1,"+
				toSqlValue(strMaxBenifit)+","+
				toSqlValue(strBenifitPhyGroup)+","+
				WI.getInsertValueForDB(strPhicDesc,true, null)+","+
				toSqlValue(strNoLimit)+")";
			// The update rewrites every editable column of the row named by info_index and records
			// the modifier and time.
			if(iAction==2)
				strSQLQuery = "update HIS_PATIENT_HMO_BENEFIT set BENEFIT_AMOUNT = "+strBenifit+", HMO_CATG_INDEX = "+toSqlValue(strBenifitItem)+", MAX_BENIFIT = '"+toSqlText(strMaxBenifit)+"', "+
					"HOS_PLAN_INDEX = '"+toSqlText(strCaseType)+"', PER_DAY_CONFINEMENT = "+toSqlValue(strDayCon)+", BENEFIT_GROUP = "+toSqlValue(strBenifitPhyGroup)+", "+
					"DESCRIPTION = "+WI.getInsertValueForDB(strPhicDesc,true, null)+", NO_LIMIT = "+toSqlValue(strNoLimit)+", "+
					"MODIFIED_BY = "+strAuthID+", DATE_MODIFIED = '"+strTodaysDateTime+"' WHERE HMO_BENEFIT_INDEX = "+ toSqlValue(strInfoIndex);
				
			// As with delete, only -1 counts as failure, so an update that matches no row still
			// reports success.
			if(dbOP.executeUpdateWithTrans(strSQLQuery, null, null, false) == -1) {
				strErrMsg = "Error in Inserting.";
				System.out.println(strSQLQuery);
				return null;
			}
			// Success also sets strErrMsg, so callers can show this text after a non-null return.
			strErrMsg = "Operation is sucessfull.";
		}			

		return vRetResult;
	}
	
	//used to search PhilHealth benefits
	public Vector SearchPhilhealth(DBOperation dbOP, HttpServletRequest req)
	{
		String strAuthID = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if(strAuthID == null)
		{
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
			
		WebInterface WI = new WebInterface(req);
		String strSQLQuery = null;
		ResultSet rs       = null;
		Vector vRetResult = new Vector();

		String strCaseType = WI.fillTextValue("case_type");
		String strBenifit = WI.fillTextValue("benifit");			
		String strBenifitItem = WI.fillTextValue("benifit_item");
		
		// When the case_type parameter is empty, a case_type request attribute set earlier in the
		// request is used instead.
		if(strCaseType.length() ==0 && req.getAttribute("case_type") != null)
			strCaseType = req.getAttribute("case_type").toString();
		if(strCaseType.length() ==0) {
			strErrMsg = "Please enter search field.";
			return null;
		}
		
		strSQLQuery = "SELECT CASE_TYPE,BENEFIT,BENEFIT_ITEM,BENEFIT_DAYCONF,MAX_PERCONFINEMENT,BENEFIT_GROUP FROM HIS_MF_PHILHEALTH WHERE IS_VALID = 1";			
		if(strCaseType.length() > 0)	
			strSQLQuery = strSQLQuery +" and CASE_TYPE = '"+toSqlText(strCaseType)+"'";
		// The benefit item filter is optional. Only the case type is required.
		if(strBenifitItem.length()>0)
			strSQLQuery = strSQLQuery +" and BENEFIT_ITEM = '"+toSqlText(strBenifitItem)+"'";
				
		try {
			rs = dbOP.executeQuery(strSQLQuery);
			while(rs.next())
			{
				vRetResult.addElement(rs.getString(1));
				vRetResult.addElement(rs.getString(2));
				
				// BENEFIT_ITEM "2" is shown as "Accomodation". Every other value is passed through
				// as stored, and each row adds six slots.
				if(rs.getString(3).equals("2"))
					vRetResult.addElement("Accomodation");
				else
					vRetResult.addElement(rs.getString(3));
				
				vRetResult.addElement(rs.getString(4));
				vRetResult.addElement(rs.getString(5));
				vRetResult.addElement(rs.getString(6));
			}
			rs.close();
			// As in operateOnHMOBenefit, an empty result returns null with "No records found."
			// rather than an empty vector.
			if(vRetResult.size()==0) {
				strErrMsg = "No records found.";
				return null;
			}
		}
		catch (SQLException sqlex){
			System.out.println(strSQLQuery);
			strErrMsg = "Error in SQL Query.";
			sqlex.printStackTrace();
			return null;
		}
		
		return vRetResult;
	}
}
