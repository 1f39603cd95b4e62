/*
 * Tests GPlaneStrings.scramble, a keyed character transform that restores the text when applied
 * twice with the same key.
 */
package fr.m2m.capture.geom;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GPlaneStringsTest {

	@Test
	void scramblingTwiceWithOneKeyRestoresText() {
		// The key is random, so the round trip must hold for whatever key comes back.
		final int key = GPlaneStrings.randomKey();
		final String text = "Secret key: 42!";
		assertEquals(text, GPlaneStrings.scramble(GPlaneStrings.scramble(text, key), key));
	}

	@Test
	void keyIsMaskedTo0x5FAndGrowsPerChar() {
		// 'A'=0x41: 0x41^31=0x5E '^', 32&0x5F=0 keeps 'A', 33&0x5F=1 gives '@'
		assertEquals("^A@", GPlaneStrings.scramble("AAA", 31));
	}
}
