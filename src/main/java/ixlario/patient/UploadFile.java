/*
 * Uploads an ID-card image for a student after checking that the session holds a user index. The
 * student ID comes first from the session value temp_stud, then from the stud_id parameter, then
 * from the session value stud_id, which is removed once read. Unless the student is an applicant,
 * the ID must map to a user index. The outcome message, success included, is left in strErrMsg.
 */
package ixlario.patient;

import javax.servlet.http.HttpServletRequest;

import utility.DBOperation;
import utility.HttpFileUpload;
import utility.WebInterface;

public class UploadFile  {
	String strErrMsg = null;

	public String getErrMsg(){return strErrMsg;}

public boolean uploadIDcardImage(DBOperation dbOP, HttpServletRequest req){

System.out.print("Before2:");

	// getSession(false) creates no new session, so a missing one counts as a timeout.
	if(req.getSession(false) == null){
		strErrMsg = "Session time out, Please login again.";
		return false;
	}
	String strTemp = (String)req.getSession(false).getAttribute("userIndex");
	if(strTemp == null || strTemp.length() == 0){
		strErrMsg = "Session time out, Please login again.";
		return false;
	}

	WebInterface WI = new WebInterface(req);
	boolean bolIsApplicant = false;
	String strStudentId = req.getParameter("stud_id");
	String strTempStudID = (String)req.getSession(false).getAttribute("temp_stud");
System.out.print("Before1:"+strStudentId);
	
	// temp_stud takes precedence and skips the database lookup.
	if(strTempStudID != null && strTempStudID.length() != 0) {
		//strTemp is already set here.
		strStudentId = strTempStudID;
	}else{

		if(strStudentId == null || strStudentId.trim().length() == 0){
			//get from session.
			strStudentId = (String)req.getSession(false).getAttribute("stud_id");
			if(strStudentId == null || strStudentId.trim().length() == 0){
				strErrMsg = "Student id can't be empty.";
				return false;
			}else{
				// An hr_emp value of "2" marks the student as an applicant.
				if(WI.getStrValue((String)req.getSession(false).getAttribute("hr_emp")).equals("2"))
					bolIsApplicant = true;
				
				// Removing both values makes the session ID usable for one upload only.
				req.getSession(false).removeAttribute("stud_id");
				req.getSession(false).removeAttribute("hr_emp");
			}
		}
		// Applicants skip the lookup, so strTemp keeps the session userIndex and passes the check
		// below.
		if(!bolIsApplicant)
			strTemp = dbOP.mapUIDToUIndex(strStudentId);

		if(strTemp == null || strTemp.length() == 0){
			strErrMsg = "Student does not exist on database. Please enroll the student first before uploading picture for ID.";
			return false;
		}
	}
	
	// The applicant flag is set on the request before the upload call.
	if(bolIsApplicant)
		req.setAttribute("hr_emp", "2");
System.out.print("Before:"+strStudentId);	
	HttpFileUpload fileUpload = new HttpFileUpload();
	// A null name means the upload failed, and the reason is taken from the uploader.
	strTemp = fileUpload.uploadImageFile(req,strStudentId,true);
	if(strTemp == null){
		strErrMsg = fileUpload.getErrMsg();
		return false;
	}
	strErrMsg = "File "+strTemp+" uploaded successfully.";
	return true;
}
}
