/*
 * Immutable 3D point with double coordinates: add moves it by a GVector and diff gives the GVector
 * between two points.
 */
package fr.m2m.capture.geom;

/**
 * Represents a point in 3D space
 */
public class GPoint {

	/**
	 * The origin, which GTransform uses to turn a point into a vector and back.
	 */
	public static final GPoint O = new GPoint(0, 0, 0);

	private final double x, y, z;

	public GPoint(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public GPoint add(GVector v){
		return new GPoint(x + v.getX(), y + v.getY(), z + v.getZ());
	}

	/**
	 * The vector going from other to this point.
	 */
	public GVector diff(GPoint other){
		// Example: (5,2,0).diff((1,1,1)) gives the vector (4,1,-1).
		return new GVector(x - other.x, y - other.y, z - other.z);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		// Each coordinate's 64-bit pattern is folded to 32 bits by XOR of its halves and then
		// mixed in with the factor 31.
		temp = Double.doubleToLongBits(x);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(y);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(z);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GPoint other = (GPoint) obj;
		// Bit patterns are compared instead of using ==, so NaN equals NaN while 0.0 and -0.0
		// differ.
		if (Double.doubleToLongBits(x) != Double.doubleToLongBits(other.x))
			return false;
		if (Double.doubleToLongBits(y) != Double.doubleToLongBits(other.y))
			return false;
		if (Double.doubleToLongBits(z) != Double.doubleToLongBits(other.z))
			return false;
		return true;
	}
}
