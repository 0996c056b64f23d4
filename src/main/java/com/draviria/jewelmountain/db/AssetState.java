package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.support.AssetHelper;

import java.util.Collection;

/**
 * One state in an asset's life cycle. States are chained through nextAssetStateId; the last state
 * has none and is named LAST_STATE_NAME.
 */
@DatabaseTable(tableName = "asset_states")
public class AssetState extends BaseDaoEnabled<AssetState, String> {

	public static final String LAST_STATE_NAME = "complete";

	@DatabaseField(id = true, columnName = "asset_state_id")
	public String id;

	@DatabaseField(columnName = "asset_id")
	public String assetId;

	@DatabaseField
	public String name;

	@DatabaseField(columnName = "activity_id")
	public String activityId;

	/**
	 * Seconds the activity leading into the next state takes.
	 */
	@DatabaseField(columnName = "activity_duration")
	public int activityDuration;

	@DatabaseField(columnName = "next_asset_state_id")
	public String nextAssetStateId;

	public AssetState() {
	}

	public Asset getAsset() {
		return AssetHelper.getAsset(assetId);
	}

	public Activity getActivity() {
		return activityId == null ? null : AssetHelper.getActivity(activityId);
	}

	public AssetState getNextAssetState() {
		return nextAssetStateId == null ? null : AssetHelper.getAssetState(nextAssetStateId);
	}

	public Collection<AssetStateCollectable> getAllCollectables() {
		return AssetHelper.findByColumn(AssetStateCollectable.class, "asset_state_id", id);
	}
}
