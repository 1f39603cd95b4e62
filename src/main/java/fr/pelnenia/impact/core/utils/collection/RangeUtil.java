/*
 * Models closed integer intervals and checks lists of them for bounds, overlap and intersection.
 * getRangesFromList splits integers into runs of consecutive values, getLongestRangeFromList picks
 * the widest run, and main prints the runs for a sample list.
 */
package fr.pelnenia.impact.core.utils.collection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class RangeUtil {
	
	/**
	 * Closed interval including both min and max; nothing checks that min <= max.
	 */
	public static class Range{
		public final int min;
		public final int max;
		
		public Range(int number) {
			this(number,number);
		}
		
		public Range(int min,int max) {
			this.min=min;
			this.max=max;
		}
		
		/**
		 * Width counts steps, not values, so a single-value range has interval 0.
		 */
		public int getInterval() {
			return max-min;
		}
		
		public boolean contains(int number) {
			return (number>=min&&number<=max);
		}
		
		public boolean checkMin(int min) {
			return this.min>=min;
		}
		
		public boolean checkMax(int max) {
			return this.max<=max;
		}
		
		/**
		 * True when this range starts at or after other.min and either ends within other or is
		 * exactly diffCount wider; [3,9] against [2,5] with diffCount 3 gives 6 - 3 = 3, so true.
		 */
		public boolean insideOther(Range other,int diffCount) {
			if (min>=other.min) {
				if (max<=other.max) return true;
				if (getInterval()-other.getInterval()==diffCount) return true;
			}
			return false;
		}
	} 
	
	public static boolean checkMins(List<Range> ranges,int min) {
		boolean result=true;
		for (Range range:ranges) {
			if (!range.checkMin(min)) {
				result=false;
				break;
			}
		}
		return result;
	}
	
	public static boolean checkMaxs(List<Range> ranges,int max) {
		boolean result=true;
		for (Range range:ranges) {
			if (!range.checkMax(max)) {
				result=false;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Bounds are closed, so touching ranges such as [1,3] and [3,5] count as overlapping.
	 */
	public static boolean checkOverlap(List<Range> ranges) {
		boolean result=false;
		final int size=ranges.size();
		for (int i=0;i<size;i++) {
			final Range range1=ranges.get(i);
			for (int j=i+1;j<size;j++) {
				final Range range2=ranges.get(j);
				// break leaves only the inner loop.
				if (range1.min<=range2.max&&range2.min<=range1.max) {
					result=true;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Compares each range against each of the others, not ranges within one list.
	 */
	public static boolean checkIntersect(List<Range> ranges,List<Range> others) {
		boolean result=false;
		for (Range range:ranges) {
			for (Range other:others) {
				if (range.min<=other.max&&other.min<=range.max) {
					result=true;
					break;
				}
			}
		}
		return result;
	}
	
	//This method will determine the length of range based on the gaps
	public static List<Range> getRangesFromList(List<Integer> indix) {
		List<Range> result = new ArrayList<>();
		// A single value skips sorting.
		if (indix.size()==1) return Collections.singletonList(new Range(indix.get(0),indix.get(0)));
		
		// Sorts the caller's list in place, so that list must support set; an empty list fails at
		// get(0).
		Collections.sort(indix);
		
		int min = indix.get(0);int max = min;
		for (int k = 1; k < indix.size(); k++) {
			// if the index is consecutive we increase the value of the max element
			if (indix.get(k) == max + 1)
				max = indix.get(k);
			else { // otherwise we create a range and start from a new value.
				result.add(new Range(min,max));
				min = indix.get(k);
				max = indix.get(k);
			}
			// The last run is only added here, on the final index; main's input
			// 1,2,3,5,6,7,8,11,12 yields [1,3], [5,8] and [11,12]. A duplicate value starts a new
			// run, so 2,2 yields [2,2] twice.
			if (k == indix.size() - 1) 
				result.add(new Range(min,max));
			
		}
		return result;
	}
	
	/**
	 * A strict comparison keeps the first of equally wide runs; if every run has width 0, the
	 * first run is returned.
	 */
	public static Range getLongestRangeFromList(List<Integer> intList){
		List<Range> ranges=getRangesFromList(intList);
		int max=0;int index=0;
		for (int i=0;i<ranges.size();i++) {
			Range r=ranges.get(i);
			int currentInterval=r.max-r.min;
			if (currentInterval>max) {
				max=currentInterval;
				index=i;
			}
		}
		return ranges.get(index);
	}
	
	public static void main(String[] args) {
		List<Range> ranges=getRangesFromList(Arrays.asList(1,2,3,5,6,7,8,11,12));
		for (Range r:ranges) {
			System.out.println("min:"+r.min+",max:"+r.max);
		}
	}

}
