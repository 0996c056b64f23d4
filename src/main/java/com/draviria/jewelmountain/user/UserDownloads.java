package com.draviria.jewelmountain.user;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.draviria.db.PendingDownload;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.match3.db.Chapter;

import java.sql.SQLException;

/**
 * Files still to fetch are kept in pending_downloads and handed to the download service in
 * batches, the ones needed earliest (lowest level) first.
 */
public class UserDownloads {

	private static final int DOWNLOAD_PRIORITY = 0;

	private static Dao<PendingDownload, Integer> getDao() throws SQLException {
		Dao<PendingDownload, Integer> dao = AssetHelper.getDao(PendingDownload.class);
		PendingDownload.initialize(dao);
		return dao;
	}

	/**
	 * Starts the downloads of up to batchSize pending files the player's level already needs.
	 */
	public static void asyncInitPendingDownloads(long batchSize) {
		try {
			Dao<PendingDownload, Integer> dao = getDao();
			SelectArg level = new SelectArg(User.getLevel(DbResource.Resource.XP));
			for (PendingDownload download : dao.queryBuilder().orderBy("minLevel", true).limit(batchSize)
					.where().le("minLevel", level).query()) {
				KiwiGame.downloadGameAssets(download.subFolderName, download.finalFileName, download.urlTail,
						DOWNLOAD_PRIORITY, download.id);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records a file to fetch (a row already there for urlTail stays) and gives its download id.
	 */
	public static int addPendingDownload(String subFolder, String fileName, String urlTail) {
		try {
			getDao();
			PendingDownload.pushDownloadIntoDb(new PendingDownload(subFolder, fileName, urlTail, DOWNLOAD_PRIORITY));
			return PendingDownload.getEntry(urlTail).id;
		} catch (Exception e) {
			e.printStackTrace();
			return urlTail.hashCode() & Integer.MAX_VALUE;
		}
	}

	/**
	 * Queues the art of every chapter of the market data (one zip per chapter, needed from the
	 * start).
	 */
	public static void populatePendingDownloadsDB() {
		try {
			getDao();
			for (Chapter chapter : AssetHelper.getAllChapters()) {
				PendingDownload.pushDownloadIntoDb(new PendingDownload("hud", chapter.id + ".zip",
						"hud/" + chapter.id + ".zip", 0));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
