/*
 * Adapts the app's HttpStack contract onto an OkHttp client. The constructor builds the client
 * from Options, configuring DNS, proxy, timeouts, TLS, cache and redirects, then adds
 * priority-sorted application interceptors and ordered network interceptors. enqueue and execute
 * turn a RequestHelper into an OkHttp Request through buildRequest, whose RequestTag carries the
 * listener. They run the call, verify a signed body when the request has a verifier, and convert
 * the result with buildResult. A valid domain read from a persisted system property turns on host
 * replacement in both interceptor chains. Failures become HttpException codes 1001 or 1003, and
 * IOExceptions gain a marker when the monitor reports no local network.
 */
package hisense.net;

import android.os.SystemProperties;
import android.text.TextUtils;

import app.address.AddressProvider;

import app.http.Callback;
import app.http.DnsResult;
import app.http.Headers;
import app.http.HttpException;
import app.http.HttpResponse;
import app.http.HttpResponse.Listener;
import app.http.HttpResponse.ResponseBody;
import app.http.HttpStack;
import app.http.RequestHelper;
import app.http.RequestHelper.RequestBody;

import http.interceptor.ContentLengthInterceptor;
import http.interceptor.DnsHostInterceptor;
import http.interceptor.DynamicDomainInterceptor;
import http.interceptor.HttpsDegradeInterceptor;
import http.interceptor.RetryInterceptor;

import netinterceptor.ConnectionInterceptor;
import netinterceptor.LoggingInterceptor;
import netinterceptor.NetworkDomainInterceptor;
import netinterceptor.ResponseCloseInterceptor;

import network.NetworkMonitor;

import app.body.SignatureVerifier;
import app.body.VerifyException;

import util.Logger;
import util.ProxyUtils;
import util.ReflectUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Http2Stack extends HttpStack {
    private static final String TAG = "HTTP2.Stack";
    /**
     * Built once in the constructor. A later stack given this one as previous starts from its
     * newBuilder.
     */
    private final OkHttpClient client;
    private final DnsCallback dns;
    /**
     * Null unless the persisted property passes isValidDomain. It gates both the host-replace and
     * the network-domain interceptors.
     */
    private final String hostDomain;
    /**
     * May be null, in which case markLocalNetworkError does nothing.
     */
    private final NetworkMonitor networkMonitor;
    /**
     * May be null. start and DynamicDomainInterceptor are only used when it is set.
     */
    private final AddressProvider addressProvider;

    public Http2Stack(Options options, Http2Stack previous) {
        Logger.verbose(TAG, options);
        this.options = options;
        OkHttpClient.Builder builder;
        if (previous == null) {
            builder = new OkHttpClient.Builder();
        } else {
            // newBuilder keeps the previous client's settings, connection pool and dispatcher.
            // Each setting below must therefore be set or reset explicitly so nothing stale
            // carries over.
            builder = previous.client.newBuilder();
            // Both lists are cleared because addInterceptors and addNetworkInterceptors append a
            // full set, and would otherwise double the previous stack's entries.
            builder.interceptors().clear();
            builder.networkInterceptors().clear();
        }
        String domain = getPersistedDomain();
        // The property is read on each construction. Empty or punctuated values leave host
        // replacement off.
        this.hostDomain = !isValidDomain(domain) ? null : domain;
        this.addressProvider = options.addressProvider();
        this.networkMonitor = options.networkMonitor();
        this.dns = options.dnsCallback();
        // Without a DnsCallback, Dns.SYSTEM is set explicitly so a reused builder drops the previous
        // stack's resolver.
        builder.dns(this.dns != null ? createDnsAdapter(this.dns) : Dns.SYSTEM);
        // A proxy is used only with a host and a positive port. Otherwise null restores OkHttp's
        // default proxy selection, which clears any proxy a reused builder held.
        if (options.proxyHost() != null && options.proxyPort() > 0) {
            builder.proxy(ProxyUtils.createProxy(options.proxyHost(), options.proxyPort()));
        } else {
            builder.proxy(null);
        }
        // Non-positive timeouts leave the builder's value, which is OkHttp's default or the
        // previous client's.
        if (options.connectTimeout() > 0) {
            builder.connectTimeout(options.connectTimeout(), TimeUnit.MILLISECONDS);
        }
        if (options.readTimeout() > 0) {
            builder.readTimeout(options.readTimeout(), TimeUnit.MILLISECONDS);
        }
        // TLS is customised only when both the socket factory and the trust manager are supplied.
        if (!(options.sslSocketFactory() == null || options.trustManager() == null)) {
            builder.sslSocketFactory(options.sslSocketFactory(), options.trustManager());
        }
        if (options.cache() != null) {
            builder.cache(options.cache());
        }
        // Set every time, because a reused builder would otherwise keep the previous values.
        builder.followRedirects(options.followRedirects()).followSslRedirects(options.followSslRedirects());
        // Application interceptors are added before network interceptors. Both lists must be
        // complete before build, because the built client is immutable.
        addInterceptors(options, builder);
        addNetworkInterceptors(options, builder);
        this.client = builder.build();
    }

    @Override
    public void start() {
        if (this.addressProvider != null) {
            this.addressProvider.start();
        }
    }

    /**
     * A null result, or a result with no primary addresses, becomes UnknownHostException so OkHttp
     * treats the host as unresolved. Extra addresses are appended after the primaries, so primary
     * [A] with extras [B, C] yields [A, B, C] and OkHttp tries A first.
     */
    private Dns createDnsAdapter(final DnsCallback dnsCallback) {
        return new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                DnsResult result = dnsCallback.lookup(hostname);
                if (result == null) {
                    throw new UnknownHostException(hostname);
                }
                List<InetAddress> addressList = result.primaryAddresses();
                if (addressList == null || addressList.isEmpty()) {
                    throw new UnknownHostException(hostname);
                }
                List<InetAddress> extraAddresses = result.extraAddresses();
                if (extraAddresses != null && !extraAddresses.isEmpty()) {
                    addressList.addAll(extraAddresses);
                }
                Logger.verbose(Http2Stack.TAG, "inetAddresseslist=", addressList);
                return addressList;
            }
        };
    }

    @Override
    public void enqueue(final RequestHelper request, final Callback callback) {
        Logger.debug(TAG, "enqueue: ", request.tag(), ", ", request.url());
        final Request okRequest = buildRequest(request);
        Call okCall = this.client.newCall(okRequest);
        attach(request, new CallWrapper(okCall));
        // With no callback the call is fire-and-forget: failures are only logged.
        if (callback == null) {
            okCall.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException exception) {
                    Logger.warn(Http2Stack.TAG, exception, "failure: ", call.request().url());
                }

                @Override
                public void onResponse(Call call, Response okResponse) {
                    Logger.debug(Http2Stack.TAG, "response: ", request.tag(), ", ", okResponse.code());
                    // Closing the body releases the connection back to OkHttp even though nobody
                    // reads the response.
                    if (okResponse.body() != null) {
                        okResponse.body().close();
                    }
                }
            });
        } else {
            okCall.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException exception) {
                    Logger.warn(Http2Stack.TAG, exception, "failure: ", call.request().url());
                    // The exception is marked before the callback runs, so the callback sees the
                    // amended message.
                    Http2Stack.this.markLocalNetworkError(exception);
                    Listener listener = null;
                    Object tag = okRequest.tag();
                    // The listener is recovered from the tag that buildRequest attached.
                    if (tag instanceof RequestTag) {
                        listener = ((RequestTag) tag).listener;
                    }
                    callback.onFailure(request, listener, exception);
                }

                @Override
                public void onResponse(Call call, Response okResponse) {
                    try {
                        SignatureVerifier verifier = request.verifier();
                        Logger.debug(Http2Stack.TAG, "response: ", request.tag(), ", ", okResponse.code());
                        Response response;
                        // The body is verified only when isSuccessful() holds and the request has a verifier.
                        // If an X-Sign-For header is present, the body is checked against it;
                        // otherwise the signature is stripped from the body itself.
                        if (okResponse.isSuccessful() && verifier != null) {
                            // string() reads and consumes the whole body, which is why a new body
                            // is built from the verified text further down.
                            String body = okResponse.body().string();
                            String signFor = okResponse.header("X-Sign-For");
                            String verified = TextUtils.isEmpty(signFor) ? verifier.verifyAndStrip(body) : verifier.verify(body, signFor);
                            // A null or empty verification result counts as failure. It is raised
                            // as VerifyException and reported as HttpException 1003.
                            if (TextUtils.isEmpty(verified)) {
                                throw new VerifyException(verified);
                            }
                            Logger.debug(Http2Stack.TAG, "Signer checked! ");
                            MediaType mediaType = okResponse.body().contentType();
                            // The replacement body keeps the original content type but carries
                            // only the verified text.
                            response = okResponse.newBuilder().body(okhttp3.ResponseBody.create(mediaType, verified)).build();
                        } else {
                            response = okResponse;
                        }
                        HttpResponse httpResponse = Http2Stack.this.buildResult(response, request);
                        // onSuccess runs inside the try, so an exception it throws is also
                        // delivered to onFailure.
                        callback.onSuccess(httpResponse);
                    } catch (HttpException httpException) {
                        Logger.warn(Http2Stack.TAG, httpException, "Async http error! ");
                        Object tag = okRequest.tag();
                        callback.onFailure(request, tag instanceof RequestTag ? ((RequestTag) tag).listener : null, httpException);
                    } catch (VerifyException e) {
                        Object tag = okRequest.tag();
                        callback.onFailure(request, tag instanceof RequestTag ? ((RequestTag) tag).listener : null, new HttpException(1003, "Verify signature error! ", e));
                    } catch (Exception e) {
                        Object tag = okRequest.tag();
                        callback.onFailure(request, tag instanceof RequestTag ? ((RequestTag) tag).listener : null, e);
                    }
                }
            });
        }
    }

    @Override
    public HttpResponse execute(RequestHelper request) {
        String url = request.url();
        // Rejects empty URLs and ones starting with null or NULL with code -1, before any call is
        // created.
        if (TextUtils.isEmpty(url) || url.startsWith("null") || url.startsWith("NULL")) {
            throw new HttpException(-1, "url is invalid");
        }
        Logger.debug(TAG, "execute: ", request.tag(), ", ", request.url());
        Request okRequest = buildRequest(request);
        try {
            Call okCall = this.client.newCall(okRequest);
            attach(request, new CallWrapper(okCall));
            Response okResponse = okCall.execute();
            SignatureVerifier verifier = request.verifier();
            Logger.debug(TAG, "response: ", request.tag(), ", ", okResponse.code());
            if (okResponse.isSuccessful() && verifier != null) {
                String body = okResponse.body().string();
                String signFor = okResponse.header("X-Sign-For");
                String verified = TextUtils.isEmpty(signFor) ? verifier.verifyAndStrip(body) : verifier.verify(body, signFor);
                if (TextUtils.isEmpty(verified)) {
                    throw new VerifyException(verified);
                }
                Logger.debug(TAG, "Signer checked! ");
                MediaType mediaType = okResponse.body().contentType();
                return buildResult(okResponse.newBuilder().body(okhttp3.ResponseBody.create(mediaType, verified)).build(), request);
            }
            return buildResult(okResponse, request);
        } catch (IOException e) {
            markLocalNetworkError(e);
            HttpException exception = new HttpException(1001, "Connect error! ", e);
            Object tag = okRequest.tag();
            if (tag instanceof RequestTag) {
                exception.setListener(((RequestTag) tag).listener);
            }
            throw exception;
        } catch (VerifyException e) {
            throw new HttpException(1003, "Verify signature error! ", e);
        }
    }

    /**
     * Appends a marker to the exception's detail message (via reflection) when the local network is down.
     */
    private void markLocalNetworkError(IOException exception) {
        // Does nothing without an exception or a monitor, and also while the monitor reports a
        // connection.
        if (exception == null || this.networkMonitor == null) {
            return;
        }
        if (!this.networkMonitor.isConnected()) {
            // e.g. message timeout becomes timeout ;; LOCAL_NETWORK_NOT_CONNECTED. A null message
            // is appended as the text null.
            String message = exception.getMessage();
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(message);
            stringBuffer.append(" ;; ");
            stringBuffer.append("LOCAL_NETWORK_NOT_CONNECTED");
            try {
                // Throwable has no setter for its message, so the private field is written by
                // reflection. If that fails, the error is logged and the exception keeps its
                // message.
                ReflectUtils.setFieldValue(Throwable.class, exception, "detailMessage", stringBuffer.toString());
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }
    }

    private String getPersistedDomain() {
        // Defaults to empty when the property is unset, which isValidDomain then rejects.
        String domain = SystemProperties.get("persist.his.domain", "");
        Logger.debug(TAG, "persist.his.domain = ", domain);
        return domain;
    }

    private boolean isValidDomain(String domain) {
        // Rejects empty values and any listed punctuation, so a scheme, port, path or query is
        // refused: example.org passes, example.org:8080 fails on the colon.
        return !TextUtils.isEmpty(domain) && !domain.contains("~") && !domain.contains("!") && !domain.contains("@") && !domain.contains("#") && !domain.contains("$") && !domain.contains("%") && !domain.contains("^") && !domain.contains("&") && !domain.contains("*") && !domain.contains("(") && !domain.contains(")") && !domain.contains("?") && !domain.contains("|") && !domain.contains("/") && !domain.contains(";") && !domain.contains(":") && !domain.contains(",") && !domain.contains("=") && !domain.contains("+") && !domain.contains("{") && !domain.contains("}") && !domain.contains("[") && !domain.contains("]");
    }

    private void addInterceptors(Options options, OkHttpClient.Builder builder) {
        // Built-in and caller-supplied interceptors go into one list, which is then ordered by
        // getPriority.
        List<BaseInterceptor> sortedInterceptors = new ArrayList<>();
        if (this.addressProvider != null) {
            sortedInterceptors.add(new DynamicDomainInterceptor(this.addressProvider));
        }
        if (this.hostDomain != null) {
            Logger.debug(TAG, "setInterceptor(), has set host domain");
            sortedInterceptors.add(new http.interceptor.HostReplaceInterceptor(this.hostDomain));
        } else {
            Logger.debug(TAG, "setInterceptor(), has not set valid host domain");
        }
        sortedInterceptors.add(new HttpsDegradeInterceptor());
        sortedInterceptors.add(new ContentLengthInterceptor());
        if (options.isRetryEnabled()) {
            sortedInterceptors.add(new RetryInterceptor(options.retryCount(), options.backoffProvider()));
        }
        if (this.dns != null) {
            sortedInterceptors.add(new DnsHostInterceptor(this.dns));
        }
        List<BaseInterceptor> interceptors = options.interceptors();
        if (interceptors != null && !interceptors.isEmpty()) {
            for (BaseInterceptor next : interceptors) {
                Logger.debug(TAG, "interceptor: ", next);
                sortedInterceptors.add(next);
            }
        }
        // Collections.sort is stable, so interceptors of equal priority keep insertion order:
        // built-ins first, then options' interceptors in their given order.
        Collections.sort(sortedInterceptors, new Comparator<BaseInterceptor>() {
            @Override
            public int compare(BaseInterceptor first, BaseInterceptor second) {
                return first.getPriority().compareTo(second.getPriority());
            }
        });
        // The builder's list was cleared earlier, so after this it holds exactly the sorted set.
        builder.interceptors().addAll(sortedInterceptors);
        Logger.debug(TAG, " interceptors: " + builder.interceptors());
    }

    private void addNetworkInterceptors(Options options, OkHttpClient.Builder builder) {
        // Network interceptors are not sorted. They run in the order added: logging if enabled,
        // connection, response-close, network domain when set, then the caller's own.
        if (options.isLoggingEnabled()) {
            builder.addNetworkInterceptor(new LoggingInterceptor());
        }
        builder.addNetworkInterceptor(new ConnectionInterceptor());
        builder.addNetworkInterceptor(new ResponseCloseInterceptor());
        if (this.hostDomain != null) {
            Logger.debug(TAG, "setNetworkInterceptor(), has set host domain");
            builder.addNetworkInterceptor(new NetworkDomainInterceptor(this.hostDomain));
        } else {
            Logger.debug(TAG, "setNetworkInterceptor(), has not set valid host domain");
        }
        List<Interceptor> networkInterceptors = options.networkInterceptors();
        if (networkInterceptors != null && !networkInterceptors.isEmpty()) {
            for (Interceptor next : networkInterceptors) {
                Logger.debug(TAG, "networkInterceptor: ", next);
                builder.addNetworkInterceptor(next);
            }
        }
    }

    /**
     * Headers are added with addHeader, so repeated names are kept. The RequestTag lets callbacks
     * and buildResult find the listener later.
     */
    private Request buildRequest(RequestHelper requestHelper) {
        Request.Builder builder = new Request.Builder().url(requestHelper.url()).tag(new RequestTag(requestHelper));
        Headers headers = requestHelper.headers();
        for (int i = 0; i < headers.size(); i++) {
            builder.addHeader(headers.name(i), headers.value(i));
        }
        switch (requestHelper.method()) {
            case GET:
                builder.get();
                break;
            case POST:
                // OkHttp rejects a null body for POST, PUT and PATCH with
                // IllegalArgumentException, while DELETE accepts none.
                builder.post(wrapRequestBody(requestHelper.body()));
                break;
            case HEAD:
                builder.head();
                break;
            case PUT:
                builder.put(wrapRequestBody(requestHelper.body()));
                break;
            case DELETE:
                builder.delete(wrapRequestBody(requestHelper.body()));
                break;
            case PATCH:
                builder.patch(wrapRequestBody(requestHelper.body()));
                break;
            default:
                // Any method outside these six is refused before a call is made.
                throw new IllegalArgumentException("METHOD = " + requestHelper.method());
        }
        return builder.build();
    }

    private okhttp3.RequestBody wrapRequestBody(RequestBody requestBody) {
        return requestBody == null ? null : new RequestBodyWrapper(requestBody);
    }

    /**
     * Copies the code, message and every header pair, keeping duplicates. The listener is read
     * from the tag of the request OkHttp reports. The body is wrapped without being read.
     */
    private HttpResponse buildResult(Response okResponse, RequestHelper requestHelper) {
        HttpResponse.Builder builder = new HttpResponse.Builder();
        builder.request(requestHelper).code(okResponse.code()).message(okResponse.message());
        okhttp3.Headers headers = okResponse.headers();
        for (int i = 0; i < headers.size(); i++) {
            builder.header(headers.name(i), headers.value(i));
        }
        Object tag = okResponse.request().tag();
        if (tag instanceof RequestTag) {
            builder.listener(((RequestTag) tag).listener);
        }
        if (okResponse.body() != null) {
            builder.body(wrapResponseBody(okResponse.body()));
        }
        return builder.build();
    }

    private ResponseBody wrapResponseBody(okhttp3.ResponseBody body) {
        return body == null ? null : new ResponseBodyWrapper(body);
    }

    /**
     * Adapts the app's request body to OkHttp by delegation. A malformed content-type string makes
     * MediaType.get throw, and a length of -1 tells OkHttp the length is unknown.
     */
    private static final class RequestBodyWrapper extends okhttp3.RequestBody {
        private RequestBody body;

        public RequestBodyWrapper(RequestBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            String contentType = this.body.contentType();
            return contentType == null ? null : MediaType.get(contentType);
        }

        @Override
        public long contentLength() {
            return this.body.contentLength();
        }

        @Override
        public void writeTo(okio.BufferedSink sink) throws IOException {
            // The app body writes through the sink's output stream instead of okio directly.
            this.body.write(sink.outputStream());
        }
    }

    /**
     * Adapts OkHttp's body to the app type. string() consumes the body, while getInputStream hands
     * back the live stream for the caller to close.
     */
    private static final class ResponseBodyWrapper extends ResponseBody {
        private okhttp3.ResponseBody body;

        public ResponseBodyWrapper(okhttp3.ResponseBody body) {
            this.body = body;
        }

        @Override
        public String string() throws HttpException {
            try {
                return this.body.string();
            } catch (IOException e) {
                // Read errors share code 1001 with connection errors.
                throw new HttpException(1001, "Connect error! ", e);
            }
        }

        @Override
        public InputStream getInputStream() {
            return this.body.byteStream();
        }
    }

    /**
     * Holds the OkHttp call behind the handle passed to attach.
     */
    private static class CallWrapper implements CallHandle {
        private final Call call;

        CallWrapper(Call call) {
            this.call = call;
        }
    }

    /**
     * The listener comes from the request and may be null, so every reader checks both the tag type
     * and the value.
     */
    public static final class RequestTag {
        /**
         * Copied from the request at construction and may be null.
         */
        public Listener listener;
        public final RequestHelper request;

        RequestTag(RequestHelper requestHelper) {
            this.request = requestHelper;
            this.listener = requestHelper.listener();
        }
    }
}
