/*
 * Scene2d stack that skips drawing until every asset registered through setRequiredAsset reports
 * loaded, and serves as click listener for its children. A click on a named child is turned into a
 * WidgetId, forwarded to the current IClickListener and reported to QuestTask as a widget click.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.quests.WidgetActivity;
import com.draviria.jewelmountain.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * A generic stack that draws itself only once its required assets are loaded
 * 
 */
public class GameStack extends Stack implements ClickListener{

	private UiAsset backgroundAsset;
	private IClickListener listener = null;
	private List<UiAsset> requiredAssets = new ArrayList<UiAsset>(); // list of assets required by container to draw itself
	
	/**
	 * Set false whenever a draw is skipped and true once one goes through, so subclasses can tell
	 * whether the stack has drawn.
	 */
	protected boolean assetsLoaded = false;

	public GameStack(){
	}
	
	public GameStack(final WidgetId widgetId, int _width, int _height){
		super(widgetId.getName());
		this.width = _width;
		this.height = _height;
	}
	
	public IClickListener getListener(){
		return listener;
	}
	
	public void removeListener () {
		if(listener != null) listener.unfocus();
		listener = null;
	}
	
	/**
	 * Replacing the listener unfocuses the old one and focuses the new one; passing the current
	 * listener does nothing. The argument must be non-null because focus is called on it.
	 */
	public void setListener (IClickListener listener) {
		if (this.listener!=listener) {
			removeListener();
			this.listener = listener;
			this.listener.focus();
		}
	}
	
	public void setRequiredAsset(UiAsset... assets ) {
		for(int i = 0 ; i < assets.length ; i++)
			requiredAssets.add(assets[i]);
	}
	
	public void click (Actor actor, float x, float y) {
		if(Config.DEBUG)
			Gdx.app.debug(this.getClass().getName(), "Container's Actor " + actor + " clicked at "+x + ", " + y);
		
		if (listener != null) {
			String name = (actor != null) ? actor.name : null;
			// Clicks with no listener set or on unnamed actors are ignored.
			if(name != null) {
				WidgetId widgetId  = WidgetId.getValue(name);
				listener.click(widgetId);
				QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, widgetId, WidgetActivity.CLICK);
		
			}
				
		}
	}	
	
	@Override
	public void draw (SpriteBatch batch, float parentAlpha) {
		for(int i = 0 ; i < requiredAssets.size() ; i++)
			if(!requiredAssets.get(i).isLoaded()){
				assetsLoaded = false;
				return;
			}
		
		if(!assetsLoaded)
			assetsLoaded = true;
		
		super.draw(batch, parentAlpha);
	}

	public WidgetId getWidgetId() {
		// The name is upper-cased so it matches a WidgetId constant name.
		return WidgetId.valueOf(Utility.toUpperCase(name));
	}
	
	
	public List<UiAsset> getRequiredAssets() {
		return requiredAssets;
	}
}
