// Stand-in for the old libGDX (0.9.x) scene2d: only the members this project uses.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

/** A table with its style's up patch as background, sized to its preferred size; clicks through setClickListener. */
public class Button extends Table {
	public static class ButtonStyle {
		public NinePatch down, up, checked;
		public float pressedOffsetX, pressedOffsetY, unpressedOffsetX, unpressedOffsetY;

		public ButtonStyle() {
		}

		public ButtonStyle(NinePatch down, NinePatch up, NinePatch checked, float pressedOffsetX, float pressedOffsetY,
				float unpressedOffsetX, float unpressedOffsetY) {
			this.down = down;
			this.up = up;
			this.checked = checked;
			this.pressedOffsetX = pressedOffsetX;
			this.pressedOffsetY = pressedOffsetY;
			this.unpressedOffsetX = unpressedOffsetX;
			this.unpressedOffsetY = unpressedOffsetY;
		}
	}

	protected ButtonStyle style;

	public Button(ButtonStyle style) {
		this(style, null);
	}

	public Button(ButtonStyle style, String name) {
		super(name);
		setStyle(style);
		width = getPrefWidth();
		height = getPrefHeight();
	}

	public ButtonStyle getStyle() {
		return style;
	}

	public void setStyle(ButtonStyle style) {
		this.style = style;
		setBackground(style.up);
	}
}
