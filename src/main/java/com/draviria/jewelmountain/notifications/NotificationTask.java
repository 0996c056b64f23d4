/*
 * Static entry points that map an asset's state change to its notification record, then schedule
 * or cancel it. The asset-specific notification from AssetHelper is preferred; the category-wide
 * one is used only when none exists, with the asset's name filling its template. Only
 * ASSET_ACTIVITY and ASSET_STATE have any effect. Scheduling looks at the state after curState,
 * while cancelling looks at curState itself. To cancel what notifyAction scheduled, pass the state
 * that was next at scheduling time.
 */
package com.draviria.jewelmountain.notifications;

import com.draviria.Log.Log;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.Activity;
import com.draviria.jewelmountain.db.AssetState;
import com.draviria.jewelmountain.db.support.AssetHelper;

public class NotificationTask {
	/**
	 * curState must not be null, because both handled cases use it directly. time is passed
	 * through unchanged, and the category path treats it as milliseconds.
	 */
	public static void notifyAction(NotificationEventType notificationEventType, AssetState curState, long time, int uniqueKey) {
		Log.d("NOTIFICATION", "Entering notifyAction with " + notificationEventType);
		switch (notificationEventType) {
			case ASSET_ACTIVITY: {
				Activity nextActivity = null;
				// The activity leading into the next state picks the notification. With no next
				// state there is nothing to schedule.
				if (curState.getNextAssetState() != null) {
					nextActivity = curState.getNextAssetState().getActivity();
				}
				if(nextActivity != null) {
					// Looked up by both asset id and activity id. The fallback uses the asset's
					// category id with the same activity id.
					AssetActivityNotification assetActivityNotification = AssetHelper.getAssetActivityNotification(curState.getAsset().id, nextActivity.id);
					if(assetActivityNotification != null) {
						Log.d("Notification", "setting notification with time: " + time + " for " + notificationEventType);
						assetActivityNotification.notify(time, uniqueKey);
					}else{
						// fall back to the category-wide notification
						CategoryActivityNotification categoryActivityNotification=AssetHelper.getCategoryActivityNotification(curState.getAsset().getAssetCategory().id, nextActivity.id);
						if(categoryActivityNotification!=null){
							Log.d("Notification", "setting notification with time: " +time + " for " + NotificationEventType.CATEGORY_ACTIVITY);
							categoryActivityNotification.notify(curState.getAsset().name,time, uniqueKey);
						}
					}
				}
				break;
			}
			case ASSET_STATE: {
				AssetState nextAssetState = curState.getNextAssetState();
				if(nextAssetState != null) {
					// Looked up by the next state's id. The category fallback matches by the next
					// state's name instead.
					AssetStateNotification assetStateNotification = AssetHelper.getAssetStateNotification(nextAssetState.id);
					if(assetStateNotification != null) {
						Log.d("Notification", "setting notification with time: " + time + " for " + notificationEventType);
						assetStateNotification.notify(time, uniqueKey);
					}else{
						// fall back to the category-wide notification
						CategoryStateNotification categoryStateNotification=AssetHelper.getCategoryStateNotification(curState.getAsset().getAssetCategory().id, nextAssetState.name);
						if(categoryStateNotification!=null){

							Log.d("Notification", "setting notification with time: " + time + " for " + NotificationEventType.CATEGORY_STATE);
							categoryStateNotification.notify(curState.getAsset().name,time, uniqueKey);
							
						}

					}
				}
				break;
			}
			// CATEGORY_ACTIVITY and HELPER_ACTIVITY do nothing here, and CATEGORY_STATE and
			// RESOURCE_UPDATE have no case at all.
			case CATEGORY_ACTIVITY:
				break;

			case HELPER_ACTIVITY:
				break;
		}
	}

	public static void notifyAction(NotificationEventType notificationEventType, String assetCategoryName, String action, String[] replacementString, int time) {
		switch (notificationEventType) {
			case ASSET_ACTIVITY:
					break;
			case CATEGORY_ACTIVITY:
				break;
			case HELPER_ACTIVITY:
				break;
		}
	}
	
	/**
	 * Mirrors the first notifyAction but reads curState itself. A null curState cancels nothing.
	 */
	public static void cancel(NotificationEventType notificationEventType, AssetState curState, int uniqueKey) {
		switch (notificationEventType) {
		case ASSET_ACTIVITY:
		{
			Activity nextActivity = null;
			if (curState != null) {
				// Uses curState's own activity, not that of its next state.
				nextActivity = curState.getActivity();
			}
			if(nextActivity != null) {
				AssetActivityNotification assetActivityNotification = AssetHelper.getAssetActivityNotification(curState.getAsset().id, nextActivity.id);
				if(assetActivityNotification != null) {
					assetActivityNotification.cancel(uniqueKey);
				}else{
					CategoryActivityNotification categoryActivityNotification=AssetHelper.getCategoryActivityNotification(curState.getAsset().getAssetCategory().id, nextActivity.id);
					if(categoryActivityNotification!=null){
						categoryActivityNotification.cancel(uniqueKey);
					}
				}
			}
			break;
		}
		case ASSET_STATE:
		{
			if(curState != null) {
				// Looked up by curState's own id, which matches the id notifyAction used when this
				// state was the next one.
				AssetStateNotification assetStateNotification = AssetHelper.getAssetStateNotification(curState.id);
				if(assetStateNotification != null) {
					assetStateNotification.cancel(uniqueKey);
				}else{
					CategoryStateNotification categoryStateNotification=AssetHelper.getCategoryStateNotification(curState.getAsset().getAssetCategory().id, curState.name);
					if(categoryStateNotification!=null)
						categoryStateNotification.cancel(uniqueKey);
				}
			}
			break;
		}
		case CATEGORY_ACTIVITY:
			break;

		case HELPER_ACTIVITY:
			break;
	}
	
	}
	
	/**
	 * Cancels by key alone, without looking up a record. KiwiGame.atNotificationManager must
	 * already be set, because this method calls it without a null check.
	 */
	public static void cancel(int uniqueKey) {
		
		KiwiGame.atNotificationManager.cancelNotification(uniqueKey);
		
	}
	
}
