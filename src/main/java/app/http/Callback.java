package app.http;

/** Result of an asynchronous request. */
public interface Callback {
    void onSuccess(HttpResponse response);

    void onFailure(RequestHelper request, HttpResponse.Listener listener, Exception error);
}
