/*
 * Builds each business-intelligence event as an ordered parameter map and queues it on a single
 * background thread, which form-posts it. The map holds common fields (event name, sequence
 * number, time in seconds, user id, app version, package, payer flag), then caller extras, then
 * fields specific to the event. All shared state is static and is set by configure; until that
 * runs, the user id and events URL are null and the other common fields are empty strings. Because
 * there is only one sender thread, posts go out in the order send queued them.
 */
package com.draviria.events;

import android.content.Context;

import com.draviria.Log.Log;
import com.draviria.jewelmountain.backend.ServerConfig;
import com.draviria.util.BuildEnvHelper;
import com.draviria.util.ServerResponseData;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Business-intelligence events. Each event is posted as a form to the events server
 * (ServerConfig.EVENTS_SERVER_URL unless initializeKiwiLibrary gave another) on a background
 * thread; a failed post is only logged.
 */
public class EventManager {
	private static final String TAG = "BI EVENT";
	/**
	 * Preference key from which logSessionLengthEvent reads the user id when configure has not set
	 * one.
	 */
	private static final String USER_ID_KEY = "kiwi_user_id_007";

	private static String eventsUrl;
	private static String userId;
	private static String appVersion = "";
	private static String packageName = "";
	private static String payerFlag = "";
	/**
	 * When false, send drops the event before queuing it, but event() has already used up a
	 * sequence number.
	 */
	private static boolean sendEvents = true;
	/**
	 * Number of the next event since the last reset, sent with each event.
	 */
	private static int sequence = 0;
	/**
	 * Created lazily by init: a single-thread executor, so one slow post delays every event queued
	 * behind it.
	 */
	private static ExecutorService sender;

	/**
	 * Replaces all the shared fields and makes sure the sender exists; events built before this
	 * carry the earlier values.
	 */
	public static synchronized void configure(String url, String user, String version, String pkg, String payer,
			boolean send) {
		eventsUrl = url;
		userId = user;
		appVersion = version;
		packageName = pkg;
		payerFlag = payer;
		sendEvents = send;
		init();
	}

	/**
	 * Synchronized so concurrent callers create at most one executor; later calls keep the
	 * existing one.
	 */
	public static synchronized void init() {
		if (sender == null) {
			sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "EventManager");
					// A daemon thread does not keep the JVM from exiting, so events still queued
					// at that point are not sent.
					t.setDaemon(true);
					return t;
				}
			});
		}
	}

	/**
	 * Starts the event numbering afresh.
	 */
	public static synchronized void reset() {
		sequence = 0;
	}

	public static void logAppInstallEvent(Context context, String url, String utmSource, String utmCampaign,
			String utmMedium, String utmContent, String utmOther) {
		// package_name and app_version put here replace the configured values; a LinkedHashMap
		// keeps a replaced key in its first position.
		Map<String, String> params = event("app_install", null);
		params.put("package_name", context.getPackageName());
		params.put("app_version", Utilities.getAppVersion(context));
		params.put("device_id", Utilities.getDeviceId(context));
		params.put("utm_source", utmSource);
		params.put("utm_campaign", utmCampaign);
		params.put("utm_medium", utmMedium);
		params.put("utm_content", utmContent);
		params.put("utm_other", utmOther);
		send(url, params);
	}

	/**
	 * Also stores startTime as "appStartTime", which the session-length alarm of this session must
	 * match to be logged.
	 */
	public static void logAppStartEvent(UserPreference userPreference, int loadTime, int xpLevel, int startTime,
			Map<String, String> extraParams) {
		// Stored before the event is built, so it is stored even when sending is off.
		userPreference.put("appStartTime", String.valueOf(startTime));
		Map<String, String> params = event("app_start", extraParams);
		params.put("load_time", String.valueOf(loadTime));
		params.put("level_xp", String.valueOf(xpLevel));
		params.put("start_time", String.valueOf(startTime));
		params.put("location", userPreference.getUserLocation());
		send(null, params);
	}

	public static void logAppLoadCompleteEvent(UserPreference userPreference, int loadTime, int xpLevel,
			int startTime, Map<String, String> extraParams) {
		Map<String, String> params = event("app_load_complete", extraParams);
		params.put("load_time", String.valueOf(loadTime));
		params.put("level_xp", String.valueOf(xpLevel));
		params.put("start_time", String.valueOf(startTime));
		send(null, params);
	}

	public static void logSessionStartEvent(UserPreference userPreference, Map<String, String> extraParams) {
		Map<String, String> params = event("session_start", extraParams);
		params.put("location", userPreference.getUserLocation());
		send(null, params);
	}

	/**
	 * Sent from an alarm, possibly while the game is not running: then the user id comes from the
	 * preferences and the events server from the build settings.
	 */
	public static void logSessionLengthEvent(Context context, int sessionLength, String closeMode,
			UserPreference userPreference, Map<String, String> extraParams) {
		Map<String, String> params = event("session_length", extraParams);
		// A null userId means configure has not set one, as when an alarm fires while the game is
		// not running; the preference values then replace the null user id and the configured app
		// version.
		if (userId == null) {
			params.put("user_id", userPreference.getString(USER_ID_KEY, ""));
			params.put("app_version", userPreference.getAppVersion());
		}
		params.put("session_length", String.valueOf(sessionLength));
		params.put("close_mode", closeMode);
		String url = eventsUrl;
		// This fallback reads the build settings, so send receives a non-null url and never
		// reaches its own ServerConfig fallback for this event.
		if (url == null) {
			BuildEnvHelper env = new BuildEnvHelper("data/buildenv.properties", context);
			url = env.getServerBaseUrl() + "/clientevents?" + env.getLocaleExt();
		}
		send(url, params);
	}

	public static void logBalanceSheetEvent(int xpLevel, Integer gold, Integer silver, Integer energy, Integer aura,
			int goldChange, int silverChange, String source, Map<String, String> extraParams) {
		Map<String, String> params = event("balance_sheet", extraParams);
		params.put("level_xp", String.valueOf(xpLevel));
		// String.valueOf on a null Integer yields the text "null", so a missing balance is sent as
		// that word rather than left out.
		params.put("gold", String.valueOf(gold));
		params.put("silver", String.valueOf(silver));
		params.put("energy", String.valueOf(energy));
		params.put("aura", String.valueOf(aura));
		params.put("gold_change", String.valueOf(goldChange));
		params.put("silver_change", String.valueOf(silverChange));
		params.put("source", source);
		send(null, params);
	}

	public static void logMetricsEvent(int fps, ServerResponseData serverResponseData, int appLaunchTime,
			int gameLoadTime, int minigameLoadTime, int assetLoadTime, int memoryUsage) {
		// Same event with no extra parameters.
		logMetricsEvent(fps, serverResponseData, appLaunchTime, gameLoadTime, minigameLoadTime, assetLoadTime,
				memoryUsage, null);
	}

	public static void logMetricsEvent(int fps, ServerResponseData serverResponseData, int appLaunchTime,
			int gameLoadTime, int minigameLoadTime, int assetLoadTime, int memoryUsage,
			Map<String, String> extraParams) {
		Map<String, String> params = event("app_metrics", extraParams);
		params.put("fps", String.valueOf(fps));
		params.put("app_launch_time", String.valueOf(appLaunchTime));
		params.put("game_load_time", String.valueOf(gameLoadTime));
		params.put("minigame_load_time", String.valueOf(minigameLoadTime));
		params.put("asset_load_time", String.valueOf(assetLoadTime));
		params.put("memory_usage", String.valueOf(memoryUsage));
		send(null, params);
	}

	public static void logCDNMetricsEvent(long fileSize, int downloadTime) {
		Map<String, String> params = event("cdn_metrics", null);
		params.put("file_size", String.valueOf(fileSize));
		params.put("download_time", String.valueOf(downloadTime));
		send(null, params);
	}

	public static void logJamPopupEvent(int xpLevel, String source, String action, String assetId, String questId,
			String activityId, Map<String, String> extraParams) {
		Map<String, String> params = event("jam_popup", extraParams);
		params.put("level_xp", String.valueOf(xpLevel));
		params.put("source", source);
		params.put("action", action);
		params.put("asset_id", assetId);
		params.put("quest_id", questId);
		params.put("activity_id", activityId);
		send(null, params);
	}

	public static void logTapjoyEventNotification(String eventName, String actionId, int level) {
		logTapjoyEventNotification(eventName, actionId, level, null);
	}

	public static void logTapjoyEventNotification(String eventName, String actionId, int level,
			Map<String, String> extraParams) {
		Map<String, String> params = event("tapjoy_event", extraParams);
		params.put("tapjoy_event", eventName);
		params.put("action_id", actionId);
		params.put("level_xp", String.valueOf(level));
		send(null, params);
	}

	/**
	 * Synchronized so every event gets a distinct number: sequence++ hands out the old value, so
	 * the first event after reset has seq "0". Extras go in after the common fields, so an extra
	 * named "user_id" replaces the common one, and the event-specific fields that callers put
	 * afterwards replace extras with the same key.
	 */
	private static synchronized Map<String, String> event(String name, Map<String, String> extraParams) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("event", name);
		params.put("seq", String.valueOf(sequence++));
		params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
		params.put("user_id", userId);
		params.put("app_version", appVersion);
		params.put("package_name", packageName);
		params.put("payer_flag", payerFlag);
		if (extraParams != null) {
			params.putAll(extraParams);
		}
		return params;
	}

	/**
	 * Posts the event to url, or to the configured events server when url is null.
	 */
	private static void send(String url, final Map<String, String> params) {
		if (!sendEvents) {
			return;
		}
		// The target is resolved on the caller's thread, in the order explicit url, configured
		// eventsUrl, ServerConfig.EVENTS_SERVER_URL; a later configure does not redirect events
		// already queued.
		final String target = url != null ? url : eventsUrl != null ? eventsUrl : ServerConfig.EVENTS_SERVER_URL;
		// Makes sure the executor exists even if configure never ran.
		init();
		sender.execute(new Runnable() {
			@Override
			public void run() {
				post(target, params);
			}
		});
	}

	private static void post(String url, Map<String, String> params) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Null values are skipped, so a missing user id or a null utm field omits the key
				// instead of sending an empty value.
				if (entry.getValue() == null) {
					continue;
				}
				// '&' goes only between pairs, giving for example
				// "event=app_start&seq=3&time=...".
				if (body.length() > 0) {
					body.append('&');
				}
				// Both key and value are URL-encoded as UTF-8, so a space becomes '+' and an '&'
				// inside a value becomes "%26" instead of splitting the pair.
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			byte[] data = body.toString().getBytes("UTF-8");
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Ten-second connect and read timeouts limit how long one unreachable server can hold
			// the single sender thread.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try {
				OutputStream out = connection.getOutputStream();
				try {
					out.write(data);
				} finally {
					out.close();
				}
				// Reading the status completes the request; any code, error codes included, is
				// only logged, and nothing is retried.
				int code = connection.getResponseCode();
				Log.d(TAG, params.get("event") + " sent, response " + code);
			} finally {
				// Runs even when writing the body throws, so the connection is released on every
				// path.
				connection.disconnect();
			}
		} catch (Exception e) {
			// Every failure, including a malformed URL, ends here, and the event is dropped after
			// this log line.
			Log.e(TAG, "Could not send event " + params.get("event") + " to " + url, e);
		}
	}
}
