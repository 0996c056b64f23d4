// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

/** Nine regions, row by row from the top left (index 4 is the centre); draws nothing. */
public class NinePatch {
	private final TextureRegion[] patches;
	private Color color;

	public NinePatch(Texture texture) {
		this(new TextureRegion(texture));
	}

	public NinePatch(TextureRegion region) {
		patches = new TextureRegion[9];
		patches[4] = region;
	}

	public NinePatch(TextureRegion region, int left, int right, int top, int bottom) {
		int[] xs = { 0, left, region.getRegionWidth() - right }, widths = { left, xs[2] - left, right };
		int[] ys = { 0, top, region.getRegionHeight() - bottom }, heights = { top, ys[2] - top, bottom };
		patches = new TextureRegion[9];
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 3; col++)
				if (widths[col] > 0 && heights[row] > 0)
					patches[row * 3 + col] = new TextureRegion(region, xs[col], ys[row], widths[col], heights[row]);
	}

	public NinePatch(TextureRegion... patches) {
		if (patches.length == 1) {
			this.patches = new TextureRegion[9];
			this.patches[4] = patches[0];
		} else {
			if (patches.length != 9) throw new IllegalArgumentException("NinePatch needs nine TextureRegions");
			this.patches = patches.clone();
		}
	}

	public NinePatch(NinePatch ninePatch, Color color) {
		patches = ninePatch.patches.clone();
		this.color = color == null ? null : new Color(color);
	}

	/**
	 * Draws nothing, unlike libGDX, which stretches the nine regions over the given rectangle.
	 */
	public void draw(SpriteBatch batch, float x, float y, float width, float height) {
	}

	private float column(int col) {
		float width = 0;
		for (int row = 0; row < 3; row++)
			if (patches[row * 3 + col] != null) width = Math.max(width, patches[row * 3 + col].getRegionWidth());
		return width;
	}

	private float row(int row) {
		float height = 0;
		for (int col = 0; col < 3; col++)
			if (patches[row * 3 + col] != null) height = Math.max(height, patches[row * 3 + col].getRegionHeight());
		return height;
	}

	public float getLeftWidth() {
		return column(0);
	}

	public float getRightWidth() {
		return column(2);
	}

	public float getTopHeight() {
		return row(0);
	}

	public float getBottomHeight() {
		return row(2);
	}

	public float getTotalWidth() {
		return column(0) + column(1) + column(2);
	}

	public float getTotalHeight() {
		return row(0) + row(1) + row(2);
	}

	public TextureRegion[] getPatches() {
		return patches;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}
}
