/*
 * Reports how a request ended: with an exception or with the response text.
 */
package com.data.extanalysis.network.callback;

public interface RequestCallBack {
    void requestFail(Exception e);

    void requestSuccess(String response);
}
