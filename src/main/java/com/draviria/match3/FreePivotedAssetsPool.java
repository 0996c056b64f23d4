/*
 * Keeps finished PivotedAssets in a list of capped size, resetting each one before it is stored.
 */
package com.draviria.match3;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps finished PivotedAssets for reuse, up to Config.PIVOTED_ASSETS_POOL_SIZE_MAX_CAP.
 */
public class FreePivotedAssetsPool {

	private final List<PivotedAsset> freeAssets = new ArrayList<PivotedAsset>(Config.PIVOTED_ASSETS_POOL_SIZE_INITIAL_CAP);

	public void free(PivotedAsset asset) {
		// Null assets, assets already stored and assets past the cap are ignored and are not
		// reset.
		if (asset == null || freeAssets.size() >= Config.PIVOTED_ASSETS_POOL_SIZE_MAX_CAP || freeAssets.contains(asset))
			return;
		asset.reset();
		freeAssets.add(asset);
	}
}
