package unnamed;

import android.util.Log;

/**
 * The app's log: each level goes to android.util.Log under the caller's tag.
 */
public class LogUtils {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void verbose(String tag, String msg) {
		// Only verbose and log check level; every other method always writes.
		if (level <= Log.VERBOSE) Log.v(tag, msg);
	}

	public static void log(String tag, String msg) {
		// Same as verbose.
		if (level <= Log.VERBOSE) Log.v(tag, msg);
	}

	public static void logError(String msg, Throwable t) {
		Log.e("LogUtils", msg, t);
	}

	public static void logException(Throwable t) {
		Log.w("LogUtils", t);
	}

	// The lowest level written (the debug menu's log level rows).
	static int level = Log.VERBOSE;

	/**
	 * Takes android.util.Log priority constants; any level above VERBOSE silences verbose and log.
	 */
	public static void setLevel(int newLevel) {
		level = newLevel;
	}
}
