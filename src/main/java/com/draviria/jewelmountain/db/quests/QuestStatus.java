/*
 * Set to ACTIVE by activate, and COMPLETED by checkCompletion or restoreQuests.
 */
package com.draviria.jewelmountain.db.quests;

public enum QuestStatus {
	INACTIVE, ACTIVE, COMPLETED
}
