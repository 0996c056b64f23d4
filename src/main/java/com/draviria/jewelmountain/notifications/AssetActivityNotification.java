/*
 * Holds one row that ties an asset and an activity to the text shown when that activity ends. It
 * schedules or cancels that notification through the shared KiwiGame.atNotificationManager. Both
 * methods do nothing while that manager is null. The same uniqueKey links a scheduled notification
 * to its later cancel.
 */
package com.draviria.jewelmountain.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.Activity;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.user.User;

/**
 * ORMLite row with the notification text for when an asset's activity finishes.
 */
@DatabaseTable(tableName = "asset_activity_notifications")
public class AssetActivityNotification extends BaseDaoEnabled<AssetActivityNotification, Integer> {
	@DatabaseField(columnName = "asset_activity_notification_id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_id", foreign = true, foreignAutoRefresh = true)
	public Asset asset;

	@DatabaseField(columnName = "activity_id", foreign = true, foreignAutoRefresh = true)
	public Activity activity;

	@DatabaseField(columnName = "notification_string")
	public String notificationString;

	public AssetActivityNotification() {
	}

	/**
	 * time is the delay in ms; delays shorter than the player's minimum are not notified.
	 */
	public void notify(long time, int uniqueKey) {
		// Integer division drops the leftover milliseconds, so 59999 ms becomes 59 seconds before
		// the minimum is checked.
		int totalDelaySeconds = (int) (time / 1000);
		if (totalDelaySeconds >= User.getMinTimeDurationForNotificaton() && KiwiGame.atNotificationManager != null) {
			// The event key joins the asset name and the activity action with an underscore, so
			// asset and activity must both be loaded here.
			KiwiGame.atNotificationManager.scheduleGamePlayNotification(notificationString,
					NotificationEventType.ASSET_ACTIVITY, asset.name + "_" + activity.action, totalDelaySeconds, uniqueKey);
		}
	}

	public void cancel(int uniqueKey) {
		// Cancelling only needs the key, not this row's text or foreign objects.
		if (KiwiGame.atNotificationManager != null)
			KiwiGame.atNotificationManager.cancelNotification(uniqueKey);
	}
}
