/*
 * Base receiver for scheduled alarm broadcasts: subclasses implement onReceive and pass the intent
 * to processIntent, which copies its extras into an intent aimed at the given service class. With
 * no user preference the service starts straight away. Otherwise the notificationType extra
 * decides whether the alarm is dropped, given an action and sent to the service, or only logged as
 * a session-length event. Starting the service always goes through sendNotificationIntent, which
 * shares a partial wake lock kept in NotificationService.wakeLock.
 */
package com.draviria.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.draviria.Log.Log;
import com.draviria.events.EventManager;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.HashMap;
import java.util.Map;

public abstract class AlarmReceiver extends BroadcastReceiver {

	private final static String TAG = AlarmReceiver.class.getSimpleName();
	
	/**
	 * This method is called when the BroadcastReceiver is receiving an Intent
	 * broadcast.
	 * 
	 * @param context
	 *            The Context in which the receiver is running.
	 * @param intent
	 *            The Intent being received.
	 */
	@Override
	public abstract void onReceive(Context context, Intent intent);
	
	public void processIntent(Context context, Intent intent,
			Class notificationServiceClass, UserPreference userPreference,
			boolean isForegroung) {
		
		Intent serviceIntent = new Intent(context, notificationServiceClass);

		// Copies every extra of the alarm so the service reads the same notification data.
		serviceIntent.putExtras(intent);
		if (userPreference == null) {
			sendNotificationIntent(context, serviceIntent);
		}
		else{
			String notificationType = intent
					.getStringExtra("notificationType");
			// Without a type the alarm cannot be routed, so the service is not started.
			if (notificationType == null) {
				Log.d(TAG,"Notification Type for the intent " + intent
						+ " is null, doing nothing");
			} else {
				Log.d(TAG, "Processing notification type : " + notificationType);
				NotificationType nType = NotificationType.getValue(notificationType);
				switch (nType) {
				case GAME_REMINDER:
				case LIMITED_TIME_GAME_REMINDER:
				case GAME_PLAY:{

					// Reminder and game-play alarms are dropped while the game is in the
					// foreground.
					if(isForegroung==true)
						return;
					
					String actionPrefix = Utilities.toLowerCase(notificationType);
							// The action is the package name, a dot, and the type string passed
							// through Utilities.toLowerCase.
							String action = getActionForIntent(context,
							actionPrefix);
					serviceIntent.setAction(action);
					break;
				}
				case SESSION_EVENT: {
					// Session events reuse the generic keys as scheduleSessionLengthEvent writes
					// them: payload holds the session length, title the close mode and string the
					// start time.
					String sessionLength = intent
							.getStringExtra("notificationPayload");
					String closeMode = intent
							.getStringExtra("notificationTitle");
					String startTime = intent
							.getStringExtra("notificationString");
					Map<String, String> extraParams = new HashMap<String, String>();
					if (intent.hasExtra("level_xp")) {
						extraParams.put("level_xp", intent
								.getStringExtra("level_xp"));
					}
					if (intent.hasExtra("level_aura")) {
						extraParams.put("level_aura", intent
								.getStringExtra("level_aura"));
					}

					// A pause alarm that fires while the game is in the foreground means the
					// session never ended, so nothing is logged.
					if((isForegroung==true)&&closeMode.equalsIgnoreCase(Constants.GAME_CLOSE_MODE.PAUSE.toString())){
						return;
					}

					String lastStartTimeRecordedString = userPreference.getString(
							"appStartTime", "0");
					// appStartTime is stored as a string, and a missing value reads as 0.
					int lastStartTimeRecorded = Integer
							.parseInt(lastStartTimeRecordedString);
					// session events are only logged, no notification service is started
					try {
						int startTimeInt = Integer.parseInt(startTime);
						Log.d(TAG, "Comparing " + startTimeInt + " with "
								+ lastStartTimeRecorded);
						// Only the alarm whose start time matches the recorded start is logged.
						// The record is then reset to 0, so a second alarm for that start logs
						// nothing. For example, with 1000 recorded, an alarm for 1000 logs once
						// and one for 900 is ignored.
						if (startTimeInt == lastStartTimeRecorded) {
							EventManager.logSessionLengthEvent(context,
									Integer.parseInt(sessionLength), closeMode,
									userPreference, extraParams);
							userPreference.put("appStartTime", "0");
						}
						return;
					} catch (Exception e) {
						e.printStackTrace();
						// if there are any errors due to data
						return;
					}
				}
				default:
					break;
				}
				// Reached only by types that leave the switch through break, with the reminder
				// action set where it applies.
				sendNotificationIntent(context, serviceIntent);
			}
		}
	}
	
	private static final String getActionForIntent(Context context, String action)
	{
		return context.getPackageName() + "." + action;
	}
	
	/**
	 * Creates the wake lock once and shares it through the static field on NotificationService. It
	 * is acquired only when not already held, so repeated alarms do not stack acquisitions, and
	 * the service starts only while the lock is held.
	 */
	private void sendNotificationIntent(Context context, Intent serviceIntent) {
		// if this is the first alarm received, create a wakeLock
		if (NotificationService.wakeLock == null) {
			PowerManager powerManager = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			NotificationService.wakeLock = powerManager.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK, TAG);
		}
		// if not already held, acquire the wakeLock
		if (!NotificationService.wakeLock.isHeld())
			NotificationService.wakeLock.acquire();
		// start the service
		if (NotificationService.wakeLock.isHeld()) {
			Log.d(TAG, "launching service");
			context.startService(serviceIntent);
		} else
			Log.d(TAG, "not starting the service");
	}
}
