package http.interceptor;

import android.text.TextUtils;

import hisense.net.BaseInterceptor;
import hisense.net.InterceptorPriority;

import log.Logger;

import k7.a0_2;
import k7.b0_2;
import k7.t_2;
import k7.z_2;

public class ContentLengthInterceptor extends BaseInterceptor {
    @Override
    public b0_2 intercept(t_2.a_2 chain) {
        z_2 request = chain.j();
        String contentLength = request.c("Content-Length");
        a0_2 body = request.a();
        z_2 newRequest = request;
        if (body != null) {
            if (TextUtils.isEmpty(contentLength)) {
                long length = body.a();
                Logger.debug("HTTP2.ContentLengthInterceptor", "body.length = " + length);
                newRequest = request.h().a("Content-Length", String.valueOf(length)).b();
            }
        }

        return chain.b(newRequest);
    }

    @Override
    protected InterceptorPriority getPriority() {
        return InterceptorPriority.SIGNATURE;
    }
}
