package app.bootstrap;

import android.app.Application;

import com.sunrain.toolkit.utils.Utils;

import dradelor.sdk.core.internal.EsCoreManager;
import dradelor.sdk.support.runtime.device.DeviceIdManager;
import dradelor.sdk.support.runtime.device.DeviceTypeManager;

import app.engine.bridge.LifecycleCallback;

/**
 * Wraps the app's init callback. A null delegate is allowed and turns forwarding into a
 * no-op.
 */
public class DelegatingInitCallback implements LifecycleCallback {

    private final LifecycleCallback delegate;

    public DelegatingInitCallback(LifecycleCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onInitStart() {
        if (null == delegate) {
            return;
        }
        delegate.onInitStart();
    }

    @Override
    public void onInitFailed() {
        if (null == delegate) {
            return;
        }
        delegate.onInitFailed();
    }

    @Override
    public void onInitSuccess() {
        Application app = Utils.getApp();
        String sdkKey = EsCoreManager.getInstance().getSdkKey();
        // The device id and type managers are initialised before forwarding, even with no
        // delegate, so the delegate's onInitSuccess can read the device id.
        DeviceIdManager.getInstance().init(app, sdkKey);
        DeviceTypeManager.getInstance().init(app, sdkKey);

        if (null == delegate) {
            return;
        }
        delegate.onInitSuccess();
    }
}
