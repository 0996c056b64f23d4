package com.draviria.match3.Animator;

/**
 * Does nothing for the given time, then reports.
 */
public class WaitAnimation extends TaskAction
{
	private final float duration;

	public WaitAnimation(float duration, AnimationTasks listener)
	{
		this.duration = duration;
		this.tasks = listener;
	}

	@Override
	protected float update(float time)
	{
		return duration <= 0 ? 1 : time / duration;
	}
}
