/*
 * Maps a row of the assets table and builds on it. Costs and collectables are loaded through
 * AssetHelper on first use and then cached, and costs are turned into resource-difference maps for
 * charging or refunding. The first life-cycle state is found from the nextAssetStateId links.
 * Every new actor goes through own, which gives it a fresh UserAsset in the first state, registers
 * it and adds it to the game stage; startPurchase also charges the cost and enters purchase mode.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.actors.DraggableActor;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.actors.TileActor;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.TiledAsset;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserAsset;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A market item of the town: building, decoration or expansion.
 */
@DatabaseTable(tableName = "assets")
public class Asset extends BaseDaoEnabled<Asset, String> {

	@DatabaseField(id = true, columnName = "asset_id")
	public String id;

	@DatabaseField
	public String name;

	@DatabaseField(columnName = "asset_category_id")
	public String assetCategoryId;

	/**
	 * XP level needed to buy the asset.
	 */
	@DatabaseField(columnName = "min_level")
	public int minLevel;

	@DatabaseField(columnName = "aura_rewards")
	public int auraRewards;

	@DatabaseField
	public boolean stampable;

	/**
	 * Both caches are filled once and never reloaded, so later database changes to this asset's
	 * costs or states are not seen by this object.
	 */
	private List<AssetCost> costs;
	private List<AssetStateCollectable> collectables;

	public Asset() {
	}

	public AssetCategory getAssetCategory() {
		return AssetHelper.getAssetCategory(assetCategoryId);
	}

	public int getAuraRewards() {
		return auraRewards;
	}

	public boolean isStampable() {
		return stampable;
	}

	public Collection<AssetCost> getCosts() {
		if (costs == null) {
			costs = AssetHelper.findByColumn(AssetCost.class, "asset_id", id);
		}
		return costs;
	}

	/**
	 * Returns null when the asset is not sold for that resource.
	 */
	public AssetCost getCost(DbResource.Resource resource) {
		// Returns the first matching cost when several rows name the same resource.
		for (AssetCost cost : getCosts()) {
			if (cost.getResource() == resource) {
				return cost;
			}
		}
		return null;
	}

	/**
	 * The costs as negative counts, ready for User.updateResourceCount.
	 */
	public Map<DbResource.Resource, Integer> getResourcesDifferenceForCost() {
		// Costs of the same resource overwrite rather than add: a 100 gold cost becomes {gold:
		// -100}, but two gold rows keep only the later one.
		Map<DbResource.Resource, Integer> difference = new HashMap<DbResource.Resource, Integer>();
		for (AssetCost cost : getCosts()) {
			difference.put(cost.getResource(), -cost.quantity);
		}
		return difference;
	}

	/**
	 * The same amounts as the cost map with a positive sign, so a refund returns the full price.
	 */
	public Map<DbResource.Resource, Integer> getResourcesDifferenceForRefund() {
		Map<DbResource.Resource, Integer> difference = new HashMap<DbResource.Resource, Integer>();
		for (AssetCost cost : getCosts()) {
			difference.put(cost.getResource(), cost.quantity);
		}
		return difference;
	}

	/**
	 * The state no other state of this asset leads to.
	 */
	public AssetState getFirstState() {
		// Example: with states A→B and B→C, only A is nobody's next state, so A is returned. An
		// empty list, or states that all point at each other, give null.
		List<AssetState> states = AssetHelper.findByColumn(AssetState.class, "asset_id", id);
		for (AssetState state : states) {
			boolean isNext = false;
			for (AssetState other : states) {
				if (state.id.equals(other.nextAssetStateId)) {
					isNext = true;
					break;
				}
			}
			if (!isNext) {
				return state;
			}
		}
		return null;
	}

	/**
	 * The collectables required by all states of the asset.
	 */
	public List<AssetStateCollectable> getCollectables() {
		if (collectables == null) {
			collectables = new ArrayList<AssetStateCollectable>();
			// Collectables of every state are appended in turn, and duplicates across states are
			// kept.
			for (AssetState state : AssetHelper.findByColumn(AssetState.class, "asset_id", id)) {
				collectables.addAll(state.getAllCollectables());
			}
		}
		return collectables;
	}

	public GameAssetManager.TextureAsset getMarketTextureAsset() {
		// The path is "<category>/<id>_market.png", e.g. category decor and id well give
		// "decor/well_market.png".
		return GameAssetManager.TextureAsset.get(assetCategoryId + "/" + id + "_market.png", false);
	}

	public static GameAssetManager.TextureAsset getDefaultMarketAsset() {
		return GameAssetManager.TextureAsset.get("ui/market/default_market.png", false);
	}

	/**
	 * A new actor of the given class for this asset on the tile, owned by the player in the
	 * asset's first state.
	 */
	public <T extends PlaceableActor> T place(TileActor tile, Class<T> actorClass) {
		try {
			// The actor class needs a public constructor taking (String, TiledAsset, TiledAsset,
			// TileActor, boolean); the second TiledAsset is passed as null.
			return own(actorClass.getConstructor(String.class, TiledAsset.class, TiledAsset.class, TileActor.class,
					boolean.class).newInstance(id, getTiledAsset(), null, tile, true));
		} catch (ReflectiveOperationException e) {
			// Any reflection failure, including a missing constructor, is rethrown with the actor
			// class name as the message.
			throw new IllegalArgumentException(actorClass.getName(), e);
		}
	}

	/**
	 * Charges the cost and starts the actor's first activity.
	 */
	public void completePurchase(PlaceableActor actor) {
		// Charging happens before the state transition starts, so the first activity runs with the
		// cost already paid.
		User.updateResourceCount(getResourcesDifferenceForCost());
		actor.checkPreConditionsAndStartStateTransition(false);
	}

	/**
	 * Buys the asset onto a free tile, where the player then drags it in purchase mode.
	 */
	public void startPurchase() {
		Iterator<TileActor> freeTiles = TileActor.freeTiles.iterator();
		// With no free tile, nothing is created or charged.
		if (!freeTiles.hasNext()) {
			return;
		}
		DraggableActor actor = own(new DraggableActor(id, getTiledAsset(), null, freeTiles.next(), true) {});
		// The cost is charged right away, before the player drags the actor into its final place.
		completePurchase(actor);
		KiwiGame.gameStage.startPurchaseMode();
		KiwiGame.gameStage.setContextActor(actor, true);
	}

	private TiledAsset getTiledAsset() {
		// Both tile spans are capped at Config.ASSET_MAX_TILE_SPAN.
		return TiledAsset.get(assetCategoryId + "/" + id + ".png", Config.ASSET_MAX_TILE_SPAN, Config.ASSET_MAX_TILE_SPAN);
	}

	private <T extends PlaceableActor> T own(T actor) {
		// The post-increment hands out the current counter value as the id and advances it, so
		// each owned actor gets a distinct id.
		actor.userAsset = new UserAsset(User.nextUserAssetOrHelperId++, this, getFirstState());
		actor.userAsset.associatedActor = actor;
		// The UserAsset is registered and linked back to its actor before placement, so the stage
		// sees a fully owned actor.
		UserAsset.userAssets.add(actor.userAsset);
		actor.placeAroundBasePrimaryTile();
		KiwiGame.gameStage.addPlaceableActor(actor, true);
		return actor;
	}
}
