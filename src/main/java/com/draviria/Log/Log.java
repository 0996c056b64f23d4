package com.draviria.Log;

/**
 * Logging facade of the common library. Forwards to android.util.Log what the current level lets
 * through; everything until Utilities.initializeKiwiLibrary sets a level.
 */
public class Log {
	private static LOG_LEVEL logLevel = LOG_LEVEL.LOG_LVL4;

	public static void setLogLevel(LOG_LEVEL level) {
		logLevel = level;
	}

	private static boolean isLogged(LOG_LEVEL level) {
		return logLevel.compareTo(level) >= 0;
	}

	public static void d(String tag, String msg) {
		if (isLogged(LOG_LEVEL.LOG_LVL4)) {
			android.util.Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (isLogged(LOG_LEVEL.LOG_LVL3)) {
			android.util.Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (isLogged(LOG_LEVEL.LOG_LVL2)) {
			android.util.Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (isLogged(LOG_LEVEL.LOG_LVL1)) {
			android.util.Log.e(tag, msg, tr);
		}
	}
}
