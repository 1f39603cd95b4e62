package fr.pelnenia.impact.core.utils.validator;

/**
 * Double validator whose rounding grid can be shifted by an offset. For example, resolution 1 with
 * offset 0.5 gives the grid ..., 1.5, 2.5, ...
 */
public class BasicDoubleValidator extends ANumberValidator<Double> {

	private final Double offset;

	/**
	 * Range 0 to 10000 inclusive, rounded to 0.01 with no offset.
	 */
	public static final INumberValidator<Double> defaultValidator = new BasicDoubleValidator(10000., 0., 0.01);

	public BasicDoubleValidator(Double maxVal, Double minVal, Double precision) {
		this(maxVal, minVal, precision, 0.);
	}

	public BasicDoubleValidator(Double maxVal, Double minVal, Double precision, Double offset) {
		super(Double.class, maxVal, minVal, precision);
		this.offset = offset;
	}

	/**
	 * Get the configured offset
	 */
	public Double getOffset() {
		return this.offset;
	}

	/**
	 * Round the number to the nearest multiple of the resolution, shifted by the offset
	 */
	@Override
	public Double formatValue(Number valToFormat) {
		if(valToFormat != null) {
			// A null or zero resolution, or a null offset, disables rounding and returns the value
			// as a plain double.
			if(this.getResolution() == null || this.getResolution() == 0. || this.offset == null)
				return valToFormat.doubleValue();
			else
				return Math.round((valToFormat.doubleValue()-this.offset) / this.getResolution())*this.getResolution() + this.offset;
		}
		else
			return null;
	}

	/**
	 * Ensure that the number has a value between minValue et maxValue
	 */
	@Override
	public boolean verify(Double val) {
		// A null value or a missing bound counts as valid, so a validator without bounds accepts
		// everything.
		if(val == null || this.getMinValue() == null || this.getMaxValue() == null)
			return true;

		// Both bounds are inclusive.
		return ((val>=this.getMinValue()) && (val<=this.getMaxValue()));
	}
}
