/*
 * Sets up the game's SQLite database through ORMLite. init first probes the old file named
 * APK_DATABASE_NAME and opens it at NEW_DATABASE_VERSION, so onUpgrade can snapshot the market
 * version, preferences and pending downloads into static fields. If the file was upgraded or
 * absent, the bundled database is copied from assets into the versioned file. init then takes the
 * shared helper from OpenHelperManager, hands its connection source to AssetHelper and DbHelper,
 * and writes the snapshot back. dbEventList records lifecycle events and exceptions for diagnosis,
 * and init retries itself on failure.
 */
package com.draviria.jewelmountain.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.velvivia.jsbeta.AndroidGame;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.draviria.db.PendingDownload;
import com.draviria.db.PersistentUserPreference;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.EventLogger;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.db.support.GenericDbHelper;
import com.draviria.match3.db.DbHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FileDbHelper extends OrmLiteSqliteOpenHelper  {

	public static final int NEW_DATABASE_VERSION = 1;

	public static List<Object> dbEventList = new ArrayList<Object>();
	public static String APK_DATABASE_NAME = "KiwiJM.db";
	public static int OLD_DATABASE_VERSION = 0;
	/**
	 * With NEW_DATABASE_VERSION 1 this is "jewelsaga1.sqlite", the file that the public
	 * constructor, and therefore the shared helper, opens.
	 */
	public static String NEW_GAME_DATABASE_NAME = getDbVersionFileName(NEW_DATABASE_VERSION);
	public static String OLD_GAME_DATABASE_NAME  = APK_DATABASE_NAME;
    public static String[] OLD_GAME_DATABASE_NAMES =new String[0];
	public static boolean dbUpgraded = false;

	/**
	 * init does not reset this count, so it spans every init call in the process.
	 */
	private static int retryCount = 0;
	/**
	 * These are static because they carry data from the helper on the old file, written in
	 * onUpgrade, to the shared helper on the new file, read in populateUserDataIntoNewDb.
	 */
	private static List<PersistentUserPreference> preferenceList = null;
	private static List<PendingDownload> pendingDownloadList = null;
	private static int marketVersion = 0;

	 public static String getDbVersionFileName(int version) {
		  return  "jewelsaga" + version + ".sqlite";
	}

	private FileDbHelper(Context context, String databaseName, int databaseVersion) {
		super(context, databaseName, null, databaseVersion);
    }

	public FileDbHelper(Context context) {
		super(context, NEW_GAME_DATABASE_NAME, null, NEW_DATABASE_VERSION);
	}

	/**
	 * OpenHelperManager hands out one reference-counted instance built with the public
	 * constructor, so each call should be paired with releaseHelper.
	 */
	public static synchronized<T> FileDbHelper getHelper(Context context, Class<T> askingClass) {
		FileDbHelper dbHelper = OpenHelperManager.getHelper(context, FileDbHelper.class);
		EventLogger.DATABASE.info(askingClass.getSimpleName() + " :: Getting the helper.." + dbHelper);
		return dbHelper;
	}

	public static<T> void releaseHelper(Class<T> askingClass) {
		EventLogger.DATABASE.info(askingClass.getSimpleName() + " :: Releasing the helper..");
		OpenHelperManager.releaseHelper();
	}
	
	/**
	 * Creates a separate helper outside OpenHelperManager for any file and version; the caller
	 * must close it.
	 */
	private static synchronized FileDbHelper getHelper(Context context, String databaseName, int databaseVersion) {
		return new FileDbHelper(context, databaseName, databaseVersion);
	}

	@Override
	public void close() {
		// The DAO cache is cleared even when the helper is already closed, so DAOs bound to this
		// connection are not reused.
		DaoManager.clearCache();
		if(isOpen()){
			EventLogger.DATABASE.info("closing the current helper..");
			super.close();
			dbEventList.add(DbEvent.CLOSE);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		dbEventList.add(DbEvent.CREATE);
		try{
			EventLogger.DATABASE.info("onCreate of database name = " + db.getPath() +
					"  & db.getVersion() = " + db.getVersion());
			// This runs when the opened file has no version yet, for example at the
			// getReadableDatabase call in init before copyDataBase overwrites that file.
			GenericDbHelper.createSchema(connectionSource);
		} catch(SQLException e) {
			dbEventList.add(e);
			EventLogger.DATABASE.error("Can't create database", e);
			throw new DbException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		dbEventList.add(DbEvent.UPGRADE);
		EventLogger.INIT_DATABASE.info("onUpgrade of the database = " + db.getPath() +
				"  from oldVersion=" +oldVersion + "  to newVersion= " + newVersion + " -- db.getVersion() = " + db.getVersion());
		// An old file stored at version 0 and opened at 1 sets this to true, which tells init to
		// copy the assets database and restore user data.
		dbUpgraded = newVersion > oldVersion;
		if (dbUpgraded) {
			// This reads through this helper's connectionSource while the old file is still open;
			// init closes it afterwards.
			populateUserDataFromOldDb();
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		dbEventList.add(DbEvent.OPEN);
		EventLogger.DATABASE.info("onOpen of the database = " + db.getPath() +
                                  "  & db.getVersion() = " + db.getVersion());
	}

	public static FileDbHelper init(Context context) {
		// Each retry clears the list again, so it holds only the events of the latest attempt.
		dbEventList.clear();
		dbUpgraded = false;
		FileDbHelper dbHelper = null;
		try {
			boolean dbExist = checkDataBase(context, OLD_GAME_DATABASE_NAME);
			if (dbExist) {
				dbEventList.add(DbEvent.VERSION_UPDATE_CHECK);
				// Opening the old db lets ormlite run onUpgrade if its version is older
                FileDbHelper oldDbHelper = getHelper(context, OLD_GAME_DATABASE_NAME, NEW_DATABASE_VERSION);
				try {
					oldDbHelper.getWritableDatabase();
				} finally {
					// Closed in finally so the old file is released even when opening throws.
					oldDbHelper.close();
				}
			}

			//If database needs update (according to version number) OR it is not present for some reason,
			//then copy it from the assets.
			if (dbUpgraded || !dbExist) {
				dbEventList.add(DbEvent.VERSION_UPDATED);
				EventLogger.INIT_DATABASE.info("database version is updated..");
				// Opening and closing creates the versioned file and its directory, so the
				// FileOutputStream in copyDataBase has a target path.
				dbHelper = getHelper(context, NEW_GAME_DATABASE_NAME, NEW_DATABASE_VERSION);
				dbHelper.getReadableDatabase();
				dbHelper.close();

				// Copy the database from the APK assets.
				try {
					copyDataBase(context);
				} catch (IOException ioException){
					dbEventList.add(ioException);
					// The partial copy is deleted and the exception is rethrown to the outer
					// catch, which decides whether to retry.
					context.deleteDatabase(NEW_GAME_DATABASE_NAME);
					throw ioException;
				}
			}

			// Again getting the db helper. There can be a case of either using -- (a) old db, or (b) new db which is copied recently
			dbHelper = getHelper(context, AndroidGame.class);
			AssetHelper.setConnectionSource(dbHelper.getConnectionSource());
			DbHelper.setConnectionSource(dbHelper.getConnectionSource());

			// Copying user preference and pending downloads in case of upgraded db version
			if (dbUpgraded) {
				dbHelper.populateUserDataIntoNewDb();
				dbEventList.add(DbEvent.USER_DATA_COPY_TO_NEW_DB);
			}
		}catch(Exception e){
			dbEventList.add(e);
			EventLogger.INIT_DATABASE.error("Exception while updating the db..", e);
			// With retryCount starting at 0, the first and second failures retry (counts become 1
			// and 2) and the third throws, so there are at most three attempts.
			if (retryCount > 1) {
				throw new DbException(e);
			}else{
				releaseHelper(FileDbHelper.class);
				retryCount++;
				dbHelper = init(context);
			}
		}
		return dbHelper;
	}

	public static void onCorruption(Context context) {
		// The helper is released and the versioned file deleted before the exception is thrown, so
		// any later open starts without that file.
		dbEventList.add("Db is corrupt");
		OpenHelperManager.releaseHelper();
		context.deleteDatabase(NEW_GAME_DATABASE_NAME);
		throw new DbException("Db Sanity Failed");
	}

	/**
	 * A missing or unreadable file makes the read-only open fail; the SQLiteException is recorded
	 * and false is returned instead of throwing.
	 */
	private static boolean checkDataBase(Context context, String databaseName) {
		SQLiteDatabase checkDB = null;
		try {
			checkDB = SQLiteDatabase.openDatabase(context.getDatabasePath(databaseName).getAbsolutePath(), null,
					SQLiteDatabase.OPEN_READONLY);
		}catch(SQLiteException e){
			dbEventList.add(e);
			EventLogger.INIT_DATABASE.error("Unable to open the database", e);
		}
		if(checkDB !=null){
			checkDB.close();
		}
		return checkDB == null ? false : true;
	}
	
	private static void copyDataBase(Context gameContext) throws IOException {
	  InputStream myInput = gameContext.getAssets().open(Config.DATA_PATH
                                                         + APK_DATABASE_NAME);
	  String outFileName = gameContext.getDatabasePath(NEW_GAME_DATABASE_NAME).getAbsolutePath();
	  try {
	    OutputStream myOutput = new FileOutputStream(outFileName);
	    try {
	      byte[] buffer = new byte[1024];
	      int length;
	      // read returns -1 at end of stream, which ends the 1024-byte copy loop.
	      while ((length = myInput.read(buffer)) > 0) {
	        myOutput.write(buffer, 0, length);
	      }
	      myOutput.flush();
	    } finally {
	      //Close the streams
	      myOutput.close();
	    }
	  } finally {
	    myInput.close();
	  }
	  EventLogger.INIT_DATABASE.info("New db " + outFileName + " successfully copied....");
	}

	private void populateUserDataFromOldDb() {
		try {
			// On an SQLException the snapshot fields keep their previous values, null at first,
			// and the failure is only logged.
			marketVersion = MarketVersion.getMarketVersion(connectionSource);
			preferenceList = AssetHelper.getDao(connectionSource, PersistentUserPreference.class).queryForAll();
			pendingDownloadList = AssetHelper.getDao(connectionSource, PendingDownload.class).queryForAll();
			EventLogger.INIT_DATABASE.info("User Data copied from the old database....");
		} catch (SQLException e) {
			dbEventList.add(e);
			EventLogger.INIT_DATABASE.error("Failed to copy User Data from the old db", e);
		}
	}

	private void populateUserDataIntoNewDb() {
		try {
			int newMarketVersion = MarketVersion.getMarketVersion(connectionSource);
			Math.min(marketVersion, newMarketVersion);
			// A market version of 0 counts as nothing captured and leaves the new value as it is.
			if (marketVersion > 0) {
				MarketVersion.updateMarketVersion(marketVersion);
				EventLogger.INIT_DATABASE.info("Current Market Version Copied : " + marketVersion);
				dbEventList.add("CURRENT MARKET VERSION : " + marketVersion);
			}
			// The preferences table is cleared even when no snapshot exists; pending downloads are
			// cleared only when a snapshot list is present.
			GenericDbHelper.clearTable(connectionSource,PersistentUserPreference.class);
			if (preferenceList != null) {
				for (PersistentUserPreference preference : preferenceList) {
					// setDao binds the entity to this database's DAO, so create() inserts into the
					// new file and not the old one.
					preference.setDao(AssetHelper.getDao(connectionSource, PersistentUserPreference.class));
					preference.create();
				}
				EventLogger.INIT_DATABASE.info("User Preferences copied into new db....");
			}
			if (pendingDownloadList != null) {
				GenericDbHelper.clearTable(connectionSource,PendingDownload.class);
				for (PendingDownload download : pendingDownloadList) {
					download.setDao(AssetHelper.getDao(connectionSource, PendingDownload.class));
					download.create();
				}
				EventLogger.INIT_DATABASE.info("Pending Downloads copied into new db....");
			}
		} catch (SQLException e) {
			dbEventList.add(e);
			EventLogger.INIT_DATABASE.error("Failed to copy User Preferences and Pending Downloads to the new db", e);
		}
	}

	/**
	 * BEFORE_DB_HELPER_INIT and AFTER_DB_HELPER_INIT are not added anywhere in this file.
	 */
	public enum DbEvent {
		VERSION_UPDATE_CHECK,
		VERSION_UPDATED,
		USER_DATA_COPY_TO_NEW_DB,
		OPEN,
		UPGRADE,
		CREATE,
		BEFORE_DB_HELPER_INIT,
		AFTER_DB_HELPER_INIT,
		CLOSE
	}

    /**
     * Unchecked wrapper thrown from init, onCreate and onCorruption; the cause-only constructor
     * leaves the message null.
     */
    private static class DbException extends RuntimeException {

        private DbException(Exception ex) {
            initCause(ex);
        }

		private DbException(String message) {
			super(message);
		}
    }
}
