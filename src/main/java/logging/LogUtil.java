package logging;

import android.util.Log;

/**
 * Static logging calls, the same as Logger's.
 */
public class LogUtil {

    public static void debug(String tag, Object... parts) {
        Logger.debug(tag, parts);
    }

    public static void error(String tag, Throwable error, Object... parts) {
        Log.e(tag, Logger.join(parts), error);
    }
}
