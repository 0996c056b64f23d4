// Stand-in for the Google Analytics v2 Tracker: only the members this project uses; nothing is sent, what it is given is kept in memory.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

public class Tracker {
	/** "view:<screen>", "event:<category>/<action>/<label>" and "transaction:<id>", in order. */
	public final List<String> tracked = new ArrayList<String>();

	public void trackView(String appScreen) {
		tracked.add("view:" + appScreen);
	}

	public void trackEvent(String category, String action, String label, long value) {
		tracked.add("event:" + category + "/" + action + "/" + label);
	}

	public void trackTransaction(Transaction transaction) {
		tracked.add("transaction:" + transaction.transactionId);
	}
}
