/*
 * Maps a row of the plan_items table, one resource quantity inside a plan, with its resource and
 * plan icon.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.db.support.AssetHelper;

/**
 * A quantity of one resource inside a plan.
 */
@DatabaseTable(tableName = "plan_items")
public class PlanItem extends BaseDaoEnabled<PlanItem, Integer> {

	@DatabaseField(id = true, columnName = "plan_item_id")
	public int id;

	@DatabaseField(columnName = "plan_id")
	public String planId;

	@DatabaseField(columnName = "resource_id")
	public String resourceId;

	@DatabaseField
	public int quantity;

	public PlanItem() {
	}

	public DbResource getDBResource() {
		// Returns the full DbResource row, which the purchase credit code reads the Resource from.
		return AssetHelper.getDbResource(resourceId);
	}

	public GameAssetManager.TextureAsset getPlanItemTextureAsset() {
		// The same icon path is used by exchange plans for that resource id.
		return GameAssetManager.TextureAsset.get("ui/market/plans/" + resourceId + ".png", false);
	}
}
