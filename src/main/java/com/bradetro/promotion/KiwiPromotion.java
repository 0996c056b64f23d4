package com.bradetro.promotion;

import android.content.Context;

/**
 * Cross-promotion of the maker's other games. When ads or logs are on, a background thread fetches
 * the promotion settings and starts PromotionService with them.
 */
public class KiwiPromotion {
	public static final String TARGET_DATA = "kiwi_promotion_target_data";
	public static final String TARGET_EXCLUSION_DATA = "kiwi_promotion_target_exclusion_data";
	public static final String NEW_TARGET_DATA = "kiwi_promotion_new_target_data";
	public static final String NEW_TARGET_EXCLUSION_DATA = "kiwi_promotion_new_target_exclusion_data";
	public static final String USER_GAME_DATA = "kiwi_promotion_user_game_data";
	public static final String DEVICE_DATA = "kiwi_promotion_device_data";
	public static final String THROTTLE_PARAMS = "kiwi_promotion_throttle_params";
	public static final String CONFIG_DATA = "kiwi_promotion_config_data";
	public static final String CUSTOM_R = "kiwi_promotion_custom_r";
	public static final String DATA = "kiwi_promotion_data";
	public static final String ON_CREATE = "kiwi_promotion_on_create";

	public static Context appContext;
	public static boolean debug = false;

	/**
	 * appLogUrl is where active-app logs go; it is passed on only when sendActiveLogs is set.
	 */
	public static void initalizeKiwiPromotion(Context app, boolean showAds, int adDisplayTime, boolean sendLogs,
			boolean sendActiveLogs, boolean isProdEnv, String userPipes, String throttleParams, String eventUrl,
			String customRClassName, int logTimeLimit, String appLogUrl) {
		appContext = app.getApplicationContext();
		if (!showAds && !sendLogs) {
			return;
		}
		BundleData data = new BundleData(userPipes, throttleParams, eventUrl, sendActiveLogs ? appLogUrl : null,
				logTimeLimit, adDisplayTime, customRClassName);
		new Thread(new ShowAdServiceThread(isProdEnv, data, appContext), "KiwiPromotion").start();
	}
}
