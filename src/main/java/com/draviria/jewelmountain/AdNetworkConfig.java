/*
 * Holds static analytics and registration settings: page code, event categories and names, a
 * registration level of 3, an event prefix, and a set of tracked levels.
 */
package com.draviria.jewelmountain;

import java.util.HashSet;
import java.util.Set;

public class AdNetworkConfig {
	// ga stuff
	public static String GOOGLE_ANALYTICS_ACTIVITY_PAGE_CODE = "/KiwiGame";
	public static String ANALYTICS_MONETIZATION_CATEGORY = "Monetization";
	public static String ANALYTICS_GAME_PLAY_CATEGORY = "Game Play";
	public static String ANALYTICS_PAYER_FLAG_EVENT = "Payer Flag set";
	public static String ANALYTICS_LEVEL_EVENT = "Level reached";
	/**
	 * Mutable, and filled by the static block below, so it holds 3 and 10 once the class loads;
	 * other code can still add or remove entries.
	 */
	public static Set<Integer> ANALYTICS_LEVEL_TRACKED = new HashSet<Integer>();
	// fiksu stuff
	public static int FIKSU_REGISTRATION_LEVEL = 3;
	public static final String EVENT_LEVEL_UP = "level-";

	static {
		ANALYTICS_LEVEL_TRACKED.add(3);
		ANALYTICS_LEVEL_TRACKED.add(10);
	}
}
