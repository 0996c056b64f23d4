package com.draviria.jewelmountain.ui.common;

/**
 * Scrolls by one row at a time.
 */
public interface StepScrollListener {

	public void stepScrollUp();

	public void stepScrollDown();
}
