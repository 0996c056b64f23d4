/*
 * Stops GameServerStub at two moments, after loading and before the first frame, and checks that
 * the connection-error popup holds the game until its main button retries with the server back.
 * untilConnectionError polls the network monitor's error flag frame by frame, and currentPopup
 * reads the name of the popup BasePopUpManager shows. Config.NETWORK_MAX_RETRIES is set to 0 so
 * the first failed request raises the error.
 */
package com.draviria.jewelmountain.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.draviria.stubs.GameServerStub;
import com.draviria.util.Config;
import com.velvivia.jsbeta.GameRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A server request that fails blocks the game behind the connection-error popup until a retry gets through. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionErrorTest {

    @After
    public void end() {
        GameRun.end();
    }

    @Test
    public void aFailedRequestBlocksTheGameUntilRetryResumesTheSync() throws Exception {
        GameRun run = new GameRun().untilLoaded(3000);
        // With no retries the first failure shows the popup at once.
        Config.NETWORK_MAX_RETRIES = 0;
        GameServerStub.stop();
        run.controller.pause().resume(); // the game sends the player's resources when it goes to the background
        // The resources request from the pause fails against the stopped server, so the error flag
        // goes up.
        untilConnectionError(run, true);
        assertEquals(ConnectionErrorType.SERVER_UNREACHABLE, KiwiGame.connectionErrorType);
        assertEquals("shown over the quest intro", WidgetId.GAME_CONNECTION_ERROR_POPUP.getName(), currentPopup());

        run.key(KeyEvent.KEYCODE_BACK);
        // Back does not close the error popup while input is held.
        assertEquals("input is held", WidgetId.GAME_CONNECTION_ERROR_POPUP.getName(), currentPopup());

        GameServerStub.start();
        run.frames(30);
        // Thirty frames with the server up change nothing; only the retry button restarts the
        // request.
        assertTrue("the sync waits for the retry", KiwiGame.networkMonitor.isConnectionError());
        run.click(WidgetId.CONNECTION_ERROR_MAIN_BUTTON);
        untilConnectionError(run, false);
        assertFalse(WidgetId.GAME_CONNECTION_ERROR_POPUP.getName().equals(currentPopup()));
        // After the retry the resources request reached the server under the player's id.
        assertTrue(GameServerStub.getActions(User.getUserId()).contains("/js/resources/set_resources"));
    }

    @Test
    public void aStartWithoutTheServerShowsTheErrorAndRetryLoadsTheMap() throws Exception {
        GameRun run = new GameRun();
        GameServerStub.stop(); // before the first frame: the game has asked nothing yet
        // Runs frames until the error popup's button exists, for at most 1000.
        run.until(() -> GameRun.find("connection_error_main_button") != null, 1000);
        assertEquals(WidgetId.GAME_CONNECTION_ERROR_POPUP.getName(), currentPopup());

        // Retrying with the server still down sets SERVER_UNREACHABLE again and shows the popup
        // again with that text.
        run.tap("connection_error_main_button").until(() -> KiwiGame.connectionErrorType == ConnectionErrorType.SERVER_UNREACHABLE, 500).frames(5);
        assertEquals("shown again", WidgetId.GAME_CONNECTION_ERROR_POPUP.getName(), currentPopup());
        assertEquals(UiText.SERVER_UNREACHABLE.getText(), String.valueOf(((Label) GameRun.find("connectionerrortext")).getText()));
        // The failed start leaves the player with no id.
        assertEquals("", User.getUserId());

        GameServerStub.start();
        Thread.sleep(400); // a player's next tap, not a double tap
        // With the server back, the retry lets loading run until the map is built and clears the
        // error.
        run.tap("connection_error_main_button").until(() -> KiwiGame.isDraggableStageInitialized, 3000);
        assertFalse(KiwiGame.networkMonitor.isConnectionError());
        assertEquals(1000, (int) User.getResourceCount(DbResource.Resource.SILVER));
    }

    /**
     * Runs up to 500 frames with 5 ms sleeps until the error flag equals the wanted value, then
     * two more frames; on a timeout it returns quietly and the caller's assertions report it.
     */
    private static void untilConnectionError(GameRun run, boolean error) throws InterruptedException {
        for (int i = 0; i < 500 && KiwiGame.networkMonitor.isConnectionError() != error; i++) {
            run.frames(1);
            Thread.sleep(5);
        }
        run.frames(2);
    }

    private static String currentPopup() {
        // Needs a popup on screen: with none, getCurrentPopup() gives null and reading its name
        // throws.
        return BasePopUpManager.getInstance().getCurrentPopup().name;
    }
}
