/*
 * Downloads a URL to a local file over HTTP GET and, when asked, hands the file to
 * CommonStorageManager for copying or unzipping based on the URL's extension. A single shared
 * instance, made by getDownloadManager, owns a reusable 4 KB read buffer and a static counter that
 * logs a CDN metrics event for every tenth successful download. downloadAndUnzip drives the flow:
 * it clears the target path, calls the retrying downloadFile, and runs postProcessDownload only if
 * the download worked and postProcessing is set.
 */
package com.draviria.services;

import com.draviria.Log.Log;
import com.draviria.events.EventManager;
import com.draviria.util.Config;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CommonDownloadManager {
    private static CommonDownloadManager downloadManager;
    private static CommonStorageManager storageManager;
    
    private boolean desktopMode = false;
    byte[] dataArr;
    /**
     * Counts successful downloads since the last metrics event and is reset to 0 at 10, so the
     * event reports the size and duration of every tenth download only.
     */
    private static volatile Integer downloadCount = 0;
    
    private CommonDownloadManager(boolean desktopMode) {
        this.desktopMode = desktopMode;
        this.dataArr = new byte[4096];
    }
    
    // Singleton Class
    public static synchronized CommonDownloadManager getDownloadManager(boolean desktopMode) {
       // The first call fixes desktopMode for this instance and for the shared storage manager.
       // Later calls return the same instance and ignore their argument.
       if (downloadManager == null) {
           downloadManager = new CommonDownloadManager(desktopMode);
           storageManager = CommonStorageManager.getStorageManager(desktopMode);
        }
        return downloadManager;
    }
      
    /*
     * Helper method to initiate download from url to destination path, and
     * perform post process operation e.g. move-copy/unzip based on file
     */
    public boolean downloadAndUnzip(int downloadId, String urlPath, String localFilePath, String unzipLocation, String localFinalFileName, boolean postProcessing) {
        // Any old file at the temporary path is removed before fetching, so each download starts
        // with an empty target path.
        CommonStorageManager.deleteExistingFile(localFilePath);
        
        boolean fileDownloaded = downloadFile(urlPath, localFilePath);           
        if(fileDownloaded && postProcessing) {
            postProcessDownload(downloadId, localFilePath, unzipLocation, localFinalFileName, urlPath);
        } 
        
        return fileDownloaded;
    }
    
    // downloads a file from the given url and saves it
    private boolean downloadFile(String urlPath, String filePath) {
        // A retry count of 2 allows up to three attempts in all: the first try plus two recursive
        // retries.
        return downloadFile(urlPath, filePath, 2);
    }
    
    private boolean downloadFile(String urlPath, String filePath, int retryCount) {
        boolean result = false;
        InputStream input = null;
        OutputStream output = null;

        try {			
            // check for a pause
            if (Thread.interrupted()) {
                // Thread.interrupted also clears the interrupt flag. The InterruptedException
                // thrown here is caught below and, unlike other failures, is never retried.
                throw new InterruptedException();
            } 

            URL url = new URL(urlPath);
            long t1 = System.currentTimeMillis();
            HttpURLConnection con = (HttpURLConnection)url.openConnection();
            // A read stalls out after 10 seconds without data, and a connect gives up after 15
            // seconds. Either timeout throws, and that counts as a failed attempt.
            con.setReadTimeout(10000);
            con.setConnectTimeout(15000);
            con.setRequestMethod("GET");
            con.connect();                        

            // check for a cancel
            if (Thread.interrupted()) {
                throw new InterruptedException();
            } 

            input = new BufferedInputStream(con.getInputStream());  

            // create output stream
            new File(filePath).getParentFile().mkdirs();  // create path to file
            output = new FileOutputStream(filePath);

            // read the bytes and write them to file
            long fileSize = 0;
            // The bytes are copied through the shared buffer in chunks of at most 4096, and their
            // total goes into fileSize for the metrics event.
            int count = input.read(dataArr);
            while(count != -1) {                   
                output.write(dataArr, 0, count);
                fileSize = fileSize + count;
                count = input.read(dataArr);
            }	
            long t2 = System.currentTimeMillis();
            
            synchronized (downloadCount) {
                downloadCount++;
                if (downloadCount == 10) {
                    Log.i("BI EVENT", "logging cdn_metrics BI event; file size: " + fileSize + "  download time: " + (t2-t1));
                    EventManager.logCDNMetricsEvent(fileSize, (int) (t2-t1));
                    downloadCount = 0;
                }
            }
            // write out to file
            output.flush();
            output.close();
            input.close();

            result = true;
            Log.d(Config.DOWNLOAD_TAG, "DOWNLOAD SUCCESSFUL : " + urlPath);
            
            return result;

        } 
        catch(Exception e2) {
            closeQuietly(output);
            closeQuietly(input);
            // For example, a first attempt that times out retries with count 1, then with count 0.
            // A third failure reaches the else branch and returns false.
            if (retryCount > 0 && !(e2 instanceof InterruptedException)) {
                Log.i(Config.DOWNLOAD_TAG, "DOWNLOAD FAILED : " + urlPath + " ::: Retry Counts Left - " + retryCount);
                result = downloadFile(urlPath, filePath, retryCount-1);
            } else {
                result = false;
                Log.d(Config.DOWNLOAD_TAG, "DOWNLOAD FAILED FOREVER : " + urlPath);
                e2.printStackTrace();
            }
        }

        return result;
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void postProcessDownload(int downloadId, String filePath, String unzipLocation, String localFinalFileName, String urlPath) { 

        // The action depends on the URL suffix and is case-sensitive. Image, text or .cim files
        // are copied and .zip files are extracted. A URL ending in .PNG or carrying a query string
        // is only logged.
        if(urlPath.endsWith(".png") || urlPath.endsWith(".txt") || urlPath.endsWith(".jpg") || urlPath.endsWith(".cim") || urlPath.endsWith(".jpeg")) {
            storageManager.copyFileAndRemoveEntry(filePath, unzipLocation, localFinalFileName, downloadId, true);
        } 
        else if(urlPath.endsWith(".zip")) {
            storageManager.unzipFileAndRemoveEntry(filePath, unzipLocation, downloadId, true);
        } else {
            Log.d(Config.DOWNLOAD_TAG, "UNSUPPORTED FILE DOWNLOAD : " + filePath);
        }
    }
    
}
