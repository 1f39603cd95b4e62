/*
 * Adds an optional sign flip to the coder conversion: when inverted, the count is divided by the
 * negated resolution, so positions run the other way from start.
 */
package fr.pelnenia.impact.core.position.extractor;

import fr.m2m.capture.collection.list.IntList;

@Deprecated
public class CoderPositionExtractorWithSoftwareAxisInversion extends CoderPositionExtractor {

    public CoderPositionExtractorWithSoftwareAxisInversion(int input, double start, double resolution, boolean axisInversion) {
        super(input, start, resolution);
        this.inverted = axisInversion;
    }

    @Override
    public double getPosition(float time, IntList coderData) {
        if (inverted) {
            // Start 5, count 200, resolution 100 gives 3.0 here instead of 7.0.
            return start + coderData.get(input) / -resolution;
        }
        else {
            return start + coderData.get(input) / resolution;
        }
    }

    private final boolean inverted;
}
