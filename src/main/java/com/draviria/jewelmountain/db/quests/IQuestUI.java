package com.draviria.jewelmountain.db.quests;

import com.draviria.jewelmountain.ui.quest.QuestIcon;

/**
 * The popups and the HUD icon of one quest.
 */
public interface IQuestUI {

	void populateQuestQueueUI();

	void showQuestIntroPopup();

	void showQuestTaskPopup();

	void showProgressAnimation();

	void showQuestOutroPopup();

	void showQuestCompletePopup();

	QuestIcon getQuestIconUI();

	boolean hasQuestIntroPopup();

	boolean hasQuestOutroPopup();
}
