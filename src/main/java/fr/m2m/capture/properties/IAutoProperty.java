package fr.m2m.capture.properties;

/**
 * A property that is either automatic or set to a value.
 */
public interface IAutoProperty<T> {

	boolean isAuto();

	/**
	 * What this returns while isAuto() is true is left to implementations.
	 */
	T getValue();
}
