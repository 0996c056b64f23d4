// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.files.FileHandle;

import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/** Holds no pixels; knows its size (read from the image header when the file is an image). */
public class Texture {
	public enum TextureFilter {
		Nearest, Linear, MipMap, MipMapNearestNearest, MipMapLinearNearest, MipMapNearestLinear, MipMapLinearLinear
	}

	private final int width, height;

	/**
	 * An unreadable or non-image file gives a 0x0 texture here, where libGDX throws.
	 */
	public Texture(FileHandle file) {
		int[] size = readSize(file);
		width = size[0];
		height = size[1];
	}

	public Texture(Pixmap pixmap) {
		this(pixmap.getWidth(), pixmap.getHeight(), Pixmap.Format.RGBA8888);
	}

	public Texture(int width, int height, Pixmap.Format format) {
		this.width = width;
		this.height = height;
	}

	static int[] readSize(FileHandle file) {
		try (InputStream in = file.read(); ImageInputStream iin = ImageIO.createImageInputStream(in)) {
			Iterator<ImageReader> readers = ImageIO.getImageReaders(iin);
			if (readers.hasNext()) {
				ImageReader reader = readers.next();
				try {
					reader.setInput(iin);
					return new int[] { reader.getWidth(0), reader.getHeight(0) };
				} finally {
					reader.dispose();
				}
			}
		} catch (Exception ignored) {
		}
		return new int[] { 0, 0 };
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Ignored here; libGDX applies the filters to the GL texture.
	 */
	public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
	}

	public void dispose() {
	}
}
