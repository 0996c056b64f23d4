// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

/** Draws nothing; keeps the colour state callers save and restore. */
public class SpriteBatch {
	private final Color color = new Color(1, 1, 1, 1);
	private final Color tempColor = new Color(1, 1, 1, 1);

	public SpriteBatch() {
	}

	public SpriteBatch(int size) {
	}

	public void begin() {
	}

	public void end() {
	}

	public void setColor(Color tint) {
		color.set(tint);
	}

	public void setColor(float r, float g, float b, float a) {
		color.set(r, g, b, a);
	}

	/** A copy of the current colour (as the old batch gave), so a caller can restore it later. */
	public Color getColor() {
		return tempColor.set(color);
	}

	public void draw(Texture texture, float x, float y, float width, float height) {
	}

	public void draw(TextureRegion region, float x, float y) {
	}

	public void draw(TextureRegion region, float x, float y, float width, float height) {
	}

	public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height,
			float scaleX, float scaleY, float rotation) {
	}

	public void dispose() {
	}
}
