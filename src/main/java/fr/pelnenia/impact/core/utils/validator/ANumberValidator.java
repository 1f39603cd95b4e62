package fr.pelnenia.impact.core.utils.validator;

/**
 * Holds the bounds and the resolution that subclasses validate and round with.
 */
public abstract class ANumberValidator<T extends Number> implements INumberValidator<T> {

	private final T maxValue;
	private final T minValue;
	private final T resolution;

	/**
	 * type is not kept; precision is stored as the resolution getResolution returns.
	 */
	public ANumberValidator(Class<T> type, T maxVal, T minVal, T precision) {
		this.maxValue = maxVal;
		this.minValue = minVal;
		this.resolution = precision;
	}

	public T getMaxValue() {
		return maxValue;
	}

	public T getMinValue() {
		return minValue;
	}

	public T getResolution() {
		return resolution;
	}
}
