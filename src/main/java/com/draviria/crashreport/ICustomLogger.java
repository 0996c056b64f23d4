package com.draviria.crashreport;

/**
 * Crash reporting: breadcrumbs that lead up to a failure, and the failure itself.
 */
public interface ICustomLogger {
	void log(String breadcrumb);

	void handleException(Exception exception, LogEventType eventType);
}
