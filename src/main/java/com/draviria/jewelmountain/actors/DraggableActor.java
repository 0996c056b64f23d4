/*
 * On touchDown in edit mode the actor records its start tile and which footprint tile was grabbed,
 * relative to its base primary tile. Each touchDragged turns the finger point into a tile, takes
 * away that grab offset, moves the base primary tile there and re-checks the footprint. touchUp
 * then keeps the new tile or restores the start one, and re-places the actor. dragStartTile ties
 * the three calls together: touchDown sets it and touchUp always clears it. The overlay images are
 * static, shared by every draggable actor and built on first use, one per footprint size.
 */
package com.draviria.jewelmountain.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.FluidStage;
import com.draviria.jewelmountain.IsometricRenderer;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.TiledAsset;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserAsset;

/**
 * A placeable the player moves in edit mode: it follows the finger tile by tile over a free or
 * obstructed footprint overlay, and the edit callout's buttons act on it.
 */
public abstract class DraggableActor extends PlaceableActor implements IClickListener {

    /**
     * Null until the first getter call builds them; disposeOnFinish sets them back to null so the
     * next call builds new ones.
     */
    private static Actor[][] freeBaseTileLayouts;
    private static Actor[][] obstructedBaseTileLayouts;

    /** Set on each touch: in edit mode a movable actor is dragged, otherwise the touch pans the map. */
    public boolean canDrag;
    /**
     * Result of the last footprint check during a drag; touchUp uses it to keep or undo the move,
     * and showLayout uses it to pick the free or the obstructed overlay.
     */
    public boolean isDragValidOnCurrentTile = true;
    /**
     * A subclass clears this so a touch never sets canDrag, as ExpansionActor does.
     */
    protected boolean movable = true;

    /**
     * Base primary tile at touchDown; while it is null, touchDragged and touchUp return at once.
     */
    private TileActor dragStartTile;
    /**
     * Iso offset of the grabbed tile from the base primary tile, so the same footprint tile stays
     * under the finger instead of the base corner jumping to it.
     */
    private int grabOffsetX;
    private int grabOffsetY;

    public DraggableActor(String tag, TiledAsset asset, TiledAsset placementAsset,
                          TileActor primaryTile, boolean forBaseGame) {
        super(tag, asset, placementAsset, primaryTile, forBaseGame);
    }

    /** A mirrored footprint must cover the same tiles, so only square ones flip. */
    public boolean canFlip() {
        TiledAsset asset = (TiledAsset) getAsset();
        return asset.tilesX == asset.tilesY;
    }

    /** Overlays by footprint size [tilesX - 1][tilesY - 1]; a size without art has an empty group. */
    public static Actor[][] getFreeBaseTileLayouts() {
        if (freeBaseTileLayouts == null) {
            freeBaseTileLayouts = createLayouts(TiledAsset.BASE_BORDER_TILES);
        }
        return freeBaseTileLayouts;
    }

    public static Actor[][] getObstructedBaseTileLayouts() {
        if (obstructedBaseTileLayouts == null) {
            obstructedBaseTileLayouts = createLayouts(TiledAsset.BASE_OBSTRUCTED_TILES);
        }
        return obstructedBaseTileLayouts;
    }

    /**
     * assets must be at least ASSET_MAX_TILE_SPAN in both dimensions; each overlay starts hidden
     * and untouchable, so it never takes input from the actors under it.
     */
    private static Actor[][] createLayouts(TiledAsset[][] assets) {
        Actor[][] layouts = new Actor[Config.ASSET_MAX_TILE_SPAN][Config.ASSET_MAX_TILE_SPAN];
        for (int i = 0; i < Config.ASSET_MAX_TILE_SPAN; i++) {
            for (int j = 0; j < Config.ASSET_MAX_TILE_SPAN; j++) {
                // An empty Group fills each size without art, so no cell is null and showLayout
                // can set visibility and position on any of them.
                layouts[i][j] = assets[i][j] != null ? new TextureAssetImage(assets[i][j]) : new Group();
                layouts[i][j].visible = false;
                layouts[i][j].touchable = false;
            }
        }
        return layouts;
    }

    /** x and y in the coordinates of the ground and objects groups. */
    private static TileActor getTileActorAtMapCoordinates(float mapX, float mapY) {
        // This inverts getMapCoordinatesFromIsoCoordinates, giving isoX - isoY and isoX + isoY.
        // With tile width 64, height 32 and map size Y 10, point (320, 64) gives 10 - 9 = 1 and 4,
        // so tile (round(2.5), round(1.5)) = (3, 2).
        float isoXMinusY = mapX / (TiledAsset.getTileWidth() / 2f) - (Config.getInitialMapSizeY() - 1);
        float isoXPlusY = mapY / (TiledAsset.getTileHeight() / 2f);
        return TileActor.getTileActorAt(Math.round((isoXPlusY + isoXMinusY) / 2), Math.round((isoXPlusY - isoXMinusY) / 2));
    }

    /**
     * Each tile of the tilesX by tilesY footprint must exist and hold nothing or this actor
     * itself, so the tiles it stood on before the drag don't block it.
     */
    private boolean isFootprintFree() {
        TiledAsset asset = (TiledAsset) getAsset();
        for (int i = 0; i < asset.tilesX; i++) {
            for (int j = 0; j < asset.tilesY; j++) {
                TileActor tile = TileActor.getTileActorAt(getBasePrimaryTile().isoX + i, getBasePrimaryTile().isoY + j);
                if (tile == null || (tile.placedActor != null && tile.placedActor != this)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The footprint size is clamped to the largest size built; with a span of 4, a 5 by 3
     * footprint would use cell [3][2]. Passing false hides both overlays.
     */
    private void showLayout(boolean show) {
        TiledAsset asset = (TiledAsset) getAsset();
        int i = Math.min(asset.tilesX, Config.ASSET_MAX_TILE_SPAN) - 1;
        int j = Math.min(asset.tilesY, Config.ASSET_MAX_TILE_SPAN) - 1;
        Actor free = getFreeBaseTileLayouts()[i][j];
        Actor obstructed = getObstructedBaseTileLayouts()[i][j];
        free.visible = show && isDragValidOnCurrentTile;
        obstructed.visible = show && !isDragValidOnCurrentTile;
        free.x = obstructed.x = x;
        free.y = obstructed.y = y;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer) {
        boolean touched = super.touchDown(x, y, pointer);
        // Worked out again on every touch, so leaving edit mode stops drags from the next touch
        // on.
        canDrag = touched && movable && KiwiGame.gameStage.editMode;
        if (canDrag && getBasePrimaryTile() != null) {
            dragStartTile = getBasePrimaryTile();
            // x and y are local to the actor, so adding its position gives map coordinates; a
            // touch off the grid gives offset 0, as if the base tile was grabbed.
            TileActor grabbed = getTileActorAtMapCoordinates(this.x + x, this.y + y);
            grabOffsetX = grabbed == null ? 0 : grabbed.isoX - dragStartTile.isoX;
            grabOffsetY = grabbed == null ? 0 : grabbed.isoY - dragStartTile.isoY;
        }
        return touched;
    }

    @Override
    public void touchDragged(float x, float y, int pointer) {
        if (!canDrag || dragStartTile == null) {
            return;
        }
        TileActor under = getTileActorAtMapCoordinates(this.x + x, this.y + y);
        // Grabbing at offset (1, 0) and dragging over tile (6, 4) gives base tile (5, 4). An
        // off-grid target changes nothing, so the actor stays at the last tile that existed.
        TileActor target = under == null ? null : TileActor.getTileActorAt(under.isoX - grabOffsetX, under.isoY - grabOffsetY);
        if (target != null && target != getBasePrimaryTile()) {
            // Only the base tile and the screen position move here; footprint tiles are not
            // claimed until touchUp calls placeAroundBasePrimaryTile.
            setBasePrimaryTile(target);
            positionOnBasePrimaryTile();
            isDragValidOnCurrentTile = isFootprintFree();
            showLayout(true);
        }
    }

    /** A valid drop takes the new tiles; outside purchase mode an invalid one goes back. */
    @Override
    public void touchUp(float x, float y, int pointer) {
        // A touch that never moved the actor ends here, without hiding the overlay or changing the
        // drawing order.
        if (dragStartTile == null || dragStartTile == getBasePrimaryTile()) {
            dragStartTile = null;
            return;
        }
        showLayout(false);
        // In purchase mode an invalid spot is kept and the actor is left unplaced; otherwise the
        // start tile comes back, and placeAroundBasePrimaryTile below moves the image back to it.
        if (!isDragValidOnCurrentTile && !KiwiGame.gameStage.purchaseMode) {
            setBasePrimaryTile(dragStartTile);
            isDragValidOnCurrentTile = true;
        }
        dragStartTile = null;
        if (isDragValidOnCurrentTile) {
            // This releases the old tiles before claiming the new ones, then reports the move to
            // the stage and updates the drawing order.
            placeAroundBasePrimaryTile();
            KiwiGame.gameStage.addDraggedActor(this);
            IsometricRenderer.updateDependencyMap(this, 1, true);
        }
    }

    /** In edit mode a tap selects the actor for the edit callout. */
    @Override
    public void tap(int finalTapCount) {
        if (KiwiGame.gameStage.editMode) {
            KiwiGame.gameStage.setContextActor(this, true);
        } else {
            super.tap(finalTapCount);
        }
    }

    @Override
    public void click(WidgetId widgetId) {
        FluidStage stage = KiwiGame.gameStage;
        switch (widgetId) {
            case EDIT_FLIP_BUTTON:
                // Flipping about the centre keeps the image over the same footprint, and a second
                // flip brings it back.
                originX = width / 2;
                scaleX = -scaleX;
                stage.addDraggedActor(this);
                break;
            case EDIT_CONFIRM_BUTTON:
                if (stage.purchaseMode) {
                    stage.stopPurchaseMode();
                } else {
                    stage.removeContextActor();
                }
                break;
            // Cancelling a purchase removes the new actor before purchase mode ends; outside
            // purchase mode a cancel only deselects, and any move already made stays.
            case EDIT_CANCEL_BUTTON:
                if (stage.purchaseMode) {
                    stage.removeActor(this);
                    stage.stopPurchaseMode();
                } else {
                    stage.removeContextActor();
                }
                break;
            case EDIT_SELL_BUTTON:
                // The refund comes first, and then the user asset and the actor are removed.
                User.updateResourceCount(userAsset.getAsset().getResourcesDifferenceForRefund());
                UserAsset.userAssets.remove(userAsset);
                stage.removeActor(this);
                break;
            case MOVETOINVENTORY:
                // Unlike a sale, the user asset is not removed from userAssets; it is flagged as
                // in the inventory and its actor link is cleared.
                userAsset.inInventory = true;
                userAsset.associatedActor = null;
                stage.removeActor(this);
                break;
            default:
                // Activity callout and progress bar clicks still go to PlaceableActor.
                super.click(widgetId);
                break;
        }
    }

    public static void disposeOnFinish() {
        freeBaseTileLayouts = null;
        obstructedBaseTileLayouts = null;
    }
}
