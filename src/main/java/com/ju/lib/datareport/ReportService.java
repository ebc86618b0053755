/*
 * Uploads stored crash rows (type 3) in the background, as long as the service is started with a
 * device id. Each start command posts a request to a HandlerThread. The handler groups crash rows
 * by app key, gets a strategy for each key from a cache or a fetch, posts each group to that
 * strategy's exception URL and deletes the group once posting returns. A partial wake lock is held
 * from creation to destruction, and the service stops itself when no further request is queued.
 */
package com.ju.lib.datareport;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.Logger;

public class ReportService extends Service {

    private PowerManager.WakeLock wakeLock;

    /**
     * Strategies cached by app key for the service's lifetime; read and written only on the worker
     * thread.
     */
    private Map<String, ReportStrategy> strategies = new HashMap<>();

    private HandlerThread workerThread;
    private Handler workerHandler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("ReportService", "ReportService onCreate");
        workerThread = new HandlerThread("REPORT", Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper(), messageCallback);
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.ju.crash.wakelock");
        // Not reference counted, so the single release in onDestroy frees it.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
    }

    @Override
    public void onDestroy() {
        Logger.debug("ReportService", "ReportService onDestroy");
        // Quitting the looper drops any queued requests.
        workerThread.quit();
        wakeLock.release();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String deviceId = null;
        String version = null;
        String externalStrategyUrl = null;
        if (null != intent) {
            deviceId = intent.getStringExtra("device_id");
            version = intent.getStringExtra("version");
            externalStrategyUrl = intent.getStringExtra("external_strategy_url");
        }

        Logger.debug("ReportService", "deviceId = " + deviceId + ", version = " + version + ", externalStrategyUrl = " + externalStrategyUrl);
        // Without a device id nothing is posted, and the service stops.
        if (TextUtils.isEmpty(deviceId)) {
            stopSelf();
        } else {
            workerHandler.obtainMessage(1, new ReportRequest(deviceId, version, externalStrategyUrl)).sendToTarget();
        }
        super.onStartCommand(intent, flags, startId);
        // If the process is killed, the system restarts the service with the last delivered
        // intent, so the upload is tried again.
        return START_REDELIVER_INTENT;
    }

    private Handler.Callback messageCallback = new Handler.Callback() {
        // A fetched strategy is stored even when it is null, and get then returns null again, so a
        // null result is fetched anew the next time. The cache is keyed only on app key, so later
        // device id or version values do not refresh it.
        private ReportStrategy getOrCreateStrategy(String deviceId, String key, String version, String strategyUrlExternal) {
            ReportStrategy strategy;
            strategy = strategies.get(key);
            if (null == strategy) {
                strategy = new StrategyFetcher(getApplicationContext(), key, deviceId, version)
                        .setStrategyUrl(strategyUrlExternal)
                        .fetch();
                strategies.put(key, strategy);
            }
            return strategy;
        }

        // Example: rows with keys A, B, A give {A: [row1, row3], B: [row2]}; order within a group
        // follows the input.
        private Map<String, List<ReportBean>> groupByAppKey(List<ReportBean> crashes) {
            if (null == crashes || crashes.isEmpty()) {
                return Collections.emptyMap();
            }
            Map<String, List<ReportBean>> partitions = new HashMap<>();
            for (ReportBean bean : crashes) {
                List<ReportBean> partition = partitions.get(bean.getAppKey());
                if (null == partition) {
                    partition = new ArrayList<>();
                    partitions.put(bean.getAppKey(), partition);
                }
                partition.add(bean);
            }
            return partitions;
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Clears the other queued requests so that one pass serves all of them; the
                    // values carried by this message are the ones used.
                    workerHandler.removeMessages(1);
                    ReportRequest request = (ReportRequest) msg.obj;
                    String deviceId = request.deviceId;
                    String version = request.version;
                    String externalStrategyUrl = request.externalStrategyUrl;

                    Logger.debug("ReportService", "handleMessage strategyUrlExternal = " + externalStrategyUrl);
                    final ReportDatabase database = ReportDatabase.getInstance(getApplicationContext());
                    // type 3: crash reports
                    List<ReportBean> crashes = database.queryByType(3);
                    Logger.debug("ReportService", "crash list = " + crashes);
                    Map<String, List<ReportBean>> partitions = groupByAppKey(crashes);
                    for (Map.Entry<String, List<ReportBean>> entry : partitions.entrySet()) {
                        final String key = entry.getKey();
                        Logger.debug("ReportService", "key = " + key);
                        ReportStrategy strategy = getOrCreateStrategy(deviceId, key, version, externalStrategyUrl);
                        if (null == strategy || null == strategy.getException() || TextUtils.isEmpty(strategy.getException().getUrl())) {
                            Logger.debug("ReportService", "strategy = " + strategy);
                            // Leaves the whole loop, so keys not yet reached wait for a later
                            // start.
                            break;
                        }
                        ReportPoster poster = new ReportPoster(strategy);
                        try {
                            final List<ReportBean> beans = entry.getValue();
                            String url = strategy.getException().getUrl();
                            poster.upload(url, beans);
                            // Rows are deleted only after the upload returns; on an exception they
                            // remain for the next pass.
                            database.deleteAll(beans);
                        } catch (Exception e) {
                            Logger.error("ReportService", e, "post log error! ");
                        }
                    }

                    // A request posted during the pass keeps the service running for another pass.
                    if (!workerHandler.hasMessages(1)) {
                        Logger.debug("ReportService", "stop service! ");
                        stopSelf();
                    } else {
                        Logger.debug("ReportService", "crash message loop! ");
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * Carries the start extras to the worker thread.
     */
    private static final class ReportRequest {
        final String deviceId;
        final String version;
        String externalStrategyUrl=null;

        public ReportRequest(String deviceId, String version,String strategyUrl) {
            this.deviceId = deviceId;
            this.version = version;
            this.externalStrategyUrl = strategyUrl;
        }
    }


}
