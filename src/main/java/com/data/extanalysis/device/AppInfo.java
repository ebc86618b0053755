/*
 * Returns the package name of the context it is given.
 */
package com.data.extanalysis.device;

import android.content.Context;

public class AppInfo {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
