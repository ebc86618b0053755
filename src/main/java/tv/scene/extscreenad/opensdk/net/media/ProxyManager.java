package tv.scene.extscreenad.opensdk.net.media;

import android.content.Context;
import android.text.TextUtils;

import tv.scene.extscreenad.opensdk.net.media.io.ProxyServer;

/**
 * Global access point and convenient wrapper for {@code ProxyServer}.
 */
public final class ProxyManager {
    private static ProxyServer proxy;

    /**
     * Returns the local proxy url for an http url once the proxy is initialized,
     * otherwise the given url itself.
     *
     * @param url source url
     * @return local proxy url or the given url
     */
    public static String proxyUrl(String url) {
        return proxy != null && !TextUtils.isEmpty(url) && url.startsWith("http") ? proxy.getProxyUrl(url) : url;
    }

    private static void initProxy(Context context) {
        proxy = new ProxyServer(context);
    }

    public static void init(Context context) {
        initProxy(context);
    }
}
