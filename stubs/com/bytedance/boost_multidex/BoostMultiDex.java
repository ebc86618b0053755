package com.bytedance.boost_multidex;

import android.content.Context;

/**
 * Stand-in for BoostMultiDex (not served). It speeds up multidex below API 21; on the platforms
 * this app runs on the runtime loads every dex itself, so install has nothing to do.
 */
public final class BoostMultiDex {
    private BoostMultiDex() {
    }

    public static Result install(Context context) {
        return new Result();
    }

    /** The library's dex-optimizing side process; this stand-in never starts one. */
    public static boolean isOptimizeProcess(String processName) {
        return processName != null && processName.endsWith(":boost_multidex");
    }
}
