// Stand-in for the old libGDX (0.9.x) Android backend: only the members this project uses.
package com.badlogic.gdx.backends.android;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Records the view's touch and key events and hands them to the InputProcessor on the next frame. */
public class AndroidInput implements Input, View.OnTouchListener, View.OnKeyListener {
	static final int MAX_POINTERS = 20;
	private static final int KEY_DOWN = 0, KEY_UP = 1, KEY_TYPED = 2, TOUCH_DOWN = 3, TOUCH_UP = 4, TOUCH_DRAGGED = 5;

	/** Queued events: {type, x, y, pointer, key code or character}. */
	private final List<int[]> events = new ArrayList<int[]>();
	private final int[] realId = new int[MAX_POINTERS];
	private final int[] touchX = new int[MAX_POINTERS], touchY = new int[MAX_POINTERS];
	private final boolean[] touched = new boolean[MAX_POINTERS];
	private InputProcessor processor;

	/**
	 * config is ignored: no accelerometer or compass is read, where libGDX uses useAccelerometer
	 * and useCompass to register sensors.
	 */
	public AndroidInput(AndroidApplication app, View view, AndroidApplicationConfiguration config) {
		Arrays.fill(realId, -1);
		view.setOnTouchListener(this);
		view.setOnKeyListener(this);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	void processEvents() {
		List<int[]> pending;
		synchronized (this) {
			pending = new ArrayList<int[]>(events);
			events.clear();
		}
		if (processor == null) return;
		// Key and touch events come mixed in arrival order; libGDX delivers all queued key events
		// before the touch events.
		for (int[] e : pending) {
			switch (e[0]) {
			case KEY_DOWN:
				processor.keyDown(e[4]);
				break;
			case KEY_UP:
				processor.keyUp(e[4]);
				break;
			case KEY_TYPED:
				processor.keyTyped((char) e[4]);
				break;
			case TOUCH_DOWN:
				processor.touchDown(e[1], e[2], e[3], 0);
				break;
			case TOUCH_UP:
				processor.touchUp(e[1], e[2], e[3], 0);
				break;
			default:
				processor.touchDragged(e[1], e[2], e[3]);
			}
		}
	}

	private synchronized void post(int type, int pointer, int code) {
		int x = pointer < 0 ? 0 : touchX[pointer], y = pointer < 0 ? 0 : touchY[pointer];
		events.add(new int[] { type, x, y, pointer, code });
	}

	private int lookUpPointer(int pointerId) {
		for (int i = 0; i < MAX_POINTERS; i++)
			if (realId[i] == pointerId) return i;
		return -1;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getActionMasked();
		int index = event.getActionIndex();
		int pointer;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			pointer = lookUpPointer(-1);
			if (pointer == -1) break;
			realId[pointer] = event.getPointerId(index);
			touch(pointer, event, index, true);
			post(TOUCH_DOWN, pointer, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			pointer = lookUpPointer(event.getPointerId(index));
			if (pointer == -1) break;
			realId[pointer] = -1;
			touch(pointer, event, index, false);
			post(TOUCH_UP, pointer, 0);
			break;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < event.getPointerCount(); i++) {
				pointer = lookUpPointer(event.getPointerId(i));
				if (pointer == -1) continue;
				touch(pointer, event, i, true);
				post(TOUCH_DRAGGED, pointer, 0);
			}
			break;
		}
		return true;
	}

	private void touch(int pointer, MotionEvent event, int index, boolean down) {
		touchX[pointer] = (int) event.getX(index);
		touchY[pointer] = (int) event.getY(index);
		touched[pointer] = down;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			post(KEY_DOWN, -1, keyCode);
			if (event.getUnicodeChar() != 0) post(KEY_TYPED, -1, event.getUnicodeChar());
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			post(KEY_UP, -1, keyCode);
		}
		return false;
	}

	@Override
	public void setInputProcessor(InputProcessor processor) {
		this.processor = processor;
	}

	@Override
	public boolean isTouched() {
		return touched[0];
	}

	@Override
	public boolean isTouched(int pointer) {
		return pointer >= 0 && pointer < MAX_POINTERS && touched[pointer];
	}

	@Override
	public int getX() {
		return touchX[0];
	}

	@Override
	public int getX(int pointer) {
		return touchX[pointer];
	}

	@Override
	public int getY() {
		return touchY[0];
	}

	@Override
	public int getY(int pointer) {
		return touchY[pointer];
	}
}
