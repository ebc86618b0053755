package dradelor.sdk.support;

/**
 * Stand-in for the JS engine's promise (the engine is not served): settles a JS call.
 */
public interface EsPromise {
    void resolve(Object value);

    void reject(Object value);
}
