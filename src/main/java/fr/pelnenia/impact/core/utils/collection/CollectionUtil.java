/*
 * Static helpers over iterables, lists, sets and arrays, in two kinds. join, keep, exclude,
 * filter, transform, reverse, limit and merge return lazy views that read their sources on every
 * access, so later changes to a source show through. sort, unite, intersect and the array
 * conversions copy into new containers. keep and exclude build on filter's matcher-driven
 * iterator, and findIndex, rangeOver and createIntArray take their index sequences from
 * MathUtil.count.
 */
package fr.pelnenia.impact.core.utils.collection;

import fr.pelnenia.impact.core.utils.maths.MathUtil;

import java.lang.reflect.Array;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.PrimitiveIterator;
import java.util.Set;

public class CollectionUtil {

	/**
	 * Binary combiner that merge applies to the pair of elements found at one index.
	 */
	public interface IOperation<T> {

		public T compute(T o1, T o2);
	}

	/**
	 * One-to-one mapping that both transform overloads apply lazily, on every read.
	 */
	public interface ITransformer<T_Source, T_Target> {

		public T_Target transform(T_Source o);
	}

	/**
	 * Each call to iterator() walks the captured argument list from the start, so the joined view
	 * can be iterated any number of times.
	 */
	@SafeVarargs
	public static <T> Iterable<T> join(Iterable<? extends T>... iterableObjects) {
		// Capture arguments
		var iterableList = Arrays.asList(iterableObjects);

		return new Iterable<T>() {

			@Override
			public Iterator<T> iterator() {
				return new Iterator<T>() {

					private final Iterator<Iterable<? extends T>> iterableIterator;
					private Iterator<? extends T> currentIterator;

					{
						iterableIterator = iterableList.iterator();
					}

					@Override
					public boolean hasNext() {
						// Moves past exhausted or empty iterables until one has an element, so
						// hasNext may advance the outer iterator; for example, join([], [x]) skips
						// the empty list and stops at x.
						while (currentIterator == null || !currentIterator.hasNext()) {
							if (!iterableIterator.hasNext())
								return false;
							currentIterator = iterableIterator.next().iterator();
						}
						return true;
					}

					@Override
					public T next() {
						// hasNext is called first so that currentIterator points at an iterable
						// that still has an element.
						if (!hasNext())
							throw new NoSuchElementException();
						return currentIterator.next();
					}

					@Override
					public void remove() {
						throw new UnsupportedOperationException();
					}
				};
			}
		};
	}
	
	/**
	 * Membership is tested with List.contains, so equals decides and each test scans the kept
	 * values; null elements never pass, even if listed, because filter skips nulls.
	 */
	@SafeVarargs
	public static <T> Iterable<T> keep(Iterable<T> iterableObjects, T... keepedObjects) {
		// Capture arguments
		var keepedList = Arrays.asList(keepedObjects);

		return filter(iterableObjects, new IMatcher<T>() {

			@Override
			public boolean match(T o) {
				return keepedList.contains(o);
			}
		});
	}

	@SafeVarargs
	public static <T> Iterable<T> exclude(Iterable<T> iterableObjects, T... excludedObjects) {
		// Capture arguments
		var excludedList = Arrays.asList(excludedObjects);

		return filter(iterableObjects, new IMatcher<T>() {

			@Override
			public boolean match(T o) {
				return !excludedList.contains(o);
			}
		});
	}

	/**
	 * Lazy filter view; the field next holds an element already pulled from the source but not yet
	 * returned.
	 */
	public static <T> Iterable<T> filter(final Iterable<T> iterable, final IMatcher<T> matcher) {
		return new Iterable<T>() {

			@Override
			public Iterator<T> iterator() {
				return new Iterator<T>() {

					private final Iterator<T> iterator;
					private T next = null;
				
					{
						iterator = iterable.iterator();
					}

					@Override
					public boolean hasNext() {
						// Keeps a pending match, so repeated hasNext calls consume nothing; null
						// means nothing pending, so null source elements are skipped, and the
						// matcher runs more than once per element and must give the same answer
						// each time.
						while (iterator.hasNext()&&(next==null || !matcher.match(next)))
							next = iterator.next();
						return next!=null && matcher.match(next);
					}

					@Override
					public T next() {
						if (!hasNext()) throw new NoSuchElementException();
						var result = next;
						// Clearing the pending element makes the next hasNext fetch a new one.
						next = null;
						return result;
					}

					@Override
					public void remove() {
						throw new UnsupportedOperationException();
					}
				}; 
			}
		};
	}

	/**
	 * Returns null both when nothing matches and when a null element matches.
	 */
	public static <T> T find(Iterable<? extends T> objects, IMatcher<T> matcher) {
		for (var object : objects)
			if (matcher.match(object))
				return object;
		return null;
	}

	public static <T> int findIndex(List<? extends T> objectList, IMatcher<T> matcher) {
		for (int index : rangeOver(objectList))
			if (matcher.match(objectList.get(index)))
				return index;
		return -1;
	}

	public static <T extends Comparable<T>> List<T> sort(Iterable<T> iterableObjects) {
		return sort(iterableObjects, (t1, t2) -> t1.compareTo(t2));
	}

	/**
	 * Insertion sort into a LinkedList: each element goes before the first element that compares
	 * greater, so equal elements keep their input order, at O(n^2) comparisons; input 3,1,2 builds
	 * [3], then [1,3], then [1,2,3].
	 */
	public static <T> List<T> sort(Iterable<T> iterableObjects, Comparator<T> comparator) {
		List<T> result = new LinkedList<>();

		for (var o1 : iterableObjects) {
			boolean added = false;

			var iterator2 = result.listIterator();
			while (iterator2.hasNext()) {
				var o2 = iterator2.next();
				if (comparator.compare(o1, o2) < 0) {
					// Steps back over o2 so that add inserts o1 in front of it.
					iterator2.previous();
					iterator2.add(o1);
					added = true;
					break;
				}
			}
			// No greater element was found, so o1 goes at the end.
			if (!added)
				result.add(result.size(), o1);
		}
		return result;
	}

	public interface IMatcher<T> {

		public boolean match(T o);
	}

	public static <T1, T2> Iterable<T2> transform(Iterable<T1> iterable1, ITransformer<T1, T2> transformer) {
		return new Iterable<T2>() {

			@Override
			public Iterator<T2> iterator() {
				var iterator1 = iterable1.iterator();

				return new Iterator<T2>() {

					@Override
					public boolean hasNext() {
						return iterator1.hasNext();
					}

					@Override
					public T2 next() {
						return transformer.transform(iterator1.next());
					}
				};
			}
		};
	}

	/**
	 * Read-only random-access view; get runs the transformer again on every call, with no caching.
	 */
	public static <T1, T2> List<T2> transform(List<T1> list1, ITransformer<T1, T2> transformer) {
		return new AbstractList<T2>() {

			@Override
			public T2 get(int index) {
				return transformer.transform(list1.get(index));
			}

			@Override
			public int size() {
				return list1.size();
			}
		};
	}

	/**
	 * get subtracts each list's size until the index falls inside one; with sizes 2 and 3, index 3
	 * becomes index 1 of the second list. size is re-summed on each call.
	 */
	@SafeVarargs
	public static <T> List<T> join(List<? extends T>... objectLists) {
		return new AbstractList<T>() {

			@Override
			public T get(int index) {
				for (var objectList : objectLists)
					if (index < objectList.size())
						return objectList.get(index);
					else
						index -= objectList.size();
				throw new IndexOutOfBoundsException();
			}

			@Override
			public int size() {
				int result = 0;
				for (var objectList : objectLists)
					result += objectList.size();
				return result;
			}
		};
	}

	/**
	 * Index 0 maps to the last element of the source.
	 */
	public static <T> List<T> reverse(List<T> list) {
		return new AbstractList<T>() {

			@Override
			public T get(int index) {
				return list.get(size() - (index + 1));
			}

			@Override
			public int size() {
				return list.size();
			}
		};
	}
	
	/**
	 * Both bounds are inclusive: bounds 2 and 4 give a view of size 3 whose get(0) is list.get(2).
	 * The bounds are only checked against the source when get reaches it.
	 */
	public static <T> List<T> limit(List<T> list,int lowerBound,int upperBound){
		return new AbstractList<T>() {
			
			@Override
			public T get(int index) {
				return list.get(index+lowerBound);
			}
			
			@Override
			public int size() {
				return upperBound-lowerBound+1;
			}
		};
	}

	/**
	 * Combines elements index by index and stops at the shorter list.
	 */
	public static <T> List<T> merge(List<? extends T> list1, List<? extends T> list2, IOperation<T> operation) {
		return new AbstractList<T>() {

			@Override
			public T get(int index) {
				return operation.compute(list1.get(index), list2.get(index));
			}

			@Override
			public int size() {
				return Math.min(list1.size(), list2.size());
			}
		};
	}

	/**
	 * Copies the non-null arguments into a new ArrayList, dropping the nulls.
	 */
	public static <T> List<T> optionalList(T... objects) {
		var result = new ArrayList<T>(objects.length);
		for (var object : objects)
			if (object != null)
				result.add(object);
		return result;
	}

	/**
	 * With no arguments, returns an empty mutable HashSet.
	 */
	@SafeVarargs
	public static <T> Set<T> unite(Set<? extends T>... objectSets) {
		Set<T> result = new HashSet<>();
		for (var objectSet : objectSets)
			result.addAll(objectSet);
		return result;
	}

	/**
	 * With no arguments, returns the immutable Collections.emptySet(); otherwise returns a copy of
	 * the first set reduced to the elements found in every other set.
	 */
	@SafeVarargs
	public static <T> Set<T> intersect(Set<? extends T>... objectSets) {
		var objectSetList = Arrays.asList(objectSets);
		if (objectSetList.isEmpty())
			return Collections.emptySet();
		Set<T> result = new HashSet<>(objectSetList.get(0));
		for (var objectSet : objectSetList.subList(1, objectSetList.size()))
			result.retainAll(objectSet);
		return result;
	}

	/**
	 * Allocates an array of runtime class c at the collection's size so that toArray fills it in
	 * place; the cast is unchecked because Array.newInstance returns Object.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] createArray(Collection<? extends T> objectCollection, Class<T> c) {
		return objectCollection.toArray((T[]) Array.newInstance(c, objectCollection.size()));
	}

	/**
	 * Unboxes in iteration order; a null element fails on unboxing.
	 */
	public static int[] createIntArray(Collection<Integer> integerCollection) {
		int[] result = new int[integerCollection.size()];
		var integerIterator = integerCollection.iterator();
		for (int i : MathUtil.count(result.length))
			result[i] = integerIterator.next();
		return result;
	}

	/**
	 * next has no bounds check, so a call past the end fails on the array access rather than with
	 * NoSuchElementException.
	 */
	public static <T> Iterator<T> arrayIterator(final T[] objectArray) {
		return new Iterator<T>() {

			public int index = 0;

			public boolean hasNext() {
				return index < objectArray.length;
			}

			public T next() {
				return objectArray[index++];
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	public static PrimitiveIterator.OfInt arrayIterator(final int[] integerArray) {
		return new PrimitiveIterator.OfInt() {

			public int index = 0;

			public boolean hasNext() {
				return index < integerArray.length;
			}

			public int nextInt() {
				return integerArray[index++];
			}
		};
	}

	/**
	 * Both bounds are inclusive: the iterator yields indices lowerBound through upperBound.
	 */
	public static PrimitiveIterator.OfInt arrayIterator(final int[] integerArray, final int lowerBound,
			final int upperBound) {
		return new PrimitiveIterator.OfInt() {

			public int index = lowerBound;

			public boolean hasNext() {
				return index <= upperBound;
			}

			public int nextInt() {
				return integerArray[index++];
			}
		};
	}

	/**
	 * Boxes each value; remove is left to Iterator's default, which throws
	 * UnsupportedOperationException.
	 */
	public static Iterator<Short> arrayIterator(final short[] shortArray) {
		return new Iterator<Short>() {

			public int index = 0;

			public boolean hasNext() {
				return index < shortArray.length;
			}

			public Short next() {
				return shortArray[index++];
			}
		};
	}

	public static Iterator<Byte> arrayIterator(final byte[] byteArray) {
		return new Iterator<Byte>() {

			public int index = 0;

			public boolean hasNext() {
				return index < byteArray.length;
			}

			public Byte next() {
				return byteArray[index++];
			}
		};
	}

	public static Iterator<Float> arrayIterator(final float[] floatArray) {
		return new Iterator<Float>() {

			public int index = 0;

			public boolean hasNext() {
				return index < floatArray.length;
			}

			public Float next() {
				return floatArray[index++];
			}
		};
	}

	public static PrimitiveIterator.OfDouble arrayIterator(final double[] realArray) {
		return new PrimitiveIterator.OfDouble() {

			public int index = 0;

			public boolean hasNext() {
				return index < realArray.length;
			}

			public double nextDouble() {
				return realArray[index++];
			}
		};
	}

	public static double[] toDoubleArray(Collection<Double> doubleCollection) {
		double[] result = new double[doubleCollection.size()];
		int index = 0;
		for (double value : doubleCollection) {
			result[index] = value;
			index++;
		}
		return result;
	}

	public static List<Double> toList(double[] d) {
		List<Double> list = new ArrayList<>();
		for (double val : d)
			list.add(val);

		return list;
	}
	
	public static List<Integer> toList(int[] d) {
		List<Integer> list = new ArrayList<>();
		for (int val : d)
			list.add(val );

		return list;
	}
	public static int[] toIntegerArray(Collection<Integer> integerCollection) {
		int[] result = new int[integerCollection.size()];
		int index = 0;
		for (int value : integerCollection) {
			result[index] = value;
			index++;
		}
		return result;
	}
	
	public static <E> List<E> toList(E [] et) {
		List<E> list = new ArrayList<>();
		for (E e : et)
			list.add(e );

		return list;
	}
	
	public static int[] toIntArray(Collection<Integer> integerCollection) {
		int[] result = new int[integerCollection.size()];
		int index = 0;
		for (int value : integerCollection) {
			result[index] = value;
			index++;
		}
		return result;
	}

	/**
	 * The range is fixed at the list's size when this is called.
	 */
	public static <T> Iterable<Integer> rangeOver(List<T> list) {
		return MathUtil.count(list.size());
	}

	public static <T> Iterable<Integer> rangeOver(T[] array) {
		return MathUtil.count(array.length);
	}

	/**
	 * Cyclic successor: the last element wraps to the first. An absent value gives index -1 and so
	 * returns the first element.
	 */
	public static <T> T next(List<T> list, T value) {
		var index = list.indexOf(value);
		if (index == list.size() - 1)
			return list.get(0);
		return list.get(index + 1);
	}

	/**
	 * Cyclic predecessor: the first element wraps to the last, and an absent value returns the
	 * first element.
	 */
	public static <T> T prev(List<T> list, T value) {
		var index = list.indexOf(value);
		if (index == 0)
			return list.get(list.size() - 1);
		if (index < 0)
			return list.get(0);
		return list.get(index - 1);
	}

	/**
	 * values must be indexed by ordinal, as from the enum's values(); with 3 constants, ordinal 2
	 * wraps to 0.
	 */
	public static <E extends Enum<E>> E next(E[] values, E value) {
		return values[(value.ordinal() + 1) % values.length];
	}

	/**
	 * Adding the length before the modulo keeps the index non-negative, so ordinal 0 gives length
	 * - 1.
	 */
	public static <E extends Enum<E>> E prev(E[] values, E value) {
		return values[(value.ordinal() - 1 + values.length) % values.length];
	}

}
