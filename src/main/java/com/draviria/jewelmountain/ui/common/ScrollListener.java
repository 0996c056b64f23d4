package com.draviria.jewelmountain.ui.common;

/**
 * Fills a GameScrollPane: builds the widget it scrolls and loads the items that come into view.
 *
 * @param <T1> the type of the pane's items
 * @param <T2> the type of the widget the pane scrolls
 */
public interface ScrollListener<T1, T2> {

	public T2 initializeWidget();

	public void reLoadPaneItems(int start, int end);
}
