// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx;

public interface Screen {
	void render(float delta);
	void resize(int width, int height);
	void show();
	void hide();
	void pause();
	void resume();
	void dispose();
}
