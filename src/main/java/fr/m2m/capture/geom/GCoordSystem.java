/*
 * Immutable coordinate frame made of an origin point and up to three axis vectors. resolve turns
 * it into a GTransform, apply moves it by one, and the getters split it into axis rays. equals and
 * hashCode compare all four parts field by field and allow null fields. OXYZ is built from
 * GPoint.O and GVector.X, Y and Z.
 */
package fr.m2m.capture.geom;

public class GCoordSystem {
	
	public static final GCoordSystem OXYZ = new GCoordSystem(GPoint.O, GVector.X, GVector.Y, GVector.Z);

	private final GPoint o;
	private final GVector x, y, z;
	
	/**
	 * Axes left out are filled with GVector.NULL rather than null.
	 */
	public GCoordSystem(GPoint o, GVector x) {
		this(o, x, GVector.NULL, GVector.NULL);
	}
	
	public GCoordSystem(GPoint o, GVector x, GVector y) {
		this(o, x, y, GVector.NULL);
	}	
	
	public GCoordSystem(GPoint o, GVector x, GVector y, GVector z) {
		this.o = o;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public GPoint getO() {
		return o;
	}

	public GVector getX() {
		return x;
	}

	public GVector getY() {
		return y;
	}

	public GVector getZ() {
		return z;
	}

	public GRay getOx(){
		return new GRay(o, x);
	}

	public GRay getOy(){
		return new GRay(o, y);
	}

	public GRay getOz(){
		return new GRay(o, z);
	}
	
	public GTransform resolve(){
		// Arguments come in three groups of four, taking the X, then Y, then Z components of x, y,
		// z and o. Read as three rows, the axes and the origin become the four columns.
		return new GTransform(x.getX(), y.getX(), z.getX(), o.getX(), 
				              x.getY(), y.getY(), z.getY(), o.getY(), 
				              x.getZ(), y.getZ(), z.getZ(), o.getZ());
	}
	
	/**
	 * The origin goes through applyOnPoint and the axes through applyOnVector, since a transform
	 * treats points and vectors differently.
	 */
	public GCoordSystem apply(GTransform transform){
		return new GCoordSystem(
			transform.applyOnPoint(o), 
			transform.applyOnVector(x), 
			transform.applyOnVector(y), 
			transform.applyOnVector(z)
		);
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((o == null) ? 0 : o.hashCode());
		result = prime * result + ((x == null) ? 0 : x.hashCode());
		result = prime * result + ((y == null) ? 0 : y.hashCode());
		result = prime * result + ((z == null) ? 0 : z.hashCode());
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
		GCoordSystem other = (GCoordSystem) obj;
		if (o == null) {
			if (other.o != null)
				return false;
		} else if (!o.equals(other.o))
			return false;
		if (x == null) {
			if (other.x != null)
				return false;
		} else if (!x.equals(other.x))
			return false;
		if (y == null) {
			if (other.y != null)
				return false;
		} else if (!y.equals(other.y))
			return false;
		if (z == null) {
			if (other.z != null)
				return false;
		} else if (!z.equals(other.z))
			return false;
		return true;
	}
}
