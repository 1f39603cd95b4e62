/*
 * Times a callback with System.nanoTime and renders nanosecond counts as short human-readable
 * strings.
 */
package fr.m2m.capture;

public class TimeTools {
	
	@FunctionalInterface
	public static interface Run{
		void run();
	}

	/**
	 * Picks the largest unit that keeps the value at 1 or more; e.g. 1500 gives 1.50 µs and
	 * 2500000000 gives 2.500 s. String.format uses the default locale for the decimal mark.
	 */
	public static String formatTime(long ns){
		if(ns < 1000){
			return ns + " ns";
		} else if(ns < 1000000){
			return String.format("%.2f µs", ns/1000.0);
		} else if(ns < 1000000000){
			return String.format("%.2f ms", ns/1000000.0);
		} else {
			return String.format("%.3f s", ns/1000000000.0);
		}
	}
	
	public static long getRunDuration(Run run){
		long t0 = System.nanoTime();
		run.run();
		return System.nanoTime() - t0;
	}
	
	public static String getRunDurationFormatted(Run run){
		return formatTime(getRunDuration(run));
	}
	
}
