// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx;

public interface Graphics {
	float getDeltaTime();
	int getFramesPerSecond();
	long getFrameId();
	int getWidth();
	int getHeight();
}
