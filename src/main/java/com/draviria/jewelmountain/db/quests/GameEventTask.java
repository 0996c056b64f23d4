package com.draviria.jewelmountain.db.quests;

/**
 * Game events carry this target; the event name (see GameEvent) is the action.
 */
public class GameEventTask {
	public static final String TARGET = "game_event";
}
