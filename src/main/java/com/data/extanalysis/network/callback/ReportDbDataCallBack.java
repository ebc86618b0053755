package com.data.extanalysis.network.callback;

/**
 * Called once an event table has been uploaded, or was empty.
 */
public interface ReportDbDataCallBack {
    void onSuccess();
}
