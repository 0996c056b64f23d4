/*
 * Abstract background service that does the file work asked for by StorageTask intents. It picks
 * the action by matching the operation-name extra against StorageTask.STORAGE_OPERATION names.
 * Unzip and copy requests go through the shared CommonStorageManager. Subclasses do the download
 * bookkeeping through three abstract hooks: remove a pending entry, flush downloaded entries, and
 * start the next download batch. Other operations create the top-level external storage folder or
 * recursively copy the bundled asset directories to it.
 */
package com.draviria.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.res.AssetManager;
import android.util.Log;

import com.draviria.util.Config;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class StorageManager extends IntentService {
    private static String TAG = StorageManager.class.getName();
    private CommonStorageManager storageManager = CommonStorageManager.getStorageManager(false);

    public StorageManager() {
        super("StorageManager");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String op = intent.getStringExtra(StorageTask.OPERATION_NAME);

        // For both unzip and copy, the pending entry is removed only on success, but the next
        // batch is checked either way, so processing moves on whether or not this file succeeded.
        // A missing download id reads as 0.
        if (op.equals(StorageTask.STORAGE_OPERATION.UNZIP_OP.name())) {
            String zippedFilePath = intent.getStringExtra(StorageTask.ZIPPED_FILE_PATH);
            String destDir = intent.getStringExtra(StorageTask.UNZIP_DIR_LOCATION);
            int assetDownloadId = intent.getIntExtra(StorageTask.DOWNLOAD_ID, 0);
            Log.i(TAG, "**UnZipping** : " + zippedFilePath + " into destDir: " + destDir);
            boolean unzipSuccessful = storageManager.unzipFileAndRemoveEntry(zippedFilePath, destDir, assetDownloadId, false);
            if (unzipSuccessful) {
                removePendingDownloadEntry(assetDownloadId);
            }
            checkAndInitiateNextDownloadBatch(assetDownloadId);
        } else if (op.equals(StorageTask.STORAGE_OPERATION.INITIALIZE_ASSETS_FOLDER.name())) {
            storageManager.checkAndCreateDirectory("", Config.EXTERNAL_STORAGE_PATH);
            Log.i(TAG, "**Top level folder has been created**");
        } else if (op.equals(StorageTask.STORAGE_OPERATION.COPY_ALL_ASSETS_TO_EXTERNAL.name())) {
            // create the required folders in the external storage for the assets
            storageManager.checkAndCreateDirectory("", Config.EXTERNAL_STORAGE_PATH);
            copyAssetsToStorage("");
            Log.i(TAG, "**All the required Assets sub-folders are created and copied**");
        } else if (op.equals(StorageTask.STORAGE_OPERATION.COPY_OP.name())) {
            String NFilePath = intent.getStringExtra(StorageTask.NORMAL_FILE_PATH);
            String destDir = intent.getStringExtra(StorageTask.COPY_DIR_LOCATION);
            String fileName = intent.getStringExtra(StorageTask.FINAL_FILE_NAME);
            int assetDownloadId = intent.getIntExtra(StorageTask.DOWNLOAD_ID, 0);
            Log.i(TAG, "Request is NormalFilePath : " + NFilePath + " moved to destDir: " + destDir);
            boolean copySuccessful = storageManager.copyFileAndRemoveEntry(NFilePath, destDir, fileName, assetDownloadId, false);
            if (copySuccessful) {
                removePendingDownloadEntry(assetDownloadId);
            }
            checkAndInitiateNextDownloadBatch(assetDownloadId);
        } else if (op.equals(StorageTask.STORAGE_OPERATION.FLUSH_REMOVING_DOWNLOADED_ENTRIES.name())) {
            flushAndRemoveDownloadedEntries();
        } else if (op.equals(StorageTask.STORAGE_OPERATION.FAILED_DOWNLOAD.name())) {
            int assetDownloadId = intent.getIntExtra(StorageTask.DOWNLOAD_ID, 0);
            // A failed download needs no file work, so only the next batch is considered.
            checkAndInitiateNextDownloadBatch(assetDownloadId);
        }
    }

    /**
     * Called after every unzip, copy or failed download, with that download's id.
     */
    protected abstract void checkAndInitiateNextDownloadBatch(int assetDownloadId);

    protected abstract void flushAndRemoveDownloadedEntries();

    /**
     * Called only when the unzip or copy for that id has succeeded.
     */
    protected abstract void removePendingDownloadEntry(int assetDownloadId);

    /**
     * Walks the asset tree depth first from the path intermediate, where the top-level call passes
     * an empty string for the asset root. An entry with a non-empty listing is treated as a
     * directory: it is created under Config.EXTERNAL_STORAGE_PATH and walked in turn. An entry
     * with an empty listing is copied as a file. For example, intermediate "images" and entry
     * "a.png" write asset "images/a.png" to EXTERNAL_STORAGE_PATH + "images/a.png". An I/O error
     * while listing ends the walk at that level and is only logged.
     */
    protected void copyAssetsToStorage(String intermediate) {
        AssetManager assetManager = getAssets();

        String[] files = null;
        try {
            files = assetManager.list(intermediate);
            for (int i = 0; i < files.length; i++) {
                // at the top level only the known asset directories are copied
                if (intermediate == "" && !isAssetDirectory(files[i])) {
                    // At the asset root, any entry whose name is not among the
                    // Config.ASSET_DIRECTORIES values is skipped.
                    continue;
                }
                String[] temp = assetManager.list((intermediate == "" ? "" : intermediate + "/") + files[i]);
                if (temp.length != 0) {
                    storageManager.checkAndCreateDirectory(files[i], Config.EXTERNAL_STORAGE_PATH + (intermediate == "" ? "" : intermediate + "/"));
                    copyAssetsToStorage((intermediate == "" ? "" : intermediate + "/") + files[i]);
                } else {
                    copyFile((intermediate == "" ? "" : intermediate + "/") + files[i], Config.EXTERNAL_STORAGE_PATH + (intermediate == "" ? "" : intermediate + "/") + files[i]);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "I/O Exception", e);
        }
    }

    private boolean isAssetDirectory(String fileName) {
        // Matches by exact, case-sensitive name against every configured asset directory value.
        for (String dir : Config.ASSET_DIRECTORIES.values()) {
            if (fileName.equals(dir)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies one asset to dest through a 1 KB buffer. Failures are logged, not thrown, and the
     * finally block closes whichever stream was opened if the copy stops early.
     */
    private void copyFile(String filename, String dest) {
        AssetManager assetManager = getAssets();
        Log.i(TAG, "Copying the file from : assets/" + filename + " to " + dest);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(filename);
            out = new FileOutputStream(dest);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, "I/O Exception", e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "I/O Exception", e);
                }
            }
        }
    }
}
