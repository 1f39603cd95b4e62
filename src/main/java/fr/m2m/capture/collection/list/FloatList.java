package fr.m2m.capture.collection.list;

import fr.m2m.capture.collection.iterator.FloatIterator;

/**
 * Read-only list of primitive float values. Implementations give size() and get(int).
 */
public interface FloatList {

	int size();

	float get(int index);

	default boolean isEmpty() {
		return size() == 0;
	}

	default FloatIterator iterator() {
		return new FloatIterator() {
			private int index = 0;
			@Override
			public boolean hasNext() {
				return index < size();
			}
			@Override
			public float next() {
				return get(index++);
			}
		};
	}

	/**
	 * View of the elements from index from to index to, both bounds inclusive.
	 */
	default FloatList subList(int from, int to) {
		// The view reads through to this list on each get, so later changes show in the view.
		final FloatList parent = this;
		return new FloatList() {
			@Override
			public int size() {
				// Both bounds are inclusive. Example: subList(2, 4) has size 3, and subList(3, 2)
				// has size 0.
				return to - from + 1;
			}
			@Override
			public float get(int index) {
				return parent.get(from + index);
			}
		};
	}
}
