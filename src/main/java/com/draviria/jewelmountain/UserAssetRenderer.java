package com.draviria.jewelmountain;

import com.draviria.jewelmountain.actors.BorderActor;
import com.draviria.jewelmountain.actors.SecondBorderActor;
import com.draviria.jewelmountain.actors.TileActor;
import com.draviria.jewelmountain.assets.TiledAsset;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserAsset;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Puts the player's town on the ground: the borders around the open area, and the ground pieces
 * opened land gets.
 */
public class UserAssetRenderer {

    /** True while the town is first put together; its drawing order is worked out once, after. */
    public static boolean initialRender = false;

    /** Iso coordinates of new 2x2 ground pieces, by the base-tile sprite each one uses. */
    public static HashMap<Integer, ArrayList<Integer[]>> baseTileCoords = new HashMap<Integer, ArrayList<Integer[]>>();

    /** Neighbours further out, by border side (BorderActor.TOP ... BOTTOMLEFT). */
    private static final int[][][] OUTER_NEIGHBOURS = {
            {{0, 1}}, {{1, 0}}, {{0, -1}}, {{-1, 0}},
            {{-1, 0}, {0, 1}, {-1, 1}}, {{1, 0}, {0, 1}, {1, 1}},
            {{1, 0}, {0, -1}, {1, -1}}, {{-1, 0}, {0, -1}, {-1, -1}}};

    /** The sprite is picked from the position, so neighbouring pieces differ. */
    public static void addToBaseTiles(Integer[] isoXY) {
        int sprite = Math.floorMod((isoXY[0] >> 1) + (isoXY[1] >> 1),
                Config.BASETILE_SPRITE_ROWS * Config.BASETILE_SPRITE_COLS);
        if (!baseTileCoords.containsKey(sprite)) {
            baseTileCoords.put(sprite, new ArrayList<Integer[]>());
        }
        baseTileCoords.get(sprite).add(isoXY);
    }

    /** A new border of the player's on the tile, of the same asset and art as the town's other borders. */
    public static BorderActor createBorderAsset(TileActor tile) {
        UserAsset template = UserAsset.getAllBorderAsset().get(0);
        Asset asset = template.getAsset();
        BorderActor border = new BorderActor(asset.id, (TiledAsset) template.associatedActor.getAsset(), null, tile, true);
        border.userAsset = new UserAsset(User.nextUserAssetOrHelperId++, asset, asset.getFirstState());
        border.userAsset.associatedActor = border;
        UserAsset.userAssets.add(border.userAsset);
        border.placeAroundBasePrimaryTile();
        KiwiGame.gameStage.addPlaceableActor(border, true);
        return border;
    }

    /** Second borders on the empty tiles just outside a border on the given side of a block. */
    public static void addSecondBorderNeighbours(BorderActor border, int side, boolean updateZOrder) {
        if (side >= OUTER_NEIGHBOURS.length) {
            return;
        }
        TileActor tile = border.getBasePrimaryTile();
        for (int[] offset : OUTER_NEIGHBOURS[side]) {
            TileActor neighbour = KiwiGame.gameStage.baseTileGroup.getTileAt(tile.isoX + offset[0], tile.isoY + offset[1], true);
            if (neighbour.placedActor == null) {
                SecondBorderActor secondBorder = new SecondBorderActor(Config.SECOND_BORDER_NAME,
                        (TiledAsset) border.getAsset(), null, neighbour, true);
                secondBorder.placeAroundBasePrimaryTile();
                KiwiGame.gameStage.addPlaceableActor(secondBorder, updateZOrder);
            }
        }
    }

    public static void disposeOnFinish() {
        baseTileCoords.clear();
        initialRender = false;
    }
}
