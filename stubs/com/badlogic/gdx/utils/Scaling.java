// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx.utils;

import com.badlogic.gdx.math.Vector2;

public enum Scaling {
	fit, fill, stretch, none;

	private static final Vector2 temp = new Vector2();

	/** The size of a source of the given size scaled into the target size. */
	public Vector2 apply(float sourceWidth, float sourceHeight, float targetWidth, float targetHeight) {
		switch (this) {
		case fit:
		case fill: {
			float targetRatio = targetHeight / targetWidth, sourceRatio = sourceHeight / sourceWidth;
			boolean byWidth = this == fit ? targetRatio > sourceRatio : targetRatio < sourceRatio;
			float scale = byWidth ? targetWidth / sourceWidth : targetHeight / sourceHeight;
			return temp.set(sourceWidth * scale, sourceHeight * scale);
		}
		case stretch:
			return temp.set(targetWidth, targetHeight);
		default:
			return temp.set(sourceWidth, sourceHeight);
		}
	}
}
