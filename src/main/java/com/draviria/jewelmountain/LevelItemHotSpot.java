package com.draviria.jewelmountain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.ui.common.MgLevelContainer;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.Callout;
import com.draviria.jewelmountain.ui.popups.CalloutManager;
import com.draviria.jewelmountain.ui.popups.LevelLockCallout;
import com.draviria.jewelmountain.ui.popups.LevelUnlockCallout;
import com.draviria.match3.MasteryManager;

/**
 * A level's marker on its chapter map, named "level_item_hotspot:&lt;level id&gt;". Its number, stars,
 * chain and grey look are those of an MgLevelContainer; a tap opens the level's callout
 * (LevelLockCallout while the level is locked, else LevelUnlockCallout) above the marker, and a
 * double tap starts the level.
 */
public class LevelItemHotSpot extends Group implements IClickListener {

	public static final String UNLOCK_CALLOUT_LAYOUT = "layouts/levelunlocklayout";

	public final MinigameLevel minigameLevel;
	public final int levelId;
	private final String calloutName;
	private final MgLevelContainer levelContainer;
	private Callout callout;
	private boolean chained;

	/**
	 * calloutName: the name the callout is registered under in CalloutManager; relativeLevelNumber:
	 * the level's place in its chapter, which the container shows.
	 */
	public LevelItemHotSpot(MinigameLevel level, String calloutName, int relativeLevelNumber) {
		super(WidgetId.LEVEL_ITEM_HOTSPOT.getNameWithoutSuffix() + WidgetId.SEPERATOR + level.id);
		minigameLevel = level;
		levelId = level.id;
		this.calloutName = calloutName;
		levelContainer = new MgLevelContainer(level);
		levelContainer.setListener(this);
		width = levelContainer.width = levelContainer.getPrefWidth();
		height = levelContainer.height = levelContainer.getPrefHeight();
		addActor(levelContainer);
	}

	/** Shows the lock state, the mastery stars and, in an open callout, the high score. */
	public void refreshLevelInfo() {
		if (minigameLevel.isLocked()) {
			levelContainer.greyOut();
			levelContainer.addChain();
			chained = true;
		} else {
			levelContainer.unGrey();
			if (chained)
				levelContainer.removeChain();
			chained = false;
		}
		levelContainer.refreshMasteryStars();
		updateCallout();
	}

	private void updateCallout() {
		if (callout instanceof LevelUnlockCallout) {
			((LevelUnlockCallout) callout).updateHighscore();
			((LevelUnlockCallout) callout).updateExp(MasteryManager.getMasteryLevelID(minigameLevel));
		}
	}

	public void openLevelInfoPopup() {
		CalloutManager.clearAllCallouts();
		if (minigameLevel.isLocked()) {
			callout = new LevelLockCallout(KiwiGame.getHudSkin(), this);
		} else {
			callout = new LevelUnlockCallout(KiwiGame.getHudSkin(), Gdx.files.internal(UNLOCK_CALLOUT_LAYOUT), minigameLevel);
		}
		callout.setStageHook(KiwiGame.draggableMapStage.toStageCoordinates(this, x + width / 2, y + height));
		CalloutManager.addCallout(callout, calloutName);
		updateCallout();
		KiwiGame.draggableMapStage.setCalloutOpened(true);
	}

	/** Unlocks the level (bought through its LevelLockCallout). */
	public void unlockLevel() {
		minigameLevel.activate();
		refreshLevelInfo();
	}

	public void close() {
		if (callout != null) {
			callout.markToRemove(true);
			callout = null;
		}
	}

	/** Closes the callout and takes the level's widgets off the marker. */
	public void removeLevelInfo() {
		close();
		clear();
	}

	@Override
	public void click(WidgetId widgetId) {
		openLevelInfoPopup();
	}

	@Override
	public void doubleClick(WidgetId widgetId) {
		levelContainer.doubleClick(widgetId);
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}
}
