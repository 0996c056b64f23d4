package com.draviria.match3.Animator;

public class AnimatorConstants
{
	/** How far the "level complete" text slides when the scoreboard comes in. */
	public static final int LEVEL_COMPLETE_INTRO_MOVE_BY_X = -220;
	/** Acceleration of falling pieces, in pixels per second squared. */
	public static final float GRAVITY = 2400f;
}
