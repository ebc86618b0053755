/*
 * Static helpers that join any number of parts into one message and write it to android.util.Log
 * at debug, info, warn or error level under the given tag.
 */
package log;

import android.util.Log;

/**
 * Logs a message made of the given parts under a tag.
 */
public class Logger {

    public static void debug(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void info(String tag, Object... parts) {
        Log.i(tag, join(parts));
    }

    public static void warn(String tag, Object... parts) {
        Log.w(tag, join(parts));
    }

    public static void error(String tag, Throwable error, Object... parts) {
        Log.e(tag, join(parts), error);
    }

    /**
     * String.valueOf turns a null message into the text "null", so an exception without a message
     * still logs.
     */
    public static void logException(String tag, Throwable error) {
        Log.e(tag, String.valueOf(error.getMessage()), error);
    }

    /**
     * Appends each part with StringBuilder.append, so parts run together with no separator and a
     * null part becomes "null"; for example, the parts "id=" and 7 give "id=7".
     */
    private static String join(Object... parts) {
        StringBuilder message = new StringBuilder();
        for (Object part : parts) {
            message.append(part);
        }
        return message.toString();
    }
}
