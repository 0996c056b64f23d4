package com.draviria.jewelmountain.db.quests;

/**
 * What was done to a widget or a minigame tile; the action of a WIDGET_ACTIVITY task.
 */
public enum WidgetActivity {
	CLICK, EXPLODE, TURN, TURN_COMPLETE
}
