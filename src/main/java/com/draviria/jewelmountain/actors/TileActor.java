package com.draviria.jewelmountain.actors;

import com.badlogic.gdx.math.Vector2;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.FluidStage;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.assets.TiledAsset;

import java.util.HashSet;
import java.util.Set;

/**
 * One ground tile of the town at iso coordinates, with the actor placed on it.
 */
public class TileActor extends BaseActor {

    /** Tiles with nothing placed on them. */
    public static Set<TileActor> freeTiles = new HashSet<TileActor>();

    public int isoX;
    public int isoY;
    public PlaceableActor placedActor;

    public TileActor(int isoX, int isoY) {
        super("tile_" + isoX + "_" + isoY, TiledAsset.BASE_BORDER_TILE, null);
        this.isoX = isoX;
        this.isoY = isoY;
        Vector2 position = getMapCoordinatesFromIsoCoordinates(isoX, isoY, Config.getInitialMapSizeY(), new Vector2());
        x = position.x;
        y = position.y;
        freeTiles.add(this);
    }

    /** The tile of the town's base group, or null when there is none there. */
    public static TileActor getTileActorAt(int isoX, int isoY) {
        return KiwiGame.gameStage == null ? null : KiwiGame.gameStage.baseTileGroup.getTileAt(isoX, isoY, false);
    }

    /**
     * Bottom-left of the tile's image on the map. isoX runs up-right and isoY up-left, so tile
     * (0, mapSizeY - 1) is at the left edge and (0, 0) at the bottom.
     */
    public static Vector2 getMapCoordinatesFromIsoCoordinates(int isoX, int isoY, int mapSizeY, Vector2 out) {
        out.x = (isoX - isoY + mapSizeY - 1) * TiledAsset.getTileWidth() / 2f;
        out.y = (isoX + isoY) * TiledAsset.getTileHeight() / 2f;
        return out;
    }

    public TileActor getPrevTileActorOnXAxis() {
        return getPrevTileActorOnXAxis(1);
    }

    public TileActor getPrevTileActorOnXAxis(int steps) {
        return getTileActorAt(isoX - steps, isoY);
    }

    public TileActor getPrevTileActorOnYAxis() {
        return getPrevTileActorOnYAxis(1);
    }

    public TileActor getPrevTileActorOnYAxis(int steps) {
        return getTileActorAt(isoX, isoY - steps);
    }

    /** An expansion fits on the block of baseTile when all its tiles exist and none holds one already. */
    public boolean isExpansionValidOnCurrentTile(TileActor baseTile) {
        for (TileActor member : FluidStage.getMemberTileActor(baseTile)) {
            if (member == null || member.placedActor instanceof ExpansionActor) {
                return false;
            }
        }
        return true;
    }

    /** Tapping bare ground in edit mode drops the selected actor. */
    @Override
    public void tap(int finalTapCount) {
        if (KiwiGame.gameStage.editMode && KiwiGame.gameStage.contextSelectedActor != null) {
            KiwiGame.gameStage.removeContextActor();
        }
    }

    @Override
    public float distanceFrom(TileActor target) {
        return (float) Math.hypot(isoX - target.isoX, isoY - target.isoY);
    }

    public static void disposeOnFinish() {
        freeTiles.clear();
    }
}
