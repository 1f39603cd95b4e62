/*
 * Pins the unit that TimeTools.formatTime picks for a nanosecond count at each threshold, from
 * nanoseconds up to seconds.
 */
package fr.m2m.capture;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class TimeToolsTest {

	@Test
	void formatTimePicksUnitAtEachBoundary() {
		final Locale saved = Locale.getDefault();
		// The US locale fixes the decimal separator, and the finally block restores the saved
		// default for other tests.
		Locale.setDefault(Locale.US);
		try {
			assertEquals("999 ns", TimeTools.formatTime(999));
			assertEquals("1.00 µs", TimeTools.formatTime(1000));
			assertEquals("1.50 ms", TimeTools.formatTime(1_500_000));
			assertEquals("1.000 s", TimeTools.formatTime(1_000_000_000));
		} finally {
			Locale.setDefault(saved);
		}
	}
}
