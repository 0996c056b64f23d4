/*
 * Builds and runs the match-3 heads-up display: the frame, the grid backdrop, the bonus timer bar,
 * the powerup button with its circular countdown and gold speedup button, the scoreboard, the
 * pause button and the special jewel counters. Each piece is added to one of two shared layers,
 * MiniGame.gameGroups HUD and HUD_SCOREBOARD, and within a layer the order of adding sets what
 * draws on top. The instance listens for clicks on the powerup, speedup and pause buttons, which
 * it tells apart by actor name. It also listens for the end of the powerup countdown, then swaps
 * the grey and coloured powerup art. reset() removes the powerup and special jewel actors and
 * rebuilds them for the level in MiniGame.level.
 */
package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.Log.Log;
import com.draviria.backend.ServerAction;
import com.draviria.jewelmountain.GameEvent;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.GameEventTask;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.quests.WidgetActivity;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.util.Utility;
import com.draviria.match3.Animator.SpriteActor;
import com.draviria.match3.Powerups.PowerupActor;
import com.draviria.match3.db.DbObjectCache;
import com.draviria.match3.db.Jewel;
import com.draviria.match3.db.MgLevel;
import com.draviria.match3.db.Powerup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements ClickListener so the three named buttons route taps to click(), and OnActionCompleted
 * so the powerup CircularLoader can call completed() when its countdown ends.
 */
public class MgHUD implements ClickListener,OnActionCompleted
{
	/**
	 * Appended after the number in the remaining-jewels label; decreaseRemainingJewelCount depends
	 * on the number coming first in that text.
	 */
	public static final String JEWELS_REMAINING_DEFAULT_TEXT = " JEWELS REMAINING";

	protected Skin skin;
	protected MgLevel level;
	/**
	 * Created only when the level has a powerup; it is the countdown shown over the powerup
	 * button.
	 */
	public CircularLoader powerupLoader;

	protected Image powerupButton;
	protected Image powerupButtonGrey;

	protected Powerup activePowerup;
	protected Image powerupButtonGreyImage;
	protected Image powerupButtonImage;
	protected Image inscriptionRingImage;
	private Image powerupGreyRingImage;
	protected Image scoreboard;
	/**
	 * Set in initBonusTimer; the y value is the fixed top baseline initialBarY, not the bar's
	 * current y.
	 */
	public Tuple bonusTimerCoordinates;
	public Tuple bonusTimerDimensions;
	protected List<SpriteRegion> spriteRegions = new ArrayList<SpriteRegion>();
	protected String specialJewel;
	TextureAssetImage specialJewelImage;
	TintableAsset specialJewelGlowImage;
	protected Button pauseButton;
	protected TickerLabel specialJewelCounter;
	protected Label specialJewelRemainingLabel;
	protected Container specialJewelRemainingCounter;
	protected Button speedupButton;
	protected Label powerupGoldAmountLabel;
	protected int powerupGoldAmount;
	
	protected int jewelCounterX;
	protected int jewelCounterY;
	protected TintableAsset bonusTimerFrameImage;
	protected TintableAsset barImage;
	/**
	 * Fixed reference line for the bonus bar; the bar's y is always set to initialBarY minus some
	 * part of the bar height.
	 */
	protected float initialBarY;
	/**
	 * Set by showTimerGUE and cleared by stopTimerGueQuest, so the end-of-highlight work runs only
	 * once for each highlight.
	 */
	public boolean timerGueEnabled = false;
	TextureRegion bonusBarCenter;
	/**
	 * Server epoch milliseconds taken when the timer highlight is shown.
	 */
	Long startTime;
	
	/**
	 * Skin region names. HUD_POWERUP_BUTTON, HUD_POWERUP_SPEEDUP_BUTTON and HUD_PAUSE_BUTTON are
	 * also given as actor names, and click() matches on them, so renaming one changes which tap is
	 * handled.
	 */
	public static class HUDWidgets
	{
		public static final String HUD_FRAME_LEFT = "match3hudframeleft";
		public static final String HUD_FRAME_RIGHT = "match3hudframeright";
		public static final String HUD_FRAME_TOP = "match3hudframetop";
		public static final String HUD_FRAME_BOTTOM = "match3hudframebottom";
		public static final String HUD_GRID_BACKDROP = "match3hudgridbackdrop";
		public static final String HUD_BONUS_TIMER_BAR_BACKDROP = "match3hudtimermeterback";
		public static final String HUD_BONUS_TIMER_METER_FRAME = "match3hudtimermeterframe";
		public static final String HUD_FRAME = "match3hudframe";
		public static final String HUD_POWERUP_BUTTON = "match3hudpowerupbutton";
		public static final String HUD_POWERUP_BUTTON_GREY = "match3hudpowerupbuttongrey";	
		public static final String SLIVER = "match3sliver";	
		public static final String HUD_SCOREBOARD = "match3hudscoreboard";
		public static final String HUD_BONUS_TIMER_BAR = "match3hudtimermeterbarwhole";
		public static final String HUD_POWERUP_BUTTON_FIREBALL = "match3hudpowerupfireball";
		public static final String HUD_POWERUP_BUTTON_LIGHTNING = "match3hudpoweruplightning";	
		public static final String HUD_POWERUP_BUTTON_WINDSTORM = "match3hudpowerupwindstorm";
		
		public static final String HUD_PAUSE_BUTTON = "match3hudpausebutton";
		public static final String HUD_PAUSE_BUTTON_UP = "match3hudpausebuttonup";
		public static final String HUD_PAUSE_BUTTON_DOWN = "match3hudpausebuttondown";
		
		public static final String HUD_POWERUP_BUTTON_TIMER = "match3hudpoweruptimer";
		public static final String HUD_POWERUP_BUTTON_RING_GREY = "match3hudpowerupbuttonringgrey";
		
		public static final String HUD_POWERUP_BUTTON_MULTPLIER_2X = "match3hudpowerupx2";
		public static final String HUD_POWERUP_BUTTON_MULTPLIER_3X = "match3hudpowerupx3";
		public static final String HUD_POWERUP_BUTTON_MULTPLIER_4X = "match3hudpowerupx4";
		public static final String HUD_POWERUP_BUTTON_MULTPLIER_5X = "match3hudpowerupx5";
		
		public static final String HUD_POWERUP_SPEEDUP_BUTTON = "match3hudpowerupbuttongold";
		public static final String HUD_POWERUP_SPEEDUP_BUTTON_D = "match3hudpowerupbuttongoldd";
		
		public static final String HUD_POWERUP_BUTTON_RING_INSCRIPTION = "match3hudpowerupbuttonringinscription";
		public static final String HUD_POWERUP_BUTTON_SHUFFLER = "match3hudpowerupshuffler";
		
	}
	
	/**
	 * Needs MiniGame.gameGroups, MiniGame.game and MiniGame.powerupManager to exist already,
	 * because every add method reads them. addHUDFrame also builds the bonus bar through
	 * initBonusTimer, and addSpecialJewel runs before the counters so the counter text draws above
	 * the jewel art.
	 */
	public MgHUD(Skin skin,MgLevel level)
	{
		this.skin = skin;
		this.level = level;
		
		addHUDFrame();
		addPowerupButtonAndTimer();
		addScoreboard();
		addPauseButton();
		addSpecialJewel();
		addSpecialJewelRemainingCounter();
		initSpecialJewelCounter();
	}

	/**
	 * Does nothing when the level has no special jewel, because the label is then never created.
	 */
	public void setRemainingJewels(int jewels)
  {
    if (MiniGame.game.isSpecialJewelPresent())
    {
      specialJewelRemainingLabel.setText(jewels + JEWELS_REMAINING_DEFAULT_TEXT);
    }
  }
  
  public void decreaseRemainingJewelCount(int dec)
  {
    if (MiniGame.game.isSpecialJewelPresent())
    {
      // The current count is read back from the first two characters of the label text
      int currentJewelCount = Integer.parseInt(((String)specialJewelRemainingLabel.getText()).substring(0, 2).trim());
      // Clamps at zero. For example, the label "7 JEWELS REMAINING" gives the substring "7 ",
      // which trims to 7; with dec of 9 the difference is -2, so the label becomes "0 JEWELS
      // REMAINING".
      int remainingJewels = (currentJewelCount - dec >= 0) ? currentJewelCount - dec : 0;
      specialJewelRemainingLabel.setText(remainingJewels + JEWELS_REMAINING_DEFAULT_TEXT);
    }
  }
  
	/**
	 * Centres a 250 by 30 box on the grid's midpoint guess, so x is midX minus 125. It sits 5
	 * pixels above the bottom edge. The label reads "00" until setRemainingJewels supplies a
	 * count.
	 */
	protected void addSpecialJewelRemainingCounter()
	{
		if (MiniGame.game.isSpecialJewelPresent())
		{
			specialJewelRemainingCounter = new Container();
			specialJewelRemainingCounter.setBackground(KiwiGame.getHudSkin().getPatch("maplevelcalloutblacktextbox"));
			specialJewelRemainingCounter.width = 250;
			specialJewelRemainingCounter.height = 30;
			specialJewelRemainingCounter.x = Config.guessJewelGridMidX() - specialJewelRemainingCounter.width/2;
			specialJewelRemainingCounter.y = 5;
			
			Label.LabelStyle lstyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(18.0f,CustomSkin.FontWeight.AVERIAREGULAR), Color.WHITE);
			specialJewelRemainingLabel = new Label("00" + JEWELS_REMAINING_DEFAULT_TEXT,lstyle);
			
			specialJewelRemainingCounter.add(specialJewelRemainingLabel).center();
			
			MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(specialJewelRemainingCounter);
		}
	}

  public void initCache()
  {
  }
  
	/**
	 * All positions are fixed design pixels. The backdrops are added first, the bonus bar next
	 * through initBonusTimer, then the frame pieces, and the meter frame last. The bar therefore
	 * draws above its backdrop but under the frame that borders it.
	 */
	public void addHUDFrame()
	{
		TextureRegion frameLeft = skin.getRegion(HUDWidgets.HUD_FRAME_LEFT);
		TextureRegion frameRight = skin.getRegion(HUDWidgets.HUD_FRAME_RIGHT);
		TextureRegion frameTop = skin.getRegion(HUDWidgets.HUD_FRAME_TOP);
		TextureRegion frameBottom = skin.getRegion(HUDWidgets.HUD_FRAME_BOTTOM);
		TextureRegion gridBackdrop = skin.getRegion(HUDWidgets.HUD_GRID_BACKDROP);
		TextureRegion bonusTimerBackdrop = skin.getRegion(HUDWidgets.HUD_BONUS_TIMER_BAR_BACKDROP);
		TextureRegion bonusTimerMeterFrame = skin.getRegion(HUDWidgets.HUD_BONUS_TIMER_METER_FRAME);

		Image frameImageLeft = new Image(frameLeft);
		Image frameImageRight = new Image(frameRight);
		Image frameImageTop = new Image(frameTop);
		Image frameImageBottom = new Image(frameBottom);
		Image gridBackdropImage = new Image(gridBackdrop);
		Image bonusTimerBackdropImage = new Image(bonusTimerBackdrop);
		// Built as a TintableAsset with red as its tint colour, so showTimerGUE can make the meter
		// frame animate its tint.
		bonusTimerFrameImage = new TintableAsset(bonusTimerMeterFrame, Config.LOW_TIMER_CYCLE , Color.RED);

		frameImageBottom.x = 0;
		frameImageBottom.y = 0;

		frameImageLeft.x = 0;
		frameImageLeft.y = 62;

		frameImageTop.x = 0;
		frameImageTop.y = 451;

		frameImageRight.x = 695;
		frameImageRight.y = 0;

		gridBackdropImage.x = 130;
		gridBackdropImage.y = 20;

		bonusTimerFrameImage.x = 736;
		bonusTimerFrameImage.y = 138;
		
		bonusTimerBackdropImage.x = 735;
		bonusTimerBackdropImage.y = 140;

		// These images do not take touch events, so they never catch taps meant for the grid or
		// the buttons under them.
		gridBackdropImage.touchable = false;	
		bonusTimerFrameImage.touchable = false;

		MiniGame.gameGroups[Config.GAME_GROUP.HUD.getValue()].addActor(gridBackdropImage);
		MiniGame.gameGroups[Config.GAME_GROUP.HUD.getValue()].addActor(bonusTimerBackdropImage);

		initBonusTimer();
	
		MiniGame.gameGroups[Config.GAME_GROUP.HUD.getValue()].addActor(frameImageBottom);
		MiniGame.gameGroups[Config.GAME_GROUP.HUD.getValue()].addActor(frameImageTop);
		MiniGame.gameGroups[Config.GAME_GROUP.HUD.getValue()].addActor(frameImageLeft);
		
		
		MiniGame.gameGroups[Config.GAME_GROUP.HUD.getValue()].addActor(frameImageRight);
		MiniGame.gameGroups[Config.GAME_GROUP.HUD.getValue()].addActor(bonusTimerFrameImage);
	}

	/**
	 * Maps a powerup id to its skin region name; for example "multiplier_x3" gives
	 * "match3hudpowerupx3". Any id not listed gives null.
	 */
	protected String getPowerupWidget(String powerup)
	{
		return (powerup.equals("lightning") ? HUDWidgets.HUD_POWERUP_BUTTON_LIGHTNING :
			powerup.equals("windstorm") ? HUDWidgets.HUD_POWERUP_BUTTON_WINDSTORM :
				powerup.equals("fireball") ? HUDWidgets.HUD_POWERUP_BUTTON_FIREBALL :
					powerup.equals("timer") ? HUDWidgets.HUD_POWERUP_BUTTON_TIMER :
						powerup.equals("shuffler") ? HUDWidgets.HUD_POWERUP_BUTTON_SHUFFLER :
							powerup.equals("multiplier_x2") ? HUDWidgets.HUD_POWERUP_BUTTON_MULTPLIER_2X :
								powerup.equals("multiplier_x3") ? HUDWidgets.HUD_POWERUP_BUTTON_MULTPLIER_3X :
									powerup.equals("multiplier_x4") ? HUDWidgets.HUD_POWERUP_BUTTON_MULTPLIER_4X :
										powerup.equals("multiplier_x5") ? HUDWidgets.HUD_POWERUP_BUTTON_MULTPLIER_5X : null);
	}
	
	public GameAssetManager.TextureAsset getPowerupRegion(String powerup)
	{
		// Loads the icon as its own PNG under ui/minigame_assets, named after the widget name,
		// using a 47 by 65 region taken from the origin.
		GameAssetManager.TextureAsset powerUpAsset = GameAssetManager.TextureAsset.get("ui/minigame_assets/" + getPowerupWidget(powerup) + ".png", 0, 0, 47, 65, false); 
		return powerUpAsset;
	}
	
	public boolean isPowerupPresent()
	{
		// An empty powerup id on the level means there is no powerup. Guided tasks can also hide
		// the powerup through GuidedTaskGroup.showPowerup().
		String levelPowerup = level.powerup;
		return GuidedTaskGroup.showPowerup() && !levelPowerup.equals("");
	}
	
	/**
	 * Every block below that uses activePowerup, powerupActor or powerupLoader checks
	 * isPowerupPresent() again, so those objects are only touched when the first check built them.
	 */
	public void addPowerupButtonAndTimer()
	{
		TextureRegion sliver = skin.getRegion(HUDWidgets.SLIVER);
		TextureRegion powerupButtonPatch = skin.getRegion(HUDWidgets.HUD_POWERUP_BUTTON);
		TextureRegion powerupButtonGreyPatch = skin.getRegion(HUDWidgets.HUD_POWERUP_BUTTON_GREY);
		TextureRegion powerupGreyRing = skin.getRegion(HUDWidgets.HUD_POWERUP_BUTTON_RING_GREY);
		TextureRegion inscriptionRing = skin.getRegion(HUDWidgets.HUD_POWERUP_BUTTON_RING_INSCRIPTION);

		PowerupActor powerupActor = null;

		if (isPowerupPresent())
		{
			activePowerup = DbObjectCache.getInstance(Powerup.class,level.powerup);
			// Activates the level's powerup in the manager, then looks up its actor to read the
			// "timeout" property for the loader.
			MiniGame.powerupManager.activatePowerup(activePowerup.id);
			powerupActor = MiniGame.powerupManager.locatePowerup(activePowerup.id);			
			// Gold charged for each speedup in replenishBurnDownTimer, and the number shown on the
			// speedup label.
			powerupGoldAmount = 2;
		}

		if (isPowerupPresent())
		{
			// The loader gets the powerup's "timeout" property times 1000; for example, a timeout
			// of 30 gives 30000.
			powerupLoader = new CircularLoader(sliver, 5.0f , powerupActor.getPowerupProperty("timeout")*1000);
			powerupLoader.x = 68;
			powerupLoader.y = 68;
			powerupLoader.scaleX = 0.51f;
			powerupLoader.scaleY = 0.51f;
			powerupLoader.touchable = false;
			// Reset first, then given this object as its completion listener, so completed()
			// brings back the coloured button when the countdown ends.
			powerupLoader.reset();
			powerupLoader.setCompletionListener(this);
			Gdx.app.log("MgHUD", "Timeout for " + powerupActor.type + " = " + powerupActor.getPowerupProperty("timeout"));
		}

		// Only the coloured button gets a click listener. The grey button, built just below, has
		// none, so taps on it do nothing.
		powerupButton = new Image(powerupButtonPatch, Scaling.stretch, 0, HUDWidgets.HUD_POWERUP_BUTTON);
		powerupButton.x = 30;
		powerupButton.y = 30;
		powerupButton.scaleX = 1.05f;
		powerupButton.scaleY = 1.05f;
		powerupButton.setClickListener(this);

		powerupButtonGrey = new Image(powerupButtonGreyPatch, Scaling.stretch, 0, HUDWidgets.HUD_POWERUP_BUTTON_GREY);
		powerupButtonGrey.x = 30;
		powerupButtonGrey.y = 30;
		powerupButtonGrey.scaleX = 1.05f;
		powerupButtonGrey.scaleY = 1.05f;

		powerupGreyRingImage = new Image(powerupGreyRing);
		powerupGreyRingImage.x = 18;
		powerupGreyRingImage.y = 18;
		powerupGreyRingImage.touchable = false;

		inscriptionRingImage = new Image(inscriptionRing);
		inscriptionRingImage.x = 18;
		inscriptionRingImage.y = 18;
		inscriptionRingImage.touchable = false;

		// Stacking from bottom to top: the grey ring and the loader in the HUD layer, then the
		// coloured or grey button and the inscription ring in HUD_SCOREBOARD.
		MiniGame.gameGroups[Config.GAME_GROUP.HUD.getValue()].addActor(powerupGreyRingImage);
		if (isPowerupPresent())
		{
			MiniGame.gameGroups[Config.GAME_GROUP.HUD.getValue()].addActor(powerupLoader);
		}
		if (isPowerupPresent())
		{
			MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(powerupButton);
		}
		else
		{
			MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(powerupButtonGrey);
		}
		MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(inscriptionRingImage);

		if (isPowerupPresent())
		{
			// The speedup button and its label are built only in this branch, so speedupButton
			// stays null on levels where no powerup icon was created.
			GameAssetManager.TextureAsset powerup = getPowerupRegion(activePowerup.id);

			if (powerup != null)
			{
				powerupButtonImage = new TextureAssetImage(powerup);
				powerupButtonImage.x = 44;
				powerupButtonImage.y = 35;
				powerupButtonImage.touchable = false;
				
				MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(powerupButtonImage);
			
				addPowerupSpeedupButton();
			}
		}
	}
	
	/**
	 * Builds the speedup button and the gold label but does not add them to a layer;
	 * showPowerupSpeedupButton adds them. The label text is read from powerupGoldAmount at this
	 * point only, so a later change to that field does not update it.
	 */
	protected void addPowerupSpeedupButton()
	{
		NinePatch up = skin.getPatch(HUDWidgets.HUD_POWERUP_SPEEDUP_BUTTON);
		NinePatch down = skin.getPatch(HUDWidgets.HUD_POWERUP_SPEEDUP_BUTTON_D);
		
		Button.ButtonStyle buttonStyle = new Button.ButtonStyle(up,down, up, 0f, 0f, 0f, 0f);
		speedupButton = new Button(buttonStyle, HUDWidgets.HUD_POWERUP_SPEEDUP_BUTTON);
		speedupButton.x = 31;
		speedupButton.y = 31;
		speedupButton.scaleX = 1.1f;
		speedupButton.scaleY = 1.1f;
		speedupButton.setClickListener(this);
		
		Label.LabelStyle lStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(18.0f,CustomSkin.FontWeight.AVERIAREGULAR),Color.WHITE);
		powerupGoldAmountLabel = new Label("" + powerupGoldAmount,lStyle);
		powerupGoldAmountLabel.x = 78;
		powerupGoldAmountLabel.y = 57;
	}

	public void addScoreboard()
	{
		scoreboard = new Image(skin.getRegion(HUDWidgets.HUD_SCOREBOARD));
		scoreboard.x = 110;
		// Anchors the scoreboard to the top edge. For example, with a default height of 480 and an
		// image 60 pixels tall, y is 420.
		scoreboard.y = Config.VIEWPORT_DEFAULT_HEIGHT - scoreboard.height;
		scoreboard.touchable = false;
		MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(scoreboard);
	}
	
	public Tuple getScoreBoardCoordinates()
	{
		// Fractional positions are cut down to whole pixels by the int cast.
		return new Tuple((int)scoreboard.x, (int)scoreboard.y);
	}
	
	public Tuple getScoreboardDimensions()
	{
		return new Tuple((int)scoreboard.width, (int)scoreboard.height);
	}
	
	public void addPauseButton()
	{
		// Each NinePatch is made from a whole region, so the button art is drawn without
		// stretchable borders.
		NinePatch up = new NinePatch(skin.getRegion(HUDWidgets.HUD_PAUSE_BUTTON_UP));
		NinePatch down = new NinePatch(skin.getRegion(HUDWidgets.HUD_PAUSE_BUTTON_DOWN));
		
		Button.ButtonStyle buttonStyle = new Button.ButtonStyle(up,down, up, 0f, 0f, 0f, 0f);
		// Given the name HUD_PAUSE_BUTTON so that click() can recognise it.
		pauseButton = new Button(buttonStyle, HUDWidgets.HUD_PAUSE_BUTTON);
		pauseButton.x = 732;
		pauseButton.y = 31;	
		pauseButton.setClickListener(this);
		
		MiniGame.gameGroups[Config.GAME_GROUP.HUD.getValue()].addActor(pauseButton);
	}
	
	public void addSpecialJewel()
	{
		if (MiniGame.game.isSpecialJewelPresent())
		{
			specialJewel = MiniGame.game.getSpecialJewelName();
			// The glow is added before the jewel image so that the jewel draws over its glow.
			addSpecialJewelGlow();
			GameAssetManager.TextureAsset specialJewelAsset = GameAssetManager.TextureAsset.get(Jewel.getHUDJewelPath(specialJewel), 0, 0, 110, 109, false);
			specialJewelImage = new TextureAssetImage(specialJewelAsset);
			specialJewelImage.x = 13;
			specialJewelImage.y = 366;
			specialJewelImage.touchable = false;
			MiniGame.gameGroups[Config.GAME_GROUP.HUD.getValue()].addActor(specialJewelImage);
		}
	}
	
	/**
	 * Loads the glow texture at once, so getTextureRegion has data to use. The tint colour is the
	 * special jewel's own colour at alpha 0, and the starting tint is the same colour at alpha 1.
	 * Animated tint is then switched on.
	 */
	public void addSpecialJewelGlow()
	{
		GameAssetManager.TextureAsset specialJewelGlowAsset = GameAssetManager.TextureAsset.get(Jewel.getGlowAssetPath(), false);
		specialJewelGlowAsset.setAsInDisposableAsset();
		specialJewelGlowAsset.load();
		Color jewelColor = Util.getColorFromString(MiniGame.game.getSpecialJewel().tint);
  	specialJewelGlowImage = new TintableAsset(specialJewelGlowAsset.getTextureRegion(), Config.LOW_TIMER_CYCLE ,new Color(jewelColor.r,jewelColor.g,jewelColor.b,0));
  	specialJewelGlowImage.setInitialTint(new Color(jewelColor.r,jewelColor.g,jewelColor.b,1));
  	specialJewelGlowImage.toggleAnimatedTint();
  	specialJewelGlowImage.x = 0;
  	specialJewelGlowImage.y = 360;
  	specialJewelGlowImage.scaleX = 0.5f;
  	specialJewelGlowImage.scaleY = 0.5f;
  	specialJewelGlowImage.touchable = false;
		MiniGame.gameGroups[Config.GAME_GROUP.HUD.getValue()].addActor(specialJewelGlowImage);
	}
	
	public void initBonusTimer()
	{
		// Takes the bar from the current chapter's HUD skin, not from the skin given to the
		// constructor.
		TextureRegion bonusBar = GameAssetLibrary.SkinAssets.getHudSkin(MiniGame.game.currentChapter).getRegion(HUDWidgets.HUD_BONUS_TIMER_BAR);
		barImage = new TintableAsset(bonusBar, Config.LOW_TIMER_CYCLE , Color.RED);
		barImage.x = 749;
		initialBarY = 155;
		// Starts the bar one full height below initialBarY, which is the same position that
		// updateBonustimer gives for a fraction of 1 and that resetBonusTimerImage sets again.
		barImage.y = initialBarY - barImage.height;
		
		bonusTimerDimensions = new Tuple((int)barImage.width, (int)barImage.height);
		bonusTimerCoordinates = new Tuple((int)barImage.x, (int)initialBarY);
		
		MiniGame.gameGroups[Config.GAME_GROUP.HUD.getValue()].addActor(barImage);
	}

	/**
	 * Both warnings change only the bar's tint; reset() clears the tint again through
	 * removeTinting.
	 */
	public void fireLowTimerWarning()
	{
		barImage.toggleAnimatedTint();
	}
	
	public void fireVeryLowTimerWarning()
	{
		barImage.toggleSolidTint();
	}
	
	/**
	 * Switches on animated tint for both the meter frame and the bar; stopTimerGueQuest toggles
	 * both a second time.
	 */
	public void showTimerGUE()
	{
		startTime = Utility.getCurrentEpochTimeMillisOnServer();
		timerGueEnabled = true;
		bonusTimerFrameImage.toggleAnimatedTint();
		barImage.toggleAnimatedTint();
	}
	
	/**
	 * The bonus timer is started only here, after the highlight ends, and then the quest system
	 * and the guided task are told that the timer highlight is done.
	 */
	public void stopTimerGueQuest() 
	{
		if(timerGueEnabled)
		{
			
			timerGueEnabled = false;
			MiniGame.game.jewelGrid.startFlyText();
			bonusTimerFrameImage.toggleAnimatedTint();
			
			barImage.toggleAnimatedTint();
			
			QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, GameEvent.getMgTimerHighlightCompleteEvent());
			MiniGame.game.startGameBonusTimer();
			GuidedTaskGroup.updateGUE();
		}
	}
	
	/**
	 * Despite its name, delta is used as a fraction of the bar height, not as a time step. For
	 * example, with a 100-pixel bar, 0.25 gives y = 155 - 25 = 130, and 1 gives 55.
	 */
	public void updateBonustimer(float delta)
	{
		barImage.y = initialBarY - barImage.height*delta;	
	}
	
	/**
	 * Called only from reset(), after removeTinting, so this toggle starts from a bar with no
	 * tint.
	 */
	private void resetBonusTimerImage()
	{
		barImage.y = initialBarY - barImage.height;
		barImage.toggleAnimatedTint();
	}
	
	public void initSpecialJewelCounter()
	{
		if (MiniGame.game.isSpecialJewelPresent())
		{
			Label.LabelStyle lStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(24.0f,CustomSkin.FontWeight.AVERIABOLD), Color.WHITE);
			// A TickerLabel that starts at "0". Its starting position is saved in jewelCounterX
			// and jewelCounterY for getJewelCounterCoordinates.
			specialJewelCounter = new TickerLabel("0", lStyle);
			specialJewelCounter.x = 68;
			specialJewelCounter.y = 422;
			specialJewelCounter.toggleAutoCentering();
			jewelCounterX = (int) specialJewelCounter.x;
			jewelCounterY = (int) specialJewelCounter.y;
			MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(specialJewelCounter);
		}
	}
	
	public void bumpSpecialJewelCounter(int inc)
	{
                // Ignored when the scoring manager is frozen.
                if (MiniGame.game.isSpecialJewelPresent() && !MiniGame.game.scoringManager.isFrozen()) {
			// The target is the displayed value plus inc. One collection event is sent for each
			// call, whatever the size of inc.
			specialJewelCounter.setTarget(specialJewelCounter.getCurrentVal() + inc);
			QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, GameEvent.getMgJewelCollectionEvent(specialJewel));
		}
	}
	
	public int getSpecialJewelsCount()
	{
		// The presence check comes first, so the counter is never read on levels where it was not
		// created.
		return MiniGame.game.isSpecialJewelPresent() ? specialJewelCounter.getCurrentVal() : 0;
	}
	
	public Tuple getJewelCounterCoordinates()
	{
		return new Tuple(jewelCounterX, jewelCounterY);
	}
	
	protected void fireActivePowerup()
	{
		MiniGame.powerupManager.armPowerup(activePowerup.id);
	}

	/**
	 * Removes the icon, adds the grey button above the coloured one, then adds the inscription
	 * ring again so the ring still draws on top of the grey button.
	 */
	protected void deactivatePowerupButton()
	{
		MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].removeActor(powerupButtonImage);
		MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].removeActor(inscriptionRingImage);
		MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(powerupButtonGrey);
		MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(inscriptionRingImage);
	}
	
	/**
	 * Gold is charged first. If the charge fails, nothing else happens. If it succeeds, the
	 * purchase goes to the server as a negative gold difference. A server failure is only logged,
	 * and the local powerup is still replenished. The buttons switch back only when the manager
	 * reports that the replenish worked.
	 */
	public void replenishBurnDownTimer()
	{
		if (MiniGame.game.chargeResources(DbResource.Resource.GOLD, powerupGoldAmount))
		{
			Map<DbResource.Resource, Integer> resourceDifference = User.getNewResourceDifferenceMap();
			resourceDifference.put(DbResource.Resource.GOLD, -powerupGoldAmount);

			try {
					ServerApi.takeMiniGamePowerUpPurchaseAction(ServerAction.PURCHASE, resourceDifference, MiniGame.level, activePowerup.id,
		      		MasteryManager.getMasteryLevel(AssetHelper.getMinigameLevelObject(MiniGame.level)),true);
			}catch(Exception e) {
				Log.e("Server Action Failed", e.getMessage(), e);
			}

			boolean powerupReplenished = MiniGame.powerupManager.replenishPowerup(activePowerup.id);
			if (powerupReplenished)
			{
				hidePowerupSpeedupButton();
				activatePowerupButton();
			}
		}
	}
	
	/**
	 * Greys out the powerup and offers the paid speedup at the same time.
	 */
	public void startBurnDownTimer()
	{
		deactivatePowerupButton();
		showPowerupSpeedupButton();
	}
	
	/**
	 * Needs speedupButton and powerupGoldAmountLabel, which exist only after
	 * addPowerupSpeedupButton has run. The sparkle sprite goes into the grid's misc layer and
	 * removes itself when its animation finishes.
	 */
	protected void showPowerupSpeedupButton()
	{
		GameAssetManager.TextureAsset sparklesAsset = PackedAsset.get(GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.path, GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.path);
		sparklesAsset.load();
		SpriteActor sparklesActor = new SpriteActor(sparklesAsset,GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.fps, false, true);
		sparklesActor.x = 66;
		sparklesActor.y = 66;
		sparklesActor.scaleX = 1;
		sparklesActor.scaleY = 1;
	  sparklesActor.removeOnCompletion();
		MiniGame.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(sparklesActor);
		
		speedupButton.touchable = true;
		MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(speedupButton);
		MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(powerupGoldAmountLabel);
	}
	
	protected void hidePowerupSpeedupButton()
	{
		MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].removeActor(speedupButton);
		MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].removeActor(powerupGoldAmountLabel);
	}

	protected boolean canArmPowerup()
	{
		// Returns false when there is no manager or the powerup cannot be found there.
		// activePowerup must be set, and click() makes sure of that by calling isPowerupPresent()
		// first.
		return (MiniGame.powerupManager != null && MiniGame.powerupManager.locatePowerup(activePowerup.id) != null) ? MiniGame.powerupManager.locatePowerup(activePowerup.id).canArm() : false;
	}
	
	@Override
	public void click(Actor actor, float x, float y) 
	{
		// Dispatches on the actor's name. An actor without a name is ignored.
		if (actor!= null && actor.name != null)
		{
			// A tap on the powerup counts only if the level has a powerup and the manager says it
			// can be armed; only then is the quest click recorded.
			if (actor.name.equals(HUDWidgets.HUD_POWERUP_BUTTON) && isPowerupPresent() && canArmPowerup())
			{
				fireActivePowerup();
				QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, WidgetId.MATCH3HUDPOWERUPBUTTON, WidgetActivity.CLICK);

			}
			
			if (actor.name.equals(HUDWidgets.HUD_POWERUP_SPEEDUP_BUTTON))
			{
				replenishBurnDownTimer();
				
			}
			
			if (actor.name.equals(HUDWidgets.HUD_PAUSE_BUTTON))
			{
				// Draws the grid, opens the pause popup, then pauses the bonus timer.
				MiniGame.game.jewelGrid.drawGrid();
				MiniGame.game.ShowPauseMenuPopup();
				MiniGame.game.pauseGameBonusTimer();
				SoundManager.play(SoundConfig.SoundName.BUTTONTAP);
			}
		}
	}

	/**
	 * Undoes deactivatePowerupButton. The icon is added again last, so it draws above the
	 * inscription ring.
	 */
	public void activatePowerupButton()
	{
		MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].removeActor(powerupButtonGrey);
	    MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(powerupButtonImage);
	}
	
	/**
	 * Called by the powerup loader when its countdown ends, so the powerup becomes usable without
	 * paying for a speedup.
	 */
	@Override
	public void completed(Action action) 
	{
		activatePowerupButton();
		hidePowerupSpeedupButton();
	}

	public Actor getBonusTimerActor()
	{
		return barImage;
	}
	/**
	 * Scale factors are the current viewport size divided by the default size. Field initialisers
	 * run before the constructor body, so they are set when the constructor uses them. The float
	 * cast keeps the ratio from being cut down by integer division.
	 */
	protected class SpriteRegion
	{
		public float originX = 0;
		public float originY = 0;
		public float rotation = 0;
		public float scaleX = ((float)Config.VIEWPORT_WIDTH) / Config.VIEWPORT_DEFAULT_WIDTH;
		public float scaleY = ((float)Config.VIEWPORT_HEIGHT) / Config.VIEWPORT_DEFAULT_HEIGHT;

		protected TextureRegion region;
		public float x,y,width,height;
		
		public SpriteRegion(TextureRegion region, float x, float y)
		{
			this.region = region;
			// Only the position is scaled; width and height keep the region's pixel size. For
			// example, with a viewport width of 1024 against a default of 800, scaleX is 1.28 and
			// an x of 100 becomes 128.
			this.x = scaleX * x;
			this.y = scaleY * y;
			
			this.width = region.getRegionWidth();
			this.height = region.getRegionHeight();
		}
	}
	
	/**
	 * Each piece is checked for null because pieces tied to the powerup, the icon or the speedup
	 * button may never have been built for the level. Each piece is removed from the layer it was
	 * added to.
	 */
	protected void removePowerupUI()
	{
		if (powerupGreyRingImage != null)
		{
			MiniGame.gameGroups[Config.GAME_GROUP.HUD.getValue()].removeActor(powerupGreyRingImage);
		}
		
		if (powerupLoader != null)
		{
			MiniGame.gameGroups[Config.GAME_GROUP.HUD.getValue()].removeActor(powerupLoader);
		}
		
		if (powerupButton != null)
		{
			MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].removeActor(powerupButton);
		}
		
		if (powerupButtonGrey != null)
		{
			MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].removeActor(powerupButtonGrey);
		}
		
		if (powerupButtonImage != null)
		{
			MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].removeActor(powerupButtonImage);
		}
		
		if (inscriptionRingImage != null)
		{
			MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].removeActor(inscriptionRingImage);
		}
		
		if (speedupButton != null)
		{
			MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].removeActor(speedupButton);
		}
		
		if (powerupGoldAmountLabel != null)
		{
			MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].removeActor(powerupGoldAmountLabel);
		}		
	}
	
	/**
	 * Only the glow and the jewel image are removed; the counter is handled by
	 * resetSpecialJewelCounter.
	 */
	protected void removeSpecialJewelUI()
	{
		if (specialJewelGlowImage != null)
		{
			MiniGame.gameGroups[Config.GAME_GROUP.HUD.getValue()].removeActor(specialJewelGlowImage);
		}
		
		if (specialJewelImage != null)
		{
			MiniGame.gameGroups[Config.GAME_GROUP.HUD.getValue()].removeActor(specialJewelImage);
		}
	}
	
	/**
	 * Keeps the existing ticker and only resets it. The ticker is created here if an earlier level
	 * had no special jewel.
	 */
	protected void resetSpecialJewelCounter()
	{
		if (specialJewelCounter != null)
		{
			specialJewelCounter.reset();
		}
		else
		{
			initSpecialJewelCounter();
		}
	}
	
	/**
	 * In debug builds, logs how many actors each layer holds, which shows any actors left over
	 * from earlier resets.
	 */
	public void reset()
	{
		if (Config.DEBUG)
		{
			Gdx.app.log("MG_HUD","HUD group actors: " + MiniGame.gameGroups[Config.GAME_GROUP.HUD.getValue()].getActors().size());
			Gdx.app.log("MG_HUD","HUD_SCOREBOARD group actors: " + MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].getActors().size());
		}
		
		// Reloads the level for MiniGame.level before rebuilding, so the powerup and special jewel
		// follow the new level. The old actors are removed before the new ones are added, so
		// nothing is added twice.
		level = AssetHelper.getMgLevel(MiniGame.level);
    removePowerupUI();
    removeSpecialJewelUI();
		addPowerupButtonAndTimer();
		addSpecialJewel();
		
		// The tint is cleared before resetBonusTimerImage toggles animated tint, so the bar always
		// starts from the same tint state.
		barImage.removeTinting();
		resetBonusTimerImage();
		resetSpecialJewelCounter();
	}
}
