/*
 * Maps indices to evenly spaced positions from a first value to a last one and back, for rising or
 * falling axes.
 */
package fr.pelnenia.impact.core.position;

public class RegularAxisPositionAccessor implements IAxisPositionAccessor {

    public RegularAxisPositionAccessor(double first, double last, double step) {
        this.start = first;
        this.end = last;
        // The step takes the direction's sign, so first 10, last 0, step 2 stores -2.
        this.step = first <= last ? step : -step;
        // Both ends count, and rounding absorbs float error: |0-10|/2 = 5, plus 1 gives 6.
        this.positionCount = (int) Math.round(Math.abs((end-start)/step) + 1);
    }

    @Override
    public int getPositionCount() {
        return positionCount;
    }

    @Override
    public double getPosition(int index) {
        return start + (step * index);
    }

    @Override
    public double getFirstPosition() {
        return start;
    }

    @Override
    public double getLastPosition() {
        return end;
    }

    @Override
    public double getPositionStep() {
        return step;
    }

    @Override
    public int getIndex(double targetPosition) {
        // Rounds to the nearest index without clamping, so out-of-range targets give negative or
        // too-large indices.
        return (int) Math.round((targetPosition - start) / step);
    }

    private final double start;
    private final double end;
    private final double step;
    private final int positionCount;
}
