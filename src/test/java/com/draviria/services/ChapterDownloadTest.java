/*
 * Restarts the game server on an empty temporary folder, so the first download of the chapter's
 * zip fails. The test then steps each started service intent through the download service and then
 * the storage service on the test thread. It writes the zip between the two attempts, so the
 * retried download succeeds. Finally it runs frames until the map's periodic check marks the
 * chapter ready and shows its thumbnail.
 */
package com.draviria.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.draviria.db.PendingDownload;
import com.draviria.jewelmountain.ChapterActor;
import com.draviria.jewelmountain.ChapterManager;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.backend.ServerConfig;
import com.draviria.jewelmountain.downloads.ATStorageManager;
import com.draviria.stubs.GameServerStub;
import com.velvivia.jsbeta.GameRun;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.android.controller.ServiceController;

/**
 * The seed's chapter "rome" has no bundled art: the game asks the download service for hud/rome.zip,
 * which the storage service unpacks under the asset storage; a failed download stays pending and is
 * started again. The download and storage services are run as Android would run them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterDownloadTest {

    @Rule
    public TemporaryFolder served = new TemporaryFolder();

    @Test
    public void aChapterWithoutArtDownloadsItAfterARetryAndShowsReady() throws Exception {
        // The server is started again with the temporary folder as its root, so it serves only
        // what the test writes there.
        GameServerStub.stop();
        GameServerStub.start(GameServerStub.DEFAULT_PORT, served.getRoot().getPath());
        GameRun run = new GameRun().untilLoaded(3000);
        ChapterActor.ChapterSelector selector = ChapterManager.locateChapterActor("rome").getChapterSelectorItem();
        // As long as its art is missing, the chapter's selector takes no touch.
        assertFalse(selector.touchable);

        Intent download = nextStarted(DownloadManager.class);
        assertEquals(ServerConfig.ASSET_SERVER_URL + "hud/rome.zip", download.getStringExtra(DownloadTask.DOWNLOAD_URL));
        handleDownload(download);
        Intent failed = nextStarted(ATStorageManager.class);
        // The failed fetch comes back as a FAILED_DOWNLOAD storage operation; handling it keeps
        // the download pending, and the retry below is started for it.
        assertEquals(StorageTask.STORAGE_OPERATION.FAILED_DOWNLOAD.name(), failed.getStringExtra(StorageTask.OPERATION_NAME));
        handleStorage(failed);

        // The zip exists only from now on, so the retried request finds it.
        writeRomeZip(new File(served.getRoot(), "hud/rome.zip"));
        Intent retry = nextStarted(DownloadManager.class);
        // The two defaults differ (-1 and 0), so the ids can only match when both intents carry
        // the same id; the retry re-sends the first download rather than starting a new one.
        assertEquals(download.getIntExtra(DownloadTask.DOWNLOAD_ID, -1), retry.getIntExtra(DownloadTask.DOWNLOAD_ID, 0));
        handleDownload(retry);
        // This storage intent unpacks the zip under the asset storage and clears the pending
        // entry.
        handleStorage(nextStarted(ATStorageManager.class));

        assertTrue(new File(Config.ASSET_STORAGE.getAbsoluteAssetPath("hud/rome/thumbnail.png")).isFile());
        assertNull(PendingDownload.getEntry("hud/rome.zip"));
        // 700 frames of 16 ms is about 11.2 s of looper time, enough for two of the map's 5 s
        // checks.
        for (int i = 0; i < 700 && !selector.touchable; i++) {
            run.frames(1); // the map looks for finished downloads every 5 s
        }
        assertTrue(selector.touchable);
        assertTrue(selector.getCell(ChapterActor.ChapterSelector.CHAPTER_THUMBNAIL_WIDGET).getWidget() instanceof TextureAssetImage);
    }

    /** The next service intent started for the given service; the others started before it are passed over. */
    private static Intent nextStarted(Class<?> service) {
        Intent intent;
        do {
            // Each call takes an intent off the queue, so intents for other services passed over
            // here are gone for later calls.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent != null && !intent.getComponent().getClassName().equals(service.getName()));
        return intent;
    }

    private static void handleDownload(Intent intent) {
        // The service is created and then handed the intent directly, so the download finishes on
        // the test thread before the storage intent is looked for.
        ServiceController<DownloadManager> service = Robolectric.buildService(DownloadManager.class, intent).create();
        service.get().onHandleIntent(intent);
        service.destroy();
    }

    private static void handleStorage(Intent intent) {
        // onHandleIntent is called through StorageManager, which ATStorageManager is cast to.
        IntentServiceController<ATStorageManager> service = Robolectric.buildIntentService(ATStorageManager.class, intent).create();
        ((StorageManager) service.get()).onHandleIntent(intent);
        service.destroy();
    }

    /** The chapter's art as the server has it: egypt's placeholder files under rome's names. */
    private static void writeRomeZip(File zip) throws Exception {
        // The temporary folder starts empty, so the hud directory must be made before the zip is
        // written.
        zip.getParentFile().mkdirs();
        Path egypt = Paths.get("assets/hud/egypt");
        List<Path> files;
        try (Stream<Path> walk = Files.walk(egypt)) {
            files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (Path file : files) {
                // Paths are taken relative to assets/hud/egypt and put under rome/, with any
                // "egypt" in them renamed; for example thumbnail.png becomes rome/thumbnail.png,
                // which unpacks to hud/rome/thumbnail.png.
                out.putNextEntry(new ZipEntry("rome/" + egypt.relativize(file).toString().replace("egypt", "rome")));
                out.write(Files.readAllBytes(file));
            }
        }
    }
}
