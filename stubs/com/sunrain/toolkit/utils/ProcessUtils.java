package com.sunrain.toolkit.utils;

import android.app.Application;

/**
 * Stand-in for the toolkit's ProcessUtils (the utility library is not served).
 */
public final class ProcessUtils {
    private ProcessUtils() {
    }

    public static String getCurrentProcessName() {
        return Application.getProcessName();
    }
}
