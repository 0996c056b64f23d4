// Stand-in for the old libGDX (0.9.x) Android backend: only the members this project uses.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;

/**
 * An Activity that runs an ApplicationListener: the frames run on the main Handler (see AndroidGraphics) from
 * onResume to onPause; pause/resume/dispose follow the Activity lifecycle.
 */
public class AndroidApplication extends Activity implements Application {
	protected AndroidGraphics graphics;
	protected AndroidInput input;
	protected AndroidAudio audio;
	protected AndroidFiles files;
	protected ApplicationListener listener;
	protected Handler handler;
	protected PowerManager.WakeLock wakeLock = null;
	private int logLevel = LOG_INFO;

	public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
		graphics = new AndroidGraphics(this, config,
				config.resolutionStrategy == null ? new FillResolutionStrategy() : config.resolutionStrategy);
		input = new AndroidInput(this, graphics.getView(), config);
		audio = new AndroidAudio(this);
		files = new AndroidFiles(getAssets(), getFilesDir().getAbsolutePath());
		this.listener = listener;
		handler = new Handler();
		Gdx.app = this;
		Gdx.input = getInput();
		Gdx.audio = getAudio();
		Gdx.files = getFiles();
		Gdx.graphics = getGraphics();
		setContentView(graphics.getView(), createLayoutParams());
		createWakeLock(config);
	}

	protected FrameLayout.LayoutParams createLayoutParams() {
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	protected void createWakeLock(AndroidApplicationConfiguration config) {
		if (config.useWakelock) {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "libgdx:wakelock");
		}
	}

	@Override
	protected void onPause() {
		if (wakeLock != null) wakeLock.release();
		if (graphics != null) graphics.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (wakeLock != null) wakeLock.acquire();
		super.onResume();
		if (graphics != null) graphics.resume();
	}

	@Override
	protected void onDestroy() {
		// The listener is disposed here in onDestroy, whereas libGDX's backend disposes it in
		// onPause once the Activity is finishing.
		if (graphics != null) graphics.destroy();
		super.onDestroy();
	}

	@Override
	public Graphics getGraphics() {
		return graphics;
	}

	@Override
	public Input getInput() {
		return input;
	}

	@Override
	public Audio getAudio() {
		return audio;
	}

	@Override
	public Files getFiles() {
		return files;
	}

	@Override
	public void log(String tag, String message) {
		if (logLevel >= LOG_INFO) Log.i(tag, message);
	}

	@Override
	public void log(String tag, String message, Exception exception) {
		if (logLevel >= LOG_INFO) Log.i(tag, message, exception);
	}

	@Override
	public void error(String tag, String message, Throwable exception) {
		if (logLevel >= LOG_ERROR) Log.e(tag, message, exception);
	}

	@Override
	public void debug(String tag, String message) {
		if (logLevel >= LOG_DEBUG) Log.d(tag, message);
	}

	@Override
	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	@Override
	public void exit() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}
}
