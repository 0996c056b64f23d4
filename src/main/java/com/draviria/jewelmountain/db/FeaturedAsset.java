/*
 * Maps a row of the featured_assets table, each row naming one asset for the featured list.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.support.AssetHelper;

import java.util.List;

/**
 * An asset shown in the market's featured category.
 */
@DatabaseTable(tableName = "featured_assets")
public class FeaturedAsset extends BaseDaoEnabled<FeaturedAsset, Integer> {

	@DatabaseField(id = true, columnName = "featured_asset_id")
	public int id;

	@DatabaseField(columnName = "asset_id")
	public String assetId;

	public FeaturedAsset() {
	}

	public static List<FeaturedAsset> getFeaturedItems() {
		// Returns every row, in whatever order AssetHelper.findAll yields them.
		return AssetHelper.findAll(FeaturedAsset.class);
	}
}
