/*
 * Concrete GET builder with headers; it adds only the self() binding.
 */
package app.http.builder;

import app.http.HttpClient;

/**
 * 带请求头的GET请求。
 */
public final class SimpleRequest extends HeaderRequest<SimpleRequest> {
    public SimpleRequest(HttpClient client) {
        super(client);
    }

    @Override
    SimpleRequest self() {
        return this;
    }
}
