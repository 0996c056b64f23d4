/*
 * Static helpers that each show a popup by its widget name. Each helper asks BasePopUpManager for
 * an instance already registered under that name and activates it, or builds a new one and
 * registers it. initializeBonusPopUpTimer has an empty body.
 */
package com.draviria.jewelmountain.ui.popups;

import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.common.WidgetId;

/**
 * Class which creates and adds different popups like settings, quest complete etc.
 *
 */
public class PopUpCallOuts {
	
	public static void initializeBonusPopUpTimer() {
		
	}
	
	/**
	 * Activates the settings popup if it already exists, otherwise creates and adds a new one
	 */
	public static void showSettings(){
		// The cast expects whatever is registered under the settings name to be a
		// SettingsPopupLayout.
		SettingsPopupLayout settingsPopUp = (SettingsPopupLayout) BasePopUpManager.findPopUp(WidgetId.SETTINGS_POPUP.getName());
		if(settingsPopUp != null){
			settingsPopUp.activate();
		}else{
			settingsPopUp = new SettingsPopupLayout(KiwiGame.getHudSkin());
	  		BasePopUpManager.addPopUp(settingsPopUp);
		}
	}
	
	
	/**
	 * A new popup is always built for the quest "0003_double_time"; if loading the quest or
	 * building the popup throws, the stack trace is printed and no popup is added.
	 */
	public static void QuestCompletePopupLayout(){
		BasePopup questCompletePopupLayout = BasePopUpManager.findPopUp( WidgetId.QUEST_COMPLETE_POPUP.getName() );
		if ( questCompletePopupLayout != null ) {
			questCompletePopupLayout.activate();
		} else {
			try{
				Quest quest;
				quest = AssetHelper.getQuest("0003_double_time");
				BasePopUpManager.addPopUp(new QuestCompletePopupLayout(quest, KiwiGame.getHudSkin()));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public static void showFueIntroPopUp(){
		FUEIntroPopupLayout fueIntroTabLayout = null;
  		// The lookup result is stored and null-checked in one step, so an existing popup is reused
  		// rather than added twice.
  		if((fueIntroTabLayout = (FUEIntroPopupLayout)BasePopUpManager.findPopUp( WidgetId.FUE_INTRO_POPUP.getName())) != null ){
  			fueIntroTabLayout.activate();
  		}else{
  			BasePopUpManager.addPopUp(new FUEIntroPopupLayout(KiwiGame.getHudSkin()));
  		}
	}
	
}
