// Stand-in for the old libGDX (0.9.x) scene2d: only the members this project uses.
package com.badlogic.gdx.scenes.scene2d.actions;

/** A FadeTo whose end is fixed at alpha 1. */
public class FadeIn extends FadeTo {

	public static FadeIn $(float duration) {
		FadeIn action = new FadeIn();
		action.alpha = 1;
		action.setDuration(duration);
		return action;
	}
}
