/*
 * Checks the user's count rules on a game loaded past its intro. A reduction larger than a
 * collectable's count throws User.NegativeCountException and leaves the count as it was, while
 * taking the exact count down to zero is allowed. Signed resource deltas add up and, after frames
 * run, show on the HUD label. The counts live in the static User state of the loaded game, and the
 * After method ends that run so the next test loads afresh.
 */
package com.draviria.jewelmountain.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.jewelmountain.db.Collectable;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.velvivia.jsbeta.GameRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A collectable is never taken below zero; resources are charged and credited as asked and shown on the HUD. */
@RunWith(RobolectricTestRunner.class)
public class UserCountRuleTest {

    @After
    public void end() {
        GameRun.end();
    }

    @Test
    public void collectablesRefuseANegativeCountWhileResourcesAreChargedAndShown() throws Exception {
        GameRun run = new GameRun().untilLoaded(3000).pastIntro();
        Collectable ruby = Collectable.findById("ruby");
        // Adds 2 minus the current count, so the ruby count becomes exactly 2 whatever the player
        // started with; from 5, for example, it adds -3.
        User.addCollectableCount(ruby, 2 - User.getCollectableCount("ruby"));
        try {
            User.reduceCollectableCount(ruby, 3);
            fail("three rubies taken from two");
        } catch (User.NegativeCountException expected) {
            // The refused reduction is all or nothing: none of the two rubies are taken.
            assertEquals(2, User.getCollectableCount("ruby"));
        }
        // Taking exactly the whole count is allowed, so zero is the floor and not itself refused.
        User.reduceCollectableCount(ruby, 2);
        assertEquals(0, User.getCollectableCount("ruby"));

        int energy = User.getResourceCount(Resource.ENERGY);
        User.updateResourceCount(Resource.ENERGY, -5);
        User.updateResourceCount(Resource.ENERGY, 2);
        // The HUD label is read only after frames run, so two are given before the checks.
        run.frames(2);
        // The deltas -5 and +2 net to -3, so from 20 energy the count ends at 17.
        assertEquals(energy - 3, (int) User.getResourceCount(Resource.ENERGY));
        assertEquals(String.valueOf(energy - 3), String.valueOf(((Label) GameRun.find("progressbarscore")).getText()));
    }
}
