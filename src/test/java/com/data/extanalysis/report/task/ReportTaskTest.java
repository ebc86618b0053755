/*
 * Checks how report batches move between upload, the fail_report table and the failed_data_state
 * flag in SharedStore. A batch that fails is stored and the flag set, FailedReportSender resends
 * stored batches, and a later successful upload clears the flag. AnalyticsServices makes the
 * upload endpoint fail (setDown) or answer with a non-JSON page (setPortal). tearDown resets both
 * so later tests in the sandbox get a working endpoint. Upload attempts are counted from the
 * requests LocalServer recorded at /api/v2/data.
 */
package com.data.extanalysis.report.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;

import com.data.extanalysis.AnalyticsTestSupport;
import com.data.extanalysis.MobManager;
import com.data.extanalysis.collectData.database.ReportDataStore;
import com.data.extanalysis.device.SharedStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import standin.AnalyticsServices;
import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ReportTaskTest {

    @After
    public void tearDown() {
        AnalyticsServices.setDown(false);
        AnalyticsServices.setPortal(false);
        AnalyticsTestSupport.stop();
    }

    /**
     * Counts every recorded upload whose body contains the marker, failed attempts included.
     */
    private static long uploadsWith(String marker) {
        return LocalServer.start().received("/api/v2/data").stream()
                .filter(r -> r.bodyText().contains(marker)).count();
    }

    @Test
    public void failedBatchIsKeptThenResentAndTheFlagCleared() throws Exception {
        Application app = AnalyticsTestSupport.start();
        SharedStore store = SharedStore.getInstance(app);
        // The endpoint is set to fail before the event is added, so its first send fails.
        AnalyticsServices.setDown(true);
        MobManager.getInstance().addReportData("pay_click", "{\"order\":\"A-17\"}");
        // The first send and two retries 2 s apart fail; the batch goes to fail_report.
        AnalyticsTestSupport.await(() -> store.getBoolean("failed_data_state", false));
        // Three attempts: the first send plus two retries.
        assertEquals(3, uploadsWith("A-17"));

        AnalyticsServices.setDown(false);
        MobManager.getInstance().addReportData("pay_click", "{\"order\":\"A-18\"}");
        AnalyticsTestSupport.awaitEvent("pay_click", "A-18");
        // After the endpoint recovers, A-18 goes up, and A-17 is resent from fail_report.
        AnalyticsTestSupport.awaitEvent("pay_click", "A-17");
        // The next successful upload finds fail_report empty and clears the flag.
        MobManager.getInstance().addReportData("pay_click", "{\"order\":\"A-19\"}");
        AnalyticsTestSupport.await(() -> !store.getBoolean("failed_data_state", true));
        // Four uploads of A-17: three failed attempts and one successful resend.
        assertEquals(4, uploadsWith("A-17"));
    }

    @Test
    public void refusedBatchIsKeptWithoutRetry() throws Exception {
        Application app = AnalyticsTestSupport.start();
        // The row has no "event" key, which makes the server refuse the batch.
        ReportDataStore.getInstance().insertRecord("bad_rows", "{\"no_event\":\"B-5\"}");
        AtomicBoolean uploaded = new AtomicBoolean();
        // run is called on the test thread. The callback is expected not to run, because the
        // server refused the upload.
        new ReportTask(app, "bad_rows", () -> uploaded.set(true)).run();

        AnalyticsTestSupport.await(() -> SharedStore.getInstance(app).getBoolean("failed_data_state", false));
        assertEquals(1, uploadsWith("B-5"));
        assertFalse(uploaded.get());
        // A refusal is sent once, with no retry, and leaves exactly one batch in fail_report.
        assertEquals(1, ReportDataStore.getInstance().drainTable("fail_report", "content").size());
    }

    @Test
    public void portalPageReplyIsKeptWithoutRetry() throws Exception {
        Application app = AnalyticsTestSupport.start();
        // From here the endpoint answers with a page that is not JSON.
        AnalyticsServices.setPortal(true);
        ReportDataStore.getInstance().insertRecord("portal_rows", "{\"event\":\"pay_click\",\"order\":\"C-3\"}");
        new ReportTask(app, "portal_rows", null).run();

        // The page is no JSON: the batch is saved as failed, not thrown on OkHttp's thread.
        AnalyticsTestSupport.await(() -> SharedStore.getInstance(app).getBoolean("failed_data_state", false));
        assertEquals(1, uploadsWith("C-3"));
        assertEquals(1, ReportDataStore.getInstance().drainTable("fail_report", "content").size());
    }

    @Test
    public void offlineBatchIsKeptAndAnOfflineResendPutsItBack() throws Exception {
        Application app = AnalyticsTestSupport.start();
        // With the default network inactive, ReportTask stores the batch instead of sending it.
        // The resend that follows leaves exactly one batch in the table.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        ReportDataStore.getInstance().insertRecord("offline_rows", "{\"event\":\"pay_click\",\"order\":\"E-1\"}");
        new ReportTask(app, "offline_rows", null).run();
        new FailedReportSender(app).run();

        assertEquals(1, ReportDataStore.getInstance().drainTable("fail_report", "content").size());
    }

    @Test
    public void resendGivesEachFailedBatchThreeTriesAndMovesOnPastARefusal() throws Exception {
        Application app = AnalyticsTestSupport.start();
        // The first two batches lack an "event" key and are refused. The third is valid and has to
        // go up after them.
        ReportDataStore.getInstance().insertRecord("fail_report", "[{\"no_event\":\"F-1\"}]");
        ReportDataStore.getInstance().insertRecord("fail_report", "[{\"no_event\":\"F-2\"}]");
        ReportDataStore.getInstance().insertRecord("fail_report", "[{\"event\":\"pay_click\",\"order\":\"F-3\"}]");
        new FailedReportSender(app).run();

        AnalyticsTestSupport.awaitEvent("pay_click", "F-3");
        assertEquals(3, uploadsWith("F-1"));
        // Each refused batch gets three tries, and the sender still goes on to F-3.
        assertEquals(3, uploadsWith("F-2"));
    }
}
