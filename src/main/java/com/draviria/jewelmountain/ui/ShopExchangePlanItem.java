/*
 * A shop row that either sells a resource bundle from an exchange plan or, in its free form, opens
 * an offer wall to earn energy. The three-argument constructor builds the paid row. Its click
 * checks the price resource, applies the resource change locally and reports the purchase to the
 * server. The two-argument constructor builds the free row, whose click goes to earnFree.
 */
package com.draviria.jewelmountain.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.backend.ServerAction;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.ExchangePlan;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.JamPopupLayout;
import com.draviria.jewelmountain.user.User;

import java.util.Map;

public class ShopExchangePlanItem extends GenericTable implements IClickListener {

	/**
	 * Market origin tag, sent with purchases and built into the offer-wall payload.
	 */
	private static final String origin = JamPopupLayout.JamPopupAction.MARKET.getName();
	TextureAssetImage itemImg = null;
	ExchangePlan plan;
	boolean freePlan = false;
	
	public ShopExchangePlanItem(Skin skin, ExchangePlan plan) {
		// Every free row gets the same table name ending in "free", and its labels are fixed text
		// rather than plan values.
		super(skin, Gdx.files.internal(Config.EXCHANGE_PLAN_LAYOUT), "buy_item_id:" + "free", 0, 0);
		this.freePlan = true;
		this.plan = plan;
		replaceLabelWithAlign("title", "EARN ENERGY", 0);
	    replaceLabel("amount", "FREE");
		initialize();
		setListener(this);
	}
	
	public ShopExchangePlanItem(Skin skin, ExchangePlan plan, boolean isBlocking) {
		super(skin, Gdx.files.internal(Config.EXCHANGE_PLAN_LAYOUT), "buy_item_id:" + plan.id, 0, 0);
		this.plan = plan;
		initializeText();
		setListener(this);
		// When isBlocking is true, the plan image is not added here.
		if(!isBlocking)
			initialize();
	}
	private void initializeText(){
		// Quantity and cost are truncated to whole numbers for display, the same truncation
		// purchaseResource applies to the amounts it charges.
		replaceLabelWithAlign("title", "+" + (int) plan.quantity + " "
				+ plan.getBaseResource().getCamelName(), 0);
		replaceLabel("amount", (int) plan.cost);
	}
	private void initialize() {
		if (this.itemImg == null) {
			GameAssetManager.TextureAsset asset = plan.getPlanItemTextureAsset();
			TextureAssetImage itemImg = new TextureAssetImage(asset);
			add(itemImg).padTop( -412).padLeft(0);
		}
	}

	@Override
	public void click(WidgetId widgetId) {
		if(freePlan){
			earnFree();
		}
		else{
			purchaseResource(widgetId);
		}
	}
	
	private void earnFree(){
		// The payload is the origin followed by three separators.
		String devPayLoad= origin + "|||";
		KiwiGame.tapjoyInstance.displayTapjoyOfferWall(DbResource.Resource.ENERGY, devPayLoad);
	}

	public void purchaseResource(WidgetId widgetId) {

		DbResource.Resource productResource = plan.getBaseResource();
		DbResource.Resource priceResource = plan.getCounterResource();
		int productQuantity = (int) plan.quantity;
		int priceQuantity = (int) plan.cost;
		
		int currentResourceCount = User.getResourceCount(priceResource);
		// When the player is short of the price resource, only the popup is shown and nothing is
		// charged.
		if (currentResourceCount < priceQuantity)
		{
			JamPopupLayout.show(null, priceResource, priceQuantity, JamPopupLayout.JamPopupSourceLayout.COMPLETE_ASSET , null , null);
		}
		else{
			// For a plan giving 10 of one resource for 5 of another, the map holds +10 and -5. The
			// same map is applied to the local counts and passed with the server action.
			Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
			// Player receives the resource
			resourcesDifference.put(productResource, productQuantity);
			// Player pays from his resource account
			resourcesDifference.put(priceResource, priceQuantity * -1);
			
			User.updateResourceCount(resourcesDifference);
			ServerApi.takeAction(ServerAction.PURCHASE_PLAN, plan, null, origin, null, null, null, resourcesDifference, true);
		}
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void doubleClick(WidgetId widgetId) {
	}

}
