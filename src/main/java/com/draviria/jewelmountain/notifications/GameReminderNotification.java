package com.draviria.jewelmountain.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite row of a reminder that brings the player back: its text and how long after the last
 * one (in minutes) it comes. id holds a number, which is also the reminder's alarm index.
 */
@DatabaseTable(tableName = "game_reminder_notifications")
public class GameReminderNotification extends BaseDaoEnabled<GameReminderNotification, String> {
	@DatabaseField(columnName = "game_reminder_notification_id", id = true)
	public String id;

	@DatabaseField(columnName = "notification_delay")
	public int notificationDelay;

	@DatabaseField(columnName = "notification_string")
	public String notificationString;

	public GameReminderNotification() {
	}
}
