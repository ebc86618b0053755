/*
 * Adds a media type setter to the fluent chain and returns the concrete builder through self().
 */
package app.http.builder;

import app.http.HttpClient;

public abstract class BodyRequest<T extends BodyRequest<?>> extends RequestBuilder<T> {
    String mediaType;

    public BodyRequest(HttpClient httpClient) {
        super(httpClient);
    }

    public T setMediaType(String mediaType) {
        this.mediaType = mediaType;
        return self();
    }

}
