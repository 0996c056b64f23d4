/*
 * Runs a timed score multiplier powerup. Firing raises the global score multiplier and shows a
 * burning animation on the scoreboard. It also flies a multiplier badge from the HUD corner to the
 * board centre, then into the scoreboard. prepare reads the active duration, animate applies the
 * factor and starts the clock, and draw checks the clock on every frame. Once the duration has
 * passed, draw calls conclude, which undoes the factor built up since the last conclude. factorSet
 * links animate to conclude, so repeated fires are undone together in one call.
 */
package com.draviria.match3.Powerups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.match3.Animator.SpriteActor;
import com.draviria.match3.Config;
import com.draviria.match3.GameAssetLibrary;
import com.draviria.match3.MiniGame;
import com.draviria.match3.PivotedAsset;
import com.draviria.match3.Util;

import java.util.Calendar;

public class PowerupMultiplier extends PowerupActor implements OnActionCompleted
{
    /**
     * The duration of the active time of the powerup
     */
    public static final String POWERUP_PROPERTY_ACTIVE_FOR = "active_for";

    /**
     * Holds the glow and the badge so they move, scale and fade as one unit, first through the
     * actions set in animateMultiplier and then through those set in completed.
     */
    protected Group multiplierImageGroup = new Group();
    protected PivotedAsset multiplierGlow;
    protected PivotedAsset multiplier;
    protected SpriteActor scoreboardFire;
    protected long startTime;
    /**
     * Active duration in seconds, read from the active_for property in prepare; draw multiplies it
     * by 1000 to compare with elapsed milliseconds.
     */
    protected int activeForTime;
    // The factor set by the fires since the last conclude: a re-fire while active multiplies it again.
    protected float factorSet = 1;

    /**
     * The multiplier type.
     *
     * @return a number indicating the multiplier value
     */
    protected float getMultiplier()
    {
        // Takes the factor from the type name, so any other type yields 1, which leaves both the
        // score and factorSet unchanged.
        return (type.equals("multiplier_x2") ? 2.0f :
                (type.equals("multiplier_x3") ? 3.0f :
                        (type.equals("multiplier_x4") ? 4.0f :
                                (type.equals("multiplier_x5") ? 5.0f : 1.0f))));
    }

    /**
     * This method loads the image that is animated when the multiplier is fired.
     *
     * @return {@link GameAssetManager.TextureAsset} is the image that corresponds to the multiplier type,
     * or <code>null</code> for an unknown type.
     */
    protected GameAssetManager.TextureAsset getAnimationPatch()
    {
        // Each known type loads the top-left 256 by 256 region of its own image; an unknown type
        // matches no branch and the method returns null.
        GameAssetManager.TextureAsset asset = null;
        if (type.equals("multiplier_x2"))
        {
            asset = GameAssetManager.TextureAsset.get("ui/minigame_assets/match3hudpowerupx2high.png", 0, 0, 256, 256, false);
            asset.load();
        }
        else if(type.equals("multiplier_x3"))
        {
            asset = GameAssetManager.TextureAsset.get("ui/minigame_assets/match3hudpowerupx3high.png", 0, 0, 256, 256, false);
            asset.load();
        }
        else if(type.equals("multiplier_x4"))
        {
            asset = GameAssetManager.TextureAsset.get("ui/minigame_assets/match3hudpowerupx4high.png", 0, 0, 256, 256, false);
            asset.load();
        }
        else if (type.equals("multiplier_x5"))
        {
            asset = GameAssetManager.TextureAsset.get("ui/minigame_assets/match3hudpowerupx5high.png", 0, 0, 256, 256, false);
            asset.load();
        }
        return asset;
    }


    /**
     * Create a new instance of the {@link PowerupMultiplier} object. The specifics of the multiplier depend on the
     * type argument.
     *
     * @param multiplierType is the type of multiplier we want to instantiate.
     */
    public PowerupMultiplier(String multiplierType)
    {
        super(multiplierType);
    }


    @Override
    protected boolean prepare(int userMoveId)
    {
        // Only the duration is read here; returning true lets the fire go ahead, while the timing
        // itself starts in animate.
        activeForTime = getPowerupProperty(POWERUP_PROPERTY_ACTIVE_FOR);
        return true;
    }


    @Override
    protected void conclude()
    {
        // Unsets every factor that animate set since the last conclude.
        MiniGame.game.scoringManager.unsetGlobalMultiplier(factorSet);
        // Resetting to 1 makes the next animate treat the powerup as idle, so it does not try to
        // remove a fire actor that conclude has already marked.
        factorSet = 1;
        scoreboardFire.markToRemove(true);
        super.reset();
    }


    @Override
    protected void animate(int userMoveId)
    {
        GameAssetManager.TextureAsset multiplierFireAsset = PackedAsset.get(GameAssetLibrary.AnimationAssets.POWERUP_MULTIPLIER_FIRE_ANIMATION.path, GameAssetLibrary.AnimationAssets.POWERUP_MULTIPLIER_FIRE_ANIMATION.path);
        multiplierFireAsset.load();
        if (factorSet != 1)
            scoreboardFire.markToRemove(true); // re-fired while active: the new fire replaces the burning one
        scoreboardFire = new SpriteActor(multiplierFireAsset, GameAssetLibrary.AnimationAssets.POWERUP_MULTIPLIER_FIRE_ANIMATION.fps, true, true);
        // Centres the fire on the scoreboard: for a scoreboard at x 100 that is 200 wide, x
        // becomes 200, and y sits 5 above the vertical middle.
        scoreboardFire.x = MiniGame.game.hud.getScoreBoardCoordinates().getI() + MiniGame.game.hud.getScoreboardDimensions().getI()/2 + 0; // For placing the animation correctly
        scoreboardFire.y = MiniGame.game.hud.getScoreBoardCoordinates().getJ() + MiniGame.game.hud.getScoreboardDimensions().getJ()/2 + 5;
        scoreboardFire.scaleX = 1.2f;
        scoreboardFire.scaleY = 1.0f;
        MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(scoreboardFire);
        // Restarting the clock on every fire means draw measures the active time from the latest
        // fire, so a re-fire extends the window.
        startTime = Calendar.getInstance().getTimeInMillis();
        MiniGame.game.hud.startBurnDownTimer();
        // The new factor is applied and also folded into factorSet: an x3 fired twice before
        // concluding leaves factorSet at 9, which conclude passes to unsetGlobalMultiplier in one
        // call.
        MiniGame.game.scoringManager.setGlobalMultiplier(getMultiplier());
        factorSet *= getMultiplier();
        animateMultiplier();

        SoundManager.play(SoundConfig.SoundName.MULTIPLIERPOWERUP);
    }


    protected void animateMultiplier()
    {
        GameAssetManager.TextureAsset textureAsset = getAnimationPatch();
        // Pivots both copies at the centre of the region, 128 by 128 for a 256-wide region, so
        // scaling grows and shrinks them about their middle.
        multiplier = new PivotedAsset(textureAsset, textureAsset.getTextureRegion().getRegionWidth()/2, textureAsset.getTextureRegion().getRegionHeight()/2);
        multiplierGlow = new PivotedAsset(textureAsset, textureAsset.getTextureRegion().getRegionWidth()/2, textureAsset.getTextureRegion().getRegionHeight()/2);

        // The group starts near the lower left at one fifth size; the target adds 28 to the middle
        // tile's coordinates, whose index is the integer half of columns or rows, for example
        // column 4 of 8.
        multiplierImageGroup.x = 70;
        multiplierImageGroup.y = 70;
        multiplierImageGroup.scaleX = .2f;
        multiplierImageGroup.scaleY = .2f;

        // The glow is added before the badge, so it is drawn behind it and shows as a halo when it
        // grows in completed.
        multiplierImageGroup.addActor(multiplierGlow);
        multiplierImageGroup.addActor(multiplier);
        // Move, grow and fade-in run together over 0.3 s; registering this object as the
        // completion listener starts the second phase in completed.
        multiplierImageGroup.action(
                com.badlogic.gdx.scenes.scene2d.actions.Parallel.$(// Parallel
                    com.badlogic.gdx.scenes.scene2d.actions.MoveTo.$(Util.getXCoordinateFromJewelIndex(MiniGame.getJewelGrid().columns/2) + 28, Util.getYCoordinateFromJewelIndex(MiniGame.getJewelGrid().rows/2) + 28, .3f),
                    com.badlogic.gdx.scenes.scene2d.actions.ScaleTo.$(1, 1, .3f),
                    com.badlogic.gdx.scenes.scene2d.actions.FadeIn.$(.3f)
                ).setCompletionListener(this)
                );


        MiniGame.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(multiplierImageGroup);
    }

    @Override
    public void draw(SpriteBatch spriteBatch, float tickDelta)
    {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // With active_for 10, conclude runs on the first frame that comes more than 10000 ms after
        // the latest fire.
        if(currentTime - startTime > activeForTime*1000)
        {
            conclude();
        }
    }

    @Override
    public void completed(Action source)
    {
        // The glow grows to 1.3 times its size and fades over one second while the badge stays at
        // the board centre.
        multiplierGlow.action(
                com.badlogic.gdx.scenes.scene2d.actions.Parallel.$(// Parallel
                        com.badlogic.gdx.scenes.scene2d.actions.ScaleTo.$(1.3f, 1.3f, 1),
                        com.badlogic.gdx.scenes.scene2d.actions.FadeOut.$(1)
                ));

        // After a one second delay that matches the glow, the whole group shrinks to nothing and
        // fades out. At the same time, over 0.3 s, it moves to the scoreboard centre, where the
        // fire animation is burning.
        multiplierImageGroup.action(
                com.badlogic.gdx.scenes.scene2d.actions.Sequence.$(
                        com.badlogic.gdx.scenes.scene2d.actions.Delay.$(1),
                        com.badlogic.gdx.scenes.scene2d.actions.Parallel.$(// Parallel
                                com.badlogic.gdx.scenes.scene2d.actions.MoveTo.$(MiniGame.game.hud.getScoreBoardCoordinates().getI() + MiniGame.game.hud.getScoreboardDimensions().getI()/2, MiniGame.game.hud.getScoreBoardCoordinates().getJ() + MiniGame.game.hud.getScoreboardDimensions().getJ()/2, .3f),
                                com.badlogic.gdx.scenes.scene2d.actions.FadeOut.$(.3f),
                                com.badlogic.gdx.scenes.scene2d.actions.ScaleTo.$(0,0, .3f)
                        )));
    }

    /**
     * Image names without folder or extension, matching the per-type files that getAnimationPatch
     * loads.
     */
    public static class PowerupWidget
    {
        public static final String POWERUP_MULTIPLIER_X2_IMAGE = "match3hudpowerupx2high";
        public static final String POWERUP_MULTIPLIER_X3_IMAGE = "match3hudpowerupx3high";
        public static final String POWERUP_MULTIPLIER_X4_IMAGE = "match3hudpowerupx4high";
        public static final String POWERUP_MULTIPLIER_X5_IMAGE = "match3hudpowerupx5high";
    }
}
