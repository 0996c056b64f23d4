package com.draviria.util;

import com.draviria.backend.NetworkMonitor;

import java.util.Map;

/**
 * Settings of the common library's download, storage and network code, filled through Utilities.
 */
public class Config {
	public static final String DOWNLOAD_TAG = "DOWNLOAD_MANAGER";
	/**
	 * Pause in ms after each finished download.
	 */
	public static long DOWNLOAD_RETRY_INTERVAL = 3000;
	/**
	 * Free bytes a medium needs before assets are stored on it.
	 */
	public static long MIN_SIZE_FOR_DOWNLOADS = 50L * 1024 * 1024;
	/**
	 * Root folder of the downloaded assets, ending with a separator.
	 */
	public static String EXTERNAL_STORAGE_PATH;
	/**
	 * Top-level asset folders that are copied to storage.
	 */
	public static Map<?, String> ASSET_DIRECTORIES;

	public static NetworkMonitor NETWORK_MONITOR;
	public static int NETWORK_RETRY_INTERVAL = 3000;
	public static int NETWORK_MAX_RETRIES = 9;
	public static boolean BATCHING_ENABLED;
	public static String BATCH_REQUESTS_URL;
}
