package fr.pelnenia.impact.core.utils.maths;

import fr.m2m.capture.collection.iterator.DoubleIterator;
import fr.m2m.capture.collection.iterator.FloatIterator;
import fr.m2m.capture.collection.iterator.IntIterator;
import fr.m2m.capture.collection.list.DoubleList;
import fr.m2m.capture.collection.list.FloatList;
import fr.m2m.capture.collection.list.IntList;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

/**
 * Helping class with various basics math utils functions.
 */
public class MathUtil {
    
    /**
     * Throws when the bounds are inverted; equal bounds are allowed and always return that bound.
     */
    public static double clamp(double value, double min, double max) {
        if (max < min) {
            throw new UnsupportedOperationException();
        }
        
        return (value < min)
                ? min
                : (value > max)
                    ? max
                    : value; 
    }

    /**
     * Same contract as the double version: max < min throws, and max == min returns that value.
     */
    public static int clamp(int value, int min, int max) {
        if (max < min) {
            throw new UnsupportedOperationException();
        }
        
        return (value < min)
                ? min
                : (value > max)
                    ? max
                    : value; 
    }

    /**
     * Same contract as the double version, applied to floats.
     */
    public static float clamp(float value, float min, float max) {
        if (max < min) {
            throw new UnsupportedOperationException();
        }
        
        return (value < min)
                ? min
                : (value > max)
                    ? max
                    : value; 
    }

    /**
     * The weight t is clamped to [0, 1], so the result never leaves the segment between a and b.
     * Example: a=2, b=6, t=0.25 gives 3.
     */
    public static double interpolate(double a, double b, double t) {
        if (t <= 0) {
            return a;
        } else if (t >= 1) {
            return b;
        } else {
            return t * b + (1 - t) * a;
        }
    }

    /**
     * Wraps value into [low, high) by shifting it a whole number of ranges. Example: value=370,
     * low=0, high=360 gives 10; value=-10 gives 350.
     */
    public static double modulo(double value, double low, double high) {
        double range = high - low;
        // Math.floor rounds toward negative infinity, so values below low are shifted up rather
        // than toward zero.
        value -= Math.floor((value - low) / range) * range;
        return value;
    }

    /**
     * Rotate the vector ( x, y ) by given angle.
     * <p>
     * The rotation result is given as the array [ cos(angle) * x - sin(angle) * y , sin(angle) * x + cos(angle) * y ] where angle is
     * the angle of rotation of value [cosAndSin] = [ cos(angle) , sin(angle) ]
     * 
     * @param x
     * @param y
     * @param cosAndSin The angle of rotation, given as the array, cosAndSin = [cos(angle), sin(angle)]
     * @return The vector of value the rotation of [x,y] by an angle given by cosAndSin as [ cos(angle) * x - sin(angle) * y , sin(angle) * x + cos(angle) * y ]
     */
    public static double[] rotate(double x, double y, double[] cosAndSin) {
        // cosAndSin must hold at least two entries, cos first and sin second; the angle itself is
        // never passed in.
        return new double[] {       x * cosAndSin[0] - y * cosAndSin[1]     ,   y * cosAndSin[0] + x * cosAndSin[1]  };
    }

    /**
     * Works like the double version: the float difference is promoted to double by Math.floor, so
     * the result is returned as double.
     */
    public static double modulo(float value, float low, float high) {
        float range = high - low;
        value -= Math.floor((value - low) / range) * range;
        return value;
    }

    /**
     * Rotate the vector ( x, y ) by given angle.
     * <p>
     * The rotation result is given as the array [ cos(angle) * x - sin(angle) * y , sin(angle) * x + cos(angle) * y ] where angle is
     * the angle of rotation of value [cosAndSin] = [ cos(angle) , sin(angle) ]
     * 
     * @param x
     * @param y
     * @param cosAndSin The angle of rotation, given as the array, cosAndSin = [cos(angle), sin(angle)]
     * @return The vector of value the rotation of [x,y] by an angle given by cosAndSin as [ cos(angle) * x - sin(angle) * y , sin(angle) * x + cos(angle) * y ]
     */
    public static double[] rotate(float x, float y, float[] cosAndSin) {
        return new double[] {       x * cosAndSin[0] - y * cosAndSin[1]     ,   y * cosAndSin[0] + x * cosAndSin[1]  };
    }

    public static int ceilPow2(int value) {
        // Example: 5 gives highestOneBit(4) << 1 = 8, and 8 gives highestOneBit(7) << 1 = 8, so an
        // exact power of two is returned unchanged; 1 (2^0) is taken apart, as highestOneBit(0) is 0.
        return value == 1 ? 1 : Integer.highestOneBit(value-1)<<1;
    }

    public static int floorPow2(int value) {
        // Keeps only the highest set bit. Example: 12 gives 8. An input of 0 gives 0.
        return Integer.highestOneBit(value);
    }

    /**
     * Yields 0 through end - 1, because range treats its end as inclusive. Example: end=3 yields
     * 0, 1, 2.
     */
    public static Iterable<Integer> count(int end) {
        return range(0, end - 1);
    }

    public static Iterable<Integer> range(int start, int end) {
        return range(start, end, 1);
    }


    /**
     * Both bounds are inclusive, and the sign of step decides the direction of the test. Each call
     * to iterator() starts again from start.
     */
    public static Iterable<Integer> range(final int start, final int end, final int step) {
        return new Iterable<Integer>() {
            @Override
            public Iterator<Integer> iterator() {
                return new Iterator<Integer>() {
                    private int i = start;
                    @Override
                    public boolean hasNext() {
                        // A step of 0 takes this branch, so next() keeps returning start for as
                        // long as start <= end.
                        if(step>0){
                            return i <= end;}
                        else{
                            return i >= end;
                        }
                    }

                    @Override
                    public Integer next() {
                        // The current value is returned before advancing, so start itself is
                        // always the first element when hasNext() allows it.
                        int cpt = i;
                        i+=step;
                        return cpt;
                    }

                    @Override
                    public void remove() {
                        throw new UnsupportedOperationException();
                    }
                };
            }
        };
    }

    public static double round(double value, double unit) {
        // Rounds to the nearest multiple of unit by adding 0.5 and flooring.
        // Example: value=7.4, unit=2 gives floor(4.2) = 4, so 8; value=-7.4 gives floor(-3.2) = -4, so -8.
        return Math.floor((value / unit) + 0.5) * unit;
    }

    /**
     * Math.min is used for the comparison, so a NaN in the list makes the result NaN.
     */
    public static Optional<Double> min(DoubleList values) {
        if (values.isEmpty()) {
            return Optional.empty();
        }

        DoubleIterator itr = values.iterator();
        double d = itr.next();
        while (itr.hasNext()) {
            d = Math.min(d, itr.next());
        }
        return Optional.of(d);
    }

    public static double min(double first, double... others) {
        double m = first;
        for (double v : others) {
            if (m > v) {
                m = v;
            }
        }
        return m;
    }

    /**
     * The array must contain at least one element, because values[0] is read before the loop.
     */
    public static double min(double[] values) {
        double m = values[0];
        for (int i = 1; i < values.length; ++i) {
            if (m > values[i]) {
                m = values[i];
            }
        }
        return m;
    }

    public static Optional<Float> min(FloatList values) {
        if (values.isEmpty()) {
            return Optional.empty();
        }

        FloatIterator itr = values.iterator();
        float f = itr.next();
        while (itr.hasNext()) {
            f = Math.min(f, itr.next());
        }
        return Optional.of(f);
    }

    public static float min(float first, float... others) {
        float m = first;
        for (float v : others) {
            if (m > v) {
                m = v;
            }
        }
        return m;
    }

    /**
     * Requires a non-empty array, for the same reason as the double[] version.
     */
    public static float min(float[] values) {
        float m = values[0];
        for (int i = 1; i < values.length; ++i) {
            if (m > values[i]) {
                m = values[i];
            }
        }
        return m;
    }

    /**
     * Find the minimm of given list and returns Optional.empty() if no data
     */
    public static Optional<Integer> min(IntList values) {
        if (values.isEmpty()) {
            return Optional.empty();
        }

        IntIterator itr = values.iterator();
        int i = itr.next();
        while (itr.hasNext()) {
            i = Math.min(i, itr.next());
        }
        return Optional.of(i);
    }

    public static int min(int first, int... others) {
        int m = first;
        for (int v : others) {
            if (m > v) {
                m = v;
            }
        }
        return m;
    }

    /**
     * Requires a non-empty array; values[0] seeds the result.
     */
    public static int min(int[] values) {
        int m = values[0];
        for (int i = 1; i < values.length; ++i) {
            if (m > values[i]) {
                m = values[i];
            }
        }
        return m;
    }

            /* **************************************************************************************
	 * Find the maximm of given list and returns Optional.empty() if no data
	 ****************************************************************************************/

    public static Optional<Double> max(DoubleList values) {
        if (values.isEmpty()) {
            return Optional.empty();
        }

        DoubleIterator itr = values.iterator();
        double d = itr.next();
        while (itr.hasNext()) {
            d = Math.max(d, itr.next());
        }
        return Optional.of(d);
    }

    public static double max(double first, double... others) {
        double m = first;
        for (double v : others) {
            if (m < v) {
                m = v;
            }
        }
        return m;
    }

    /**
     * Requires a non-empty array; values[0] seeds the result.
     */
    public static double max(double[] values) {
        double m = values[0];
        for (int i = 1; i < values.length; ++i) {
            if (m < values[i]) {
                m = values[i];
            }
        }
        return m;
    }

    /**
     * Find the maximm of given list and returns Optional.empty() if no data
     */
    public static Optional<Float> max(FloatList values) {
        // Emptiness is checked through the iterator here instead of isEmpty(), but the result is
        // the same: Optional.empty() when there are no elements.
        FloatIterator itr = values.iterator();
        if (!itr.hasNext()) {
            return Optional.empty();
        }

        float f = itr.next();
        while(itr.hasNext()) {
            f = Math.max(f, itr.next());
        }
        return Optional.of(f);
    }

    public static float max(float first, float... others) {
        float m = first;
        for (float v : others) {
            if (m < v) {
                m = v;
            }
        }
        return m;
    }

    public static float max(float[] values) {
        float m = values[0];
        for (int i = 1; i < values.length; ++i) {
            if (m < values[i]) {
                m = values[i];
            }
        }
        return m;
    }

    /**
     * Find the maximm of given list and returns Optional.empty() if no data
     */
    public static Optional<Integer> max(IntList values) {
        IntIterator itr = values.iterator();
        if (!itr.hasNext()) {
            return Optional.empty();
        }

        int i = itr.next();

        while(itr.hasNext()) {
            i = Math.max(i, itr.next());
        }
        return Optional.of(i);
    }

    public static int max(int first, int... others) {
        int m = first;
        for (int v : others) {
            if (m < v) {
                m = v;
            }
        }
        return m;
    }

    /**
     * The int maximum is widened to float on return; values above 2^24 may not be represented
     * exactly.
     */
    public static float max(int[] values) {
        int m = values[0];
        for (int i = 1; i < values.length; ++i) {
            if (m < values[i]) {
                m = values[i];
            }
        }
        return m;
    }

    public static double[] mult(double[] value, double factor)
    {
        double[] result = new double[value.length];
        for (int i = 0; i < value.length; i++)
        {
            result[i] = factor*value[i];
        }
        return result;
    }

    /**
     * An empty argument list divides 0 by 0 and returns NaN.
     */
    public static double mean(double... values) {
        double sum = 0;
        for (double v : values) {
            sum += v;
        }
        return sum / values.length;
    }

    /**
     * The returned list is a view over vals and has a fixed size: later writes to the array show
     * through, and add or remove throws.
     */
    public static List<Double> asList(final double... vals) {
        return new AbstractList<Double>() {
            @Override
            public Double get(int i) { return vals[i]; }

            @Override
            public int size() { return vals.length; }
        };
    }

    public static List<Integer> asList(final int... vals) {
        return new AbstractList<Integer>() {
            @Override
            public Integer get(int i) { return vals[i]; }

            @Override
            public int size() { return vals.length; }
        };
    }

    public static boolean isInteger(double value) {
        // Infinity and NaN give a NaN remainder, so they are reported as not integers.
        return (value % 1d) == 0;
    }

    public static double hypot(double... values) {
        double sum = 0;
        for (double v : values) {
            sum += (v * v);
        }
        return Math.sqrt(sum);
    }

    /**
     * Each square is added into an int through the compound assignment, which narrows it, so
     * fractional parts are dropped along the way.
     */
    public static int squareSum(double... values) {
        int sum = 0;
        for (double v : values) {
            sum += (v * v);
        }
        return sum;
    }

    /**
     * Arc length for an angle in degrees. Example: 180 degrees on radius 1 gives pi.
     */
    public static double toDistance(double angle, double radius) {
        return Math.toRadians(angle) * radius;
    }

    public static double toDegrees(double distance, double radius) {
        return Math.toDegrees(distance / radius);
    }

    /**
     * Values within epsilon of each other (inclusive) compare as equal; otherwise the natural
     * order decides.
     */
    public static int compare(double a, double b, double epsilon) {
        return (Math.abs(a - b) <= epsilon) ? 0 : (a < b) ? -1 : 1;
    }

    public static double sinDegree(double angle) {
        return Math.sin(Math.toRadians(angle));
    }

    public static double cosDegree(double angle) {
        return Math.cos(Math.toRadians(angle));
    }

    public static double tanDegree(double angle) {
        return Math.tan(Math.toRadians(angle));
    }

    public static double atanDegree(double value) {
        return Math.toDegrees(Math.atan(value));
    }

    public static float sinc(double x) {
        return sinc(x, true);
    }

    /**
     * With normalize set, this is sin(pi*x)/(pi*x), which is zero at every nonzero integer. An
     * input of x = 0 divides 0 by 0 and yields NaN in both branches.
     */
    public static float sinc(double x, boolean normalize) {
        if (normalize) {
            return (float) (Math.sin(Math.PI * x) / (Math.PI * x));
        } else {
            return (float) (Math.sin(x) / x);
        }
    }
}
