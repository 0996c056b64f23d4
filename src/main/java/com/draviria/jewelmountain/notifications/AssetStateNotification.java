package com.draviria.jewelmountain.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.AssetState;
import com.draviria.jewelmountain.user.User;

/**
 * ORMLite row with the notification text for when an asset reaches a state.
 */
@DatabaseTable(tableName = "asset_state_notifications")
public class AssetStateNotification extends BaseDaoEnabled<AssetStateNotification, Integer> {
	@DatabaseField(columnName = "asset_state_notification_id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_state_id", foreign = true, foreignAutoRefresh = true)
	public AssetState assetState;

	@DatabaseField(columnName = "notification_string")
	public String notificationString;

	public AssetStateNotification() {
	}

	/**
	 * time is the delay in ms; delays shorter than the player's minimum are not notified.
	 */
	public void notify(long time, int uniqueKey) {
		int totalDelaySeconds = (int) (time / 1000);
		if (totalDelaySeconds >= User.getMinTimeDurationForNotificaton() && KiwiGame.atNotificationManager != null) {
			KiwiGame.atNotificationManager.scheduleGamePlayNotification(notificationString,
					NotificationEventType.ASSET_STATE, assetState.name, totalDelaySeconds, uniqueKey);
		}
	}

	public void cancel(int uniqueKey) {
		if (KiwiGame.atNotificationManager != null)
			KiwiGame.atNotificationManager.cancelNotification(uniqueKey);
	}
}
