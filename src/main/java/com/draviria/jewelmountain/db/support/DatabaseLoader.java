package com.draviria.jewelmountain.db.support;

import com.badlogic.gdx.Gdx;
import com.draviria.Log.Log;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.crashreport.DiffDataSender;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.backend.ServerConfig;
import com.draviria.jewelmountain.db.MarketVersion;
import com.draviria.jewelmountain.user.User;
import com.draviria.util.UserPreference;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Brings the market data up to date and fetches the player's state. The server's diff and the
 * local JSON file share one format:
 * {"status":"success", "market_version":n, "market":{table:[row,...]}, "minigame":{table:[row,...]}, "user":{...}}
 * where a row maps column names to values and replaces the row with the same id.
 */
public class DatabaseLoader {

	private static final String TAG = "DatabaseLoader";
	private static final int TIMEOUT_MILLIS = 30000;

	private static volatile int progress = 0;

	/**
	 * 0 to 100, for the loading bar.
	 */
	public static int getProgress() {
		return progress;
	}

	public static void loadDBFromLocalFile(UserPreference preferences) {
		try {
			applyMarket(new JSONObject(Gdx.files.internal(ServerConfig.LOCAL_JSON_FILE).readString()));
		} catch (Exception e) {
			Log.e(TAG, "Loading " + ServerConfig.LOCAL_JSON_FILE + " failed", e);
		}
	}

	/**
	 * Gets a user id when the player has none, then the diff for the current market version.
	 * Returns true when it failed.
	 */
	public static boolean updateMarket() {
		progress = 0;
		String diff = null;
		try {
			String userId = User.getUserId();
			if (userId == null || userId.trim().length() == 0) {
				userId = new JSONObject(get(ServerConfig.NEW_USER_ID_URL)).getString("user_id");
				User.setPreference(User.USER_ID_KEY, userId);
			}
			progress = 20;
			int marketVersion = MarketVersion.getMarketVersion(AssetHelper.getConnectionSource());
			diff = get(ServerConfig.MARKET_UPDATE_URL + "user_id=" + URLEncoder.encode(userId, "UTF-8")
					+ "&market_version=" + marketVersion);
			progress = 60;
			DiffDataSender.saveDiffDataLocal(userId, diff);
			JSONObject response = new JSONObject(diff);
			if (!"success".equals(response.optString("status"))) {
				Log.w(TAG, "Market update refused: " + diff);
				return true;
			}
			applyMarket(response);
			if (response.has("user")) {
				User.userDataWrapper = new User.UserDataWrapper(response.getJSONObject("user"));
			}
			progress = 100;
			return false;
		} catch (Exception e) {
			Log.e(TAG, "Market update failed", e);
			if (diff != null) {
				// The diff that could not be applied goes to the server (then its local copy is cleared).
				DiffDataSender.sendDiffDataToServer(ServerConfig.SERVER_BASE_URL + "/logger/diff_data?");
			}
			return true;
		}
	}

	private static void applyMarket(JSONObject data) throws Exception {
		JSONObject market = data.optJSONObject("market");
		if (market != null && market.length() > 0) {
			com.draviria.match3.db.DatabaseLoader.applyRows(market, GenericDbHelper.getDbClasses());
			AssetHelper.clearDaoObjectCache();
		}
		JSONObject minigame = data.optJSONObject("minigame");
		if (minigame != null && minigame.length() > 0) {
			KiwiGame.updateMarket(minigame.toString());
		}
		if (data.has("market_version")) {
			MarketVersion.updateMarketVersion(data.getInt("market_version"));
		}
	}

	private static String get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MILLIS);
		connection.setReadTimeout(TIMEOUT_MILLIS);
		try {
			int code;
			try {
				code = connection.getResponseCode();
			} catch (IOException e) {
				return getOnRetry(url, e);
			}
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * The server can't be reached: blocks the game behind the connection-error popup, as the sync
	 * does, until the player's RETRY, then asks again. The popup goes once the server answers.
	 */
	private static String getOnRetry(String url, IOException e) throws Exception {
		Log.e(TAG, url + " can't be reached", e);
		ConnectionErrorType error = KiwiGame.serverSyncManager.getUnreachableErrorType();
		KiwiGame.networkMonitor.blockOnConnectionError(error);
		while (KiwiGame.connectionErrorType == error) {
			Thread.sleep(50);
		}
		try {
			return get(url);
		} finally {
			KiwiGame.networkMonitor.hideConnectionErrorPopup();
		}
	}
}
