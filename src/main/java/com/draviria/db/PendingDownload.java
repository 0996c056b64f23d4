/*
 * Persists queued file downloads as ORMLite rows in the pending_downloads table, one row per
 * distinct urlTail. The static methods share one Dao that initialize must set before any of them
 * is called, since each uses it directly. pushDownloadIntoDb inserts a row. When the unique
 * urlTail index rejects the insert, it finds the existing row through getEntry and keeps the
 * smaller minLevel. update(long) counts retries and drops the row after too many.
 */
package com.draviria.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.Log.Log;
import com.draviria.util.Config;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "pending_downloads")
public class PendingDownload extends BaseDaoEnabled<PendingDownload, Integer> {
	public static final String URL_TAIL_COLUMN = "urlTail";
	public static final int MAX_DOWNLOAD_ATTEMPTS = 3;
	@DatabaseField(generatedId = true, columnName = "download_id")
	public int id;
	@DatabaseField
	public String subFolderName;
	@DatabaseField
	public String finalFileName;
	@DatabaseField
	public int minLevel;
	@DatabaseField
	public long updateTime;
	/**
	 * This index is unique, so inserting a second row with the same urlTail throws SQLException,
	 * which pushDownloadIntoDb relies on to merge duplicates.
	 */
	@DatabaseField(uniqueIndex = true)
	public String urlTail;
	@DatabaseField
	public int downloadAttempts;

	private static Dao<PendingDownload, Integer> downloadDao;

	public PendingDownload() {
	}

	public PendingDownload(String subFolder, String _fileName, String subUrl,
			int minLevel) {
		this.subFolderName = subFolder;
		this.finalFileName = _fileName;
		this.urlTail = subUrl;
		this.minLevel = minLevel;
	}

	public static void pushDownloadIntoDb(PendingDownload download) {
		try {
			Log.d("PENDING_DOWNLOAD", "Creating pending download from "
					+ download.urlTail + " to " + download.finalFileName);
			downloadDao.createIfNotExists(download);
		} catch (SQLException e) {
			Log.d(Config.DOWNLOAD_TAG,
					"Insert Pending Download Failed : " + download.urlTail);
			// If the url is already in the database, lower its min level
			e.printStackTrace();
			try {
				PendingDownload entry = getEntry(download.urlTail);
				// Only lowers, never raises: an existing minLevel 5 with a new request at 3
				// becomes 3, while a request at 7 leaves 5.
				if (entry != null && entry.minLevel > download.minLevel) {
					Log.w(Config.DOWNLOAD_TAG, "Updating min level for "
							+ download.urlTail + " to " + download.minLevel);
					entry.minLevel = download.minLevel;
					entry.update();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	public static PendingDownload getEntry(String urlTail) {
		QueryBuilder<PendingDownload, Integer> queryBuilder = downloadDao
				.queryBuilder();
		Where<PendingDownload, Integer> where = queryBuilder.where();
		try {
			where.eq(URL_TAIL_COLUMN, urlTail);
			List<PendingDownload> entries = queryBuilder.query();
			// Because urlTail is unique, at most one row matches; no match or a query error yields
			// null.
			if (!entries.isEmpty()) {
				return entries.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static synchronized void removeDownloadFromDb(int id) {
		try {
			downloadDao.deleteById(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void initialize(Dao<PendingDownload, Integer> _downloadDao) {
		downloadDao = _downloadDao;
	}

	public void update(long modificationTimeInMillis) {
		this.updateTime = modificationTimeInMillis;
		try {
			// Starting from 0, four calls raise the count to 1, 2, 3 and 4; the fifth sees 4 > 3
			// and deletes the row, so that call's updateTime is never stored.
			if (downloadAttempts > MAX_DOWNLOAD_ATTEMPTS) {
				delete();
			} else {
				++downloadAttempts;
				update();
			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
	}

}
