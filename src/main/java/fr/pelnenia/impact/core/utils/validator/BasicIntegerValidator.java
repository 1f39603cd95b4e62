package fr.pelnenia.impact.core.utils.validator;

public class BasicIntegerValidator extends ANumberValidator<Integer> {

	/**
	 * Range 0 to 1000 inclusive, step 1.
	 */
	public static final INumberValidator<Integer> defaultValidator = new BasicIntegerValidator(1000, 0, 1);

	public BasicIntegerValidator(Integer maxVal, Integer minVal, Integer precision) {
		super(Integer.class, maxVal, minVal, precision);
	}

	/**
	 * Round the number to the nearest multiple of the resolution
	 */
	@Override
	public Integer formatValue(Number valToFormat) {
		// Unlike the double validator, a null resolution yields null rather than the unrounded
		// value.
		if(valToFormat != null && this.getResolution() != null)
			return (int) Math.round(valToFormat.doubleValue() / this.getResolution())*this.getResolution();
		else
			return null;
	}

	/**
	 * Ensure that the number has a value between minValue et maxValue
	 */
	@Override
	public boolean verify(Integer val) {
		// A null value or a missing bound counts as valid. Otherwise both bounds are inclusive.
		if(val == null || this.getMinValue() == null || this.getMaxValue() == null)
			return true;
		else
			return (val>=this.getMinValue()) && (val<=this.getMaxValue());
	}
}
