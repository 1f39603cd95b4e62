/*
 * Tests the two duties of the double and integer validators: formatValue snaps a value to a step
 * grid, and verify checks inclusive min and max bounds. Constructors take max, min, step and, for
 * doubles, an optional grid offset. A null value always verifies and formats to null.
 */
package fr.pelnenia.impact.core.utils.validator;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ValidatorTest {

	@Test
	void doubleRoundsToShiftedGrid() {
		BasicDoubleValidator v = new BasicDoubleValidator(10., -10., 0.25);
		// 1.13 / 0.25 = 4.52 rounds to 5, giving 1.25, and the negative input mirrors this.
		assertEquals(1.25, v.formatValue(1.13));
		assertEquals(-1.25, v.formatValue(-1.13));
		// grid ..., 1.5, 2.5, 3.5, ...
		BasicDoubleValidator shifted = new BasicDoubleValidator(10., 0., 1., 0.5);
		// With offset 0.5 and step 1, 2.2 lies nearest 2.5 and 3.1 lies nearest 3.5.
		assertEquals(2.5, shifted.formatValue(2.2));
		assertEquals(3.5, shifted.formatValue(3.1));

		assertNull(v.formatValue(null));
		// A null or zero step, or a null offset, returns the value unrounded.
		assertEquals(1.13, new BasicDoubleValidator(10., 0., null).formatValue(1.13));
		assertEquals(1.13, new BasicDoubleValidator(10., 0., 0.).formatValue(1.13));
		assertEquals(1.13, new BasicDoubleValidator(10., 0., 1., null).formatValue(1.13));
	}

	@Test
	void doubleBoundsAreInclusive() {
		BasicDoubleValidator v = new BasicDoubleValidator(10., -10., 0.25);
		assertTrue(v.verify(10.) && v.verify(-10.) && v.verify(null));
		assertFalse(v.verify(10.01) || v.verify(-10.01));
		// A null max leaves the upper side unbounded.
		assertTrue(new BasicDoubleValidator(null, 0., 1.).verify(1e9));
	}

	@Test
	void integerRoundsToNearestMultiple() {
		BasicIntegerValidator v = new BasicIntegerValidator(100, -100, 5);
		// Step 5 rounds to the nearest multiple: 12 goes to 10 and 13 to 15, while -7 goes to -5
		// and -8 to -10.
		assertEquals(10, v.formatValue(12));
		assertEquals(15, v.formatValue(13));
		assertEquals(-5, v.formatValue(-7));
		assertEquals(-10, v.formatValue(-8));
		assertNull(v.formatValue(null));
		// Unlike the double validator, a null step makes formatValue return null rather than the
		// input.
		assertNull(new BasicIntegerValidator(100, 0, null).formatValue(12));
	}

	@Test
	void integerBoundsAreInclusive() {
		BasicIntegerValidator v = new BasicIntegerValidator(100, -100, 5);
		assertTrue(v.verify(100) && v.verify(-100) && v.verify(null));
		assertFalse(v.verify(101) || v.verify(-101));
		assertTrue(new BasicIntegerValidator(100, null, 1).verify(-5000));
	}
}
