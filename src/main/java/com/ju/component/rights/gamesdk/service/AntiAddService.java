package com.ju.component.rights.gamesdk.service;

import app.pay.api.PayApi;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.format.Time;

import sdk.pay.AnalyticsReporter;
import sdk.pay.PayUtils;

import trade.model.GroupList;

import com.ju.component.rights.gamesdk.activity.ReminderActivity;

import java.util.HashMap;

import com.data.extanalysis.report.task.ThreadPoolManager;

/**
 * Outside the restricted hours it loads the remaining-time config in the background. Inside them
 * it shows the minor warning and stops itself.
 */
public class AntiAddService extends Service {
    private String minorWarningText = "您尚未满18岁，还是祖国的花朵，根据要求，每日22:00-8:00不可使用游戏哟，快去好好学习，健康成长吧~";
    private String limitWarningText = "亲爱的游戏用户，您尚未满18周岁，今日使用游戏时长已达1.5小时上限了，注意休息哟~";
    private boolean busy = false;
    /**
     * With startHour 22 and endHour 8 the window wraps past midnight, so isAllowedNow takes its
     * second branch. For example, 23:00 and 07:59 are blocked, while 08:00 is allowed.
     */
    private int startHour = 22;
    private int endHour = 8;
    private int reportIntervalSeconds = 60;
    private long lastCheckTime = -1;
    private GroupList.GroupItem.GroupDetail config;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // load the configuration in the background
                case 101:
                    loadConfig();
                    break;
                // configuration received
                case 103:
                    final GroupList.GroupItem.GroupDetail detail = config;
                    busy = false;
                    // No play time left today shows the limit warning; otherwise the usage loop
                    // runs until the reloaded config says the limit is reached.
                    if (detail != null && detail.getLeftTime() <= 0) {
                        showReminder(limitWarningText);
                    } else if (!handler.hasMessages(104)) {
                        handler.sendEmptyMessageDelayed(104, reportIntervalSeconds * 1000);
                    }
                    break;
                // inside the restricted hours
                case 102:
                    busy = false;
                    showReminder(minorWarningText);
                    break;
                // periodic usage report
                case 104:
                    scheduleUsageCheck();
                    break;
            }
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a Service context. The
     * service stops right after launching the reminder.
     */
    private void showReminder(String text) {
        Intent intent = new Intent();
        intent.setClass(this, ReminderActivity.class);
        intent.putExtra("reminder", text);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        busy = false;
    }

    @Override
    public void onDestroy() {
        // The usage loop ends with the service.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!busy) {
            busy = true;
            // Both outcomes go through the handler, so loading and the reminder run on the thread
            // the handler was created on.
            if (isAllowedNow()) {
                handler.sendEmptyMessage(101);
            } else {
                handler.sendEmptyMessage(102);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    // Returns false while the current hour lies in the restricted period, which may wrap past midnight.
    private boolean isAllowedNow() {
        Time time = new Time();
        time.setToNow();
        int hour = time.hour;
        // If startHour equals endHour, the else branch matches every hour, so play is never
        // allowed.
        if (endHour > startHour) {
            if (hour >= startHour && hour < endHour) {
                return false;
            }
        } else {
            if (hour >= startHour || hour < endHour) {
                return false;
            }
        }
        return true;
    }

    private void loadConfig() {
        ThreadPoolManager.getInstance()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        // This is fetched on a pool thread, and the result is handed back to the
                        // handler through message 103.
                        config = PayApi.getInstance().queryLeftTime();
                        handler.sendEmptyMessage(103);
                    }
                });
    }

    private void scheduleUsageCheck() {
        // Reporting and rescheduling happen only while the app is in the foreground and the screen
        // unlocked. Once it is not, the chain of 104 messages stops.
        if (!PayUtils.isAppInBackgroundOrLocked()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("eventcode", "400001");
            params.put("packageName", PayUtils.getAppPackageName());
            params.put("duration", String.valueOf(reportIntervalSeconds));
            AnalyticsReporter.getInstance().reportEvent(params);
            // Any pending check is cleared, so at most one is queued at a time.
            if (handler.hasMessages(104)) {
                handler.removeMessages(104);
            }
            // The delay is in milliseconds, so 60 * 1000 = 60 000 ms.
            handler.sendEmptyMessageDelayed(104, reportIntervalSeconds * 1000);
            // The reloaded config tells whether today's limit has been reached.
            loadConfig();
        }
    }
}
