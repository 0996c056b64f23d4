package com.draviria.communicationlayer.ui;

import com.draviria.jewelmountain.ui.common.WidgetId;

/**
 * Receives the clicks a GenericTable (or Container) translates from its named buttons.
 */
public interface IClickListener {

	public void click(WidgetId widgetId);

	public void doubleClick(WidgetId widgetId);

	public void focus();

	public void unfocus();
}
