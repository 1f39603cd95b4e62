/*
 * Shifts another extractor's position by a constant offset, added after the inner position is
 * computed.
 */
package fr.pelnenia.impact.core.position.extractor;

import fr.m2m.capture.collection.list.IntList;

public class OffsetedPositionExtractor implements IPositionExtractor {

	public final IPositionExtractor originalPositionExtractor;
	public final double offset;

	public OffsetedPositionExtractor(double offset, IPositionExtractor originalPositionExtractor) {
		this.originalPositionExtractor=  originalPositionExtractor;
		this.offset = offset;
	}

	@Override
	public double getPosition(float time, IntList coderData) {
		final double originalPosition = this.originalPositionExtractor.getPosition(time, coderData);
		// An offset of -1.5 on a position of 4 gives 2.5.
		return this.offset+originalPosition;
	}
}
