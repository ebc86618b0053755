package callback;

/**
 * Result of an asynchronous call: exactly one of the two methods is called.
 */
public interface Callback<T> {
    void onSuccess(T result);

    void onFailure(int code, String message);
}
