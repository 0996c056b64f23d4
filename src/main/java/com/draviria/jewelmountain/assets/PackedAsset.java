package com.draviria.jewelmountain.assets;

/**
 * Regions of packs of images. A pack is a folder under PACKS_FOLDER holding one image per region:
 * packs/&lt;pack&gt;/&lt;region&gt;.png.
 */
public class PackedAsset {

	public static final String PACKS_FOLDER = "packs";

	public static GameAssetManager.TextureAsset get(String pack, String region) {
		return GameAssetManager.TextureAsset.get(PACKS_FOLDER + "/" + pack + "/" + region + ".png", false);
	}
}
