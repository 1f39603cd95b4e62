/*
 * Turns a raw coder count into a position: the count at the given input index, divided by the
 * resolution, plus start.
 */
package fr.pelnenia.impact.core.position.extractor;

import fr.m2m.capture.collection.list.IntList;

public class CoderPositionExtractor implements IPositionExtractor {

    public final int input;
    public final double start;
    public final double resolution;

    public CoderPositionExtractor(int input, double start, double resolution) {
        this.input = input;
        this.start = start;
        this.resolution = resolution;
    }

    @Override
    public double getPosition(float time, IntList coderData) {
        // Start 5, count 200, resolution 100 gives 7.0.
        return start + coderData.get(input) / resolution;
    }

}
