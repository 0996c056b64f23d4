package com.draviria.jewelmountain.assets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A sheet of animation frames, rows x columns of equal size, played row by row in a loop.
 */
public class SpriteAsset extends GameAssetManager.TextureAsset {

	private static SpriteAsset auraAnimation;

	public final int rows, columns;
	public final float fps;

	protected SpriteAsset(String file, int rows, int columns, float fps) {
		super(file, false);
		this.rows = rows;
		this.columns = columns;
		this.fps = fps;
	}

	/** The filling animation of the aura bar. */
	public static SpriteAsset getAuraAnimationSpriteAsset() {
		if (auraAnimation == null)
			auraAnimation = new SpriteAsset("misc/auraanimation/auraanimation.png", 1, 8, 12);
		return auraAnimation;
	}

	@Override
	public int getWidth() {
		return super.getWidth() / columns;
	}

	@Override
	public int getHeight() {
		return super.getHeight() / rows;
	}

	/** The frame shown after time seconds. */
	public TextureRegion getFrame(float time) {
		TextureRegion sheet = getTextureRegion();
		int frameWidth = sheet.getRegionWidth() / columns, frameHeight = sheet.getRegionHeight() / rows;
		int index = (int) (time * fps) % (rows * columns);
		return new TextureRegion(sheet, (index % columns) * frameWidth, (index / columns) * frameHeight, frameWidth, frameHeight);
	}
}
