/*
 * Draws the chapter-map heads-up bar: an energy progress bar, a comma-formatted gold count, and a
 * chapter-selection drop-down that slides in and out. The constructor loads the layout and sets
 * the background. It then builds the energy bar and finds the drop-down table before filling the
 * resource readouts, and updateResource has to be called again whenever the user's counts change.
 * Clicks from the table and from the energy bar both arrive at click, which toggles the energy and
 * aura info boxes or opens the shop popup. The chapter scroll pane is built lazily on first open,
 * and boolean flags record which boxes are showing so toggles and hides stay in step.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.ChapterActor;
import com.draviria.jewelmountain.ChapterManager;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.Shop;
import com.draviria.jewelmountain.ui.common.GameScrollPane;
import com.draviria.jewelmountain.ui.common.ProgressBarLayout;
import com.draviria.jewelmountain.ui.common.ProgressBarResource;
import com.draviria.jewelmountain.ui.common.ScrollListener;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.util.Utility;
import com.draviria.match3.db.Chapter;

import java.util.List;

public class ChapterMenuDropDownHud extends GenericTable implements ScrollListener<ChapterActor.ChapterSelector, Table>,IClickListener {
	
	/**
	 * Label ids that initializeWidget replaces on each chapter selector item with the chapter's
	 * title and description.
	 */
	public static final String CHAPTER_TITLE = "chaptertitle";
	public static final String CHAPTER_DESCRIPTION = "chapterdescription";
	private ProgressBarResource energyProgressBar;
	Table dropDownMenu;
	/**
	 * Tracks whether the drop-down is slid down; toggleDropDownMenu flips it together with the
	 * move action, so the two stay matched only if it is changed there.
	 */
	boolean dropDownMenuVisible = false;
	boolean auraLevelInfoBoxVisible = false;
	/**
	 * True while the energy info box is open; act rewrites the box text every frame while this is
	 * set.
	 */
	boolean energyProgressInfo = false;
	/**
	 * Stays null until the menu is first opened; toggleDropDownMenu uses that null to decide
	 * whether to build the pane.
	 */
	public GameScrollPane chapterSelectScrollPane;
	Skin skin;
	private TextureAssetImage auraBlackImage;
	
	public ChapterMenuDropDownHud(Skin skin, String title) {
		super("chaptermenuhud", skin, Gdx.files
				.internal("layouts/hud/chapterdropdownhud"));
		TextureAssetImage backGround = new TextureAssetImage(UiAsset.CHAPTER_DROP_DOWN_BACKGROUND.getAsset());
		getCell("chapterselecthudslider").setWidget(backGround);
		replaceLabel("chaptertitletext", title);
		this.skin = skin;
		initializeProgessBarAndDropDownMenu();
		// Runs after initialization because the ENERGY branch of updateResource needs
		// energyProgressBar to exist.
		updateResources();
	}
	
	@Override
	public void touchDragged(float x, float y, int pointer) {
		super.touchDragged(x, y, pointer);
	}
	
	private void initializeProgessBarAndDropDownMenu() {
		
		// The bar is built from the energy layout file and fixed at a HUD position; adding it as a
		// child makes it draw and take touches with this table.
		energyProgressBar = new ProgressBarResource(skin
				, Gdx.files.internal(Config.ENERGY_PROGRESS_FILE),
				106);
		
		energyProgressBar.x = 635;
		energyProgressBar.y = 471;
		addActor(energyProgressBar);
		
		final Cell cell = getCell("chaptermenudropdownhud");
		// The widget is taken only if the layout cell exists and holds a Table; otherwise
		// dropDownMenu stays null.
		if (null != cell && cell.getWidget() instanceof Table) {
			dropDownMenu = (Table) cell.getWidget();
		}
		// Making this the listener for both the table and the energy bar sends the bar's clicks
		// and the button clicks into the same click switch.
		this.setListener(this);
		energyProgressBar.setListener(this);
	}
	
	public void updateResources() {
		
		updateResource(DbResource.Resource.ENERGY);
		updateResource(DbResource.Resource.GOLD);
	}
	
	public void animateAuraProgressBar(float scaleTo){
		auraBlackImage.action(ScaleTo.$(scaleTo, 1f, 0.1f));
	}
	
	/**
	 * ENERGY drives the progress bar against the resource's maxQuantity from AssetHelper with a
	 * minimum of 0. AURA and GOLD write a comma-formatted count into the label named after the
	 * resource plus "Count". Any other resource is ignored.
	 */
	public void updateResource(DbResource.Resource res) {
		switch (res) {
		case ENERGY:
			updateProgressBar(this.energyProgressBar, res, AssetHelper
					.getResource(res.toString().toLowerCase()).maxQuantity, 0);
			break;
		case AURA:
		case GOLD:
			replaceLabel(res.getName() + "Count",
					Utility
							.addCommas(User.getResourceCount(res)));
			break;
		default:
			break;
		}
	}
	
	private void updateProgressBar(ProgressBarLayout progressBar,
			DbResource.Resource res, int maxvalue, int minValue) {
		int value = User.getResourceCount(res);
		int totalChunk = 100;
		progressBar.displayScore(value);
		// A range of zero or less would divide by zero, so the bar is set to 0 instead.
		if (maxvalue <= minValue) {
			progressBar.updateProgress(0);
		} else {
			// Gives the value's place in the range on a 0 to 100 scale using integer division, for
			// example value 30, min 0, max 120 gives 30*100/120 = 25.
			int finalPosition = ((int) ((float) (value - minValue) * totalChunk))
					/ (maxvalue - minValue);
			progressBar.updateProgress(finalPosition);
		}
	}
	
	
	/**
	 * Hides the table by moving it to y 377, or shows it by moving it to y 172, over
	 * Config.HUD_HIDE_DURATION; its x is left unchanged.
	 */
	public void toggleDropDownMenu(){
		if(dropDownMenuVisible){
			dropDownMenu.action(MoveTo.$(dropDownMenu.x, 377, Config.HUD_HIDE_DURATION));
			dropDownMenuVisible = false;
		}else{
			dropDownMenu.action(MoveTo.$(dropDownMenu.x, 172, Config.HUD_HIDE_DURATION));
			dropDownMenuVisible = true;
			if(null == chapterSelectScrollPane){
				initializeScrollPane();
			}
		}
	}
	
	private void initializeScrollPane(){
		// Wraps the row of chapter selectors from initializeWidget, with this HUD as the pane's
		// scroll listener.
		chapterSelectScrollPane = new GameScrollPane<ChapterActor.ChapterSelector ,Table>(initializeWidget(), this , 180);
		Cell<FlickScrollPane> paneCell = dropDownMenu.add(chapterSelectScrollPane).right().padTop(-280);
		
		paneCell.prefHeight(200);
		paneCell.prefWidth(800);
		chapterSelectScrollPane.width=700;
		// Starts the pane at scroll offset -150 and then asks it to refresh its active assets for
		// that same offset.
		chapterSelectScrollPane.setScrollX(-150);
		chapterSelectScrollPane.refreshActiveAssets(chapterSelectScrollPane.getScrollX());
		// Once the items exist, each chapter actor updates its own lock state.
		for (ChapterActor chapterActor : ChapterManager.getAllChapterActors()) {
			chapterActor.lockUnlockChapter();
		}
		
		
	}

	/**
	 * Nothing is reloaded here because initializeWidget adds every chapter item up front.
	 */
	@Override
	public void reLoadPaneItems(int start, int end) {
	}

	@Override
	public Table initializeWidget() {
		
		// Builds a single row with one selector per chapter, in the order AssetHelper returns
		// them. Each selector is looked up by chapter id, gets an upper-cased title and its
		// description, and acts as its own click listener.
		List<Chapter> chaptersList = AssetHelper.getAllChapters();
		
		Table table = new Table();
		
		for (int i = 0; i < chaptersList.size(); i++) {
			final ChapterActor chapterActor = ChapterManager
					.locateChapterActor(chaptersList.get(i).id);
			final ChapterActor.ChapterSelector item = chapterActor.getChapterSelectorItem();
			item.replaceLabel(CHAPTER_TITLE, chaptersList.get(i).getTitle()
					.toUpperCase());
			item.replaceLabel(CHAPTER_DESCRIPTION,
					chaptersList.get(i).description);
			item.setListener(item);
			table.add(item);
		}
		return table;
	}
	
	@Override
	public void setTouchable(boolean touchable) {
		// The null check covers calls made before initializeProgessBarAndDropDownMenu has created
		// the bar.
		if (energyProgressBar != null) {
			energyProgressBar.setTouchable(touchable);
		}
		super.setTouchable(touchable);
	}
	
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		// A single click on the energy bar closes the aura box first and then toggles the energy
		// box.
		case ENERGY_PROGRESS_BAR:
			hideAuraLevelInfoBox();
			showEnergyProgressInfo();
			break;
			
		// Both shop buttons close the info boxes, look up the shared market popup by name,
		// activate it and open the energy or currency section.
		case ENERGYSHOPBUTTON:
			hideAllInfoBox();
			Shop popUp = (Shop) BasePopUpManager.findPopUp(WidgetId.MARKET_ITEMS.getName());
			popUp.activate();
			popUp.initEnergyShop(WidgetId.ENERGY_BUTTON, 0);
			break;
		case JMGOLDBUTTON:
			hideAllInfoBox();
			popUp = (Shop) BasePopUpManager.findPopUp(WidgetId.MARKET_ITEMS.getName());
			popUp.activate();
			popUp.initCurrencyShop(WidgetId.GOLD_BUTTON);
			break;
		case CHAPTER_HUD_DROP_BUTTON:
			// The drop button goes through the map stage rather than calling this HUD's
			// toggleDropDownMenu directly.
			KiwiGame.draggableMapStage.toggleDropDownMenu();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void doubleClick(WidgetId widgetId) {
		switch (widgetId) {
		case ENERGY_PROGRESS_BAR:
			showEnergyProgressInfo();
			break;
		case AURA_PROGRESS_BAR:
			showAuralevelpopup();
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
	
	/**
	 * Toggles the aura box; when opening, the text is filled from User before the box is made
	 * visible.
	 */
	public void showAuralevelpopup() {
		if (auraLevelInfoBoxVisible) {
			hideAuraLevelInfoBox();
		} else {
			replaceLabel("auraLevelInfo", User.showAuraNextLevelInfo());
			((Table) this.getCell("auralevelinfobox").getWidget()).visible = true;
			auraLevelInfoBoxVisible = true;
		}
		
	}
	
	/**
	 * Toggles the energy box; while it is open, act also refreshes its text every frame.
	 */
	private void showEnergyProgressInfo() {
		if(energyProgressInfo){
			hideEnergyProgressBox();
		}else{
			((Table) this.getCell("energyprogressinfo").getWidget()).visible = true;
			replaceLabel("energyprogressInfolabel",User.energyProgressInfoText());
			energyProgressInfo = true;
		}
		
	}
	
	/**
	 * Does nothing when the flag is already false, so hideAllInfoBox has no effect when no box is
	 * open.
	 */
	public void hideEnergyProgressBox(){
		if(energyProgressInfo){
			((Table) this.getCell("energyprogressinfo").getWidget()).visible = false;
			energyProgressInfo = false;
		}
	}
	public void hideAllInfoBox() {
		hideAuraLevelInfoBox();
		hideEnergyProgressBox();
	}
	
	public void hideAuraLevelInfoBox(){
		if(auraLevelInfoBoxVisible){
			((Table) this.getCell("auralevelinfobox").getWidget()).visible = false;
			auraLevelInfoBoxVisible = false;
		}
	}
	
	@Override
	public void act(float delta) {
		// Keeps the energy info text current each frame while the box is shown.
		if(energyProgressInfo)
			replaceLabel("energyprogressInfolabel",User.energyProgressInfoText());
		super.act(delta);
	}
	
}
