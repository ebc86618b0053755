/*
 * Tests Reporter, as ReportManager hands it out for a key, against a strategy served by the local
 * server. report sends exception events straight to the key's "exc" address without storing them.
 * It stores the other events, and the uploader on the "REPORT" looper uploads each type's rows to
 * that type's address once fileSize rows have built up or duration seconds have passed.
 * reportDirect stores even a realtime event, so it reaches the server through the buffered path.
 */
package com.ju.lib.datareport;

import static com.ju.lib.datareport.ReportTestSupport.event;
import static com.ju.lib.datareport.ReportTestSupport.waitFor;
import static com.ju.lib.datareport.ReportTestSupport.waitForReportLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import standin.LocalServer;
import standin.ReportServices;

@RunWith(RobolectricTestRunner.class)
public class ReporterTest {

    private ReportDatabase database() {
        return ReportDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Each test first publishes its strategy, so the reporter's fetch for this key gets it.
     */
    private Reporter reporter(String key, ReportServices.Strategy strategy) {
        LocalServer.start();
        ReportServices.putStrategy(key, strategy);
        return ReportManager.getInstance(RuntimeEnvironment.getApplication(), "device-1", "1.0").getReporter(key);
    }

    @Test
    public void reportPostsRealtimeEventsAtOnceAndBuffersTheOthersUnderTheStrategyRules() throws Exception {
        ReportServices.Strategy strategy = new ReportServices.Strategy();
        // Each tag is an eventType followed by an eventPos that the test reports; an event with
        // the pair "100", "001" is stored as a type-1 row.
        strategy.tags.addAll(Arrays.asList("000001", "100001", "100002", "200001"));
        strategy.exception.duration = 0; // types 0 and 3: realtime
        strategy.debug.duration = 60; // buffered type 1: a batch of 2
        strategy.debug.fileSize = 2;
        strategy.business.duration = 2; // buffered type 2: after 2 s
        strategy.business.fileSize = 10;
        strategy.compress = true;
        strategy.encrypt = true;
        Reporter reporter = reporter("job1", strategy);

        reporter.report(event("100", "001"));
        // The strategy is fetched asynchronously, and the counts below only hold once it is
        // cached.
        waitFor("the strategy", () -> database().queryStrategy("job1") != null);
        // Waiting until the uploader has nothing due means a premature upload would already show
        // in the checks below.
        waitForReportLooper();
        assertEquals(1, database().countByKeyAndType("job1", 1));
        // One type-1 row is below the batch size of 2, and its 60 s have not passed, so nothing
        // has gone to "dot".
        assertEquals(0, ReportServices.uploads("job1", "dot").size());

        Map<String, String> realtime = event("000", "001");
        realtime.put("extraMessage", "at once");
        reporter.report(realtime);
        waitFor("the realtime post", () -> ReportServices.uploads("job1", "exc").size() == 1);
        JSONArray posted = new JSONArray(ReportServices.uploads("job1", "exc").get(0));
        // not stamped with a report time, as the buffered path does (see reportDirect below)
        assertEquals("at once", posted.getJSONObject(0).getString("extraMessage"));
        // The realtime event was posted without being stored.
        assertEquals(0, database().countByKeyAndType("job1", 0));

        // size rule: the second type-1 event makes a batch of 2
        reporter.report(event("100", "002"));
        waitFor("the batch", () -> ReportServices.uploads("job1", "dot").size() == 1);
        // The batch holds both type-1 events: the first one stored and this one.
        assertEquals(2, new JSONArray(ReportServices.uploads("job1", "dot").get(0)).length());
        waitFor("the uploaded rows to go", () -> database().countByKeyAndType("job1", 1) == 0);

        // duration rule: a type-2 event waits for its 2 s (the row's time is the real clock's, the
        // uploader's delayed check runs on the looper's clock)
        reporter.report(event("200", "001"));
        waitFor("the stored event", () -> database().countByKeyAndType("job1", 2) == 1);
        waitForReportLooper();
        // The stored type-2 row is younger than its 2 s, so nothing has been sent to "ser" yet.
        assertEquals(0, ReportServices.uploads("job1", "ser").size());
        // 2100 ms leaves a margin over the 2 s duration, so the row's age on the real clock is
        // past it when the delayed check runs.
        Thread.sleep(2100);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        waitFor("the late upload", () -> ReportServices.uploads("job1", "ser").size() == 1);
        waitFor("the uploaded row to go", () -> database().countByKeyAndType("job1", 2) == 0);
    }

    @Test
    public void reportDirectStoresAndUploadsThroughTheBufferedPath() throws Exception {
        ReportServices.Strategy strategy = new ReportServices.Strategy();
        // Duration 0 makes type 0 realtime, yet reportDirect still stores the event, and the
        // uploader sends it.
        strategy.tags.add("000002");
        strategy.exception.duration = 0;
        Reporter reporter = reporter("job2", strategy);

        Map<String, String> params = event("000", "002");
        params.put("extraMessage", "boot");
        reporter.reportDirect(params);

        waitFor("the upload", () -> ReportServices.uploads("job2", "exc").size() == 1);
        String extraMessage = new JSONArray(ReportServices.uploads("job2", "exc").get(0))
                .getJSONObject(0).getString("extraMessage");
        // the buffered uploader stamps type-0 rows with their report time
        assertTrue(extraMessage, extraMessage.startsWith("boot,{reportTime:"));
        // The row is deleted once its upload has gone.
        waitFor("the uploaded row to go", () -> database().countByKeyAndType("job2", 0) == 0);
    }
}
