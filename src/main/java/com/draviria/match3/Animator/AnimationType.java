package com.draviria.match3.Animator;

/**
 * What an AnimationAction plays (see Animator.playAnimation).
 */
public enum AnimationType
{
	ACC_TWEEN, GRAVITY_TWEEN, SHAKE, HINT, MATCH, SPRITE, EXPLODE, SUPER_EXPLODE, COMBO, WAIT, MATERIALIZE
}
