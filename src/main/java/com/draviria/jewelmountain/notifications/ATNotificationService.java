package com.draviria.jewelmountain.notifications;

import com.velvivia.jsbeta.AndroidGame;
import com.draviria.Log.Log;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.common.AndroidUserPreference;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationService;
import com.draviria.notifications.NotificationType;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;

/**
 * The game's notification service: after a reminder is shown, the next reminder is scheduled.
 */
public class ATNotificationService extends NotificationService {
	private static final String TAG = ATNotificationService.class.getSimpleName();

	public ATNotificationService() {
		super("ATNotificationService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// set when the game has run in this process; the service may also run without it
		if (Constants.GAME_ACTIVITY_CLASS == null) {
			Constants.GAME_ACTIVITY_CLASS = AndroidGame.class;
		}
		if (Constants.GAME_ALARM_RECEIVER_CLASS == null) {
			Constants.GAME_ALARM_RECEIVER_CLASS = ATAlarmReceiver.class;
		}
	}

	@Override
	protected UserPreference getUserPreference() {
		return AndroidUserPreference.getInstance(true, this);
	}

	@Override
	protected void onNotificationShown(NotificationType type, int index, int notificationIcon) {
		if (type != NotificationType.GAME_REMINDER) {
			return;
		}
		AnimalTownNotificationManager manager = KiwiGame.atNotificationManager;
		if (manager == null) {
			manager = new AnimalTownNotificationManager(new GameNotificationManager(this, getUserPreference()), notificationIcon);
		}
		try {
			manager.scheduleNextGameReminderAlarm(index);
		} catch (RuntimeException e) {
			// without the game's data (e.g. the game has not run in this process) there is no next reminder
			Log.e(TAG, "Next reminder after " + index + " not scheduled", e);
		}
	}
}
