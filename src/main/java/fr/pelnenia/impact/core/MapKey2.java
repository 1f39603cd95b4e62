/*
 * A two-part composite key for maps and sets that compares both parts by value, with null allowed
 * in either part. Static helpers project a set of such keys onto one part, optionally keeping only
 * keys whose other part is a given object. Each helper returns an unmodifiable set.
 */
package fr.pelnenia.impact.core;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MapKey2<T1,T2> 
		{

	private final T1 key1;
	private final T2 key2;

	public MapKey2(final T1 key1, final T2 key2) 
			{
			this.key1 = key1;
			this.key2 = key2;
		}

	public T1 getKey1() 
			{
			return key1;
		}
	public T2 getKey2() 
			{
			return key2;
		}

	@Override
	public int hashCode() 
			{
			final int prime = 31;
			int result = 1;
			// A null part counts as 0. For example, part hashes 1 and 2 give 31*(31*1+1)+2 = 994.
			result = prime * result + ((key1 == null) ? 0 : key1.hashCode());
			result = prime * result + ((key2 == null) ? 0 : key2.hashCode());
			return result;
		}

	@SuppressWarnings("unchecked")
	@Override
	public boolean equals(Object obj) 
			{
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Comparing exact classes means an instance of a subclass never equals a MapKey2.
			if (getClass() != obj.getClass())
				return false;
			final MapKey2<T1,T2> other = (MapKey2<T1,T2>) obj;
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
			return true;
		}

	@Override
	public String toString() 
			{
			final StringBuilder sb = new StringBuilder();
			sb.append("[");
			sb.append(key1);
			sb.append("; ");
			sb.append(key2);
			sb.append("]");
			return sb.toString();
		}

	/**
	 * Parts shared by several keys collapse to one entry, because the result is a HashSet.
	 */
	public static <T1,T2> Set<T1> buildKey1Set(final Set<MapKey2<T1,T2>> setIn) 
			{
			final Set<T1> setOut = new HashSet<T1>();
			for (final MapKey2<T1,T2> mapKey2:setIn)
				setOut.add(mapKey2.key1);
			return Collections.unmodifiableSet(setOut);
		}

	public static <T1,T2> Set<T1> buildKey12Set(final T2 key2, final Set<MapKey2<T1,T2>> setIn) 
			{
			final Set<T1> setOut = new HashSet<T1>();
			// The comparison uses ==, not equals, so an equal but distinct key2 object matches
			// nothing.
			for (final MapKey2<T1,T2> mapKey2:setIn)
				// strict comparison
				if (mapKey2.key2 == key2)
					setOut.add(mapKey2.key1);
			return Collections.unmodifiableSet(setOut);
		}

	public static <T1,T2> Set<T2> buildKey2Set(final Set<MapKey2<T1,T2>> setIn) 
			{
			final Set<T2> setOut = new HashSet<T2>();
			for (final MapKey2<T1,T2> mapKey2:setIn)
				setOut.add(mapKey2.key2);
			return Collections.unmodifiableSet(setOut);
		}

	/**
	 * Mirrors buildKey12Set: it keeps key2 wherever key1 is the very same object as the argument.
	 */
	public static <T1,T2> Set<T2> buildKey21Set(final T1 key1, final Set<MapKey2<T1,T2>> setIn) 
			{
			final Set<T2> setOut = new HashSet<T2>();
			for (final MapKey2<T1,T2> mapKey2:setIn)
				// strict comparison
				if (mapKey2.key1 == key1)
					setOut.add(mapKey2.key2);
			return Collections.unmodifiableSet(setOut);
		}

		}
