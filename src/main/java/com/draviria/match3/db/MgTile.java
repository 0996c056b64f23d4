/*
 * Maps a row of mg_tiles describing a board tile: its sprite animation values (fps, rows, columns,
 * frames, keyframes), a next value, whether it holds or moves a jewel, a flip condition and a
 * required turn count. Its getters build asset paths from the tile id, sprite name and
 * highlighted-tile name.
 */
package com.draviria.match3.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "mg_tiles")
public class MgTile extends BaseDaoEnabled<MgTile, String> {
    private String FILE_EXTENSION = ".png.jm";
    private String FILE_DIR = "tiles/";
    private String SPRITE_FILE_DIR = "tiles/sprites/";
    @DatabaseField(columnName = "mg_tile_id", id = true)
    public String id;
    @DatabaseField
    public String sprite;
    @DatabaseField
    public String next;
    @DatabaseField
    public boolean movesjewel;
    @DatabaseField
    public String flipcondition;
    @DatabaseField
    public boolean holdsjewel;
    @DatabaseField
    public String shardsTint;
    @DatabaseField(columnName = "highlighted_tile")
    public String highlightedTile;
    @DatabaseField
    public String aboveJewel;
    @DatabaseField(columnName = "reqd_turn_count")
    public int reqdTurnCount;

    @DatabaseField
    public int fps;

    @DatabaseField
    public int rows;

    @DatabaseField
    public int columns;

    @DatabaseField
    public int frames;

    @DatabaseField
    public String keyframes;

    public MgTile(String name, String sprite, String next, String holdsjewel, String movesjewel, String flip_condition, String highlighted_tile,
                  int Current_turn_count, int Reqd_turn_count, int fps, int rows, int columns, int frames, String keyFrames) {
        this.id = name;
        this.sprite = sprite;
        this.next = next;
        // Only the exact string "true" sets the flag; "TRUE" gives false and a null argument
        // throws.
        if (holdsjewel.equals("true"))
            this.holdsjewel = true;
        else
            this.holdsjewel = false;
        if (movesjewel.equals("true"))
            this.movesjewel = true;
        else
            this.movesjewel = false;
        this.flipcondition = flip_condition;
        this.highlightedTile = highlighted_tile;
        this.reqdTurnCount = Reqd_turn_count;
        this.fps = fps;
        this.rows = rows;
        this.columns = columns;
        this.frames = frames;
        this.keyframes = keyFrames;

    }

    public MgTile() {

    }

    public String getFilePath() {
        // No directory is prefixed here: id "ice" gives "ice.png.jm".
        return (id + FILE_EXTENSION);
    }

    public String getSpriteFilePath() {
        // Sprite "ice" gives "tiles/sprites/ice.png.jm".
        return (SPRITE_FILE_DIR + sprite + FILE_EXTENSION);
    }

    public String getHighlightedTile() {
        // Returns a path, not the raw column: "ice_hl" gives "tiles/ice_hl.png.jm".
        return (FILE_DIR + highlightedTile + FILE_EXTENSION);
    }

    public String getNext() {
        return next;
    }

}
