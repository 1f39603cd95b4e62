/*
 * Uses the time stamp itself as the position, widened from float to double, and ignores the coder
 * data.
 */
package fr.pelnenia.impact.core.position.extractor;

import fr.m2m.capture.collection.list.IntList;

public class TimePositionExtractor implements IPositionExtractor {

	public TimePositionExtractor() {
	}
	
	@Override
	public double getPosition(float time, IntList coderData) {
		return time;
	}
}
