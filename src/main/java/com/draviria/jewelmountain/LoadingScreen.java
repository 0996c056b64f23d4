package com.draviria.jewelmountain;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.jewelmountain.assets.UiAsset;

/**
 * The screen shown while the game loads: first a short blank (LOGO), then the loading art with a
 * bar that grows toward KiwiGame.getProgress() (LOADING). hide() ends it (INACTIVE); after a
 * resume it shows again while the game reloads.
 */
public class LoadingScreen implements Screen {

	public static enum ScreenState {
		LOGO, LOADING, INACTIVE
	}

	private static final float LOGO_TIME = 0.5f;
	/** Most percent the bar grows per second. */
	private static final float PROGRESS_SPEED = 150f;
	private static final float BAR_Y = 60;
	private static final String LOADING_DESC = "Updating the game data...";

	public ScreenState currentState = ScreenState.LOGO;
	private final SpriteBatch batch;
	private float stateTime;
	private float shownProgress;
	private BitmapFont descFont;

	public LoadingScreen(SpriteBatch batch) {
		this.batch = batch;
		UiAsset.bootInitialize();
	}

	@Override
	public void render(float delta) {
		if (currentState == ScreenState.INACTIVE)
			return;
		stateTime += delta;
		if (currentState == ScreenState.LOGO) {
			if (stateTime < LOGO_TIME)
				return;
			currentState = ScreenState.LOADING;
		}
		shownProgress = Math.min(shownProgress + PROGRESS_SPEED * delta, KiwiGame.getProgress());
		draw();
	}

	private void draw() {
		UiAsset background = UiAsset.LOADING_PROGRESSBAR_BG_VALUE, left = UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT,
				center = UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE, right = UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT;
		float x = (Config.VIEWPORT_DEFAULT_WIDTH - background.getWidth()) / 2f;
		float filled = (background.getWidth() - left.getWidth() - right.getWidth()) * shownProgress / 100;
		batch.begin();
		batch.draw(UiAsset.LOADING_PROGRESS_SCREEN.getTextureRegion(), 0, 0, Config.VIEWPORT_DEFAULT_WIDTH, Config.VIEWPORT_DEFAULT_HEIGHT);
		batch.draw(background.getTextureRegion(), x, BAR_Y);
		batch.draw(left.getTextureRegion(), x, BAR_Y);
		batch.draw(center.getTextureRegion(), x + left.getWidth(), BAR_Y, filled, center.getHeight());
		batch.draw(right.getTextureRegion(), x + left.getWidth() + filled, BAR_Y);
		if (descFont != null)
			descFont.draw(batch, LOADING_DESC, x, BAR_Y - 10);
		batch.end();
	}

	/** True once the bar has caught up with the game's progress. */
	public boolean isProgressComplete() {
		return shownProgress >= KiwiGame.getProgress();
	}

	/** Shown under the bar while the game data is upgraded. */
	public void showLoadingDesc() {
		if (descFont == null)
			descFont = new BitmapFont();
	}

	@Override
	public void hide() {
		currentState = ScreenState.INACTIVE;
	}

	@Override
	public void resume() {
		if (currentState == ScreenState.INACTIVE) {
			currentState = ScreenState.LOADING;
			shownProgress = 0;
		}
	}

	@Override
	public void pause() {
	}

	@Override
	public void show() {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void dispose() {
		if (descFont != null)
			descFont.dispose();
	}
}
