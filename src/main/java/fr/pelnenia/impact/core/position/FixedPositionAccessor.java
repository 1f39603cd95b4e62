/*
 * Describes a single-point axis: every index gives the same position, any target gives index 0,
 * and the count is 1.
 */
package fr.pelnenia.impact.core.position;

public class FixedPositionAccessor implements IAxisPositionAccessor {

    private final double position;

    public FixedPositionAccessor(double position) {
        this.position = position;
    }

    @Override
    public double getPosition(int index) {
        return position;
    }

    @Override
    public double getFirstPosition() {
        return position;
    }

    @Override
    public double getLastPosition() {
        return position;
    }

    @Override
    public double getPositionStep() {
        // NaN marks that a one-point axis has no step, and any arithmetic with it gives NaN.
        return Double.NaN;
    }

    @Override
    public int getIndex(double targetPosition) {
        return 0;
    }

    @Override
    public int getPositionCount() {
        return 1;
    }
}
