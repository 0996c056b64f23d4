package com.draviria.match3.Powerups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.match3.Animator.ParticleEmitterActor;
import com.draviria.match3.Animator.SpriteActor;
import com.draviria.match3.Config;
import com.draviria.match3.GameAssetLibrary;
import com.draviria.match3.Match3TileActor;
import com.draviria.match3.MiniGame;
import com.draviria.match3.Tuple;
import com.draviria.match3.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * This class represents a powerup that creates a wind storm effect that clears the tiles of a randomly selected row
 * as it sweeps across the board.
 * 
 *
 */
public class PowerupWindstorm extends PowerupActor implements OnActionCompleted
{
	protected SpriteActor fireballActor;
	protected ParticleEmitterActor windstormPE;
	protected List<Tuple> tiles = new ArrayList<Tuple>();
	private int selectedRow;
	
	/**
	 * The number of tiles to turn
	 */
	public static final String POWERUP_PROPERTY_TILES_TO_TURN = "tilestoturn";
	
	public PowerupWindstorm()
	{
		super("windstorm");
	}

	@Override
	protected boolean prepare(int userMoveId)
	{
		getPowerupProperty(POWERUP_PROPERTY_TILES_TO_TURN);
		tiles.clear();

		Random random = new Random();
		// A row is picked uniformly from 0 to rows - 1 on each prepare. tiles collects (row,
		// column) pairs from left to right.
		selectedRow = random.nextInt(MiniGame.game.jewelGrid.rows);

		for(int j = 0; j < MiniGame.getJewelGrid().columns; j++)
		{
			Match3TileActor tile = MiniGame.getJewelGrid().getTile(selectedRow, j);

			if(tile != null)
			{
				// Empty cells and "tile_null" placeholders are not collected, so only real tiles
				// get cleared.
				if(! tile.getName().equals("tile_null"))
				{
					tiles.add(new Tuple(selectedRow, j));
				}
			}
		}
		return true;
	}

	@Override
	protected void animate(int userMoveId)
	{
		windstormPE = new ParticleEmitterActor(GameAssetLibrary.ParticleAnimationAssets.POWERUP_WINDSTORM_ANIMATION.scriptFile, GameAssetLibrary.ParticleAnimationAssets.POWERUP_WINDSTORM_ANIMATION.imagesDirectory, GameAssetLibrary.ParticleAnimationAssets.POWERUP_WINDSTORM_ANIMATION.isAdditive);

		// Position the particle emitter to begin off board area, in the same row as the first tile.
		windstormPE.x = Util.getXCoordinateFromTileIndex(0) + 28 - 56; // For placing the animation one tile before the first column
		windstormPE.y = Util.getYCoordinateFromTileIndex(selectedRow) + 28;
		MoveTo move = MoveTo.$(Util.getXCoordinateFromTileIndex(9) + 28 + 0, Util.getYCoordinateFromTileIndex(selectedRow) + 28, 1.0f);
		windstormPE.action(move);

		MiniGame.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(windstormPE);
		SoundManager.play(SoundConfig.SoundName.WINDSTORMPOWERUP);
	}

	@Override
	public void preload()
	{
		// Preloads all the assets that are needed for this powerup.
		new ParticleEmitterActor(GameAssetLibrary.ParticleAnimationAssets.POWERUP_WINDSTORM_ANIMATION.scriptFile, GameAssetLibrary.ParticleAnimationAssets.POWERUP_WINDSTORM_ANIMATION.imagesDirectory, GameAssetLibrary.ParticleAnimationAssets.POWERUP_WINDSTORM_ANIMATION.isAdditive);
	}


	@Override
	public void draw(SpriteBatch spriteBatch, float tickDelta)
	{
		// Check if the particle emitter has already passed that tile. If so, remove that tile.
		for(int i = 0; i < tiles.size(); i++)
		{
			// A tile is cleared once the emitter's x passes its column's x coordinate. Since tiles
			// is in column order, clearing proceeds left to right.
			if(windstormPE.x > Util.getXCoordinateFromTileIndex(tiles.get(i).getJ()))
			{
				annhilateGridBlock(userMoveId, tiles.get(i).getI(), tiles.get(i).getJ());
				tiles.remove(i);
			}
		}

		// conclude runs once every collected tile has been removed from the list.
		if(tiles.size() == 0)
		{
			conclude();
		}
	}


    @Override
    public void completed(Action source)
    {
        fireballActor.markToRemove(true);
    }
}
