package fr.m2m.capture.geom;

/**
 * Represents the plane of the points p such that normal . (p - O) = offset
 */
public class GPlane {

	private final GVector normal;
	private final double offset;

	/**
	 * The normal is kept as given, not normalized, so the offset scales with its length.
	 */
	public GPlane(GVector normal, double offset) {
		this.normal = normal;
		this.offset = offset;
	}

	public GVector getNormal() {
		return normal;
	}

	public double getOffset() {
		return offset;
	}
}
