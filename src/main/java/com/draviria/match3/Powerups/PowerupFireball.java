/*
 * Fireball powerup. prepare locks the gravity actor of each grid block it can, keeps either a
 * tapped cell or a random subset as targets, and releases the rest. animate plays a fireball
 * sprite over each target and destroys it through annhilateGridBlock. Only the first sprite
 * carries the completion listener, so onFinish, and with it conclude, runs once per firing.
 */
package com.draviria.match3.Powerups;

import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.match3.Animator.AnimationTasks;
import com.draviria.match3.Animator.SpriteActor;
import com.draviria.match3.Block;
import com.draviria.match3.Config;
import com.draviria.match3.GameAssetLibrary;
import com.draviria.match3.MiniGame;
import com.draviria.match3.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Hits the tapped cell when one was pushed (and its gravity actor could be locked), else random
 * blocks whose gravity actor could be locked. The first sprite's completion ends the powerup.
 */
public class PowerupFireball extends PowerupActor implements AnimationTasks
{
	/**
	 * Property key for how many random blocks a firing without a usable tap targets.
	 */
	public static final String POWERUP_PROPERTY_TILES_TO_TURN = "tilestoturn";
	
	GameAssetManager.TextureAsset fireballAsset = null;

	public PowerupFireball()
	{
		super("fireball");
	}
	
	@Override
    protected boolean prepare(final int userMoveId)
    {
		int tilesToTurn = getPowerupProperty(POWERUP_PROPERTY_TILES_TO_TURN);

		List<Block> freeBlocks = new ArrayList<Block>();
		for (int i = 0; i < MiniGame.getJewelGrid().rows; i++) 
		{
			for(int j = 0; j< MiniGame.getJewelGrid().columns; j++)
			{
				Block block = MiniGame.getJewelGrid().getBlock(i,j);
				// A successful lock is held for this move. Blocks that are not chosen are released
				// at the end.
				if (block.lockGravityActor(userMoveId, false, false))
				{
					freeBlocks.add(block);
				}
			}
		}

		int rand;
		Random random; 

		// With no lockable block the firing fails, and fire then removes the user move.
		if(freeBlocks.size() <= 0)
		{
			return false;
		}

		// A tapped cell, when one was pushed, is the only target.
		if (!pushedData.isEmpty())
		{
			eliminatedActorsList.clear();
			Block target = MiniGame.getJewelGrid().getBlock(pushedData.get(0).getI(), pushedData.remove(0).getJ());
			// A tapped cell that could not be locked leaves tilesToTurn unchanged, so random picks
			// follow instead.
			if (freeBlocks.remove(target))
			{
				eliminatedActorsList.add(target);
				// Zero skips the random loop, so the tap is the only target.
				tilesToTurn = 0;
			}
		}

		// Picks are removed as they are chosen, so they are distinct and capped by the free count.
		// For example, 10 free blocks and tilestoturn 3 give 3 targets and 7 releases.
		for(int i=0;i<tilesToTurn && freeBlocks.size() > 0;i++)
		{
			do
			{
				random = new Random();
				rand = random.nextInt(freeBlocks.size());
			}	
			while(rand < 0);

			Block block = freeBlocks.remove(rand);
			eliminatedActorsList.add(block);
		}

		while(freeBlocks.size()!=0)
		{
			Block block = freeBlocks.remove(0);
			// Gives back every lock not kept as a target.
			block.releaseGravityActor(userMoveId);
		}
		
		return true;
    }
    
	@Override
	protected void animate(final int userMoveId)
	{
		for(int i=0; i<eliminatedActorsList.size(); i++)
		{
			int row = eliminatedActorsList.get(i).gridIndexI;
			int column = eliminatedActorsList.get(i).gridIndexJ;
			
			SpriteActor fireballActor = new SpriteActor(getFireballAsset(), 
				GameAssetLibrary.AnimationAssets.POWERUP_FIREBALL_ANIMATION.fps,false,true);
			
			fireballActor.x = Util.getXCoordinateFromTileIndex(column) + 28 - 5; 
			fireballActor.y = Util.getYCoordinateFromTileIndex(row) + 56;
			
			fireballActor.scaleX = 1.2f;fireballActor.scaleY = 1.1f;
			
			fireballActor.setFinishCallbackAt(0.5f);
				
			fireballActor.removeOnCompletion();
		
			// One listener suffices, since attaching it to every sprite would conclude several
			// times.
			if(i==0)
			{
				fireballActor.setCompletionListener(this);
			}
			
			MiniGame.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(fireballActor);
			
			// The cell is destroyed at once, while its sprite is still playing.
			annhilateGridBlock(userMoveId, 
				eliminatedActorsList.get(i).gridIndexI,eliminatedActorsList.get(i).gridIndexJ);
		}	
		
		SoundManager.play(SoundConfig.SoundName.FIREBALLPOWERUP);
	}

	@Override
	public void onFinish() 
	{
		conclude();
	}

	@Override
	public void onHalfFinish() 
	{		
	}
	
	@Override
	public void preload() 
	{
		getFireballAsset();
	}
	
	private GameAssetManager.TextureAsset getFireballAsset()
	{
		// The asset is fetched once and cached, but load is still called on every use.
		if(fireballAsset == null){			
			fireballAsset = PackedAsset.get(GameAssetLibrary.AnimationAssets.POWERUP_FIREBALL_ANIMATION.path, GameAssetLibrary.AnimationAssets.POWERUP_FIREBALL_ANIMATION.path);
		}
		fireballAsset.load();
		return fireballAsset;
	}
}
