/*
 * Keeps finished Images in a list of capped size, clearing their actions before they are stored.
 */
package com.draviria.match3;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps finished Images for reuse, up to Config.IMAGES_POOL_SIZE_MAX_CAP.
 */
public class FreeImagesPool {

	private final List<Image> freeImages = new ArrayList<Image>(Config.IMAGES_POOL_SIZE_INITIAL_CAP);

	public void free(Image image) {
		// Null images, images already stored and images past the cap are ignored.
		if (image == null || freeImages.size() >= Config.IMAGES_POOL_SIZE_MAX_CAP || freeImages.contains(image))
			return;
		image.clearActions();
		freeImages.add(image);
	}
}
