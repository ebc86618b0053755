package com.ju.lib.datareport;

import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

/** Waits for the report SDK's own threads, and builds the event maps its callers pass. */
public final class ReportTestSupport {
    private ReportTestSupport() {
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** Waits until the uploader's "REPORT" looper has nothing due, several checks in a row. */
    public static void waitForReportLooper() throws Exception {
        for (int idleChecks = 0; idleChecks < 4; ) {
            boolean idle = true;
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if ("REPORT".equals(looper.getThread().getName()) && !looper.getQueue().isIdle()) {
                    idle = false;
                }
            }
            idleChecks = idle ? idleChecks + 1 : 0;
            Thread.sleep(50);
        }
    }

    public static Map<String, String> event(String eventType, String eventPos) {
        Map<String, String> params = new HashMap<>();
        params.put("eventType", eventType);
        params.put("eventPos", eventPos);
        return params;
    }
}
