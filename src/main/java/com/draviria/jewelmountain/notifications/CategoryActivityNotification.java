/*
 * ORMLite entity for the category_activity_notifications table, linking an asset category and an
 * activity to a message template. notify fills the template with a name and, if the delay is long
 * enough, schedules it as a CATEGORY_ACTIVITY gameplay notification through the shared
 * KiwiGame.atNotificationManager. cancel removes it by the same unique key. Both do nothing while
 * that manager is null.
 */
package com.draviria.jewelmountain.notifications;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.Activity;
import com.draviria.jewelmountain.db.AssetCategory;
import com.draviria.jewelmountain.user.User;

@DatabaseTable(tableName = "category_activity_notifications")
public class CategoryActivityNotification extends BaseDaoEnabled<CategoryActivityNotification, Integer> {
	@DatabaseField(columnName = "category_activity_notification_id", id = true)
	public int id;

	@DatabaseField(columnName = "asset_category_id", foreign = true)
	public AssetCategory assetCategory;

	@DatabaseField(columnName = "activity_id", foreign = true)
	public Activity activity;

	@DatabaseField(columnName = "notification_string")
	public String notificationString;

	public CategoryActivityNotification() {

	}
	
	public CategoryActivityNotification(int id, AssetCategory assetCategory, Activity activity) {
		this.id = id;
		this.assetCategory = assetCategory;
		this.activity = activity;
	}

	public AssetCategory getTarget() {
		return assetCategory;
	}

	public Activity getAction() {
		return activity;
	}

	private String createNotificationString(String replacementString) {
		String out = notificationString;
		if (notificationString != null && replacementString != null) {
			// The greedy pattern replaces everything from the first '[' to the last ']'. For
			// example, "Your [x] is ready [now]" with "Barn" becomes "Your Barn". The replacement
			// follows regex replacement rules, so '$' and '\' in it are treated specially.
			out = notificationString.replaceAll("\\[.*\\]", replacementString);
		}
		return out;
	}

	public void notify(String replacementString, long time, int uniqueKey) {
		// time is in milliseconds, so 90000 becomes 90 seconds before being compared with the
		// user's minimum. Shorter delays schedule nothing.
		int totalDelaySeconds = (int)time/1000;
		if(totalDelaySeconds >= User.getMinTimeDurationForNotificaton()){
			// The payload joins the category name and the activity action with an underscore, so
			// "tree" and "harvest" give "tree_harvest". Both assetCategory and activity must be
			// non-null here.
			String payLoad = assetCategory.name+"_"+activity.action;
			if(KiwiGame.atNotificationManager != null)
				KiwiGame.atNotificationManager.scheduleGamePlayNotification(createNotificationString(replacementString), NotificationEventType.CATEGORY_ACTIVITY, payLoad, totalDelaySeconds, uniqueKey);
		}
		
	}

	public void cancel(int uniqueKey) {
		if(KiwiGame.atNotificationManager != null)
			KiwiGame.atNotificationManager.cancelNotification(uniqueKey);
	}
}
