/*
 * Declares tile images as shared static TextureAsset instances and records for each how many grid
 * tiles wide (tilesX) and high (tilesY) it spans. The two lookup grids are indexed by tile count
 * minus one, first by tilesX and then by tilesY. The tile pixel size is read lazily from
 * BASE_BORDER_TILE and cached in static fields.
 */
package com.draviria.jewelmountain.assets;

public class TiledAsset extends GameAssetManager.TextureAsset {
    //base border tiles
    public static TiledAsset BASE_BORDER_TILE = new TiledAsset(
            "bgs/bgTile_h.png", 1, 1);

    public static TiledAsset EXPANSION_TILE = new TiledAsset(
            "bgs/bgTile_exp4x4.png", 4, 4);

    public static TiledAsset EXPANSION_TILE_SELECTED = new TiledAsset(
            "bgs/bgTile_sel4x4.png", 4, 4);

    //4x4 size grid for base border tiles
    public static TiledAsset[][] BASE_BORDER_TILES = {
            {new TiledAsset("bgs/bgTile_free1x1.png", 1, 1), null, null, null},
            {null, new TiledAsset("bgs/bgTile_free2x2.png", 2, 2), null, new TiledAsset("bgs/bgTile_free2x4.png", 2, 4)},
            {null, null, null, null},
            {null, new TiledAsset("bgs/bgTile_free4x2.png", 4, 2), null, new TiledAsset("bgs/bgTile_free4x4.png", 4, 4)}
    };

    public static TiledAsset[][] BASE_OBSTRUCTED_TILES = {
            {new TiledAsset("bgs/bgTile_obstructed1x1.png", 1, 1), null, null, null},
            {null, new TiledAsset("bgs/bgTile_obstructed2x2.png", 2, 2), null, new TiledAsset("bgs/bgTile_obstructed2x4.png", 2, 4)},
            {null, null, null, null},
            {null, new TiledAsset("bgs/bgTile_obstructed4x2.png", 4, 2), null, new TiledAsset("bgs/bgTile_obstructed4x4.png", 4, 4)}
    };

    private static int tileWidth = 0;
    private static int tileHeight = 0;

    public int tilesX;

    public int tilesY;

    protected TiledAsset(String fileName, int tilesX, int tilesY, int originX, int originY, int width, int height, boolean checkTransparent) {
        super(fileName, originX, originY, width, height, checkTransparent);
        this.tilesX = tilesX;
        this.tilesY = tilesY;
    }

    protected TiledAsset(String fileName, int tilesX, int tilesY, int originX, int originY, int width, int height) {
        this(fileName, tilesX, tilesY, originX, originY, width, height, true);
    }

    /**
     * The overloads without a checkTransparent argument pass true through to this constructor or
     * its sibling.
     */
    protected TiledAsset(String fileName, int tilesX, int tilesY, boolean checkTransparent) {
        super(fileName, checkTransparent);
        this.tilesX = tilesX;
        this.tilesY = tilesY;
    }

    protected TiledAsset(String fileName, int tilesX, int tilesY) {
        this(fileName, tilesX, tilesY, true);
    }

    public static int getTileWidth() {
        // Zero means not read yet, so if BASE_BORDER_TILE reports a width of 0 the width is read
        // again on every call.
        if (tileWidth == 0) {
            tileWidth = BASE_BORDER_TILE.getWidth();
        }

        return tileWidth;
    }

    public static int getTileHeight() {
        if (tileHeight == 0) {
            tileHeight = BASE_BORDER_TILE.getHeight();
        }

        return tileHeight;
    }

    /**
     * Has no body; calling it only makes the JVM initialize the class, which constructs every
     * static asset declared above.
     */
    public static void initialize() {}

    /**
     * Builds a new instance on each call, with checkTransparent true; nothing is cached or shared
     * with the static assets.
     */
    public static TiledAsset get(String imagePath, int tilesX, int tilesY) {
        return new TiledAsset(imagePath, tilesX, tilesY);
    }
}
