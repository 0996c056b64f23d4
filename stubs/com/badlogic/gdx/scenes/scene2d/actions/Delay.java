// Stand-in for the old libGDX (0.9.x) scene2d: only the members this project uses.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Actor;

/** Only waits. */
public class Delay extends AnimationAction {
	public static Delay $(float duration) {
		Delay action = new Delay();
		action.setDuration(duration);
		return action;
	}

	@Override
	public void setTarget(Actor actor) {
		target = actor;
		restart();
	}

	@Override
	public void act(float delta) {
		createInterpolatedAlpha(delta);
	}
}
