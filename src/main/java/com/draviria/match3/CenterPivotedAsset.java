package com.draviria.match3;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * A PivotedAsset of the given size pivoted on its centre: x and y mark the centre, and it
 * rotates and scales about it.
 */
public class CenterPivotedAsset extends PivotedAsset {

	public CenterPivotedAsset(TextureRegion region, int width, int height) {
		Image image = new Image(region);
		image.width = width;
		image.height = height;
		setAssets(image, width / 2, height / 2);
	}
}
