package fr.pelnenia.impact.core.utils;

/**
 * Solves a quartic polynomial.
 */
public final class QuarticResolver {

	/**
	 * 
	 * Solves a quartic polynomial
	 * 
	 * @param a of a.x^4 + b.x^3 + c.x^2 + d.x + e
	 * @param b of a.x^4 + b.x^3 + c.x^2 + d.x + e
	 * @param c of a.x^4 + b.x^3 + c.x^2 + d.x + e
	 * @param d of a.x^4 + b.x^3 + c.x^2 + d.x + e
	 * @param e of a.x^4 + b.x^3 + c.x^2 + d.x + e
	 * @return the real roots in ascending order, or null if there is none
	 * 
	 */
	public static double[] solveQuartic(double a, double b, double c, double d, double e) {
		// Divides through by a so the rest works on a monic quartic; a of zero gives infinities or
		// NaN instead of a cubic solution.
		double inva = 1.0 / a;
		b *= inva;
		c *= inva;
		d *= inva;
		e *= inva;

		double b2 = b * b;
		// Substituting x = t - b/4 removes the cubic term, leaving t^4 + p.t^2 + q.t + r.
		double p = -0.375 * b2 + c;
		double q = 0.125 * b2 * b - 0.5 * b * c + d;
		// The constant -0.01171875 is -3/256, the t^0 coefficient of the depressed quartic.
		double r = -0.01171875 * b2 * b2 + 0.0625 * b2 * c - 0.25 * b * d + e;

		// Only one real root y of the resolvent cubic is needed to split the depressed quartic
		// into two quadratics.
		double y = solveCubicForQuartic(-0.5 * p, -r, 0.5 * r * p - 0.125 * q * q);

		double sqrp = 2.0 * y - p;
		// A value a rounding error below zero is taken as zero; clearly negative values give null.
		if (sqrp < 0.0) {
			if (sqrp > -1E-10) {
				sqrp = 0.0;
			} else {
				return null;
			}
		}

		double sqr;
		// Near zero, dividing q by sqrp would blow up, so sqr comes from y^2 - r instead.
		if (sqrp < 1E-10) {
			double sqry = y * y - r;
			if (sqry < 0.0) {
				return null;
			} else {
				sqr = Math.sqrt(sqry);
			}
		} else {
			sqrp = Math.sqrt(sqrp);
			sqr = 0.5 * q / sqrp;
		}

		// Equals 2y - p for the normal branch, or zero when sqrp was clamped.
		double spv = sqrp * sqrp;
		// Shift back from t to x, undoing the earlier substitution.
		double sp = -0.25 * b;
		double bmp = spv - 4.0 * (y - sqr);
		double bpp = spv - 4.0 * (y + sqr);
		double[] s;

		// Each non-negative discriminant adds one real pair from its quadratic factor; neither
		// gives null.
		if (bmp >= 0.0 && bpp >= 0.0) {
			double bmps = Math.sqrt(bmp);
			double bpps = Math.sqrt(bpp);
			s = new double[4];
			s[0] = -0.5 * (sqrp + bmps) + sp;
			s[1] = -0.5 * (sqrp - bmps) + sp;
			s[2] = 0.5 * (sqrp + bpps) + sp;
			s[3] = 0.5 * (sqrp - bpps) + sp;
			// Sorts
			for (int i = 1; i < s.length; i++) {
				int j = i;
				while (j > 0 && s[j - 1] > s[j]) {
					double t = s[j];
					s[j] = s[j - 1];
					s[j - 1] = t;
					j--;
				}
			}
		} else if (bmp >= 0.0) {
			double bmps = Math.sqrt(bmp);
			s = new double[2];
			s[0] = -0.5 * (sqrp + bmps) + sp;
			s[1] = -0.5 * (sqrp - bmps) + sp;
		} else if (bpp >= 0.0) {
			double bpps = Math.sqrt(bpp);
			s = new double[2];
			s[0] = 0.5 * (sqrp - bpps) + sp;
			s[1] = 0.5 * (sqrp + bpps) + sp;
		} else {
			return null;
		}
		return s;
	}

	/**
	 * Returns one real root of x^3 + a.x^2 + b.x + c, via the trigonometric form when three real
	 * roots exist and Cardano's form otherwise.
	 */
	private static final double solveCubicForQuartic(double a, double b, double c) {
		double a2 = a * a;
		double q = (a2 - 3 * b) / 9;
		double r = (a * (a2 - 4.5 * b) + 13.5 * c) / 27;
		double r2 = r * r;
		double q3 = q * q * q;

		// q^3 >= r^2 means three real roots, so r/sqrt(q^3) lies in [-1, 1] for acos.
		if (q3 - r2 >= 0) {
			double t = r / Math.sqrt(q3);
			t = Math.acos(t);
			a /= 3;
			q = -2 * Math.sqrt(q);
			return q * Math.cos(t / 3) - a ;
		} else {
			// Cube root of a non-negative value; the sign of r is restored below because Math.pow
			// rejects negative bases with a fractional exponent.
			double A = Math.pow(Math.sqrt(r2 - q3) + Math.abs(r), 1 / 3.0);
			if (r < 0) {
				return (A + q / A) - a / 3;
			} else {
				return -(A + q / A) - a / 3;
			}
		}
	}

	/**
	 * Compute using Ferrari's method.
	 * 
	 * @param a of a.x^4 + b.x^3 + c.x^2 + d.x + e
	 * @param b of a.x^4 + b.x^3 + c.x^2 + d.x + e
	 * @param c of a.x^4 + b.x^3 + c.x^2 + d.x + e
	 * @param d of a.x^4 + b.x^3 + c.x^2 + d.x + e
	 * @param e of a.x^4 + b.x^3 + c.x^2 + d.x + e
	 * @return the real roots, or null if there is none
	 */
	public static double[] solveQuartic2(double a, double b, double c,
			double d, double e) {
		double delta0 = c*c-3*b*d+12*a*e;
		double delta1 = 2*c*c*c-9*b*c*d+27*b*b*e+27*a*d*d-72*a*c*e;
		double p = (8*a*c-3*b*b)/(8*a*a);
		double q = (b*b*b-4*a*b*c+8*a*a*d)/(8*a*a*a);
		// Q is the real cube root when the discriminant is not negative; else Q is complex and
		// Q+delta0/Q is 2.sqrt(delta0).cos(phi/3), phi = acos(delta1/(2.sqrt(delta0^3))).
		double Q = delta1*delta1-4*delta0*delta0*delta0;
		if (Q<0) Q = 2*Math.sqrt(delta0)*Math.cos(Math.acos(delta1/(2*Math.sqrt(delta0*delta0*delta0)))/3);
		else {
			Q = Math.cbrt((delta1+Math.sqrt(Q))/2.);
			Q += delta0/Q;
		}
		double S = -2*p/3+ Q/(3*a);
		// S^2 below zero gives no real roots in this formulation.
		if (S<0) return null;
		S = Math.sqrt(S)/2.;
		var x1 = -b/(4*a)-S;
		var x2 = -b/(4*a)+S;
		var d1 = -4*S*S-2*p+q/S;
		var d2 = -4*S*S-2*p-q/S;
		double[] r=null;
		// Roots come in pairs; returned roots are unsorted.
		if (d1>0) {
			if (d2>0) {
				r = new double[4];
				r[0] = x1+Math.sqrt(d1)/2;
				r[1] = x1-Math.sqrt(d1)/2;
				r[2] = x2+Math.sqrt(d2)/2;
				r[3] = x2-Math.sqrt(d2)/2;
			} else {
				r = new double[2];
				r[0] = x1+Math.sqrt(d1)/2;
				r[1] = x1-Math.sqrt(d1)/2;
			}
		}
		else if (d2>0) {
			r = new double[2];
			r[0] = x2+Math.sqrt(d2)/2;
			r[1] = x2-Math.sqrt(d2)/2;
		}
		
		return r;
	}
	
}
