/*
 * Checks rays, rigid transforms, coordinate systems, cylinders and ray paths on small cases that
 * can be worked by hand. The shared ray's direction has length 2, so ray parameters count steps of
 * that length, not unit lengths.
 */
package fr.m2m.capture.geom;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class GeometryTest {

	// origin (1,1,0), non-unit direction (0,2,0)
	private final GRay ray = new GRay(new GPoint(1, 1, 0), new GVector(0, 2, 0));

	@Test
	void rayMeasuresInDirectionUnitsAndToTheWholeLine() {
		// (4,7,0) minus the origin is (3,6,0). Its dot product with (0,2,0) is 12, and 12 over the
		// squared length 4 gives 3. The origin plus 3 directions is (1,7,0).
		assertEquals(3, ray.project(new GPoint(4, 7, 0)));
		assertEquals(new GPoint(1, 7, 0), ray.getPoint(3));
		assertEquals(3, ray.distance(new GPoint(4, 7, 0)));
		// This point projects to parameter -2, behind the origin, yet its distance is still 4,
		// measured to (1,-3,0) on the whole line.
		assertEquals(4, ray.distance(new GPoint(1, -3, 4)));
		// plane y + z = 5: from y=1, two steps of 2
		assertEquals(2, ray.intersect(new GPlane(new GVector(0, 1, 1), 5)));
	}

	@Test
	void transformTranslatesPointsButNotVectors() {
		// quarter turn about z, then +10 along x
		GTransform t = new GTransform(0, -1, 0, 10, 1, 0, 0, 0, 0, 0, 1, 0);
		// The matrix sends (x,y,z) to (10-y, x, z), so the origin becomes (9,1,0), while the
		// direction (0,2,0) is only rotated, to (-2,0,0).
		assertEquals(new GRay(new GPoint(9, 1, 0), new GVector(-2, 0, 0)), ray.apply(t));
		GCoordSystem cs = new GCoordSystem(new GPoint(1, 2, 3), GVector.X, GVector.Y, GVector.Z);
		assertEquals(new GCoordSystem(new GPoint(8, 1, 3), GVector.Y, new GVector(-1, 0, 0), GVector.Z), cs.apply(t));
	}

	@Test
	void resolvedCoordSystemMapsLocalToWorldCoordinates() {
		GTransform t = new GTransform(0, -1, 0, 10, 1, 0, 0, 0, 0, 0, 1, 0);
		assertEquals(new GPoint(10, 1, 0), GCoordSystem.OXYZ.apply(t).resolve().applyOnPoint(new GPoint(1, 0, 0)));
		GCoordSystem cs = new GCoordSystem(new GPoint(1, 2, 3), GVector.Y, new GVector(-1, 0, 0), GVector.Z);
		// Local (2,3,4) becomes origin + 2·Y + 3·(-1,0,0) + 4·Z = (1-3, 2+2, 3+4) = (-2,4,7).
		assertEquals(new GPoint(-2, 4, 7), cs.resolve().applyOnPoint(new GPoint(2, 3, 4)));
	}

	@Test
	void cylinderDistanceIsSignedAndProjectionLandsOnSurface() {
		GCylinder c = new GCylinder(new GRay(GPoint.O, GVector.Z), 2);
		assertEquals(3, c.distance(new GPoint(3, 4, 7)), 1e-12);
		assertEquals(-1, c.distance(new GPoint(1, 0, 5)), 1e-12);
		GPoint p = c.project(new GPoint(3, 4, 7));
		assertEquals(1.2, p.getX(), 1e-12);
		assertEquals(1.6, p.getY(), 1e-12);
		assertEquals(7, p.getZ(), 1e-12);
	}

	@Test
	void rayPathChainsSegments() {
		// 2 along x, then 3 along y
		GRayPath path = new GRayPath(GPoint.O, new GVector[] {GVector.X, GVector.Y}, new double[] {2, 3});
		assertEquals(GPoint.O, path.getPoint(-1));
		assertEquals(new GPoint(1, 0, 0), path.getPoint(1));
		assertEquals(new GPoint(2, 1.5, 0), path.getPoint(3.5));
		assertEquals(new GPoint(2, 3, 0), path.getPoint(10));

		assertEquals(3, path.intersect(new GPlane(GVector.Y, 1)));
		assertEquals(5, path.intersect(new GPlane(GVector.X, 5)), "never reached: full length");
		assertEquals(0, path.intersect(new GPlane(GVector.X, -1)), "behind the start");
	}
}
