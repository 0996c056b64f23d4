/*
 * Shows a popup at the end of the first-use flow, with a fixed message on a dedicated background.
 * Pressing OK records in GuidedTaskGroup that the outro was shown, releases the background asset's
 * blocking hold and stashes the popup.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.ui.common.WidgetId;

public class FUEOutroPopupLayout extends BasePopup implements IClickListener {

	/**
	 * Built during field initialization, so it already exists when the constructor body places it
	 * in the "background" cell.
	 */
	TextureAssetImage backGround = new TextureAssetImage(
			UiAsset.BACKGROUND_FUE_OUTRO.getAsset());
	
	public FUEOutroPopupLayout(Skin skin) {
		super(skin, Config.FUE_OUTRO_LAYOUT, null,
				WidgetId.FUE_OUTRO_POPUP.getName());
		getCell("background").setWidget(backGround);
		replaceLabel("dynamictext", "NOW YOU'RE READY TO EXPLORE!");
		this.setListener(this);
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {

		case FUE_OUTRO_POPUP_OK:
			GuidedTaskGroup.fueOutroShown = true;
			// The release is skipped when the image has no asset.
			if (backGround.getAsset() != null) {
				backGround.getAsset().unsetBlockingAsset();
			}
			stash();

			break;
		default:
			break;
		}

	}

	@Override
	public void doubleClick(WidgetId widgetId) {

	}

	
}
