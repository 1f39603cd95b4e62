package fr.m2m.capture.collection.applier;

/**
 * Builds an element from its index.
 */
@FunctionalInterface
public interface IntApplier<T> {

	/**
	 * Takes a primitive int index, so no Integer is boxed per call.
	 */
	T apply(int index);
}
