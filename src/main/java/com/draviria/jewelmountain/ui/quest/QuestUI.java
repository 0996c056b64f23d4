/*
 * Ties one quest to its icon and popups and drives the popup order for that quest. At the start,
 * the intro dialog popup is shown if one applies, otherwise the task popup. On completion, the
 * outro dialog is shown if one applies, otherwise the reward popup. Without rewards, the dependent
 * quest is activated instead. populateQuestQueueUI sorts the shared static active-quest list in
 * place and sends its visible quests to the HUD queue. Seen quest ids are kept in User and saved
 * after each change.
 */
package com.draviria.jewelmountain.ui.quest;

import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.quests.IQuestUI;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.quests.QuestDialog;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.QuestCompletePopupLayout;
import com.draviria.jewelmountain.ui.popups.QuestIntroPopupLayout;
import com.draviria.jewelmountain.ui.popups.QuestPopupLayout;
import com.draviria.jewelmountain.user.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * UI elements associated with a {@link Quest}
 */
public class QuestUI implements IQuestUI {

  public Quest quest;
  /**
   * This is created lazily by getQuestIconUI, so showProgressAnimation does nothing until the icon
   * exists.
   */
  public QuestIcon questIconUI;
  private CustomSkin skin;
  /**
   * Set only by showQuestTaskPopup and kept so that completion can hide the task popup it opened.
   */
  private QuestPopupLayout questPopupLayout;

  public QuestUI(Quest q, CustomSkin skin) {
    this.quest = q;
    this.skin = skin;
  }

  @Override
  public void populateQuestQueueUI() {
    // The sort changes the shared static list itself. Null and hidden quests are skipped here but
    // stay in that list.
    Collections.sort(Quest.activeQuests, Quest.questComparator);
    int activeQuestsNum = Quest.activeQuests.size();
    List<Quest> activeVisibleQuests = new ArrayList<Quest>();
    for (int k = 0; k < activeQuestsNum; k++) {
      Quest quest = Quest.activeQuests.get(k);
      if (quest != null) {
        if (quest.isVisible()) {
          activeVisibleQuests.add(quest);
        }
      }
    }
    KiwiGame.uiStage.questQueueUI.rePopulateQuestHud(activeVisibleQuests);
  }

  @Override
  public void showQuestOutroPopup() {
    if (hasQuestOutroPopup()) {
      WidgetId wId = WidgetId.QUEST_OUTRO_POPUP;
      if (quest != null) {
        // The quest id is added as a suffix to the widget id when the quest is not null.
        wId.setSuffix(quest.id);
      }
      BasePopUpManager.addPopUp(new QuestIntroPopupLayout(quest, false, KiwiGame.getHudSkin(), wId));
    } else {
      showQuestCompletePopup();
    }
    // The task popup is hidden whichever branch ran, but only if showQuestTaskPopup created one
    // earlier.
    if (questPopupLayout != null) {
      questPopupLayout.hideOnQuestCompletion();
    }
  }

  @Override
  public void showQuestCompletePopup() {
    if (hasQuestCompletePopup()) {
      if (Config.DEBUG) {
        System.out.println("Quest Complete Popup");
      }
      QuestCompletePopupLayout questCompletePopupLayout = new QuestCompletePopupLayout(quest,
          KiwiGame.getHudSkin());
      BasePopUpManager.addPopUp(questCompletePopupLayout);
    } else {
      // With no rewards, the game is activated only when no guided tasks are pending and the next
      // quest is not guided.
      if (!GuidedTaskGroup.hasPendingTasks() && !quest.isNextQuestGuided()) {
        GuidedTaskGroup.activateGame();
      }
      quest.activateDependentQuest();
    }
    // The quest leaves the seen list in both branches.
    removeFromSeenQuest(quest);
  }

  @Override
  public void showProgressAnimation() {
    if (questIconUI != null) {
      questIconUI.startProgressAnimation();
    }
  }

  @Override
  public void showQuestTaskPopup() {
    // Hidden quests get no task popup, and questPopupLayout then keeps its previous value.
    if (quest.isVisible()) {
      questPopupLayout = new QuestPopupLayout(quest, KiwiGame.getHudSkin());
      BasePopUpManager.addPopUp(questPopupLayout);
    }
  }

  @Override
  public void showQuestIntroPopup() {
    if (hasQuestIntroPopup()) {
      WidgetId wId = WidgetId.QUEST_INTRO_POPUP;
      if (quest != null) {
        wId.setSuffix(quest.id);
      }
      BasePopUpManager.addPopUp(new QuestIntroPopupLayout(quest, true, KiwiGame.getHudSkin(), wId));
    } else {
      showQuestTaskPopup();
    }
  }

  private void addPopUp(GenericTable table) {
    BasePopUpManager.addPopUp(new QuestIntroPopupLayout(quest, true, KiwiGame.getHudSkin(),
        WidgetId.QUEST_INTRO_POPUP));
  }

  @Override
  public QuestIcon getQuestIconUI() {
    if (questIconUI == null) {
      questIconUI = new QuestIcon(quest, skin);
    }
    return questIconUI;
  }

  /**
   * Returns false for sub quests while the game is not paused; otherwise returns
   * whether an intro dialog applies.
   *
   * Sub quests are recognised by a hardcoded id prefix.
   */
  @Override
  public boolean hasQuestIntroPopup() {
    // The ternary binds loosest, so the whole && chain is its condition. For example,
    // "mg_fue_quest_2" while not paused gives false, while "mg_fue_quest_1", or any id while
    // paused, falls through to the dialog check.
    return !KiwiGame.isPaused && quest.id != null && quest.id.contains("mg_fue_")
        && !quest.id.equals("mg_fue_quest_1") ? false : hasQuestPopuup(true);
  }

  /**
   * Returns true if any dialog is valid for the intro (true) or outro (false) case. A null or
   * empty dialog list gives false. Once one dialog is valid, || skips isDialogValid for the rest.
   */
  public boolean hasQuestPopuup(boolean isIntro) {
    boolean hasPopup = false;
    if (quest.questDialogs != null) {
      for (QuestDialog qd : quest.questDialogs) {
        hasPopup = hasPopup || qd.isDialogValid(isIntro);
      }
    }
    return hasPopup;
  }

  @Override
  public boolean hasQuestOutroPopup() {
    return hasQuestPopuup(false);
  }

  /**
   * Return true if quest reward popup is applicable
   */
  public boolean hasQuestCompletePopup() {
    // A null or empty reward list means no reward popup.
    return quest.getRewards() != null && quest.getRewards().size() > 0;
  }

  /**
   * Add quest to seen quest list
   */
  public static void putInSeenQuest(Quest quest) {
    // Adds to the set held by User, then saves the seen list.
    User.getSeenQuests().add(quest.id);
    User.updateSeenQuestPreference();
  }

  /**
   * Remove quest from seen quest list
   */
  public static void removeFromSeenQuest(Quest quest) {
    // Copies every id except this quest's into a new set and swaps it in. If no id matches, the
    // contents stay the same but the set is still replaced and saved.
    Set<String> newSeenQuests = new HashSet<String>();
    for (String squest : User.getSeenQuests()) {
      if (!squest.equals(quest.id)) {
        newSeenQuests.add(squest);
      }
    }
    User.setSeenQuests(newSeenQuests);
    User.updateSeenQuestPreference();
  }

}
