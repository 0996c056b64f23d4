// Stand-in for the old libGDX (0.9.x) scene2d: only the members this project uses.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/** Children lie on top of each other, each sized to the stack. */
public class Stack extends Group {
	private float layoutWidth, layoutHeight;
	private int layoutCount;

	public Stack() {
	}

	public Stack(String name) {
		super(name);
	}

	/** Only when the size or the children changed, so children may be moved about in between. */
	private void layout() {
		if (width <= 0 && height <= 0) return;
		if (width == layoutWidth && height == layoutHeight && children.size() == layoutCount) return;
		layoutWidth = width;
		layoutHeight = height;
		layoutCount = children.size();
		for (Actor child : children) {
			child.x = 0;
			child.y = 0;
			child.width = width;
			child.height = height;
		}
	}

	public float getPrefWidth() {
		float width = 0;
		for (Actor child : children)
			width = Math.max(width, child instanceof Image ? ((Image) child).getPrefWidth() : child.width);
		return width;
	}

	public float getPrefHeight() {
		float height = 0;
		for (Actor child : children)
			height = Math.max(height, child instanceof Image ? ((Image) child).getPrefHeight() : child.height);
		return height;
	}

	@Override
	public void act(float delta) {
		layout();
		super.act(delta);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		layout();
		super.draw(batch, parentAlpha);
	}
}
