/*
 * Reads a radius and an angle in degrees from two extractors and returns the sine projection, the
 * radius times the sine of the angle.
 */
package fr.pelnenia.impact.core.position.extractor;

import fr.m2m.capture.collection.list.IntList;

public class SinusPositionExtractor implements IPositionExtractor {
    public SinusPositionExtractor(IPositionExtractor radiusPositionExtractor, IPositionExtractor thetaPositionExtractor) {
        this.radiusPositionExtractor = radiusPositionExtractor;
        this.thetaPositionExtractor = thetaPositionExtractor;
    }

    @Override
    public double getPosition(float time, IntList coderData) {
        // The angle goes through Math.toRadians first; radius 2 at 30 degrees gives about 1.0.
        return radiusPositionExtractor.getPosition(time, coderData) * Math.sin(Math.toRadians(thetaPositionExtractor.getPosition(time, coderData)));
    }

    private final IPositionExtractor radiusPositionExtractor;
    private final IPositionExtractor thetaPositionExtractor;
}
