/*
 * Clears the whole grid along its diagonals as a celebration. The constructor groups each cell's
 * gravity actor by i + j. Each draw that comes at least 100 ms after the last step pops the first
 * group, forcing every actor in it to disappear and playing its match animation. When no groups
 * are left, the completion listener fires once. Timing uses the wall clock inside draw, so the
 * sweep only moves forward while the actor is being drawn.
 */
package com.draviria.match3;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CelebrationAnimationActor extends Actor {

	private long lastTickTime;
	protected OnActionCompleted completionListener;
	protected boolean callbackFired = false;
	/**
	 * Index is i + j. rows + columns lists are made but the largest index used is rows + columns -
	 * 2, so for an 8×10 grid lists 0–16 are filled and list 17 stays empty, costing one extra 100
	 * ms step.
	 */
	protected List<List<GravityActor>> disappearingActorList;

	public CelebrationAnimationActor() {
		int rows = MiniGame.getJewelGrid().rows;
		int columns = MiniGame.getJewelGrid().columns;
		disappearingActorList = new ArrayList<List<GravityActor>>();

		// one list per diagonal (i + j) of the grid
		for (int i = 0; i < rows + columns; i++) {
			disappearingActorList.add(new ArrayList<GravityActor>());
		}
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				List<GravityActor> currentList = disappearingActorList.get(i + j);
				currentList.add(MiniGame.getJewelGrid().getGravityActor(i, j));
			}
		}
		// Starting the clock here makes the first group wait a full 100 ms.
		lastTickTime = Calendar.getInstance().getTimeInMillis();
	}

	public void setCompletionListener(OnActionCompleted completionListener) {
		this.completionListener = completionListener;
	}

	@Override
	public void draw(SpriteBatch batch, float alpha) {
		long curTick = Calendar.getInstance().getTimeInMillis();
		// At most one group is handled per draw. Null cells are skipped inside the loop.
		if (curTick - lastTickTime >= 100 && disappearingActorList.size() != 0) {
			// play the leading list and remove it
			List<GravityActor> currentList = disappearingActorList.get(0);
			while (currentList.size() != 0) {
				GravityActor gravityActor = currentList
						.remove(0);
				if (gravityActor != null) {
					gravityActor.playDisappearAnimation(MiniGame.getJewelGrid(), true);
					GridShuffler.playMatchAnimation(
							gravityActor.gridIndexI, gravityActor.gridIndexJ,
							gravityActor.tint);
				}
			}
			disappearingActorList.remove(0);
			// The clock resets after each group, so the 100 ms gap is counted from when the last
			// group finished.
			lastTickTime = Calendar.getInstance().getTimeInMillis();

		} else if (disappearingActorList.size() == 0 && completionListener != null
				&& !callbackFired) {
			// we are done with our cycle now. fire the callback once
			completionListener.completed(null);
			// Guards against firing again on later frames, since draw keeps being called after the
			// lists are empty.
			callbackFired = true;
		}
	}

	@Override
	public Actor hit(float x, float y) {
		// Returning null keeps this actor from catching touches meant for the grid.
		return null;
	}

}
