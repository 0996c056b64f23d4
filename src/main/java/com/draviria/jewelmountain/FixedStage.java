/*
 * A libgdx scene2d stage for the fixed-screen UI layer: the HUD group with the quest queue and
 * mode HUDs, the guided-task groups, the popup manager's group, the shop and the building
 * callouts. Setup runs in steps: afterInitialize(0) builds the blocking layout, a later step
 * builds the market, then firstRender and secondRender finish startup. Each act() polls the
 * network monitor to create, update or stash a connection-error popup, and tops up energy. Touch
 * overrides log crashes on touch-down, keep the mode HUDs from holding focus, and route touch-up
 * to the focused actor in its local coordinates. Helpers convert actor positions between stages
 * and draw debug stats text.
 */
package com.draviria.jewelmountain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.jewelmountain.actors.BaseActor;
import com.draviria.jewelmountain.backend.ServerConfig;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.ui.ActiveModeHud;
import com.draviria.jewelmountain.ui.BuildingCallout;
import com.draviria.jewelmountain.ui.EditModeHud;
import com.draviria.jewelmountain.ui.ExpansionModeHud;
import com.draviria.jewelmountain.ui.Shop;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.CalloutManager;
import com.draviria.jewelmountain.ui.popups.ConnectionErrorPopupLayout;
import com.draviria.jewelmountain.ui.popups.ExitGamePopupLayout;
import com.draviria.jewelmountain.ui.popups.InventoryLayout;
import com.draviria.jewelmountain.ui.popups.PopUpCallOuts;
import com.draviria.jewelmountain.ui.quest.QuestQueue;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserDownloads;
import com.draviria.jewelmountain.user.UserMinigameLevel;
import com.draviria.jewelmountain.user.UserResourceIncrement;
import com.draviria.jewelmountain.util.Utility;
import com.draviria.match3.Hud;
import com.draviria.match3.JewelGrid;
import com.draviria.match3.MasteryManager;
import com.draviria.match3.MiniGame;
import com.draviria.match3.TintableAsset;
import com.draviria.match3.db.MgLevel;
import com.draviria.util.CrossPromoGame;

import java.util.concurrent.Future;

public class FixedStage extends Stage implements IClickListener, IGameStage {
    /**
     * Milliseconds between rebuilds of the stats string in drawStats; the frames in between redraw
     * the cached text.
     */
    private static long STATS_PRINT_TIME_INTERVAL = 2000;

    /**
     * When non-null, drawStats also draws the red error text near the screen centre.
     */
    private static String exceptionEvent = null;

    /**
     * Set at construction, so stats stays null and drawStats draws nothing until more than 2000 ms
     * have passed.
     */
    private long lastStatsModifiedTime = System.currentTimeMillis();

    /**
     * Parent of the quest queue and the mode HUDs; addActorAfter and addActorBefore of this class
     * insert into this group, not into the root.
     */
    public Group hudGroup;
    private Group activeModeGroup;
    private Group nonoverlayGroup;
    private Group dooberGroup;

    public Shop market;
    public BuildingCallout editModeBuildingCallout;
    public BuildingCallout purchaseModeBuildingCallout;
    public EditModeHud editModeHud;
    public ExpansionModeHud expansionModeHud;
    public ActiveModeHud activeModeHud;
    public QuestQueue questQueueUI;


    private boolean isConnectionErrorPopupInitialized = false;
    /**
     * Non-null only between the frame that sees a connection error and the first frame that sees
     * none; checkForNetworkError creates it and clears it.
     */
    public ConnectionErrorPopupLayout connectionErrorPopup;

    public GuidedTaskGroup guidedTaskGroup;

    public BitmapFont fpsFont;
    private SpriteBatch spriteBatch;
    /**
     * Full line drawn by drawStats, rebuilt at most once per interval and prefixed with the
     * current FPS.
     */
    private String stats;

    /**
     * User id and server part of the stats line, built once and reused, since string work every
     * frame is avoided.
     */
    private String staticStats;

    String userId;

    public Future<CrossPromoGame> xPromoTask = null;

    /**
     * Creates a stage with a virtual size instead of pixel size.
     */
    public FixedStage(int width, int height, boolean stretch) {
        // Virtual width and height go to the base Stage, which scales them to the screen as the
        // stretch flag says.
        super(width, height, stretch);
        // Cached for drawStats; dispose drops this reference.
        spriteBatch = getSpriteBatch();
        // Empty here; the layout is built later through afterInitialize.
        beforeInitialize();
    }

    /**
     * Order matters: scene2d draws children in insertion order and hits later ones first, so
     * adding hudGroup before the popup and guided-task groups keeps the HUD underneath them, and
     * the quest queue needs hudGroup to exist already.
     */
    private void initializeBlockingLayout() {
        hudGroup = new Group("HUD_GROUP");
        addActor(hudGroup);
        initializeQuestQueue();
        // gue
        guidedTaskGroup = new GuidedTaskGroup("GUIDED_TASK_GROUP", KiwiGame.getHudSkin());
        // Must follow creation of guidedTaskGroup, because restorePopupGroup adds that field to
        // the stage.
        restorePopupGroup();
        showFUEIntroPopUp();
    }

    /**
     * Appends the popup manager's group and then the guided-task groups, so the guided-task layers
     * end up above popups; addActor skips any of them that is null.
     */
    public void restorePopupGroup() {
        addActor(BasePopUpManager.getInstance().getPopUpGroup());
        addActor(guidedTaskGroup);
        addActor(GuidedTaskGroup.hudGroup);
        addActor(GuidedTaskGroup.popupGroup);
    }

    /**
     * Re-places the popup manager's group next to the guided-task popup group (true) or next to
     * the UI stage's guided task group (false), using the root's after/before insertion; nothing
     * changes while the game is paused.
     */
    public void shuffleGueGroup(boolean beforePopup) {
        if (!KiwiGame.isPaused) {
            if (beforePopup) {
                root.addActorAfter(GuidedTaskGroup.popupGroup, BasePopUpManager.getInstance().getPopUpGroup());
            } else {
                root.addActorBefore(KiwiGame.uiStage.getGuidedTaskGroup(), BasePopUpManager.getInstance().getPopUpGroup());
            }
        }
    }

    /**
     * The non-blocking step only creates the market.
     */
    private void initializeNonBlockingLayout() {
        initializeMarket();
    }

    public boolean hasDoobers() {
        return false;
    }

    /**
     * Base actors act first, then the network state and energy regeneration are checked on every
     * frame.
     */
    public void act(float delta) {
        super.act(delta);
        checkForNetworkError();
        // keep on checking for energy while the game is running.
        UserResourceIncrement.checkAndUpdateResource(DbResource.Resource.ENERGY);
    }

    /**
     * While the monitor reports an error, the first frame creates and shows the popup, a changed
     * error type updates it, and an unchanged type re-enables its main button unless a retry is
     * running. Once the error clears, the popup is stashed and the field nulled, so the next error
     * builds a fresh one.
     */
    private void checkForNetworkError() {
        if (KiwiGame.networkMonitor.isConnectionError()) {
            if (connectionErrorPopup == null) {
                connectionErrorPopup = new ConnectionErrorPopupLayout(KiwiGame.getHudSkin(),
                        KiwiGame.connectionErrorType);
                BasePopUpManager.addPopUp(connectionErrorPopup);
            } else if (!connectionErrorPopup.connectionErrorType.equals(KiwiGame.connectionErrorType)) {
                connectionErrorPopup.updateConnectionErrorType(KiwiGame.connectionErrorType);
            } else if (!connectionErrorPopup.isRetrying()) { // ensures that we dont enable the main button again and
                // again when we are already attempting to push the data
                connectionErrorPopup.enableMainButton();
            }
        } else if (connectionErrorPopup != null) {
            connectionErrorPopup.stash();
            connectionErrorPopup = null;
        }
    }

    private void showFUEIntroPopUp() {

        if (KiwiGame.deviceApp.isFirstTimePlay()) {
            PopUpCallOuts.showFueIntroPopUp();
        }
    }

    /**
     * show exit game pop up
     */
    public void showExitPopUp(IClickListener listener) {

        // The popup is looked up by its widget name. The first call creates it with the given
        // listener; later calls only reactivate the existing popup, and the listener passed then
        // is not applied.
        BasePopup exitPopup = BasePopUpManager.findPopUp(WidgetId.GAME_EXIT_POPUP.getName());
        if (null == exitPopup) {
            exitPopup = new ExitGamePopupLayout(KiwiGame.getHudSkin());
            exitPopup.setListener(listener);
            BasePopUpManager.addPopUp(exitPopup);
        } else {

            exitPopup.activate();
        }
    }

    /**
     * Deactivates rather than removes, so a later showExitPopUp finds and reactivates the same
     * popup.
     */
    public void hideExitPopUp() {
        BasePopup popUp = BasePopUpManager.findPopUp(WidgetId.GAME_EXIT_POPUP.getName());
        if (null != popUp) {
            popUp.deactivate();
        }
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {

        return super.touchDragged(x, y, pointer);
    }

    public void initializeTestPopUps() {
    }

    /**
     * The recursion first climbs to the topmost ancestor and then applies toChildCoordinates on
     * the way back down, so the point moves from stage space into the actor's own space. Example
     * with a root at the origin and no scale or rotation: hudGroup at (100,0) holding a child at
     * (10,20) turns stage point (150,30) into (50,30), then (40,10).
     */
    private void toParentLocalCoordinates(Actor actor, Vector2 point) {
        if (actor != null) {
            // recursively determine local coordinates up the hierarchy of parents
            // actor is the parent of the actor receiving the click event. if actor is
            // not null, this means that the original actor is a child of the actor
            // receiving the click event and will be processed in the next step
            toParentLocalCoordinates(actor.parent, point);

            // generate actor's local coordinates
            Group.toChildCoordinates(actor, point.x, point.y, point);

        }
    }

    /**
     * Recursively generate local coordinates down the actor hierarchy
     */
    public void toLocalCoordinates(Actor actor, Vector2 point) {
        toParentLocalCoordinates(actor, point);
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        boolean handled = false;
        try {
            // On a crash, the open popup's name, the popup count and the touch point are logged,
            // the exception is reported, and it is rethrown wrapped so the failure still surfaces.
            handled = super.touchDown(x, y, pointer, button);
        } catch (Exception ex) {
            BasePopup popup = BasePopUpManager.getInstance().getCurrentPopup();
            if (popup != null) {
                AndroidCustomLogger.getInstance().log(
                        "Crashed on fixed stage touch down" + popup.name + " "
                                + BasePopUpManager.getInstance().getPopUpCount() + " " + x + "," + y);
            }
            AndroidCustomLogger.getInstance().handleException(ex, LogEventType.UNCAUGHT_EXCEPTION);
            throw new RuntimeException(ex);
        }

        // The focus set by the base touchDown decides whether this stage keeps the touch.
        Actor actor = getTouchFocus(pointer);

        // The previous onTouchDown will have given a actor to the isoHud whereas we want only the isoGrid to get it
        if (actor instanceof ActiveModeHud || actor instanceof EditModeHud) {
            // Clearing focus keeps the later touchUp from reaching the HUD, and returning false
            // tells the caller the touch was not handled here.
            unfocus(actor);
            return false;
        }

        return handled;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        boolean handled = false;

        // A true flag spares the callouts for this one touch-up; resetting it right after means
        // the next touch-up closes them unless the flag is set again.
        if (!CalloutManager.calloutTapped) {

            // Close all the active call-outs on touch.
            CalloutManager.clearAllCallouts();
        }
        CalloutManager.calloutTapped = false;

        // No hit test here: only the actor focused on touch-down gets the event, so focus lasts
        // from down to up and is released afterwards.
        Actor actor = getTouchFocus(pointer);
        if (actor != null) {
            handled = true;

            Vector2 actorCoords = new Vector2();
            // Uses the base Stage int overload, because this class adds its own toStageCoordinates
            // taking an actor.
            super.toStageCoordinates(x, y, actorCoords);
            toLocalCoordinates(actor, actorCoords);
            actor.touchUp(actorCoords.x, actorCoords.y, pointer);
            unfocus(actor);
        }
        return handled;
    }

    public void initializeMarket() {
        // Created deactivated and not added to the stage by this method.
        market = new Shop(KiwiGame.getHudSkin());
        market.deactivate();
    }

    public void initializeInventory() {
        // Each call builds a new inventory layout and hands it to the popup manager.
        InventoryLayout inventoryLayout = new InventoryLayout();
        BasePopUpManager.addPopUp(inventoryLayout);
    }

    public void initializeEditModeHud() {
        // Built hidden and placed at x = 700 inside hudGroup.
        editModeHud = new EditModeHud(KiwiGame.getHudSkin());
        editModeHud.hide();
        editModeHud.x = 700f;
        hudGroup.addActor(editModeHud);
    }

    public void initializeExpansionModeHud() {
        expansionModeHud = new ExpansionModeHud(KiwiGame.getHudSkin());
        expansionModeHud.hide();
        expansionModeHud.x = 175f;
        expansionModeHud.y = 0;
        hudGroup.addActor(expansionModeHud);
    }

    public void initializeEditModeContextMenu() {

        editModeBuildingCallout = new BuildingCallout(KiwiGame.getHudSkin(),
                Gdx.files.internal("layouts/buildingcallouts/buildingEdit"));
        // Callouts start invisible and live in the non-overlay group, which must be non-null when
        // this runs.
        editModeBuildingCallout.visible = false;
        nonoverlayGroup.addActor(editModeBuildingCallout);
    }

    public void initializePurchaseModeContextMenu() {

        purchaseModeBuildingCallout = new BuildingCallout(KiwiGame.getHudSkin(),
                Gdx.files.internal("layouts/buildingcallouts/buildingPurchase"));
        purchaseModeBuildingCallout.visible = false;
        nonoverlayGroup.addActor(purchaseModeBuildingCallout);
    }

    public void initializeActiveModeHud() {
        activeModeHud = new ActiveModeHud(Config.HUD_WIDTH, Config.HUD_HEIGHT, KiwiGame.getHudSkin());
        hudGroup.addActor(activeModeHud);
    }

    private void initializeQuestQueue() {
        questQueueUI = new QuestQueue();
        questQueueUI.x = 0;
        // Top-aligns the queue at y = 408 in scene2d's y-up space: with a height of 100 it sits at
        // y = 308, so its top edge is at 408.
        questQueueUI.y = 408f - questQueueUI.height;
        hudGroup.addActor(questQueueUI);
    }

    /**
     * Returns the coordinates of the actor relative to the root of this stage.
     */
    public Vector2 toStageCoordinates(Actor actor, RelativePosition pos) {
        // Picks a conversion by actor type, trying each branch in order, so a BaseActor never
        // reaches the map-stage check.
        Vector2 coord = null;
        if (actor instanceof BaseActor) {
            BaseActor ga = (BaseActor) actor;
            coord = ga.toScreenCoordinates(pos);
            // Screen results are y-up, while the base conversion expects y-down screen input,
            // hence the flip: with VIEWPORT_HEIGHT 480, y = 100 becomes 379; the result is then
            // brought into the root's local space.
            super.toStageCoordinates((int) (coord.x), (int) (Config.VIEWPORT_HEIGHT - coord.y - 1), coord);
            Group.toChildCoordinates(root, coord.x, coord.y, coord);
        } else if (KiwiGame.draggableMapStage.isActive && DraggableMapStage.isInDraggableMapStage(actor)) {
            coord = KiwiGame.draggableMapStage.toScreenCoordinates(actor, pos);
            super.toStageCoordinates((int) (coord.x), (int) (Config.VIEWPORT_HEIGHT - coord.y - 1), coord);
            // check for local coordinates
            Group.toChildCoordinates(root, coord.x, coord.y, coord);
        } else if (actor instanceof LevelItemHotSpot) {
            // Hot spots use the map stage's button position directly, with no further conversion.
            coord = KiwiGame.draggableMapStage.getScreenCoordinatesForButton(actor, pos);
        } else if (actor instanceof TintableAsset) {
            // Gives the actor's top-left corner, expressed through its parent.
            coord = Utility.ActorUtils.toStageCoordinates(actor.parent, actor.x, actor.y + actor.height);
        } else {
            // Despite its name, this fallback yields stage coordinates from the actor's own
            // geometry.
            coord = getScreenCoordinates(actor, pos);
        }

        return coord;
    }

    public Vector2 getScreenCoordinates(Actor actor, RelativePosition pos) {
        Vector2 coord;
        // RIGHTCENTER maps local (width, height/2), LEFTCENTER maps (0, height/2), and any other
        // value maps the top centre (width/2, height); for an 80×40 actor RIGHTCENTER starts from
        // (80,20).
        switch (pos) {
            case RIGHTCENTER:
                coord = Utility.ActorUtils.toStageCoordinates(actor, actor.width, actor.height / 2);
                break;
            case LEFTCENTER:
                coord = Utility.ActorUtils.toStageCoordinates(actor, 0, actor.height / 2);
                break;
            default:
                coord = Utility.ActorUtils.toStageCoordinates(actor, actor.width / 2, actor.height);
        }
        return coord;
    }

    public Vector2 toScreenCoordinates(Actor actor, RelativePosition pos) {
        // Goes through stage coordinates first and then through the utility's stage-to-screen
        // mapping for this stage.
        Vector2 coord = toStageCoordinates(actor, pos);
        return Utility.ActorUtils.stageToScreenCoordinates(this, coord.x, coord.y);
    }

    // we get the screen coordinates and we need to find out the coordinates in the fixed stage (with respect to the
    // root stage)
    public void getFixedStageCoordinatesFromScreenPos(Vector2 coord) {
        // Converts the vector in place, with the same y flip and root step as toStageCoordinates.
        super.toStageCoordinates((int) (coord.x), (int) (Config.VIEWPORT_HEIGHT - coord.y - 1), coord);
        // check for local coordinates
        Group.toChildCoordinates(root, coord.x, coord.y, coord);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {

        }
    }

    @Override
    public void unfocus() {
    }

    /**
     * The HUD is refreshed only once built, and the map's drop-down only when the map stage exists
     * and is active.
     */
    public void updateResources() {
        if (activeModeHud != null) {
            activeModeHud.updateResources();
        }

        if ((KiwiGame.draggableMapStage != null) && (KiwiGame.draggableMapStage.isActive)) {
            KiwiGame.draggableMapStage.dropDownMenu.updateResources();
        }
    }

    public void updateResource(DbResource.Resource res) {
        if (activeModeHud != null) {
            activeModeHud.updateResource(res);
        }

        if (KiwiGame.draggableMapStage.isActive) {
            KiwiGame.draggableMapStage.dropDownMenu.updateResource(res);
        }
    }

    @Override
    public void focus() {
    }

    @SuppressWarnings("unused")
    private void adjustPositionInsideScreen(Container view, int prefWidth, int prefHeight) {

        // Right, left, top and bottom are checked in that order, and only the first matching
        // condition moves the view, so one call corrects at most one edge.
        if ((view.x + prefWidth) > Config.VIEWPORT_DEFAULT_WIDTH) {
            view.x = Config.VIEWPORT_DEFAULT_WIDTH - prefWidth;
        }

        else if ((view.x - prefWidth) < 0) {
            view.x = prefWidth;
        }

        else if ((view.y + prefHeight) > Config.VIEWPORT_DEFAULT_HEIGHT) {
            view.y = Config.VIEWPORT_DEFAULT_HEIGHT - prefHeight;

        }

        else if ((view.y - prefHeight) < 0) {
            view.y = prefHeight;
        }

    }

    public Group getNonOverlayGroup() {
        return nonoverlayGroup;
    }

    public Group getActiveModeGroup() {
        return activeModeGroup;
    }

    public Group getDooberGroup() {
        return dooberGroup;
    }

    public GuidedTaskGroup getGuidedTaskGroup() {
        return guidedTaskGroup;
    }

    /**
     * Find a decendent actor with the same name as widgetName param. This function is far from ideal and does a
     * brute-force search of the widgets hierarchy tree so usage of this method should be rationed.
     */
    public Actor getWidget(WidgetId widgetId) {
        Actor actor;

        // Searched in this order, so when names repeat, the earliest table wins; tables not yet
        // built are null and skipped.
        GenericTable[] widgets = {market, editModeBuildingCallout, purchaseModeBuildingCallout, editModeHud,
                activeModeHud, connectionErrorPopup};

        for (GenericTable widget : widgets) {
            if (widget == null) {
                continue;
            }

            actor = widget.getWidget(widgetId.getName());
            if (actor != null) {
                return actor;
            }
        }

        // Check for overlay widgets
        actor = KiwiGame.draggableMapStage.activeModeGroup.findActor(widgetId.getName());
        // Falls back to the map stage's active-mode group, then to the whole UI stage tree.
        actor = actor != null ? actor : KiwiGame.uiStage.root.findActor(widgetId.getName());
        return actor;
    }

    public Actor getWidget(Group parentWidget, WidgetId widgetId) {
        return parentWidget.findActor(widgetId.getName());
    }

    /**
     * Find a child actor deep in the actor hierarchy with the given name
     */
    public Actor getWidget(String actorName) {
        // Searches KiwiGame.uiStage's root rather than this instance's root.
        return KiwiGame.uiStage.root.findActor(actorName);
    }

    // called at first render to do stuff
    public void firstRender() {

        // A leftover exit popup is stashed at the first frame so the game does not open with it
        // showing.
        BasePopup exitGamePopup = BasePopUpManager.findPopUp(WidgetId.GAME_EXIT_POPUP.getName());
        if (exitGamePopup != null) {
            exitGamePopup.stash();
        }

    }

    public void secondRender() {

        // Guided tasks start only when no minigame was just played; otherwise the flag is cleared,
        // so a later secondRender initializes them.
        if (!KiwiGame.minigamePlayed) {
            guidedTaskGroup.initialize();
            GuidedTaskGroup.updateGUE();
        } else {
            KiwiGame.setMgPlayed(false);
        }

        // Runs on its own thread so copying assets and queuing downloads do not block the render
        // loop; the batch passed is twice Config.DOWNLOAD_BATCH_SIZE, widened to long, so a size
        // of 5 would queue 10.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                Gdx.app.debug("DOWNLOAD-MANAGER", "Will start the asset copy and initiate pending downloads");
                if (KiwiGame.deviceApp.isFirstTimePlay()) {
                    KiwiGame.deviceApp.initializeAssetsFolder();
                }
                UserDownloads.asyncInitPendingDownloads(Config.DOWNLOAD_BATCH_SIZE * 2L);
            }
        });
        t.start();

    }

    /**
     * Lifecycle callbacks from the game-stage interface; this stage does nothing in them.
     */
    @Override
    public void create() {
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void render() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void addActor(Actor actor) {
        // Null actors are ignored, which lets restorePopupGroup add groups that are not built yet.
        if (actor != null) {
            super.addActor(actor);
        }
    }

    /**
     * Both insert into hudGroup, not into the root; in addActorBefore the first argument is the
     * reference actor despite its name.
     */
    public void addActorAfter(Actor actorAfter, Actor actor) {
        hudGroup.addActorAfter(actorAfter, actor);
    }

    public void addActorBefore(Actor actorAfter, Actor actor) {
        hudGroup.addActorBefore(actorAfter, actor);
    }

    @Override
    public boolean afterInitialize(int step) {
        // Step 0 builds the blocking layout and returns false to ask for another step; any other
        // step builds the market and returns true. Passing 0 twice would build the layout twice.
        if (step == 0) {
            initializeBlockingLayout();
            return false;
        } else {
            initializeNonBlockingLayout();
            return true;
        }
    }

    @Override
    public void beforeInitialize() {
    }

    /**
     * Hides the map's active-mode group and deactivates the quest queue; the active-mode HUD is
     * not deactivated here.
     */
    public void startEditMode() {
        editModeHud.activate();
        questQueueUI.deactivate();
        activeModeGroup.visible = false;
        hideIsoHudAndQuestIntro();
    }

    public void startExpansionMode() {
        expansionModeHud.activate();
        activeModeGroup.visible = false;
        hideIsoHudAndQuestIntro();
    }

    /**
     * Reverses startExpansionMode and reactivates the active-mode HUD and the quest queue.
     */
    public void stopExpansionMode() {
        expansionModeHud.deactivate();
        activeModeGroup.visible = true;
        showIsoHudAndQuestIntro();
    }

    /**
     * Only the quest queue is deactivated; the active-mode HUD stays as it is.
     */
    public void hideIsoHudAndQuestIntro() {
        questQueueUI.deactivate();
    }

    public void showIsoHudAndQuestIntro() {
        activeModeHud.activate();
        questQueueUI.activate();
    }

    public void stopEditMode() {
        editModeHud.deactivate();
        showIsoHudAndQuestIntro();
        activeModeGroup.visible = true;
    }

    /**
     * Purchase mode turns off both the edit HUD and the active-mode HUD.
     */
    public void startPurchaseMode() {
        editModeHud.deactivate();
        activeModeHud.deactivate();
    }

    /**
     * Reactivates both, so the edit HUD ends up active whatever its state was before purchase
     * mode.
     */
    public void stopPurchaseMode() {
        editModeHud.activate();
        activeModeHud.activate();
    }

    public Group getHudGroup() {
        return hudGroup;
    }

    /**
     * Draw stats for minigame
     */
    public static void drawMiniGameStats(MgLevel selectedMgLevel) {
        // Static, so it draws with the minigame stage's batch but shares the UI stage's lazily
        // created font.
        SpriteBatch batch = MiniGame.gameStage.getSpriteBatch();
        if (KiwiGame.uiStage.fpsFont == null) {
            KiwiGame.uiStage.fpsFont = new BitmapFont();
        }

        batch.begin();
        int x = Config.VIEWPORT_DEFAULT_WIDTH - 135;
        int y = Config.VIEWPORT_DEFAULT_HEIGHT - 5;

        // Takes the levelScore of the last matching entry, or 0 when the user has none for this
        // level.
        int cumulativeScore = 0;
        for (UserMinigameLevel uml : User.userMinigameLevels) {
            if (uml.level == selectedMgLevel.id) {
                cumulativeScore = uml.levelScore;
            }
        }

        KiwiGame.uiStage.fpsFont.setColor(Color.WHITE);
        KiwiGame.uiStage.fpsFont.draw(batch, "FPS : " + Gdx.graphics.getFramesPerSecond(), x, y);
        // Frame rates below 20 are logged only in debug builds.
        if (Gdx.graphics.getFramesPerSecond() < 20 && Config.DEBUG) {
            Gdx.app.log("lowFPS", "" + Gdx.graphics.getFramesPerSecond());
        }
        KiwiGame.uiStage.fpsFont.draw(batch, "USER ID : " + User.getUserId(), x, y - 20);
        KiwiGame.uiStage.fpsFont.draw(batch, "SCORE : " + cumulativeScore, x, y - 120);
        KiwiGame.uiStage.fpsFont.draw(batch, "LEVEL : " + selectedMgLevel.id, x, y - 140);
        // Lines are laid out downward from the top-right corner in 20-pixel steps, with gaps; the
        // special-jewel count sits at a fixed point near the bottom.
        KiwiGame.uiStage.fpsFont.draw(batch, "Tiles Left : " + JewelGrid.jewelGrid.unfinishedTiles, x, y - 180);
        KiwiGame.uiStage.fpsFont.draw(batch, "Special Jewels : " + Hud.jewelCount + "/"
                + JewelGrid.jewelGrid.specialJewelCount, 660f, 20f);
        KiwiGame.uiStage.fpsFont.draw(
                batch,
                "Mastery : " + MasteryManager.getMasteryLevel(AssetHelper
                        .getMinigameLevelObject(selectedMgLevel.id)), x, y - 200);
        batch.end();

    }


    /**
     * Draw debug stats
     */
    public void drawStats() {
        if (fpsFont == null) {
            fpsFont = new BitmapFont();
        }

        // Rebuilds only when more than the interval has passed, for example 2001 ms after the last
        // rebuild.
        if (((System.currentTimeMillis() - lastStatsModifiedTime) > STATS_PRINT_TIME_INTERVAL)) {

            lastStatsModifiedTime = System.currentTimeMillis();
            // Set the statistics console text
            // Should not do string manipulation every frame
            if ((staticStats == null) || (userId == null)) {
                userId = User.getUserId();
                staticStats = "UID : " + userId;
                if (ServerConfig.isServerUp()) {
                    staticStats += ", Server : " + ServerConfig.usedServer + " - " + Config.APPSTORE_BUILDTYPE;
                }
            }
            stats = "FPS : " + Gdx.graphics.getFramesPerSecond() + ", " + staticStats;
        }

        if (stats != null) {
            spriteBatch.begin();
            int x = Config.VIEWPORT_DEFAULT_WIDTH - 350;
            int y = Config.VIEWPORT_DEFAULT_HEIGHT - 5;

            fpsFont.setColor(Color.WHITE);
            fpsFont.draw(spriteBatch, stats, x, y);
            if (exceptionEvent != null) {
                fpsFont.setColor(Color.RED);
                // Drawn in red 50 units left of the horizontal centre at half height.
                fpsFont.draw(spriteBatch, UiText.ERROR.getText(), Config.VIEWPORT_DEFAULT_WIDTH / 2 - 50,
                        Config.VIEWPORT_DEFAULT_HEIGHT / 2);
            }
            spriteBatch.end();
        }
    }

    public boolean isConnectionErrorPopupInitialized() {
        return isConnectionErrorPopupInitialized;
    }

    @Override
    public void doubleClick(WidgetId widgetId) {
    }

    @Override
    public void dispose() {
        // The font is created lazily by the stats methods, so it may never exist.
        if (fpsFont != null)
            fpsFont.dispose();
        spriteBatch = null;
        super.dispose();
    }
}
