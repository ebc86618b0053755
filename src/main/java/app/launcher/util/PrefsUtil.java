package app.launcher.util;

import android.content.Context;

/**
 * Reads the account preferences.
 */
public class PrefsUtil {
    /**
     * @return the value stored under key, or defaultValue when there is none
     */
    public static Object getPreference(Context context, String key, Object defaultValue) {
        Object value = context.getSharedPreferences("account", Context.MODE_PRIVATE).getAll().get(key);
        return value != null ? value : defaultValue;
    }
}
