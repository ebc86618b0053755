package http.interceptor;

import http.client.DnsService;
import http.client.RequestHelper;

import hisense.net.BaseInterceptor;
import hisense.net.Http2Stack;
import hisense.net.InterceptorPriority;

import java.io.IOException;

import k7.b0_2;
import k7.t_2;
import k7.z_2;

import log.Logger;

import lombok.SneakyThrows;

public class RetryInterceptor extends BaseInterceptor {
    private final DnsService.BackoffProvider backoffPolicy;

    public RetryInterceptor(DnsService.BackoffProvider backoffPolicy) {
        this.backoffPolicy = backoffPolicy;
    }

    private long backoffDelay(int previousAttempt) {
        return backoffPolicy == null ? 0 : backoffPolicy.getBackoff(previousAttempt);
    }

    private int maxRetries(z_2 request) {
        Object tag = request.i();
        if (tag instanceof Http2Stack.RequestTag) {
            RequestHelper helper = ((Http2Stack.RequestTag) tag).request;
            if (helper.getRetryCount() >= 0) {
                return helper.getRetryCount();
            }
        }
        return 0;
    }

    @SneakyThrows
    @Override
    public b0_2 intercept(t_2.a_2 chain) {
        b0_2 response = null;
        z_2 request = chain.j();
        int times = 0;
        int maxTimes = maxRetries(request);
        do {
            // Set when the response is handed back as is, so no backoff follows
            boolean finished = false;
            try {
                response = chain.b(request);
                if (response != null && response.y()) {
                    finished = true;
                    break;
                }
                if (times >= maxTimes) {
                    finished = true;
                    break;
                }
            } catch (Exception e) {
                if (!(e instanceof IOException)) {
                    throw e;
                }
                Logger.error("HTTP2.RetryInterceptor", e, "RetryInterceptor: currentTime = ", times, ", url = ", request.k());
                if (times >= maxTimes) {
                    throw e;
                }
            } finally {
                if (!finished) {
                    times += 1;
                    long backoff = backoffDelay(times - 1);
                    if (backoff > 0 && times <= maxTimes) {
                        try {
                            Logger.warn("HTTP2.RetryInterceptor", "RetryInterceptor: currentTime = ", times, ",times:", maxTimes, ", url = ", request.k(), ",backoff=", backoff);
                            Thread.sleep(backoff);
                        } catch (InterruptedException ignored) {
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
