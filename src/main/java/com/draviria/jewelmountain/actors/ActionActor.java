package com.draviria.jewelmountain.actors;

import com.draviria.jewelmountain.assets.TiledAsset;

/**
 * A placeable that moves about the town, so its drawing order follows where it stands.
 */
public class ActionActor extends PlaceableActor {

    public ActionActor(String tag, TiledAsset asset, TiledAsset placementAsset,
                       TileActor primaryTile, boolean forBaseGame) {
        super(tag, asset, placementAsset, primaryTile, forBaseGame);
    }
}
