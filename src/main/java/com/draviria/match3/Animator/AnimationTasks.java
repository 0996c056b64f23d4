package com.draviria.match3.Animator;

/**
 * Told when an animation reaches its half-way point and when it finishes.
 */
public interface AnimationTasks
{
	void onFinish();

	void onHalfFinish();
}
