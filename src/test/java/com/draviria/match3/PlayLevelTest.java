/*
 * Plays level 1 from the map to its end through GameRun: it opens the level, swaps, wins through
 * turnGoldTiles, loses by running out the timer, pauses, replays and goes home. The checks cover
 * resource deltas, the highscore, the lock on level 2, the popup on top, and the action paths that
 * GameServerStub logs for the user. The static helpers openLevel, playSwaps, findMove and marker
 * also serve JewelGridTest. findMove packs a move into one int, which playSwaps unpacks. Both read
 * the static JewelGrid.jewelGrid, so they act on whichever board is in play.
 */
package com.draviria.match3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserMinigameLevel;
import com.draviria.match3.JewelGridConstants.Direction;
import com.draviria.match3.ui.popup.PauseMenuPopup;
import com.draviria.stubs.GameServerStub;
import com.velvivia.jsbeta.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A level played from the map to its end: win, lose, pause, replay, back to the map. */
@RunWith(RobolectricTestRunner.class)
public class PlayLevelTest {

    /**
     * A field, because the first test replaces it with a fresh run after its restart.
     */
    private GameRun run;

    @Test
    public void winCreditsRewardsUnlocksTheNextLevelAndReplayNeedsEnergy() throws Exception {
        run = new GameRun().untilLoaded(3000).pastIntro();
        openLevel(run, 1);
        assertTrue(UserMinigameLevel.isLocked(2));
        // Taken before play, so that the later checks compare deltas rather than absolute counts.
        int xp = User.getResourceCount(Resource.XP), silver = User.getResourceCount(Resource.SILVER);
        // Two swaps, so that both the drag path and the tap-then-tap path of playSwaps run.
        playSwaps(run, 2);
        JewelGrid grid = turnGoldTiles();
        run.until(() -> grid.levelCompletePopupDisplayed, 600);
        // Read from the game once the win popup is flagged, for comparison with the user's counts
        // and the highscore.
        int score = MiniGame.game.getTotalScore(), silverEarned = MiniGame.game.getLevelRewards().getInt("silver");
        run.until(() -> popup() instanceof LevelCompleteScoreboard
                && ((Group) popup()).findActor(WidgetId.LEVELCOMPLETEREWARDS.getName()) != null, 3000);

        // The time and efficiency bonus sums, such as " 1:57 X 10.00 =", stand beside their rows.
        assertTrue(GameRun.screen(), GameRun.screen().matches("(?s).*:\\d\\d X \\d+\\.\\d\\d =\".*\\d X \\d+\\.\\d\\d =\".*"));
        // This win adds 12 XP.
        assertEquals(xp + 12, (int) User.getResourceCount(Resource.XP));
        assertTrue(silverEarned > 50);
        assertEquals(silver + silverEarned, (int) User.getResourceCount(Resource.SILVER));
        assertEquals(score, UserMinigameLevel.getLevelHighscore(1));
        assertFalse(UserMinigameLevel.isLocked(2));

        // Adds 1 minus the current energy, so exactly 1 energy is left and the replay is refused.
        User.updateResourceCount(Resource.ENERGY, -User.getResourceCount(Resource.ENERGY) + 1);
        BasePopup scoreboard = popup();
        run.tap(scoreboard.findActor("level_complete_replay")).frames(30);
        assertSame(scoreboard, popup());  // refused: the scoreboard stays, the energy offer waits behind it
        // The refused replay charged no energy.
        assertEquals(1, (int) User.getResourceCount(Resource.ENERGY));

        run.tap(scoreboard.findActor("level_complete_home")).frames(30);
        assertFalse(KiwiGame.isPaused);
        // Going home shows the waiting energy offer, named mg_energy_req, with the game no longer
        // paused.
        assertEquals("mg_energy_req", popup().name);
        run.tap(popup().findActor("close_button")).frames(30);
        // Only one /complete action is logged, from the win; the refused replay added none.
        assertEquals(1, GameServerStub.getActions(User.getUserId()).stream().filter(p -> p.endsWith("/complete")).count());
        run.tap(marker(2)).frames(10);
        // Level 2, now unlocked, offers its Go button; the screen dump is the message if this
        // fails.
        assertNotNull(GameRun.screen(), KiwiGame.uiStage.findActor("level_unlocked_go_button"));

        // The win's mastery and the level's coin are kept by the server: a restart (same player) still has them.
        int mastery = User.getCollectableCount("mastery_egypt_level1");
        assertTrue(mastery > 0);
        // Waits for at least three collectable updates to reach the stub before the restart, so
        // that the new run loads them for the same player.
        run.until(() -> GameServerStub.getActions(User.getUserId()).stream().filter(p -> p.endsWith("/collectables/update")).count() >= 3, 300);
        run = new GameRun().untilLoaded(3000);
        assertEquals(mastery, User.getCollectableCount("mastery_egypt_level1"));
        assertEquals(1, User.getCollectableCount("minigame_level1_coin"));
    }

    @Test
    public void pauseFreezesTheTimerReturnsToTheMapAndALossCreditsTheLoseRewards() throws Exception {
        run = new GameRun().untilLoaded(3000).pastIntro();
        openLevel(run, 1);
        run.tap(MiniGame.gameStage.findActor(MgHUD.HUDWidgets.HUD_PAUSE_BUTTON)).frames(5);
        assertTrue(popup() instanceof PauseMenuPopup);
        // Read with the pause menu up, so the 120 frames that follow must leave it unchanged.
        int left = MiniGame.game.getCurrentTimeout();
        run.frames(120);
        assertEquals(left, MiniGame.game.getCurrentTimeout());
        run.tap(popup().findActor("resumebutton")).frames(120);
        assertNull(popup());
        // After the resume, 120 frames must take more than 1000 off the timeout; the lose steps
        // divide the timeout by 16 to get a number of frames.
        assertTrue(MiniGame.game.getCurrentTimeout() < left - 1000);

        // The back key opens the same pause menu as the HUD button.
        run.key(KeyEvent.KEYCODE_BACK).frames(5);
        assertTrue(popup() instanceof PauseMenuPopup);
        run.tap(popup().findActor("returntojmbutton")).frames(30);
        assertFalse(KiwiGame.isPaused);
        // Leaving the level is reported to the stub as a /cancel action.
        run.until(() -> GameServerStub.getActions(User.getUserId()).stream().anyMatch(p -> p.endsWith("/cancel")), 300);

        int xp = User.getResourceCount(Resource.XP), silver = User.getResourceCount(Resource.SILVER);
        openLevel(run, 1);
        // Runs enough frames to spend the timeout, then waits for the lose scoreboard.
        run.frames(MiniGame.game.getCurrentTimeout() / 16).until(() -> popup() instanceof LevelLoseScoreboard, 1000);
        // A loss credits 2 XP and 5 silver, and level 2 stays locked.
        assertEquals(xp + 2, (int) User.getResourceCount(Resource.XP));
        assertEquals(silver + 5, (int) User.getResourceCount(Resource.SILVER));
        assertTrue(UserMinigameLevel.isLocked(2));
        run.tap(popup().findActor("level_lose_home")).frames(30);
        assertFalse(KiwiGame.isPaused);
        assertNull(popup());
    }

    @Test
    public void everyReplayPlaysOnWithTouch() throws Exception {
        run = new GameRun().untilLoaded(3000).pastIntro();
        openLevel(run, 1);
        // The pause menu's restart, the lose popup's replay, the win scoreboard's replay.
        for (String replay : new String[] { "restartlevelbutton", "level_lose_replay", "level_complete_replay" }) {
            // Each replay button needs its own popup first: the pause menu, the lose scoreboard
            // after the timeout, or the win scoreboard after the gold tiles turn.
            if (replay.startsWith("restart")) {
                run.tap(MgHUD.HUDWidgets.HUD_PAUSE_BUTTON);
            } else if (replay.startsWith("level_lose")) {
                run.frames(MiniGame.game.getCurrentTimeout() / 16).until(() -> popup() instanceof LevelLoseScoreboard, 1000);
            } else {
                turnGoldTiles();
                run.until(() -> popup() instanceof LevelCompleteScoreboard, 3000);
            }
            run.tap(popup().findActor(replay));
            // A replay counts as started once the game timer is active again.
            run.until(() -> MiniGame.game.isGameTimerActive(), 600);
            int score = MiniGame.game.getLevelScore();
            playSwaps(run, 1);
            // The score must rise above its value at the replay's start, so play carries on after
            // a replay.
            assertTrue(replay, MiniGame.game.getLevelScore() > score);
            run.tap(MgHUD.HUDWidgets.HUD_PAUSE_BUTTON);
            assertTrue(replay, popup() instanceof PauseMenuPopup);
            // Resuming leaves live play for the next round of the loop.
            run.tap(popup().findActor("resumebutton")).frames(5);
        }
    }

    /** The remaining gold tiles turn as a match on them would: the level is won. */
    private static JewelGrid turnGoldTiles() {
        JewelGrid grid = JewelGrid.jewelGrid;
        for (Block[] row : grid.blocks) {
            for (Block b : row) {
                // Only tiles still in the remaining set are turned, as a match on them would turn
                // them.
                if (grid.getRemainingTiles().contains(b.tileActor)) {
                    b.turnTile();
                }
            }
        }
        return grid;
    }

    private static BasePopup popup() {
        return BasePopUpManager.getInstance().getCurrentPopup();
    }

    static Actor marker(int level) {
        // Looks up the level's hotspot group on the draggable map by name, then the marker button
        // inside it.
        return ((Group) KiwiGame.draggableMapStage.findActor("level_item_hotspot:" + level)).findActor("btnchapterselectlevela");
    }

    /** From the map: the level's marker, then Go, until play begins. */
    static void openLevel(GameRun run, int level) {
        // The 30 frames let the level's popup with its Go button open.
        run.tap(marker(level)).frames(30);
        run.tap(KiwiGame.uiStage.findActor("level_unlocked_go_button"));
        run.until(() -> MiniGame.game.isGameTimerActive(), 600);
    }

    /** Real swaps found on the board, by drag and by tap then tap, each left to settle. */
    static void playSwaps(GameRun run, int count) {
        JewelGrid grid = JewelGrid.jewelGrid;
        for (int n = 0; n < count; n++) {
            // A one-element array, so that the lambda can hand the found move out.
            int[] m = new int[1];
            run.until(() -> (m[0] = findMove(grid)) >= 0, 300);
            // Unpacks findMove's code: 231 gives row 2, column 3 and a swap up, while 230 gives a
            // swap right; this holds only while i and j are single digits.
            int i = m[0] / 100, j = m[0] / 10 % 10, up = m[0] % 10;
            GravityActor a = grid.getGravityActor(i, j);
            if (n % 2 == 0) {
                // Even passes drag: up moves 30 on y with no x, and right moves 30 on x with no y.
                run.touch(a, MotionEvent.ACTION_DOWN, 0, 0).touch(a, MotionEvent.ACTION_MOVE, up == 1 ? 0 : 30, up * 30)
                        .touch(a, MotionEvent.ACTION_UP, up == 1 ? 0 : 30, up * 30);
            } else {
                // Odd passes tap the jewel, then its neighbour: (i+1, j) when up is 1, or (i, j+1)
                // when up is 0.
                run.tap(a).tap(grid.getGravityActor(i + up, j + 1 - up));
            }
            // 90 frames let each swap, match and refill settle before the next search.
            run.frames(90);
        }
    }

    /** A swap that makes a match, as i*100 + j*10 + (1 up, 0 right), or -1. */
    static int findMove(JewelGrid grid) {
        for (int i = 0; i < grid.rows; i++) {
            for (int j = 0; j < grid.columns; j++) {
                // The scan runs row by row and column by column, checking UP before RIGHT at each
                // cell; a match swapping (1,4) up returns 141.
                if (grid.isMoveExist(-1, i, j, Direction.UP)) return i * 100 + j * 10 + 1;
                if (grid.isMoveExist(-1, i, j, Direction.RIGHT)) return i * 100 + j * 10;
            }
        }
        return -1;
    }
}
