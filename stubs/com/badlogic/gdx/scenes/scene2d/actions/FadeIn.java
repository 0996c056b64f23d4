// Stand-in for the old libGDX (0.9.x) scene2d: only the members this project uses.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class FadeIn extends AnimationAction {
	protected float start;

	public static FadeIn $(float duration) {
		FadeIn action = new FadeIn();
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
		target.color.a = done ? 1 : start + (1 - start) * alpha;
	}
}
