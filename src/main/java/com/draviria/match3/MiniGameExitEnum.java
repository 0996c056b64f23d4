package com.draviria.match3;

/**
 * How the player left a minigame level.
 */
public enum MiniGameExitEnum {
	LEVEL_INCOMPLETE, LEVEL_COMPLETE_WIN, LEVEL_COMPLETE_LOSE
}
