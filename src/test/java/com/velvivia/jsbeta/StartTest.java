package com.velvivia.jsbeta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteCantOpenDatabaseException;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LevelItemHotSpot;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.user.User;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start: run with -Dframes=N to play N more frames; it prints what the screen holds. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsOnTheChapterMapAndASecondLaunchKeepsThePlayer() throws Exception {
        GameRun run = new GameRun().untilLoaded(3000).frames(Integer.getInteger("frames", 60));
        System.out.println(GameRun.screen());

        List<LevelItemHotSpot> markers = new ArrayList<>();
        collect(KiwiGame.draggableMapStage.getRoot(), markers);
        assertEquals(3, markers.size());
        assertFalse(markers.get(0).minigameLevel.isLocked());
        assertTrue(markers.get(1).minigameLevel.isLocked());
        assertTrue(markers.get(2).minigameLevel.isLocked());
        assertEquals(20, (int) User.getResourceCount(Resource.GOLD));
        assertTrue(GameRun.screen().contains("'goldCount' \"20\""));
        assertTrue(run.activity.isFirstTimePlay());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The first run's check for an older database finds none, as FileDbHelper expects.
            if (!(item.throwable instanceof SQLiteCantOpenDatabaseException)) {
                assertEquals(item.tag + ": " + item.msg, null, item.throwable);
            }
        }

        String userId = User.getUserId();
        User.updateResourceCount(Resource.GOLD, -5);
        run.frames(30);
        run.controller.pause().stop().destroy();

        GameRun again = new GameRun().untilLoaded(3000);
        assertFalse(again.activity.isFirstTimePlay());
        assertEquals(userId, User.getUserId());
        assertEquals(15, (int) User.getResourceCount(Resource.GOLD));
        again.controller.pause().stop().destroy();
    }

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
