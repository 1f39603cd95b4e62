/*
 * Gives positions that need a scan start index by passing the call to a merged service. Each
 * nested variant picks one service method. The scanning and increment variants pass time, coder
 * data, start index and axis accessor straight through. The skew variant first reads the wrapped
 * original extractor and sends that value, with the start index and its salvo index, to the
 * service. The constructor sets the shared references once, in public final fields.
 */
package fr.pelnenia.impact.core.position.extractor;

import fr.pelnenia.impact.core.merge.IMergedService;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.m2m.capture.collection.list.IntList;

public abstract class AMergedPositionExtractor implements IPositionExtractor {
	
	public AMergedPositionExtractor(IMergedService mergedService, IPositionExtractor originalPositionExtractor, IAxisPositionAccessor axisPositionAccessor) {
		this.mergedService = mergedService;
		this.originalPositionExtractor = originalPositionExtractor;
		this.axisPositionAccessor = axisPositionAccessor;
	}

	@Override
	public double getPosition(float time, IntList coderData) {
		// Throws because a merged position needs a scan start index; the subclasses override only
		// the three-argument form.
		throw new UnsupportedOperationException();	
	}
	
	public static class MergedScanningPositionExtractor extends AMergedPositionExtractor {

		public MergedScanningPositionExtractor(IMergedService mergedService, IPositionExtractor originalPositionExtractor, IAxisPositionAccessor axisPositionAccessor) {
			super(mergedService, originalPositionExtractor, axisPositionAccessor);
		}

		@Override
		public double getPosition(float time, IntList coderData, int scanStartPositionIndex) {
			return this.mergedService.positionScanMerged(time, coderData, scanStartPositionIndex, this.axisPositionAccessor);
		}
	}

	public static class MergedIncrementPositionExtractor extends AMergedPositionExtractor {

		public MergedIncrementPositionExtractor(IMergedService mergedService, IPositionExtractor originalPositionExtractor, IAxisPositionAccessor axisPositionAccessor) {
			super(mergedService, originalPositionExtractor, axisPositionAccessor);
		}

		@Override
		public double getPosition(float time, IntList coderData, int scanStartPositionIndex) {
			return this.mergedService.positionIncrementMerged(time, coderData, scanStartPositionIndex, this.axisPositionAccessor);
		}
	}

	public static class MergedSkewPositionExtractor extends AMergedPositionExtractor {

		public MergedSkewPositionExtractor(IMergedService mergedService, IPositionExtractor originalPositionExtractor, int salvoIndex) {
			// The skew variant takes no axis accessor, so axisPositionAccessor is null for it.
			super(mergedService, originalPositionExtractor, null);
			this.salvoIndex = salvoIndex;
		}

		@Override
		public double getPosition(float time, IntList coderData, int scanStartPositionIndex) {
			final double originalPosition = this.originalPositionExtractor.getPosition(time, coderData);
			return this.mergedService.positionSkewMerged(originalPosition, scanStartPositionIndex, this.salvoIndex);
		}

		public final int salvoIndex;
	}

	public final IAxisPositionAccessor axisPositionAccessor;
	public final IMergedService mergedService;
	public final IPositionExtractor originalPositionExtractor;
}
