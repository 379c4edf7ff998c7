/*
 * Tests how a nursing station is found from the client PC's address, and the daily patient care
 * records kept per station. Stations are linked to IP addresses through HIS_NS_IP, and may also be
 * linked to a department through HIS_NS_DEPT. setNS and getNSDetails match request.getRemoteAddr
 * against these rows and store the station index and department in the session. Daily care goes
 * through operateOnDailyPatientCare: operation 1 adds, 3 views, 4 lists and 0 deletes, and an add
 * needs both the admission and the station.
 */
package ixlario.nursing;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import ixlario.HisTestBase;
import ixlario.patient.PatientSearchTest;

/** J137 nursing station of the PC, J138 daily patient care. */
class NsPatientCareTest extends HisTestBase {
	/**
	 * Builds a request from the base helper and sets its remote address to the given IP, which is
	 * the value both station lookups match on.
	 */
	private static MockHttpServletRequest fromIP(String strIP) {
		MockHttpServletRequest req = request();
		req.setRemoteAddr(strIP);
		return req;
	}

	@Test
	void j137StationOfThisPC() {
		dbOP.executeUpdateWithTrans("insert into HIS_NS_LIST (NS_NAME,NS_TYPE,IS_SERVICE) values ('I9 Ward',2,0)", null, null, false);
		dbOP.executeUpdateWithTrans("insert into HIS_NS_LIST (NS_NAME,NS_TYPE,IS_SERVICE) values ('I9 Lab',3,1)", null, null, false);
		// mapOneToOther takes the value with its SQL quotes, so the name is passed as 'I9 Ward'.
		String strWard = dbOP.mapOneToOther("HIS_NS_LIST", "NS_NAME", "'I9 Ward'", "NS_INDEX", "");
		String strLab = dbOP.mapOneToOther("HIS_NS_LIST", "NS_NAME", "'I9 Lab'", "NS_INDEX", "");
		dbOP.executeUpdateWithTrans("insert into HIS_NS_IP (NS_INDEX,IP_ADDRESS) values (" + strWard + ",'10.99.0.1')", null, null, false);
		dbOP.executeUpdateWithTrans("insert into HIS_NS_IP (NS_INDEX,IP_ADDRESS) values (" + strLab + ",'10.99.0.2')", null, null, false);
		// Only the lab station is given a department, so only its details carry a fifth element.
		dbOP.executeUpdateWithTrans("insert into HIS_NS_DEPT (NS_INDEX,DEPT_INDEX) values (" + strLab + ",44)", null, null, false);

		MockHttpServletRequest req = fromIP("10.99.0.1");
		// setNS returns the address it matched, and it also stores the station index in the
		// session under NSIndexLogin.
		assertEquals("10.99.0.1", new NsPatientCare().setNS(dbOP, req));
		assertEquals(strWard, req.getSession().getAttribute("NSIndexLogin"));
		// The details list the index, name, type and service flag, which for the ward are 2 and 0.
		assertEquals("[" + strWard + ", I9 Ward, 2, 0]", new NsPatientCare().getNSDetails(dbOP, req).toString());
		req = fromIP("10.99.0.2");
		// For a station that has a department, the department index is added to the details and
		// also stored in the session as DEPT.
		assertEquals("[" + strLab + ", I9 Lab, 3, 1, 44]", new NsPatientCare().getNSDetails(dbOP, req).toString());
		assertEquals("44", req.getSession().getAttribute("DEPT"));

		// a PC with no station gets the station message from both
		NsPatientCare ns = new NsPatientCare();
		assertNull(ns.setNS(dbOP, fromIP("10.99.0.9")));
		assertEquals("Please set Nursing Station settings for this PC.", ns.getErrMsg());
		ns = new NsPatientCare();
		assertNull(ns.getNSDetails(dbOP, fromIP("10.99.0.9")));
		assertEquals("Please set Nursing Station settings for this PC.", ns.getErrMsg());
	}

	@Test
	void j138DailyCareAddListViewDelete() {
		// admit returns the patient index at position 0 and the admission index at position 1.
		String[] astrP = PatientSearchTest.admit(dbOP, "I9NS-1", "Lea", "I9Care", "2025-08-01");
		// Station 77 has no HIS_NS_LIST row, and the adds and lists below still work with it.
		String strNs = "77";
		assertNotNull(new NsPatientCare().operateOnDailyPatientCare(dbOP, request("patient_index", astrP[0], "admission_index", astrP[1],
			"ns_index", strNs, "task", "Change dressing", "frequency", "daily", "interval", "24h", "instruction", "sterile", "pcare_date", "12/31/2099"), 1));
		assertNotNull(new NsPatientCare().operateOnDailyPatientCare(dbOP, request("patient_index", astrP[0], "admission_index", astrP[1],
			"ns_index", strNs, "task", "Vitals", "frequency", "q4h", "interval", "4h", "pcare_date", "12/30/2099"), 1));
		// the list names the INTERVAL column so the stand-in reads it
		Vector vRet = new NsPatientCare().operateOnDailyPatientCare(dbOP, request("ns_index", strNs), 4);
		// Two records of twelve elements each make 24.
		assertEquals(24, vRet.size(), String.valueOf(vRet));
		assertTrue(vRet.contains("24h") && vRet.contains("12/30/2099") && vRet.contains("Lea"));
		// The record key sits four elements before the task, so it is found by stepping back from
		// "Vitals".
		String strIdx = (String) vRet.elementAt(vRet.indexOf("Vitals") - 4);
		// The view by pcare_index puts the frequency at element 5.
		assertEquals("q4h", new NsPatientCare().operateOnDailyPatientCare(dbOP, request("pcare_index", strIdx), 3).elementAt(5));
		assertNotNull(new NsPatientCare().operateOnDailyPatientCare(dbOP, request("pcare_index", strIdx), 0));
		// After the delete, one record of twelve elements is left.
		assertEquals(12, new NsPatientCare().operateOnDailyPatientCare(dbOP, request("ns_index", strNs), 4).size());

		// a missing admission or station stops the add
		NsPatientCare ns = new NsPatientCare();
		assertNull(ns.operateOnDailyPatientCare(dbOP, request("patient_index", astrP[0], "ns_index", strNs, "task", "Walk"), 1));
		assertEquals("Admission Index is missing. Please try again.", ns.getErrMsg());
		assertNull(ns.operateOnDailyPatientCare(dbOP, request("patient_index", astrP[0], "admission_index", astrP[1], "task", "Walk"), 1));
		// The expected text has a double space, matching the message exactly.
		assertEquals("Ns Index  is missing. Please try again.", ns.getErrMsg());
		assertNull(ns.operateOnDailyPatientCare(dbOP, new MockHttpServletRequest(), 4));//no session (expired)
		assertEquals("You are already logged out.Please login again.", ns.getErrMsg());
	}
}
