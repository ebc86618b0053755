/*
 * Hands out one Reporter per key from a lazily built process-wide singleton. All reporters share
 * one background HandlerThread looper and one cached thread pool, both created on the first
 * getReporter call. getInstance must first succeed with a non-empty deviceId; later calls return
 * that instance and ignore their arguments. Each getReporter call also starts the report service
 * when the database holds type 3 records, then pushes the manager's common params and external URL
 * into the returned Reporter.
 */
package com.ju.lib.datareport;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import logging.Logger;
import threading.NamedThreadFactory;

public class ReportManager {
    private static final String TAG = "ReportManager";
    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile ReportManager instance;
    private Executor executor;
    private android.os.HandlerThread handlerThread;
    private Map<String, Reporter> reporters;
    private Context context;
    private String deviceId, version;
    private String externalUrl = null;
    private Map<String, String> commonParams;
    private ReportManager(Context context, String deviceId, String version) {
        // The application context is kept so the singleton does not hold on to a shorter-lived
        // context such as an Activity.
        this.context = context.getApplicationContext();
        this.deviceId = deviceId;
        this.version = version;
    }

    public static final ReportManager getInstance(Context context,
                                                  String deviceId,
                                                  String version) {
        if (instance == null) {
            synchronized (ReportManager.class) {
                // deviceId is checked only here, so a call made after creation with an empty
                // deviceId still returns the existing instance.
                if (instance == null) {
                    if (TextUtils.isEmpty(deviceId)) {
                        throw new IllegalArgumentException(
                            "deviceId is empty! ");
                    }
                    instance = new ReportManager(context, deviceId, version);
                }
            }
        }
        return instance;
    }


    public Reporter getReporter(String key) {

        // This check runs on every call, before the key is validated, so even a call with an empty
        // key may start the service.
        long countDB = ReportDatabase.getInstance(context)
            .countByType(3);
        Logger.debug(TAG, "crash count: ", countDB,"  mStrategyUrlExternal:",externalUrl);
        if (countDB > 0) {
            Reporter.startReportService(context, deviceId, version,externalUrl);
        }
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key is empty! ");
        }

        // The lock covers both the lazy creation of the thread, pool and map and the
        // lookup-or-insert, so two callers with the same key get the same Reporter.
        synchronized (this) {
            if (reporters == null) {
                handlerThread = new android.os.HandlerThread("REPORT",
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);
                handlerThread.start();
                executor = Executors.newCachedThreadPool(
                    new NamedThreadFactory("baseLib-ReportManager"));

                reporters = new HashMap<String, Reporter>();
            }
            Reporter reporter = reporters.get(key);
            if (reporter == null) {
                reporter =
                    new Reporter(context, handlerThread.getLooper(), executor,
                        deviceId, key, version);
                Logger.info(TAG, "Reporter: " + key);
                reporters.put(key, reporter);
            }
            // Runs on every call, not only on creation, so an existing Reporter always receives
            // the manager's current map, even when that map is null.
            reporter.setCommonParams(commonParams);
            if (externalUrl != null) {
                reporter.setExternalUrl(externalUrl);
            }
            return reporter;
        }
    }

}
