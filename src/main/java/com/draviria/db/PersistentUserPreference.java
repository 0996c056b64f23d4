package com.draviria.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A player preference kept in the game database, so that it is carried over when the database
 * file is replaced.
 */
@DatabaseTable(tableName = "persistent_user_preferences")
public class PersistentUserPreference extends BaseDaoEnabled<PersistentUserPreference, String> {
	@DatabaseField(id = true, columnName = "key")
	public String key;
	@DatabaseField(columnName = "value")
	public String value;

	public PersistentUserPreference() {
	}

	public PersistentUserPreference(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
