// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

public abstract class Camera {
	public final Vector3 position = new Vector3();
	public float viewportWidth = 0;
	public float viewportHeight = 0;

	public abstract void update();

	public void translate(float x, float y, float z) {
		position.add(x, y, z);
	}

	/** World units per screen pixel on each axis (the base class has no zoom). */
	protected float scaleX(float screenWidth) {
		return viewportWidth / screenWidth;
	}

	protected float scaleY(float screenHeight) {
		return viewportHeight / screenHeight;
	}

	private static float screenWidth(float fallback) {
		return Gdx.graphics != null && Gdx.graphics.getWidth() > 0 ? Gdx.graphics.getWidth() : fallback;
	}

	private static float screenHeight(float fallback) {
		return Gdx.graphics != null && Gdx.graphics.getHeight() > 0 ? Gdx.graphics.getHeight() : fallback;
	}

	/** Screen coordinates (origin top-left, y down) to world coordinates. */
	public void unproject(Vector3 vec) {
		float w = screenWidth(viewportWidth), h = screenHeight(viewportHeight);
		float sy = h - 1 - vec.y;
		vec.x = (vec.x - w / 2) * scaleX(w) + position.x;
		vec.y = (sy - h / 2) * scaleY(h) + position.y;
	}

	/** World coordinates to window coordinates (origin bottom-left, y up). */
	public void project(Vector3 vec) {
		float w = screenWidth(viewportWidth), h = screenHeight(viewportHeight);
		vec.x = (vec.x - position.x) / scaleX(w) + w / 2;
		vec.y = (vec.y - position.y) / scaleY(h) + h / 2;
	}
}
