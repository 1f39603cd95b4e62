/*
 * Describes an axis set up in degrees on a circle of given radius and reports arc lengths: each
 * angle is converted to radians and multiplied by the radius.
 */
package fr.pelnenia.impact.core.position;

public class RotationAxisPositionAccessor implements IAxisPositionAccessor {

    public RotationAxisPositionAccessor(double radius, double start, double end, double positionStep) {
        this.radius = Math.abs(radius);
        this.start = start;
        this.end = end;
        this.step = start <= end ? positionStep : - positionStep;
        // Adding 1.5 and then truncating rounds |end-start|/step+1 to the nearest integer; 0 to 90
        // by 30 gives 3+1.5 = 4.5, so 4 positions.
        this.positionCount = (int)(Math.abs(end-start)/positionStep +1.5);
    }

    @Override
    public int getPositionCount() {
        return positionCount;
    }

    @Override
    public double getPosition(int index) {
        return Math.toRadians(start + step*index)*radius;
    }

    @Override
    public double getFirstPosition() {
        return Math.toRadians(start)*radius;
    }

    @Override
    public double getLastPosition() {
        return Math.toRadians(end)*radius;
    }

    @Override
    public double getPositionStep() {
        return Math.toRadians(step)*radius;
    }

    @Override
    public int getIndex(double targetPosition) {
        // Reverses getPosition by going from arc length to degrees; the +0.5 followed by the int
        // cast rounds to the nearest index only for non-negative quotients.
        return (int) ((Math.toDegrees(targetPosition/radius)-start)/step+0.5);
    }

    private final double start;
    private final double end;
    private final double step;
    private final double radius;
    private final int positionCount;
}
