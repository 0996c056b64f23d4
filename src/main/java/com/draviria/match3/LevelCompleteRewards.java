/*
 * Builds a rewards popup showing three values (XP, coins, special jewels) with their icons, then
 * reveals those six widgets one at a time. The constructor fills the layout cells, calls
 * markToRemove(true) on each icon and value widget, and starts a 0.5s Delay whose completion
 * listener is this object. Each completed() call reveals the widget tied to the current STATE,
 * queues another 0.4s Delay and advances state. The Delay chain drives the sequence until
 * FINISHED, which matches no case and queues nothing more.
 */
package com.draviria.match3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.match3.Animator.SpriteActor;
import com.draviria.match3.db.Jewel;

/**
 * @class : LevelCompleteRewards
 * @description : display rewards popups
 */
public class LevelCompleteRewards extends BasePopup implements OnActionCompleted
{
	protected Skin skin;
	protected int xpVal;
	protected int silverVal;
	protected int specialJewelsVal;
	/**
	 * completed() visits these constants in declared order: the three icons, then the three value
	 * labels, then FINISHED.
	 */
	protected enum STATE{XP, COINS, JEWELS, XP_LABEL,COINS_LABEL,JEWELS_LABEL, FINISHED};
	protected STATE state;
	
	public LevelCompleteRewards(Skin skin, int xpVal, int silverVal, int specialJewelsVal)
	{
		super(skin, "layouts/popup/LevelCompleteRewardsLayout", null, WidgetId.LEVELCOMPLETEREWARDS.getName());
		this.skin = skin;
		this.xpVal = xpVal;
		this.silverVal = silverVal;
		this.specialJewelsVal = specialJewelsVal;
		
		Image backGround = new Image(skin.getPatch("rewardsbg"));
		getCell("background").setWidget(backGround);
		
		//engrave the titles
		engraveLabels();
		// placeGemImage and popuplateLabels must run before deactivateWidgets, which casts the
		// special_jewel_icon cell to Image and the three value cells to StylizedText; an empty or
		// differently typed cell would throw there.
		placeGemImage();
		//populate the values
		popuplateLabels();
		
		//deactivate all the widgets
		deactivateWidgets();
	}
	
	protected void placeGemImage()
	{
		// Looks up the Jewel named by the game's special jewel name, loads its board-piece texture
		// and places it in the special_jewel_icon cell.
		Jewel specialJewel = AssetHelper.getJewel(MiniGame.game.getSpecialJewelName());
		GameAssetManager.TextureAsset gemAsset =
			GameAssetManager.TextureAsset.get(specialJewel.getGameBoardPiecePath(), false);
		
		gemAsset.load();
		Image gemImage = new Image(gemAsset.getTextureRegion());

		getCell("special_jewel_icon").setWidget(gemImage);
	}
	
	protected void engraveLabels()
	{
		Label.LabelStyle titleStyle = new Label.LabelStyle(KiwiGame.getHudSkin()
				.getScaledFont(24, CustomSkin.FontWeight.AVERIABOLD), Color.BLACK);
		
		StylizedText titleText = new StylizedText("REWARDS:", titleStyle, StylizedText.Style.ENGRAVED);
		getCell("title").setWidget(titleText);
	}
	
	protected void popuplateLabels()
	{
		Label.LabelStyle lStyle= new Label.LabelStyle(KiwiGame.getHudSkin()
				.getScaledFont(24, CustomSkin.FontWeight.AVERIABOLD), Color.WHITE);
		
		// String concatenation renders the int as decimal text: xpVal 150 gives "150", and a
		// negative value keeps its minus sign.
		StylizedText xpLabel = new StylizedText(""+this.xpVal, lStyle, StylizedText.Style.DROP_SHADOW);
		getCell("xp").setWidget(xpLabel);
		
		StylizedText silverLabel = new StylizedText(""+this.silverVal, lStyle, StylizedText.Style.DROP_SHADOW);
		getCell("coins").setWidget(silverLabel);
		
		StylizedText jewelsLabel = new StylizedText(""+this.specialJewelsVal, lStyle, StylizedText.Style.DROP_SHADOW);
		getCell("special_jewels").setWidget(jewelsLabel);
	}
	
	
	protected void deactivateWidgets()
	{
		// This class never fills the xp_icon and coins_icon cells, so they must already hold Image
		// widgets from the layout for these casts to succeed.
		Image xpIconWidget = (Image)getCell("xp_icon").getWidget();
		xpIconWidget.markToRemove(true);
		
		Image silverIconWidget = (Image)getCell("coins_icon").getWidget();
		silverIconWidget.markToRemove(true);
		
		Image specialJewelIconWidget = (Image)getCell("special_jewel_icon").getWidget();
		specialJewelIconWidget.markToRemove(true);
		
		StylizedText xpLabel = (StylizedText)getCell("xp").getWidget();
		xpLabel.markToRemove(true);
		
		StylizedText silverLabel = (StylizedText)getCell("coins").getWidget();
		silverLabel.markToRemove(true);
		
		StylizedText specialJewelLabel = (StylizedText)getCell("special_jewels").getWidget();
		specialJewelLabel.markToRemove(true);
		
		// state must be set before the Delay is queued, because its completion is routed by state.
		// With 0.5s here and 0.4s per step, the icons appear at 0.5s, 0.9s and 1.3s and the labels
		// at 1.7s, 2.1s and 2.5s; the last Delay ends at 2.9s in state FINISHED.
		state = STATE.XP;
		action(Delay.$(0.5f).setCompletionListener(this));
	}
	
	/**
	 * Adds a rays sprite and a sparkles sprite at the given point and scale, each set to
	 * removeOnCompletion().
	 */
	public void playMatchAnimation(int centerX, int centerY, float scaleX, float scaleY)
	{
		SpriteActor raysActor = new SpriteActor(GameAssetLibrary.getRaysAsset(), GameAssetLibrary.AnimationAssets.MATCH_RAYS_ANIMATION.fps, false, true);
		raysActor.x = centerX;
		raysActor.y = centerY; 
		raysActor.scaleX = scaleX;
		raysActor.scaleY = scaleY;
		raysActor.removeOnCompletion();
		
		SpriteActor sparklesActor = new SpriteActor(GameAssetLibrary.getSparklesAsset(), GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.fps, false, true);
		sparklesActor.x = centerX;
		sparklesActor.y = centerY;
		sparklesActor.scaleX = scaleX;
		sparklesActor.scaleY = scaleY;
		sparklesActor.removeOnCompletion();
		
		addActor(raysActor);
		addActor(sparklesActor);
	}
	
	/**
	 * Clears the markToRemove flag on the cell's widget and adds it as a direct child of this
	 * popup. With celebrate, the effect is centred on the widget: x 100 and width 64 give centerX
	 * 132, truncated by the int cast.
	 */
	protected void activateWidget(String widget, boolean celebrate)
	{
		Actor widgetImage = (Actor)getCell(widget).getWidget();
		widgetImage.markToRemove(false);
		
		if(celebrate == true)
			playMatchAnimation((int)(widgetImage.x + widgetImage.width/2),(int)(widgetImage.y + widgetImage.height/2), 0.5f, 0.5f);
		
		addActor(widgetImage);
	}
	
	@Override
	public void completed(Action action)
	{
		// A null state means deactivateWidgets has not run yet, so such completions are ignored,
		// including the superclass call.
		if(state != null)
		{
			switch(state)
			{
			case XP:
				activateWidget("xp_icon",true);
				action(Delay.$(0.4f).setCompletionListener(this));
				state = STATE.COINS;
				break;
			case COINS:
				activateWidget("coins_icon",true);
				action(Delay.$(0.4f).setCompletionListener(this));
				state = STATE.JEWELS;
				break;
			case JEWELS:
				activateWidget("special_jewel_icon",true);
				action(Delay.$(0.4f).setCompletionListener(this));
				state = STATE.XP_LABEL;
				break;
			case XP_LABEL:
				activateWidget("xp",false);
				action(Delay.$(0.4f).setCompletionListener(this));
				state = STATE.COINS_LABEL;
				break;
				
			case COINS_LABEL:
				activateWidget("coins",false);
				action(Delay.$(0.4f).setCompletionListener(this));
				state = STATE.JEWELS_LABEL;
				break;
				
			case JEWELS_LABEL:
				activateWidget("special_jewels",false);
				action(Delay.$(0.4f).setCompletionListener(this));
				// The Delay queued here still calls completed(). FINISHED matches no case, so no
				// further Delay is queued and the chain stops, though super.completed still runs.
				state = STATE.FINISHED;
				break;
			}
			super.completed(action);
		}
	}
	
	public boolean scope()
	{
		// Reports the game-wide KiwiGame.isPaused flag.
		return KiwiGame.isPaused;
	}
}
