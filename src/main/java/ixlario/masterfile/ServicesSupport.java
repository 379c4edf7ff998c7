/*
 * Maintains the services master data of a web application through methods driven by integer action
 * codes: departments, sections, services, service parameters and their reference entries,
 * profiles, service components and their prices, and packages with their service lines. Each
 * method reads form fields from the request through WebInterface, builds SQL for DBOperation, and
 * answers with a Vector: a flattened run of row values for reads, an empty vector for a successful
 * write, or null on failure. GetServicePrice adds up a service's component prices. It asks
 * getHmoRoomAdmType how an admission is classified, so it can pick the matching price rows that
 * operateOnServiceRate stores. The only shared state is strErrMsg, which failing branches set and
 * getErrMsg reads after a call returns.
 */
package ixlario.masterfile;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import utility.ConversionTable;
import utility.DBOperation;
import utility.WebInterface;

/**
 * Every public method takes the shared DBOperation and the current request, and builds its own
 * WebInterface to read form fields. Failure is signalled by returning null, or 0 from the price
 * lookup, usually with a reason left in strErrMsg.
 */
public class ServicesSupport{
	
	
	
	/**
	 * Failing branches write this field, and no successful call resets it. A message from an
	 * earlier call therefore stays visible until another failure overwrites it.
	 */
	private String strErrMsg = null;
	
	/**
	 * Read this after a method returns null, or 0 from GetServicePrice. After a success it may
	 * still hold an older message.
	 */
	public String getErrMsg() {
		return strErrMsg;
	}
	
	

	
	/**
	 * Action codes: 0 marks the info_index row invalid, 3 returns that one row, 4 lists all valid
	 * rows, 1 inserts, and any other value takes the update path keyed by info_index. Lists come
	 * back flattened, with seven strings per department in the select's column order.
	 */
	public Vector operateOnDepartment(DBOperation dbOP, HttpServletRequest request,int iPageAction){
		String strSQLQuery = null;
	  	ResultSet rs=null;
		Vector 	vRetResult = new Vector();
		WebInterface WI = new WebInterface(request);	
		// getSession(false) never creates a session, so a request with no session, or with no
		// userIndex attribute, stops here. The id is later spliced into last_mod_by and
		// encoded_by.
		String strAuthID = request.getSession(false) == null ? null : (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strInfoIndex = WI.fillTextValue("info_index");
		// Soft delete, edit and view-one all address an existing row, so they need info_index. Add
		// and list do not.
		if((iPageAction == 0 || iPageAction == 2 || iPageAction == 3)&& strInfoIndex.length() == 0){
			strErrMsg = "Reference Index is Missing";
			return null;
		}
		
		if(iPageAction == 0){
			// Rows are never removed. Setting is_valid=0 hides them from the valid-only queries,
			// and the modifier and date are stamped in the same statement.
			strSQLQuery = "update his_mf_services_dept set is_valid=0,last_mod_date='"+WI.getTodaysDate()+"',last_mod_by="
							+strAuthID+" where mf_dept_index=?";
			
			// -1 is the only return value of executeUpdate treated as failure here.
			if(dbOP.executeUpdate(strSQLQuery, strInfoIndex) == -1){
				strErrMsg = "Error in transaction.please Try later";
				System.out.println("The Query in faliure on delete is:"+ strSQLQuery);
				return null;
			}
			// An empty vector rather than null is how callers tell a successful write from a
			// failure.
			return new Vector();
		}
		
		if(iPageAction == 3 || iPageAction == 4){
			// Column order fixes the layout of the returned vector: index, fg_ref, code, name,
			// head, telephone and fax, repeated for each row.
			strSQLQuery = "select mf_dept_index,fg_ref,dept_code,dept_name,dept_head,dept_tel,dept_fax from his_mf_services_dept where is_valid=1";
			// These filters come from request attributes, not form fields, so only a page that
			// sets them narrows the list. If both are set they combine with AND: fg_ref in (1,2)
			// and fg_ref in (0,2) together leave only rows with fg_ref 2.
			if(request.getAttribute("fg_ref_sersup") != null &&  request.getAttribute("fg_ref_sersup").equals("1"))
				strSQLQuery += " and fg_ref in (1,2)";
			if(request.getAttribute("fg_ref_ser") != null &&  request.getAttribute("fg_ref_ser").equals("2"))
				strSQLQuery += " and fg_ref in (0,2)";
			
			// Only view-one adds a placeholder. info_index is handed to getPreparedStatement in
			// both cases, and for a list there is no marker for it to fill.
			if (iPageAction==3)   strSQLQuery +=" and mf_dept_index=?";
			
			// Rows are grouped by fg_ref, then ordered by department code within each group.
			strSQLQuery +=" order by fg_ref, dept_code";	
			
			try{
				rs= dbOP.getPreparedStatement(strSQLQuery, strInfoIndex).executeQuery();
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
				// No matching row yields null with "No Record Found" rather than an empty vector.
				if(vRetResult.size() != 0)
					return vRetResult;
				strErrMsg = "No Record Found";
				return null;
			}
			catch(SQLException sqlE){
				sqlE.printStackTrace();
				strErrMsg = "Error in SQL Query";
				System.out.println(strSQLQuery);
				// Unlike the other read branches in this class, an SQL failure here returns the
				// vector built so far, empty or holding the rows read before the error, with
				// strErrMsg set.
				return vRetResult;
			}
		}
		
		//else perform add/edit operation..
		String strDeptCode = WI.fillTextValue("dept_code");
		String strDeptName = WI.fillTextValue("dept_name");
		// Code and name are required for both insert and update. A blank field ends the call
		// before any query runs.
		if(strDeptCode.length() == 0){
			strErrMsg = "Department Code can not be Empty";
			return null;		
		}
		
		if(strDeptName.length() == 0){
			strErrMsg = "Department Name can not be Empty";
			return null;		
		}
	
		// A clash on either code or name blocks the write. For example, an existing valid row
		// coded LAB blocks a new row coded LAB, whatever its name. On edit the row itself is
		// excluded, so saving it unchanged passes.
		strSQLQuery = "select mf_dept_index from HIS_MF_SERVICES_DEPT  where (dept_code=? or dept_name=?) and is_valid = 1";
		if(iPageAction == 2) //edit
			strSQLQuery += " and mf_dept_index <> ?";
		
		try{	
		// Three values are passed, though the insert check has only two markers. The third fills
		// the exclusion marker that is added only for edit.
		rs = dbOP.getPreparedStatement(strSQLQuery, strDeptCode, strDeptName, strInfoIndex).executeQuery();
		if(rs.next()){
			strErrMsg = "Dept code/Name exists.";
			rs.close();
			return null;
		}
		rs.close();
		
		// Action 1 inserts. Every other action that reaches this point, normally 2, updates the
		// row named by info_index.
		if (iPageAction == 1){
			// fg_ref, code and name are bound. Head, telephone and fax are built into the text by
			// getInsertValueForDB, and the creation date and encoder id are concatenated as
			// literals.
			strSQLQuery = "insert into his_mf_services_dept (fg_ref,dept_code,dept_name,dept_head,dept_tel,dept_fax,create_date,encoded_by) "+
						  "values(?,?,?,"+
						  WI.getInsertValueForDB(WI.fillTextValue("dept_head"), true, null)+","+
						  WI.getInsertValueForDB(WI.fillTextValue("dept_tel"), true, null)+","+
						  WI.getInsertValueForDB(WI.fillTextValue("dept_fax"), true, null)+",'"+WI.getTodaysDate()+
						  "',"+strAuthID+")";
		}else{
			strSQLQuery = "update his_mf_services_dept set fg_ref=?,dept_code=?,dept_name=?"+
						  ",dept_head="+WI.getInsertValueForDB(WI.fillTextValue("dept_head"), true, null)+",dept_tel="+WI.getInsertValueForDB(WI.fillTextValue("dept_tel"), true, null)+",dept_fax="+WI.getInsertValueForDB(WI.fillTextValue("dept_fax"), true, null)+",last_mod_date='"+WI.getTodaysDate()+"',last_mod_by="+
						  strAuthID+" where mf_dept_index=?";
		}
		
		
		// Bind order must match the markers: fg_ref, code, name, then info_index for the update's
		// where clause; the insert has only three markers. fg_ref goes through getInsertValueForDB
		// with "0" as its third argument.
		if(dbOP.executeUpdate(strSQLQuery, WI.getInsertValueForDB(WI.fillTextValue("fg_ref"), false, "0"), strDeptCode, strDeptName, strInfoIndex) == -1){
			strErrMsg = "Error in transaction.please Try later";
			System.out.println("The Query in faliure of transaction is:"+ strSQLQuery);
			return null;
		}
		}catch(SQLException sqlE){
			sqlE.printStackTrace();
			System.out.println("Error in SQL Query :"+strSQLQuery );
			return null;
		}		
		
		return new Vector();
	}
	
	
	
	
	
	/**
	 * Uses the same action codes as the department method. Each row carries thirteen strings,
	 * including the parent department code from a join and four category indexes. The list can be
	 * limited to one department through the dept_index parameter.
	 */
	public Vector operateOnSection(DBOperation dbOP, HttpServletRequest request,int iPageAction){
		String strSQLQuery = null;
	  	ResultSet rs=null;
		Vector 	vRetResult = new Vector();
		WebInterface WI = new WebInterface(request);		
		String strAuthID = request.getSession(false) == null ? null : (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		String strInfoIndex = WI.fillTextValue("info_index");
		// This is read with getParameter, so it can be null as well as empty; the filter below
		// tests for both.
		String  strDeptIndex = request.getParameter("dept_index");
		System.out.print("strDeptIndex"+strDeptIndex);		
		if((iPageAction == 0|| iPageAction == 2 || iPageAction == 3)&& strInfoIndex.length() == 0){
			strErrMsg = "Reference Index is Missing";
			return null;
		}
		if(iPageAction == 0){
			strSQLQuery = "update his_mf_services_section set is_valid=0,last_mod_date='"+WI.getTodaysDate()+"',last_mod_by="+
				          strAuthID+" where mf_section_index=?";
			if(dbOP.executeUpdate(strSQLQuery, strInfoIndex) == -1){
				strErrMsg = "Error in Connection. Please try again.";
				System.out.println("Query Failure on add/update transaction:"+strSQLQuery);
				return null;
			}
			return new Vector();
		}
		
		if(iPageAction == 3 || iPageAction == 4){
 			// The inner join to the department table means a section whose department row does not
 			// exist never appears. The department's own is_valid is not tested.
 			strSQLQuery="select mf_section_index,his_mf_services_section.mf_dept_index,dept_code,his_mf_services_section.fg_ref,section_code,"+
						"section_name,section_head,section_tel,section_fax, INVOICE_CATG_INDEX, CATG_INDEX, PHIC_CATG_INDEX , HMO_CATG_INDEX from his_mf_services_section "+
						"join his_mf_services_dept on(his_mf_services_section.mf_dept_index=his_mf_services_dept.mf_dept_index) "+
						"where his_mf_services_section.is_valid =1";
			Vector vParams = new Vector();//values bound to the ? of strSQLQuery, in order.
			// View-one and the department filter can both apply, giving two bound values in that
			// order.
			if(iPageAction == 3){
				strSQLQuery += " and mf_section_index=?";
				vParams.addElement(strInfoIndex);
			}
			if(strDeptIndex != null && strDeptIndex.length() > 0){
				strSQLQuery += " and his_mf_services_section.mf_dept_index = ?";
				vParams.addElement(strDeptIndex);
			}
			strSQLQuery += " order by his_mf_services_section.fg_ref,dept_code";
			try{
				// The parameter vector is copied into a String array, so getPreparedStatement gets
				// exactly as many values as there are markers, from zero to two.
				rs = dbOP.getPreparedStatement(strSQLQuery, (String[]) vParams.toArray(new String[0])).executeQuery();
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
				}
				rs.close();
				if(vRetResult.size() != 0)
					return vRetResult;
				strErrMsg = "No Record Found";
				return null;
			}
			catch(SQLException sqlE){
				sqlE.printStackTrace();
				System.out.println("Error In SQL Query:"+strSQLQuery);
				return null;
			}
			
		}
			
		//else perform add/edit operation..
		String strSectionCode = WI.fillTextValue("section_code");
		if(strSectionCode.length() == 0){
			strErrMsg = "Section Code can not be Empty";
			return null;
		}
		
		String strSectionName = WI.fillTextValue("section_name");
		if(strSectionName.length() == 0){
			strErrMsg = "Section Name can not be Empty";
			return null;
		}
		
		
		// The duplicate rule matches the department one: any valid section with the same code or
		// name, other than the one being edited, blocks the write.
		strSQLQuery= "select mf_section_index from his_mf_services_section where(section_code=?"+
			     " or section_name=?) and is_valid=1";
		if(iPageAction == 2)
			strSQLQuery += " and mf_section_index <> ?";
		
		try{
			rs=dbOP.getPreparedStatement(strSQLQuery, strSectionCode, strSectionName, strInfoIndex).executeQuery();
			if(rs.next()){
				strErrMsg = "Section code/Name exists. Create Failed.";				
				return null;
			}
		}catch(SQLException sqlE){
			sqlE.printStackTrace();
			System.out.println("SQL Exception:" + strSQLQuery);
		}	
			
		// The insert has eight markers: department, fg_ref, code, name and the four category
		// indexes. Head, telephone, fax, date and encoder are placed around them as literals.
		if(iPageAction == 1){
			strSQLQuery = "insert into his_mf_services_section (mf_dept_index,fg_ref,section_code,section_name,section_head,section_tel,"+
						  "section_fax,create_date,encoded_by,INVOICE_CATG_INDEX, CATG_INDEX, PHIC_CATG_INDEX, HMO_CATG_INDEX) "+
						  "values("+
						  "?,?,?,?,"+
						  WI.getInsertValueForDB(WI.fillTextValue("section_head"), true, null)+","+
						  WI.getInsertValueForDB(WI.fillTextValue("section_tel"), true, null)+","+
						  WI.getInsertValueForDB(WI.fillTextValue("section_fax"), true, null)+",'"+WI.getTodaysDate()+"',"+strAuthID+",?,?,?,?)";
			
		}else{
			// The update has nine markers: the same eight plus the row index in the where clause.
			strSQLQuery = "update his_mf_services_section set mf_dept_index=?,fg_ref=?,section_code=?,section_name=?"+
						  ",section_head="+WI.getInsertValueForDB(WI.fillTextValue("section_head"), true, null)+",section_tel="+
						  WI.getInsertValueForDB(WI.fillTextValue("section_tel"), true, null)+",section_fax="+
						  WI.getInsertValueForDB(WI.fillTextValue("section_fax"), true, null)+",last_mod_date='"+WI.getTodaysDate()+
						  "',last_mod_by="+strAuthID+ ",INVOICE_CATG_INDEX = ?,CATG_INDEX = ?,PHIC_CATG_INDEX = ?,HMO_CATG_INDEX = ?"+
						  " where mf_section_index=?";
			
		}
		
		// One bound list serves both statements; the ninth value, info_index, matches only the
		// update's where marker. The form field dis_catg_index feeds CATG_INDEX. Each category
		// index passes through getInsertValueForDB with null as its third argument.
		if(dbOP.executeUpdate(strSQLQuery, WI.fillTextValue("mf_dept_index"), WI.fillTextValue("fg_ref"), strSectionCode, strSectionName,
			WI.getInsertValueForDB(WI.fillTextValue("inv_catg_index"), false, null), WI.getInsertValueForDB(WI.fillTextValue("dis_catg_index"), false, null),
			WI.getInsertValueForDB(WI.fillTextValue("phic_catg_index"), false, null), WI.getInsertValueForDB(WI.fillTextValue("hmo_catg_index"), false, null),
			strInfoIndex) == -1){
			strErrMsg = "Error in Connection. Please try again.";
			System.out.println("Query Failure on add/update transaction:"+strSQLQuery);
			return null;
		}
		return new Vector();
		
	}
	
	
	
	/**
	 * Action codes match the department method. Reads return twenty strings per service, joining
	 * department, section, specimen and service category. Writes need code, name, department,
	 * preparation note and category, and the duplicate check on code and name runs before the
	 * other required-field checks.
	 */
	public Vector operateOnServices(DBOperation dbOP, HttpServletRequest request,int iPageAction){
		String strSQLQuery = null;
	  	ResultSet rs=null;
		Vector 	vRetResult = new Vector();
		

		WebInterface WI = new WebInterface(request);		
		String strAuthID = request.getSession(false) == null ? null : (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		String strInfoIndex = WI.fillTextValue("info_index");
		if((iPageAction == 0 || iPageAction == 2 ||iPageAction == 3)&& strInfoIndex.length() == 0){
			strErrMsg = "Reference Index is Missing";
			return null;
		}
		
		if(iPageAction == 0){
			strSQLQuery = "update his_mf_services set is_valid=0,last_mod_date='"+WI.getTodaysDate()+"',last_mod_by="+strAuthID+
						  "  where mf_service_index=?";
			
			if(dbOP.executeUpdate(strSQLQuery, strInfoIndex) == -1){
				strErrMsg = "Error in Connection.Please try later";
				System.out.println("Error in Delete:"+strSQLQuery);
				return null;
			}
			return new Vector();
		}
		
		
		if(iPageAction == 3 || iPageAction == 4){
			// Section, specimen and category are left joins, so a service without them is still
			// listed, with nulls in those positions. The department is an inner join.
			strSQLQuery="select mf_service_index,service_code,service_name,his_mf_services.mf_dept_index,dept_code,his_mf_services.mf_section_index,"+
						"section_name,allow_stat,result_req,prep_req,prep_note,his_mf_specimen_ref.specimen_index,his_mf_services_section.fg_ref,specimen_name," +
						"HIS_MF_SERVICES.SERVICE_CATG,SERVICE_CLASSIFICATION,RESULT_UNIT,RF_CU,RF_SIU,HIS_MF_SERVICE_CATG.CATEGORY from his_mf_services "+
						"join his_mf_services_dept on(his_mf_services.mf_dept_index=his_mf_services_dept.mf_dept_index) "+
						"left join his_mf_services_section on(his_mf_services.mf_section_index=his_mf_services_section.mf_section_index) "+
						"left join his_mf_specimen_ref on(his_mf_services.SPECIMEN_TYPE_REF=his_mf_specimen_ref.specimen_index) " +
						"left join HIS_MF_SERVICE_CATG on (CATG_REF = SERVICE_CATG) "+
						"where his_mf_services.is_valid=1"; 			
			Vector vParams = new Vector();//values bound to the ? of strSQLQuery, in order.
			String strTemp = WI.fillTextValue("fg_ref_src");
			
			// fg_ref_src filters on the section's fg_ref, which is a left-joined column. With this
			// filter set, services that have no section drop out.
			if(strTemp.length() > 0){
				strSQLQuery += " and his_mf_services_section.fg_ref=?";
				vParams.addElement(strTemp);
			}
				
			
			strTemp = WI.fillTextValue("dept_ref_src");
			if (strTemp.length() > 0){
				strSQLQuery += " and HIS_MF_SERVICES.MF_DEPT_INDEX = ?";
				vParams.addElement(strTemp);
			}
				
				
			strTemp = WI.fillTextValue("section_ref_src");
			if (strTemp.length() > 0){
				strSQLQuery += " and HIS_MF_SERVICES.MF_SECTION_INDEX = ?";
				vParams.addElement(strTemp);
			}
						
			// Filters are appended in a fixed order: fg_ref, department, section, then row index.
			// vParams grows in the same order, so a request with only a section and an index binds
			// two values, section first.
			if (iPageAction==3){
				strSQLQuery+=" and mf_service_index=?";
				vParams.addElement(strInfoIndex);
			}

			
			
			// The order uses the department's fg_ref, while the fg_ref filter above uses the
			// section's.
			strSQLQuery +=" order by his_mf_services_dept.fg_ref,his_mf_services_dept.dept_code";
			
			try{
				rs=dbOP.getPreparedStatement(strSQLQuery, (String[]) vParams.toArray(new String[0])).executeQuery();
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
					vRetResult.addElement(rs.getString(14));	
					vRetResult.addElement(rs.getString(15));
					vRetResult.addElement(rs.getString(16));
					vRetResult.addElement(rs.getString(17));
					vRetResult.addElement(rs.getString(18));
					vRetResult.addElement(rs.getString(19));
					vRetResult.addElement(rs.getString(20));	
				}
				rs.close();
				if(vRetResult.size() != 0)
					return vRetResult;
				strErrMsg = "No Record Found";
				return null;
			}
			catch(SQLException sqlE){
				sqlE.printStackTrace();
				strErrMsg = "Error in opening connection";
				System.out.println(strSQLQuery);
				return null;
			}
		}		
			
			
		//else perform add/edit operation..
		String strServiceCode = WI.fillTextValue("service_code");
		String strServiceName = WI.fillTextValue("service_name");
		
		// Code and name are tested only after they are both read, and a blank code is reported
		// before a blank name.
		if(strServiceCode.length() == 0){
			strErrMsg = "Service Code can not be Empty";
			return null;
		}
		
		if(strServiceName.length() == 0){
			strErrMsg = "Service Name can not be Empty";
			return null;
		}
		
		//Checks for duplicate entries in the table
		strSQLQuery = "select mf_service_index from his_mf_services where(service_code=? or service_name=?"+
					  ") and is_valid=1";	
		if(iPageAction == 2)
			strSQLQuery += " and mf_service_index <> ?";

		try{
			rs = dbOP.getPreparedStatement(strSQLQuery, strServiceCode, strServiceName, strInfoIndex).executeQuery();
			if(rs.next()){
				strErrMsg = "Duplicate entry for service code and service name is not allowed";
				rs.close();
				return null;
			}
			rs.close();
		}
		catch(SQLException sqlE){
			sqlE.printStackTrace();
			strErrMsg = "Error in Openning connection";
			System.out.println("conflict check query:"+strSQLQuery);
			return null;
		}
		
		//Checks that department index has some value otherwise it shows error
		if(WI.fillTextValue("mf_dept_index").length() == 0){
			strErrMsg = "Deparment must have some value";
			return null;		
		}
		
		// A preparation note is required on every add and edit, whatever prep_req holds.
		if(WI.fillTextValue("prep_note").length() == 0){
			strErrMsg = "Can not leave Preparation Notes blank.Please fill it";
			return null;		
		}
		
		// catg_ref is bound to SERVICE_CATG, so a service cannot be saved without a category.
		if(WI.fillTextValue("catg_ref").length() == 0){
			strErrMsg = "Please create a service category";
			return null;		
		}
		

		// The insert has ten markers: seven leading ones, then specimen, category and
		// classification. The preparation note, result unit and the two rf values are built into
		// the text.
		if(iPageAction == 1){
			strSQLQuery = "insert into his_mf_services(service_code,service_name,mf_dept_index,mf_section_index,allow_stat,result_req,"+
						  "prep_req,prep_note,SPECIMEN_TYPE_REF,create_date,encoded_by,SERVICE_CATG,SERVICE_CLASSIFICATION, RESULT_UNIT,RF_CU,RF_SIU) "+
						  "values(?,?,?,?,?,?,?,"+
						  WI.getInsertValueForDB(WI.fillTextValue("prep_note"), true, null)+",?,"+"'"+
						  WI.getTodaysDate()+"',"+strAuthID+",?,?,"+
						  WI.getInsertValueForDB(WI.fillTextValue("result_unit"), true, null)+","+
						  WI.getInsertValueForDB(WI.fillTextValue("rf_cu"), true, null)+","+
						  WI.getInsertValueForDB(WI.fillTextValue("rf_siu"), true, null)+")";
		
		}
		else{
			
			// The update has eleven markers: the same ten plus the row index in the where clause.
			strSQLQuery = "update his_mf_services set service_code=?,service_name=?,mf_dept_index=?,mf_section_index=?"+
						  ",allow_stat=?,result_req=?"+
						  ",prep_req=?,prep_note="+WI.getInsertValueForDB(WI.fillTextValue("prep_note"), true, null)+
						  ",SPECIMEN_TYPE_REF=?,last_mod_date='"+WI.getTodaysDate()+"',last_mod_by="+strAuthID + 
						  ",SERVICE_CATG=?,SERVICE_CLASSIFICATION=?"+
						  ",result_unit="+WI.getInsertValueForDB(WI.fillTextValue("result_unit"), true, null)+
						  ",rf_cu="+WI.getInsertValueForDB(WI.fillTextValue("rf_cu"), true, null)+
						  ",rf_siu="+WI.getInsertValueForDB(WI.fillTextValue("rf_siu"), true, null)+ 
						  " where mf_service_index=?";
		
		}
		// Eleven values go in marker order. allow_stat, result_req and prep_req go through
		// getInsertValueForDB with "0" as third argument, the section with null, and
		// specimen_index through getStrValue with null.
		if(dbOP.executeUpdate(strSQLQuery, strServiceCode, strServiceName, WI.fillTextValue("mf_dept_index"),
			WI.getInsertValueForDB(WI.fillTextValue("mf_section_index"), false, null), WI.getInsertValueForDB(WI.fillTextValue("allow_stat"), false, "0"),
			WI.getInsertValueForDB(WI.fillTextValue("result_req"), false, "0"), WI.getInsertValueForDB(WI.fillTextValue("prep_req"), false, "0"),
			WI.getStrValue(WI.fillTextValue("specimen_index"), null), WI.fillTextValue("catg_ref"), WI.fillTextValue("classification"), strInfoIndex) == -1){
			strErrMsg = "Error in Connection.Please try later";
			System.out.println("add/edit query:"+strSQLQuery);
			return null;
		}
		return new Vector();
	}
	
	
	
	
	//viewServicesOffered
	public Vector viewServicesOffered(DBOperation dbOP,HttpServletRequest request){
		String strSQLQuery = "";
	  	ResultSet rs=null;
		Vector 	vRetResult = new Vector();	
		
		WebInterface WI = new WebInterface(request);		
		if(request.getSession(false) == null || request.getSession(false).getAttribute("userIndex") == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		Vector vParams = new Vector();//values bound to the ? of strSQLQuery, in order.
		// The filter fragment is built first and held in strSQLQuery, which starts as an empty
		// string so it can be appended to. The full select below then wraps it.
		String strTemp = WI.fillTextValue("fg_ref");
		if(strTemp.length() > 0){
			// Plain assignment works here because this is the first fragment and strSQLQuery is
			// still empty.
			strSQLQuery = " and HIS_MF_SERVICES_SECTION.fg_ref = ?";
			vParams.addElement(strTemp);
		}
		strTemp = WI.fillTextValue("dept_ref");
		if (strTemp.length() > 0){
			strSQLQuery += " and HIS_MF_SERVICES.MF_DEPT_INDEX = ?";
			vParams.addElement(strTemp);
		}
		strTemp = WI.fillTextValue("section_ref");
		if (strTemp.length() > 0){
			strSQLQuery += " and HIS_MF_SERVICES.MF_SECTION_INDEX = ?";
			vParams.addElement(strTemp);
		}
		
				
			
		// The fragment lands after the is_valid condition and before the order by, so its markers
		// keep the vParams order. For example, fg_ref 1 with section 7 gives two markers, bound as
		// 1 then 7.
		strSQLQuery = "select MF_SERVICE_INDEX,HIS_MF_SERVICES_SECTION.fg_ref,SERVICE_CODE,SERVICE_NAME,DEPT_CODE,DEPT_NAME,"+
					  "SECTION_CODE,SECTION_NAME,ALLOW_STAT,RESULT_REQ,PREP_REQ,PREP_NOTE,SPECIMEN_NAME from HIS_MF_SERVICES join "+
					  "HIS_MF_SERVICES_DEPT on (HIS_MF_SERVICES_DEPT.MF_DEPT_INDEX = HIS_MF_SERVICES.MF_DEPT_INDEX) "+
					  "left join HIS_MF_SERVICES_SECTION on (HIS_MF_SERVICES_SECTION.MF_SECTION_INDEX = HIS_MF_SERVICES.MF_SECTION_INDEX) "+
					  "left join HIS_MF_SPECIMEN_REF on (SPECIMEN_INDEX = SPECIMEN_TYPE_REF) " +
					  " where HIS_MF_SERVICES.is_valid = 1 "+strSQLQuery+
					  " order by HIS_MF_SERVICES_DEPT.fg_ref,dept_code, section_code";
	
			
		try{
			rs=dbOP.getPreparedStatement(strSQLQuery, (String[]) vParams.toArray(new String[0])).executeQuery();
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
			}
			
			rs.close();
			// An empty result and an SQL error both end with vRetResult set to null and a message,
			// and both reach the single return below.
			if(vRetResult.size() != 0)
				return vRetResult;
			strErrMsg = "No result found.";
			vRetResult = null;
		}
		catch(SQLException sqlE){
			strErrMsg = "Error in SQL Query.";
			System.out.println(strSQLQuery);
			sqlE.printStackTrace();
			vRetResult = null;
		}
		return vRetResult;
	
	}
	
	
 
	/**
	 * Handles only two actions. Action 0 deletes a component row outright, and action 5 recomputes
	 * a service's labour cost from the lc_setting and lc_unit fields. Every other action returns
	 * null.
	 */
	public Vector operateOnServiceComponent(DBOperation dbOP,HttpServletRequest request,int iAction){
		
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(request);
		String strAuthID = request.getSession(false) == null ? null : (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		String strServiceIndex = WI.fillTextValue("service_ref");
		String strInfoIndex = WI.fillTextValue("info_index");
 
		if(iAction == 0){
			if(strInfoIndex.length() == 0){
				strErrMsg = "Reference index is missing.";
				return null;
			}
			
			strSQLQuery = "delete from HIS_MF_SERVICES_COMPONENT where component_index = ?";
			// executeUpdateWithTrans receives the session's login_log_index and the table name
			// along with the statement. The row is deleted, not flagged invalid.
			if(dbOP.executeUpdateWithTrans(strSQLQuery,(String)request.getSession(false).getAttribute("login_log_index"),"HIS_MF_SERVICES_COMPONENT",true, strInfoIndex) == -1){
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				return null;
			}
			
			return  vRetResult;
			
		}
		
		
		// service_ref is required for every action except delete.
		if(strServiceIndex.length() == 0){
			strErrMsg = "Service reference is missing.";
			return null;
		}
		
		
		if(iAction == 5 ){
 			String strLCSetting = WI.fillTextValue("lc_setting");
			String strLCUnit = WI.fillTextValue("lc_unit");
 			double dLaborCost = 0d;
			double dServiceCost = 0d;
			if(strLCSetting.length() == 0){
				strErrMsg = "Please enter Labor cost information.";
				return null;
			}
			
			// If the service is not found, or its SERVICE_COST is zero or below, the labour cost
			// stays 0.
			strSQLQuery = "select SERVICE_COST from HIS_MF_SERVICES where MF_SERVICE_INDEX =?";
			try{
				rs = dbOP.getPreparedStatement(strSQLQuery, strServiceIndex).executeQuery();
				if(rs.next()){					
					dServiceCost = rs.getDouble(1);
				}
				rs.close();
				
				//Compute the Labor cost.
				if(dServiceCost > 0){
					// lc_unit "1" treats lc_setting as a percentage of the service cost, and any
					// other unit takes it as a fixed amount. For example, cost 1500 with setting
					// 10 gives 150 as a percentage, or 10 as a fixed amount.
					if(strLCUnit.equals("1"))
						dLaborCost = (dServiceCost * Double.parseDouble(strLCSetting))/100;
					else
						dLaborCost = Double.parseDouble(strLCSetting);
				}
				
				// SERVICE_COST is written back with the value just read, 0 when no row was found.
				// Both computed numbers are concatenated as literals, while the two settings and
				// the index are bound.
				strSQLQuery = "update HIS_MF_SERVICES set LC_SETTING=?,LC_UNIT=?,LABOR_COST="+dLaborCost+
								",SERVICE_COST="+dServiceCost+" where MF_SERVICE_INDEX =?";
				
				if(dbOP.executeUpdate(strSQLQuery, strLCSetting, strLCUnit, strServiceIndex) == -1){
					// Turning -1 into an SQLException sends a failed update through the same catch
					// as a failed read.
					throw new SQLException();	
				}
				
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in SQL Query.";
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
			
			return vRetResult;
			
			
		}
		
		
		return null;
	}
	
	
	/**
	 * Parameters belong to a service. Action 0 flags one invalid, 3 reads one by
	 * service_param_index, 4 lists all valid parameters, 5 lists those of service_index, 1
	 * inserts, and other codes update. Each row has seven strings, including the service, section
	 * and department names.
	 */
	public Vector operateOnServicesParam(DBOperation dbOP, HttpServletRequest request,int iPageAction){
		String strSQLQuery = null;
	  	ResultSet rs=null;
		Vector 	vRetResult = new Vector();
		WebInterface WI = new WebInterface(request);		
		String strAuthID = request.getSession(false) == null ? null : (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		String strServiceParamIndex = WI.fillTextValue("service_param_index");
		if((iPageAction == 0 || iPageAction == 2 || iPageAction == 3)&& strServiceParamIndex.length() == 0){
			strErrMsg = "Reference Index is Missing";
			return null;
		}
		
		String strServiceIndex = WI.fillTextValue("service_index");

		if(iPageAction == 5 && strServiceIndex.length() == 0){
			strErrMsg = "Select Service from the Top";
			return null;
		}
		
		if(iPageAction == 0){
			strSQLQuery = "update HIS_MF_SERVICE_PARAM set is_valid=0,last_mod_date='"+WI.getTodaysDate()+"',last_mod_by="+strAuthID+
						  "  where SERVICE_PARAM_INDEX=?" ;
			
			if(dbOP.executeUpdate(strSQLQuery, strServiceParamIndex) == -1){
				strErrMsg = "Error in Connection.Please try later";
				System.out.println("Error in Delete:"+strSQLQuery);
				return null;
			}
			return new Vector();
		}
		
		
		if(iPageAction == 3 || iPageAction == 4 || iPageAction == 5){
			strSQLQuery="select SERVICE_PARAM_INDEX,PARAM_NAME,PARAM_UNIT, HIS_MF_SERVICE_PARAM.SERVICE_INDEX, his_mf_services.SERVICE_NAME, his_mf_services_section.SECTION_NAME, HIS_MF_SERVICES_DEPT.DEPT_NAME from HIS_MF_SERVICE_PARAM "+
						"join his_mf_services on(his_mf_services.mf_service_index=HIS_MF_SERVICE_PARAM.service_index) "+
						"left join his_mf_services_section on(his_mf_services.mf_section_index=his_mf_services_section.mf_section_index) "+
						"join HIS_MF_SERVICES_DEPT on (HIS_MF_SERVICES_DEPT.MF_DEPT_INDEX=his_mf_services.MF_DEPT_INDEX)"+
						"where HIS_MF_SERVICE_PARAM.is_valid=1";
						 			
			
						
			// Each action adds at most one marker, so a single value is bound. That value is the
			// parameter index for 3 and the service index otherwise; the list-all query has no
			// marker for it.
			if (iPageAction==3)        strSQLQuery+=" and SERVICE_PARAM_INDEX=?";
			if (iPageAction==5)        strSQLQuery+=" and SERVICE_INDEX=?";
			
			strSQLQuery +=" order by PARAM_NAME";
			
			try{
				rs=dbOP.getPreparedStatement(strSQLQuery, iPageAction == 3 ? strServiceParamIndex : strServiceIndex).executeQuery();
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
				if(vRetResult.size() != 0)
					return vRetResult;
				strErrMsg = "No Record Found";
				return null;
			}
			catch(SQLException sqlE){
				sqlE.printStackTrace();
				strErrMsg = "Error in opening connection";
				System.out.println(strSQLQuery);
				return null;
			}
		}
		
			
			
		//else perform add/edit operation..
		String strParamName = WI.fillTextValue("param_name");
		String strParamUnit = WI.fillTextValue("param_unit");
		
		// The emptiness checks apply only to add (1) and edit (2). Other codes fall through to the
		// duplicate check and the update with whatever was submitted.
		if(strParamName.length() == 0){
			if(iPageAction == 2 || iPageAction == 1){
			strErrMsg = "ParamName can not be Empty";
			return null;
		}
		}
		
		if(strParamUnit.length() == 0){
			if(iPageAction == 2 || iPageAction == 1){
				strErrMsg = "Unit can not be Empty";
				return null;
			}
		}
		// A parameter name must be unique among the valid parameters of the same service, not
		// across all services. Edit excludes the row itself.
		strSQLQuery = "select service_param_index from HIS_MF_SERVICE_PARAM where param_name=? and is_valid = 1 and SERVICE_INDEX = ?";	
		if(iPageAction == 2)
			strSQLQuery += " and service_param_index <> ?";

		try{
			// For edit, the service index still comes from the service_index field, so the form
			// has to send it along with the parameter index.
			rs = dbOP.getPreparedStatement(strSQLQuery, strParamName, strServiceIndex, strServiceParamIndex).executeQuery();
			if(rs.next()){
				strErrMsg = "Duplicate entry for service parameter  is not allowed";
				rs.close();
				return null;
			}
			rs.close();
		}
		catch(SQLException sqlE){
			sqlE.printStackTrace();
			strErrMsg = "Error in Openning connection";
			System.out.println("conflict check query:"+strSQLQuery);
			return null;
		}
		
		
		if(iPageAction == 1){
			strSQLQuery = "insert into HIS_MF_SERVICE_PARAM(PARAM_NAME,PARAM_UNIT,SERVICE_INDEX, is_Valid) "+
						  "values(?,?,?,1)";
			// When ref_1 is filled, a second insert into HIS_MF_SERVICE_PARAM_REF is appended
			// after a semicolon in the same text. This adds a fourth marker for the reference
			// value.
			if (WI.fillTextValue("ref_1").length()>0) {			  
			strSQLQuery +=    "; insert into HIS_MF_SERVICE_PARAM_REF(REF_Value,is_Valid) values(?,1)";			  
			}
		}
		else{
			
			// Edit changes only name and unit; the owning service is not changed.
			strSQLQuery = "update HIS_MF_SERVICE_PARAM set PARAM_NAME=?"
			           +",PARAM_UNIT=? where service_param_index=?";
		
		}
		// The third value depends on the action: the service index for insert, the parameter index
		// for the update's where marker. ref_1 is always passed and has a marker only in the
		// two-statement insert.
		if(dbOP.executeUpdate(strSQLQuery, strParamName, WI.fillTextValue("param_unit"), iPageAction == 1 ? strServiceIndex : strServiceParamIndex,
			WI.fillTextValue("ref_1")) == -1){
			strErrMsg = "Error in Connection.Please try later";
			System.out.println("add/edit query:"+strSQLQuery);
			return null;
		}
		return new Vector();
	}
	
	
	
	
	
	
	
	
	
	/**
	 * Price rows: action 0 flags a row invalid, 3 reads its fifteen columns, and 1 or 2 insert or
	 * update them, but only when same_charge is "1". Any other path returns null.
	 */
	public Vector operateOnPrice(DBOperation dbOP, HttpServletRequest request,int iAction){
		Vector vRetResult = new Vector();	
		String strSQLQuery = null;
		WebInterface WI = new WebInterface(request);
		
		ResultSet rs = null;
		String strAuthID = request.getSession(false) == null ? null : (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		String strInfoIndex = WI.fillTextValue("info_index");
		if(strInfoIndex.length() == 0 && (iAction == 0 || iAction == 2 || iAction == 3)){
			strErrMsg =  "Reference index is missing. Please try again." ;
			return null;
		}
		
		
		if(iAction == 0){
			strSQLQuery = " update HIS_MF_SERVICES_PRICE set is_valid = 0, last_mod_by = "+strAuthID+", last_mod_date='"
								+WI.getTodaysDate()+"' where SERVICE_PRICE_INDEX=?";
			
			if(dbOP.executeUpdate(strSQLQuery, strInfoIndex) == -1){
				strErrMsg = "Error in removing information. Please try again.";
				return null;
			}
			return new Vector();
		}
		
		// One column list drives the select, the insert and the update. Adding a column here
		// changes all three, and the value array below must grow to match.
		String strColumns = "MF_DEPT_INDEX,MF_SECTION_INDEX,MF_SERVICE_INDEX,MAX_DIS,MIN_PROFIT,MARKUP,SERVICE_COST,CR_SERVICE,"+
							"PF_PERCENT,PF_AMOUNT,RF_PERCENT,RF_AMOUNT,CHARGE_RATE,STAT_RATE_PERCENT,STAT_RATE";
		if(iAction == 3){
			try{
				PreparedStatement pstmt = dbOP.getPreparedStatement("select "+strColumns+" from HIS_MF_SERVICES_PRICE where is_valid = 1 and SERVICE_PRICE_INDEX = ?");
				pstmt.setString(1, strInfoIndex);
				rs = pstmt.executeQuery();
				if(rs.next()){
					// Only the first matching row is read, fifteen values in strColumns order.
					for(int i = 1; i <= 15; ++i)
						vRetResult.addElement(rs.getString(i));
				}
				rs.close();
				pstmt.close();
			}
			catch(SQLException sqlE){
				sqlE.printStackTrace();
				strErrMsg = "Error in SQL Query";
				return null;
			}
			if(vRetResult.size() != 0)
				return vRetResult;
			strErrMsg = "No Record Found";
			return null;
		}
		
		String strDeptIndex = WI.fillTextValue("dept_ref");
		String	strSectionIndex = WI.fillTextValue("section_ref");
		String strServiceIndex = WI.fillTextValue("service_ref");
		
		String strMaxDiscount = null;
		String strMinProfit = null;
		String strMarkUp = null;
		String strServiceCost = null;
		String strCRService = null;
		String strPFPercent = null;
		String strPFAmount = null;
		String strRFPercent = null;
		String strRFAmount = null;
		String strChargeRate = null;
		String strSRPercent = null;
		String strStatRateAmt = null;

		String strSameCharge = WI.fillTextValue("same_charge");
		if(strSameCharge.equals("1")) {
 	
			// Optional fields pass through getStrValue with "0" as second argument. The three
			// required ones are taken as typed, so the emptiness test below sees blanks.
			strMaxDiscount = WI.getStrValue(WI.fillTextValue("ip_maxdis"), "0");
			strMinProfit = WI.getStrValue(WI.fillTextValue("ip_minprofit"), "0");
			strMarkUp = WI.getStrValue(WI.fillTextValue("ip_markup"), "0");
			strServiceCost = WI.fillTextValue("ip_servicecost");
			strCRService = WI.fillTextValue("ip_crservice");
			strPFPercent = WI.getStrValue(WI.fillTextValue("ip_pfpercent"), "0");
			strPFAmount = WI.getStrValue(WI.fillTextValue("ip_pfamount"), "0");
			strRFPercent = WI.getStrValue(WI.fillTextValue("ip_rfpercent"), "0");
			strRFAmount = WI.getStrValue(WI.fillTextValue("ip_rfamount"), "0");
			strChargeRate = WI.fillTextValue("ip_chargerate");
			strSRPercent = WI.getStrValue(WI.fillTextValue("ip_srpercent"), "0");
			strStatRateAmt = WI.getStrValue(WI.fillTextValue("ip_sramount"), "0");
			
				// The charge rate must be present but, unlike the other two, is not parsed or
				// checked for sign.
				if(strServiceCost.length()==0 || strCRService.length()==0 || strChargeRate.length()==0){
					strErrMsg = "Must enter 'Service Cost', 'Charge Rate of Service' and 'Charge Rate' values.";
					return null;
				}
				else {
					try {
						// Service cost and charge rate of service must parse as numbers above
						// zero. A non-numeric entry returns null without setting a message.
						double dTemp = Double.parseDouble(strServiceCost);
						if(dTemp<=0) {
							strErrMsg = "Must have Service Cost";
							return null;
						}
						dTemp = Double.parseDouble(strCRService);
						if(dTemp<=0) {
							strErrMsg = "Must have Service Charge Rate of Service";
							return null;
						}
					}catch (NumberFormatException nfe) {
						return null;	
					}
				}
				if(iAction == 1 || iAction == 2){
					// Eighteen values: the fifteen columns in order, then the date, the user id
					// and the row index. Department, section and service go through getStrValue
					// with null.
					String[] astrValues = {WI.getStrValue(strDeptIndex, null), WI.getStrValue(strSectionIndex, null), WI.getStrValue(strServiceIndex, null),
						strMaxDiscount, strMinProfit, strMarkUp, strServiceCost, strCRService, strPFPercent, strPFAmount, strRFPercent, strRFAmount,
						strChargeRate, strSRPercent, strStatRateAmt, WI.getTodaysDate(), strAuthID, strInfoIndex};
					try{
						// strColumns.replace turns "A,B,C" into "A=?,B=?,C", and the appended "=?"
						// completes the last column. That gives fifteen set markers, plus the
						// date, the user and the where marker.
						PreparedStatement pstmt = dbOP.getPreparedStatement(iAction == 1 ?
							"insert into HIS_MF_SERVICES_PRICE ("+strColumns+",CREATE_DATE,ENCODED_BY) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)" :
							"update HIS_MF_SERVICES_PRICE set "+strColumns.replace(",", "=?,")+"=?,LAST_MOD_DATE=?,LAST_MOD_BY=? where SERVICE_PRICE_INDEX=?");
						// The insert has seventeen markers and binds the first seventeen values,
						// leaving out the row index; the update binds all eighteen.
						for(int i = 0; i < (iAction == 1 ? 17 : 18); ++i)
							pstmt.setString(i + 1, astrValues[i]);
						// Fewer than one affected row, such as an edit whose index matches
						// nothing, is treated as a failure.
						if(pstmt.executeUpdate() < 1)
							throw new SQLException();
						pstmt.close();
					}
					catch(SQLException sqlE){
						sqlE.printStackTrace();
						strErrMsg = "Error in adding/editing information. Please try again.";
						return null;
					}
					return vRetResult;
				}
			}
			else {
				String strMaxDispRate = WI.fillTextValue("max_disp_rt");
				String strMaxDispRC = WI.fillTextValue("max_disp_rc");
			}
			// Reached when same_charge is not "1", or when it is but the action is neither 1 nor
			// 2.
			return null;
			
		}
	
	
	
	
	/**
	 * Reference entries of one service parameter. service_param_index is required for every
	 * action, and service_ref_index names the entry for actions 0, 2 and 3. Reads give sixteen
	 * strings per entry, including the parameter name and the service name.
	 */
	public Vector operateOnParamRef(DBOperation dbOP, HttpServletRequest request,int iPageAction){
		String strSQLQuery = null;
	  	ResultSet rs=null;
		Vector 	vRetResult = new Vector();
		WebInterface WI = new WebInterface(request);		
		String strAuthID = request.getSession(false) == null ? null : (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
				

		String strServiceParamIndex = WI.fillTextValue("service_param_index");
		String strParamRefIndex = WI.fillTextValue("service_ref_index");
		
		if(strServiceParamIndex.length() == 0){
			strErrMsg = "Param Index is Missing";
			return null;
		}
		
	
		if((iPageAction == 0 || iPageAction == 2 || iPageAction == 3)&& strParamRefIndex.length() == 0){
			strErrMsg = "Reference Index is Missing";
			return null;
		}
		
		String strServiceIndex = WI.fillTextValue("service_index");

		if(iPageAction == 0){
			strSQLQuery = "update HIS_MF_SERVICE_PARAM_REF set is_valid=0,last_mod_date='"+WI.getTodaysDate()+"',last_mod_by="+strAuthID+
						  "  where PARAM_REF_INDEX=?" ;
			
			if(dbOP.executeUpdate(strSQLQuery, strParamRefIndex) == -1){
				strErrMsg = "Error in Connection.Please try later";
				System.out.println("Error in Delete:"+strSQLQuery);
				return null;
			}
			return new Vector();
		}
		
		
		if(iPageAction == 3 || iPageAction == 4 ){
			// Every read is limited to one parameter through PARAM_INDEX. The inner joins also
			// drop entries whose parameter or service row does not exist.
			strSQLQuery="select PARAM_REF_INDEX,PARAM_INDEX,HIS_MF_SERVICE_PARAM.PARAM_NAME, HIS_MF_SERVICE_PARAM.SERVICE_INDEX, his_mf_services.SERVICE_NAME, REF_NAME, IS_AGE,AGE_FROM,AGE_TO,IS_GENDER,GENDER,RANGE_FROM,RANGE_TO,RANGE_SYMBOL,MEASURE_UNIT,DISPLAY_FORMAT from HIS_MF_SERVICE_PARAM_REF "+
						" join HIS_MF_SERVICE_PARAM on HIS_MF_SERVICE_PARAM.SERVICE_PARAM_INDEX = HIS_MF_SERVICE_PARAM_REF.PARAM_INDEX "+
						" join his_mf_services on(his_mf_services.mf_service_index=HIS_MF_SERVICE_PARAM.service_index) "+
						"where HIS_MF_SERVICE_PARAM_REF.is_valid=1 and PARAM_INDEX = ?";
						 			
			
						
			if (iPageAction==3)        strSQLQuery+=" and PARAM_REF_INDEX=?";
			
			try{
				// Two values are passed; the entry index fills a marker only for view-one.
				rs=dbOP.getPreparedStatement(strSQLQuery, strServiceParamIndex, strParamRefIndex).executeQuery();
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
					vRetResult.addElement(rs.getString(14));	
					vRetResult.addElement(rs.getString(15));
					vRetResult.addElement(rs.getString(16));
					
				}
				rs.close();
				if(vRetResult.size() != 0)
					return vRetResult;
				strErrMsg = "No Record Found";
				return null;
			}
			catch(SQLException sqlE){
				sqlE.printStackTrace();
				strErrMsg = "Error in opening connection";
				System.out.println(strSQLQuery);
			return null;
			}
		}
	
		//else perform add/edit operation..
		String strRefName = WI.fillTextValue("ref_name");
				
		// The two flags pass through getInsertValueForDB with "0" as third argument; the other
		// fields are kept as typed.
		String strIsAge = WI.getInsertValueForDB(WI.fillTextValue("is_age"),false,"0");
		String strAgeFrom = WI.fillTextValue("age_from");
		String strAgeTo = WI.fillTextValue("age_to");
		
		String strIsGender = WI.getInsertValueForDB(WI.fillTextValue("is_gender"),false,"0");
		String strGender = WI.fillTextValue("gender");
		
		String strRangeFrom = WI.fillTextValue("range_from");
		String strRangeTo = WI.fillTextValue("range_to");
		String strRangeSymbol = WI.fillTextValue("range_symbol");
		
		String strMeasureUnit = WI.fillTextValue("unit");
		String strDisplayFormat = WI.fillTextValue("display_format");
		
		if(strRefName.length() == 0){
			if(iPageAction != 2 && iPageAction == 1){
		}
		}
		
		
		// A reference name must be unique among the valid entries of the same parameter. Edit
		// excludes the entry itself.
		strSQLQuery = "select PARAM_REF_INDEX from HIS_MF_SERVICE_PARAM_REF where REF_NAME=? and PARAM_INDEX = ? and is_valid = 1";	
		if(iPageAction == 2)
			strSQLQuery += " and PARAM_REF_INDEX <> ?";

		try{
			rs = dbOP.getPreparedStatement(strSQLQuery, strRefName, strServiceParamIndex, strParamRefIndex).executeQuery();
			if(rs.next()){
				strErrMsg = "Duplicate entry for Reference name is not allowed";
				rs.close();
				return null;
			}
			rs.close();
		}
		catch(SQLException sqlE){
			sqlE.printStackTrace();
			strErrMsg = "Error in Openning connection";
			System.out.println("conflict check query:"+strSQLQuery);
			return null;
		}
		
		String[] astrValues = null;
		// Insert binds all twelve fields, with is_valid fixed at 1. Edit only renames the entry,
		// so age, gender, range, unit and format are not written on edit.
		if(iPageAction == 1){
			strSQLQuery = "insert into HIS_MF_SERVICE_PARAM_REF(PARAM_INDEX,REF_NAME,IS_AGE,AGE_FROM,AGE_TO,IS_GENDER,GENDER,RANGE_FROM,RANGE_TO,RANGE_SYMBOL,MEASURE_UNIT,DISPLAY_FORMAT, is_Valid) "+
						  "values(?,?,?,?,?,?,?,?,?,?,?,?"+",1)";
			astrValues = new String[] {strServiceParamIndex, strRefName, strIsAge, strAgeFrom, strAgeTo, strIsGender, strGender, strRangeFrom, strRangeTo,
				strRangeSymbol, strMeasureUnit, strDisplayFormat};
		}
		else{
			
			strSQLQuery = "update HIS_MF_SERVICE_PARAM_REF set REF_NAME=? where PARAM_REF_INDEX=?";
			astrValues = new String[] {strRefName, strParamRefIndex};
		
		}
		// executeUpdate takes the array directly, so the array length must equal the marker count
		// of whichever statement was chosen: twelve for insert, two for edit.
		if(dbOP.executeUpdate(strSQLQuery, astrValues) == -1){
			strErrMsg = "Error in Connection.Please try later";
			System.out.println("add/edit query:"+strSQLQuery);
			return null;
		}
		return new Vector();
	}
	
	
	/**
	 * Profiles tied to a department. Action 0 flags one invalid; 3 and 4 read index, department
	 * name, profile name and department index; 1 inserts; other codes update.
	 */
	public Vector operateOnProfile(DBOperation dbOP, HttpServletRequest request,int iPageAction){
		String strSQLQuery = null;
	  	ResultSet rs=null;
		Vector 	vRetResult = new Vector();
		WebInterface WI = new WebInterface(request);		
		String strAuthID = request.getSession(false) == null ? null : (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
				

		String strProfileIndex = WI.fillTextValue("info_index");
		if((iPageAction == 0 || iPageAction == 2 || iPageAction == 3)&& strProfileIndex.length() == 0){
			strErrMsg = "Reference Index is Missing";
			return null;
		}
		
		
		if(iPageAction == 0){
			strSQLQuery = "update HIS_MF_SERVICES_PROFILE set is_valid=0,last_mod_date='"+WI.getTodaysDate()+"',last_mod_by="+strAuthID+
						  "  where PROFILE_INDEX =?";
			
			if(dbOP.executeUpdate(strSQLQuery, strProfileIndex) == -1){
				strErrMsg = "Error in Connection.Please try later";
				System.out.println("Error in Delete:"+strSQLQuery);
				return null;
			}
			return new Vector();
		}
		
		
		if(iPageAction == 3 || iPageAction == 4 ){
			// The inner join to the department table drops profiles whose department row does not
			// exist.
			strSQLQuery="select PROFILE_INDEX,HIS_MF_SERVICES_DEPT.DEPT_NAME,PROFILE_NAME,DEPT_INDEX from HIS_MF_SERVICES_PROFILE "+
						" join HIS_MF_SERVICES_DEPT on HIS_MF_SERVICES_DEPT.MF_DEPT_INDEX = HIS_MF_SERVICES_PROFILE.DEPT_INDEX "+
						"where HIS_MF_SERVICES_PROFILE.is_valid=1";
						 			
			
						
			if (iPageAction==3)        strSQLQuery+=" and PROFILE_INDEX=?";
			
			try{
				// info_index is passed even when listing all profiles, where the query has no
				// marker for it.
				rs=dbOP.getPreparedStatement(strSQLQuery, strProfileIndex).executeQuery();
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));	
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));
					
				}
				rs.close();
				if(vRetResult.size() != 0)
					return vRetResult;
				strErrMsg = "No Record Found";
				return null;
			}
			catch(SQLException sqlE){
				sqlE.printStackTrace();
				strErrMsg = "Error in opening connection";
				System.out.println(strSQLQuery);
			return null;
			}
		}
			
			
		//else perform add/edit operation..
		String strProfileName = WI.fillTextValue("profile_name");
				
		String strDeptIndex = WI.fillTextValue("dept_index");
		
		
		if(strProfileName.length() == 0){
			
			if(iPageAction == 2 || iPageAction == 1){
			strErrMsg = "Reference Name can not be Empty";
			return null;
			}
		}
		
		
		// Profile names are unique across all valid profiles, whatever their department. Edit
		// excludes the row itself.
		strSQLQuery = "select PROFILE_INDEX from HIS_MF_SERVICES_PROFILE where PROFILE_NAME=? and is_valid = 1";	
		if(iPageAction == 2)
			strSQLQuery += " and PROFILE_INDEX <> ?";

		try{
			rs = dbOP.getPreparedStatement(strSQLQuery, strProfileName, strProfileIndex).executeQuery();
			if(rs.next()){
				strErrMsg = "Duplicate entry for Profile Name is not allowed";
				rs.close();
				return null;
			}
			rs.close();
		}
		catch(SQLException sqlE){
			sqlE.printStackTrace();
			strErrMsg = "Error in Openning connection";
			System.out.println("conflict check query:"+strSQLQuery);
			return null;
		}
		
		String[] astrValues = null;
		// Array order follows the markers: department then name for the insert; name, department
		// and index for the update.
		if(iPageAction == 1){
			strSQLQuery = "insert into HIS_MF_SERVICES_PROFILE(DEPT_INDEX,PROFILE_NAME, IS_VALID) "+
						  "values(?,?,1)";
			astrValues = new String[] {strDeptIndex, strProfileName};
		}
		else{
			
			strSQLQuery = "update HIS_MF_SERVICES_PROFILE set PROFILE_NAME=?, DEPT_INDEX=? where PROFILE_INDEX=?";
			astrValues = new String[] {strProfileName, strDeptIndex, strProfileIndex};
		
		}
		if(dbOP.executeUpdate(strSQLQuery, astrValues) == -1){
			strErrMsg = "Error in Connection.Please try later";
			System.out.println("add/edit query:"+strSQLQuery);
			return null;
		}
		return new Vector();
	}
	
	
	/**
	 * Components of a service. Action 0 deletes one outright, 3 and 4 read eleven strings per
	 * component, 1 inserts and other codes update. The service comes from the service_index field
	 * or, if that is blank, from the request attribute of the same name.
	 */
	public Vector operateOnServiceComponents(DBOperation dbOP,HttpServletRequest request,int iAction){
		
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(request);
		String strAuthID = request.getSession(false) == null ? null : (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		String strServiceIndex = WI.fillTextValue("service_index");
		
		if(strServiceIndex.length() == 0 && request.getAttribute("service_index") != null)
			strServiceIndex = request.getAttribute("service_index").toString();
 		
		String strInfoIndex = WI.fillTextValue("info_index");
 
 

		if(iAction == 0){
			if(strInfoIndex.length() == 0){
				strErrMsg = "Reference index is missing.";
				return null;
			}
			
			strSQLQuery = "delete from HIS_MF_SERVICES_COMPONENT where component_index = ?";
			if(dbOP.executeUpdateWithTrans(strSQLQuery,(String)request.getSession(false).getAttribute("login_log_index"),"HIS_MF_SERVICES_COMPONENT",true, strInfoIndex) == -1){
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				return null;
			}
			
			return  vRetResult;
			
		}
		
		
		// Every action except delete needs a service.
		if(strServiceIndex.length() == 0){
			strErrMsg = "Service reference is missing.";
			return null;
		}
		
		
		 
		if(iAction == 3 || iAction == 4){
			// Only the service's is_valid is tested; component rows have no validity filter here.
			strSQLQuery=" Select COMPONENT_INDEX,HIS_MF_SERVICES_COMPONENT.MF_SERVICE_INDEX,COMPONENT_NAME, "+ 
						" UNIT_COST,QUANTITY,TOTAL_COMPONENT_COST, his_mf_services.Service_NAME, IS_INDIVIDUAL,"+
						" MF_CLASSIFICATION_INDEX,  his_mf_services.MF_DEPT_INDEX,  his_mf_services.MF_SECTION_INDEX from HIS_MF_SERVICES_COMPONENT "+		
						" join his_mf_services on(his_mf_services.mf_service_index=HIS_MF_SERVICES_COMPONENT.mf_service_index) "+		
						" where his_mf_services.IS_VALID = 1";
  			// This is always true at this point, since a blank service index has already returned,
  			// so the list is always limited to one service.
  			if(strServiceIndex.length() > 0)
    			strSQLQuery += " and HIS_MF_SERVICES_COMPONENT.MF_SERVICE_INDEX =  ?";
			
  		if(iAction == 3)        
				strSQLQuery += " and COMPONENT_INDEX=?";
				
			try{
				rs = dbOP.getPreparedStatement(strSQLQuery, strServiceIndex, strInfoIndex).executeQuery();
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
				}
				rs.close();
				if(vRetResult.size() != 0)
					return vRetResult;
				strErrMsg = "No Record Found";
				return null;
			}
			catch(SQLException sqlE){
				sqlE.printStackTrace();
				strErrMsg = "Error in opening connection";
				System.out.println(strSQLQuery);
				return null;
			}
		
		}		
			
		//else perform add/edit operation..
		String strComponentName = WI.fillTextValue("component_name");
		 
		if(strComponentName.length() == 0 ){
			if(iAction == 2 || iAction == 1){
			strErrMsg = "Component Name can not be Empty";
			return null;
		}
		}
			
		
		//Checks for duplicate entries in the table
		strSQLQuery = "select COMPONENT_INDEX from HIS_MF_SERVICES_COMPONENT where COMPONENT_NAME=?"+
 		" and MF_SERVICE_INDEX=?";
		
		// The duplicate rule is per service and ignores validity: a name used by any existing
		// component of the same service blocks the write. Edit excludes the row itself.
		if(iAction == 2)
			strSQLQuery += " and COMPONENT_INDEX <> ?";

		try{
			rs = dbOP.getPreparedStatement(strSQLQuery, strComponentName, strServiceIndex, strInfoIndex).executeQuery();
			if(rs.next()){
				strErrMsg = "Duplicate entry for Component name is not allowed";
				rs.close();
				return null;
			}
			rs.close();
		}
		catch(SQLException sqlE){
			sqlE.printStackTrace();
			strErrMsg = "Error in Openning connection";
			System.out.println("conflict check query:"+strSQLQuery);
			return null;
		}
		String[] astrValues = null;
		if(iAction == 1){
			// TOTAL_COMPONENT_COST is not computed from cost and quantity. The float 0 is
			// concatenated, so the text holds the literal 0.0.
			float flTotalCost = 0;
			strSQLQuery = "insert into HIS_MF_SERVICES_COMPONENT(COMPONENT_NAME,MF_SERVICE_INDEX,UNIT_COST, QUANTITY, TOTAL_COMPONENT_COST," +
			 " IS_INDIVIDUAL, MF_CLASSIFICATION_INDEX)"+
						  " values( ?,?,?,?,"+flTotalCost+",?,?)";
			// Six values fill six markers. Blank cost, quantity, individual flag and
			// classification go through getStrValue with "0".
			astrValues = new String[] {strComponentName, strServiceIndex, WI.getStrValue(WI.fillTextValue("unit_cost"), "0"),
				WI.getStrValue(WI.fillTextValue("quantity"), "0"), WI.getStrValue(WI.fillTextValue("is_individual"), "0"),
				WI.getStrValue(WI.fillTextValue("service_classification"), "0")};
					
		}
		else{
			// The update writes name, service, cost, individual flag and quantity;
			// TOTAL_COMPONENT_COST and the classification keep their stored values. The array
			// follows marker order, with IS_INDIVIDUAL before QUANTITY.
			strSQLQuery = " Update HIS_MF_SERVICES_COMPONENT set COMPONENT_NAME=?,"+
			" MF_SERVICE_INDEX = ?,"+
			" UNIT_COST = ?,"+
			" IS_INDIVIDUAL = ?," +
			" QUANTITY = ?"+
			" where COMPONENT_INDEX=?";
			astrValues = new String[] {strComponentName, WI.getInsertValueForDB(strServiceIndex, false, null),
				WI.getInsertValueForDB(WI.fillTextValue("unit_cost"), false, null), WI.getStrValue(WI.fillTextValue("is_individual"), "0"),
				WI.getInsertValueForDB(WI.fillTextValue("quantity"), false, null), strInfoIndex};
		}
		
		if(dbOP.executeUpdate(strSQLQuery, astrValues) == -1){
			strErrMsg = "Error in Connection.Please try later";
			System.out.println("add/edit query:"+strSQLQuery);
			return null;
		}
		return new Vector();
	}
	
	
	/**
	 * Charge prices of one component of a service. info_index holds the component and price_index
	 * the price row. Action 0 deletes a price row, 3 and 4 list rows with a computed category
	 * label, 1 inserts a whole rate set, and other codes change one row's price.
	 */
	public Vector operateOnServiceRate(DBOperation dbOP,HttpServletRequest request,int iAction){
		
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(request);
		String strAuthID = request.getSession(false) == null ? null : (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		String strServiceIndex = WI.fillTextValue("service_index");
		String strComponentIndex = WI.fillTextValue("info_index");
 		String strInfoIndex = WI.fillTextValue("price_index");
		String strSrcRoomType = WI.fillTextValue("room_type");
  		
		// Each of component, service and room type falls back to the request attribute of the same
		// name when its form field is blank.
		if(strComponentIndex.length() == 0 & request.getAttribute("component_index") != null)
			strComponentIndex = request.getAttribute("component_index").toString();
		if(strServiceIndex.length() == 0 & request.getAttribute("service_index") != null)
			strServiceIndex = request.getAttribute("service_index").toString();
 		if(strSrcRoomType.length() == 0 & request.getAttribute("room_type") != null)
			 strSrcRoomType = request.getAttribute("room_type").toString();
 		 
   		if(iAction == 0){
			if(strInfoIndex.length() == 0){
				strErrMsg = "Reference index is missing.";
				return null;
			}
			
			strSQLQuery = "delete from HIS_MF_SERVICE_COMPONENT_PRICE where price_index = ?";
			// The row is deleted, not flagged, through executeUpdateWithTrans with the session's
			// login_log_index.
			if(dbOP.executeUpdateWithTrans(strSQLQuery,(String)request.getSession(false).getAttribute("login_log_index"),"HIS_MF_SERVICES_PRICE",true, strInfoIndex) == -1){
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				return null;
			}
			
			return  vRetResult;
			
		}
		
		
		if(strServiceIndex.length() == 0){
			strErrMsg = "Service reference is missing.";
			return null;
		}
		
		
		 
		if(iAction == 3 || iAction == 4){
			// Room type is a left join, so a row whose TYPE_INDEX matches no room type keeps a
			// null TYPE_NAME, which the label logic below relies on.
			strSQLQuery="select PRICE_INDEX,HIS_MF_SERVICES_COMPONENT.Component_name,his_mf_services.SERVICE_Name, " + //3
					    " HIS_ROOM_TYPE.TYPE_NAME " +//4
					    " ,HIS_MF_SERVICE_COMPONENT_PRICE.IS_OPD,CHARGABLE_PRICE, CREATED_BY, IS_HMO, HIS_MF_SERVICE_COMPONENT_PRICE.IS_INDIVIDUAL" +//9
 						" from HIS_MF_SERVICE_COMPONENT_PRICE "+		
						" join his_mf_services on(his_mf_services.MF_SERVICE_INDEX = HIS_MF_SERVICE_COMPONENT_PRICE.service_index) "+
						" join HIS_MF_SERVICES_COMPONENT on (HIS_MF_SERVICES_COMPONENT.COMPONENT_INDEX = HIS_MF_SERVICE_COMPONENT_PRICE.COMPONENT_INDEX) "+
 						" left join HIS_ROOM_TYPE on ROOM_TYPE_INDEX = TYPE_INDEX "+
						" where HIS_MF_SERVICE_COMPONENT_PRICE.SERVICE_INDEX = ?";
			Vector vParams = new Vector();//values bound to the ? of strSQLQuery, in order.
			// The service marker always comes first, then the price row for view-one, then the
			// room type filter.
			vParams.addElement(strServiceIndex);
 		if(iAction == 3){
				strSQLQuery += " and PRICE_INDEX=?";
				vParams.addElement(strInfoIndex);
		}
		if(strSrcRoomType.length() > 0){
				strSQLQuery += " and TYPE_INDEX=?";
				vParams.addElement(strSrcRoomType);
		}
			
			try{
				rs = dbOP.getPreparedStatement(strSQLQuery, (String[]) vParams.toArray(new String[0])).executeQuery();
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));	
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					// The fourth entry is a label. With IS_INDIVIDUAL set and not "0": is_hmo 1,
					// is_opd 0 and a room type give "HMO-" plus its name (HMO-Ward). With no room
					// type: no HMO gives OPD for is_opd 1 or ER for 0, and HMO gives OPD HMO or ER
					// HMO. Anything else shows the room type name. IS_INDIVIDUAL null or "0" is
					// labelled ALL Room Type/ Catg.
					if(rs.getString(9) != null && !rs.getString(9).equals("0")){ 
						if(rs.getString(8) != null && rs.getString(8).equals("1") && rs.getString(5).equals("0") && rs.getString(4) != null)
							vRetResult.addElement("HMO-"+rs.getString(4));
						else if((rs.getString(8) == null || rs.getString(8).equals("0"))&& rs.getString(5).equals("1") && rs.getString(4) == null)
							vRetResult.addElement("OPD");
						else if((rs.getString(8) == null || rs.getString(8).equals("0"))&& rs.getString(5).equals("0") && rs.getString(4) == null)
							vRetResult.addElement("ER");
						else if((rs.getString(8) != null || rs.getString(8).equals("1"))&&rs.getString(5).equals("0") && rs.getString(4) == null)
							vRetResult.addElement("ER HMO");
						else if((rs.getString(8) != null || rs.getString(8).equals("1"))&& rs.getString(5).equals("1") && rs.getString(4) == null)
							vRetResult.addElement("OPD HMO");
 						else 
							vRetResult.addElement(rs.getString(4));
					}
					else
						vRetResult.addElement("ALL Room Type/ Catg ");
					vRetResult.addElement(rs.getString(5));	
					vRetResult.addElement(rs.getString(6));	
					vRetResult.addElement(rs.getString(7));
					
					vRetResult.addElement(rs.getString(8));	
					// Each row ends with IS_INDIVIDUAL through getStrValue with "0", after the raw
					// is_opd, price, creator and is_hmo values, making nine entries per row.
					vRetResult.addElement(WI.getStrValue(rs.getString(9), "0"));
				}
				rs.close();
				if(vRetResult.size() != 0)
					return vRetResult;
				strErrMsg = "No Record Found";
				return null;
			}
			catch(SQLException sqlE){
				sqlE.printStackTrace();
				strErrMsg = "Error in opening connection";
				System.out.println(strSQLQuery);
				return null;
			}
		
		}		
			
		//else perform add/edit operation..
 		String strSameCharge = WI.fillTextValue("same_charge");
		// same_charge "1" takes same_rate as the base rate; anything else takes opd_rate.
		String strIndivCharge = WI.fillTextValue("individual_charge");
		String strSameRate    = WI.fillTextValue("same_rate");
		String strHmoOpdRate  = WI.getStrValue(WI.fillTextValue("hmo_opd_rate"), "0");
		String strRate = "";
		String strIsOPD = "1";
		String strErRate = WI.getStrValue(WI.fillTextValue("er_rate"), "0");
		String strErHmoRate = WI.getStrValue(WI.fillTextValue("hmo_er_rate"), "0");
		// This is the count of indexed field sets the loops below read: room_type0 and price0,
		// hmo_room_type0 and hmo_price0, and so on.
		int intTotalCount =	Integer.parseInt(WI.fillTextValue("total_record"));	
 		if(strSameCharge.equals("1")){  
			strRate = strSameRate;
			strIsOPD = "1";
		} else{
			strRate = WI.fillTextValue("opd_rate");
			strIsOPD = "1";
		}
		// Normalised to "1" or "0" because it is concatenated straight into IS_INDIVIDUAL of every
		// insert.
		if(strIndivCharge.equals("1")){
			strIndivCharge = "1";
		}else{
			strIndivCharge = "0";
		}
		if(strRate.length() == 0 ){
			if(iAction == 2 || iAction == 1){
				strErrMsg = "Rate Cant be Empty";
				return null;
 			}
 		}
			
		
		// Only insert checks for duplicates. The test covers any existing price row of this
		// component and service, valid or not.
		if(iAction == 1){
		strSQLQuery = "select PRICE_INDEX from HIS_MF_SERVICE_COMPONENT_PRICE where COMPONENT_INDEX=?"+
 		" and SERVICE_INDEX=?";
System.out.print(strSQLQuery);
		try{
			rs = dbOP.getPreparedStatement(strSQLQuery, strComponentIndex, strServiceIndex).executeQuery();
			if(rs.next()){
				strErrMsg = "Duplicate entry for Price is not allowed";
				rs.close();
				return null;
			}
			rs.close();
		}
		catch(SQLException sqlE){
			sqlE.printStackTrace();
			strErrMsg = "Error in Openning connection";
			System.out.println("conflict check query:"+strSQLQuery);
			return null;
		}
			// The base row: TYPE_INDEX 0, is_opd 1 and IS_HMO 0, bound to the base rate.
			strSQLQuery = " Insert into HIS_MF_SERVICE_COMPONENT_PRICE(COMPONENT_INDEX,SERVICE_INDEX,TYPE_INDEX,is_opd,CHARGABLE_PRICE," +
						  " CREATED_BY,DATE_CREATED,IS_VALID, IS_HMO, IS_INDIVIDUAL)"+
						  " values( ?,?,'0','1',?,"+
						  strAuthID+",'"+		  WI.getTodaysDate()+"',1,0, "+strIndivCharge+")";
			if(dbOP.executeUpdate(strSQLQuery, strComponentIndex, strServiceIndex, strRate) == -1){
				strErrMsg = "Error in Connection.Please try later";
				System.out.println("add/edit query:"+strSQLQuery);
				return null;
			}
			// An individually charged component gets more rows: OPD with HMO (hmo_opd_rate), ER
			// (er_rate, is_opd 0), ER with HMO (hmo_er_rate), then one non-HMO and one HMO row per
			// posted room type. For example, total_record 3 stores 1 + 3 + 3 + 3 = 10 rows.
			if(strIndivCharge.equals("1")){
				strSQLQuery = " Insert into HIS_MF_SERVICE_COMPONENT_PRICE(COMPONENT_INDEX,SERVICE_INDEX,TYPE_INDEX,is_opd,CHARGABLE_PRICE," +
				  " CREATED_BY,DATE_CREATED,IS_VALID, IS_HMO, IS_INDIVIDUAL)"+
				  " values( ?,?,'0','1',?,"+
				 strAuthID+",'"+		  WI.getTodaysDate()+"',1,1, "+strIndivCharge+")";
				if(dbOP.executeUpdate(strSQLQuery, strComponentIndex, strServiceIndex, strHmoOpdRate) == -1){
					strErrMsg = "Error in Connection.Please try later";
					System.out.println("add/edit query:"+strSQLQuery);
					return null;
				}	
				strSQLQuery = "insert into HIS_MF_SERVICE_COMPONENT_PRICE(COMPONENT_INDEX,SERVICE_INDEX,TYPE_INDEX,is_opd,CHARGABLE_PRICE," +
				" CREATED_BY,DATE_CREATED,IS_VALID, IS_HMO, IS_INDIVIDUAL)"+
				" values( ?,?,'0','0',?,"+
				strAuthID+",'"+  WI.getTodaysDate()+"',1,0, "+strIndivCharge+")";
				if(dbOP.executeUpdate(strSQLQuery, strComponentIndex, strServiceIndex, strErRate) == -1){
					strErrMsg = "Error in Connection.Please try later";
					System.out.println("add/edit query:"+strSQLQuery);
					return null;
				}
				strSQLQuery = "insert into HIS_MF_SERVICE_COMPONENT_PRICE(COMPONENT_INDEX,SERVICE_INDEX,TYPE_INDEX,is_opd,CHARGABLE_PRICE," +
				" CREATED_BY,DATE_CREATED,IS_VALID,IS_HMO,IS_INDIVIDUAL )"+
				" values( ?,?,'0','0',?,"+
				strAuthID+",'"+  WI.getTodaysDate()+"',1,1, "+strIndivCharge+")";
				if(dbOP.executeUpdate(strSQLQuery, strComponentIndex, strServiceIndex, strErHmoRate) == -1){
					strErrMsg = "Error in Connection.Please try later";
					System.out.println("add/edit query:"+strSQLQuery);
					return null;
				}
				// Each room-type row uses is_opd 0, and its price passes through getStrValue with
				// "0".
				for(int iRate = 0; iRate < intTotalCount; iRate++){
					strSQLQuery = "insert into HIS_MF_SERVICE_COMPONENT_PRICE(COMPONENT_INDEX,SERVICE_INDEX,TYPE_INDEX,is_opd,CHARGABLE_PRICE," +
			 		" CREATED_BY,DATE_CREATED,IS_VALID, IS_HMO, IS_INDIVIDUAL)"+
				 	" values( ?,?,?,'0',?,"+strAuthID+",'"+  WI.getTodaysDate()+"',1,0, "+strIndivCharge+")";
					if(dbOP.executeUpdate(strSQLQuery, strComponentIndex, strServiceIndex, WI.fillTextValue("room_type"+iRate),
						WI.getStrValue(WI.fillTextValue("price"+iRate), "0")) == -1){
						strErrMsg = "Error in Connection.Please try later";
						System.out.println("add/edit query:"+strSQLQuery);
						return null;
					}
				}
				for(int iRate = 0; iRate < intTotalCount; iRate++){
					strSQLQuery = "insert into HIS_MF_SERVICE_COMPONENT_PRICE(COMPONENT_INDEX,SERVICE_INDEX,TYPE_INDEX,is_opd,CHARGABLE_PRICE," +
			 		" CREATED_BY,DATE_CREATED,IS_VALID, IS_HMO, IS_INDIVIDUAL)"+
				 	" values( ?,?,?,'0',?,"+strAuthID+",'"+  WI.getTodaysDate()+"',1,1, "+strIndivCharge+")";
					if(dbOP.executeUpdate(strSQLQuery, strComponentIndex, strServiceIndex, WI.fillTextValue("hmo_room_type"+iRate),
						WI.getStrValue(WI.fillTextValue("hmo_price"+iRate), "0")) == -1){
						strErrMsg = "Error in Connection.Please try later";
						System.out.println("add/edit query:"+strSQLQuery);
						return null;
					}
				}
 			}
 			
		}else{
 			System.out.print("Else");
			// Any action not handled above, normally edit, replaces the chargeable price of the
			// single price_index row with the base rate.
			strSQLQuery = "update HIS_MF_SERVICE_COMPONENT_PRICE set CHARGABLE_PRICE = ? where PRICE_INDEX = ?";
			try{
				PreparedStatement pstmtUpdate = dbOP.getPreparedStatement(strSQLQuery);
				pstmtUpdate.setString(1, strRate);
				pstmtUpdate.setString(2, strInfoIndex);
				pstmtUpdate.executeUpdate();
			}catch(SQLException sqlE){
				strErrMsg = "Error in Connection.Please try later";
				System.out.println("add/edit query:"+strSQLQuery);
				return null;
			}
		}
		return new Vector();
	}
	
	
	/**
	 * Service packages with a price, an HMO price and an optional validity window. Action 0 flags
	 * one invalid, 3 and 4 read ten values per package, 1 inserts and other codes update. Names,
	 * codes, rates and dates are written into the SQL text rather than bound.
	 */
	public Vector operateOnServicePackage(DBOperation dbOP,HttpServletRequest request,int iAction){
		
		
 		String strAuthID = request.getSession(false) == null ? null : (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
		
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(request);
		String strServiceIndex = WI.fillTextValue("service_index");
		String strInfoIndex = WI.fillTextValue("info_index");
		String strPackageName = WI.fillTextValue("package_name");
		
			
		if((iAction == 0 || iAction == 2 || iAction == 3)&& strInfoIndex.length() == 0){
			strErrMsg = "Reference index is missing.";
			return null;
		}
		 
		if(iAction == 0){
			strSQLQuery = "update HIS_MF_SERVICE_PACKAGE set is_valid = 0 where SER_PKG_INDEX = ?";
			// This is a soft delete, routed through executeUpdateWithTrans with the session's
			// login_log_index.
			if(dbOP.executeUpdateWithTrans(strSQLQuery,(String)request.getSession(false).getAttribute("login_log_index"),"HIS_MF_SERVICE_PACKAGE",true, strInfoIndex) == -1){
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				return null;
			}
			
			return  vRetResult;
			
		}
		
		 
		
		if(iAction == 3 || iAction == 4){
			strSQLQuery="select SER_PKG_INDEX,PACKAGE_NAME,PACKAGE_CODE,DESCRIPTION, PRICE,"+ 
						"  HMO_PRICE,VALID_FROM,FROM_DATE_LONG,VALID_TO,TO_DATE_LONG from HIS_MF_SERVICE_PACKAGE "+		
 						" where HIS_MF_SERVICE_PACKAGE.IS_VALID = 1";
 			if(iAction == 3)        
				strSQLQuery += " and SER_PKG_INDEX=?";
				
			try{
				rs = dbOP.getPreparedStatement(strSQLQuery, strInfoIndex).executeQuery();
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));	
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));					
					vRetResult.addElement(rs.getString(5));	
					vRetResult.addElement(rs.getString(6));
					// The two date columns are converted with ConversionTable.convertMMDDYYYY,
					// while their long companions are returned as stored.
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(7)));
					vRetResult.addElement(rs.getString(8));					
					vRetResult.addElement(ConversionTable.convertMMDDYYYY(rs.getDate(9)));					
					vRetResult.addElement(rs.getString(10));
				}
				rs.close();
				if(vRetResult.size() != 0)
					return vRetResult;
				strErrMsg = "No Record Found";
				return null;
			}
			catch(SQLException sqlE){
				sqlE.printStackTrace();
				strErrMsg = "Error in opening connection";
				System.out.println(strSQLQuery);
				return null;
			}
		
		}		
			
		//else perform add/edit operation..
		if(WI.fillTextValue("rate") == null || WI.fillTextValue("rate").length() == 0 ){
			if(iAction == 2 || iAction == 1){
				strErrMsg = "Rate Cant be Empty";
 				return null;
 			}
		}
		if(WI.fillTextValue("hmo_rate") == null || WI.fillTextValue("hmo_rate").length() == 0 ){
			if(iAction == 2 || iAction == 1){
				strErrMsg = "HMO Rate Cant be Empty";
 				return null;
 			}
		}
			

		if(strPackageName.length() == 0 ){
			if(iAction == 2 || iAction == 1){
			strErrMsg = "Package Name Cant be Empty";
			return null;
		}
		}
		
		String strPackageCode = WI.fillTextValue("package_code");
		String strRate        = WI.fillTextValue("rate");
		String strHmoRate     = WI.fillTextValue("hmo_rate");
		double dPackageRate  = 0;
		double dHmoPackageRate  = 0;
		
		String strFromDate = WI.fillTextValue("val_rate_fr");
		// Each date is kept twice: as a long, parsed from formatDate's result with Long.parseLong,
		// and as the SQL date from ConversionTable. A blank date becomes null in its SQL form.
		long lFromDateInLong = Long.parseLong(WI.getStrValue(WI.formatDate(strFromDate,28), "0"));
		String strToDate = WI.fillTextValue("val_rate_to");
		long lToDateInLong = Long.parseLong(WI.getStrValue(WI.formatDate(strToDate,28), "0"));
		if(strFromDate.length() > 0)
			strFromDate = ConversionTable.convertTOSQLDateFormat(strFromDate);
		else
			strFromDate = null;
		if(strToDate.length() > 0)
			strToDate = ConversionTable.convertTOSQLDateFormat(strToDate);
		else
			strToDate = null;
		// Both rates must be present, numeric and non-zero. Any failure, including a
		// NumberFormatException, lands in the one catch with a single message. For example, rate 0
		// or hmo_rate "abc" both give the message, while a negative rate passes.
		try 		{
			if(strRate.length() == 0)
				throw new Exception();
			if(strHmoRate.length() == 0)
				throw new Exception();
			dPackageRate = Double.parseDouble(strRate);
			if(dPackageRate == 0)
				throw new Exception();
			dHmoPackageRate  = Double.parseDouble(strHmoRate);
			if(dHmoPackageRate == 0)
				throw new Exception();
		
		}
		catch(Exception e){
			e.printStackTrace();
			strErrMsg = "Please enter valid Package Rate fee.";
			return null;
		}
			
			
		// The package name is placed in the text through getInsertValueForDB. Only edit adds a
		// marker, for its own index.
		strSQLQuery = "select SER_PKG_INDEX from HIS_MF_SERVICE_PACKAGE where IS_VALID = 1 and PACKAGE_NAME="+WI.getInsertValueForDB(strPackageName, true, null);	
		if(iAction == 2)
			strSQLQuery += " and SER_PKG_INDEX <> ?";

		try{
			// info_index is passed in both cases; only the edit query has a marker for it.
			rs = dbOP.getPreparedStatement(strSQLQuery, strInfoIndex).executeQuery();
			if(rs.next()){
				strErrMsg = "Duplicate entry for Price is not allowed";
				rs.close();
				return null;
			}
			rs.close();
		}
		catch(SQLException sqlE){
			sqlE.printStackTrace();
			strErrMsg = "Error in Openning connection";
			System.out.println("conflict check query:"+strSQLQuery);
			return null;
		}
		if(iAction == 1){
			 // Rates are concatenated as typed, after the numeric check above. Both dates appear
			 // as an SQL value and as a long, and IS_VALID starts at 1.
			 strSQLQuery = "insert into HIS_MF_SERVICE_PACKAGE"+
			  "(PACKAGE_NAME, PACKAGE_CODE,DESCRIPTION,PRICE,HMO_PRICE,VALID_FROM,FROM_DATE_LONG,VALID_TO,TO_DATE_LONG, IS_VALID,CREATED_BY,DATE_CREATED) "+
			  "values( "+WI.getInsertValueForDB(strPackageName, true, null)+","+
			  WI.getInsertValueForDB(strPackageCode, true, null)+","+
			  WI.getInsertValueForDB(WI.fillTextValue("description"), true, null)+","+
			 strRate+","+ strHmoRate+","+WI.getInsertValueForDB(strFromDate, true, null)+","+lFromDateInLong+","+WI.getInsertValueForDB(strToDate, true, null)+","+lToDateInLong+",1,"+
			 strAuthID+",'"+  WI.getTodaysDate()+"')";
			 
		}
		else{
			strSQLQuery = " Update HIS_MF_SERVICE_PACKAGE set PACKAGE_NAME="+WI.getInsertValueForDB(strPackageName, true, null)+","+
 			 " PACKAGE_CODE = "+WI.getInsertValueForDB(strPackageCode, true, null)+","+
			  " DESCRIPTION = "+WI.getInsertValueForDB(WI.fillTextValue("description"), true, null)+","+
			  " PRICE = "+strRate+","+ 
			  " HMO_PRICE = "+ strHmoRate+","+
			 " VALID_FROM = "+WI.getInsertValueForDB(strFromDate, true, null)+","+
			 " FROM_DATE_LONG = "+lFromDateInLong+","+
			 " VALID_TO = "+WI.getInsertValueForDB(strToDate, true, null)+","+
			 " TO_DATE_LONG = "+lToDateInLong+
			 " where SER_PKG_INDEX =?";
			  
		}
		
		// The insert has no markers; info_index fills the update's where marker.
		if(dbOP.executeUpdate(strSQLQuery, strInfoIndex) == -1){
			strErrMsg = "Error in Connection.Please try later";
			System.out.println("add/edit query:"+strSQLQuery);
			return null;
		}
		return vRetResult;
	}
	
/**
 * Service lines of a package. Action 0 flags one invalid; 3 and 4 read six values per line,
 * optionally for one package; 1 adds a service to a package; 2 changes the service of a line. The
 * classification comes from the form field classificatioin.
 */
public Vector operateOnServicePackageDtls(DBOperation dbOP,HttpServletRequest request,int iAction){
		
		String strAuthID = request.getSession(false) == null ? null : (String)request.getSession(false).getAttribute("userIndex");
 		if(strAuthID == null){
			strErrMsg = "You are already logged out. Please login again.";
			return null;
		}
 		
		String strSQLQuery = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		WebInterface WI = new WebInterface(request);
		String strServiceIndex = WI.fillTextValue("service_index");
		String strInfoIndex = WI.fillTextValue("info_index");
		String strPrice = WI.fillTextValue("price");
		String strServicePkgIndex = WI.fillTextValue("service_pkg_index");
 		String strClassification = WI.fillTextValue("classificatioin");
		
		 
		
		if((iAction == 0 || iAction == 2 || iAction == 3 )&& strInfoIndex.length() == 0){
			strErrMsg = "Reference index is missing.";
			return null;
		}
		
		
		if(iAction == 0){
			strSQLQuery = "update HIS_MF_SERVICE_PKG_DTLS set is_valid = 0  where PKG_DETAIL_INDEX = ?";
			if(dbOP.executeUpdateWithTrans(strSQLQuery,(String)request.getSession(false).getAttribute("login_log_index"),"HIS_MF_SERVICE_PKG_DTLS",true, strInfoIndex) == -1){
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				return null;
			}
			
			return  vRetResult;
			
		}
		
		if(iAction == 3 || iAction == 4){
 			strSQLQuery=" Select PKG_DETAIL_INDEX, HIS_MF_SERVICE_PACKAGE.SER_PKG_INDEX, PACKAGE_NAME,SER_CLASSIFICATION," +
					"HIS_MF_SERVICE_PKG_DTLS.SERVICE_INDEX, his_mf_services.SERVICE_Name "+ 
 					" from HIS_MF_SERVICE_PKG_DTLS "+
					" join HIS_MF_SERVICE_PACKAGE on HIS_MF_SERVICE_PACKAGE.SER_PKG_INDEX = HIS_MF_SERVICE_PKG_DTLS.SER_PKG_INDEX "+
					" join his_mf_services on(his_mf_services.MF_SERVICE_INDEX = HIS_MF_SERVICE_PKG_DTLS.service_index) "+
					" where HIS_MF_SERVICE_PKG_DTLS.IS_VALID = 1";
			Vector vParams = new Vector();//values bound to the ? of strSQLQuery, in order.
 		// The package filter applies only when service_pkg_index is not blank. View-one adds the
 		// line index after it, so vParams stays in marker order.
 		if(strServicePkgIndex  != null && strServicePkgIndex.length() > 0){
				strSQLQuery += " and HIS_MF_SERVICE_PKG_DTLS.SER_PKG_INDEX = ?";
				vParams.addElement(strServicePkgIndex);
		}
 		if(iAction == 3){
				strSQLQuery += " and PKG_DETAIL_INDEX=?";
				vParams.addElement(strInfoIndex);
		}
			
			try{
				rs = dbOP.getPreparedStatement(strSQLQuery, (String[]) vParams.toArray(new String[0])).executeQuery();
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));	
					vRetResult.addElement(rs.getString(2));
					vRetResult.addElement(rs.getString(3));
					vRetResult.addElement(rs.getString(4));					
					vRetResult.addElement(rs.getString(5));	
					vRetResult.addElement(rs.getString(6));
 				}
				rs.close();
				if(vRetResult.size() != 0)
					return vRetResult;
				strErrMsg = "No Record Found";
				return null;
			}
			catch(SQLException sqlE){
				sqlE.printStackTrace();
				strErrMsg = "Error in opening connection";
				System.out.println(strSQLQuery);
			return null;
			}
		
		}		
			
		//else perform add/edit operation..
	 		
		if(strServicePkgIndex.length() == 0 ){
			if(iAction == 2 || iAction == 1){
			strErrMsg = "Rate Cant be Empty";
            return null;
		}
		}
		
		
		if(strServiceIndex.length() == 0 ){
			if(iAction == 2 || iAction == 1){
			strErrMsg = "Service Cant be Empty. Try again.";
            return null;
		}
		}
		
			// A service may appear only once among the valid lines of the same package. Edit
			// excludes the line itself.
			strSQLQuery = "select PKG_DETAIL_INDEX from HIS_MF_SERVICE_PKG_DTLS where IS_VALID = 1 and SERVICE_INDEX=? and SER_PKG_INDEX = ?";	
		
			if(iAction == 2)
			strSQLQuery += " and PKG_DETAIL_INDEX <> ?";

		try{
			rs = dbOP.getPreparedStatement(strSQLQuery, strServiceIndex, strServicePkgIndex, strInfoIndex).executeQuery();
			if(rs.next()){
				strErrMsg = "Duplicate entry for Price is not allowed";
				rs.close();
				return null;
			}
			rs.close();
		}
		catch(SQLException sqlE){
			sqlE.printStackTrace();
			strErrMsg = "Error in Openning connection";
			System.out.println("conflict check query:"+strSQLQuery);
			return null;
		}
		// Other codes pass the checks above but write nothing, and still return an empty vector.
		if(iAction == 1 || iAction == 2){
			if(iAction == 1) 
				strSQLQuery = "insert into HIS_MF_SERVICE_PKG_DTLS(SER_PKG_INDEX,SERVICE_INDEX,SER_CLASSIFICATION,IS_VALID," +
				" CREATED_BY,DATE_CREATED)"+
				" values( ?,?,?,1,"+
				strAuthID+",'"+		  WI.getTodaysDate()+"')";
			else
				strSQLQuery = " Update HIS_MF_SERVICE_PKG_DTLS set SERVICE_INDEX=? where PKG_DETAIL_INDEX =?" ;
			
			System.out.print(strServiceIndex);
			// Insert binds package, service and classification; edit binds only the new service
			// and the line index.
			if(dbOP.executeUpdate(strSQLQuery, iAction == 1 ? new String[] {strServicePkgIndex, strServiceIndex, strClassification} :
				new String[] {strServiceIndex, strInfoIndex}) == -1){
				strErrMsg = "Error in Connection.Please try later";
				System.out.println("add/edit query:"+strSQLQuery);
				return null;
			}
		}
		return vRetResult;
	}
 
/**
 * Adds up the chargeable prices of all components of a service for one admission and returns the
 * total. It returns 0 with a message when nothing can be priced or a query fails. No session check
 * is made.
 */
public double GetServicePrice(DBOperation dbOP,HttpServletRequest request, String strServiceIndex,int intIsOpd,String strAdmissionIndex){
		WebInterface WI = new WebInterface(request);
		String strSQLQuery1 = null;
		String strSQLQuery2 = null;

		String strSQLQuery = null;		
		ResultSet rs = null;			
		Vector vRetResult = new Vector();
		Vector vRoomType   = null;
 		String strRoomType = null;
		String strIsHmo = null;
 		double dComponentPrice = 0d;
		String strIsOPd = null;
		
		PreparedStatement pstmtGetCompPrice= null;
		PreparedStatement pstmtGetCompPriceSame= null;
		
		// A blank index only sets the message; the call then returns the untouched total of 0.
		if(strServiceIndex.length() == 0)
			strErrMsg = " Service Index is Empty .Please select a service";
		
		if(strServiceIndex.length() > 0){			
			try{ 
				// Two statements are prepared once and reused for each component. One matches
				// individually charged prices on component, service, OPD flag, HMO flag and room
				// type; the other reads every price row of a component. The service index is bound
				// to the second marker of each before the loop.
				strSQLQuery1 =" select chargable_price from HIS_MF_SERVICE_COMPONENT_PRICE where COMPONENT_INDEX =?  and IS_INDIVIDUAL = 1"+
							 " and service_index = ? and is_OPD = ?"+
							" and is_hmo = ? and TYPE_INDEX = ?" ;
				
				if(pstmtGetCompPrice == null)
					pstmtGetCompPrice = dbOP.getPreparedStatement(strSQLQuery1);
				pstmtGetCompPrice.setString(2, strServiceIndex);
				
				if(pstmtGetCompPrice == null){
					strErrMsg = "Error in initializing prepared statement.";
					return 0d;
				}
				
				strSQLQuery2 =" select chargable_price from HIS_MF_SERVICE_COMPONENT_PRICE where COMPONENT_INDEX =?  " +
				"and service_index = ?"  ;
				
				if(pstmtGetCompPriceSame == null)
					pstmtGetCompPriceSame = dbOP.getPreparedStatement(strSQLQuery2);
				pstmtGetCompPriceSame.setString(2, strServiceIndex);
				
				if(pstmtGetCompPriceSame == null){
					strErrMsg = "Error in initializing prepared statement.";
					return 0d;
				}
				
				

				// Components are collected as pairs of index and IS_INDIVIDUAL, so the loop below
				// steps by two.
				strSQLQuery ="select COMPONENT_INDEX , IS_INDIVIDUAL from HIS_MF_SERVICES_COMPONENT where mf_service_index =?";
				 rs = dbOP.getPreparedStatement(strSQLQuery, strServiceIndex).executeQuery();
				while(rs.next()){
					vRetResult.addElement(rs.getString(1));
					vRetResult.addElement(rs.getString(2));
				}
				rs.close();
				if(vRetResult.isEmpty()){
					strErrMsg = "Price is not set.please Contact Administator.";
					return 0d;
				}
				// For example, component A, individually charged with a matching row of 250, plus
				// component B, shared with rows of 100 and 0, give a total of 350.
				for(int i =0;i<vRetResult.size();i=i+2){
					//if component is individual charge..
 					if(vRetResult.elementAt(i+1) != null && vRetResult.elementAt(i+1).equals("1")){
						
								// The admission is looked up again for each individually charged
								// component. The first entry becomes the OPD flag: "1" when the
								// admission type is "0", "0" otherwise. The second entry is the
								// room type and the third the HMO flag.
								vRoomType = getHmoRoomAdmType(dbOP, request, strAdmissionIndex);
								System.out.print(vRoomType);
 			
					if(vRoomType != null){
						strRoomType = (String)vRoomType.elementAt(1);
						
						if(vRoomType.elementAt(0).equals("0"))
							strIsOPd = "1";
						else
							strIsOPd = "0";
						
						
						strIsHmo = vRoomType.elementAt(2).toString();

					}
					pstmtGetCompPrice.setString(1, (String)vRetResult.elementAt(i));
					pstmtGetCompPrice.setString(3, strIsOPd);
					pstmtGetCompPrice.setString(4, strIsHmo);
					pstmtGetCompPrice.setString(5, strRoomType);
					// Only the first matching row counts, and a null or "0" price adds nothing.
					// For example, admission type "0", room "0" and HMO "1" select the row stored
					// with is_opd 1, IS_HMO 1 and TYPE_INDEX 0, which operateOnServiceRate fills
					// from hmo_opd_rate.
					rs = pstmtGetCompPrice.executeQuery();
					if(rs.next()){
					if(rs.getString(1) != null && !rs.getString(1).equals("0"))
						dComponentPrice += Double.parseDouble(rs.getString(1));
					
					}
					rs.close();
						
					}
					else {
					// A component not individually charged adds every price row stored for it
					// under this service, whatever its OPD, HMO, room or validity values.
					pstmtGetCompPriceSame.setString(1, (String)vRetResult.elementAt(i));
					rs = pstmtGetCompPriceSame.executeQuery();
					while(rs.next()){
					
					if(rs.getString(1) != null && !rs.getString(1).equals("0"))
						dComponentPrice += Double.parseDouble(rs.getString(1));
					
					
					}
					}
					rs.close();
				 			
				 }	
				
				
				// vRetResult cannot be empty here, so the total is returned even when it is 0.
				if(!vRetResult.isEmpty())
					return dComponentPrice;
				strErrMsg = "Price is not set.please Contact Administator.";
				
 				return 0d;
 			}
			catch(SQLException sqlE){
				System.out.println(strSQLQuery);
				strErrMsg = "Error in SQL Query.";
				sqlE.printStackTrace();
				return 0d;
			}
		}
		return dComponentPrice;
	}
	
/**
 * Describes an admission as three strings: admission type, room type index, and an HMO flag. The
 * flag is "1" when any HIS_HOSPITALIZATION_PLAN row exists for the admission. GetServicePrice uses
 * these to select individually charged prices.
 */
public Vector getHmoRoomAdmType(DBOperation dbOP, HttpServletRequest request, String strAdmissionIndex){
		
		
 		String strAuthID = request.getSession(false) == null ? null : (String)request.getSession(false).getAttribute("userIndex");
		if(strAuthID == null){
			strErrMsg = "You are already logged out.Please login again.";
			return null;
		}
		
		
 		WebInterface WI = new WebInterface(request);
		String strSQLQuery = null;
 		String strHmo = null;
		ResultSet rs = null;
		Vector vRetResult = new Vector();
		String strSQLQueryHmo = null;
 		
		// No admission yields "0","0","0". GetServicePrice reads this as OPD, room type 0 and no
		// HMO, which matches the base row that operateOnServiceRate stores with is_opd 1, IS_HMO 0
		// and TYPE_INDEX 0.
		if(strAdmissionIndex == null || strAdmissionIndex.length() == 0){
			vRetResult.addElement("0");
			vRetResult.addElement("0");
			vRetResult.addElement("0");
			return vRetResult;
		}
		strSQLQuery = " select ADM_TYPE from HIS_PATIENT_ADMINFO where is_valid=1 and " +
				"admission_index = ?";
  			try{
				rs = dbOP.getPreparedStatement(strSQLQuery, strAdmissionIndex).executeQuery();
				if(rs.next()){
					// Types "0" and "2" need no room lookup: the room type is fixed at "0", and
					// the HMO check runs here before returning early.
					if(rs.getString(1).equals("0") || rs.getString(1).equals("2")){
						vRetResult.addElement(rs.getString(1));
						vRetResult.addElement("0");
						
	 					strSQLQueryHmo = " select HOS_PLAN_INDEX from HIS_HOSPITALIZATION_PLAN where admission_index = ?";
						rs.close();
						rs = dbOP.getPreparedStatement(strSQLQueryHmo, strAdmissionIndex).executeQuery();
						vRetResult.addElement(rs.next() ? "1" : "0");
						rs.close();
 						return vRetResult;
					}
					// Type "1" reads the patient's room type: the first HIS_PATIENT_ROOM row for
					// the admission, through a left join to the room, gives ROOM_TYPE_INDEX or
					// null. The HMO query is prepared here and run after this result set is
					// closed.
					if(rs.getString(1).equals("1")){
						vRetResult.addElement(rs.getString(1));
						strSQLQuery = 
							" select ROOM_TYPE_INDEX from HIS_PATIENT_ROOM  "+
							"left join HIS_ROOM_INFO on HIS_ROOM_INFO.ROOM_INDEX = HIS_PATIENT_ROOM.ROOM_INDEX "+ 
 							"where  admission_index = ?";
						 
						
						/////checks patient's hmo profile. if it has a plan or hmo index.
						strSQLQueryHmo = " select HOS_PLAN_INDEX from HIS_HOSPITALIZATION_PLAN where admission_index = ?";
					}
					
				}
				rs.close();
				rs = null;
				rs = dbOP.getPreparedStatement(strSQLQuery, strAdmissionIndex).executeQuery();
 				// With no room row the second entry is null, and that null goes to GetServicePrice
 				// as the TYPE_INDEX value.
 				vRetResult.addElement(rs.next() ? rs.getString(1) : null);
				rs.close();

				rs = dbOP.getPreparedStatement(strSQLQueryHmo, strAdmissionIndex).executeQuery();
				if(rs.next())
				strHmo = "1";
 				rs.close();
				// Any plan row at all sets the flag; the plan's contents are not examined.
				if(strHmo != null && strHmo.equals("1"))
					vRetResult.addElement("1");
				else
					vRetResult.addElement("0");
 				return vRetResult;
			}
			catch(SQLException sqlE){
				strErrMsg = "Error in SQLQuery.";
				System.out.println(strSQLQuery);
				sqlE.printStackTrace();
				return null;
			}
		}
	 
	
	
	
}
