/*
 * Checks that NumberUtil arithmetic returns the wider operand type and rejects BigDecimal, and
 * that min and max compare values across types.
 */
package fr.pelnenia.impact.core.utils.number;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class NumberUtilTest {

    @Test
    void resultTakesTheWiderType() {
        assertEquals(5L, NumberUtil.add(2, 3L));
        assertEquals(3.5f, NumberUtil.add(2, 1.5f));
        assertEquals(5, NumberUtil.add((byte) 2, (short) 3));
        // Two ints divide as integers, so 7 / 2 gives 3.
        assertEquals(3, NumberUtil.div(7, 2));
        assertEquals(3.5, NumberUtil.div(7, 2.0));
        assertThrows(UnsupportedOperationException.class, () -> NumberUtil.add(BigDecimal.ONE, 1));
    }

    @Test
    void minAndMaxCompareAcrossTypesAndKeepFirstOnTie() {
        assertEquals(2.5, NumberUtil.min(3, 2.5));
        assertEquals(5f, NumberUtil.max(3, 2L, 5f));
        // 2 and 2.0 tie, so the first argument, the Integer 2, is returned.
        assertEquals(2, NumberUtil.min(2, 2.0));
        assertEquals(2L, NumberUtil.max(2L, 2));
    }
}
