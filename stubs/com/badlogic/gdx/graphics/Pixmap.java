// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.files.FileHandle;

import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** Pixels kept as RGBA8888 ints, decoded from the image file with the JDK's ImageIO. */
public class Pixmap {
	public enum Format {
		Alpha, LuminanceAlpha, RGB565, RGBA4444, RGB888, RGBA8888
	}

	private final int width, height;
	private final int[] pixels;

	public Pixmap(int width, int height, Format format) {
		this.width = width;
		this.height = height;
		pixels = new int[width * height];
	}

	/**
	 * A file that can't be read or decoded gives an empty 0x0 pixmap here, where libGDX throws.
	 */
	public Pixmap(FileHandle file) {
		BufferedImage image = null;
		try (InputStream in = file.read()) {
			image = ImageIO.read(in);
		} catch (Exception ignored) {
		}
		width = image == null ? 0 : image.getWidth();
		height = image == null ? 0 : image.getHeight();
		pixels = new int[width * height];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				int argb = image.getRGB(x, y);
				pixels[y * width + x] = (argb << 8) | (argb >>> 24);
			}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getPixel(int x, int y) {
		return x < 0 || y < 0 || x >= width || y >= height ? 0 : pixels[y * width + x];
	}

	public void drawPixel(int x, int y, int color) {
		if (x >= 0 && y >= 0 && x < width && y < height) pixels[y * width + x] = color;
	}

	public void dispose() {
	}
}
