package dradelor.sdk.support.runtime.device;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the JS engine's device id manager (the engine is not served): a random id made on
 * first init and kept in the app's preferences.
 */
public final class DeviceIdManager {
    private static final DeviceIdManager INSTANCE = new DeviceIdManager();

    private volatile String deviceId;

    private DeviceIdManager() {
    }

    public static DeviceIdManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app, String sdkKey) {
        SharedPreferences prefs = app.getSharedPreferences("es_device", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        deviceId = id;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
