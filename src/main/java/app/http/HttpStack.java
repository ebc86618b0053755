/*
 * Defines the transport that requests go through. A subclass implements start, execute and
 * enqueue, and the options it holds decide timeouts, redirects, retries, proxy, TLS, caching,
 * interceptors, DNS and addresses. DnsCallback and BackoffProvider are the hooks a stack calls out
 * to, and attach ties the running call to its request. Options is a mutable settings bag filled by
 * chained setters. Its getters return the stored values, and the only defaults set here are the
 * two redirect flags, both on.
 */
package app.http;

import app.address.AddressProvider;

import hisense.net.BaseInterceptor;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import network.NetworkMonitor;
import okhttp3.Cache;
import okhttp3.Interceptor;

/**
 * Sends requests: {@link #execute} blocks, {@link #enqueue} answers through a Callback.
 */
public abstract class HttpStack {
    /**
     * Set by subclasses; this base class never reads it.
     */
    protected Options options;

    public abstract void start();

    public abstract void enqueue(RequestHelper request, Callback callback);

    public abstract HttpResponse execute(RequestHelper request);

    /** Keeps the call that carries the request with it. */
    protected void attach(RequestHelper request, CallHandle call) {
        // Overwrites any call attached before, so the request keeps only its latest one.
        request.call = call;
    }

    /** A call under way. */
    public interface CallHandle {
    }

    /** Resolves host names (HTTP-DNS); update drops or replaces what is known of a host. */
    public interface DnsCallback {
        /**
         * May return null when neither HTTP-DNS nor the system can resolve the host, as
         * HttpDnsService does.
         */
        DnsResult lookup(String host);

        /**
         * A null result drops the host; HttpDnsService also deletes the host's cache file in that
         * case.
         */
        void update(String host, DnsResult result);
    }

    /** Milliseconds to wait before the retry that follows the given attempt (from 0). */
    public interface BackoffProvider {
        long getBackoff(int attempt);
    }

    /** Settings of a stack; zero or null leaves the client's default. */
    public static class Options {
        private AddressProvider addressProvider;
        private NetworkMonitor networkMonitor;
        private DnsCallback dnsCallback;
        private String proxyHost;
        private int proxyPort;
        private long connectTimeout;
        private long readTimeout;
        /**
         * Both redirect flags start true, unlike every other option, so redirects are followed
         * unless turned off.
         */
        private boolean followRedirects = true;
        private boolean followSslRedirects = true;
        private SSLSocketFactory sslSocketFactory;
        private X509TrustManager trustManager;
        private Cache cache;
        private boolean retryEnabled;
        private int retryCount;
        private BackoffProvider backoffProvider;
        private boolean loggingEnabled;
        /**
         * These lists are created once and their getters return them live, so callers add
         * interceptors to them directly; no setter replaces them.
         */
        private final List<BaseInterceptor> interceptors = new ArrayList<>();
        private final List<Interceptor> networkInterceptors = new ArrayList<>();

        public AddressProvider addressProvider() {
            return addressProvider;
        }

        public Options setAddressProvider(AddressProvider addressProvider) {
            this.addressProvider = addressProvider;
            return this;
        }

        public NetworkMonitor networkMonitor() {
            return networkMonitor;
        }

        public DnsCallback dnsCallback() {
            return dnsCallback;
        }

        public Options setDnsCallback(DnsCallback dnsCallback) {
            this.dnsCallback = dnsCallback;
            return this;
        }

        public String proxyHost() {
            return proxyHost;
        }

        public int proxyPort() {
            return proxyPort;
        }

        public long connectTimeout() {
            return connectTimeout;
        }

        public Options setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public long readTimeout() {
            return readTimeout;
        }

        public Options setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public boolean followRedirects() {
            return followRedirects;
        }

        public Options setFollowRedirects(boolean followRedirects) {
            this.followRedirects = followRedirects;
            return this;
        }

        public boolean followSslRedirects() {
            return followSslRedirects;
        }

        public Options setFollowSslRedirects(boolean followSslRedirects) {
            this.followSslRedirects = followSslRedirects;
            return this;
        }

        public SSLSocketFactory sslSocketFactory() {
            return sslSocketFactory;
        }

        public X509TrustManager trustManager() {
            return trustManager;
        }

        public Cache cache() {
            return cache;
        }

        public boolean isRetryEnabled() {
            return retryEnabled;
        }

        public int retryCount() {
            return retryCount;
        }

        public BackoffProvider backoffProvider() {
            return backoffProvider;
        }

        /** Retries a failed request up to retryCount times, waiting as the backoff says. */
        public Options setRetry(int retryCount, BackoffProvider backoffProvider) {
            // Retries are on only for a positive count: setRetry(0, p) or a negative count leaves
            // them off, while setRetry(3, p) turns them on with three retries.
            this.retryEnabled = retryCount > 0;
            this.retryCount = retryCount;
            // The provider is stored even when retries are off, and may be null.
            this.backoffProvider = backoffProvider;
            return this;
        }

        public boolean isLoggingEnabled() {
            return loggingEnabled;
        }

        public List<BaseInterceptor> interceptors() {
            return interceptors;
        }

        public List<Interceptor> networkInterceptors() {
            return networkInterceptors;
        }

        @Override
        public String toString() {
            // Shows only whether the DNS and address providers are set, not what they are, and
            // leaves out TLS, cache and interceptor settings.
            return "Options{connectTimeout=" + connectTimeout + ", readTimeout=" + readTimeout
                    + ", proxy=" + proxyHost + ":" + proxyPort + ", retry=" + retryCount
                    + ", dns=" + (dnsCallback != null) + ", addressProvider=" + (addressProvider != null) + "}";
        }
    }
}
