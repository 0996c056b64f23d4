/*
 * Extends the minigame level walkthrough with quest-specific steps inside a paused minigame: the
 * bonus timer bar, a gold tile, and the replay button on the level-lose scoreboard. Each override
 * branches on the current quest id or on KiwiGame.isPaused, and otherwise defers to
 * GuidedMgLevelTask. The constructor registers scoreboard home buttons through GenericTable for
 * two quests, and update removes the same pairs, so the two must stay matched. getFirstWidgetId
 * picks the starting widget and getWidget resolves it to an actor, while the narration, pointer
 * and tap overrides set how each step is shown and dismissed.
 */
package com.draviria.jewelmountain.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.communicationlayer.ui.Alignment;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.RelativePosition;
import com.draviria.jewelmountain.db.quests.GuidedTask;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.match3.Config;
import com.draviria.match3.MiniGame;

public class GuidedMgGameEventTask extends GuidedMgLevelTask {

	public GuidedMgGameEventTask(GuidedTask guidedTask, int descriptionIndex) {
		super(guidedTask, descriptionIndex);
		// For mg_fue_quest_7 both the lose and the complete scoreboard home buttons are
		// registered; update removes exactly these pairs, so a change here must be mirrored there.
		if(GuidedTaskGroup.getQuestForTask(this).id.equals("mg_fue_quest_7"))
		{
			GenericTable.addToGUEButtons(WidgetId.LEVELLOSESCOREBOARD,WidgetId.LEVEL_LOSE_HOME);
			GenericTable.addToGUEButtons(WidgetId.LEVELCOMPLETESCOREBOARD,WidgetId.LEVEL_COMPLETE_HOME);
		}
		// The special jewel collection quest registers only the lose scoreboard pair.
		if(GuidedTaskGroup.getQuestForTask(this).id.equals("fue_special_jewel_collection_quest"))
		{
			GenericTable.addToGUEButtons(WidgetId.LEVELLOSESCOREBOARD,WidgetId.LEVEL_LOSE_HOME);
		}
	}

	@Override
	public boolean update(int score) {
		// Undoes the constructor's registrations for the same quest ids on every update, before
		// the base class computes the result.
		if(GuidedTaskGroup.getQuestForTask(this).id.equals("mg_fue_quest_7"))
		{
			GenericTable.removeFromGUEButtons(WidgetId.LEVELCOMPLETESCOREBOARD,WidgetId.LEVEL_COMPLETE_HOME);
			GenericTable.removeFromGUEButtons(WidgetId.LEVELLOSESCOREBOARD,WidgetId.LEVEL_LOSE_HOME);
		}
		if(GuidedTaskGroup.getQuestForTask(this).id.equals("fue_special_jewel_collection_quest"))
		{
			GenericTable.removeFromGUEButtons(WidgetId.LEVELLOSESCOREBOARD, WidgetId.LEVEL_LOSE_HOME);
		}
		return super.update(score);
	}
	
	@Override
	public boolean activate() {
		// For mg_fue_quest_5 the timer is shown and the bonus timer paused before base activation,
		// and any pending flyText1 on the jewel grid is marked for removal; the null check covers
		// a grid with no fly text.
		if(GuidedTaskGroup.getQuestForTask(guidedTask).id.equals("mg_fue_quest_5")) {
			MiniGame.game.hud.showTimerGUE();
			MiniGame.game.pauseGameBonusTimer();
			if(MiniGame.game.jewelGrid.flyText1!=null)
					MiniGame.game.jewelGrid.flyText1.markToRemove(true);
		}
		return super.activate();
	}
	@Override
	protected boolean canActivateGameBoard() {
		// The board is also held back until GuidedTaskGroup reports the new-gravity actor status
		// as true for the current level.
		return super.canActivateGameBoard() && GuidedTaskGroup.getNewGravityActorStatus(MiniGame.level);
	}
	@Override
	public boolean scope() {
		// For mg_fue_quest_5 the task is in scope only while the game is paused and the minigame
		// is initialised; other quests use the base rule.
		return GuidedTaskGroup.getQuestForTask(guidedTask).id.equals("mg_fue_quest_5") ? KiwiGame.isPaused && MiniGame.game.isGameInitialized() : super.scope();
	}
	
	@Override
	protected WidgetId getNextWidgetId() {
		// The timer bar and lose-replay steps return themselves as the next widget, so the
		// sequence stays on them instead of advancing.
		if(currentWidgetId!=null)
			switch (currentWidgetId) {
			case MG_BONUS_TIMER_BAR:
				return WidgetId.MG_BONUS_TIMER_BAR;
			case LEVEL_LOSE_REPLAY:
				return WidgetId.LEVEL_LOSE_REPLAY;
			}
		return super.getNextWidgetId();
	}
	
	@Override
	protected WidgetId getFirstWidgetId() {
		// Only while paused: quest 5 starts at the timer bar and the load-jewel quest at the gold
		// tile. Quest 7 and the special jewel quest start at replay only if the level-lose
		// scoreboard popup is visible, otherwise the base first widget applies.
		if(KiwiGame.isPaused) {
			if(GuidedTaskGroup.getQuestForTask(this).id.equals("mg_fue_quest_5"))
				return WidgetId.MG_BONUS_TIMER_BAR;
			else if(GuidedTaskGroup.getQuestForTask(this).id.equals("mg_fue_load_jewel_quest"))
				return WidgetId.TILE_GOLD;
			
			else if(GuidedTaskGroup.getQuestForTask(this).id.equals("mg_fue_quest_7") || GuidedTaskGroup.getQuestForTask(this).id.equals("fue_special_jewel_collection_quest"))
			{
				if (BasePopUpManager.findVisiblePopUp(WidgetId.LEVELLOSESCOREBOARD.getNameWithoutSuffix())!=null)
					return WidgetId.LEVEL_LOSE_REPLAY;
			}
		}
		return super.getFirstWidgetId();
	}
	
	@Override
	protected Actor getWidget(WidgetId currentWidgetId) {
		if(KiwiGame.isPaused)
			switch (currentWidgetId) {
			case MG_BONUS_TIMER_BAR:
				return MiniGame.game.getWidget(Config.GAME_GROUP.HUD,WidgetId.MG_BONUS_TIMER_BAR);
			case LEVEL_LOSE_REPLAY:
				// The replay button is looked up on the minigame stage by its full widget name.
				return MiniGame.gameStage.findActor(currentWidgetId.getName());
			case TILE_GOLD:
				// The gold tile step highlights the tile actor returned for arguments 3 and 5.
				return MiniGame.game.getTileActor(3, 5);
			}
		return super.getWidget(currentWidgetId);
	}
	
	@Override
	public void alignNarrationContainer(Actor refhighlightActor) {
		// While paused, the narration box ignores refhighlightActor and is placed by alignment
		// alone: left-top by default, left-bottom for the replay step.
		if(KiwiGame.isPaused)
			{
			
			Alignment align = Alignment.LEFT_TOP;
			if (currentWidgetId!=null)
				switch (currentWidgetId) {
				case LEVEL_LOSE_REPLAY:
					align = Alignment.LEFT_BOTTOM;
					break;
				}
			
			KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.align(align);
			}
		else
			super.alignNarrationContainer(refhighlightActor);
	}
	
	@Override
	protected void updateNarrationContainer() {
		// All three game-event widgets use description index 4, which must be set before the base
		// call builds the narration.
		if(currentWidgetId != null)
			switch (currentWidgetId) {
				case MG_BONUS_TIMER_BAR:
				case LEVEL_LOSE_REPLAY:
				case TILE_GOLD:
					currentDescriptionIndex = 4;
					break;
			}
		super.updateNarrationContainer();
			
		// The timer bar and gold tile steps show an OK button, whose tap is handled in
		// onDialogBoxTap.
		if(currentWidgetId == WidgetId.MG_BONUS_TIMER_BAR || currentWidgetId == WidgetId.TILE_GOLD)
			KiwiGame.uiStage.guidedTaskGroup.narrationContainer.showhideOKButton(true);
	}
	
	@Override
	protected RelativePosition getPointerDirection() {
		if(KiwiGame.isPaused)
			switch (currentWidgetId) {
			case MG_BONUS_TIMER_BAR:
				return RelativePosition.LEFTCENTER;
			case LEVEL_LOSE_REPLAY:
			case TILE_GOLD:
				return RelativePosition.TOPCENTER;
			}
		return super.getPointerDirection();
	}
	
	@Override
	public boolean getNewJewelStatus() {
		// New jewels are turned off only for mg_fue_quest_5.
		return !GuidedTaskGroup.getQuestForTask(this).id.equals("mg_fue_quest_5");
	}
	
	@Override
	public boolean onDialogBoxTap() {
		// Tapping on the timer step stops the timer quest, and on the gold tile step shows the
		// jewel group; both return true to mark the tap as handled.
		if(currentWidgetId!=null)
			switch (currentWidgetId) {
			case MG_BONUS_TIMER_BAR:
				MiniGame.stopTimerGUEQuest();
			return true;
			case TILE_GOLD:
				MiniGame.game.showJewelGroup();
			return true;
			}
		return super.onDialogBoxTap();
	}
	
	@Override
	protected void setOtherActors(WidgetId wid,boolean disabled) {
		// For the gold tile while paused, tiles are activated by the widget's unsuffixed name and
		// the base handling is skipped, so disabled is not used.
		if(KiwiGame.isPaused && wid!=null)
			switch (wid) {
			case TILE_GOLD:
				MiniGame.activateTiles(wid.getNameWithoutSuffix());
			return ;
			}
		super.setOtherActors(wid, disabled);
	}
	
	@Override
	public void resetPointerGroup() {
		// The replay step passes false to shuffleGUEandPopup; every other step passes true.
		if(currentWidgetId!=null)
			switch (currentWidgetId) {
			case LEVEL_LOSE_REPLAY:
				shuffleGUEandPopup(false);
				return;
			}
		shuffleGUEandPopup(true);
	}
}
