// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Draws nothing; measures text plainly: each character is half the line height wide. */
public class BitmapFont {
	public static class TextBounds {
		public float width;
		public float height;

		public void set(TextBounds bounds) {
			width = bounds.width;
			height = bounds.height;
		}
	}

	/** Reads only the line height of a text .fnt file (else the size at the end of the name, else 20). */
	public static class BitmapFontData {
		public float lineHeight = 20;

		/**
		 * flip is ignored, and an unreadable file keeps the size from the name or 20 rather than
		 * throwing as libGDX does.
		 */
		public BitmapFontData(FileHandle fontFile, boolean flip) {
			Matcher name = Pattern.compile("(\\d+)$").matcher(fontFile.nameWithoutExtension());
			if (name.find()) lineHeight = Integer.parseInt(name.group(1));
			try {
				Matcher m = Pattern.compile("lineHeight=(\\d+)").matcher(fontFile.readString("ISO-8859-1"));
				if (m.find()) lineHeight = Integer.parseInt(m.group(1));
			} catch (RuntimeException ignored) {
			}
		}

		BitmapFontData() {
		}
	}

	private final BitmapFontData data;
	private final Color color = new Color(1, 1, 1, 1);
	private final TextBounds textBounds = new TextBounds();
	private float scaleX = 1, scaleY = 1;

	/**
	 * libGDX loads its default font from the classpath here; this one only has the 20-unit line
	 * height.
	 */
	public BitmapFont() {
		this(new BitmapFontData(), new TextureRegion(), false);
	}

	public BitmapFont(FileHandle fontFile, TextureRegion region, boolean flip) {
		this(new BitmapFontData(fontFile, flip), region, flip);
	}

	/**
	 * region and integer are ignored, where libGDX draws the glyphs from region.
	 */
	public BitmapFont(BitmapFontData data, TextureRegion region, boolean integer) {
		this.data = data;
	}

	public TextBounds draw(SpriteBatch batch, CharSequence str, float x, float y) {
		return getBounds(str);
	}

	public TextBounds drawMultiLine(SpriteBatch batch, CharSequence str, float x, float y) {
		return getMultiLineBounds(str);
	}

	public TextBounds drawWrapped(SpriteBatch batch, CharSequence str, float x, float y, float wrapWidth) {
		return getWrappedBounds(str, wrapWidth);
	}

	private float charWidth() {
		return data.lineHeight * 0.5f * scaleX;
	}

	public TextBounds getBounds(CharSequence str) {
		textBounds.width = str.length() * charWidth();
		textBounds.height = getLineHeight();
		return textBounds;
	}

	public TextBounds getMultiLineBounds(CharSequence str) {
		String[] lines = str.toString().split("\n", -1);
		int longest = 0;
		for (String line : lines)
			longest = Math.max(longest, line.length());
		textBounds.width = longest * charWidth();
		textBounds.height = lines.length * getLineHeight();
		return textBounds;
	}

	/** Breaks each line at spaces so that no line is wider than wrapWidth (a longer word keeps its own line). */
	public TextBounds getWrappedBounds(CharSequence str, float wrapWidth) {
		int perLine = Math.max(1, (int) (wrapWidth / charWidth()));
		int lines = 0, longest = 0;
		for (String line : str.toString().split("\n", -1)) {
			int current = 0;
			for (String word : line.split(" ", -1)) {
				int length = current == 0 ? word.length() : current + 1 + word.length();
				if (current > 0 && length > perLine) {
					longest = Math.max(longest, current);
					lines++;
					current = word.length();
				} else
					current = length;
			}
			longest = Math.max(longest, current);
			lines++;
		}
		textBounds.width = longest * charWidth();
		textBounds.height = lines * getLineHeight();
		return textBounds;
	}

	public float getLineHeight() {
		return data.lineHeight * scaleY;
	}

	public void setScale(float scale) {
		setScale(scale, scale);
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setColor(Color color) {
		this.color.set(color);
	}

	public Color getColor() {
		return color;
	}

	public void dispose() {
	}
}
