/*
 * Two static checks tell whether external storage or the data partition has at least
 * Config.MIN_SIZE_FOR_DOWNLOADS bytes free. The singleton's copy and unzip methods then place
 * files, and both use the private copy helper for the byte transfer. Each logs an IOException and
 * returns false. Only on success do they delete the source and, when removeEntry is set, drop the
 * download's row through PendingDownload.
 */
package com.draviria.services;

import android.os.Environment;

import com.draviria.Log.Log;
import com.draviria.db.PendingDownload;
import com.draviria.util.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File operations of the downloads: free-space checks, folders, moving a downloaded file into
 * place and unzipping an archive. When asked, a finished download also loses its pending entry.
 */
public class CommonStorageManager {
    private static CommonStorageManager storageManager;

    private CommonStorageManager() {
    }

    /**
     * The flag is not read; each call returns the one shared instance.
     */
    public static synchronized CommonStorageManager getStorageManager(boolean desktopMode) {
        if (storageManager == null) {
            storageManager = new CommonStorageManager();
        }
        return storageManager;
    }

    public static void deleteExistingFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public static boolean isSpaceAvailableOnMedia() {
        // External space counts only while that storage is mounted; otherwise the answer is false
        // without querying its size.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().getUsableSpace() >= Config.MIN_SIZE_FOR_DOWNLOADS;
    }

    public static boolean isSpaceAvailableOnMemory() {
        return Environment.getDataDirectory().getUsableSpace() >= Config.MIN_SIZE_FOR_DOWNLOADS;
    }

    public void checkAndCreateDirectory(String name, String parentPath) {
        File dir = new File(parentPath, name);
        // Whether the folder exists or cannot be made, the caller carries on: failure is only
        // logged.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(Config.DOWNLOAD_TAG, "Could not create folder " + dir);
        }
    }

    /**
     * Moves srcFile to destDir/finalFileName, replacing any file there.
     */
    public boolean copyFileAndRemoveEntry(String srcFile, String destDir, String finalFileName, int downloadId,
            boolean removeEntry) {
        File src = new File(srcFile);
        File dest = new File(destDir, finalFileName);
        try {
            dest.getParentFile().mkdirs();
            // The helper closes this FileInputStream because it is not a ZipInputStream.
            copy(new FileInputStream(src), dest);
            // The source is deleted only after a complete copy; on an IOException both the source
            // and the pending entry stay.
            src.delete();
        } catch (IOException e) {
            Log.e(Config.DOWNLOAD_TAG, "Copy failed: " + srcFile + " to " + dest, e);
            return false;
        }
        if (removeEntry) {
            PendingDownload.removeDownloadFromDb(downloadId);
        }
        return true;
    }

    /**
     * Unpacks zipFile into destDir and deletes it. An entry that would land outside destDir fails
     * the whole unzip.
     */
    public boolean unzipFileAndRemoveEntry(String zipFile, String destDir, int downloadId, boolean removeEntry) {
        try {
            File dir = new File(destDir);
            // The trailing separator stops a sibling folder from passing the prefix test:
            // "/data/assets2/x" does not start with "/data/assets/".
            String dirPath = dir.getCanonicalPath() + File.separator;
            ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile));
            try {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    File target = new File(dir, entry.getName());
                    // An entry such as "../x" resolves outside the folder and aborts the unzip.
                    // Entries already written stay, and the zip is kept.
                    if (!target.getCanonicalPath().startsWith(dirPath)) {
                        throw new IOException("Zip entry outside the target folder: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        target.mkdirs();
                    } else {
                        target.getParentFile().mkdirs();
                        // The helper leaves the zip stream open so getNextEntry can move to the
                        // following entry.
                        copy(zip, target);
                    }
                }
            } finally {
                // Closes the archive on both success and failure.
                zip.close();
            }
            // The archive is removed only once every entry has been extracted.
            new File(zipFile).delete();
        } catch (IOException e) {
            Log.e(Config.DOWNLOAD_TAG, "Unzip failed: " + zipFile + " into " + destDir, e);
            return false;
        }
        if (removeEntry) {
            PendingDownload.removeDownloadFromDb(downloadId);
        }
        return true;
    }

    /**
     * Copies in to dest. A ZipInputStream is left open for its next entry; other streams are closed.
     */
    private static void copy(InputStream in, File dest) throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // out stays null if opening dest threw, and then only the input is closed.
            if (out != null) {
                out.close();
            }
            if (!(in instanceof ZipInputStream)) {
                in.close();
            }
        }
    }
}
