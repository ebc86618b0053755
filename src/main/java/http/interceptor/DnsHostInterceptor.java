package http.interceptor;

import http.client.DnsResult;
import http.client.DnsService;

import hisense.net.BaseInterceptor;
import hisense.net.InterceptorPriority;

import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import k7.b0_2;
import k7.t_2;
import k7.z_2;

import lombok.SneakyThrows;

public class DnsHostInterceptor extends BaseInterceptor {
    private final DnsService.DnsCallback dnsService;

    public DnsHostInterceptor(DnsService.DnsCallback dnsService) {
        this.dnsService = dnsService;
    }

    @SneakyThrows
    @Override
    public b0_2 intercept(t_2.a_2 chain) {
        z_2 request = chain.j();
        String originalHost = request.k().l();
        if (isIpAddress(originalHost)) {
            return chain.b(request);
        }
        DnsResult dnsResult = dnsService.lookup(originalHost);
        if (dnsResult == null || dnsResult.getAddresses() == null || dnsResult.getAddresses().isEmpty()) {
            throw new UnknownHostException(originalHost);
        }

        String ip = ((InetAddress) dnsResult.getAddresses().get(0)).getHostAddress();
        try {
            request = request.h().f("X_REAL_HOST", ip).b();
            return chain.b(request);
        } catch (Exception e) {
            if (e instanceof SocketTimeoutException && e.getMessage() != null && e.getMessage().contains("failed to connect to")) {
                if (dnsService != null) {
                    dnsService.update(request.k().l(), null);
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
