package com.draviria.jewelmountain.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

/**
 * The player's preferences in the SharedPreferences file "<package>.app_data", which the
 * install-referrer receiver also writes.
 */
public class AndroidUserPreference implements UserPreference {
	private static final String APP_VERSION_KEY = "app_version";
	private static final String PACKAGE_NAME_KEY = "package_name";
	private static final String USER_LOCATION_KEY = "user_location";

	private static AndroidUserPreference instance;

	private final Context context;
	private final SharedPreferences preferences;

	private AndroidUserPreference(Context context) {
		this.context = context.getApplicationContext();
		preferences = this.context.getSharedPreferences(this.context.getPackageName() + ".app_data",
				Context.MODE_PRIVATE);
	}

	/**
	 * The shared instance; made on first use when create is true, otherwise null until then.
	 */
	public static synchronized AndroidUserPreference getInstance(boolean create, Context context) {
		if (instance == null && create) {
			instance = new AndroidUserPreference(context);
		}
		return instance;
	}

	/**
	 * Stores what the device tells about this install: app version, package and the player's
	 * country.
	 */
	public void initializeUserPreferences(Activity activity) {
		put(APP_VERSION_KEY, Utilities.getAppVersion(activity));
		put(PACKAGE_NAME_KEY, activity.getPackageName());
		put(USER_LOCATION_KEY, activity.getResources().getConfiguration().locale.getCountry());
	}

	public String getString(String key) {
		return preferences.getString(key, null);
	}

	@Override
	public String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	@Override
	public void put(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public void put(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	@Override
	public String getUserLocation() {
		return getString(USER_LOCATION_KEY, "");
	}

	@Override
	public String getAppVersion() {
		return getString(APP_VERSION_KEY, "");
	}

	@Override
	public String getPackageName() {
		return getString(PACKAGE_NAME_KEY, context.getPackageName());
	}

	/**
	 * The first Google account on the device, or null when there is none or it may not be read.
	 */
	public String getPrimaryEmail() {
		try {
			Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
			return accounts.length > 0 ? accounts[0].name : null;
		} catch (SecurityException e) {
			return null;
		}
	}
}
