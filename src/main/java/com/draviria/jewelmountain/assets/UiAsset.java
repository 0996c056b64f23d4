/*
 * Holds the game's named UI textures as static UiAsset fields, each wrapping a
 * GameAssetManager.TextureAsset. Most are built from a file path plus origin and size arguments,
 * with the configured UI texture filter applied. The fields start null, and only those assigned in
 * the static setup methods get a value. bootInitialize fills the faded background and the
 * loading-screen pieces. initialize fills the main UI set and creates the loading-bar pieces
 * again. cacheFUEAssets then marks some of those already-built assets as blocking, so it needs
 * initialize to have run first. Callers reach an asset through its field or by field name through
 * getAssetByName, then read its region, nine-patch or size through getters that forward to the
 * wrapped asset.
 */
package com.draviria.jewelmountain.assets;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;

/**
 * Every instance method forwards to the single TextureAsset held in asset, so the behaviour of a
 * UiAsset is the behaviour of that asset.
 */
public class UiAsset {
	/**
	 * Set once by whichever constructor ran; the wrapping constructor stores whatever it is given,
	 * so it can be null there, and only isLoaded checks for that.
	 */
	private GameAssetManager.TextureAsset asset;
	
	private Integer width,height;

	// Field names are also looked up by reflection in getAssetByName
	public static UiAsset BACKGROUND_FULLSCREEN,FADED_BG,
			BACKGROUND_TILE_ITEM,
			BACKGROUND_TILE_ITEM_SMALL,
			BACKGROUND_TILE_BROWN,
			BACKGROUND_WINDOW_BROWN,
			BACKGROUND_WINDOW_BROWN_SMALL,
			BACKGROUND_WINDOW_BROWN_MEDIUM,BACKGROUND_WINDOW_BROWN_MEDIUM_2,BACKGROUND_WINDOW_BROWN_MEDIUM_3,BACKGROUND_WINDOW_BROWN_MEDIUM_4,
			ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE,
			BACKGROUND_LARGE,BACKGROUND_FULLSCREEN_WINDOW,
			BACKGROUND_MEDIUM,
			BACKGROUND_POPUP_MED,
			QUEST_ICON_BG,
			QUEST_SCROLL_UP_BUTTON,
			QUEST_SCROLL_UP_BUTTOND,
			QUEST_SCROLL_DOWN_BUTTON,
			QUEST_SCROLL_DOWN_BUTTOND,
			QUEST_COMPLETE_FLARE,
			QUEST_COMPLETE_REWARD_BG,
			QUEST_TASKS_SKIP_BG,QUEST_TASKS_SKIP_BG_H,
			QUEST_TASKS_ITEM_ICON,
			QUEST_TASKS_GO_BUTTON,
			QUEST_INTRO_DIALOQUE,
			QUEST_INTRO_DIALOQUE_BUBBLE,
			QUEST_TASKS_ICON_BUTTON,
			QUEST_ARROW,
			HUD_MENU_CLOSE_BUTTON_H,HUD_MENU_CLOSE_BUTTON,
			HUD_MENU_OPEN_BUTTON_H,HUD_MENU_OPEN_BUTTON,
			OVERLAY_BG,
			MENU_BACKGROUND,
			MENU_NEWS_DATA,
			MENU_NEWS_DATA_H,
			MENU_SETTINGS_DATA,
			MENU_SETTINGS_DATA_H,
			MENU_STORAGE_DATA,
			MENU_STORAGE_DATA_H,
			MENU_EDIT_DATA,
			MENU_EDIT_DATA_H,
			MENU_SOCIAL_DATA,
			MENU_SOCIAL_DATA_H,
			JAM_POPUP_ANNOUNCER,
			JAM_POPUP_PURCHASE_OPTION_BACKGROUND,JAM_POPUP_PURCHASE_OPTION_BACKGROUND_D,JAM_POPUP_PURCHASE_OPTION_BACKGROUND_H,
			GO_TO_RESOURCES_SHOP_BUTTON,GO_TO_RESOURCES_SHOP_BUTTON_D,GO_TO_RESOURCES_SHOP_BUTTON_H,
			NEW_CITIZEN_ANNOUNCEMENT_BG,
			AMOUNT_DISPLAY_BOX,
			CUB_DIALOG_BOX,
			PANDA_DIALOG_BOX,
			HAPPY_LEVEL_UP_CUB,
			HAPPY_LEVEL_UP_PANDA,
			SPEEDUP_POPUP_TIMER_ICON,
			QUEST_WHITE_SHINE_SPRITE,
			SPEEDUP_POPUP_THICKET,
			COMPLETE_STAMP,
			PROGRESSBAR_HUD_BACKGROUND,
			PROGRESSBAR_HUD_VALUE,
			PROGRESSBAR_ACTIVITY_VALUE,
			PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT,
			PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT,
			PROGRESSBAR_HUD_VALUE_CURVED_LEFT,
			PROGRESSBAR_HUD_VALUE_CURVED_RIGHT,
			PROGRESS_SPEED_BG,
			RESOURCE_BUY_BUTTON,
			RESOURCE_SCROLL_WINDOW,
			NEWS_TIME_COUNTER,
			NEWS_TITLE_FLARE,NEWS_SCROLL_WINDOW,
			LEVEL_UP_UNLOCKED_BG,
			BUTTON_LARGE,BUTTON_LARGE_D,BUTTON_LARGE_H,
			BUTTON_MID,BUTTON_MID_D,BUTTON_MID_H,
			BUTTON_SMALL,BUTTON_SMALL_D,BUTTON_SMALL_H,
			BUTTON_XLARGE,BUTTON_XLARGE_D,BUTTON_XLARGE_H,
			CLOSE_BUTTON,CLOSE_BUTTON_D,CLOSE_BUTTON_H,
			CLOSE_BUTTON_SMALL,CLOSE_BUTTON_SMALL_D,CLOSE_BUTTON_SMALL_H,
			HAPPY_ICONS,
			HAPPY_LEVEL_UP_REWARDS_BG,
			HAPPY_LEVEL_UP_SCROLL_WINDOW,
			XP_LEVEL_UP_CUB,
			XP_LEVEL_UP_SCROLL,
			LEVEL_UP_GLOW,
			MONSTER_CASTLE_ICON,
			LIMITED_TIME_ICON,
			JAM_SHOP_ICON,
			CHEER_ICON,
			CHEER_BUTTON,CHEER_BUTTON_D,CHEER_BUTTON_H,
			AXE_ICON,
			AXE_IMAGE,
			SHOP_GOLD_DISPLAY,
			SHOP_COIN_DISPLAY,
			SHOP_AXE_DISPLAY,
			SHOP_CHEER_DISPLAY,
			SHOP_COIN_COST,
			SHOP_GOLD_COST,
			COST_DISPLAY_GOLD,COST_DISPLAY_GOLD_H,COST_DISPLAY_SILVER,COST_DISPLAY_SILVER_H,
			ENERGY_ICON,
			HUD_SILVER_BUTTON,
			HUD_SILVER_BUTTON_H,
			BACKGROUND_REWARD,
			SILVER_ICON,
			GOLD_ICON,
			GOLD_LARGE,
			GOLD_SMALL,
			GOLD_ICON_SINGLE_BAR,
			HUD_AURA_TAB,
			HUD_ENERGY_TAB,
			HUD_HAPPINESS_S,
			HUD_HAPPINESS_H,
			HUD_HAPPINESS_N,
			HUD_GOLD_BUTTON_H,
			HUD_GOLD_BUTTON,
			HUD_AXE_BUTTON_H,
			HUD_AXE_BUTTON,
			HUD_NAME_PLATE,
			HUD_CHAPTER_TAB,
			HUD_SELECTED_CHAPTER_TAB,
			CHAPTER_SELECTOR_JEWEL,
			HUD_CHEER_BUTTON_H,
			HUD_CHEER_BUTTON,
			HUD_XPLEVEL_BG,
			HUD_SHOP_BUTTON_H,
			HUD_SHOP_BUTTON,
			EDIT_STORE_BUTTON,
			EDIT_DONE_BUTTON,EDIT_DONE_BUTTON_H,
			EDIT_CANCEL_BUTTON,
			EDIT_CANCEL_BUTTON_D,
			EDIT_CANCEL_BUTTON_H,
			EDIT_CONFIRM_BUTTON,
			EDIT_CONFIRM_BUTTON_D,
			EDIT_CONFIRM_BUTTON_H,
			EDIT_SELL_BUTTON,
			EDIT_SELL_BUTTON_D,
			EDIT_SELL_BUTTON_H,
			EDIT_FLIP_BUTTON,EDIT_FLIP_BUTTON_D,EDIT_FLIP_BUTTON_H,
			MM_STAR_LOADER_BAR_BG,
			MM_STAR_LOADER_BAR_CENTER,
			MM_STAR_LOADER_BAR_LEFT_CURVE,
			MM_STAR_LOADER_BAR_RIGHT_CURVE,
			MM_LOADER_BAR_BG,
			MM_LOADER_BAR_BIPLANE,
			MM_LOADER_BAR_CENTER,
			MM_LOADER_BAR_LEFT_CURVE,
			MM_LOADER_BAR_RIGHT_CURVE,
			BLACK_STRIP_PROGRESS_BAR,
			LOADING_PROGRESSBAR_BG_VALUE,
			LOADING_PROGRESSBAR_ACTIVITY_VALUE,
			LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT,
			LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT,
			EVERYONE_IS_BUSY_ANNOUNCER,
			NOT_ENOUGH_HAPPINESS_ANNOUNCER,
			NEW_ANIMAL_CITIZEN_ANNOUNCER,
			RATE_APP_ANNOUNCER,RATE_APP_5STARS,
			FUE_OUTTRO_ANNOUNCER,
			FUE_OUTTRO_MARKET_ICON,
			FUE_OUTTRO_SAMPLE_TOWN,
			FUE_OUTTRO_HAPPINESS_ICON,
			FUE_OUTTRO_CITIZEN_ICON,
			BACKGROUND_FUE_OUTRO,
			FLARE,
			FUE_INTRO_CHARACTERS,
			BACKGROUND_FUE_INTRO,
			SETTINGS_ROW,
			SETTINGS_WINDOW_BG,
			SETTINGS_BUTTON_MIDDLE,SETTINGS_BUTTON_MIDDLE_H,
			SETTINGS_BUTTON_LARGE,SETTINGS_BUTTON_LARGE_H,
			SETTINGS_BUTTON_SMALL,SETTINGS_BUTTON_SMALL_D,SETTINGS_BUTTON_SMALL_H,
			WOODLAND_LOGO,
			SETTINGS_KIWI_LOGO,
			LOADING,
			SHOP_ITEM_TILE,
			SHOP_ITEM_TILE_LOCKED,
			SHOP_RETURN_BUTTON,
			SHOP_RETURN_BUTTON_H,
			SHOP_GREAT_VALUE_ICON,
			SHOP_TAB_RESOURES,SHOP_TAB_RESOURES_D,SHOP_TAB_RESOURES_H,
			SHOP_SCROLL_WINDOW,
			SELL_ITEM_ITEMBG,
			SPECIAL_ITEM_TILE,
			SPECIAL_ITEM_BG,
			MORE_GAME_TILE,
			LEVEL_COMPLETE_WIN_BG,LEVEL_COMPLETE_WINNING_FLARE,
			CONTEXT_MENU_BG_1,CONTEXT_MENU_BG_2,CONTEXT_MENU_BG_3,
			CALLOUT_BG,CALLOUT_DEFAULT,
			SHOP_HAPPINESS_SMALL,
			BONUS_CHECK_MARK,BONUS_PRIZE_BG,BONUS_DAY10_PRIZE_BG,BONUS_VALUE_BG,
			DULL_SILVER_ICON,DULL_GOLD_ICON,DULL_AXE_ICON,DULL_CHEER_ICON,DULL_ENERGY_ICON,
			MG_PAUSE_POPUP,MG_FULL_POPUP,
			GUIDED_TASK_DIRECTED_POINTER,GUIDED_TASK_MG_DIRECTED_POINTER,GUIDED_TASK_MG_DIRECTED_POINTER1,
			GUIDED_TASK_NARRATIVE_POPUP_BG,GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG,SMALL_POPUP,
			TALKING_SALLY_GAME_ICON,TIMER_BG,
			BONUS_POPUP_SPEECH_BUBBLE, BONUS_POPUP_CHARACTER,
			BACKGROUND_POPUP_SMALL, BACKGROUND_POPUP_MEDIUM, BACKGROUND_POPUP_CATEGORY_FULL, BACKGROUND_SHOP_ITEMS,
			CHAPTER_DROP_DOWN_BACKGROUND,LOADING_PROGRESSBAR_ACTIVITY_VALUE_2, LOADING_PROGRESS_SCREEN,
			JAM_BUNNY,PANDA,
			EXPANSION_TILE; 

	/**
	 * Built once when the class is initialized, from whatever the three named fields hold at that
	 * moment; later assignments to those fields in the setup methods do not change the array's
	 * elements.
	 */
	public static UiAsset[] RESOURCE_ICONS = new UiAsset[] { SILVER_ICON, GOLD_ICON, ENERGY_ICON };
	/**
	 * Same rule as RESOURCE_ICONS: the elements are read from the dull icon fields at class
	 * initialization, not when the array is used.
	 */
	public static UiAsset[] DULL_RESOURCE_ICONS = new UiAsset[] { DULL_SILVER_ICON,DULL_GOLD_ICON,DULL_ENERGY_ICON };
	
	/**
	 * Creates the faded background and the loading-screen image and progress-bar pieces;
	 * FADED_BG's asset is marked blocking for AssetScope.ALL right after it is built.
	 */
	public static void bootInitialize() {
		FADED_BG = new UiAsset("ui/bgFaded.png", 0, 0, 16, 16);
		FADED_BG.getAsset().setAsBlockingAsset(AssetScopeManager.AssetScope.ALL);
		
		LOADING_PROGRESSBAR_BG_VALUE = new UiAsset("misc/LoadingScreenProgressBg.png",0,0,209,30);
		LOADING_PROGRESSBAR_ACTIVITY_VALUE = new UiAsset("misc/LoadingScreenProgressCenter.png",2,0,6,30);
		LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT = new UiAsset("misc/LoadingScreenProgressLeft.png",0,0,40,30);
		LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT = new UiAsset("misc/LoadingScreenProgressRight.png",2,0,14,30);
		
		
		LOADING_PROGRESS_SCREEN = new UiAsset("misc/LoadingScreen.jpg",0,0,800,480);
		
		// The six-argument form with false behaves the same as the five-argument constructor used
		// on the other lines.
		BLACK_STRIP_PROGRESS_BAR = new UiAsset("misc/auraanimation/onepixelblackline.png",0,0,116,32,false);
	}
	/**
	 * Assigns the main UI set. FADED_BG and the four loading-bar fields set by bootInitialize are
	 * assigned again here with the same arguments, so after this call those fields refer to new
	 * wrappers. The FADED_BG built here gets no blocking call of its own. Only a few assets are
	 * marked, with AssetScope.ALL or AssetScope.MINI, or as in-disposable.
	 */
	public static void initialize() {
		BACKGROUND_FUE_INTRO = new UiAsset("ui/backgrounds/fueintrobgs.jpg", 0, 0, 800,480);

		BACKGROUND_FUE_OUTRO = new UiAsset("ui/backgrounds/fueoutrobgs.jpg",0,0,800,480);

		FLARE = new UiAsset("ui/animation/flare.png",0,0,330,318);

		LOADING_PROGRESSBAR_BG_VALUE = new UiAsset("misc/LoadingScreenProgressBg.png",0,0,209,30);
		LOADING_PROGRESSBAR_ACTIVITY_VALUE = new UiAsset("misc/LoadingScreenProgressCenter.png",2,0,6,30);
		LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT = new UiAsset("misc/LoadingScreenProgressLeft.png",0,0,40,30);
		LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT = new UiAsset("misc/LoadingScreenProgressRight.png",2,0,14,30);

		// The dull icons below use the same origin and size arguments as their bright
		// counterparts, e.g. GOLD_ICON and DULL_GOLD_ICON both pass origin (0,4) and size 64x48.
		SILVER_ICON = new UiAsset("ui/purchase_popups/popup_buyCoinsIcon.png", 0, 0, 56,53);
		GOLD_ICON = new UiAsset("ui/purchase_popups/popup_buyGoldIcon.png", 0, 4, 64,48);
		DULL_SILVER_ICON = new UiAsset("ui/purchase_popups/popup_buyCoinsIcon_d.png", 0, 0, 56,53);
		DULL_GOLD_ICON = new UiAsset("ui/purchase_popups/popup_buyGoldIcon_d.png", 0, 4, 64,48);
		
		FADED_BG = new UiAsset("ui/bgFaded.png", 0, 0, 16, 16);

		QUEST_ICON_BG = new UiAsset("ui/quest/quest_icon/hud_questbutton.png", 0, 0, 76,74);

		QUEST_SCROLL_DOWN_BUTTON = new UiAsset("ui/quest/quest_icon/btnquestdown.png",0,0,49,32);
		QUEST_SCROLL_DOWN_BUTTOND = new UiAsset("ui/quest/quest_icon/btnquestdownd.png",0,0,49,32);

		QUEST_SCROLL_UP_BUTTON = new UiAsset("ui/quest/quest_icon/btnquestup.png",0,0,49,32);
		QUEST_SCROLL_UP_BUTTOND = new UiAsset("ui/quest/quest_icon/btnquestupd.png",0,0,49,32);

		QUEST_INTRO_DIALOQUE_BUBBLE = new UiAsset("ui/quest/quest_intro/questdialogbubble.png", 0, 0, 512,512);

		QUEST_ARROW = new UiAsset("ui/quest/arrowQuest.png", 0, 0, 77,52);
		
		GUIDED_TASK_DIRECTED_POINTER= new UiAsset("ui/guidedtasks/arrow.png",0,0,128,128);
		GUIDED_TASK_MG_DIRECTED_POINTER= new UiAsset("ui/guidedtasks/mg_arrow.png",0,0,128,128);
		GUIDED_TASK_MG_DIRECTED_POINTER1= new UiAsset("ui/guidedtasks/mg_arrow1.png",0,0,128,128);
		// One of the few assets in this method created with checkTransparent set to true.
		GUIDED_TASK_NARRATIVE_POPUP_BG= new UiAsset("ui/guidedtasks/narrative_popup_bg.png",0,0,357,159,true);
		GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG= new UiAsset("ui/guidedtasks/narrative_popup_text_bg.png",0,0,232,102);

		// MG_PAUSE_POPUP and SMALL_POPUP load the same file, bgsmallpopup.png, with different
		// sizes: 540x400 here and 460x512 below.
		MG_PAUSE_POPUP = new UiAsset("ui/popup/bgsmallpopup.png",0,0,540,400);
		// Sized from Config's default viewport width and height rather than fixed pixel numbers,
		// so it follows that setting.
		OVERLAY_BG = new UiAsset("ui/overlay.png",0, 0, Config.VIEWPORT_DEFAULT_WIDTH, Config.VIEWPORT_DEFAULT_HEIGHT);
		
		SMALL_POPUP = new UiAsset("ui/popup/bgsmallpopup.png",0,0,460,512);
		
		CONTEXT_MENU_BG_1 = new UiAsset("ui/edit_calloutBg1.png", 0, 0, 128,128);
		
		EDIT_STORE_BUTTON = new UiAsset("ui/editmodehud/edit_storeButton.png", 0, 0, 128,128);
		
		CHAPTER_SELECTOR_JEWEL = new UiAsset("", 0, 0, 77,77);

		BACKGROUND_SHOP_ITEMS = new UiAsset("ui/backgrounds/bgpopupfull.jpg", 0, 0, 800,411);

		BACKGROUND_POPUP_MEDIUM = new UiAsset("ui/backgrounds/bgpopupmedium.jpg",0,0,638,365);
		
		BACKGROUND_POPUP_SMALL = new UiAsset("ui/backgrounds/bgpopupsmall.jpg",0,0,435,352);
		// Marked blocking for every scope, like FADED_BG in bootInitialize.
		BACKGROUND_POPUP_SMALL.getAsset().setAsBlockingAsset(AssetScopeManager.AssetScope.ALL);
		
		BACKGROUND_POPUP_CATEGORY_FULL = new UiAsset("ui/backgrounds/bgpopupcategoryfull.jpg",0,0,800,410);

		LEVEL_COMPLETE_WIN_BG = new UiAsset("ui/backgrounds/winningbg.jpg", 0, 0, 696,409);		
		// The level-complete background and its flare are the only assets here marked blocking for
		// AssetScope.MINI instead of AssetScope.ALL.
		LEVEL_COMPLETE_WIN_BG.getAsset().setAsBlockingAsset(AssetScopeManager.AssetScope.MINI);
		
		LEVEL_COMPLETE_WINNING_FLARE = new UiAsset("ui/minigame_assets/winningflare.png", 0, 0, 512,512);
		LEVEL_COMPLETE_WINNING_FLARE.getAsset().setAsBlockingAsset(AssetScopeManager.AssetScope.MINI);
		
		CHAPTER_DROP_DOWN_BACKGROUND = new UiAsset("ui/backgrounds/chapterselecthudslider.png",0,0,800,240);
		// The only asset in this method marked in-disposable, for AssetScope.ALL.
		CHAPTER_DROP_DOWN_BACKGROUND.getAsset().setAsInDisposableAsset(AssetScopeManager.AssetScope.ALL);

		LOADING_PROGRESSBAR_ACTIVITY_VALUE_2 = new UiAsset("misc/LoadingScreenProgressCenter_Sec_Level.png", 2, 0, 6,30);

		QUEST_TASKS_ICON_BUTTON = new UiAsset("ui/quest/quest_tasks/questtasks_iconbutton.png", 0, 0, 84,63);
	
		QUEST_WHITE_SHINE_SPRITE = new UiAsset("ui/quest/quest_white_shine_sprite.png", 0, 0, 0,0);		

		// Each loader bar is split into a background plus left, centre and right pieces; the
		// centre pieces are narrow (2x40 here, 1x10 for the star bar) while the end pieces are
		// wider.
		MM_LOADER_BAR_BG = new UiAsset("ui/levelLoader/levelloaderbg.png",0,0,367,45);
		MM_LOADER_BAR_BIPLANE= new UiAsset("ui/levelLoader/biplane.png",0,0,81,76);
		MM_LOADER_BAR_CENTER = new UiAsset("ui/levelLoader/levelloader.png",1,0,2,40);
		MM_LOADER_BAR_LEFT_CURVE = new UiAsset("ui/levelLoader/levelloaderleft.png",-10,0,42,40);
		MM_LOADER_BAR_RIGHT_CURVE = new UiAsset("ui/levelLoader/levelloaderright.png",0,0,32,40);

		MM_STAR_LOADER_BAR_BG = new UiAsset("ui/progressbar/starprogressbarbg.png",0,0,170,12);
		MM_STAR_LOADER_BAR_LEFT_CURVE = new UiAsset("ui/progressbar/starprogressbarleft.png",0,0,6,10);
		MM_STAR_LOADER_BAR_RIGHT_CURVE = new UiAsset("ui/progressbar/starprogressbarright.png",2,0,6,10);
		MM_STAR_LOADER_BAR_CENTER = new UiAsset("ui/progressbar/starprogressbarmiddle.png",3,0,1,10);
		EXPANSION_TILE = new UiAsset("bgs/bgTile_free4x4_exp.png",0,0,512,256);
	}
	/**
	 * Reads BACKGROUND_FUE_INTRO, BACKGROUND_FUE_OUTRO and the two minigame pointers, which only
	 * initialize assigns, so calling this before initialize throws NullPointerException. The
	 * narrator and library images are kept in no field; each wrapper is created only to have its
	 * asset marked blocking.
	 */
	public static void cacheFUEAssets() {
		// On first-time play only, the intro background is marked blocking through the no-argument
		// overload, while the other calls in this method pass AssetScope.ALL.
		if(KiwiGame.deviceApp.isFirstTimePlay())
			BACKGROUND_FUE_INTRO.getAsset().setAsBlockingAsset();
		BACKGROUND_FUE_OUTRO.getAsset().setAsBlockingAsset(AssetScopeManager.AssetScope.ALL);
		new UiAsset("ui/guidedtasks/narrator_default.png",0,0,Config.GUIDED_TASK_NARRATOR_ASSET_WIDTH,Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT,true).getAsset().setAsBlockingAsset(AssetScopeManager.AssetScope.ALL);
		new UiAsset("ui/guidedtasks/narrator_default.png",0,0,Config.GUIDED_TASK_NARRATOR_ASSET_WIDTH,Config.GUIDED_TASK_NARRATOR_ASSET_HEIGHT,true).getAsset().setAsBlockingAsset(AssetScopeManager.AssetScope.ALL);
		new UiAsset("townbldgs/library_of_secrets_last.png",0,0,256,256,true).getAsset().setAsBlockingAsset(AssetScopeManager.AssetScope.ALL);
		GUIDED_TASK_MG_DIRECTED_POINTER.getAsset().setAsBlockingAsset(AssetScopeManager.AssetScope.ALL);
		GUIDED_TASK_MG_DIRECTED_POINTER1.getAsset().setAsBlockingAsset(AssetScopeManager.AssetScope.ALL);
	}

	/**
	 * Wraps an existing TextureAsset as given; unlike the path-based constructors it sets no
	 * texture filter.
	 */
	public UiAsset(GameAssetManager.TextureAsset asset) {
		this.asset = asset;
	}
	/**
	 * Shorthand for the six-argument constructor with checkTransparent false; being private, it
	 * serves only the static assignments in this class.
	 */
	private UiAsset(String filename, int originX, int originY, int width,
			int height) {
		this(filename,originX,originY,width,height,false);
	}
	/**
	 * Obtains the asset from GameAssetManager.TextureAsset.get with the path, origin, size and
	 * transparency flag, then sets both filters to Config.DEFAULT_UI_TEXTURE_FILTER.
	 */
	public UiAsset(String filename, int originX, int originY, int width,
			int height,boolean checkTransparent) {
		asset = GameAssetManager.TextureAsset.get(filename, originX, originY, width, height,checkTransparent);
		asset.setFilters(Config.DEFAULT_UI_TEXTURE_FILTER, Config.DEFAULT_UI_TEXTURE_FILTER);
	}
	
	/**
	 * Looks the texture up by pack name and entry name through PackedAsset.get instead of by file
	 * path, then applies the same UI filter.
	 */
	private UiAsset(String packedAssetPackName,String assetName){
		asset = PackedAsset.get(packedAssetPackName,assetName);
		asset.setFilters(Config.DEFAULT_UI_TEXTURE_FILTER, Config.DEFAULT_UI_TEXTURE_FILTER);
	}
	
	public GameAssetManager.TextureAsset getAsset() {
		return asset;
	}
	public NinePatch getPatch() {
		return asset.getPatch();
	}

	/**
	 * The only getter that tolerates a null asset; the other getters dereference it directly.
	 */
	public boolean isLoaded() {
		return asset != null && asset.isLoaded();
	}

	public int getWidth() {
		return asset.getWidth();
	}

	public int getHeight() {
		return asset.getHeight();
	}

	/**
	 * If the asset has no region yet, asset.load() runs on the calling thread before the region is
	 * read again; if the region is already set, no load happens.
	 */
	public TextureRegion getTextureRegion() {
		if(asset.getTextureRegion() == null) //load on demand
			asset.load();
		return asset.getTextureRegion();
	}

	/**
	 * Resolves a static field of this class by its exact declared name, so renaming a field breaks
	 * any caller that passes the old name as a string.
	 */
	public static UiAsset getAssetByName(String mvpUiAssetName) {
		UiAsset uiAsset;
		try {
			// getDeclaredField also finds private and non-UiAsset fields. A name like
			// RESOURCE_ICONS fails the cast with ClassCastException, and the instance field asset
			// fails get(null) with NullPointerException; both land in the catch.
			uiAsset =(UiAsset) UiAsset.class.getDeclaredField(mvpUiAssetName).get(null);
		} catch (Exception e) {
			// Any lookup failure, including an unknown name, prints the stack trace and yields
			// null. A known field that has not been assigned yet also returns null, without a
			// trace.
			uiAsset = null;
			e.printStackTrace();
		}
		return uiAsset;
	}

	/**
	 * Each alias copies its source field's value when the class is initialized; later assignments
	 * to BACKGROUND_WINDOW_BROWN and the other source fields are not reflected in these aliases.
	 */
	public static UiAsset QUEST_TASKS_BG_SUB = BACKGROUND_WINDOW_BROWN;
	public static UiAsset QUEST_TASKS_TILE_BG = BACKGROUND_TILE_ITEM;
	public static UiAsset QUEST_COMPLETE_TILE = BACKGROUND_TILE_BROWN;
	
	/**
	 * Follows the same rule as the aliases above: it holds the value NEW_ANIMAL_CITIZEN_ANNOUNCER
	 * had at class initialization.
	 */
	public static UiAsset ABANDON_TASK_ANNOUNCER = NEW_ANIMAL_CITIZEN_ANNOUNCER;

}
