/*
 * Forwards error, debug and info logging to JhkLog under the fixed tag "SdkLog", passing the
 * varargs through unchanged.
 */
package sdk.pay;

import app.log.JhkLog;

public class SdkLogger {

    public static void logError(Throwable tr, Object... objs) {
        JhkLog.printWithCause("SdkLog", tr, objs);
    }

    public static void logDebug(Object... objs) {
        JhkLog.logChunked("SdkLog", objs);
    }

    public static void logInfo(Object... objs) {
        JhkLog.logIfEnabled("SdkLog", objs);
    }

}
