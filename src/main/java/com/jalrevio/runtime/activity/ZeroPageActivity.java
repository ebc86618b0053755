/*
 * Shows a loading cover, then starts a fixed app package inside this activity, picking its source
 * from an async network check. With a network the engine loads it as configured; without one the
 * download url points at a bundled assets package. Both paths use the same callback: the rendered
 * view replaces the cover as content, errors go to the cover, and the controller receives every
 * later lifecycle, key and back event. onFinish closes the activity.
 */
package com.jalrevio.runtime.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrevio.runtime.views.cover.LoadingCoverView;
import com.sunrain.toolkit.utils.NetworkUtils;
import com.sunrain.toolkit.utils.log.L;

import dradelor.sdk.core.EsData;
import dradelor.sdk.core.internal.EsViewController;
import dradelor.sdk.support.EsException;
import dradelor.sdk.support.args.EsMap;

import app.engine.bridge.EngineProxy;

import tv.huan.hanzidegushi.R;

public class ZeroPageActivity extends AppCompatActivity {

    /**
     * Also builds the offline package path in loadFromAssets.
     */
    private final String appPackage = "es.jalrevio.runtime";

    private LoadingCoverView loadingView;

    private EsViewController esController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent so it can become the whole content view in
        // checkNetworkAndLoad.
        loadingView = (LoadingCoverView) View.inflate(this, R.layout.view_loading_cover, null);
        checkNetworkAndLoad();
    }

    @Override
    protected void onStart() {
        // Here the controller is notified before the superclass, in each lifecycle method except
        // onDestroy.
        if (esController != null) {
            esController.onStart();
        }
        super.onStart();

    }

    @Override
    protected void onStop() {
        if (esController != null) {
            esController.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        if (esController != null) {
            esController.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (esController != null) {
            esController.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (esController != null) {
            esController.onDestroy();
        }
        // Clearing the field stops any later forwarding to a destroyed controller.
        esController = null;
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The controller's key result is ignored; the activity dispatch still decides what is
        // returned.
        if (esController != null) {
            esController.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // A consuming controller receives backPressSuper so it can still trigger the default back
        // action.
        if (esController != null && esController.onBackPressed(this::backPressSuper)) {
            return;
        }
        super.onBackPressed();
    }

    private void backPressSuper() {
        super.onBackPressed();
    }

    private void checkNetworkAndLoad() {
        // The cover is shown before the network check, so it stays visible until the engine
        // renders or fails.
        setContentView(loadingView);
        EsData esData = new EsData();

        esData.setAppPackage(appPackage);
        EsMap extras = new EsMap();
        EsMap esMap = new EsMap();
        esMap.pushObject("es_referer", 1);
        // The referer names the host's own package and this screen.
        esMap.pushObject("es_refererex1", getPackageName());
        esMap.pushObject("es_refererex2", "ZeroPageActivity");
        extras.pushMap("from", esMap);
        esData.setExtras(extras);
        esData.setEnabled(true);

        // The prepared data is captured and passed on with the result, so both load paths share
        // the same extras.
        NetworkUtils.isAvailableAsync(isAvailable -> onNetworkChecked(esData, isAvailable));
    }

    private void onNetworkChecked(EsData data, Boolean isAvailable) {
        if (L.DEBUG) {
            L.logD("network isAvailable: " + isAvailable);
        }
        if (isAvailable) {
            loadOnline(data);
        } else {
            loadFromAssets(data);
        }
    }

    private void loadFromAssets(EsData esData) {
        String appDownloadUrl = "assets://" + appPackage + "-0.0.1.rpk";
        esData.setAppDownloadUrl(appDownloadUrl);
        EngineProxy.getInstance().startWithCallback(this, esData, new EsViewController.Callback() {
            @Override
            public void onEsViewCreated(View view) {
                // The cover is told of success before it is replaced as the content view.
                loadingView.onEsRenderSuccess();
                setContentView(view);
            }

            @Override
            public void onControllerCreated(EsViewController esController) {
                ZeroPageActivity.this.esController = esController;
            }

            @Override
            public void onFinish() {
                finish();
            }

            @Override
            public void onError(EsException e) {
                // Failures are passed to the cover, which stays on screen.
                loadingView.onEsRenderFailed(e);
            }
        });
    }

    /**
     * Starts the data as prepared, with no download url set.
     */
    private void loadOnline(EsData esData) {
        EngineProxy.getInstance().startWithCallback(this, esData, new EsViewController.Callback() {
            @Override
            public void onEsViewCreated(View view) {
                loadingView.onEsRenderSuccess();
                setContentView(view);
            }

            @Override
            public void onControllerCreated(EsViewController esController) {
                ZeroPageActivity.this.esController = esController;
            }

            @Override
            public void onFinish() {
                finish();
            }

            @Override
            public void onError(EsException e) {
                loadingView.onEsRenderFailed(e);
            }
        });
    }
}
