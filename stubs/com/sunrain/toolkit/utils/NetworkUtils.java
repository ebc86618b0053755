package com.sunrain.toolkit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sunrain.toolkit.utils.thread.Executors;

/**
 * Stand-in for the toolkit's NetworkUtils (the utility library is not served): whether a connected
 * network is active, checked off the main thread and answered on it.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    @SuppressWarnings("deprecation")
    public static boolean isAvailable() {
        ConnectivityManager cm = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void isAvailableAsync(Utils.Consumer<Boolean> consumer) {
        Executors.get().execute(() -> {
            boolean available = isAvailable();
            ThreadUtils.runOnUiThread(() -> consumer.accept(available));
        });
    }
}
