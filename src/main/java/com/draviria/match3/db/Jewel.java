/*
 * Maps a row of the jewels table, a name as key plus a tint, and builds the paths of a jewel's
 * board, chapter-select and HUD images from a fixed directory and extension. getTextureAsset
 * creates the board texture asset once per instance, marks it blocking and non-disposable in every
 * asset scope, then loads it on each call.
 */
package com.draviria.match3.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.assets.AssetScopeManager;
import com.draviria.jewelmountain.assets.GameAssetManager;

/**
 * Jewel blocks info from our database table.
 */

@DatabaseTable(tableName = "jewels")
public class Jewel extends BaseDaoEnabled<Jewel, String> {

    public static String FILE_EXTENSION = ".png.jm";
    public static String FILE_DIR = "jewels/";
    private String path;
    private GameAssetManager.TextureAsset textureAsset;
    /**
     * Not a database column, so it is never persisted; getImageMd5 reads a null value as an empty
     * string.
     */
    public String imageZipMd5 = null;
    
    @DatabaseField(columnName = "name", id = true)
    public String id;

    @DatabaseField
    public String tint;

    public Jewel() {
    }

    public Jewel(String name, String tint) {
        id = name;
        this.tint = tint;
    }

    public String getGameBoardPiecePath() {
        // For id "ruby" this gives "jewels/ruby.png.jm"; the static overload builds the same path
        // from a given name.
        return FILE_DIR + id + FILE_EXTENSION;
    }
    public static String getGameBoardPiecePath(String jewelName) {
        return FILE_DIR + jewelName + FILE_EXTENSION;
    }

    public static String getChapterSelectorPiecePath(String jewelName) {
        // An empty name gives null instead of a path; "ruby" gives
        // "jewels/ruby_chapterselect.png.jm".
        return !jewelName.equals("") ? FILE_DIR + jewelName + "_chapterselect" + FILE_EXTENSION : null;
    }

    public static String getHUDJewelPath(String jewelName) {
        return !jewelName.equals("") ? FILE_DIR + jewelName + "_match3hud" + FILE_EXTENSION : null;
    }

    public static String getGlowAssetPath() {
        return "jewels//special_jewel_glow.png";
    }

    public String getImageMd5() {
        return (imageZipMd5 == null) ? "" : imageZipMd5;
    }

    public GameAssetManager.TextureAsset getTextureAsset() {
        if(textureAsset == null) {
            textureAsset = GameAssetManager.TextureAsset.get(getGameBoardPiecePath(), false);
            textureAsset.setAsBlockingAsset(AssetScopeManager.AssetScope.ALL);
            textureAsset.setAsInDisposableAsset(AssetScopeManager.AssetScope.ALL);
        }

        textureAsset.load();
        return textureAsset;
    }
}
