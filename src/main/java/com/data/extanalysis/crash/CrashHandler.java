/*
 * Installs a process-wide uncaught-exception handler that reports each crash as an
 * "anomaly_detection" event, then passes the crash on to the handler that was installed before it.
 * init stores the context in a static field and builds an instance whose constructor captures the
 * previous default handler and registers itself. CrashModelFactory later reads getAppContext to
 * pick the app's own stack frame, so init must run first. Reporting turns a CrashModel's class
 * name and full stack trace into JSON for MobManager, and every failure along the way is swallowed
 * so the chained handler still runs.
 */
package com.data.extanalysis.crash;

import android.content.Context;

import com.data.extanalysis.MobManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;

    private static Context appContext;

    private static CrashHandler instance;

    /**
     * The previous handler must be read before this one is registered; in the other order
     * defaultHandler would be this instance and uncaughtException would call itself.
     */
    private CrashHandler() {
        //获取系统默认的异常处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //将当前类作为异常处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static Context getAppContext() {
        if (appContext == null) {
            throw new NullPointerException("Please call init method in Application onCreate");
        }
        return appContext;
    }

    /**
     * Each call replaces appContext and instance and registers one more instance in front of the
     * current default handler.
     */
    public static CrashHandler init(Context context, boolean debug) {

        appContext = context;
        instance = new CrashHandler();
        return instance;
    }

    /**
     * True means reported; a null throwable counts as handled, and one without a localized
     * message is not reported.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return true;
        }

        if (ex.getLocalizedMessage() == null) {
            return false;
        }

        reportCrash(ex);
        return true;
    }

    /**
     * 上报crash的数据埋点
     */
    private void reportCrash(Throwable ex) {
        try {
            CrashModel crashModel = CrashModelFactory.buildModel(ex);
            String content = null;
            if (crashModel == null) {
                return;
            } else {
                JSONObject eventJsonObj = new JSONObject();
                try {
                    // JSONObject.put with a null value removes the key, so a model without a
                    // crash-site frame yields the content "{}".
                    eventJsonObj.put("activity_class_name", crashModel.getClassName());
                    eventJsonObj.put("error_msg", crashModel.getFullException());
                } catch (JSONException e) {
                }
                content = eventJsonObj.toString();
            }
            MobManager.getInstance().addReportData("anomaly_detection", content);
        } catch (Exception e) {

        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            handleException(e);
            if (defaultHandler != null) {
                // The earlier handler still runs (and ends the process, as without this one).
                defaultHandler.uncaughtException(t, e);
            }
        } catch (Exception ee) {

        }

    }
}
