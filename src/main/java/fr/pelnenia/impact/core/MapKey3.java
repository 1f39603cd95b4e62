/*
 * Holds three keys as one immutable composite key, with value equality and hashing over all three,
 * nulls included, so it can key a hash map or set. The static helpers go through a set of such
 * triples, keep those whose other components match the given values, and gather one component of
 * each match into a new unmodifiable set. Matching in those helpers compares references, while
 * equals and hashCode compare values.
 */
package fr.pelnenia.impact.core;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MapKey3<T1, T2, T3> {

    /**
     * Any component may be null; equals, hashCode and toString all accept null components.
     */
    public MapKey3(T1 key1, T2 key2, T3 key3) {
        this.key1 = key1;
        this.key2 = key2;
        this.key3 = key3;
    }

    public T1 getKey1() {
        return key1;
    }

    public T2 getKey2() {
        return key2;
    }

    public T3 getKey3() {
        return key3;
    }

    /**
     * Folds the three component hashes with the 31 multiplier, a null counting as 0; for hashes 1,
     * 2 and 3 the result is ((31+1)*31+2)*31+3 = 30817, and larger values wrap on int overflow.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((key1 == null) ? 0 : key1.hashCode());
        result = prime * result + ((key2 == null) ? 0 : key2.hashCode());
        result = prime * result + ((key3 == null) ? 0 : key3.hashCode());
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requiring the exact same class means a subclass instance never equals a plain MapKey3,
        // which keeps equals symmetric.
        if (getClass() != obj.getClass())
            return false;
        // The cast is unchecked because type arguments are erased at runtime; after it, only each
        // component's own equals is used.
        MapKey3<T1, T2, T3> other = (MapKey3<T1, T2, T3>) obj;
        // A component pair matches when both are null or when this side's equals accepts the
        // other's.
        if (key1 == null) {
            if (other.key1 != null)
                return false;
        } else if (!key1.equals(other.key1))
            return false;
        if (key2 == null) {
            if (other.key2 != null)
                return false;
        } else if (!key2.equals(other.key2))
            return false;
        if (key3 == null) {
            if (other.key3 != null)
                return false;
        } else if (!key3.equals(other.key3))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Produces for example [a; 2; null]; a null component prints as null.
        return "[" + key1 + "; " + key2 + "; " + key3 + "]";
    }

    /**
     * Collects every first component, with duplicates merged and null kept as an element; an empty
     * input gives an empty set, and a null input throws NullPointerException at the loop.
     */
    public static <T1, T2, T3> Set<T1> buildKey1Set(Set<MapKey3<T1, T2, T3>> mapKey3Set) {
        final Set<T1> key1Set = new HashSet<>();
        for(MapKey3<T1, T2, T3> mapKey3 : mapKey3Set) {
            key1Set.add(mapKey3.getKey1());
        }
        // Returns a read-only view of a freshly built set, so add or remove on the result throws
        // UnsupportedOperationException.
        return Collections.unmodifiableSet(key1Set);
    }

    /**
     * Keeps only triples whose second component is the very same reference as key2 (== rather than
     * equals), so an equal but distinct object is skipped and null matches only null; each other
     * filtering builder applies the same rule to its given components.
     */
    public static <T1, T2, T3> Set<T1> buildKey12Set(T2 key2, Set<MapKey3<T1, T2, T3>> mapKey3Set) {
        final Set<T1> key1Set = new HashSet<>();
        for(MapKey3<T1, T2, T3> mapKey3 : mapKey3Set) {
            if(mapKey3.getKey2() == key2) {
                key1Set.add(mapKey3.getKey1());
            }
        }
        return Collections.unmodifiableSet(key1Set);
    }

    public static <T1, T2, T3> Set<T1> buildKey13Set(T3 key3, Set<MapKey3<T1, T2, T3>> mapKey3Set) {
        final Set<T1> key1Set = new HashSet<>();
        for(MapKey3<T1, T2, T3> mapKey3 : mapKey3Set) {
            if(mapKey3.getKey3() == key3) {
                key1Set.add(mapKey3.getKey1());
            }
        }
        return Collections.unmodifiableSet(key1Set);
    }

    /**
     * Both conditions must hold; key1 values from several matching triples merge into one entry in
     * the HashSet.
     */
    public static <T1, T2, T3> Set<T1> buildKey123Set(T2 key2, T3 key3, Set<MapKey3<T1, T2, T3>> mapKey3Set) {
        final Set<T1> key1Set = new HashSet<>();
        for(MapKey3<T1, T2, T3> mapKey3 : mapKey3Set) {
            if((mapKey3.getKey2() == key2) && (mapKey3.getKey3() == key3)) {
                key1Set.add(mapKey3.getKey1());
            }
        }
        return Collections.unmodifiableSet(key1Set);
    }

    public static <T1, T2, T3> Set<T2> buildKey2Set(Set<MapKey3<T1, T2, T3>> mapKey3Set) {
        final Set<T2> key2Set = new HashSet<>();
        for(MapKey3<T1, T2, T3> mapKey3 : mapKey3Set) {
            key2Set.add(mapKey3.getKey2());
        }
        return Collections.unmodifiableSet(key2Set);
    }

    public static <T1, T2, T3> Set<T2> buildKey21Set(T1 key1, Set<MapKey3<T1, T2, T3>> mapKey3Set) {
        final Set<T2> key2Set = new HashSet<>();
        for(MapKey3<T1, T2, T3> mapKey3 : mapKey3Set) {
            if(mapKey3.getKey1() == key1) {
                key2Set.add(mapKey3.getKey2());
            }
        }
        return Collections.unmodifiableSet(key2Set);
    }

    public static <T1, T2, T3> Set<T2> buildKey23Set(T3 key3, Set<MapKey3<T1, T2, T3>> mapKey3Set) {
        final Set<T2> key2Set = new HashSet<>();
        for(MapKey3<T1, T2, T3> mapKey3 : mapKey3Set) {
            if(mapKey3.getKey3() == key3) {
                key2Set.add(mapKey3.getKey2());
            }
        }
        return Collections.unmodifiableSet(key2Set);
    }

    public static <T1, T2, T3> Set<T2>  buildKey213Set(T1 key1, T3 key3, Set<MapKey3<T1, T2, T3>> mapKey3Set) {
        final Set<T2> key2Set = new HashSet<>();
        for(MapKey3<T1, T2, T3> mapKey3 : mapKey3Set) {
            if((mapKey3.getKey1() == key1) && (mapKey3.getKey3() == key3)) {
                key2Set.add(mapKey3.getKey2());
            }
        }
        return Collections.unmodifiableSet(key2Set);
    }

    public static <T1, T2, T3> Set<T3> buildKey3Set(Set<MapKey3<T1, T2, T3>> mapKey3Set) {
        final Set<T3> key3Set = new HashSet<>();
        for(MapKey3<T1, T2, T3> mapKey3 : mapKey3Set) {
            key3Set.add(mapKey3.getKey3());
        }
        return Collections.unmodifiableSet(key3Set);
    }

    public static <T1, T2, T3> Set<T3> buildKey31Set(T1 key1, Set<MapKey3<T1, T2, T3>> mapKey3Set) {
        final Set<T3> key3Set = new HashSet<>();
        for(MapKey3<T1, T2, T3> mapKey3 : mapKey3Set) {
            if(mapKey3.getKey1() == key1) {
                key3Set.add(mapKey3.getKey3());
            }
        }
        return Collections.unmodifiableSet(key3Set);
    }

    public static <T1, T2, T3> Set<T3> buildKey32Set(T2 key2, Set<MapKey3<T1, T2, T3>> mapKey3Set) {
        final Set<T3> key3Set = new HashSet<>();
        for(MapKey3<T1, T2, T3> mapKey3 : mapKey3Set) {
            if(mapKey3.getKey2() == key2) {
                key3Set.add(mapKey3.getKey3());
            }
        }
        return Collections.unmodifiableSet(key3Set);
    }

    public static <T1, T2, T3> Set<T3> buildKey312Set(T1 key1, T2 key2, Set<MapKey3<T1, T2, T3>> mapKey3Set) {
        final Set<T3> key3Set = new HashSet<>();
        for(MapKey3<T1, T2, T3> mapKey3 : mapKey3Set) {
            if((mapKey3.getKey1() == key1) && (mapKey3.getKey2() == key2)) {
                key3Set.add(mapKey3.getKey3());
            }
        }
        return Collections.unmodifiableSet(key3Set);
    }

    /**
     * Final fields stop a key's components from being reassigned, so its hash stays fixed while it
     * is in a map, provided the component objects themselves don't change.
     */
    private final T1 key1;
    private final T2 key2;
    private final T3 key3;
}
