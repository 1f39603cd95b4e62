/*
 * Checks two real-root quartic solvers, with coefficients given from the x^4 term down, on
 * factored polynomials whose roots are known. solveQuartic is expected to return every real root,
 * repeated ones included, in ascending order, or null when there is none. solveQuartic2 is
 * expected to return only the real roots.
 */
package fr.pelnenia.impact.core.utils;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class QuarticResolverTest {

	@Test
	void solveQuarticGivesFourDistinctRootsSorted() {
		// (x-1)(x-2)(x-3)(x-4)
		assertArrayEquals(new double[] {1, 2, 3, 4}, QuarticResolver.solveQuartic(1, -10, 35, -50, 24), 1e-9);
	}

	@Test
	void solveQuarticToleratesRoundingBelowZero() {
		// (x+1)^2 (x-2)^2
		assertArrayEquals(new double[] {-1, -1, 2, 2}, QuarticResolver.solveQuartic(1, -2, -3, 4, 4), 1e-6);
		// x^4 + 1 has no real root
		assertNull(QuarticResolver.solveQuartic(1, 0, 0, 0, 1));
	}

	@Test
	void solveQuartic2AddsHalfRootAndKeepsD1Pair() {
		// (x^2-3x+2)(x^2+x+1): only d2 positive
		assertArrayEquals(new double[] {2, 1}, QuarticResolver.solveQuartic2(1, -2, 0, -1, 2), 1e-9);
		// (x^2+x-6)(x^2-2x+3): only d1 positive
		assertArrayEquals(new double[] {2, -3}, QuarticResolver.solveQuartic2(1, -1, -5, 15, -18), 1e-9);
	}

	@Test
	void solveQuartic2FindsFourRootsAndNegativeCubeRootArguments() {
		// (x-1)(x-2)(x-3)(x-4): negative discriminant
		double[] roots = QuarticResolver.solveQuartic2(1, -10, 35, -50, 24);
		// The order of the four roots from solveQuartic2 is not asserted, so they are sorted
		// before comparing.
		java.util.Arrays.sort(roots);
		assertArrayEquals(new double[] {1, 2, 3, 4}, roots, 1e-9);
		// -(x^2-3x+2)(x^2+x+1): delta1 < 0
		assertArrayEquals(new double[] {2, 1}, QuarticResolver.solveQuartic2(-1, 2, 0, 1, -2), 1e-9);
	}
}
