package com.draviria.jewelmountain;

import com.badlogic.gdx.ApplicationListener;

/**
 * A stage of the map game, driven by KiwiGame: set up in steps, then two first frames, and the
 * edit and purchase modes of the town.
 */
public interface IGameStage extends ApplicationListener {

	void beforeInitialize();

	/** One set-up step; true when the stage is ready. */
	boolean afterInitialize(int step);

	void firstRender();

	void secondRender();

	void startEditMode();

	void stopEditMode();

	void startPurchaseMode();

	void stopPurchaseMode();
}
