/*
 * Each block gets one highlight, tagged by its base tile and placed like a footprint GROUPSIZE
 * tiles deep. Taps move a single static selection between highlights, putting the selected art on
 * the tapped one and the plain art back on the one selected before.
 */
package com.draviria.jewelmountain.actors;

import com.badlogic.gdx.math.Vector2;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.assets.TiledAsset;

/**
 * The highlight of a block that can be opened, in expansion mode; a tap selects it.
 */
public class ExpansionTileActor extends BaseActor {

    public static ExpansionTileActor selectedActor;

    private final TileActor basePrimaryTile;

    public ExpansionTileActor(TileActor basePrimaryTile) {
        super("expansion_tile_" + basePrimaryTile.isoX + "_" + basePrimaryTile.isoY, TiledAsset.EXPANSION_TILE, null);
        this.basePrimaryTile = basePrimaryTile;
        // x comes from the block's tile of highest isoY, its left corner, and y from the base
        // tile, the same way PlaceableActor positions a footprint.
        x = TileActor.getMapCoordinatesFromIsoCoordinates(basePrimaryTile.isoX,
                basePrimaryTile.isoY + BorderActor.TileGroup.GROUPSIZE - 1, Config.getInitialMapSizeY(), new Vector2()).x;
        y = basePrimaryTile.y;
    }

    public TileActor getBasePrimaryTile() {
        return basePrimaryTile;
    }

    @Override
    public void tap(int finalTapCount) {
        // Tapping the highlight that is already selected leaves it selected.
        if (selectedActor != null && selectedActor != this) {
            selectedActor.setAsset(TiledAsset.EXPANSION_TILE);
        }
        selectedActor = this;
        setAsset(TiledAsset.EXPANSION_TILE_SELECTED);
    }

    @Override
    public float distanceFrom(TileActor target) {
        return basePrimaryTile.distanceFrom(target);
    }
}
