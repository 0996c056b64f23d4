/*
 * Seeds the stub server's market with a row the game cannot apply. It then runs frames until the
 * player's preferences exist and the server has logged an action, and checks that the diff was
 * reported and its local file removed.
 */
package com.draviria.crashreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.Gdx;
import com.draviria.jewelmountain.user.User;
import com.draviria.stubs.GameServerStub;
import com.velvivia.jsbeta.GameRun;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A market diff the game cannot apply is kept locally, sent to the server, then cleared. */
@RunWith(RobolectricTestRunner.class)
public class DiffDataSenderTest {

    @Test
    public void aDiffThatFailsToApplyIsSentAndCleared() throws Exception {
        GameServerStub.start();
        GameServerStub.market.put("levels", List.of("not a row"));
        try {
            GameRun run = new GameRun();
            // At most 300 frames with a 5 ms sleep each; the loop stops early once preferences
            // exist and an action is logged.
            for (int i = 0; i < 300 && (User.userPreferences == null || GameServerStub.getActions(User.getUserId()).isEmpty()); i++) {
                run.frames(1);
                Thread.sleep(5);
            }
        } finally {
            // Clears the shared stub even when the run throws, so the bad row does not reach other
            // tests.
            GameServerStub.market.clear();
        }
        // The diff report must be the only call the server saw for this player.
        assertEquals(List.of("/js/logger/diff_data"), GameServerStub.getActions(User.getUserId()));
        // The local file is removed after sending, so the check waits briefly.
        Thread.sleep(100);
        assertFalse(Gdx.files.local("diffdata.txt").file().exists());
    }
}
