/*
 * Picks a launch mode for a fixed app package from network availability and starts it through
 * EngineProxy without showing a view. The check and start run as a task on the toolkit executor,
 * not inline in onCreate. Both paths attach the same referer extras. The activity finishes when
 * paused.
 */
package com.jalrevio.runtime.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sunrain.toolkit.utils.NetworkUtils;
import com.sunrain.toolkit.utils.log.L;
import com.sunrain.toolkit.utils.thread.Executors;

import dradelor.sdk.core.EsData;
import dradelor.sdk.support.args.EsMap;

import app.engine.bridge.EngineProxy;

/**
 * Starts the app with a download url when a network is available,
 * otherwise without one and with encryption turned off.
 */
public class EsThirdActivityStartAndOfflineLocal extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate only queues startByNetwork; the decision between online and offline launch
        // happens inside that task.
        Executors.get().execute(this::startByNetwork);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The activity has no UI of its own, so it closes once the launched app pauses it.
        finish();
    }

    private void startByNetwork() {
        if (NetworkUtils.isAvailable()) {
            L.logWF("has network");
            startOnline();
        } else {
            L.logWF("no network");
            startOffline();
        }
    }

    /**
     * Sets an empty download url and, unlike the start-only launcher, never calls setEnabled.
     */
    private void startOnline() {
        EsData esData = new EsData();
        esData.setAppPackage("es.com.hanzidegushi.tv");
        esData.setArgs("");
        esData.setAppDownloadUrl("");

        EsMap extras = new EsMap();
        EsMap esMap = new EsMap();
        esMap.pushObject("es_referer", 1);
        esMap.pushObject("es_refererex1", "self");
        esMap.pushObject("es_refererex2", "EsThirdActivity");
        extras.pushMap("from", esMap);
        esData.setExtras(extras);
        EngineProxy.getInstance().start(esData);
    }

    /**
     * Leaves the download url unset and turns encryption off before starting.
     */
    private void startOffline() {
        EsData esData = new EsData();
        esData.setAppPackage("es.com.hanzidegushi.tv");
        esData.setArgs("");
        esData.setUseEncrypt(false);

        EsMap extras = new EsMap();
        EsMap esMap = new EsMap();
        esMap.pushObject("es_referer", 1);
        esMap.pushObject("es_refererex1", "self");
        esMap.pushObject("es_refererex2", "EsThirdActivity");
        extras.pushMap("from", esMap);
        esData.setExtras(extras);
        EngineProxy.getInstance().start(esData);
    }
}
