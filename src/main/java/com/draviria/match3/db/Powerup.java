package com.draviria.match3.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "powerups")
public class Powerup extends BaseDaoEnabled<Powerup, String> {

    @DatabaseField(columnName = "powerup_id", id = true)
    public String id;

    /**
     * "key=value,..." pairs; "timeout" (seconds) is required unless the grid gives it.
     */
    @DatabaseField
    public String properties;

    @DatabaseField(columnName = "hud_image")
    public String hudImage;

    public Powerup() {

    }

    /**
     * For example, "match3hudpowerupfireball" gives "ui/minigame_assets/match3hudpowerupfireball.png".
     */
    public String getHudImage() {
        return "ui/minigame_assets/" + hudImage + ".png";
    }
}
