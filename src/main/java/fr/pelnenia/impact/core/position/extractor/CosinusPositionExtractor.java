/*
 * Reads a radius and an angle in degrees from two extractors and returns the cosine projection,
 * the radius times the cosine of the angle.
 */
package fr.pelnenia.impact.core.position.extractor;

import fr.m2m.capture.collection.list.IntList;

public class CosinusPositionExtractor implements IPositionExtractor {
    public CosinusPositionExtractor(IPositionExtractor radiusPositionExtractor, IPositionExtractor thetaPositionExtractor) {
        this.radiusPositionExtractor = radiusPositionExtractor;
        this.thetaPositionExtractor = thetaPositionExtractor;
    }

    @Override
    public double getPosition(float time, IntList coderData) {
        // Both inner extractors get the same time and coder data; radius 2 at 60 degrees gives
        // about 1.0.
        return radiusPositionExtractor.getPosition(time, coderData) * Math.cos(Math.toRadians(thetaPositionExtractor.getPosition(time, coderData)));
    }

    private final IPositionExtractor radiusPositionExtractor;
    private final IPositionExtractor thetaPositionExtractor;
}
