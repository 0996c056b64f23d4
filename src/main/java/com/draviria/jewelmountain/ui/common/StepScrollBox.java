/*
 * Vertical column holding an up button, a StepScrollPane over a VerticalContainer, and a down
 * button. The box listens to its own button clicks and turns the two scroll-button ids into
 * single-step scroll calls on the pane; other ids are ignored.
 */
package com.draviria.jewelmountain.ui.common;

import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.assets.UiAsset;

/**
 * A custom scroll box for looking at the quests
 * 
 */

public class StepScrollBox extends VerticalContainer implements IClickListener {

	private StepScrollPane scrollPane;
	private StepScrollListener listener;
	public StepScrollBox (final WidgetId widgetId, final WidgetId paneId,final int _width, final int _height) {
		super(widgetId);
		final VerticalContainer questBox = new VerticalContainer();
		scrollPane = new StepScrollPane(questBox, paneId.getName());
		register(paneId.getName(), scrollPane);
		scrollPane.setEmptySpaceOnlyScroll(true);
		addButton(WidgetId.QUEST_SCROLL_UP_BUTTON, UiAsset.QUEST_SCROLL_UP_BUTTON, UiAsset.QUEST_SCROLL_UP_BUTTOND);
		add(scrollPane).prefWidth(_width).prefHeight(_height);
		addButton(WidgetId.QUEST_SCROLL_DOWN_BUTTON, UiAsset.QUEST_SCROLL_DOWN_BUTTON, UiAsset.QUEST_SCROLL_DOWN_BUTTOND);
		scrollPane.width = _width;
		// The pane itself receives the step-scroll calls.
		listener = scrollPane;
		setListener(this);
	}
	
	//we have a different get widget ignore other get widgets
	public VerticalContainer getScrollBox () {
		// Returns the inner container holding the scrolled items, not this box's own widget.
		return (VerticalContainer) scrollPane.getWidget();
	}

	@Override
	public void click(WidgetId clickedId) {
		switch(clickedId) {
		case QUEST_SCROLL_DOWN_BUTTON:
			listener.stepScrollUp();
			break;
		case QUEST_SCROLL_UP_BUTTON:
			listener.stepScrollDown();
			break;
		default:
			break;
		}
	}

	@Override
	public void unfocus() {}
	
	@Override
	public void focus() {}

	@Override
	public void doubleClick(WidgetId widgetId) {}

}
