/*
 * Joins varargs parts into one string and writes it to Android's info log, splitting anything over
 * 3072 characters into successive entries. The public methods share buildMessage and the same
 * chunking loop; printWithCause also attaches a throwable, and logIfEnabled writes only when the
 * flag read at class load is set.
 */
package app.log;

import android.util.Log;

/**
 * Lightweight logging helper with optional cause.
 */
public final class JhkLog {
    private static final int CHUNK_LIMIT = 3072;
    /**
     * Read once at class initialization; nothing in this class updates it afterwards.
     */
    private static boolean enabled = Log.isLoggable("JHK", Log.DEBUG);
    private static final String DEF_TAG = "JHK";

    /**
     * Delimiters are appended once as a prefix, not between parts, so parts ("a", 1) with "|" give
     * "|a1"; null or empty parts yield null and callers then log nothing.
     */
    private static String buildMessage(Object[] parts, String... delimiters) {
        try {
            if (parts == null || parts.length == 0) return null;
            StringBuilder sb = new StringBuilder();
            if (delimiters != null) {
                for (String d : delimiters) sb.append(d);
            }
            for (Object o : parts) sb.append(o);
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(DEF_TAG, "error--->>" + e.getMessage());
            return null;
        }
    }

    public static void printWithCause(String tag, Throwable cause, Object... parts) {
        String msg = buildMessage(parts, "|");
        if (msg == null) return;
        // For a 7000-character message the loop writes 3072, then 3072, leaving 856 characters for
        // the last chunk entry.
        if (msg.length() > CHUNK_LIMIT) {
            int remain = msg.length();
            while (remain > CHUNK_LIMIT) {
                Log.i(tag, msg.substring(0, CHUNK_LIMIT));
                msg = msg.substring(CHUNK_LIMIT);
                remain = msg.length();
            }
            if (remain > 0) Log.i(tag, msg);
            msg = "";
        }
        // After chunking msg is empty, so the cause goes out on its own entry; a short message
        // carries the cause directly.
        Log.i(tag, msg, cause);
    }

    public static void logIfEnabled(String tag, Object... parts) {
        if (!enabled) return;
        String msg = buildMessage(parts, "|");
        if (msg == null) return;
        if (msg.length() > CHUNK_LIMIT) {
            int remain = msg.length();
            while (remain > CHUNK_LIMIT) {
                Log.i(tag, msg.substring(0, CHUNK_LIMIT));
                msg = msg.substring(CHUNK_LIMIT);
                remain = msg.length();
            }
            if (remain <= 0) return;
        }
        Log.i(tag, msg);
    }

    public static void logChunked(String tag, Object... parts) {
        String msg = buildMessage(parts, "|");
        if (msg == null) return;
        if (msg.length() > CHUNK_LIMIT) {
            int remain = msg.length();
            while (remain > CHUNK_LIMIT) {
                Log.i(tag, msg.substring(0, CHUNK_LIMIT));
                msg = msg.substring(CHUNK_LIMIT);
                remain = msg.length();
            }
            if (remain <= 0) return;
        }
        Log.i(tag, msg);
    }
}
