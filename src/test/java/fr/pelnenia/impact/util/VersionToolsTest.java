/*
 * Tests VersionTools, which parses version strings (major.minor with an optional hotfix, build
 * tag, and dev, FAKE or Test markers) into a VersionId and a packed long value. It formats that
 * value back into text and compares versions. Pre-release, dev and FAKE versions sort before the
 * plain release, and a P build sorts after it.
 */
package fr.pelnenia.impact.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import fr.pelnenia.impact.util.VersionTools.InvalidSoftwareVersion;
import fr.pelnenia.impact.util.VersionTools.VersionId;

class VersionToolsTest {

	@Test
	void parseAndFormatRoundTrip() {
		VersionId id = VersionTools.getSoftwareVersionId("3.1.2 b12 dev");
		assertEquals(3, id.getMajor());
		assertEquals(2, id.getHotfix());
		assertEquals(11, id.getCategory());
		assertEquals(12, id.getBuild());
		assertTrue(id.getDev());
		assertEquals("3.1.2 b12 dev", VersionTools.getSoftwareVersionStr(id.getId()));
		// Formatting drops a zero hotfix, so 1.3.0 P1 comes back as 1.3 P1.
		assertEquals("1.3 P1", VersionTools.getSoftwareVersionStr(VersionTools.getSoftwareVersionValue("1.3.0 P1")));
	}

	@Test
	void compareOrdersPreReleasesAndDevBuildsFirst() {
		assertTrue(VersionTools.compare("1.1 a2", "1.1") < 0);
		assertTrue(VersionTools.compare("1.3", "1.3 P1") < 0);
		assertTrue(VersionTools.compare("1.3 a5 dev", "1.3 a5") < 0);
		assertTrue(VersionTools.compare("1.3.1 dev", "1.3.1") < 0);
		// A trailing Test marker does not change the comparison, and a build tag joined by a dot
		// is accepted.
		assertEquals(0, VersionTools.compare("1.0.b4", "1.0.b4 Test"));
	}

	@Test
	void fakeVersionSortsBeforeAndKeepsItsMarker() {
		assertTrue(VersionTools.getSoftwareVersionId("3.4 FAKE").getFakeVersion());
		assertTrue(VersionTools.compare("3.4 FAKE", "3.4") < 0);
		assertEquals("3.4 a2 FAKE", VersionTools.getSoftwareVersionStr(VersionTools.getSoftwareVersionValue("3.4 a2 FAKE")));
		assertEquals("3.4 FAKE", VersionTools.formatSoftwareVersion("3.4 FAKE"));
	}

	@Test
	void formatRefusesDecoratedPublicRelease() {
		assertEquals("1.3.1", VersionTools.formatSoftwareVersion("1.3.1"));
		assertEquals("1.1 a1 Test", VersionTools.formatSoftwareVersion("1.1 a1 Test"));
		// A Test marker on a version with no build tag is refused, while 1.1 a1 Test is kept as
		// given.
		assertThrows(InvalidSoftwareVersion.class, () -> VersionTools.formatSoftwareVersion("1.0 Test"));
	}

	@Test
	void invalidVersionsThrow() {
		assertThrows(InvalidSoftwareVersion.class, () -> VersionTools.getSoftwareVersionId("3"));
		// A bare major and a version missing its minor number are both refused.
		assertThrows(InvalidSoftwareVersion.class, () -> VersionTools.getSoftwareVersionId("1.b4"));
		// Zero is not accepted as a packed version value.
		assertThrows(InvalidSoftwareVersion.class, () -> VersionTools.getSoftwareVersionStr(0L));
	}
}
