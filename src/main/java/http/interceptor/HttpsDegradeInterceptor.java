package http.interceptor;

import hisense.net.BaseInterceptor;
import hisense.net.InterceptorPriority;

import log.Logger;

import k7.b0_2;
import k7.t_2;
import k7.z_2;

public class HttpsDegradeInterceptor extends BaseInterceptor {
    // Epoch seconds; before this time https requests are sent over http
    private final long cutoffTime = 1531989526L;

    @Override
    public b0_2 intercept(t_2.a_2 chain) {
        z_2 request = chain.j();
        String urlString = request.k().toString();
        if (urlString.startsWith("https")) {
            long currentTime = System.currentTimeMillis() / 1000L;
            if (currentTime < this.cutoffTime) {
                String newUrl = urlString.replaceFirst("https", "http");
                request = request.h().o(newUrl).b();
                Logger.debug("HTTP2.HttpsReplaceInterceptor", "newRequest.url() ", request.k());
                return chain.b(request);
            }
        }
        return chain.b(request);
    }

    @Override
    protected InterceptorPriority getPriority() {
        return InterceptorPriority.HTTPS_DEGRADE;
    }
}
