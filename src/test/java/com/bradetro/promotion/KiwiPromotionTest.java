/*
 * Drives a GameRun through two pauses. It then polls Robolectric's record of started services for
 * PromotionService intents, runs the one found through a built service, and checks the single
 * notification that service posts.
 */
package com.bradetro.promotion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.velvivia.jsbeta.GameRun;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Once the data is in, the game's first pause starts the cross-promotion; it shows the game it promotes. */
@RunWith(RobolectricTestRunner.class)
public class KiwiPromotionTest {

    @Test
    public void aPauseStartsThePromotionOnceAndItShowsThePromotedGame() throws Exception {
        GameRun run = new GameRun().untilLoaded(3000);
        // A pause and resume, then 30 frames and a second pause, so the count check below shows
        // that two pauses start one promotion.
        run.controller.pause().resume();
        run.frames(30);
        run.controller.pause();
        List<Intent> started = new ArrayList<>();
        // Polls for up to 2 s (100 rounds of 20 ms), because the start is not there at once.
        for (int i = 0; i < 100 && started.isEmpty(); i++) {
            Thread.sleep(20);
            started = promotions();
        }
        // Leaves time for a late second start to appear before the count is checked.
        Thread.sleep(300);
        assertEquals(1, promotions().size());

        Robolectric.buildService(PromotionService.class, started.get(0)).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) run.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // The notification's text is the package name of the promoted game.
        assertEquals("com.example.othergame", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
    }

    private static List<Intent> promotions() {
        List<Intent> promotions = new ArrayList<>();
        // Robolectric keeps every started service intent; only those aimed at PromotionService are
        // kept.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (intent.getComponent().getClassName().equals(PromotionService.class.getName())) {
                promotions.add(intent);
            }
        }
        return promotions;
    }
}
