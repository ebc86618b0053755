/*
 * Carries one request's answer, put together through the Builder. The Builder takes the status,
 * message, header name/value pairs, the request, its listener and the body, and build hands them
 * all to the private constructor. Only the status code decides isSuccessful.
 */
package app.http;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** The answer to a request: status, header fields and body. */
public final class HttpResponse {

    /** Travels with a request to its response or error. */
    public interface Listener {
    }

    /** The body; read it once. */
    public abstract static class ResponseBody {
        public abstract String string() throws HttpException;

        public abstract InputStream getInputStream();
    }

    private final RequestHelper request;
    private final int code;
    private final String message;
    private final List<String> headerNames;
    private final List<String> headerValues;
    private final Listener listener;
    private final ResponseBody body;

    /**
     * The header lists are taken from the builder as they are, not copied, so headers added to the
     * builder after build also appear in this response.
     */
    private HttpResponse(Builder builder) {
        this.request = builder.request;
        this.code = builder.code;
        this.message = builder.message;
        this.headerNames = builder.headerNames;
        this.headerValues = builder.headerValues;
        this.listener = builder.listener;
        this.body = builder.body;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Only 2xx counts as success: 204 is a success, while 304 and a code left at its default 0 are
     * not.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public ResponseBody getBody() {
        return body;
    }

    public static final class Builder {
        private RequestHelper request;
        private int code;
        private String message;
        /**
         * Each name and its value sit at the same index in two lists, so a name may repeat and the
         * order of addition is kept.
         */
        private final List<String> headerNames = new ArrayList<>();
        private final List<String> headerValues = new ArrayList<>();
        private Listener listener;
        private ResponseBody body;

        public Builder request(RequestHelper request) {
            this.request = request;
            return this;
        }

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder header(String name, String value) {
            headerNames.add(name);
            headerValues.add(value);
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder body(ResponseBody body) {
            this.body = body;
            return this;
        }

        public HttpResponse build() {
            return new HttpResponse(this);
        }
    }
}
