package com.sunrain.toolkit.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the toolkit's ThreadUtils (the utility library is not served). Both calls post to
 * the main looper, also when called on it, so a caller that re-posts itself does not recurse.
 */
public final class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static void runOnUiThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
