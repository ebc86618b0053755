/*
 * Builds app start, app end and page-view events from activity lifecycle callbacks and sends them
 * through AutoTrackAPI. When an activity starts, is the first launcher entry, and no previous page
 * or app start is recorded, the start counts as an app start. Any pending start and end times in
 * SharedStore then give an app_end event, and the new start is stored and reported as app_start.
 * Every other start sends app_view_screen with the name and on-screen time of the last paused
 * activity. All of this state lives in static fields shared by the callbacks.
 */
package selraro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.data.extanalysis.MobAnalysisClient;
import com.data.extanalysis.device.AppInfo;
import com.data.extanalysis.device.SharedStore;
import com.data.extanalysis.device.Logger;

import androidx.annotation.Keep;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoTrackData {


    /**
     * SimpleDateFormat keeps mutable state; mergeJson formats under a lock on it.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.CHINA
    );
    /**
     * Canonical class names that trackAppViewScreen skips.
     */
    private static List<String> ignoredActivities = new ArrayList<>();
    static long pageEndTime = 0;
    /**
     * Zero means no app start has been recorded since the last activity destroy.
     */
    static long appStartTime = 0;
    static long pageStartTime = 0;
    /**
     * Pause time minus start time of the last paused activity, for example a start at 10000 ms and
     * a pause at 13500 ms give 3500 ms.
     */
    static long previousDuration = 0;
    /**
     * Null after any destroy; together with a zero appStartTime it lets a launcher start count as
     * an app start.
     */
    static String previousActivity = null;

    /**
     * The returned map holds only os_version and cannot be modified.
     */
    public static Map<String, Object> getDeviceInfo(Context context) {
        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("os_version", Build.VERSION.RELEASE);

        return Collections.unmodifiableMap(deviceInfo);
    }

    public static void init(Application application) { }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void registerLifecycleCallbacks(Application application) {
        application
                .registerActivityLifecycleCallbacks(
                        new Application.ActivityLifecycleCallbacks() {
                            @Override
                            public void onActivityCreated(
                                    Activity activity,
                                    Bundle savedInstanceState
                            ) {
                            }

                            @Override
                            public void onActivityStarted(Activity activity) {
                                handleActivityStart(activity);
                            }

                            @Override
                            public void onActivityResumed(Activity activity) {

                            }

                            @Override
                            public void onActivityPaused(Activity activity) {
                                // On a switch from A to B, A pauses before B starts, so B's
                                // page-view event carries A's name and duration.
                                recordPageLeave(activity);
                            }

                            @Override
                            public void onActivityStopped(Activity activity) {
                                // Each stop overwrites the stored end time, so the last stop
                                // before the app goes away marks the session end.
                                recordAppEnd(activity);
                            }

                            @Override
                            public void onActivitySaveInstanceState(
                                    Activity activity, Bundle outState
                            ) {

                            }

                            @Override
                            public void onActivityDestroyed(Activity activity) {

                                Logger.logDebug(
                                        "this activity is Destroyed," +
                                                activity.getClass().getCanonicalName()
                                );
                                // Any destroyed activity resets both values, so the next launcher
                                // start is reported as a new app start.
                                appStartTime = 0;
                                previousActivity = null;
                            }
                        }
                );
    }

    /**
     * Copies every key of source into dest, overwriting keys that already exist. Date values
     * become "yyyy-MM-dd HH:mm:ss" strings, and other values are copied as they are.
     */
    public static void mergeJson(JSONObject source, JSONObject dest) throws JSONException {
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = source.get(key);
            if (value instanceof Date) {
                synchronized (DATE_FORMAT) {
                    dest.put(key, DATE_FORMAT.format((Date) value));
                }
            } else {
                dest.put(key, value);
            }
        }
    }

    private static void recordPageLeave(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            pageEndTime = System.currentTimeMillis();
            previousActivity = activity.getClass().getCanonicalName();
            previousDuration = pageEndTime - pageStartTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void handleActivityStart(Activity activity) {
        if (activity == null) {
            return;
        }

        try {
            Logger.logDebug(
                    "appStartTime :" + appStartTime
            );
            pageStartTime = System.currentTimeMillis();
            if (isLauncherActivity(activity) && TextUtils.isEmpty(previousActivity) &&
                    appStartTime == 0
            ) {
                Logger.logDebug(
                        "this activity is ACTION_MAIN && CATEGORY_LAUNCHER, so application is start."
                );
                long lastStartTime = SharedStore.getInstance(MobAnalysisClient.getContext()).getLong("app_start", 0);
                long lastEndTime = SharedStore.getInstance(MobAnalysisClient.getContext()).getLong("app_end", 0);

                Logger.logDebug("this aEndTime :" + lastEndTime);
                Logger.logDebug("this aStaTime :" + lastStartTime);

                // For example, a stored start of 1000 and an end of 61000 give 60000 ms. An end
                // reset to 0 gives a negative value, so no event is sent.
                long appDuration = lastEndTime - lastStartTime;
                if (appDuration > 0) {
                    JSONObject properties = new JSONObject();
                    properties.put("app_start", DATE_FORMAT.format(lastStartTime));
                    properties.put("app_end", DATE_FORMAT.format(lastEndTime));
                    properties.put("duration", appDuration);
                    // Cleared before reporting so that the same start and end pair is never sent
                    // twice.
                    SharedStore.getInstance(MobAnalysisClient.getContext()).putLong("app_end", 0);
                    AutoTrackAPI.getInstance().track("app_end", properties);
                }

                // Reuses the page start time, so the app start and the launcher page share one
                // timestamp.
                appStartTime = pageStartTime;
                SharedStore.getInstance(MobAnalysisClient.getContext()).putLong(
                        "app_start", appStartTime
                );
                JSONObject properties = new JSONObject();
                properties.put("activity", activity.getClass().getCanonicalName());
                properties.put("eventTime", DATE_FORMAT.format(System.currentTimeMillis()));

                // The launcher activity gets app_start here instead of a page-view event.
                AutoTrackAPI.getInstance().track("app_start", properties);
            } else {
                Logger.logDebug(
                        "this activity is Page."
                );
                trackAppViewScreen(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void recordAppEnd(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            SharedStore.getInstance(MobAnalysisClient.getContext()).putLong(
                    "app_end", System.currentTimeMillis()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isLauncherActivity(Activity activity) {
        boolean isLauncherActivity = false;
        Context context = activity.getApplicationContext();
        PackageInfo packageInfo = null;
        try {
            packageInfo = context
                    .getPackageManager()
                    .getPackageInfo(AppInfo.getPackageName(context), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package cannot be looked up, the activity is treated as not a launcher.
        if (packageInfo == null) {
            return isLauncherActivity;
        }

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageInfo.packageName);

        List<ResolveInfo> resolveInfos = context
                .getPackageManager()
                .queryIntentActivities(intent, 0);

        // Only the first launcher entry is compared
        ResolveInfo info = resolveInfos.isEmpty() ? null : resolveInfos.get(0);
        if (info != null) {
            ActivityInfo actInfo = info.activityInfo;
            String className = actInfo.name;
            // Matches only when the canonical class name equals the manifest's class name for that
            // entry.
            if (activity.getClass().getCanonicalName().equals(className)) {
                isLauncherActivity = true;
            }
        }

        return isLauncherActivity;
    }

    /**
     * 记录页面浏览数据，{@link AutoTrackData#ignoredActivities} 中的页面除外
     *
     * @param activity 页面对象Activity
     */
    @Keep
    private static void trackAppViewScreen(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            if (ignoredActivities.contains(activity.getClass().getCanonicalName())) {
                return;
            }
            JSONObject properties = new JSONObject();
            properties.put("activity", activity.getClass().getCanonicalName());
            properties.put("eventTime", DATE_FORMAT.format(System.currentTimeMillis()));
            // When there is no previous activity the value is null, and org.json's put then leaves
            // the key out.
            properties.put("perv_activity", previousActivity);
            properties.put("perv_duration", previousDuration);

            AutoTrackAPI.getInstance().track("app_view_screen", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
