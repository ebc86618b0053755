/*
 * Rewrites https requests to plain http while the clock is before a fixed cutoff, and passes every
 * request through unchanged from that cutoff on.
 */
package http.interceptor;

import java.io.IOException;

import hisense.net.BaseInterceptor;
import hisense.net.InterceptorPriority;

import log.Logger;

import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.Request;

public class HttpsDegradeInterceptor extends BaseInterceptor {
    // Epoch seconds; before this time https requests are sent over http
    private final long cutoffTime = 1531989526L;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String urlString = request.url().toString();
        if (urlString.startsWith("https")) {
            // Milliseconds are divided down to seconds to match the unit of cutoffTime.
            long currentTime = System.currentTimeMillis() / 1000L;
            if (currentTime < this.cutoffTime) {
                // The URL starts with https, so replaceFirst changes only the scheme; an explicit
                // port in the URL is kept as it was.
                String newUrl = urlString.replaceFirst("https", "http");
                request = request.newBuilder().url(newUrl).build();
                Logger.debug("HTTP2.HttpsReplaceInterceptor", "newRequest.url() ", request.url());
                return chain.proceed(request);
            }
        }
        return chain.proceed(request);
    }

    @Override
    protected InterceptorPriority getPriority() {
        return InterceptorPriority.HTTPS_DEGRADE;
    }
}
