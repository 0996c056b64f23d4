/*
 * Keeps a vertical list of quest icons inside a stepping scroll box and rebuilds that list from a
 * list of visible quests on each call to rePopulateQuestHud. The quest count from the last rebuild
 * is stored, and activate reads it. Scroll buttons appear only when there are more than three
 * quests, and an empty list leaves the box deactivated. restartAnimation walks the current cells
 * to restart each icon's arrow animation.
 */
package com.draviria.jewelmountain.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.StepScrollBox;
import com.draviria.jewelmountain.ui.common.VerticalContainer;
import com.draviria.jewelmountain.ui.common.WidgetId;

import java.util.List;

/**
 * Main quest queue below quest icons. Wrapper around quest icons.
 */
public class QuestQueue extends StepScrollBox {

  /**
   * The pane height fits three icon backgrounds less 5 pixels. For example, a 100-pixel background
   * gives 3*100 + 0 - 5 = 295.
   */
  public static final int QUEST_HUD_HEIGHT = 3 * UiAsset.QUEST_ICON_BG.getHeight()
      + 0 - 5 /* spacing */;
  public static final int QUEST_HUD_WIDTH = UiAsset.QUEST_ICON_BG.getWidth() + 147;
  public VerticalContainer questIconList;
  private int numOfVisibleQuests = 0;

  public QuestQueue() {
    super(WidgetId.QUEST_BUTTONS_GROUP, WidgetId.QUEST_HUD_PANE, QUEST_HUD_WIDTH, QUEST_HUD_HEIGHT);
    questIconList = getScrollBox();
    width = QUEST_HUD_WIDTH;
    // The outer height adds both scroll button heights and 10 pixels of cell padding to the pane
    // height.
    height = QUEST_HUD_HEIGHT + UiAsset.QUEST_SCROLL_DOWN_BUTTON.getHeight()
        + UiAsset.QUEST_SCROLL_UP_BUTTON.getHeight() + 10;//celltable padding
    // The box starts hidden until a rebuild supplies at least one quest.
    deactivate();
  }

  private void resetQ() {
    this.questIconList.clear();
  }

  public void rePopulateQuestHud(List<Quest> visibleQuests) {
    // The count is stored before the early return, so a later activate call sees zero and returns
    // false.
    numOfVisibleQuests = visibleQuests.size();
    if (numOfVisibleQuests == 0) {
      deactivate();
      return;
    }
    // Clearing first makes each call replace the icon list instead of appending to it.
    resetQ();

    int i = 0;
    for (Quest quest : visibleQuests) {
      // Only the last icon gets 5 pixels of bottom padding. Every icon is left-aligned and pulled
      // 111 pixels left.
      if (i == numOfVisibleQuests - 1) {
        questIconList.add(quest.getQuestUI().getQuestIconUI()).padTop(0).padBottom(5).left()
            .padLeft(-111);
      } else {
        questIconList.add(quest.getQuestUI().getQuestIconUI()).padTop(0).left().padLeft(-111);
      }
      i++;
    }
    if (numOfVisibleQuests > 0) {
      activate();
    } else {
      deactivate();
    }
  }

  /**
   * Show sliding buttons only if more than 3 quests.
   */
  @Override
  public boolean activate() {
    // Three matches the number of icons the pane height fits. The buttons are set either way, so
    // with zero quests they are hidden and false is returned without activating the parent.
    if (numOfVisibleQuests > 3) {
      showScrollButtons(true);
    } else {
      showScrollButtons(false);
    }
    return (numOfVisibleQuests != 0) ? super.activate() : false;
  }

  public void restartAnimation() {
    // Each cell is cast to Container and its first actor to QuestIcon, and containers with no
    // actors are skipped.
    List<Cell> quests = questIconList.getAllCells();
    for (Cell cell : quests) {
      Container con = (Container) cell.getWidget();
      if (con.getActors() != null && con.getActors().size() > 0) {
        QuestIcon icon = (QuestIcon) con.getActors().get(0);
        icon.restartArrowAnimation();
      }
    }
  }

  /**
   * Shows or hides the quest scroll buttons programmatically.
   */
  private void showScrollButtons(boolean flag) {
    // Both buttons are found by widget name among the parent's cells, and hiding them also stops
    // them from taking touches.
    Button scrollButtonUp = (Button) getCell(WidgetId.QUEST_SCROLL_UP_BUTTON.getName()).getWidget();
    scrollButtonUp.visible = flag;
    scrollButtonUp.touchable = flag;
    Button scrollButtonDown = (Button) getCell(WidgetId.QUEST_SCROLL_DOWN_BUTTON.getName())
        .getWidget();
    scrollButtonDown.visible = flag;
    scrollButtonDown.touchable = flag;
  }
}
