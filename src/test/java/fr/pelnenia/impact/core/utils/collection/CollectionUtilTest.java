/*
 * Exercises CollectionUtil's iterable and list helpers: chaining, filtering, stable sorting,
 * mapping, sub-ranges, reversal and cyclic neighbour lookup. Some tests change a source after
 * building a result, to show the result is a live view rather than a copy. The local list helper
 * drains any Iterable into an ArrayList, so lazy results can be compared with List.equals.
 */
package fr.pelnenia.impact.core.utils.collection;

import static org.junit.jupiter.api.Assertions.*;

import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;

class CollectionUtilTest {

	private static <T> List<T> list(Iterable<T> iterable) {
		List<T> result = new ArrayList<>();
		iterable.forEach(result::add);
		return result;
	}

	@Test
	void joinChainsSourcesAndSkipsEmptyOnes() {
		Iterable<Integer> a = List.of(1, 2), empty = List.of(), b = List.of(3);
		assertEquals(List.of(1, 2, 3), list(CollectionUtil.join(a, empty, b)));
		List<Integer> joined = CollectionUtil.join(List.of(1, 2), List.of(), List.of(3));
		assertEquals(List.of(1, 2, 3), joined);
		// The joined list holds three elements, so index 3 must fail like any access past the end
		// of a list.
		assertThrows(IndexOutOfBoundsException.class, () -> joined.get(3));
	}

	@Test
	void filterKeepsMatchesAndSkipsNulls() {
		// The null is dropped before the predicate sees it, since unboxing it for i % 2 would
		// throw.
		assertEquals(List.of(2, 4), list(CollectionUtil.filter(Arrays.asList(1, null, 2, 3, 4), i -> i % 2 == 0)));
	}

	@Test
	void sortKeepsEqualElementsInInputOrder() {
		// Strings of equal length keep their input order: a before d, and bb before cc.
		assertEquals(List.of("a", "d", "bb", "cc"),
				CollectionUtil.sort(List.of("bb", "a", "cc", "d"), Comparator.comparingInt(String::length)));
	}

	@Test
	void transformIsALazyView() {
		Iterable<Integer> source = List.of(1, 2);
		assertEquals(List.of("1", "2"), list(CollectionUtil.transform(source, String::valueOf)));
		List<Integer> values = new ArrayList<>(List.of(1, 2));
		List<Integer> tenfold = CollectionUtil.transform(values, i -> i * 10);
		// The 3 added after transform still shows up as 30, so mapping happens when the view is
		// read.
		values.add(3);
		assertEquals(List.of(10, 20, 30), tenfold);
	}

	@Test
	void limitAndReverseAreViews() {
		// Both bounds are inclusive: 2 and 4 select the elements at indexes 2, 3 and 4.
		assertEquals(List.of(2, 3, 4), CollectionUtil.limit(List.of(0, 1, 2, 3, 4, 5), 2, 4));
		assertEquals(List.of(3, 2, 1), CollectionUtil.reverse(List.of(1, 2, 3)));
	}

	@Test
	void nextAndPrevWrapAround() {
		List<String> list = List.of("a", "b", "c");
		assertEquals("b", CollectionUtil.next(list, "a"));
		assertEquals("a", CollectionUtil.next(list, "c"));
		// An element that is not in the list makes next and prev both return the first element.
		assertEquals("a", CollectionUtil.next(list, "x"));
		assertEquals("b", CollectionUtil.prev(list, "c"));
		assertEquals("c", CollectionUtil.prev(list, "a"));
		assertEquals("a", CollectionUtil.prev(list, "x"));
		assertEquals(DayOfWeek.MONDAY, CollectionUtil.next(DayOfWeek.values(), DayOfWeek.SUNDAY));
		assertEquals(DayOfWeek.SUNDAY, CollectionUtil.prev(DayOfWeek.values(), DayOfWeek.MONDAY));
	}
}
