/*
 * Background service that runs one download per intent. It reads the request extras written by
 * DownloadTask and fetches the file through the shared CommonDownloadManager with inline
 * post-processing turned off. It then starts a StorageTask, so copying, unzipping or failure
 * handling happens in the storage service. After a successful download it sleeps for
 * Config.DOWNLOAD_RETRY_INTERVAL before returning.
 */
package com.draviria.services;

import android.content.Intent;
import android.util.Log;

import com.draviria.util.Config;

public class DownloadManager extends PriorityIntentService {
    /**
     * This field is set when the class loads, so the shared download manager is fixed to
     * non-desktop mode from then on.
     */
    private static CommonDownloadManager downloadManager = CommonDownloadManager.getDownloadManager(false);
    private static String TAG = DownloadManager.class.getName();
   
    public DownloadManager() {
        super("DownloadManager");
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i("PriorityIntentService", "Handling download intent...");
        int downloadId = intent.getIntExtra(DownloadTask.DOWNLOAD_ID, -1);
        String urlPath = intent.getStringExtra(DownloadTask.DOWNLOAD_URL);
        String filePath = intent.getStringExtra(DownloadTask.LOCAL_ABSOLUTE_TEMP_FILEPATH);
        String unzipPath = intent.getStringExtra(DownloadTask.LOCAL_ABSOLUTE_UNZIP_PATH);
        String finalFileName = intent.getStringExtra(DownloadTask.LOCAL_FINAL_FILE_NAME);
        Class<?> storageManagerClass = (Class<?>)intent.getSerializableExtra(DownloadTask.STORAGE_MANAGER_CLASS);
        
        // postProcessing is false here, so the copy or unzip is handed to a StorageTask instead of
        // running on this thread.
        boolean fileDownloaded = downloadManager.downloadAndUnzip(downloadId, urlPath, filePath, unzipPath, finalFileName, false);           
        if (fileDownloaded) {
            postProcessDownload(downloadId, filePath, unzipPath, finalFileName, urlPath, storageManagerClass);
            
            //pause the downloadManager for some time
            try {Thread.sleep(Config.DOWNLOAD_RETRY_INTERVAL);} catch(InterruptedException e) {};
        } else {
            // A failed download is still reported, as FAILED_DOWNLOAD. StorageManager answers that
            // by calling checkAndInitiateNextDownloadBatch for this id.
            StorageTask task = new StorageTask(this, downloadId, StorageTask.STORAGE_OPERATION.FAILED_DOWNLOAD, filePath, unzipPath, finalFileName, storageManagerClass);
            startService(task);
        }    
    } 

    private void postProcessDownload(int downloadId, String filePath, String unzipLocation, String localFinalFileName, String urlPath, Class<?> storageManagerClass) { 
        
        // This uses the same case-sensitive suffix rule as CommonDownloadManager. Images, text and
        // .cim become COPY_OP and .zip becomes UNZIP_OP. Any other URL starts no StorageTask.
        if(urlPath.endsWith(".png") || urlPath.endsWith(".txt") || urlPath.endsWith(".jpg") || urlPath.endsWith(".jpeg") || urlPath.endsWith(".cim")) {
            StorageTask task = new StorageTask(this, downloadId, StorageTask.STORAGE_OPERATION.COPY_OP, filePath, unzipLocation, localFinalFileName, storageManagerClass);
            startService(task);
        } 
        else if(urlPath.endsWith(".zip")) {
            StorageTask task = new StorageTask(this, downloadId, StorageTask.STORAGE_OPERATION.UNZIP_OP, filePath, unzipLocation, localFinalFileName, storageManagerClass);
            startService(task);
        } else {
            Log.i(TAG, "UNSUPPORTED FILE DOWNLOAD : " + filePath);
        }
    }

}
