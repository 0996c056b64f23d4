/*
 * Static setters copy the game's set-up values into Config and Constants fields, where the
 * download, network and notification code read them. The remaining methods are stateless wrappers
 * over Locale, Build, Settings.Secure and PackageManager.
 */
package com.draviria.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.draviria.Log.LOG_LEVEL;
import com.draviria.Log.Log;
import com.draviria.backend.NetworkMonitor;
import com.draviria.events.EventManager;
import com.draviria.notifications.GameNotificationManager;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;
import java.util.Map;

/**
 * Set-up of the common library and small device helpers.
 */
public class Utilities {
	private static final String TAG = Utilities.class.getSimpleName();

	/**
	 * Records the classes the library starts on Android: the activity a notification opens and the
	 * receiver of the game's alarms.
	 */
	public static void setAndroidMode(Activity activity, String activityClassName, String alarmReceiverClassName,
			UserPreference userPreference, boolean isFirstTimePlay, long minSizeForDownloads,
			GameNotificationManager notificationManager) {
		try {
			// Both classes are looked up by name. If the first lookup fails, the receiver class is
			// not set and the caller gets an IllegalArgumentException that wraps the cause.
			Constants.GAME_ACTIVITY_CLASS = Class.forName(activityClassName);
			Constants.GAME_ALARM_RECEIVER_CLASS = Class.forName(alarmReceiverClassName);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
		// Takes the threshold that the space checks in CommonStorageManager compare against.
		Config.MIN_SIZE_FOR_DOWNLOADS = minSizeForDownloads;
	}

	public static void setDownloadParams(Activity activity, String packagePath, String assetsRootPath,
			Map<?, String> assetDirectories) {
		// Ensures the trailing separator that Config documents: "/sdcard/game" becomes
		// "/sdcard/game/", and "/sdcard/game/" stays as it is.
		Config.EXTERNAL_STORAGE_PATH = assetsRootPath.endsWith(File.separator) ? assetsRootPath
				: assetsRootPath + File.separator;
		Config.ASSET_DIRECTORIES = assetDirectories;
	}

	public static void initNetworkConfig(NetworkMonitor networkMonitor, int retryInterval, int maxRetries,
			boolean batchingEnabled, String batchRequestsUrl) {
		Config.NETWORK_MONITOR = networkMonitor;
		Config.NETWORK_RETRY_INTERVAL = retryInterval;
		Config.NETWORK_MAX_RETRIES = maxRetries;
		Config.BATCHING_ENABLED = batchingEnabled;
		Config.BATCH_REQUESTS_URL = batchRequestsUrl;
	}

	public static void initDownloadManagerConfig(int retryInterval, int maxRetries) {
		// The int in milliseconds widens into the long field.
		Config.DOWNLOAD_RETRY_INTERVAL = retryInterval;
	}

	/**
	 * Sets the log level and tells the event logger where and as whom to send events.
	 */
	public static void initializeKiwiLibrary(String eventsUrl, String userId, String appVersion, String packageName,
			boolean fileLogging, LOG_LEVEL logLevel, String payerFlag, boolean sendEvents,
			UserPreference userPreference) {
		// Sets the level first, so logging done while the event manager is configured already uses
		// it.
		Log.setLogLevel(logLevel);
		EventManager.configure(eventsUrl, userId, appVersion, packageName, payerFlag, sendEvents);
	}

	public static String toLowerCase(String value) {
		// A fixed locale keeps the result independent of the device language; in a Turkish locale,
		// "TITLE" would otherwise lower-case to a dotless "tıtle".
		return value.toLowerCase(Locale.ENGLISH);
	}

	/**
	 * Captures the whole printed trace, including causes, as one string.
	 */
	public static String stackToString(Exception e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	public static String getAppVersion(Context context) {
		try {
			// Any failure, not only a missing package, gives "" after a warning.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			Log.w(TAG, "No package info for " + context.getPackageName());
			return "";
		}
	}

	/**
	 * The device's own id: Android has granted apps no hardware id since API 29, so this is the
	 * ANDROID_ID too.
	 */
	public static String getDeviceId(Context context) {
		return getAndroidID(context);
	}

	public static String getAndroidID(Context context) {
		// Reads the per-device value from the system's secure settings.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceManufacturerDetails() {
		return Build.MANUFACTURER;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
}
