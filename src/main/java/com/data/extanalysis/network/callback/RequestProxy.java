package com.data.extanalysis.network.callback;

/**
 * Hands each request to the request manager it wraps.
 */
public class RequestProxy implements IRequestManager {

    private final IRequestManager requestManager;

    public RequestProxy(IRequestManager requestManager) {
        this.requestManager = requestManager;
    }

    @Override
    public void request(String body, String url, RequestCallBack callBack) {
        requestManager.request(body, url, callBack);
    }
}
