package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A named tuning value; callers parse value as they need it.
 */
@DatabaseTable(tableName = "game_parameters")
public class GameParameter extends BaseDaoEnabled<GameParameter, String> {

	@DatabaseField(id = true, columnName = "game_parameter_id")
	public String id;

	@DatabaseField
	public String value;

	public GameParameter() {
	}
}
