package com.draviria.jewelmountain;

/**
 * Where something is attached to an actor.
 */
public enum RelativePosition {
	TOPCENTER, RIGHTCENTER, LEFTCENTER, BOTTOMCENTER, CENTERBOTTOM
}
