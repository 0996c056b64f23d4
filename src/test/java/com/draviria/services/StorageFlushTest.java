/*
 * Loads the game, takes the flush intent its start queued for the storage service, and adds two
 * pending downloads, only one of which has its file on external storage. The flush is then handled
 * on the test thread, and only the entry whose file exists is dropped.
 */
package com.draviria.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.draviria.db.PendingDownload;
import com.draviria.jewelmountain.downloads.ATStorageManager;
import com.draviria.util.Config;
import com.velvivia.jsbeta.GameRun;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;

/** The flush the activity starts drops the pending downloads whose file is already on storage, and only those. */
@RunWith(RobolectricTestRunner.class)
public class StorageFlushTest {

    @After
    public void end() {
        // The test keeps no GameRun of its own; end() reaches the last run through its static
        // field and destroys the activity, so the game's statics do not leak into the next test.
        GameRun.end();
    }

    @Test
    public void theStartsFlushDropsOnlyDownloadsAlreadyOnStorage() throws Exception {
        new GameRun().untilLoaded(3000);
        Intent flush;
        do {
            // Started intents are drained until the one naming the flush operation; null means the
            // start queued none.
            flush = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (flush != null && !StorageTask.STORAGE_OPERATION.FLUSH_REMOVING_DOWNLOADED_ENTRIES.name()
                .equals(flush.getStringExtra(StorageTask.OPERATION_NAME)));
        assertNotNull("the start sent no flush", flush);
        assertEquals(ATStorageManager.class.getName(), flush.getComponent().getClassName());

        IntentServiceController<ATStorageManager> service = Robolectric.buildIntentService(ATStorageManager.class, flush).create();
        // Both entries are added after the game has loaded, so the flush handled below meets
        // exactly these two.
        PendingDownload.pushDownloadIntoDb(new PendingDownload("hud/", "done.png", "hud/done.png", 1));
        PendingDownload.pushDownloadIntoDb(new PendingDownload("hud/", "missing.png", "hud/missing.png", 1));
        File done = new File(Config.EXTERNAL_STORAGE_PATH + "hud/", "done.png");
        done.getParentFile().mkdirs();
        // An empty file is enough; only done.png is created, and missing.png never exists.
        done.createNewFile();

        ((StorageManager) service.get()).onHandleIntent(flush);
        // The service is destroyed after the flush, before the database is read.
        service.destroy();
        assertNull(PendingDownload.getEntry("hud/done.png"));
        assertNotNull(PendingDownload.getEntry("hud/missing.png"));
    }
}
