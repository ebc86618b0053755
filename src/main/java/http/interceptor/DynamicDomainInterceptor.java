/*
 * Lets an AddressProvider redirect requests to non-IP hosts. The URL's scheme and host, with port
 * and path dropped, are passed as the key. A non-empty answer that differs from that key replaces
 * the host within the full URL string. The request is then rebuilt with the resulting URL and a
 * Host header matching its host; any failure along the way is printed, and the request goes out as
 * it came in.
 */
package http.interceptor;

import app.address.AddressProvider;

import hisense.net.BaseInterceptor;
import hisense.net.InterceptorPriority;

import java.io.IOException;
import java.net.URL;

import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.Request;

public class DynamicDomainInterceptor extends BaseInterceptor {
    private final AddressProvider domainSelector;

    public DynamicDomainInterceptor(AddressProvider domainSelector) {
        this.domainSelector = domainSelector;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        URL url;
        Request request = chain.request();
        String urlString = request.url().url().toString();
        if (!isIpAddress(request.url().host())) {
            try {
                url = request.url().url();
                String baseUrl = url.getProtocol() + "://" + url.getHost();
                if (domainSelector != null) {
                    String newDomain = domainSelector.getAddress(baseUrl);
                    if (newDomain != null && !newDomain.isEmpty() && !baseUrl.equals(newDomain)) {
                        urlString = replaceHost(urlString, newDomain);
                    }
                }
                // This rebuild also runs when the provider gave no new address, so every non-IP
                // request leaves with an explicit Host header.
                url = new URL(urlString);
                request = request.newBuilder().url(url.toString()).header("Host", url.getHost()).build();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return chain.proceed(request);
    }

    @Override
    protected InterceptorPriority getPriority() {
        return InterceptorPriority.DYNAMIC_DOMAIN_SELECT;
    }
}
