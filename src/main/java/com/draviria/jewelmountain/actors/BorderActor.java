/*
 * Manages border tiles at the edge of the playable area, which a player can buy an expansion on to
 * open new ground. Tapping a border shows a callout, and clicking the callout opens the market on
 * expansions. Buying places an ExpansionActor on the block's base tile. When that actor's state
 * transition ends with no next state, expandGameArea clears the 4x4 block, records its base tiles,
 * turns neighbouring second borders into new borders and reports the added and deleted borders to
 * the server. The static selectedForExpansion is shared by all instances, and one TileGroup is
 * shared by the border and second border actors of a block.
 */
package com.draviria.jewelmountain.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.draviria.backend.ServerAction;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.ExpansionHandler;
import com.draviria.jewelmountain.FluidStage;
import com.draviria.jewelmountain.IsometricRenderer;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.UserAssetRenderer;
import com.draviria.jewelmountain.assets.TiledAsset;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetState;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.jewelmountain.ui.Shop;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserAsset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BorderActor extends PlaceableActorWithoutStatus {
    /**
     * Shared by all instances; it is cleared by a repeat tap in showActivityCallout, by delete and
     * by disableLastSelectedExpansion.
     */
    public static BorderActor selectedForExpansion;
    /**
     * Offsets added to a tile's iso coordinates before TileGroup.initializeMemberTiles snaps them
     * to the block's base coordinate.
     */
    public static int gameAreaStartX = 0;
    public static int gameAreaStartY = 0;

    /**
     * Side codes passed through removeSecondBorderActor and addBorderActor to
     * UserAssetRenderer.addSecondBorderNeighbours; 0 to 3 are edges, 4 to 7 are corners.
     */
    public static final int TOP = 0;
    public static final int RIGHT = 1;
    public static final int BOTTOM = 2;
    public static final int LEFT = 3;

    public static final int TOPLEFT = 4;
    public static final int TOPRIGHT = 5;
    public static final int BOTTOMRIGHT = 6;
    public static final int BOTTOMLEFT = 7;
    public static final int NONE = 8;

    /**
     * Outer radius of the second pass in findNearestBorderActor; the first pass uses radius 1.
     */
    private static int SPIRAL_ORDER = 2;

    /**
     * Both lists are recreated by each expandGameArea call. TileGroup.addBorderActor fills
     * addedInExpansion through inExpansionBorderActor, and both lists go to the server.
     */
    public List<BorderActor> addedInExpansion;
    public List<BorderActor> deletedInExpansion;

    /**
     * Built lazily by getTileGroup or handed in by TileGroup.initializeMemberActors, so the
     * borders of one block end up sharing one group.
     */
    private TileGroup tileGroup = null;

    public BorderActor(String tag, TiledAsset asset, TiledAsset placementAsset,
                       TileActor primaryTile, boolean forBaseGame) {
        super(tag, asset, placementAsset,primaryTile, forBaseGame);
    }

    @Override
    public void cancelStateTransition() {
        super.cancelStateTransition();
        // The order is clear the selection, then fade the block's actors back in and re-enable
        // absolute resource sending, then refund.
        disableLastSelectedExpansion();
        tileGroup.setUnLockedForExpansion();

        // We need to add the existing resource needed back as the expansion got canceled
        Map<DbResource.Resource, Integer> resourcesDifferenceCost = userAsset.getAsset().getResourcesDifferenceForRefund();
        User.updateResourceCount(resourcesDifferenceCost);
    }
    
    @Override
    public void afterStateTransition(AssetState prevState, AssetState nextState) {
    	// A null next state means the last state is done, so the expansion completes. The base
    	// tile coordinates gathered while expanding are passed to the stage and the shared static
    	// list is cleared, so later expansions don't add them again.
    	if (nextState == null) {
    		expandGameArea(prevState);
    		KiwiGame.gameStage.addBaseTileCoords(UserAssetRenderer.baseTileCoords);
    		UserAssetRenderer.baseTileCoords.clear();
    		if(KiwiGame.gameStage.expansionMode){
                KiwiGame.gameStage.refreshExpansionMode();
            }
    	}
    }

    private TileGroup getTileGroup(boolean forceCheck) {

        // The group is rebuilt only when none exists or forceCheck is set, and only with a base
        // primary tile; otherwise it can still return null.
        if ((tileGroup == null || forceCheck) && getBasePrimaryTile() != null) {
            tileGroup = new TileGroup(getBasePrimaryTile());
            tileGroup.setInExpansionBorderActor(this);
        }

        return tileGroup;
    }

    public void setTileGroup(TileGroup referenceTilegroup) {
        tileGroup = referenceTilegroup;
    }

    public boolean isExpandable() {
        // Counts border actors among the block's member tiles and skips null tiles. An
        // ExpansionActor anywhere in the block means one is already placed, so the result is
        // false. For example, 4 borders and no expansion give true, 3 borders give false, and no
        // base primary tile gives false.
        boolean expandable = false;

        // Logic for normal expansion
        if (getBasePrimaryTile() != null) {
            List<TileActor> members = FluidStage.getMemberTileActor(getBasePrimaryTile());
            int numberOfBorderActors = 0;
            for (TileActor tile : members) {
                if(tile == null){
                    continue;
                } else if (tile.placedActor instanceof ExpansionActor) {
                    return expandable;
                } else {
                    if (tile.placedActor != null && tile.placedActor instanceof BorderActor) {
                        numberOfBorderActors++;
                    }
                }

            }

            if (numberOfBorderActors >= 4) {
                expandable = true;
            } else {
                // Becareful expandable is already made as false here
                return expandable;
            }
        }
        return expandable;
    }

    @Override
    public boolean canTransition() {
        return isExpandable();
    }


    /**
     * Check to see if this border actor is already selected for
     * expansion. If so then deselect else select it for expansion and show the
     * callout with the expansion asset details.
     */
    public void showActivityCallout() {
        // The previous selection is deactivated first, so a second tap on the same border only
        // toggles it off.
        if (selectedForExpansion != null) {
            selectedForExpansion.deselectForExpansion();
        }
        if (this == selectedForExpansion) {
            selectedForExpansion = null;
        } else {
            selectedForExpansion = this;
            // The activity status is created on first use and reused; it is activated and attached
            // to this actor each time it is shown.
            if (activityStatus == null) {
                activityStatus = KiwiGame.gameStage.createActivityStatus(this);
            }
            activityStatus.showCallout(userAsset.getState().getActivity());
            activityStatus.activate();
            activityStatus.attach(this);

            if (Config.DEBUG) {
                System.out.println("Expansion Callout Added: at " + getBasePrimaryTile().isoX + ","
                        + getBasePrimaryTile().isoY);
            }
        }
    }

    /**
     * Disables the expansion location that is currently selected
     */
    public static void disableLastSelectedExpansion() {
        // Also clears UserAsset.borderActor, which onActivityStatusCalloutClick sets as the border
        // the market purchase targets.
        if (selectedForExpansion != null) {
            selectedForExpansion.deselectForExpansion();
        }
        UserAsset.borderActor = null;
        selectedForExpansion = null;
    }

    private void selectForExpansion() {
        if (selectedForExpansion != null) {
            selectedForExpansion.deselectForExpansion();
        }
        // Expects activityStatus to be already created, because it is activated here without a
        // null check.
        super.initializeStateTransitions(false);
        activityStatus.activate();
        selectedForExpansion = this;
    }

    /**
     * Only deactivates the callout; callers decide whether selectedForExpansion is also cleared.
     */
    private void deselectForExpansion() {
        if (activityStatus != null) {
            activityStatus.deactivate();
        }
    }

    @Override
    public void delete() {
        // Drops the static reference so a removed actor is not deselected or reused later.
        if (selectedForExpansion == this) selectedForExpansion = null;
        super.delete();
    }

    @Override
    public void tap(int finalTapCount) {
        super.tap(finalTapCount);
    }

    public void placeExpansionActorFromMarket() {
        Asset expansion = UserAsset.expansionAsset;
        // Places only outside expansion and edit modes, and only when a bought expansion asset is
        // pending.
        if (!KiwiGame.gameStage.expansionMode
                && !KiwiGame.gameStage.editMode && expansion != null) {
            placeExpansionActor(expansion);
            if (selectedForExpansion != null) {
                selectedForExpansion.deselectForExpansion();
            }
        }
    }

    /**
     * Places the expansion asset on this actor's base tile
     */
    public void placeExpansionActor(Asset expansion) {
        // check that the expansion is valid on the current tile
        if (getBasePrimaryTile().isExpansionValidOnCurrentTile(getBasePrimaryTile())) {

        // The expansion is placed on the block's base tile and then also given that tile as its
        // base primary tile.
        TileActor targetTile = getBasePrimaryTile();
        ExpansionActor selectedExpansion = expansion.place(getBasePrimaryTile(), ExpansionActor.class);

        // Asset ids containing "expansiongold" add the gold expansion count; every other expansion
        // adds the silver count.
        if(selectedExpansion.userAsset.getAsset().id.contains("expansiongold")){
            User.incrementExpCount(Config.GOLD_EXPANSION_COUNT);
        } else {
            User.incrementExpCount(Config.SILVER_EXPANSION_COUNT);
        }


        // The order is register the dragged actor, set its base tile, update the dependency map,
        // complete the purchase, then lay it out around the base tile.
        KiwiGame.gameStage.addDraggedActor(selectedExpansion);
        selectedExpansion.setBasePrimaryTile(targetTile);
            IsometricRenderer.updateDependencyMap(this, 2, true);
        expansion.completePurchase(selectedExpansion);
        selectedExpansion.placeAroundBasePrimaryTile();
        // Clearing the pending asset stops the same purchase from being placed twice.
        UserAsset.expansionAsset = null;
        if (selectedForExpansion != null) {
            selectedForExpansion.deselectForExpansion();
        }
        }
    }

    /**
     * Opens the market on the expansions category
     */
    @Override
    protected void onActivityStatusCalloutClick() {
        // Records this border as the target of the coming purchase. The market popup is found by
        // widget name, cast to Shop and opened on the tab whose suffix is the lower-case
        // expansions category name.
        UserAsset.borderActor = this;
        Shop marketPopup = (Shop) BasePopUpManager.findPopUp(WidgetId.MARKET_ITEMS.getName());
        marketPopup.activate();
        WidgetId marketMenuButton = WidgetId.MARKETMENUBUTTON;
        marketMenuButton.setSuffix(Config.AssetCategoryName.EXPANSIONS.name().toLowerCase());
        marketPopup.initExpansionShop(marketMenuButton, 0);
    }

    public void expandGameArea(AssetState nextTargetState) {
        // Fresh lists per expansion keep earlier expansions' borders out of this server action.
        deletedInExpansion = new ArrayList<BorderActor>();
        addedInExpansion = new ArrayList<BorderActor>();
        doDoobersWork(nextTargetState);
        tileGroup = getTileGroup(false);
        tileGroup.setInExpansionBorderActor(this);
        if (tileGroup != null) {
            List<TileActor> tileActors = tileGroup.members;
            for (TileActor tileActor : tileActors) {
                PlaceableActor actor = tileActor.placedActor;
                if (actor instanceof BorderActor) {
                    deletedInExpansion.add((BorderActor) actor);
                }
                // Border, second border and expansion actors inside the block are taken off the
                // stage; only the border actors are reported as deleted.
                if (actor instanceof BorderActor || actor instanceof SecondBorderActor || actor instanceof ExpansionActor) {
                    KiwiGame.gameStage.removeActor(actor);
                }
                // Java's % keeps the sign, so -1 is also accepted as odd. For example, isoX = -3
                // gives -1 and isoX = 5 gives 1, and only tiles odd on both axes are added as base
                // tiles.
                if (tileActor.isoX % 2 == 1 || tileActor.isoX % 2 == -1) {
                    if (tileActor.isoY % 2 == 1 || tileActor.isoY % 2 == -1) {
                        UserAssetRenderer.addToBaseTiles(new Integer[]{tileActor.isoX, tileActor.isoY});
                    }
                }
            }

            // Once the block is cleared, the ring around it gets border actors, so the new area
            // stays enclosed.
            tileGroup.initializeNeighbourTiles();

        }
        SoundManager.play(SoundConfig.SoundName.EXPANSIONDONE);
        ServerApi.takeAction(ServerAction.EXPANSION, this, addedInExpansion, deletedInExpansion, null, true);

        // afterExpansion reports whether an actor was added. Sending absolute resources is turned
        // back on here after setLockedForExpansion turned it off.
        boolean actorAdded = ExpansionHandler.afterExpansion(tileGroup.basePrimaryTile);
        ServerApi.enableSendingAbsResources();

        // Re-order asset list when no actor was added after the expansion
        if(!actorAdded) {
            KiwiGame.gameStage.reOrderAssetList();
        }
    }

    @Override
    public void fade() {
        // Locks the whole block rather than this actor alone: half opacity, no touches, and each
        // actor flagged as being removed.
        getTileGroup(false).setLockedForExpansion();
    }

    @Override
    public void fadeIn() {
        // BaseActor.show calls fadeIn, so showing a border restores touches on every actor in its
        // block. Opacity is restored only by setUnLockedForExpansion.
        getTileGroup(false).setTouchableTrue();
    }

    /**
     * Finds the nearest expandable border actor around the given actor's base tile.
     */

    public static BorderActor findNearestBorderActor(PlaceableActor basePlaceableActor) {

        // Checks the actor's own base tile first (inserted at index 0), then radius 1, then radius
        // 2. The first expandable border wins, and the result is null if none is found.
        int isoX = basePlaceableActor.getBasePrimaryTile().isoX;
        int isoY = basePlaceableActor.getBasePrimaryTile().isoY;
        BorderActor noBaseNearestActor = null;
        List<TileActor> possibleTiles = spiralSearchTileActors(isoX, isoY, 1);
        possibleTiles.addAll(spiralSearchTileActors(isoX, isoY, SPIRAL_ORDER));
        possibleTiles.add(0, TileActor.getTileActorAt(isoX, isoY));
        for (TileActor tile : possibleTiles) {
            if (tile != null) {
                if (tile.placedActor instanceof BorderActor
                        && ((BorderActor) tile.placedActor).isExpandable()) {
                    noBaseNearestActor = (BorderActor) tile.placedActor;
                    break;
                }
            }
        }
        return noBaseNearestActor;
    }

    private static List<TileActor> spiralSearchTileActors(int isoX, int isoY, int spiralOrder) {

        List<TileActor> tileActors = new ArrayList<TileActor>();
        int i, j;
        for (i = -spiralOrder; i <= spiralOrder; i++) {
            if (i != 0) {
                j = 0;
                tileActors.add(TileActor.getTileActorAt(isoX + i, isoY + j));
            }
        }

        for (i = -spiralOrder; i <= spiralOrder; i++) {
            if (i != 0) {
                tileActors.add(TileActor.getTileActorAt(isoX, isoY + i));
            }
        }
        for (i = -spiralOrder; i <= spiralOrder; i++) {
            if (i != 0) {
                tileActors.add(TileActor.getTileActorAt(isoX + i, isoY + i));
                tileActors.add(TileActor.getTileActorAt(isoX + i, isoY - i));
            }
        }

        return tileActors;
    }

    @Override
    public void completeStateTransitionAtGameStart() {
        // Applies the asset's cost difference to the user's resources before the parent handles a
        // transition restored at game start, the reverse of the refund in cancelStateTransition.
        Map<DbResource.Resource, Integer> resourcesDifferenceCost = userAsset.getAsset().getResourcesDifferenceForCost();
        User.updateResourceCount(resourcesDifferenceCost);
        super.completeStateTransitionAtGameStart();
    }

    @Override
    public void startStateTransitionAtGameStart() {
        // Same charge as completeStateTransitionAtGameStart, applied when the restored transition
        // is still running.
        Map<DbResource.Resource, Integer> resourcesDifferenceCost = userAsset.getAsset().getResourcesDifferenceForCost();
        User.updateResourceCount(resourcesDifferenceCost);
        super.startStateTransitionAtGameStart();
    }

    /**
     * Tile group of the border actor.
     *
     */

    public static class TileGroup {
        /**
         * A block is GROUPSIZE by GROUPSIZE tiles, so 16 members starting from the base corner.
         */
        public static final int GROUPSIZE = 4;
        public TileActor basePrimaryTile;
        /**
         * The border whose expansion is running; addBorderActor writes new borders into its
         * addedInExpansion list.
         */
        private BorderActor inExpansionBorderActor;
        public boolean isExpandable;
        /**
         * Lower-left corner of the block, copied from basePrimaryTile, and used to walk the
         * surrounding ring.
         */
        public int leftbottomIsoX;
        public int leftbottomIsoY;
        public List<TileActor> members;

        public TileActor currentTile;

        public TileGroup(TileActor currentTile) {
            this.currentTile = currentTile;
            initializeMemberTiles();
            setCornerIsoCoordinates();
        }

        public void setInExpansionBorderActor(BorderActor inExpansionBorderActor) {
            Gdx.app.debug(getClass().getSimpleName(), "Setting the target expansion border actor : "
                    + inExpansionBorderActor);
            this.inExpansionBorderActor = inExpansionBorderActor;
        }

        private void initializeMemberTiles() {
            members = new ArrayList<TileActor>();
            // The current tile is snapped to its block origin. Members are added with x in the
            // outer loop, so the first four are (x, y) to (x, y + 3).
            int baseIsoX = FluidStage.getBaseCordinate(currentTile.isoX + gameAreaStartX);
            int baseIsoY = FluidStage.getBaseCordinate(currentTile.isoY + gameAreaStartY);
            basePrimaryTile = KiwiGame.gameStage.baseTileGroup.getTileAt(baseIsoX, baseIsoY, true);
            for (int i = 0; i < GROUPSIZE; i++) {
                for (int j = 0; j < GROUPSIZE; j++) {
                    members.add(KiwiGame.gameStage.baseTileGroup.getTileAt(baseIsoX + i, baseIsoY + j, true));
                }
            }
            initializeMemberActors();
        }

        /**
         * Points every border and second border in the block at this shared group; four or more
         * borders mark the group expandable.
         */
        public void initializeMemberActors() {
            BorderActor borderActor;
            int numberOfBorderActorsInGroup = 0;
            for (TileActor tileActor : members) {
                if (tileActor.placedActor instanceof BorderActor) {
                    borderActor = (BorderActor) tileActor.placedActor;
                    borderActor.setTileGroup(this);
                    numberOfBorderActorsInGroup++;
                } else if (tileActor.placedActor instanceof SecondBorderActor) {
                    ((SecondBorderActor) tileActor.placedActor).setTileGroup(this);
                }
            }
            if (numberOfBorderActorsInGroup >= 4) {
                isExpandable = true;
            } else {
                isExpandable = false;
            }
        }

        public void setTouchableTrue() {
            for (TileActor tile : members) {
                if (tile.placedActor != null) {
                    tile.placedActor.touchable = true;
                }
            }
        }

        public void setLockedForExpansion() {
            for (TileActor tile : members) {
                if (tile.placedActor != null) {

                    // Fades to 0.5 alpha over 0.05 seconds and blocks touches, while the flag lets
                    // removeSecondBorderActor carry the lock over to replacement borders.
                    tile.placedActor.action(FadeTo.$(0.50f, 0.05f));
                    tile.placedActor.touchable = false;
                    tile.placedActor.isBeingRemovedInExpansion = true;

                }
            }

            // Stays off until expandGameArea or setUnLockedForExpansion turns it back on.
            ServerApi.disableSendingAbsResources();
        }

        public void setUnLockedForExpansion() {
            for (TileActor tile : members) {
                if (tile.placedActor != null) {
                    // Restores full opacity; touches are restored separately through
                    // setTouchableTrue.
                    tile.placedActor.action(FadeIn.$(0.05f));
                    tile.placedActor.isBeingRemovedInExpansion = false;
                }
            }

            ServerApi.enableSendingAbsResources();
        }

        private void setCornerIsoCoordinates() {
            leftbottomIsoX = basePrimaryTile.isoX;
            leftbottomIsoY = basePrimaryTile.isoY;
        }

        /**
         * Visits the 4 tiles beyond each edge plus 4 diagonal corners, 20 tiles in all. With the
         * corner at (8,4): top row y = 8, bottom row y = 3, both for x = 8..11, left column x = 7,
         * right column x = 12, both for y = 4..7, and corners (7,8), (12,8), (12,3) and (7,3).
         */
        public void initializeNeighbourTiles() {
            int i;
            for (i = 0; i < GROUPSIZE; i++) {
                TileActor dynamicActor = KiwiGame.gameStage.baseTileGroup.getTileAt(leftbottomIsoX + i, leftbottomIsoY + GROUPSIZE, true);
                removeSecondBorderActor(dynamicActor, TOP);
            }
            for (i = 0; i < GROUPSIZE; i++) {
                TileActor dynamicActor = KiwiGame.gameStage.baseTileGroup.getTileAt(leftbottomIsoX + i, leftbottomIsoY - 1, true);
                removeSecondBorderActor(dynamicActor, BOTTOM);
            }
            for (i = 0; i < GROUPSIZE; i++) {
                TileActor dynamicActor = KiwiGame.gameStage.baseTileGroup.getTileAt(leftbottomIsoX - 1, leftbottomIsoY + i, true);
                removeSecondBorderActor(dynamicActor, LEFT);
            }
            for (i = 0; i < GROUPSIZE; i++) {
                TileActor dynamicActor = KiwiGame.gameStage.baseTileGroup.getTileAt(leftbottomIsoX + GROUPSIZE, leftbottomIsoY + i, true);
                removeSecondBorderActor(dynamicActor, RIGHT);
            }
            TileActor dynamicActor = KiwiGame.gameStage.baseTileGroup.getTileAt(leftbottomIsoX - 1, leftbottomIsoY + GROUPSIZE, true);
            removeSecondBorderActor(dynamicActor, TOPLEFT);

            dynamicActor = KiwiGame.gameStage.baseTileGroup.getTileAt(leftbottomIsoX + GROUPSIZE, leftbottomIsoY + GROUPSIZE, true);
            removeSecondBorderActor(dynamicActor, TOPRIGHT);

            dynamicActor = KiwiGame.gameStage.baseTileGroup.getTileAt(leftbottomIsoX + GROUPSIZE, leftbottomIsoY - 1, true);
            removeSecondBorderActor(dynamicActor, BOTTOMRIGHT);

            dynamicActor = KiwiGame.gameStage.baseTileGroup.getTileAt(leftbottomIsoX - 1, leftbottomIsoY - 1, true);
            removeSecondBorderActor(dynamicActor, BOTTOMLEFT);
        }

        private void removeSecondBorderActor(TileActor tileActor, int borderSide) {
            if (tileActor != null && tileActor.placedActor != null) {
                boolean setLocked = false;
                TileGroup neighbourTileGroup = null;
                // Second borders are matched by name. One locked by a neighbouring expansion
                // passes its lock and that neighbour's group to the new border, so cancelling or
                // finishing that expansion still covers the replacement.
                if (tileActor.placedActor.name.contains(Config.SECOND_BORDER_NAME)) {
                    if (tileActor.placedActor.isBeingRemovedInExpansion) {
                        setLocked = true;
                        neighbourTileGroup = ((SecondBorderActor) tileActor.placedActor).getTileGroup();
                    }
                    KiwiGame.gameStage.removeActor(tileActor.placedActor);
                    BorderActor borderActor = addBorderActor(tileActor, borderSide);
                    if (setLocked) {
                        borderActor.action(FadeTo.$(0.50f, 0.05f));
                        borderActor.touchable = false;
                        borderActor.isBeingRemovedInExpansion = true;
                        borderActor.setTileGroup(neighbourTileGroup);
                    }
                }
            } else if (tileActor != null && tileActor.placedActor == null) {
                // On an empty tile, an axis counts as enclosed only if both neighbours on it exist
                // and neither holds a second border.
                boolean checkInsideX = false;
                boolean checkInsideY = false;
                TileActor leftBaseActor = null;
                TileActor rightBaseAcotr = null;
                leftBaseActor = TileActor.getTileActorAt(tileActor.isoX - 1, tileActor.isoY);
                rightBaseAcotr = TileActor.getTileActorAt(tileActor.isoX + 1, tileActor.isoY);
                if (leftBaseActor != null && rightBaseAcotr != null) {
                    if (!checkSecondBorderAsset(leftBaseActor) && !checkSecondBorderAsset(rightBaseAcotr)) {
                        checkInsideX = true;
                    }
                }
                TileActor topTileActor = null;
                TileActor bottomTileActor = null;

                topTileActor = TileActor.getTileActorAt(tileActor.isoX, tileActor.isoY + 1);
                bottomTileActor = TileActor.getTileActorAt(tileActor.isoX, tileActor.isoY - 1);
                if (topTileActor != null && bottomTileActor != null) {
                    if (!checkSecondBorderAsset(topTileActor) && !checkSecondBorderAsset(bottomTileActor)) {
                        checkInsideY = true;
                    }
                }

                // A border is skipped only when both axes are enclosed. For example, a second
                // border on the left neighbour makes checkInsideX false, so a border is added.
                if (checkInsideX && checkInsideY) {
                    // enclosed on both axes, no border needed
                } else {
                    addBorderActor(tileActor, borderSide);
                }
            }
        }

        /**
         * Returns false for a null or empty tile.
         */
        private boolean checkSecondBorderAsset(TileActor tileActor) {
            if (tileActor != null && tileActor.placedActor != null) {
                return tileActor.placedActor instanceof SecondBorderActor;
            } else {
                return false;
            }
        }

        private BorderActor addBorderActor(TileActor tileActor, int borderSide) {
            // Tiles odd on both axes are recorded as base tiles, by the same rule as
            // expandGameArea.
            if (tileActor.isoX % 2 == 1 || tileActor.isoX % 2 == -1) {
                if (tileActor.isoY % 2 == 1 || tileActor.isoY % 2 == -1) {
                    UserAssetRenderer.addToBaseTiles(new Integer[]{tileActor.isoX, tileActor.isoY});
                }
            }

            BorderActor borderActor = UserAssetRenderer.createBorderAsset(tileActor);
            // Needs inExpansionBorderActor and its lists to be set, which expandGameArea does
            // before calling initializeNeighbourTiles.
            inExpansionBorderActor.addedInExpansion.add(borderActor);
            UserAssetRenderer.addSecondBorderNeighbours(borderActor, borderSide, true);
            return borderActor;
        }
    }
}
