package http.interceptor;

import http.core.BaseHostReplaceInterceptor;
import hisense.net.InterceptorPriority;

import java.net.URL;

import k7.b0_2;
import k7.s_2;
import k7.t_2;
import k7.z_2;

import log.Logger;

public class HostReplaceInterceptor extends BaseHostReplaceInterceptor {
    public HostReplaceInterceptor(String suffix) {
        super(suffix);
    }

    @Override
    protected InterceptorPriority getPriority() {
        return InterceptorPriority.THIRD_PARTY_DOMAIN_ADAPT;
    }

    @Override
    protected String getLogTag() {
        return "HTTP2.HostReplaceInterceptor";
    }

    @Override
    protected b0_2 proceed(t_2.a_2 chain) {
        URL url;
        z_2 request = chain.j();
        try {
            s_2 oldUrl = request.k();
            String host = oldUrl.l();
            if (isTrustedHost(host)) {
                return chain.b(request);
            }
            if (!isReplaceableHost(host)) {
                return chain.b(request);
            }
            String newHost = rewriteHost(host);
            String newUrlStr = replaceHost(oldUrl.toString(), newHost);
            url = new URL(newUrlStr);
            request = request.h().o(url.toString()).f("Host", url.getHost()).b();
            Logger.info(getLogTag(), "intercept(), url = ", newUrlStr);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return chain.b(request);
    }
}
