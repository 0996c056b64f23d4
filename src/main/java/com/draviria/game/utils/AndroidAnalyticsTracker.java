/*
 * Forwards game analytics to Google Analytics, Flurry and Fiksu, and on the Google app store also
 * sets up a cross-promotion object. Most tracking methods do nothing unless ServerConfig reports
 * production, but trackPageView and initializeAdNetworks run in every build. initializeAdNetworks
 * must run before onDestroyEvents, since it creates the EasyTracker instance that onDestroyEvents
 * stops. Both of them cast the context to Activity. onResumeEvents and onPauseEvents open and
 * close Flurry sessions.
 */
package com.draviria.game.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.fiksu.asotracking.FiksuTrackingManager;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Item;
import com.google.analytics.tracking.android.Transaction;
import com.draviria.adnetwork.IAnalyticsTracker;
import com.draviria.jewelmountain.AdNetworkConfig;
import com.draviria.jewelmountain.backend.ServerConfig;
import com.draviria.util.BuildEnvHelper;
import com.papaya.cross.promotion.CrossPromotion;

public class AndroidAnalyticsTracker implements IAnalyticsTracker {
	Context ctx;
	BuildEnvHelper buildEnvHelper;
	EasyTracker googleEasyTracker;
	private static final String APPSTORE_GOOGLE = "google";
	private final Handler handler;
	/**
	 * Static and assigned asynchronously on the handler's thread, so it can still be null when
	 * onDestroyEvents runs, which is why that method checks it.
	 */
	public static CrossPromotion CrossPromotionObject;

	public AndroidAnalyticsTracker(Context context, BuildEnvHelper _buildEnvHelper, Handler handler) {
		ctx = context;
		buildEnvHelper = _buildEnvHelper;
		this.handler = handler;
	}

	public void destroyTracker() {
		if (ServerConfig.isProduction()) {
		}
	}

	@Override
	public void trackPageView(String pageName) {
		EasyTracker.getTracker().trackView(pageName);
		Log.d("GOOGLE_ANALYTICS", "Logged page-open event to google analytics");
	}

	@Override
	public void trackPayerFlag() {
		if (ServerConfig.isProduction()) {
			trackGoogleAnalyticsEvent(AdNetworkConfig.ANALYTICS_MONETIZATION_CATEGORY,
					AdNetworkConfig.ANALYTICS_PAYER_FLAG_EVENT, "", 0);
			Log.d("GOOGLE_ANALYTICS", "Logged payer flag event to google analytics");
			FlurryAgent.logEvent(AdNetworkConfig.ANALYTICS_PAYER_FLAG_EVENT);
		}
	}

	@Override
	public void trackLevelUpgrade(int level) {
		if (ServerConfig.isProduction()) {
			trackGoogleAnalyticsEvent(AdNetworkConfig.ANALYTICS_GAME_PLAY_CATEGORY,
					AdNetworkConfig.ANALYTICS_LEVEL_EVENT, "Level " + level, 0);
			Log.d("GOOGLE_ANALYTICS", "Logged levelup event to google analytics");

			if (level == AdNetworkConfig.FIKSU_REGISTRATION_LEVEL) {
				FiksuTrackingManager.uploadRegistrationEvent(ctx, "");
				Log.d("FIKSU", "Logged registration event to Fiksu");
			}

			FlurryAgent.logEvent("level-" + level);

		}
	}

	@Override
	public void trackInappPurchase(String orderId, String name, double cost) {
		if (ServerConfig.isProduction()) {
			// Passes the name as both category and item name.
			trackInappPurchase(orderId, name, name, cost);
		}
	}

	@Override
	public void trackInappPurchase(String orderId, String category, String name, double cost) {
		if (ServerConfig.isProduction()) {
			System.out.println("google:: in app purchase: " + orderId + " category: " + category + " name: " + name
					+ " cost: " + cost);

			{
				// Google Analytics receives micros, multiplied before the cast: a cost of 0.99
				// gives 990000.
				Transaction transaction = new Transaction.Builder(orderId, (long) (cost * 1000000)).setAffiliation(
						"inapp").setTotalTaxInMicros(0).setShippingCostInMicros(0).build();

				transaction.addItem(new Item.Builder(orderId, name, (long) (cost * 1000000), 1).setProductCategory(
						category).build());

				EasyTracker.getTracker().trackTransaction(transaction);
				Log.d("GOOGLE_ANALYTICS", "Logged inapp purchase event to google analytics");
			}

			// Fiksu instead receives cost divided by 100, so a cost of 499 is reported as 4.99
			// USD.
			FiksuTrackingManager.uploadPurchaseEvent(ctx, "", cost / 100.0, "USD");
			Log.d("FIKSU", "Logged inapp purchase event to Fiksu");
		}
	}

	@Override
	public void trackTapjoyTransaction(String category, double cost) {
		if (ServerConfig.isProduction()) {

			{
				// Here the cast applies before the multiply, dropping any fraction: a cost of 2.5
				// gives 2000000 micros.
				Transaction transaction = new Transaction.Builder("tapjoy", (long) cost * 1000000).setAffiliation(
						"tapjoy").setTotalTaxInMicros(0).setShippingCostInMicros(0).build();

				transaction.addItem(new Item.Builder("tapjoy", "tapjoy_" + category, (long) cost * 1000000, 1)
						.setProductCategory(category).build());

				EasyTracker.getTracker().trackTransaction(transaction);
			}

			FiksuTrackingManager.uploadPurchaseEvent(ctx, "", cost / 100.0, "USD");
			Log.d("FIKSU", "Logged tapjoy purchase event to fiksu");
		}
	}

	private void trackGoogleAnalyticsEvent(String arg1, String arg2, String arg3, long arg4) {
		EasyTracker.getTracker().trackEvent(arg1, arg2, arg3, arg4);
	}

	@Override
	public void onResumeEvents() {
		if (ServerConfig.isProduction()) {
			FlurryAgent.onStartSession(ctx, buildEnvHelper.getProperty("flurry_api_key"));
		}
	}

	@Override
	public void onPauseEvents() {
		if (ServerConfig.isProduction()) {
			FlurryAgent.onEndSession(ctx);
		}
	}

	@Override
	public void initializeAdNetworks() {

		googleEasyTracker = EasyTracker.getInstance();
		googleEasyTracker.setContext(ctx);
		// Runs without a production check; the cast throws ClassCastException unless ctx is an
		// Activity.
		googleEasyTracker.activityStart((Activity) ctx);

		FlurryAgent.onStartSession(ctx, buildEnvHelper.getProperty("flurry_api_key"));

		if (buildEnvHelper.getAppstoreName().equalsIgnoreCase(APPSTORE_GOOGLE)) {
			{
				// CrossPromotion is built in a Runnable posted to the handler, so this method
				// returns before CrossPromotionObject is set.
				handler.post(new Runnable() {

					@Override
					public void run() {
						CrossPromotionObject = new CrossPromotion(ctx, buildEnvHelper.getProperty("appflood_app_key"),
								buildEnvHelper.getProperty("appflood_secret_key"), 0);

					}
				});
			}
		}

	}

	@Override
	public void onDestroyEvents() {
		if (ServerConfig.isProduction()) {
			if (CrossPromotionObject != null)
				CrossPromotionObject.destroy();
			// googleEasyTracker is assigned only in initializeAdNetworks, so reaching this line
			// without that call throws NullPointerException.
			googleEasyTracker.activityStop((Activity) ctx);
			FlurryAgent.onEndSession(ctx);
		}

	}

}
