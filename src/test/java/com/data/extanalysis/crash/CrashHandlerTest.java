/*
 * Checks the crash handler that AnalyticsTestSupport.start installs. An uncaught exception on a
 * worker thread is uploaded as an anomaly_detection event and is still passed to the default
 * handler that was in place before start. Each test sets a recording handler first, so that
 * handler becomes the earlier one. tearDown puts it back.
 */
package com.data.extanalysis.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.data.extanalysis.AnalyticsTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /**
     * Restores the handler saved by start, so the crash handler does not stay installed for later
     * tests in this sandbox.
     */
    @After
    public void tearDown() {
        AnalyticsTestSupport.stop();
    }

    @Test
    public void uncaughtExceptionIsStoredAndUploadedAsAnomalyThenGoesToTheEarlierHandler() throws Exception {
        AtomicReference<Throwable> earlier = new AtomicReference<>();
        // This must be set before start, because the crash handler forwards to whatever handler
        // was the default when start ran.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> earlier.set(e));
        AnalyticsTestSupport.start();
        IllegalStateException crash = new IllegalStateException("cover image missing");
        Thread worker = new Thread(() -> {
            throw crash;
        });
        worker.start();
        // The uncaught handler runs on the dying worker thread, so after join the earlier handler
        // has already been called.
        worker.join();
        // the earlier (the system's) handler ends the process; without it the app would hang
        assertSame(crash, earlier.get());

        JSONObject event = AnalyticsTestSupport.awaitEvent("anomaly_detection", "cover image missing");
        JSONObject properties = event.getJSONObject("properties");
        // The anomaly names this test class as activity_class_name. The error_msg starts with the
        // exception's toString form, class name followed by message.
        assertEquals(CrashHandlerTest.class.getName(), properties.getString("activity_class_name"));
        assertTrue(properties.getString("error_msg").startsWith("java.lang.IllegalStateException: cover image missing"));
    }

    @Test
    public void exceptionWithoutMessageGoesToTheEarlierHandler() throws Exception {
        AtomicReference<Throwable> earlier = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> earlier.set(e));
        AnalyticsTestSupport.start();
        // Only the handoff is checked here. An exception with no message has no text to match an
        // uploaded event against.
        IllegalStateException silent = new IllegalStateException();
        Thread worker = new Thread(() -> {
            throw silent;
        });
        worker.start();
        worker.join();

        assertSame(silent, earlier.get());
    }
}
