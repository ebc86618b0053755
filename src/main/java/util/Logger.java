/*
 * Thin wrappers over android.util.Log that concatenate the varargs parts without separators; error
 * takes a ready-made message instead.
 */
package util;

import android.util.Log;

/** Logs of the HTTP stack: a message is the parts joined. */
public final class Logger {
    private Logger() {
    }

    public static void verbose(String tag, Object... parts) {
        Log.v(tag, join(parts));
    }

    public static void debug(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void warn(String tag, Throwable error, Object... parts) {
        Log.w(tag, join(parts), error);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Each part goes through StringBuilder.append, so join("id=", 5) gives "id=5", a null part
     * prints "null", and no parts give "".
     */
    private static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
