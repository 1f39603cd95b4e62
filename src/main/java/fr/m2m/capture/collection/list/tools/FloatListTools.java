/*
 * Static helpers over FloatList: copying into float arrays, folding with a binary operator, and
 * building lazy views. The views from zip, transform, extract, nplicate and empty hold only their
 * inputs and compute each element in get. Later changes to the source lists therefore show
 * through, and every read runs the operator again. Copying and folding walk the list through its
 * iterator.
 */
package fr.m2m.capture.collection.list.tools;

import fr.m2m.capture.collection.accessor.property.FloatPropertyAccessor;
import fr.m2m.capture.collection.applier.IntApplier;
import fr.m2m.capture.collection.iterator.FloatIterator;
import fr.m2m.capture.collection.list.FloatList;
import fr.m2m.capture.collection.list.IntList;
import fr.m2m.capture.collection.opertor.binary.FloatBinaryOperator;
import fr.m2m.capture.collection.opertor.unary.FloatUnaryOperator;

import java.util.AbstractList;
import java.util.List;
import java.util.NoSuchElementException;

public class FloatListTools {

	public static float[] copy(FloatList l){
		float[] result = new float[l.size()];
		copyTo(l, result);
		return result;
	}
	
	public static void copyTo(FloatList l, float[] dest){
		copyTo(l, dest, 0);
	}

	/**
	 * Writes from dest[start] onward, so dest needs room for start + size elements or the array
	 * store throws ArrayIndexOutOfBoundsException.
	 */
	public static void copyTo(FloatList l, float[] dest, int start){
		int i = start;
		for(FloatIterator it = l.iterator();it.hasNext();){
			dest[i++] =  it.next();
		}
	}
	
	/**
	 * Seeds the fold with the element at index 0 and folds subList(1, size-1) with the overload
	 * below, so the list must have at least one element to read.
	 */
	public static float accumulate(FloatList a, FloatBinaryOperator f){
		return accumulate(a.subList(1, a.size()-1), a.get(0), f);
	}
	
	public static float accumulate(FloatList a, float init, FloatBinaryOperator f){
		float res = init;
		for(FloatIterator it = a.iterator(); it.hasNext();){
			res = f.operate(res, it.next());
		}
		return res;
	}
	
	public static FloatList zip(FloatList a, FloatList b, FloatBinaryOperator f){
		return new FloatList(){
			@Override
			public int size(){
				// Length is the shorter of the two lists, and extra elements of the longer one are
				// ignored; e.g. sizes 3 and 5 give 3.
				return Math.min(a.size(), b.size());
			}
			@Override
			public float get(int index){
				return f.operate(a.get(index), b.get(index));
			}
		};
	}
	
	public static FloatList transform(FloatList a, FloatUnaryOperator f){
		return new FloatList(){
			@Override
			public int size(){
				return a.size();
			}
			@Override
			public float get(int index){
				return f.operate(a.get(index));
			}
		};
	}

	/**
	 * The applier receives the index, not the stored value; a only fixes the size of the view.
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
	
	public static <T> FloatList extract(List<T> a, FloatPropertyAccessor<T> f){
		return new FloatList(){
			@Override
			public int size(){
				return a.size();
			}
			@Override
			public float get(int index){
				return f.access(a.get(index));
			}
		};
	}
	
	/**
	 * View of times copies of value with no backing array; get ignores its index.
	 */
	public static FloatList nplicate(float value, int times){
		return new FloatList(){
			@Override
			public int size(){
				return times;
			}
			@Override
			public float get(int index){
				return value;
			}
		};
	}
	
	/**
	 * Zero-length view whose get throws NoSuchElementException for every index.
	 */
	public static FloatList empty(){
		return new FloatList() {
			@Override
			public int size() {
				return 0;
			}
			@Override
			public float get(int index) {
				throw new NoSuchElementException();
			}
		};
	}
}
