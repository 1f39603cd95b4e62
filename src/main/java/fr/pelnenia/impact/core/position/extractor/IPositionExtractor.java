/*
 * Computes an axis position from a time stamp and a list of coder counts.
 */
package fr.pelnenia.impact.core.position.extractor;

import fr.m2m.capture.collection.list.IntList;

public interface IPositionExtractor {
    double getPosition(float time, IntList coderData) ;    
    /**
     * Implementations that don't need the scan start index inherit this form, which ignores it.
     */
    default double getPosition(float time, IntList coderData, int scanStartPositionIndex) {
    	return getPosition(time, coderData);
    }
}
