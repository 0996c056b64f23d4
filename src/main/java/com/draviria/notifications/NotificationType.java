package com.draviria.notifications;

import java.util.Locale;

public enum NotificationType {
	GAME_REMINDER(1000000), LIMITED_TIME_GAME_REMINDER(2000000), GAME_PLAY(0), SESSION_EVENT(0);

	/**
	 * Added to a reminder's id to make its alarm request code, so reminder ids do not collide with
	 * game-play keys. Game-play alarms keep their key, which is what cancelling them passes.
	 */
	private final int alarmOffset;

	NotificationType(int alarmOffset) {
		this.alarmOffset = alarmOffset;
	}

	/**
	 * Lower-cased name, e.g. "game_reminder"; getValue turns it back into the type.
	 */
	public String getName() {
		return name().toLowerCase(Locale.ENGLISH);
	}

	public static NotificationType getValue(String name) {
		return valueOf(name.toUpperCase(Locale.ENGLISH));
	}

	public static int setAlarmIndex(NotificationType type, int index) {
		return index + type.alarmOffset;
	}

	/**
	 * The index that setAlarmIndex turned into alarmId.
	 */
	public static int getAlarmIndex(NotificationType type, int alarmId) {
		return alarmId - type.alarmOffset;
	}
}
