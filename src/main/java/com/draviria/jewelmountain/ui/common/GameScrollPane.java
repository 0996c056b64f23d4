/*
 * Horizontally scrolling pane that loads its items lazily. Each frame, act compares the scroll
 * position with the previous frame's. Once the pane stops flinging or panning after a move,
 * refreshActiveAssets finds the item cells in view plus one on each side. reLoadItems then lazily
 * initialises those cells' widgets and passes the same index range to the ScrollListener. All
 * items are assumed to share the fixed itemWidth, and every cell widget must be a GenericTable.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.GenericTable;

import java.util.List;

/**
 * A game generic scroll pane
 * 
 */

public class GameScrollPane<A extends GenericTable, B> extends FlickScrollPane {
	float gAmountX, gAmountLastX;
	List paneItems;
	int tableSize = 0;
	float itemWidth= 0;
	/**
	 * Starts true so the first idle frame loads the items in view.
	 */
	private boolean refreshAssets = true;
	private boolean canLoad = true;
	Table itemTable;
	ScrollListener listener;

	public GameScrollPane (final Table table, final ScrollListener parent, int _itemWidth) {
		super(table);
		table.align(8); // left alignment
		// Only horizontal scrolling is allowed.
		this.setScrollingDisabled(false, true);
		itemTable = table;
		tableSize = table.getCells().size();
		listener = parent;
		itemWidth = _itemWidth;
	}

	public void setTouchable(boolean touchable) {
		List<Actor> actors = itemTable.getActors();
		for(Actor actor : actors) {
			if(actor instanceof GenericTable) {
				((GenericTable)actor).setTouchable(touchable);		
			}
			else
				actor.touchable = touchable;
		}
	}
	
	public void toggleLoad(boolean canLoad) {
		this.canLoad = canLoad;
	}
	
	@Override
	public boolean touchDown (float x, float y, int pointer) {
		// Touches are refused while the pane is not attached to a stage.
		if (stage == null) return false;
		return super.touchDown(x, y, pointer);
	}

	@Override
	public void act (float delta) {
		super.act(delta);
		gAmountX = getScrollX();

		if((gAmountX - gAmountLastX) != 0)
			refreshAssets = true;

		// Reloading waits until motion settles, so a fling loads only where it stops.
		if(!isFlinging() && !isPanning() && refreshAssets) {
			refreshActiveAssets(gAmountX);
			refreshAssets = false;
		}

		gAmountLastX = gAmountX;
	}

	public void refreshActiveAssets (float pos) {
		// Example with itemWidth 100 and pane width 300: pos 250 gives start 2-1=1 and end 5+1=6.
		// Pos 50 gives start -1, so the branch below restarts at 0 with end 300/100+1=4; ends are
		// clamped to the last cell.
		int activeItemStartIndex = (int) (pos/itemWidth);
		activeItemStartIndex -= 1;
		
		int activeItemEndIndex  = (int) ((width + pos) /itemWidth);

		activeItemEndIndex += 1;
		if(activeItemStartIndex >= itemTable.getCells().size())
			return ;
		
		if(activeItemStartIndex < 0) {
			activeItemStartIndex = 0;
			activeItemEndIndex = (int)(width/itemWidth) + 1;
			if(activeItemEndIndex >= itemTable.getCells().size())
				activeItemEndIndex = itemTable.getCells().size() - 1;
		}
		else {
			if(activeItemEndIndex >= itemTable.getCells().size())
				activeItemEndIndex = itemTable.getCells().size() - 1;
		}
		if(activeItemStartIndex >= 0 && activeItemEndIndex > 0)
			reLoadItems(activeItemStartIndex, activeItemEndIndex);			
		else if(this.getWidget().width <= width) {
			reLoadItems(0, ((Table)this.getWidget()).getCells().size() - 1);
		}
	}
	
	private void reLoadItems(int startIndex, int endIndex){
		List<Cell> cells = ((Table)this.getWidget()).getCells();
		GenericTable item;
		for(int i = startIndex; i <= endIndex ; i++) {
			item = (GenericTable) cells.get(i).getWidget();
			item.lazyInitialize();
		}
		listener.reLoadPaneItems(startIndex, endIndex);
	}

	public void setRefreshAssets(boolean flag) {
		refreshAssets = flag;
	}
}
