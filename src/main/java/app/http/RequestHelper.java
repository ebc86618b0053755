/*
 * Builds one fixed description of an HTTP request. Request collects url, query pairs, header
 * pairs, method, body, verifier, listener and retry count through chained setters. build() passes
 * the Request to the private constructor, which copies the values into final fields and joins the
 * query pairs into the url once. Each built helper gets its own tag from a process-wide counter.
 * Bodies come from createContent, textBody, the RequestBody.Builder wrapper or subclasses such as
 * a form body, and each one gives a media type, a length and a write to a stream.
 */
package app.http;

import android.text.TextUtils;

import app.body.SignatureVerifier;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One request as the stack sends it: url with its query, method, header fields, body and the
 * verifier of the response. Built by {@link Request}.
 */
public final class RequestHelper {
    /**
     * Shared by every helper. incrementAndGet keeps tags distinct across threads, so the first
     * helper built in a process gets request-1.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    public enum Method {
        GET, HEAD, DELETE, PATCH, PUT, POST
    }

    private final String tag;
    private final String url;
    private final Method method;
    private final Headers headers;
    private final RequestBody body;
    private final SignatureVerifier verifier;
    private final HttpResponse.Listener listener;
    private final int retryCount;
    /**
     * The only non-final field: it starts null and can be assigned after construction from code in
     * the same package.
     */
    HttpStack.CallHandle call;

    private RequestHelper(Request request) {
        this.tag = "request-" + SEQUENCE.incrementAndGet();
        // buildUrl runs here, so the query string is joined into the url once for each built
        // helper.
        this.url = request.buildUrl();
        this.method = request.method;
        // Names and values go in as parallel lists, so index i of one matches index i of the
        // other, as addField keeps them.
        this.headers = new Headers(request.headerNames, request.headerValues);
        this.body = request.body;
        this.verifier = request.verifier;
        this.listener = request.listener;
        this.retryCount = request.retryCount;
    }

    public Object tag() {
        return tag;
    }

    public String url() {
        return url;
    }

    public Method method() {
        return method;
    }

    public Headers headers() {
        return headers;
    }

    public RequestBody body() {
        return body;
    }

    public SignatureVerifier verifier() {
        return verifier;
    }

    public HttpResponse.Listener listener() {
        return listener;
    }

    /**
     * Retries of this request, or -1 to use the stack's count.
     */
    public int getRetryCount() {
        return retryCount;
    }

    /** A body of the given media type holding the text in UTF-8. */
    public static RequestBody textBody(String mediaType, String text) {
        // A null text gives an empty body of length 0 instead of failing. For example,
        // textBody("text/plain", "é") gives a body of 2 bytes.
        return createContent(mediaType, text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
    }

    /** A body of the given media type holding the bytes. */
    public static RequestBody createContent(final String contentType, final byte[] data) {
        // The anonymous body keeps a reference to data instead of a copy. contentLength and write
        // read the array at call time, so changes made to it later show in both.
        return new RequestBody() {
            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return data.length;
            }

            @Override
            public void write(OutputStream out) throws IOException {
                out.write(data);
            }
        };
    }

    /**
     * A request body: its media type, its length and its bytes.
     */
    public abstract static class RequestBody {
        public abstract String contentType();

        public abstract long contentLength();

        public abstract void write(OutputStream out) throws IOException;

        /** A body whose content comes from another body, under the media type set here. */
        public static final class Builder {
            private String contentType;
            private RequestBody content;

            public Builder setContentType(String contentType) {
                this.contentType = contentType;
                return this;
            }

            public Builder setContent(RequestBody content) {
                this.content = content;
                return this;
            }

            public RequestBody build() {
                // A type set on the builder wins. Without one, the content is asked for its type
                // here, so content must be set before build unless a type is given.
                final String type = contentType != null ? contentType : content.contentType();
                // The type is fixed at build time, while length and bytes are read from the source
                // on every call.
                final RequestBody source = content;
                return new RequestBody() {
                    @Override
                    public String contentType() {
                        return type;
                    }

                    @Override
                    public long contentLength() {
                        return source.contentLength();
                    }

                    @Override
                    public void write(OutputStream out) throws IOException {
                        source.write(out);
                    }
                };
            }
        }
    }

    /**
     * Collects a request: query parameters, header fields, url, method and body.
     */
    public static final class Request {
        private String url;
        /**
         * A new Request is a GET with no body and retryCount -1, which means the stack's own count
         * is used.
         */
        private Method method = Method.GET;
        private RequestBody body;
        private SignatureVerifier verifier;
        private HttpResponse.Listener listener;
        private int retryCount = -1;
        /**
         * Query names and values are parallel lists. Duplicates are kept and pairs are appended in
         * the order they were added.
         */
        private final List<String> queryNames = new ArrayList<>();
        private final List<String> queryValues = new ArrayList<>();
        private final List<String> headerNames = new ArrayList<>();
        private final List<String> headerValues = new ArrayList<>();

        public Request url(String url) {
            this.url = url;
            return this;
        }

        public Request addQuery(String name, String value) {
            queryNames.add(name);
            queryValues.add(value);
            return this;
        }

        /** Adds a header field. */
        public Request addField(String name, String value) {
            headerNames.add(name);
            headerValues.add(value);
            return this;
        }

        /** Adds the header fields of the request to url. */
        public Request headers(String url, Map<String, String> headers) {
            // Each entry goes through addField in the map's iteration order. Fields already added
            // stay, so the same name can appear twice.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                addField(header.getKey(), header.getValue());
            }
            return this;
        }

        public Request verifier(SignatureVerifier verifier) {
            this.verifier = verifier;
            return this;
        }

        public Request listener(HttpResponse.Listener listener) {
            this.listener = listener;
            return this;
        }

        public Request retryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Request get() {
            // get and head pass a null body, so they clear any body set by an earlier verb call.
            return method(Method.GET, null);
        }

        public Request head() {
            return method(Method.HEAD, null);
        }

        public Request delete(RequestBody body) {
            return method(Method.DELETE, body);
        }

        public Request patch(RequestBody body) {
            return method(Method.PATCH, body);
        }

        public Request put(RequestBody body) {
            return method(Method.PUT, body);
        }

        public Request post(RequestBody body) {
            return method(Method.POST, body);
        }

        /**
         * Each verb call replaces both the method and the body, so the last call wins.
         */
        private Request method(Method method, RequestBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public RequestHelper build() {
            return new RequestHelper(this);
        }

        private String buildUrl() {
            // With no url or no query pairs, the url is returned as it was, null included.
            if (TextUtils.isEmpty(url) || queryNames.isEmpty()) {
                return url;
            }
            // A url that already has a query gets '&' before the first new pair. For example, url
            // "/p?a=1" with addQuery("b", "x y") gives "/p?a=1&b=x+y".
            StringBuilder builder = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
            for (int i = 0; i < queryNames.size(); i++) {
                if (i > 0) {
                    builder.append('&');
                }
                builder.append(encode(queryNames.get(i))).append('=').append(encode(queryValues.get(i)));
            }
            return builder.toString();
        }

        private static String encode(String value) {
            try {
                // A null name or value becomes an empty string, so the pair still appears, as
                // "name=". URLEncoder uses form encoding, which turns a space into '+'.
                return value == null ? "" : URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Every Java platform supports UTF-8, so this branch is not expected to run.
                throw new IllegalStateException(e);
            }
        }
    }
}
