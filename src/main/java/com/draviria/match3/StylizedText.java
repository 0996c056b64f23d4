package com.draviria.match3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Text drawn over a copy of itself: a dark copy offset down-right (DROP_SHADOW) or a light copy
 * one pixel below (ENGRAVED). Its width and height are the text's, valid from construction.
 */
public class StylizedText extends Group {

	public enum Style {
		DROP_SHADOW, ENGRAVED
	}

	private static final Color SHADOW_COLOR = new Color(0, 0, 0, 0.6f);
	private static final Color ENGRAVE_COLOR = new Color(1, 1, 1, 0.4f);

	protected Style style;
	protected Label textLabel;
	protected Label backLabel;

	public StylizedText(String text, Label.LabelStyle labelStyle, Style style) {
		this.style = style;
		build(text, labelStyle);
	}

	public void setText(String text) {
		textLabel.setText(text);
		backLabel.setText(text);
		width = textLabel.width;
		height = textLabel.height;
	}

	/**
	 * Rebuilds both copies with the new style, keeping the text.
	 */
	public void setLabelStyle(Label.LabelStyle labelStyle) {
		String text = textLabel.getText().toString();
		removeActor(backLabel);
		removeActor(textLabel);
		build(text, labelStyle);
	}

	private void build(String text, Label.LabelStyle labelStyle) {
		backLabel = new Label(text, labelStyle);
		if (style == Style.ENGRAVED) {
			backLabel.setColor(ENGRAVE_COLOR);
			backLabel.y = -1;
		} else {
			backLabel.setColor(SHADOW_COLOR);
			backLabel.x = 2;
			backLabel.y = -2;
		}
		textLabel = new Label(text, labelStyle);
		addActor(backLabel);
		addActor(textLabel);
		width = textLabel.width;
		height = textLabel.height;
	}
}
