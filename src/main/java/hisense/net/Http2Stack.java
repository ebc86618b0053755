package hisense.net;

import android.os.SystemProperties;
import android.text.TextUtils;

import app.address.AddressProvider;

import http.Callback;
import http.DnsResult;
import http.Headers;
import http.HttpException;
import http.HttpResponse;
import http.HttpResponse.Listener;
import http.HttpResponse.ResponseBody;
import http.HttpStack;
import http.RequestHelper;
import http.RequestHelper.RequestBody;

import http.interceptor.ContentLengthInterceptor;
import http.interceptor.DnsHostInterceptor;
import http.interceptor.DynamicDomainInterceptor;
import interceptor.HostDomainInterceptor;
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

import k7.a0_2;
import k7.b0_2;
import k7.c0_2;
import k7.o_2;
import k7.r_2;
import k7.t_2;
import k7.u_2;
import k7.w_2;
import k7.z_2;

/**
 * HttpStack backed by a single client built in the constructor. Settings come from Options and,
 * when one is given, from a previous stack.
 */
public class Http2Stack extends HttpStack {
    private static final String TAG = "HTTP2.Stack";
    private final w_2 client;
    private final DnsCallback dns;
    private final String hostDomain;
    private final NetworkMonitor network;
    private final AddressProvider stateService;

    public Http2Stack(Options options, Http2Stack http2Stack) {
        Logger.verbose(TAG, options);
        this.options = options;
        w_2.b_2 builder;
        if (http2Stack == null) {
            builder = new w_2.b_2();
        } else {
            // Reusing the previous client's builder keeps settings that are not overridden here.
            // Both lists are cleared so the interceptors added below are not stacked on top of the
            // old ones.
            builder = http2Stack.client.t();
            builder.h().clear();
            builder.i().clear();
        }
        String domain = getPersistedDomain();
        // An empty or malformed persisted domain leaves hostDomain null. That disables both
        // host-domain interceptors below.
        this.hostDomain = !isValidDomain(domain) ? null : domain;
        this.stateService = options.addressProvider();
        this.network = options.networkMonitor();
        this.dns = options.dnsCallback();
        // Without a DnsCallback, o_2.a is set explicitly so a reused builder drops the previous
        // stack's resolver.
        builder.e(this.dns != null ? createDnsAdapter(this.dns) : o_2.a);
        if (options.proxyHost() != null && options.proxyPort() > 0) {
            builder.c(ProxyUtils.createProxy(options.proxyHost(), options.proxyPort()));
        } else {
            // Set to null explicitly so a reused builder does not keep the previous stack's proxy.
            builder.c(null);
        }
        // Non-positive timeouts leave the builder's current value, which for a reused builder is
        // the previous stack's.
        if (options.connectTimeout() > 0) {
            builder.d(options.connectTimeout(), TimeUnit.MILLISECONDS);
        }
        if (options.readTimeout() > 0) {
            builder.k(options.readTimeout(), TimeUnit.MILLISECONDS);
        }
        // TLS settings apply only when both the factory and the trust manager are present.
        if (!(options.sslSocketFactory() == null || options.trustManager() == null)) {
            builder.m(options.sslSocketFactory(), options.trustManager());
        }
        if (options.cache() != null) {
            builder.g(options.cache());
        }
        addInterceptors(options, builder);
        addNetworkInterceptors(options, builder);
        this.client = builder.b();
    }

    @Override
    public void start() {
        if (this.stateService != null) {
            this.stateService.start();
        }
    }

    private o_2 createDnsAdapter(final DnsCallback dnsCallback) {
        return new o_2() {
            @Override
            public List<InetAddress> a(String hostname) throws UnknownHostException {
                DnsResult result = dnsCallback.lookup(hostname);
                // A null result or an empty primary list fails the lookup. Extra addresses are
                // appended after the primary ones, never on their own.
                if (result == null) {
                    throw new UnknownHostException(hostname);
                }
                List addressList = result.primaryAddresses();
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
        final z_2 okRequest = buildRequest(request);
        k7.e_2 okCall = this.client.u(okRequest);
        attach(request, new CallWrapper(okCall));
        // With no callback the body is closed here, since nothing else will read it.
        if (callback == null) {
            okCall.l(new k7.f_2() {
                @Override
                public void onFailure(k7.e_2 call, IOException exception) {
                    Logger.warn(Http2Stack.TAG, exception, "failure: ", call.j().k());
                }

                @Override
                public void onResponse(k7.e_2 call, b0_2 okResponse) {
                    Logger.debug(Http2Stack.TAG, "response: ", request.tag(), ", ", okResponse.e());
                    if (okResponse.a() != null) {
                        okResponse.a().close();
                    }
                }
            });
        } else {
            okCall.l(new k7.f_2() {
                @Override
                public void onFailure(k7.e_2 call, IOException exception) {
                    Logger.warn(Http2Stack.TAG, exception, "failure: ", call.j().k());
                    // Runs before the callback so the callback sees the network marker in the
                    // message.
                    Http2Stack.this.markLocalNetworkError(exception);
                    Listener listener = null;
                    Object tag = okRequest.i();
                    if (tag instanceof RequestTag) {
                        listener = ((RequestTag) tag).listener;
                    }
                    callback.onFailure(request, listener, exception);
                }

                @Override
                public void onResponse(k7.e_2 call, b0_2 okResponse) {
                    Listener listener = null;
                    try {
                        SignatureVerifier verifier = request.verifier();
                        Logger.debug(Http2Stack.TAG, "response: ", request.tag(), ", ", okResponse.e());
                        b0_2 response;
                        // The body is verified only when y() holds and the request has a verifier.
                        // If an X-Sign-For header is present, the body is checked against it;
                        // otherwise the signature is stripped from the body itself.
                        if (okResponse.y() && verifier != null) {
                            String body = okResponse.a().z();
                            String signFor = okResponse.j("X-Sign-For");
                            String verified = TextUtils.isEmpty(signFor) ? verifier.verifyAndStrip(body) : verifier.verify(body, signFor);
                            // An empty or null result counts as a failed verification and is
                            // reported as HttpException 1003.
                            if (TextUtils.isEmpty(verified)) {
                                throw new VerifyException(verified);
                            }
                            Logger.debug(Http2Stack.TAG, "Signer checked! ");
                            u_2 mediaType = okResponse.a().g();
                            // The response is rebuilt around the verified text, keeping the
                            // original media type.
                            response = okResponse.H().b(c0_2.l(mediaType, verified)).c();
                        } else {
                            response = okResponse;
                        }
                        HttpResponse httpResponse = Http2Stack.this.buildResult(response, request);
                        callback.onSuccess(httpResponse);
                    } catch (HttpException expection) {
                        Logger.warn(Http2Stack.TAG, expection, "Async http error! ");
                    } catch (VerifyException e2) {
                        Object tag = okRequest.i();
                        callback.onFailure(request, tag instanceof RequestTag ? ((RequestTag) tag).listener : listener, new HttpException(1003, "Verify signature error! ", e2));
                    } catch (Exception e) {
                        Object tag = okRequest.i();
                        callback.onFailure(request, tag instanceof RequestTag ? ((RequestTag) tag).listener : listener, e);
                    }
                }
            });
        }
    }

    @Override
    public HttpResponse execute(RequestHelper request) {
        String url = request.url();
        // Rejects empty URLs and ones built by concatenating a null value, before any call is
        // made.
        if (TextUtils.isEmpty(url) || url.startsWith("null") || url.startsWith("NULL")) {
            throw new HttpException(-1, "url is invalid");
        }
        Logger.debug(TAG, "execute: ", request.tag(), ", ", request.url());
        z_2 okRequest = buildRequest(request);
        try {
            k7.e_2 okCall = this.client.u(okRequest);
            attach(request, new CallWrapper(okCall));
            b0_2 okResponse = okCall.v();
            SignatureVerifier verifier = request.verifier();
            Logger.debug(TAG, "response: ", request.tag(), ", ", okResponse.e());
            b0_2 response;
            if (okResponse.y() && verifier != null) {
                String body = okResponse.a().z();
                String signFor = okResponse.j("X-Sign-For");
                String verified = TextUtils.isEmpty(signFor) ? verifier.verifyAndStrip(body) : verifier.verify(body, signFor);
                if (TextUtils.isEmpty(verified)) {
                    throw new VerifyException(verified);
                }
                Logger.debug(TAG, "Signer checked! ");
                u_2 mediaType = okResponse.a().g();
                return buildResult(okResponse.H().b(c0_2.l(mediaType, verified)).c(), request);
            }
            response = okResponse;
            return buildResult(response, request);
        } catch (IOException e) {
            IOException ex = e;
            markLocalNetworkError(ex);
            HttpException expection = new HttpException(1001, "Connect error! ", ex);
            Object tag = okRequest.i();
            if (tag instanceof RequestTag) {
                expection.setListener(((RequestTag) tag).listener);
            }
            throw expection;
        } catch (VerifyException e2) {
            throw new HttpException(1003, "Verify signature error! ", e2);
        }
    }

    /**
     * Appends a marker to the exception's detail message (via reflection) when the local network is down.
     */
    private void markLocalNetworkError(IOException exception) {
        // Nothing is marked without a monitor or while the monitor reports a connection.
        if (exception == null || this.network == null) {
            return;
        }
        if (!this.network.isConnected()) {
            String message = exception.getMessage();
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(message);
            stringBuffer.append(" ;; ");
            stringBuffer.append("LOCAL_NETWORK_NOT_CONNECTED");
            try {
                ReflectUtils.setFieldValue(Throwable.class, exception, "detailMessage", stringBuffer.toString());
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }
    }

    private String getPersistedDomain() {
        // The default "" fails isValidDomain, so an unset property disables the host domain.
        String domain = SystemProperties.get("persist.his.domain", "");
        Logger.debug(TAG, "persist.his.domain = ", domain);
        return domain;
    }

    private boolean isValidDomain(String domain) {
        // Rejects empty values and any of the listed punctuation. Letters, digits, dots, hyphens
        // and underscores pass.
        return !TextUtils.isEmpty(domain) && !domain.contains("~") && !domain.contains("!") && !domain.contains("@") && !domain.contains("#") && !domain.contains("$") && !domain.contains("%") && !domain.contains("^") && !domain.contains("&") && !domain.contains("*") && !domain.contains("(") && !domain.contains(")") && !domain.contains("?") && !domain.contains("|") && !domain.contains("/") && !domain.contains(";") && !domain.contains(":") && !domain.contains(",") && !domain.contains("=") && !domain.contains("+") && !domain.contains("{") && !domain.contains("}") && !domain.contains("[") && !domain.contains("]");
    }

    private void addInterceptors(Options options, w_2.b_2 builder) {
        // Insertion order matters only for ties. Collections.sort is stable, so equal priorities
        // keep built-ins ahead of caller-supplied interceptors.
        List<BaseInterceptor> arrayList = new ArrayList();
        if (this.stateService != null) {
            arrayList.add(new DynamicDomainInterceptor(this.stateService));
        }
        if (this.hostDomain != null) {
            Logger.debug(TAG, "setInterceptor(), has set host domain");
            arrayList.add(new HostDomainInterceptor(this.hostDomain));
        } else {
            Logger.debug(TAG, "setInterceptor(), has not set valid host domain");
        }
        arrayList.add(new HttpsDegradeInterceptor());
        arrayList.add(new ContentLengthInterceptor());
        if (options.isRetryEnabled()) {
            arrayList.add(new RetryInterceptor(options.retryCount()));
        }
        if (this.dns != null) {
            arrayList.add(new DnsHostInterceptor(this.dns));
        }
        List<BaseInterceptor> interceptors = options.interceptors();
        if (interceptors != null && !interceptors.isEmpty()) {
            for (BaseInterceptor next : interceptors) {
                Logger.debug(TAG, "interceptor: ", next);
                arrayList.add(next);
            }
        }
        // Sorted by the ordinal of InterceptorPriority, from FIRST to LAST.
        Collections.sort(arrayList, new Comparator<BaseInterceptor>() {
            @Override
            public int compare(BaseInterceptor baseInterceptor, BaseInterceptor baseInterceptor2) {
                return baseInterceptor.getPriority().compareTo(baseInterceptor2.getPriority());
            }
        });
        builder.h().addAll(arrayList);
        Logger.debug(TAG, " interceptors: " + builder.h());
    }

    private void addNetworkInterceptors(Options options, w_2.b_2 builder) {
        // Network interceptors are not sorted: logging comes first, then the fixed ones, then the
        // caller's, in list order.
        if (options.isLoggingEnabled()) {
            builder.a(new LoggingInterceptor());
        }
        builder.a(new ConnectionInterceptor());
        builder.a(new ResponseCloseInterceptor());
        if (this.hostDomain != null) {
            Logger.debug(TAG, "setNetworkInterceptor(), has set host domain");
            builder.a(new NetworkDomainInterceptor(this.hostDomain));
        } else {
            Logger.debug(TAG, "setNetworkInterceptor(), has not set valid host domain");
        }
        List<t_2> networkInterceptors = options.networkInterceptors();
        if (networkInterceptors != null && !networkInterceptors.isEmpty()) {
            for (t_2 next : networkInterceptors) {
                Logger.debug(TAG, "networkInterceptor: ", next);
                builder.a(next);
            }
        }
    }

    private z_2 buildRequest(RequestHelper requestHelper) {
        // The RequestTag travels with the request, so callbacks and buildResult can recover the
        // listener from it.
        z_2.a_2 builder = new z_2.a_2().o(requestHelper.url()).n(new RequestTag(requestHelper));
        Headers headers = requestHelper.headers();
        for (int i = 0; i < headers.size(); i++) {
            builder.a(headers.name(i), headers.value(i));
        }
        // GET and HEAD carry no body. The other methods pass a possibly null wrapped body. Any
        // other method throws.
        switch (requestHelper.method()) {
            case GET:
                builder.d();
                break;
            case POST:
                builder.j(wrapRequestBody(requestHelper.body()));
                break;
            case HEAD:
                builder.e();
                break;
            case PUT:
                builder.k(wrapRequestBody(requestHelper.body()));
                break;
            case DELETE:
                builder.c(wrapRequestBody(requestHelper.body()));
                break;
            case PATCH:
                builder.i(wrapRequestBody(requestHelper.body()));
                break;
            default:
                throw new IllegalArgumentException("METHOD = " + requestHelper.method());
        }
        return builder.b();
    }

    private a0_2 wrapRequestBody(RequestBody requestBody) {
        return requestBody == null ? null : new RequestBodyWrapper(requestBody);
    }

    private HttpResponse buildResult(b0_2 okResponse, RequestHelper requestHelper) {
        HttpResponse.Builder builder = new HttpResponse.Builder();
        builder.request(requestHelper).code(okResponse.e()).message(okResponse.z());
        r_2 headers = okResponse.v();
        for (int i = 0; i < headers.h(); i++) {
            builder.header(headers.e(i), headers.i(i));
        }
        Object tag = okResponse.O().i();
        // The listener is copied only when the tag is a RequestTag; otherwise the result has none.
        if (tag instanceof RequestTag) {
            builder.listener(((RequestTag) tag).listener);
        }
        // The body is wrapped only when present.
        if (okResponse.a() != null) {
            builder.body(wrapResponseBody(okResponse.a()));
        }
        return builder.build();
    }

    private ResponseBody wrapResponseBody(c0_2 body) {
        return body == null ? null : new ResponseBodyWrapper(body);
    }

    private static final class RequestBodyWrapper extends a0_2 {
        private RequestBody body;

        public RequestBodyWrapper(RequestBody body) {
            this.body = body;
        }

        @Override
        public u_2 b() {
            String contentType = this.body.contentType();
            // A missing content type yields a null media type rather than a parse of null.
            return contentType == null ? null : u_2.d(contentType);
        }

        @Override
        public long a() {
            return this.body.contentLength();
        }

        @Override
        public void g(x7.d_2 sink) {
            this.body.write(sink.M0());
        }
    }

    private static final class ResponseBodyWrapper extends ResponseBody {
        private c0_2 response;

        public ResponseBodyWrapper(c0_2 body) {
            this.response = body;
        }

        @Override
        public String string() throws HttpException {
            try {
                return this.response.z();
            } catch (IOException e) {
                // Read failures use code 1001, the same as connect failures in execute().
                throw new HttpException(1001, "Connect error! ", e);
            }
        }

        @Override
        public InputStream byteStream() {
            return this.response.a();
        }
    }

    /**
     * Holds the call so it can be attached to its RequestHelper.
     */
    private static class CallWrapper implements CallHandle {
        private final k7.e_2 call;

        CallWrapper(k7.e_2 call) {
            this.call = call;
        }
    }

    /**
     * The listener is mutable and starts null, so every reader checks both the tag type and the
     * value.
     */
    public static final class RequestTag {
        public Listener listener;
        public final RequestHelper request;

        RequestTag(RequestHelper requestHelper) {
            this.request = requestHelper;
        }
    }
}
