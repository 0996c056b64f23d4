package com.draviria.jewelmountain.actors;

import com.draviria.jewelmountain.assets.TiledAsset;

/**
 * A placeable that shows no progress bubble while its activity runs, such as a border.
 */
public abstract class PlaceableActorWithoutStatus extends PlaceableActor {

    public PlaceableActorWithoutStatus(String tag, TiledAsset asset, TiledAsset placementAsset,
                                       TileActor primaryTile, boolean forBaseGame) {
        super(tag, asset, placementAsset, primaryTile, forBaseGame);
    }
}
