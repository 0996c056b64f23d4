/*
 * Plays the level-complete celebration as a chain of animations driven by one state field.
 * playCelebratoryAnimation shows the intro text, then the diagonal jewel sweep, then a
 * LevelCompleteScoreboard popup that is given this object and steps through rotation, bonus
 * fly-ins, final ticks, mastery stars, centering, highscore and rewards. Each time completed is
 * called back it reads the current state, starts the next step and records the state that step's
 * own completion should lead from.
 */
package com.draviria.match3;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.jewelmountain.GameEvent;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.GameEventTask;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.match3.Animator.AnimatorConstants;
import com.draviria.match3.Animator.SpriteActor;

public class LevelCompleteExperience implements OnActionCompleted {
	protected Group stars;

	protected int xp;
	protected int silver;
	protected int specialJewels;
	protected int replayEnergy;
	protected float masteryPercentage;
	protected Group  initialScoreTicker, collapsableScorecard;
	protected LevelCompleteScoreboard levelcomplete;
	/**
	 * Stays INIT until playCelebratoryAnimation; completed reads it to choose the next step.
	 */
	protected LVL_COMPLETE_STATE state;
	protected CelebrationAnimationActor celebrationAnimationActor;
	protected SpriteActor introTextAndGlowActor;
	protected SpriteActor starsWipeActor;
	protected TickerLabel scoreTicker;
	protected Group scoreboardTextGroup;
	protected Group scoreboardScoreGroup;
	protected StylizedText timeBonusLabel;
	protected StylizedText comboBonusLabel;
	protected float finalScoreFlyToX = 400;
	protected float finalScoreFlyToY = 250;
	protected int timeBonus = 0;
	
	public LevelCompleteExperience(int xp, int silver, int specialJewels,
			int replayEnergy, float masteryPercentage, int timeBonus) {
		this.xp = xp;
		this.silver = silver;
		this.specialJewels = specialJewels;
		this.replayEnergy = replayEnergy;
		this.masteryPercentage = masteryPercentage;
		this.timeBonus = timeBonus;
		this.state = LVL_COMPLETE_STATE.INIT;
		stars = new Group();

		// Clears any jewel highlight, such as one set by a hint, before the celebration starts.
		MiniGame.getJewelGrid().unhighlightAllJewels();
	}
	
	public void playCelebratoryAnimation(){
		// Set before the text starts so that the end of its scale and fade leads on to the sweep.
		state = LVL_COMPLETE_STATE.INTRO_TEXT;
		playLevelCompleteText();
	}
	
	protected void playDigonalJewelSweepAnimation() {
		state = LVL_COMPLETE_STATE.SWEEP_ANIMATION;
		celebrationAnimationActor = new CelebrationAnimationActor();
		celebrationAnimationActor.setCompletionListener(this);
		MiniGame.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(celebrationAnimationActor);
	}
	
	

	/**
	 * Loads the celebration sprite ahead of time and marks it as a blocking asset;
	 * playLevelCompleteText fetches the same path again and calls load on it.
	 */
	public static void preload() {
		GameAssetManager.TextureAsset introTextAndGlowAsset = 
		PackedAsset.get(GameAssetLibrary.AnimationAssets.LEVEL_COMPLETE_CELEBRATORY_ANIMATION.path, 
				GameAssetLibrary.AnimationAssets.LEVEL_COMPLETE_CELEBRATORY_ANIMATION.path);

		introTextAndGlowAsset.load();
		introTextAndGlowAsset.setAsBlockingAsset();
	}
	
	protected void playLevelCompleteText() {
		GameAssetManager.TextureAsset introTextAndGlowAsset = 
		PackedAsset.get(GameAssetLibrary.AnimationAssets.LEVEL_COMPLETE_CELEBRATORY_ANIMATION.path, 
				GameAssetLibrary.AnimationAssets.LEVEL_COMPLETE_CELEBRATORY_ANIMATION.path);
		
		
		introTextAndGlowAsset.load();

		introTextAndGlowActor = new SpriteActor(introTextAndGlowAsset, GameAssetLibrary.AnimationAssets.LEVEL_COMPLETE_CELEBRATORY_ANIMATION.fps, true, true);
		// Places the text at the x of tile index 5 and 28 units above the y of tile index 3,
		// starting at one tenth scale.
		introTextAndGlowActor.x = Util.getXCoordinateFromTileIndex(5);
		introTextAndGlowActor.y = Util.getYCoordinateFromTileIndex(3) + 28;
		introTextAndGlowActor.scaleY = introTextAndGlowActor.scaleX = 0.1f;
		// Grows to full scale in 0.3 seconds while fading in over one second; the listener fires
		// when the parallel ends, and since state is INTRO_TEXT that starts the sweep.
		Parallel animation = Parallel.$(
				 ScaleTo.$(1, 1, 0.3f),
				 FadeIn.$(1));
		animation.setCompletionListener(this);
		introTextAndGlowActor.action(animation);
		MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(introTextAndGlowActor);
	}

	protected void rotateScoreboard() {
		state = LVL_COMPLETE_STATE.SCOREBOARD_ROTATION;
		levelcomplete.rotateScoreboard();
	}

	protected void displayPopup() {
		// Every later scoreboard call uses this field, so it must be set before rotateScoreboard
		// and the steps after it.
		levelcomplete = new LevelCompleteScoreboard(GameAssetLibrary.SkinAssets.getGameCompleteSkin(), 
				this, replayEnergy, timeBonus);
		BasePopUpManager.addPopUp(levelcomplete);
	}

	protected void moveScoreboardInPlace() {
		levelcomplete.moveScoreboardInPlace();
	}

	protected void moveBonusesInPlace() {
		state = LVL_COMPLETE_STATE.SCOREBOARD_CALCULATION_BONUSES_FLY_IN;
		levelcomplete.moveBonusesInPlace();
	}

	protected void moveBonusCalculationInPlace() {
		state = LVL_COMPLETE_STATE.SCOREBOARD_CALCULATION_FLY_IN;
		levelcomplete.moveBonusCalculationsInPlace();
	}

	protected void animateMasteryStars() {
		levelcomplete.animateMasteryStars(masteryPercentage);
	}

	protected void addMasteryProgress() {
		levelcomplete.addMasteryProgress(masteryPercentage);
	}

	protected void moveStarsAndScoreInMiddle() {
		state = LVL_COMPLETE_STATE.SCORE_IN_MIDDLE;
		levelcomplete.moveStarsAndScoreInMiddle();
	}

	protected void printRewards() {
		levelcomplete.printRewards(xp, silver, specialJewels);
	}

	/**
	 * Runs INTRO_TEXT, SWEEP_ANIMATION, SCOREBOARD_ROTATION, SCOREBOARD_CALCULATION_FLY_IN,
	 * SCOREBOARD_CALCULATION_BONUSES_FLY_IN, SCOREBOARD_FINAL_TICKS, SCOREBOARD_READY_WAIT,
	 * ANIM_STARS_WAIT, SCORE_IN_MIDDLE, PRINT_REWARD_ANIMATION, then FINISHED; a call while INIT
	 * or FINISHED does nothing.
	 */
	@Override
	public void completed(Action action) {
		if( state == LVL_COMPLETE_STATE.INTRO_TEXT){
			playDigonalJewelSweepAnimation();
		}
		else if( state == LVL_COMPLETE_STATE.SWEEP_ANIMATION){
			MiniGame.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].
			removeActor(celebrationAnimationActor);
			// This slide has no completion listener, so it does not advance the state.
			introTextAndGlowActor.action(MoveTo.$(introTextAndGlowActor.x + AnimatorConstants.LEVEL_COMPLETE_INTRO_MOVE_BY_X, 
					introTextAndGlowActor.y, 1));
			// Must run before rotateScoreboard, which sets SCOREBOARD_ROTATION and uses the
			// scoreboard created here.
			displayPopup();
			rotateScoreboard();
			moveScoreboardInPlace();
		}else if( state == LVL_COMPLETE_STATE.SCOREBOARD_ROTATION){
			levelcomplete.playSparklesAnimation1();
			moveBonusCalculationInPlace();
		}else if(state == LVL_COMPLETE_STATE.SCOREBOARD_CALCULATION_FLY_IN){
			moveBonusesInPlace();
		}else if(state  ==LVL_COMPLETE_STATE.SCOREBOARD_CALCULATION_BONUSES_FLY_IN){
			// Set before setFinalScore so the next completion leads to the second sparkles.
			state = LVL_COMPLETE_STATE.SCOREBOARD_FINAL_TICKS;
			levelcomplete.setFinalScore();
		}else if(state == LVL_COMPLETE_STATE.SCOREBOARD_FINAL_TICKS){
			state = LVL_COMPLETE_STATE.SCOREBOARD_READY_WAIT;
			levelcomplete.playSparklesAnimation2();
		}else if( state == LVL_COMPLETE_STATE.SCOREBOARD_READY_WAIT){
			state = LVL_COMPLETE_STATE.ANIM_STARS_WAIT;
			animateMasteryStars();
		}else if( state == LVL_COMPLETE_STATE.ANIM_STARS_WAIT){
			levelcomplete.collapseScorecard();
			addMasteryProgress();
			// Switches state to SCORE_IN_MIDDLE, so the next completion shows the highscore.
			moveStarsAndScoreInMiddle();
			SoundManager.play(SoundConfig.SoundName.MASTERYGETSTAR);
		}else if( state == LVL_COMPLETE_STATE.SCORE_IN_MIDDLE){
			levelcomplete.showHighscore();
			// Now notifying the quest manager
			QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, GameEvent.getMgLevelCompleteAnimationEvent(MiniGame.level));
			state = LVL_COMPLETE_STATE.PRINT_REWARD_ANIMATION;
			printRewards();
		}else if(state == LVL_COMPLETE_STATE.PRINT_REWARD_ANIMATION){
			state = LVL_COMPLETE_STATE.FINISHED;
		}
		
	}

	/**
	 * ANIM_STARS_WAIT is reached before SCORE_IN_MIDDLE at run time even though it is declared
	 * after it.
	 */
	public static enum LVL_COMPLETE_STATE{ 
		INIT, INTRO_TEXT, SWEEP_ANIMATION, SCOREBOARD_ROTATION,
		SCOREBOARD_CALCULATION_FLY_IN, SCOREBOARD_CALCULATION_BONUSES_FLY_IN, SCOREBOARD_FINAL_TICKS,
		SCOREBOARD_READY_WAIT, SCORE_IN_MIDDLE, ANIM_STARS_WAIT, PRINT_REWARD_ANIMATION, FINISHED};
		
}
