/*
 * Launches the same fixed-package app as the embedded loader, but through EngineProxy.start with
 * no view callback, so nothing is rendered in this activity. It only builds the launch data with
 * referer extras and fires the start. The activity then closes itself as soon as it loses the
 * foreground.
 */
package com.jalrevio.runtime.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dradelor.sdk.core.EsData;
import dradelor.sdk.support.args.EsMap;

import app.engine.bridge.EngineProxy;

public class EsThirdActivityStart extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
        esData.setEnabled(true);
        EngineProxy.getInstance().start(esData);
    }

    /**
     * Finishing on pause removes this launcher from the back stack once the started app takes
     * over.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }
}
