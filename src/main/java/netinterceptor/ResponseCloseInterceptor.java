package netinterceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** Closes the body of an answer to a HEAD request, which has nothing to read. */
public class ResponseCloseInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if ("HEAD".equals(chain.request().method()) && response.body() != null) {
            response.body().close();
        }
        return response;
    }
}
