// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx.audio;

public interface Music {
	void play();
	void pause();
	void stop();
	boolean isPlaying();
	void setLooping(boolean isLooping);
	boolean isLooping();
	void setVolume(float volume);
	void dispose();
}
