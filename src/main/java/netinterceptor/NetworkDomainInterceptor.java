package netinterceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import util.Logger;

/** Logs the requests that go out to a host of the configured domain (persist.his.domain). */
public class NetworkDomainInterceptor implements Interceptor {
    private final String domain;

    public NetworkDomainInterceptor(String domain) {
        this.domain = domain;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.url().host().endsWith("." + domain)) {
            Logger.debug("HTTP2.NetworkDomain", "domain request: ", request.url());
        }
        return chain.proceed(request);
    }
}
