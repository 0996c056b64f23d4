package com.draviria.jewelmountain.db.quests;

/**
 * What a quest task waits for. The target of ASSET_STATE and SPEED_UP is an Asset, of
 * CATEGORY_STATE an AssetCategory, of WIDGET_ACTIVITY a WidgetId and of GAME_EVENT
 * GameEventTask.TARGET.
 */
public enum ActivityTaskType {
	ASSET_STATE, CATEGORY_STATE, SPEED_UP, WIDGET_ACTIVITY, GAME_EVENT
}
