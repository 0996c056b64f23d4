/*
 * Contract through which the game reaches the host device and app. It covers the database name,
 * path and connection source, app lifecycle events and the exited flag, network and storage
 * checks, download and promotion services, and logging and crash metadata hooks.
 */
package com.draviria.jewelmountain.user;

import com.j256.ormlite.support.ConnectionSource;
import com.draviria.crashreport.ICustomLogger;

import java.sql.SQLException;

/**
 * Interface for device application.
 */
public interface IDeviceApplication {
  public Object getHandlerObject();

  public void startPromotionService();

  public String getDatabasePath();

  public void onPowerButtonPressed();

  public boolean retryNetworkConnection();

  public void minimizeApp();

  public void onHomePressed();

  public void onDbCorruption();

  public void releaseConnectionSource();

  public void resumeDownloadService();

  public void pauseDownloadService();

  public String getNewDatabaseName();

  public String getDatabaseName();

  public long getElapsedTime();

  public Object getContextObject();

  void afterInitialize();

  void exit();

  boolean initializeGame();

  /**
   * Callers must handle the SQLException this method may throw when setting up the database.
   */
  void initDb() throws SQLException;

  void initializeTapjoy();

  boolean isStorageAvailable();

  boolean hasExited();

  public int getNotificationIcon();

  /**
   * @return
   * App version name
   */
  String getAppVersionName();

  /**
   * Pairs with hasExited, which reads back the flag set here.
   */
  void setExited(boolean flag);

  ConnectionSource getConnectionSource();

  boolean isFirstTimePlay();

  boolean isNetworkConnected();

  public void printMemInfo();

  public void initializeAssetsFolder();

  public void setCrittercismMetadata(String key, String value);

  void downloadAssets(int versionCode, String tag, String fileName, String destinationFolder,
      int appSizeMB);

  ICustomLogger getCustomLogger();
}
