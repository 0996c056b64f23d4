/*
 * Puts one game parameter into GameServerStub's market data before the game starts, runs frames
 * until the game raises its update flag, and checks the forced and optional update popups. The
 * market map is static and shared, so end() clears it after each test along with stopping the
 * game.
 */
package com.draviria.jewelmountain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.stubs.GameServerStub;
import com.velvivia.jsbeta.GameRun;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The version gate: data asking for a newer app (this one is 1.0) holds the load behind an update popup. */
@RunWith(RobolectricTestRunner.class)
public class UpdateGateTest {

    @After
    public void end() {
        GameRun.end();
        // Without this the parameter would gate the next test's start as well.
        GameServerStub.market.clear();
    }

    @Test
    public void aForcedUpdateHoldsTheGameAndSendsToTheStore() throws Exception {
        GameRun run = startWithParameter("game_update_force_min_version", "1.1");
        assertEquals(WidgetId.GAME_UPDATE_POPUP_FORCED.getName(), BasePopUpManager.getInstance().getCurrentPopup().name);
        run.click(WidgetId.YES_BUTTON).frames(100);
        // YES sends an intent to the store's details page for the app's package.
        assertEquals("market://details?id=com.velvivia.jsbeta", shadowOf(run.activity).getNextStartedActivity().getDataString());
        // The forced popup stays after YES, so the game cannot go on.
        assertEquals(WidgetId.GAME_UPDATE_POPUP_FORCED.getName(), BasePopUpManager.getInstance().getCurrentPopup().name);
        assertTrue(KiwiGame.isUpdateAvailable);
        assertFalse("the map is never built", KiwiGame.isDraggableStageInitialized);
    }

    @Test
    public void anOptionalUpdateCanBeClosedAndTheGameGoesOn() throws Exception {
        GameRun run = startWithParameter("game_update_optional_min_version", "1.1");
        assertEquals(WidgetId.GAME_UPDATE_POPUP_OPTIONAL.getName(), BasePopUpManager.getInstance().getCurrentPopup().name);
        assertFalse(KiwiGame.isDraggableStageInitialized);
        // Closing the optional popup lets loading run on until the map is built.
        run.click(WidgetId.CLOSE_BUTTON).untilLoaded(3000);
        assertFalse(KiwiGame.isUpdateAvailable);
        assertTrue(KiwiGame.isDraggableStageInitialized);
        assertNotNull(BasePopUpManager.getInstance().getCurrentPopup()); // the first quest's intro
    }

    /** Starts the game with the parameter in the server's market diff, and runs until the gate is up. */
    private static GameRun startWithParameter(String parameter, String value) throws Exception {
        // The diff carries game_parameters as a list of rows, each a map with the parameter id and
        // its value.
        GameServerStub.market.put("game_parameters", List.of(Map.of("game_parameter_id", parameter, "value", value)));
        GameRun run = new GameRun();
        // Runs up to 3000 single frames with 2 ms sleeps and stops early once isUpdateAvailable is
        // set; if it never is, the method returns anyway and the popup check in the caller fails.
        for (int i = 0; i < 3000 && !KiwiGame.isUpdateAvailable; i++) {
            run.frames(1);
            Thread.sleep(2);
        }
        // Five more frames let the update popup be shown before the caller reads it.
        return run.frames(5);
    }
}
