// Stand-in for the old libGDX (0.9.x) scene2d: only the members this project uses.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

/**
 * Shows its widget scrolled by (scrollX, scrollY): x = -scrollX, y = scrollY - widget.height + height. A touch goes
 * to the child under it first (else the pane takes the touch focus at once); a drag of more than a few pixels pans
 * (the pane then takes the focus from the child, so no click follows), a fast pan flings on, and a scroll beyond
 * the ends springs back.
 */
public class FlickScrollPane extends Group {
	private static final float TAP_SQUARE = 10, FLING_TIME = 1, MIN_FLING_VELOCITY = 150;

	protected Actor widget;
	private float amountX, amountY, maxX, maxY;
	private boolean disableX, disableY, emptySpaceOnlyScroll;
	private boolean touching, panning;
	private float startX, startY, lastX, lastY, velocityX, velocityY, sinceLastDrag, flingTimer;

	public FlickScrollPane(Actor widget) {
		this(widget, null);
	}

	public FlickScrollPane(Actor widget, String name) {
		super(name);
		this.widget = widget;
		if (widget != null) addActor(widget);
	}

	public Actor getWidget() {
		return widget;
	}

	public float getScrollX() {
		return amountX;
	}

	public void setScrollX(float scrollX) {
		amountX = scrollX;
		layoutWidget();
	}

	public float getScrollY() {
		return amountY;
	}

	public void setScrollY(float scrollY) {
		amountY = scrollY;
		layoutWidget();
	}

	public boolean isPanning() {
		return panning;
	}

	public boolean isFlinging() {
		return flingTimer > 0;
	}

	public void setScrollingDisabled(boolean x, boolean y) {
		disableX = x;
		disableY = y;
	}

	public void setEmptySpaceOnlyScroll(boolean emptySpaceOnlyScroll) {
		this.emptySpaceOnlyScroll = emptySpaceOnlyScroll;
	}

	private void layoutWidget() {
		if (widget == null) return;
		if (widget instanceof Table) {
			Table table = (Table) widget;
			widget.width = disableX ? width : Math.max(width, table.getPrefWidth());
			widget.height = disableY ? height : Math.max(height, table.getPrefHeight());
		}
		maxX = Math.max(0, widget.width - width);
		maxY = Math.max(0, widget.height - height);
		widget.x = disableX ? 0 : -amountX;
		widget.y = (disableY ? maxY : amountY) - widget.height + height;
	}

	private static float springBack(float amount, float max, float delta) {
		float target = Math.max(0, Math.min(amount, max));
		if (Math.abs(target - amount) < 0.5f) return target;
		return amount + (target - amount) * Math.min(1, 8 * delta);
	}

	@Override
	public void act(float delta) {
		sinceLastDrag += delta;
		if (flingTimer > 0) {
			float alpha = flingTimer / FLING_TIME;
			if (!disableX) amountX -= velocityX * alpha * delta;
			if (!disableY) amountY += velocityY * alpha * delta;
			flingTimer -= delta;
		}
		if (!panning) {
			amountX = springBack(amountX, maxX, delta);
			amountY = springBack(amountY, maxY, delta);
		}
		layoutWidget();
		super.act(delta);
	}

	/**
	 * Unlike libGDX, which clips the widget to the pane's bounds with the scissor stack while
	 * drawing, this stub only lays out the widget and draws the children unclipped.
	 */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		layoutWidget();
		super.draw(batch, parentAlpha);
	}

	@Override
	public Actor hit(float x, float y) {
		if (x < 0 || x >= width || y < 0 || y >= height) return null;
		layoutWidget();
		Actor hit = super.hit(x, y);
		return hit != null ? hit : this;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		if (pointer != 0) return false;
		layoutWidget();
		boolean childTook = super.touchDown(x, y, pointer);
		if (!childTook && stage != null) stage.setTouchFocus(this, pointer);
		touching = !(childTook && emptySpaceOnlyScroll);
		panning = false;
		flingTimer = 0;
		velocityX = velocityY = 0;
		startX = lastX = x;
		startY = lastY = y;
		sinceLastDrag = 0;
		return true;
	}

	@Override
	public void touchDragged(float x, float y, int pointer) {
		if (pointer != 0 || !touching) return;
		if (!panning) {
			if (Math.abs(x - startX) < TAP_SQUARE && Math.abs(y - startY) < TAP_SQUARE) return;
			panning = true;
			if (stage != null) stage.setTouchFocus(this, 0);
		}
		float dx = x - lastX, dy = y - lastY, time = Math.max(sinceLastDrag, 1 / 60f);
		if (!disableX) amountX -= dx;
		if (!disableY) amountY += dy;
		velocityX = dx / time;
		velocityY = dy / time;
		sinceLastDrag = 0;
		lastX = x;
		lastY = y;
		layoutWidget();
	}

	@Override
	public void touchUp(float x, float y, int pointer) {
		if (pointer != 0) return;
		if (panning && (Math.abs(velocityX) > MIN_FLING_VELOCITY || Math.abs(velocityY) > MIN_FLING_VELOCITY))
			flingTimer = FLING_TIME;
		touching = false;
		panning = false;
	}
}
