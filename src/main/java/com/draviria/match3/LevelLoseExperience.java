/*
 * Runs the end-of-level sequence for a lost level as a state machine driven by completed().
 * playBlowAnimation starts it: the jewels fly off the grid and a 2s listener fires, which plays
 * the time-up text. Its 2.3s listener opens the LevelLoseScoreboard popup and flies the current
 * score into it, and the end of that move shows the high score. Delays are carried by invisible
 * actors in the jewel-grid misc group, so each step must set state before it queues the next
 * listener. completed() calls none of printRewards, collapseScorecard or displayTip, which build
 * further parts of the scoreboard.
 */
package com.draviria.match3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.match3.Animator.SpriteActor;
import com.draviria.match3.db.MgLevel;

public class LevelLoseExperience implements OnActionCompleted 
{
	protected int xp;
	protected int silver;
	protected int replayEnergy;
	/**
	 * Anchor shared by the score ticker's flight target, the high-score text centred near x 400,
	 * and the collapsing scorecard group.
	 */
	protected float finalScoreFlyToX = 400f;
	protected float finalScoreFlyToY = 280f;
	protected CelebrationAnimationActor celebrationAnimationActor;
	protected SpriteActor introTextAndGlowActor;
	protected SpriteActor starsWipeActor;
	protected Group stars;
	protected TickerLabel scoreTicker;
	protected Label timeBonusLabel;
	protected Label comboBonusLabel;
	protected Group scoreboardTextGroup;
	protected Group scoreboardScoreGroup;
	protected Group initialScoreTicker;
	protected Group collapsableScorecard;
	protected LevelLoseScoreboard levelLoseScoreboard;
	protected LVL_COMPLETE_STATE state;
	protected String tip;

	public enum LVL_COMPLETE_STATE 
	{INIT,
		INTRO_TEXT, 
		BLOW_ANIMATION, 
		SCOREBOARD_ROTATION,
		SCOREBOARD_CALCULATION_FLY_IN,
		SCOREBOARD_CALCULATION_BONUSES_FLY_IN,
		SCOREBOARD_FINAL_TICKS,
		SCOREBOARD_READY_WAIT,
		SCORE_IN_MIDDLE,
		REWARDS_DISPLAYED
	};
	
	/**
	 * The tip used by displayTip is read from the current level's MgLevel record. All jewels are
	 * unhighlighted before any of them fly off.
	 */
	public LevelLoseExperience(int xp, int silver, int replayEnergy, String tip)
	{
		this.xp = xp;
		this.silver = silver;
		this.replayEnergy = replayEnergy;

		MgLevel currentLevel = AssetHelper.getMgLevel(MiniGame.level);
		this.tip = currentLevel.tip;
		
		state = LVL_COMPLETE_STATE.INIT;
		stars = new Group();
		
		MiniGame.getJewelGrid().unhighlightAllJewels();
	} 
	
	protected void moveSparkles()
	{
		// Spawns one sparkles sprite on row 0 at tile index equal to the column count, just past
		// the last column. After a 1s Delay it moves over 1s to the grid centre: with 8 columns
		// and 9 rows it starts at column index 8 and ends at column 4, row 4, since integer
		// division drops the half.
		float delay = 1f;
		GameAssetManager.TextureAsset sparklesAsset = PackedAsset.get(GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.path, GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.path);			
		sparklesAsset.load();
		SpriteActor sparklesActor = new SpriteActor(sparklesAsset, GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.fps, false, true);
		sparklesActor.x = Util.getXCoordinateFromTileIndex(MiniGame.getJewelGrid().columns);
		sparklesActor.y = Util.getYCoordinateFromTileIndex(0);
		
		float finalX = Util.getXCoordinateFromTileIndex(MiniGame.getJewelGrid().columns / 2);
		float finalY = Util.getYCoordinateFromTileIndex (MiniGame.getJewelGrid().rows / 2);
		
		sparklesActor.setDelay(delay);
		sparklesActor.removeOnCompletion();
		sparklesActor.action(Sequence.$(Delay.$(delay), MoveTo.$(finalX,finalY, 1.0f)));
		MiniGame.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(sparklesActor);
	}
	
	protected void blowJewels()
	{
		moveSparkles();

		// Visits every cell by row i and column j; empty cells return null and are skipped.
		for(int i = 0; i< MiniGame.getJewelGrid().rows; i++)
		{
			for(int j=0; j< MiniGame.getJewelGrid().columns ; j++)
			{
				GravityActor gravityActor = MiniGame.getJewelGrid().getGravityActor(i, j);
				if(gravityActor != null)
				{
					gravityActor.flyOff();
				}
			}
		}
	}
	
	protected void putDelayListener(float delay)
	{
		// An action only runs on an actor, so an empty Image carries the Delay. When the Delay
		// ends, completed() acts on whatever state is current at that moment, not on the state at
		// queue time.
		Image dummyActor = new Image();
		dummyActor.action(Delay.$(delay).setCompletionListener(this));
		MiniGame.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(dummyActor);
	}
	
	protected void playBlowAnimation()
	{
		// state is set before the listener is queued, so the 2s completion routes to
		// playTimeUpText.
		state = LVL_COMPLETE_STATE.BLOW_ANIMATION;
		putDelayListener(2.0f);
		blowJewels();
	}
	
	public void showHighscore()
	{
		Label.LabelStyle lstyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(28, CustomSkin.FontWeight.AVERIABOLD), com.draviria.jewelmountain.Config.WIN_CONDITION_HIGHSCORE_COLOR);
		StylizedText highScoreText = new StylizedText("YOUR HIGH SCORE:", lstyle, StylizedText.Style.DROP_SHADOW);
		// Centres the text 10 pixels left of finalScoreFlyToX: a width of 200 gives x = 400 - 100
		// - 10 = 290.
		highScoreText.x = finalScoreFlyToX - highScoreText.width/2 - 10f; 
		highScoreText.y = 130f;
		
		MinigameLevel mgLevel = AssetHelper.getMinigameLevelObject(MiniGame.level);
		StylizedText highScore = new StylizedText(Util.integerToCSV(mgLevel.getHighscore()), lstyle, StylizedText.Style.DROP_SHADOW);
		highScore.x = finalScoreFlyToX - highScore.width/2 - 10f; 
		highScore.y = 100f;
		
		highScore.action(FadeIn.$(3.5f));
		highScoreText.action(FadeIn.$(3.5f));
		levelLoseScoreboard.addActor(highScoreText);
		levelLoseScoreboard.addActor(highScore);
	}
	
	protected void playTimeUpText()
	{
		state = LVL_COMPLETE_STATE.INTRO_TEXT;
		
		Group timeUpTextGroup = new Group();
		// The group sits 28 pixels past the corner of tile (5, 3). Its two sprites start 300
		// pixels above and below and slide to +40 and -40 in 0.1s.
		timeUpTextGroup.x = Util.getXCoordinateFromTileIndex(5) + 28; 
		timeUpTextGroup.y = Util.getYCoordinateFromTileIndex(3) + 28;
		MiniGame.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(timeUpTextGroup);
		
		
		GameAssetManager.TextureAsset timesAsset = PackedAsset.get(GameAssetLibrary.AnimationAssets.LEVEL_LOSE_TIMES_ANIMATION.path, GameAssetLibrary.AnimationAssets.LEVEL_LOSE_TIMES_ANIMATION.path);			
		timesAsset.load();
		SpriteActor timesActor = new SpriteActor(timesAsset, GameAssetLibrary.AnimationAssets.LEVEL_LOSE_TIMES_ANIMATION.fps, true, true);
		timesActor.y = 300f;
		timeUpTextGroup.addActor(timesActor);
		
		GameAssetManager.TextureAsset upAsset = PackedAsset.get(GameAssetLibrary.AnimationAssets.LEVEL_LOSE_UP_ANIMATION.path, GameAssetLibrary.AnimationAssets.LEVEL_LOSE_UP_ANIMATION.path);			
		upAsset.load();
		SpriteActor upActor = new SpriteActor(upAsset, GameAssetLibrary.AnimationAssets.LEVEL_LOSE_UP_ANIMATION.fps, true, true);
		upActor.y = -300f;
		timeUpTextGroup.addActor(upActor);
		
		timesActor.action(MoveTo.$(timesActor.x, 40f, 0.1f));
		upActor.action(MoveTo.$(upActor.x, -40f, 0.1f));
		// The group holds for 2s, then fades out in 0.2s while scaling to 5x over 2s. The 2.3s
		// listener fires after the fade has ended at 2.2s but while the scale is still running.
		timeUpTextGroup.action(Sequence.$(Delay.$(2.0f),Parallel.$(FadeOut.$(0.2f), ScaleTo.$(5.0f, 5.0f, 2.0f))));
		putDelayListener(2.3f);
	}
	
	protected TickerLabel getScoreboard()
	{
		return MiniGame.game.scoringManager.getScoringLabel();
	}
	
	protected void rotateScoreboard()
	{
		state = LVL_COMPLETE_STATE.SCOREBOARD_ROTATION;
		
		Label.LabelStyle labelStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(32, CustomSkin.FontWeight.AVERIABOLD), Color.WHITE);
		
		// A new ticker copies the live score value and position, and the original label gets
		// markToRemove(true), so the copy is the one that flies.
		initialScoreTicker = new TickerLabel(Integer.toString(getScoreboard().getCurrentVal()), labelStyle);
		initialScoreTicker.x = getScoreboard().x;
		initialScoreTicker.y = getScoreboard().y;
		getScoreboard().markToRemove(true);
		
		initialScoreTicker.scaleX = 0.75f;
		initialScoreTicker.scaleY = 0.75f;
		// Only the MoveTo carries the listener. ScaleTo has the same 0.5s duration, so the scale
		// has finished when completed() runs. Target x is 400 - 20 - width/2 and target y is 280 -
		// height - 30, using the unscaled size.
		initialScoreTicker.action(Parallel.$(MoveTo.$(finalScoreFlyToX - 20f - initialScoreTicker.width/2, finalScoreFlyToY - initialScoreTicker.height - 30f, 0.5f).setCompletionListener(this), 
				ScaleTo.$(1.5f, 1.5f, 0.5f)));
		levelLoseScoreboard.addActor(initialScoreTicker);
	}
	
	protected void displayPopup()
	{
		// Must run before rotateScoreboard and showHighscore, which add actors to
		// levelLoseScoreboard.
		levelLoseScoreboard = new LevelLoseScoreboard(GameAssetLibrary.SkinAssets.getGameCompleteSkin(), this, replayEnergy);
		BasePopUpManager.addPopUp(levelLoseScoreboard);
	}
	
	
	protected void printRewards()
	{
		// Slides the rewards panel from x 800 to 480 over 0.5s and queues a 2s listener.
		// completed() does nothing in REWARDS_DISPLAYED, so that listener ends the chain.
		state = LVL_COMPLETE_STATE.REWARDS_DISPLAYED;
		LevelLoseRewards levelLoseRewards = new LevelLoseRewards(GameAssetLibrary.SkinAssets.getGameCompleteSkin(), xp, silver);
		levelLoseRewards.x = 800f;
		levelLoseRewards.y = 50f;
		levelLoseScoreboard.addActor(levelLoseRewards);
		levelLoseRewards.action(MoveTo.$(480f, 50f, 0.5f));
		putDelayListener(2.0f);
	}
	
	protected void collapseScorecard()
	{	
		// Requires scoreboardTextGroup, scoreboardScoreGroup, both bonus labels,
		// initialScoreTicker and scoreTicker to be assigned before it is called.
		collapsableScorecard = new Group();
		
		collapsableScorecard.x = finalScoreFlyToX;
		collapsableScorecard.y = finalScoreFlyToY;
		
		//compile all members into a group
		collapsableScorecard.addActor(scoreboardTextGroup);
		collapsableScorecard.addActor(scoreboardScoreGroup);
		collapsableScorecard.addActor(comboBonusLabel);		
		collapsableScorecard.addActor(timeBonusLabel);
		collapsableScorecard.addActor(initialScoreTicker);
	
		//move the score ticker out and offset all members relative to the group
		scoreTicker.x +=  scoreTicker.parent.x;
		scoreTicker.y +=  scoreTicker.parent.y;
		// Both coordinates were just shifted by the parent's offset, converting scoreTicker's
		// position to the frame of its parent's container before it leaves scoreboardScoreGroup.
		scoreboardScoreGroup.removeActor(scoreTicker);
		// Subtracting the group origin keeps each re-parented member in place: a label at x 450
		// becomes 50 inside the group at 400. The group then overshoots to 1.1x in 0.1s and
		// shrinks to zero in 0.3s.
		scoreboardTextGroup.x -= collapsableScorecard.x;
		scoreboardTextGroup.y -= collapsableScorecard.y;
		scoreboardScoreGroup.x -= collapsableScorecard.x;
		scoreboardScoreGroup.y -= collapsableScorecard.y;
		comboBonusLabel.x -= collapsableScorecard.x;
		comboBonusLabel.y -= collapsableScorecard.y;
		timeBonusLabel.x -= collapsableScorecard.x;
		timeBonusLabel.y -= collapsableScorecard.y;
		initialScoreTicker.x -= collapsableScorecard.x;
		initialScoreTicker.y -= collapsableScorecard.y;
		
		//animate the scorecard to collapse it
		collapsableScorecard.action(Sequence.$(ScaleTo.$(1.1f, 1.1f, 0.1f), ScaleTo.$(0f, 0f, 0.3f)));
	}

	public void dispose()
	{
		
	}
	
	protected void displayTip()
	{
		BasePopup tipPopup = new BasePopup(KiwiGame.getHudSkin(), "layouts/popup/LevelLoseTip", null, "TipPopup");
		// The popup is moved 80 pixels up and left and attached to the scoreboard before its tip
		// label is replaced and aligned.
		tipPopup.y += 80;
		tipPopup.x -= 80;
		levelLoseScoreboard.addActor(tipPopup);
		tipPopup.replaceLabel("tip", tip);
		tipPopup.alignText("tip", 1);
	}

	@Override
	public void completed(Action action)
	{
		if(state == LVL_COMPLETE_STATE.BLOW_ANIMATION)
		{
			//blow complete next is intro text to be playd
			playTimeUpText();
		}
		else if(state == LVL_COMPLETE_STATE.INTRO_TEXT)
		{
			displayPopup();
			rotateScoreboard();
			// This overrides the SCOREBOARD_ROTATION set inside rotateScoreboard, so the ticker's
			// MoveTo completion 0.5s later goes to showHighscore instead of matching no branch.
			state = LVL_COMPLETE_STATE.SCORE_IN_MIDDLE;
		}
		else if(state == LVL_COMPLETE_STATE.SCORE_IN_MIDDLE)
		{
			// showHighscore queues no listener, so no further completion arrives along this path.
			showHighscore();
		}
		else if(state == LVL_COMPLETE_STATE.REWARDS_DISPLAYED)
		{
		}
	}
}
