package com.draviria.jewelmountain.actors;

import com.draviria.jewelmountain.assets.TiledAsset;

/**
 * The outer ring of border around the open area; it becomes a BorderActor when a block next to it
 * is opened.
 */
public class SecondBorderActor extends PlaceableActorWithoutStatus {

    private BorderActor.TileGroup tileGroup;

    public SecondBorderActor(String tag, TiledAsset asset, TiledAsset placementAsset,
                             TileActor primaryTile, boolean forBaseGame) {
        super(tag, asset, placementAsset, primaryTile, forBaseGame);
    }

    public void setTileGroup(BorderActor.TileGroup tileGroup) {
        this.tileGroup = tileGroup;
    }

    public BorderActor.TileGroup getTileGroup() {
        return tileGroup;
    }
}
