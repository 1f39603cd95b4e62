/*
 * Checks axis position accessors, which map an index to a position on a fixed, regular or rotating
 * axis. It also checks position extractors, which compute a position from a time and a list of
 * coder counts and can be combined. DATA holds two counts shared by all tests. The merged
 * extractors are tested with a stub service whose formulas keep each input visible in the result.
 */
package fr.pelnenia.impact.core.position;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import fr.m2m.capture.collection.list.IntList;
import fr.pelnenia.impact.core.merge.IMergedService;
import fr.pelnenia.impact.core.position.extractor.*;
import fr.pelnenia.impact.core.position.extractor.AMergedPositionExtractor.*;

class PositionTest {

    // coder counts: input 0 = 500, input 1 = -200
    private static final IntList DATA = new IntList() {
        public int size() { return 2; }
        public int get(int i) { return i == 0 ? 500 : -200; }
    };

    @Test
    void accessorsMapIndexesToPositions() {
        IAxisPositionAccessor fixed = new FixedPositionAccessor(3.5);
        assertEquals(3.5, fixed.getPosition(7));
        assertEquals(0, fixed.getIndex(99));
        assertEquals(1, fixed.getPositionCount());

        assertEquals(11, new RegularAxisPositionAccessor(0, 1, 0.1).getPositionCount());
        // From 10 down to 4 by 2, the step becomes -2 and the positions are 10, 8, 6 and 4.
        // Position 5, halfway between 6 and 4, is expected at index 3.
        IAxisPositionAccessor down = new RegularAxisPositionAccessor(10, 4, 2);
        assertEquals(4, down.getPositionCount());
        assertEquals(-2, down.getPositionStep());
        assertEquals(4, down.getPosition(3));
        assertEquals(3, down.getIndex(5));

        // radius -2 counts as 2, 0 to 90 degrees by 30
        IAxisPositionAccessor rot = new RotationAxisPositionAccessor(-2, 0, 90, 30);
        // 0, 30, 60 and 90 degrees make 4 positions. Positions are in radians scaled by radius 2,
        // so index 1 is π/6·2 = π/3 and the last is π/2·2 = π.
        assertEquals(4, rot.getPositionCount());
        assertEquals(Math.PI / 3, rot.getPosition(1), 1e-12);
        assertEquals(Math.PI, rot.getLastPosition(), 1e-12);
        assertEquals(1, rot.getIndex(Math.PI / 3));
        IAxisPositionAccessor rotDown = new RotationAxisPositionAccessor(2, 90, 0, 30);
        assertEquals(2 * Math.PI / 3, rotDown.getPosition(1), 1e-12);
        assertEquals(1, rotDown.getIndex(2 * Math.PI / 3));
    }

    @Test
    void extractorsComputeFromCoderDataAndTime() {
        // Input 0 holds 500, which divided by 100 is 5, plus offset 2 gives 7.
        IPositionExtractor coder = new CoderPositionExtractor(0, 2, 100);
        assertEquals(7, coder.getPosition(0f, DATA));
        assertEquals(7, coder.getPosition(0f, DATA, 42));
        assertEquals(-2, new CoderPositionExtractor(1, 0, 100).getPosition(0f, DATA));
        // With inversion on, the scaled count is negated before the offset is added: -5 + 2 = -3.
        assertEquals(-3, new CoderPositionExtractorWithSoftwareAxisInversion(0, 2, 100, true).getPosition(0f, DATA));
        assertEquals(7, new CoderPositionExtractorWithSoftwareAxisInversion(0, 2, 100, false).getPosition(0f, DATA));

        IPositionExtractor time = new TimePositionExtractor();
        assertEquals(1.5, time.getPosition(1.5f, DATA));
        // The fixed value is an angle in degrees and time scales it: 2·cos 60° = 1 and 2·sin 30° =
        // 1.
        assertEquals(1, new CosinusPositionExtractor(time, new FixedPositionExtractor(60)).getPosition(2f, DATA), 1e-12);
        assertEquals(1, new SinusPositionExtractor(time, new FixedPositionExtractor(30)).getPosition(2f, DATA), 1e-12);

        IPositionExtractor three = new FixedPositionExtractor(3);
        // The coder's 7 minus 3 is 4, plus 3 is 10, times -2 is -14, and plus 5 is 12.
        assertEquals(4, new DiffPositionExtractor(coder, three).getPosition(0f, DATA));
        assertEquals(10, new SumPositionExtractor(coder, three).getPosition(0f, DATA));
        assertEquals(-14, new MultPositionExtractor(-2, coder).getPosition(0f, DATA));
        assertEquals(12, new OffsetedPositionExtractor(5, coder).getPosition(0f, DATA));
        // Results wrap into the range between the two bounds: 370 in 0..360 gives 10, and 190 in
        // -180..180 gives -170.
        assertEquals(10, new ModuloPositionExtractor(0, 360, new FixedPositionExtractor(370)).getPosition(0f, DATA));
        assertEquals(-170, new ModuloPositionExtractor(-180, 180, new FixedPositionExtractor(190)).getPosition(0f, DATA));
    }

    @Test
    void mergedExtractorsGoThroughTheService() {
        IMergedService service = new IMergedService() {
            public double positionScanMerged(float time, IntList data, int index, IAxisPositionAccessor axis) {
                return axis.getPosition(index) + time;
            }
            public double positionIncrementMerged(float time, IntList data, int index, IAxisPositionAccessor axis) {
                return -axis.getPosition(index) - data.get(0);
            }
            public double positionSkewMerged(double position, int index, int salvo) {
                return position + 10 * index + 100 * salvo;
            }
        };
        IAxisPositionAccessor axis = new RegularAxisPositionAccessor(0, 10, 1);
        IPositionExtractor coder = new CoderPositionExtractor(0, 2, 100);
        IPositionExtractor scan = new MergedScanningPositionExtractor(service, coder, axis);
        // The stub returns axis position 3 plus time 0.5 and ignores the coder.
        assertEquals(3.5, scan.getPosition(0.5f, DATA, 3));
        // The stub gives minus axis position 3, minus the first count 500, which is -503.
        assertEquals(-503, new MergedIncrementPositionExtractor(service, coder, axis).getPosition(0.5f, DATA, 3));
        // 7 from the coder, + 10*3 + 100*2
        assertEquals(237, new MergedSkewPositionExtractor(service, coder, 2).getPosition(0.5f, DATA, 3));
        assertThrows(UnsupportedOperationException.class, () -> scan.getPosition(0.5f, DATA));
    }
}
