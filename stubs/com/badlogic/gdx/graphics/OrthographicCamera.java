// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx.graphics;

public class OrthographicCamera extends Camera {
	public float zoom = 1;

	public OrthographicCamera() {
	}

	public OrthographicCamera(float viewportWidth, float viewportHeight) {
		this.viewportWidth = viewportWidth;
		this.viewportHeight = viewportHeight;
	}

	@Override
	protected float scaleX(float screenWidth) {
		return super.scaleX(screenWidth) * zoom;
	}

	@Override
	protected float scaleY(float screenHeight) {
		return super.scaleY(screenHeight) * zoom;
	}

	/**
	 * Does nothing, unlike libGDX, which rebuilds the camera matrices here.
	 */
	@Override
	public void update() {
	}

	public void setToOrtho(boolean yDown, float viewportWidth, float viewportHeight) {
		this.viewportWidth = viewportWidth;
		this.viewportHeight = viewportHeight;
		position.set(zoom * viewportWidth / 2, zoom * viewportHeight / 2, 0);
		update();
	}
}
