/*
 * Specializes the library's host-replacing interceptor with its own priority, log tag and request
 * step. In proceed, hosts that the base class reports as trusted, or as not being service hosts,
 * go on unchanged. Any other host is swapped for rewriteHost's result within the full URL, a
 * matching Host header is set, and the new URL is logged.
 */
package http.interceptor;

import hisense.net.InterceptorPriority;

import java.io.IOException;
import java.net.URL;

import okhttp3.Response;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

import log.Logger;

public class HostReplaceInterceptor extends hisense.net.HostReplaceInterceptor {
    public HostReplaceInterceptor(String domain) {
        super(domain);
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
    protected Response proceed(Interceptor.Chain chain) throws IOException {
        URL url;
        Request request = chain.request();
        HttpUrl oldUrl = request.url();
        String host = oldUrl.host();
        if (isTrustedHost(host)) {
            return chain.proceed(request);
        }
        if (!isServiceHost(host)) {
            return chain.proceed(request);
        }
        try {
            String newHost = rewriteHost(host);
            String newUrlStr = replaceHost(oldUrl.toString(), newHost);
            url = new URL(newUrlStr);
            request = request.newBuilder().url(url.toString()).header("Host", url.getHost()).build();
            Logger.info(getLogTag(), "intercept(), url = ", newUrlStr);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return chain.proceed(request);
    }
}
