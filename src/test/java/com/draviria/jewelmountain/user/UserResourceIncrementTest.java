/*
 * Checks that energy regenerates over time while the map runs. The starting energy comes from the
 * gameserver.energy system property, which is set only while the game loads. The test then moves
 * Robolectric's system clock forward and runs frames, so the regeneration is applied during the
 * frame updates. After each step it compares both the stored count and the HUD label.
 */
package com.draviria.jewelmountain.user;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.velvivia.jsbeta.GameRun;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** Energy regenerates while the map runs: one unit per whole interval (5 minutes in the seed), up to its maximum (30). */
@RunWith(RobolectricTestRunner.class)
public class UserResourceIncrementTest {

    @Test
    public void energyRegeneratesOverTimeUpToItsMaximum() throws Exception {
        System.setProperty("gameserver.energy", "25");
        GameRun run;
        try {
            run = new GameRun().untilLoaded(3000).pastIntro();
        } finally {
            // Cleared in finally, even if loading throws, so later tests in the same JVM don't
            // start at 25.
            System.clearProperty("gameserver.energy");
        }
        assertEquals(25, (int) User.getResourceCount(Resource.ENERGY));

        // Eleven minutes hold two whole 5-minute intervals: 25 + 2 = 27. The spare minute earns
        // nothing yet.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
        // Moving the clock alone changes nothing: the frames let the game apply the time that has
        // passed.
        run.frames(2);
        assertEquals(27, (int) User.getResourceCount(Resource.ENERGY));
        assertEquals("27", energyShown());

        // An hour would earn 12 more units, 27 + 12 = 39, but the maximum holds the count at 30.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        run.frames(2);
        assertEquals(30, (int) User.getResourceCount(Resource.ENERGY));
        assertEquals("30", energyShown());
    }

    /**
     * Energy is shown on the HUD label named progressbarscore, the same label the count rule test
     * reads.
     */
    private static String energyShown() {
        return String.valueOf(((Label) GameRun.find("progressbarscore")).getText());
    }
}
