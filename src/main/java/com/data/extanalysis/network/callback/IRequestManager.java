/*
 * Sends a body to a url and reports the result through RequestCallBack.
 */
package com.data.extanalysis.network.callback;

public interface IRequestManager {
    void request(String body, String url, RequestCallBack callBack);
}
