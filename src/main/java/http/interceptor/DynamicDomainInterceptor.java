package http.interceptor;

import app.address.AddressProvider;

import hisense.net.BaseInterceptor;
import hisense.net.InterceptorPriority;

import java.net.URL;

import k7.b0_2;
import k7.t_2;
import k7.z_2;

public class DynamicDomainInterceptor extends BaseInterceptor {
    private final AddressProvider domainSelector;

    public DynamicDomainInterceptor(AddressProvider domainSelector) {
        this.domainSelector = domainSelector;
    }

    @Override
    public b0_2 intercept(t_2.a_2 chain) {
        URL url;
        z_2 request = chain.j();
        String oldUrlStr = request.k().D().toString();
        if (!isIpAddress(request.k().l())) {
            try {
                url = request.k().D();
                String baseUrl = url.getProtocol() + "://" + url.getHost();
                if (domainSelector != null) {
                    String newDomain = domainSelector.getAddress(baseUrl);
                    if (newDomain != null && !newDomain.isEmpty() && !baseUrl.equals(newDomain)) {
                        oldUrlStr = replaceHost(oldUrlStr, newDomain);
                    }
                }
                url = new URL(oldUrlStr);
                request = request.h().o(url.toString()).f("Host", url.getHost()).b();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return chain.b(request);
    }

    @Override
    protected InterceptorPriority getPriority() {
        return InterceptorPriority.DYNAMIC_DOMAIN_SELECT;
    }
}
