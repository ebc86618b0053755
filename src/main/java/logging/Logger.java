/*
 * Static helpers that write to android.util.Log under a tag, either with a ready message or with
 * parts joined into one.
 */
package logging;

import android.util.Log;

/**
 * Logs a message made of the given parts under a tag.
 */
public class Logger {

    /**
     * Returns true on every call, so callers that check it always go on to log.
     */
    public static boolean isLoggable() {
        return true;
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void info(String tag, Object... parts) {
        Log.i(tag, join(parts));
    }

    public static void warn(String tag, Object... parts) {
        Log.w(tag, join(parts));
    }

    /**
     * Package-private so LogUtil in the same package can reuse it; parts are appended with no
     * separator and a null part becomes "null".
     */
    static String join(Object... parts) {
        StringBuilder message = new StringBuilder();
        for (Object part : parts) {
            message.append(part);
        }
        return message.toString();
    }
}
