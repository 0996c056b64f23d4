/*
 * Maps an mg_bombs row, whose only column is its text key.
 */
package com.draviria.match3.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A bomb kind: Config.BOMB_SIMPLE or Config.BOMB_SUPER.
 */
@DatabaseTable(tableName = "mg_bombs")
public class MgBomb extends BaseDaoEnabled<MgBomb, String> {

    @DatabaseField(columnName = "mg_bomb_id", id = true)
    public String id;

    /**
     * ORMLite needs this empty constructor to build rows.
     */
    public MgBomb() {

    }
}
