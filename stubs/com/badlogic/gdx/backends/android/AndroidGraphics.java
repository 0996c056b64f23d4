// Stand-in for the old libGDX (0.9.x) Android backend: only the members this project uses.
package com.badlogic.gdx.backends.android;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;

/**
 * A plain View (nothing is drawn) and the frame loop: frames run on the main Handler about every 16 ms while
 * resumed; the first frame calls create() and resize(), each frame delivers the queued input then calls render().
 */
public class AndroidGraphics implements Graphics, Runnable {
	/**
	 * Frames run on the main thread's Handler; libGDX's backend renders on its own GL thread.
	 */
	static final long FRAME_INTERVAL_MS = 16;

	private final AndroidApplication app;
	private final View view;
	private final Handler loop = new Handler(Looper.getMainLooper());
	private boolean running, created, disposed, resumePending;
	private long lastFrameTime, frameStart, frameId = -1;
	private float deltaTime;
	private int fps, frames, lastWidth = -1, lastHeight = -1;

	public AndroidGraphics(AndroidApplication app, AndroidApplicationConfiguration config, final ResolutionStrategy strategy) {
		this.app = app;
		// config is ignored and there is no GL surface, where libGDX builds a GLSurfaceView for
		// this view.
		view = new View(app) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				ResolutionStrategy.MeasuredDimension size = strategy.calcMeasures(widthMeasureSpec, heightMeasureSpec);
				setMeasuredDimension(size.width, size.height);
			}
		};
	}

	public View getView() {
		return view;
	}

	void resume() {
		if (running || disposed) return;
		running = true;
		resumePending = created;
		lastFrameTime = 0;
		loop.post(this);
	}

	void pause() {
		if (!running) return;
		running = false;
		loop.removeCallbacks(this);
		if (created) app.listener.pause();
	}

	void destroy() {
		pause();
		if (created && !disposed) app.listener.dispose();
		disposed = true;
	}

	@Override
	public void run() {
		if (!running) return;
		long now = SystemClock.uptimeMillis();
		deltaTime = lastFrameTime == 0 ? 0 : (now - lastFrameTime) / 1000f;
		lastFrameTime = now;
		if (now - frameStart >= 1000) {
			fps = frames;
			frames = 0;
			frameStart = now;
		}
		frames++;
		if (!created) {
			created = true;
			app.listener.create();
		} else if (resumePending) {
			app.listener.resume();
		}
		resumePending = false;
		if (getWidth() != lastWidth || getHeight() != lastHeight) {
			lastWidth = getWidth();
			lastHeight = getHeight();
			app.listener.resize(lastWidth, lastHeight);
		}
		if (!running) return;
		if (app.input != null) app.input.processEvents();
		frameId++;
		app.listener.render();
		if (running) loop.postDelayed(this, FRAME_INTERVAL_MS);
	}

	@Override
	public float getDeltaTime() {
		return deltaTime;
	}

	@Override
	public int getFramesPerSecond() {
		return fps;
	}

	@Override
	public long getFrameId() {
		return frameId;
	}

	private DisplayMetrics metrics() {
		return app.getResources().getDisplayMetrics();
	}

	@Override
	public int getWidth() {
		return view.getWidth() > 0 ? view.getWidth() : metrics().widthPixels;
	}

	@Override
	public int getHeight() {
		return view.getHeight() > 0 ? view.getHeight() : metrics().heightPixels;
	}
}
