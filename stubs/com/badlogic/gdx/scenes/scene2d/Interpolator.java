// Stand-in for the old libGDX (0.9.x) scene2d: only the members this project uses.
package com.badlogic.gdx.scenes.scene2d;

public interface Interpolator {
	float getInterpolation(float input);
}
