package app.log;

import android.util.Log;

/** Logs of the domain list: a message is the parts joined. */
public final class Logger {
    private Logger() {
    }

    public static boolean isDebugEnabled() {
        return Log.isLoggable("DynamicAddress", Log.DEBUG);
    }

    public static void debug(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void info(String tag, Object... parts) {
        Log.i(tag, join(parts));
    }

    /** A Throwable as the last part is logged with its stack. */
    public static void error(String tag, Object... parts) {
        Object last = parts.length > 0 ? parts[parts.length - 1] : null;
        Log.e(tag, join(parts), last instanceof Throwable ? (Throwable) last : null);
    }

    static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
