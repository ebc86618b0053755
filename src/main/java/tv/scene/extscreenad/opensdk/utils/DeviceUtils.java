/*
 * Gathers device facts for ad requests: a local IP address, the active connection type code,
 * screen size in pixels, the app's version code, and whether the screen counts as large. Each
 * method reads from the system on every call, with no caching. Failures turn into defaults: "" for
 * the address and 0 for the connection type or version code.
 */
package tv.scene.extscreenad.opensdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts for ad requests. Connection types: 0 unknown, 1 ethernet, 2 wifi, 3 mobile.
 */
public class DeviceUtils {

    /** The first non-loopback address of the wanted family, or "". */
    public static String getIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error("getIpAddress: " + e);
        }
        return "";
    }

    public static int getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both give 0.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return 1;
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            case ConnectivityManager.TYPE_MOBILE:
                return 3;
            default:
                // Connected networks of any other type, such as Bluetooth, also report 0.
                return 0;
        }
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The host app's version code. */
    public static long getApkVersion(Context context) {
        PackageInfo info = AppUtils.packageInfo(context);
        // getLongVersionCode packs versionCodeMajor into the high 32 bits above versionCode.
        return info == null ? 0 : info.getLongVersionCode();
    }

    public static boolean isTablet(Context context) {
        // The mask isolates the size class, so both LARGE and XLARGE screens count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
