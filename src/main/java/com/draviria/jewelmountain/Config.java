/*
 * Holds the map game's settings as public static fields, most fixed when the class is first
 * initialized and several copied once from com.draviria.match3.Config at that moment.
 * VIEWPORT_WIDTH and VIEWPORT_HEIGHT stay -1 until initialize() copies them from the match-3
 * settings, so any sizing by the device must come after that call. The two device checks change
 * flags held by SoundConfig and AssetType, not fields here, so they only affect sounds and
 * textures set up after they run. Derived sizes, such as the chapter map and the town grid, are
 * computed from the tile constants, so changing a count or a tile size moves them too.
 */
package com.draviria.jewelmountain;

import android.os.Build;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.draviria.jewelmountain.assets.AssetType;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.ui.common.AssetDimensions;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the map game. The values it shares with com.draviria.match3.Config are read from
 * there, so both games see the same ones.
 */
public class Config {

	/**
	 * Copied once when this class is initialized; it is not final, so a later change to the
	 * match-3 value is not seen here, and a change here does not reach the match-3 side.
	 */
	public static boolean DEBUG = com.draviria.match3.Config.DEBUG;
	public static int LOG_LEVEL = com.badlogic.gdx.Application.LOG_DEBUG;
	public static boolean SHOW_STATS = false;

	/** The chapter map is the main screen; the isometric town stays dormant. */
	public static final boolean JEWEL_SAGA = true;

	public static String APP_PACKAGE_NAME = "com.velvivia.jsbeta";
	public static EAPPSTORE_BUILD APPSTORE_BUILDTYPE = EAPPSTORE_BUILD.GOOGLE;
	public static boolean MARKET_PURCHASE_ENABLED = true;

	// Display
	public static final int VIEWPORT_DEFAULT_WIDTH = com.draviria.match3.Config.VIEWPORT_DEFAULT_WIDTH;
	public static final int VIEWPORT_DEFAULT_HEIGHT = com.draviria.match3.Config.VIEWPORT_DEFAULT_HEIGHT;
	/** The device size; -1 until initialize(). */
	public static int VIEWPORT_WIDTH = -1;
	public static int VIEWPORT_HEIGHT = -1;
	/**
	 * DragGroup divides camera positions by SCALE to get its own coordinates, so it has to stay
	 * non-zero.
	 */
	public static float SCALE = 1.0f;
	public static final Texture.TextureFilter DEFAULT_UI_TEXTURE_FILTER = com.draviria.match3.Config.DEFAULT_UI_TEXTURE_FILTER;

	/**
	 * Color objects are mutable, so calling set or mul on one of these shared instances changes it
	 * for every user.
	 */
	public static final Color BACKGROUND_COLOR = new Color(0, 0, 0, 1);
	public static final Color ACTIVATED_COLOR = new Color(1, 1, 1, 1);
	public static final Color DEACTIVATED_COLOR = new Color(0.5f, 0.5f, 0.5f, 1);
	public static final Color LEVEL_LABEL_COLOR = new Color(1, 1, 1, 1);
	public static final Color MAP_CALLOUT_HIGHSCORE_COLOR = new Color(1, 0.85f, 0.2f, 1);
	public static final Color WIN_CONDITION_HIGHSCORE_COLOR = new Color(1, 0.85f, 0.2f, 1);

	// Files
	public static final String DATA_PATH = "data/";
	public static final String HUD_SKIN_FILE = com.draviria.match3.Config.HUD_SKIN_FILE;
	public static final String HUD_SKIN_IMAGE_FILE = com.draviria.match3.Config.HUD_SKIN_IMAGE_FILE;
	public static final String CHAPTER_ASSET_PATH = "ui/chapters";
	public static final String DEFAULT_CHAPTER_IMAGE = "chapter_default.png";
	public static final String ASSET_FOLDER_DOOBERS = "ui/doobers";
	public static final String ASSET_FOLDER_GUIDED_TASKS = "ui/guidedtasks";
	public static final String BASETILE_SPRITE_ASSET_NAME = "bgs/bgTile_base.png";

	// Layouts
	public static final String ENERGY_PROGRESS_FILE = "layouts/hud/energyprogress";
	public static final String XP_PROGRESS_FILE = "layouts/hud/xpprogress";
	public static final String AURA_PROGRESS_FILE = "layouts/hud/auraprogress";
	public static final String EXCHANGE_PLAN_LAYOUT = "layouts/exchangeplanlayout";
	public static final String FUE_OUTRO_LAYOUT = "layouts/popup/fueoutro";
	public static final String QUEST_POPUP_LAYOUT = "layouts/popup/questpopup";
	public static final String QUEST_TASK_POPUP_LAYOUT = "layouts/popup/questtask";
	public static final String QUEST_COMPLETE_POPUP_LAYOUT = "layouts/popup/questcomplete";
	public static final String RATE_APP_POPUP_LAYOUT = "layouts/popup/rateapp";

	/** The shortage popup has one layout per resource: layouts/popup/jampopup_&lt;resource&gt;. */
	public static class JAMPOPUPLAYOUT {
		public static String getLayoutFile(Resource resource) {
			// The file name is the prefix plus the resource's absolute name, so each resource
			// shown in this popup needs its own layout file.
			return "layouts/popup/jampopup_" + resource.getAbsoluteName();
		}
	}

	// Chapter map: 18 tiles in rows of CHAPTER_TILE_X
	public static final int CHAPTER_TILE_X = 6;
	public static final int CHAPTER_MAP_TILE_WIDTH = 256;
	public static final int CHAPTER_MAP_TILE_HEIGHT = 256;
	public static final float CHAPTER_TILES_SCALE_X = 1f;
	public static final float CHAPTER_TILES_SCALE_Y = 1f;
	/**
	 * 6 columns of 256 pixels make the map 1536 wide; the height uses a fixed 3 rows, 768 pixels,
	 * so that 3 must change along with CHAPTER_TILE_X to keep the tile count right.
	 */
	public static final int CHAPTER_MAP_WIDTH = CHAPTER_TILE_X * CHAPTER_MAP_TILE_WIDTH;
	public static final int CHAPTER_MAP_HEIGHT = 3 * CHAPTER_MAP_TILE_HEIGHT;
	/**
	 * Equal to the single map width, so the whole chapter map is one page across.
	 */
	public static final int CHAPTER_TOTAL_MAP_WIDTH = CHAPTER_MAP_WIDTH;
	/** Seconds between two checks for downloaded chapters. */
	public static final float CHAPTER_UPDATE_TIME = 5f;
	public static final int CONTAINER_ATTACH_MAX_HEIGHT = 150;
	/** Camera glides, in milliseconds. */
	public static final int FUE_PAN_TIME = 1000;
	public static final int MAP_PAN_TIME = 1000;

	// Isometric town
	public static final float DEFAULT_ZOOM = 1f;
	/** Smallest camera zoom (closest view). */
	public static final float MAX_ZOOM = 0.5f;
	/** Largest camera zoom (farthest view). */
	public static final float MIN_ZOOM = 1.5f;
	public static final int MAP_START_X = 0;
	public static final int MAP_START_Y = 0;
	public static final int MAP_END_X = 31;
	public static final int MAP_END_Y = 31;
	/**
	 * IsometricRenderer multiplies this by its reach to bound which actors it compares for drawing
	 * order; actors further apart than that on both axes are never related, so no asset may span
	 * more tiles than this.
	 */
	public static final int ASSET_MAX_TILE_SPAN = 4;
	public static final int BASETILE_SPRITE_ROWS = 1;
	public static final int BASETILE_SPRITE_COLS = 4;
	/**
	 * The base tile image is twice as wide as it is tall, 64 by 32.
	 */
	public static final int BASETILE_IMAGE_WIDTH = 64;
	public static final int BASETILE_IMAGE_HEIGHT = 32;
	public static final String BASE_GROUP_NAME = "base_group";
	public static final String OBJECTS_GROUP_NAME = "objects_group";
	public static final String OVERLAY_GROUP_NAME = "overlay_group";
	public static final String EXPANSION_TILE_GROUP_NAME = "expansion_tile_group";
	public static final String UI_GROUP_NAME = "ui_group";
	public static final String SECOND_BORDER_NAME = "second_border";
	public static final String ENRTY_POINT_BUILDING_ID = "temple_of_the_mountain";
	public static final String GOLD_EXPANSION_COUNT = "gold_expansion_count";
	public static final String SILVER_EXPANSION_COUNT = "silver_expansion_count";
	public static final long FUE_QUEST_OUTRO_DELAY = 1000L;

	// HUD
	public static final int HUD_WIDTH = VIEWPORT_DEFAULT_WIDTH;
	public static final int HUD_HEIGHT = VIEWPORT_DEFAULT_HEIGHT;
	public static final int HUD_BASE_X = 0;
	public static final int HUD_BASE_Y = 0;
	public static final float HUD_HIDE_DURATION = 0.3f;
	public static final int HORIZONTAL_MENU_BAR_TOGGLE_WIDTH = 330;
	public static final int HORIZONTAL_MENU_BAR_TOGGLE_WIDTH_TOGGLE = 300;
	public static final float PROGRESS_BAR_DEFAULT_DURATION = 1f;
	public static final float PROGRESS_BAR_DEFAULT_SCALING = -1.742f;
	public static final float STEP_SCROLL_TIMER = 0.3f;
	public static final String GUIDED_TASK_DEFAULT_NARRATOR_NAME = "default";
	public static final int GUIDED_TASK_NARRATOR_ASSET_WIDTH = 160;
	public static final int GUIDED_TASK_NARRATOR_ASSET_HEIGHT = 200;
	/**
	 * Starts empty and nothing in this class fills it, so a lookup gives null until entries are
	 * put in.
	 */
	public static final Map<Resource, AssetDimensions> RESOURCE_ICON_DIMENSIONS = new HashMap<Resource, AssetDimensions>();

	// Market and resources
	public static final int MARKET_ASSET_VISIBILITY_LEVEL = 2;
	public static final String MARKET_ITEM_VISIBILITY_PARAM = "market_item_visibility_index";
	public static final Resource[] MINI_GAME_RESOURCES = { Resource.SILVER, Resource.GOLD, Resource.ENERGY, Resource.XP, Resource.AURA };
	/**
	 * EXCLUSIVE_RESOURCE_PLANS is matched to this array by index, so GOLD at 0 pairs with
	 * exclusive_gold and AURA at 3 with exclusive_aura; MINI_GAME_RESOURCES puts SILVER first and
	 * adds XP, so its indices do not line up with these.
	 */
	public static final Resource[] PURCHASABLE_RESOURCES = { Resource.GOLD, Resource.SILVER, Resource.ENERGY, Resource.AURA };
	/** Plan names, parallel to PURCHASABLE_RESOURCES. */
	public static final String[] EXCLUSIVE_RESOURCE_PLANS = { "exclusive_gold", "exclusive_silver", "exclusive_energy", "exclusive_aura" };
	public static final String MASTERY_COLLECTABLE_UPDATE_KEY = "mastery_collectables_updated";
	/** Quests during which no bombs are added to the board. */
	public static final Collection<String> bombQuestDependencies = Collections.emptySet();

	// Downloads and maintenance
	public static AssetStorage ASSET_STORAGE;
	public static final Map<String, String> ASSET_DIRECTORIES = new HashMap<String, String>();
	static {
		// Each of the 11 folder names maps to itself, so a lookup returns the same relative folder
		// name.
		for (String dir : new String[] { "bgs", "bombs", "collectables", "hud", "jewels", "misc", "packs", "powerups", "tiles", "townbldgs", "ui" })
			ASSET_DIRECTORIES.put(dir, dir);
	}
	/** Bytes of free space the asset storage needs for downloads. */
	public static final long MIN_SIZE_FOR_DOWNLOADS = 50L * 1024 * 1024;
	public static final int DOWNLOAD_BATCH_SIZE = 5;
	public static final long PERIODIC_MAINTANANCE_TIME = 60000L;
	/**
	 * Compared with Runtime.maxMemory(), which is in bytes: 24 * 1024 * 1024 = 25,165,824, so a
	 * heap limit at or above that keeps the default texture formats.
	 */
	private static final long LOW_MEMORY_HEAP = 24L * 1024 * 1024;

	public static enum StateAction {
		CREATE, PAUSE, RESUME, DISPOSE
	}

	/** Lower-cased, each name is the id of a market category. */
	public static enum AssetCategoryName {
		CURRENCY, ENERGY, JEWELS, EXPANSIONS, FEATURED, TEMPLES, TOWNBLDGS, DECORATIONS
	}

	public static enum EAPPSTORE_BUILD {
		GOOGLE;

		/** The build for a store name, in any case; an unknown name is the Google build. */
		public static EAPPSTORE_BUILD getValue(String appstoreName) {
			// With GOOGLE as the only constant, every input ends at GOOGLE, either through the
			// loop or through the fallback; null goes to the fallback because equalsIgnoreCase
			// returns false for null.
			for (EAPPSTORE_BUILD build : values())
				if (build.name().equalsIgnoreCase(appstoreName))
					return build;
			return GOOGLE;
		}
	}

	/** Reads the device size, shared with the match-3 game. */
	public static void initialize() {
		// The match-3 settings are initialized first so the size copied below is the fresh one;
		// the copy is a snapshot, so a later change there is seen only after initialize() runs
		// again.
		com.draviria.match3.Config.initialize();
		VIEWPORT_WIDTH = com.draviria.match3.Config.VIEWPORT_WIDTH;
		VIEWPORT_HEIGHT = com.draviria.match3.Config.VIEWPORT_HEIGHT;
	}

	/** SoundPool is unreliable before Android 2.3; sounds then play as music. */
	public static void disableSoundPoolForUnsupportedDevices() {
		// This only ever turns the pool off; on newer systems the flag keeps whatever value
		// SoundConfig already holds.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
			SoundConfig.CAN_USE_SOUNDPOOL = false;
	}

	/** On a small heap, textures are loaded with 16-bit pixels. */
	public static void make16bitForShittyDevices() {
		// When the VM has no heap limit, maxMemory() returns Long.MAX_VALUE, so the default
		// formats stay.
		if (Runtime.getRuntime().maxMemory() < LOW_MEMORY_HEAP)
			AssetType.changeDefaultFormats(Pixmap.Format.RGBA4444);
	}

	public static int getInitialMapSizeX() {
		// Both ends are inclusive: 31 - 0 + 1 = 32 tiles across, and the same count down for Y.
		return MAP_END_X - MAP_START_X + 1;
	}

	public static int getInitialMapSizeY() {
		return MAP_END_Y - MAP_START_Y + 1;
	}

	/** The level's 1-based position in its chapter. */
	public static int getRelativeMinigameLevelNumber(MinigameLevel mgLevel) {
		// The number comes from the chapter's map actor rather than from the level itself, so it
		// follows the order that actor keeps for its levels.
		return ChapterManager.locateChapterActor(mgLevel.chapter).getLevelNumber(mgLevel);
	}
}
