/*
 * Connects game events to the Tapjoy SDK on Android. Level and tutorial notifications report the
 * tutorial-complete action to Tapjoy and log it through EventManager. Before showing offers for a
 * currency, the offer wall sets a pipe-delimited user ID that carries player and referrer data.
 * Every Tapjoy call goes through getTapjoyConnectInstance, which initializes the SDK on demand.
 */
package com.draviria.jewelmountain.tapjoy;

import com.badlogic.gdx.Gdx;
import com.draviria.events.EventManager;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.backend.ServerConfig;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.user.User;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyFeaturedAppNotifier;

import java.util.HashMap;
import java.util.Map;

public class AndroidTapjoyTasks implements ITapjoyTasks {
	private TapjoyFeaturedAppNotifier tapjoyFeaturedAppNotifier;

	/**
	 * Referrer and player values, cached by initializeValues, used to build the offer-wall user
	 * ID.
	 */
	boolean isFirstTime;
	String utmSource;
	String utmCampaign;
	String utmMedium;
	String utmContent;
	String payerFlag;

	public AndroidTapjoyTasks() {
		this.tapjoyFeaturedAppNotifier = new AndroidTapjoyFeaturedAppNotifier();
	}

	public void initializeValues() {
		// The values are read once; if utmSource stays null because no referrer is stored, later
		// calls read all of them again.
		if (utmSource == null) {
			utmSource = User.getReferrerPreference("utm_source");
			utmCampaign = User.getReferrerPreference("utm_campaign");
			utmMedium = User.getReferrerPreference("utm_medium");
			utmContent = User.getReferrerPreference("utm_content");

			payerFlag = User.getPreference("kiwi_payer_flag_007");
			isFirstTime = KiwiGame.deviceApp.isFirstTimePlay();
		}
	}

	private TapjoyConnect getTapjoyConnectInstance() {
		TapjoyConnect tapjoyObject = TapjoyConnect.getTapjoyConnectInstance();
		// If the SDK has no instance yet, it is initialized through the device app and fetched
		// again.
		if (tapjoyObject == null) {
			KiwiGame.deviceApp.initializeTapjoy();
			tapjoyObject = TapjoyConnect.getTapjoyConnectInstance();
		}
		return tapjoyObject;
	}

	@Override
	public void notifyOnLevelChange(int gameLevel) {
		// Only the configured level triggers the event; any other level does nothing.
		if (gameLevel == AssetHelper.getTapjoyPpaLevel()) {
			Gdx.app.log("TAPJOY", "sending tapjoy event, " + TapjoyConfig.TJC_COMPLETE_TUTORIAL_ACTION_ID + ", "
					+ TapjoyConfig.TJC_COMPLETE_TUTORIAL_ACTION_ID + ", " + gameLevel);
			getTapjoyConnectInstance().actionComplete(TapjoyConfig.TJC_COMPLETE_TUTORIAL_ACTION_ID);
			EventManager.logTapjoyEventNotification(TapjoyConfig.TAPJOY_TUTORIAL_COMPLETE_EVENT,
					TapjoyConfig.TJC_COMPLETE_TUTORIAL_ACTION_ID, gameLevel);
		}
	}

	@Override
	public void notifyOnTutorialCompletion(int gamelevel) {
		Map<String, String> extraParams = new HashMap<String, String>();
		// These extra parameters go only with the logged event, not with the Tapjoy action.
		extraParams.put("level_aura", String.valueOf(User.getLevel(DbResource.Resource.AURA)));
		extraParams.put("utm_source", User.getReferrerPreference("utm_source"));

		getTapjoyConnectInstance().actionComplete(TapjoyConfig.TJC_COMPLETE_TUTORIAL_ACTION_ID);
		EventManager.logTapjoyEventNotification(TapjoyConfig.TAPJOY_TUTORIAL_COMPLETE_EVENT,
				TapjoyConfig.TJC_COMPLETE_TUTORIAL_ACTION_ID, gamelevel, extraParams);
	}

	@Override
	public void displayTapjoyOfferWall(DbResource.Resource offerWallCurrency, String devPayload) {
		initializeValues();
		// Picks the currency ID for the current server and the requested resource.
		// initializeCurrencyMap must have run for that server, or the chained get throws
		// NullPointerException.
		String currencyId = TapjoyConfig.currencyMap.get(ServerConfig.usedServer).get(offerWallCurrency);
		TapjoyConnect tapjoyObject = getTapjoyConnectInstance();
		// Joins nine fields with "|": user id, aura level, payer flag, payload, first-time flag
		// and four utm values. A null value appears as the text "null".
		String userID = User.getUserId() + "|" + User.getLevel(DbResource.Resource.AURA) + "|" + payerFlag + "|" + devPayload + "|"
				+ isFirstTime + "|" + utmSource + "|" + utmCampaign + "|" + utmMedium + "|" + utmContent;
		tapjoyObject.setUserID(userID);
		tapjoyObject.showOffersWithCurrencyID(currencyId, false);
	}
	
	@Override
	public void displayTapjoyFeatureWall(String placementName) {

	}

	@Override
	public void displayTapjoyFeatureWall() {

	}

	
}
