// Stand-in for the old libGDX (0.9.x) scene2d: only the members this project uses.
package com.badlogic.gdx.scenes.scene2d;

/** Factories ($) allocate new actions (no pools); finish() fires the completion listener. */
public abstract class Action {
	protected OnActionCompleted listener;

	public abstract void setTarget(Actor actor);

	public abstract Actor getTarget();

	public abstract void act(float delta);

	public abstract boolean isDone();

	/** Called once when the action is done: fires the listener set at that time. */
	public void finish() {
		if (listener != null) listener.completed(this);
	}

	/** Starts the action over (Forever and Repeat call this, then setTarget again). */
	public void restart() {
	}

	public Action setCompletionListener(OnActionCompleted listener) {
		this.listener = listener;
		return this;
	}

	public OnActionCompleted getCompletionListener() {
		return listener;
	}
}
