package fr.pelnenia.impact.core;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LogSettings 
		{

	/**
	 * Use this settings to disable logging dedicated to a specific feature.
	 */
	public static final boolean LOG_ENTRY_LEAVE_PR = false;
	public static final boolean LOG_PRESENTER_LEAVING_PR = false;
	public static final boolean LOG_INSTALL_PR = false;
	public static final boolean LOG_NODE = false;
	public static final boolean LOG_NODE_SAVE_UNDO = false;
	public static final boolean LOG_POJO_STATE = false;
	public static final boolean LOG_POJO_MODIFIED_PROPERTY = false;
	public static final boolean LOG_IMAGE_PROVIDER = false;
	public static final boolean LOG_SYNCHRO_LISTENER = false;
	public static final boolean LOG_APANEL_ADD_FIELD = false;
	public static final boolean LOG_BUFFER_ALLOCATION = false;
	public static final boolean LOG_BEANWRAPPER_INFO = false;
	public static final boolean LOG_CIVALIB_CSV = false;
	public static final boolean LOG_ANIMATION = false;
	public static final boolean LOG_SCHEDULER_BASIC = false;
	public static final boolean LOG_SCHEDULER_ADVANCED = false;
	public static final boolean LOG_SCHEDULER_TIMEOUT = false;
	public static final boolean LOG_ASCAN_PRESENTER = false;
	public static final boolean LOG_CREATION_RELECTURE_VIEW = false;
	public static final boolean LOG_SETTINGS = false;
	public static final boolean LOG_SETTINGS_GAIN = false;
	public static final boolean LOG_VALIDATOR = false;
	public static final boolean LOG_DISPLAY_LAWS = false;
	public static final boolean LOG_START_STOP_ACQ_NODE = false;
	public static final boolean LOG_ACOALESCENT_NODE_INVALIDATION = false;
	public static final boolean LOG_NATIVE_NODE_INVALIDATION = false;
	public static final boolean LOG_IMMUTABLE_MODEL_IMPACT = false;
	public static final boolean LOG_COMPUTATION = false;
	public static final boolean LOG_ACQUISITION_MANAGER = false;
	public static final boolean LOG_PRESENTER_WARNING = false;
	public static final boolean LOG_LAYOUTS_WIZARD_INFO = false;
	public static final boolean LOG_GUI_CONSTRAINTS = false;	
	public static final boolean LOG_CANCEL_PROCEDURES = false;
	public static final boolean LOG_INSPECTION_LOADING_TIME = false;
	public static final boolean LOG_AVG_COMPUTING = false;
	public static final boolean LOG_FRAME_FLAGS = false;
	public static final boolean LOG_CODER_MIN_MAX = false;
	public static final boolean LOG_HEADER_TRAME_RELECTURE = false;
	public static final boolean LOG_FRAME_PORJECTION_GRID = false;
	public static final boolean LOG_SETTINGS_MAPPING = false;
	public static final boolean LOG_KEYBOARD_SHORTCUT_INFO = false;
	public static final boolean LOG_AVG_INFO = false;
	public static boolean LOG_ACQUISITION_INFO = false;
	/**
	 * Read once at class load from a system property, defaulting to false when it is absent.
	 */
	public static boolean LOG_HALPPE_INFO = Boolean.parseBoolean(System.getProperty("LogSettings.HALPPE.PRFInfo", "false"));


	public static final boolean LOG_HW_CALIB_LINEARIZATION_INFO = true;


	public static boolean LOG_FIR_FREQUENCY = false;

	public static final boolean LOG_AUTO_TEST_INFO = false;

	// VTK
	public static final boolean LOG_VTK_GC_INFO = false;

	/** if java 9, use java.lang.StackWalker Api */
	private static boolean java9;
	private static java.lang.Class<?>     stackWalkerClass;
	private static java.lang.reflect.Method instanceMethod;
	private static java.lang.reflect.Method walkMethod;
	private static java.lang.Class<?>     stackFrameClass;
	private static java.lang.reflect.Method classNameMethod;
	private static java.lang.reflect.Method methodNameMethod;
	private static java.lang.reflect.Method lineNumberMethod;
	/** if java 8, use sun.misc.SharedSecrets Api */
	private static java.lang.Class<?>     sharedSecretsClass;
	private static java.lang.reflect.Method javaLangAccessMethod;
	private static java.lang.Class<?>     javaLangAccessClass;
	private static java.lang.reflect.Method stackTraceElementMethod;
	private static java.lang.Class<?>     stackTraceElementClass;
	static
	{
		// Use java.lang.StackWalker when available, sun.misc.SharedSecrets otherwise
		try {
			// Java 9 Api
			stackWalkerClass                = java.lang.Class.forName("java.lang.StackWalker");
			instanceMethod                  = stackWalkerClass.getMethod("getInstance", java.util.Set.class, int.class);
			walkMethod                      = stackWalkerClass.getMethod("walk", java.util.function.Function.class);
			stackFrameClass                 = java.lang.Class.forName("java.lang.StackWalker$StackFrame");
			// Java 8 Api
			sharedSecretsClass              = null;
			javaLangAccessMethod            = null;
			javaLangAccessClass             = null;
			stackTraceElementMethod         = null;
			stackTraceElementClass          = null;
			// Java 9 Api
			classNameMethod                 = stackFrameClass.getMethod("getClassName");
			methodNameMethod                = stackFrameClass.getMethod("getMethodName");
			lineNumberMethod                = stackFrameClass.getMethod("getLineNumber");
			java9 = true;
		} catch(java.lang.ClassNotFoundException exc) {
			// Java 8 Api
			try {
				// Java 9 Api
				stackWalkerClass                = null;
				instanceMethod                  = null;
				walkMethod                      = null;
				// Java 8 Api
				sharedSecretsClass              = java.lang.Class.forName("sun.misc.SharedSecrets");
				javaLangAccessMethod            = sharedSecretsClass.getMethod("getJavaLangAccess");
				javaLangAccessClass             = javaLangAccessMethod.getReturnType();
				stackTraceElementMethod         = javaLangAccessClass.getMethod("getStackTraceElement", java.lang.Throwable.class, int.class);
				stackTraceElementClass          = stackTraceElementMethod.getReturnType();
				// Java 2 Api
				classNameMethod                 = stackTraceElementClass.getMethod("getClassName");
				methodNameMethod                = stackTraceElementClass.getMethod("getMethodName");
				lineNumberMethod                = stackTraceElementClass.getMethod("getLineNumber");
			} catch(java.lang.ReflectiveOperationException exc2) {
				throw new java.lang.RuntimeException(exc2);
			}
			java9 = false;
		} catch(java.lang.ReflectiveOperationException exc) {
			throw new java.lang.RuntimeException(exc);
		}
	}
	

	


	/**
	 * Java startUp
	 */
	private static final long javaStartUpTimestamp = System.currentTimeMillis();
	public static long getJavaStartUpTimestamp() 
			{
			return javaStartUpTimestamp;
		}

	/**
	 * 
	 * @param recTimestamp a timestamp in milliseconds since the epoch.
	 * @return the ISO 8601 timestamp equivalent
	 */
	public static String convertToIso8601(final long recTimestamp) 
			{
			final Instant instant = Instant.ofEpochMilli(recTimestamp);
			// ISO_INSTANT prints in UTC, for example 0 gives 1970-01-01T00:00:00Z.
			final DateTimeFormatter formatter = DateTimeFormatter.ISO_INSTANT.withZone(ZoneId.of("UTC"));
			return formatter.format(instant);
		}

	/**
	 * This setting is used to handle error settings.<br />
	 * Settings error are associated with an error key. When settings become
	 * invalid, an error message has to be displayed, but logging situations 
	 * like this one may become numerous that it would prevent normal log 
	 * operations. This map is used to manage that. Use 
	 * printLnCond(String key, String message) and resetCond(String
	 * key) for this purpose.
	 */
	private static final Map<String, Integer> mapErrCond = new HashMap<String, Integer>();



	public static final String ERR_SETTINGS_STATUS = "Settings: Frame with bad settings id";
	public static final String ERR_SCHEDULER_TIMEOUT = "Scheduler: Resfresh period";
	public static final String ERR_SATURATION_CONTEXT = "Saturation: Context";

	public static final String ERR_UNBINDED_DEP = "NodeBinding: Try to unbind an unbinded dependency";

	/**
	 * Depth 2 skips this method and getLogPrefix(int), so the prefix names the caller of
	 * getLogPrefix().
	 */
	public static final String getLogPrefix() 
			{
			return getLogPrefix(2);
		}

	public static final void printLn(final String msg) 
			{
			// Output line: epoch millis, then the caller prefix, then the message, separated by
			// semicolons.
			java.lang.System.err.println(java.lang.System.currentTimeMillis()+";"+getLogPrefix(2)+msg);
		}
	
	/**
	 * Hours are not wrapped; for example 3723004 ms gives 01:02:03:004, and 90000000 ms gives
	 * 25:00:00:000.
	 */
	private static final String convertTimeFormat(final long duration) 
			{
			final long hours = TimeUnit.MILLISECONDS.toHours(duration);
			final long minutes = TimeUnit.MILLISECONDS.toMinutes(duration) % 60;
			final long seconds = TimeUnit.MILLISECONDS.toSeconds(duration) % 60;
			final long millis = duration % 1000;
			return String.format("%02d:%02d:%02d:%03d", hours, minutes, seconds, millis); 
		}

	public static final void printLnIso(final String msg) 
			{
			final long currentTime  = java.lang.System.currentTimeMillis();
			final long elapsedTime  = currentTime-getJavaStartUpTimestamp();
			java.lang.System.err.println(java.lang.System.currentTimeMillis()+";"+convertTimeFormat(elapsedTime)+";"+convertToIso8601(currentTime)+";"+getLogPrefix(2)+msg);
	}
	
	
	/**
	 * lvl counts frames above the caller; one is added for this dispatching method itself.
	 */
	public static final String getLogPrefix(final int lvl) 
			{
			if(java9) return getLogPrefix_Java9(lvl+1);
			return getLogPrefix_Java8(lvl+1);
	}
	public static final String getLogPrefix_Java8(final int lvl) 
			{
			try {
				java.lang.Object javaLangAccess = javaLangAccessMethod.invoke(null);
				// A new Throwable captures the current stack, and lvl indexes into it from this
				// method.
				java.lang.Object stackTraceElement = stackTraceElementMethod.invoke(javaLangAccess, new java.lang.Throwable(), lvl);
				java.lang.String className = (java.lang.String)classNameMethod.invoke(stackTraceElement);
				// Only this path shortens the class name; the Java 9 path prints the fully
				// qualified name.
				java.lang.String simpleClassName = className.substring(className.lastIndexOf('.')+1);
				java.lang.String methodName = (java.lang.String)methodNameMethod.invoke(stackTraceElement);
				java.lang.Integer lineNumber = (java.lang.Integer)lineNumberMethod.invoke(stackTraceElement);
				return "["+simpleClassName+"."+methodName+" (L"+lineNumber+")]"+ " : ";
			} catch(java.lang.ReflectiveOperationException  exc) {
				throw new java.lang.RuntimeException(exc);
			}
		}
	public static final String getLogPrefix_Java9(final int lvl) 
			{
			try {
				// The walker is limited to lvl+1 frames, exactly enough to reach the frame
				// skip(lvl) selects.
				java.lang.Object stackWalker = instanceMethod.invoke(null, java.util.Collections.emptySet(), lvl+1);
				// If the stack is shallower than lvl the frame is null and the following
				// reflective calls fail.
				java.util.function.Function<java.util.stream.Stream,java.lang.Object> function = ( stream ) -> { return stream.skip(lvl).findFirst().orElse(null); } ;
				java.lang.Object stackFrame = walkMethod.invoke(stackWalker, function);
				java.lang.String className = (java.lang.String)classNameMethod.invoke(stackFrame);
				java.lang.String methodName = (java.lang.String)methodNameMethod.invoke(stackFrame);
				java.lang.Integer lineNumber = (java.lang.Integer)lineNumberMethod.invoke(stackFrame);
				return "["+className+"."+methodName+" (L"+lineNumber+")]" + " : ";
			} catch(java.lang.ReflectiveOperationException  exc) {
				throw new java.lang.RuntimeException(exc);
			}
		}

	/**
	 * Objects are appended without separators, so callers supply their own spacing.
	 */
	public static final void printLn(final Object... obj) 
			{
			final StringBuilder sb = new StringBuilder();
			sb.append(getLogPrefix(2));
			for (final Object o:obj)
				sb.append(o);
			java.lang.System.err.println(java.lang.System.currentTimeMillis()+";"+sb.toString());
		}

	/**
	 * Use when an error logging step does not have to be part of normal log operations.
	 * For example, use it to handle recurring error situations.
	 * @param key an unique key to map the condition ("location : error name" like ERR_SETTINGS_STATUS for instance)
	 * @param msg an error message.
	 */
	public static final synchronized void printLnCond(final String key, final String msg) 
			{
			int count = 0;
			if (mapErrCond.containsKey(key))
				count = mapErrCond.get(key);
			if (count == 0)
				java.lang.System.err.println(getLogPrefix(2)+key+" [KO] "+msg);
			count++;
			mapErrCond.put(key, count);
		}

	/**
	 * Use when an error logging step does not have to be part of normal log operations.
	 * For example, use it to handle recurring error situations. This method must
	 * be used to reset conditions handled by printLnCond(String, String). It should
	 * be used when the context of a condition is considered back to normal for few
	 * frames.
	 * @param key an unique key to map the condition ("location : error name" like ERR_SETTINGS_STATUS for instance)
	 */
	public static final synchronized void resetCond(final String key) 
			{
			resetCond(key, true, 3);
		}

	/**
	 * Use when an error logging step does not have to be part of normal log operations.
	 * For example, use it to handle recurring error situations. This method must
	 * be used to reset conditions handled by printLnCond(String, String). It should
	 * be used when the context of a condition is considered back to normal for few
	 * frames.
	 * @param key an unique key to map the condition ("location : error name" like ERR_SETTINGS_STATUS for instance)
	 * @param ok whether the condition is reported as OK or KO
	 */
	public static final synchronized void resetCond(final String key, final boolean ok) 
			{
			resetCond(key, ok, 3);
		}

	/**
	 * lvl is given to getLogPrefix, so that the prefix names the caller of the public method.
	 */
	private static void resetCond(final String key, final boolean ok, final int lvl) 
			{
			int count = 0;
			if (mapErrCond.containsKey(key))
				count = mapErrCond.get(key);
			if (count > 0)
				java.lang.System.err.println(getLogPrefix(lvl)+key+" ["+(ok ? "OK" : "KO")+"] (error count="+count+")");
			mapErrCond.put(key, 0);
		}

	/**
	 * a chrono used for performance measurements.
	 */
	public static class Chrono 
			{
			private long t0;
			private long t1;

			public void start() 
					{
					t0 = getTime();
				}

			public void stop() 
					{
					t1 = getTime();
				}

			public double getDeltaMs() 
					{
					return getDeltaMs(t0, t1);
				}

			private static double getDeltaMs(final long t0, final long t1) 
					{
					// nanoTime deltas divided by 1e6 give milliseconds, for example 2500000 ns
					// becomes 2.5.
					return ((t1-t0)/1e6);
				}

			private static final DecimalFormat formatter;
			static 
					{
					// US symbols fix the decimal point, then the grouping separator is replaced by
					// a space, for example 12345.67 prints as 12 345.7.
					formatter = new DecimalFormat("#,##0.0", DecimalFormatSymbols.getInstance(Locale.US));
					final DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
					symbols.setGroupingSeparator(' ');
					formatter.setDecimalFormatSymbols(symbols);
				}
			public String getDeltaMsStr() 
					{
					return formatter.format(getDeltaMs());
				}
			public String getDeltaMsStr(final String info) 
					{
					return info+" (Duration: "+formatter.format(getDeltaMs())+"ms)";
				}
			public static String formatDeltaMs(final long t0, final long t1,final String info)
					{
					return formatDeltaMs(getDeltaMs(t0, t1), info);
				}
			public static String formatDeltaMs(final double delta,final String info)
					{
					return info+" (Duration: "+formatter.format(delta)+"ms)";
				}
			public static long getTime() 
					{
					return java.lang.System.nanoTime();
				}
		}
	/**
	 * Shared mutable instance; start and stop calls from different places overwrite each other.
	 */
	public static Chrono chrono = new Chrono();

	private static DecimalFormat byteSizeFormatter;
	static 
			{
			DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.US);
			symbols.setGroupingSeparator(' ');
			// Grouping of three with a space separator, for example 1234567 prints as 1 234 567.
			byteSizeFormatter = new DecimalFormat("#,###", symbols);
			byteSizeFormatter.setGroupingUsed(true);
			byteSizeFormatter.setGroupingSize(3);
		}
	public static String convertByteSizeToString(long byteSize) 
			{
			return byteSizeFormatter.format(byteSize);
		}

    		}
