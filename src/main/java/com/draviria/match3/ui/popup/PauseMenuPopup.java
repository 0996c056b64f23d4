/*
 * Pause popup for the match-3 mini game. It builds itself from the mgPausemenu layout and receives
 * its own button clicks. Each button turns into calls on the shared MiniGame.game instance that
 * pause, resume, restart or leave the level. The background texture lives in a static field shared
 * by every instance until disposeOnFinish clears it, and the popup's scope follows
 * KiwiGame.isPaused.
 */
package com.draviria.match3.ui.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.guidedtask.GuidedMgWidgetActivityTask;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.PopUpCallOuts;
import com.draviria.match3.Config;
import com.draviria.match3.GameAssetLibrary;
import com.draviria.match3.MiniGame;
import com.draviria.match3.MiniGameExitEnum;
import com.draviria.match3.db.MgLevel;

public class PauseMenuPopup extends BasePopup implements IClickListener {

	private static final String MGPAUSE_POPUP = "mgpause_popup";
	private MgLevel mgLevel;
	private static GameAssetManager.TextureAsset pausebgAsset;
	/**
	 * Fetches the small popup background on the first call and returns the same asset afterwards,
	 * so all pause popups share one reference until disposeOnFinish nulls it.
	 */
	private static GameAssetManager.TextureAsset getPausebgAsset() {
		if (pausebgAsset == null) {
			pausebgAsset = UiAsset.BACKGROUND_POPUP_SMALL.getAsset();
		}
		return pausebgAsset;
	}
	public PauseMenuPopup(Skin skin,MgLevel mgLevel) {
		super(skin, "layouts/mgPausemenu", null, MGPAUSE_POPUP);
		getCell("background").setWidget(new TextureAssetImage(getPausebgAsset()));

		// The popup is its own listener, so button presses from the layout arrive in click below.
		setListener(this);
		this.mgLevel=mgLevel;
	}

	@Override
	public void doubleClick(WidgetId widget) {
	}

	@Override
	public void click(WidgetId widget) {
		switch (widget) {
		// Save and exit leaves the game paused and frozen, turns off the bomb guide and minimizes
		// the app rather than leaving the level.
		case SAVEANDEXITBUTTON:
			deactivate();
			MiniGame.game.setPaused(true);
			MiniGame.game.freezeGame();
			GuidedMgWidgetActivityTask.deactivateBombGUE();
			MiniGame.game.minimizeApp();
			break;
		// Resume and close share one path: touch is unfrozen and the bonus timer restarted before
		// the paused flag is cleared.
		case RESUMEBUTTON:
		case CLOSE_BUTTON:
			deactivate();
			MiniGame.game.UnFreezeTouch();
			MiniGame.game.startGameBonusTimer();
			MiniGame.game.setPaused(false);
			break;
		case RETURNTOJMBUTTON:
			// Returning to the main game passes LEVEL_INCOMPLETE to resumeIsoGame, and only after
			// that releases the mini-game skins and the bomb guide.
			deactivate(false);
			MiniGame.game.setPaused(false);
			MiniGame.game.UnFreezeTouch();
			MiniGame.game.resumeIsoGame(MiniGameExitEnum.LEVEL_INCOMPLETE);
			GameAssetLibrary.SkinAssets.disposeMgSkins();
			GuidedMgWidgetActivityTask.deactivateBombGUE();
			break;
		case RESTARTLEVELBUTTON:
			// Restart goes ahead only when checkResourceAval accepts the level's energy cost;
			// otherwise the popup stays open and nothing changes.
			if(MiniGame.game.checkResourceAval(DbResource.Resource.ENERGY , mgLevel.energy)){
				deactivate();
				MiniGame.game.setPaused(false);
				MiniGame.game.resetRestartFlags();
			}
			break;
		case SETTINGSBUTTON:
			if (Config.DEBUG)
				Gdx.app.log(this.getClass().getName(), "Settings Menu Popup");
			PopUpCallOuts.showSettings();
			break;
		default:
			break;
		}

	}

	@Override
	public void unfocus() {
	}

	@Override
	public void focus() {
	}

	@Override
	public boolean scope() {
		return KiwiGame.isPaused;
	}

	@Override
	public boolean onBackPressed() 
	{
		// Back follows the resume path but returns whatever the base class decided.
		boolean retval = super.onBackPressed();
		MiniGame.game.UnFreezeTouch();
		MiniGame.game.startGameBonusTimer();
		MiniGame.game.setPaused(false);
		return retval;
	}
	

	/**
	 * Clears the cached background so that the next popup fetches it again through
	 * getPausebgAsset.
	 */
	public static void disposeOnFinish()
	{
		if(null != pausebgAsset)
		{
			pausebgAsset = null;
		}
	
	}
}
