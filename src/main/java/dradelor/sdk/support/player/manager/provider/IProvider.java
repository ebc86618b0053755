package dradelor.sdk.support.player.manager.provider;

/**
 * Supplies a result R for params P asynchronously. The extra (a request time) comes back as the
 * callback's tag so stale answers can be told apart.
 */
public interface IProvider<P, R> {

    ProviderType getProviderType();

    void provide(P params, Object extra, Callback<R> callback);

    interface Callback<T> {

        void onSuccess(T result, Object tag);

        void onFailure(Throwable ex, Object tag);
    }
}
