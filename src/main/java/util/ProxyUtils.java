package util;

import java.net.InetSocketAddress;
import java.net.Proxy;

/** Proxies for the HTTP stack. */
public final class ProxyUtils {
    private ProxyUtils() {
    }

    /** An HTTP proxy at host:port. */
    public static Proxy createProxy(String host, int port) {
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
    }
}
