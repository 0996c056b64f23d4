/*
 * Picks a random occupied cell in prepare, then in animate plays the bomb explosion and sound
 * there and clears the 3 x 3 block around it with annhilateGridBlock. The chosen row and column
 * are kept in fields between the two calls, so animate relies on a prepare that returned true.
 */
package com.draviria.match3.Powerups;

import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.match3.Animator.ParticleEmitterActor;
import com.draviria.match3.Config;
import com.draviria.match3.GameAssetLibrary;
import com.draviria.match3.JewelGrid;
import com.draviria.match3.MiniGame;
import com.draviria.match3.ParticleAnimationAsset;
import com.draviria.match3.Tuple;
import com.draviria.match3.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Blows up the 3 x 3 cells around a piece picked at random: their pieces go and their tiles turn.
 */
public class Dynamite extends PowerupActor
{
	private int row, column;

	public Dynamite()
	{
		super("dynamite");
	}

	@Override
	protected boolean prepare(int userMoveId)
	{
		JewelGrid grid = MiniGame.getJewelGrid();
		List<Tuple> cells = new ArrayList<Tuple>();
		for (int i = 0; i < grid.rows; i++)
			for (int j = 0; j < grid.columns; j++)
				if (grid.getGravityActor(i, j) != null)
					cells.add(new Tuple(i, j));
		if (cells.isEmpty())
			return false;
		// Each occupied cell is equally likely: with 40 occupied cells, each has a 1 in 40 chance.
		Tuple cell = cells.get(new Random().nextInt(cells.size()));
		row = cell.getI();
		column = cell.getJ();
		return true;
	}

	@Override
	protected void animate(int userMoveId)
	{
		ParticleAnimationAsset asset = GameAssetLibrary.ParticleAnimationAssets.BOMB_EXPLOSION_ANIMATION;
		ParticleEmitterActor blast = new ParticleEmitterActor(asset.scriptFile, asset.imagesDirectory, asset.isAdditive);
		// The blast is shifted 28 pixels right and up from the tile's coordinates.
		blast.x = Util.getXCoordinateFromTileIndex(column) + 28;
		blast.y = Util.getYCoordinateFromTileIndex(row) + 28;
		MiniGame.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(blast);
		SoundManager.play(SoundConfig.SoundName.LARGEBOMB);

		// From the top row down: each blast lets the pieces above fall in at once, never those below.
		for (int i = row + 1; i >= row - 1; i--)
			for (int j = column - 1; j <= column + 1; j++)
				if (MiniGame.getJewelGrid().getTile(i, j) != null)
					annhilateGridBlock(userMoveId, i, j);
		conclude();
	}
}
