/*
 * Finds every tile that can hold a jewel, doesn't move it and isn't flagged TILE_FLIP_OFF, turns
 * each once, then runs gravity a single time for the whole board.
 */
package com.draviria.match3.Powerups;

import com.draviria.match3.Config;
import com.draviria.match3.JewelGrid;
import com.draviria.match3.Match3TileActor;
import com.draviria.match3.MiniGame;

import java.util.ArrayList;
import java.util.List;

/**
 * Chops once at every tile that locks its jewel in (chains, ice), then lets the freed jewels
 * fall.
 */
public class Axe extends PowerupActor
{
	private final List<Match3TileActor> tiles = new ArrayList<Match3TileActor>();

	public Axe()
	{
		super("axe");
	}

	@Override
	protected boolean prepare(int userMoveId)
	{
		JewelGrid grid = MiniGame.getJewelGrid();
		tiles.clear();
		for (int i = 0; i < grid.rows; i++)
			for (int j = 0; j < grid.columns; j++)
			{
				Match3TileActor tile = grid.getTile(i, j);
				if (tile.canHoldJewel() && !tile.movesJewel() && !Config.TILE_FLIP_OFF.equals(tile.mgtile.flipcondition))
					tiles.add(tile);
			}
		// With no qualifying tile the powerup has nothing to act on, so prepare reports false.
		return !tiles.isEmpty();
	}

	@Override
	protected void animate(int userMoveId)
	{
		for (Match3TileActor tile : tiles)
			tile.turnTile();
		// Gravity runs after all the turns, so the freed jewels fall in one pass.
		MiniGame.getJewelGrid().playGravity(userMoveId);
		conclude();
	}
}
