/*
 * Leads the player along a widget chain whose start depends on whether the target building stands
 * in the town. If it does not, the chain runs: shop button, then the market category button with
 * the category id as suffix, then the item panel with the asset id, then the building's actor. If
 * it does stand, the chain starts at the actor and ends there, because the actor has no successor.
 */
package com.draviria.jewelmountain.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.quests.GuidedTask;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.UserAsset;

/**
 * Leads the player to build or advance a town building: to the building when it stands in the
 * town, otherwise through the shop (shop button, its category, its item) to buy it.
 */
public class GuidedAssetStateTask extends WidgetSequenceTask {

	public GuidedAssetStateTask(GuidedTask guidedTask, int quantity) {
		super(guidedTask, quantity);
	}

	private Asset getAsset() {
		// The guided task's target must be an Asset, or this cast throws.
		return (Asset) guidedTask.getTarget();
	}

	private Actor getGameActor() {
		UserAsset userAsset = UserAsset.findAsset(getAsset(), false);
		// Null when the building is not in the town, which sends the chain through the shop.
		return userAsset == null ? null : userAsset.associatedActor;
	}

	@Override
	protected WidgetId getFirstWidgetId() {
		return getGameActor() != null ? WidgetId.GUIDED_ASSET_STATE_TASK_GAME_ACTOR : WidgetId.JMSHOPBUTTON;
	}

	@Override
	protected WidgetId getNextWidgetId() {
		switch (currentWidgetId) {
		case JMSHOPBUTTON:
			// The suffix picks the button for this asset's own category.
			return WidgetId.MARKETMENUBUTTON.setSuffix(getAsset().getAssetCategory().id);
		case MARKETMENUBUTTON:
			return WidgetId.MARKET_ITEM_PANEL.setSuffix(getAsset().id);
		case MARKET_ITEM_PANEL:
			return WidgetId.GUIDED_ASSET_STATE_TASK_GAME_ACTOR;
		default:
			return null;
		}
	}

	@Override
	protected Actor getWidget(WidgetId widgetId) {
		// The building's actor is not a registered widget, so it is looked up through UserAsset
		// instead.
		return widgetId == WidgetId.GUIDED_ASSET_STATE_TASK_GAME_ACTOR ? getGameActor() : super.getWidget(widgetId);
	}

	@Override
	protected void updateNarrationContainer() {
		// Skipped while no widget is current; switching on a null enum would throw.
		if (currentWidgetId != null) {
			switch (currentWidgetId) {
			case JMSHOPBUTTON:
				currentDescriptionIndex = 2;
				break;
			case MARKETMENUBUTTON:
				currentDescriptionIndex = 3;
				break;
			case MARKET_ITEM_PANEL:
				currentDescriptionIndex = 4;
				break;
			default:
				// The building actor shows entry 1.
				currentDescriptionIndex = 1;
				break;
			}
		}
		super.updateNarrationContainer();
	}
}
