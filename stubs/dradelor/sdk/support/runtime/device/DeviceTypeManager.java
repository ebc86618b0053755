package dradelor.sdk.support.runtime.device;

import android.app.Application;
import android.content.pm.PackageManager;

/**
 * Stand-in for the JS engine's device type manager (the engine is not served): TV or other.
 */
public final class DeviceTypeManager {
    private static final DeviceTypeManager INSTANCE = new DeviceTypeManager();

    private volatile String deviceType;

    private DeviceTypeManager() {
    }

    public static DeviceTypeManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app, String sdkKey) {
        deviceType = app.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK) ? "tv" : "other";
    }

    public String getDeviceType() {
        return deviceType;
    }
}
