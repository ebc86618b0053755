package network;

import com.sunrain.toolkit.utils.NetworkUtils;

/**
 * Network checks for callers off the main thread.
 */
public final class NetworkUtils2 {
    private NetworkUtils2() {
    }

    /** Whether a connected network is active; may block. */
    public static boolean isAvailable() {
        return NetworkUtils.isAvailable();
    }
}
