/*
 * Captures standard error into a buffer around each test to check the lines LogSettings writes: a
 * prefix naming the calling class, method and line, conditional messages printed once per key, and
 * two formatting helpers. takeErr drops carriage returns so the patterns hold with either line
 * ending, and it empties the buffer between checks.
 */
package fr.pelnenia.impact.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LogSettingsTest {

	private final PrintStream savedErr = System.err;
	private final ByteArrayOutputStream err = new ByteArrayOutputStream();

	@BeforeEach
	void captureErr() {
		System.setErr(new PrintStream(err, true));
	}

	@AfterEach
	void restoreErr() {
		System.setErr(savedErr);
	}

	private String takeErr() {
		final String s = err.toString().replace("\r", "");
		err.reset();
		return s;
	}

	/**
	 * Regex for the start of a prefix from this class: an escaped opening bracket, then the class
	 * name with its dots escaped.
	 */
	private static final String ME = "\\[fr\\.pelnenia\\.impact\\.core\\.LogSettingsTest\\.";

	@Test
	void prefixNamesCallingMethod() {
		assertTrue(LogSettings.getLogPrefix().matches(ME + "prefixNamesCallingMethod \\(L\\d+\\)\\] : "));
		LogSettings.printLn("hi");
		LogSettings.printLn("a", 1, 'b');
		// printLn puts digits and a semicolon before the prefix and joins its arguments without
		// spaces, so a, 1 and 'b' give a1b.
		assertTrue(takeErr().matches("\\d+;" + ME + "prefixNamesCallingMethod \\(L\\d+\\)\\] : hi\n"
				+ "\\d+;" + ME + "prefixNamesCallingMethod \\(L\\d+\\)\\] : a1b\n"));
	}

	@Test
	void printLnCondPrintsOncePerKeyUntilReset() {
		final String p = ME + "printLnCondPrintsOncePerKeyUntilReset \\(L\\d+\\)\\] : ";
		// Resetting a key that never failed prints nothing.
		LogSettings.resetCond("kCond");
		assertEquals("", takeErr());
		LogSettings.printLnCond("kCond", "m1");
		assertTrue(takeErr().matches(p + "kCond \\[KO\\] m1\n"));
		LogSettings.printLnCond("kCond", "m2");
		assertEquals("", takeErr());
		LogSettings.resetCond("kCond");
		// The second message was suppressed but still counted, so the reset reports two errors.
		assertTrue(takeErr().endsWith(" : kCond [OK] (error count=2)\n"));
		LogSettings.printLnCond("kCond", "m3");
		assertTrue(takeErr().matches(p + "kCond \\[KO\\] m3\n"));
		LogSettings.resetCond("kCond", false);
		assertTrue(takeErr().matches(p + "kCond \\[KO\\] \\(error count=1\\)\n"));
	}

	@Test
	void resetCondPrefixNamesCaller() {
		LogSettings.printLnCond("kReset", "m");
		takeErr();
		LogSettings.resetCond("kReset");
		assertTrue(takeErr().matches(ME + "resetCondPrefixNamesCaller \\(L\\d+\\)\\] : kReset \\[OK\\] \\(error count=1\\)\n"));
	}

	@Test
	void convertToIso8601() {
		assertEquals("1970-01-01T00:00:00Z", LogSettings.convertToIso8601(0));
		assertEquals("2001-09-09T01:46:40.123Z", LogSettings.convertToIso8601(1_000_000_000_123L));
	}

	@Test
	void convertByteSizeToString() {
		assertEquals("1 234 567", LogSettings.convertByteSizeToString(1234567));
		assertEquals("999", LogSettings.convertByteSizeToString(999));
		assertEquals("-1 000", LogSettings.convertByteSizeToString(-1000));
	}
}
