package com.draviria.jewelmountain.ui.common;

/**
 * Told when a flying text has reached its end point.
 */
public interface TextAnimationListener {

	public void onCompleteTextAction();
}
