// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx.input;

import android.os.SystemClock;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;

/** Turns touches into taps, pans (pixel deltas since the last event), flings, long presses and two-finger zooms. */
public class GestureDetector implements InputProcessor {
	public interface GestureListener {
		boolean touchDown(int x, int y, int pointer);

		boolean tap(int x, int y, int count);

		boolean longPress(int x, int y);

		boolean fling(float velocityX, float velocityY);

		boolean pan(int x, int y, int deltaX, int deltaY);

		boolean zoom(float initialDistance, float distance);

		boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer, Vector2 secondPointer);
	}

	private final int tapSquareSize;
	private final long tapCountInterval, longPressDuration, maxFlingDelay;
	private final GestureListener listener;
	private boolean inTapSquare, pinching, panning, longPressFired;
	private final boolean[] down = new boolean[2];
	private int tapSquareCenterX, tapSquareCenterY, tapCount, lastX, lastY, deltaX, deltaY;
	private long touchDownTime, lastTapTime, lastMoveTime;
	private float velocityX, velocityY;
	private final Vector2 pointer1 = new Vector2(), pointer2 = new Vector2();
	private final Vector2 initialPointer1 = new Vector2(), initialPointer2 = new Vector2();

	public GestureDetector(GestureListener listener) {
		this(20, 0.4f, 1.5f, 0.15f, listener);
	}

	public GestureDetector(int halfTapSquareSize, float tapCountInterval, float longPressDuration, float maxFlingDelay,
			GestureListener listener) {
		this.tapSquareSize = halfTapSquareSize;
		this.tapCountInterval = (long) (tapCountInterval * 1000);
		this.longPressDuration = (long) (longPressDuration * 1000);
		this.maxFlingDelay = (long) (maxFlingDelay * 1000);
		this.listener = listener;
	}

	/** The Android uptime clock, the one the frames run on. */
	private static long now() {
		return SystemClock.uptimeMillis();
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		if (pointer > 1) return false;
		down[pointer] = true;
		if (pointer == 0) {
			pointer1.set(x, y);
			touchDownTime = lastMoveTime = now();
			lastX = x;
			lastY = y;
			deltaX = deltaY = 0;
			velocityX = velocityY = 0;
			if (down[1]) {
				startPinch();
			} else {
				inTapSquare = true;
				pinching = false;
				longPressFired = false;
				tapSquareCenterX = x;
				tapSquareCenterY = y;
			}
		} else {
			pointer2.set(x, y);
			startPinch();
		}
		return listener.touchDown(x, y, pointer);
	}

	private void startPinch() {
		inTapSquare = false;
		pinching = true;
		initialPointer1.set(pointer1);
		initialPointer2.set(pointer2);
	}

	/** Fires the long press once the finger has stayed in the tap square long enough (checked on the next event). */
	private boolean checkLongPress() {
		if (inTapSquare && !longPressFired && now() - touchDownTime >= longPressDuration) {
			longPressFired = true;
			listener.longPress(tapSquareCenterX, tapSquareCenterY);
		}
		return longPressFired;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		if (pointer > 1 || checkLongPress()) return false;
		if (pointer == 0)
			pointer1.set(x, y);
		else
			pointer2.set(x, y);
		if (pinching) {
			boolean result = listener.pinch(initialPointer1, initialPointer2, pointer1, pointer2);
			return listener.zoom(initialPointer1.dst(initialPointer2), pointer1.dst(pointer2)) || result;
		}
		long time = now();
		deltaX = x - lastX;
		deltaY = y - lastY;
		// Velocity comes from this move alone, unlike libGDX, which averages recent moves: 30
		// pixels in 15 ms gives 2000 pixels per second, and moves in the same millisecond count as
		// 1 ms.
		float seconds = Math.max(1, time - lastMoveTime) / 1000f;
		velocityX = deltaX / seconds;
		velocityY = deltaY / seconds;
		lastX = x;
		lastY = y;
		lastMoveTime = time;
		if (inTapSquare && (Math.abs(x - tapSquareCenterX) > tapSquareSize || Math.abs(y - tapSquareCenterY) > tapSquareSize))
			inTapSquare = false;
		if (!inTapSquare) {
			panning = true;
			return listener.pan(x, y, deltaX, deltaY);
		}
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		if (pointer > 1) return false;
		down[pointer] = false;
		if (checkLongPress()) return false;
		boolean wasPanning = panning;
		panning = false;
		if (inTapSquare) {
			long time = now();
			if (time - lastTapTime > tapCountInterval) tapCount = 0;
			tapCount++;
			lastTapTime = time;
			return listener.tap(x, y, tapCount);
		}
		if (pinching) {
			pinching = false;
			panning = true;
			Vector2 remaining = pointer == 0 ? pointer2 : pointer1;
			lastX = (int) remaining.x;
			lastY = (int) remaining.y;
			lastMoveTime = now();
			return false;
		}
		if (wasPanning && now() - lastMoveTime <= maxFlingDelay) return listener.fling(velocityX, velocityY);
		return false;
	}

	public boolean isPanning() {
		return panning;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}
}
