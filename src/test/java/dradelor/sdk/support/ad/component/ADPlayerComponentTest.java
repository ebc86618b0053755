/*
 * Drives ADPlayerComponent the way the script engine does, through dispatchFunction on the view
 * made in setUp. init starts the ad SDK with an app id, key and channel. play bids for an ad at a
 * position, and the test watches several things: the player view's children, the bids and
 * impressions recorded by the local ad services, and the player statuses posted as native events.
 * Ads end by timers on the main looper, so ShadowLooper.idleMainLooper moves an ad through its
 * seconds, and await idles the looper while it polls for work done on other threads.
 */
package dradelor.sdk.support.ad.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import dradelor.sdk.core.EsData;
import dradelor.sdk.core.internal.EsCoreManager;
import dradelor.sdk.support.EsPromise;
import dradelor.sdk.support.ad.BuildConfig;
import dradelor.sdk.support.args.EsArray;
import dradelor.sdk.support.args.EsMap;
import dradelor.sdk.support.core.EsProxy;
import dradelor.sdk.support.player.manager.base.PlayerBaseView;
import standin.AdServices;
import standin.LocalServer;
import tv.scene.extscreenad.opensdk.common.SdkConfig;
import tv.scene.extscreenad.opensdk.manager.AdLoadManager;

@RunWith(RobolectricTestRunner.class)
public class ADPlayerComponentTest {

    /**
     * Status posted when an ad finishes playing; count tallies it per view.
     */
    private static final String COMPLETED = "PLAYER_STATE_PLAYBACK_COMPLETED";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ADPlayerComponent component = new ADPlayerComponent();
    private LocalServer server;
    private PlayerBaseView view;

    @Before
    public void setUp() {
        server = LocalServer.start();
        // Every call in a test goes to this one view; the same view is destroyed after the test.
        view = component.createView(app, new EsMap());
    }

    @After
    public void tearDown() {
        component.destroy(view);
    }

    @Test
    public void getEsInfoResolvesWithTheLibraryBuildInfo() {
        EsMap info = (EsMap) call("getEsInfo");
        assertEquals("dradelor.sdk.support.ad", info.get("packageName"));
        assertEquals(BuildConfig.ES_KIT_BUILD_TAG_COUNT, info.get("version"));
        assertEquals(true, info.get("isSupportAsyncInit"));
    }

    @Test
    public void initStartsTheAdSdkWithTheAppsKeys() throws Exception {
        // Requests and bids build up across tests, so the counts taken here let the checks look
        // only at the ones this test makes.
        int configs = server.received("/sdk/config").size();
        int bids = AdServices.bids().size();
        // The class's lock holds the async init at AdLoadManager.getInstance until a play has bid.
        synchronized (AdLoadManager.class) {
            call("init", "app-2", "key-init", "channel-2", true, true);
            play("pos-init", ADPlayerComponent.AD_POSITION_TYPE_MOVIE, "media-init");
            await(() -> AdServices.bids().size() > bids);
        }
        // Index bids is the first bid made after the baseline, which is the one the play sent.
        assertEquals("key-init", AdServices.bids().get(bids).getString("appkey"));
        // With the lock released, the async init goes on and fetches the SDK config.
        await(() -> server.received("/sdk/config").size() > configs);
        assertEquals("key-init", SdkConfig.getInstance().getAppKey());
        assertEquals("channel-2", SdkConfig.getInstance().getChannelId());
    }

    @Test
    public void playShowsAnAdOfEachPositionTypeAndReportsItsEnd() throws Exception {
        call("init", "app-3", "key-play", "channel-3", false, false);
        EsData es = new EsData();
        es.setAppPackage("es.demo");
        // The core runs an app with this package, which each bid reports as app pkgname.
        EsCoreManager.getInstance().start(es);
        // Covers position types 0 through 4; the point type is the only one whose bid carries a
        // play time.
        for (int type = 0; type <= 4; type++) {
            String position = "pos-type-" + type;
            // A one-second image ad with no exit delay and no click target; the 1 s idle below is
            // enough to end it.
            AdServices.stock(position, "image", 1, 0, "");
            int ended = count(COMPLETED);
            play(position, type, "media-" + type);
            // An ImageView as first child shows the image ad is on screen.
            await(() -> adView().getChildAt(0) instanceof ImageView);

            JSONObject bid = AdServices.bids().get(AdServices.bids().size() - 1);
            JSONObject imp = bid.getJSONArray("imp").getJSONObject(0);
            assertEquals(position, imp.getString("ad_mark"));
            // ad_count is the 2 that play passes for every call.
            assertEquals(2, imp.getInt("ad_count"));
            assertEquals("es.demo", bid.getJSONObject("app").getString("pkgname"));
            JSONObject playing = bid.getJSONObject("ext").getJSONObject("play");
            assertEquals("media-" + type, playing.getString("v_id"));
            // Only the point position type sends the playing position as "time".
            assertEquals(type == ADPlayerComponent.AD_POSITION_TYPE_POINT, playing.has("time"));

            // One second on the looper's clock ends the image; the view empties and one more
            // COMPLETED is posted.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(0, adView().getChildCount());
            assertEquals(ended + 1, count(COMPLETED));
        }
        // Impressions are reported asynchronously, so the last position's impression is awaited at
        // the end.
        await(() -> AdServices.impressions("key-play", "pos-type-4") == 1);
    }

    @Test
    public void theFunctionsActOnTheAdPlaying() throws Exception {
        call("init", "app-4", "key-act", "channel-4", false, false);
        // A 10-second image that can be exited after 3 seconds and opens the given URL when
        // clicked.
        AdServices.stock("pos-act", "image", 10, 3, "https://shop.example/item");
        play("pos-act", ADPlayerComponent.AD_POSITION_TYPE_MOVIE, "media-act");
        await(() -> adView().getChildCount() == 1);
        // The exit time is in milliseconds and counts down: 3000 at the start, 2000 after one
        // second.
        assertEquals(3000L, call("getADCanExitTime"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2000L, call("getADCanExitTime"));

        call("clickPlayerView");
        // A click starts an activity whose data is the ad's click URL.
        assertEquals("https://shop.example/item", shadowOf(app).getNextStartedActivity().getDataString());

        // The next point bid sends 42 as the play time.
        call("setPointADProgress", 42);
        play("pos-act-point", ADPlayerComponent.AD_POSITION_TYPE_POINT, "media-act");
        // The second PLAYING status is the point ad's; the first came from the movie ad.
        await(() -> adView().getChildCount() == 1 && count("PLAYER_STATE_PLAYING") == 2);
        JSONObject bid = AdServices.bids().get(AdServices.bids().size() - 1);
        assertEquals(42, bid.getJSONObject("ext").getJSONObject("play").getInt("time"));

        call("releasePointAD");
        assertEquals(0, adView().getChildCount());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // After the release, 30 s on the looper, longer than the 10 s ad, bring no COMPLETED
        // status.
        assertEquals(0, count(COMPLETED));
    }

    @Test
    public void aVideoAdPlaysThroughTheLocalMediaProxy() throws Exception {
        call("init", "app-5", "key-video", "channel-5", false, false);
        // The position gets a 1 s image and a 5 s video; the checks below show the image plays
        // first and the video after it.
        AdServices.stock("pos-video", "image", 1, 0, "");
        AdServices.stock("pos-video", "video", 5, 0, "");
        play("pos-video", ADPlayerComponent.AD_POSITION_TYPE_BUMPER, "media-video");
        await(() -> adView().getChildAt(0) instanceof ImageView);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After the image's second the video takes its place and plays in a SurfaceView.
        assertTrue(adView().getChildAt(0) instanceof SurfaceView);
        String played = view.getPlayer().getPlayUrl().getUrl();
        // The player is given a loopback URL whose decoded path ends with the creative's own
        // address, so the video is fetched through the local media proxy.
        assertTrue(played, played.startsWith("http://127.0.0.1:"));
        assertTrue(played, URLDecoder.decode(played, "UTF-8")
                .endsWith("/https://adx.vendor.example/creative/video-pos-video-1"));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // Five more seconds end the video, and the pair of ads posts a single COMPLETED.
        assertEquals(1, count(COMPLETED));
        // Each creative counts one impression, so this position reaches 2.
        await(() -> AdServices.impressions("key-video", "pos-video") == 2);
    }

    private ViewGroup adView() {
        return (ViewGroup) view.getPlayer().getPlayerView();
    }

    private void play(String id, int type, String mediaId) {
        // The 2 is the ad count that each bid sends as ad_count.
        call("play", id, type, mediaId, 2, "1.0", "1.0", 0, true, new EsArray(), false);
    }

    /**
     * Packs the arguments into an EsArray and returns what the promise received during dispatch:
     * the resolved value, "rejected: " plus the reason, or null if the promise was not settled
     * before dispatchFunction returned.
     */
    private Object call(String function, Object... args) {
        EsArray array = new EsArray();
        for (Object arg : args) {
            array.pushObject(arg);
        }
        AtomicReference<Object> result = new AtomicReference<>();
        component.dispatchFunction(view, function, array, new EsPromise() {
            @Override
            public void resolve(Object value) {
                result.set(value);
            }

            @Override
            public void reject(Object value) {
                result.set("rejected: " + value);
            }
        });
        return result.get();
    }

    /** The statuses of this view's player reported to the script. */
    private int count(String status) {
        int n = 0;
        for (EsProxy.NativeEvent event : EsProxy.get().getNativeEvents()) {
            // Only events from this view are counted, so statuses from other modules are left out.
            if (event.module == view && status.equals(((EsMap) event.data).get("status"))) {
                n++;
            }
        }
        return n;
    }

    /**
     * Polls up to 500 times, sleeping 20 ms and idling the main looper each round, so callbacks
     * posted from other threads run; after about 10 s it fails with "timed out".
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
