package com.draviria.jewelmountain.downloads;

import com.draviria.Log.Log;
import com.draviria.db.PendingDownload;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.FileDbHelper;
import com.draviria.services.PriorityIntentService;
import com.draviria.services.StorageManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

/**
 * The game's storage service: keeps the pending_downloads table in step with the files on storage
 * and, whenever the download queue runs dry, starts the next batch of pending downloads (lowest
 * minLevel first).
 */
public class ATStorageManager extends StorageManager {
	private static final String TAG = ATStorageManager.class.getSimpleName();
	private Dao<PendingDownload, Integer> downloadDao;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			downloadDao = DaoManager.createDao(FileDbHelper.getHelper(this, ATStorageManager.class).getConnectionSource(),
					PendingDownload.class);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		PendingDownload.initialize(downloadDao);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FileDbHelper.releaseHelper(ATStorageManager.class);
	}

	/**
	 * A download that still has its entry did not make it, so the attempt is counted (the entry goes
	 * once it has failed too often).
	 */
	@Override
	protected void checkAndInitiateNextDownloadBatch(int assetDownloadId) {
		try {
			PendingDownload entry = downloadDao.queryForId(assetDownloadId);
			if (entry != null) {
				entry.update(System.currentTimeMillis());
			}
			if (PriorityIntentService.hasQueuedIntents() || KiwiGame.deviceApp == null) {
				return;
			}
			List<PendingDownload> batch = downloadDao.queryBuilder().orderBy("minLevel", true)
					.orderBy("download_id", true).limit(Config.DOWNLOAD_BATCH_SIZE).query();
			for (PendingDownload download : batch) {
				KiwiGame.downloadGameAssets(download.subFolderName, download.finalFileName, download.urlTail,
						download.minLevel, download.id);
			}
		} catch (SQLException e) {
			Log.e(TAG, "Could not start the next downloads", e);
		}
	}

	/**
	 * Drops the entries whose file is already in place on storage.
	 */
	@Override
	protected void flushAndRemoveDownloadedEntries() {
		String root = com.draviria.util.Config.EXTERNAL_STORAGE_PATH;
		if (root == null) {
			return;
		}
		try {
			for (PendingDownload download : downloadDao.queryForAll()) {
				File file = new File(root + download.subFolderName, download.finalFileName == null ? "" : download.finalFileName);
				if (file.exists()) {
					PendingDownload.removeDownloadFromDb(download.id);
				}
			}
		} catch (SQLException e) {
			Log.e(TAG, "Could not read the pending downloads", e);
		}
	}

	@Override
	protected void removePendingDownloadEntry(int assetDownloadId) {
		PendingDownload.removeDownloadFromDb(assetDownloadId);
	}
}
