/*
 * Drives Bldg against the schema the test base builds. Two buildings are added with mode 1, the
 * mode 4 list must hold both names, and a blank name must make mode 1 return null.
 */
package ixlario.masterfile;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import ixlario.HisTestBase;

/** The schema built at start serves a first job: buildings are added and listed. */
class BldgStartTest extends HisTestBase {
	@Test
	void addTwoBuildingsAndListThem() {
		assertNotNull(new Bldg().operateOnBldg(dbOP, request("bldg_name", "East Wing", "no_of_floor", "3", "description", "East"), 1));
		assertNotNull(new Bldg().operateOnBldg(dbOP, request("bldg_name", "West Wing", "no_of_floor", "2", "description", "West"), 1));
		Vector vList = new Bldg().operateOnBldg(dbOP, request(), 4);
		assertTrue(vList.contains("East Wing") && vList.contains("West Wing"), vList.toString());

		// A named instance is kept because getErrMsg reports the failure of the call made on that
		// same object.
		Bldg bldg = new Bldg();
		assertNull(bldg.operateOnBldg(dbOP, request("bldg_name", "", "no_of_floor", "1"), 1));
		assertEquals("Please enter Building Name.", bldg.getErrMsg());
	}
}
