/*
 * One shop entry that sells a collectable for its exchange resource, showing the price, the pack
 * title, the player's current count and an item image. initialize derives the price and pack size
 * once from the exchange rate. Each click buys one pack and refreshes the count.
 */
package com.draviria.jewelmountain.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.db.Collectable;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.JamPopupLayout;
import com.draviria.jewelmountain.user.User;

import java.util.Map;

public class ShopCollectableLayout extends GenericTable implements IClickListener {

	TextureAssetImage itemImg;
	
	int cost = 0, count = 0; Collectable collectable;

	public ShopCollectableLayout(Skin skin, Collectable collectable, boolean lazyInitialize) {
		// The table name embeds the collectable id, so each entry is distinct. With lazyInitialize
		// true, the image is left for a later lazyInitialize call.
		super(skin, Gdx.files.internal("layouts/shopCollectableLayout"), "Collectable_ID_" + collectable.id, 0, 0);
		
		this.collectable = collectable;
		
		initialize();
		setListener(this);	
		if(!lazyInitialize) lazyInitialize();
	}

	public void initialize()
	{
		// Rounding up keeps the price whole; when it comes to 1 or less, the pack grows instead.
		// Examples: a rate of 2.5 gives cost 3 and count 1, and a rate of 0.25 gives cost 1 and
		// count 4.
		cost = (int)Math.ceil(collectable.exchangeRate);
		if( cost > 1)
			count = 1;
		else
			count = (int)Math.round(1/collectable.exchangeRate);
		
		replaceLabel("exchangerate", cost);
		
		replaceLabelWithAlign("title", "+" + count + " " + collectable.name, 0);
		
		updateCount();
	}
	
	@Override
	public void lazyInitialize()	{
		// Guarded so that repeated calls add the image only once, while the count is still
		// refreshed each time.
		if(itemImg == null)	{
			itemImg = new TextureAssetImage(collectable.getMarketAsset(), collectable.getDefaultMarketAsset(), true);
			add(itemImg).padTop( -500).padLeft(0);
		}
		
		updateCount();
	}

	public void updateCount()	{
		replaceLabel("collectablecount",
				User.getCollectableCount(collectable.id));
	}

	@Override
	public void click(WidgetId widgetId) {

		if(Config.DEBUG)
			Gdx.app.log(this.getClass().getName(), "Buying collectable: " + collectable.id);
		
		int golds = User.getResourceCount(collectable.exchangeResource);
		// not enough of the exchange resource: offer the popup
		if(cost > golds)
		{
			if(JamPopupLayout.show(null, collectable.exchangeResource , cost, JamPopupLayout.JamPopupSourceLayout.OTHERS, null , null))
			{
				return;
			}
		}
		Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
		// The cost is recorded as a negative difference and applied together with the collectable
		// increase.
		resourcesDifference.put(collectable.exchangeResource, -cost);
		User.addCollectableCount(collectable, count, resourcesDifference);
		User.updateResourceCount(resourcesDifference);
		
		updateCount();
	}

	@Override
	public void focus() { }

	@Override
	public void unfocus() { }

	@Override
	public void doubleClick(WidgetId widgetId) { }
}
