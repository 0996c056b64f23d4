/*
 * Contract for a game that Game can host and switch between: lifecycle and input callbacks whose
 * boolean results Game returns as its own, plus hooks for database upgrades, asset scope, paused
 * state and app-level events.
 */
package com.draviria.communicationlayer;

import com.draviria.jewelmountain.assets.AssetScopeManager;

public interface ICommunicationLayer
{
	void create();
	void dispose();
	void pause();
	void render();
	void resize(int width, int height);
	void resume();
	boolean keyDown(int keycode);
	boolean keyUp(int keycode);
	boolean keyTyped(char character);
	boolean touchDown(int screenX, int screenY, int pointer, int button);
	boolean touchUp(int screenX, int screenY, int pointer, int button);
	boolean touchDragged(int screenX, int screenY, int pointer);
	boolean touchMoved(int screenX, int screenY);
	boolean scrolled(int amount);
	void onDbUpgrade();
	AssetScopeManager.AssetScope getAssetScope();
	void logAppStartEvents();
    void setPaused(boolean paused);
	/**
	 * Game calls onGamePause, onGameResume and onRender only on the isometric game.
	 */
	void onGamePause();
	void onGameResume();
	boolean isPaused();
	void onRender();
}
