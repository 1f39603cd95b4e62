package fr.m2m.capture.collection.accessor.property;

/**
 * Reads a float property of an element.
 */
@FunctionalInterface
public interface FloatPropertyAccessor<T> {

	/**
	 * Returns a primitive float, so no value is boxed per element.
	 */
	float access(T element);
}
