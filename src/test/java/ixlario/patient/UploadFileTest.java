/*
 * Builds multipart POST requests in the session of request() and checks that UploadFile saves a
 * PNG part under the admitted patient's ID number and refuses an unknown ID or a .txt name.
 */
package ixlario.patient;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPart;
import org.springframework.mock.web.MockServletContext;

import ixlario.HisTestBase;

/** J136: an ID picture uploaded for a known ID number. */
class UploadFileTest extends HisTestBase {
	private static MockHttpServletRequest upload(String strID, String strFile) {
		// The context's base, target/i9upload, is where the upload_img folder checked below is
		// written.
		MockHttpServletRequest req = new MockHttpServletRequest(new MockServletContext("file:target/i9upload"), "POST", "/");
		req.setSession(request().getSession());
		req.setContentType("multipart/form-data");
		req.addParameter("stud_id", strID);
		req.addPart(new MockPart("file", strFile, new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2}));
		return req;
	}

	@Test
	void j136UploadIdPicture() {
		PatientSearchTest.admit(dbOP, "I9UP-1", "Ivy", "I9Photo", "2025-09-01");
		UploadFile uf = new UploadFile();
		assertTrue(uf.uploadIDcardImage(dbOP, upload("I9UP-1", "me.png")), uf.getErrMsg());
		assertEquals("File I9UP-1.png uploaded successfully.", uf.getErrMsg());
		// The part is six bytes long, so length 6 shows the whole part was written.
		assertEquals(6, new File("target/i9upload/upload_img/I9UP-1.png").length());

		assertFalse(uf.uploadIDcardImage(dbOP, upload("I9UP-NONE", "me.png")));
		assertTrue(uf.getErrMsg().startsWith("Student does not exist"));
		assertFalse(uf.uploadIDcardImage(dbOP, upload("I9UP-1", "me.txt")));
	}
}
