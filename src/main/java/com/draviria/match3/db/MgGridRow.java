/*
 * Maps an mg_grid_rows row; MgGrid orders these rows by rowIndex and splits each one with
 * getTiles.
 */
package com.draviria.match3.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of a grid: the tile ids of its columns, comma separated.
 */
@DatabaseTable(tableName = "mg_grid_rows")
public class MgGridRow extends BaseDaoEnabled<MgGridRow, Integer> {

    @DatabaseField(columnName = "mg_grid_row_id", id = true)
    public int id;

    @DatabaseField(columnName = "mg_grid_id")
    public int mgGridId;

    @DatabaseField(columnName = "row_index")
    public int rowIndex;

    @DatabaseField
    public String tiles;

    public MgGridRow() {

    }

    public String[] getTiles() {
        // The ids are split at commas and each is trimmed, so "a, b ,c" gives a, b and c; split
        // drops trailing empty entries, so "a,b," gives only two ids.
        String[] tileIds = tiles.split(",");
        for (int i = 0; i < tileIds.length; i++) {
            tileIds[i] = tileIds[i].trim();
        }
        return tileIds;
    }
}
