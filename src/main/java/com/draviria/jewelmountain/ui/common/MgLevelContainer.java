/*
 * Chapter-map tile for one minigame level, built from the levelitemhotspot layout and filled cell
 * by cell. It shows a drop-shadowed level number, an optional special jewel image, a chain image
 * and mastery stars. greyOut and unGrey swap the button style, label style and jewel patch between
 * normal and grey variants prepared at construction. A double click checks the player's energy
 * against the level's cost, then either opens the energy popup or starts the minigame and stashes
 * the owning popup.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.AssetScopeManager;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.popups.CalloutManager;
import com.draviria.jewelmountain.ui.popups.JamPopupLayout;
import com.draviria.jewelmountain.user.User;
import com.draviria.match3.Animator.SpriteActor;
import com.draviria.match3.GameAssetLibrary;
import com.draviria.match3.MasteryManager;
import com.draviria.match3.MiniGame;
import com.draviria.match3.StylizedText;
import com.draviria.match3.db.Jewel;

public class MgLevelContainer extends GenericTable implements IClickListener {
	protected Label.LabelStyle labelStyle;
	protected Label.LabelStyle greyLabelStyle;
	protected Button.ButtonStyle greyedStyle;
	protected Button.ButtonStyle initialStyle;
	private GameAssetManager.TextureAsset jewelAsset;
	public int levelNumber;//relative level number
	public String chapter;
	public MinigameLevel mgLevel;
	protected SpriteActor starsActor;
	protected Image starsBackdrop;

	public int energyReq;

	protected BasePopup parentPopup;

	public MgLevelContainer(MinigameLevel mgLevel) {
		super(KiwiGame.getHudSkin(), Gdx.files.internal("layouts/levelitemhotspot"));
		this.levelNumber = Config.getRelativeMinigameLevelNumber(mgLevel);
		this.chapter = mgLevel.chapter;
		this.mgLevel = mgLevel;
		// Energy cost from level data; doubleClick compares the user's ENERGY count with it.
		this.energyReq = AssetHelper.getMgLevel(mgLevel.id).energy;
		this.labelStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(52, CustomSkin.FontWeight.AVERIAREGULAR), Config.LEVEL_LABEL_COLOR);
		this.greyLabelStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(52, CustomSkin.FontWeight.AVERIAREGULAR), Color.GRAY);
		initStyles();
		formatLabel();
		addSpecialJewel();
	}

	protected void initStyles() {
		initialStyle = ((Button)this.getCell("btnchapterselectlevela").getWidget()).getStyle();
		// The greyed style uses the layout button's down drawable for all three drawables, so a
		// greyed tile looks pressed in every state.
		greyedStyle = new Button.ButtonStyle(initialStyle.down, initialStyle.down, initialStyle.down, 0, 0 ,0 ,0);		
	}

	public MgLevelContainer(MinigameLevel mgLevel, BasePopup parentPopup){
		this(mgLevel);
		this.parentPopup = parentPopup;
	}

	protected void formatLabel() {
		StylizedText levelLabel = new StylizedText(""+levelNumber, labelStyle, StylizedText.Style.DROP_SHADOW);
		this.getCell("level_number").setWidget(levelLabel);
	}

	public void greyOut() {
		((Button)this.getCell("btnchapterselectlevela").getWidget()).setStyle(greyedStyle);
		((StylizedText)this.getCell("level_number").getWidget()).setLabelStyle(greyLabelStyle);
		// The jewel patch is swapped only when a special jewel is present, matching
		// addSpecialJewel, which only creates the image in that case.
		if(hasSpecialjewel()) ((Image)this.getCell("special_jewel").getWidget()).setPatch(getSpecialJewelGreyPatch());
	}

	public boolean hasSpecialjewel() {
		// Depends on the global MiniGame.game state, not on anything stored in this tile.
		return MiniGame.game.isSpecialJewelPresent();
	}

	public void unGrey() {
		((Button)this.getCell("btnchapterselectlevela").getWidget()).setStyle(this.initialStyle);
		((StylizedText)this.getCell("level_number").getWidget()).setLabelStyle(this.labelStyle);
		if(hasSpecialjewel()) ((Image)this.getCell("special_jewel").getWidget()).setPatch(getSpecialJewelPatch());
	}

	protected void addSpecialJewel() {
		if(hasSpecialjewel()) {
			Jewel.getChapterSelectorPiecePath(AssetHelper.getMgLevel(mgLevel.id).specialJewel);
			TextureAssetImage jewelImage = new TextureAssetImage(getSpecialJewelAsset());
			this.getCell("special_jewel").setWidget(jewelImage);
			// The image is placed in the layout cell and also added as a direct child actor.
			this.addActor(jewelImage);
		}
	}

	protected GameAssetManager.TextureAsset getSpecialJewelAsset() {
		// Created once and cached: a 38x38 region of the level's special-jewel texture, marked
		// blocking.
		if(jewelAsset == null) {
			String path = Jewel.getChapterSelectorPiecePath(AssetHelper.getMgLevel(mgLevel.id).specialJewel);
			jewelAsset = GameAssetManager.TextureAsset.get(path, 0, 0, 38, 38, false);
			jewelAsset.setAsBlockingAsset();
		}
		return jewelAsset;
	}

	protected NinePatch getSpecialJewelPatch() {
		return getSpecialJewelAsset().getPatch();
	}
	
	protected NinePatch getSpecialJewelGreyPatch() {
		NinePatch patch = getSpecialJewelPatch();
		// Builds a new gray-tinted copy on each call.
		return new NinePatch(patch, Color.GRAY);
	}

	public void addChain() {
		Image chainImage = new Image(KiwiGame.getHudSkin().getPatch("chainchapterselectlevela"));
		this.getCell("chain_image").setWidget(chainImage);
	}

	public void removeChain() {
		((Actor)this.getCell("chain_image").getWidget()).visible = false;
	}

	public void refreshMastery() {
		// Does nothing until refreshMasteryStars has created the star animation.
		if(starsActor != null) {
			starsActor.rewind();
			starsActor.setPauseAt(getMastery());
		}
	}

	protected float getMastery() {
		float mastery = MasteryManager.getMasteryPercentage(this.mgLevel);
		// Buckets mastery to star thresholds: 0.8 gives 0.66 and 1.2 gives 1. Values below 0.33
		// are returned unchanged.
		if(mastery>=1) mastery = 1;
		else if(mastery>=0.66) mastery = .66f;
		else if(mastery>=0.33) mastery = .33f;
		return mastery;
	}

	public void refreshMasteryStars() {
		if(starsBackdrop == null){
			starsBackdrop = new Image(KiwiGame.getHudSkin().getPatch("masterystarfillmaplast"));
		}
		if(starsActor == null){
			// The animation asset is loaded at once, marked blocking and kept from disposal in
			// every asset scope. It and the backdrop are built only on the first call.
			GameAssetManager.TextureAsset asset = PackedAsset.get(GameAssetLibrary.AnimationAssets.MAP_MASTERY_FILL_ANIMATION.path, GameAssetLibrary.AnimationAssets.MAP_MASTERY_FILL_ANIMATION.path);
			asset.setAsBlockingAsset();
			asset.setAsInDisposableAsset(AssetScopeManager.AssetScope.ALL);
			asset.load();
			starsActor = new SpriteActor(asset, GameAssetLibrary.AnimationAssets.MAP_MASTERY_FILL_ANIMATION.fps, false, true);
		}
		// Rewinding before setting the pause point replays the fill from the start on each
		// refresh.
		starsActor.rewind();
		starsActor.setPauseAt(getMastery());
		this.getCell("mastery_stars_bk").setWidget(starsBackdrop);
		this.getCell("mastery_stars").setWidget(starsActor);
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void focus() {
	}

	@Override
	public void click(WidgetId widgetId) {

	}

	@Override
	public void doubleClick(WidgetId widgetId) {
		int energyCount = User.getResourceCount(DbResource.Resource.ENERGY);
		// While a forced guided quest is active, nothing is started here, but the parent popup is
		// still stashed below.
		if(GuidedTaskGroup.getForcedQuestId() == null){
			if(energyCount<energyReq) {
				// Short on energy: show the energy popup and return without stashing the parent
				// popup.
				JamPopupLayout.show(null, DbResource.Resource.ENERGY, energyReq, JamPopupLayout.JamPopupSourceLayout.MINIGAME_LEVEL_PLAY_REQ, null, null);
				return;
			}
			CalloutManager.clearAllCallouts();
			KiwiGame.startMinigame(mgLevel.level);
		}
		if(parentPopup != null) parentPopup.stash();
	}

}
