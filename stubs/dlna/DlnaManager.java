package dlna;

import android.content.Context;

import dradelor.sdk.support.args.EsMap;

/**
 * Stand-in for the DLNA receiver (it talks to devices on the network, which is not rebuilt here): it
 * keeps whether the receiver runs and what it announces.
 */
public final class DlnaManager {
    private static EsMap announced;

    private DlnaManager() {
    }

    public static synchronized void init(Context context, EsMap config) {
        announced = config;
    }

    public static synchronized void release() {
        announced = null;
    }

    public static synchronized boolean isRunning() {
        return announced != null;
    }
}
