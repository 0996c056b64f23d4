// Stand-in for the old libGDX (0.9.x) scene2d: only the members this project uses.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class FadeTo extends AnimationAction {
	protected float alpha, start;

	/**
	 * Each call builds a new action, where libGDX takes one from its pool.
	 */
	public static FadeTo $(float alpha, float duration) {
		FadeTo action = new FadeTo();
		action.alpha = alpha;
		action.setDuration(duration);
		return action;
	}

	@Override
	public void setTarget(Actor actor) {
		target = actor;
		start = actor.color.a;
		restart();
	}

	@Override
	public void act(float delta) {
		float alpha = createInterpolatedAlpha(delta);
		if (done) {
			target.color.a = this.alpha;
		} else {
			target.color.a = start + (this.alpha - start) * alpha;
		}
	}
}
