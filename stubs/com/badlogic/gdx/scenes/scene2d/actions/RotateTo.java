// Stand-in for the old libGDX (0.9.x) scene2d: only the members this project uses.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class RotateTo extends AnimationAction {
	protected float rotation, start;

	/**
	 * Each call builds a new action, where libGDX takes one from its pool.
	 */
	public static RotateTo $(float rotation, float duration) {
		RotateTo action = new RotateTo();
		action.rotation = rotation;
		action.setDuration(duration);
		return action;
	}

	@Override
	public void setTarget(Actor actor) {
		target = actor;
		start = actor.rotation;
		restart();
	}

	@Override
	public void act(float delta) {
		float alpha = createInterpolatedAlpha(delta);
		if (done) {
			target.rotation = rotation;
		} else {
			target.rotation = start + (rotation - start) * alpha;
		}
	}
}
