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
 * Offers a newer version. Updating opens the game's store page; either way the popup closes for
 * good (the next load asks again) and the loading, held while it shows, goes on.
 */
public class GameUpdateOptionalPopupLayout extends BasePopup implements IClickListener {

	public GameUpdateOptionalPopupLayout(CustomSkin skin) {
		super(skin, "layouts/popup/gameupdateoptional", null, WidgetId.GAME_UPDATE_POPUP_OPTIONAL.getName());
		getCell("background").setWidget(new TextureAssetImage(UiAsset.BACKGROUND_POPUP_SMALL.getAsset()));
		replaceLabel("gameupdatetext", UiText.GAME_UPDATE_OPTIONAL.getText());
		setListener(this);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case YES_BUTTON:
			KiwiGame.intentSender.rateApp();
		case CLOSE_BUTTON:
			KiwiGame.isUpdateAvailable = false;
			deactivate(true);
			break;
		default:
			break;
		}
	}

	/**
	 * The loading is held while it shows, so it goes over any popup, in any state of the game.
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
