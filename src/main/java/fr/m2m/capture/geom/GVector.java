/*
 * Immutable 3D vector with double components, offering scaling, dot and cross products, norm and
 * normalization; each operation returns a new vector.
 */
package fr.m2m.capture.geom;

/**
 * Represents a vector in 3D space
 */
public class GVector {

	/**
	 * Unit vectors of the three axes; NULL is the zero vector.
	 */
	public static final GVector X = new GVector(1, 0, 0);
	public static final GVector Y = new GVector(0, 1, 0);
	public static final GVector Z = new GVector(0, 0, 1);
	public static final GVector NULL = new GVector(0, 0, 0);

	private final double x, y, z;

	public GVector(double x, double y, double z) {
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

	public GVector mult(double k){
		return new GVector(k * x, k * y, k * z);
	}

	public double dot(GVector v){
		return x * v.x + y * v.y + z * v.z;
	}

	public GVector cross(GVector v){
		// Right-handed cross product; example: X.cross(Y) gives (0·0−0·1, 0·0−1·0, 1·1−0·0) =
		// (0,0,1), which is Z.
		return new GVector(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
	}

	public double getNorm(){
		// Square root of the vector's dot product with itself; example: (3,4,0) gives sqrt(25) =
		// 5.
		return Math.sqrt(dot(this));
	}

	/**
	 * Unit vector of the same direction. The zero vector gives NaN components.
	 */
	public GVector normalize(){
		// Example: (3,4,0) is scaled by 1/5 to (0.6,0.8,0).
		return mult(1 / getNorm());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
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
		GVector other = (GVector) obj;
		// As in GPoint, bit patterns are compared, so NaN components are equal and 0.0 differs
		// from -0.0.
		if (Double.doubleToLongBits(x) != Double.doubleToLongBits(other.x))
			return false;
		if (Double.doubleToLongBits(y) != Double.doubleToLongBits(other.y))
			return false;
		if (Double.doubleToLongBits(z) != Double.doubleToLongBits(other.z))
			return false;
		return true;
	}
}
