/*
 * Reads another extractor's position and returns what MathUtil.modulo gives for it with the
 * configured min and max.
 */
package fr.pelnenia.impact.core.position.extractor;

import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.m2m.capture.collection.list.IntList;

public class ModuloPositionExtractor implements IPositionExtractor {

    public ModuloPositionExtractor(double min, double max, IPositionExtractor originalPositionExtractor) {
        this.min = min;
        this.max = max;
        this.originalPositionExtractor = originalPositionExtractor;
    }

    @Override
    public double getPosition(float time, IntList coderData) {
        // The wrapped extractor is read again on each call, and nothing is kept between calls.
        final double originalPosition = this.originalPositionExtractor.getPosition(time, coderData);

        return MathUtil.modulo(originalPosition,min,max);
    }

    private final IPositionExtractor originalPositionExtractor;
    private final double min;
    private final double max;
}
