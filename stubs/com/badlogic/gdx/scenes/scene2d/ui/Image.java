// Stand-in for the old libGDX (0.9.x) scene2d: only the members this project uses.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;

/** Sized from its region (or patch); draws nothing; with a click listener, a touch released inside clicks it. */
public class Image extends Actor {
	protected TextureRegion region;
	protected NinePatch patch;
	protected Scaling scaling;
	protected int align;
	protected ClickListener clickListener;

	public Image() {
		this((TextureRegion) null);
	}

	public Image(TextureRegion region) {
		this(region, Scaling.none, 1, null);
	}

	public Image(NinePatch patch) {
		this(patch, Scaling.stretch, 1, null);
	}

	public Image(TextureRegion region, Scaling scaling, int align, String name) {
		super(name);
		this.scaling = scaling;
		this.align = align;
		setRegion(region);
		width = getPrefWidth();
		height = getPrefHeight();
	}

	public Image(NinePatch patch, Scaling scaling, int align, String name) {
		super(name);
		this.scaling = scaling;
		this.align = align;
		setPatch(patch);
		width = getPrefWidth();
		height = getPrefHeight();
	}

	public void setRegion(TextureRegion region) {
		this.region = region;
		patch = null;
	}

	public void setPatch(NinePatch patch) {
		this.patch = patch;
		region = null;
	}

	public float getPrefWidth() {
		if (region != null) return region.getRegionWidth();
		return patch != null ? patch.getTotalWidth() : width;
	}

	public float getPrefHeight() {
		if (region != null) return region.getRegionHeight();
		return patch != null ? patch.getTotalHeight() : height;
	}

	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Draws nothing in this stub, unlike libGDX, whose Image draws its region or nine-patch with
	 * the batch, scaled and aligned inside its bounds.
	 */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		return clickListener != null && pointer == 0;
	}

	@Override
	public void touchUp(float x, float y, int pointer) {
		if (clickListener != null && hit(x, y) != null) clickListener.click(this, x, y);
	}
}
