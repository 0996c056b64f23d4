/*
 * Checks the back key on the map: with a popup open it closes that popup, with none it opens the
 * exit popup, whose close button keeps the game and whose YES button ends the activity. Popups are
 * read through BasePopUpManager's current popup, which is null when none shows.
 */
package com.draviria.jewelmountain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.velvivia.jsbeta.GameRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The back key on the map: it closes an open popup first, then asks whether to leave the game. */
@RunWith(RobolectricTestRunner.class)
public class ExitGameTest {

    @After
    public void end() {
        // GameRun.end stops the game between tests.
        GameRun.end();
    }

    @Test
    public void backClosesThePopupThenAsksAndYesExits() throws Exception {
        // Closes the tutorial intro and moves the quest intro on, leaving the quest popup open.
        GameRun run = new GameRun().untilLoaded(3000).frames(60).tap("fue_okay_button").click(WidgetId.QUEST_INTRO_NEXT_BUTTON);
        assertEquals("quest_popup", current().name);

        run.key(KeyEvent.KEYCODE_BACK);
        assertNull("back closes the open popup and shows no other", current());

        run.key(KeyEvent.KEYCODE_BACK);
        assertEquals(WidgetId.GAME_EXIT_POPUP.getName(), current().name);
        run.click(WidgetId.CLOSE_BUTTON);
        assertNull("no closes the exit popup", current());
        assertTrue(!run.activity.isFinishing());

        run.key(KeyEvent.KEYCODE_BACK).click(WidgetId.YES_BUTTON);
        assertNull(current());
        // hasExited is true at once, but the activity is finishing only after the exit thread's
        // delay and a further frame.
        assertTrue(run.activity.hasExited());
        Thread.sleep(300); // the exit thread waits 100 ms before it exits
        run.frames(1);
        assertTrue(run.activity.isFinishing());
    }

    private static BasePopup current() {
        return BasePopUpManager.getInstance().getCurrentPopup();
    }
}
