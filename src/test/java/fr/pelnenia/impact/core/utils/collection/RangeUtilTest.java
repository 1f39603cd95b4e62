/*
 * Tests RangeUtil's grouping of integers into runs of consecutive values and its overlap checks on
 * Range bounds. Inputs are given unsorted, and the ranges still come out ordered by min. A single
 * value yields a range whose min equals its max, and on a tie for the longest run the lower run is
 * kept.
 */
package fr.pelnenia.impact.core.utils.collection;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import fr.pelnenia.impact.core.utils.collection.RangeUtil.Range;

class RangeUtilTest {

	/**
	 * minMax lists each expected range as a min, max pair, so its length must be twice the number
	 * of ranges.
	 */
	private static void assertRanges(List<Range> ranges, int... minMax) {
		assertEquals(minMax.length / 2, ranges.size());
		for (int i = 0; i < ranges.size(); i++) {
			assertEquals(minMax[2 * i], ranges.get(i).min);
			assertEquals(minMax[2 * i + 1], ranges.get(i).max);
		}
	}

	@Test
	void checkOverlapSeesEnclosedRange() {
		assertTrue(RangeUtil.checkOverlap(List.of(new Range(3, 4), new Range(1, 10))));
		assertFalse(RangeUtil.checkOverlap(List.of(new Range(1, 2), new Range(4, 5))));
	}

	@Test
	void checkIntersectSeesEnclosedRange() {
		assertTrue(RangeUtil.checkIntersect(List.of(new Range(3, 4)), List.of(new Range(1, 10))));
		assertFalse(RangeUtil.checkIntersect(List.of(new Range(1, 2)), List.of(new Range(3, 4))));
	}

	@Test
	void getRangesFromListSplitsOnEveryGap() {
		// 6, 1, 5 sorts to 1, 5, 6, and the gap between 1 and 5 splits it into 1..1 and 5..6.
		assertRanges(RangeUtil.getRangesFromList(new ArrayList<>(List.of(6, 1, 5))), 1, 1, 5, 6);
		assertRanges(RangeUtil.getRangesFromList(new ArrayList<>(List.of(1, 5))), 1, 1, 5, 5);
		assertRanges(RangeUtil.getRangesFromList(List.of(7)), 7, 7);
		assertRanges(RangeUtil.getRangesFromList(Arrays.asList(1, 2, 3, 5, 6, 7, 8, 11, 12)), 1, 3, 5, 8, 11, 12);
	}

	@Test
	void getLongestRangeFromListKeepsFirstOnTie() {
		// The runs are 1..3, 5..8 and 11..12, and 5..8 wins with four values even though it
		// appears later in the input.
		assertRanges(List.of(RangeUtil.getLongestRangeFromList(Arrays.asList(11, 12, 1, 2, 3, 5, 6, 7, 8))), 5, 8);
		assertRanges(List.of(RangeUtil.getLongestRangeFromList(Arrays.asList(4, 5, 1, 2))), 1, 2);
	}
}
