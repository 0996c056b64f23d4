// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Gdx;

public class FPSLogger {
	private long startTime = System.nanoTime();

	/** Logs the frame rate at most once a second. */
	public void log() {
		if (System.nanoTime() - startTime > 1000000000L) {
			Gdx.app.log("FPSLogger", "fps: " + Gdx.graphics.getFramesPerSecond());
			startTime = System.nanoTime();
		}
	}
}
