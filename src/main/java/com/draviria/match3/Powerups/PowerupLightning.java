/*
 * Lightning powerup. prepare draws random columns until one holds a tile whose id is not
 * tile_null, giving up after MAX_ATTEMPTS draws. animate adds a lightning sprite over that column
 * and destroys rows 6 down to 0 in it through annhilateGridBlock. Completion of the sprite's
 * action calls completed, which concludes the firing.
 */
package com.draviria.match3.Powerups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.match3.Animator.ParticleEmitterActor;
import com.draviria.match3.Animator.SpriteActor;
import com.draviria.match3.Config;
import com.draviria.match3.GameAssetLibrary;
import com.draviria.match3.JewelGrid;
import com.draviria.match3.Match3TileActor;
import com.draviria.match3.MiniGame;
import com.draviria.match3.Util;

import java.util.Random;

public class PowerupLightning extends PowerupActor implements OnActionCompleted
{	
	/**
	 * Upper bound on column draws. Draws may repeat a column.
	 */
	public static final int MAX_ATTEMPTS=20;
	protected ParticleEmitterActor lightningPE;
	protected int column;
	protected boolean[] hasVisited;
	protected long timeElapsed = 0;
	protected long lastTickTime;
	protected int startY = Util.getXCoordinateFromTileIndex(9) + 28;
	protected int fallDistance = Util.getXCoordinateFromTileIndex(9) + 28 + 600;
	protected int attempts = 0;
	
	public PowerupLightning()
	{
		super("lightning");
	}
	
	@Override
    public boolean prepare(final int userMoveId) 
	{
		boolean result = false;
		attempts=0;
		while(true)
		{
			// Pre-increment lets exactly 20 draws run. The 21st pass breaks with result still
			// false, so fire removes the user move.
			if(++attempts>MAX_ATTEMPTS)
			{
				Gdx.app.log(this.getClass().toString(), "Max attempts reached");
				break;
			}
			Random rand = new Random();
			// Kept in the field so animate strikes the column prepare accepted.
			column = rand.nextInt(JewelGrid.jewelGrid.columns);
			int i;
			//look for a non-null tile in the selected column
			for(i=0; i<JewelGrid.jewelGrid.rows ;i++)
			{
				Match3TileActor currentTile = JewelGrid.jewelGrid.getTile(i,column);
				if(!currentTile.mgtile.id.equals("tile_null"))
				{
					break;
				}
			}
			//if i== rows it means all rows are null
			if(i != JewelGrid.jewelGrid.rows)
			{
				// The row scan broke early on a non-null tile, so the column is accepted.
				result= true;
				break;				
			}
		}
		return result;
	}
	
	@Override
	public void preload() 
	{
		GameAssetManager.TextureAsset particleTexture = PackedAsset.get(GameAssetLibrary.AnimationAssets.POWERUP_LIGHTNING_ANIMATION.path, 
				GameAssetLibrary.AnimationAssets.POWERUP_LIGHTNING_ANIMATION.path);
		particleTexture.load();
		
		// Only preload marks the texture as a blocking asset; animate just loads it.
		particleTexture.setAsBlockingAsset();
	}
	
	@Override
	protected void animate(final int userMoveId)
	{			
		GameAssetManager.TextureAsset particleTexture = PackedAsset.get(GameAssetLibrary.AnimationAssets.POWERUP_LIGHTNING_ANIMATION.path, 
				GameAssetLibrary.AnimationAssets.POWERUP_LIGHTNING_ANIMATION.path);
		particleTexture.load();
		
		SpriteActor lightningActor =  new SpriteActor(particleTexture,
				GameAssetLibrary.AnimationAssets.POWERUP_LIGHTNING_ANIMATION.fps,false,true);
		
		lightningActor.x = Util.getXCoordinateFromTileIndex(column) + 28;
		lightningActor.y = Util.getYCoordinateFromTileIndex(3) + 28;
		
		lightningActor.removeOnCompletion();
		// The firing ends through this action callback, not through the per-cell destruction
		// below.
		lightningActor.setOnActionCompleted(this);
		
		MiniGame.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(lightningActor);		
			
		// Rows 6 down to 0 are hit whatever they hold. prepare guaranteed only one non-null tile
		// in the column.
		for(int i=6;i>=0;i--)
		{	
			eliminatedActorsList.add(MiniGame.getJewelGrid().getBlock(i, column));
			annhilateGridBlock(userMoveId, i, column);			
		}
		
		// The sound plays once, after every cell has been handled.
		SoundManager.play(SoundConfig.SoundName.LIGHTNINGPOWERUP);
	}

	@Override
	public void completed(Action action) {
		conclude();
		
	}
}
