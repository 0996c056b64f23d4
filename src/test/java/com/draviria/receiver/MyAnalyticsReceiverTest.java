/*
 * Sends the install-referrer broadcast to the loaded game's own package and checks how the
 * referrer query is split. Known utm keys land in the user preferences, the rest of the string is
 * kept under utm_other and intent_exception, and the same intent reaches AnalyticsReceiver exactly
 * once.
 */
package com.draviria.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.draviria.jewelmountain.user.User;
import com.google.android.apps.analytics.AnalyticsReceiver;
import com.velvivia.jsbeta.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The install-referrer broadcast, as the store sends it to the installed game. */
@RunWith(RobolectricTestRunner.class)
public class MyAnalyticsReceiverTest {

    @Test
    public void referrerFieldsLandInThePreferencesAndTheIntentGoesOnToTheSdks() throws Exception {
        GameRun run = new GameRun().untilLoaded(3000);
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(run.activity.getPackageName())
                .putExtra("referrer", "utm_source=ads&utm_medium=banner&utm_campaign=spring&odd");
        // sendBroadcast only queues delivery; idling the main looper runs the receivers before
        // anything is asserted.
        run.activity.sendBroadcast(referrer);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("ads", User.getReferrerPreference("utm_source"));
        assertEquals("banner", User.getReferrerPreference("utm_medium"));
        assertEquals("spring", User.getReferrerPreference("utm_campaign"));
        // The referrer has no utm_content, so nothing is stored under that key.
        assertEquals(null, User.getReferrerPreference("utm_content"));
        // The bare "odd", which has no '=', is what sends the whole referrer to utm_other and the
        // parse error to intent_exception.
        assertEquals("referrer:utm_source=ads&utm_medium=banner&utm_campaign=spring&odd__", User.getReferrerPreference("utm_other"));
        assertEquals("Unknown parameters while parsing admob/adwords intent : \nodd:", User.getReferrerPreference("intent_exception"));
        assertEquals(1, AnalyticsReceiver.received.size());
        assertEquals("utm_source=ads&utm_medium=banner&utm_campaign=spring&odd", AnalyticsReceiver.received.get(0).getStringExtra("referrer"));
    }
}
