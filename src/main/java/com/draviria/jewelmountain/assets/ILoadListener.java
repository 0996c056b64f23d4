/*
 * Callback interface whose onLoad receives a GameAssetManager.TextureAsset.
 */
package com.draviria.jewelmountain.assets;

public interface ILoadListener {
	void onLoad(GameAssetManager.TextureAsset asset);
}
