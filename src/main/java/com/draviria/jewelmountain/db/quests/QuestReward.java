/*
 * Gives a quest one resource reward. Quest.getQuests adds each row to its quest's reward list, and
 * Quest.questCompleted pays the quantity, capped by the resource's maximum.
 */
package com.draviria.jewelmountain.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.DbResource;

@DatabaseTable(tableName = "quest_rewards")
public class QuestReward extends BaseDaoEnabled<QuestReward, Integer> {

	@DatabaseField(generatedId = true, columnName = "quest_reward_id")
	public int id;

	@DatabaseField(foreign = true, columnName = "quest_id")
	Quest quest;

	@DatabaseField(columnName = "resource_id")
	public String resourceId;

	@DatabaseField
	public int quantity;

	public QuestReward() {
	}

	/**
	 * Looked up by resourceId on every call; Quest.questCompleted uses its absolute name to find
	 * the maximum.
	 */
	public DbResource.Resource getResource() {
		return DbResource.findByID(resourceId);
	}
}
