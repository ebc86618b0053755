package com.sunrain.toolkit.utils.log;

import android.util.Log;

/**
 * Stand-in for the toolkit's log facade (the utility library is not served). The plain calls are
 * for callers that check DEBUG first; the ones ending in F always log.
 */
public final class L {
    private static final String TAG = "ES";

    public static boolean DEBUG = false;

    private L() {
    }

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }

    public static void logI(String msg) {
        Log.i(TAG, msg);
    }

    public static void logW(String msg) {
        Log.w(TAG, msg);
    }

    public static void logIF(String msg) {
        Log.i(TAG, msg);
    }

    public static void logWF(String msg) {
        Log.w(TAG, msg);
    }

    public static void logEF(String msg) {
        Log.e(TAG, msg);
    }
}
