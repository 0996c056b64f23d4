/*
 * Maps a jewel_sprites row to the sprite sheet file named by its id.
 */
package com.draviria.match3.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Sprite sheet of a jewel action, keyed "<jewel>_<action>", e.g. "ruby_shake".
 */
@DatabaseTable(tableName = "jewel_sprites")
public class JewelSprite extends BaseDaoEnabled<JewelSprite, String> {

    private static final String FILE_DIR = "jewels/sprites/";
    private static final String FILE_EXTENSION = ".png.jm";

    /**
     * The full "<jewel>_<action>" text is the primary key.
     */
    @DatabaseField(columnName = "jewel_sprite_id", id = true)
    public String id;

    @DatabaseField
    public int fps;

    @DatabaseField
    public int frames;

    @DatabaseField
    public int rows;

    @DatabaseField
    public int columns;

    /**
     * The no-argument constructor lets ORMLite build the rows it reads.
     */
    public JewelSprite() {

    }

    /**
     * For example, "ruby_shake" gives "jewels/sprites/ruby_shake.png.jm".
     */
    public String getFilePath() {
        // Unlike BombSprite, the file sits directly in the sprites folder, with no subfolder per
        // action.
        return FILE_DIR + id + FILE_EXTENSION;
    }
}
