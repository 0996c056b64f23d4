package com.draviria.util;

/**
 * Key/value store of the player's settings and bookkeeping, kept on the device.
 */
public interface UserPreference {
	String getString(String key, String defaultValue);

	void put(String key, String value);

	String getUserLocation();

	String getAppVersion();

	String getPackageName();
}
