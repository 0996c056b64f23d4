/*
 * Maps a row of the asset_state_collectables table, linking an asset state to a collectable and
 * the number needed.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.support.AssetHelper;

/**
 * A collectable an asset state requires, with the quantity needed.
 */
@DatabaseTable(tableName = "asset_state_collectables")
public class AssetStateCollectable extends BaseDaoEnabled<AssetStateCollectable, Integer> {

	@DatabaseField(id = true, columnName = "asset_state_collectable_id")
	public int id;

	@DatabaseField(columnName = "asset_state_id")
	public String assetStateId;

	@DatabaseField(columnName = "collectable_id")
	public String collectableId;

	@DatabaseField
	public int quantity;

	public AssetStateCollectable() {
	}

	public String getCollectableId() {
		return collectableId;
	}

	public Collectable getCollectable() {
		// Looked up on every call through AssetHelper by collectableId rather than stored.
		return AssetHelper.getCollectableById(collectableId);
	}
}
