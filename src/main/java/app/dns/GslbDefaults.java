/*
 * Holds the allowed ranges for the server-sent tuning values and builds the HTTP stack used with
 * them: clampTimeout keeps seconds within 0.5 to 5.0, clampCoolTime within 150 to 300.
 */
package app.dns;

import app.http.HttpStack;
import hisense.net.Http2Stack;

public class GslbDefaults {

    public static double clampTimeout(double timeout) {
        if (timeout < 0.5) {
            return 0.5;
        }
        if (timeout > 5.0) {
            return 5.0;
        }
        return timeout;
    }

    public static int clampCoolTime(int coolTime) {
        if (coolTime < 150) {
            return 150;
        }
        if (coolTime > 300) {
            return 300;
        }
        return coolTime;
    }

    /**
     * Applies one timeout to both connect and read and turns off redirects.
     */
    public static Http2Stack buildStack(long timeout, Http2Stack previous) {
        HttpStack.Options options = new HttpStack.Options();
        options.setConnectTimeout(timeout);
        options.setReadTimeout(timeout);
        options.setFollowRedirects(false);
        options.setFollowSslRedirects(false);
        return new Http2Stack(options, previous);
    }
}
