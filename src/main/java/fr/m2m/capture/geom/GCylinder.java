/*
 * Infinite cylinder given by an axis ray and a radius. It gives the signed distance of a point to
 * the surface and projects points onto it, using the distance, project and getPoint operations of
 * GRay.
 */
package fr.m2m.capture.geom;

public class GCylinder {

	private final GRay axis;
	private final double radius;
	
	public GCylinder(GRay axis, double radius) {
		this.axis = axis;
		this.radius = radius;
	}

	public GRay getAxis() {
		return axis;
	}

	public double getRadius() {
		return radius;
	}
	
	/**
	 * Signed: positive outside, zero on the surface, negative inside. With radius 2, a point 5
	 * from the axis gives 3 and a point 1 from it gives -1.
	 */
	public double distance(GPoint p){
		return axis.distance(p) - radius; 
	}
	
	public GPoint project(GPoint p){
		// Finds the axis point nearest p, then steps radius along the unit direction from there
		// toward p, which lands on the surface.
		GPoint ap = axis.getPoint(axis.project(p));
		return ap.add(p.diff(ap).normalize().mult(radius));
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((axis == null) ? 0 : axis.hashCode());
		long temp;
		// Hashing the bit pattern matches the doubleToLongBits test in equals, keeping the two
		// consistent.
		temp = Double.doubleToLongBits(radius);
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
		GCylinder other = (GCylinder) obj;
		if (axis == null) {
			if (other.axis != null)
				return false;
		} else if (!axis.equals(other.axis))
			return false;
		if (Double.doubleToLongBits(radius) != Double.doubleToLongBits(other.radius))
			return false;
		return true;
	}
	
}
