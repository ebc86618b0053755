/*
 * Reads the host app's label, package name and versionName through the Context's PackageManager;
 * packageInfo is package-private so that DeviceUtils can reuse it, and it returns null instead of
 * throwing when the lookup fails.
 */
package tv.scene.extscreenad.opensdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The host app's name, package and version.
 */
public class AppUtils {

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        // An empty string stands for an unavailable package lookup.
        return info == null ? "" : info.versionName;
    }

    static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 ask for the basic PackageInfo only.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
