/*
 * A generic result interface: onError receives an integer code and a message, and onSuccess
 * receives the data.
 */
package tv.scene.extscreenad.network.http;

/**
 * Callback
 */
public interface ResultCallback<T> {

    void onError(int code, String msg);

    void onSuccess(T data);
}
