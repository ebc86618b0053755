/*
 * Queues analytics events for upload, with all of the work done on the shared thread pool.
 * addReportData wraps the caller's JSON properties with the event name, the time and device
 * identifiers, inserts the result into a table named after the event, and then starts a ReportTask
 * for that table. Two flags in SharedStore link these steps. The upload runs only while
 * has_report_event is set, and a successful upload starts FailedReportSender only while
 * failed_data_state is set. The context comes from MobAnalysisClient.
 */
package com.data.extanalysis;

import android.content.Context;

import com.data.extanalysis.collectData.database.ReportDataStore;
import com.data.extanalysis.device.DeviceInfo;
import com.data.extanalysis.device.Logger;
import com.data.extanalysis.device.SharedStore;
import com.data.extanalysis.network.callback.ReportDbDataCallBack;
import com.data.extanalysis.report.task.FailedReportSender;
import com.data.extanalysis.report.task.ReportTask;
import com.data.extanalysis.report.task.ThreadPoolManager;

import org.json.JSONObject;

/**
 * Stores each event in its type's table and uploads that table; after an upload succeeds, the
 * batches that failed before are resent.
 */
public class MobManager {

    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls still get one
     * instance.
     */
    private static MobManager instance;

    private MobManager() {
    }

    public static synchronized MobManager getInstance() {
        if (instance == null) {
            instance = new MobManager();
        }
        return instance;
    }

    /**
     * Runs on the pool: the event, with the device's ids, is stored and has_report_event raised;
     * while that flag is up the table is uploaded.
     */
    public void addReportData(final String eventName, final String json) {
        // Everything below, the database insert included, runs on a pool thread, so the caller
        // returns at once.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Context context = MobAnalysisClient.getContext();
                SharedStore store = SharedStore.getInstance(context);
                try {
                    JSONObject event = new JSONObject();
                    event.put("event", eventName);
                    event.put("time", System.currentTimeMillis());
                    event.put("distinct_id", DeviceInfo.getDistinctId(context));
                    event.put("device_id", DeviceInfo.getDeviceId(context));
                    event.put("mac", DeviceInfo.getMacAddressUpper(context));
                    event.put("model", DeviceInfo.getModel());
                    event.put("manufacturer", DeviceInfo.getManufacturer());
                    // json must be the text of a JSON object. If it is not, this throws, and the
                    // event is logged and dropped.
                    event.put("properties", new JSONObject(json));
                    // The flag is raised only when insertRecord returns a row id above 0. A failed
                    // insert returns -1.
                    if (ReportDataStore.getInstance().insertRecord(eventName, event.toString()) > 0) {
                        store.putBoolean("has_report_event", true);
                    }
                } catch (Exception e) {
                    Logger.logDebug("event not stored: " + e);
                }
                // The flag may still be set by an earlier event, so an upload of older rows can
                // start even when this event was not stored.
                if (!store.getBoolean("has_report_event", false)) {
                    return;
                }
                // The upload is a separate pool task. Its callback fires once the table has been
                // uploaded or found empty.
                ThreadPoolManager.getInstance().execute(new ReportTask(context, eventName, new ReportDbDataCallBack() {
                    @Override
                    public void onSuccess() {
                        if (SharedStore.getInstance(context).getBoolean("failed_data_state", false)) {
                            ThreadPoolManager.getInstance().execute(new FailedReportSender(context));
                        }
                    }
                }));
            }
        });
    }
}
