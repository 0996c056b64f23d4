package com.draviria.services;

import android.content.Context;
import android.content.Intent;

/**
 * Intent addressed to a StorageManager subclass that names one storage operation and its files.
 */
public class StorageTask extends Intent {
    public static String OPERATION_NAME = "operationName";
    public static String DOWNLOAD_ID = "downloadId";
    public static String ZIPPED_FILE_PATH = "zippedFilePath";
    public static String UNZIP_DIR_LOCATION = "unzipDirLocation";
    public static String NORMAL_FILE_PATH = "normalFilePath";
    public static String COPY_DIR_LOCATION = "copyDirLocation";
    public static String FINAL_FILE_NAME = "finalFileName";

    public StorageTask(Context ctx, STORAGE_OPERATION operation, Class<?> storageManagerClass) {
        super(ctx, storageManagerClass);
        this.putExtra(OPERATION_NAME, operation.name());
    }

    /**
     * filePath and destPath are the zip and its target folder for UNZIP_OP, otherwise the file and
     * the folder it is copied to as finalFileName.
     */
    public StorageTask(Context ctx, int downloadId, STORAGE_OPERATION operation, String filePath, String destPath,
            String finalFileName, Class<?> storageManagerClass) {
        this(ctx, operation, storageManagerClass);
        this.putExtra(DOWNLOAD_ID, downloadId);
        if (operation == STORAGE_OPERATION.UNZIP_OP) {
            this.putExtra(ZIPPED_FILE_PATH, filePath);
            this.putExtra(UNZIP_DIR_LOCATION, destPath);
        } else {
            this.putExtra(NORMAL_FILE_PATH, filePath);
            this.putExtra(COPY_DIR_LOCATION, destPath);
            this.putExtra(FINAL_FILE_NAME, finalFileName);
        }
    }

    public enum STORAGE_OPERATION {
        INITIALIZE_ASSETS_FOLDER, COPY_ALL_ASSETS_TO_EXTERNAL, COPY_OP, UNZIP_OP, FLUSH_REMOVING_DOWNLOADED_ENTRIES, FAILED_DOWNLOAD
    }
}
