package fr.m2m.capture.geom;

/**
 * Affine transform as a 3x4 matrix given row by row: the first three columns act on vectors, the
 * fourth is the translation added to points.
 */
public class GTransform {

	private final double m00, m01, m02, m03;
	private final double m10, m11, m12, m13;
	private final double m20, m21, m22, m23;

	public GTransform(double m00, double m01, double m02, double m03,
			double m10, double m11, double m12, double m13,
			double m20, double m21, double m22, double m23) {
		this.m00 = m00; this.m01 = m01; this.m02 = m02; this.m03 = m03;
		this.m10 = m10; this.m11 = m11; this.m12 = m12; this.m13 = m13;
		this.m20 = m20; this.m21 = m21; this.m22 = m22; this.m23 = m23;
	}

	public GPoint applyOnPoint(GPoint p){
		// The point's vector from the origin goes through the 3x3 part, then the fourth column is
		// added. Vectors get no such shift. Example: identity with m03 = 5 maps (1,2,3) to
		// (6,2,3).
		return GPoint.O.add(applyOnVector(p.diff(GPoint.O))).add(new GVector(m03, m13, m23));
	}

	public GVector applyOnVector(GVector v){
		return new GVector(
			m00 * v.getX() + m01 * v.getY() + m02 * v.getZ(),
			m10 * v.getX() + m11 * v.getY() + m12 * v.getZ(),
			m20 * v.getX() + m21 * v.getY() + m22 * v.getZ());
	}
}
