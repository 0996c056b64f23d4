/*
 * Tracks timed regeneration of user resources such as energy, with one instance per Resource held
 * in a static map. Each instance records the interval, the amount granted per interval and when
 * the last grant happened, in server-clock milliseconds. addResource must register a resource
 * before checkAndUpdateResource or resetLastIncrementTime use it, since both dereference its map
 * entry directly. Grants come from whole elapsed intervals and are capped at the resource's
 * maximum. They are sent to the server with a seconds timestamp and then applied locally.
 */
package com.draviria.jewelmountain.user;

import com.badlogic.gdx.Gdx;
import com.draviria.backend.ServerAction;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.notifications.NotificationEventType;
import com.draviria.jewelmountain.util.Utility;
import com.draviria.match3.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UserResourceIncrement {
	private static Map<Resource, UserResourceIncrement> userResourceLastIncrementTime = new HashMap<DbResource.Resource, UserResourceIncrement>();
	public Long timeInterval;
	public int quantity;
	public Long lastIncrementTime;

	private UserResourceIncrement(Long timeInterval, int quantity, Long latestIncrementTime){
		this.timeInterval = timeInterval;
		this.quantity = quantity;
		// Zero means no stored time, so the regeneration clock starts now.
		if (latestIncrementTime.longValue() == 0L) {
			lastIncrementTime = Utility.getCurrentEpochTimeMillisOnServer();
		}
		else {
			// Server time is in seconds
			lastIncrementTime = latestIncrementTime * 1000L;
		}
	}
	
	/**
	 * Every resource gets the energy interval and quantity from AssetHelper; a later call for the
	 * same resource replaces its entry.
	 */
	public static void addResource(Long latestIncrementTime, Resource res){
		userResourceLastIncrementTime.put(res, new UserResourceIncrement(AssetHelper.getEnergyUpdateTimeInterval(), AssetHelper.getEnergyUpdateQuantity(), latestIncrementTime));
	}
	
	public static UserResourceIncrement getURIO(Resource res){
		return userResourceLastIncrementTime.get(res);
	}

	public static void checkAndUpdateResource(Resource res) {
		DbResource resource = AssetHelper.getDbResource(res.toString().toLowerCase());
		Integer currentQuantity = User.getResourceCount(res);
		if(resource != null && currentQuantity != null){
			int maximumQuantity = resource.maxQuantity;
			// Nothing is granted at or above the maximum, and lastIncrementTime is then left
			// unchanged.
			if(currentQuantity < maximumQuantity) {
				UserResourceIncrement uri = userResourceLastIncrementTime.get(res);
				Long currentTimeinMillis = Utility.getCurrentEpochTimeMillisOnServer();
				if(currentTimeinMillis >= uri.lastIncrementTime + uri.timeInterval) {
					// Whole elapsed intervals times the quantity: with interval 300000 ms,
					// quantity 2 and 700000 ms elapsed, 2 intervals give 4 units. Setting
					// lastIncrementTime to now drops the leftover 100000 ms instead of carrying it
					// forward.
					int quantity = uri.quantity * (int)((currentTimeinMillis - uri.lastIncrementTime) / uri.timeInterval);
					uri.lastIncrementTime = currentTimeinMillis;
					Map<Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
					int diff = maximumQuantity - currentQuantity;
					// The grant is capped at the room left, so with maximum 20 and current 18
					// those 4 units become 2.
					resourcesDifference.put(res, (quantity > diff ? diff : quantity));
					ServerApi.takeAction(ServerAction.MINIGAME_ENERGY_UPDATE, Long.valueOf(currentTimeinMillis / 1000L), resourcesDifference, true);
					User.updateResourceCount(resourcesDifference);
				}
			}
		}
	}

	public static void scheduleResourceCompletionAlarm(Resource res) {
		
		DbResource resource = AssetHelper.getDbResource(res.toString().toLowerCase());
		Integer currentQuantity = User.getResourceCount(res);
		
		if(resource == null || currentQuantity == null) {
			Gdx.app.log("ENERGY_NOTIFICATION", "Bailing out - 1");
			return;
		}
		
		int maximumQuantity = resource.maxQuantity;
		if(currentQuantity >= maximumQuantity) {
			if (Config.DEBUG) {
				Gdx.app.log("ENERGY_NOTIFICATION", "Bailing out - 2");
			}
			return;
		}
		
		UserResourceIncrement increment = userResourceLastIncrementTime.get(res);
		long time = Long.MAX_VALUE;
		switch(res) {
		case ENERGY:
			// Integer division rounded up, counted from now. With max 20, current 13, quantity 2 and interval
			// 300000 ms: ((7+2-1)/2) * 300000 / 1000 = 1200 seconds. Other resources keep MAX_VALUE
			// and bail out below.
			time = ((maximumQuantity - currentQuantity + AssetHelper.getEnergyUpdateQuantity() - 1)/AssetHelper.getEnergyUpdateQuantity()) * AssetHelper.getEnergyUpdateTimeInterval()/1000L;
			break;
		default:
			break;
		}
		
		if(time == Long.MAX_VALUE) {
			if (Config.DEBUG) {
				Gdx.app.log("ENERGY_NOTIFICATION", "Bailing out - 3");
			}
			return;
		}
		
		if (Config.DEBUG) {
			Gdx.app.log("ENERGY_NOTIFICATION", "Scheduling alarm at: " + time + " seconds");
		}
		// Without a notification manager nothing is scheduled; the delay is passed as whole
		// seconds.
		if (KiwiGame.atNotificationManager != null) {
			KiwiGame.atNotificationManager.scheduleGamePlayNotification(AssetHelper.getEnergyNotificationString(), NotificationEventType.RESOURCE_UPDATE, res.getName(), (int) time, res.getUniqueKey());
		}
	}
	
	public static void cancelUpdateAlarm(Resource res) {
		if (KiwiGame.atNotificationManager != null) {
			KiwiGame.atNotificationManager.cancelNotification(res.getUniqueKey());
		}
	}
	
	/**
	 * Cancels alarms only for resources registered in the map.
	 */
	public static void cancelAllUpdateAlarms() {
		Set<Resource> keys = userResourceLastIncrementTime.keySet();
		for(Resource res : keys) {
			cancelUpdateAlarm(res);
		}
	}
	
	/**
	 * Restarts the regeneration clock from now and reports it to the server with no resource
	 * difference.
	 */
	public static void resetLastIncrementTime(Resource res) {
		UserResourceIncrement uri = userResourceLastIncrementTime.get(res);
		Long currentTimeinMillis = Utility.getCurrentEpochTimeMillisOnServer();
		uri.lastIncrementTime = currentTimeinMillis;
		ServerApi.takeAction(ServerAction.MINIGAME_ENERGY_UPDATE, Long.valueOf(currentTimeinMillis / 1000L), null, true);
	}
	
	/**
	 * After clearing, resources must be registered again through addResource before they are
	 * checked or reset.
	 */
	public static void disposeOnFinish(){
		userResourceLastIncrementTime.clear();
	}
}
