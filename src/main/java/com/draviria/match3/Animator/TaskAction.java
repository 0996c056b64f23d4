package com.draviria.match3.Animator;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A libGDX action that reports to an AnimationTasks listener: onHalfFinish half-way, onFinish
 * when it ends (after any OnActionCompleted listener).
 */
abstract class TaskAction extends Action
{
	protected Actor target;
	protected AnimationTasks tasks;
	protected float taken;
	protected boolean done;
	private boolean halfReported;

	@Override
	public void setTarget(Actor actor)
	{
		target = actor;
		taken = 0;
		done = false;
		halfReported = false;
		begin();
	}

	@Override
	public Actor getTarget()
	{
		return target;
	}

	@Override
	public void act(float delta)
	{
		if (done)
			return;
		taken += delta;
		float progress = update(taken);
		if (progress >= 1)
			done = true;
		if (!halfReported && progress >= 0.5f)
		{
			halfReported = true;
			if (tasks != null)
				tasks.onHalfFinish();
		}
	}

	@Override
	public boolean isDone()
	{
		return done;
	}

	@Override
	public void finish()
	{
		super.finish();
		if (tasks != null)
			tasks.onFinish();
	}

	/** Called when the action is attached; the target is set. */
	protected void begin()
	{
	}

	/**
	 * Moves the target to where it is after the given time.
	 * @return the progress, 1 or more when the action is over
	 */
	protected abstract float update(float time);
}
