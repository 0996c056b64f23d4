/*
 * Builds the folder paths for downloaded assets from a base path, a sub-path and the app package
 * name; external only changes the toString text.
 */
package com.draviria.jewelmountain;

import java.io.File;

/**
 * Where downloaded assets live: &lt;basePath&gt;/&lt;subPath&gt;/&lt;package&gt;/assets/, on the SD card or in internal storage.
 */
public class AssetStorage {

	public final String packagePath;
	public final String assetsRootPath;
	private final boolean external;

	public AssetStorage(String basePath, String subPath, boolean external) {
		// With basePath "/base" and subPath "dl", packagePath is "/base/dl/<package>/" and
		// assetsRootPath appends "assets/".
		packagePath = basePath + File.separator + subPath + File.separator + Config.APP_PACKAGE_NAME + File.separator;
		assetsRootPath = packagePath + "assets" + File.separator;
		this.external = external;
	}

	public String getAbsoluteAssetPath(String assetPath) {
		return assetsRootPath + assetPath;
	}

	@Override
	public String toString() {
		return (external ? "External" : "Internal") + " asset storage at " + assetsRootPath;
	}
}
