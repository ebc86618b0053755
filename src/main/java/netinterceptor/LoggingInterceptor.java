/*
 * Logs each request's method, url and headers before sending it, then the response code and
 * elapsed milliseconds once the response returns.
 */
package netinterceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import util.Logger;

/** Logs each request sent on the network and its answer, with the time taken. */
public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "HTTP2.Logging";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Logger.debug(TAG, "--> ", request.method(), " ", request.url(), " ", request.headers());
        Response response = chain.proceed(request);
        // Integer division turns nanoseconds into whole milliseconds, e.g. 2,500,000 ns logs as 2
        // ms; if proceed throws, no answer line is logged.
        Logger.debug(TAG, "<-- ", response.code(), " ", request.url(), " (", (System.nanoTime() - start) / 1000000L, " ms)");
        return response;
    }
}
