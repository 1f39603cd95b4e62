/*
 * Returns the configured position for any time and coder data, ignoring both arguments.
 */
package fr.pelnenia.impact.core.position.extractor;

import fr.m2m.capture.collection.list.IntList;

public class FixedPositionExtractor implements IPositionExtractor {

    public FixedPositionExtractor(double position) {
        this.position = position;
    }

    @Override
    public double getPosition(float time, IntList coderData) {
        return this.position;
    }

    private final double position;
}
