/*
 * Forwards the ip, port, data and from extras of its launch intent to the SDK as a ThirdEvent. The
 * forward waits until the core has finished initializing and reports the ready state, re-posting
 * itself on the UI thread until then. The activity finishes when paused.
 */
package com.jalrevio.runtime.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sunrain.toolkit.utils.ThreadUtils;
import com.sunrain.toolkit.utils.log.L;

import dradelor.sdk.core.internal.EsCoreManager;
import dradelor.sdk.support.core.EsProxy;
import dradelor.sdk.support.model.ThirdEvent;

public class RuntimeProxyActivity extends Activity {


    /**
     * Starts at 20; the post-decrement test lets values 20 down to 0 pass, so at most 21 waits of
     * 100 ms while the core is initializing.
     */
    private int retryCount = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forwardThirdEvent();
    }

    private void forwardThirdEvent() {
        // Wait while the core is busy, as long as retries remain
        if (EsCoreManager.getInstance().isInitializing() && retryCount-- >= 0) {
            ThreadUtils.runOnUiThreadDelayed(this::forwardThirdEvent, 100L);
            return;
        }
        // A later pass through the readiness check restarts here with 11 further waits.
        retryCount = 10;

        // Readiness is a bit test on the state; while the READY bit is clear the method is
        // re-posted with no delay.
        if ((EsCoreManager.getInstance().getState() & EsCoreManager.STATE_READY) != EsCoreManager.STATE_READY) {
            ThreadUtils.runOnUiThread(this::forwardThirdEvent);
            return;
        }

        Intent intent = getIntent();
        if (intent != null) {
            String data = intent.getStringExtra("data");
            String ip = intent.getStringExtra("ip");
            // A missing port extra becomes 0.
            int port = intent.getIntExtra("port", 0);
            String from = intent.getStringExtra("from");
            if (L.DEBUG) {
                L.logD("receive ip: " + ip);
            }
            if (L.DEBUG) {
                L.logD("receive port: " + port);
            }
            if (L.DEBUG) {
                L.logD("receive data: " + data);
            }
            if (L.DEBUG) {
                L.logD("receive from: " + from);
            }
            ThirdEvent thirdEvent = new ThirdEvent();
            thirdEvent.ip = ip;
            thirdEvent.port = port;
            thirdEvent.data = data;
            thirdEvent.from = from;
            // The event is built only when an intent exists; a null intent forwards nothing.
            EsProxy.get().receiveThirdEvent(thirdEvent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }
}
