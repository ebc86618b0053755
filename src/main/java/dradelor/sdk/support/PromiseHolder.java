/*
 * Collects result entries in one EsMap and optionally settles an EsPromise with it. message, put
 * and singleData each add to the same map and return this holder, so calls can be chained before
 * sendSuccess resolves or sendFailed rejects with the whole map.
 */
package dradelor.sdk.support;

import dradelor.sdk.support.args.EsMap;

public class PromiseHolder {
    private final EsMap data;
    private EsPromise promise;

    public PromiseHolder() {
        this.data = new EsMap();
    }

    public PromiseHolder(EsPromise promise) {
        // this() runs first, so data is created before the promise is stored and is never null.
        this();
        this.promise = promise;
    }

    public static PromiseHolder create() {
        return new PromiseHolder();
    }

    public static PromiseHolder create(EsPromise promise) {
        return new PromiseHolder(promise);
    }

    public EsMap getData() {
        return data;
    }

    public PromiseHolder message(Object msg) {
        put("msg", msg);
        return this;
    }

    public PromiseHolder put(EsMap data) {
        // Entries whose keys already exist are handled by EsMap.pushAll.
        this.data.pushAll(data);
        return this;
    }

    public PromiseHolder put(String key, Object value) {
        this.data.pushObject(key, value);
        return this;
    }

    public PromiseHolder singleData(Object data) {
        return put("data", data);
    }

    public void sendFailed() {
        // A holder built without a promise only collects data, and both send methods return
        // without doing anything.
        if (null == promise) {
            return;
        }

        promise.reject(this.data);
    }

    public void sendSuccess() {
        if (null == promise) {
            return;
        }

        promise.resolve(this.data);
    }
}
