/*
 * Loads the game, switches to the production server, and raises XP to reach level 3. It then
 * checks that the Google Analytics tracker stub recorded exactly one level event and that Flurry
 * logged the matching one.
 */
package com.draviria.game.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draviria.jewelmountain.backend.ServerConfig;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.user.User;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.velvivia.jsbeta.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A production build reports the player's tracked level-ups to the analytics SDKs. */
@RunWith(RobolectricTestRunner.class)
public class AndroidAnalyticsTrackerTest {

    @Test
    public void aTrackedLevelUpReachesTheSdks() throws Exception {
        new GameRun().untilLoaded(3000);
        // Set after loading, so only the level-up below sees the production setting.
        ServerConfig.usedServer = ServerConfig.IntegratedServer.PROD;
        User.updateResourceCount(Resource.XP, 300); // level 3, a tracked level
        assertEquals(3, User.getLevel(Resource.XP));
        // Exactly one event: no other tracking happened between the switch to production and this
        // check.
        assertEquals(java.util.List.of("event:Game Play/Level reached/Level 3"), EasyTracker.getTracker().tracked);
        assertTrue(FlurryAgent.loggedEvents.contains("level-3"));
        // Puts the static server choice back to LOCAL for code that reads it later.
        ServerConfig.usedServer = ServerConfig.IntegratedServer.LOCAL;
    }
}
