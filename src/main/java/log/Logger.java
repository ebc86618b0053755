package log;

import android.util.Log;

/** Logs of the interceptors and the report SDK: a message is the parts joined. */
public final class Logger {
    private Logger() {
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

    public static void error(String tag, Throwable error, Object... parts) {
        Log.e(tag, join(parts), error);
    }

    public static void logException(String tag, Throwable error) {
        Log.e(tag, String.valueOf(error), error);
    }

    private static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
