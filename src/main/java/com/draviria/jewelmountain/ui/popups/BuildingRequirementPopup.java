/*
 * Shows a popup that lists each collectable the actor's current asset state requires, and lets the
 * player buy missing items with gold or complete the building. The constructor builds one
 * CollectableItemView row per collectable. Each row reads the user's owned count and derives
 * countDifference and requiredGold, and getTotalValue sums these for the total label. The fulfil
 * button either buys every shortfall or, once checkAndToggleCompleteButton has relabelled it,
 * starts the actor's state transition and deducts the required collectables. Rows call back into
 * checkAndToggleCompleteButton after each purchase.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.AssetStateCollectable;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class BuildingRequirementPopup extends BasePopup implements IClickListener{
	
	/**
	 * NO_ANIMATION marks an idle row, ANIMATION_SCALE_DOWN a row that is collapsing, and
	 * ANIMATION_SCALE_UP a row that is expanding again.
	 */
	private enum AnimationState{
		ANIMATION_SCALE_DOWN,
		ANIMATION_SCALE_UP,
		ANIMATION_COMPLETE,
		NO_ANIMATION
	}
	
	PlaceableActor actor;
	public static int DESC_LEN = 100;
	
	/**
	 * Holds one entry per collectable, in the order getAllCollectables returns them; getTotalValue
	 * and the fulfil button both iterate this list.
	 */
	protected List<CollectableItemView> collectableItemsDataList = new ArrayList<CollectableItemView>();
	
	public BuildingRequirementPopup(PlaceableActor actor, Skin skin, String layoutFile) {
		super(skin, layoutFile, null, WidgetId.BUILDING_COMPLETION_REQUIREMENTS.getName());
		TextureAssetImage backGround = new TextureAssetImage(UiAsset.BACKGROUND_POPUP_MEDIUM.getAsset());
		getCell("background").setWidget(backGround);
		this.actor = actor;
		// initialize must run before checkAndToggleCompleteButton, because the toggle reads
		// getTotalValue, which is 0 while this list is still empty.
		initialize();
		// If every row already has enough, the total is 0 and the button is relabelled to its
		// complete text straight away.
		checkAndToggleCompleteButton();
		setListener(this);
	}

	private void initialize(){
		replaceLabel("building_title", actor.userAsset.getAsset().name.toUpperCase());
		showCollectableItemView();
		updateGoldCount();
	}
	
	private void showCollectableItemView(){
		Table collectableList = new Table();
		// i is both the index passed to each row, which becomes its widget id suffix, and its
		// vertical slot: rows sit 78 apart, so three items land at y 308, 230 and 152.
		int i = 0;
		Collection<AssetStateCollectable> collectables = actor.userAsset.getState().getAllCollectables();
		for (AssetStateCollectable collectableItem : collectables) {
				
				CollectableItemView itemView = new CollectableItemView(collectableItem, this, i);
				collectableItemsDataList.add(itemView);
				Group group = itemView.group;
				group.x = 2;
				// Stack the item rows downwards from the top of the popup
				if (i == 0)
					group.y = 308; 
				else
					group.y = 308-i*78 ;
				addActor(group);
				i++;
		}
	}
	
	private void updateGoldCount(){
		// Shows the summed gold still owed by the rows that have a shortfall.
		replaceLabel("buildingsreqtotalgold", getTotalValue());
	}
	
	@Override
    public void click(WidgetId widgetId) {
		switch(widgetId){
			case BCR_CLOSE_BUTTON:
				stash();
			break;
			case BUILDING_REQUIREMENTS_FULFILL:
				// One button serves two actions, chosen by its current label: while it shows the
				// buy-all text it buys; once checkAndToggleCompleteButton has set the complete
				// text, it completes the building.
				if (((Label)getCell("building_requirements_fulfill_label").getWidget()).getText().equals(UiText.COMPLETE_ASSET_POPUP_BUY_ALL.getText())) {
					// Buying everything needs at least the summed cost in gold; otherwise the jam
					// popup opens with the asset, GOLD and that total.
					if (User.getResourceCount(DbResource.Resource.GOLD) < getTotalValue()){
						JamPopupLayout.show(actor.userAsset.getAsset(), DbResource.Resource.GOLD, getTotalValue(), 
								JamPopupLayout.JamPopupSourceLayout.COMPLETE_ASSET, null, null);
					}else{
						// Each short row buys its own shortfall, and each purchase re-runs
						// checkAndToggleCompleteButton through the row's updateView.
						for (CollectableItemView collectableItemData : collectableItemsDataList) {
							if (collectableItemData.countDifference > 0)
								collectableItemData.onSufficientResource();
						}
					}
				}
				else {
					stash(); // Hide BuildingRequirementPopup

					// Collectables are deducted only when the actor starts its transition. A
					// NegativeCountException for one item is printed and the loop moves on to the
					// next item.
					if (actor.checkPreConditionsAndStartStateTransition(false)) {
						for (CollectableItemView collectableItemData : collectableItemsDataList) {
							try {
								User.reduceCollectableCount(collectableItemData.assetStateCollectable.getCollectable(),
										collectableItemData.requiredCount);
							} catch (User.NegativeCountException e) {
								e.printStackTrace();
							}
						}
					}
				}
			break;
			default:
			break;
		}
	}
	
	@Override
	public void unfocus() {
	}
	
	@Override
	public void focus() {
	}
	
	@Override
	public void doubleClick(WidgetId widgetId) { }

	/**
	 * Wraps one requirement row's layout table in a Group, so the row can be moved and scaled as
	 * one unit while it flips between its front and back faces.
	 */
	protected class CollectableItemView extends GenericTable implements IClickListener, OnActionCompleted{
		public static final int maxCollectables = 3;
		public BuildingRequirementPopup popup;
		AssetStateCollectable assetStateCollectable;
		public Group group;
		/**
		 * Derived in the constructor as ceil(exchangeRate * countDifference). For example,
		 * quantity 5, owned 2 and rate 1.5 give countDifference 3 and requiredGold ceil(4.5) = 5.
		 * With a surplus both values are negative, so every total and purchase first checks
		 * countDifference > 0.
		 */
		int requiredGold = 0;
		int requiredCount;
		int currentCount;
		int countDifference;
		AnimationState animationState = AnimationState.NO_ANIMATION;
		boolean isFlipped = false;
		
		public CollectableItemView(AssetStateCollectable assetCollectable, BuildingRequirementPopup popup, int index){
			super(KiwiGame.getHudSkin(), 
				  Gdx.files.internal("layouts/buildingcallouts/buildingCollectableTabLayout"), 
				  WidgetId.BUILDINGREQTAB.getName()+index, 0, 0);
			this.popup = popup;
			this.assetStateCollectable = assetCollectable;
			requiredCount = assetStateCollectable.quantity;
			// Counts are read once here; updateView reads them again after a purchase.
			currentCount = User.getCollectableCount(assetStateCollectable.getCollectableId());
			countDifference = requiredCount - currentCount;
			requiredGold = (int)Math.ceil(assetStateCollectable.getCollectable().exchangeRate * countDifference);
			initializedata();
			group = new Group();
			group.addActor(this);
			setListener(this);
		}
		
		private void initializedata(){
			// The description holds the front and back texts separated by "//"
			String[] desc = assetStateCollectable.getCollectable().description.split("//");
			// The front text has "$" replaced by the owned count. desc[0] exists even when there
			// is no "//", and in that case the back label keeps its layout text.
			replaceLabel("buildingreqdesc", desc[0].replace("$", Integer.toString(currentCount)));
			((Table)getCell("backface").getWidget()).visible = false;
			if (desc.length > 1)
				replaceLabel("buildingreqdescback", desc[1]);
			replaceLabel("buildingreqjeweltitle", Integer.toString(requiredCount)+ " " +assetStateCollectable.getCollectable().name+" Required");
			// Shows current/required while short, e.g. "2/5", and required/required once met, so a
			// surplus never shows a count above the requirement.
			replaceLabel("score_by_total", ""+((countDifference > 0)?currentCount:requiredCount)+"/"+requiredCount);

			if (countDifference > 0){
				replaceLabel("buildingreqgoldamt", requiredGold);	
				((Image)getCell("buildingreqcomplete").getWidget()).visible = false;
			}else{
				replaceLabel("buildingreqgoldamt", 0);
				((Label)getCell("buildingreqgoldamt").getWidget()).visible = false;
				((Image)getCell("buildingreqcomplete").getWidget()).visible = true;
				((Button)getCell("buildingreqgoldbutton").getWidget()).visible = false;
				((Button)getCell("buildingreqgoldbutton").getWidget()).touchable = false;
			}
			
			Image iconImage = new TextureAssetImage(assetStateCollectable.getCollectable().getSpecialItemAsset());
			getCell("buildingreqjewel").setWidget(iconImage);		
		}
		
		@Override
		public void click(WidgetId id) {
			switch (id){
				case BUILDINGREQFLIP:
					animate();
				break;
				case BUILDINGREQGOLDBUTTON:
					// Recomputes the cost from the current shortfall with the same formula the
					// constructor uses, before comparing it with the user's gold.
					requiredGold = (int)Math.ceil(countDifference*assetStateCollectable.getCollectable().exchangeRate);
					if (User.getResourceCount(DbResource.Resource.GOLD)  < requiredGold){
						JamPopupLayout.show(BuildingRequirementPopup.this.actor.userAsset.getAsset(), DbResource.Resource.GOLD, requiredGold, 
								JamPopupLayout.JamPopupSourceLayout.COMPLETE_ASSET, null, null);
					}else{
						onSufficientResource();
					}
				break;
				default:
				break;
			}
		}
		
		public void animate(){
			 // Clicks during a flip are ignored, because the state returns to NO_ANIMATION only
			 // when the expand step finishes.
			 if(animationState == AnimationState.NO_ANIMATION){
					animationState = AnimationState.ANIMATION_SCALE_DOWN;
					// Collapses the row by moving it down 50 and scaling Y to 0.01 over 0.15 s.
					// completed() then swaps the faces and plays the reverse, up 50 and back to
					// scale 1, so the row ends where it started.
					Action asseActionGroup = Parallel.$(MoveBy.$(0,-50,0.15f),ScaleTo.$(1,0.01f,0.15f));
					asseActionGroup.setCompletionListener(this);
					popup.addActor(group);
					group.action(asseActionGroup);
			}			
		}
		
		@Override
		public void focus() { }
		
		@Override
		public void unfocus() { }

		private void updateView(){
			// Reads the counts again so that getTotalValue and the button toggle see the state
			// after the purchase.
			currentCount = User.getCollectableCount(assetStateCollectable.getCollectableId());
			countDifference = requiredCount - currentCount;
			placeCompleteStamp();
			BuildingRequirementPopup.this.checkAndToggleCompleteButton();
		}
		
		private void placeCompleteStamp(){
			((Label)getCell("score_by_total").getWidget()).visible = false;
			((Label)getCell("buildingreqgoldamt").getWidget()).visible = false;
			((Image)getCell("buildingreqcomplete").getWidget()).visible = true;
			((Button)getCell("buildingreqgoldbutton").getWidget()).visible = false;
			((Button)getCell("buildingreqgoldbutton").getWidget()).touchable = false;
		}

		public void onSufficientResource(){
			Map<DbResource.Resource,Integer> resourcesDifference = User.getNewResourceDifferenceMap();
			// The gold spent is entered as a negative difference of requiredGold. The collectable
			// count is raised by the shortfall with this map, and then the map is applied to the
			// resource counts.
			resourcesDifference.put(DbResource.Resource.GOLD, -requiredGold);
			User.addCollectableCount(assetStateCollectable.getCollectable(), countDifference, resourcesDifference);
			User.updateResourceCount(resourcesDifference);
			updateView();
		}
		
		@Override
		public void completed(Action action) {
			// Only Parallel completions are handled. The end of the collapse starts the expand,
			// and the end of the expand returns the row to idle.
			if(action instanceof Parallel){
				if(animationState == AnimationState.ANIMATION_SCALE_DOWN){
					animationState = AnimationState.ANIMATION_SCALE_UP;
					Action asseActionGroup = Parallel.$(MoveBy.$(0,50,0.15f),ScaleTo.$(1,1,0.15f));
					asseActionGroup.setCompletionListener(this);
					// Swap the visible face while the tab is collapsed
					if(isFlipped == false){
						isFlipped = true;
						((Table)getCell("frontface").getWidget()).visible = false;
						((Table)getCell("backface").getWidget()).visible = true;
					}else {
						isFlipped = false;
						((Table)getCell("frontface").getWidget()).visible = true;
						((Table)getCell("backface").getWidget()).visible = false;
					}
					group.action(asseActionGroup);
				}else if(animationState == AnimationState.ANIMATION_SCALE_UP)
					animationState = AnimationState.NO_ANIMATION;
			}
				
		}

		@Override
		public void doubleClick(WidgetId widgetId) {
			
		}
	}
	
	
	public void checkAndToggleCompleteButton(){
		// When nothing is owed, hides the buy image and the total, and sets the complete text that
		// click() later compares against. It also shifts the label 20 to the left.
		if (getTotalValue() == 0){
			((Image)getCell("requirements_fulfill").getWidget()).visible = false;
			((Label)getCell("buildingsreqtotalgold").getWidget()).visible = false;
			String newlabel = UiText.COMPLETE_ASSET_POPUP_COMPLETE.getText();
			((Label)
					getCell("building_requirements_fulfill_label").getWidget()).setText(newlabel.subSequence(0, newlabel.length()-0));
			getCell("building_requirements_fulfill_label").padLeft(-20);
		}
	}

	/**
	 * Adds requiredGold only for rows with a positive shortfall; an empty list gives 0.
	 */
	protected int getTotalValue(){
		int total = 0;
		for (CollectableItemView collectableItemData : collectableItemsDataList) {
			if (collectableItemData.countDifference > 0)
				total = total + collectableItemData.requiredGold;
		}
		return total;		
	}
	
	private void updateView(int requirement) {
		// requirement is 1-based: requirement 1 updates the first row, and the widget names reuse
		// the same number, e.g. "score_1".
		CollectableItemView collectableItemData = collectableItemsDataList.get(requirement-1);
		collectableItemData.currentCount = User.getCollectableCount(collectableItemData.assetStateCollectable.getCollectableId());
		collectableItemData.countDifference = collectableItemData.requiredCount - collectableItemData.currentCount;
		markAsFulfilled(requirement);
		checkAndToggleCompleteButton();
	}
	

	private void markAsFulfilled(int i){
		((Image)getCell("requirement_complete_" + i).getWidget()).visible = true;
		((Button)getCell("requirement_fulfill_"+i).getWidget()).visible = false;
		((Label)getCell("score_" + i).getWidget()).visible = false;
		((Label)getCell("score_by_total_" + i).getWidget()).visible = false;
	}
}
