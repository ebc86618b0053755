/*
 * Logs through android.util.Log with the caller's tag, though isLoggable checks only the fixed
 * PlayerManager tag.
 */
package dradelor.sdk.support.player.manager.log;

import android.util.Log;

/**
 * Player log, over android.util.Log.
 */
public class PLog {

    public static boolean isLoggable(int level) {
        return Log.isLoggable("PlayerManager", level);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
