package com.draviria.match3.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A named tuning value of the minigame, such as "scoring_Match3".
 */
@DatabaseTable(tableName = "mg_game_params")
public class MgGameParam extends BaseDaoEnabled<MgGameParam, String> {

    @DatabaseField(columnName = "mg_game_param_id", id = true)
    public String id;

    @DatabaseField
    public String value;

    public MgGameParam() {

    }
}
