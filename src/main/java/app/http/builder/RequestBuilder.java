/*
 * Base of the fluent HTTP builders. Each builder owns one RequestHelper.Request: query params,
 * fields and the verifier go straight into it, while the url waits until execute. execute lets the
 * concrete class set method and body through applyTo, then builds the request and sends it with
 * the client.
 */
package app.http.builder;

import app.body.SignatureVerifier;
import app.http.HttpClient;
import app.http.HttpResponse;
import app.http.RequestHelper;
import java.util.Map;

/**
 * 请求构造器。
 *
 * @param <T> 具体的实现类。
 */
public abstract class RequestBuilder<T extends RequestBuilder<?>> {
    private final RequestHelper.Request request = new RequestHelper.Request();
    String url;
    private HttpClient client;

    public RequestBuilder(HttpClient client) {
        this.client = client;
    }

    public T queryParam(String key, String value) {
        request.addQuery(key, value);
        return self();
    }

    /** Adds every entry as a query parameter. */
    public T setParams(Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            request.addQuery(param.getKey(), param.getValue());
        }
        return self();
    }

    /**
     * 执行请求。
     */
    public HttpResponse execute() {
        applyTo(request);
        return client.send(request.build());
    }

    /**
     * Returns this as the concrete type, so chained setters keep subclass methods available.
     */
    abstract T self();

    public T addField(String key, String value) {
        request.addField(key, value);
        return self();
    }

    /**
     * Subclasses call this first, so the url is set before they pick the method and body.
     */
    void applyTo(RequestHelper.Request request) {
        request.url(url);
    }

    public T setBody(SignatureVerifier verifier) {
        request.verifier(verifier);
        return self();
    }

    public T setUrl(String url) {
        this.url = url;
        return self();
    }
}
