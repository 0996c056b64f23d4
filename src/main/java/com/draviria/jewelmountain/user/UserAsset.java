package com.draviria.jewelmountain.user;

import com.draviria.jewelmountain.actors.BorderActor;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetState;

import java.util.ArrayList;
import java.util.List;

/**
 * A town building the player owns, in one of its asset's states; it is either placed on the map
 * (associatedActor) or kept in the inventory.
 */
public class UserAsset {

	public static List<UserAsset> userAssets = new ArrayList<UserAsset>();
	/**
	 * The border being expanded, and the expansion bought for it.
	 */
	public static BorderActor borderActor;
	public static Asset expansionAsset;

	public int id;
	public PlaceableActor associatedActor;
	public boolean inInventory;
	private Asset asset;
	private AssetState state;

	public UserAsset(int id, Asset asset, AssetState state) {
		this.id = id;
		this.asset = asset;
		this.state = state;
	}

	public Asset getAsset() {
		return asset;
	}

	public AssetState getState() {
		return state;
	}

	public static List<UserAsset> getAllBorderAsset() {
		List<UserAsset> borders = new ArrayList<UserAsset>();
		for (UserAsset userAsset : userAssets) {
			if (userAsset.associatedActor instanceof BorderActor) {
				borders.add(userAsset);
			}
		}
		return borders;
	}

	public static int getInventoryAssetCount() {
		int count = 0;
		for (UserAsset userAsset : userAssets) {
			if (userAsset.inInventory) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Aura the unfinished buildings will give once complete.
	 */
	public static int getShadowAura() {
		int aura = 0;
		for (UserAsset userAsset : userAssets) {
			if (!AssetState.LAST_STATE_NAME.equals(userAsset.state.name)) {
				aura += userAsset.asset.getAuraRewards();
			}
		}
		return aura;
	}

	public static boolean isAssetPresent(Asset asset) {
		return findAsset(asset, false) != null;
	}

	public static boolean isAssetPresentInInventory(Asset asset) {
		return findAsset(asset, true) != null;
	}

	public static UserAsset findAsset(Asset asset, boolean inInventory) {
		for (UserAsset userAsset : userAssets) {
			if (userAsset.asset.id.equals(asset.id) && userAsset.inInventory == inInventory) {
				return userAsset;
			}
		}
		return null;
	}

	public static void disposeOnFinish() {
		userAssets.clear();
		borderActor = null;
		expansionAsset = null;
	}
}
