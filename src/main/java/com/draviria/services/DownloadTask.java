/*
 * Builds the Intent that asks DownloadManager to fetch one file. It packs the id, URL, temporary
 * path, unzip location, final file name, sub-folder, URL tail, priority, storage manager class and
 * request type as extras under the public key constants.
 */
package com.draviria.services;

import android.content.Context;
import android.content.Intent;

public class DownloadTask extends Intent {
    public static String DOWNLOAD_ID = "downloadId";
    public static String DOWNLOAD_URL = "urlPath";
    public static String LOCAL_ABSOLUTE_TEMP_FILEPATH = "localFilePath";
    public static String LOCAL_ABSOLUTE_UNZIP_PATH = "unzipLocation";
    public static String LOCAL_FINAL_FILE_NAME = "finalFileName";
    public static String SUB_FOLDER = "subFolder";
    public static String URL_TAIL = "subUrl";
    public static String STORAGE_MANAGER_CLASS = "storageManagerClass";
    
    public DownloadTask(Context ctx, int downloadId, String downloadURL, String localFilePath, String unzipLocation, String finalFileName, String subFolder, String subUrl, int taskPriority, Class<?> storageManagerClass, DownloadTaskType downloadTaskType) {
        // The explicit component makes this intent start DownloadManager, whose onHandleIntent
        // reads the extras back by these same keys.
        super(ctx, DownloadManager.class);
        this.putExtra(DOWNLOAD_ID, downloadId);
        this.putExtra(DOWNLOAD_URL, downloadURL);
        this.putExtra(LOCAL_ABSOLUTE_TEMP_FILEPATH, localFilePath);
        this.putExtra(LOCAL_ABSOLUTE_UNZIP_PATH, unzipLocation);
        this.putExtra(LOCAL_FINAL_FILE_NAME, finalFileName);
        this.putExtra(SUB_FOLDER, subFolder);
        this.putExtra(URL_TAIL,subUrl);
        this.putExtra("kiwi_intent_priority", taskPriority);
        this.putExtra(STORAGE_MANAGER_CLASS, storageManagerClass);
        // The type travels as its enum name string, for example "PAUSE", under a key owned by
        // PriorityIntentService.
        this.putExtra(PriorityIntentService.DOWNLOAD_TASK_TYPE, downloadTaskType.toString());
    }
    
    // Constants to define if the given download request is a new request or a signal to Pause/resume the download
    public enum DownloadTaskType {
        DOWNLOAD_REQUEST, PAUSE, RESUME  
    }
}
