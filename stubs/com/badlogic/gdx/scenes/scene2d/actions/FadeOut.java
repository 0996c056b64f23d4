// Stand-in for the old libGDX (0.9.x) scene2d: only the members this project uses.
package com.badlogic.gdx.scenes.scene2d.actions;

/** A FadeTo whose end is fixed at alpha 0. */
public class FadeOut extends FadeTo {

	public static FadeOut $(float duration) {
		FadeOut action = new FadeOut();
		action.alpha = 0;
		action.setDuration(duration);
		return action;
	}
}
