package fr.m2m.capture.collection.list;

import fr.m2m.capture.collection.iterator.IntIterator;

/**
 * Read-only list of primitive int values. Implementations give size() and get(int).
 */
public interface IntList {

	int size();

	int get(int index);

	default boolean isEmpty() {
		return size() == 0;
	}

	default IntIterator iterator() {
		return new IntIterator() {
			private int index = 0;
			@Override
			public boolean hasNext() {
				return index < size();
			}
			@Override
			public int next() {
				return get(index++);
			}
		};
	}

	/**
	 * View of the elements from index from to index to, both bounds inclusive.
	 */
	default IntList subList(int from, int to) {
		// The view reads through to this list on each get, so later changes show in the view.
		final IntList parent = this;
		return new IntList() {
			@Override
			public int size() {
				// Both bounds are inclusive. Example: subList(2, 4) has size 3, and subList(3, 2)
				// has size 0.
				return to - from + 1;
			}
			@Override
			public int get(int index) {
				return parent.get(from + index);
			}
		};
	}
}
