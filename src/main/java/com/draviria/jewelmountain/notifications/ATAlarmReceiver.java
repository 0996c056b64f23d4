/*
 * Handles an alarm broadcast by passing the intent to the inherited processIntent, along with the
 * service class to start, the user preference store, and whether the game is in the foreground
 * when the alarm arrives.
 */
package com.draviria.jewelmountain.notifications;

import android.content.Context;
import android.content.Intent;

import com.velvivia.jsbeta.AndroidGame;
import com.draviria.Log.Log;
import com.draviria.jewelmountain.common.AndroidUserPreference;
import com.draviria.notifications.AlarmReceiver;

public class ATAlarmReceiver extends AlarmReceiver {
	private static final String TAG = ATAlarmReceiver.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "Received notification intent. " + context + "," + intent);
		processIntent(context, intent, ATNotificationService.class, AndroidUserPreference.getInstance(true, context), AndroidGame.isForeground);
	}

}
