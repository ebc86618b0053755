package app.http;

import app.address.DynamicAddressManager;
import app.dns.HttpDnsService;

import hisense.net.Http2Stack;

import java.io.File;

/**
 * The app's one HttpClient. {@link #init} builds its Http2Stack with HTTP-DNS and the dynamic
 * domain list when a cache folder is configured, and starts it; before init a plain stack serves.
 */
public final class HttpClientHolder {
    private static HttpClient client;
    private static String customerId;

    private HttpClientHolder() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static synchronized void init(Builder builder) {
        HttpStack.Options options = new HttpStack.Options()
                .setConnectTimeout(builder.connectTimeout)
                .setReadTimeout(builder.readTimeout);
        if (builder.cacheDir != null) {
            builder.cacheDir.mkdirs();
            options.setDnsCallback(new HttpDnsService(builder.cacheDir, builder.httpsDns, builder.deviceId))
                    .setAddressProvider(DynamicAddressManager.getInstance(builder.cacheDir.getPath(), "", builder.deviceId));
        }
        Http2Stack previous = client != null && client.stack() instanceof Http2Stack ? (Http2Stack) client.stack() : null;
        Http2Stack stack = new Http2Stack(options, previous);
        client = new HttpClient(stack);
        stack.start();
    }

    public static synchronized HttpClient getInstance() {
        if (client == null) {
            client = new HttpClient(new Http2Stack(new HttpStack.Options(), null));
        }
        return client;
    }

    public static HttpClient getClient() {
        return getInstance();
    }

    public static synchronized void setCustomerId(String id) {
        customerId = id;
    }

    /** Settings for {@link #init}. */
    public static final class Builder {
        private long connectTimeout;
        private long readTimeout;
        private boolean httpsDns;
        private String deviceId;
        private File cacheDir;

        public Builder connectTimeout(long millis) {
            this.connectTimeout = millis;
            return this;
        }

        public Builder readTimeout(long millis) {
            this.readTimeout = millis;
            return this;
        }

        /**
         * HTTP-DNS (over https when httpsDns) and the domain list, both keeping their files in dir.
         */
        public Builder configureCache(boolean httpsDns, String deviceId, File dir) {
            this.httpsDns = httpsDns;
            this.deviceId = deviceId;
            this.cacheDir = dir;
            return this;
        }
    }
}
