// Stand-in for the old libGDX (0.9.x) scene2d: only the members this project uses.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

/** Keeps the text object it is given; sized from its font's text bounds; draws nothing. */
public class Label extends Actor {
	public static class LabelStyle {
		public BitmapFont font;
		public Color fontColor;

		public LabelStyle() {
		}

		public LabelStyle(BitmapFont font, Color fontColor) {
			this.font = font;
			this.fontColor = fontColor;
		}
	}

	protected LabelStyle style;
	protected CharSequence text;
	protected boolean wrap;
	protected int labelAlign, lineAlign;
	private float prefWidth, prefHeight;

	public Label(CharSequence text, LabelStyle style) {
		this(text, style, null);
	}

	public Label(CharSequence text, LabelStyle style, String name) {
		super(name);
		this.style = style;
		setText(text);
	}

	/** getText() gives back this very object. */
	public void setText(CharSequence text) {
		this.text = text;
		computeSize();
		if (!wrap) width = prefWidth;
		height = prefHeight;
		for (Group p = parent; p != null; p = p.parent)
			if (p instanceof Table) ((Table) p).invalidate();
	}

	public CharSequence getText() {
		return text;
	}

	public void setWrap(boolean wrap) {
		this.wrap = wrap;
		setText(text);
	}

	public void setAlignment(int labelAlign, int lineAlign) {
		this.labelAlign = labelAlign;
		this.lineAlign = lineAlign;
	}

	public void setColor(Color color) {
		this.color.set(color);
	}

	private void computeSize() {
		BitmapFont font = style == null ? null : style.font;
		if (font == null || text == null) {
			prefWidth = prefHeight = 0;
			return;
		}
		TextBounds bounds = wrap && width > 0 ? font.getWrappedBounds(text, width) : font.getMultiLineBounds(text);
		prefWidth = bounds.width;
		prefHeight = bounds.height;
	}

	public float getPrefWidth() {
		computeSize();
		return prefWidth;
	}

	public float getPrefHeight() {
		computeSize();
		return prefHeight;
	}

	/**
	 * Draws nothing in this stub, unlike libGDX, whose Label draws its text with the style's font
	 * and colour.
	 */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
	}
}
