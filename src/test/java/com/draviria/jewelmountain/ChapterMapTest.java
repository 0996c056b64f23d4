/*
 * Drives the chapter map under Robolectric through a GameRun: each test starts the game with
 * onTheMap, then taps, drags and runs frames, and checks the map camera, level markers, callouts,
 * popups and the player's resources. The static helpers look actors up by name on the draggable
 * map stage and the UI stage, so they only work once the game is loaded. The shared run field is
 * set by onTheMap and torn down in end(), which also clears the energy system property that one
 * test sets before start.
 */
package com.draviria.jewelmountain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.jewelmountain.assets.GameAssetManager.TextureAsset;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.quests.QuestStatus;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.popups.JamPopupLayout;
import com.draviria.jewelmountain.ui.popups.LevelLockCallout;
import com.draviria.jewelmountain.ui.popups.LevelUnlockCallout;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.util.Utility;
import com.draviria.match3.StylizedText;
import com.draviria.services.DownloadTask;
import com.velvivia.jsbeta.GameRun;

import java.util.ArrayList;
import java.util.List;

import com.draviria.match3.MiniGame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chapter map from the start: pan, choose a chapter, open a level, unlock a level. */
@RunWith(RobolectricTestRunner.class)
public class ChapterMapTest {

    /**
     * The running game. end() dereferences it, so every test sets it through onTheMap before
     * anything else.
     */
    private GameRun run;

    @After
    public void end() {
        // System properties live for the whole JVM, so the 8 energy set by the shortage test would
        // otherwise reach the next game started.
        System.clearProperty("gameserver.energy");
        // Pause, stop and destroy follow the Android lifecycle order before the next test builds a
        // new game.
        run.controller.pause().stop().destroy();
    }

    /** Starts the game, reads the first quest's intro and closes its task list. */
    private GameRun onTheMap() throws Exception {
        // Waits for loading and gets past the intro, then runs 60 frames more before the test
        // acts.
        run = new GameRun().untilLoaded(3000).pastIntro().frames(60);
        return run;
    }

    private static LevelItemHotSpot marker(int levelId) {
        // Markers are named "level_item_hotspot:" plus the level id; findActor gives null when no
        // actor has the name, which the chapter test relies on to show that level 1's marker is
        // gone.
        return (LevelItemHotSpot) KiwiGame.draggableMapStage.findActor("level_item_hotspot:" + levelId);
    }

    /** The centre of the level marker's button on the screen (y up). */
    private static Vector2 onScreen(int levelId) {
        // The button's x and y are in its parent's space, so half its width and height are added
        // to reach its centre; a button at x 100 that is 40 wide is converted at x 120.
        Actor button = marker(levelId).findActor("btnchapterselectlevela");
        return KiwiGame.draggableMapStage.toScreenCoordinates(button, button.x + button.width / 2, button.y + button.height / 2);
    }

    /** The chapter's SELECT button in the chapter menu. */
    private static Actor select(String chapterId) {
        // Finds the chapter's actor by id, then the SELECT button inside its selector item.
        return ChapterManager.locateChapterActor(chapterId).getChapterSelectorItem().findActor("chapter_select_button");
    }

    /** Taps the level's marker on the map and returns the callout it opened. */
    private Actor openCallout(int levelId) {
        // Ten frames let the callout open; exactly one is expected, so a callout left open from an
        // earlier tap fails here.
        run.tap(marker(levelId).findActor("btnchapterselectlevela")).frames(10);
        List<Actor> callouts = ((Group) KiwiGame.uiStage.findActor("callout_group")).getActors();
        assertEquals(1, callouts.size());
        return callouts.get(0);
    }

    /** The marker's number and whether its chain shows. */
    private static String look(LevelItemHotSpot marker) {
        // The marker's first child holds the number and the chain; the number is a StylizedText
        // whose last actor is the Label with the digits, and an empty chain cell counts as open,
        // giving strings such as "1 open" or "2 chained".
        GenericTable container = (GenericTable) marker.getActors().get(0);
        List<Actor> number = ((StylizedText) container.getCell("level_number").getWidget()).getActors();
        Actor chain = container.getCell("chain_image").getWidget();
        return ((Label) number.get(number.size() - 1)).getText()
                + (chain != null && chain.visible ? " chained" : " open");
    }

    private static BasePopup popup() {
        return BasePopUpManager.getInstance().getCurrentPopup();
    }

    @Test
    public void panStopsAtTheEdgeAndTheSecondChapterGetsItsMarkers() throws Exception {
        onTheMap();
        // edge is half the viewport width scaled by zoom. Dragging from x 560 to 260 moves the
        // camera right by 300 times zoom; the two drags back ask for 600, but the camera stops at
        // edge, so at zoom 1 it goes from edge to edge + 300 and back to edge.
        run.pastTheFirstLevel();
        // The map opens at its left edge; a drag mid-screen pans it right, two back stop at the edge.
        float edge = Config.VIEWPORT_DEFAULT_WIDTH / 2f * KiwiGame.draggableMapStage.camera.zoom;
        run.drag(560, 200, 260, 200);
        assertEquals(edge + 300 * KiwiGame.draggableMapStage.camera.zoom, KiwiGame.draggableMapStage.camera.position.x, 0.01f);
        run.drag(260, 200, 560, 200).drag(260, 200, 560, 200);
        assertEquals(edge, KiwiGame.draggableMapStage.camera.position.x, 0.01f);

        // Opens the chapter menu and selects Greece; the 90 extra frames let the switch finish
        // before its markers are read.
        run.tap("chapter_hud_drop_button").frames(30);
        run.tap(select("greece")).frames(10);
        run.frames(90);
        assertEquals("greece", ChapterManager.getCurrentChapterActor().chapter.id);
        // Level 4 belongs to Greece and level 1 to the first chapter, so one marker present and
        // one gone show that only the current chapter's markers are on the map.
        assertNotNull(marker(4));
        assertNull(marker(1));

        // The chapter's map tiles are shipped 16-pixel placeholders; a missing file is asked of the download service.
        TextureAsset tile = TextureAsset.get("hud/greece/popups/levelselector_00.jpg", 0, 0, 256, 256, false);
        // A width of 16 shows the tile was loaded from the shipped placeholder and not the full
        // image.
        assertTrue(tile.isLoaded());
        assertEquals(16, tile.getTextureRegion().getTexture().getWidth());
        TextureAsset missing = TextureAsset.get("hud/atlantis/backdrop.jpg", false);
        missing.load();
        // Loading a file that is not shipped marks the asset missing and starts a download
        // service.
        assertTrue(missing.isMissing());
        List<String> downloads = new ArrayList<>();
        // Drains every service started on the application, in start order, keeping each intent's
        // URL_TAIL extra; the loop ends when getNextStartedService returns null.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            downloads.add(intent.getStringExtra(DownloadTask.URL_TAIL));
        }
        assertTrue(downloads.toString(), downloads.contains("hud/atlantis/backdrop.jpg"));
    }

    @Test
    public void goChargesTheLevelsEnergyAndStartsIt() throws Exception {
        onTheMap();
        assertTrue(openCallout(1) instanceof LevelUnlockCallout);
        // Runs frames until the level's game timer is active, for at most 600.
        run.tap("level_unlocked_go_button").until(() -> MiniGame.game.isGameTimerActive(), 600);
        // The count starts at 30 and GO takes the level's 5 energy.
        assertEquals(30 - 5, (int) User.getResourceCount(Resource.ENERGY));
        assertTrue(task("guided_first_level_quest", "play_level_1_task").isCompleted());
    }

    @Test
    public void goWithTooLittleEnergyOpensTheEnergyShortagePopup() throws Exception {
        // Set before onTheMap so the game reads the 8 at start.
        System.setProperty("gameserver.energy", "8");
        onTheMap();
        run.pastTheFirstLevel();
        assertTrue(openCallout(1) instanceof LevelUnlockCallout);
        run.tap("level_unlocked_go_button").frames(30);
        assertTrue(popup() instanceof JamPopupLayout);
        assertEquals("minigame_level_play_req", popup().name);
        // The count is the same after GO as before it, so the refused start charges nothing.
        assertEquals(8 - 5, (int) User.getResourceCount(Resource.ENERGY));
        // Not paused, so no level was started.
        assertFalse(KiwiGame.isPaused);
    }

    @Test
    public void yesUnlocksALockedLevelOnlyWithEnoughGold() throws Exception {
        onTheMap();
        assertEquals("1 open", look(marker(1)));
        assertEquals("2 chained", look(marker(2)));

        // With 20 gold, YES on level 3 opens the quest_skip popup instead; gold stays at 20 and
        // the level stays locked.
        assertTrue(openCallout(3) instanceof LevelLockCallout);
        run.tap("level_unlock_yes_button").frames(30);
        assertTrue(popup() instanceof JamPopupLayout);
        assertEquals("quest_skip", popup().name);
        assertEquals(20, (int) User.getResourceCount(Resource.GOLD));
        assertTrue(AssetHelper.getMinigameLevelObject(3).isLocked());
        run.tap("close_button").frames(30);

        // Level 2's unlock takes 5 of the 20 gold, removes its chain and makes the second level
        // quest active.
        assertTrue(openCallout(2) instanceof LevelLockCallout);
        run.tap("level_unlock_yes_button").frames(30);
        assertEquals(20 - 5, (int) User.getResourceCount(Resource.GOLD));
        assertFalse(AssetHelper.getMinigameLevelObject(2).isLocked());
        assertEquals("2 open", look(marker(2)));
        assertEquals(QuestStatus.ACTIVE, Quest.findById("second_level_quest").getStatus());
    }

    @Test
    public void aClosedChapterMenuStaysOffTheMapWhenTheHudIsLaidOutAgain() throws Exception {
        onTheMap();
        run.pastTheFirstLevel();
        run.tap("chapter_hud_drop_button").frames(30);
        run.tap(select("greece")).frames(100);
        // The second tap on the drop button closes the menu again.
        run.tap("chapter_hud_drop_button").frames(30);

        // Level 4 costs 30 gold: with 20 more, its unlock changes the gold, so the HUD is laid out again with the menu closed.
        User.updateResourceCount(Resource.GOLD, 20);
        // Level 4 is in Greece, so its marker exists only after the chapter switch above.
        assertTrue(openCallout(4) instanceof LevelLockCallout);
        run.tap("level_unlock_yes_button").frames(30);
        assertFalse(AssetHelper.getMinigameLevelObject(4).isLocked());
        run.tap("quest_popup_close_button").frames(30);

        // Level 5's marker, dragged low on the map and clear of the quest bar, still takes its tap.
        Vector2 at = onScreen(5);
        // The drag moves the map by 368 - at.x across and by the opposite of 150 - at.y
        // vertically, since onScreen counts y up, so the marker should land near (368, 150); a
        // marker at (500, 300) gives a drag to (268, 390).
        run.drag(400, 240, 400 + 368 - at.x, 240 - (150 - at.y));
        at = onScreen(5);
        // Converted again after the drag; the box around (368, 150) is checked before the tap.
        assertTrue("level 5 at " + at, at.x > 300 && at.x < 400 && at.y > 100 && at.y < 200);
        assertTrue(openCallout(5) instanceof LevelLockCallout);
        run.tap("level_unlock_pop_up_close_button").frames(30);

        // Opened again, the menu shows every chapter's SELECT on the screen, and Egypt's takes the player back.
        run.tap("chapter_hud_drop_button").frames(30);
        for (String chapter : new String[] { "egypt", "greece", "rome" }) {
            Actor select = select(chapter);
            // Each button's centre in stage coordinates must lie inside the 800 by 480 stage.
            Vector2 centre = Utility.ActorUtils.toStageCoordinates(select, select.width / 2, select.height / 2);
            assertTrue(chapter + " at " + centre, centre.x > 0 && centre.x < 800 && centre.y > 0 && centre.y < 480);
        }
        // Egypt's SELECT is tapped last to show the menu still works after the HUD was laid out
        // again.
        run.tap(select("egypt")).frames(100);
        assertEquals("egypt", ChapterManager.getCurrentChapterActor().chapter.id);
    }

    /**
     * Looks the task up by id in the quest's task list; a missing id fails with an AssertionError
     * naming it instead of a null pointer later.
     */
    private static QuestTask task(String questId, String taskId) {
        for (QuestTask task : Quest.findById(questId).getQuestTasks()) {
            if (task.getId().equals(taskId)) {
                return task;
            }
        }
        throw new AssertionError("no task " + taskId);
    }
}
