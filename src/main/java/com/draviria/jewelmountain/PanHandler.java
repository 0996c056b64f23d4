package com.draviria.jewelmountain;

/**
 * Glides a stage's camera by a distance over a time; the stage calls updateCamera every frame
 * while a pan is pending.
 */
public class PanHandler {

	private final FluidStage stage;
	private float remainingX, remainingY, remainingTime;

	public PanHandler(FluidStage stage) {
		this.stage = stage;
	}

	public boolean isPanPending() {
		return remainingX != 0 || remainingY != 0;
	}

	/** time in milliseconds; 0 moves the camera on the next frame. */
	public void panOverTime(float deltaX, float deltaY, int time) {
		remainingX = deltaX;
		remainingY = deltaY;
		remainingTime = time / 1000f;
	}

	/** Moves the camera by this frame's share of the remaining distance. */
	public void updateCamera(float delta) {
		float share = remainingTime <= delta ? 1 : delta / remainingTime;
		float moveX = remainingX * share, moveY = remainingY * share;
		stage.camera.translate(moveX, moveY, 0);
		remainingX -= moveX;
		remainingY -= moveY;
		remainingTime -= delta;
	}
}
