/*
 * Builds the edit-mode bar from layouts/hud/editModeHud and handles its clicks itself. The done
 * button ends edit mode on the game stage, and the store button opens the inventory on the UI
 * stage.
 */
package com.draviria.jewelmountain.ui;

import com.badlogic.gdx.Gdx;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.ui.common.WidgetId;

/**
 * The bar shown in the town's edit mode: done leaves edit mode, store opens the inventory.
 */
public class EditModeHud extends GenericTable implements IClickListener {

	public EditModeHud(CustomSkin skin) {
		super("editmodehud", skin, Gdx.files.internal("layouts/hud/editModeHud"));
		// Registers itself so the layout's button clicks reach click below.
		setListener(this);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case EDIT_COMPLETE_BUTTON:
			KiwiGame.gameStage.stopEditMode();
			break;
		case EDIT_STORE_BUTTON:
			KiwiGame.uiStage.initializeInventory();
			break;
		// Any other widget id from the layout is ignored.
		default:
			break;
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
