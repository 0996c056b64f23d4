/*
 * Scrolls a vertical list one row at a time: stepScrollUp or stepScrollDown picks the row at a
 * computed offset and sets a speed and timer so that row's full height is covered in
 * Config.STEP_SCROLL_TIMER seconds, then act moves the pane each frame until the timer ends. A new
 * step is ignored while one is running.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.jewelmountain.Config;

/**
 * A FlickScrollPane over a VerticalContainer that can also scroll up or down
 * by one row at a time, in short and fast timed steps.
 * 
 */
public class StepScrollPane extends FlickScrollPane implements StepScrollListener {
	private int stepLen = 20;
	enum ScrollState {
		SCROLL_DOWN, SCROLL_UP, SCROLL_NONE
	};

	private ScrollState scrollDirection = ScrollState.SCROLL_NONE;
	private float scrollTimer = 0.0f;
	private int stepScrollVelocity = 100;

	private VerticalContainer container;

	public StepScrollPane(Actor widget, String name) {
		super(widget, name);
		// The widget must be a VerticalContainer, or this cast throws ClassCastException.
		this.container = (VerticalContainer) widget;
	}

	@Override
	public void act(float delta) {
		if (scrollTimer > 0) {
			switch (scrollDirection) {
			case SCROLL_DOWN:
				setScrollY(getScrollY() - stepScrollVelocity * delta);
				break;
			case SCROLL_UP:
				setScrollY(getScrollY() + stepScrollVelocity * delta);
				break;
			}
			// Delta is not clipped, so the last frame can move slightly past the row height.
			scrollTimer -= delta;
			if (scrollTimer <= 0) {
				// Going back to SCROLL_NONE is what lets the next step request start.
				scrollDirection = ScrollState.SCROLL_NONE;
			}
		}
		super.act(delta);
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {

		boolean handled = false;

		if (stage != null) {
			if (super.touchDown(x, y, pointer)) {
				// If this pane holds pointer 0's focus, it lets go of it and reports the touch as
				// unhandled.
				if (stage.getTouchFocus(0) == this) {
					stage.unfocus(this);
				} else {
					handled = true;
				}
			} else if (stage.getTouchFocus(0) != null) {
				handled = true;
			}
		}
		return handled;
	}

	@Override
	public void touchUp(float x, float y, int pointer) {
		super.touchUp(x, y, pointer);
	}

	@Override
	public void touchDragged(float x, float y, int pointer) {
	}

	@Override
	public void stepScrollUp() {
		if (scrollDirection == ScrollState.SCROLL_NONE) {
			final float scroll = container.height - getScrollY() - 10;
			setScrollParamaters(scroll);
			scrollDirection = ScrollState.SCROLL_UP;
		}
	}

	@Override
	public void stepScrollDown() {
		if (scrollDirection == ScrollState.SCROLL_NONE) {
			final float scroll = container.height - getScrollY() - height + 10;
			setScrollParamaters(scroll);
			scrollDirection = ScrollState.SCROLL_DOWN;
		}
	}

	private void setScrollParamaters(float posY) {
		int row = container.getRow(posY);
		// A row index past the end is clamped to the last cell.
		if (row >= container.getCells().size())
			row = container.getCells().size() - 1;

		Cell cell = (Cell) container.getCells().get(row);

		stepLen = getCellVLength(cell);
		// Example: a 50 px row with a 0.25 s timer gives 200 px/s; the int cast drops any
		// fraction.
		stepScrollVelocity = (int) (stepLen / Config.STEP_SCROLL_TIMER);
		scrollTimer = Config.STEP_SCROLL_TIMER;
	}

	/**
	 * @param cell
	 * @return the height of a cell, including any padding.
	 */
	private int getCellVLength(Cell cell) {
		int rowLen = cell.getWidgetHeight();
		// The pads are strings, parsed as whole numbers, and a null pad counts as zero.
		rowLen += Integer.parseInt(cell.getPadBottom() == null ? "0" : cell.getPadBottom());
		rowLen += Integer.parseInt(cell.getPadTop() == null ? "0" : cell.getPadTop());

		return rowLen;
	}

}
