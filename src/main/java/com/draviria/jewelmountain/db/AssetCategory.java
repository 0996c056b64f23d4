/*
 * Maps a row of the asset_categories table, with lookup by Config.AssetCategoryName and the market
 * icon path "ui/market/category_<id>.png".
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.db.support.AssetHelper;

/**
 * A market category. Its id is the lower-cased name of a Config.AssetCategoryName.
 */
@DatabaseTable(tableName = "asset_categories")
public class AssetCategory extends BaseDaoEnabled<AssetCategory, String> {

	@DatabaseField(id = true, columnName = "asset_category_id")
	public String id;

	@DatabaseField
	public String name;

	@DatabaseField(columnName = "display_order")
	public int displayOrder;

	@DatabaseField(columnName = "hidden_in_market")
	public boolean hiddenInMarket;

	public AssetCategory() {
	}

	public static AssetCategory getCategory(Config.AssetCategoryName categoryName) {
		// Only works if the category id is the lower-cased enum name, e.g. an enum constant FOO
		// finds id foo.
		return AssetHelper.getAssetCategory(categoryName.name().toLowerCase());
	}

	public boolean isHiddenInMarket() {
		return hiddenInMarket;
	}

	public GameAssetManager.TextureAsset getMarketCategoryAsset() {
		return GameAssetManager.TextureAsset.get("ui/market/category_" + id + ".png", false);
	}

	/**
	 * A category also equals the Config.AssetCategoryName it stands for.
	 */
	@Override
	public boolean equals(Object other) {
		if (other instanceof Config.AssetCategoryName) {
			// This match is one-way: the enum's own equals does not know about categories.
			return ((Config.AssetCategoryName) other).name().toLowerCase().equals(id);
		}
		return super.equals(other);
	}

	@Override
	public int hashCode() {
		// Left as the inherited hash, so categories that match an enum constant hash differently
		// from it.
		return super.hashCode();
	}
}
