/*
 * Gathers, at construction, the texts of the quest's dialogs that are valid for the intro or the
 * outro, then shows one per tap of the next button, tracked by a page index. Once the index passes
 * the last page, the popup deactivates itself and asks the quest's UI for the task popup after an
 * intro or the completion popup after an outro.
 */
package com.draviria.jewelmountain.ui.popups;

import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.quests.QuestDialog;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.WidgetId;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a quest's intro (or outro) dialog one page at a time, with its announcer. After the last
 * page the intro opens the quest's task popup and the outro its reward popup.
 */
public class QuestIntroPopupLayout extends BasePopup implements IClickListener {

	private Quest quest;
	private boolean isIntro;
	private List<String> pages = new ArrayList<String>();
	/**
	 * Index of the page on show; it only grows, and it equals pages.size() once the popup ends.
	 */
	private int page = 0;

	public QuestIntroPopupLayout(Quest quest, boolean isIntro, CustomSkin skin, WidgetId nameWithSuffix) {
		super(skin, "layouts/popup/questintro", null, nameWithSuffix.getName());
		this.quest = quest;
		this.isIntro = isIntro;
		for (QuestDialog questDialog : quest.questDialogs) {
			if (questDialog.isDialogValid(isIntro)) {
				pages.add(questDialog.text);
			}
		}
		getCell("background").setWidget(new TextureAssetImage(UiAsset.BACKGROUND_POPUP_MEDIUM.getAsset()));
		setAnnouncer();
		replaceLabel("quest_title", quest.name);
		showPage();
		setListener(this);
	}

	private void setAnnouncer() {
		String announcer = isIntro ? quest.getQuestAnnouncer() : quest.getQuestOutroAnnouncer();
		String expression = isIntro ? "_neutral" : "_celebratory";
		// The path joins the announcer name with "_neutral" for an intro or "_celebratory" for an
		// outro, falling back to the default announcer picture; the region is 232 by 292 from the
		// origin.
		GameAssetManager.TextureAsset characterTexture = GameAssetManager.TextureAsset.get(
				"ui/quest/quest_tasks/" + announcer + expression + ".png", "ui/quest/quest_tasks/default_announcer.png",
				0, 0, 232, 292, false);
		getCell("characterImage").setWidget(new TextureAssetImage(characterTexture));
	}

	private void showPage() {
		// With no valid dialogs the text is blank, and the first tap of next ends the popup.
		replaceLabel("dialogtext", page < pages.size() ? pages.get(page) : "");
	}

	@Override
	public void click(WidgetId widgetId) {
		if (widgetId != WidgetId.QUEST_INTRO_NEXT_BUTTON) {
			return;
		}
		// With two pages, page 0 shows at start, the first tap shows page 1, and the second makes
		// page equal 2, the size, and closes.
		page++;
		if (page < pages.size()) {
			showPage();
			return;
		}
		deactivate(true);
		if (isIntro) {
			quest.getQuestUI().showQuestTaskPopup();
		} else {
			quest.getQuestUI().showQuestCompletePopup();
		}
	}

	@Override
	public void doubleClick(WidgetId widgetId) {
		click(widgetId);
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}
}
