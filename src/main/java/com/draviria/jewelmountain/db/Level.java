package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Threshold of one level of a resource (xp or aura): the level is reached at minQuantity.
 */
@DatabaseTable(tableName = "levels")
public class Level extends BaseDaoEnabled<Level, Integer> {

	@DatabaseField(id = true, columnName = "level_id")
	public int id;

	@DatabaseField(columnName = "resource_id")
	public String resourceId;

	@DatabaseField
	public int level;

	@DatabaseField(columnName = "min_quantity")
	public int minQuantity;

	public Level() {
	}

	public DbResource.Resource getResource() {
		return DbResource.findByID(resourceId);
	}
}
