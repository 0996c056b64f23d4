package com.draviria.jewelmountain.ui.common;

import com.draviria.jewelmountain.sound.SoundConfig.SoundName;

/**
 * Defines dynamic window id's
 */
// TODO - CHECK IF ITS POSSIBLE TO TURN THIS INTO AN INTERFACE OR A MAP SO THAT
// DIFFERENT MODULES CAN DEFINE SEPERATE
// WIDGET ID'S. THIS CAN BE A VERY USEFUL FLEXIBLE FEATURE
public enum WidgetId {

	// Captured touch event group
	VISIBLE_POPUP_GROUP,

	// Actors ignore touch event group (for all inactive popups - this is a
	// Group Actor)
	INACTIVE_POPUP_GROUP,

	// Faded popup group (Available for popups that are lying right below the
	// top most popup)
	FADED_POPUP_GROUP,

	// Expandable for adding any sub overlays on top of visible popup group
	// (Keyboard select button)
	OVERLAY_GROUP,

	// Faded overlay group (For popups lying right below top most popup)
	FADE_OVERLAY_GROUP,

	// TOP OVERLAY_GROUP
	TOP_OVERLAY_GROUP,

	// MARKET group (for market left menu)
	MARKET_GROUP,
	CALLOUT_GROUP,
	// Common - applies to all the widget. Use this to define any widget
	COMMON,

	// Common - Applies to all the popups - used for close button
	CLOSE_BUTTON,

	YES_BUTTON,

	NO_BUTTON,

	// Stacked image (having a list of images - numbers)
	DOOBER,

	// quest hud pane button.
	SUB_BUTTON,

	GUIDED_ASSET_STATE_TASK_GAME_ACTOR,

	GUIDED_ASSET_STATE_TASK_COLLECTABLE_ACTOR,

	GUIDED_ASSET_STATE_TASK_PURCHASE_MODE_ACTOR,

	ACTIVITY_STATUS,

	ACTIVITY_STATUS_CALLOUT_BUTTON,

	ACTIVITY_STATUS_PROGRESS_BAR,

	XP_BUTTON,

	SILVER_BUTTON,

	GOLD_BUTTON,

	CHEER_BUTTON,

	AXE_BUTTON,

	PURCHASE_LOW,

	PURCHASE_MEDIUM,

	PURCHASE_VALUE,

	PURCHASE_PREMIUM,

	MARKET_BUY_BUTTON,

	MARKET_RESOURCE_ITEM_PANEL,

	MARKET_CATEGORY_BUTTON,

	MARKET_ITEM_PANEL,

	INVENTORY_ITEM,

	INVENTORY_STORAGE_BUTTON,

	INVENTORY_SPECIAL_ITEMS_BUTTON,

	GLOBAL_INVENTORY_SCROLL_TABLE,

	STORAGE_SCROLL_TABLE,

	SPECIAL_ITEM_SCROLL_TABLE,

	INVENTORY_SCROLL_PANE,

	STORAGE_TAB_NAME,

	SPECIAL_ITEM_TAB_NAME,

	INVENTORY_ASSET_BUTTON,

	JEWEL_COLLECTION_BUTTON,

	MOVETOINVENTORY,

	INVENTORY_MAIN_BUTTON,

	MOVE_TO_GAME_BUTTON,

	SELL_BUTTON,

	BUY_INVENTORY_SLOT_BUTTON,

	// ////////////////////////////////////////////////////////////////////////////
	// ///////////////////// EDIT AND BUY MODE ////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////

	HUD_VERTICAL_TOGGLE_BUTTON,

	HUD_MARKET_BUTTON, HUD_EDIT_BUTTON, HUD_NEWS_BUTTON, HUD_SOCIAL_BUTTON, HUD_STORAGE_BUTTON, HUD_SETTINGS_BUTTON,

	EDIT_CONFIRM_BUTTON, EDIT_CANCEL_BUTTON, EDIT_FLIP_BUTTON, EDIT_FLIP_BUTTON_DISABLED, EDIT_SELL_BUTTON,
	EDIT_STORE_BUTTON, EDIT_COMPLETE_BUTTON,

	// ITEM context menu for purchase mode
	PURCHASE_MODE_CONTEXT_MENU,

	// INVENTORY CONTEXT MENU
	EDIT_MODE_CONTEXT_MENU,

	// EXPANSION POPUP BUTTONS
	EXPANSION_CONFIRM,

	EXPANSION_CANCEL,

	SELL_MAIN_BUTTON,

	BUY_OR_SELL_BUTTON,

	// Jam popup Buttons
	JAMPOPUP_TAPJOY_OPTION_BUTTON,

	JAMPOPUP_BESTVALUE_OPTION_BUTTON,

	JAMPOPUP_MARKET_OPTION_BUTTON,

	JAMPOPUP_MAXPLAN_OPTION_BUTTON,

	JAMPOPUP_MAXEXPLAN_OPTION_BUTTON,

	JAMPOPUP_TAPJOY_CONTAINER,

	JAMPOPUP_BESTVALUE_CONTAINER,

	JAMPOPUP_MARKET_CONTAINER,

	JAMPOPUP_MARKET_BUTTON,

	JAMPOPUP_MINBUNDLE_BUTTON,

	// Bundle window
	PURCHASE_POPUP_BUNDLE1,

	PURCHASE_POPUP_BUNDLE2,

	PURCHASE_POPUP_BUNDLE3,

	PURCHASE_POPUP_BUNDLE4,

	// Popup for mini game level up
	MG_LEVELUP_POPUP,

	MGLEVELUPUNLOCKBUTTON,

	SPEED_COMPLETE_BUTTON,

	SPEED_UP_EXPANSION,

	SPEED_POPUP_FINISH_BUTTON,

	SPEED_POPUP_ABANDON_TASK_BUTTON,

	SPEED_POPUP_FINISH_LABEL,

	NO_EXPANSION_POPUP,

	COMPLETE_ASSET_POPUP_MAIN_BUTTON,

	QUEST_TASK,

	QUEST_INTRO_NEXT_BUTTON,

	QUEST_TASK_MAIN_BUTTON,

	QUEST_BUTTONS_GROUP,

	QUEST_GROUP_FIRST_BUTTON,

	QUEST_GROUP_SECOND_BUTTON,

	QUEST_GROUP_THIRD_BUTTON,

	QUEST_ICON,

	QUEST_POPUP_CLOSE_BUTTON,

	QUEST_TASK_ICON,

	QUEST_ICON_MARKET,

	QUEST_TASK_BUTTON,

	QUEST_TASK_BUY_SKIP_BUTTON,

	QUEST_TASK_GO_BUTTON,

	QUEST_BUY_SKIP_BUTTON,

	HAPPY_OKAY_BUTTON,

	POPUP_SKIP_CONFIRMATION_MAIN_BUTTON,

	POPUP_CLOSE_BUTTON,

	// ////////////////////////////////////////
	// ////////popup///////////////////////
	// ///////////////////////////////////////
	BONUS_POPUP_COIN_BUTTON,

	BONUS_POPUP_CHANCES_BOX,

	BONUS_POPUP_CLAIM_BUTTON,

	BONUS_POPUP_CHANCES_BOX2,

	BONUS_POPUP_CHANCES_BOX3,

	BONUS_POPUP_WAIT_BUTTON,

	ACORN_0,

	ACORN_1,

	ACORN_2,

	ACORN_3,

	ACORN_4,

	ACORN_5,

	ACORN_6,

	ACORN_7,

	ACORN_8,

	ACORN_9,

	SUMMARY_OK_BUTTON,

	SETTINGS_MUSIC_BUTTON, SETTINGS_SOUND_BUTTON, SETTINGS_SOCIAL_BUTTON, SETTINGS_HARVEST_BUTTON,
	SETTINGS_REMINDERS_BUTTON,

	MORE_GAMES_BUTTON,

	ABOUT_KIWI_BUTTON,

	TERMS_BUTTON,

	GUIDED_TASK_NARRATION_POPUP,

	GUIDED_TASK_DIRECTED_POINTER,
	SILVER,
	GOLD,
	XP,
	HAPPINESS,
	MORE_GAMES_INSTALL_BUTTON,

	SETTINGS_TITLE_BOX,

	// ////////////POP UP ID's/////////////////////////////
	SELL_ITEM_POPUP,

	PURCHASE_POPUP,

	COMPLETE_BUILDING_POPUP,

	BONUS_POPUP,

	BONUS_SUMMARY_POPUP,

	NEWS_POPUP,

	MINI_GAME_POPUP,

	MINI_GAME_REWARDS_POPUP,

	SETTINGS_POPUP,

	MORE_GAMES_POPUP,

	ABOUT_KIWI_POPUP,

	TERMS_POPUP,

	SPEED_UP_POPUP,

	EXP_SPEED_UP_POPUP,

	QUEST_POPUP,

	QUEST_TASKS_POPUP,

	SKIP_QUEST_TASK_POPUP,

	FORCE_SKIP_QUEST_TASK_POPUP,

	QUEST_COMPLETE_POPUP,

	FORCE_COMPLETE_QUEST_POPUP,

	HAPPINESS_POPUP,

	JAM_POPUP,

	GAME_EXIT_POPUP,

	GAME_CONNECTION_ERROR_POPUP,

	GAME_INTRO_POPUP,

	QUEST_INTRO_POPUP,

	QUEST_OUTRO_POPUP,

	INVENTORY_POPUP,

	SHOP_POPUP,

	SHOP_CATEGORY_WINDOW,

	FADED_POPUP,

	TOP_FADED_POPUP,

	XP_POPUP,

	NEW_ANIMAL_CITIZEN_POPUP,

	EVERYONE_BUSY_POPUP,

	GO_TO_SHOP_BUTTON,

	ABANDON_TASK_POPUP,

	ABANDON_TASK_POPUP_FINISH,

	NOT_ENOUGH_HAPPINESS_POPUP,

	NEW_ANIMAL_HELPER_POPUP,

	GAME_UPDATE_POPUP_FORCED,

	GAME_UPDATE_POPUP_OPTIONAL,

	CONNECTION_ERROR_MAIN_BUTTON,// for Error Action Buttons

	RETURN_BUTTON,

	SHOP_BUY_BUTTON,

	RESOURCE_PLAN_ITEM_PANEL,

	SETTINGS_BUTTON,

	SHOP_PENDING_ITEM,

	INSPECTABLE_ASSET_POPUP,

	NEWS_ITEM_TIMER,

	RATE_APP_POPUP,

	RATE_APP_POPUP_OK,

	BUY_BUTTON,

	LABEL_NAME,

	BONUS_VALUE_BUTTON,

	SILVER_RESOURCE,

	GOLD_RESOURCE,

	CHEER_RESOURCE,

	AXE_RESOURCE,

	INVENTORY_ITEM_COUNT,

	TITLE_STACK,

	SHOP_CATEGORY_TITLE,

	COMPLETE_ASSET_BUTTON,

	TERMS_LINK,

	POLICY_LINK,

	GOLD_BUY_BUTTON,

	EDIT_SELL_BUTTON_DISABLED,

	FUE_INTRO_POPUP,

	FUE_OKAY_BUTTON,

	FUE_OUTRO_POPUP,

	FUE_OUTRO_POPUP_OK,

	SHOP_RESOURCE_TAB,

	TERMS_WIDGET,

	SUPPORT_LINK,

	POLICY_WIDGET,

	LOADING_SCREEN_POPUP,

	PROGRESS_BAR,

	SHOP_ITEM,

	RESOURCE_BUY_BUTTON,

	TAPJOY_BUY_BUTTON,

	EXIT_BUTTON,

	QUEST_SCROLL_DOWN_BUTTON,

	QUEST_SCROLL_UP_BUTTON,

	QUEST_HUD_PANE,

	XPROMO_INSTALL_NEW_GAME,

	XPROMO_INSTALL_BUTTON,

	XPROMO_THANKS,

	XPROMO_OKAY_BUTTON,

	AURA_PROGRESS_BAR,
	
	ENERGY_PROGRESS_BAR,

	MARKETMENUITEM,

	ACTIVITY_STATUS_COMPLETE,

	REQUIREMENT_FULFILL_1,

	REQUIREMENT_FULFILL_2,

	REQUIREMENT_FULFILL_3,

	BUILDING_REQUIREMENTS_FULFILL,

	BUILDINGREQFLIP,

	BUILDINGREQGOLDBUTTON,

	AURA_LEVEL_SPEED_UP_CLOSEBUTTON,

	AURA_NO_BUTTON,

	AURA_YES_BUTTON,

	LEVEL_UNLOCK_POP_UP_CLOSE_BUTTON,

	LEVEL_UNLOCK_NO_BUTTON,

	LEVEL_UNLOCK_YES_BUTTON,

	BUILDING_COMPLETION_REQUIREMENTS,

	ENERGY_BUTTON,

	AURA_BUTTON,

	JEWEL_BUTTON,

	JMENERGYBAR,

	JMAURABUTTON,

	JMSILVERBUTTON,

	JMGOLDBUTTON,

	JMSHOPBUTTON,

	JMMENUBUTTON,

	JMCHAPTERBUTTON,

	JMXPBUTTON,

	LEVELTOMGBUTTON,

	MGLEVELUPCLOSEBUTTON,

	MGCHAPTERCLOSEBUTTON,

	CHAPTER_HUD_DROP_BUTTON,

	SHOPEXPANSIONSILVER,

	SHOPEXPANSIONGOLD,

	LEVEL_UNLOCKED_GO_BUTTON,

	LEVEL_UNLOCKED_CLOSE_BUTTON,

	CHAPTER_SELECT_BUTTON,

	ENERGYSHOPBUTTON,

	MARKET_ITEMS,

	MARKETMENUBUTTON,

	SETTINGS_GAME_PLAY_BUTTON,

	RETRY_BUTTON,
	// HotSpot Info level icon
	LEVEL_ITEM_HOTSPOT,

	MGCOMPLETE_POPUP,

	MGPAUSE_POPUP,

	PLAYMGAGAINBUTTON,

	RETURNTOISOBUTTON,

	CLOSEMGBUTTON,

	LEVEL_COMPLETE_REPLAY,

	LEVEL_COMPLETE_HOME,

	MGHUD,

	MGHUDSCOREBOARD,

	MGPAUSEBUTTON,

	RESTARTLEVELBUTTON,

	RETURNTOJMBUTTON,

	SAVEANDEXITBUTTON,

	SETTINGSBUTTON,

	RESUMEBUTTON,

	MATCH3HUDPOWERUPBUTTON,
	
	MARKET_CLOSE_BUTTON,

	GUIDED_MG_LEVEL_TASK_GAME_ACTOR,

	TILE_BLUE,

	TILE_GOLD,

	TILE_PLATINUM,

	TILE_ICE,

	TILE_CHAIN_2,

	TILE_IRON_2,

	TILE_CHAIN_BOMB,

	GUIDED_MG_LEVEL_TASK_ISO_ACTOR,

	LEVELCOMPLETEREWARDS,

	LEVELCOMPLETESCOREBOARD,
	
	LEVELLOSESCOREBOARD,

	BCR_CLOSE_BUTTON,

	BOMB,

	BOMB_SIMPLE,

	BOMB_SUPER,

	MG_BONUS_TIMER_BAR,

	BUILDINGREQGOLDBTN,

	BUILDINGREQTAB,

	SHOP_CATEGORY_ITEMS,

	SPECIAL_JEWEL_ICON,

	SPECIAL_JEWELS,

	LEVEL_LOSE_HOME,

	LEVEL_LOSE_REPLAY,

	GUE_NARRATION_TXT_BOX,

	NARRATION_TEXT_BUTTON,

	NARRATION_CONTAINER,

	BTNCHAPTERSELECTLEVELA,

	TILE_CHAIN_1,

	CHAPTERSELECTHUDTHUMBNAIL;

	/**
	 * Used both to split incoming names and to join the suffix in setName, so the two sides always
	 * change together. split reads it as a regular expression, not as plain text.
	 */
	public static String SEPERATOR = ":";

	private String completeName;

	private String suffix;

	/**
	 * Converts the given name to a widget id, where specified, it splits the
	 * name, which must be in the format of:<br>
	 * {widgetName}{SEPERATOR}{suffix}
	 * 
	 * @param name
	 * @return a WidgetId for the given name, or the COMMON widget id.
	 */
	public static WidgetId getValue(String name) {
		WidgetId widgetId;
		try {
			// Names are matched against the constant names after upper-casing, so renaming a
			// constant breaks every string that refers to it. "close_button:main" gives
			// CLOSE_BUTTON with suffix "main", and text after a second separator is dropped.
			String[] val = name.split(SEPERATOR);
			widgetId = val.length > 1 ? valueOf(val[0].toUpperCase()).setSuffix(val[1]) : valueOf(val[0].toUpperCase());
		} catch (IllegalArgumentException e) {
			// Any name that matches no constant maps to COMMON. A null name is not caught and
			// throws NullPointerException.
			widgetId = COMMON;
		}
		return widgetId;
	}

	/**
	 * Returns the name of the WidgetId, without the suffix.
	 */
	public String getNameWithoutSuffix() {
		// getName never returns null here, so this always yields the lower-case constant name,
		// such as "yes_button".
		return getName() != null ? getName().split(SEPERATOR)[0] : null;
	}

	/**
	 * Returns the name without the suffix from given widget ID
	 */
	public static String getWidgetWithoutSuffix(WidgetId widgetId) {

		String widgetName;

		try {
			// Unlike getNameWithoutSuffix, this returns upper case, such as "YES_BUTTON", which
			// matches name().
			widgetName = widgetId.getName().split(SEPERATOR)[0].toUpperCase();
		} catch (IllegalArgumentException e) {
			widgetName = COMMON.getName();
		}
		return widgetName;
	}

	public String getName() {
		// Built on first use. setSuffix rebuilds it at once, so it always reflects the current
		// suffix.
		if (completeName == null) {
			setName();
		}
		return completeName;
	}

	/**
	 * Sets the complete name: this widget's name in lower case, including the
	 * optional suffix.
	 */
	private void setName() {
		// For YES_BUTTON with suffix "2" this gives "yes_button:2". With no suffix it gives just
		// "yes_button".
		completeName = name().toLowerCase() + (suffix == null ? "" : SEPERATOR + suffix);
	}

	public String getSuffix() {
		return suffix;
	}

	/**
	 * Each constant is one shared instance, so a suffix set here is seen by every holder of this
	 * constant and stays until the next call. getValue sets it the same way, and getValue without
	 * a suffix leaves any earlier suffix in place.
	 */
	public WidgetId setSuffix(String suffix) {
		this.suffix = suffix;
		setName();
		return this;
	}

	/**
	 * @return the default SoundName for a touch/click for a button with this
	 *         WidgetId.
	 */
	public SoundName getSoundName() {
		// Ids not listed here play no sound, so a new button needs a case to get a tap or
		// menu-open sound. COMMON also falls back to the button tap.
		switch (this) {
		case JMSHOPBUTTON:
		case JAMPOPUP_MARKET_OPTION_BUTTON:
		case ENERGYSHOPBUTTON:
		case JMSILVERBUTTON:
		case JMGOLDBUTTON:
			return SoundName.MENUOPEN;
		case CLOSE_BUTTON:
		case TAPJOY_BUY_BUTTON:
		case JAMPOPUP_BESTVALUE_OPTION_BUTTON:
		case JAMPOPUP_TAPJOY_OPTION_BUTTON:
		case JAMPOPUP_MAXEXPLAN_OPTION_BUTTON:
		case JAMPOPUP_MAXPLAN_OPTION_BUTTON:
		case JAMPOPUP_MINBUNDLE_BUTTON:
		case JMMENUBUTTON:
		case HUD_EDIT_BUTTON:
		case HUD_STORAGE_BUTTON:
		case HUD_NEWS_BUTTON:
		case HUD_SETTINGS_BUTTON:
		case JMCHAPTERBUTTON:
		case RETURN_BUTTON:
		case SILVER_BUTTON:
		case GOLD_BUTTON:
		case SETTINGS_BUTTON:
		case SETTINGS_GAME_PLAY_BUTTON:
		case SETTINGS_HARVEST_BUTTON:
		case SETTINGS_MUSIC_BUTTON:
		case SETTINGS_POPUP:
		case SETTINGS_SOCIAL_BUTTON:
		case SETTINGS_REMINDERS_BUTTON:
		case SETTINGS_SOUND_BUTTON:
		case ABOUT_KIWI_BUTTON:
		case TERMS_BUTTON:
		case MORE_GAMES_BUTTON:
		case QUEST_COMPLETE_POPUP:
		case QUEST_INTRO_NEXT_BUTTON:
		case QUEST_POPUP_CLOSE_BUTTON:
		case BUILDING_COMPLETION_REQUIREMENTS:
		case BUILDINGREQFLIP:
		case BUILDING_REQUIREMENTS_FULFILL:
		case BUILDINGREQGOLDBTN:
		case BUILDINGREQGOLDBUTTON:
		case BUILDINGREQTAB:
		case RATE_APP_POPUP_OK:
		case CHAPTER_HUD_DROP_BUTTON:
		case EDIT_COMPLETE_BUTTON:
		case MGCHAPTERCLOSEBUTTON:
		case QUEST_TASK_GO_BUTTON:
		case QUEST_TASK_BUTTON:
		case QUEST_TASK_BUY_SKIP_BUTTON:
		case ACTIVITY_STATUS_CALLOUT_BUTTON:
		case ACTIVITY_STATUS_PROGRESS_BAR:
		case SPEED_COMPLETE_BUTTON:
		case BCR_CLOSE_BUTTON:
		case RESTARTLEVELBUTTON:
		case RETURNTOJMBUTTON:
		case SAVEANDEXITBUTTON:
		case SETTINGSBUTTON:
		case RESUMEBUTTON:
		case JEWEL_COLLECTION_BUTTON:
		case INVENTORY_ASSET_BUTTON:
		case BUY_INVENTORY_SLOT_BUTTON:
		case MOVE_TO_GAME_BUTTON:
		case MOVETOINVENTORY:
			return SoundName.BUTTONTAP;
		case COMMON:
			return SoundName.BUTTONTAP;
		default:
			return SoundName.NO_SOUND;
		}
	}

	public boolean isMgTile() {
		// TILE_CHAIN_1 is declared apart from the other tiles but belongs to this set.
		switch (this) {
		case TILE_BLUE:
		case TILE_GOLD:
		case TILE_PLATINUM:
		case TILE_ICE:
		case TILE_CHAIN_2:
		case TILE_CHAIN_1:
		case TILE_IRON_2:
		case TILE_CHAIN_BOMB:
			return true;
		default:
			return false;
		}
	}
	public boolean isMgWidget(){
		
		switch(this){
		case LEVEL_COMPLETE_HOME:
		case MATCH3HUDPOWERUPBUTTON:
		case BOMB:
   	    case BOMB_SIMPLE:
		case BOMB_SUPER:
			return true;
		default:
			return false;
		}
	}
}
