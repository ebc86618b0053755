/*
 * Is the public entry point for reporting under one app key. It turns a parameter map into a
 * ReportEvent and sends it one of two ways. If the realtime executor has a strategy and judges the
 * event realtime, the event goes there; otherwise it goes to the uploader's buffered database
 * path. The realtime executor is also the uploader's StrategyCallback, so it receives a strategy
 * only when the uploader fetches one. Common params are merged only into events whose eventType
 * starts with '2'.
 */
package com.ju.lib.datareport;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.Executor;

import logging.Logger;

/**
 * Class used to report data.<br>
 *
 * Use report() to save data, which are divided to buffer and real-time
 * data by strategy. When it is buffer or real-time data different
 * strategy parameters will be used for uploading.<br>
 */
public class Reporter {
    /**
     * Called by the uploader on its looper thread each time a strategy fetch succeeds.
     */
    public static interface StrategyCallback {
        void onStrategyReady(ReportStrategy strategy);
    }

    private static final String TAG = "Reporter";

    private Context context;
    private String appKey;
    private ConstantlyReportExecutor realtimeExecutor;
    private ReportUploader uploader;
    private String externalUrl = null;
    private Map<String, String> commonParams;
    private String deviceId;
    private String version;

    Reporter(Context context, Looper looper, Executor executor,
             String deviceId, String appKey, String version) {
        this.context = context;
        this.realtimeExecutor = new ConstantlyReportExecutor();
        this.uploader =
            new ReportUploader(context, looper, executor, deviceId, appKey, version, realtimeExecutor);
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.version = version;
    }

    /**
     * Changes the caller's map in place; both the map and the stored common params must be
     * non-null, and eventType must be non-empty.
     */
    private void applyCommonParams(Map<String, String> params) {
        if (params == null || this.commonParams == null) {
            return;
        }
        String eventType = getEventType(params);
        if (TextUtils.isEmpty(eventType)) {
            return;
        }
        // The first character of eventType must be a digit; for example, "201" gives type 2, and
        // any other first character makes Integer.parseInt throw.
        int type = Integer.parseInt(eventType.substring(0, 1));
        if (type == 2) {

            // putAll replaces any caller value that has the same key as a common param.
            params.putAll(this.commonParams);

        }

    }

    private ReportEvent buildEvent(int type, Map<String, String> params) {
        String eventType = getEventType(params);
        String eventPos = getEventPos(params);

        // eventCode joins the two values; for example, eventType "201" and eventPos "05" give
        // "20105".
        String eventCode = eventType + eventPos;
        if (TextUtils.isEmpty(eventType) || TextUtils.isEmpty(eventPos)) {
            Logger.debug(TAG, "eventPos:", eventPos, ", eventType:", eventType);
            return null;
        }
        return new ReportEvent(appKey, type,
            eventCode, params, System.currentTimeMillis() / 1000);
    }

    private ReportEvent buildEventFromMap(Map<String, String> params) {
        String eventType = getEventType(params);

        if (TextUtils.isEmpty(eventType)) {
            return null;
        }

        int type = Integer.parseInt(eventType.substring(0, 1));
        return buildEvent(type, params);
    }

    private String getEventPos(Map<String, String> params) {
        return getParam(params, "eventPos");
    }

    private String getEventType(Map<String, String> params) {
        return getParam(params, "eventType");
    }

    /**
     * Looks up the camel-case key first and, if its value is missing or empty, falls back to the
     * lower-case key, so "eventType" then "eventtype".
     */
    private String getParam(Map<String, String> params, String key) {
        String param = params.get(key);
        if (TextUtils.isEmpty(param)) {
            return params.get(key.toLowerCase());
        }
        return param;
    }

    /**
     * Packs the device id, version and external strategy URL into intent extras and starts
     * ReportService with them.
     */
    static void startReportService(Context context, String deviceId,
                                   String version,String externalUrl) {
        Intent service = new Intent(context, ReportService.class);
        service.putExtra("device_id", deviceId);
        service.putExtra("version", version);
        service.putExtra("external_strategy_url", externalUrl);
        context.startService(service);
    }

    public void report(Map<String, String> params) {
        applyCommonParams(params);
        ReportEvent event = buildEventFromMap(params);
        if (event == null) {
            return;
        }
        // The realtime path applies only after the executor has a strategy; before that, every
        // event goes to the buffered path.
        if (realtimeExecutor.isStrategyLoaded() && realtimeExecutor.isRealtime(event)) {
            realtimeExecutor.enqueueReport(event);
        } else {
            uploader.enqueue(event);
        }
    }

    /**
     * Same as report, except that the realtime executor is skipped and the event always goes into
     * the buffered database path.
     */
    public void reportDirect(Map<String, String> params) {
        applyCommonParams(params);
        ReportEvent event = buildEventFromMap(params);
        if (event == null) {
            return;
        }
        uploader.enqueue(event);
    }

    public void setCommonParams(Map<String, String> commonParams) {
        this.commonParams = commonParams;
    }

    /**
     * Passed on to the uploader, which reads it when its next strategy fetch runs.
     */
    public void setExternalUrl(String url) {
        this.externalUrl = url;
        uploader.setExternalUrl(url);
    }
}
