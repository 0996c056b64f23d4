package com.draviria.util;

public class Constants {
	/**
	 * Receiver of the game's alarms, set by Utilities.setAndroidMode.
	 */
	public static Class<?> GAME_ALARM_RECEIVER_CLASS;
	/**
	 * Activity that a tapped notification opens, set by Utilities.setAndroidMode.
	 */
	public static Class<?> GAME_ACTIVITY_CLASS;
	/**
	 * Extra of the install-referrer broadcast that holds the campaign string; buildenv "referrer_key".
	 */
	public static String REFERRER_KEY = "referrer";

	public enum GAME_CLOSE_MODE {
		PAUSE, EXIT, CRASH
	}
}
