package com.data.extanalysis;

import android.content.Context;

/**
 * Holds the application context of the analysis SDK and the switch between the debug and the
 * release upload address.
 */
public class MobAnalysisClient {

    private static Context context;

    private static boolean debugUrl;

    public static void init(Context appContext, boolean useDebugUrl) {
        context = appContext.getApplicationContext();
        debugUrl = useDebugUrl;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isDebugUrl() {
        return debugUrl;
    }
}
