package com.data.extanalysis;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.data.extanalysis.collectData.database.ReportDataStore;
import com.data.extanalysis.device.SharedStore;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Supplier;

import selraro.AutoTrackAPI;
import selraro.AutoTrackData;
import standin.AnalyticsServices;
import standin.LocalServer;
import stats.StatsInitializer;

/** Starts analytics as the app does, on a fresh application, with the stand-in upload server. */
public final class AnalyticsTestSupport {

    private static Thread.UncaughtExceptionHandler previousHandler;

    private AnalyticsTestSupport() {
    }

    /** Clears the singletons an earlier test in this sandbox left, then runs StatsInitializer. */
    public static Application start() throws Exception {
        for (Class<?> type : new Class<?>[]{SharedStore.class, ReportDataStore.class, AutoTrackAPI.class}) {
            set(type, "instance", null);
        }
        set(AutoTrackData.class, "appStartTime", 0L);
        set(AutoTrackData.class, "previousActivity", null);
        LocalServer.start();
        AnalyticsServices.setDown(false);
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Application app = RuntimeEnvironment.getApplication();
        StatsInitializer.init(app);
        return app;
    }

    /** Puts back the uncaught-exception handler that was there before start. */
    public static void stop() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper (and its delayed retries) until probe gives a non-null, non-false value. */
    public static <T> T await(Supplier<T> probe) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            T value = probe.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        fail("timed out");
        return null;
    }

    /** The uploaded event of this name whose JSON text contains marker, once the server has it. */
    public static JSONObject awaitEvent(String name, String marker) throws InterruptedException {
        return await(() -> {
            for (JSONObject event : AnalyticsServices.events(name)) {
                if (event.toJSONString().contains(marker)) {
                    return event;
                }
            }
            return null;
        });
    }
}
