/*
 * Runs the anti-addiction service that GameSdk.init queued and checks when it opens
 * ReminderActivity. start(hour) shifts the default time zone so that the real current instant
 * reads as the wanted local hour, builds the queued service, runs one start command and drains the
 * main looper. At 23:00 the service shows the night-time reminder at once and stops itself. At
 * 10:00 it queries the user statistics endpoint for the play time left, and once a later query,
 * run after the looper is moved on 60 seconds, reports none left, it shows the limit reminder and
 * stops. The time zone is process-wide, so each test puts back the one saved at class load.
 */
package com.ju.component.rights.gamesdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.format.Time;

import com.ju.component.rights.gamesdk.activity.GameSdkTestSupport;
import com.ju.component.rights.gamesdk.activity.ReminderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.TimeZone;

import standin.PayServices;

/**
 * AntiAddService as GameSdk.init starts it in limit mode (200).
 */
@RunWith(RobolectricTestRunner.class)
public class AntiAddServiceTest extends GameSdkTestSupport {
    /**
     * Read once, when the class loads, before any test has moved the zone, so restoreZone always
     * has the machine's own zone to put back.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // Without this, the shifted zone from start would change the local hour that later tests
        // in the same JVM see.
        TimeZone.setDefault(ZONE);
    }

    @Test
    public void inTheNightItOpensTheMinorReminderAndStops() {
        AntiAddService service = start(23);
        Intent reminder = shadowOf(app).getNextStartedActivity();
        assertEquals(ReminderActivity.class.getName(), reminder.getComponent().getClassName());
        // The night reminder names the window its hour of 23 falls in.
        assertTrue(reminder.getStringExtra("reminder").contains("22:00-8:00"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void inTheDayItLoadsThePlayTimeAndRemindsWhenTheLimitIsReached() {
        String customerId = String.valueOf(user.customerId);
        // With 30 left, the first query must not lead to a reminder; the assertNull below checks
        // that.
        PayServices.setPlayTimeLeft(customerId, 30);
        AntiAddService service = start(10);
        // The query runs off the main thread, so wait for the server to record it and then idle
        // the main looper so the result's callback runs before asserting.
        await(() -> server.received("/api/v1.0/vipUserApi/userStatisticInfo").size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // The server now reports nothing left, so the service's next query reaches the limit.
        PayServices.setPlayTimeLeft(customerId, 0);
        // Moving the looper's clock on 60 seconds runs the service's delayed check, which sends
        // the second query.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // get(1) is the second statistics request, made by the periodic check, and it still
        // carries the user's customerId.
        assertEquals(customerId, server.received("/api/v1.0/vipUserApi/userStatisticInfo").get(1).param("customerId"));
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("reminder").contains("1.5小时"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * Runs the service that GameSdk.init started, with the local clock at the given hour (the
     * default time zone is set so that the current instant falls in that hour).
     */
    public static AntiAddService start(int hour) {
        // The Time must be read in UTC so that now.hour is a known base for the shift worked out
        // below.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Time now = new Time();
        now.setToNow();
        // Signed shift in the range -12..11 that takes the UTC hour to the wanted one. Example:
        // UTC hour 3 and wanted 23 give floorMod(32, 24) - 12 = -4, and 3 - 4 wraps to 23; UTC
        // hour 20 and wanted 10 give 2 - 12 = -10.
        int offset = Math.floorMod(hour - now.hour + 12, 24) - 12;
        // Etc/GMT zone names carry the opposite sign, so Etc/GMT-4 is four hours ahead of UTC; a
        // positive offset therefore takes "-". For example an offset of -4 becomes "Etc/GMT+4".
        TimeZone.setDefault(TimeZone.getTimeZone(offset == 0 ? "UTC" : "Etc/GMT" + (offset > 0 ? "-" : "+") + Math.abs(offset)));
        // Takes the start intent that GameSdk.init recorded, so each queued start can be run only
        // once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AntiAddService.class.getName(), intent.getComponent().getClassName());
        AntiAddService service = Robolectric.buildService(AntiAddService.class, intent).create().startCommand(0, 1).get();
        // Drains what the start command posted, so the first time check has already run when the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }
}
