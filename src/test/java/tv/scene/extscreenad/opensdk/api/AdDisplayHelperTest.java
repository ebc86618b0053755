package tv.scene.extscreenad.opensdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.AdServices;
import standin.LocalServer;
import tv.scene.extscreenad.net.bean.AdSourceDescription;
import tv.scene.extscreenad.opensdk.AdSlot;
import tv.scene.extscreenad.opensdk.basecallback.IAdListener;
import tv.scene.extscreenad.opensdk.basecallback.TVPlayCallback;
import tv.scene.extscreenad.opensdk.manager.AdLoadManager;

@RunWith(RobolectricTestRunner.class)
public class AdDisplayHelperTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final FrameLayout container = new FrameLayout(context);
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        AdLoadManager.getInstance(context).init("app-1", "key-show", "channel-1", false);
    }

    @Test
    public void theAdsShowInTurnAreTrackedAndEnd() throws Exception {
        AdServices.stock("pos-show", "image", 3, 0, "https://shop.example/item");
        AdServices.stock("pos-show", "video", 4, 2, "");
        AdDisplayHelper.show(context, container, slot("pos-show"), playCallback(), listener());
        await(() -> events.contains("show:pos-show-0"));
        assertTrue(container.getChildAt(0) instanceof ImageView);

        container.performClick();
        assertEquals("click:pos-show-0", events.get(events.size() - 1));
        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals("https://shop.example/item", opened.getDataString());

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(container.getChildAt(0) instanceof SurfaceView);
        assertTrue(events.toString(), events.get(events.size() - 2).startsWith("play:http://127.0.0.1:"));

        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("end", events.get(events.size() - 1));
        assertEquals("played", events.get(events.size() - 2));
        assertEquals(0, container.getChildCount());
        await(() -> AdServices.impressions("key-show", "pos-show") == 2);
    }

    @Test
    public void releaseStopsTheAdWithoutAnEnd() throws Exception {
        AdDisplayHelper.show(context, container, slot("pos-release"), playCallback(), listener());
        await(() -> events.contains("show:house"));
        AdDisplayHelper.release(context);
        assertEquals(0, container.getChildCount());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(events.toString(), !events.contains("end"));
    }

    private static AdSlot slot(String codeId) {
        return new AdSlot.Builder().setCodeId(codeId).setAdCount(2).setMediaId("media-1").build();
    }

    private TVPlayCallback playCallback() {
        return new TVPlayCallback() {
            @Override
            public void onPlayStart(String url) {
                events.add("play:" + url);
            }

            @Override
            public void onPlayEnd() {
                events.add("played");
            }
        };
    }

    private IAdListener listener() {
        return new IAdListener() {
            @Override
            public void onAdLoaded(List<AdSourceDescription> ads) {
                events.add("loaded");
            }

            @Override
            public void onAdShow(AdSourceDescription ad) {
                events.add("show:" + ad.getAdId());
            }

            @Override
            public void onAdClicked(AdSourceDescription ad) {
                events.add("click:" + ad.getAdId());
            }

            @Override
            public void onAdEnd() {
                events.add("end");
            }

            @Override
            public void onError(int code, String message) {
                events.add("error:" + code + " " + message);
            }
        };
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out: " + events, done.getAsBoolean());
    }
}
