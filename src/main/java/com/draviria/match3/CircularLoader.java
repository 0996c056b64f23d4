package com.draviria.match3;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;

/**
 * The round cool-down gauge of the powerup button: the sliver is drawn once per angle step, round
 * the circle up to the current fraction. The powerup drives it with update() and
 * fireCompletionCallback().
 */
public class CircularLoader extends Actor {

	private final TextureRegion sliver;
	private final float angleStep;
	private float fraction = 0;
	private OnActionCompleted completionListener;

	/**
	 * @param angleStep degrees between two slivers
	 * @param timeout the cool-down in milliseconds, which the powerup counts down
	 */
	public CircularLoader(TextureRegion sliver, float angleStep, int timeout) {
		this.sliver = sliver;
		this.angleStep = angleStep;
		if (sliver != null) {
			width = sliver.getRegionWidth();
			height = sliver.getRegionHeight();
		}
	}

	public void reset() {
		fraction = 0;
	}

	public void update(float fraction) {
		this.fraction = Math.max(0, Math.min(1, fraction));
	}

	public void setCompletionListener(OnActionCompleted listener) {
		completionListener = listener;
	}

	public void fireCompletionCallback() {
		if (completionListener != null)
			completionListener.completed(null);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (sliver == null)
			return;
		batch.setColor(color);
		for (float angle = 0; angle < fraction * 360; angle += angleStep)
			batch.draw(sliver, x, y, originX, originY, width, height, scaleX, scaleY, rotation - angle);
	}

	@Override
	public Actor hit(float x, float y) {
		return null;
	}
}
