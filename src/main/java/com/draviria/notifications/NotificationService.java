/*
 * Reads an alarm's settings from its intent extras, checks them against timestamps kept in the
 * UserPreference store, and then posts the notification, hands it back to GameNotificationManager
 * for a later time, or drops it. All times here are whole seconds since the epoch. A subclass
 * supplies the preference store and the callback that runs after each shown notification.
 */
package com.draviria.notifications;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.draviria.Log.Log;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;

/**
 * Shows the notification of an alarm that AlarmReceiver passed on, within the player's limits:
 * none sooner than notificationMinTime seconds after the game closed or throttleTime seconds after
 * the last one, at most volume a day (the day counted from notificationStartTime), and at most
 * max_game_reminder_notifications reminders until the game resets the count. A notification held
 * back by the first three limits is rescheduled for when they allow it. The wake lock
 * AlarmReceiver took is released afterwards.
 */
public abstract class NotificationService extends IntentService {
	private static final String TAG = NotificationService.class.getSimpleName();
	private static final String CHANNEL_ID = "game_notifications";
	private static final String LAST_SHOWN_KEY = "lastNotificationTime";
	/**
	 * One day in seconds (86400), matching the second-based timestamps stored in preferences.
	 */
	private static final long DAY = 24 * 60 * 60;

	/**
	 * Static so the receiver can hand its lock to this service; onHandleIntent releases it
	 * whichever way handleNotification ends.
	 */
	public static PowerManager.WakeLock wakeLock;

	public NotificationService(String name) {
		super(name);
	}

	protected abstract UserPreference getUserPreference();

	/**
	 * Called after a notification of the given type and index was shown.
	 */
	protected abstract void onNotificationShown(NotificationType type, int index, int notificationIcon);

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			handleNotification(intent);
		} finally {
			// Runs even when handleNotification throws, for example when a stored value fails to
			// parse, so the lock is not kept held.
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
	}

	private void handleNotification(Intent intent) {
		NotificationType type = NotificationType.getValue(intent.getStringExtra("notificationType"));
		// SESSION_EVENT alarms end here without showing anything; the finally block still releases
		// the wake lock.
		if (type == NotificationType.SESSION_EVENT) {
			return;
		}
		int alarmId = intent.getIntExtra("ID", 0);
		// Strips the type's offset: a GAME_REMINDER alarm with id 1000005 gives index 5, and a
		// GAME_PLAY id stays as it is.
		int index = NotificationType.getAlarmIndex(type, alarmId);
		String title = intent.getStringExtra("notificationTitle");
		String text = intent.getStringExtra("notificationString");
		int minTime = intent.getIntExtra("notificationMinTime", 0);
		int throttleTime = intent.getIntExtra("throttleTime", 0);
		int volume = intent.getIntExtra("volume", 0);
		int icon = intent.getIntExtra("notificationIcon", 0);
		UserPreference preference = getUserPreference();
		long now = System.currentTimeMillis() / 1000;

		// Wait is the later of the two earliest allowed times, minus now. Closed at 1000 with
		// minTime 600, last shown at 900 with throttleTime 1200, now 1500: max(1600, 2100) - 1500
		// = 600 s. Missing keys read as 0, so a first notification gets a negative wait.
		long wait = Math.max(Long.parseLong(preference.getString("appCloseTime", "0")) + minTime,
				Long.parseLong(preference.getString(LAST_SHOWN_KEY, "0")) + throttleTime) - now;
		long dayStart = Long.parseLong(preference.getString("notificationStartTime", "0"));
		int shown = Integer.parseInt(preference.getString("notificationsShownToday", "0"));
		// A day older than 86400 s restarts at now with a zero count. Otherwise, a full day pushes
		// the wait to the day's end: dayStart 10000, now 50000 gives at least 46400 s.
		if (now - dayStart >= DAY) {
			dayStart = now;
			shown = 0;
		} else if (shown >= volume) {
			wait = Math.max(wait, dayStart + DAY - now);
		}
		// The reset day from above is not stored on this path, because the preferences are written
		// only after a notification is shown.
		if (wait > 0) {
			Log.d(TAG, "Notification " + alarmId + " held back for " + wait + " s");
			new GameNotificationManager(this, preference).reschedule(index, type, title, text,
					intent.getStringExtra("notificationSubType"), intent.getStringExtra("notificationPayload"),
					(int) wait, minTime, throttleTime, volume, icon);
			return;
		}
		// The reminder cap is checked only after timing passes, so a capped reminder is dropped
		// rather than rescheduled. The count is raised before showing.
		if (type != NotificationType.GAME_PLAY) {
			int reminders = Integer.parseInt(preference.getString("current_game_reminder_notifications", "0"));
			if (reminders >= intent.getIntExtra("max_game_reminder_notifications", 0)) {
				Log.d(TAG, "Reminder " + alarmId + " dropped, " + reminders + " already shown");
				return;
			}
			preference.put("current_game_reminder_notifications", String.valueOf(reminders + 1));
		}
		showNotification(alarmId, title, text, icon);
		// Stores dayStart, so a day restarted above is kept from now on.
		preference.put("notificationStartTime", String.valueOf(dayStart));
		preference.put("notificationsShownToday", String.valueOf(shown + 1));
		preference.put(LAST_SHOWN_KEY, String.valueOf(now));
		onNotificationShown(type, index, icon);
	}

	private void showNotification(int id, String title, String text, int icon) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// API 26 and later need a channel, named after the app's label; creating it again with the
		// same id on each call is allowed.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getApplicationInfo().loadLabel(getPackageManager()),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		Intent open = new Intent(this, Constants.GAME_ACTIVITY_CLASS);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The alarm id as request code gives each notification its own PendingIntent;
		// FLAG_UPDATE_CURRENT refreshes one already made with that id.
		PendingIntent contentIntent = PendingIntent.getActivity(this, id, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(icon).setContentTitle(title).setContentText(text).setAutoCancel(true)
				.setContentIntent(contentIntent);
		// The same id replaces a notification still on screen from the same alarm.
		manager.notify(id, builder.build());
		Log.d(TAG, "Notification " + id + " shown: " + text);
	}
}
