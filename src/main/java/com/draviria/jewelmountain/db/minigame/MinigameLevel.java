package com.draviria.jewelmountain.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.ChapterActor;
import com.draviria.jewelmountain.ChapterManager;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.user.UserMinigameLevel;
import com.draviria.match3.Tuple;

/**
 * A level of the chapter map. Its id, its level number and the id of its match3 MgLevel are the
 * same number; the map position is the MgLevel's "i,j" mapCoordinates.
 */
@DatabaseTable(tableName = "minigame_levels")
public class MinigameLevel extends BaseDaoEnabled<MinigameLevel, Integer> {

	@DatabaseField(id = true, columnName = "minigame_level_id")
	public int id;

	@DatabaseField
	public int level;

	@DatabaseField
	public String name;

	/**
	 * Id of the match3 Chapter the level belongs to.
	 */
	@DatabaseField
	public String chapter;

	/**
	 * The quest that unlocks the level; resolved by AssetHelper.
	 */
	@DatabaseField(columnName = "quest_id", foreign = true)
	public Quest quest;

	private Tuple mapCoordinates;

	public MinigameLevel() {
	}

	/**
	 * A level is unlocked once the player has an entry for it.
	 */
	public boolean isLocked() {
		return UserMinigameLevel.isLocked(level);
	}

	public int getHighscore() {
		return UserMinigameLevel.getLevelHighscore(level);
	}

	public void activate() {
		if (isLocked()) {
			UserMinigameLevel.unlockLevel(level);
		}
	}

	public Tuple getMapCoordinates() {
		if (mapCoordinates == null) {
			String[] coordinates = AssetHelper.getMgLevel(id).mapCoordinates.split(",");
			mapCoordinates = new Tuple(Integer.parseInt(coordinates[0].trim()), Integer.parseInt(coordinates[1].trim()));
		}
		return mapCoordinates;
	}

	/**
	 * Refreshes the level's hotspot on its chapter map, if that map has built its hotspots.
	 */
	public static void updateLevelUI(int level) {
		MinigameLevel mgLevel = AssetHelper.getMinigameLevelObject(level);
		ChapterActor chapterActor = mgLevel == null ? null : ChapterManager.locateChapterActor(mgLevel.chapter);
		if (chapterActor != null && chapterActor.getHotSpotActor(mgLevel.id) != null) {
			chapterActor.updateLevelUI(mgLevel);
		}
	}
}
