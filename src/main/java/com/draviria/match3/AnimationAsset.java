package com.draviria.match3;

/**
 * 
 *         This class allows us to have data about a texture file which we
 *         intend to use as an animated sprite. An animated sprite spans along
 *         the rows and columns of a larger sized texture file. This class is a
 *         complete representation for such a sprite which will be useful to
 *         produce Animations from it.
 * 
 */
public class AnimationAsset extends GameAsset {

	public int rows;
	public int columns;
	public float fps;
	public int frames;

	/**
	 * Copies path, origin, size, transparency and preload from baseAsset. frames is stored apart
	 * from rows*columns.
	 */
	public AnimationAsset(GameAsset baseAsset, int rows, int columns, float fps,
			int frames) {

		super(baseAsset.path, baseAsset.originX, baseAsset.originY,
				baseAsset.width, baseAsset.height, baseAsset.checkTransparent, baseAsset.shouldPreload());

		this.rows = rows;
		this.columns = columns;
		this.fps = fps;
		this.frames = frames;

	}

}
