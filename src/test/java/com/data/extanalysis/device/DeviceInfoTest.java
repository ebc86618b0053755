/*
 * Checks that DeviceInfo and DeviceMac return ids of the expected form, return the same values on
 * repeated calls, and that those values are sent with an event added through MobManager.
 */
package com.data.extanalysis.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.data.extanalysis.AnalyticsTestSupport;
import com.data.extanalysis.MobManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @After
    public void tearDown() {
        AnalyticsTestSupport.stop();
    }

    @Test
    public void deviceIdMacAndDistinctIdAreStableAndSentWithEvents() throws Exception {
        Application app = AnalyticsTestSupport.start();
        String deviceId = DeviceInfo.getDeviceId(app);
        String mac = DeviceMac.getMac(app);
        String distinctId = DeviceInfo.getDistinctId(app);

        // The device id is 32 lowercase hex characters. The MAC is six hex pairs joined by colons.
        assertTrue(deviceId.matches("[0-9a-f]{32}"));
        assertTrue(mac.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}"));
        assertTrue(!distinctId.isEmpty());
        assertEquals(deviceId, DeviceInfo.getDeviceId(app));
        assertEquals(mac, DeviceMac.getMac(app));
        assertEquals(distinctId, DeviceInfo.getDistinctId(app));

        MobManager.getInstance().addReportData("settings_open", "{\"page\":\"D-4\"}");
        JSONObject event = AnalyticsTestSupport.awaitEvent("settings_open", "D-4");
        assertEquals(deviceId, event.getString("device_id"));
        assertEquals(distinctId, event.getString("distinct_id"));
        // Events carry the MAC with the colons removed and the letters uppercased, so
        // 0a:1b:2c:3d:4e:5f becomes 0A1B2C3D4E5F.
        assertEquals(mac.replace(":", "").toUpperCase(), event.getString("mac"));
    }
}
