// Stand-in for the old libGDX (0.9.x) scene2d: only the members this project uses.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Interpolator;

/** Base of the timed actions: subclasses record start values in setTarget and apply createInterpolatedAlpha in act. */
public abstract class AnimationAction extends Action {
	protected float duration, invDuration, taken;
	protected Actor target;
	protected boolean done;
	protected Interpolator interpolator;

	protected void setDuration(float duration) {
		this.duration = duration;
		invDuration = duration > 0 ? 1 / duration : 0;
	}

	/** Adds delta to the time taken and gives the progress 0..1; reaching the duration (at once if it is 0) sets done. */
	protected float createInterpolatedAlpha(float delta) {
		taken += delta;
		if (taken >= duration) {
			taken = duration;
			done = true;
			return 1;
		}
		float alpha = taken * invDuration;
		return interpolator == null ? alpha : interpolator.getInterpolation(alpha);
	}

	public AnimationAction setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
		return this;
	}

	@Override
	public Actor getTarget() {
		return target;
	}

	@Override
	public boolean isDone() {
		return done;
	}

	@Override
	public void restart() {
		taken = 0;
		done = false;
	}
}
