/*
 * Maps a row of the exchange_plans table, an offer that trades one resource for another in
 * fractional amounts, with its icon chosen by the base resource id.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.assets.GameAssetManager;

/**
 * Sells quantity of the base resource for cost of the counter resource.
 */
@DatabaseTable(tableName = "exchange_plans")
public class ExchangePlan extends BaseDaoEnabled<ExchangePlan, String> {

	@DatabaseField(id = true, columnName = "exchange_plan_id")
	public String id;

	@DatabaseField(columnName = "base_resource_id")
	public String baseResourceId;

	@DatabaseField(columnName = "counter_resource_id")
	public String counterResourceId;

	@DatabaseField
	public double quantity;

	@DatabaseField
	public double cost;

	public ExchangePlan() {
	}

	public DbResource.Resource getBaseResource() {
		return DbResource.findByID(baseResourceId);
	}

	public DbResource.Resource getCounterResource() {
		return DbResource.findByID(counterResourceId);
	}

	public GameAssetManager.TextureAsset getPlanItemTextureAsset() {
		// The icon follows the resource being sold, "ui/market/plans/<baseResourceId>.png".
		return GameAssetManager.TextureAsset.get("ui/market/plans/" + baseResourceId + ".png", false);
	}
}
