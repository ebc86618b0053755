package tv.scene.extscreenad.opensdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.AdServices;
import standin.LocalServer;
import tv.scene.extscreenad.net.bean.AdSourceDescription;
import tv.scene.extscreenad.net.bean.PointInfo;
import tv.scene.extscreenad.opensdk.AdSlot;
import tv.scene.extscreenad.opensdk.basecallback.IAdListener;
import tv.scene.extscreenad.opensdk.common.SdkConfig;
import tv.scene.extscreenad.opensdk.manager.AdLoadManager;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AtomicReference<Object> result = new AtomicReference<>();
    private LocalServer server;

    @Before
    public void setUp() {
        server = LocalServer.start();
    }

    @Test
    public void initFetchesTheConfigAndTheSlotReachesTheBid() throws Exception {
        int configs = server.received("/sdk/config").size();
        AdLoadManager.getInstance(context).init("app-1", "key-load", "channel-1", true);
        await(() -> server.received("/sdk/config").size() > configs);
        assertEquals("key-load", SdkConfig.getInstance().getAppKey());

        AdLoader.loadAd(context, new AdSlot.Builder().setCodeId("pos-load").setAdCount(2).setMediaId("media-9")
                .setExtPackageName("es.demo").setTag(new String[]{"kids"}).build(), listener());
        List<?> ads = (List<?>) await(() -> result.get() != null);
        assertEquals(2, ads.size());
        AdSourceDescription image = (AdSourceDescription) ads.get(0);
        assertTrue(new File(image.getLocalPath()).length() > 0);
        assertNull(((AdSourceDescription) ads.get(1)).getLocalPath());

        JSONObject bid = lastBid();
        assertEquals("key-load", bid.getString("appkey"));
        assertEquals("pos-load", bid.getJSONArray("imp").getJSONObject(0).getString("ad_mark"));
        assertEquals(2, bid.getJSONArray("imp").getJSONObject(0).getInt("ad_count"));
        assertEquals("es.demo", bid.getJSONObject("app").getString("pkgname"));
        assertEquals("kids", bid.getJSONObject("app").getJSONObject("content").getJSONArray("tag").get(0));
        assertEquals("media-9", bid.getJSONObject("ext").getJSONObject("play").getString("v_id"));
    }

    @Test
    public void aPointSlotAsksForItsPointAndProtocol() throws Exception {
        AdLoadManager.getInstance(context).init("app-1", "key-point", "channel-1", false);
        PointInfo point = new PointInfo("video-3", "episode-2", 30, "tag-7", "point-ad");
        AdLoader.loadAd(context, new AdSlot.Builder().setCodeId("pos-ignored").setPointInfo(point)
                .setAdCreativesProtocol("http").build(), listener());
        List<?> ads = (List<?>) await(() -> result.get() != null);

        JSONObject bid = lastBid();
        assertEquals("point-ad", bid.getJSONArray("imp").getJSONObject(0).getString("ad_mark"));
        JSONObject play = bid.getJSONObject("ext").getJSONObject("play");
        assertEquals(30, play.getInt("time"));
        assertEquals("episode-2", play.getString("h_id"));
        assertEquals(1, bid.getJSONObject("ext").getInt("ad_creatives_protocol"));
        assertTrue(((AdSourceDescription) ads.get(0)).getUrl().startsWith("http://"));
    }

    @Test
    public void loadingBeforeTheSdkHasAKeyIsRefused() throws Exception {
        SdkConfig.getInstance().setApp(null, null, null);
        AdLoader.loadAd(context, new AdSlot.Builder().setCodeId("pos-load").build(), listener());
        assertEquals("401:unknown app key", await(() -> result.get() != null));
    }

    private JSONObject lastBid() {
        List<JSONObject> bids = AdServices.bids();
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
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
        return result.get();
    }
}
