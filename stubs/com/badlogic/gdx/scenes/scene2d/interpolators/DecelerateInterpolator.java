// Stand-in for the old libGDX (0.9.x) scene2d: only the members this project uses.
package com.badlogic.gdx.scenes.scene2d.interpolators;

import com.badlogic.gdx.scenes.scene2d.Interpolator;

/** Starts fast and slows down: 1 - (1 - t)^(2 * factor). */
public class DecelerateInterpolator implements Interpolator {
	protected float factor;

	public static DecelerateInterpolator $(float factor) {
		DecelerateInterpolator interpolator = new DecelerateInterpolator();
		interpolator.factor = factor;
		return interpolator;
	}

	public float getInterpolation(float input) {
		return (float) (1 - Math.pow(1 - input, 2 * factor));
	}
}
