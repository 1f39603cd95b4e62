/*
 * Checks MathUtil's scalar helpers (clamp, rounding to a multiple, power-of-two ceiling, wrapping
 * modulo and interpolation), its integer sequences, and its min and max over primitive lists. The
 * ints, floats and doubles helpers wrap varargs arrays in anonymous lists implementing size and
 * get. Each min and max is checked on a non-empty list and an empty one.
 */
package fr.pelnenia.impact.core.utils.maths;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import fr.m2m.capture.collection.list.DoubleList;
import fr.m2m.capture.collection.list.FloatList;
import fr.m2m.capture.collection.list.IntList;

class MathUtilTest {

    private static IntList ints(int... v) {
        return new IntList() {
            public int size() { return v.length; }
            public int get(int i) { return v[i]; }
        };
    }

    private static FloatList floats(float... v) {
        return new FloatList() {
            public int size() { return v.length; }
            public float get(int i) { return v[i]; }
        };
    }

    private static DoubleList doubles(double... v) {
        return new DoubleList() {
            public int size() { return v.length; }
            public double get(int i) { return v[i]; }
        };
    }

    private static List<Integer> list(Iterable<Integer> iterable) {
        List<Integer> result = new ArrayList<>();
        iterable.forEach(result::add);
        return result;
    }

    @Test
    void clampKeepsValueWithinBounds() {
        assertEquals(3.0, MathUtil.clamp(5.0, 0.0, 3.0));
        assertEquals(0, MathUtil.clamp(-1, 0, 3));
        assertEquals(2f, MathUtil.clamp(2f, 0f, 3f));
        // Equal bounds are allowed and pin every value to that bound.
        assertEquals(4, MathUtil.clamp(9, 4, 4));
        // Reversed bounds, with min above max, throw instead of picking one bound.
        assertThrows(UnsupportedOperationException.class, () -> MathUtil.clamp(1.0, 3.0, 0.0));
    }

    @Test
    void roundGoesToTheNearestMultipleAndCeilPow2KeepsPowersOfTwo() {
        // Rounding goes to the nearest multiple of 2: 7.4 / 2 = 3.7 rounds to 4, giving 8, and the
        // negative mirrors this to -8.
        assertEquals(8, MathUtil.round(7.4, 2));
        assertEquals(-8, MathUtil.round(-7.4, 2));
        // -2.9 rounded to a multiple of 1 is -3, not the truncated -2.
        assertEquals(-3, MathUtil.round(-2.9, 1));
        // 1 is already 2^0, so it comes back unchanged, as 8 does below.
        assertEquals(1, MathUtil.ceilPow2(1));
        assertEquals(8, MathUtil.ceilPow2(5));
        assertEquals(8, MathUtil.ceilPow2(8));
    }

    @Test
    void moduloWrapsIntoLowHigh() {
        // Values wrap by the span high - low: 370 - 360 = 10, and -10 + 360 = 350.
        assertEquals(10.0, MathUtil.modulo(370.0, 0.0, 360.0), 1e-12);
        assertEquals(350.0, MathUtil.modulo(-10.0, 0.0, 360.0), 1e-12);
    }

    @Test
    void rangeIncludesBothBoundsAndCountExcludesEnd() {
        // The end value 1 is included: stepping by -2 from 5 gives 5, 3, 1.
        assertEquals(List.of(5, 3, 1), list(MathUtil.range(5, 1, -2)));
        // count(3) starts at 0 and stops before 3.
        assertEquals(List.of(0, 1, 2), list(MathUtil.count(3)));
    }

    @Test
    void minAndMaxOfPrimitiveLists() {
        assertEquals(Optional.of(-2), MathUtil.min(ints(4, -2, 7)));
        assertEquals(Optional.of(7), MathUtil.max(ints(4, -2, 7)));
        assertEquals(Optional.of(-2f), MathUtil.min(floats(4f, -2f, 7f)));
        assertEquals(Optional.of(7f), MathUtil.max(floats(4f, -2f, 7f)));
        assertEquals(Optional.of(-2.0), MathUtil.min(doubles(4, -2, 7)));
        assertEquals(Optional.of(7.0), MathUtil.max(doubles(4, -2, 7)));
    }

    @Test
    void minAndMaxOfEmptyListsAreEmpty() {
        // An empty list gives Optional.empty rather than a sentinel value or an exception.
        assertEquals(Optional.empty(), MathUtil.min(ints()));
        assertEquals(Optional.empty(), MathUtil.max(ints()));
        assertEquals(Optional.empty(), MathUtil.min(floats()));
        assertEquals(Optional.empty(), MathUtil.max(floats()));
        assertEquals(Optional.empty(), MathUtil.min(doubles()));
        assertEquals(Optional.empty(), MathUtil.max(doubles()));
    }

    @Test
    void interpolateClampsWeight() {
        // A weight of 0.25 gives 2 + 0.25 * (6 - 2) = 3, and weights below 0 or above 1 clamp to
        // the end values.
        assertEquals(3.0, MathUtil.interpolate(2, 6, 0.25));
        assertEquals(2.0, MathUtil.interpolate(2, 6, -1));
        assertEquals(6.0, MathUtil.interpolate(2, 6, 2));
    }
}
