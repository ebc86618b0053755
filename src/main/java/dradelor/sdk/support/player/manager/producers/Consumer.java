package dradelor.sdk.support.player.manager.producers;

/**
 * Receives the outcome of an interceptor that took over a series.
 */
public interface Consumer<T> {

    void onNewResult(T result, int flags);

    void onFailure(Throwable t);

    void onCancellation();
}
