/*
 * Checks that MapKey2 and MapKey3 work as hash map keys compared by the values of their parts,
 * nulls included, and that buildKey12Set picks keys by the identity of one part.
 */
package fr.pelnenia.impact.core;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class MapKeyTest {

    @Test
    void mapKey2FindsEntryByValueOfBothParts() {
        Map<MapKey2<String, Integer>, String> map = new HashMap<>();
        map.put(new MapKey2<>("a", 1), "a1");
        map.put(new MapKey2<>(null, 1), "null1");
        assertEquals("a1", map.get(new MapKey2<>(new String("a"), 1)));
        assertEquals("null1", map.get(new MapKey2<>(null, 1)));
        assertNull(map.get(new MapKey2<>("a", 2)));
        // An anonymous subclass with the same parts is expected to be unequal, so equality also
        // compares the class.
        assertNotEquals(new MapKey2<>("a", 1), new MapKey2<String, Integer>("a", 1) {});
    }

    @Test
    void mapKey3FindsEntryByValueOfAllParts() {
        Map<MapKey3<String, Integer, Boolean>, String> map = new HashMap<>();
        map.put(new MapKey3<>("a", 1, true), "a1t");
        map.put(new MapKey3<>("a", 1, null), "a1null");
        assertEquals("a1t", map.get(new MapKey3<>(new String("a"), 1, true)));
        assertEquals("a1null", map.get(new MapKey3<>("a", 1, null)));
        assertNull(map.get(new MapKey3<>("a", 1, false)));
    }

    @Test
    void buildKey12SetMatchesSecondPartByIdentity() {
        String k = "k";
        Set<MapKey3<Integer, String, Boolean>> keys = Set.of(
                new MapKey3<>(1, k, true), new MapKey3<>(2, k, false), new MapKey3<>(3, new String("k"), true));
        assertEquals(Set.of(1, 2), MapKey3.buildKey12Set(k, keys));
    }
}
