/*
 * Loads the game so the shipped database is open, then reads level 1, its grids and its jewels
 * through AssetHelper and checks the object cache gives one object per row.
 */
package com.draviria.jewelmountain.db.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.draviria.match3.db.DbObjectCache;
import com.draviria.match3.db.MgGrid;
import com.draviria.match3.db.MgLevel;
import com.velvivia.jsbeta.GameRun;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shipped database, as the activity opens it through FileDbHelper. (The shop's plans: ShopTest.) */
@RunWith(RobolectricTestRunner.class)
public class AssetHelperTest {

    @Test
    public void readsALevelWithItsGridsAndJewels() throws Exception {
        // The game must be loaded before AssetHelper can read the database.
        GameRun run = new GameRun().untilLoaded(3000);
        try {
            MgLevel level = AssetHelper.getMgLevel(1);
            // The same object from the int lookup and from the cache under the key "1" shows the
            // row is cached once.
            assertSame("one row, asked for by int and by text", level, DbObjectCache.getInstance(MgLevel.class, "1"));
            List<MgGrid> grids = AssetHelper.getMgGridsForLevel(level.mgGridIds);
            assertEquals(2, grids.size());
            assertTrue(grids.get(0).getLevelGrid().length > 0 && grids.get(0).getLevelGrid()[0].length > 0);
            // The level lists its jewels as a comma-separated string; each name must resolve to a
            // jewel.
            for (String jewel : level.jewels.split(",")) {
                assertNotNull(jewel, AssetHelper.getJewel(jewel));
            }
        } finally {
            // In the finally block so the game is stopped even when an assertion fails.
            run.controller.pause().stop().destroy();
        }
    }
}
