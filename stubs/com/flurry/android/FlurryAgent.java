// Stand-in for the Flurry analytics SDK: only the members this project uses; events are kept in memory, nothing is sent.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FlurryAgent {
	public static final List<String> loggedEvents = new ArrayList<String>();

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void logEvent(String eventId) {
		loggedEvents.add(eventId);
	}
}
