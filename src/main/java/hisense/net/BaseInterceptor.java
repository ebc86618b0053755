/*
 * Base for the stack's application interceptors. Each subclass reports an InterceptorPriority,
 * which Http2Stack uses to sort them, and can use the static helpers to test a host for IPv4 form
 * or to swap the host in a URL.
 */
package hisense.net;

import java.util.regex.Pattern;

import okhttp3.Interceptor;

public abstract class BaseInterceptor implements Interceptor {

    protected static boolean isIpAddress(String host) {
        return Pattern.compile("^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$").matcher(host).matches();
    }

    protected static String replaceHost(String url, String host) {
        if (url.equals(host)) {
            return url;
        }
        if (url.indexOf("://") == -1) {
            return url;
        }
        String[] split = url.split("://");
        String prefix = (host.contains("http") || host.contains("https")) ? "" : split[0] + "://";
        String result = prefix + host;
        if (split.length >= 1 && split[1].indexOf("/") != -1) {
            String[] segments = split[1].split("/");
            if (segments.length > 1) {
                for (int i = 1; i < segments.length; i++) {
                    result = result + "/" + segments[i];
                }
            }
        }
        return result;
    }

    protected abstract InterceptorPriority getPriority();
}
