package com.draviria.jewelmountain.ui.popups;

import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.WidgetId;

/**
 * Tells the player that this version can no longer be played. Its only button opens the game's
 * store page; the popup stays, and the game stays blocked.
 */
public class GameUpdateForcedPopupLayout extends BasePopup implements IClickListener {

	public GameUpdateForcedPopupLayout(CustomSkin skin) {
		super(skin, "layouts/popup/gameupdateforced", null, WidgetId.GAME_UPDATE_POPUP_FORCED.getName());
		getCell("background").setWidget(new TextureAssetImage(UiAsset.BACKGROUND_POPUP_SMALL.getAsset()));
		replaceLabel("gameupdatetext", UiText.GAME_UPDATE_FORCED.getText());
		setListener(this);
	}

	@Override
	public void click(WidgetId widgetId) {
		if (widgetId == WidgetId.YES_BUTTON) {
			KiwiGame.intentSender.rateApp();
		}
	}

	/**
	 * The game is blocked while it shows, so it goes over any popup, in any state of the game.
	 */
	@Override
	public boolean canOverride() {
		return true;
	}

	@Override
	public boolean isUnblocked() {
		return true;
	}

	@Override
	public void doubleClick(WidgetId widgetId) {
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}
}
