/*
 * Schedules and cancels the game's alarm-driven notifications through AlarmManager and keeps
 * related counters and times in UserPreference. Each alarm is a one-shot broadcast PendingIntent
 * identified by its request code: scheduling again with that code updates the extras, and
 * cancelling with it removes the alarm. The notification overloads pack their data as intent
 * extras for Constants.GAME_ALARM_RECEIVER_CLASS, under the keys AlarmReceiver.processIntent
 * reads. The session-length methods reuse this path with the SESSION_EVENT type.
 */
package com.draviria.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.draviria.util.Constants;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.Calendar;
import java.util.Map;

public class GameNotificationManager {

	@SuppressWarnings("unused")
	private final static String TAG = GameNotificationManager.class.getSimpleName();

	/**
	 * Reused by every scheduleEvent call; each call resets it to the current time before adding
	 * the delay.
	 */
	private Calendar calendar = null;
	private Context ctx;
	private UserPreference preference;

	public GameNotificationManager(Context ctx, UserPreference preference) {
		this.ctx = ctx;
		calendar = Calendar.getInstance();
		this.preference = preference;
	}

	public Context getContext() {
		return ctx;
	}

	/**
	 * Generic alarm whose request code is alarmId as given and whose delay is in seconds.
	 * extraParams must hold an even number of entries read as key, value pairs; for example
	 * ("a","1","b","2") puts a=1 and b=2.
	 */
	public void scheduleEvent(Class receiverClass, int alarmId, int delay, String...extraParams)
	{
		Intent intent = new Intent(ctx, receiverClass);
		for (int i=0; i<extraParams.length; i+=2)				
		{
			intent.putExtra(extraParams[i], extraParams[i+1]);
		}
		// ONE_SHOT lets the PendingIntent fire once, while UPDATE_CURRENT replaces the extras of
		// an existing PendingIntent with the same request code and target.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, alarmId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		 calendar.setTimeInMillis(System.currentTimeMillis());
	     calendar.add(Calendar.SECOND, delay);
        AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts in wall-clock time and wakes the device when the alarm fires.
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}
	
	/**
	 * Overload without extra parameters. Its String notificationIcon fills the notificationSubType
	 * slot of the full overload, and notificationDrawableId becomes the icon extra.
	 */
	public void scheduleEvent(int alarmIndex, NotificationType notificationType,
			String notificationTitle, String notificationString, String notificationIcon,
			String notificationPayLoad, int time, int notificationsMinTime,int throttleTime,
			int volume, int notificationDrawableId, int gameReminderNotificationMaxCount ) {
		scheduleEvent(alarmIndex, notificationType, notificationTitle, notificationString, notificationIcon, notificationPayLoad, time, notificationsMinTime, throttleTime, volume, notificationDrawableId, gameReminderNotificationMaxCount, null);
	}
	

	/*
	 * Schedules a one-shot broadcast to the game alarm receiver after the given
	 * number of seconds. All notification data travels as intent extras;
	 * extraParams, if present, are added as further string extras.
	 */
	
	public void scheduleEvent(int alarmIndex, NotificationType notificationType,
			String notificationTitle, String notificationString,
			String notificationSubType, String payLoad, int time,
			int notificationsMinTime, int throttleTime, int volume, int notificationIcon, 
			int gameReminderNotificationMaxCount, Map<String,String> extraParams) {
		Log.d(TAG, notificationString + "," + notificationType.toString()+ "," + time);
		
		Intent intent = null;

		// now set the alarm by putting the relevant parameters in the Intent
		intent = new Intent(ctx, Constants.GAME_ALARM_RECEIVER_CLASS);
		// These keys are the ones AlarmReceiver reads back, notably notificationType,
		// notificationTitle, notificationString and notificationPayload; the numeric settings are
		// stored as int extras.
		intent.putExtra("notificationType", notificationType.getName());
		intent.putExtra("notificationTitle", notificationTitle);
		intent.putExtra("notificationString", notificationString);
		intent.putExtra("notificationSubType", notificationSubType);
		intent.putExtra("notificationPayload", payLoad);
		intent.putExtra("notificationMinTime", notificationsMinTime);
		intent.putExtra("throttleTime", throttleTime);
		intent.putExtra("volume", volume);
		intent.putExtra("notificationIcon", notificationIcon);
		intent.putExtra("max_game_reminder_notifications", gameReminderNotificationMaxCount);
		// Map entries are written after the fixed keys, so an entry with the same key overrides a
		// fixed value. The ID written below always overrides any map entry.
		if(extraParams!=null){
			for (Map.Entry<String, String> entry : extraParams.entrySet()) {
				intent.putExtra(entry.getKey(), entry.getValue());
			}

		}

		// The request code comes from NotificationType.setAlarmIndex rather than alarmIndex itself
		// and is also stored as the ID extra. cancelEvent needs this derived value to find the
		// alarm.
		int setAlarmIndex = NotificationType.setAlarmIndex(notificationType,
				alarmIndex);
		intent.putExtra("ID", setAlarmIndex);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx,
				setAlarmIndex, intent, PendingIntent.FLAG_ONE_SHOT
						| PendingIntent.FLAG_UPDATE_CURRENT);

		calendar.setTimeInMillis(System.currentTimeMillis());
		// time is a delay in seconds from now; for example, 2 fires about two seconds later.
		calendar.add(Calendar.SECOND, time);
		AlarmManager am = (AlarmManager) ctx
				.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				pendingIntent);
		Log.d(TAG, "notification alarm scheduled with id : " + setAlarmIndex
				+ ",time:" + time);

	}
	
	public void reschedule(int notificationID, NotificationType notificationType,
			String notificationTitle, String notificationString,
			String notificationSubType, String notificationPayLoad, int time,
			int notificationMinTime, int throttleTime,
			int volume, int notificationDrawableId) {
		
		// Goes through the full overload with a fixed maximum count of 1000 and no extras. If the
		// derived request code matches an earlier alarm, AlarmManager replaces that alarm.
		scheduleEvent(notificationID, notificationType, notificationTitle, notificationString, notificationSubType, notificationPayLoad, time, notificationMinTime, 
				       throttleTime, volume, notificationDrawableId, 1000);
		
	}
	
	public void cancelEvent(int alarmIndex) {
		// cancels the alarm scheduled with the given request code
		Log.d(TAG, "cancelling Notification with id : " + alarmIndex);
		// Extras play no part in PendingIntent matching, so a bare intent for the same receiver
		// class with the same request code finds the scheduled alarm.
		Intent intent = new Intent(ctx, Constants.GAME_ALARM_RECEIVER_CLASS);
		PendingIntent p = PendingIntent.getBroadcast(ctx, alarmIndex, intent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) ctx
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(p);
	}
	
	public void cancelAllNotifications() {
		// reset the notification counters
		preference.put("notificationsShownToday", "0");
		preference.put("current_game_reminder_notifications", "0");
		NotificationManager mNotificationManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// cancelAll removes notifications already shown. Pending alarms stay scheduled and need
		// cancelEvent.
		mNotificationManager.cancelAll();
	}

	public void setGameClosingTime(long time) {
		// Both keys get the same value as a decimal string; without a preference nothing is saved.
		if (preference != null) {
			preference.put("notificationStartTime", time + "");
			preference.put("appCloseTime", time + "");
		}

	}
	
	public long getGameClosingTime()
	{
		// Reads back the string written by setGameClosingTime, giving 0 when none has been stored.
		return Long.parseLong(preference.getString("appCloseTime","0"));
	}

	public void scheduleSessionLengthEvent(int sessionLength,
			Constants.GAME_CLOSE_MODE mode, int startTime, int sessionTimeout, int notificationIcon,
			int gameReminderNotificationMaxCount) {
		scheduleSessionLengthEvent(sessionLength, mode, startTime, sessionTimeout, notificationIcon, gameReminderNotificationMaxCount, null);
	}
	
	public void scheduleSessionLengthEvent(int sessionLength,
			Constants.GAME_CLOSE_MODE mode, int startTime, int sessionTimeout, 
			int notificationIcon,
			int gameReminderNotificationMaxCount, 
			Map<String,String>extraParams)
	{
		// Exit and crash schedule the session event 2 seconds out, pause waits sessionTimeout
		// seconds, and any other mode schedules nothing. startTime serves as both the alarm index
		// and the notification string, the lowercased mode as the title and sessionLength as the
		// payload. AlarmReceiver compares the start time with appStartTime and drops a pause event
		// if the game is then in the foreground.
		if (mode == Constants.GAME_CLOSE_MODE.EXIT || mode == Constants.GAME_CLOSE_MODE.CRASH )
			scheduleEvent(startTime, NotificationType.SESSION_EVENT,
					Utilities.toLowerCase(mode.toString()), startTime + "", null,
					"" + sessionLength, 2, 0,0,0,notificationIcon, gameReminderNotificationMaxCount, extraParams);
		// set a timeout event
		if (mode == Constants.GAME_CLOSE_MODE.PAUSE)
			scheduleEvent(startTime, NotificationType.SESSION_EVENT,
					Utilities.toLowerCase(mode.toString()), startTime + "", null,
					"" + sessionLength, sessionTimeout, 0,0,0,notificationIcon, gameReminderNotificationMaxCount, extraParams);
	}
}
