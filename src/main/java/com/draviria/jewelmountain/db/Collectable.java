/*
 * Maps a row of the collectables table, with a lookup by id, an exchange rate into a resource and
 * the texture paths used in the market and special item views.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.db.support.AssetHelper;

/**
 * An item the player collects: jewels, mastery stars, level coins.
 */
@DatabaseTable(tableName = "collectables")
public class Collectable extends BaseDaoEnabled<Collectable, String> {

	@DatabaseField(id = true, columnName = "collectable_id")
	public String id;

	@DatabaseField
	public String name;

	/**
	 * Front and back texts separated by "//".
	 */
	@DatabaseField
	public String description;

	/**
	 * Units of exchangeResource one collectable costs; below 1 one unit buys several.
	 */
	@DatabaseField(columnName = "exchange_rate")
	public double exchangeRate;

	@DatabaseField(columnName = "exchange_resource")
	public DbResource.Resource exchangeResource;

	@DatabaseField
	public boolean jewel;

	public Collectable() {
	}

	/**
	 * A static shortcut for AssetHelper.getCollectableById.
	 */
	public static Collectable findById(String id) {
		return AssetHelper.getCollectableById(id);
	}

	public boolean isJewel() {
		return jewel;
	}

	public GameAssetManager.TextureAsset getMarketAsset() {
		// Market art is "collectables/<id>_market.png", and the shared fallback is
		// "collectables/default_market.png".
		return GameAssetManager.TextureAsset.get("collectables/" + id + "_market.png", false);
	}

	public GameAssetManager.TextureAsset getDefaultMarketAsset() {
		return GameAssetManager.TextureAsset.get("collectables/default_market.png", false);
	}

	public GameAssetManager.TextureAsset getSpecialItemAsset() {
		// The special item art drops the "_market" suffix used by the market image.
		return GameAssetManager.TextureAsset.get("collectables/" + id + ".png", false);
	}
}
