/*
 * Declares three position calculations for merged acquisitions. Two take a time, coder data, a
 * scan start index and an axis accessor and return a position; the third takes an already computed
 * position with the scan start and salvo indexes.
 */
package fr.pelnenia.impact.core.merge;

import fr.m2m.capture.collection.list.IntList;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;

/**
 * Positions of merged acquisitions. The library's caller provides the implementation.
 */
public interface IMergedService {

	double positionScanMerged(float time, IntList coderData, int scanStartPositionIndex, IAxisPositionAccessor axisPositionAccessor);

	double positionIncrementMerged(float time, IntList coderData, int scanStartPositionIndex, IAxisPositionAccessor axisPositionAccessor);

	double positionSkewMerged(double originalPosition, int scanStartPositionIndex, int salvoIndex);
}
