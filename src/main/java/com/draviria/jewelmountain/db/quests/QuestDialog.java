package com.draviria.jewelmountain.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One page of a quest's intro or outro dialog; pages are shown in id order.
 */
@DatabaseTable(tableName = "quest_dialogs")
public class QuestDialog extends BaseDaoEnabled<QuestDialog, Integer> {

	@DatabaseField(generatedId = true, columnName = "quest_dialog_id")
	public int id;

	@DatabaseField(foreign = true, columnName = "quest_id")
	Quest quest;

	@DatabaseField
	public boolean intro;

	@DatabaseField
	public String text;

	public QuestDialog() {
	}

	public boolean isDialogValid(boolean isIntro) {
		return intro == isIntro && text != null && text.trim().length() > 0;
	}
}
