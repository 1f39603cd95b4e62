/*
 * Exercises the static helpers of IntListTools and FloatListTools on lists built from varargs
 * arrays: folding, element-wise transform and zip, copying to arrays, and extracting one float per
 * object. The anonymous lists read the backing array on each get, so a later write to that array
 * shows through any view built on it. This is how the tests tell lazy views apart from copies.
 */
package fr.m2m.capture.collection.list.tools;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import fr.m2m.capture.collection.applier.IntApplier;
import fr.m2m.capture.collection.list.FloatList;
import fr.m2m.capture.collection.list.IntList;
import fr.m2m.capture.collection.opertor.unary.IntUnaryOperator;

class ListToolsTest {

	static IntList ints(int... v) {
		return new IntList() {
			public int size() { return v.length; }
			public int get(int i) { return v[i]; }
		};
	}

	static FloatList floats(float... v) {
		return new FloatList() {
			public int size() { return v.length; }
			public float get(int i) { return v[i]; }
		};
	}

	@Test
	void accumulateFoldsEveryElementLeftToRight() {
		assertEquals(10, IntListTools.accumulate(ints(1, 2, 3, 4), (a, b) -> a + b));
		// 10-1-2-3: the first element is the start value, the others are folded in order
		assertEquals(4, IntListTools.accumulate(ints(10, 1, 2, 3), (a, b) -> a - b));
		// With an explicit start value every element is folded in: 100-1-2-3 = 94.
		assertEquals(94, IntListTools.accumulate(ints(1, 2, 3), 100, (a, b) -> a - b));
		assertEquals(10f, FloatListTools.accumulate(floats(1, 2, 3, 4), (a, b) -> a + b));
		assertEquals(4f, FloatListTools.accumulate(floats(10, 1, 2, 3), (a, b) -> a - b));
		assertEquals(-6f, FloatListTools.accumulate(floats(1, 2, 3), 0, (a, b) -> a - b));
	}

	@Test
	void zipAndTransformAreLazyViewsThatCopySnapshots() {
		int[] src = {1, 2, 3};
		IntList squares = IntListTools.transform(ints(src), (IntUnaryOperator) a -> a * a);
		int[] before = IntListTools.copy(squares);
		// Only the source array changes here, so the earlier copy keeps 1 while a new copy through
		// the view squares 5 to 25.
		src[0] = 5;
		assertArrayEquals(new int[] {1, 4, 9}, before);
		assertArrayEquals(new int[] {25, 4, 9}, IntListTools.copy(squares));
		// sized to the shorter list, first list on the left
		assertArrayEquals(new int[] {-5, -18}, IntListTools.copy(IntListTools.zip(ints(src), ints(10, 20), (a, b) -> a - b)));

		assertArrayEquals(new float[] {0.5f, 1.5f}, FloatListTools.copy(FloatListTools.transform(floats(1, 3), a -> a / 2)));
		assertArrayEquals(new float[] {-1f}, FloatListTools.copy(FloatListTools.zip(floats(1, 9), floats(2), (a, b) -> a - b)));
	}

	@Test
	void applierGetsIndexAndExtractReadsProperty() {
		assertEquals(List.of("#0", "#1", "#2"), IntListTools.transform(ints(7, 8, 9), (IntApplier<String>) i -> "#" + i));
		// The applier receives the index, not the element, so the values 7 and 8 are ignored and
		// indexes 0 and 1 give 0 and 2.
		assertEquals(List.of(0, 2), FloatListTools.transform(ints(7, 8), i -> 2 * i));
		FloatList lengths = FloatListTools.extract(List.of("a", "bbb"), s -> s.length());
		assertArrayEquals(new float[] {1f, 3f}, FloatListTools.copy(lengths));
	}
}
