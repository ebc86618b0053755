package app.http;

import app.http.builder.FormRequest;
import app.http.builder.MethodRequest;
import app.http.builder.SimpleRequest;
import app.http.builder.TextRequest;

/** Sends requests through its stack and hands out the request builders. */
public class HttpClient {
    private final HttpStack stack;

    public HttpClient(HttpStack stack) {
        this.stack = stack;
    }

    HttpStack stack() {
        return stack;
    }

    /** Sends the request and waits for the response; failures throw HttpException. */
    public HttpResponse send(RequestHelper request) {
        return stack.execute(request);
    }

    /** Sends the request and answers through the callback. */
    public void send(RequestHelper request, Callback callback) {
        stack.enqueue(request, callback);
    }

    /** A GET with header fields. */
    public SimpleRequest get() {
        return new SimpleRequest(this);
    }

    /** A form POST. */
    public FormRequest newForm() {
        return new FormRequest(this);
    }

    /** A text POST. */
    public TextRequest newText() {
        return new TextRequest(this);
    }

    /** A POST of a body set with setRequestBody. */
    public MethodRequest newRequest() {
        return new MethodRequest(this, RequestHelper.Method.POST);
    }
}
