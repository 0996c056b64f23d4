// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx.audio;

public interface Sound {
	void play();
	void play(float volume);
	void stop();
	void dispose();
}
