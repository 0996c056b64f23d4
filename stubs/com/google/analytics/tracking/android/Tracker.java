// Stand-in for the Google Analytics v2 Tracker: only the members this project uses; nothing is sent.
package com.google.analytics.tracking.android;

public class Tracker {
	public void trackView(String appScreen) {
	}

	public void trackEvent(String category, String action, String label, long value) {
	}

	public void trackTransaction(Transaction transaction) {
	}
}
