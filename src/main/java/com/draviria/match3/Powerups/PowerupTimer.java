/*
 * Freezes the game bonus timer for a configured number of seconds and raises the score multiplier
 * while it is frozen, showing an ice animation over the HUD bonus timer. prepare reads the
 * properties, pauses the timer and records the fire time. animate shows the ice and applies the
 * multiplier only when the ice is not already on the HUD. draw waits for the freeze to run out,
 * then conclude removes the multiplier, restarts the timer and shatters the ice.
 */
package com.draviria.match3.Powerups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.match3.Animator.ParticleEmitterActor;
import com.draviria.match3.Animator.SpriteActor;
import com.draviria.match3.Config;
import com.draviria.match3.GameAssetLibrary;
import com.draviria.match3.MiniGame;

import java.util.Calendar;

/**
 * The {@link PowerupTimer} class freezes the game bonus timer for a configured amount of time
 * and applies a score multiplier while the timer is frozen.
 * 
 *
 */
public class PowerupTimer extends PowerupActor
{
	/**
	 * Created once in the constructor and reused by every fire; whether it is a child of the
	 * scoreboard group tells isAlreadyActive if a freeze is running.
	 */
	protected SpriteActor frozenActor;
	protected int freezeTime;
	/**
	 * Read again on each prepare, and conclude unsets the value that animate set.
	 */
	protected int multiplier;
	protected long fireTime;
	protected Label label;
	
	public static final String POWERUP_PROPERTY_FREEZETIME = "freeze_time";
	public static final String POWERUP_PROPERTY_MULTIPLIER = "multiplier";
    
    public PowerupTimer()
    {
        super("timer");
        initializeIce();
    }

	@Override
	public void preload()
	{
		GameAssetManager.TextureAsset frozenAsset = PackedAsset.get(GameAssetLibrary.AnimationAssets.POWERUP_TIMER_ICE_ANIMATION.path, GameAssetLibrary.AnimationAssets.POWERUP_TIMER_ICE_ANIMATION.path);
		frozenAsset.load();
		frozenAsset.setAsBlockingAsset();
	}


	protected void initializeIce()
	{
		// Create the ice animation shown over the bonus timer
		GameAssetManager.TextureAsset frozenAsset = PackedAsset.get(GameAssetLibrary.AnimationAssets.POWERUP_TIMER_ICE_ANIMATION.path, GameAssetLibrary.AnimationAssets.POWERUP_TIMER_ICE_ANIMATION.path);
		frozenAsset.load();
		frozenActor = new SpriteActor(frozenAsset, GameAssetLibrary.AnimationAssets.POWERUP_TIMER_ICE_ANIMATION.fps, false, true);
	}
    
    @Override
    public boolean prepare(int userMoveId)
    {	
    	// Retrieve all the powerup properties and get ready to fire the powerup.
    	freezeTime = getPowerupProperty(POWERUP_PROPERTY_FREEZETIME);
    	multiplier = getPowerupProperty(POWERUP_PROPERTY_MULTIPLIER);

    	// Pause the bonus timer.
		MiniGame.game.pauseGameBonusTimer();

    	// Recording the time before animate runs means a fire during a running freeze still
    	// restarts the freeze window, even though animate then adds nothing new.
    	fireTime = Calendar.getInstance().getTimeInMillis();
    	return true;
    }

	protected boolean isAlreadyActive()
	{
		return MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].getActors().contains(frozenActor);
	}

    @Override
    protected void animate(int userMoveId)
	{
		// Prevents stacking: a second fire during a freeze neither adds the ice again nor applies
		// the multiplier twice, so the single unset in conclude stays balanced.
		if(! isAlreadyActive())
		{
			// Centres the ice on the bonus timer, raised 10 units above its vertical middle.
			frozenActor.x = MiniGame.game.hud.bonusTimerCoordinates.getI() + MiniGame.game.hud.bonusTimerDimensions.getI()/2; // For placing the animation correctly
			frozenActor.y = MiniGame.game.hud.bonusTimerCoordinates.getJ() + MiniGame.game.hud.bonusTimerDimensions.getJ()/2 + 10;
			MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(frozenActor);

			// Apply the score multiplier while the timer is frozen.
			MiniGame.game.scoringManager.setGlobalMultiplier(multiplier);
		}

		MiniGame.game.hud.startBurnDownTimer();

    	SoundManager.play(SoundConfig.SoundName.TIMERFREEZE);
    }

	@Override
	protected void conclude()
	{
		// Remove the score multiplier and restart the bonus timer.
		MiniGame.game.scoringManager.unsetGlobalMultiplier(multiplier);
		MiniGame.game.startGameBonusTimer();
		breakIce();
		super.reset();
	}

	protected void breakIce()
	{
		// The shards are centred on the bonus timer but go into the jewel grid effects group,
		// while the ice actor itself is marked for removal.
		ParticleEmitterActor shards = new ParticleEmitterActor(GameAssetLibrary.ParticleAnimationAssets.POWERUP_TIMER_BREAK_ICE.scriptFile, GameAssetLibrary.ParticleAnimationAssets.POWERUP_TIMER_BREAK_ICE.imagesDirectory, GameAssetLibrary.ParticleAnimationAssets.POWERUP_TIMER_BREAK_ICE.isAdditive);
		shards.x =  MiniGame.game.hud.bonusTimerCoordinates.getI() + MiniGame.game.hud.bonusTimerDimensions.getI()/2;
		shards.y =  MiniGame.game.hud.bonusTimerCoordinates.getJ() + MiniGame.game.hud.bonusTimerDimensions.getJ()/2;
		MiniGame.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(shards);
		frozenActor.markToRemove(true);
	}

	@Override
	public void draw(SpriteBatch spriteBatch, float tickDelta)
	{
		long currentTime = Calendar.getInstance().getTimeInMillis();
		// With freeze_time 15, the freeze ends on the first frame more than 15000 ms after the
		// last prepare; while armed is false, draw never concludes.
		if(currentTime - fireTime > freezeTime*1000 && armed)
		{
			conclude();
		}
	}
}
