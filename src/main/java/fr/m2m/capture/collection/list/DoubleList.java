package fr.m2m.capture.collection.list;

import fr.m2m.capture.collection.iterator.DoubleIterator;

/**
 * Read-only list of primitive double values. Implementations give size() and get(int).
 */
public interface DoubleList {

	int size();

	double get(int index);

	default boolean isEmpty() {
		return size() == 0;
	}

	default DoubleIterator iterator() {
		// hasNext() reads size() on every call. next() relies on get() for any range check.
		return new DoubleIterator() {
			private int index = 0;
			@Override
			public boolean hasNext() {
				return index < size();
			}
			@Override
			public double next() {
				return get(index++);
			}
		};
	}
}
