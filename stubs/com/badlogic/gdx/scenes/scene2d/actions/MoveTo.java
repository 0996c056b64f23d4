// Stand-in for the old libGDX (0.9.x) scene2d: only the members this project uses.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class MoveTo extends AnimationAction {
	protected float x, y, startX, startY;

	/**
	 * Each call builds a new action, where libGDX takes one from its pool.
	 */
	public static MoveTo $(float x, float y, float duration) {
		MoveTo action = new MoveTo();
		action.x = x;
		action.y = y;
		action.setDuration(duration);
		return action;
	}

	@Override
	public void setTarget(Actor actor) {
		target = actor;
		startX = actor.x;
		startY = actor.y;
		restart();
	}

	@Override
	public void act(float delta) {
		float alpha = createInterpolatedAlpha(delta);
		if (done) {
			target.x = x;
			target.y = y;
		} else {
			target.x = startX + (x - startX) * alpha;
			target.y = startY + (y - startY) * alpha;
		}
	}
}
