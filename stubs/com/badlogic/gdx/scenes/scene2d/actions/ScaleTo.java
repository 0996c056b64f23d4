// Stand-in for the old libGDX (0.9.x) scene2d: only the members this project uses.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class ScaleTo extends AnimationAction {
	protected float scaleX, scaleY, startX, startY;

	/**
	 * Each call builds a new action, where libGDX takes one from its pool.
	 */
	public static ScaleTo $(float scaleX, float scaleY, float duration) {
		ScaleTo action = new ScaleTo();
		action.scaleX = scaleX;
		action.scaleY = scaleY;
		action.setDuration(duration);
		return action;
	}

	@Override
	public void setTarget(Actor actor) {
		target = actor;
		startX = actor.scaleX;
		startY = actor.scaleY;
		restart();
	}

	@Override
	public void act(float delta) {
		float alpha = createInterpolatedAlpha(delta);
		if (done) {
			target.scaleX = scaleX;
			target.scaleY = scaleY;
		} else {
			target.scaleX = startX + (scaleX - startX) * alpha;
			target.scaleY = startY + (scaleY - startY) * alpha;
		}
	}
}
