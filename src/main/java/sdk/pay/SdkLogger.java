package sdk.pay;

import log.LogUtil;

public class SdkLogger {

    public static void logError(Throwable tr, Object... objs) {
        LogUtil.printWithCause("SdkLog", tr, objs);
    }

    public static void logDebug(Object... objs) {
        LogUtil.logChunked("SdkLog", objs);
    }

    public static void logInfo(Object... objs) {
        LogUtil.logIfEnabled("SdkLog", objs);
    }

}
