package com.draviria.match3.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

/**
 * One board layout of a level for a mastery level, with its time limit and targets. Its tiles are
 * the MgGridRow rows of the grid, top row first.
 */
@DatabaseTable(tableName = "mg_grids")
public class MgGrid extends BaseDaoEnabled<MgGrid, Integer> {

    @DatabaseField(columnName = "mg_grid_id", id = true)
    public int id;

    @DatabaseField
    public String mastery;

    /**
     * Seconds of play.
     */
    @DatabaseField
    public int duration;

    @DatabaseField(columnName = "target_score")
    public int targetScore;

    @DatabaseField(columnName = "efficiency_target")
    public int efficiencyTarget;

    /**
     * "key=value,..." pairs that override the level powerup's properties; "" for none.
     */
    @DatabaseField(columnName = "powerup_properties")
    public String powerupProperties;

    private String[][] levelGrid;

    public MgGrid() {

    }

    /**
     * Tile ids indexed [row][column].
     */
    public String[][] getLevelGrid() {
        if (levelGrid == null) {
            try {
                List<MgGridRow> rows = DbHelper.<MgGridRow, Integer>getDaoForClass(MgGridRow.class).queryBuilder()
                        .orderBy("row_index", true).where().eq("mg_grid_id", new SelectArg(id)).query();
                String[][] grid = new String[rows.size()][];
                for (int i = 0; i < grid.length; i++) {
                    grid[i] = rows.get(i).getTiles();
                }
                levelGrid = grid;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return levelGrid;
    }
}
