/*
 * Uploads every stored event of one type as a single batch. run reads the reportType table, wraps
 * the rows in a fastjson JSONArray, passes the array's text through JsonUtil.toJson into
 * reportJson and calls sendReport. A transport failure is retried through a main-looper Handler
 * after 2 s, for at most three attempts. The last failure, a reply without code 200, or being
 * offline stores the whole batch as one fail_report row and sets failed_data_state.
 * callback.onSuccess runs only when the table was empty or the server answered with code 200.
 */
package com.data.extanalysis.report.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.data.extanalysis.MobAnalysisClient;
import com.data.extanalysis.bean.AnalysisBaseBean;
import com.data.extanalysis.collectData.database.ReportDataStore;
import com.data.extanalysis.network.callback.IRequestManager;
import com.data.extanalysis.network.callback.ReportDbDataCallBack;
import com.data.extanalysis.network.callback.RequestProxy;
import com.data.extanalysis.network.callback.RequestCallBack;
import com.data.extanalysis.network.okhttp.OkRequestManager;
import com.data.extanalysis.device.DeviceInfo;
import com.data.extanalysis.device.Logger;
import com.data.extanalysis.device.SharedStore;
import com.data.extanalysis.util.json.JsonUtil;

import java.util.ArrayList;

import com.alibaba.fastjson.JSONArray;

public class ReportTask implements Runnable {

    /**
     * Name of the table whose rows form the batch.
     */
    private String reportType;

    private String reportKey;

    /**
     * Set once in run and sent unchanged on every attempt.
     */
    private String reportJson;

    private IRequestManager requestManager;

    private Handler handler;

    /**
     * Counts transport failures only; a non-200 reply saves the batch at once without retrying.
     */
    private int retryCount = 3;

    private Context context;

    /**
     * May be null; never called when the batch is saved as failed.
     */
    private ReportDbDataCallBack callback;

    @SuppressLint("HandlerLeak")
    public ReportTask(Context context, String reportType, ReportDbDataCallBack callBack) {
        this.reportType = reportType;
        this.reportKey = reportKey;
        this.callback = callBack;
        this.context = context;
        requestManager = new RequestProxy(new OkRequestManager());
        // 失败后延迟重试上报
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Logger.logDebug("will report " + retryCount);
                sendReport();
            }
        };
    }

    private void saveFailedReports() {
        try {
            long id = ReportDataStore.getInstance().insertRecord("fail_report", reportJson);
            Logger.logDebug("the fail id==" + id);
            // Only a positive id, taken as a stored row, sets failed_data_state.
            if (id > 0) {
                SharedStore.getInstance(context).putBoolean("failed_data_state", true);
            }
        } catch (Exception ignored) {
        }
    }

    private void sendReport() {
        try {
            // When offline the attempt ends here: no retry is scheduled, the batch is saved as
            // failed and the callback is never called.
            if (!DeviceInfo.isNetworkConnected(MobAnalysisClient.getContext())) {
                Logger.logDebug("Network not Available , no report");
                saveFailedReports();
                return;
            }
            String url;
            if (MobAnalysisClient.isDebugUrl()) {
                url = "http://203.0.113.10:8080/api/v2/data";
            } else {
                url = "https://reports.example/api/v2/data";
            }
            requestManager.request(reportJson, url, new RequestCallBack() {
                @Override
                public void requestFail(Exception e) {
                    retryCount--;
                    // Example: the first two failures move the count 3→2 and 2→1, and each
                    // schedules a resend; the third failure reaches 0 and saves the batch.
                    if (retryCount > 0) {
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(10001, 2000);
                        }
                    } else {
                        saveFailedReports();
                        if (handler == null) {
                            handler = null;
                        }
                    }
                }

                @Override
                public void requestSuccess(String response) {
                    AnalysisBaseBean baseBean = AnalysisBaseBean.fromReply(response);
                    if (baseBean == null || baseBean.getCode() != 200) {
                        saveFailedReports();
                    } else {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                    // Once any reply arrives the handler is dropped, so this task schedules no
                    // further resends.
                    if (handler != null) {
                        handler = null;
                    }
                }
            });
        } catch (Exception ignored) {
        }

    }

    @Override
    public void run() {
        try {
            ArrayList<String> list = ReportDataStore.getInstance().drainTable(reportType, "content");
            // An empty table is reported to the callback as success.
            if (list == null || list.size() == 0) {
                if (callback != null) {
                    callback.onSuccess();
                }
                return;
            }
            // Cleared before sending, whatever the upload's outcome.
            SharedStore.getInstance(context).putBoolean("has_report_event", false);
            JSONArray array = new JSONArray();
            for (String json : list) {
                // Each row is added as a string, so the array holds JSON text: a row {"a":1}
                // becomes the element "{\"a\":1}".
                array.add(json);
            }
            String arrayJson = array.toJSONString();
            Logger.logDebug("the array =" + arrayJson);
            reportJson = JsonUtil.toJson(arrayJson);
            // An empty conversion result ends the run with no request and no callback.
            if (TextUtils.isEmpty(reportJson)) {
                return;
            }
            sendReport();
        } catch (Exception ignored) {
        }

    }
}
