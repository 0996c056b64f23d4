// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.files.FileHandle;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class PixmapIO {
	public static void writePNG(FileHandle file, Pixmap pixmap) {
		BufferedImage image = new BufferedImage(Math.max(1, pixmap.getWidth()), Math.max(1, pixmap.getHeight()),
				BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < pixmap.getHeight(); y++)
			for (int x = 0; x < pixmap.getWidth(); x++) {
				int rgba = pixmap.getPixel(x, y);
				image.setRGB(x, y, (rgba >>> 8) | (rgba << 24));
			}
		try (OutputStream out = file.write(false)) {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			// A failed write throws a plain RuntimeException in this stub, where libGDX throws its
			// GdxRuntimeException.
			throw new RuntimeException("Error writing PNG: " + file, e);
		}
	}
}
