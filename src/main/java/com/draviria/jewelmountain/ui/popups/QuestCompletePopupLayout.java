package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.quests.QuestReward;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;

/**
 * Popup for a completed quest that lists up to maxRewards rewards. Each shows the amount that
 * still fits under the resource's cap.
 */
public class QuestCompletePopupLayout extends BasePopup implements IClickListener {
	private Quest quest;
	Skin skin;
	/**
	 * The layout has three reward slots, and getQuestRewardInsetPosition only has offsets for
	 * totals of 1 to 3.
	 */
	public static int maxRewards = 3;
	DbResource.Resource resource = DbResource.Resource.GOLD;

	public QuestCompletePopupLayout(Quest quest, Skin skin) {
		super(skin, Config.QUEST_COMPLETE_POPUP_LAYOUT, null, WidgetId.QUEST_COMPLETE_POPUP.getName());
		this.quest = quest;
		this.skin = skin;
		initializePopup();
		setListener(this);
	}
	
	/**
	 * sets the announcer image for the quest 
	 */
	protected void setAnnouncer(){
		String announcer = quest.getQuestOutroAnnouncer();
        String expression = "_celebratory";
        String imagepath = "ui/quest/quest_tasks/"+announcer+expression+".png";
        String defaultImagePath = "ui/quest/quest_tasks/default_announcer.png";
		// Path is ui/quest/quest_tasks/<announcer>_celebratory.png, with the default announcer
		// image passed alongside it, at 240x320.
		GameAssetManager.TextureAsset characterTexture = GameAssetManager.TextureAsset.get(imagepath,defaultImagePath , 0, 0, 240,320, false);
		Image characters = new TextureAssetImage(characterTexture);
		getCell("characterImage").setWidget(characters);
	}

	private void initializePopup() {
		
		setAnnouncer();
		
		TextureAssetImage backGround = new TextureAssetImage(UiAsset.BACKGROUND_POPUP_MEDIUM.getAsset());
		getCell("background").setWidget(backGround);
		
		replaceLabel("quest_title", quest.name);
		alignText("quest_title", 1);
		replaceLabel("quest_description", quest.description);
		alignText("quest_description", 1);
		Group rotatingImage = addRotatingImage(1f);
		getCell("questpopupray").setWidget(rotatingImage);
		showQuestRewards();
	}
	
	/**
	 * gets the respective x coordinate for quest reward 
	 * based on the number of rewards 
	 * and position of the current quest reward
	 *
	 * @param questRewardIndex index of the currently being processed quest reward 
	 * @param totalQuestRewards total number of quest rewards
	 * @return x-coordinate for the passed quest reward
	 */
	private int getQuestRewardInsetPosition(int questRewardIndex, int totalQuestRewards) {
		// questRewardIndex is 1-based. Returns the left padding that spreads 1 to 3 rewards across
		// the popup. Any other index or total gives 0.
		int position = 0;
		
		if (totalQuestRewards == 3){
			//3 rewards
			switch (questRewardIndex) {
				case 1: position = 170; break;
				case 2: position = 308; break;
				case 3: position = 448; break;
			}
		} else if (totalQuestRewards == 2) {
			//2 rewards
			switch (questRewardIndex) {
				case 1: position = 212; break;
				case 2: position = 385; break;
			}			
		} else if (totalQuestRewards == 1) {
			//single reward
			switch (questRewardIndex) {
				case 1: position = 308; break;
			}			
		}
		
		return position;
	}
	
	/**
	 * Populate and show onscreen the rewards for the current quest
	 */
	
	private void showQuestRewards(){
		int i = 0;
		
		/**
		 * quest may not really have all 3 rewards
		 * check which all are there and calculate no. of rewards to be displayed
		 */
		int questRewardsCount = 0;
		// Counts rewards with a positive quantity, in order. Zero-quantity rewards take no slot,
		// and once three are counted the next reward ends the loop.
		for (QuestReward questReward : quest.getRewards()) {
			if (questRewardsCount < maxRewards) {
				if (questReward.quantity > 0) {
					++ questRewardsCount;	
				}
			} else {
				//more than expected no. of rewards
				if(Config.DEBUG)
					Gdx.app.log("QuestCompletePopupLayout", "Panic: No. of rewards in a quest cannot be more than " + maxRewards);
				break;
			}
		}
		
		if(Config.DEBUG){
			Gdx.app.log("QuestCompletePopupLayout", "No. of rewards considered / total rewards = " + questRewardsCount + " / " + quest.getRewards().size());
			Gdx.app.log("QuestCompletePopupLayout", "Width of quest_reward_inset_1 = " + ((Image)getCell("quest_reward_inset_1").getWidget()).width);
		}
		
		// constant spacing between reward insets across a total width of 400 (currently not applied)
		float rewardsFloat = (float)questRewardsCount;
		float spacing = ( 400f - ((Image)getCell("quest_reward_inset_1").getWidget()).width * rewardsFloat ) / (questRewardsCount - 1);
		// Fills slots in order using only positive rewards. Because i counts shown rewards, a
		// zero-quantity reward leaves no gap. For example, rewards 0, 50, 20 fill slots 1 and 2 at
		// offsets 212 and 385.
		for (QuestReward questReward : quest.getRewards()) {
			if ( i < maxRewards){
				if ( questReward.quantity > 0 ) {
					Table cell = (Table) getCell("quest_complete_reward_" + (i + 1)).getWidget();
					cell.visible = true;
					getCell("quest_complete_reward_" + ( i + 1)).padLeft( getQuestRewardInsetPosition( i + 1, questRewardsCount));
					Image image = new Image(skin.getPatch("iconquestcomplete" + questReward.getResource().getName()));
					
					//clip each resource increment to the resource's max. allowed quantity
					int resourceQuantity;
					// The cap is looked up by the lowercased resource name. A maxQuantity of 0 or
					// less means the resource is uncapped.
					int maxAllowedQuantity = AssetHelper.getDbResource(questReward.getResource().toString().toLowerCase()).maxQuantity;
					if(maxAllowedQuantity > 0){
						//resource is capped
						int currentQuantity = User.getResourceCount(questReward.getResource());
						// For example, with a cap of 100, a balance of 90 and a reward of 25, the
						// label shows +10. A balance of 100 or more shows +0. Only the label is
						// set here.
						if(currentQuantity >= maxAllowedQuantity){
							//already maxed out
							resourceQuantity = 0;
						}else if(currentQuantity + questReward.quantity > maxAllowedQuantity){
							//need to clip the incremented quantity
							resourceQuantity = maxAllowedQuantity - currentQuantity;
						}else{
							//all the rewarded resource can be given
							resourceQuantity = questReward.quantity;
						}
					}else {
						//resource is not capped, and can be given in full
						resourceQuantity = questReward.quantity;
					}
					replaceLabel("quest_reward_label_" + ( i + 1), "+"+resourceQuantity);
					
					// The icon sits 45 right of its slot's offset, at a fixed y of 63.
					image.x = getQuestRewardInsetPosition( i + 1, questRewardsCount) + 45;
					
					image.y = 63;
					addActor(image);
					i++;
				}
			}else{
				Gdx.app.log("QuestCompletePopupLayout", "Panic: No. of rewards in a quest cannot be more than " + maxRewards);
				break;
			}
		}
	}
	
	private void hideElements(){
		for(int i=0;i<maxRewards;i++){
			Image image = (Image) getCell("quest_reward_inset_"+(i+1)).getWidget();
			image.visible = false;
			Label label = (com.badlogic.gdx.scenes.scene2d.ui.Label) getCell("quest_reward_label_"+(i+1)).getWidget();
			label.visible = false;
		}
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId){
			case CLOSE_BUTTON:
				/**
				 * remove the popup from the ui
				 */
				stash();
				// The last quest of the tutorial closes it with the FUE outro.
				if (quest.hasGuidedTasks() && !quest.isNextQuestGuided()) {
					BasePopUpManager.addPopUp(new FUEOutroPopupLayout(skin));
				}
		  		break;
		}
		
		/**
		 * If no guided tasks are pending and the next quest is not guided, activate the game
		 */
		if(!GuidedTaskGroup.hasPendingTasks() && !quest.isNextQuestGuided() ) {
			GuidedTaskGroup.activateGame();
		}
		
		/**
		 * activates the dependent quest of current popup
		 */
		quest.activateDependentQuest();

	}

	/**
	 * right now the focus and unfocus has no use for the quest complete popup
	 */
	@Override
	public void focus() {
		
	}

	@Override
	public void unfocus() {
		
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
	}

	@Override
	public void doubleClick(WidgetId widgetId) {
		
	}
	
}
