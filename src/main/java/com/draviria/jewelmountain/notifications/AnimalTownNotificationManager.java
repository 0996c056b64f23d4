/*
 * Wraps an optional GameNotificationManager and turns game events into scheduled notifications
 * under a fixed title and icon. The reminder methods get a GameReminderNotification from
 * AssetHelper, convert its delay from minutes to seconds, and schedule it with the user's
 * min-time, throttle, volume and max-count settings. Gameplay notifications arrive with their
 * delay and key already chosen. Every method does nothing when the wrapped manager is null, and
 * the scheduling methods also check the user's reminder or harvest setting. registerGameClosed
 * updates the KiwiGame session statics and stores the closing time that
 * scheduleNextGameReminderAlarm later reads.
 */
package com.draviria.jewelmountain.notifications;

import com.badlogic.gdx.Gdx;
import com.draviria.Log.Log;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserGameSettings;
import com.draviria.jewelmountain.util.Utility;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationType;
import com.draviria.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class AnimalTownNotificationManager {
	private String notificationTitle = "Jewel Village";
	private String TAG = AnimalTownNotificationManager.class.getName();
	/**
	 * May be null. Each public method checks it first and then does nothing, so the game can run
	 * with no notification backend.
	 */
	private GameNotificationManager gameNotificationManager = null;
	private int notificationIcon;
	
	public AnimalTownNotificationManager(GameNotificationManager notificationManager, int notificationIcon){
		this.gameNotificationManager = notificationManager;
		this.notificationIcon = notificationIcon;
	}
	
	/**
	 * Schedules the first reminder in the sequence. The reminder's id string becomes the event
	 * key, so it must parse as an int or Integer.parseInt throws NumberFormatException.
	 */
	public void scheduleGameReminderAlarm(){
		if(gameNotificationManager != null && UserGameSettings.getReminderNotifications()){
			GameReminderNotification gameReminderNotification = AssetHelper.getFirstGameReminderNotificationAlarm();
			if(gameReminderNotification != null){
				// notificationDelay is in minutes, so a delay of 30 becomes 1800 seconds. That
				// value is passed both as text and as the int delay.
				int time = gameReminderNotification.notificationDelay * 60;//in sec
				if (Config.DEBUG) System.out.println("Scheduling KiwiGame reminder alarm "+time);
				gameNotificationManager.scheduleEvent(Integer.parseInt(gameReminderNotification.id), NotificationType.GAME_REMINDER, notificationTitle, gameReminderNotification.notificationString, ""+time, "", time, User.getNotificationsMinTime(), User.getNotificationsThrottleTime(), User.getNotificationsVolume(), notificationIcon, User.getGameReminderNotificationMaxCount());
			}
		}
	}

	/**
	 * Same as the no-argument form, except the reminder is chosen by handing prevNotificationId to
	 * AssetHelper.getRandomGameReminderNotification, and logging goes through Log instead of
	 * stdout.
	 */
	public void scheduleGameReminderAlarm(int prevNotificationId){
		if(gameNotificationManager != null && UserGameSettings.getReminderNotifications()){
			GameReminderNotification gameReminderNotification = AssetHelper.getRandomGameReminderNotification(prevNotificationId);
			if(gameReminderNotification != null){
				Log.d(TAG, "Next reminder is : "+gameReminderNotification.notificationString);
				int time = gameReminderNotification.notificationDelay * 60;//in sec
				Log.d(TAG, "Scheduling KiwiGame reminder alarm "+time);
				gameNotificationManager.scheduleEvent(Integer.parseInt(gameReminderNotification.id), NotificationType.GAME_REMINDER, notificationTitle, gameReminderNotification.notificationString, ""+time, "", time, User.getNotificationsMinTime(), User.getNotificationsThrottleTime(), User.getNotificationsVolume(), notificationIcon, User.getGameReminderNotificationMaxCount());
			}
		}
	}
	
	/**
	 * Schedules the reminder that follows id, counting its delay from when the game was closed
	 * rather than from now.
	 */
	public void scheduleNextGameReminderAlarm(int id){
		if (gameNotificationManager != null && UserGameSettings.getReminderNotifications()){
			GameReminderNotification nextReminderNotification = AssetHelper.getNextGameReminderNotificationAlarm(id);
			if(nextReminderNotification != null){
				int reminderNotification_t_delay = nextReminderNotification.notificationDelay * 60;
				int game_closing_time = (int) gameNotificationManager.getGameClosingTime();
				int current_time = (int) (System.currentTimeMillis()/ 1000);
				// Example: closed at 1000 s, now 1300 s, delay 10 min (600 s), giving 1000 - 1300
				// + 600 = 300 s left. If the delay has already run out since closing, the result
				// is zero or negative and nothing is scheduled.
				int time_diff = game_closing_time - current_time + reminderNotification_t_delay;
				if( time_diff > 0){
					// Only the string argument carries the remaining time_diff. The int delay
					// argument is still the reminder's full delay in seconds.
					gameNotificationManager.scheduleEvent(Integer.parseInt(nextReminderNotification.id), NotificationType.GAME_REMINDER, notificationTitle, nextReminderNotification.notificationString, ""+time_diff, "", nextReminderNotification.notificationDelay * 60, User.getNotificationsMinTime(), User.getNotificationsThrottleTime(), User.getNotificationsVolume(), notificationIcon, User.getGameReminderNotificationMaxCount());
				}
			}
		}
	}
	
	/**
	 * Gated by the harvest setting, not the reminder one. time is already in seconds, and
	 * uniqueKey is chosen by the caller and later used by cancelNotification. The event type's
	 * lowercase name fills the slot where reminders put their delay text.
	 */
	public void scheduleGamePlayNotification(String notificationString, NotificationEventType notificationEventType, String payLoad, int time, int uniqueKey){
		if(gameNotificationManager != null && UserGameSettings.getHarvestNotifications()){
			gameNotificationManager.scheduleEvent(uniqueKey, NotificationType.GAME_PLAY, notificationTitle, notificationString, notificationEventType.getName(), payLoad, time, User.getNotificationsMinTime(), User.getNotificationsThrottleTime(), User.getNotificationsVolume(), notificationIcon, User.getGameReminderNotificationMaxCount());
		}
	}
	
	public void cancelNotification(int uniqueKey){
		if(gameNotificationManager != null)
			gameNotificationManager.cancelEvent(uniqueKey);
	}
	
	public void cancelAllNotifications(){
		if(gameNotificationManager != null)
			gameNotificationManager.cancelAllNotifications();
	}

	/**
	 * Ends a session: stamps the pause time, adds this session to the cumulative length, reports
	 * short sessions to the server, and hands the totals to the manager.
	 */
	public void registerGameClosed(Constants.GAME_CLOSE_MODE mode) {
		if (gameNotificationManager != null){
			KiwiGame.sessionPauseTime = Utility.getCurrentEpochTimeOnServer();
			
			// A sessionStartTime of 0 means no start was recorded, so nothing is added or
			// reported.
			if(KiwiGame.sessionStartTime != 0){			
				KiwiGame.sessionLengthCumulative += KiwiGame.sessionPauseTime - KiwiGame.sessionStartTime;
				// Only sessions shorter than 3600, in the units of the epoch times, go to
				// ServerApi. Longer ones still count toward the cumulative total.
				if((KiwiGame.sessionPauseTime - KiwiGame.sessionStartTime) < 3600)
					ServerApi.takeSessionLengthAction(KiwiGame.sessionPauseTime - KiwiGame.sessionStartTime, mode, true);
			}
			Map<String,String> extraParams = new HashMap<String, String>();
			extraParams.put("level_xp", String.valueOf(User.getLevel(DbResource.Resource.XP)));
			extraParams.put("level_aura", String.valueOf(User.getLevel(DbResource.Resource.AURA)));
			int resumeSessionThreshold = AssetHelper.getResumeSessionThreshold();
			// Any mode other than EXIT passes the resume threshold and stores the closing time for
			// scheduleNextGameReminderAlarm. EXIT passes a threshold of 0 and leaves the stored
			// closing time unchanged.
			if(mode != Constants.GAME_CLOSE_MODE.EXIT){
				gameNotificationManager.scheduleSessionLengthEvent((int) KiwiGame.sessionLengthCumulative, mode, (int)KiwiGame.sessionStartTime, resumeSessionThreshold, notificationIcon, User.getGameReminderNotificationMaxCount(), extraParams);
				gameNotificationManager.setGameClosingTime((int) KiwiGame.sessionPauseTime);
			}else{
				if (Config.DEBUG) Gdx.app.log("SESSION_LENGTH", "" + "Cumulative Session Length: " + KiwiGame.sessionLengthCumulative);
				gameNotificationManager.scheduleSessionLengthEvent((int) KiwiGame.sessionLengthCumulative, mode, (int)KiwiGame.sessionStartTime,0, notificationIcon, User.getGameReminderNotificationMaxCount(), extraParams);
			}
			// EXIT and CRASH reset the cumulative length so the next session starts from zero.
			// Other modes keep accumulating across resumes.
			if(mode == Constants.GAME_CLOSE_MODE.EXIT || mode == Constants.GAME_CLOSE_MODE.CRASH)
				KiwiGame.sessionLengthCumulative = 0;
		}
	}

}
