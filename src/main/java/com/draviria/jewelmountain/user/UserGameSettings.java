/*
 * Keeps the player's four on/off settings in static fields that start as true; initialize()
 * replaces each with its stored preference read through User, defaulting to true, and the getters
 * return the cached values, so they report true until initialize has run.
 */
package com.draviria.jewelmountain.user;

/**
 * The player's settings, kept in the preferences; each is on until switched off.
 */
public class UserGameSettings {

	/**
	 * Renaming any key makes initialize read a different preference, so that setting falls back to
	 * true.
	 */
	public static final String SOUND_KEY = "kiwi_setting_sound_007";
	public static final String MUSIC_KEY = "kiwi_setting_music_007";
	public static final String REMINDER_NOTIFICATIONS_KEY = "kiwi_setting_reminders_007";
	public static final String HARVEST_NOTIFICATIONS_KEY = "kiwi_setting_harvest_007";

	private static boolean sound = true;
	private static boolean music = true;
	private static boolean reminderNotifications = true;
	private static boolean harvestNotifications = true;

	public static void initialize() {
		sound = User.getBooleanPreference(SOUND_KEY, true);
		music = User.getBooleanPreference(MUSIC_KEY, true);
		reminderNotifications = User.getBooleanPreference(REMINDER_NOTIFICATIONS_KEY, true);
		harvestNotifications = User.getBooleanPreference(HARVEST_NOTIFICATIONS_KEY, true);
	}

	public static boolean getSound() {
		return sound;
	}

	public static boolean getMusic() {
		return music;
	}

	public static boolean getReminderNotifications() {
		return reminderNotifications;
	}

	public static boolean getHarvestNotifications() {
		return harvestNotifications;
	}
}
