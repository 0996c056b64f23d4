/*
 * Announces a newly unlocked minigame level with its number, name and a level thumbnail, and lets
 * the player start it from the popup. The constructor fills the labels, reads the energy cost from
 * the cached MgLevel record, sets the thumbnail and shows a guided narration toast when the level
 * is 2. Both the close and unlock buttons deactivate the popup and time out the toast. Unlock then
 * either opens the energy shortage popup or clears the callouts and starts the minigame.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.Alignment;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.ui.common.MgLevelContainer;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.draviria.match3.db.DbObjectCache;
import com.draviria.match3.db.MgLevel;

public class MinigameLevelupPopup extends BasePopup implements IClickListener {
	private static final String LEVELUP_MSG_KEY = "nextlevelname";
	private static final String NEXT_LEVEL_KEY = "nextlevelid";
	/**
	 * Energy cost of the level, compared with the user's energy when unlock is clicked.
	 */
	int quantity = 0;
	private MinigameLevel mglevel;

	public MinigameLevelupPopup(Skin skin,MinigameLevel mglevel) {
		super(skin, "layouts/popup/auraLevelUpPopup", null, WidgetId.MG_LEVELUP_POPUP.getName());
		TextureAssetImage backGround = new TextureAssetImage(UiAsset.BACKGROUND_POPUP_SMALL.getAsset());
		getCell("background").setWidget(backGround);
		this.mglevel = mglevel;
		quantity = DbObjectCache.getInstance(MgLevel.class, this.mglevel.id).energy;
		// Level 4, for example, gives "LEVEL 4 UNLOCKED!"; the label uses the level number, while
		// the cost lookup uses the id.
		replaceLabel(NEXT_LEVEL_KEY, "LEVEL "+mglevel.level+" UNLOCKED!");
		replaceLabel(LEVELUP_MSG_KEY, mglevel.name);
		alignText("confirmtext", 0);
		setLevelImage();
		showGUE();
		setListener(this);
		
	}
	
	/**
	 * Only level 2 shows the narration toast with its OK button; hideGUE times it out when the
	 * popup is left.
	 */
	private void showGUE(){
		if(mglevel.level == 2){
			KiwiGame.uiStage.shuffleGueGroup(false);
			String msg = "Completing puzzles unlocks new puzzles!";
	    	KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.toast(msg, 15000);
	    	KiwiGame.uiStage .getGuidedTaskGroup().narrationContainer.align(Alignment.LEFT_TOP, -110,-55, 1.5f);
	    	KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.showhideOKButton(true);
		}
	}
	
	/**
	 * The thumbnail gets this popup passed in; for ids 1 and 2 it loses its click listener and is
	 * greyed out.
	 */
	private void setLevelImage() {
		MgLevelContainer mgLevelContainer = new MgLevelContainer(mglevel, this);
		getCell("chapterselecterimage").setWidget(mgLevelContainer);
		if(mglevel.id<=2){
			mgLevelContainer.setClickListener(null);
			mgLevelContainer.greyOut();
		}
	}
	
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId){
		case CLOSE_BUTTON:
			// Deactivates the popup and then removes any narration toast.
			deactivate();
			hideGUE();
			break; 
		case MGLEVELUPUNLOCKBUTTON: 
			deactivate();
			hideGUE();
			if(Config.DEBUG)
				Gdx.app.log(this.getClass().getName(),
					"Starting minigame from level up popup");
			
			int energyCount = User.getResourceCount(DbResource.Resource.ENERGY);
			// Same rule as the map callout: the energy check is skipped while a guided quest is
			// forced.
			if (GuidedTaskGroup.getForcedQuestId() == null && energyCount < quantity) {
				JamPopupLayout.show(null, DbResource.Resource.ENERGY, quantity,
						JamPopupLayout.JamPopupSourceLayout.MINIGAME_LEVEL_PLAY_REQ,
						null, null);
			} else {
				// Callouts are cleared first, so no map callout stays open when the minigame
				// starts.
				CalloutManager.clearAllCallouts();
	    		KiwiGame.startMinigame(mglevel.level);
			
			}
			break;
			default:
				break;
		}
	}
	
	private void hideGUE(){
		KiwiGame.uiStage.getGuidedTaskGroup().narrationContainer.timeoutToast();
	}

	@Override
	public void unfocus() {
		
	}

	@Override
	public void focus() {
		
	}
	 
	@Override
	public void doubleClick(WidgetId widgetId) {
		
	}
}
