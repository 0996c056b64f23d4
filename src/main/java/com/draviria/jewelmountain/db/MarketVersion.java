/*
 * Keeps the market data version in a single database row, with id ROW_ID, that is read as 0 when
 * absent and overwritten on update.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.support.AssetHelper;

import java.sql.SQLException;

/**
 * The single row holding the version of the market data in the database.
 */
@DatabaseTable(tableName = "market_version")
public class MarketVersion extends BaseDaoEnabled<MarketVersion, Integer> {

	public static final int ROW_ID = 1;

	@DatabaseField(id = true, columnName = "market_version_id")
	public int id = ROW_ID;

	@DatabaseField
	public int version;

	public MarketVersion() {
	}

	/**
	 * Returns 0 when the row is missing.
	 */
	public static int getMarketVersion(ConnectionSource connectionSource) throws SQLException {
		Dao<MarketVersion, Integer> dao = AssetHelper.getDao(connectionSource, MarketVersion.class);
		MarketVersion row = dao.queryForId(ROW_ID);
		return row == null ? 0 : row.version;
	}

	public static void updateMarketVersion(int version) throws SQLException {
		MarketVersion row = new MarketVersion();
		row.version = version;
		// createOrUpdate inserts the row the first time and overwrites its version afterwards.
		AssetHelper.getDao(MarketVersion.class).createOrUpdate(row);
	}
}
