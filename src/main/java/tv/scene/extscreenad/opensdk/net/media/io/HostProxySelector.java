package tv.scene.extscreenad.opensdk.net.media.io;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

/**
 * Bypass any proxy on reading from a given host and port.
 */
class HostProxySelector extends ProxySelector {
    private final ProxySelector delegate;
    private final String host;
    private final int port;

    private static final List<Proxy> directProxies = Arrays.asList(Proxy.NO_PROXY);

    HostProxySelector(ProxySelector delegate, String host, int port) {
        this.delegate = Preconditions.checkNotNull(delegate);
        this.host = Preconditions.checkNotNull(host);
        this.port = port;
    }

    /**
     * Install a new proxy selector that turns off any proxy on reading data
     * from a given host and port.
     */
    static void install(String host, int port) {
        ProxySelector currentProxySelector = ProxySelector.getDefault();
        ProxySelector.setDefault(new HostProxySelector(currentProxySelector, host, port));
    }

    @Override
    public void connectFailed(URI uri, SocketAddress address, IOException e) {
        delegate.connectFailed(uri, address, e);
    }

    @Override
    public List<Proxy> select(URI uri) {
        boolean direct = host.equals(uri.getHost()) && port == uri.getPort();
        return direct ? directProxies : delegate.select(uri);
    }
}
