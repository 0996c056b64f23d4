/*
 * Maps a row of the asset_costs table, the price of one asset in a single resource.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The price of an asset in one resource.
 */
@DatabaseTable(tableName = "asset_costs")
public class AssetCost extends BaseDaoEnabled<AssetCost, Integer> {

	@DatabaseField(id = true, columnName = "asset_cost_id")
	public int id;

	@DatabaseField(columnName = "asset_id")
	public String assetId;

	@DatabaseField(columnName = "resource_id")
	public String resourceId;

	@DatabaseField
	public int quantity;

	public AssetCost() {
	}

	public DbResource.Resource getResource() {
		// Resolved on every call from resourceId.
		return DbResource.findByID(resourceId);
	}
}
