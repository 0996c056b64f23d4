/*
 * Chooses one jewel id among the free, non-special jewels in prepare, then in animate marks every
 * jewel of that id that it can lock as matched and hands them to the grid's match animations.
 */
package com.draviria.match3.Powerups;

import com.draviria.match3.GravityActor;
import com.draviria.match3.JewelActor;
import com.draviria.match3.JewelGrid;
import com.draviria.match3.MiniGame;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Splashes away every jewel of one colour, picked at random among the free jewels; their tiles
 * turn as in a match, then the board falls and refills.
 */
public class Splasher extends PowerupActor
{
	private String jewelId;

	public Splasher()
	{
		super("splasher");
	}

	@Override
	protected boolean prepare(int userMoveId)
	{
		JewelGrid grid = MiniGame.getJewelGrid();
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < grid.rows; i++)
			for (int j = 0; j < grid.columns; j++)
			{
				GravityActor g = grid.getGravityActor(i, j);
				// An id is added once per jewel, so a colour is picked in proportion to its count:
				// with 6 reds and 2 blues, red comes up 6 times in 8.
				if (g instanceof JewelActor && !g.isSpecial && g.canUse(userMoveId))
					ids.add(((JewelActor) g).jewel.id);
			}
		if (ids.isEmpty())
			return false;
		jewelId = ids.get(new Random().nextInt(ids.size()));
		return true;
	}

	@Override
	protected void animate(int userMoveId)
	{
		JewelGrid grid = MiniGame.getJewelGrid();
		for (int i = 0; i < grid.rows; i++)
			for (int j = 0; j < grid.columns; j++)
			{
				GravityActor g = grid.getGravityActor(i, j);
				// Only jewels this move manages to lock are marked; the others stay on the board.
				if (g instanceof JewelActor && !g.isSpecial && ((JewelActor) g).jewel.id.equals(jewelId) && g.getLock(userMoveId, false, false))
					((JewelActor) g).matched = true;
			}
		grid.playMatchAnimations(userMoveId, true);
		conclude();
	}
}
