package tv.scene.extscreenad.opensdk.utils;

import android.util.Log;

/**
 * The ad SDK's log; debug lines only when the SDK was started in debug mode.
 */
public class LogUtils {

    private static final String TAG = "ExtScreenAd";
    public static boolean debug;

    public static void debug(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
