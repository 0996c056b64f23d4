package com.draviria.match3.Animator;

/**
 * Moves the target to (toX, toY) in the given time, speeding up: the covered part of the way is
 * (t / duration) ^ (2 * acceleration). It ends exactly on the point.
 */
public class AccelerateAnimation extends TaskAction
{
	private final int toX, toY;
	private final float duration, acceleration;
	private float fromX, fromY;

	public AccelerateAnimation(int toX, int toY, float duration, float acceleration, AnimationTasks listener)
	{
		this.toX = toX;
		this.toY = toY;
		this.duration = duration;
		this.acceleration = acceleration;
		this.tasks = listener;
	}

	@Override
	protected void begin()
	{
		fromX = target.x;
		fromY = target.y;
	}

	@Override
	protected float update(float time)
	{
		float progress = duration <= 0 ? 1 : time / duration;
		if (progress >= 1)
		{
			target.x = toX;
			target.y = toY;
		}
		else
		{
			float part = (float) Math.pow(progress, 2 * acceleration);
			target.x = fromX + (toX - fromX) * part;
			target.y = fromY + (toY - fromY) * part;
		}
		return progress;
	}
}
