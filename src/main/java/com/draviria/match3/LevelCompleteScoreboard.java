/*
 * Runs the mini-game level-complete popup: the constructor fills the layout, and a series of
 * scene2d animations then presents the score. The HUD score label spins into the popup, captions
 * and bonus figures slide in, the total counts up, the scorecard collapses while the total flies
 * to a centre point, and the mastery stars fill. Steps that set this popup as their completion
 * listener report through completed(), which forwards to levelCompleteExperience. Several steps
 * reuse actors built by earlier ones, so those builders must run first. Clicks either return to
 * the iso game or, if enough energy is available, stash the popup for a replay.
 */
package com.draviria.match3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.RotateBy;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.GameEvent;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.GameEventTask;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.guidedtask.GuidedMgWidgetActivityTask;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.ProgressBar;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.match3.Animator.SpriteActor;

public class LevelCompleteScoreboard extends BasePopup implements IClickListener, OnActionCompleted {

	/**
	 * Energy cost checked before a replay is allowed.
	 */
	protected int energy;
	protected Group scoreboardScoreGroup;
	protected Group scoreboardTextGroup;
	protected CounterLabel scoreTicker;
	protected Group collapsableScorecard;
	protected Group initialScoreTicker;
	protected StylizedText timeBonusLabel;
	protected StylizedText comboBonusLabel;
	/**
	 * Extra points added on top of the level score and the efficiency bonus to form the final
	 * total.
	 */
	protected int timeBonus = 0;
	protected Skin skin;
	/**
	 * Stage point that the collapsing scorecard shrinks toward and that the final total and flare
	 * fly to.
	 */
	protected float finalScoreFlyToX = 400;
	protected float finalScoreFlyToY = 290;
	/**
	 * Offset added to right-aligned x targets so right edges line up; for example, the ticker's x
	 * of 80 + 34 - width puts its right edge at 114 inside its group.
	 */
	protected float rightJustifyX = 34;
	/**
	 * One-shot sprite actors for the intro text with glow and for the star wipe.
	 */
	protected SpriteActor introTextAndGlowActor;	protected SpriteActor starsWipeActor;
	protected LevelCompleteExperience levelCompleteExperience;
	protected Group stars;
	/**
	 * Builds the popup from its layout, fills the background, activates the replay button, writes
	 * the captions and the announcer image, then registers itself so that click() receives the
	 * widget ids.
	 */
	public LevelCompleteScoreboard(Skin skin,
			LevelCompleteExperience levelCompleteExperience, int energy,
			int timeBonus) {
		super(skin,
				"layouts/popup/LevelCompletePopupLayout",
				null, WidgetId.LEVELCOMPLETESCOREBOARD.getName());
		this.skin = skin;
		this.energy = energy;
		this.levelCompleteExperience = levelCompleteExperience;
		this.timeBonus = timeBonus;
		TextureAssetImage backGround = new TextureAssetImage(
				UiAsset.LEVEL_COMPLETE_WIN_BG.getAsset());
		getCell("background").setWidget(backGround);
		activateButton(WidgetId.LEVEL_COMPLETE_REPLAY.getName());
		engraveText();
		//configure announcer
		setAnnouncer();
		setListener(this);
	}
	

	/**
	 * Puts engraved black captions into the layout cells: 24-point text for the two buttons and
	 * 32-point text for the title.
	 */
	protected void engraveText() {
		Label.LabelStyle labelStyle = new Label.LabelStyle(KiwiGame.getHudSkin()
				.getScaledFont(24, CustomSkin.FontWeight.AVERIABOLD), Color.BLACK);
		StylizedText returnText = new StylizedText("RETURN HOME",
				labelStyle, StylizedText.Style.ENGRAVED);
		getCell("return_home").setWidget(returnText);
		StylizedText playAgainText = new StylizedText("PLAY AGAIN",
				labelStyle, StylizedText.Style.ENGRAVED);
		getCell("play_again").setWidget(playAgainText);
		
		Label.LabelStyle titleLabelStyle = new Label.LabelStyle(KiwiGame
				.getHudSkin().getScaledFont(32,
						CustomSkin.FontWeight.AVERIABOLD), Color.BLACK);
		StylizedText titleText = new StylizedText("FINAL SCORE",
				titleLabelStyle, StylizedText.Style.ENGRAVED);
		getCell("title").setWidget(titleText);
	}


	/**
	 * Home reports the mini-game completion event to the quest system, disposes the mini-game
	 * skins and exits. Replay acts only when checkResourceAval confirms the energy cost; otherwise
	 * this click does nothing.
	 */
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case LEVEL_COMPLETE_HOME:
			QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, GameEvent.getMgGameCompleteEvent(MiniGame.level));
			GameAssetLibrary.SkinAssets.disposeMgSkins();
			exitOnLevelComplete();
			GuidedTaskGroup.fueOutroShown=true;
			break;

		case LEVEL_COMPLETE_REPLAY:
			if (MiniGame.game.checkResourceAval(DbResource.Resource.ENERGY, energy)) {
				stash();
				// Restart flags are reset only while the game is paused.
				if (KiwiGame.isPaused) {
					MiniGame.game.resetRestartFlags();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Stashes this popup, lets the popup manager process its wait queue, then resumes the iso game
	 * with the win exit reason.
	 */
	private void exitOnLevelComplete(){
		GuidedMgWidgetActivityTask.deactivateBombGUE();
		stash();
		BasePopUpManager.getInstance().processWaitQ();
		MiniGame.game.resumeIsoGame(MiniGameExitEnum.LEVEL_COMPLETE_WIN);
	}
	/**
	 * Back is handled as the home button, and returning true reports the press as consumed.
	 */
	@Override
	public  boolean onBackPressed(){
		click(WidgetId.LEVEL_COMPLETE_HOME);
		return true;
	}
	/**
	 * Takes the live HUD score label off the scoreboard layer and wraps it in a group positioned
	 * at the label's centre, with the label offset by minus half its size. The group origin
	 * therefore sits at the label's centre, so rotation and scaling pivot there. Example: a label
	 * at (100, 50) sized 80 x 20 gives a group at (140, 60) and the label at (-40, -10).
	 */
	protected Group getCenteredScoreboardLabel() {
		TickerLabel label = MiniGame.game.scoringManager.getScoringLabel();
		label.toggleAutoCentering();
		MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].removeActor(label);
		Group grp = new Group();
		grp.addActor(label);
		grp.width = label.width;
		grp.height = label.height;
		grp.x = label.x + label.width/2;
		grp.y = label.y + label.height/2;
		label.x = -label.width/2;
		label.y = -label.height/2;
		return grp;
	}

	/**
	 * Spins the centred label two full turns clockwise while it grows to 1.2 and moves over 0.5 s.
	 * Subtracting this popup's y turns a stage height into a local one. The x target puts the
	 * unscaled right edge at 570 + rightJustifyX.
	 */
	public void rotateScoreboard(){
		initialScoreTicker = getCenteredScoreboardLabel();
		initialScoreTicker.action(Parallel.$(RotateBy.$(-720, 0.5f), MoveTo.$(570+ initialScoreTicker.width/2+rightJustifyX-initialScoreTicker.width, 
				260 + initialScoreTicker.height/2 - y, 0.5f),ScaleTo.$(1.2f,1.2f,0.5f)).setCompletionListener(this));
		addActor(initialScoreTicker);
	}

	/**
	 * Plays the rays and sparkle sprites once at the same point and scale; each removes itself
	 * when it finishes.
	 */
	public void playMatchAnimation(int x, int y, float scaleX, float scaleY) {
		SpriteActor raysActor = new SpriteActor(GameAssetLibrary.getRaysAsset(),
				GameAssetLibrary.AnimationAssets.MATCH_RAYS_ANIMATION.fps, false, true);
		raysActor.x = x;
		raysActor.y = y;
		raysActor.scaleX = scaleX;
		raysActor.scaleY = scaleY;
		raysActor.removeOnCompletion();
		SpriteActor sparklesActor = new SpriteActor(GameAssetLibrary.getSparklesAsset(),
				GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.fps, false, true);
		sparklesActor.x = x;
		sparklesActor.y = y;
		sparklesActor.scaleX = scaleX;
		sparklesActor.scaleY = scaleY;
		sparklesActor.removeOnCompletion();
		addActor(raysActor);
		addActor(sparklesActor);
		
	}
	public void playSparklesAnimation1() {
		// The burst is placed at the horizontal centre and the y of the label that rotated in, so
		// rotateScoreboard must have run.
		playMatchAnimation((int) (initialScoreTicker.x+initialScoreTicker.width/2),(int)initialScoreTicker.y, 1.3f, 0.7f);
	}
	public void playSparklesAnimation2() {
		// Adds the parent group's offset to get popup coordinates, then uses a 1 s Delay only to
		// trigger completed() a second later.
		playMatchAnimation((int) (scoreTicker.parent.x+scoreTicker.width/2+5),(int)(scoreTicker.y+ scoreTicker.parent.y-10), 1.3f, 0.7f);
		scoreTicker.action(Delay.$(1).setCompletionListener(this));
	}
	/**
	 * Gathers the captions, formulas, bonus figures and the old label into one group at the fly-to
	 * point, and subtracts that point from each actor so nothing jumps on screen. The ticker is
	 * kept out of the group so that it survives the shrink to zero. The captions, formulas, bonus
	 * figures and old label must already exist.
	 */
	public void collapseScorecard() {
		collapsableScorecard = new Group();
		collapsableScorecard.x = finalScoreFlyToX;
		collapsableScorecard.y = finalScoreFlyToY;
		collapsableScorecard.addActor(scoreboardTextGroup);
		collapsableScorecard.addActor(scoreboardScoreGroup);
		collapsableScorecard.addActor(comboBonusLabel);
		collapsableScorecard.addActor(timeBonusLabel);
		collapsableScorecard.addActor(initialScoreTicker);
		// The parent offset is read before removal, because afterwards the ticker's parent is no
		// longer that group.
		scoreTicker.x += scoreTicker.parent.x;
		scoreTicker.y += scoreTicker.parent.y;		
		scoreboardScoreGroup.removeActor(scoreTicker);
		addActor(scoreTicker);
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
		addActor(collapsableScorecard);
		// After 3 s the card pops to 1.1 and then shrinks to nothing in 0.3 s.
		collapsableScorecard.action(Sequence.$(Delay.$(3), ScaleTo.$(1.1f,1.1f,0.1f), ScaleTo.$(0,0,0.3f)));
	}
	/**
	 * Fills a 0–100 bar to the fraction times 100 (for example, 0.5 becomes 50), placed below and
	 * left of the star group's origin. animateMasteryStars must have created the stars group
	 * first.
	 */
	protected void addMasteryProgress(float masteryPercentage) {
		ProgressBar progressBar = new ProgressBar(UiAsset.MM_STAR_LOADER_BAR_BG, UiAsset.MM_STAR_LOADER_BAR_CENTER,
				UiAsset.MM_STAR_LOADER_BAR_LEFT_CURVE, UiAsset.MM_STAR_LOADER_BAR_RIGHT_CURVE, 0, 100, 0);
		progressBar.x = -progressBar.width/2-20;
		progressBar.y = -40;
		progressBar.autoProgress((int) (masteryPercentage*100));
		progressBar.toggleShowPercentage();
		stars.addActor(progressBar);
	}

	/**
	 * Marks the star just earned at x -70, -8 or 52 for mastery 1, 2 or 3. A mastery of 0 adds
	 * nothing, and other values leave x at 0.
	 */
	protected void playStarGainedAnimation(int mastery) {
		if(mastery!=0){
			GameAssetManager.TextureAsset starsAsset = 
					PackedAsset.get(GameAssetLibrary.AnimationAssets.STAR_GAINED_ANIMATION.path, 
							GameAssetLibrary.AnimationAssets.STAR_GAINED_ANIMATION.path);
			starsAsset.setAsBlockingAsset();
			starsAsset.load();
			SpriteActor starsActor = new SpriteActor(starsAsset, GameAssetLibrary.AnimationAssets.STAR_GAINED_ANIMATION.fps, false, true);
			
			switch (mastery) {
			case 1:
				starsActor.x = -70;
				break;
				
			case 2:
				starsActor.x = -8;
				break;
				
			case 3:
				starsActor.x = 52;
				break;
	
			default:
				break;
			}
			starsActor.y = 5;
			stars.addActor(starsActor);
		}
		
	}
	/**
	 * Snaps the fraction down to a tier: 0.8 becomes mastery 2 at 0.66, and 1.2 is clamped to 3 at
	 * 1.0. Below 0.33 the value is kept and mastery stays 0.
	 */
	protected void animateMasteryStars(float masteryPercentage) {

		stars = new Group();
		float x = 400;
		float y = 100;
		int mastery=0;
		if(masteryPercentage >= 1.00){
			mastery=3;
			masteryPercentage = 1.00f;
		}else if(masteryPercentage >= 0.66){
			mastery=2;
			masteryPercentage = 0.66f;
		}else if(masteryPercentage >= 0.33){
			mastery=1;
			masteryPercentage = 0.33f;
		}
		
		GameAssetManager.TextureAsset starsAsset = PackedAsset.get(GameAssetLibrary.AnimationAssets.MASTERY_STARS_ANIMATION.path, 
						GameAssetLibrary.AnimationAssets.MASTERY_STARS_ANIMATION.path);
		starsAsset.setAsBlockingAsset();
		starsAsset.load();
		SpriteActor starsActor = new SpriteActor(starsAsset, GameAssetLibrary.AnimationAssets.MASTERY_STARS_ANIMATION.fps, false, true);
		starsActor.x = 0;
		starsActor.y = 0;
		// Pause and finish callback both sit at half the snapped value, for example 0.33 for two
		// stars.
		starsActor.setPauseAt(masteryPercentage/2);
		starsActor.setFinishCallbackAt(masteryPercentage/2);
		
		stars.x = x;
		stars.y = y;
		
		
		//Adding stars glow
		GameAssetManager.TextureAsset starsGlowAsset = PackedAsset.get(GameAssetLibrary.AnimationAssets.MASTERY_STARS_GLOW_ANIMATION.path, GameAssetLibrary.AnimationAssets.MASTERY_STARS_GLOW_ANIMATION.path);
		starsGlowAsset.setAsBlockingAsset();
		starsGlowAsset.load();
		SpriteActor starsGlowActor = new SpriteActor(starsGlowAsset, GameAssetLibrary.AnimationAssets.MASTERY_STARS_GLOW_ANIMATION.fps, true, true);
		starsGlowActor.x = 0;
		starsGlowActor.y = 0;
		// The glow is added first so that it draws beneath the stars.
		stars.addActor(starsGlowActor);
		stars.addActor(starsActor);
		
		addActor(stars);
		
		GameAssetManager.TextureAsset starsOutlineAsset = PackedAsset.get(GameAssetLibrary.AnimationAssets.MASTERY_STARS_OUTLINE_ANIMATION.path, 
				GameAssetLibrary.AnimationAssets.MASTERY_STARS_OUTLINE_ANIMATION.path);
		starsOutlineAsset.load();
		SpriteActor starsOutlineActor = new SpriteActor(starsOutlineAsset, GameAssetLibrary.AnimationAssets.MASTERY_STARS_OUTLINE_ANIMATION.fps, false, true);
		
		// The outline goes into the popup itself at the same point as the stars group, so it does
		// not follow later moves of the group.
		starsOutlineActor.x = x;
		starsOutlineActor.y = y;
		
		addActor(starsOutlineActor);
		// Reports to completed() 2 s after the fill starts.
		stars.action(Delay.$(2).setCompletionListener(this));
		SoundManager.play(SoundConfig.SoundName.MASTERYFILLING);
		playStarGainedAnimation(mastery);
		
	}

	/**
	 * Caption column starting 300 px left of the stage origin, sliding to 220 after 0.3 s. The
	 * locals here shadow the fields of the same names, which this method leaves unset.
	 */
	protected void moveScoreboardInPlace() {
		Label.LabelStyle lStyle = new Label.LabelStyle(KiwiGame
				.getHudSkin().getScaledFont(24,
						CustomSkin.FontWeight.AVERIABOLD), Color.WHITE);
		scoreboardTextGroup = new Group();
		scoreboardTextGroup.width = 400;
		scoreboardTextGroup.height = 400;
		scoreboardTextGroup.x = - 300-x;
		scoreboardTextGroup.y = 60 - y;
		StylizedText scoreLabel = new StylizedText("SCORE:",
				lStyle, StylizedText.Style.DROP_SHADOW);
		scoreLabel.scaleY = 1.2f;
		scoreLabel.scaleX = 1.2f;
		scoreLabel.y = 200;
		StylizedText comboBonusLabel = new StylizedText("Time Bonus:",
				lStyle, StylizedText.Style.DROP_SHADOW);
		comboBonusLabel.y = 170;
		StylizedText timeBonusLabel = new StylizedText("Efficiency Bonus:",
				lStyle, StylizedText.Style.DROP_SHADOW);
		timeBonusLabel.y = 140;
		StylizedText totalLabel = new StylizedText("TOTAL:",
				lStyle, StylizedText.Style.DROP_SHADOW);
		totalLabel.scaleY = 1.2f;
		totalLabel.scaleX = 1.2f;
		totalLabel.y = 70;
		scoreboardTextGroup.addActor(scoreLabel);
		scoreboardTextGroup.addActor(comboBonusLabel);
		scoreboardTextGroup.addActor(timeBonusLabel);
		scoreboardTextGroup.addActor(totalLabel);
		addActor(scoreboardTextGroup);
		scoreboardTextGroup.action(Sequence.$(Delay.$(0.3f), MoveTo.$(220 - x, 60 - y, 0.2f)));
	}

	/**
	 * Builds the right-hand column: two right-aligned formula lines (the remaining time or
	 * efficiency moves, times a multiplier, for example "X 1.50 =") and the counting total. The
	 * group starts at stage x 1200 and slides in after 0.3 s, then reports.
	 */
	public void moveBonusCalculationsInPlace() {
		Label.LabelStyle lStyle = new Label.LabelStyle(KiwiGame
				.getHudSkin().getScaledFont(24,
						CustomSkin.FontWeight.AVERIABOLD), Color.WHITE);
		Label.LabelStyle tickerLabelStyle = new Label.LabelStyle(KiwiGame
				.getHudSkin().getScaledFont(32,
						CustomSkin.FontWeight.AVERIABOLD), Color.WHITE);

		scoreboardScoreGroup = new Group();
		scoreboardScoreGroup.width = 400;
		scoreboardScoreGroup.height = 400;
		scoreboardScoreGroup.x = 1200 - x;
		scoreboardScoreGroup.y = 60 - y;
		StylizedText comboBonusLabel = new StylizedText(String.format(Util
				.getTimeInMinutes((int)MiniGame.game.scoringManager.getRemainingTime())+" X %.2f =", MiniGame.game.scoringManager
				.getTimeBonusMultiplier()),
				lStyle, StylizedText.Style.DROP_SHADOW);
		// Shifting left by its own width makes the text end at the group origin, which
		// right-aligns it.
		comboBonusLabel.x -= comboBonusLabel.width;
		comboBonusLabel.y = 170;
		StylizedText timeBonusLabel = new StylizedText(String.format(MiniGame.game
				.scoringManager.getEfficiencyMoves()+" X %.2f =",
				MiniGame.game.scoringManager.getEfficiencyBonusMultiplier()),
				lStyle, StylizedText.Style.DROP_SHADOW);
		timeBonusLabel.x -= timeBonusLabel.width;
		timeBonusLabel.y = 140;
		scoreboardScoreGroup.addActor(comboBonusLabel);
		scoreboardScoreGroup.addActor(timeBonusLabel);
		// Example: a level score of 12000, an efficiency bonus of 500 and a time bonus of 300 give
		// 12800, shown as comma-separated text.
		int finalScore = MiniGame.game.scoringManager.getLevelScore()+ MiniGame.game.scoringManager.calculateEfficiencyBonus() + timeBonus;
		scoreTicker = new CounterLabel(Util
				.integerToCSV(finalScore), tickerLabelStyle);
		scoreTicker.x = 80+rightJustifyX - scoreTicker.width;
		scoreTicker.y = 70;
		Image winningTotalImage = new Image(KiwiGame.getHudSkin().getPatch("winningtotalline"));
		winningTotalImage.x = x-200;
		winningTotalImage.y = 110;
		scoreboardScoreGroup.addActor(scoreTicker);
		scoreboardScoreGroup.addActor(winningTotalImage);
		addActor(scoreboardScoreGroup);
		scoreboardScoreGroup.action(Sequence.$(Delay.$(0.3f), MoveTo.$(595 -x+rightJustifyX - scoreTicker.width, 60 -y, 0.2f)).setCompletionListener(this));
	}

	protected void moveBonusesInPlace() {
		Label.LabelStyle lStyle = new Label.LabelStyle(KiwiGame
				.getHudSkin().getScaledFont(24,
						CustomSkin.FontWeight.AVERIABOLD), Color.WHITE);
		// The field timeBonusLabel holds the time bonus figure and comboBonusLabel holds the
		// efficiency bonus. Both start at stage x 900.
		timeBonusLabel = new StylizedText(timeBonus + "", lStyle,
				StylizedText.Style.DROP_SHADOW);
		timeBonusLabel.x = 900 - x ;
		timeBonusLabel.y = 230 - y ;
		comboBonusLabel = new StylizedText(
				MiniGame.game.scoringManager.calculateEfficiencyBonus()
				+"", lStyle, StylizedText.Style.DROP_SHADOW);
		comboBonusLabel.x = 900 - x ;
		comboBonusLabel.y = 200 - y;
		addActor(comboBonusLabel);
		addActor(timeBonusLabel);
		// Both figures end with their right edges at 620 + rightJustifyX. The second starts 0.3 s
		// later, and only that second move reports completion.
		timeBonusLabel.action(Sequence.$(Delay.$(0.3f),MoveTo.$(620 - x + rightJustifyX - timeBonusLabel.width, 230 - y, 0.2f)));
		comboBonusLabel.action(Sequence.$(Delay.$(0.6f),MoveTo.$(620 - x + rightJustifyX - comboBonusLabel.width, 200 - y, 0.2f)).setCompletionListener(this));
	}

	/**
	 * Puts a flare behind the ticker at zero scale and re-adds the stars so they draw on top.
	 * After 3.5 s the ticker doubles in size and moves near the fly-to point, the flare pops to
	 * full size and spins endlessly there, and the stars move up and then report.
	 */
	public void moveStarsAndScoreInMiddle() {
		GameAssetManager.TextureAsset shineAssets = UiAsset.LEVEL_COMPLETE_WINNING_FLARE.getAsset();
		PivotedAsset shine = new PivotedAsset(shineAssets, shineAssets.getWidth()/2, shineAssets.getHeight()/2);
		shine.x = scoreTicker.x;
		shine.y = scoreTicker.y;
		shine.scaleX = 0;
		shine.scaleY = 0;
		addActorBefore(scoreTicker, shine);
		removeActor(stars);
		addActor(stars);
		scoreTicker.action(Sequence.$(Delay.$(3.5f), Parallel.$(ScaleTo.$(2, 2, 0.5f), 
				MoveTo.$(finalScoreFlyToX-1.1f*scoreTicker.width - x + 50,
						finalScoreFlyToY-scoreTicker.height + 5 - y, 0.5f))));
		shine.action(Sequence.$(Delay.$(3.5f),ScaleTo.$(1, 1, 0), 
				Parallel.$(MoveTo.$(finalScoreFlyToX - x + 50, finalScoreFlyToY - y, 0.5f), 
				Forever.$(RotateBy.$(360, 3)))));
		stars.action(Sequence.$(Delay.$(3.5f), MoveTo.$(stars.x - x + 60, 
				210 - y, 0.5f).setCompletionListener(this)));
	}

	

	/**
	 * Starts the ticker's count-up and reports through completed() when it ends.
	 */
	public void setFinalScore() {
		int i = MiniGame.game.scoringManager.getLevelScore()
				+ MiniGame.game.scoringManager.calculateEfficiencyBonus() + timeBonus;
		scoreTicker.start();
		scoreTicker.setCompletionListener(this);
	}

	@Override
	public void unfocus() {

	}

	@Override
	public void focus() {
		// nothing as of now
	}

	@Override
	public boolean scope() {
		// The popup's scope follows the game's pause flag.
		return KiwiGame.isPaused;
	}

	/**
	 * Uses the jewel rewards panel when the game has a special jewel, otherwise the panel without
	 * a jewel count. The panel slides from x 800 to 520 in 0.5 s and then reports.
	 */
	protected void printRewards(final int xp, final int silver,
			final int specialJewels) {
		BasePopup rewardsPopup;
		if(MiniGame.game.getSpecialJewel() != null){

		rewardsPopup = new LevelCompleteRewards(GameAssetLibrary.SkinAssets
				.getGameCompleteSkin(), xp / 1, silver / 1, specialJewels / 1);}
		else
		{
			rewardsPopup = new LevelLoseRewards(GameAssetLibrary.SkinAssets
					.getGameCompleteSkin(), xp / 1, silver / 1);
		}
		rewardsPopup.x = 800 - x ;
		rewardsPopup.y = 80 - y;
		addActor(rewardsPopup);
		rewardsPopup.action(MoveTo.$( 520 - x, 80 - y, 0.5f).setCompletionListener(this));
	}
	
	/**
	 * Loads the announcer image, falling back to the default path, as a 232 x 292 region, and
	 * marks it as not disposable so that setAnnouncer finds it ready.
	 */
	public static void preload() {
			String announcer = "angela";
			String expression = "_celebratory";
			String imagepath = "ui/quest/quest_tasks/"+announcer+expression+ ".png";
			String defaultImagePath = "ui/quest/quest_tasks/default_announcer.png";
			GameAssetManager.TextureAsset characterTexture = 
					GameAssetManager.TextureAsset.get(imagepath, defaultImagePath, 0, 0, 232, 292, false);
			characterTexture.load();
			characterTexture.setAsInDisposableAsset();	
	}

	@Override
	public void doubleClick(WidgetId widgetId) {
		
	}
	
	/**
	 * Requests the same texture path and region as preload() and places it in the character cell.
	 */
	protected void setAnnouncer() {
		String announcer = "angela";
		String expression = "_celebratory";
		String imagepath = "ui/quest/quest_tasks/"+announcer+expression+ ".png";
		String defaultImagePath = "ui/quest/quest_tasks/default_announcer.png";
		GameAssetManager.TextureAsset characterTexture = 
				GameAssetManager.TextureAsset.get(imagepath, defaultImagePath, 0, 0, 232, 292, false);
		Image characters = new TextureAssetImage(characterTexture);
		getCell("characterImage").setWidget(characters);
	}
	
	/**
	 * Reads the stored high score for the current level and shows it under its caption, both
	 * centred 10 px left of the fly-to x and fading in over 3.5 s.
	 */
	public void showHighscore() {
		Label.LabelStyle lstyle = new Label.LabelStyle(KiwiGame.getHudSkin()
				.getScaledFont(28, CustomSkin.FontWeight.AVERIABOLD),
				com.draviria.jewelmountain.Config.WIN_CONDITION_HIGHSCORE_COLOR);
		StylizedText highScoreText = new StylizedText(
				"YOUR HIGH SCORE:", lstyle, StylizedText.Style.DROP_SHADOW);
		highScoreText.x = finalScoreFlyToX - highScoreText.width /2 -10;
		highScoreText.y = 100;
		
		MinigameLevel mgLevel = AssetHelper.getMinigameLevelObject(MiniGame.level);
		StylizedText highScore = new StylizedText(Util.integerToCSV(mgLevel
				.getHighscore()), lstyle, StylizedText.Style.DROP_SHADOW);	
		highScore.x = finalScoreFlyToX - highScore.width /2 -10;
		highScore.y = 70;
		highScore.action(FadeIn.$(3.5f));
		highScoreText.action(FadeIn.$(3.5f));
		addActor(highScoreText);
		addActor(highScore);
	}
	
	@Override
	public void completed(Action action) {
		levelCompleteExperience.completed(null);
		super.completed(action);
	}
}
