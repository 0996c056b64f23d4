/*
 * Tests the speed-up on level 2's lightning power-up through PowerupTest's openLevel, tap and find
 * helpers. The first tap on the speed-up costs 2 gold and takes both the grey and the speed-up
 * buttons away. With the gold then set to 3, the next tap leaves 1 gold, the grey button, a paused
 * game and an mg_powerup popup either shown or queued. The After method tears the activity down
 * through its controller.
 */
package com.draviria.match3;

import static com.draviria.match3.PowerupTest.find;
import static com.draviria.match3.PowerupTest.openLevel;
import static com.draviria.match3.PowerupTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.ui.popups.JamPopupLayout;
import com.draviria.jewelmountain.user.User;
import com.draviria.match3.MgHUD.HUDWidgets;
import com.velvivia.jsbeta.GameRun;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PowerupSpeedUpTest {

    /**
     * Kept in a field so that close() can destroy its activity; it stays null if openLevel throws
     * before the assignment.
     */
    private GameRun run;

    /** Level 2 carries the lightning: the speed-up recharges it for 2 gold, and with 1 gold opens the shortage popup. */
    @Test
    public void speedUpRechargesForGoldAndWithoutGoldPausesOnTheShortagePopup() throws Exception {
        run = openLevel(2, null);
        tap(HUDWidgets.HUD_POWERUP_BUTTON);
        // 200 frames pass before the speed-up button is looked for.
        run.frames(200);
        assertNotNull(find(HUDWidgets.HUD_POWERUP_SPEEDUP_BUTTON));

        int gold = User.getResourceCount(Resource.GOLD);
        tap(HUDWidgets.HUD_POWERUP_SPEEDUP_BUTTON);
        run.frames(30);
        // The speed-up costs 2 gold when there is enough.
        assertEquals(gold - 2, (int) User.getResourceCount(Resource.GOLD));
        assertNull(find(HUDWidgets.HUD_POWERUP_BUTTON_GREY));
        // Neither the grey power-up button nor the speed-up button remains.
        assertNull(find(HUDWidgets.HUD_POWERUP_SPEEDUP_BUTTON));

        tap(HUDWidgets.HUD_POWERUP_BUTTON);
        run.frames(200);
        // Adds 3 minus the current gold, so exactly 3 gold are held before the tap.
        User.updateResourceCount(Resource.GOLD, 3 - gold);
        tap(HUDWidgets.HUD_POWERUP_SPEEDUP_BUTTON);
        run.frames(30);
        // From 3 gold, the tap leaves 1.
        assertEquals(1, (int) User.getResourceCount(Resource.GOLD));
        assertNotNull(find(HUDWidgets.HUD_POWERUP_BUTTON_GREY));
        assertTrue(MiniGame.game.isPaused());
        // Shown, or queued behind the popup still up (the first quest's intro).
        assertTrue(BasePopUpManager.findPopUp("mg_powerup") instanceof JamPopupLayout);
    }

    @After
    public void close() {
        // Null when openLevel failed before run was assigned.
        if (run != null) {
            // The controller steps through pause, stop and destroy in lifecycle order.
            run.controller.pause().stop().destroy();
        }
    }
}
