package com.draviria.jewelmountain.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.AssetCategory;
import com.draviria.jewelmountain.user.User;

/**
 * ORMLite row with the notification text for when any asset of a category reaches the state named
 * stateName. The bracketed part of the text, e.g. "[asset]", is replaced by the asset's name.
 */
@DatabaseTable(tableName = "category_state_notifications")
public class CategoryStateNotification extends BaseDaoEnabled<CategoryStateNotification, Integer> {
	@DatabaseField(columnName = "category_state_notification_id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_category_id", foreign = true, foreignAutoRefresh = true)
	public AssetCategory assetCategory;

	@DatabaseField(columnName = "state_name")
	public String stateName;

	@DatabaseField(columnName = "notification_string")
	public String notificationString;

	public CategoryStateNotification() {
	}

	/**
	 * time is the delay in ms; delays shorter than the player's minimum are not notified.
	 */
	public void notify(String assetName, long time, int uniqueKey) {
		int totalDelaySeconds = (int) (time / 1000);
		if (totalDelaySeconds >= User.getMinTimeDurationForNotificaton() && KiwiGame.atNotificationManager != null) {
			String text = notificationString;
			if (notificationString != null && assetName != null) {
				text = notificationString.replaceAll("\\[.*\\]", java.util.regex.Matcher.quoteReplacement(assetName));
			}
			KiwiGame.atNotificationManager.scheduleGamePlayNotification(text, NotificationEventType.CATEGORY_STATE,
					assetCategory.name + "_" + stateName, totalDelaySeconds, uniqueKey);
		}
	}

	public void cancel(int uniqueKey) {
		if (KiwiGame.atNotificationManager != null)
			KiwiGame.atNotificationManager.cancelNotification(uniqueKey);
	}
}
