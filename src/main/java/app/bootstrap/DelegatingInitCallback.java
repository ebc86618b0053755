package app.bootstrap;

import android.app.Application;

import com.sunrain.toolkit.utils.Utils;

import dradelor.sdk.core.internal.EsCoreManager;
import dradelor.sdk.support.runtime.device.DeviceIdManager;
import dradelor.sdk.support.runtime.device.DeviceTypeManager;

import app.engine.bridge.LifecycleCallback;

/**
 * Wraps the app's lifecycle callback. A null delegate is allowed and turns forwarding into a
 * no-op.
 */
public class DelegatingInitCallback implements LifecycleCallback {

    private final LifecycleCallback delegate;

    public DelegatingInitCallback(LifecycleCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onStart() {
        if (null == delegate) {
            return;
        }
        delegate.onStart();
    }

    @Override
    public void onPause() {
        if (null == delegate) {
            return;
        }
        delegate.onPause();
    }

    @Override
    public void onStop() {
        Application app = Utils.getApp();
        String sdkKey = EsCoreManager.getInstance().getSdkKey();
        // The device id and type managers are initialised before forwarding, even with no
        // delegate, so the delegate's onStop can read the device id.
        DeviceIdManager.getInstance().init(app, sdkKey);
        DeviceTypeManager.getInstance().init(app, sdkKey);

        if (null == delegate) {
            return;
        }
        delegate.onStop();
    }
}
