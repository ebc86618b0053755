/*
 * Hosts an embedded app inside this activity's own layout. onCreate fills an EsData with a fixed
 * package and referer extras and starts it through EngineProxy with a callback. The callback adds
 * the rendered view to the layout's root container and hands back a controller. Every lifecycle,
 * key and back event is then forwarded to that controller. onFinish closes the activity.
 */
package com.jalrevio.runtime.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import dradelor.sdk.core.EsData;
import dradelor.sdk.core.internal.EsViewController;
import dradelor.sdk.support.EsException;
import dradelor.sdk.support.args.EsMap;

import app.engine.bridge.EngineProxy;

import tv.huan.hanzidegushi.R;

public class EsThirdActivityLoad extends AppCompatActivity {

    private EsViewController esController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_load);

        // Args and download url are set to empty strings, so only the package name identifies the
        // app to load.
        EsData esData = new EsData();

        esData.setAppPackage("es.com.hanzidegushi.tv");
        esData.setArgs("");
        esData.setAppDownloadUrl("");
        EsMap extras = new EsMap();
        EsMap esMap = new EsMap();
        // The "from" map tags the launch with referer 1, "self" and this screen's label, and is
        // nested under extras.
        esMap.pushObject("es_referer", 1);
        esMap.pushObject("es_refererex1", "self");
        esMap.pushObject("es_refererex2", "EsThirdActivity");
        extras.pushMap("from", esMap);
        esData.setExtras(extras);
        esData.setEnabled(true);

        EngineProxy.getInstance().startWithCallback(this, esData, new EsViewController.Callback() {
            @Override
            public void onEsViewCreated(View view) {
                // The created view is added to the layout's container rather than replacing the
                // content view.
                ViewGroup viewGroup = findViewById(R.id.es_browser_root_view);
                viewGroup.addView(view);
            }

            @Override
            public void onControllerCreated(EsViewController esController) {
                // The controller arrives through this callback, so it stays null until then and
                // every forwarding method below checks it first.
                EsThirdActivityLoad.this.esController = esController;
            }

            @Override
            public void onFinish() {
                finish();
            }

            @Override
            public void onError(EsException e) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (esController != null) {
            esController.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (esController != null) {
            esController.onStop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (esController != null) {
            esController.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (esController != null) {
            esController.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The controller is destroyed and dropped before super.onDestroy, so no later callback
        // reaches it.
        if (esController != null) {
            esController.onDestroy();
        }
        esController = null;
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The controller sees every key event, but its result is ignored and the normal activity
        // dispatch still decides the return value.
        if (esController != null) {
            esController.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // When the controller consumes the press it gets backPressSuper, so it can still run the
        // default back behavior later.
        if (esController != null && esController.onBackPressed(this::backPressSuper)) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Calls the superclass directly so the default back action skips the controller check in
     * onBackPressed.
     */
    private void backPressSuper() {
        super.onBackPressed();
    }
}
