package com.draviria.jewelmountain.actors;

import com.draviria.jewelmountain.assets.TiledAsset;

import java.util.ArrayList;
import java.util.List;

/**
 * A placeable set beside another actor instead of on free tiles; each one counts as room for a
 * purchase.
 */
public class RelativeActor extends PlaceableActor {

    private static List<RelativeActor> relativeActors = new ArrayList<RelativeActor>();

    public RelativeActor(String tag, TiledAsset asset, TiledAsset placementAsset,
                         TileActor primaryTile, boolean forBaseGame) {
        super(tag, asset, placementAsset, primaryTile, forBaseGame);
        relativeActors.add(this);
    }

    public static int getNumberOfRelativeActors() {
        return relativeActors.size();
    }

    @Override
    public void delete() {
        relativeActors.remove(this);
        super.delete();
    }

    public static void disposeOnFinish() {
        relativeActors.clear();
    }
}
