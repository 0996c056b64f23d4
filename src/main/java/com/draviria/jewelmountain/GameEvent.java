/*
 * Builds event names from fixed text plus, for per-level or per-item events, an appended number or
 * id, so the names in quest data must match these strings exactly. getLoadTileEvent carries the
 * minigame prefix too, so isMgGameEvent counts tile loads as minigame events, while game_launch
 * and map_launch fall outside it.
 */
package com.draviria.jewelmountain;

/**
 * Names of the game events the quest system matches (the action of a GAME_EVENT task). Minigame
 * events start with MG_PREFIX.
 */
public class GameEvent {

	private static final String MG_PREFIX = "mg_";

	public static String getGameLaunchEvent() {
		return "game_launch";
	}

	public static String getMapLaunchEvent() {
		return "map_launch";
	}

	public static String getMiniGameLaunchEvent() {
		return MG_PREFIX + "launch";
	}

	/**
	 * Level 3 gives mg_level_launch_3; the number is appended in decimal with no padding.
	 */
	public static String getMgLevelLaunchEvent(int level) {
		return MG_PREFIX + "level_launch_" + level;
	}

	public static String getMgLoadJewelsEvent(int level) {
		return MG_PREFIX + "load_jewels_" + level;
	}

	public static String getMgLoadScreenEvent(int level) {
		return MG_PREFIX + "load_screen_" + level;
	}

	public static String getMgLevelCompleteEvent(int level) {
		return MG_PREFIX + "level_complete_" + level;
	}

	public static String getMgLevelCompleteAnimationEvent(int level) {
		return MG_PREFIX + "level_complete_animation_" + level;
	}

	public static String getMgGameCompleteEvent(int level) {
		return MG_PREFIX + "game_complete_" + level;
	}

	public static String getMgJewelCollectionEvent(String jewel) {
		return MG_PREFIX + "jewel_collection_" + jewel;
	}

	public static String getMgTimerHighlightCompleteEvent() {
		return MG_PREFIX + "timer_highlight_complete";
	}

	public static String getLoadTileEvent(String tileId) {
		return MG_PREFIX + "load_tile_" + tileId;
	}

	public static boolean isMgGameEvent(String event) {
		// A null name yields false instead of throwing.
		return event != null && event.startsWith(MG_PREFIX);
	}
}
