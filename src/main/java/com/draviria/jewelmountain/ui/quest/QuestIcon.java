/*
 * Builds a quest's HUD button on the quest icon background: the first task's icon, or a default
 * when the quest has no tasks, with an arrow beside it that bounces sideways forever while the
 * quest's arrow flag is set. Whether it can be tapped comes from iconActive, read once at
 * construction. A tap clears the arrow flag, hides the arrow and opens the quest's intro popup.
 */
package com.draviria.jewelmountain.ui.quest;

import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.WidgetId;

/**
 * A quest's button in the quest HUD: the icon of its first task on the quest button, with a
 * bouncing arrow while the quest is new. A tap opens the quest.
 */
public class QuestIcon extends Container implements IClickListener {

  /**
   * One leg of the bounce moves the arrow 10 units right, the next moves it back, each taking 0.3
   * s, so a full bounce lasts 0.6 s.
   */
  private static final float ARROW_BOUNCE = 10f;
  private static final float ANIMATION_TIME = 0.3f;

  private Quest quest;
  private TextureAssetImage icon;
  private TextureAssetImage arrow;

  public QuestIcon(Quest quest, CustomSkin skin) {
    super(UiAsset.QUEST_ICON_BG, WidgetId.QUEST_ICON.setSuffix(quest.id));
    this.quest = quest;
    icon = new TextureAssetImage(quest.getQuestTasks().isEmpty() ? QuestTask.getDefaultQuestTaskIcon()
        : quest.getQuestTasks().get(0).getQuestTaskIcon());
    add(icon);
    arrow = new TextureAssetImage(UiAsset.QUEST_ARROW);
    // Right edge, centred vertically: a height of 80 and an arrow 40 high give y = 20.
    arrow.x = width;
    arrow.y = (height - arrow.height) / 2;
    addActor(arrow);
    touchable = quest.iconActive;
    restartArrowAnimation();
    setListener(this);
  }

  public void restartArrowAnimation() {
    // Clearing actions and resetting x first keeps repeated calls from stacking bounces or
    // restarting from a mid-bounce position.
    arrow.clearActions();
    arrow.x = width;
    arrow.visible = quest.arrowActive;
    if (quest.arrowActive) {
      arrow.action(Forever.$(Sequence.$(MoveBy.$(ARROW_BOUNCE, 0, ANIMATION_TIME),
          MoveBy.$(-ARROW_BOUNCE, 0, ANIMATION_TIME))));
    }
  }

  /**
   * A short pulse of the icon when one of the quest's tasks moved on.
   */
  public void startProgressAnimation() {
    // Grows to 1.2 and back to 1, 0.6 s in all.
    icon.action(Sequence.$(ScaleTo.$(1.2f, 1.2f, ANIMATION_TIME), ScaleTo.$(1f, 1f, ANIMATION_TIME)));
  }

  @Override
  public void click(WidgetId widgetId) {
    quest.setArrow(false);
    restartArrowAnimation();
    quest.getQuestUI().showQuestIntroPopup();
  }

  @Override
  public void doubleClick(WidgetId widgetId) {
  }

  @Override
  public void focus() {
  }

  @Override
  public void unfocus() {
  }
}
