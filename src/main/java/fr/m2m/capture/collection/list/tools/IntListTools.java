/*
 * Int counterpart of the float list helpers: copies an IntList into int arrays, folds it with an
 * IntBinaryOperator, and builds lazy IntList views. Each view's get recomputes its element from
 * the source lists on every call, so the views track later changes to those sources.
 */
package fr.m2m.capture.collection.list.tools;

import fr.m2m.capture.collection.applier.IntApplier;
import fr.m2m.capture.collection.iterator.IntIterator;
import fr.m2m.capture.collection.list.IntList;
import fr.m2m.capture.collection.opertor.binary.IntBinaryOperator;
import fr.m2m.capture.collection.opertor.unary.IntUnaryOperator;

import java.util.AbstractList;
import java.util.List;
import java.util.NoSuchElementException;

public class IntListTools {

	public static int[] copy(IntList l){
		int[] result = new int[l.size()];
		copyTo(l, result);
		return result;
	}
	
	public static void copyTo(IntList l, int[] dest){
		copyTo(l, dest, 0);
	}

	/**
	 * Fills dest from index start in iteration order, so dest must hold at least start + size
	 * elements.
	 */
	public static void copyTo(IntList l, int[] dest, int start){
		int i = start;
		for(IntIterator it = l.iterator();it.hasNext();){
			dest[i++] =  it.next();
		}
	}
	
	/**
	 * Needs a non-empty list, since the seed is read from index 0. The rest comes from subList(1,
	 * size-1), folded left to right by the overload below.
	 */
	public static int accumulate(IntList a, IntBinaryOperator f){
		return accumulate(a.subList(1, a.size()-1), a.get(0), f);
	}
	
	/**
	 * Left fold: elements 2, 3, 4 with init 1 and addition compute ((1+2)+3)+4 = 10. An empty list
	 * returns init unchanged.
	 */
	public static int accumulate(IntList a, int init, IntBinaryOperator f){
		int res = init;
		for(IntIterator it = a.iterator(); it.hasNext();){
			res = f.operate(res, it.next());
		}
		return res;
	}
	
	public static IntList zip(IntList a, IntList b, IntBinaryOperator f){
		return new IntList(){
			@Override
			public int size(){
				// Truncates to the shorter input so get never indexes past either list.
				return Math.min(a.size(), b.size());
			}
			@Override
			public int get(int index){
				return f.operate(a.get(index), b.get(index));
			}
		};
	}
	
	public static IntList transform(IntList a, IntUnaryOperator f){
		return new IntList(){
			@Override
			public int size(){
				return a.size();
			}
			@Override
			public int get(int index){
				return f.operate(a.get(index));
			}
		};
	}

	/**
	 * f is called with the index alone; the list a only supplies the size.
	 */
	public static <T> List<T> transform(IntList a, IntApplier<T> f){
		return new AbstractList<T>(){
			@Override
			public int size(){
				return a.size();
			}
			@Override
			public T get(int index){
				return f.apply(index);
			}
		};
	}
	
	/**
	 * Size is the times argument as given, with no check for negatives.
	 */
	public static IntList nplicate(int value, int times){
		return new IntList(){
			@Override
			public int size(){
				return times;
			}
			@Override
			public int get(int index){
				return value;
			}
		};
	}
	
	public static IntList empty(){
		return new IntList() {
			@Override
			public int size() {
				return 0;
			}
			@Override
			public int get(int index) {
				throw new NoSuchElementException();
			}
		};
	}
}
