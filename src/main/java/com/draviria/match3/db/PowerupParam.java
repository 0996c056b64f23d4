package com.draviria.match3.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A named number used by the powerups, such as "ice_breaker_break_tiles".
 */
@DatabaseTable(tableName = "powerup_params")
public class PowerupParam extends BaseDaoEnabled<PowerupParam, String> {

    @DatabaseField(columnName = "powerup_param_id", id = true)
    public String id;

    @DatabaseField
    public int value;

    public PowerupParam() {

    }
}
