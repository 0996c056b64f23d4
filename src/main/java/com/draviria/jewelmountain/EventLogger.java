package com.draviria.jewelmountain;

import android.util.Log;

/**
 * Loggers of the start-up steps; each logs under its own tag.
 */
public enum EventLogger {
	DATABASE, INIT_DATABASE;

	public void info(String message) {
		Log.i(name(), message);
	}

	public void error(String message, Throwable throwable) {
		Log.e(name(), message, throwable);
	}
}
