// Stand-in for the old libGDX (0.9.x) scene2d: only the members this project uses.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/** A button holding one label with its text. */
public class TextButton extends Button {
	public static class TextButtonStyle extends ButtonStyle {
		public BitmapFont font;
		public Color fontColor;

		public TextButtonStyle() {
		}
	}

	protected final Label label;

	public TextButton(String text, TextButtonStyle style, String name) {
		super(style, name);
		label = new Label(text, new Label.LabelStyle(style.font, style.fontColor));
		add(label);
		width = getPrefWidth();
		height = getPrefHeight();
	}

	public void setText(String text) {
		label.setText(text);
	}

	public CharSequence getText() {
		return label.getText();
	}
}
