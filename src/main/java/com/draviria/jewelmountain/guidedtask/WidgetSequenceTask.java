package com.draviria.jewelmountain.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.quests.GuidedTask;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.ui.common.WidgetId;

/**
 * A tutorial step that leads through a chain of widgets, each with its own text: subclasses name
 * the first widget, the one after each widget, and the description entry (currentDescriptionIndex)
 * to show for it.
 */
public abstract class WidgetSequenceTask extends Task {

	protected int currentDescriptionIndex = 1;

	public WidgetSequenceTask(GuidedTask guidedTask, int quantity) {
		super(guidedTask, quantity);
	}

	@Override
	protected void updateNarrationContainer() {
		showNarration(currentDescriptionIndex);
	}

	/**
	 * Each step of a chain places the text itself (see the subclasses), so it does not follow the
	 * widget.
	 */
	@Override
	public void alignNarrationContainer(Actor refHighlightActor) {
	}

	/**
	 * Back to the start of the chain; the next touch finds the first widget again.
	 */
	protected void reset() {
		if (currentWidget != null && canToggleOldSiblings()) {
			GuidedTaskGroup.toggleSibblings(currentWidget, true);
		}
		reInitialize();
		updateNarrationContainer();
	}

	public String getQuestTaskId() {
		Quest quest = GuidedTaskGroup.getQuestForTask(this);
		if (quest != null) {
			for (QuestTask questTask : quest.getQuestTasks()) {
				if (questTask.activityTask == guidedTask) {
					return questTask.getId();
				}
			}
		}
		return null;
	}

	/**
	 * Where the minigame is entered from: the town's minigame building when the town is built,
	 * otherwise the HUD's chapter button.
	 */
	public Actor getMgEntryPoint() {
		Actor actor = null;
		if (KiwiGame.gameStage != null) {
			actor = KiwiGame.gameStage.getRoot().findActor(WidgetId.GUIDED_MG_LEVEL_TASK_ISO_ACTOR.getName());
		}
		return actor != null ? actor : getWidget(WidgetId.JMCHAPTERBUTTON);
	}
}
