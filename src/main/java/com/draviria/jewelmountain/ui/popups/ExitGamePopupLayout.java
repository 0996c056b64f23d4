package com.draviria.jewelmountain.ui.popups;

import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.WidgetId;

/**
 * Asks whether to leave the game. Its YES_BUTTON and CLOSE_BUTTON go to the listener the caller
 * sets (KiwiGame).
 */
public class ExitGamePopupLayout extends BasePopup {

	public ExitGamePopupLayout(CustomSkin skin) {
		super(skin, "layouts/popup/exitgame", null, WidgetId.GAME_EXIT_POPUP.getName());
		getCell("background").setWidget(new TextureAssetImage(UiAsset.BACKGROUND_POPUP_SMALL.getAsset()));
		replaceLabel("exitgametext", UiText.EXIT_GAME.getText());
	}
}
