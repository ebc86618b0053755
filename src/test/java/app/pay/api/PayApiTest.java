/*
 * Checks that PayApi.buildQueryString and PayUtils.joinParams give the same string for one map:
 * the empty accessToken is dropped and the result does not start with "&".
 */
package app.pay.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import sdk.pay.PayUtils;

@RunWith(RobolectricTestRunner.class)
public class PayApiTest {

    @Test
    public void queryStringSkipsEmptyValuesWithoutALeadingSeparator() {
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", "");
        params.put("deviceId", "d1");
        params.put("mac", "m1");
        assertEquals("deviceId=d1&mac=m1", PayApi.buildQueryString(params));
        assertEquals("deviceId=d1&mac=m1", PayUtils.joinParams(params));
    }
}
