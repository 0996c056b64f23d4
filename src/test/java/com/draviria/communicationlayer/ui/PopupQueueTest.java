/*
 * Puts two custom popups behind an open settings popup, then closes popups one by one and checks
 * which one becomes current.
 */
package com.draviria.communicationlayer.ui;

import static org.junit.Assert.assertEquals;

import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.PopUpCallOuts;
import com.velvivia.jsbeta.GameRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Popups that come while one is shown wait, and are shown smallest priority value first as the shown ones close. */
@RunWith(RobolectricTestRunner.class)
public class PopupQueueTest {

    @After
    public void end() {
        // Ends the game run after each test, including a test that fails.
        GameRun.end();
    }

    @Test
    public void waitingPopupsAreShownInPriorityOrder() throws Exception {
        GameRun run = new GameRun().untilLoaded(3000).pastIntro();
        PopUpCallOuts.showSettings();
        // One frame lets the settings popup become the current one before the others are added.
        run.frames(1);
        BasePopUpManager popups = BasePopUpManager.getInstance();
        // The larger value is added first, so "sooner" coming first shows ordering by priority
        // rather than by arrival.
        BasePopup later = popup("later", 5), sooner = popup("sooner", 1);
        BasePopUpManager.addPopUp(later);
        BasePopUpManager.addPopUp(sooner);
        // Popups added while one is showing do not replace it.
        assertEquals(WidgetId.SETTINGS_POPUP.getName(), popups.getCurrentPopup().name);

        run.click(WidgetId.CLOSE_BUTTON);
        assertEquals("sooner", popups.getCurrentPopup().name);
        // Putting the popup away lets the last waiting one come up.
        sooner.stash();
        assertEquals("later", popups.getCurrentPopup().name);
    }

    private static BasePopup popup(String name, int priority) {
        return new BasePopup(name) {
            @Override
            public int getPriority() {
                return priority;
            }
        };
    }
}
