package logging;

import android.util.Log;

/** Logs of the signature check, HTTP-DNS and the report SDK: a message is the parts joined. */
public final class Logger {
    private Logger() {
    }

    public static boolean isLoggable() {
        return Log.isLoggable("HTTP2", Log.DEBUG);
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

    private static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
