package com.draviria.jewelmountain.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.IsometricRenderer;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.assets.TiledAsset;
import com.draviria.jewelmountain.db.AssetState;
import com.draviria.jewelmountain.db.AssetStateCollectable;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.ui.ActivityStatus;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserAsset;

import java.util.ArrayList;
import java.util.List;

/**
 * A building or decoration standing on the town grid from its base primary tile. The activity of
 * its current asset state runs for the state's duration and leads to the next state.
 */
public abstract class PlaceableActor extends BaseActor implements IClickListener {

    public int zOrder;
    public UserAsset userAsset;
    public ActivityStatus activityStatus;
    public boolean isTransitioning;
    public boolean isBeingRemovedInExpansion;

    private TileActor basePrimaryTile;
    private final List<TileActor> occupiedTiles = new ArrayList<TileActor>();
    private AssetState state;
    private long transitionStartTime;
    protected long transitionEndTime;
    private boolean speedUpEnabled;
    private boolean paused;

    public PlaceableActor(String tag, TiledAsset asset, TiledAsset placementAsset,
                          TileActor primaryTile, boolean forBaseGame) {
        super(tag, asset, placementAsset);
        basePrimaryTile = primaryTile;
    }

    public TileActor getBasePrimaryTile() {
        return basePrimaryTile;
    }

    public void setBasePrimaryTile(TileActor tile) {
        basePrimaryTile = tile;
    }

    /** Stands on the free tiles of the asset's footprint, from the base primary tile. */
    public void placeAroundBasePrimaryTile() {
        releaseTiles();
        TiledAsset asset = (TiledAsset) getAsset();
        for (int i = 0; i < asset.tilesX; i++) {
            for (int j = 0; j < asset.tilesY; j++) {
                TileActor tile = TileActor.getTileActorAt(basePrimaryTile.isoX + i, basePrimaryTile.isoY + j);
                if (tile != null && tile.placedActor == null) {
                    tile.placedActor = this;
                    TileActor.freeTiles.remove(tile);
                    occupiedTiles.add(tile);
                }
            }
        }
        positionOnBasePrimaryTile();
    }

    /** The footprint's left corner is at its tile of highest isoY, its bottom at the primary tile. */
    protected void positionOnBasePrimaryTile() {
        TiledAsset asset = (TiledAsset) getAsset();
        x = TileActor.getMapCoordinatesFromIsoCoordinates(basePrimaryTile.isoX, basePrimaryTile.isoY + asset.tilesY - 1,
                Config.getInitialMapSizeY(), new Vector2()).x;
        y = basePrimaryTile.y;
    }

    private void releaseTiles() {
        for (TileActor tile : occupiedTiles) {
            if (tile.placedActor == this) {
                tile.placedActor = null;
                TileActor.freeTiles.add(tile);
            }
        }
        occupiedTiles.clear();
    }

    /** Stops the actor's animations; a running activity keeps its time. */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    @Override
    public void act(float delta) {
        if (!paused) {
            super.act(delta);
        }
        if (isTransitioning) {
            long now = System.currentTimeMillis();
            if (now >= transitionEndTime) {
                completeStateTransition();
            } else if (activityStatus != null) {
                activityStatus.updateTimer((int) (now - transitionStartTime));
            }
        }
    }

    private AssetState getCurrentState() {
        if (state == null && userAsset != null) {
            state = userAsset.getState();
        }
        return state;
    }

    /** A state with an activity, other than the last one, can be worked through. */
    public boolean canTransition() {
        AssetState current = getCurrentState();
        return !isTransitioning && current != null && current.getActivity() != null
                && !AssetState.LAST_STATE_NAME.equals(current.name);
    }

    /**
     * Starts the current state's activity if it can run. With checkRequirements the collectables
     * the state needs must be held, and are taken; otherwise the caller has settled them.
     */
    public boolean checkPreConditionsAndStartStateTransition(boolean checkRequirements) {
        if (!canTransition()) {
            return false;
        }
        if (checkRequirements) {
            for (AssetStateCollectable needed : getCurrentState().getAllCollectables()) {
                if (User.getCollectableCount(needed.collectableId) < needed.quantity) {
                    return false;
                }
            }
            for (AssetStateCollectable needed : getCurrentState().getAllCollectables()) {
                try {
                    User.reduceCollectableCount(needed.getCollectable(), needed.quantity);
                } catch (User.NegativeCountException e) {
                    return false;
                }
            }
        }
        startStateTransition();
        return true;
    }

    private void startStateTransition() {
        isTransitioning = true;
        transitionStartTime = System.currentTimeMillis();
        transitionEndTime = transitionStartTime + getCurrentState().activityDuration * 1000L;
        fade();
        if (!(this instanceof PlaceableActorWithoutStatus)) {
            initializeStateTransitions(false);
            activityStatus.initializeTimer(transitionEndTime - transitionStartTime);
            activityStatus.attach(this);
            activityStatus.activate();
        }
    }

    /** Ends the running activity: the actor moves to the next state and shows its activity, if any. */
    protected void completeStateTransition() {
        AssetState prevState = getCurrentState();
        AssetState nextState = prevState.getNextAssetState();
        isTransitioning = false;
        if (nextState != null) {
            state = nextState;
        }
        fadeIn();
        if (activityStatus != null) {
            if (nextState != null && nextState.getActivity() != null) {
                activityStatus.showCallout(nextState.getActivity());
                activityStatus.attach(this);
            } else {
                activityStatus.deactivate();
            }
        }
        afterStateTransition(prevState, nextState);
    }

    /** Called when an activity ends; nextState is null when the state had no next one. */
    public void afterStateTransition(AssetState prevState, AssetState nextState) {
        if (nextState != null && AssetState.LAST_STATE_NAME.equals(nextState.name)) {
            doDoobersWork(prevState);
        }
    }

    /** Hands out the aura the asset of the finished state rewards. */
    protected void doDoobersWork(AssetState finishedState) {
        int aura = finishedState.getAsset().getAuraRewards();
        if (aura > 0) {
            User.updateResourceCount(DbResource.Resource.AURA, aura);
        }
    }

    public void cancelStateTransition() {
        isTransitioning = false;
        fadeIn();
        if (activityStatus != null) {
            activityStatus.deactivate();
        }
    }

    /** Makes the activity status; with start set, the current state's activity begins. */
    public void initializeStateTransitions(boolean start) {
        if (activityStatus == null) {
            activityStatus = KiwiGame.gameStage.createActivityStatus(this);
        }
        if (start) {
            checkPreConditionsAndStartStateTransition(true);
        }
    }

    /** An activity saved as running has ended while the game was closed. */
    public void completeStateTransitionAtGameStart() {
        completeStateTransition();
    }

    /** An activity saved as running goes on. */
    public void startStateTransitionAtGameStart() {
        startStateTransition();
    }

    /** While enabled, a tap on the progress bar ends the running activity at once. */
    public void toggleSpeedUpTransitions(boolean enable) {
        speedUpEnabled = enable;
    }

    /** Shows the callout of the current state's activity above the actor. */
    public void showActivityCallout() {
        initializeStateTransitions(false);
        activityStatus.showCallout(getCurrentState().getActivity());
        activityStatus.attach(this);
        activityStatus.activate();
    }

    protected void onActivityStatusCalloutClick() {
        if (!checkPreConditionsAndStartStateTransition(true)) {
            activityStatus.deactivate();
        }
    }

    /** Under way, an actor is shown faded. */
    public void fade() {
        action(FadeTo.$(0.50f, 0.05f));
    }

    @Override
    public void tap(int finalTapCount) {
        if (!KiwiGame.gameStage.editMode && !isTransitioning && getCurrentState() != null
                && getCurrentState().getActivity() != null) {
            showActivityCallout();
        }
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case ACTIVITY_STATUS_CALLOUT_BUTTON:
                onActivityStatusCalloutClick();
                break;
            case ACTIVITY_STATUS_PROGRESS_BAR:
                if (speedUpEnabled && isTransitioning) {
                    completeStateTransition();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void doubleClick(WidgetId widgetId) {
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }

    /** Frees its tiles and drops its activity status. */
    @Override
    public void delete() {
        super.delete();
        releaseTiles();
        IsometricRenderer.removeFromDependencyMap(this);
        isTransitioning = false;
        if (activityStatus != null) {
            activityStatus.remove();
        }
    }

    @Override
    public float distanceFrom(TileActor target) {
        return basePrimaryTile == null ? Float.MAX_VALUE : basePrimaryTile.distanceFrom(target);
    }
}
