/*
 * Resends the rows kept in the fail_report table one at a time. run loads the table into
 * pendingReports and sends the first row. Every reply then posts a message to a main-looper
 * Handler, which sends whatever is at the head of the list, so requests go out one after another.
 * A reply with code 200 removes the head and deletes matching rows from the table; each failure
 * waits 2 s, and three failures in a row drop the head. The chain stops when the list empties or
 * the device is offline, and run clears failed_data_state only when it finds nothing to send.
 */
package com.data.extanalysis.report.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.data.extanalysis.MobAnalysisClient;
import com.data.extanalysis.bean.AnalysisBaseBean;
import com.data.extanalysis.collectData.database.ReportDataStore;
import com.data.extanalysis.network.callback.IRequestManager;
import com.data.extanalysis.network.callback.RequestProxy;
import com.data.extanalysis.network.callback.RequestCallBack;
import com.data.extanalysis.network.okhttp.OkRequestManager;
import com.data.extanalysis.device.DeviceInfo;
import com.data.extanalysis.device.Logger;
import com.data.extanalysis.device.SharedStore;

import java.util.ArrayList;


public class FailedReportSender implements Runnable {

    private IRequestManager requestManager;

    /**
     * handleMessage runs on the main thread and ignores msg.what; any message sends the current
     * head.
     */
    private Handler handler;

    private Context context;

    /**
     * Shared by every row and reset to 3 when a row is sent or dropped.
     */
    private int retryCount = 3;

    private ArrayList<String> pendingReports;

    @SuppressLint("HandlerLeak")
    public FailedReportSender(Context context) {
        this.context = context;
        requestManager = new RequestProxy(new OkRequestManager());
        // 逐条发送剩余的失败数据
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // An empty or missing list sends nothing and schedules nothing, which ends the
                // chain.
                if (pendingReports != null && pendingReports.size() > 0) {
                    sendFailedReport(pendingReports.get(0));
                }
            }
        };

    }

    private void sendFailedReport(final String report) {
        try {
            if (!DeviceInfo.isNetworkConnected(MobAnalysisClient.getContext())) {
                Logger.logDebug("Network not Available , no report");
                // The drained rows go back to fail_report for a later run.
                for (String pending : pendingReports) {
                    ReportDataStore.getInstance().insertRecord("fail_report", pending);
                }
                return;
            }

            String url;
            if (MobAnalysisClient.isDebugUrl()) {
                url = "http://203.0.113.10:8080/api/v2/data";
            } else {
                url = "https://reports.example/api/v2/data";
            }
            Logger.logDebug("will report error data=" + report);
            requestManager.request(report, url, new RequestCallBack() {
                @Override
                public void requestFail(Exception e) {
                    // Example: the head fails three times, so the count goes 3→2→1→0, the head is
                    // dropped and the count is reset to 3 for the next row.
                    retryCount--;
                    if (retryCount <= 0) {
                        retryCount = 3;
                        if (pendingReports != null && pendingReports.size() > 0) {
                            pendingReports.remove(0);
                        }
                    }
                    handler.sendEmptyMessageDelayed(10002, 2000);
                }

                @Override
                public void requestSuccess(String response) {
                    AnalysisBaseBean baseBean = AnalysisBaseBean.fromReply(response);
                    // Only a parsed body with code 200 moves on; any other reply counts as a failed
                    // attempt.
                    if (baseBean != null && baseBean.getCode() == 200) {
                        retryCount = 3;
                        if (pendingReports != null && pendingReports.size() > 0) {
                            pendingReports.remove(0);
                        }
                        // Rows whose content matches this report are removed from fail_report.
                        ReportDataStore.getInstance().deleteLike("fail_report", "content", report);
                        // No delay follows a success, unlike the 2 s wait after a failure.
                        handler.sendEmptyMessage(10002);
                    } else {
                        requestFail(new Exception("report refused: " + response));
                    }
                }
            });
        } catch (Exception ignored) {
        }

    }

    @Override
    public void run() {
        try {
            pendingReports = ReportDataStore.getInstance().drainTable("fail_report", "content");
            if (pendingReports != null && pendingReports.size() > 0) {
                sendFailedReport(pendingReports.get(0));
            } else {
                Logger.logDebug("no failed data");
                SharedStore.getInstance(context).putBoolean("failed_data_state", false);
            }
        } catch (Exception ignored) {
        }

    }
}
