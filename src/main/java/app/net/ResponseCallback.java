package app.net;

/**
 * Callback for network responses.
 */
public interface ResponseCallback<T> {
    void onSuccess(T result);

    /**
     * From InitTask, the code is -1 when the failure did not come from the server.
     */
    void onFailure(HttpException err);
}
