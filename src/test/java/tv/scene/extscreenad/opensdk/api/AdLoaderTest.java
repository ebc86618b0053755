/*
 * Tests AdLoader.loadAd through AdLoadManager and SdkConfig against LocalServer, with AdServices
 * exposing the bid requests the server received. The listener stores either the loaded ad list or
 * "code:message" in result. await polls a condition while idling the main looper and fails with
 * "timed out" after about ten seconds.
 */
package tv.scene.extscreenad.opensdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.AdServices;
import standin.LocalServer;
import tv.scene.extscreenad.net.bean.AdSourceDescription;
import tv.scene.extscreenad.opensdk.AdSlot;
import tv.scene.extscreenad.opensdk.basecallback.IAdListener;
import tv.scene.extscreenad.opensdk.common.SdkConfig;
import tv.scene.extscreenad.opensdk.manager.AdLoadManager;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void setUp() {
        LocalServer.start();
    }

    @Test
    public void theSlotsProtocolOverridesTheConfig() throws Exception {
        AdLoadManager.getInstance(context).init("app-1", "key-protocol", "channel-1", false);
        // The slot asks for "http" creatives, which should win over whatever protocol the config
        // for this key gives.
        AdLoader.loadAd(context, new AdSlot.Builder().setCodeId("pos-protocol").setAdCreativesProtocol("http").build(),
                listener());
        List<?> ads = (List<?>) await(() -> result.get() != null);

        JSONObject bid = lastBid();
        assertEquals(1, bid.getJSONObject("ext").getInt("ad_creatives_protocol"));
        assertTrue(((AdSourceDescription) ads.get(0)).getUrl().startsWith("http://"));
    }

    @Test
    public void loadingBeforeTheSdkHasAKeyIsRefused() throws Exception {
        // Clearing the app settings leaves the SDK with no key, so the load is refused with 401.
        SdkConfig.getInstance().setApp(null, null, null);
        AdLoader.loadAd(context, new AdSlot.Builder().setCodeId("pos-load").build(), listener());
        assertEquals("401:unknown app key", await(() -> result.get() != null));
    }

    private JSONObject lastBid() {
        List<JSONObject> bids = AdServices.bids();
        // The newest recorded bid is the one this test's load sent.
        return bids.get(bids.size() - 1);
    }

    private IAdListener listener() {
        return new IAdListener() {
            @Override
            public void onAdLoaded(List<AdSourceDescription> ads) {
                result.set(ads);
            }

            @Override
            public void onAdShow(AdSourceDescription ad) {
            }

            @Override
            public void onAdClicked(AdSourceDescription ad) {
            }

            @Override
            public void onAdEnd() {
            }

            @Override
            public void onError(int code, String message) {
                result.set(code + ":" + message);
            }
        };
    }

    private Object await(BooleanSupplier done) throws InterruptedException {
        // The loop runs 500 × 20 ms, about 10 s at most, and idles the main looper on each pass so
        // that listener callbacks run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
        return result.get();
    }
}
