/*
 * Routes account log calls to JhkLog under one fixed tag: errors go out with their cause, info
 * always, and debug only when JhkLog's debug flag is set.
 */
package app.log;

/**
 * Logger utility for account-related operations.
 */
public class AccountLogger {

    private static final String TAG = "AccountLog";

    public static void logError(Throwable cause, Object... parts) {
        JhkLog.printWithCause(TAG, cause, parts);
    }

    public static void logInfo(Object... parts) {
        JhkLog.logChunked(TAG, parts);
    }

    public static void logDebug(Object... parts) {
        JhkLog.logIfEnabled(TAG, parts);
    }
}
