/*
 * Seeds a patient, a physician and an assistant, a ward with the patient's admission, a request
 * item, a surgery department, section and service, an operating room whose type the patient's room
 * uses, and three component prices, then drives ServiceRequest against them. The seeded indexes
 * are kept in static fields and joined into SQL or sent as request values. As these calls use
 * them, the last argument picks the operation (1 add, 2 edit, 3 view one, 4 list), and null means
 * refusal, with the reason left in getErrMsg.
 */
package ixlario.patient;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ixlario.HisTestBase;
import org.springframework.mock.web.MockHttpServletRequest;

/** Ward/service requests, surgery requests, OR schedule, doctor's orders and look-ups (J86-J92). */
class ServiceRequestTest extends HisTestBase {
	static String strPat, strPhy, strAsst, strAdm, strNs, strItem, strDept, strSect, strSvc, strRoom;

	@BeforeAll
	static void seed() {
		// Every name carries the SR10 prefix so the q look-ups that follow find the rows just
		// inserted.
		sql("insert into USER_TABLE (ID_NUMBER, FNAME, MNAME, LNAME) values ('SR10-PAT','Nora','P','Villa')");
		sql("insert into USER_TABLE (ID_NUMBER, FNAME, MNAME, LNAME) values ('SR10-PHY','Emil','Q','Roxas')");
		sql("insert into USER_TABLE (ID_NUMBER, FNAME, MNAME, LNAME) values ('SR10-ASST','Ivy','R','Tan')");
		strPat = q("select USER_INDEX from USER_TABLE where ID_NUMBER = 'SR10-PAT'");
		strPhy = q("select USER_INDEX from USER_TABLE where ID_NUMBER = 'SR10-PHY'");
		strAsst = q("select USER_INDEX from USER_TABLE where ID_NUMBER = 'SR10-ASST'");
		sql("insert into HIS_NS_LIST (NS_NAME) values ('SR10 Ward')");
		strNs = q("select NS_INDEX from HIS_NS_LIST where NS_NAME = 'SR10 Ward'");
		sql("insert into HIS_PATIENT_ADMINFO (USER_INDEX, ADM_NO, ADM_TYPE, NS_INDEX) values (" + strPat + ",'SR10-ADM',1," + strNs + ")");
		strAdm = q("select ADMISSION_INDEX from HIS_PATIENT_ADMINFO where ADM_NO = 'SR10-ADM'");
		sql("insert into HIS_MF_REQUEST_ITEM (REQUEST_NAME) values ('SR10 Wheelchair')");
		strItem = q("select REQ_ITEM_INDEX from HIS_MF_REQUEST_ITEM where REQUEST_NAME = 'SR10 Wheelchair'");
		sql("insert into HIS_MF_SERVICES_DEPT (DEPT_NAME, FG_REF) values ('SR10 Surgery',1)");
		strDept = q("select MF_DEPT_INDEX from HIS_MF_SERVICES_DEPT where DEPT_NAME = 'SR10 Surgery'");
		sql("insert into HIS_MF_SERVICES_SECTION (MF_DEPT_INDEX, SECTION_NAME, FG_REF) values (" + strDept + ",'SR10 General',2)");
		strSect = q("select MF_SECTION_INDEX from HIS_MF_SERVICES_SECTION where SECTION_NAME = 'SR10 General'");
		sql("insert into HIS_MF_SERVICES (SERVICE_NAME, MF_DEPT_INDEX, MF_SECTION_INDEX) values ('SR10 Hernia Repair'," + strDept + "," + strSect + ")");
		strSvc = q("select MF_SERVICE_INDEX from HIS_MF_SERVICES where SERVICE_NAME = 'SR10 Hernia Repair'");
		sql("insert into HIS_ROOM_TYPE (TYPE_NAME) values ('SR10 Suite')");
		String strType = q("select ROOM_TYPE_INDEX from HIS_ROOM_TYPE where TYPE_NAME = 'SR10 Suite'");
		sql("insert into HIS_ROOM_INFO (ROOM_NO, ROOM_TYPE_INDEX, NO_OF_BED) values ('SR10-OR'," + strType + ",1)");
		strRoom = q("select ROOM_INDEX from HIS_ROOM_INFO where ROOM_NO = 'SR10-OR'");
		// Puts the admitted patient in SR10-OR, whose type strType is that of the 1800 price row;
		// j88 expects that price for this admission.
		sql("insert into HIS_PATIENT_ROOM (ADMISSION_INDEX, PATIENT_INDEX, ROOM_INDEX) values (" + strAdm + "," + strPat + "," + strRoom + ")");
		// Two outpatient rows of type 0, 1000 and 250.5, which j88 expects summed to 1250.5.
		sql("insert into HIS_MF_SERVICE_COMPONENT_PRICE (SERVICE_INDEX, TYPE_INDEX, IS_OPD, CHARGABLE_PRICE) values (" + strSvc + ",0,1,1000)");
		sql("insert into HIS_MF_SERVICE_COMPONENT_PRICE (SERVICE_INDEX, TYPE_INDEX, IS_OPD, CHARGABLE_PRICE) values (" + strSvc + ",0,1,250.5)");
		sql("insert into HIS_MF_SERVICE_COMPONENT_PRICE (SERVICE_INDEX, TYPE_INDEX, IS_OPD, CHARGABLE_PRICE) values (" + strSvc + "," + strType + ",0,1800)");
	}

	@Test
	void j86j87ServiceRequestsAndStatus() {
		// The first request below names the assistant as its patient, so two patients each hold
		// one open request for the same item.
		ServiceRequest sr = new ServiceRequest();
		// no physician, reservation or priority: optional values
		assertNotNull(sr.operateOnServiceRequest(dbOP, request("request_type", strItem, "patient_index", strAsst, "admission_index", strAdm,
			"ns_index", strNs, "case_no", "SR10-C1", "request_note", "to X-ray"), 1), sr.getErrMsg());
		assertNotNull(sr.operateOnServiceRequest(dbOP, request("request_type", strItem, "patient_index", strPat, "admission_index", strAdm,
			"ns_index", strNs, "physician_index", strPhy, "priority", "2", "case_no", "SR10-C2"), 1), sr.getErrMsg());
		assertNull(sr.operateOnServiceRequest(dbOP, new MockHttpServletRequest(), 4));//no session (expired)
		// Open requests of this item come as 21 values each, so two give 42. Elements 4 and 19 are
		// the first one's item and ward names; element 21 starts the seeded patient's request,
		// whose value at offset 20 (element 41) is the physician's name.
		Vector v = sr.operateOnServiceRequest(dbOP, request("request_type", strItem), 4);
		assertNotNull(v, sr.getErrMsg());
		assertEquals(42, v.size());
		assertEquals("SR10 Wheelchair", v.elementAt(4));
		assertEquals("SR10 Ward", v.elementAt(19));
		assertEquals("Emil Q Roxas", v.elementAt(41));
		String strReq = (String) v.elementAt(21);
		// Action 2 edits the status; the view that follows reads it back at element 7.
		assertNotNull(sr.operateOnServiceRequest(dbOP, request("request_index", strReq, "req_status", "IN-PROGRESS", "is_new", "0"), 2));
		v = sr.operateOnServiceRequest(dbOP, request("request_index", strReq, "patient_index", strPat), 3);
		assertEquals("IN-PROGRESS", v.elementAt(7));
		assertNull(sr.operateOnServiceRequest(dbOP, request("patient_index", strPat), 1));
		assertEquals("please select a request", sr.getErrMsg());

		// With action 4 the open requests of the given item come back as 20 values; action 3 needs
		// request_index and gives null without it.
		v = sr.ListOpenServiceRequest(dbOP, request(), 4, strItem);
		assertEquals(20, v.size());
		assertEquals(strReq, sr.ListOpenServiceRequest(dbOP, request("request_index", strReq), 3, strItem).elementAt(0));
		assertNull(sr.ListOpenServiceRequest(dbOP, request(), 3, strItem));

		sr.ChangeRequestStatus(dbOP, request(), strReq, "APPROVED");
		assertEquals("APPROVED", q("select STATUS from HIS_REQUEST where REQ_INDEX = " + strReq));
		// one open request of a kind per patient; a closed one does not count
		assertNull(sr.operateOnServiceRequest(dbOP, request("request_type", strItem, "patient_index", strAsst, "admission_index", strAdm, "ns_index", strNs, "case_no", "SR10-C3"), 1));
		// Refused because the assistant's request from the start of this test is still open.
		assertEquals("There are pending Request.", sr.getErrMsg());
		// After closing, only the assistant's request is listed (21 values), and a new request for
		// the seeded patient is accepted.
		sr.CloseRequest(dbOP, request(), strReq);
		assertEquals(21, sr.operateOnServiceRequest(dbOP, request("request_type", strItem), 4).size());
		assertNotNull(sr.operateOnServiceRequest(dbOP, request("request_type", strItem, "patient_index", strPat, "admission_index", strAdm, "ns_index", strNs, "case_no", "SR10-C4"), 1), sr.getErrMsg());
		// The two open ones are the assistant's and the seeded patient's new request; the closed
		// one is left out by its STATUS.
		assertEquals("2", q("select count(*) from HIS_REQUEST where REQ_TYPE_INDEX = " + strItem + " and IS_VALID = 1 and STATUS != 'Closed'"));
	}

	@Test
	void j88ServicePrice() {
		ServiceRequest sr = new ServiceRequest();
		// No admission, outpatient: the two type-0 rows add up, 1000 + 250.5 = 1250.5, returned as
		// a string at element 0.
		assertEquals(1250.5, Double.parseDouble((String) sr.GetServicePrice(dbOP, request(), "SURGERY", strSvc, 1, "").elementAt(0)));
		// In-patient with the admission: the patient's room is of type strType, so the 1800 row is
		// expected.
		assertEquals(1800.0, Double.parseDouble((String) sr.GetServicePrice(dbOP, request(), "SURGERY", strSvc, 0, strAdm).elementAt(0)));
	}

	@Test
	void j89SurgeryRequests() {
		ServiceRequest sr = new ServiceRequest();
		for (String strDate : new String[] {"03/10/2027", "03/11/2027"})
			assertNotNull(sr.OperateOnSurgeryRequest(dbOP, request("service_index", strSvc, "patient_index", strPat, "surgery_date", strDate,
				"admission_date", "03/09/2027", "physician_ref", strPhy, "physician_asst", strAsst, "complain", "SR10 hernia", "notify_or", "0"),
				"SURGERY", "", 1), sr.getErrMsg());
		// The lower index is expected to be the 03/10/2027 request, as the view below checks.
		String strFirst = q("select min(SUR_REQ_INDEX) from HIS_SURGERY_REQUEST where COMPLAIN = 'SR10 hernia'");
		// View (action 3): element 1 is the surgery date in MM/dd/yyyy form, 7 the referring
		// physician and 8 the assistant.
		Vector v = sr.OperateOnSurgeryRequest(dbOP, request("sur_req_index", strFirst), "SURGERY", "", 3);
		assertEquals("03/10/2027", v.elementAt(1));
		assertEquals(strPhy, v.elementAt(7));
		assertEquals(strAsst, v.elementAt(8));
		// notifying the OR of one request leaves the others as they are
		assertNotNull(sr.OperateOnSurgeryRequest(dbOP, request("sur_req_index", strFirst, "notify_or", "1"), "SURGERY", "", 2));
		// Only one row of the two has NOTIFY_OR 1, so the edit reached only the request named by
		// sur_req_index.
		assertEquals("1", q("select count(*) from HIS_SURGERY_REQUEST where NOTIFY_OR = 1 and COMPLAIN = 'SR10 hernia'"));
		assertNull(sr.OperateOnSurgeryRequest(dbOP, request("service_index", strSvc, "surgery_date", "03/10/2027"), "SURGERY", "", 1));
		assertEquals(" Patient Index is Empty .Please select Patient.", sr.getErrMsg());
	}

	@Test
	void j90ProcedureSchedule() {
		ServiceRequest sr = new ServiceRequest();
		// A surgery request with the fixed REQUEST_INDEX 77010, so the schedule below can name it
		// by req_index.
		sql("insert into HIS_SURGERY_REQUEST (REQUEST_INDEX, PATIENT_INDEX, SERVICE_INDEX, COMPLAIN, STATUS) values (77010," + strPat + "," + strSvc + ",'SR10 sch','REQUESTED')");
		assertNotNull(sr.OperateOnProcedureSch(dbOP, request("req_index", "77010", "patient_index", strPat, "service_index", strSvc, "ot_index", strRoom,
			"surgery_date", "04/01/2027", "time_hr", "2", "time_min", "30", "time_ampm", "1", "physician_ref", strPhy, "physician_attend", strPhy,
			"complain", "SR10 sch"), "SURGERY", "", 1), sr.getErrMsg());
		assertEquals("SCH FOR APPROVAL", q("select STATUS from HIS_SURGERY_REQUEST where REQUEST_INDEX = 77010"));
		// scheduled directly, with no request
		assertNotNull(sr.OperateOnProcedureSch(dbOP, request("patient_index", strPat, "service_index", strSvc, "ot_index", strRoom,
			"surgery_date", "04/02/2027", "time_hr", "8", "time_min", "0", "time_ampm", "0", "physician_ref", strPhy, "physician_asst", strAsst,
			"physician_attend", strPhy, "complain", "SR10 direct"), "SURGERY", "", 1), sr.getErrMsg());
		// The list for the patient, with 77010 as the fourth argument, gives 27 values. Element 2
		// is a time in hours: hour 2, minute 30 and time_ampm 1 give 12 + 2 + 30/60 = 14.5;
		// element 19 is the room number.
		Vector v = sr.OperateOnProcedureSch(dbOP, request("patient_index", strPat), "SURGERY", "77010", 4);
		assertEquals(27, v.size());
		assertEquals(14.5, Double.parseDouble((String) v.elementAt(2)));
		assertEquals("SR10-OR", v.elementAt(19));
		String strSch = q("select SCH_INDEX from HIS_PROCEDURE_SCHEDULE where COMPLAIN = 'SR10 direct'");
		// an update that leaves the schedule unconfirmed
		assertNotNull(sr.OperateOnProcedureSch(dbOP, request("sch_index", strSch, "patient_index", strPat, "service_index", strSvc, "ot_index", strRoom,
			"surgery_date", "04/03/2027", "time_hr", "12", "time_min", "15", "time_ampm", "1", "patient_con", "1", "status", "RESCHEDULED"),
			"SURGERY", "", 2), sr.getErrMsg());
		// Element 6 still holds the assistant set when the schedule was made, since the edit sent
		// no physician_asst.
		v = sr.OperateOnProcedureSch(dbOP, request("sch_index", strSch), "SURGERY", "", 3);
		assertEquals("04/03/2027", v.elementAt(1));
		assertEquals("RESCHEDULED", v.elementAt(11));
		assertEquals("0", v.elementAt(20));
		assertEquals(strAsst, v.elementAt(6));
		assertNull(sr.OperateOnProcedureSch(dbOP, request("patient_index", strPat), "SURGERY", "", 2));
		assertEquals(" Reference Index is missing.", sr.getErrMsg());
	}

	@Test
	void j91DoctorsOrdersOfAdmittedPatients() {
		// One open, new lab request of the patient in the ward, with one detail for the seeded
		// service, for the doctor's-order look-up to find.
		sql("insert into HIS_LAB_REQUEST (PATIENT_INDEX, ADMISSION_INDEX, NS_INDEX, PHYSICIAN_NAME, STATUS, IS_NEW) values (" + strPat + "," + strAdm + "," + strNs + ",'Dr SR10','OPEN',1)");
		String strReq = q("select max(LAB_REQ_INDEX) from HIS_LAB_REQUEST where PHYSICIAN_NAME = 'Dr SR10'");
		sql("insert into HIS_LAB_REQ_DETAILS (LAB_REQ_INDEX, PATIENT_INDEX, ADMISSION_INDEX, SERVICE_INDEX, STATUS) values (" + strReq + "," + strPat + "," + strAdm + "," + strSvc + ",'NEW')");
		ServiceRequest sr = new ServiceRequest();
		// Looked up by ward and patient, 10 values come back, with the service name at 3 and the
		// patient's ID number at 9.
		Vector v = sr.operateOnDoctorsOrder(dbOP, request("ns_index", strNs, "patient_index", strPat));
		assertNotNull(v, sr.getErrMsg());
		assertEquals(10, v.size());
		assertEquals("SR10 Hernia Repair", v.elementAt(3));
		assertEquals("SR10-PAT", v.elementAt(9));
	}

	@Test
	void j92DepartmentAndSectionIndex() {
		ServiceRequest sr = new ServiceRequest();
		assertEquals(strDept, sr.getDeptIndex(dbOP, "SR10 Surgery"));
		assertEquals(strSect, sr.getSectionIndex(dbOP, strDept, "SR10 General"));
		assertNull(sr.getSectionIndex(dbOP, strDept, "SR10 None"));
		assertEquals("No Record found.", sr.getErrMsg());
	}
}
