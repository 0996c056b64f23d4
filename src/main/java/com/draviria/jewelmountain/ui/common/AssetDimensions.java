package com.draviria.jewelmountain.ui.common;

/**
 * The width and height an asset is shown at.
 */
public class AssetDimensions {

	public final int width;
	public final int height;

	public AssetDimensions(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
