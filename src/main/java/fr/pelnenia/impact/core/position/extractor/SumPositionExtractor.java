/*
 * Adds the positions of two extractors, both read with the same time and coder data.
 */
package fr.pelnenia.impact.core.position.extractor;

import fr.m2m.capture.collection.list.IntList;

public class SumPositionExtractor implements IPositionExtractor {

    public SumPositionExtractor(IPositionExtractor firstPositionExtractor, IPositionExtractor secondPositionExtractor) {
        this.firstPositionExtractor = firstPositionExtractor;
        this.secondPositionExtractor = secondPositionExtractor;
    }

    @Override
    public double getPosition(float time, IntList coderData) {
        // Positions 7.5 and 2.0 give 9.5, and swapping the extractors gives the same result.
        return firstPositionExtractor.getPosition(time, coderData) + secondPositionExtractor.getPosition(time, coderData);
    }

    private final IPositionExtractor firstPositionExtractor;
    private final IPositionExtractor secondPositionExtractor;
}
