/*
 * Maps a bomb_sprites row to the sprite sheet file it names; getFilePath puts the file under a
 * folder named by the action.
 */
package com.draviria.match3.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Sprite sheet of a bomb action, keyed "<bomb>_<action>", e.g. "bomb_simple_self".
 */
@DatabaseTable(tableName = "bomb_sprites")
public class BombSprite extends BaseDaoEnabled<BombSprite, String> {

    private static final String FILE_DIR = "bombs/sprites/";
    private static final String FILE_EXTENSION = ".png.jm";

    /**
     * The text key is the primary key, so lookups by id must use the full "<bomb>_<action>"
     * string.
     */
    @DatabaseField(columnName = "bomb_sprite_id", id = true)
    public String id;

    @DatabaseField
    public String action;

    @DatabaseField
    public int fps;

    @DatabaseField
    public int frames;

    @DatabaseField
    public int rows;

    @DatabaseField
    public int columns;

    public BombSprite() {

    }

    /**
     * For example, "bomb_simple_self" with action "self" gives
     * "bombs/sprites/self/bomb_simple_self.png.jm".
     */
    public String getFilePath() {
        // action picks the subfolder, and id alone gives the file name.
        return FILE_DIR + action + "/" + id + FILE_EXTENSION;
    }
}
