/*
 * Keeps one process-wide logger that holds the latest breadcrumbs in memory and also writes each
 * one to the device log as it arrives. handleException then writes a single error entry: the event
 * type, every held breadcrumb oldest first, and the exception's stack trace.
 * setCustomExceptionHandler installs the default uncaught-exception handler for all threads.
 */
package com.draviria.crashreport;

import android.app.Application;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Crash reporter of the Android build. There is no crash server, so a handled exception is written
 * to the device log together with the last breadcrumbs.
 */
public class AndroidCustomLogger implements ICustomLogger {
	private static final String TAG = "CrashReport";
	private static final int MAX_BREADCRUMBS = 50;
	private static AndroidCustomLogger instance;

	private final Deque<String> breadcrumbs = new ArrayDeque<String>();

	private AndroidCustomLogger() {
	}

	public static void init(Application application) {
		getInstance();
	}

	/**
	 * Synchronized so that threads racing on the first call cannot create two instances with
	 * separate breadcrumb lists.
	 */
	public static synchronized AndroidCustomLogger getInstance() {
		if (instance == null) {
			instance = new AndroidCustomLogger();
		}
		return instance;
	}

	public void setCustomExceptionHandler(Thread.UncaughtExceptionHandler handler) {
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	@Override
	public synchronized void log(String breadcrumb) {
		// The deque never exceeds MAX_BREADCRUMBS: the 51st call drops the first breadcrumb before
		// adding its own.
		if (breadcrumbs.size() == MAX_BREADCRUMBS) {
			breadcrumbs.removeFirst();
		}
		breadcrumbs.addLast(breadcrumb);
		Log.i(TAG, breadcrumb);
	}

	@Override
	public synchronized void handleException(Exception exception, LogEventType eventType) {
		StringBuilder report = new StringBuilder(eventType.name());
		for (String breadcrumb : breadcrumbs) {
			report.append("\n  after: ").append(breadcrumb);
		}
		Log.e(TAG, report.toString(), exception);
	}
}
