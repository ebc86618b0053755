/*
 * Resolves a request's host name through the injected DNS callback before sending, and attaches
 * the first primary address as an X_REAL_HOST header while leaving the URL itself unchanged. Hosts
 * that are already IP literals skip the lookup. A null or empty lookup result fails the call with
 * UnknownHostException. A connect timeout reports the host back to the callback through update.
 */
package http.interceptor;

import app.http.DnsResult;
import app.http.HttpStack;

import hisense.net.BaseInterceptor;
import hisense.net.InterceptorPriority;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.Request;

import lombok.SneakyThrows;

public class DnsHostInterceptor extends BaseInterceptor {
    private final HttpStack.DnsCallback dnsService;

    public DnsHostInterceptor(HttpStack.DnsCallback dnsService) {
        this.dnsService = dnsService;
    }

    /**
     * SneakyThrows lets the checked exceptions from proceed, and the rethrown one in the catch
     * block, leave a method that declares none.
     */
    @SneakyThrows
    @Override
    public Response intercept(Interceptor.Chain chain) {
        Request request = chain.request();
        String originalHost = request.url().host();
        if (isIpAddress(originalHost)) {
            return chain.proceed(request);
        }
        DnsResult dnsResult = dnsService.lookup(originalHost);
        if (dnsResult == null || dnsResult.primaryAddresses() == null || dnsResult.primaryAddresses().isEmpty()) {
            throw new UnknownHostException(originalHost);
        }

        String ip = dnsResult.primaryAddresses().get(0).getHostAddress();
        try {
            request = request.newBuilder().header("X_REAL_HOST", ip).build();
            return chain.proceed(request);
        } catch (Exception e) {
            // Only a timeout whose message mentions a failed connect triggers update with a null
            // value; the exception is rethrown in every case.
            if (e instanceof SocketTimeoutException && e.getMessage() != null && e.getMessage().contains("failed to connect to")) {
                if (dnsService != null) {
                    dnsService.update(request.url().host(), null);
                }
            }
            throw e;
        }
    }

    @Override
    protected InterceptorPriority getPriority() {
        return InterceptorPriority.NORMAL;
    }
}
