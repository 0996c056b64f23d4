/*
 * Builds the inventory popup once, at construction. It loads the layout and sets the medium
 * background. It fills a label with the used and total slot counts and puts one label per
 * inventory item into a scroll table. After that, only the close button does anything.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserAsset;

/**
 * The storage of town items: lists the items kept in the inventory and how many of the player's
 * slots they fill.
 */
public class InventoryLayout extends BasePopup implements IClickListener {

	/**
	 * Set when the class is first loaded, which may happen before User.initializeInventorySlots
	 * runs, so the constructor reads User.inventorySlots again.
	 */
	public static int inventorySlotsCount = User.inventorySlots;

	public InventoryLayout() {
		super(KiwiGame.getHudSkin(), "layouts/popup/inventory", null, WidgetId.INVENTORY_POPUP.getName());
		inventorySlotsCount = User.inventorySlots;
		getCell("background").setWidget(new TextureAssetImage(UiAsset.BACKGROUND_POPUP_MEDIUM.getAsset()));
		// With 3 assets in the inventory and 10 slots, this reads "3 / 10".
		replaceLabel("inventoryslots", UserAsset.getInventoryAssetCount() + " / " + inventorySlotsCount);
		Label.LabelStyle style = KiwiGame.getHudSkin().getLabelStyle(18, CustomSkin.FontWeight.AVERIAREGULAR,
				CustomSkin.FontColor.CUSTOMBROWN);
		Table items = new Table(WidgetId.STORAGE_SCROLL_TABLE.getName());
		// Rows follow the order of UserAsset.userAssets. Assets not flagged inInventory are left
		// out, so an empty inventory gives an empty table.
		for (UserAsset userAsset : UserAsset.userAssets) {
			if (userAsset.inInventory) {
				items.add(new Label(userAsset.getAsset().name, style, WidgetId.INVENTORY_ITEM.getName()));
				items.row();
			}
		}
		getCell("inventoryitems").setWidget(items);
		setListener(this);
	}

	@Override
	public void click(WidgetId widgetId) {
		if (widgetId == WidgetId.CLOSE_BUTTON) {
			deactivate(true);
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
