/*
 * Runs the isometric game map as a libGDX Stage that is also the gesture listener and the
 * server-response notifier. Raw touches go first through a GestureDetector, and only single-finger
 * touches reach the stage's actors, while pans and pinches move and zoom the camera, which
 * adjustCameraPosition keeps inside the map bounds. Edit, purchase and expansion modes are flags
 * switched together with the matching KiwiGame.uiStage modes, and leaving edit mode sends the
 * dragged actors to the server. Placeable actors live in both objectsGroup and placeableActorsList
 * and are sorted by zOrder. Startup runs beforeInitialize in the constructor and afterInitialize
 * over several render steps, and act handles pending camera pans, resources and quests every
 * frame.
 */
package com.draviria.jewelmountain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.draviria.Log.LOG_LEVEL;
import com.draviria.Log.Log;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.jewelmountain.actors.ActionActor;
import com.draviria.jewelmountain.actors.BaseActor;
import com.draviria.jewelmountain.actors.BorderActor;
import com.draviria.jewelmountain.actors.DraggableActor;
import com.draviria.jewelmountain.actors.ExpansionActor;
import com.draviria.jewelmountain.actors.ExpansionTileActor;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.actors.RelativeActor;
import com.draviria.jewelmountain.actors.SecondBorderActor;
import com.draviria.jewelmountain.actors.TileActor;
import com.draviria.jewelmountain.assets.AssetScopeManager;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.TiledAsset;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.backend.ServerConfig;
import com.draviria.jewelmountain.db.AssetState;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.GameParameter;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.ui.ActivityStatus;
import com.draviria.jewelmountain.ui.BuildingCallout;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.InventoryLayout;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserAsset;
import com.draviria.jewelmountain.util.ATToastMessage;
import com.draviria.jewelmountain.util.Utility;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The gameplay screen.
 *
 */
public class FluidStage extends Stage implements GestureDetector.GestureListener, IGameStage, GameServerNotifier {

	/**
	 * startPurchaseMode turns edit mode on before it sets purchaseMode, and expansionMode is
	 * switched on its own by startExpansionMode and stopExpansionMode.
	 */
	public boolean editMode = false;
	public boolean purchaseMode = false;
	public boolean expansionMode = false;
	/**
	 * Actor whose building callout is open in edit mode; removeContextActor sets it back to null.
	 */
	public DraggableActor contextSelectedActor;

	/** Used for debug logging */
	private String TAG = FluidStage.class.getName();

	/** List of actors that need to be depth-sorted and rendered */
	public List<PlaceableActor> placeableActorsList = new ArrayList<PlaceableActor>();

	/**
	 * The stage draws its groups in the order they are added: base tiles, objects and active-mode
	 * UI in initializeAssets, then overlay and expansion tiles in initializeLayout.
	 */
	public BaseGroup baseTileGroup;
	public DragGroup objectsGroup;
	public Group overlayGroup;
	public Group expansionTileGroup;
	public Group activeModeGroup;

	/**
	 * Actors waiting to be sent to the server as one DRAG action. The sync methods copy these sets
	 * inside a synchronized block because a synchronizedSet must be locked by hand while it is
	 * iterated, and copying iterates it.
	 */
	public Set<PlaceableActor> repositionedActors = Collections.synchronizedSet(new HashSet<PlaceableActor>());
	public Set<DraggableActor> draggedActors = Collections.synchronizedSet(new HashSet<DraggableActor>());

	/**
	 * The stage's camera is used as an OrthographicCamera, so its zoom and position are set
	 * directly throughout this class.
	 */
	public OrthographicCamera camera = (OrthographicCamera)getCamera();

	PlacableActorComparator placableActorComparator = new PlacableActorComparator();
	
	/**
	 * Told about every user pan that moves the camera, with the unscaled screen deltas.
	 */
	private List<PanListener> panListeners = new ArrayList<PanListener>();

	/** This stores zoom level at the start of a pinch operation */
	private float initialZoom = Config.DEFAULT_ZOOM;

	/**
	 * Set true once initializeKiwiLibrary has run in render step 3.
	 */
	public boolean commonLibInitialized = false;
	public boolean isActive = true;
	private GameAssetManager.TextureAsset baseTileTextureAsset;
	/**
	 * One region per cell of the base tile sprite sheet, filled row by row in
	 * isBaseTileTextureLoaded.
	 */
	private TextureRegion[] spriteRegions = new TextureRegion[Config.BASETILE_SPRITE_ROWS * Config.BASETILE_SPRITE_COLS];
	/**
	 * Maps each key to a list of coordinate arrays; addBaseTileCoords appends to existing lists,
	 * while setBaseTileCoords replaces the list of any matching key.
	 */
	private HashMap<Integer, ArrayList<Integer[]>> baseTileCoords = new HashMap<Integer , ArrayList<Integer[]>>();

	/**
	 * Sorts in ascending zOrder, so an actor with a higher zOrder comes later in objectsGroup;
	 * with zOrders 3 and 7 the result is -1. Both arguments are cast to PlaceableActor, so every
	 * child of a group sorted with it must be one.
	 */
	public class PlacableActorComparator implements java.util.Comparator<Actor>{

		@Override
		public int compare(Actor actor1, Actor actor2) {
			return (((PlaceableActor)actor1).zOrder < ((PlaceableActor)actor2).zOrder)? -1 :
				(((PlaceableActor)actor1).zOrder > ((PlaceableActor)actor2).zOrder)? 1 : 0;
		}

	}

	/** Used to detect multi-touch events */
	private boolean isMultiTouch = false;

	/**
	 * Written only in touchUp, so tap and pan look up the touch focus of the most recently lifted
	 * pointer, which is 0 before any touch has been lifted.
	 */
	private int currentTouchUpPointer;

	/** Pan detection threshold */
	private int deltaForAutoPan = 10;

	/**
	 * Distance moved by one autoPan step, passed to moveCamera.
	 */
	private int autoPanSize = 10;
	private GestureDetector gestureDetector;

	/**
	 * Scratch output vector for getMapCoordinatesFromIsoCoordinates; adjustCameraPosition reads
	 * each result right away because the next call overwrites it.
	 */
	private Vector2 mapCoords = new Vector2();

	public FluidStage(int width, int height, boolean keepAspectRatio) {

		super(width, height, keepAspectRatio);

		// Runs before any group exists, so the user data it loads must not depend on the groups.
		beforeInitialize();

		gestureDetector = new GestureDetector(this);

		baseTileGroup = new BaseGroup(Config.BASE_GROUP_NAME);
		
		objectsGroup = new DragGroup(Config.OBJECTS_GROUP_NAME);
		objectsGroup.setCulling(camera);
		
		overlayGroup = new Group(Config.OVERLAY_GROUP_NAME);
		expansionTileGroup = new Group(Config.EXPANSION_TILE_GROUP_NAME);
		// The empty draw means this group's children, such as ActivityStatus widgets, are still
		// acted on with the stage but are never drawn by it.
		activeModeGroup = new Group(Config.UI_GROUP_NAME){
		      @Override
		      public void draw(SpriteBatch spriteBatch, float parentAlpha) {}
		};

		// The PanHandler has to exist before act runs; centerGameScreen needs objectsGroup already
		// created because updateCamera sets its culling.
		panHandler = new PanHandler(this);
		
		centerGameScreen();
		// Adds only the base, objects and active-mode groups; the overlay and expansion-tile
		// groups wait for initializeLayout.
		initializeAssets();

	}
	
	/**
	 * The status widget is built with the HUD skin for the given actor and attached to
	 * activeModeGroup, so it is updated by act but never drawn here; the caller keeps the returned
	 * instance.
	 */
	public ActivityStatus createActivityStatus(PlaceableActor parentActor){
		ActivityStatus aStat = new ActivityStatus(KiwiGame.getHudSkin(), parentActor);
		this.activeModeGroup.addActor(aStat);
		return aStat;
	}

	@Override
	public void startEditMode() {

		// The flag check makes repeated calls do nothing, so the UI stage and animations are
		// switched only once.
		if(!editMode) {
			editMode = true;
			// The base tile grid is shown only in edit mode; stopEditMode and initializeAssets
			// hide it.
			baseTileGroup.visible = true;
			
			// Stop animating all the actors
			toggleAnimationOfActors(false);
			KiwiGame.uiStage.startEditMode();
			
			BorderActor.disableLastSelectedExpansion();
		}
	}
	
	@Override
	public void startPurchaseMode(){
		if(!purchaseMode){
			// Edit mode is entered first; if it is already on, startEditMode does nothing and
			// purchase mode simply joins it.
			startEditMode();
			purchaseMode = true;
			KiwiGame.uiStage.startPurchaseMode();
		}		
	}
	
	@Override
	public void stopPurchaseMode(){
		if(purchaseMode){
			// purchaseMode stays true while stopEditMode runs, so getBuildingCallout still returns
			// the purchase-mode callout there, and that is the callout removeContextActor
			// deactivates.
			KiwiGame.uiStage.stopPurchaseMode();
			stopEditMode();
			purchaseMode = false;
		}		
	}

	@Override
	public void stopEditMode() {

		if(editMode) {
			editMode = false;
			baseTileGroup.visible = false;
			toggleAnimationOfActors(true);
			KiwiGame.uiStage.stopEditMode();
			// The selection is removed before the drags are synced, and the popup wait queue is
			// processed last, so queued popups appear only after the edit UI is gone.
			removeContextActor();
			syncDraggedActors();
			BasePopUpManager.getInstance().processWaitQ();
		}
	}
	
	public void startExpansionMode() {
		if(!expansionMode){
			expansionMode = true;
			// The expansion tiles are built before the UI stage switches mode.
			refreshExpansionMode();
			KiwiGame.uiStage.startExpansionMode();
			toggleAnimationOfActors(false);
		}
	}

	/**
	 * For each base tile that holds a BorderActor, adds an ExpansionTileActor when both the
	 * position check and the block check pass. Tiles holding a SecondBorderActor are hidden until
	 * stopExpansionMode calls showSecondBorderActor.
	 */
	public void refreshExpansionMode() {
		List<Actor> actors = baseTileGroup.getActors();
		for (Actor actor : actors) {
			if(!(actor instanceof TileActor))
				continue;
			TileActor tileActor = (TileActor) actor;
			if(tileActor.placedActor == null || !(tileActor.placedActor instanceof BorderActor))
				continue;
			if(checkTileActorPositionForExp(tileActor) && enoughBorderActorInTileGroup(tileActor)){
				ExpansionTileActor exTileActor = new ExpansionTileActor(tileActor);
				expansionTileGroup.addActor(exTileActor);
			}
			if(tileActor.placedActor instanceof SecondBorderActor){
				tileActor.placedActor.visible = false;
			}
		}
	}
	
	
	/**
	 * A tile at a 4x4 block corner, such as isoX 8 and isoY 8, is valid. A tile on only the isoY
	 * boundary, such as (5, 8), must have previous tiles 1 and 2 steps back along X and none 3
	 * steps back, and the X boundary is checked the same way along Y. A tile such as (5, 6) is
	 * never valid.
	 */
	private boolean checkTileActorPositionForExp(TileActor tileActor) {
		boolean result = true;
		if(tileActor.isoX % 4 == 0 && tileActor.isoY % 4 == 0){
			// A tile on both block boundaries is always a valid position
		}
		else if(tileActor.isoY % 4 == 0){
			if(tileActor.getPrevTileActorOnXAxis() == null 
				|| tileActor.getPrevTileActorOnXAxis(2) == null || tileActor.getPrevTileActorOnXAxis(3) != null){
				result = false;
			}
		} else if(tileActor.isoX % 4 == 0){
			if(tileActor.getPrevTileActorOnYAxis() == null 
				|| tileActor.getPrevTileActorOnYAxis(2) == null || tileActor.getPrevTileActorOnYAxis(3) != null){
				result = false;
			}
		}else{
			result = false;
		}
		return result;
	}
	
	

	public void showSecondBorderActor() {
		List<Actor> actors = baseTileGroup.getActors();
		for (Actor actor : actors) {
			if(!(actor instanceof TileActor))
				continue;
			TileActor tileActor = (TileActor) actor;
			if(tileActor.placedActor == null || !(tileActor.placedActor instanceof SecondBorderActor))
				continue;
			tileActor.placedActor.visible = true;
		}
	}
	
	/**
	 * Collects the 16 tiles of the 4x4 block that holds the given tile, going over i for the x
	 * offset and j for the y offset. An entry is null wherever getTileAt returns null, and callers
	 * check each one.
	 */
	public static List<TileActor> getMemberTileActor(TileActor tileActor){
		List<TileActor> retVal = new ArrayList<TileActor>();
		int baseIsoX = getBaseCordinate(BorderActor.gameAreaStartX + tileActor.isoX);
		int baseIsoY = getBaseCordinate(BorderActor.gameAreaStartX + tileActor.isoY);
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				retVal.add(KiwiGame.gameStage.baseTileGroup.getTileAt(baseIsoX + i, baseIsoY + j, false));
			}
		}
		return retVal;
	}
	
	/**
	 * Returns the corner tile of the same 4x4 block that getMemberTileActor walks over.
	 */
	public TileActor getBasePrimaryTile(TileActor tileActor){
		int baseIsoX = getBaseCordinate(BorderActor.gameAreaStartX + tileActor.isoX);
		int baseIsoY = getBaseCordinate(BorderActor.gameAreaStartX + tileActor.isoY);
		return KiwiGame.gameStage.baseTileGroup.getTileAt(baseIsoX, baseIsoY, false);
	}
	
	/**
	 * Rounds down to a multiple of 4, also for negative values, where Java's % gives a negative
	 * remainder. For example, 7 gives 7 - 3 = 4, -3 gives iso -3 and then -3 - 1 = -4, and -4
	 * stays -4.
	 */
	public static int getBaseCordinate(int coordinate){
		int iso = coordinate % 4;
		int retVal = 0;
		if(iso < 0){
			retVal = coordinate - (iso + 4);
		}else{
			retVal = coordinate - iso;
		}
		return retVal;
	}
	
	/**
	 * Returns false as soon as any tile in the block holds an ExpansionActor. Otherwise it returns
	 * true when at least 4 of the 16 tiles hold a BorderActor.
	 */
	private boolean enoughBorderActorInTileGroup(TileActor tileActor){
		boolean retVal = false;
		int count = 0;
		for(TileActor memberActor : getMemberTileActor(tileActor)){
			if(memberActor != null && memberActor.placedActor != null && memberActor.placedActor instanceof ExpansionActor){
				return false;
			}
			else if(memberActor != null && memberActor.placedActor != null && memberActor.placedActor instanceof BorderActor){
				count ++;
			}
		}
		if(count >= 4){
			retVal = true;
		}
		return retVal;
	}

	/**
	 * Makes every child of the base tile group visible again, drops all ExpansionTileActors and
	 * restores animations and SecondBorderActor visibility, undoing what startExpansionMode and
	 * refreshExpansionMode did.
	 */
	public void stopExpansionMode() {
		if(expansionMode){
			expansionMode = false;
			List<Actor> actors = baseTileGroup.getActors();
			for (Actor actor : actors) {
				actor.visible = true;
			}
			expansionTileGroup.clear();
			KiwiGame.uiStage.stopExpansionMode();
			toggleAnimationOfActors(true);
			showSecondBorderActor();
		}
	}

	private void syncDraggedActors() {

		if(draggedActors != null) {
			synchronized(draggedActors) {
				// The copy is handed to ServerApi, so clearing draggedActors afterwards does not
				// empty the set being sent.
				Set<PlaceableActor> actors = new HashSet<PlaceableActor>(draggedActors);
				ServerApi.takeAction(ServerAction.DRAG, actors, true);
				draggedActors.clear();
			}
		}
	}

	private void toggleAnimationOfActors(boolean running) {

			// The loop walks a copy of placeableActorsList, so it is not disturbed if the list
			// changes during pause or resume.
			List<PlaceableActor> placeableActors = new ArrayList<PlaceableActor>(placeableActorsList);
			
			int length = placeableActors.size();
			
			for (int k = 0; k < length; k++) {
				
				PlaceableActor actor = placeableActors.get(k);

				if(running)
					actor.resume();
				else
					actor.pause();
			}
	}
	
	/**
	 * Initialize the sprites representing all the possible textures from base tile asset.
	 * @return Returns true if the asset is loaded.
	 */
	 private boolean isBaseTileTextureLoaded() {
		 
		 // When the sheet is loaded, it is cut into cells row by row; with 3 columns, row 1 column
		 // 2 becomes index 5, at x = 2 widths and y = 1 height. Until the texture is loaded it
		 // returns false and leaves the regions alone, and each call after loading rebuilds every
		 // region.
		 boolean loaded;
		 
	        if (baseTileTextureAsset.isLoaded()) {
	            int x = 0, y = 0, idx = 0;
	            for (int row = 0; row < Config.BASETILE_SPRITE_ROWS; row++) {
	                x = 0;
	                for (int col = 0; col < Config.BASETILE_SPRITE_COLS; col++) {
	                	spriteRegions[idx++] = new TextureRegion(baseTileTextureAsset.getTextureRegion(), x, y, Config.BASETILE_IMAGE_WIDTH, Config.BASETILE_IMAGE_HEIGHT);
	                    x += Config.BASETILE_IMAGE_WIDTH;
	                }
	                y += Config.BASETILE_IMAGE_HEIGHT;
	            }
	            loaded = true;
	        }
	        else {
	        	loaded = false;
	        }
	        
	        return loaded;
	    }
	 
	 public void addBaseTileCoords(HashMap<Integer, ArrayList<Integer[]>> _baseTileCoords){
		 // Appends each incoming list to the list already stored under the same key, creating an
		 // empty list first for a new key; duplicate entries are kept.
		 for(Integer i : _baseTileCoords.keySet()){
			 if(!baseTileCoords.containsKey(i)){
				 baseTileCoords.put(i, new ArrayList<Integer[]>());
			 }
			 ArrayList<Integer[]> tempList = baseTileCoords.get(i);
			 tempList.addAll(_baseTileCoords.get(i));
		 }
	 }
	 
	 public void setBaseTileCoords(HashMap<Integer, ArrayList<Integer[]>> _baseTileCoords){
		 // putAll replaces the stored list for any key in the argument and stores the argument's
		 // own list objects.
		 baseTileCoords.putAll(_baseTileCoords);
	 }
	 
	 public void initializeAssets() {

        // The base tile group accepts touches but stays hidden until startEditMode shows it.
        baseTileGroup.touchable = true;
        baseTileGroup.visible = false;
        
        addActor(baseTileGroup);
        addActor(objectsGroup);
        addActor(activeModeGroup);
             
        // Scaling the root multiplies every group's positions by Config.SCALE, which is why the
        // camera calculations also multiply map coordinates by it.
        getRoot().scaleX = getRoot().scaleY = Config.SCALE;
            		
        baseTileTextureAsset = GameAssetManager.TextureAsset.get(Config.BASETILE_SPRITE_ASSET_NAME, false);
        // The base tile sheet is marked as a blocking asset for every asset scope.
        baseTileTextureAsset.setAsBlockingAsset(AssetScopeManager.AssetScope.ALL);

	}
	 
	public void initializeLayout() {
		 
		// Adds the free and obstructed layout for every span pair up to ASSET_MAX_TILE_SPAN; the
		// overlay is added after objectsGroup, so it draws above the objects.
		for(int i = 0; i < Config.ASSET_MAX_TILE_SPAN; i++) {
			for(int j = 0; j < Config.ASSET_MAX_TILE_SPAN; j++) {
				overlayGroup.addActor(DraggableActor.getFreeBaseTileLayouts()[i][j]);
				overlayGroup.addActor(DraggableActor.getObstructedBaseTileLayouts()[i][j]);
			}
		}
		addActor(overlayGroup);
		
		addActor(expansionTileGroup);
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		
		if(Config.DEBUG)
			Gdx.app.debug(TAG, "Touch Down event called at " + x + ", " + y);

		// The zoom is captured at every touch down, so zoom scales from the level at the start of
		// the pinch and not from the level of the previous frame.
		initialZoom = camera.zoom;
		
		boolean gestureDetectorTouchDownResponse = gestureDetector.touchDown(x, y, pointer, button);

		// Cleared on every touch; touchDragged and touchUp read it for the rest of the gesture.
		isMultiTouch = false;
			
		if(gestureDetectorTouchDownResponse) {

			// With two fingers down, the stage's actors never get the touch, so a pinch does not
			// also select or drag a building.
			isMultiTouch = Gdx.input.isTouched(0) && Gdx.input.isTouched(1);

			if(!isMultiTouch) {
				gestureDetectorTouchDownResponse = super.touchDown(x, y, pointer, button);
			}
		}
		
		return gestureDetectorTouchDownResponse;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {

		// Drags are ignored completely while any popup is showing.
		if(BasePopUpManager.hasNoVisiblePopup()) {

			gestureDetector.touchDragged(x, y, pointer);
			
			// Actors are dragged only in edit mode with one finger; otherwise the drag only feeds
			// the gesture detector, which turns it into a camera pan.
			if(!isMultiTouch && editMode) {
				super.touchDragged(x, y, pointer);
	
				Actor actor = getTouchFocus(pointer);
				// Deactivate panel on proceeding to drag the placeableActor
				if(actor == contextSelectedActor) {
					getBuildingCallout().deactivate();
				}
			}
		}
		// Always false, so the input processor that called it sees the event as unhandled.
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		if(Config.DEBUG)
			Gdx.app.debug(TAG, "Touch Up event called at " + x + ", " + y);

		currentTouchUpPointer = pointer;
		// The pointer is recorded before the detector runs, because the detector may call tap,
		// which reads it.
		gestureDetector.touchUp(x, y, pointer, button);
		
		if(!isMultiTouch) {
			super.touchUp(x, y, pointer, button);
			// After a one-finger touch up in edit mode, the callout is set up again for the
			// selected actor, so button states such as confirm reflect its new drop position.
			if(editMode) {
				if(contextSelectedActor != null) {
					setContextActor(contextSelectedActor, false);
				}
			}
		}
		return false;
	}

	public GenericTable getBuildingCallout() {
		// Purchase mode and edit mode each have their own callout, chosen by the purchaseMode flag
		// at the moment of the call.
		return purchaseMode ? KiwiGame.uiStage.purchaseModeBuildingCallout : KiwiGame.uiStage.editModeBuildingCallout;
	}

	public void placeContextMenu() {
		if(editMode && contextSelectedActor != null) {
			BuildingCallout buildingCallout = (BuildingCallout) getBuildingCallout();
			buildingCallout.attach(contextSelectedActor, RelativePosition.TOPCENTER);
		}
	}
	
	public void setContextActor(DraggableActor placeableActor, boolean force) {

		GenericTable buildingCallout = getBuildingCallout();
		buildingCallout.setListener(placeableActor);
		buildingCallout.activate();
		
		// Disable flip button if it can not be flipped!
		if(placeableActor.canFlip()) {
			((BuildingCallout)buildingCallout).configureButton(WidgetId.EDIT_FLIP_BUTTON, true);
		} else {
			((BuildingCallout)buildingCallout).configureButton(WidgetId.EDIT_FLIP_BUTTON, false);
		}

		if(purchaseMode) {

			// Confirm is enabled only when the drag is valid on the current tile and there is at
			// least one free tile or relative actor; with 0 free tiles and 0 relative actors it
			// stays disabled.
			if(placeableActor.isDragValidOnCurrentTile && TileActor.freeTiles.size()+RelativeActor.getNumberOfRelativeActors() > 0)
				((BuildingCallout)buildingCallout).enableButton(WidgetId.EDIT_CONFIRM_BUTTON);
			else
				((BuildingCallout)buildingCallout).disableButton(WidgetId.EDIT_CONFIRM_BUTTON);

			((BuildingCallout)buildingCallout).enableButton(WidgetId.EDIT_CANCEL_BUTTON);
			((BuildingCallout)buildingCallout).activate();

		} else {

			// Sell and move-to-inventory are disabled for the entry-point building and for any
			// asset whose state is not the last state.
			if(placeableActor.userAsset.getAsset().id.equals(Config.ENRTY_POINT_BUILDING_ID)
					|| !(placeableActor.userAsset.getState().name.equals(AssetState.LAST_STATE_NAME))) {
				KiwiGame.uiStage.editModeBuildingCallout.disableButton(WidgetId.EDIT_SELL_BUTTON);
				KiwiGame.uiStage.editModeBuildingCallout.disableButton(WidgetId.MOVETOINVENTORY);
			} else {
				KiwiGame.uiStage.editModeBuildingCallout.enableButton(WidgetId.EDIT_SELL_BUTTON);

				// Move-to-inventory is disabled only when the asset is not already in the
				// inventory and the slots are full; for example, 20 slots with 20 stored assets
				// disables it. If the asset is already in the inventory, the button stays enabled.
				if(!UserAsset.isAssetPresentInInventory(placeableActor.userAsset.getAsset())
						&& InventoryLayout.inventorySlotsCount <= UserAsset.getInventoryAssetCount()) {
					KiwiGame.uiStage.editModeBuildingCallout.disableButton(WidgetId.MOVETOINVENTORY);
				} else {
					KiwiGame.uiStage.editModeBuildingCallout.enableButton(WidgetId.MOVETOINVENTORY);
				}
			}
		}

		contextSelectedActor = placeableActor;
		placeContextMenu();

		// With force set, the selected actor gets the top zOrder, so it is drawn above its
		// neighbours while the callout is open.
		if(force)
			putPlaceableActorOnTop(contextSelectedActor);
	}

	public void removeContextActor() {

		BuildingCallout buildingCallout = ((BuildingCallout) getBuildingCallout());
		buildingCallout.removeListener();
		buildingCallout.deactivate();

		if(contextSelectedActor != null) {
			contextSelectedActor = null;
		}

		// objectsGroup is sorted again from the dependency map after the selection is dropped.
		reOrderAssetList();
	}

	@Override
	public boolean tap(int x, int y, int count) {

		// Taps do nothing in purchase mode, and only single taps are handled.
		if(!purchaseMode && count==1) {
			Actor focusedActor = getTouchFocus(currentTouchUpPointer);
			Vector2 out;
			// With no actor holding the touch focus, the tap is hit-tested against the base tile
			// group at stage coordinates, so a tap on open ground reaches the tile under it.
			if(focusedActor == null) {
				out = new Vector2();
				toStageCoordinates(x, y, out);
				focusedActor = baseTileGroup.hit(out.x, out.y);
			}
			
			// turn off all other quest InfoBox before doing tap switch
			if(KiwiGame.draggableMapStage != null && KiwiGame.draggableMapStage.dropDownMenu != null) {
				KiwiGame.draggableMapStage.dropDownMenu.hideAllInfoBox();
			}
			
			if(focusedActor != null && focusedActor instanceof BaseActor) {
				// A tap on any actor other than a border clears the last selected expansion before
				// the actor handles the tap.
				if(!(focusedActor instanceof BorderActor)){
					BorderActor.disableLastSelectedExpansion();
				}
				((BaseActor)focusedActor).tap(count);
			}

			if(focusedActor != null && focusedActor instanceof Container) {
				((Container)focusedActor).tap(count);
			}
			
		}

		return false;
	}

	@Override
	public boolean longPress(int arg0, int arg1) {
		return false;
	}

	@Override
	public boolean fling(float arg0, float arg1) {
		return false;
	}

	private boolean autoPan(int x, int y) {

		// If at the edge of the pane then auto-pan in the specified direction
		boolean autoPanRightX = (width < deltaForAutoPan + x) ?  true : false;
		boolean autoPanLeftX  = (x - deltaForAutoPan < 0)     ?  true : false;
		boolean autoPanTopY   = (height < deltaForAutoPan + y) ? true : false;
		boolean autoPanBottomY= (y - deltaForAutoPan < 0)      ? true : false;

		int panX = 0, panY = 0;
		boolean panned = false;

		if(autoPanRightX)
			panX = -autoPanSize;

		// Left is checked after right, so on a stage narrower than twice deltaForAutoPan, where
		// both are true, the left pan wins.
		if(autoPanLeftX)
			panX = autoPanSize;

		if(autoPanTopY)
			panY = -autoPanSize;

		if(autoPanBottomY)
			panY = autoPanSize;

		if(panX != 0 || panY != 0) {
			moveCamera(panX, panY);
			panned = true;
		}

		return panned;
	}

	/**
	 * Called after every camera adjustment, so the open callout is placed again and follows its
	 * actor on screen.
	 */
	private void resetAttachedActors() {
		if(editMode) {
			if(contextSelectedActor != null) {
				setContextActor(contextSelectedActor, false);
			}
		}
	}

	public void moveCamera(int deltaX, int deltaY) {
		// Screen deltas are multiplied by zoom so the map moves the same screen distance at any
		// zoom level. X is negated so the map follows the finger, while y is not, because screen y
		// grows downward and camera y grows upward.
		camera.translate(-deltaX*camera.zoom, deltaY*camera.zoom, 0);
		adjustCameraPosition();
	}
	
	public PanHandler panHandler;

	public void panCamera(int deltaX, int deltaY, int time) {
	
		// A new pan request is ignored while one is still running; the PanHandler moves the camera
		// step by step from act.
		if(!panHandler.isPanPending()) {
			if(Config.DEBUG)
				System.out.println("Panning deltaX:" + deltaX + ", deltaY:" + deltaY + ", time:" + time);
			panHandler.panOverTime(deltaX*camera.zoom, deltaY*camera.zoom, time);
		}
	}
	
	private void computeArrowNewPosition() {
		
		KiwiGame.uiStage.questQueueUI.restartAnimation();
		
	}

	public void addPanListener(PanListener panListener) {
		panListeners.add(panListener);
	}

	public void removePanListener(PanListener panListener) {
		panListeners.remove(panListener);
	}

	@Override
	public boolean pan(int x, int y, int deltaX, int deltaY) {
		Actor focusedActor = getTouchFocus(currentTouchUpPointer);
		// The camera pans only when the touch focus is not a DraggableActor that can be dragged; a
		// draggable actor moves itself instead.
		if(focusedActor == null || !(focusedActor instanceof DraggableActor) || 
				(focusedActor instanceof DraggableActor && !((DraggableActor)focusedActor).canDrag)) {
			moveCamera(deltaX, deltaY);
			// Listeners get the raw screen deltas, not the zoom-scaled distance the camera moved.
			notifyToPanListeners(deltaX, deltaY);
		}
		return false;
	}

	public void notifyToPanListeners(float deltaX,float deltaY) {
		for(int i=0;i<panListeners.size();i++){
			panListeners.get(i).pan(deltaX,deltaY);
		}
	}

	@Override
	public boolean zoom (float initialDistance, float distance) {
		// Fingers moving apart make the distance grow, so the ratio falls below 1 and the zoom
		// value drops, which zooms in. For example, initialZoom 1.0 with distances 100 and 200
		// gives 0.5 before clamping.
		float ratio = initialDistance / distance;
		camera.zoom = initialZoom * ratio;
		checkCameraZoom(camera);

		adjustCameraPosition();

		return false;
	}
	
	/**
	 * increases zoom level by 20%.
	 */
	public void deltaZoomIn(){
		initialZoom = camera.zoom;
		// With a zoom of 1.0, zoom(5, 6) gives 1.0 × 5/6 ≈ 0.833.
		zoom(5, 6);		
	}

	/**
	 * decreases zoom level by 20%.
	 */
	public void deltaZoomOut(){
		initialZoom = camera.zoom;
		// With a zoom of 1.0, zoom(6, 5) gives 1.2.
		zoom(6, 5);		
	}
	protected void adjustCameraPosition() {
		// recalculate the camera bounds and then check its position
		float cameraZoomPart = camera.zoom;

		// adjust the camera zoom level so that it is not too small since the view port may be bigger than map
		if (cameraZoomPart > Config.DEFAULT_ZOOM)
			cameraZoomPart = Config.DEFAULT_ZOOM;

		// Each bound starts from a map corner padded by 4 tiles on the start side and 5 tiles on
		// the end side in iso coordinates, is converted to map coordinates and scaled by
		// Config.SCALE, and is then moved inward by half the viewport at the current zoom.
		float minX = TileActor.getMapCoordinatesFromIsoCoordinates(Config.MAP_START_X - 4,
				Config.MAP_END_Y + 4, Config.getInitialMapSizeY(), mapCoords).x*Config.SCALE
				+ Config.VIEWPORT_DEFAULT_WIDTH / 2*cameraZoomPart;
		float minY = TileActor.getMapCoordinatesFromIsoCoordinates(Config.MAP_START_X - 4,
				Config.MAP_START_Y - 4, Config.getInitialMapSizeY(), mapCoords).y*Config.SCALE
				+ Config.VIEWPORT_DEFAULT_HEIGHT / 2*cameraZoomPart;
		float maxX = TileActor.getMapCoordinatesFromIsoCoordinates(Config.MAP_END_X + 5,
				Config.MAP_START_Y - 5, Config.getInitialMapSizeY(), mapCoords).x*Config.SCALE
				- Config.VIEWPORT_DEFAULT_WIDTH / 2*cameraZoomPart;
		float maxY = TileActor.getMapCoordinatesFromIsoCoordinates(Config.MAP_END_X + 5,
				Config.MAP_END_Y + 5, Config.getInitialMapSizeY(), mapCoords).y*Config.SCALE
				- Config.VIEWPORT_DEFAULT_HEIGHT / 2*cameraZoomPart;

		if (camera.position.x < minX)
			camera.position.x = minX;
		if (camera.position.x > maxX)
			camera.position.x = maxX;
		if (camera.position.y < minY)
			camera.position.y = minY;
		if (camera.position.y > maxY)
			camera.position.y = maxY;
		// The position is clamped before camera.update, so the view never renders outside the
		// bounds, and the attached callout is then placed again.
		updateCamera();
		resetAttachedActors();
	}

	protected void checkCameraZoom(OrthographicCamera camera) {
		// MAX_ZOOM is the lower limit and MIN_ZOOM the upper limit of camera.zoom, so the smallest
		// zoom value gives the closest view.
		if(camera.zoom < Config.MAX_ZOOM)
			camera.zoom = Config.MAX_ZOOM;

		if(camera.zoom > Config.MIN_ZOOM)
			camera.zoom = Config.MIN_ZOOM;
	}

	public void centerGameScreen() {
		camera.position.set(0, 0, 0);
		// Moves the camera to the middle of the initial map, half its tile width and height scaled
		// by Config.SCALE, and resets the zoom.
		camera.position.add((float)(Config.getInitialMapSizeX()*TiledAsset.getTileWidth()/2)*Config.SCALE,
				(float)(Config.getInitialMapSizeY()*TiledAsset.getTileHeight()/2)*Config.SCALE, 0);
		camera.zoom = Config.DEFAULT_ZOOM;
		updateCamera();
	}

	protected void updateCamera() {
		camera.update();
		// The culling area follows the camera, so it must be recalculated after every
		// camera.update.
		objectsGroup.setCulling(camera);
	}

	public void moveCameraToTileActor(TileActor tileActor){
		if(tileActor != null){
			// The target is shifted by 20% of the viewport in each axis, and a time of 0 is passed
			// to panCamera.
			float deltaX = tileActor.x - KiwiGame.gameStage.camera.position.x + Config.VIEWPORT_DEFAULT_WIDTH*.20f;
			float deltaY = tileActor.y - KiwiGame.gameStage.camera.position.y + Config.VIEWPORT_DEFAULT_HEIGHT*.20f;
			KiwiGame.gameStage.panCamera((int)deltaX, (int)deltaY, 0);
		}
	}
	
	@Override
	public boolean touchDown(int arg0, int arg1, int arg2) {
		// This GestureListener method returns true, so the gesture detector keeps tracking the
		// touch, and its result is the gestureDetectorTouchDownResponse used in the stage
		// touchDown above.
		return true;
	}

	public void addPlaceableActor(PlaceableActor placeableActor, boolean updateZOrder) {
		// The actor is kept both as a child of objectsGroup and in placeableActorsList;
		// removeActor takes it out of the list again.
		objectsGroup.addActor(placeableActor);
		placeableActorsList.add(placeableActor);

		if(placeableActor instanceof ActionActor) {
			// During the initial render, the z-order update is turned off here, and a later
			// reOrderAssetList sorts everything in one pass.
			IsometricRenderer.updateZOrderForActionActor((ActionActor)placeableActor
					, 1, updateZOrder && !UserAssetRenderer.initialRender);
		} else { 
			IsometricRenderer.updateDependencyMap(placeableActor,
					1, updateZOrder && !UserAssetRenderer.initialRender);
		}

	}

	public void putPlaceableActorOnTop(PlaceableActor placeableActor) {
		// Integer.MAX_VALUE sorts after every other zOrder under placableActorComparator, so the
		// actor is drawn last, on top.
		placeableActor.zOrder = Integer.MAX_VALUE;
		objectsGroup.sortChildren(placableActorComparator);
	}

	@Override
	public void removeActor(Actor actor) {
		// The actor is not taken out of its group. It is deleted if it is a BaseActor, cleared as
		// the selection if it is selected, dropped from the list and the dragged set, and then
		// hidden.
		if(actor instanceof BaseActor)
			((BaseActor)actor).delete();
		if(actor == contextSelectedActor) {
			removeContextActor();
		}
		placeableActorsList.remove(actor);
		draggedActors.remove(actor);
		actor.visible = false;
	}

	public void placeIsometrically() {
		// Runs the full diamond scan over the map and then sorts objectsGroup by the resulting
		// order.
		IsometricRenderer.startDiamondScan();
		reOrderAssetList();
	}

	public void reOrderAssetList() {
		IsometricRenderer.getSortedListFromDependencyMap();
		objectsGroup.sortChildren(placableActorComparator);
	}

	public void objectGroupSortChild(Actor actor) {

		objectsGroup.sortChild(actor, placableActorComparator);
	}

	public void addDraggedActor(DraggableActor draggedActor) {
		// Sends the actor with the next DRAG sync when edit mode ends.
		if(!draggedActors.contains(draggedActor))
			draggedActors.add(draggedActor);
	}

	@Override
	public void firstRender() {
	}

	@Override
	public void secondRender() {

		// The device app is initialized first, then the camera and culling are updated, then the
		// resource diff is requested, and finally the texture assets run their second-render step.
		KiwiGame.deviceApp.afterInitialize();
		updateCamera();
		getResourcesDiff();
		GameAssetManager.TextureAsset.afterSecondRender();
	}

	@Override
	public void dispose() {
		// Leaving the active mode before disposing sends any pending drags, since stopEditMode
		// syncs them; stopPurchaseMode also ends edit mode.
		if(editMode) {
			if(purchaseMode) {
				stopPurchaseMode();
			} else {
				stopEditMode();
			}
		}
		super.dispose();
	}

	@Override
	public void create() {}

	@Override
	public void resize(int width, int height) {}

	@Override
	public void render() {}

	@Override
	public void pause() {
		Log.d(TAG, "Pausing FluidStage now");
		creditAllDoobers();
		BorderActor.disableLastSelectedExpansion();
	}

	private void creditAllDoobers() {
	}

	private void reloadActorAssets() {

		// For each placeable actor, and for each TextureAssetImage in the active-mode group, the
		// asset is unloaded and isLoaded is then called on it.
		Iterator<PlaceableActor> itr = placeableActorsList.iterator();
		while(itr.hasNext()) {
			PlaceableActor placeableActor = itr.next();
			placeableActor.unLoad();
			placeableActor.getAsset().isLoaded();
		}

		List<Actor> activeModeGroupActors = KiwiGame.gameStage.activeModeGroup.getActors();
		
		Iterator<Actor> i = activeModeGroupActors.iterator();
		while(i.hasNext()) {
			Actor actor = i.next();
			if(actor instanceof TextureAssetImage) {
				TextureAssetImage tImage = (TextureAssetImage)actor;
				tImage.unLoad();
				tImage.getAsset().isLoaded();
			}
		}

	}

	@Override
	public void resume() {}

	@Override
	public boolean afterInitialize(int render) {
		// With UPDATE_MARKET set, render indexes 1 to 3 each run one startup step and return false
		// so the caller keeps calling; any other index finishes startup and returns true.
		boolean renderComplete = false;

		if(ServerConfig.UPDATE_MARKET) {
			if(render == 1){
				
				if(Config.DEBUG)
					Gdx.app.debug(getClass().getName(), "start render index 1 " + System.currentTimeMillis());
				
				User.resetNextUserAssetOrHelperId();
				User.initialize();

				if(Config.DEBUG)
					Gdx.app.debug(getClass().getName(), "end render index 1 " + System.currentTimeMillis());
				
				return renderComplete;
			}
			
			if(render == 2){

				if(Config.DEBUG)
					Gdx.app.debug(getClass().getName(), "start render index 2 " + System.currentTimeMillis());
				// Seen quests are loaded only when the user data holds at least one animal helper.
				if(User.userDataWrapper.userAnimalHelpers != null && User.userDataWrapper.userAnimalHelpers.length > 0)
					User.getSeenQuests();

				User.startQuestSystem();
				if(!GuidedTaskGroup.fueOutroShown){
					UiAsset.cacheFUEAssets();
				}
				if(Config.DEBUG)
					Gdx.app.debug(getClass().getName(), "end render index 2 " + System.currentTimeMillis());
				
				return renderComplete;
			}
			
			if(render == 3) {
				if(Config.DEBUG)
					Gdx.app.debug(getClass().getName(), "start render index 3 " + System.currentTimeMillis());
				
				initializeKiwiLibrary(User.userPreferences);
				User.checkAndShowBonus();

				if(Config.DEBUG)
					Gdx.app.debug(getClass().getName(), "end render index 3 " + System.currentTimeMillis());
				
				return renderComplete;
			}
		} else {
			// Without UPDATE_MARKET, the staged steps are skipped and only the initial quests are
			// activated before finishing.
			Quest.activateInitialQuests();
		}
		
		Gdx.app.debug("LOADING_TAG", "Reorder Asset list initialize");
		reOrderAssetList();
		Gdx.app.debug("LOADING_TAG", "User asset render dispose initialize");
		// userDataWrapper is cleared only in the final step, after render step 2 has read
		// userAnimalHelpers from it.
		User.userDataWrapper = null;

		renderComplete = true;
		return renderComplete;
	}

	private void initializeKiwiLibrary(UserPreference userPreference) {
		
		LOG_LEVEL lvl = LOG_LEVEL.LOG_LVL2;
		boolean fileLogging = false;
		
		// The file logging and log level parameters are read but not applied
		GameParameter fileLoggingParam = AssetHelper.getGameParameter("file_logging");
		if(fileLoggingParam != null) {
			String opt = fileLoggingParam.value;
			if(opt.equals("enable")) {
			}
			if(opt.equals("disable")) {
			}
		}
		
		GameParameter logLevelParam = AssetHelper.getGameParameter("log_level");
		if(logLevelParam != null) {
			Integer.parseInt(logLevelParam.value);
		}
	
		// The payer flag preference that updateResources sets is passed here, and
		// commonLibInitialized is set only after this call returns.
		Utilities.initializeKiwiLibrary(ServerConfig.EVENTS_SERVER_URL, User.getUserId(),
				userPreference.getAppVersion(), userPreference.getPackageName(), fileLogging, lvl,
				User.getPreference("kiwi_payer_flag_007"), true, userPreference);
		commonLibInitialized = true;
	}

	@Override
	public void beforeInitialize() {

		// With UPDATE_MARKET, user data is set up piece by piece here, and the rest happens in the
		// afterInitialize render steps; otherwise User.initialize does it all at once.
		if(ServerConfig.UPDATE_MARKET) {
			User.updateUserStats();
			User.initializeServerEpochTime();
			User.updateUserBonusData();
			User.initializeUserMinigameLevels();
			User.initializeMinigameHighscores();
			User.initializeUserExpCount();
			User.initializeUserEnergyUpdateTime();
			User.initializeInventorySlots();
		} else {
			User.initialize();
		}

	}

	@Override
	public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer,Vector2 firstPointer, Vector2 secondPointer) {

		return false;
	}

	@Override
	public void act(float delta) {
		
		// Actors act first, then a running camera pan takes one step and the result is clamped to
		// the map bounds.
		super.act(delta);
		
		if(panHandler.isPanPending()){
			panHandler.updateCamera(delta);
			adjustCameraPosition();
		}

		ServerApi.sendAbsResourcesToServer();
		//Check for pending outro quests for which popup needs to be displayed
		if(!Quest.pendingOutroQuests.isEmpty()){
			Long currentTime = System.currentTimeMillis();
			Set<Quest> pendingOutroQuests = Quest.pendingOutroQuests.keySet();
			for(Quest quest: pendingOutroQuests){
				// An outro popup is shown once more than FUE_QUEST_OUTRO_DELAY milliseconds have
				// passed since the quest was queued with its System.currentTimeMillis value.
				if((currentTime - Quest.pendingOutroQuests.get(quest)) > Config.FUE_QUEST_OUTRO_DELAY){
					Quest.pendingOutroQuests.remove(quest);
					quest.getQuestUI().showQuestOutroPopup();
				}
			}
		}

		if(!Quest.pendingCompletionQuests.isEmpty()){
			// Completed quests are collected and removed after the loop, so the set is not changed
			// while it is iterated. A quest completes only once it has been seen and no popup is
			// visible.
			List<Quest> removalList = new ArrayList<Quest>();
			for(Quest quest : Quest.pendingCompletionQuests){
				if(quest.isSeen() && BasePopUpManager.hasNoVisiblePopup()){
					quest.questCompleted();
					removalList.add(quest);
				}
				
			}
			
			Quest.pendingCompletionQuests.removeAll(removalList);
		}
	}

	public void getResourcesDiff() {

		// A new session starts when the pause lasted at least the resume threshold
		
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		boolean newSession = false;

		// A new session needs a recorded pause time, a positive cumulative session length, and a
		// pause at least as long as the resume threshold. For example, with a threshold of 300 and
		// a pause that ended 400 units ago, newSession becomes true.
		if(KiwiGame.sessionPauseTime != 0 && KiwiGame.sessionLengthCumulative > 0) {
			if((currentTime - KiwiGame.sessionPauseTime) >= AssetHelper.getResumeSessionThreshold())
				newSession = true;
		}
		
		updateResources(newSession);
	}
	
	public void updateResources(boolean newSession) {
		String userId = User.getUserId();
		// No request is sent without a user id; otherwise the diff request names this stage as the
		// notifier, and the reply arrives in onGameServerResponse.
		if(userId != null && !userId.equals(""))
			ServerApi.takeAction(ServerAction.RESOURCES_DIFF, this, newSession, true);
	}

	@Override
	public void onGameServerResponse(final GameResponse response) {
		if(Config.DEBUG)
			System.out.println("Action Successful:: Response - "+response);
		
		// The response is handled inside a Runnable passed to KiwiGame.setRunnable, not directly
		// in this callback.
		KiwiGame.setRunnable(new Runnable() {
			
			@Override
			public void run() {
				if(response != null) {
					if(response.action != null && response.action.equals(ServerAction.RESOURCES_DIFF)) {
						Map<String, Map<String, Integer>> sourceResourceMap = response.getSourceResources();
						if(sourceResourceMap.size() != 0) {
							for(String source : sourceResourceMap.keySet()) {
								Map<String, Integer> resourceMap = sourceResourceMap.get(source);
								updateResources(source, resourceMap);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Only positive diffs count as awards. A resource the user does not hold is still tracked for
	 * analytics but is neither added to the count nor to the message.
	 */
	public void updateResources(String source, Map<String, Integer> resourceMap){
		if(resourceMap != null && resourceMap.size() != 0) {
			boolean awardedResources = false;
			int resourceDiff;
			DbResource.Resource resource;
			String tapjoyMessage = "Congratulations! " + source.toUpperCase() +" has rewarded you with ";

			for(String resourceName : resourceMap.keySet()) {
				resourceDiff = resourceMap.get(resourceName);
				if(resourceDiff > 0){
					awardedResources = true;
					resource = DbResource.findByID(resourceName);
					if(User.getResources().containsKey(resource)) {
						User.updateResourceCount(resource, resourceDiff);
						tapjoyMessage += resourceDiff + " " + resource.getName() + ", ";
					}
					if(KiwiGame.analyticsTracker!=null){
						// The tracked value is the diff times 100 divided by the resource's dollar
						// conversion rate; a diff of 50 at a rate of 10 gives 500.
						float cost = resourceDiff*100.0f/AssetHelper.getDollarToResourceConversionRate(resource);
						KiwiGame.analyticsTracker.trackTapjoyTransaction(resourceName, (int)cost);
					}
				}
			}
			if(awardedResources){
				// The payer flag is reported to analytics only when it changes from "0", and it is
				// then stored as "1", so later awards are not reported again.
				if(User.getPreference("kiwi_payer_flag_007", "0").equals("0")){
					if(KiwiGame.analyticsTracker!=null){
						KiwiGame.analyticsTracker.trackPayerFlag();
					}
				}
				User.setPreference("kiwi_payer_flag_007", "1");
				// Sources whose name contains "kiwi" get no toast, and the substring drops the
				// trailing ", " from the message.
				if(!source.contains("kiwi")){
					ATToastMessage.displayMessage(tapjoyMessage.substring(0,tapjoyMessage.length()-2));
				}
			}
		}
	}

	@Override
	public void onGameServerRequestFailure() {
		// A failed request blocks the game through the network monitor with a server-response
		// error.
		KiwiGame.networkMonitor.blockOnConnectionError(ConnectionErrorType.SERVER_IMPROPER_RESPONSE);
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}

	public Vector2 getScreenCoordinatesForButton(Actor placeableActor, RelativePosition position) {
		Vector2 point = KiwiGame.uiStage.getScreenCoordinates(placeableActor, position);
		// The callout position from the UI stage is converted into screen coordinates through the
		// draggable map stage.
		return Utility.ActorUtils.stageToScreenCoordinates(KiwiGame.draggableMapStage, point.x, point.y);
	}

	public class MetricsThread extends Thread {

		private boolean isPaused = false;
		private String TAG = MetricsThread.class.getName();
		private String connectionDetails;
		
		public MetricsThread(String connectionDetails) {
			setName("metrics-event-thread");
			this.connectionDetails = connectionDetails;
		}

		@Override
		public void run() {

			try {
				// Waits 10 seconds, then repeats every 120 seconds until interrupted; pause and
				// resumeAfterPause only switch the per-cycle isPaused check.
				Thread.sleep(10000);
				while(true) {
					if(!isPaused) {
						Map<String, String> paramMap = new HashMap<String, String>();
						paramMap.put("level_aura", String.valueOf(User.getLevel(DbResource.Resource.AURA)));
					}
					Thread.sleep(120000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

		public void pause() {
			Log.d(TAG, "Pausing metrics thread");
			isPaused = true;
		}

		public void resumeAfterPause() {
			Log.d(TAG, "Resuming metrics thread");
			isPaused = false;
		}
	}

	public void syncRepositionedActors() {
		if(repositionedActors != null) {
			synchronized(repositionedActors) {
				// Same snapshot, send and clear pattern as syncDraggedActors, applied to actors
				// moved outside a drag.
				Set<PlaceableActor> actors = new HashSet<PlaceableActor>(repositionedActors);
				ServerApi.takeAction(ServerAction.DRAG, actors, true);
				repositionedActors.clear();
			}
		}
	}

	/**
	 * Visits each border asset's 4x4 block once, tracked by an "isoX,isoY" key of the block's
	 * corner tile. The block is expanded when any of its tiles holds neither a BorderActor nor a
	 * SecondBorderActor, and the base tile coordinates gathered by UserAssetRenderer are then
	 * merged into this stage and cleared there.
	 */
	private void convert2x2ExpTo4x4() {
		List<UserAsset> borderAssets = UserAsset.getAllBorderAsset();
		Set<String> coveredTileActors = new HashSet<String>();
		for(UserAsset borderAsset : borderAssets) {
			if(borderAsset!=null && borderAsset.associatedActor != null) {
				TileActor tileActor = borderAsset.associatedActor.getBasePrimaryTile();
				TileActor basePrimaryTile = getBasePrimaryTile(tileActor);
				if(basePrimaryTile != null && !coveredTileActors.contains(basePrimaryTile.isoX+","+basePrimaryTile.isoY)) {
						coveredTileActors.add(basePrimaryTile.isoX+","+basePrimaryTile.isoY);
						List<TileActor> members = getMemberTileActor(tileActor);
						for(TileActor member : members) {
							if(member != null && !checkBorderOrForestPlaced(member)) {
								expandGameArea(borderAsset);
								break;
							}
					}
				}
			}
		}
		KiwiGame.gameStage.addBaseTileCoords(UserAssetRenderer.baseTileCoords);
		UserAssetRenderer.baseTileCoords.clear();
	}
	
	/**
	 * The expansion is skipped when any tile in the block already holds an ExpansionActor, so a
	 * block is not expanded twice.
	 */
	private void expandGameArea(UserAsset borderAsset){
		TileActor tileActor = borderAsset.associatedActor.getBasePrimaryTile();
		List<TileActor> memebers = getMemberTileActor(tileActor);
		for(TileActor member : memebers) {
			if(member != null && member.placedActor != null && member.placedActor instanceof ExpansionActor){
				return;
			}
		}
		
		((BorderActor)borderAsset.associatedActor).expandGameArea(borderAsset.getState());
	}
	
	private static boolean checkBorderOrForestPlaced(TileActor currentTileActor) {
		boolean retVal = false;
		if(currentTileActor != null && currentTileActor.placedActor != null && ((currentTileActor.placedActor instanceof BorderActor) || (currentTileActor.placedActor instanceof SecondBorderActor))) {
			retVal = true;
		}
		return retVal;
	}
	
	/**
	 * Returns the first tile holding a BorderActor among (base x + 1, base y), (base x, base y +
	 * 1), (base x + 1, base y + 3) and (base x + 3, base y + 1), checked in that order, or null if
	 * none does. For a tile at (6, 9), the base is (4, 8), and "5,8" is checked first.
	 */
	public static TileActor findcenterTileActorForExpansion(TileActor tileActor){
		TileActor actor = null;
		if(tileActor != null) {
			int baseIsoX = getBaseCordinate(tileActor.isoX);
			int baseIsoY = getBaseCordinate(tileActor.isoY);
			List<TileActor> members = getMemberTileActor(tileActor);
			Set<String> tileActors = new HashSet<String>();
			for(TileActor member : members) {
				if(member != null && member.placedActor instanceof BorderActor)
					tileActors.add(member.isoX + "," + member.isoY);
			}
			if(tileActors.contains((baseIsoX + 1) + "," + baseIsoY)) {
				actor = TileActor.getTileActorAt(baseIsoX + 1, baseIsoY);
			} else if(tileActors.contains(baseIsoX + "," + (baseIsoY + 1))) {
				actor = TileActor.getTileActorAt(baseIsoX, baseIsoY + 1);
			} else if(tileActors.contains((baseIsoX + 1) + "," + (baseIsoY + 3))) {
				actor = TileActor.getTileActorAt(baseIsoX + 1, baseIsoY + 3);
			} else if(tileActors.contains((baseIsoX + 3) + "," + (baseIsoY + 1))) {
				actor = TileActor.getTileActorAt(baseIsoX + 3, baseIsoY + 1);
			}
		}
		return actor;		
	}
}
