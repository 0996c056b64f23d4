package com.draviria.jewelmountain;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.jewelmountain.assets.GameAssetManager.TextureAsset;
import com.draviria.jewelmountain.assets.SpriteAsset;
import com.draviria.jewelmountain.assets.UiAsset;

/**
 * An Image of a TextureAsset, sized from the asset and loaded by the first draw unless asked to
 * load at once. While the asset's file is missing it shows the fallback asset, if any. A
 * SpriteAsset is played as an animation.
 */
public class TextureAssetImage extends Image {

	private static final float FADE_IN_TIME = 0.5f;

	protected TextureAsset asset;
	protected final TextureAsset fallbackAsset;
	private float stateTime;

	public TextureAssetImage(TextureAsset asset) {
		this(asset, null, true);
	}

	public TextureAssetImage(UiAsset asset) {
		this(asset.getAsset());
	}

	public TextureAssetImage(TextureAsset asset, TextureAsset fallbackAsset, boolean loadLater) {
		this(asset, fallbackAsset, loadLater, Scaling.none, 1, null);
	}

	/** loadLater: the asset is loaded by the first draw rather than now. */
	public TextureAssetImage(TextureAsset asset, TextureAsset fallbackAsset, boolean loadLater, Scaling scaling, int align, String name) {
		super((TextureRegion) null, scaling, align, name);
		this.fallbackAsset = fallbackAsset;
		setAsset(asset);
		if (!loadLater)
			asset.load();
	}

	public TextureAsset getAsset() {
		return asset;
	}

	public void setAsset(TextureAsset asset) {
		this.asset = asset;
		width = asset.getWidth();
		height = asset.getHeight();
	}

	public void unLoad() {
		asset.unload();
	}

	/** Whether the asset is see-through at this point of the image. */
	public boolean isTransparent(int x, int y) {
		if (width <= 0 || height <= 0)
			return true;
		return asset.isTransparent((int) (x * asset.getWidth() / width), (int) ((height - 1 - y) * asset.getHeight() / height));
	}

	public void fadeIn() {
		color.a = 0;
		action(FadeIn.$(FADE_IN_TIME));
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		stateTime += delta;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		TextureRegion shown = asset instanceof SpriteAsset ? ((SpriteAsset) asset).getFrame(stateTime) : asset.getTextureRegion();
		if (asset.isMissing() && fallbackAsset != null)
			shown = fallbackAsset.getTextureRegion();
		setRegion(shown);
		super.draw(batch, parentAlpha);
	}
}
