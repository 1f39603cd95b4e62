/*
 * Ray arithmetic in 3D: a point at parameter t is origin + t·direction. Projection and plane
 * intersection return such a parameter, and distance returns a length in space. The direction need
 * not have unit length: project and distance divide its length out, while getPoint and intersect
 * use it as the step per unit of t.
 */
package fr.m2m.capture.geom;

/**
 * Represents an infinite ray in 3D space
 */
public class GRay {

	private final GPoint origin;
	private final GVector direction;
	
	public GRay(GPoint origin, GVector direction) {
		this.origin = origin;
		this.direction = direction;
	}
	
	public GPoint getOrigin() {
		return origin;
	}
	
	public GVector getDirection() {
		return direction;
	}

	public GPoint getPoint(double t){
		return origin.add(direction.mult(t));
	}
	
	public double project(GPoint p){
		// Divides by |d|², so t is measured in direction units; e.g. origin O, direction (2,0,0)
		// and p (4,1,0) give 8/4 = 2.
		return p.diff(origin).dot(direction) / direction.dot(direction);
	}

	public double distance(GPoint p){
		GVector u = p.diff(origin);
		// |u×d|/|d| is the distance to the full line, including the part behind the origin. In the
		// same example u×d = (0,0,-2), giving 2/2 = 1.
		return u.cross(direction).getNorm() / direction.getNorm();
	}

	public double intersect(GPlane g){
		// Solves n·(origin + t·d) = offset for t. A direction parallel to the plane makes n·d
		// zero, so the result is infinite or NaN.
		return (g.getOffset() - g.getNormal().dot(origin.diff(GPoint.O))) / g.getNormal().dot(direction);
	}
	
	public GRay apply(GTransform transform){
		return new GRay(transform.applyOnPoint(origin), transform.applyOnVector(direction));
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((direction == null) ? 0 : direction.hashCode());
		result = prime * result + ((origin == null) ? 0 : origin.hashCode());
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
		GRay other = (GRay) obj;
		if (direction == null) {
			if (other.direction != null)
				return false;
		} else if (!direction.equals(other.direction))
			return false;
		if (origin == null) {
			if (other.origin != null)
				return false;
		} else if (!origin.equals(other.origin))
			return false;
		return true;
	}
	
}
