// Stand-in for the Google Analytics v1 campaign (install-referrer) receiver: keeps the relayed intents in memory and does nothing else.
package com.google.android.apps.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsReceiver extends BroadcastReceiver {
	public static final List<Intent> received = new ArrayList<Intent>();

	@Override
	public void onReceive(Context context, Intent intent) {
		received.add(intent);
	}
}
