/*
 * Counts the player's progress on one task of a quest. notifyAction walks the active quests and
 * sends each match to updateQuantity. That clamps the step, reports it to the server when asked,
 * refreshes the task popup, hands the step to the guided task and lets the quest check completion.
 * activate hands the remaining quantity to the guided task when the quest starts.
 */
package com.draviria.jewelmountain.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.backend.ServerAction;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetCategory;
import com.draviria.jewelmountain.ui.popups.QuestPopupLayout;
import com.draviria.jewelmountain.user.User;

import java.util.ArrayList;

/**
 * One task of a quest: do its activity task requiredQuantity times. notifyAction is where the
 * game reports what the player did.
 */
@DatabaseTable(tableName = "quest_tasks")
public class QuestTask extends BaseDaoEnabled<QuestTask, String> {

	/**
	 * Picks getQuestTaskIcon's source: the target asset's or category's market texture; MG_LEVEL
	 * falls through to the default icon.
	 */
	public enum QuestIconType {
		ASSET, ASSET_CATEGORY, MG_LEVEL
	}

	private static final String DEFAULT_ICON_PATH = "ui/quest/quest_tasks/default_task_icon.png";
	private static GameAssetManager.TextureAsset defaultQuestTaskIcon;

	@DatabaseField(id = true, columnName = "quest_task_id")
	String id;

	@DatabaseField(foreign = true, columnName = "quest_id")
	Quest quest;

	@DatabaseField(foreign = true, columnName = "activity_task_id")
	public GuidedTask activityTask;

	@DatabaseField(columnName = "front_description")
	public String frontDescription;

	@DatabaseField(columnName = "back_description")
	public String backDescription;

	@DatabaseField(columnName = "required_quantity")
	public int requiredQuantity;

	@DatabaseField(columnName = "skip_cost")
	int skipCost;

	@DatabaseField(columnName = "link_to_market")
	public boolean linkToMarket;

	@DatabaseField(columnName = "quest_icon_type")
	public QuestIconType questIconType;

	@DatabaseField(columnName = "mg_level")
	int mgLevel;

	/**
	 * Quest.restoreQuests sets it from the server, capped at requiredQuantity; isCompleted
	 * compares against that.
	 */
	public int currentQuantity;
	/**
	 * When not null, updateQuantity pushes each new count to it.
	 */
	public QuestPopupLayout.QuestTaskPopupLayout questTaskPopupLayout;

	public QuestTask() {
	}

	/**
	 * Counts the action for every unfinished task of an active quest that waits for it.
	 */
	public static void notifyAction(ActivityTaskType type, Object target, Object action) {
		// Walks a copy, so activeQuests may change while tasks are updated.
		for (Quest quest : new ArrayList<Quest>(Quest.activeQuests)) {
			// checkCompletion marks a quest COMPLETED without removing it from activeQuests, so
			// finished quests are skipped here until questCompleted removes them.
			if (quest.getStatus() != QuestStatus.ACTIVE) {
				continue;
			}
			for (QuestTask questTask : quest.getQuestTasks()) {
				if (!questTask.isCompleted() && questTask.activityTask != null
						&& questTask.activityTask.matches(type, target, action)) {
					// Each report counts one for every matching task, so one action can advance
					// several quests.
					questTask.updateQuantity(1, true);
				}
			}
		}
	}

	void activate() {
		if (!isCompleted() && activityTask != null) {
			// Only what remains is handed on: required 5 with 2 restored gives 3 pending guided
			// steps.
			activityTask.activate(requiredQuantity - currentQuantity);
		}
	}

	private void updateQuantity(int quantity, boolean notifyServer) {
		// Keeps the count from passing requiredQuantity: with 4 of 5 done, a step of 3 adds 1, and
		// a finished task adds 0.
		quantity = Math.min(quantity, requiredQuantity - currentQuantity);
		currentQuantity += quantity;
		if (notifyServer) {
			ServerApi.takeAction(ServerAction.QUEST_TASK_UPDATE, this, User.getNewResourceDifferenceMap(), true);
		}
		if (questTaskPopupLayout != null) {
			questTaskPopupLayout.updateTaskQuantity(currentQuantity);
		}
		if (activityTask != null) {
			// The guided task gets the clamped amount, not the requested one.
			activityTask.onFinish(quantity);
		}
		// Last, so the quest checks completion against the new count.
		quest.onTaskProgress();
	}

	/**
	 * Completes the task at once (the player paid its skip cost).
	 */
	public void forceFinishQuestTask(boolean notifyServer) {
		if (!isCompleted()) {
			// Adds exactly what remains; Quest.forceComplete passes false here.
			updateQuantity(requiredQuantity - currentQuantity, notifyServer);
		}
	}

	public boolean isCompleted() {
		return currentQuantity >= requiredQuantity;
	}

	public String getId() {
		return id;
	}

	public String getQuestId() {
		return quest.id;
	}

	public int getSkipCost() {
		return skipCost;
	}

	public int getMglevel() {
		return mgLevel;
	}

	public GameAssetManager.TextureAsset getQuestTaskIcon() {
		if (questIconType == QuestIconType.ASSET) {
			return ((Asset) activityTask.getTarget()).getMarketTextureAsset();
		}
		if (questIconType == QuestIconType.ASSET_CATEGORY) {
			return ((AssetCategory) activityTask.getTarget()).getMarketCategoryAsset();
		}
		return getDefaultQuestTaskIcon();
	}

	public static GameAssetManager.TextureAsset getDefaultQuestTaskIcon() {
		if (defaultQuestTaskIcon == null) {
			defaultQuestTaskIcon = GameAssetManager.TextureAsset.get(DEFAULT_ICON_PATH, DEFAULT_ICON_PATH, 0, 0, 64, 64, false);
		}
		return defaultQuestTaskIcon;
	}

	public static void disposeOnFinish() {
		defaultQuestTaskIcon = null;
	}
}
