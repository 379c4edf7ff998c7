/*
 * Reads and writes a patient's clinical records: vital signs, glucose sheet entries, pain
 * monitoring entries and the discharge condition kept on the admission record. Each public method
 * takes a DBOperation, the current request and an action code. It checks that the session holds a
 * userIndex, reads form fields through WebInterface, checks numeric references with isIndex, and
 * then builds and runs SQL through DBOperation. Views return a flat Vector with a fixed number of
 * elements per row, successful writes return an empty Vector, and failures return null. The
 * failure text, and after some writes a success text, is left in the shared strErrMsg field for
 * the caller to read through getErrMsg.
 */
package ixlario.patient;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.CommonUtil;
import utility.ConversionTable;
import utility.DBOperation;
import utility.WebInterface;

/**
 * Holds no connection of its own; callers pass a DBOperation into each method, and the only state
 * kept between calls is the message field below.
 */
public class PatientClinicalData {
	
	/**
	 * Set before every null return and after some successful writes. It is never reset at the
	 * start of a call, so a call that succeeds without setting it leaves the previous text in
	 * place.
	 */
	private String strErrMsg = null;
	
	/**
	 * Returns what the last call on this instance stored, or null if no method has set it yet.
	 */
	public String getErrMsg(){
		return strErrMsg;
	}
	
	/**
	 * True only for a non-empty string made solely of the characters 0 to 9, so "007" passes while
	 * "", "-1" and "1.5" fail. Callers run it before Integer.parseInt and before appending most
	 * request indexes unquoted into SQL, so those see only digits.
	 */
	private boolean isIndex(String strValue){
		if (strValue == null || strValue.length() == 0)
			return false;
		for (int i = 0; i < strValue.length(); i++){
			char c = strValue.charAt(i);
			if (c < '0' || c > '9')
				return false;
		}
		return true;
	}
	
	/** This method is to record or list vital signs
	int iAction = 0-Remove,1-Create,2-Edit,3-view,4-view all
	int iAction 3-view a record, the info index may also come from the request attribute
	*/
	public Vector operateOnVitalSign(DBOperation dbOP,HttpServletRequest req,int iAction){
		// No session, or a null userIndex in it, is treated as logged out.
		String strAuthID    = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null){
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
			
		WebInterface WI     = new WebInterface(req);
		String strSQLQuery  = null;
		ResultSet rs        = null;
		Vector vRetResult   = new Vector();
		String strInfoIndex = WI.fillTextValue("info_index");
		String strAdmissionIndex = WI.fillTextValue("admission_index");
		String strPatientIndex = WI.fillTextValue("patient_index");
		String strVSType = WI.fillTextValue("vs_type");
		String strVSValue = WI.fillTextValue("vs_value");
		String strVSUnit = WI.fillTextValue("vs_unit");
		// Only characters 11 to 15 of today's date-time string are kept as TIME_CREATED; the date
		// is stored separately as DATE_CREATED from getTodaysDate.
		String strTime      = WI.getTodaysDateTime().substring(11, 16);
	
		// A page that forwards here can pass the admission index as a request attribute; the form
		// field wins when both are present.
		if(strAdmissionIndex.length()==0 && req.getAttribute("admission_index")!=null)
			strAdmissionIndex = req.getAttribute("admission_index").toString();
		
		if (strAdmissionIndex.length() ==0){
			strErrMsg = "Admission Index is missing. Please try again";
			return null;
		}
		if (!isIndex(strAdmissionIndex)){
			strErrMsg = "Admission Index is invalid. Please try again";
			return null;
		}
		
		// Create only builds the insert here; it runs in the final else branch further down, after
		// the info index handling.
		if(iAction==1)
		{
			if(strPatientIndex.length()==0)
			{
				strErrMsg = "Patient Index is missing please select patinet";
				return null;			
			}
			
			if(!isIndex(strPatientIndex))
			{
				strErrMsg = "Patient Index is invalid please select patinet";
				return null;
			}
			
			// These three values go inside quoted literals in the insert, so single quotes are
			// doubled, for example O'Neil becomes O''Neil; the edit path binds them as parameters
			// and skips this step.
			strVSType = strVSType.replace("'", "''");
			strVSValue = strVSValue.replace("'", "''");
			strVSUnit = strVSUnit.replace("'", "''");
			
			// New rows start with IS_VALID 1; remove clears that flag instead of deleting, and the
			// views read only rows where it is 1.
			strSQLQuery = new StringBuffer().append("insert into HIS_CD_VITAL_SIGN ").
				append("(ADMISSION_INDEX,PATIENT_INDEX,VS_TYPE,VS_VALUE,VS_UNIT,TIME_CREATED,IS_VALID,DATE_CREATED,CREATED_BY) values").
				append("('").append(strAdmissionIndex).append("','").
			append(strPatientIndex).append("','")
			.append(strVSType).append("','")
			.append(strVSValue).append("','")
			.append(strVSUnit).append("','")
			.append(strTime).append("',1,'")
			.append(WI.getTodaysDate()).append("',").append(strAuthID).append(")").toString();		
		}
		
		// An empty info_index is fatal only for remove and edit; view one falls back to a request
		// attribute, and view all does not use it.
		if (strInfoIndex.length() ==0){
			if (iAction ==0 || iAction ==2){
				strErrMsg = "Reference index is missing. Please try again.";
				return null;
			}else if (iAction ==3)
				strInfoIndex = (String)req.getAttribute("info_index");
				// With no braces, this null check belongs to neither branch and runs for every
				// action with an empty info_index. It only changes anything after the attribute
				// lookup returned null, turning that into an empty string so that length() below
				// works.
				if (strInfoIndex == null)
					strInfoIndex = "";
		}
		
		if(iAction ==0 || iAction ==2)
		{
			try{
				PreparedStatement pstmt = dbOP.getPreparedStatement(iAction ==0 ? "update HIS_CD_VITAL_SIGN set IS_VALID = 0 where VITAL_SIGN_INDEX = ?" :
					"update HIS_CD_VITAL_SIGN set VS_TYPE = ?,VS_VALUE = ?,VS_UNIT = ? where VITAL_SIGN_INDEX = ?");
				// The row index is the only parameter of the remove statement but the fourth of
				// the edit statement, after VS_TYPE, VS_VALUE and VS_UNIT in positions 1 to 3.
				pstmt.setString(iAction ==0 ? 1 : 4, strInfoIndex);
				if(iAction ==2){
					pstmt.setString(1, strVSType);
					pstmt.setString(2, strVSValue);
					pstmt.setString(3, strVSUnit);
				}
				// Zero affected rows, such as an info_index that matches no row, becomes an
				// SQLException so that it takes the same error path as a database failure.
				if(pstmt.executeUpdate() < 1)
					throw new SQLException();
				pstmt.close();
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in SQL Query. Please try again.";
				return null;
			}
			// A successful remove or edit returns the empty Vector, so callers tell success from
			// failure by null.
			return vRetResult;
		}
			
		if(iAction ==3 || iAction ==4)
		{
			if(strInfoIndex.length() == 0 && iAction == 3){
				strErrMsg = "Please select Vital Sign.";
				return null;
			}
			// The admission index is appended unquoted; the isIndex check above limits it to
			// digits.
			strSQLQuery = new StringBuffer().append("select VITAL_SIGN_INDEX,VS_TYPE,VS_VALUE,VS_UNIT,DATE_CREATED,TIME_CREATED ").
				append("from HIS_CD_VITAL_SIGN  where IS_VALID=1 and ADMISSION_INDEX=").append(strAdmissionIndex).toString();
			// View one adds the selected index as a quoted literal with its single quotes doubled.
			if(iAction == 3 && strInfoIndex.length() > 0)
				strSQLQuery = new StringBuffer().append(strSQLQuery).append(" and VITAL_SIGN_INDEX = '").append(strInfoIndex.replace("'", "''")).append("'").toString();
			// Rows come back ordered by date and then by the stored time text.
			strSQLQuery = new StringBuffer().append(strSQLQuery).append(" order by DATE_CREATED , TIME_CREATED").toString();
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				// Each row adds six elements in query order, with DATE_CREATED formatted by
				// convertMMDDYYYY, so row n starts at element 6*n.
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));				
					vRetResult.addElement(rs.getString(3));				
					vRetResult.addElement(rs.getString(4));				
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(5)));				
					vRetResult.addElement(rs.getString(6));				
				}
				rs.close();
				// An empty result is reported as null with a message, the same as a query error,
				// so a view never returns an empty list.
				if(vRetResult.size()==0){
					strErrMsg = "No Record found.";
					return null;
				}
			}
			catch(SQLException sqlE){
				System.out.println(strSQLQuery);
				strErrMsg ="Error in SQL Query.";
				sqlE.printStackTrace();
				return null;
			}
		}
		else{
			// Action 1 reaches here with the insert built above; a result below 1 counts as
			// failure, while the other methods treat only -1 that way.
			if(dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) < 1){
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query. Please try again.";			
				return null;
			}
		}
		return vRetResult;
	}///End of operateOnVitalSign
	
	/**
	 * Manages HIS_PATIENT_GLUCOSE rows. The patient index comes in as a parameter, while the entry
	 * fields and info_index come from the request.
	 */
	public Vector operateOnDiabeticSheet(DBOperation dbOP, HttpServletRequest req,String strPatientIndex,int iAction){
		String strAuthID    = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null){
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
			
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		String strSQLQuery = null;
		String strInfoIndex = WI.fillTextValue("info_index");
		if(strPatientIndex == null){
			strErrMsg = "Please select a patient ";
			return null;
		}
		if(!isIndex(strPatientIndex)){
			strErrMsg = "Invalid patient reference.";
			return null;
		}
		
		/**
			Get admission index
			args: (patient index)
		*/
		String strAdmissionIndex = dbOP.mapOneToOther("HIS_PATIENT_ADMINFO","USER_INDEX",strPatientIndex,"admission_index"," and discharge_status in (0,2)");
		if(strAdmissionIndex == null){
			strErrMsg = "Admission reference is missing.";
			return null;
		}
		
		// Remove, edit and view one all need info_index, but only remove and view one are
		// digit-checked, because they append it bare. Edit passes it through getInsertValueForDB
		// instead.
		if ((iAction ==0 || iAction ==2 || iAction ==3) && strInfoIndex.length() == 0){
				strErrMsg = "Referrence index is missing.";
				return null;
		}
		if ((iAction ==0 || iAction ==3) && !isIndex(strInfoIndex)){
				strErrMsg = "Referrence index is invalid.";
				return null;
		}
		
		/**
			Delete/Remove entry in diabetic sheet
		*/
		if (iAction == 0){
			// Soft delete: IS_VALID is cleared, the empty Vector is returned afterwards, and no
			// success message is set.
			strSQLQuery = new StringBuffer().append("update HIS_PATIENT_GLUCOSE set IS_VALID = 0 ").
			append("where DIABEDIC_INDEX = ").append(strInfoIndex).toString();
			if (dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) == -1){
				strErrMsg = "please check SQL query.";
				System.out.println(strSQLQuery);
				return null;
			}
		}
				
		/**
			Create entry in diabetic sheet
			args: (DS DETAILS)
		*/
		if(iAction == 1 || iAction == 2){
			// Each field is read through getStrValue with null as the default, and the loop below
			// treats a null entry as a missing field.
			String strSelectedDate = WI.getStrValue(WI.fillTextValue("sel_date"),null);
			String strDsHour = WI.getStrValue(WI.fillTextValue("ds_hrs"),null);
			String strDsMins = WI.getStrValue(WI.fillTextValue("ds_mins"),null);
			String strDsAMorPM = WI.getStrValue(WI.fillTextValue("ds_day"),null);
			String strDsShortActing = WI.getStrValue(WI.fillTextValue("ds_shortacting"),null);
			String strDsLongActing = WI.getStrValue(WI.fillTextValue("ds_longacting"),null);
			String strDsAcetone = WI.getStrValue(WI.fillTextValue("ds_acetone"),null);
			String strDsSugar = WI.getStrValue(WI.fillTextValue("ds_sugar"),null);
			String strDsOralMed = WI.getStrValue(WI.fillTextValue("ds_oralmedication"),null);
			String strRemarks = WI.getStrValue(WI.fillTextValue("remarks"),null);
			
			String strTempErrMsg = "Following error(s) occurred: <br>";
			// The switch cases below number fields by their position in this array, so reordering
			// it would attach the wrong message to a field. ds_day is not in the array, so AM or
			// PM is never required.
			String[] aStrInputBoxes = {strSelectedDate, strDsHour, strDsMins,
									   strDsShortActing, strDsLongActing, strDsAcetone,
									   strDsSugar,strDsOralMed,strRemarks};
			
			int iInputBoxNullCtr = 0;
			int iInputBoxErrCtr = 0;
			
			/**
				Check for required inputs
			*/
			for (int i=0; i<aStrInputBoxes.length; i++){
				// Every problem is collected into one message before returning, so a form missing
				// both the date and the sugar value reports both.
				if (aStrInputBoxes[i] == null){
					switch(i){
						case 0: strTempErrMsg = strTempErrMsg + "Date is required.";    break;
						case 1:	strTempErrMsg = strTempErrMsg + "Hours is required.";    break;
						case 2: strTempErrMsg = strTempErrMsg + "Minutes is required."; break;
						case 3: strTempErrMsg = strTempErrMsg + "Short acting is required."; break;
						case 4: strTempErrMsg = strTempErrMsg + "Long acting is required."; break;
						case 5: strTempErrMsg = strTempErrMsg + "Acetone is required."; break;
						case 6: strTempErrMsg = strTempErrMsg + "Sugar is required."; break;
						case 7: strTempErrMsg = strTempErrMsg + "Oral medication is required."; break;
						case 8: strTempErrMsg = strTempErrMsg + "Remarks is required."; break;
					}		
					iInputBoxNullCtr = iInputBoxNullCtr + 1;
				}//end if
				else if (i ==1 || i==2){
					// Hour and minute are range-checked only when present. isIndex runs first, so
					// parseInt sees only digits; hours must be 1 to 12 and minutes 0 to 59.
					if(i==1 && (!isIndex(aStrInputBoxes[i]) || Integer.parseInt(aStrInputBoxes[i]) > 12 || Integer.parseInt(aStrInputBoxes[i])<=0 )){
						strTempErrMsg = strTempErrMsg + "Hour format is invalid only accepts(1-12)";
						iInputBoxErrCtr = iInputBoxErrCtr + 1;
					}
					if(i==2 && (!isIndex(aStrInputBoxes[2]) || Integer.parseInt(aStrInputBoxes[2]) > 59 || Integer.parseInt(aStrInputBoxes[2])<0)){
						strTempErrMsg = strTempErrMsg + "<b>Minute format is invalid only accepts(0-59)</b>.";
						iInputBoxErrCtr = iInputBoxErrCtr + 1;
					}				
				}
			}
			
			if (iInputBoxNullCtr > 0 || iInputBoxErrCtr > 0){
				strErrMsg = strTempErrMsg; 
				return null;			
			}
			
			/**
				Update time pattern
			*/
			String strTempAMorPM = "";
			// Pads single digits to two. Hour 9 with minute 45 becomes 09 and 45, and hour 11 with
			// minute 5 becomes 11 and 05; when both are already two characters long, the block is
			// skipped.
			if ( strDsHour.length() == 1 || strDsMins.length() ==1){
				if (Integer.parseInt(strDsHour) <10)
				  strDsHour = "0" + strDsHour;
				if (Integer.parseInt(strDsMins) <10)
				  strDsMins = "0" + strDsMins;
			}
			// A ds_day of 0 means AM; any other value, or none, means PM.
			if ("0".equals(strDsAMorPM))
			strTempAMorPM  = "AM";
			else
			strTempAMorPM  = "PM";
			
			// The date is converted to SQL date format and, like the text fields below, passed
			// through getInsertValueForDB; the statement appends these values with no quotes of
			// its own.
			strSelectedDate = ConversionTable.convertTOSQLDateFormat(strSelectedDate);
			strSelectedDate = WI.getInsertValueForDB(strSelectedDate,true,null);
			
			boolean bolIsAM = false;
			if ("0".equals(strDsAMorPM))
				bolIsAM = true;
			// TIME_MEASURED_FLOAT is the 24-hour value from convert12HourSystemTo24 plus minutes
			// over 60, so 45 minutes adds 0.75 to the hour.
			double dblHour = ConversionTable.convert12HourSystemTo24(Integer.parseInt(strDsHour),bolIsAM);
			double dblMin  = Integer.parseInt(strDsMins)/60d;
			double dblTimeInFloat = dblHour + dblMin;
			// Display text kept in TIME_MEASURED, for example 09:45 PM when ds_day is anything
			// other than 0.
			String strTime = strDsHour+":"+strDsMins+" "+strTempAMorPM;
			
			strTime = WI.getInsertValueForDB(strTime,true,null);
			
			strDsShortActing = WI.getInsertValueForDB(strDsShortActing,true,null);
			strDsLongActing = WI.getInsertValueForDB(strDsLongActing,true,null);
			strDsAcetone = WI.getInsertValueForDB(strDsAcetone,true,null);
			strDsSugar = WI.getInsertValueForDB(strDsSugar,true,null);
			strDsOralMed = WI.getInsertValueForDB(strDsOralMed,true,null);
			strRemarks = WI.getInsertValueForDB(strRemarks,true,null);
			
			// The insert is built for both create and edit; for edit it is replaced just below.
			strSQLQuery = new StringBuffer().append("insert into HIS_PATIENT_GLUCOSE").
				append("(PATIENT_INDEX,ADMISSION_INDEX,DATE_MEASURED,TIME_MEASURED_FLOAT,").
				append("TIME_MEASURED,ACETONE,SUGAR,SHORT_ACTING,LONG_ACTING,").
				append("ORAL_MEDICATION,REMARKS,ENCODED_BY,DATE_CREATED,IS_VALID) values (").append(strPatientIndex).append(",").
				append(strAdmissionIndex).append(",").
				append(strSelectedDate).append(",").
				append(dblTimeInFloat).append(",").
				append(strTime).append(",").
				append("").append(strDsAcetone).append(",").
				append(strDsSugar).append(",").
				append(strDsShortActing).append(",").
				append(strDsLongActing).append(",").
				append(strDsOralMed).append(",").
				append(strRemarks).append(",").
				append("").append(strAuthID).append(",'").
				append(WI.getTodaysDateTime()).append("',1)").toString();
			
			// Edit rewrites only the measured values and the remarks; patient, admission, encoder,
			// creation date and IS_VALID stay as inserted.
			if (iAction == 2)
				strSQLQuery = new StringBuffer().append("update HIS_PATIENT_GLUCOSE set DATE_MEASURED = ").append(strSelectedDate).
					append(",TIME_MEASURED_FLOAT = ").append(dblTimeInFloat).append(",TIME_MEASURED = ").append(strTime).
					append(",ACETONE = ").append(strDsAcetone).append(",SUGAR = ").append(strDsSugar).
					append(",SHORT_ACTING = ").append(strDsShortActing).append(",LONG_ACTING = ").append(strDsLongActing).
					append(",ORAL_MEDICATION = ").append(strDsOralMed).append(",REMARKS = ").append(strRemarks).
					append(" where DIABEDIC_INDEX = ").append(WI.getInsertValueForDB(strInfoIndex,true,null)).toString();
			// Only -1 counts as failure; on success the empty Vector is returned without a
			// message.
			if (dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) == -1){
				strErrMsg = " <b>please check SQL query</b>.";
				System.out.println(strSQLQuery);
				return null;
			}
		}
		
		/**
			View records at Diabetic Sheet
			args:(HIS_PATIENT_GLUCOSE)
		*/
		if((iAction == 3) || (iAction == 4)){
			// Views filter by patient and validity only, not by admission, and have no ORDER BY,
			// so rows from every admission of the patient come back in the database's order.
			strSQLQuery = new StringBuffer().append("select DIABEDIC_INDEX,PATIENT_INDEX,ADMISSION_INDEX,DATE_MEASURED,TIME_MEASURED_FLOAT,").
				append("TIME_MEASURED,ACETONE,SUGAR,SHORT_ACTING,LONG_ACTING,ORAL_MEDICATION,REMARKS,ENCODED_BY ").append("from HIS_PATIENT_GLUCOSE ").
				append("where IS_VALID = 1 ").append("and PATIENT_INDEX = ").append(strPatientIndex).toString();
			if(iAction == 3){
				strSQLQuery = new StringBuffer().append(strSQLQuery).append(" and DIABEDIC_INDEX = ").append(strInfoIndex).toString();
			}
			try{
				rs = dbOP.executeQuery(strSQLQuery);
				// Each row adds nineteen elements: the thirteen columns as strings, the formatted
				// date, the double-based convert24HRTo12Hr result, the int array from the
				// float-based call, and that array's first three entries as strings.
				while(rs.next()){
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
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(4)));
					vRetResult.addElement(CommonUtil.convert24HRTo12Hr(rs.getDouble(5)));
					// The float overload is called once to keep its parts for the three string
					// elements and again to add the array itself to the row.
					int[] aiSplitHrMs = CommonUtil.convert24HRTo12Hr(rs.getFloat(5));
					vRetResult.addElement(CommonUtil.convert24HRTo12Hr(rs.getFloat(5)));
					vRetResult.addElement(String.valueOf(aiSplitHrMs[0]));
					vRetResult.addElement(String.valueOf(aiSplitHrMs[1]));
					vRetResult.addElement(String.valueOf(aiSplitHrMs[2]));
				}
				// An empty view returns null with a message, as the vital sign view does.
				if(vRetResult.size()==0){
					strErrMsg = "<b>No records found</b>.";
					return null;
				}
				rs.close();
			}
			catch(SQLException sqle){
				strErrMsg = "Please check SQL query.";
				System.out.println(strSQLQuery);
				return null;
			}
		}
		
		return vRetResult;		
	}//END OF DIABETIC SHEET
	
	/**
	 * Manages HIS_PATIENT_PAINMONITORING rows and ties new rows to the admission found with the
	 * same discharge_status filter as the glucose sheet.
	 */
	public Vector operateOnPainMonitoring(DBOperation dbOP, HttpServletRequest req,String strPatientIndex,int iAction){
		String strAuthID    = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null){
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
			
		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		if(strPatientIndex == null){
			strErrMsg = "please select first a patient before going through this section.";
			return null;
		}
		
		/**
			Get patient admission index through user index/ patient index
		*/
		if(!isIndex(strPatientIndex)){
			strErrMsg = "Invalid patient reference.";
			return null;
		}
		// A null admission index does not stop the method here: only create and edit reject it,
		// and the views append it into their filter as it stands.
		String strPatientAdmIndex = dbOP.mapOneToOther("HIS_PATIENT_ADMINFO","USER_INDEX",strPatientIndex,"admission_index"," and discharge_status in (0,2)");
		String strInfoIndex = WI.fillTextValue("info_index");
		
		if ((iAction ==0 || iAction ==2 || iAction ==3) && strInfoIndex.length() == 0){
				strErrMsg = "Reference index is missing.";
				return null;
		}
		// Remove, edit and view one all append info_index unquoted, so each of them requires
		// digits.
		if ((iAction ==0 || iAction ==2 || iAction ==3) && !isIndex(strInfoIndex)){
				strErrMsg = "Reference index is invalid.";
				return null;
		}
		
		/**
			Delete/Remove entry in pain monitoring
		*/
		if (iAction == 0){
			if (strInfoIndex.length() ==0){
				strErrMsg = "Missing reference index. Please try again";
				return null;
			}
			
			// Soft delete that also stamps DATE_MODIFIED and MODIFIED_BY with the session user.
			strSQLQuery =       new StringBuffer().append("update HIS_PATIENT_PAINMONITORING set IS_VALID = 0,").
				append(" DATE_MODIFIED = '").append(WI.getTodaysDateTime()).append("',").
				append("MODIFIED_BY = ").append(strAuthID).
				append(" ").append("where PM_INDEX = ").append(strInfoIndex).toString();
			
			if (dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) == -1){
				strErrMsg = "Error in Deleting. Please try again.";
				System.out.println(strSQLQuery);
				return null;
			}
			// A success text is stored in the error field, so getErrMsg is not empty after this
			// call even though a Vector is returned.
			strErrMsg = "Operation is sucessfull.";
			return vRetResult;
		}
		
		// Fields are checked one at a time in a fixed order, date first and status digits last,
		// and the first failure returns with its own message.
		if(iAction ==1 || iAction ==2 ){
			String strMonitoringDate   = WI.fillTextValue("pm_date");
			String strMonitoringTymHr  = WI.fillTextValue("pm_hrs");
			String strMonitoringTymMin = WI.fillTextValue("pm_mins");
			String strMonitoringAMorPM = WI.fillTextValue("pm_AMorPM");
			String strPainDescription  = WI.fillTextValue("pain_desc");
			String strPainSeverity     = WI.fillTextValue("pm_pain_severity");
			String strPainStatus       = WI.fillTextValue("pm_painStatus");
			String strPainLocation     = WI.fillTextValue("pain_loc");
			
			if (strPatientAdmIndex == null || strPatientAdmIndex.length()==0){
				strErrMsg = "Selected patient has no admission. please select another patient";
				return null;
			}
			
			if (strMonitoringDate.length() ==0){
				strErrMsg = "Please specify date.";
				return null;
			}
			else strMonitoringDate = ConversionTable.convertTOSQLDateFormat(strMonitoringDate);
			
			if (strMonitoringTymHr.length() ==0){
				strErrMsg = "Please input hour/s.";
				return null;
			}
			else if(!isIndex(strMonitoringTymHr) || Integer.parseInt(strMonitoringTymHr) > 12 || Integer.parseInt(strMonitoringTymHr)<=0){
				strErrMsg = "Invalid input only allowed (1 to 12) hour/s.";
				return null;
			}
			else if (Integer.parseInt(strMonitoringTymHr) < 10)
			strMonitoringTymHr = "0" + strMonitoringTymHr;
			
			if (strMonitoringTymMin.length() ==0){
				strErrMsg = "Please input minute/s.";
				return null;
			}
			else if(!isIndex(strMonitoringTymMin) || Integer.parseInt(strMonitoringTymMin) > 59 || Integer.parseInt(strMonitoringTymMin)< 0 ){
				strErrMsg = "Invalid input only allowed (0 to 59) minute/s.";
				return null;
			}
			else if (Integer.parseInt(strMonitoringTymMin) < 10)
			strMonitoringTymMin = "0"+strMonitoringTymMin;
			
			// A pm_AMorPM of 0 means AM for convert12HourSystemTo24; any other value means PM.
			boolean bolIsAM = false;
			if (strMonitoringAMorPM.equals("0"))
			bolIsAM = true;
			double dblHour = ConversionTable.convert12HourSystemTo24(Integer.parseInt(strMonitoringTymHr),bolIsAM);
			double dblMin  = Integer.parseInt(strMonitoringTymMin)/60d;
			double dblTimeInFloat = dblHour + dblMin;
			
			if (strPainStatus.length() == 0){
				strErrMsg = "Please select pain status/condition.";
				return null;
			}
			if(strPainDescription.length() == 0){
				strErrMsg = "Please input pain description/s.";
				return null;
			}
			if(strPainLocation.length() == 0){
				strErrMsg = "Please input pain location.";
				return null;
			}
			if(strPainSeverity.length() == 0){
				strErrMsg = "Please select severity level";
				return null;
			}
			if(!isIndex(strPainSeverity)){
				strErrMsg = "Invalid severity level.";
				return null;
			}
			if(!isIndex(strPainStatus)){
				strErrMsg = "Invalid pain status/condition.";
				return null;
			}
			
			// Only the two free-text fields go inside quoted literals, so only they get their
			// single quotes doubled; severity and status are digit-checked and appended bare.
			strPainDescription = strPainDescription.replace("'", "''");
			strPainLocation = strPainLocation.replace("'", "''");
			
			strSQLQuery = new StringBuffer().append("INSERT INTO HIS_PATIENT_PAINMONITORING").
				append("(MONITORING_DATE,MONITORING_TIME,PAIN_DESC,SEVERITY,IS_VALID,PAIN_STATUS,ENCODED_BY,").
				append("DATE_CREATED,PATIENT_INDEX,PAIN_LOCATION,ADMISSION_INDEX)").
				append(" VALUES (").append("'").append(strMonitoringDate).append("',").append("").append(dblTimeInFloat).append(",").
				append("'").append(strPainDescription).append("',").
				append("").append(strPainSeverity).append(",").
				append("1").append(",").
				append("").append(strPainStatus).append(",").
				append("").append(strAuthID).append(",").
				append("'").append(WI.getTodaysDateTime()).append("',").
				append("").append(strPatientIndex).append(",").
				append("'").append(strPainLocation).append("',").
				append("").append(strPatientAdmIndex).append(")").toString();
			
			// Edit keeps the patient, admission and creation fields and records who changed the
			// row and when.
			if (iAction == 2){
				strSQLQuery = new StringBuffer().append("update HIS_PATIENT_PAINMONITORING set MONITORING_DATE = ").
					append("'").append(strMonitoringDate).append("',").
					append("MONITORING_TIME = ").append(dblTimeInFloat).append(",").
					append("PAIN_DESC = '").append(strPainDescription).append("',").
					append("SEVERITY = ").append(strPainSeverity).append(",").
					append("PAIN_STATUS = ").append(strPainStatus).append(",").
					append("DATE_MODIFIED = '").append(WI.getTodaysDateTime()).append("',").
					append("MODIFIED_BY = ").append(strAuthID).append(",").
					append("PAIN_LOCATION = '").append(strPainLocation).append("' ").
					append("where PM_INDEX = ").append(strInfoIndex).toString();
			}
			
			if (dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) == -1){
				strErrMsg = "Error in SQLQuery.";
				System.out.println(strSQLQuery);
				return null;
			}
			strErrMsg = "Operation is sucessfull";
		}
		
		if(iAction == 3 || iAction == 4){
			// Views filter by both patient and admission, so entries from another admission of the
			// same patient are not listed.
			strSQLQuery = new StringBuffer().append("SELECT PM_INDEX,MONITORING_DATE,MONITORING_TIME,PAIN_DESC,PAIN_LOCATION,SEVERITY,PAIN_STATUS,PATIENT_INDEX,ADMISSION_INDEX").
				append(" FROM HIS_PATIENT_PAINMONITORING ").
				append(" WHERE IS_VALID = 1 AND PATIENT_INDEX = ").append(strPatientIndex).append(" and Admission_index = ").append(strPatientAdmIndex).toString();
				
			if (iAction == 3)
				strSQLQuery = new StringBuffer().append(strSQLQuery).append(" AND PM_INDEX = ").append(strInfoIndex).toString();
				try{
					rs = dbOP.executeQuery(strSQLQuery);
					while(rs.next()){
						vRetResult.addElement(rs.getString(1));
						vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(2)));
						vRetResult.addElement(CommonUtil.convert24HRTo12Hr(rs.getDouble(3)));
						vRetResult.addElement(rs.getString(4));
						vRetResult.addElement(rs.getString(5));
						vRetResult.addElement(rs.getString(6));
						vRetResult.addElement(rs.getString(7));
						vRetResult.addElement(rs.getString(8));
						vRetResult.addElement(rs.getString(9));
						// Each row adds thirteen elements: the nine columns, with the date
						// formatted and MONITORING_TIME converted from its double, then the first
						// three entries of the float conversion's array and the raw float as text,
						// for example 14.5.
						int[] iHrMinAMorPM = CommonUtil.convert24HRTo12Hr(rs.getFloat(3));
						vRetResult.addElement(String.valueOf(iHrMinAMorPM[0]));
						vRetResult.addElement(String.valueOf(iHrMinAMorPM[1]));
						vRetResult.addElement(String.valueOf(iHrMinAMorPM[2]));
						vRetResult.addElement(String.valueOf(rs.getFloat(3)));
					}
					rs.close();
					if(vRetResult.size()==0){
					strErrMsg = "No records found.";
					return null;
					}
				}
				catch(SQLException sqlex){
					System.out.println(strSQLQuery);
					strErrMsg = "Error in SQL Query.";
					sqlex.printStackTrace();
					return null;
				}
			}
		return vRetResult;
		}/////End of Pain Monitoring
	
	/**
	 * Reads and sets the discharge condition columns of the admission row in HIS_PATIENT_ADMINFO
	 * itself.
	 */
	public Vector operateOnDischargeCondition(DBOperation dbOP, HttpServletRequest req,String strPatientIndex,int iAction){
		String strAuthID    = req.getSession(false) == null ? null : (String)req.getSession(false).getAttribute("userIndex");
		if (strAuthID == null){
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
			
		String strSQLQuery = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(req);
		ResultSet rs = null;
		if(strPatientIndex == null){
			strErrMsg = "please select first a patient before going through this section.";
			return null;
		}
		
		/**
			Get patient admission index through user index/ patient index
		*/
		if(!isIndex(strPatientIndex)){
			strErrMsg = "Invalid patient reference.";
			return null;
		}
		// Every action, view included, needs an admission with discharge_status 0 or 2.
		String strPatientAdmIndex = dbOP.mapOneToOther("HIS_PATIENT_ADMINFO","USER_INDEX",strPatientIndex,"admission_index"," and discharge_status in (0,2)");
		/**
			update discharge condition
		*/
		if (strPatientAdmIndex == null || strPatientAdmIndex.length() == 0 ){
			strErrMsg = "Admission index is missing.";
			return null;}
		
		// Create and edit run the same update, because the condition is stored in columns of an
		// admission row that already exists.
		if(iAction == 1 || iAction == 2){
			String strDisCon   = WI.fillTextValue("discharge_condition");
			String strDisConDetails  = WI.fillTextValue("dis_con_details");

			if (strPatientAdmIndex == null || strPatientAdmIndex.length()==0){
				strErrMsg = "Selected patient has no admission. please select another patient";
				return null;
			}
			
			if (strDisCon.length() ==0){
				strErrMsg = "Please select Discharge Condition.";
				return null;
			}
			if (!isIndex(strDisCon)){
				strErrMsg = "Invalid Discharge Condition.";
				return null;
			}
			strDisConDetails = strDisConDetails.replace("'", "''");
			// LAST_MODIFIED_DATE gets today's date only, not the date-time that the other tables
			// store.
			strSQLQuery =       new StringBuffer().append(" Update").append("  HIS_PATIENT_ADMINFO")
						.append("  set DIS_CONDITION = ").append(strDisCon).append(",")
						.append(" DIS_CON_DETAILS = '").append(strDisConDetails).append("',")
						.append(" LAST_MODIFIED_DATE = '").append(WI.getTodaysDate()).append("',")
						.append(" LAST_MODIFIED_BY = ").append(strAuthID).append(" where ADMISSION_INDEX = ")
						.append(strPatientAdmIndex).toString();
			if (dbOP.executeUpdateWithTrans(strSQLQuery,null,null,false) == -1){
				strErrMsg = "Error in SQLQuery.";
				System.out.println(strSQLQuery);
				return null;
			}
			strErrMsg = "Operation is sucessfull";
		}
		/**
			View results
		*/
		if (iAction == 3){
			// Only action 3 reads; actions 0 and 4 do nothing and return an empty Vector.
			strSQLQuery = new StringBuffer().append("SELECT ").append("DIS_CONDITION,").
				append("DIS_CON_DETAILS,").append("ADMISSION_INDEX ").append("FROM HIS_PATIENT_ADMINFO ").
				append(" WHERE IS_VALID = 1 and Admission_index = ").append(strPatientAdmIndex).toString();
			try {
				rs = dbOP.executeQuery(strSQLQuery);
				// At most one row is read, giving DIS_CONDITION, DIS_CON_DETAILS and
				// ADMISSION_INDEX. When no row matches, the Vector stays empty and no message is
				// set.
				if (rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
				}
				rs.close();
			}
			catch (SQLException sqlex){
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlex.printStackTrace();
				return null;
			}
		}
		return vRetResult;
		}
}
