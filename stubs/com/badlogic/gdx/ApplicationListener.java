// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx;

public interface ApplicationListener {
	void create();
	void resize(int width, int height);
	void render();
	void pause();
	void resume();
	void dispose();
}
