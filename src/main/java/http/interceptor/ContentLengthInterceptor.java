/*
 * Fills in a Content-Length header on requests that carry a body but have no such header, or an
 * empty one, taking the value from the body's own contentLength(). Requests without a body, or
 * with the header already set, pass through untouched.
 */
package http.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import hisense.net.BaseInterceptor;
import hisense.net.InterceptorPriority;

import log.Logger;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.Request;

public class ContentLengthInterceptor extends BaseInterceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String contentLength = request.header("Content-Length");
        RequestBody body = request.body();
        Request newRequest = request;
        if (body != null) {
            if (TextUtils.isEmpty(contentLength)) {
                // The number is sent exactly as the body reports it; nothing here checks it
                // against the bytes that are actually written.
                long length = body.contentLength();
                Logger.debug("HTTP2.ContentLengthInterceptor", "body.length = " + length);
                newRequest = request.newBuilder().addHeader("Content-Length", String.valueOf(length)).build();
            }
        }

        return chain.proceed(newRequest);
    }

    @Override
    protected InterceptorPriority getPriority() {
        return InterceptorPriority.SIGNATURE;
    }
}
