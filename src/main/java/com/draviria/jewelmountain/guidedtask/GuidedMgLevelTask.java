/*
 * Guides the player to a minigame level through a widget sequence chosen by where the player is:
 * the entry actor, the draggable map's level hotspot and GO button, or the paused game board. The
 * constructor reads the level id from the first description and looks up the MgLevel and its
 * chapter. Later steps use these to select the map chapter and to build the hotspot's suffixed
 * widget id. getFirstWidgetId and getNextWidgetId choose widgets and getWidget resolves them to
 * actors, while updateNarrationContainer maps each widget to a description index before the base
 * class shows the text.
 */
package com.draviria.jewelmountain.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.communicationlayer.ui.Alignment;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.RelativePosition;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.db.quests.GuidedTask;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.util.Utility;
import com.draviria.match3.MiniGame;
import com.draviria.match3.db.MgLevel;

public class GuidedMgLevelTask extends WidgetSequenceTask 
{
	/**
	 * These stay null when the task has no descriptions, because the constructor returns early.
	 */
	protected MgLevel mgLevel;
	protected String chapter;
	protected final String MG_SEPARATOR="##";
	protected String[] metaInfo;
	
	
	public GuidedMgLevelTask(GuidedTask guidedTask, int descriptionIndex) 
	{
		super(guidedTask, descriptionIndex);
		String[] descList = guidedTask.getDescriptionList();
		if (descList.length<=0) return;
		// The first description carries the minigame level id as its second field
		metaInfo = descList[0].split(MG_SEPARATOR);
		// The level id is the second "##" field of the first description, so "x##42" gives
		// MinigameLevel 42; a description with no second field or a non-numeric one throws during
		// construction.
		MinigameLevel minigameLevel = AssetHelper.getInstance(MinigameLevel.class,
				Integer.parseInt(metaInfo[1]));
		mgLevel = AssetHelper.getMgLevel(minigameLevel.level);
		chapter = minigameLevel.chapter;
		
	}
	@Override
	protected RelativePosition getPointerDirection() {
		// The GO button, hotspot and shop button point from top-center; other widgets use the base
		// direction.
		switch (currentWidgetId) {
		case LEVEL_UNLOCKED_GO_BUTTON:
		case LEVEL_ITEM_HOTSPOT:
		case JMSHOPBUTTON:
			return RelativePosition.TOPCENTER;
		}
		return super.getPointerDirection();
	}

	@Override
	protected Group getPointerGroup() {
		// The shop button's pointer goes in GuidedTaskGroup.hudGroup and the return, close, market
		// and complete-asset widgets' pointers in popupGroup; others use the base group.
		switch (currentWidgetId) {
		case JMSHOPBUTTON:
			return GuidedTaskGroup.hudGroup;
		case RETURN_BUTTON:
		case CLOSE_BUTTON:
		case MARKET_CATEGORY_BUTTON:
		case MARKET_ITEM_PANEL:
		case COMPLETE_ASSET_BUTTON:
			return GuidedTaskGroup.popupGroup;
		}
		return super.getPointerGroup();
	}
	
	@Override
	protected Actor getWidget(WidgetId currentWidgetId) {
		
		// The hotspot and GO button are fetched from the draggable map stage, and the entry actor
		// comes from getMgEntryPoint.
		switch (currentWidgetId) {
		case LEVEL_UNLOCKED_GO_BUTTON:
		case LEVEL_ITEM_HOTSPOT:
			return  KiwiGame.draggableMapStage.getWidget( currentWidgetId);
		
		case GUIDED_MG_LEVEL_TASK_ISO_ACTOR:	
			return getMgEntryPoint();
		}
		return super.getWidget(currentWidgetId);
	}
	
	@Override
	protected WidgetId getNextWidgetId() {
		if(currentWidgetId!=null)
			switch (currentWidgetId) {
			case GUIDED_MG_LEVEL_TASK_ISO_ACTOR:
				case JMCHAPTERBUTTON:
			case GUIDED_ASSET_STATE_TASK_GAME_ACTOR:
				// From the entry actor, chapter button or asset game actor, the next step is the
				// level hotspot only while the map is active; otherwise the break falls through to
				// the base sequence.
				if(KiwiGame.draggableMapStage.isActive)
					return getLevelHotspotWidgetId();
					break;
			case LEVEL_ITEM_HOTSPOT:
				return WidgetId.LEVEL_UNLOCKED_GO_BUTTON;
			}
			
		return super.getNextWidgetId();
	}
	
	@Override
	protected void nextWidgetNotVisible() {
		// Outside the game with the map inactive the task resets. In the paused game it activates
		// the board if inactive and allowed, then removes all pointers. On the map while unpaused
		// nothing happens.
		if(!KiwiGame.isPaused && !KiwiGame.draggableMapStage.isActive)
			reset();
		else if(KiwiGame.isPaused)
		{
			if(!GuidedTaskGroup.isMgGameBoardActive() && canActivateGameBoard())
				GuidedTaskGroup.activateMgGameBoard();
			removeAllPointer();
		}
	}
	
	/**
	 * Subclasses add further conditions to this check.
	 */
	protected boolean canActivateGameBoard() {
		return MiniGame.game.isGameInitialized() && MiniGame.game.isGameVisible();
	}
	
	private WidgetId getLevelHotspotWidgetId() {
		// LEVEL_ITEM_HOTSPOT is an enum constant, so setSuffix changes it for every user; a level
		// id of 12 gives the suffix "12".
		WidgetId id = WidgetId.LEVEL_ITEM_HOTSPOT;
		
		try {
			id.setSuffix(Integer.toString(mgLevel.id));
		} catch (Exception e) {
			// Logs the task context and reports the exception, then rethrows it wrapped so the
			// failure still propagates.
			AndroidCustomLogger.getInstance().log("Crashed on GuidedMgLevelTask"+mgLevel+" "+currentWidget
					+" "+getQuestTaskId()+" "+id);
			AndroidCustomLogger.getInstance().handleException(e, LogEventType.UNCAUGHT_EXCEPTION);
			throw new RuntimeException(e);
		}
			
		return id;
	}
	@Override
	protected WidgetId getFirstWidgetId() {
		if(KiwiGame.isPaused)
			return WidgetId.GUIDED_MG_LEVEL_TASK_GAME_ACTOR;
		else if(KiwiGame.draggableMapStage.isActive)
		{
			// The chapter must be set before the GO button lookup, so visibility is checked on the
			// level's own chapter; a visible GO button is used, otherwise the hotspot.
			KiwiGame.draggableMapStage.setCurrentChapter(chapter);
			boolean unlocked = Utility.ActorUtils.isVisible(KiwiGame.draggableMapStage.getWidget( WidgetId.LEVEL_UNLOCKED_GO_BUTTON));
			if (unlocked)
				return WidgetId.LEVEL_UNLOCKED_GO_BUTTON;
			return getLevelHotspotWidgetId();
		}
		else 
			return WidgetId.GUIDED_MG_LEVEL_TASK_ISO_ACTOR;
	}
	
	@Override
	public GuidedTaskDirectedPointer attachPointer(Actor refHighlightActor) {
		return super.attachPointer(refHighlightActor);
	}
	@Override
	protected void updateNarrationContainer() {
		// A widget not listed keeps its current index, and a null widget uses index 1.
		if(currentWidgetId !=null)
			switch (currentWidgetId) {
			case GUIDED_MG_LEVEL_TASK_ISO_ACTOR:
			case JMCHAPTERBUTTON:
				currentDescriptionIndex = 1;
				break;
			case LEVEL_ITEM_HOTSPOT:
				currentDescriptionIndex = 2;
				break;
			case LEVEL_UNLOCKED_GO_BUTTON:
				currentDescriptionIndex = 3;
				break;
			}
		else currentDescriptionIndex = 1;
		super.updateNarrationContainer();
	}
	@Override
	protected boolean canToggleCurrentSiblings() {
		// The hotspot and GO steps never toggle current or old siblings.
		if(currentWidgetId!=null)
			switch (currentWidgetId) {
			case LEVEL_ITEM_HOTSPOT:
			case LEVEL_UNLOCKED_GO_BUTTON:
			return false;
			}
		return super.canToggleCurrentSiblings();
	}
	@Override
	protected boolean canToggleOldSiblings() {
		if(currentWidgetId!=null)
			switch (currentWidgetId) {
			case LEVEL_ITEM_HOTSPOT:
			case LEVEL_UNLOCKED_GO_BUTTON:
			return false;
			}
		return super.canToggleOldSiblings();
	}
	@Override
	public void alignNarrationContainer(Actor refhighlightActor) {
		// Outside the game, right-top alignment is set first, and the base alignment still runs
		// afterwards.
		if(!KiwiGame.isPaused)
			KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.align(Alignment.RIGHT_TOP);
		super.alignNarrationContainer(refhighlightActor);
	}
	@Override
	public void resetPointerGroup() {
		// Always passes true, unlike the game-event subclass's replay step.
		shuffleGUEandPopup(true);
	}
}
