/*
 * Base for GET requests that carry custom headers; the fluent setters fill a header map, which is
 * applied together with the url at execute time.
 */
package app.http.builder;

import app.http.HttpClient;
import app.http.RequestHelper;
import java.util.HashMap;
import java.util.Map;

/**
 * 带请求头的GET请求。
 */
public abstract class HeaderRequest<T extends HeaderRequest<?>> extends RequestBuilder<T> {
    /**
     * A later put with the same key replaces the earlier value, since this is a HashMap.
     */
    private Map<String, String> headers = new HashMap<>();

    public HeaderRequest(HttpClient client) {
        super(client);
    }

    @Override
    void applyTo(RequestHelper.Request request) {
        // Always GET, with the url and the header map.
        super.applyTo(request);
        request.get();
        request.headers(url, headers);
    }

    public T putHeader(String key, String value) {
        headers.put(key, value);
        return self();
    }

    public T putHeaders(Map<String, String> headers) {
        this.headers.putAll(headers);
        return self();
    }

}
