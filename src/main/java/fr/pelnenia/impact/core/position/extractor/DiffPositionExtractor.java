/*
 * Returns the first extractor's position minus the second's, both read with the same time and
 * coder data.
 */
package fr.pelnenia.impact.core.position.extractor;

import fr.m2m.capture.collection.list.IntList;

public class DiffPositionExtractor implements IPositionExtractor {

    public DiffPositionExtractor(IPositionExtractor firstPositionExtractor, IPositionExtractor secondPositionExtractor) {
        this.firstPositionExtractor = firstPositionExtractor;
        this.secondPositionExtractor = secondPositionExtractor;
    }

    @Override
    public double getPosition(float time, IntList coderData) {
        // Order matters: 7.5 and 2.0 give 5.5, and swapping the extractors gives -5.5.
        return firstPositionExtractor.getPosition(time, coderData) - secondPositionExtractor.getPosition(time, coderData);
    }

    private final IPositionExtractor firstPositionExtractor;
    private final IPositionExtractor secondPositionExtractor;
}
