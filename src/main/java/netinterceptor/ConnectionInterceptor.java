/*
 * Logs each request's host with the route and protocol of the connection carrying it, then passes
 * the request on unchanged.
 */
package netinterceptor;

import java.io.IOException;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Response;
import util.Logger;

/** Logs the connection (route and protocol) that carries each request. */
public class ConnectionInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // chain.connection() is null in an application interceptor, so nothing is logged there.
        Connection connection = chain.connection();
        if (connection != null) {
            Logger.verbose("HTTP2.Connection", chain.request().url().host(), " via ", connection.route(), " ", connection.protocol());
        }
        return chain.proceed(chain.request());
    }
}
