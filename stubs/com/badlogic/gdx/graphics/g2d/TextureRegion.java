// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class TextureRegion {
	Texture texture;
	int x, y, width, height;

	public TextureRegion() {
	}

	public TextureRegion(Texture texture) {
		this(texture, 0, 0, texture.getWidth(), texture.getHeight());
	}

	public TextureRegion(Texture texture, int x, int y, int width, int height) {
		this.texture = texture;
		setRegion(x, y, width, height);
	}

	public TextureRegion(TextureRegion region) {
		setRegion(region);
	}

	public TextureRegion(TextureRegion region, int x, int y, int width, int height) {
		texture = region.texture;
		setRegion(region.x + x, region.y + y, width, height);
	}

	/**
	 * A negative size is stored as positive, so the flip libGDX gives it is lost; no texture
	 * coordinates are kept.
	 */
	public void setRegion(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = Math.abs(width);
		this.height = Math.abs(height);
	}

	public void setRegion(TextureRegion region) {
		texture = region.texture;
		setRegion(region.x, region.y, region.width, region.height);
	}

	public Texture getTexture() {
		return texture;
	}

	public int getRegionX() {
		return x;
	}

	public int getRegionY() {
		return y;
	}

	public int getRegionWidth() {
		return width;
	}

	public int getRegionHeight() {
		return height;
	}

	/** Splits this region into a grid of tileWidth x tileHeight regions, rows first; partial tiles are dropped. */
	public TextureRegion[][] split(int tileWidth, int tileHeight) {
		int rows = tileHeight <= 0 ? 0 : height / tileHeight;
		int cols = tileWidth <= 0 ? 0 : width / tileWidth;
		TextureRegion[][] tiles = new TextureRegion[rows][cols];
		for (int row = 0; row < rows; row++)
			for (int col = 0; col < cols; col++)
				tiles[row][col] = new TextureRegion(this, col * tileWidth, row * tileHeight, tileWidth, tileHeight);
		return tiles;
	}
}
