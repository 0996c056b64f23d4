/*
 * Keeps a single manager that shows game popups in one group on the UI stage, with a shared
 * semi-transparent backdrop held just beneath the topmost popup. A popup is shown through
 * checkAndActivatePopUp, which asks isPopUpAddable whether it may appear now; otherwise
 * isPopUpAddable may put it in waitQ, which is kept in ascending priority value. deactivatePopUp
 * hides or drops a popup, puts the backdrop back in place, and may start the head of the queue
 * once no counted popup remains. Popups hidden without being killed stay in invisiblePopUpList, so
 * findPopUp can still find them by name. getInstance must run before anything else, because the
 * constructor attaches the group to KiwiGame.uiStage.
 */
package com.draviria.communicationlayer.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.jewelmountain.ui.common.WidgetId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class BasePopUpManager {

	private static BasePopUpManager instance;

	private FadedPopUp fadedPopUp;

	/**
	 * Counts popups shown through checkAndActivatePopUp and not yet removed by deactivatePopUp;
	 * the backdrop is not counted, so this can differ from the group's actor count.
	 */
	private int POPUP_COUNT = 0;

	/**
	 * Popups waiting to be shown, in ascending priority value, so index 0 is the next candidate
	 * and the last entry is the first to be dropped when the limit is reached.
	 */
	private List<BasePopup> waitQ = new LinkedList<BasePopup>();

	private List<BasePopup> invisiblePopUpList = new LinkedList<BasePopup>();

	private Group visiblePopUpGroup;

	private static final int GAME_MAX_POPUPS = 10;

	public static List<WidgetId> closeOnBackPressPopupList = new ArrayList<>();

	private BasePopUpManager() {
		visiblePopUpGroup = new Group(WidgetId.VISIBLE_POPUP_GROUP.getName());

		visiblePopUpGroup.x = 0;
		visiblePopUpGroup.y = 0;
        visiblePopUpGroup.width = Config.VIEWPORT_DEFAULT_WIDTH;
        visiblePopUpGroup.height = Config.VIEWPORT_DEFAULT_HEIGHT;

		KiwiGame.uiStage.addActor(visiblePopUpGroup);
		initializeFadedPopUp();
        
        closeOnBackPressPopupList.add(WidgetId.CLOSE_BUTTON);
        closeOnBackPressPopupList.add(WidgetId.BCR_CLOSE_BUTTON);
        closeOnBackPressPopupList.add(WidgetId.MARKET_CLOSE_BUTTON);
        closeOnBackPressPopupList.add(WidgetId.QUEST_POPUP_CLOSE_BUTTON);

    }

	public static void initialize() {
		BasePopUpManager.getInstance();
	}

	public synchronized static BasePopUpManager getInstance() {
		if (instance == null) {
			instance = new BasePopUpManager();
		}
		return instance;
	}

	private void initializeFadedPopUp() {
		fadedPopUp = new FadedPopUp(UiAsset.FADED_BG, WidgetId.FADED_POPUP);
	}
		
	public static void addPopUp(BasePopup popUp) {
		popUp.activate();
	}

    /**
     * Looks in the visible group first, then among popups hidden without being killed, then in the
     * wait queue, and returns the first name match or null.
     */
    public static BasePopup findPopUp(String popUpName) {
        BasePopup popUp = (BasePopup) getInstance().getPopUpGroup().findActor(popUpName);
        if (popUp == null)
        {
            for (Iterator<BasePopup> iterator = getInstance().invisiblePopUpList.iterator(); iterator.hasNext();) {
                popUp = iterator.next();
                if (popUp.name.equals(popUpName)) {
                    return popUp;
                }
            }
            for (Iterator<BasePopup> iterator = getInstance().waitQ.iterator(); iterator.hasNext();) {
                popUp = iterator.next();
                if (popUp.name.equals(popUpName)) {
                    return popUp;
                }
            }
            return null;
        }
        return popUp;
    }
    
    public static BasePopup findVisiblePopUp(String popUpName) {
        BasePopup popUp = (BasePopup) getInstance().getPopUpGroup().findActor(popUpName);
        if (popUp == null)
        {
            return null;
        }
        return popUp;
    }

	public static BasePopup findVisiblePopupByPrefix(String prefix){
		List<Actor> popupList = getInstance().getPopUpGroup().getActors();
		for(Actor actor: popupList){
			if(actor instanceof BasePopup){
				if(actor.name.contains(prefix)){
					return (BasePopup) actor;
				}
			}
		}
		return null;
	}
	
	public boolean checkAndActivatePopUp(BasePopup popUp) {
		boolean activated = false;
		if (getPopUpGroup().findActor(popUp.name) == null && isPopUpAddable(popUp)) {
			invisiblePopUpList.remove(popUp);
			// Removing and re-adding moves the shared backdrop to the top, so the new popup added
			// next sits above it and everything older is dimmed.
			getPopUpGroup().removeActor(fadedPopUp);
			getPopUpGroup().addActor(fadedPopUp);
			getPopUpGroup().addActor(popUp);
			playSound(popUp);
			POPUP_COUNT += 1;
			activated = true;
		}
		return activated;
	}
	
	public void playSound(BasePopup popUp) {
		// Play some sound only for Mg levelup popup 
		if (popUp != null) {
			if (popUp.name.equals(WidgetId.MG_LEVELUP_POPUP.getName().toLowerCase())) {
				SoundManager.play(SoundConfig.SoundName.PUZZLEUNLOCK);
			}
		}
	}

	public void deactivatePopUp(BasePopup popUp, boolean kill) {
		// Unless killed, a hidden popup is remembered for findPopUp; the contains check keeps it
		// from being listed twice.
		if (!kill && !invisiblePopUpList.contains(popUp))
			invisiblePopUpList.add(popUp);
		// A popup that was never shown is only dropped from the wait queue, and the count is left
		// unchanged.
		if (getPopUpGroup().findActor(popUp.name) == null){
			waitQ.remove(popUp);
        } else {
			getPopUpGroup().removeActor(popUp);
			getPopUpGroup().removeActor(fadedPopUp);
			POPUP_COUNT -= 1;
			int len = getPopUpGroup().getActors().size();
			if (len > 0) {
				// keep the faded background just below the topmost popup
				getPopUpGroup().addActor(fadedPopUp);
				// After removal there are len actors; re-adding the backdrop puts it at index len,
				// and the swap moves it just under the topmost one. Example: [backdrop, P1, P2]
				// after hiding P2 becomes [P1], then [P1, backdrop], then [backdrop, P1].
				getPopUpGroup().swapActor(len - 1, len);
			}
			// When both are zero nothing happens; otherwise the queue head starts only if it is in
			// scope and no counted popup remains.
			if (POPUP_COUNT == 0 && waitQ.size() == 0);
			else if (waitQ.size() != 0 ) {
				if (waitQ.get(0).scope() && POPUP_COUNT == 0) {
					waitQ.remove(0).activate();
				}
			}
		}
	}

	public boolean isPopUpAddable(BasePopup popUp) {
            boolean addable = false;
            int visibleSize = getPopUpGroup().getActors().size();
            // One is subtracted to discount the backdrop. Example: the backdrop plus 6 popups is 7
            // actors, and with 4 queued that gives 6 + 4 = 10, which reaches the limit.
            if ((visibleSize == 0 ? visibleSize : visibleSize - 1) + waitQ.size() >= GAME_MAX_POPUPS) {
		if (waitQ.size() > 0) {
                    // When full, a popup with a lower priority value than the last queued entry
                    // takes that entry's place in the queue; either way false is returned, so it
                    // is not shown now.
                    if (popUp.getPriority() < waitQ.get(waitQ.size() - 1).getPriority()) {
			waitQ.remove(waitQ.size() - 1);
			addPopUpToWaitQ(popUp);
                    }
		}
            } else if ((KiwiGame.gameStage != null && KiwiGame.gameStage.editMode) || !popUp.scope()) {
		if (popUp.isUnblocked()){
                    addable = true;
                }else {
                    addPopUpToWaitQ(popUp);
                }
            } else if (popUp.canOverride()){
		addable = true;
            }else if (POPUP_COUNT != 0) {
		addPopUpToWaitQ(popUp);
            }else{
                addable = true;
            } 

            return addable;
	}

	public void addPopUpToWaitQ(BasePopup popUp) {
		boolean isAdded = false;
		int i;
		// Inserts before the first entry with a strictly greater value, so equal values keep their
		// arrival order. Example: with priorities [1, 3, 3], a new 2 goes to index 1 and a new 3
		// goes to the end.
		for (i = 0; i < waitQ.size(); i++) {
			if (waitQ.get(i).getPriority() > popUp.getPriority()) {
				waitQ.add(i, popUp);
				isAdded = true;
				break;
			}
		}
		if (!isAdded)
			waitQ.add(i, popUp);
	}

	/**
	 * Keeps the list in descending priority value by inserting before the first smaller value,
	 * then rebuilds the group from the list so that the actor order follows it.
	 */
	public void reOrderPopUpList(List<BasePopup> list, Group group, BasePopup popUp) {
		boolean isAdded = false;
		int i;
		for (i = 0; i < list.size(); i++) {
			if (list.get(i).getPriority() < popUp.getPriority()) {
				list.add(i, popUp);
				isAdded = true;
				break;
			}
		}
		if (!isAdded)
			list.add(i, popUp);
		group.clear();
		for (i = 0; i < list.size(); i++) {
			group.addActor(list.get(i));
		}
	}

	public int getPopUpCount() {
		return POPUP_COUNT;
	}
	
	private int getVisiblePopupCount(){
		return visiblePopUpGroup.getActors().size();
	}
	
	private boolean hasVisiblePopup(){
		return getVisiblePopupCount()>0;
	}
	
	public static  boolean hasNoVisiblePopup(){
		// Returns false when no manager exists; the backdrop counts as a visible actor.
		return (instance != null) && !instance.hasVisiblePopup();
	}

	/**
	 * Starts the first in-scope queued popup whatever POPUP_COUNT is, passing over any
	 * out-of-scope entries ahead of it.
	 */
	public void processWaitQ() {
		if (waitQ.size() != 0) {
			BasePopup target = null;
			for(BasePopup popup : waitQ){
				if(popup.scope()){
					target = popup;
					break;
				}
			}
			if(target != null){
				waitQ.remove(target);
				target.activate();
			}
		}

	}

	public Group getPopUpGroup() {
		return visiblePopUpGroup;

	}

	/**
	 * Detaches the group and drops the instance, so the next getInstance call builds a fresh
	 * manager and backdrop.
	 */
	public static void disposeOnFinish() {
		if (instance != null) {
			if(Config.DEBUG){
				Gdx.app.log(BasePopUpManager.class.getName(), "Disposing base popup");
			}
			KiwiGame.uiStage.removeActor(instance.visiblePopUpGroup);
			instance = null;
		}
	}
	
    public void clearAllPopups(){
        this.visiblePopUpGroup.clear();
        this.POPUP_COUNT = 0;
        this.waitQ.clear();
        this.invisiblePopUpList.clear();
    }
    
    public void clearWaitQ(){
    	waitQ.clear();
    }

	public BasePopup getCurrentPopup(){
		List<Actor> popups = visiblePopUpGroup.getActors();
		// Scans from the topmost actor down; the backdrop is also a BasePopup, so it is returned
		// when no popup sits above it.
		for(int i= popups.size()-1;i>=0;i--){
			if(popups.get(i) instanceof BasePopup){
				return (BasePopup)popups.get(i);
			}
		}
		return null;
	}

	/**
	 * Reports the key as consumed whenever a popup is showing; the popup's own onBackPressed
	 * decides only while GuidedTaskGroup.isGameActive is true.
	 */
	public static boolean onBackKeyPress() {

		if (getInstance() != null){
			BasePopup current = getInstance().getCurrentPopup();
			if(current != null){
				if (GuidedTaskGroup.isGameActive()) {
						return current.onBackPressed();
				}
				return true;
			}
		}
		return false;

	}

	public void colorFadedPopup(boolean visible) {
		if(visible){
            // Sets the backdrop to half or zero opacity almost at once.
            fadedPopUp.action(FadeTo.$(0.5f, 0.001f));
		}else{
            fadedPopUp.action(FadeTo.$(0.0f, 0.001f));
        }
	}

	private class FadedPopUp extends BasePopup {

		public FadedPopUp(UiAsset asset, WidgetId widgetId) {
			super(widgetId.toString().toLowerCase());
			action(FadeTo.$(0.5f, 0.05f));
			width = Config.VIEWPORT_DEFAULT_WIDTH;
			height = Config.VIEWPORT_DEFAULT_HEIGHT;
			add(new TextureAssetImage(asset)).expand().fill();
		}

		@Override
		public boolean touchDown(float x, float y, int pointer) {
			return visible;
		}

	}
}
