package com.draviria.match3.Animator;

/**
 * Why a block animates: it explodes, it is part of a match, or its piece is swapped.
 */
public enum AnimationSubtype
{
	EXPLOSION, MATCH, SWAPTO
}
