package com.draviria.jewelmountain.guidedtask;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.communicationlayer.ui.Alignment;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.RelativePosition;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.GuidedTask;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.GuidedTaskNarrationContainer;
import com.draviria.jewelmountain.util.Utility;
import com.draviria.match3.MiniGame;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One tutorial step: it points at the widget the player must use, shows the step's text, and when
 * the game has seen the activity quantity times (update), it is done. A plain task has one widget,
 * the target of a WIDGET_ACTIVITY step; WidgetSequenceTask leads through several.
 */
public class Task {

	public GuidedTask guidedTask;
	public int quantity;
	public boolean isActivated;

	protected WidgetId currentWidgetId;
	protected Actor currentWidget;
	protected Map<Actor, GuidedTaskDirectedPointer> directedPointerMap = new HashMap<Actor, GuidedTaskDirectedPointer>();
	protected Set<Actor> activeActors = new HashSet<Actor>();

	public Task(GuidedTask guidedTask, int quantity) {
		this.guidedTask = guidedTask;
		this.quantity = quantity;
	}

	public boolean isActivated() {
		return isActivated;
	}

	/**
	 * Whether the step can start now; the minigame steps narrow this.
	 */
	public boolean scope() {
		return true;
	}

	public boolean activate() {
		if (quantity <= 0 || GuidedTaskGroup.getQuestForTask(this) == null) {
			return false;
		}
		isActivated = true;
		if (guidedTask.isForced) {
			GuidedTaskGroup.deactivateGame();
		}
		focus();
		return true;
	}

	/**
	 * Forgets the widgets found so far, e.g. after the stages were rebuilt.
	 */
	public void reInitialize() {
		removeAllPointer();
		currentWidget = null;
		currentWidgetId = null;
	}

	public void focus() {
		if (!isActivated) {
			return;
		}
		activateNextWidget();
		updateNarrationContainer();
		if (currentWidget != null) {
			alignNarrationContainer(currentWidget);
		}
	}

	/**
	 * Counts done activities; true once the step is complete. Its text goes unless it shows as a
	 * timed toast.
	 */
	public boolean update(int count) {
		quantity -= count;
		if (quantity > 0) {
			return false;
		}
		if (currentWidget != null && canToggleOldSiblings()) {
			GuidedTaskGroup.toggleSibblings(currentWidget, true);
		}
		removeAllPointer();
		GuidedTaskNarrationContainer narration = KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer;
		if (isActivated && !narration.timeoutEnabled) {
			narration.deactivate();
		}
		isActivated = false;
		if (guidedTask.isForced) {
			GuidedTaskGroup.activateGame();
		}
		return true;
	}

	/**
	 * Moves on to the next widget once it shows, keeps the current one while it shows, and
	 * otherwise starts again from the first widget.
	 */
	public void activateNextWidget() {
		WidgetId nextId = currentWidgetId == null ? null : getNextWidgetId();
		if (nextId != null) {
			Actor next = getWidget(nextId);
			if (isShown(next)) {
				if (next != currentWidget) {
					setCurrentWidget(next, nextId);
				}
				return;
			}
		}
		if (isShown(currentWidget)) {
			return;
		}
		WidgetId firstId = getFirstWidgetId();
		Actor first = firstId == null ? null : getWidget(firstId);
		if (isShown(first)) {
			if (first != currentWidget) {
				setCurrentWidget(first, firstId);
			}
		} else {
			nextWidgetNotVisible();
		}
	}

	private boolean isShown(Actor actor) {
		return actor != null && actor.parent != null && Utility.ActorUtils.isVisible(actor);
	}

	protected WidgetId getFirstWidgetId() {
		return guidedTask.getActivityTaskType() == ActivityTaskType.WIDGET_ACTIVITY ? (WidgetId) guidedTask.getTarget() : null;
	}

	protected WidgetId getNextWidgetId() {
		return null;
	}

	protected void nextWidgetNotVisible() {
		removeAllPointer();
	}

	protected Actor getWidget(WidgetId widgetId) {
		Actor actor = KiwiGame.uiStage.getWidget(widgetId);
		if (actor == null && KiwiGame.draggableMapStage != null) {
			actor = KiwiGame.draggableMapStage.getWidget(widgetId);
		}
		if (actor == null && KiwiGame.isPaused && MiniGame.gameStage != null) {
			actor = MiniGame.gameStage.findActor(widgetId.getName());
		}
		return actor;
	}

	/**
	 * Makes the widget the one to use: on a forced step everything around it stops taking
	 * touches, and the pointer, the text and the camera go to it.
	 */
	protected void setCurrentWidget(Actor widget, WidgetId widgetId) {
		if (currentWidget != null && canToggleOldSiblings()) {
			GuidedTaskGroup.toggleSibblings(currentWidget, true);
		}
		removeAllPointer();
		currentWidget = widget;
		currentWidgetId = widgetId;
		if (canToggleCurrentSiblings()) {
			GuidedTaskGroup.toggleSibblings(widget, false);
		}
		if (guidedTask.isForced) {
			for (Actor actor = widget.parent; actor != null; actor = actor.parent) {
				actor.touchable = true;
			}
			GuidedTaskGroup.setTouchable(widget, true, true);
		}
		setOtherActors(widgetId, true);
		addPointer(widget);
		updateNarrationContainer();
		alignNarrationContainer(widget);
		if (guidedTask.isFocused) {
			GuidedTaskGroup.focus(widget);
		}
	}

	protected void setOtherActors(WidgetId widgetId, boolean activate) {
	}

	protected boolean canToggleCurrentSiblings() {
		return guidedTask.isForced;
	}

	protected boolean canToggleOldSiblings() {
		return guidedTask.isForced;
	}

	public Set<Actor> getAllActors() {
		return activeActors;
	}

	protected void addPointer(Actor actor) {
		if (guidedTask.isDirected) {
			resetPointerGroup();
			directedPointerMap.put(actor, getFreePointer());
			activeActors.add(actor);
		}
	}

	protected GuidedTaskDirectedPointer getFreePointer() {
		GuidedTaskDirectedPointer pointer = new GuidedTaskDirectedPointer(getPointerDirection(), getPointerAsset(), showAnimation());
		getPointerGroup().addActor(pointer);
		return pointer;
	}

	public GuidedTaskDirectedPointer attachPointer(Actor actor) {
		GuidedTaskDirectedPointer pointer = directedPointerMap.get(actor);
		if (pointer != null) {
			pointer.attach(actor);
		}
		return pointer;
	}

	public void removeAllPointer() {
		for (GuidedTaskDirectedPointer pointer : directedPointerMap.values()) {
			pointer.remove();
		}
		directedPointerMap.clear();
		activeActors.clear();
	}

	protected RelativePosition getPointerDirection() {
		return RelativePosition.RIGHTCENTER;
	}

	protected Group getPointerGroup() {
		return GuidedTaskGroup.mainGroup;
	}

	protected UiAsset getPointerAsset() {
		return UiAsset.GUIDED_TASK_DIRECTED_POINTER;
	}

	protected boolean showAnimation() {
		return false;
	}

	public void resetPointerGroup() {
		shuffleGUEandPopup(true);
	}

	/**
	 * Draws the tutorial layers above (true) or below the popups, on the stage now showing.
	 */
	public void shuffleGUEandPopup(boolean beforePopup) {
		if (KiwiGame.isPaused) {
			MiniGame.shuffleGueGroup(beforePopup);
		} else {
			KiwiGame.uiStage.shuffleGueGroup(beforePopup);
		}
	}

	protected void updateNarrationContainer() {
		showNarration(0);
	}

	protected void showNarration(int descriptionIndex) {
		GuidedTaskNarrationContainer narration = KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer;
		Quest quest = GuidedTaskGroup.getQuestForTask(this);
		if (quest != null && quest.getQuestAnnouncer() != null) {
			narration.setNarrator(quest.getQuestAnnouncer());
		}
		String[] descriptions = guidedTask.getDescriptionList();
		narration.setNarrationText(descriptionIndex < descriptions.length ? descriptions[descriptionIndex] : "");
	}

	public void alignNarrationContainer(Actor actor) {
		KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.align(getAlignment(actor));
	}

	/**
	 * The corner of the screen away from the actor, so the text does not cover it.
	 */
	protected Alignment getAlignment(Actor actor) {
		Vector2 position = KiwiGame.uiStage.toStageCoordinates(actor, RelativePosition.TOPCENTER);
		boolean right = position.x > Config.VIEWPORT_DEFAULT_WIDTH / 2;
		if (position.y > Config.VIEWPORT_DEFAULT_HEIGHT / 2) {
			return right ? Alignment.LEFT_BOTTOM : Alignment.RIGHT_BOTTOM;
		}
		return right ? Alignment.LEFT_TOP : Alignment.RIGHT_TOP;
	}

	/**
	 * A tap on the text completes a step whose widget is the text itself.
	 */
	public boolean onDialogBoxTap() {
		if (currentWidgetId == WidgetId.NARRATION_CONTAINER) {
			if (!GuidedTaskGroup.completedTaskList.contains(this)) {
				GuidedTaskGroup.completedTaskList.add(this);
			}
			return true;
		}
		return false;
	}

	public boolean getNewJewelStatus() {
		return true;
	}
}
