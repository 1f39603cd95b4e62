/*
 * Scales another extractor's position by a constant factor; a negative factor reverses the
 * direction, and 0 makes every result zero.
 */
package fr.pelnenia.impact.core.position.extractor;

import fr.m2m.capture.collection.list.IntList;

public class MultPositionExtractor implements IPositionExtractor {

    private final IPositionExtractor originalPositionExtractor;
    private final double factor;

    public MultPositionExtractor(double factor, IPositionExtractor originalPositionExtractor) {
        this.originalPositionExtractor=  originalPositionExtractor;
        this.factor = factor;
    }

    @Override
    public double getPosition(float time, IntList coderData) {
        final double originalPosition = this.originalPositionExtractor.getPosition(time, coderData);
        // A factor of 2.5 on a position of 4 returns 10.0.
        return this.factor*originalPosition;
    }
}
