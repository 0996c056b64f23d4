package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;

/**
 * A one-column container: every actor added goes on a row of its own.
 */
public class VerticalContainer extends Container {

	public VerticalContainer() {
	}

	public VerticalContainer(WidgetId widgetId) {
		super(widgetId);
	}

	@Override
	public Cell add(Actor actor) {
		if (!getCells().isEmpty())
			row();
		return super.add(actor);
	}
}
