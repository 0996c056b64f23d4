/*
 * Keeps a static registry of callouts by name and one shared group on the UI stage, placed right
 * after the HUD group, that draws them. Both are created lazily on first access. disposeOnFinish
 * clears the registry and nulls both, so the next access builds fresh ones and adds the new group
 * to the stage.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.ui.common.WidgetId;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class CalloutManager {

	private static HashMap<String, Callout> calloutsHolder;
	private static Group calloutsGroup;
	public static boolean calloutTapped = false;

	protected static HashMap<String, Callout> getCalloutsHolder(){
		if(calloutsHolder == null){
			calloutsHolder = new HashMap<String, Callout>();
		}
		return calloutsHolder;
	}

	public static Group getCalloutsGroup(){
		if(calloutsGroup == null){
			calloutsGroup = new Group(WidgetId.CALLOUT_GROUP.getName());
			KiwiGame.uiStage.addActorAfter(KiwiGame.uiStage.hudGroup, calloutsGroup);
		}
		return calloutsGroup;
	}

	public static void addCallout(Callout callout, String name){
		getCalloutsHolder().put(name, callout);
		// Clears any removal flag the callout may carry, e.g. from an earlier clearAllCallouts,
		// before it joins the group.
		callout.markToRemove(false);
		getCalloutsGroup().addActor(callout);
	}

	public static void clearAllCallouts(){
		// Marks each registered callout for removal instead of detaching it from the group, then
		// empties the map.
		Set<String> s = getCalloutsHolder().keySet();
		Iterator<String> iter = s.iterator();
		while(iter.hasNext()){
			String parentContainerName = iter.next();
			getCalloutsHolder().get(parentContainerName).markToRemove(true);
		}
		
		getCalloutsHolder().clear();
	}
	
	/**
	 * Returns true when any registered callout has a child under the point.
	 */
	public static boolean isCalloutClicked(float x, float y, int pointer){
		Set<String> s = getCalloutsHolder().keySet();
		Iterator<String> iter = s.iterator();
		while(iter.hasNext()){
			String parentContainerName = iter.next();
			Callout callout = getCalloutsHolder().get(parentContainerName);
			if(callout.isTapped(x, y)) return true;
		}
		return false;
	}
	
	public static void disposeOnFinish() {
		clearAllCallouts();
		// Nulling both fields makes the lazy getters rebuild them on their next call.
		calloutsHolder = null;
		calloutsGroup = null;
	}
}
