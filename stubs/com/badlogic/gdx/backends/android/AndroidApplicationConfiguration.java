// Stand-in for the old libGDX (0.9.x) Android backend: only the members this project uses.
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;

public class AndroidApplicationConfiguration {
	public boolean useGL20 = false;
	public boolean useAccelerometer = true;
	public boolean useCompass = true;
	public boolean useWakelock = false;
	public ResolutionStrategy resolutionStrategy = null;
}
