/*
 * Applies the same 10-second connect and read timeouts, disabled caching and an octet-stream
 * Content-Type to a request, then returns it for chaining.
 */
package util;

import com.github.kevinsawicki.http.HttpRequest;

/**
 * Common settings of the engine's service requests.
 */
public final class HttpClientHelper {
    private static final int TIMEOUT_MS = 10_000;

    private HttpClientHelper() {
    }

    public static HttpRequest configure(HttpRequest request) {
        return request.connectTimeout(TIMEOUT_MS).readTimeout(TIMEOUT_MS).useCaches(false)
                .contentType("application/octet-stream");
    }
}
