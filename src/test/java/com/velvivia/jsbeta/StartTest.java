/*
 * Robolectric tests that start the game through GameRun and check what the screen and the stored
 * player hold. The first test finds the map's level markers, checks the gold in User and in the
 * printed screen, and fails on logged throwables. It then spends gold, destroys the Activity and
 * starts again to see the same player and the new total. The second test raises the download size
 * limit so the start reports no space, and restores the limit in a finally block.
 */
package com.velvivia.jsbeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteCantOpenDatabaseException;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LevelItemHotSpot;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.user.User;

import java.util.ArrayList;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The start: run with -Dframes=N to play N more frames; it prints what the screen holds. */
// The first start runs first, in a fresh JVM, as it did alone: the no-space start comes after it.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsOnTheChapterMapAndASecondLaunchKeepsThePlayer() throws Exception {
        // Without -Dframes the run plays 60 frames after loading.
        GameRun run = new GameRun().untilLoaded(3000).frames(Integer.getInteger("frames", 60));
        System.out.println(GameRun.screen());

        List<LevelItemHotSpot> markers = new ArrayList<>();
        // The whole actor tree is walked, so markers nested inside groups are found too.
        collect(KiwiGame.draggableMapStage.getRoot(), markers);
        assertEquals(3, markers.size());
        // A fresh player has only the first of the three levels open.
        assertFalse(markers.get(0).minigameLevel.isLocked());
        assertTrue(markers.get(1).minigameLevel.isLocked());
        assertTrue(markers.get(2).minigameLevel.isLocked());
        assertEquals(20, (int) User.getResourceCount(Resource.GOLD));
        assertTrue(GameRun.screen().contains("'goldCount' \"20\""));
        assertTrue(run.activity.isFirstTimePlay());
        // Every logged throwable fails the test with its tag and message, except a
        // SQLiteCantOpenDatabaseException.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The first run's check for an older database finds none, as FileDbHelper expects.
            if (!(item.throwable instanceof SQLiteCantOpenDatabaseException)) {
                assertEquals(item.tag + ": " + item.msg, null, item.throwable);
            }
        }

        // Kept to prove that the second launch reads the same player instead of making a new one.
        String userId = User.getUserId();
        // 20 minus 5 leaves the 15 gold that the second launch must report.
        User.updateResourceCount(Resource.GOLD, -5);
        run.frames(30);
        run.controller.pause().stop().destroy();

        GameRun again = new GameRun().untilLoaded(3000);
        assertFalse(again.activity.isFirstTimePlay());
        assertEquals(userId, User.getUserId());
        assertEquals(15, (int) User.getResourceCount(Resource.GOLD));
        again.controller.pause().stop().destroy();
    }

    @Test
    public void withoutFreeSpaceTheStartShowsTheNoSpaceDialog() throws Exception {
        long minSize = com.draviria.util.Config.MIN_SIZE_FOR_DOWNLOADS;
        // Long.MAX_VALUE makes any free space too small for downloads.
        com.draviria.util.Config.MIN_SIZE_FOR_DOWNLOADS = Long.MAX_VALUE;
        Config.ASSET_STORAGE = null;
        try {
            GameRun run = new GameRun().frames(60);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(dialog);
            assertTrue(dialog.isShowing());
            assertEquals("No Space", shadowOf(dialog).getTitle());
            run.controller.pause().stop().destroy();
        } finally {
            com.draviria.util.Config.MIN_SIZE_FOR_DOWNLOADS = minSize;
        }
    }

    /**
     * Depth first: a LevelItemHotSpot's own children are not searched, and actors that are neither
     * kind are skipped.
     */
    private static void collect(Actor actor, List<LevelItemHotSpot> out) {
        if (actor instanceof LevelItemHotSpot) {
            out.add((LevelItemHotSpot) actor);
        } else if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getActors()) {
                collect(child, out);
            }
        }
    }
}
