/*
 * Re-sends a request that fails with an IOException or comes back with a non-success status. The
 * retry limit comes from the request's RequestHelper tag when that value is zero or more, and from
 * the constructor otherwise. A retry may first wait for the delay the BackoffProvider gives. The
 * final response is returned as is, success or not, while an IOException on the final attempt is
 * rethrown.
 */
package http.interceptor;

import app.http.HttpStack;
import app.http.RequestHelper;

import hisense.net.BaseInterceptor;
import hisense.net.Http2Stack;
import hisense.net.InterceptorPriority;

import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.Request;

import log.Logger;

import lombok.SneakyThrows;

public class RetryInterceptor extends BaseInterceptor {
    private final int retryCount;
    private final HttpStack.BackoffProvider backoffPolicy;

    /**
     * @param retryCount retries of a request that sets none of its own
     */
    public RetryInterceptor(int retryCount, HttpStack.BackoffProvider backoffPolicy) {
        this.retryCount = retryCount;
        this.backoffPolicy = backoffPolicy;
    }

    private long backoffDelay(int previousAttempt) {
        return backoffPolicy == null ? 0 : backoffPolicy.getBackoff(previousAttempt);
    }

    /**
     * A negative count on the helper means the request has no setting of its own, so the
     * interceptor-wide count applies.
     */
    private int maxRetries(Request request) {
        Object tag = request.tag();
        if (tag instanceof Http2Stack.RequestTag) {
            RequestHelper helper = ((Http2Stack.RequestTag) tag).request;
            if (helper.getRetryCount() >= 0) {
                return helper.getRetryCount();
            }
        }
        return retryCount;
    }

    @SneakyThrows
    @Override
    public Response intercept(Interceptor.Chain chain) {
        Response response = null;
        Request request = chain.request();
        int times = 0;
        int maxTimes = maxRetries(request);
        // times counts the attempts already made, so a limit of 2 allows sends at times 0, 1 and
        // 2: three in all, with the third returned or rethrown whatever its outcome.
        do {
            // Set when the response is handed back as is, so no backoff follows
            boolean finished = false;
            try {
                response = chain.proceed(request);
                if (response != null && response.isSuccessful()) {
                    finished = true;
                    break;
                }
                if (times >= maxTimes) {
                    finished = true;
                    break;
                }
                // The client opens no new exchange while this answer is still open.
                if (response != null) {
                    response.close();
                }
            } catch (Exception e) {
                // Exceptions other than IOException are not retried.
                if (!(e instanceof IOException)) {
                    throw e;
                }
                Logger.error("HTTP2.RetryInterceptor", e, "RetryInterceptor: currentTime = ", times, ", url = ", request.url());
                if (times >= maxTimes) {
                    throw e;
                }
            } finally {
                // This block also runs when the last IOException is rethrown; times then passes
                // maxTimes, so no sleep follows and the loop ends.
                if (!finished) {
                    times += 1;
                    // The delay is asked for by the zero-based number of the attempt that just
                    // failed, so the first send is followed by getBackoff(0).
                    long backoff = backoffDelay(times - 1);
                    if (backoff > 0 && times <= maxTimes) {
                        try {
                            Logger.warn("HTTP2.RetryInterceptor", "RetryInterceptor: currentTime = ", times, ",times:", maxTimes, ", url = ", request.url(), ",backoff=", backoff);
                            Thread.sleep(backoff);
                        } catch (InterruptedException e) {
                            // The interrupt flag is restored before the wait is turned into an
                            // InterruptedIOException, so callers further up the chain can still
                            // see it.
                            Thread.currentThread().interrupt();
                            throw new InterruptedIOException("retry interrupted");
                        }
                    }
                }
            }
        } while (times <= maxTimes);
        return response;
    }

    @Override
    protected InterceptorPriority getPriority() {
        return InterceptorPriority.NORMAL;
    }
}
