package com.draviria.jewelmountain.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.jewelmountain.db.DbResource.Resource;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.velvivia.jsbeta.GameRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rate-app popup comes at the XP level the game parameters name, and again at the recurring level until rated, then never again. */
@RunWith(RobolectricTestRunner.class)
public class RateAppPopupTest {

    @After
    public void end() {
        GameRun.end();
    }

    @Test
    public void offeredAtTheStartLevelAndRatingRecordsIt() throws Exception {
        GameRun run = new GameRun().untilLoaded(3000).frames(60).tap("fue_okay_button");
        User.updateResourceCount(Resource.XP, 600); // level 4
        assertNull(BasePopUpManager.findPopUp(WidgetId.RATE_APP_POPUP.getName()));
        User.updateResourceCount(Resource.XP, 400); // level 5, rate_popup_start_level
        assertNotNull("waits behind the quest intro", BasePopUpManager.findPopUp(WidgetId.RATE_APP_POPUP.getName()));
        run.click(WidgetId.QUEST_INTRO_NEXT_BUTTON);
        assertEquals(WidgetId.RATE_APP_POPUP.getName(), BasePopUpManager.getInstance().getCurrentPopup().name);

        // LATER, tapped on the frame the popup shows, puts it off to the next recurring level.
        run.tap("close_button");
        assertFalse(User.getBooleanPreference("kiwi_rated_app_007"));
        assertEquals("the quest popup comes next", "quest_popup", BasePopUpManager.getInstance().getCurrentPopup().name);
        run.click(WidgetId.QUEST_POPUP_CLOSE_BUTTON);
        User.updateResourceCount(Resource.XP, 3500); // level 10, the next recurring level
        assertEquals(WidgetId.RATE_APP_POPUP.getName(), BasePopUpManager.getInstance().getCurrentPopup().name);

        run.tap("rate_app_popup_ok");
        assertTrue(User.getBooleanPreference("kiwi_rated_app_007"));
        Intent store = shadowOf(run.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("market://details?id="));
        assertNull(BasePopUpManager.getInstance().getCurrentPopup());
        User.updateResourceCount(Resource.XP, 6000); // level 15, recurring again: rated, so never offered again
        assertNull(BasePopUpManager.getInstance().getCurrentPopup());
    }
}
