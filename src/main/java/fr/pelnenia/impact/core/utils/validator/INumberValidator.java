package fr.pelnenia.impact.core.utils.validator;

/**
 * ANumberValidator holds the bounds and the resolution that these methods use.
 */
public interface INumberValidator<T extends Number> {

	/**
	 * Round the number to the validator's resolution
	 */
	T formatValue(Number valToFormat);

	/**
	 * Ensure that the number is within the validator's bounds
	 */
	boolean verify(T val);
}
