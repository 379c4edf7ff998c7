/*
 * Saves the first file part of a multipart request as an image under a name the caller gives.
 * uploadImageFile checks the name and the extension, picks the folder, and writes the file;
 * failure gives null, with the reason kept for getErrMsg.
 */
package utility;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

/**
 * Saves an uploaded image (multipart request) as upload_img/<name>.<ext> under the web application,
 * upload_img/applicant/ when request attribute hr_emp is "2".
 */
public class HttpFileUpload{
	private String strErrMsg = null;

	public HttpFileUpload(){}

	public String getErrMsg(){
		return strErrMsg;
	}

	//returns the stored file name, null with strErrMsg on error. bolOverwrite replaces an existing file.
	public String uploadImageFile(HttpServletRequest req, String strFileName, boolean bolOverwrite){
		strErrMsg = null;
		// Names containing / or \ or ".." are refused, so the file stays inside the upload folder.
		if(strFileName == null || strFileName.trim().length() == 0 || strFileName.indexOf('/') > -1 ||
				strFileName.indexOf('\\') > -1 || strFileName.indexOf("..") > -1){
			strErrMsg = "Invalid file name.";
			return null;
		}
		try{
			Part filePart = null;
			// The first part with a submitted file name is used and the others are ignored; a
			// request that is not multipart makes getParts throw, which the catch below reports.
			for(Part part : req.getParts()){
				if(part.getSubmittedFileName() != null && part.getSubmittedFileName().length() > 0){
					filePart = part;
					break;
				}
			}
			if(filePart == null){
				strErrMsg = "Please select an image file to upload.";
				return null;
			}
			String strTemp = filePart.getSubmittedFileName();
			int iIndex = strTemp.lastIndexOf('.');
			// The extension is taken after the last dot and keeps its case, so "Photo.JPG" is
			// saved as name.JPG.
			String strExt = iIndex < 0 ? "" : strTemp.substring(iIndex + 1);
			if(!strExt.toLowerCase().matches("jpg|jpeg|gif|png|bmp")){
				strErrMsg = "File "+strTemp+" is not an image. Only jpg, jpeg, gif, png and bmp files can be uploaded.";
				return null;
			}
			String strRootPath = null;
			// getRealPath can return null, for example when the application is not unpacked, so
			// the working directory is used instead.
			if(req.getServletContext() != null)
				strRootPath = req.getServletContext().getRealPath("/");
			if(strRootPath == null)
				strRootPath = System.getProperty("user.dir");
			File fDir = new File(strRootPath, "2".equals(req.getAttribute("hr_emp")) ? "upload_img/applicant" : "upload_img");
			fDir.mkdirs();
			strFileName = strFileName+"."+strExt;
			File fUpload = new File(fDir, strFileName);
			// Checked before writing, so REPLACE_EXISTING only overwrites when bolOverwrite allows
			// it.
			if(fUpload.exists() && !bolOverwrite){
				strErrMsg = "File "+strFileName+" already exists.";
				return null;
			}
			try(InputStream in = filePart.getInputStream()){
				Files.copy(in, fUpload.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			return strFileName;
		}catch(Exception e){
			strErrMsg = "Error in uploading file : "+e.getMessage();
			return null;
		}
	}
}
