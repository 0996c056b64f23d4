package com.draviria.match3.Powerups;

import com.draviria.match3.GridShuffler;

/**
 * Shuffles the board through GridShuffler: new jewels in every cell, the bombs kept, revealed
 * column by column on each update until the shuffle is over.
 */
public class PowerupShuffler extends PowerupActor
{
	private boolean shuffling = false;

	public PowerupShuffler()
	{
		super("shuffler");
	}

	@Override
	protected boolean prepare(int userMoveId)
	{
		return GridShuffler.prepare(userMoveId);
	}

	@Override
	protected void animate(int userMoveId)
	{
		GridShuffler.addBombs();
		shuffling = true;
	}

	@Override
	public void update(float deltaTime)
	{
		super.update(deltaTime);
		if (shuffling)
		{
			GridShuffler.throttleAnimation();
			if (GridShuffler.hasFinished())
			{
				GridShuffler.conclude();
				shuffling = false;
				conclude();
			}
		}
	}
}
