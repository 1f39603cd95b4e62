/*
 * Path of straight segments starting at an origin, each with its own direction and parameter
 * length; each segment starts where the one before it ends. getRayIterator rebuilds the segment
 * rays in order. getPoint and intersect walk those rays while reading lengths at the same index,
 * turning one parameter along the whole path into a point, or a plane hit into such a parameter.
 */
package fr.m2m.capture.geom;

import java.util.Arrays;
import java.util.Iterator;

public class GRayPath {

	private final GPoint origin;
	private final GVector[] directions;
	private final double[] lengths;
	
	/**
	 * The two arrays must have equal, non-zero length, and they are kept as given, not copied.
	 */
	public GRayPath(GPoint origin, GVector[] directions, double[] lengths) {		
		if(directions.length != lengths.length || directions.length < 1){
			throw new IllegalArgumentException();
		}
		this.origin = origin;
		this.directions = directions;
		this.lengths = lengths;
	}

	public GPoint getOrigin() {
		return origin;
	}
	
	public double getLength(int index) {
		return lengths[index];
	}

	/**
	 * Subtracts each full segment's length until t fits; non-positive t returns the origin. With
	 * lengths {2,3}, t = 4 gives the second ray's point at 2, while t = 10 stops at the path end,
	 * the last ray's point at 3.
	 */
	public GPoint getPoint(double t){
		if(t <= 0){
			return origin;
		} else {
			int idx = 0;
			for (Iterator<GRay> it = getRayIterator(); it.hasNext();) {
				final GRay ray = it.next();
				final double length = getLength(idx++);

				if(t <= length){
					return ray.getPoint(t);
				} else if(!it.hasNext()) {
					return ray.getPoint(length);
				} else {
					t -= length;
				}
			}
		}
		throw new RuntimeException();
	}

	/**
	 * Adds full segment lengths until a segment's ray meets the plane inside that segment. With
	 * lengths {2,3}, a hit at 5 on the first ray and at 1 on the second returns 3. A hit at or
	 * behind a segment start stops the walk with the length so far, a NaN hit fails both tests and
	 * adds the full length, and with no hit the total length is returned.
	 */
	public double intersect(GPlane g){
		double t = 0;
		int idx = 0;
		for (Iterator<GRay> it = getRayIterator(); it.hasNext();) {
			final GRay ray = it.next();
			final double length = getLength(idx++);
			final double tmp = ray.intersect(g);
			if(tmp <= 0){
				break;
			} else if(tmp < length) {
				t += tmp;
				break;
			} else {
				t += length;
			}
		}
		return t;
	}

	public Iterator<GRay> getRayIterator(){
		return new Iterator<GRay>() {
			private int index = 0;
			private GPoint point = origin;
			@Override
			public boolean hasNext() {
				return index < directions.length;
			}
			@Override
			public GRay next() {
				final GRay result = new GRay(point, directions[index]);
				// Moves the start of the next ray to this ray's end, its point at its length
				// parameter.
				point = result.getPoint(lengths[index++]);
				return result;
			}
		};
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(directions);
		result = prime * result + Arrays.hashCode(lengths);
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
		GRayPath other = (GRayPath) obj;
		if (!Arrays.equals(directions, other.directions))
			return false;
		if (!Arrays.equals(lengths, other.lengths))
			return false;
		if (origin == null) {
			if (other.origin != null)
				return false;
		} else if (!origin.equals(other.origin))
			return false;
		return true;
	}
	
}
