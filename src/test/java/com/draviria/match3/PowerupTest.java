package com.draviria.match3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.user.User;
import com.draviria.match3.MgHUD.HUDWidgets;
import com.draviria.match3.Powerups.PowerupActor;
import com.draviria.match3.db.MgLevel;
import com.draviria.stubs.GameServerStub;
import com.velvivia.jsbeta.GameRun;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.util.ReflectionHelpers;

/** A level's powerup fired from the HUD: its effect on the board, then the cool-down until the button is back. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PowerupTest {

    /** powerup, level (its grid: 2 ice, 3 chains, 4 iron), the tile id it works on (null: pieces), the least it clears or turns. */
    @Parameters(name = "{0}")
    public static Collection<Object[]> cases() {
        return Arrays.asList(new Object[][] {
            { "lightning", 2, null, 6 }, { "fireball", 4, null, 5 }, { "windstorm", 2, null, 8 },
            { "splasher", 2, null, 5 }, { "dynamite", 2, null, 4 }, { "shuffler", 2, null, 76 },
            { "icebreaker", 2, "tile_ice", 3 }, { "lockbreaker", 3, "tile_chain_2", 3 },
            { "ironbreaker", 4, "tile_iron_2", 3 }, { "axe", 3, "tile_chain_2", 12 },
            { "timer", 3, null, 0 }, { "multiplier_x2", 6, null, 0 } });
    }

    private GameRun run;
    private final String powerup;
    private final int level;
    private final String tileId;
    private final int least;

    public PowerupTest(String powerup, int level, String tileId, int least) {
        this.powerup = powerup;
        this.level = level;
        this.tileId = tileId;
        this.least = least;
    }

    @Test
    public void firesFromTheHudThenCoolsDown() throws Exception {
        run = openLevel(level, powerup);
        Map<Object, Integer> pieces = pieces();
        int tiles = tiles(tileId);
        int timeLeft = MiniGame.game.getCurrentTimeout();
        Actor fire = null;

        tap(HUDWidgets.HUD_POWERUP_BUTTON);
        // Some run on the wall clock (the shuffler shows a column every 100 ms): wait for the gauge.
        for (int i = 0; i < 1500 && find(HUDWidgets.HUD_POWERUP_BUTTON_GREY) == null; i++) {
            run.frames(1);
            Thread.sleep(2);
        }
        // The report is batched: it leaves on a frame that releases the batch, on the sync thread.
        run.until(() -> GameServerStub.getActions(User.getUserId()).contains("/js/mini/powerup"), 300);
        if (powerup.equals("timer")) {
            assertEquals(timeLeft, MiniGame.game.getCurrentTimeout());
            assertEquals(2f, MiniGame.game.scoringManager.globalMultiplier, 0f);
        } else if (powerup.startsWith("multiplier")) {
            assertEquals(2f, MiniGame.game.scoringManager.globalMultiplier, 0f);
            fire = ReflectionHelpers.getField(MiniGame.powerupManager.locatePowerup(powerup), "scoreboardFire");
            // Sped up and fired again while still active: the factor stacks, and all of it ends (below).
            tap(HUDWidgets.HUD_POWERUP_SPEEDUP_BUTTON);
            run.frames(30);
            tap(HUDWidgets.HUD_POWERUP_BUTTON);
            assertEquals(4f, MiniGame.game.scoringManager.globalMultiplier, 0f);
        } else if (tileId != null) {
            // Matches that follow the fall may turn more.
            assertTrue(powerup + " turned " + (tiles - tiles(tileId)), tiles - tiles(tileId) >= least);
        } else {
            Map<Object, Integer> now = pieces();
            pieces.keySet().retainAll(now.keySet());
            assertTrue(powerup + " cleared " + (76 - pieces.size()), 76 - pieces.size() >= least);
            // None of those left was in the 3 x 3 of its pick and is there still. Each cell it blasts refills the
            // board, so a match below it may drop a piece of its bottom row out of it before that row is blasted.
            if (powerup.equals("dynamite")) {
                PowerupActor dynamite = MiniGame.powerupManager.locatePowerup(powerup);
                int row = ReflectionHelpers.getField(dynamite, "row"), column = ReflectionHelpers.getField(dynamite, "column");
                for (Object piece : pieces.keySet()) {
                    int was = pieces.get(piece), is = now.get(piece);
                    assertFalse("dynamite left " + was + " at " + is, around(was, row, column) && around(is, row, column));
                }
            }
        }

        // The gauge runs: the button is grey, the speed-up offered, a second tap does nothing.
        assertNotNull(find(HUDWidgets.HUD_POWERUP_BUTTON_GREY));
        assertNotNull(find(HUDWidgets.HUD_POWERUP_SPEEDUP_BUTTON));
        tap(HUDWidgets.HUD_POWERUP_BUTTON);
        assertFalse(MiniGame.powerupManager.locatePowerup(powerup).canArm());
        run.frames(1900);
        assertNull(find(HUDWidgets.HUD_POWERUP_BUTTON_GREY));
        assertNull(find(HUDWidgets.HUD_POWERUP_SPEEDUP_BUTTON));
        assertTrue(MiniGame.powerupManager.locatePowerup(powerup).canArm());
        // A multiplier ends on the wall clock, its active time after its last fire.
        run.until(() -> MiniGame.game.scoringManager.globalMultiplier == 1f, 15000).frames(2);
        // and with it the fire its first fire lit on the scoreboard.
        assertTrue("the first fire still burns on the scoreboard", fire == null || fire.parent == null);
    }

    @After
    public void close() {
        if (run != null) {
            run.controller.pause().stop().destroy();
        }
    }

    /** Starts the game and opens the level, its data giving it the powerup, as its callout's Go does. */
    static GameRun openLevel(int level, String powerup) throws Exception {
        GameRun run = new GameRun().untilLoaded(3000).pastIntro();
        // A first start's tutorial holds the board until its first level is opened: open it, then back to the map.
        PlayLevelTest.openLevel(run, 1);
        run.tap(find(HUDWidgets.HUD_PAUSE_BUTTON)).frames(5);
        run.tap(BasePopUpManager.getInstance().getCurrentPopup().findActor("returntojmbutton")).frames(30);
        if (powerup != null) {
            MgLevel row = AssetHelper.getMgLevel(level);
            row.powerup = powerup;
            row.update();
        }
        KiwiGame.startMinigame(level);
        return run.frames(200);
    }

    static Actor find(String name) {
        return MiniGame.gameStage.getRoot().findActor(name);
    }

    /** A player's tap on the HUD widget of that name. */
    static void tap(String name) {
        Actor widget = find(name);
        if (widget.touchDown(1, 1, 0)) {
            widget.touchUp(1, 1, 0);
        }
    }

    /** Whether the cell (row * 100 + column) lies in the 3 x 3 around (row, column). */
    private static boolean around(int cell, int row, int column) {
        return Math.abs(cell / 100 - row) <= 1 && Math.abs(cell % 100 - column) <= 1;
    }

    /** The pieces on the board, each with its cell as row * 100 + column. */
    private static Map<Object, Integer> pieces() {
        Map<Object, Integer> out = new HashMap<>();
        for (int i = 0; i < JewelGrid.jewelGrid.rows; i++) {
            for (int j = 0; j < JewelGrid.jewelGrid.columns; j++) {
                if (JewelGrid.jewelGrid.getGravityActor(i, j) != null) {
                    out.put(JewelGrid.jewelGrid.getGravityActor(i, j), i * 100 + j);
                }
            }
        }
        return out;
    }

    private static int tiles(String id) {
        int n = 0;
        for (int i = 0; i < JewelGrid.jewelGrid.rows; i++) {
            for (int j = 0; j < JewelGrid.jewelGrid.columns; j++) {
                n += JewelGrid.jewelGrid.getTile(i, j).mgtile.id.equals(id) ? 1 : 0;
            }
        }
        return n;
    }
}
