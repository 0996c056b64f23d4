package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An action an asset state performs, such as "complete" or "expand".
 */
@DatabaseTable(tableName = "activities")
public class Activity extends BaseDaoEnabled<Activity, String> {

	@DatabaseField(id = true, columnName = "activity_id")
	public String id;

	@DatabaseField
	public String action;

	public Activity() {
	}
}
