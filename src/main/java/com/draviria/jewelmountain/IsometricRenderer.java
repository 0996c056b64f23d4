package com.draviria.jewelmountain;

import com.draviria.jewelmountain.actors.ActionActor;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.actors.TileActor;
import com.draviria.jewelmountain.assets.TiledAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Drawing order of the town (painter's algorithm): each placed actor keeps the actors standing
 * behind it, and is drawn after them.
 */
public class IsometricRenderer {

    private static Map<PlaceableActor, Set<PlaceableActor>> actorsBehind = new HashMap<PlaceableActor, Set<PlaceableActor>>();

    /** minX, minY, maxX, maxY of the tiles the actor stands on, or null when it is not placed. */
    private static int[] getFootprint(PlaceableActor actor) {
        TileActor tile = actor.getBasePrimaryTile();
        if (tile == null) {
            return null;
        }
        TiledAsset asset = (TiledAsset) actor.getAsset();
        return new int[]{tile.isoX, tile.isoY, tile.isoX + asset.tilesX - 1, tile.isoY + asset.tilesY - 1};
    }

    /** Higher iso coordinates are further back; a footprint wholly past the other's on one axis is behind it. */
    private static boolean isBehind(int[] a, int[] b) {
        return a[0] > b[2] || a[1] > b[3];
    }

    /**
     * Records which actors stand behind or in front of this one, among those within reach blocks of
     * ASSET_MAX_TILE_SPAN tiles (further ones cannot overlap it).
     */
    public static void updateDependencyMap(PlaceableActor actor, int reach, boolean updateZOrder) {
        removeFromDependencyMap(actor);
        Set<PlaceableActor> behindActor = new HashSet<PlaceableActor>();
        actorsBehind.put(actor, behindActor);
        int[] own = getFootprint(actor);
        int span = reach * Config.ASSET_MAX_TILE_SPAN;
        for (Map.Entry<PlaceableActor, Set<PlaceableActor>> entry : actorsBehind.entrySet()) {
            int[] other = entry.getKey() == actor ? null : getFootprint(entry.getKey());
            if (own == null || other == null || other[0] > own[2] + span || own[0] > other[2] + span
                    || other[1] > own[3] + span || own[1] > other[3] + span) {
                continue;
            }
            if (isBehind(other, own)) {
                behindActor.add(entry.getKey());
            } else if (isBehind(own, other)) {
                entry.getValue().add(actor);
            }
        }
        if (updateZOrder) {
            KiwiGame.gameStage.reOrderAssetList();
        }
    }

    /** An action actor moves, so its place is worked out again from where it stands now. */
    public static void updateZOrderForActionActor(ActionActor actor, int reach, boolean updateZOrder) {
        updateDependencyMap(actor, reach, updateZOrder);
    }

    /** Works out the relations of every placed actor again. */
    public static void startDiamondScan() {
        for (PlaceableActor actor : new ArrayList<PlaceableActor>(actorsBehind.keySet())) {
            updateDependencyMap(actor, 1, false);
        }
    }

    /** A removed actor no longer takes part in the order. */
    public static void removeFromDependencyMap(PlaceableActor actor) {
        actorsBehind.remove(actor);
        for (Set<PlaceableActor> behind : actorsBehind.values()) {
            behind.remove(actor);
        }
    }

    /** Placed actors, each after the ones behind it; each gets its index as zOrder. */
    public static List<PlaceableActor> getSortedListFromDependencyMap() {
        List<PlaceableActor> sorted = new ArrayList<PlaceableActor>();
        Set<PlaceableActor> visited = new HashSet<PlaceableActor>();
        for (PlaceableActor actor : actorsBehind.keySet()) {
            addAfterActorsBehind(actor, visited, sorted);
        }
        for (int i = 0; i < sorted.size(); i++) {
            sorted.get(i).zOrder = i;
        }
        return sorted;
    }

    private static void addAfterActorsBehind(PlaceableActor actor, Set<PlaceableActor> visited, List<PlaceableActor> sorted) {
        if (!visited.add(actor)) {
            return;
        }
        for (PlaceableActor behind : actorsBehind.get(actor)) {
            addAfterActorsBehind(behind, visited, sorted);
        }
        sorted.add(actor);
    }

    public static void disposeOnFinish() {
        actorsBehind.clear();
    }
}
