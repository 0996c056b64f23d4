/*
 * Builds the first-play welcome popup from layouts/popup/fueintro, with the welcome background
 * image and the UiText.FUE_INTRO text, and handles its own clicks.
 */
package com.draviria.jewelmountain.ui.popups;

import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.WidgetId;

/**
 * The welcome shown on a first play. Its OK button closes it and releases the background's
 * blocking hold.
 */
public class FUEIntroPopupLayout extends BasePopup implements IClickListener {

	public FUEIntroPopupLayout(CustomSkin skin) {
		super(skin, "layouts/popup/fueintro", null, WidgetId.FUE_INTRO_POPUP.getName());
		// This is the same background asset whose blocking hold click releases, so the image and
		// the hold belong together.
		getCell("background").setWidget(new TextureAssetImage(UiAsset.BACKGROUND_FUE_INTRO.getAsset()));
		replaceLabel("dynamictext", UiText.FUE_INTRO.getText());
		// Without this, the OK button's clicks would not reach click here.
		setListener(this);
	}

	@Override
	public void click(WidgetId widgetId) {
		if (widgetId == WidgetId.FUE_OKAY_BUTTON) {
			// The hold is released before stash hides the popup; clicks with any other widget id
			// change nothing.
			UiAsset.BACKGROUND_FUE_INTRO.getAsset().unsetBlockingAsset();
			stash();
		}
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
