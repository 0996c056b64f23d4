/*
 * Builds the game with its energy at 25, then pauses and resumes the activity and checks the
 * notification alarms recorded by the shadow AlarmManager after each step. On the second pause it
 * fires only the alarms due within 26 minutes and runs the service intents they start on the test
 * thread. It then expects exactly one posted notification, the energy one.
 */
package com.draviria.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.draviria.jewelmountain.notifications.ATNotificationService;
import com.velvivia.jsbeta.GameRun;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * On pause the game sets its alarms (game reminder, energy full); on resume the energy alarm goes.
 * A fired alarm reaches ATAlarmReceiver, which starts ATNotificationService, which posts it.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationAlarmTest {

    private static final String ENERGY_FULL = "Your energy is full. Come back and play!";

    @Test
    public void pauseSchedulesAlarmsThatPostTheirNotification() throws Exception {
        // The property is set before the game loads and cleared in finally, so no later test in
        // this JVM starts with 25 energy, even when loading fails.
        System.setProperty("gameserver.energy", "25");
        GameRun run;
        try {
            run = new GameRun().untilLoaded(3000);
        } finally {
            System.clearProperty("gameserver.energy");
        }
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        run.controller.pause();
        // The energy alarm carries the type game_play; the list keeps the order in which the
        // shadow holds the alarms.
        assertEquals(List.of("game_reminder", "game_play"), alarmTypes(alarms));
        run.controller.resume();
        // A few frames let the resume's work on the main looper run before the alarms are read
        // again.
        run.frames(5);
        assertEquals(List.of("game_reminder"), alarmTypes(alarms));

        run.controller.pause();
        // Energy 25 of 30, one more every 5 minutes: full in 25 minutes.
        long due = System.currentTimeMillis() + Duration.ofMinutes(26).toMillis();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.triggerAtTime <= due) {
                alarms.fireAlarm(alarm);
            }
        }
        // Firing only sends each alarm's pending intent; idling the main looper lets the receivers
        // run and start their services.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // Robolectric only records started services, so the queue is drained here and each
        // notification-service intent is handled directly; intents for other services are dropped.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (ATNotificationService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildIntentService(ATNotificationService.class, started).create().get().onHandleIntent(started);
            }
        }
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(ENERGY_FULL, posted.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    /** The types of the notification alarms set (the session event's alarm left out). */
    private static List<String> alarmTypes(ShadowAlarmManager alarms) {
        List<String> types = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // The saved intent inside each alarm's PendingIntent names the alarm in its
            // notificationType extra; an alarm without the extra adds null to the list.
            String type = shadowOf(alarm.operation).getSavedIntent().getStringExtra("notificationType");
            if (!"session_event".equals(type)) {
                types.add(type);
            }
        }
        return types;
    }
}
