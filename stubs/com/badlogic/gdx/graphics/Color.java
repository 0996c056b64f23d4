// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx.graphics;

public class Color {
	public static final Color WHITE = new Color(1, 1, 1, 1);
	public static final Color BLACK = new Color(0, 0, 0, 1);
	public static final Color RED = new Color(1, 0, 0, 1);
	public static final Color GRAY = new Color(0.5f, 0.5f, 0.5f, 1);
	public static final Color MAGENTA = new Color(1, 0, 1, 1);
	public static Color tmp = new Color(1, 1, 1, 1);

	public float r, g, b, a;

	public Color() {
	}

	public Color(float r, float g, float b, float a) {
		set(r, g, b, a);
	}

	public Color(Color color) {
		set(color);
	}

	public Color set(Color color) {
		return set(color.r, color.g, color.b, color.a);
	}

	/** Sets the components, clamped to [0, 1]. */
	public Color set(float r, float g, float b, float a) {
		this.r = Math.max(0, Math.min(1, r));
		this.g = Math.max(0, Math.min(1, g));
		this.b = Math.max(0, Math.min(1, b));
		this.a = Math.max(0, Math.min(1, a));
		return this;
	}

	public Color mul(Color color) {
		return set(r * color.r, g * color.g, b * color.b, a * color.a);
	}

	public Color mul(float value) {
		return set(r * value, g * value, b * value, a * value);
	}

	public static int rgba8888(Color color) {
		return ((int) (color.r * 255) << 24) | ((int) (color.g * 255) << 16) | ((int) (color.b * 255) << 8) | (int) (color.a * 255);
	}

	@Override
	public String toString() {
		return String.format("%08x", rgba8888(this));
	}
}
