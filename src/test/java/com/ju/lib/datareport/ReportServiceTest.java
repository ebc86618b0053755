/*
 * Runs ReportService against stored crash rows. A strategy for job4 that tags code 300001 is
 * published on the local server, and two type-3 rows with that code are saved. The service is then
 * started with device id and version extras. It sends both rows in one JSON array to job4's
 * exception address, deletes them from the database and stops itself.
 */
package com.ju.lib.datareport;

import static com.ju.lib.datareport.ReportTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LocalServer;
import standin.ReportServices;

@RunWith(RobolectricTestRunner.class)
public class ReportServiceTest {

    @Test
    public void crashRowsAreUploadedToTheExceptionAddressAndRemovedThenTheServiceStops() throws Exception {
        LocalServer.start();
        ReportServices.Strategy strategy = new ReportServices.Strategy();
        // The tag covers the rows' event code; the uploads here are rows whose code is tagged.
        strategy.tags.add("300001");
        ReportServices.putStrategy("job4", strategy);
        ReportDatabase database = ReportDatabase.getInstance(RuntimeEnvironment.getApplication());
        database.insertBean(new ReportBean("job4", 3, "300001", "{\"error\":\"first\"}", 1));
        database.insertBean(new ReportBean("job4", 3, "300001", "{\"error\":\"second\"}", 2));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportService.class)
                .putExtra("device_id", "device-4").putExtra("version", "1.0");
        // flags 0 and startId 1; the upload then runs off the main thread, so the test polls below
        // in real time.
        ReportService service = Robolectric.buildService(ReportService.class, intent).create().startCommand(0, 1).get();

        // Stopping itself is the service's last step, so after this the upload and the deletion
        // can be checked.
        waitFor("the service to stop", () -> shadowOf(service).isStoppedBySelf());
        JSONArray uploaded = new JSONArray(ReportServices.uploads("job4", "exc").get(0));
        // Both rows go in a single upload, and they keep the order they were saved in.
        assertEquals(2, uploaded.length());
        assertEquals("first", uploaded.getJSONObject(0).getString("error"));
        // The uploaded rows are removed from the database.
        assertEquals(0, database.countByKeyAndType("job4", 3));
    }
}
